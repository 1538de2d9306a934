/*
 * Registers a new account end to end: SignInActivity opens SignUpActivity for a result, the form
 * is refused until the passwords match and the info block is filled, and a good commit signs the
 * user in, returns RESULT_OK and opens MainActivity. fillInfo() works every picker as a user
 * would, and choose() lays a list out so one of its rows can be clicked. A second sign-up with the
 * same name must be refused and must leave the screen open.
 */
package com.mimenix

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.mimenix.activity.MainActivity
import com.mimenix.activity.SignInActivity
import com.mimenix.activity.SignUpActivity
import com.mimenix.constant.RequestCode
import com.mimenix.dialog.InfoDialog
import com.mimenix.net.ApiCall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SignUpTest : AppTest() {
    private fun latestDialog() = ShadowDialog.getLatestDialog()

    private fun choose(dialog: InfoDialog, list: Int, position: Int) {
        val recyclerView = dialog.findViewById<RecyclerView>(list)!!
        // A RecyclerView that was never laid out has no view holders, so
        // findViewHolderForAdapterPosition would give null.
        recyclerView.measure(0, 0)
        recyclerView.layout(0, 0, 1000, 1000)
        recyclerView.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * Fills the personal-info block with its own pickers, as a user does.
     */
    private fun fillInfo(root: View) {
        type(root, R.id.etFullName, "新人")
        // Item 1 of the sex list is picked next; the checks after fillInfo give the text it must
        // produce.
        click(root, R.id.tvSex)
        (latestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        // The month is zero-based here: (2004, 0, 2) becomes 2004-01-02.
        click(root, R.id.tvBirthday)
        (latestDialog() as DatePickerDialog).apply { updateDate(2004, 0, 2) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        click(root, R.id.tvSportGrade)
        (latestDialog() as AlertDialog).listView.performItemClick(null, 2, 2)
        click(root, R.id.tvStart4Training)
        (latestDialog() as AlertDialog).listView.performItemClick(null, 3, 3)

        // Trains are three levels deep: only the picked leaf counts
        click(root, R.id.tvTrainId)
        // The dialog may open later than the click, so the test waits for it.
        waitUntil { latestDialog() is InfoDialog }
        (latestDialog() as InfoDialog).let {
            choose(it, R.id.rvInfo0, 0)
            choose(it, R.id.rvInfo1, 0)
            // This picks item 0 at the first two levels, then item 1 at the third; the checks
            // below expect its tag to be 4.
            choose(it, R.id.rvInfo2, 1)
            it.findViewById<View>(R.id.btnCommit)!!.performClick()
        }
        // Departments are two levels deep: several leaves may be picked
        click(root, R.id.tvDepartmentId)
        // isShowing is needed too: the dismissed train dialog stays the latest dialog until the
        // department dialog opens, so the type check alone would pass at once.
        waitUntil { latestDialog() is InfoDialog && latestDialog()!!.isShowing }
        (latestDialog() as InfoDialog).let {
            choose(it, R.id.rvInfo0, 0)
            choose(it, R.id.rvInfo1, 0)
            // Two leaves under one parent, so the tag becomes 2,3.
            choose(it, R.id.rvInfo1, 1)
            it.findViewById<View>(R.id.btnCommit)!!.performClick()
        }
    }

    @Test
    fun newUserSignsUpOnceOnly() {
        val signIn = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        click(signIn.window.decorView, R.id.tvSignUp)
        val started = shadowOf(signIn).nextStartedActivityForResult
        assertEquals(SignUpActivity::class.java.name, started.intent.component!!.className)
        assertEquals(RequestCode.REGISTER, started.requestCode)

        // A name built from nanoTime keeps this run from meeting an account made earlier, which
        // would hit the duplicate check.
        val userName = "signup" + System.nanoTime()
        val activity = Robolectric.buildActivity(SignUpActivity::class.java, started.intent).setup().get()
        val root = activity.window.decorView
        type(root, R.id.etUsername, userName)
        type(root, R.id.etPassword, "secret")
        type(root, R.id.etConfirmPassword, "other")
        click(root, R.id.btnCommit)
        // A mismatch is refused before the info block is checked.
        assertEquals(app.getString(R.string.password_inconsistent), toast())
        type(root, R.id.etConfirmPassword, "secret")
        click(root, R.id.btnCommit)
        // Once the passwords match, the first empty info field, the full name, is reported.
        assertEquals(app.getString(R.string.info_full_name_hint), toast())

        fillInfo(root)
        assertEquals("女", text(root, R.id.tvSex))
        assertEquals("2004-01-02", text(root, R.id.tvBirthday))
        assertEquals("4", root.findViewById<View>(R.id.tvTrainId).tag)
        assertEquals("5人制足球", text(root, R.id.tvTrainId))
        assertEquals("2,3", root.findViewById<View>(R.id.tvDepartmentId).tag)
        assertEquals("国家足球队, 国家篮球队", text(root, R.id.tvDepartmentId))
        click(root, R.id.btnCommit)
        waitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(MainActivity::class.java, nextStarted(activity))
        assertEquals(userName, tokenCache.getUsername())
        assertTrue(tokenCache.isAthlete())
        val info = ApiCall.initApi().getUserInfo(tokenCache.getToken()).execute().body()!!.Data
        // Read back through the API: SportGrade comes back as the Int 2, and the rest as strings.
        assertEquals(listOf("新人", "女", "2004-01-02", 2, "4", "2,3"),
            listOf(info.FullName, info.Sex, info.Birthday, info.SportGrade, info.TrainId, info.DepartmentId))

        val again = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        val root2 = again.window.decorView
        type(root2, R.id.etUsername, userName)
        type(root2, R.id.etPassword, "secret")
        type(root2, R.id.etConfirmPassword, "secret")
        fillInfo(root2)
        click(root2, R.id.btnCommit)
        waitUntil { toast() == app.getString(R.string.account_exists) }
        // A refused sign-up must leave the screen open.
        assertTrue(!again.isFinishing)
    }
}
