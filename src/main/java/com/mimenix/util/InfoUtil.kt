/*
 * Sets up and reads a user-profile form inside a layout view. init() attaches pickers to the
 * form's fields, showData() fills the form from a UserInfo, and valid() collects the entries into
 * a request-style map. Free-text values (name, sex, birthday) are read from each view's text.
 * Coded values (sport grade, train, department, start year) travel in each TextView's tag, while
 * the text shows a readable label. The pickers and showData both write into those tags, so call
 * init() before valid() relies on them.
 */
package com.mimenix.util

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.mimenix.R
import com.mimenix.dialog.InfoDialog
import com.mimenix.entity.Department
import com.mimenix.entity.ItemInfo
import com.mimenix.entity.Train
import com.mimenix.entity.UserInfo
import com.mimenix.net.ApiCall
import com.mimenix.net.ApiManager
import java.util.ArrayList
import java.util.Calendar

object InfoUtil {
    /**
     * Suffix appended to the year labels in the start-year picker and in showData;
     * start4Training() strips it again to recover the bare number.
     */
    private const val YEAR = "年"
    fun init(lytInfo: View){
        val tvSportGrade = lytInfo.findViewById<TextView>(R.id.tvSportGrade)
        // An empty tag marks a coded field as not yet chosen, so valid() rejects it with a hint
        // until a picker or showData sets a real value.
        tvSportGrade.tag = ""
        val tvTrain = lytInfo.findViewById<TextView>(R.id.tvTrainId)
        tvTrain.tag = ""
        val tvDepartment = lytInfo.findViewById<TextView>(R.id.tvDepartmentId)
        tvDepartment.tag = ""
        val tvStart4Training = lytInfo.findViewById<TextView>(R.id.tvStart4Training)
        tvStart4Training.tag = ""
        lytInfo.findViewById<TextView>(R.id.tvSex).run {
            setOnClickListener {
                sex(lytInfo.findViewById(R.id.tvSex))
            }
        }
        lytInfo.findViewById<TextView>(R.id.tvBirthday).run {
            setOnClickListener {
                DateTimeUtil.showDatePicker(lytInfo.findViewById(R.id.tvBirthday))
            }
        }
        lytInfo.findViewById<TextView>(R.id.tvSportGrade).run {
            setOnClickListener {
                sportGrade(lytInfo.findViewById(R.id.tvSportGrade))
            }
        }
        lytInfo.findViewById<TextView>(R.id.tvTrainId).run {
            setOnClickListener {
                train(lytInfo.findViewById(R.id.tvTrainId))
            }
        }
        lytInfo.findViewById<TextView>(R.id.tvDepartmentId).run {
            setOnClickListener {
                department(lytInfo.findViewById(R.id.tvDepartmentId))
            }
        }
        lytInfo.findViewById<TextView>(R.id.tvStart4Training).run {
            setOnClickListener {
                start4Training(lytInfo.findViewById(R.id.tvStart4Training))
            }
        }

    }

    /**
     * Checks the fields in a fixed order and stops at the first empty one, showing its hint toast
     * and returning an empty map; callers must treat an empty result as failed validation. On
     * success it returns all seven values, with the department id sent under two keys.
     */
    fun valid(lytInfo: View): Map<String, String>{
        val context: Context = lytInfo.context
        val fullName = lytInfo.findViewById<EditText>(R.id.etFullName).text.toString()
        // Sex and birthday are checked by their displayed text because their pickers set no tag.
        val sex = lytInfo.findViewById<TextView>(R.id.tvSex).text.toString()
        val birthday = lytInfo.findViewById<TextView>(R.id.tvBirthday).text.toString()
        val sportGrade = lytInfo.findViewById<TextView>(R.id.tvSportGrade).tag.toString()
        val trainId = lytInfo.findViewById<TextView>(R.id.tvTrainId).tag.toString()
        val departmentId = lytInfo.findViewById<TextView>(R.id.tvDepartmentId).tag.toString()
        val start4Training = lytInfo.findViewById<TextView>(R.id.tvStart4Training).tag.toString()
        if (TextUtils.isEmpty(fullName)) {
            ToastUtil.show(context, R.string.info_full_name_hint)
            return emptyMap()
        }
        if (TextUtils.isEmpty(sex)) {
            ToastUtil.show(context, R.string.info_sex_hint)
            return emptyMap()
        }
        if (TextUtils.isEmpty(birthday)) {
            ToastUtil.show(context, R.string.info_birthday_hint)
            return emptyMap()
        }
        if (TextUtils.isEmpty(sportGrade)) {
            ToastUtil.show(context, R.string.info_sport_grade_hint)
            return emptyMap()
        }
        if (TextUtils.isEmpty(trainId)) {
            ToastUtil.show(context, R.string.info_train_hint)
            return emptyMap()
        }
        if (TextUtils.isEmpty(departmentId)) {
            ToastUtil.show(context, R.string.info_department_hint)
            return emptyMap()
        }
        if (TextUtils.isEmpty(start4Training)) {
            ToastUtil.show(context, R.string.info_start_4_training_hint)
            return emptyMap()
        }
        return mapOf(
            "FullName" to fullName,
            "Sex" to sex,
            "Birthday" to birthday,
            "SportGrade" to sportGrade,
            "TrainId" to trainId,
            "DepartmentId" to departmentId,
            "Start4Training" to start4Training,
            "SysDepartmentId" to departmentId
        )
    }

    /**
     * Fills every field, including the tags that valid() reads, so a loaded profile validates
     * without reopening any picker.
     */
    fun showData(lytInfo: View, userInfo: UserInfo) {
        lytInfo.findViewById<EditText>(R.id.etFullName).setText(userInfo.FullName)
        lytInfo.findViewById<TextView>(R.id.tvSex).run {
            text = userInfo.Sex
        }
        lytInfo.findViewById<TextView>(R.id.tvBirthday).run {
            text = userInfo.Birthday
        }
        lytInfo.findViewById<TextView>(R.id.tvSportGrade).run {
            // SportGrade is used as a direct index into the sport_grade array, so it must lie
            // within that array's bounds or the lookup throws.
            text = lytInfo.context.resources.getStringArray(R.array.sport_grade)[userInfo.SportGrade]
        }
        lytInfo.findViewById<TextView>(R.id.tvSportGrade).run {
            // Stores the Int itself, whereas sportGrade() stores a String; valid() calls
            // toString() on the tag, so both give the same digits.
            tag = userInfo.SportGrade
        }
        lytInfo.findViewById<TextView>(R.id.tvTrainId).run {
            text = userInfo.TrainName
        }
        lytInfo.findViewById<TextView>(R.id.tvTrainId).run {
            tag = userInfo.TrainId
        }
        lytInfo.findViewById<TextView>(R.id.tvDepartmentId).run {
            text = userInfo.DepartmentName
        }
        lytInfo.findViewById<TextView>(R.id.tvDepartmentId).run {
            tag = userInfo.DepartmentId
        }
        var start4Training = userInfo.Start4Training.toString()
        // The label gets the year suffix, but the tag below keeps the plain number, matching what
        // start4Training() stores.
        start4Training += YEAR
        lytInfo.findViewById<TextView>(R.id.tvStart4Training).run {
            text = start4Training
        }
        lytInfo.findViewById<TextView>(R.id.tvStart4Training).run {
            tag = userInfo.Start4Training
        }
    }

    /**
     * 弹出性别选择对话框
     */
    private fun sex(tvSex: TextView) {
        val choices = tvSex.context.resources.getStringArray(R.array.sex)
        AlertDialog.Builder(tvSex.context)
            .setItems(choices) { dialog, which ->
                tvSex.text = choices[which]
                dialog.dismiss()
            }.create().show()
    }

    private fun sportGrade(tvSportGrade: TextView) {
        val choices = tvSportGrade.context.resources.getStringArray(R.array.sport_grade)
        AlertDialog.Builder(tvSportGrade.context)
            .setItems(choices) { dialog, which ->
                tvSportGrade.text = choices[which]
                // The tag keeps the chosen position as a string; picking the third entry stores
                // "2", the same index that showData uses to look up the label.
                tvSportGrade.tag = which.toString()
                dialog.dismiss()
            }.create().show()
    }

    private fun train(tvTrain: TextView) {
        val context = tvTrain.context
        // The list is requested asynchronously, and the dialog opens only when onComplete delivers
        // the data.
        val apiCall = ApiCall.initApi().getAllTrain(mutableMapOf("userName" to ""))
        ApiManager.instance.async(context, apiCall, object : ApiManager.ApiListener<List<Train>> {
            override fun onComplete(data: List<Train>) {
                val itemInfos = ArrayList<ItemInfo>().apply {
                    clear()
                    for (tr in data) {
                        // Each train becomes an ItemInfo of id, system id and name, and InfoDialog
                        // receives the TextView together with the list.
                        add(ItemInfo(tr.Id, tr.SystemId, tr.Name))
                    }
                }
                InfoDialog(tvTrain, itemInfos).show()
            }
        })
    }

    private fun department(tvDepartment: TextView) {
        val context = tvDepartment.context
        val apiCall = ApiCall.initApi().getAllDepartment()
        ApiManager.instance.async(context, apiCall, object : ApiManager.ApiListener<List<Department>> {
            override fun onComplete(data: List<Department>) {
                val itemInfos = ArrayList<ItemInfo>().apply {
                    clear()
                    for (department in data) {
                        // Built the same way as the train list, from the department's id, system
                        // id and name.
                        add(ItemInfo(department.Id, department.SystemId, department.Name))
                    }
                }
                InfoDialog(tvDepartment, itemInfos).show()
            }
        })
    }

    private fun start4Training(tvStart4Training: TextView) {
        // The list starts at the current year and counts down to 1900 inclusive, so the newest
        // year comes first.
        val thisYear = Calendar.getInstance()[Calendar.YEAR]
        var year = thisYear
        val items = ArrayList<String>()
        while ( year >= 1900) {
            items.add(year.toString() + YEAR)
            year--
        }
        AlertDialog.Builder(tvStart4Training.context)
            .setItems(items.toTypedArray<String>()) { dialog, which ->
                val selectItem = items[which]
                tvStart4Training.text = selectItem
                // Removing the suffix leaves only the digits in the tag, which valid() then sends
                // as Start4Training.
                tvStart4Training.tag = selectItem.replace(YEAR, "")
                dialog.dismiss()
            }.create().show()
    }
}
