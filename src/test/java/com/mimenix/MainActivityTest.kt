/*
 * Checks that MainActivity routes by session: with no token it starts SignInActivity and finishes,
 * and with one its tabs and first page depend on the role.
 */
package com.mimenix

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.mimenix.activity.MainActivity
import com.mimenix.activity.SignInActivity
import com.mimenix.fragment.MainAthleteFragment
import com.mimenix.fragment.MainTrainerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class MainActivityTest : AppTest() {
    @Test
    fun withoutTokenHandsOverToSignIn() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(SignInActivity::class.java, nextStarted(activity))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tabsFollowTheRoleAndTheClicks() {
        signIn("athlete1")
        val athlete = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // An athlete gets three tabs, with the account tab at index 2.
        assertEquals(3, athlete.findViewById<TabLayout>(R.id.tlMain).tabCount)
        fragment<MainAthleteFragment>(athlete)
        val tab = athlete.findViewById<TabLayout>(R.id.tlMain).getTabAt(2)!!.customView!!
        assertEquals(app.getString(R.string.title_main_me), text(tab, R.id.tvTabMainText))
        // The click lands on the tab's custom view and must move the pager to page 2.
        tab.performClick()
        assertEquals(2, athlete.findViewById<ViewPager>(R.id.vpMain).currentItem)

        signIn("trainer")
        val trainer = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The result is unused; the lookup itself is the check for the trainer's page.
        fragment<MainTrainerFragment>(trainer)
    }
}
