/*
 * Shows one athlete's record for the chosen day and lets the user edit and save it. The record
 * covers morning readings, before- and after-training entries, a trainer score and a doctor note.
 * initView builds the screen, then getUserSubjective loads the record for the shown date. That
 * load either fills every field through showSubjectTest or clears them through clearSubjectTest.
 * The subjectTestId field links that load to the four save methods. The before-training save can
 * create a record and store its id. The after-training, trainer and doctor saves only update an
 * existing record. Each rating bar mirrors its score into a text view, and the saves read the
 * scores from those text views, not from the bars.
 */
package com.mimenix.fragment

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import com.mimenix.R
import com.mimenix.activity.EvaluateActivity
import com.mimenix.activity.HistoryActivity
import com.mimenix.activity.MuscleActivity
import com.mimenix.constant.Extra
import com.mimenix.constant.RequestCode
import com.mimenix.entity.PointNames
import com.mimenix.entity.SubjectTest
import com.mimenix.net.ApiCall
import com.mimenix.net.ApiManager
import com.mimenix.util.DateTimeUtil
import com.mimenix.util.ToastUtil
import com.mimenix.util.ViewUtil
import kotlinx.android.synthetic.main.fragment_evaluate_0.view.*
import java.util.Calendar

/**
 * 用户主观评价
 */
class Evaluate0Fragment : BaseFragment(R.layout.fragment_evaluate_0) {

    /**
     * Durations are stored as whole minutes and edited as hours plus minutes. For example, 95 is
     * shown as 1 hour and 35 minutes.
     */
    private val unitMinute = 60
    /**
     * Scores are twice the star count. 3.5 stars is stored and sent as 7, and a stored 7 is shown
     * as 3.5 stars.
     */
    private val rbMultiple = 2.0f

    /**
     * Id of the record loaded for the shown date, or empty when that date has none. The saves send
     * it so the server updates that record.
     */
    private var subjectTestId = ""
    /**
     * Taken from the hosting EvaluateActivity. It stays empty when the fragment sits in any other
     * activity.
     */
    private var athleteId = ""

    override fun initView(view: View) {
        (activity as? EvaluateActivity)?.let {
            athleteId = it.getAthleteId()
        }
        // The date text starts at today. The same text is sent as "day" when loading and as
        // "DateSign" when saving.
        view.tvEvaluateDate.text = DateTimeUtil.getCurrentDate()
        view.tvEvaluateDate.setOnClickListener {
            changeDate(view)
        }
        view.ivEvaluateHistory.setOnClickListener {
            HistoryActivity.launch(it.context, HistoryActivity.TYPE_0, athleteId)
        }
        // The four sections include the same header layout, so each header's tvCategory is looked
        // up inside its own section.
        view.lytEvaluateBefore.findViewById<TextView>(R.id.tvCategory).text = getString(R.string.evaluate_category_before)
        view.lytEvaluateAfter.findViewById<TextView>(R.id.tvCategory).text = getString(R.string.evaluate_category_after)
        view.lytEvaluateTrainer.findViewById<TextView>(R.id.tvCategory).text = getString(R.string.evaluate_category_trainer)
        view.lytEvaluateDoctor.findViewById<TextView>(R.id.tvCategory).text = getString(R.string.evaluate_category_doctor)
        ViewUtil.showOrHidden(view.lytEvaluateBefore, view.llEvaluateBefore)
        ViewUtil.showOrHidden(view.lytEvaluateAfter, view.llEvaluateAfter)
        ViewUtil.showOrHidden(view.lytEvaluateTrainer, view.llEvaluateTrainer)
        ViewUtil.showOrHidden(view.lytEvaluateDoctor, view.llEvaluateDoctor)
        changeRatingBar(view.rbSleepQuality, view.tvSleepQuality)
        changeRatingBar(view.rbDesire, view.tvDesire)
        changeRatingBar(view.rbSorenessLevel, view.tvSorenessLevel)
        changeRatingBar(view.rbFatigueLevel, view.tvFatigueLevel)
        changeRatingBar(view.rbTrainStatus, view.tvTrainStatus)
        changeRatingBar(view.rbFatigue, view.tvFatigue)
        changeRatingBar(view.rbEvaluateTrainer, view.tvEvaluateTrainer)
        // Athletes edit the morning and after-training fields. Other users can only view those
        // fields and instead get the trainer and doctor sections and their save buttons.
        val isAthlete = tokenCache.isAthlete()
        // UI
        view.etMorPulse.isEnabled = isAthlete
        view.etMorPulse.isFocusable = isAthlete
        view.etMorPulse.isFocusableInTouchMode = isAthlete
        view.etWeight.isEnabled = isAthlete
        view.etWeight.isFocusable = isAthlete
        view.etWeight.isFocusableInTouchMode = isAthlete
        view.etSleepDuration.isEnabled = isAthlete
        view.etSleepDuration.isFocusable = isAthlete
        view.etSleepDuration.isFocusableInTouchMode = isAthlete
        view.etSpecialHour.isEnabled = isAthlete
        view.etSpecialHour.isFocusable = isAthlete
        view.etSpecialHour.isFocusableInTouchMode = isAthlete
        view.etSpecialMinute.isEnabled = isAthlete
        view.etSpecialMinute.isFocusable = isAthlete
        view.etSpecialMinute.isFocusableInTouchMode = isAthlete
        view.etFitnessHour.isEnabled = isAthlete
        view.etFitnessHour.isFocusable = isAthlete
        view.etFitnessHour.isFocusableInTouchMode = isAthlete
        view.etFitnessMinute.isEnabled = isAthlete
        view.etFitnessMinute.isFocusable = isAthlete
        view.etFitnessMinute.isFocusableInTouchMode = isAthlete
        view.etMatchHour.isEnabled = isAthlete
        view.etMatchHour.isFocusable = isAthlete
        view.etMatchHour.isFocusableInTouchMode = isAthlete
        view.etMatchMinute.isEnabled = isAthlete
        view.etMatchMinute.isFocusable = isAthlete
        view.etMatchMinute.isFocusableInTouchMode = isAthlete
        // An indicator RatingBar ignores touches, so non-athletes cannot change these scores.
        // rbEvaluateTrainer is not included, so it stays editable.
        view.rbSleepQuality.setIsIndicator(!isAthlete)
        view.rbDesire.setIsIndicator(!isAthlete)
        view.rbSorenessLevel.setIsIndicator(!isAthlete)
        view.rbFatigueLevel.setIsIndicator(!isAthlete)
        view.rbTrainStatus.setIsIndicator(!isAthlete)
        view.rbFatigue.setIsIndicator(!isAthlete)
        if (isAthlete) {
            view.btnEvaluateBefore.visibility = View.VISIBLE
            view.btnEvaluateAfter.visibility = View.VISIBLE
            view.btnEvaluateTrainer.visibility = View.GONE
            view.btnEvaluateDoctor.visibility = View.GONE
            view.llEvaluateTrainerAll.visibility = View.GONE
            view.llEvaluateDoctorAll.visibility = View.GONE
            // Opens the muscle picker with the current selection. The chosen names come back
            // through onActivityResult.
            view.tvMuscle.setOnClickListener { MuscleActivity.launch(this, view.tvMuscle.text.toString()) }
        } else {
            view.btnEvaluateBefore.visibility = View.GONE
            view.btnEvaluateAfter.visibility = View.GONE
            view.btnEvaluateTrainer.visibility = View.VISIBLE
            view.btnEvaluateDoctor.visibility = View.VISIBLE
            view.llEvaluateTrainerAll.visibility = View.VISIBLE
            view.llEvaluateDoctorAll.visibility = View.VISIBLE
            view.tvMuscle.setOnClickListener(null)
        }
        // 保存
        view.btnEvaluateBefore.setOnClickListener { saveUserSubjective(view) }
        view.btnEvaluateAfter.setOnClickListener { saveAfterTraining(view) }
        view.btnEvaluateTrainer.setOnClickListener { saveEvaluate(view) }
        view.btnEvaluateDoctor.setOnClickListener { saveDoctorRecord(view) }
        // Loads the record for the initial date once the views and listeners are in place.
        getUserSubjective(view)
    }

    /**
     * RequestCode.MUSCLE carries the chosen muscle names as text in Extra.MUSCLE. view!! assumes
     * the fragment view still exists.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RequestCode.MUSCLE && resultCode == Activity.RESULT_OK && data != null) {
            view!!.tvMuscle.text = data.getStringExtra(Extra.MUSCLE)
        }
    }

    private fun changeRatingBar(rb: RatingBar, tv: TextView) {
        // The listener also runs when the rating is set in code, so showRatingBar keeps the text
        // in step. For example, a rating of 2.5 gives (2.5 × 2).toInt() = 5.
        rb.setOnRatingBarChangeListener { _, p, _ ->
            val num = (p * rbMultiple).toInt().toString()
            tv.text = num
        }
    }

    private fun showRatingBar(rb: RatingBar, v: Int) {
        // Int divided by Float gives a Float, so an odd score keeps its half star. For example, 5
        // / 2.0f = 2.5.
        rb.rating = v / rbMultiple
    }

    /**
     * Turns all four save buttons on or off together, including the buttons that are currently
     * hidden.
     */
    private fun View.setButtonEnable(isEnable: Boolean) {
        btnEvaluateBefore.isEnabled = isEnable
        btnEvaluateAfter.isEnabled = isEnable
        btnEvaluateTrainer.isEnabled = isEnable
        btnEvaluateDoctor.isEnabled = isEnable
    }

    private fun changeDate(view: View) {
        // The picker always opens on today's date, not on the date currently shown.
        val calendar = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(view.context,
                DatePickerDialog.OnDateSetListener { _, year, month, day ->
                    view.tvEvaluateDate.text = DateTimeUtil.getDateString(year, month, day)
                    // Reloads so subjectTestId and the fields match the newly chosen date.
                    getUserSubjective(view)
                },
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH]
        )
        datePickerDialog.show()
    }

    /**
     * Buttons stay disabled until the record for the shown date arrives, so a save cannot use the
     * subjectTestId of a previously shown date.
     */
    private fun getUserSubjective(view: View) {
        view.setButtonEnable(false)
        // The date text and athlete id select which day's record the server returns.
        val map = mutableMapOf(
                "day" to view.tvEvaluateDate.text.toString(),
                "userid" to athleteId
        )
        val call = ApiCall.initApi().getUserSubjective(tokenCache.getToken(), map)
        ApiManager.instance.async(view.context, call, object : ApiManager.ApiListener<SubjectTest?> {
            override fun onComplete(data: SubjectTest?) {
                // The buttons are turned back on only here, after a response arrives.
                view.setButtonEnable(true)
                if (data == null) {
                    clearSubjectTest(view)
                } else {
                    showSubjectTest(view, data)
                }
            }
        })
    }

    /**
     * subjectTestId is emptied when the chosen date has no record. The after-training, trainer and
     * doctor saves refuse to run without it.
     */
    private fun clearSubjectTest(view: View) {
        subjectTestId = ""
        view.apply {
            etMorPulse.setText("")
            etWeight.setText("")
            etSleepDuration.setText("")
            // Each bar is reset before its text view, because resetting the bar can fire the
            // listener and write a number into the text. Clearing the text afterwards leaves the
            // score empty, so validBefore sends "0".
            rbSleepQuality.rating = -1f
            rbDesire.rating = -1f
            rbSorenessLevel.rating = -1f
            rbFatigueLevel.rating = -1f
            rbTrainStatus.rating = -1f
            tvSleepQuality.text = ""
            tvDesire.text = ""
            tvSorenessLevel.text = ""
            tvFatigueLevel.text = ""
            tvMuscle.text = ""
            tvTrainStatus.text = ""
            etSpecialHour.setText("")
            etSpecialMinute.setText("")
            etFitnessHour.setText("")
            etFitnessMinute.setText("")
            etMatchHour.setText("")
            etMatchMinute.setText("")
            rbFatigue.rating = -1f
            tvFatigue.text = ""
            // Training intensity has no rating bar. It is only shown from the loaded record, so it
            // is cleared here.
            tvTrainIntensity.text = ""
            rbEvaluateTrainer.rating = -1f
            tvEvaluateTrainer.text = ""
            etEvaluateDoctor.setText("")
        }
    }

    /**
     * Keeps the record id so later saves update this record. An empty evaluate means the trainer
     * has not scored yet, so that bar is cleared.
     */
    private fun showSubjectTest(view: View, subjectTest: SubjectTest) {
        // Stored before showMuscle runs, because showMuscle sends this id to fetch the muscle
        // names.
        subjectTestId = subjectTest.Id
        view.apply {
            etMorPulse.setText(subjectTest.MorPulse.toString())
            etWeight.setText(subjectTest.Weight.toString())
            etSleepDuration.setText(subjectTest.SleepDuration.toString())
            // Setting each bar also fills its text view through the listener from changeRatingBar.
            // A later save therefore sends the loaded scores unless the user changes them.
            showRatingBar(rbSleepQuality, subjectTest.SleepQuality)
            showRatingBar(rbDesire, subjectTest.Desire)
            showRatingBar(rbSorenessLevel, subjectTest.SorenessLevel)
            showRatingBar(rbFatigueLevel, subjectTest.FatigueLevel)
            showRatingBar(rbTrainStatus, subjectTest.TrainStatus)
            // For example, 135 minutes gives 135 / 60 = 2 hours and 135 % 60 = 15 minutes.
            subjectTest.SpecialMinute.let {
                etSpecialHour.setText((it / unitMinute).toString())
                etSpecialMinute.setText((it % unitMinute).toString())
            }
            subjectTest.FitnessMinute.let {
                etFitnessHour.setText((it / unitMinute).toString())
                etFitnessMinute.setText((it % unitMinute).toString())
            }
            subjectTest.MatchMinute.let {
                etMatchHour.setText((it / unitMinute).toString())
                etMatchMinute.setText((it % unitMinute).toString())
            }
            showRatingBar(rbFatigue, subjectTest.Fatigue)
            tvTrainIntensity.text = subjectTest.TrainIntensity.toString()
            // The trainer score arrives as text and is converted to an Int before being shown as
            // stars.
            if (subjectTest.Evaluate.isNotEmpty()) {
                showRatingBar(rbEvaluateTrainer, subjectTest.Evaluate.toInt())
            } else {
                // The bar is reset before the text view is cleared, so the listener cannot leave a
                // number behind.
                rbEvaluateTrainer.rating = -1f
                tvEvaluateTrainer.text = ""
            }
            etEvaluateDoctor.setText(subjectTest.DoctorRecord)
            showMuscle(view)
        }
    }

    /**
     * Loads the muscle names of the record in subjectTestId and joins them with commas, dropping the
     * final one. An empty list empties tvMuscle.
     */
    private fun showMuscle(view: View) {
        // The record id is sent under the key "id".
        val call = ApiCall.initApi().getPaintNames(tokenCache.getToken(), mutableMapOf("id" to subjectTestId))
        ApiManager.instance.async(view.context, call, object : ApiManager.ApiListener<List<PointNames>> {
            override fun onComplete(data: List<PointNames>) {
                if (data.isEmpty()) {
                    view.tvMuscle.text = ""
                    return
                }
                var names = ""
                // Every name is followed by a comma. take(length - 1) then drops the last comma,
                // so the names A and B give "A,B".
                data.forEach { v -> names += "${v.PointName}," }
                view.tvMuscle.text = names.take(names.length - 1)
            }
        })
    }

    /**
     * Builds the before-training request. Empty inputs and unscored ratings become "0". Id may be
     * empty, and the server's reply to saveUserSubjective then supplies the new id.
     */
    private fun validBefore(view: View): Map<String, String> {
        val morPulse = view.etMorPulse.text.toString().getEmptyToZero()
        val weight = view.etWeight.text.toString().getEmptyToZero()
        val sleepDuration = view.etSleepDuration.text.toString().getEmptyToZero()
        val sleepQuality = view.tvSleepQuality.text.toString().getEmptyToZero()
        val desire = view.tvDesire.text.toString().getEmptyToZero()
        val sorenessLevel = view.tvSorenessLevel.text.toString().getEmptyToZero()
        val fatigueLevel = view.tvFatigueLevel.text.toString().getEmptyToZero()
        val trainStatus = view.tvTrainStatus.text.toString().getEmptyToZero()
        val date = view.tvEvaluateDate.text.toString()
        // The scores come from the text views that the listeners fill, already doubled. For
        // example, 4 stars is sent as "8".
        return mapOf(
                "Id" to subjectTestId,
                "MorPulse" to morPulse,
                "Weight" to weight,
                "SleepDuration" to sleepDuration,
                "SleepQuality" to sleepQuality,
                "Desire" to desire,
                "SorenessLevel" to sorenessLevel,
                "FatigueLevel" to fatigueLevel,
                "TrainStatus" to trainStatus,
                "DateSign" to date
        )
    }

    /**
     * Builds the after-training request. It returns an empty map when no record is loaded, and
     * saveAfterTraining shows record_is_not_exist for that case.
     */
    private fun validAfter(view: View): Map<String, String> {
        // Each duration is hours × 60 + minutes. When both boxes are empty, getMinute gives "" and
        // this turns it into "0".
        val specialMinute = getMinute(view.etSpecialHour, view.etSpecialMinute).getEmptyToZero()
        val fitnessMinute = getMinute(view.etFitnessHour, view.etFitnessMinute).getEmptyToZero()
        val matchMinute = getMinute(view.etMatchHour, view.etMatchMinute).getEmptyToZero()
        val fatigue = view.tvFatigue.text.toString().getEmptyToZero()
        if (TextUtils.isEmpty(subjectTestId)) {
            return emptyMap()
        }
        return mapOf(
                "Id" to subjectTestId,
                "SpecialMinute" to specialMinute,
                "FitnessMinute" to fitnessMinute,
                "MatchMinute" to matchMinute,
                "Fatigue" to fatigue
        )
    }

    /**
     * Text that is neither null nor empty is returned unchanged. Text that is only spaces is not
     * treated as empty.
     */
    private fun String.getEmptyToZero(): String {
        return if (TextUtils.isEmpty(this)) "0" else this
    }

    private fun getMinute(etHour: EditText, etMinute: EditText): String {
        val hour = etHour.text.toString()
        val minute = etMinute.text.toString()
        // A value is produced when either box is filled, and the missing part counts as 0. Hour
        // "1" with an empty minute box gives "60". Hour "2" with minute "5" gives "125".
        return if (TextUtils.isEmpty(hour) && TextUtils.isEmpty(minute)) {
            ""
        } else {
            val intHour = if (TextUtils.isEmpty(hour)) 0 else hour.toInt()
            val intMinute = if (TextUtils.isEmpty(minute)) 0 else minute.toInt()
            (intHour * unitMinute + intMinute).toString()
        }
    }

    /**
     * Turns the comma-separated names in tvMuscle into 1-based positions in R.array.muscle. The
     * trailing comma is kept.
     */
    private fun getMuscleArg(muscle: String): Map<String, String> {
        if (TextUtils.isEmpty(muscle)) {
            // With no muscles chosen, the literal text "null" is sent.
            return mapOf("PointNames" to "null")
        }
        var names = ""
        val group = resources.getStringArray(R.array.muscle)
        val muscleArray = muscle.split(",")
        muscleArray.forEach {
            // Each name is trimmed before the lookup. A name missing from the array has indexOf
            // -1, so it is sent as 0. For example, the names at positions 0 and 2 give "1,3,".
            names += "${group.indexOf(it.trim()) + 1},"
        }
        return mapOf("PointNames" to names)
    }

    private fun saveUserSubjective(view: View) {
        val context = view.context
        val map = validBefore(view).ifEmpty { return }
        val muscle = getMuscleArg(view.tvMuscle.text.toString())
        // The form fields and the muscle list are passed as two separate maps.
        val call = ApiCall.initApi().saveUserSubjective(tokenCache.getToken(), map.toMutableMap(), muscle.toMutableMap())
        ApiManager.instance.async(context, call, object : ApiManager.ApiListener<String> {
            override fun onComplete(data: String) {
                // The reply is taken as the record's id. Storing it lets the after-training,
                // trainer and doctor saves work without reloading.
                subjectTestId = data
                ToastUtil.show(context, R.string.save_success)
            }
        })
    }

    private fun saveAfterTraining(view: View) {
        val context = view.context
        // Only the record_is_not_exist case produces an empty map, so that message is shown here.
        val map = validAfter(view).ifEmpty {
            ToastUtil.show(context, R.string.record_is_not_exist)
            return
        }
        val call = ApiCall.initApi().saveAfterTraining(tokenCache.getToken(), map.toMutableMap())
        // The Boolean reply is not checked here, so every completed call shows save_success.
        ApiManager.instance.async(context, call, object : ApiManager.ApiListener<Boolean> {
            override fun onComplete(data: Boolean) {
                ToastUtil.show(context, R.string.save_success)
            }
        })
    }

    private fun saveEvaluate(view: View) {
        val context = view.context
        // The score is the doubled value from tvEvaluateTrainer. It is empty until the trainer bar
        // is set or a saved score is loaded.
        val evaluate = view.tvEvaluateTrainer.text.toString()
        // The record check comes first, so a missing record is reported even when no score has
        // been given.
        if (TextUtils.isEmpty(subjectTestId)) {
            ToastUtil.show(context, R.string.record_is_not_exist)
            return
        }
        if (TextUtils.isEmpty(evaluate)) {
            ToastUtil.show(context, R.string.evaluate_trainer_score_hint)
            return
        }
        val map = mutableMapOf(
                "id" to subjectTestId,
                "evaluate" to evaluate
        )
        val call = ApiCall.initApi().saveEvaluate(tokenCache.getToken(), map)
        ApiManager.instance.async(context, call, object : ApiManager.ApiListener<Boolean> {
            override fun onComplete(data: Boolean) {
                // A false reply from the server means the score was not stored.
                if (!data) {
                    ToastUtil.show(context, R.string.save_failure)
                    return
                }
                ToastUtil.show(context, R.string.save_success)
            }
        })
    }

    private fun saveDoctorRecord(view: View) {
        val context = view.context
        // The note is sent as typed, with no trimming.
        val record = view.etEvaluateDoctor.text.toString()
        // The same order as saveEvaluate applies: the record must exist before the note is checked
        // for being empty.
        if (TextUtils.isEmpty(subjectTestId)) {
            ToastUtil.show(context, R.string.record_is_not_exist)
            return
        }
        if (TextUtils.isEmpty(record)) {
            ToastUtil.show(context, R.string.evaluate_doctor_notes_hint)
            return
        }
        val map = mutableMapOf(
                "id" to subjectTestId,
                "record" to record
        )
        val call = ApiCall.initApi().saveDoctorRecord(tokenCache.getToken(), map)
        ApiManager.instance.async(context, call, object : ApiManager.ApiListener<Boolean> {
            override fun onComplete(data: Boolean) {
                // A false reply from the server means the note was not stored.
                if (!data) {
                    ToastUtil.show(context, R.string.save_failure)
                    return
                }
                ToastUtil.show(context, R.string.save_success)
            }
        })
    }
}
