/*
 * Edits which tests a new athlete follows on ModifyTrainActivity: the tests sit in four position
 * groups, TrainDialog adds a test to a chosen group, and the ticked set is saved and read back
 * through the API.
 */
package com.mimenix

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import com.mimenix.activity.ModifyTrainActivity
import com.mimenix.dialog.TrainDialog
import com.mimenix.net.ApiCall
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class TrainTest : AppTest() {
    @Test
    fun chooseTestsGroupedByPosition() {
        newAthlete()
        val activity = Robolectric.buildActivity(ModifyTrainActivity::class.java).setup().get()
        val root = activity.window.decorView
        val groups = listOf(R.id.rvTrain0, R.id.rvTrain1, R.id.rvTrain2, R.id.rvTrain3).map { activity.findViewById<RecyclerView>(it) }
        // The groups fill after a load, so the counts are taken once the first group has rows.
        waitUntil { groups[0].adapter!!.itemCount > 0 }
        val sizes = groups.map { it.adapter!!.itemCount }
        assertEquals(2, sizes[0])
        assertEquals(app.getString(R.string.array_position_0), text(activity.findViewById(R.id.lytTrain0), R.id.tvTrain))

        click(root, R.id.toolbarAdd)
        val dialog = ShadowDialog.getLatestDialog() as TrainDialog
        dialog.findViewById<View>(R.id.btnCommit)!!.performClick()
        // The dialog checks the name first, then the position.
        assertEquals(app.getString(R.string.dialog_train_name_hint), toast())
        dialog.findViewById<EditText>(R.id.etName)!!.setText("折返跑")
        dialog.findViewById<View>(R.id.btnCommit)!!.performClick()
        assertEquals(app.getString(R.string.dialog_train_position_hint), toast())
        (dialog.findViewById<RadioGroup>(R.id.rgPosition)!!.getChildAt(2) as RadioButton).isChecked = true
        // With the third radio button checked, the commit goes through and group 2 must grow by
        // one.
        dialog.findViewById<View>(R.id.btnCommit)!!.performClick()
        waitUntil { groups[2].adapter!!.itemCount == sizes[2] + 1 }

        // Laying the list out creates its rows, so a checkbox can be clicked.
        groups[0].layout(0, 0, 1000, 1000)
        groups[0].getChildAt(1).findViewById<CheckBox>(R.id.chkItem).performClick()
        awaitToast(app.getString(R.string.save_success)) { click(root, R.id.btnSaveTrain) }
        val chosen = ApiCall.initApi().getTrainName(tokenCache.getToken()).execute().body()!!.Data
        // Only the test just ticked is read back as chosen.
        assertEquals(listOf("立定跳远"), chosen.map { it.Name })
    }
}
