/*
 * Opens the version and agreement screens, checks the version text and checks that the toolbar
 * back button finishes each activity.
 */
package com.mimenix

import com.mimenix.activity.AgreementActivity
import com.mimenix.activity.VersionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class ScreensTest : AppTest() {
    @Test
    fun agreementAndVersion() {
        val version = Robolectric.buildActivity(VersionActivity::class.java).setup().get()
        assertEquals("当前版本：1.0", text(version.window.decorView, R.id.tvVersion))
        click(version.window.decorView, R.id.toolbarBack)
        assertTrue(version.isFinishing)

        // The agreement screen is checked only for its back button.
        val agreement = Robolectric.buildActivity(AgreementActivity::class.java).setup().get()
        click(agreement.window.decorView, R.id.toolbarBack)
        assertTrue(agreement.isFinishing)
    }
}
