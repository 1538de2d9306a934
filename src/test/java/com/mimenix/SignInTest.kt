/*
 * Follows sign-in from an empty form: the form refuses to submit until both fields are filled, a
 * wrong password leaves the user signed out, and the right one stores the session and opens
 * MainActivity.
 */
package com.mimenix

import com.mimenix.activity.MainActivity
import com.mimenix.activity.SignInActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class SignInTest : AppTest() {
    @Test
    fun signsInAfterRefusingGaps() {
        val activity = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        val root = activity.window.decorView
        // The empty-field toasts come at once, with no wait; only the replies to real submits need
        // waitUntil.
        click(root, R.id.btnCommit)
        assertEquals(app.getString(R.string.account_hint), toast())
        type(root, R.id.etUsername, "athlete1")
        click(root, R.id.btnCommit)
        assertEquals(app.getString(R.string.password_hint), toast())

        type(root, R.id.etPassword, "wrong")
        click(root, R.id.btnCommit)
        waitUntil { toast() == "账号或密码错误" }
        assertTrue(tokenCache.isNotSignIn())

        type(root, R.id.etPassword, "123456")
        click(root, R.id.btnCommit)
        waitUntil { activity.isFinishing }
        assertEquals(MainActivity::class.java, nextStarted(activity))
        assertEquals("athlete1", tokenCache.getUsername())
        assertTrue(tokenCache.isAthlete())
    }
}
