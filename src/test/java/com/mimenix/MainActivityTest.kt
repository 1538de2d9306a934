package com.mimenix

import com.google.android.material.tabs.TabLayout
import com.mimenix.activity.MainActivity
import com.mimenix.activity.SignInActivity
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
    fun withTokenShowsTheTabs() {
        signIn("athlete1")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(3, activity.findViewById<TabLayout>(R.id.tlMain).tabCount)
    }
}
