/*
 * Walks the account tab of a new athlete in one run: each menu entry must start its own screen,
 * the portrait is set from the album and then from the camera, and signing out must end the
 * session both locally and on the server. served() downloads the file at the picture path
 * tokenCache holds, so each upload is compared byte for byte with what was sent. Later steps reuse
 * the fragment and the picture path left by earlier ones, so the order of the steps matters.
 */
package com.mimenix

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.google.android.material.tabs.TabLayout
import com.mimenix.activity.AgreementActivity
import com.mimenix.activity.MainActivity
import com.mimenix.activity.ModifyInfoActivity
import com.mimenix.activity.ModifyPasswordActivity
import com.mimenix.activity.ModifyTrainActivity
import com.mimenix.activity.SignInActivity
import com.mimenix.activity.VersionActivity
import com.mimenix.dialog.PortraitDialog
import com.mimenix.fragment.MainMeFragment
import com.mimenix.net.ApiCall
import com.mimenix.net.Net
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class MeTest : AppTest() {
    private fun served(): ByteArray =
        OkHttpClient().newCall(Request.Builder().url(Net.URL_BASE + tokenCache.getPicture()).build()).execute().body()!!.bytes()

    @Test
    fun accountTabEntriesPortraitAndSignOut() {
        val athlete = newAthlete()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<TabLayout>(R.id.tlMain).getTabAt(2)!!.customView!!.performClick()
        // The account page may be created after the tab click, so the test waits for its view
        // before looking it up.
        waitUntil { fragments(main.supportFragmentManager).any { it is MainMeFragment && it.view != null } }
        val root = fragment<MainMeFragment>(main).requireView()
        assertEquals(athlete.UserName, text(root, R.id.tvUserName))
        val entries = mapOf(
            R.id.tvMeInfo to ModifyInfoActivity::class.java, R.id.tvMePassword to ModifyPasswordActivity::class.java,
            R.id.tvMeTrain to ModifyTrainActivity::class.java, R.id.tvMeAgreement to AgreementActivity::class.java,
            R.id.tvMeVersion to VersionActivity::class.java
        )
        for ((id, screen) in entries) {
            click(root, id)
            assertEquals(screen, nextStarted(main))
        }

        // Without the permissions they are asked for; the dialog opens once they are granted
        val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        click(root, R.id.ivPortrait)
        val request = shadowOf(main).lastRequestedPermission
        assertArrayEquals(permissions, request.requestedPermissions)
        assertTrue(ShadowDialog.getLatestDialog() !is PortraitDialog)
        // Robolectric does not answer a permission request by itself: the grant goes to the shadow
        // app and the result is delivered by hand, with IntArray(3) being three PERMISSION_GRANTED
        // (0) values.
        shadowOf(app).grantPermissions(*permissions)
        main.onRequestPermissionsResult(request.requestCode, permissions, IntArray(3))
        val dialog = ShadowDialog.getLatestDialog() as PortraitDialog
        dialog.findViewById<android.view.View>(R.id.tvAlbum)!!.performClick()
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // Any five bytes do; their file Uri is returned as the picker's result data, and the
        // served copy must match them.
        val image = File(app.cacheDir, "picked.jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4, 5)) }
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        waitUntil { tokenCache.getPicture().isNotEmpty() }
        assertArrayEquals(image.readBytes(), served())
        // A fresh sign-in must report the same path, so the server kept it.
        assertEquals(tokenCache.getPicture(), signIn(athlete.UserName).Picture)

        // The camera writes its photo to the file the dialog hands it
        click(root, R.id.ivPortrait)
        (ShadowDialog.getLatestDialog() as PortraitDialog).findViewById<android.view.View>(R.id.tvCamera)!!.performClick()
        val shot = shadowOf(main).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.action)
        // The photo file exists before the result arrives, and the result carries no data.
        File(main.externalCacheDir, PortraitDialog.PORTRAIT_FILE_NAME).writeBytes(byteArrayOf(9, 8, 7))
        // Kept so the wait below can spot the new path.
        val album = tokenCache.getPicture()
        shadowOf(main).receiveResult(shot.intent, Activity.RESULT_OK, null)
        waitUntil { tokenCache.getPicture() != album }
        assertArrayEquals(byteArrayOf(9, 8, 7), served())

        val token = tokenCache.getToken()
        click(root, R.id.btnSignOut)
        waitUntil { main.isFinishing }
        assertEquals(SignInActivity::class.java, nextStarted(main))
        assertTrue(tokenCache.isNotSignIn())
        // The token from before sign-out must now be refused with 401.
        assertEquals(401, ApiCall.initApi().getUserInfo(token).execute().body()!!.StateCode)
    }
}
