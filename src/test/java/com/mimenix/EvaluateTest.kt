package com.mimenix

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import com.mimenix.activity.EvaluateActivity
import com.mimenix.activity.MainActivity
import com.mimenix.activity.MuscleActivity
import com.mimenix.fragment.Evaluate0Fragment
import com.mimenix.fragment.Evaluate1Fragment
import com.mimenix.net.ApiCall
import com.mimenix.util.DateTimeUtil
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

class EvaluateTest : AppTest() {
    private fun today() = mutableMapOf("day" to DateTimeUtil.getCurrentDate(), "userid" to "")

    private fun rate(root: View, id: Int, stars: Float) {
        root.findViewById<RatingBar>(id).rating = stars
    }

    /**
     * A new athlete who chose these tests, on the physical evaluation page with its rows laid out.
     */
    private fun physicalPage(chosen: String, count: Int): View {
        newAthlete()
        ApiCall.initApi().saveTrainNames(tokenCache.getToken(), RequestBody.create(MediaType.parse("application/json"), chosen)).execute()
        val root = fragment<Evaluate1Fragment>(Robolectric.buildActivity(MainActivity::class.java).setup().get()).requireView()
        val rows = root.findViewById<RecyclerView>(R.id.rvEvaluatePhysical)
        waitUntil { rows.adapter!!.itemCount == count }
        rows.measure(0, 0)
        rows.layout(0, 0, 1000, 1000)
        return root
    }

    private fun savedToday(): Map<String, String> {
        val query = mutableMapOf("sportuserid" to "", "date" to DateTimeUtil.getCurrentDate())
        return ApiCall.initApi().getNewTrainResult(tokenCache.getToken(), query).execute().body()!!.Data.associate { it.TrainId to it.Value }
    }

    private fun pickDate(root: View, date: LocalDate) {
        click(root, R.id.tvEvaluateDate)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(date.year, date.monthValue - 1, date.dayOfMonth) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun trainerOpensAnAthleteFromTheList() {
        signIn("trainer")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.rvAthlete)
        waitUntil { list.adapter!!.itemCount >= 2 }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        assertEquals("李明", text(list.getChildAt(0), R.id.tvFullName))
        list.getChildAt(1).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(EvaluateActivity::class.java.name, intent.component!!.className)

        val evaluate = Robolectric.buildActivity(EvaluateActivity::class.java, intent).setup().get()
        assertEquals("3", evaluate.getAthleteId())
        assertEquals(View.VISIBLE, evaluate.findViewById<View>(R.id.toolbarBack).visibility)
        assertEquals(View.GONE, evaluate.findViewById<View>(R.id.toolbarLogo).visibility)
        click(evaluate.window.decorView, R.id.toolbarBack)
        assertEquals(true, evaluate.isFinishing)
    }

    @Test
    fun subjectiveEvaluationOfTheDay() {
        val athlete = newAthlete()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = fragment<Evaluate0Fragment>(main)
        val root = fragment.requireView()
        waitUntil { root.findViewById<View>(R.id.btnEvaluateAfter).isEnabled }
        click(root, R.id.btnEvaluateAfter)
        assertEquals(app.getString(R.string.record_is_not_exist), toast())

        type(root, R.id.etMorPulse, "58")
        type(root, R.id.etWeight, "70.5")
        rate(root, R.id.rbSleepQuality, 4f)
        assertEquals("8", text(root, R.id.tvSleepQuality))
        // The muscle picker returns its choice to the fragment
        click(root, R.id.tvMuscle)
        val pick = shadowOf(main).nextStartedActivityForResult
        val muscle = Robolectric.buildActivity(MuscleActivity::class.java, pick.intent).setup().get()
        val grid = muscle.findViewById<RecyclerView>(R.id.rvMuscle)
        grid.measure(0, 0)
        grid.layout(0, 0, 1000, 1000)
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<CheckBox>(R.id.chkItem).performClick()
        grid.findViewHolderForAdapterPosition(5)!!.itemView.findViewById<CheckBox>(R.id.chkItem).performClick()
        click(muscle.window.decorView, R.id.btnCommit)
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(muscle).resultIntent)
        assertEquals("肩部,腰部", text(root, R.id.tvMuscle))

        val saved = app.getString(R.string.save_success)
        awaitToast(saved) { click(root, R.id.btnEvaluateBefore) }
        type(root, R.id.etSpecialHour, "1")
        type(root, R.id.etSpecialMinute, "30")
        type(root, R.id.etMatchMinute, "20")
        rate(root, R.id.rbFatigue, 3f)
        awaitToast(saved) { click(root, R.id.btnEvaluateAfter) }
        val record = ApiCall.initApi().getUserSubjective(tokenCache.getToken(), today()).execute().body()!!.Data
        assertEquals(listOf(58, 70.5f, 8, 90, 0, 20, 6, 660), listOf(record.MorPulse, record.Weight, record.SleepQuality,
            record.SpecialMinute, record.FitnessMinute, record.MatchMinute, record.Fatigue, record.TrainIntensity))

        // The trainer sees the day's record and adds a score and a doctor's note
        signIn("trainer")
        val athleteId = ApiCall.initApi().getMySportsman(tokenCache.getToken()).execute().body()!!.Data
            .first { it.FullName == athlete.UserName }.UserId
        val intent = Intent(app, EvaluateActivity::class.java).putExtra("EXTRA_ATHLETE_ID", athleteId)
        val evaluate = Robolectric.buildActivity(EvaluateActivity::class.java, intent).setup().get()
        val trainerRoot = fragment<Evaluate0Fragment>(evaluate).requireView()
        waitUntil { text(trainerRoot, R.id.tvMuscle) == "肩部,腰部" }
        assertEquals("58", text(trainerRoot, R.id.etMorPulse))
        assertEquals("1", text(trainerRoot, R.id.etSpecialHour))
        assertEquals("30", text(trainerRoot, R.id.etSpecialMinute))
        click(trainerRoot, R.id.btnEvaluateTrainer)
        assertEquals(app.getString(R.string.evaluate_trainer_score_hint), toast())
        rate(trainerRoot, R.id.rbEvaluateTrainer, 4.5f)
        awaitToast(saved) { click(trainerRoot, R.id.btnEvaluateTrainer) }
        type(trainerRoot, R.id.etEvaluateDoctor, "注意休息")
        awaitToast(saved) { click(trainerRoot, R.id.btnEvaluateDoctor) }
        val day = today().apply { put("userid", athleteId) }
        val scored = ApiCall.initApi().getUserSubjective(tokenCache.getToken(), day).execute().body()!!.Data
        assertEquals(listOf("9", "注意休息"), listOf(scored.Evaluate, scored.DoctorRecord))
    }

    @Test
    fun anotherDayShowsItsOwnScoreAndMuscles() {
        val athlete = newAthlete()
        val yesterday = LocalDate.now().minusDays(1)
        val today = mutableMapOf("MorPulse" to "60", "DateSign" to DateTimeUtil.getCurrentDate())
        val id = ApiCall.initApi().saveUserSubjective(tokenCache.getToken(), today, mutableMapOf("PointNames" to "1,3,"))
            .execute().body()!!.Data
        val before = mutableMapOf("MorPulse" to "61", "DateSign" to yesterday.toString())
        ApiCall.initApi().saveUserSubjective(tokenCache.getToken(), before, mutableMapOf("PointNames" to "null")).execute()
        signIn("trainer")
        ApiCall.initApi().saveEvaluate(tokenCache.getToken(), mutableMapOf("id" to id, "evaluate" to "8")).execute()
        val athleteId = ApiCall.initApi().getMySportsman(tokenCache.getToken()).execute().body()!!.Data
            .first { it.FullName == athlete.UserName }.UserId
        val intent = Intent(app, EvaluateActivity::class.java).putExtra("EXTRA_ATHLETE_ID", athleteId)
        val root = fragment<Evaluate0Fragment>(Robolectric.buildActivity(EvaluateActivity::class.java, intent).setup().get()).requireView()
        waitUntil { text(root, R.id.tvMuscle).isNotEmpty() }
        assertEquals("8", text(root, R.id.tvEvaluateTrainer))

        // The day before has neither a score nor muscles: none of today's stay on screen
        pickDate(root, yesterday)
        waitUntil { text(root, R.id.etMorPulse) == "61" }
        assertEquals("", text(root, R.id.tvEvaluateTrainer))
        waitUntil { text(root, R.id.tvMuscle).isEmpty() }
    }

    @Test
    fun physicalEvaluationOfTheDay() {
        val root = physicalPage("[\"1\",\"3\"]", 2)
        val rows = root.findViewById<RecyclerView>(R.id.rvEvaluatePhysical)
        assertEquals("30米冲刺", text(rows.getChildAt(0), R.id.tvEvaluatePhysical))
        type(rows.getChildAt(0), R.id.etEvaluatePhysical, "4.1")
        type(rows.getChildAt(1), R.id.etEvaluatePhysical, "18.5")
        awaitToast(app.getString(R.string.save_success)) { click(root, R.id.btnCommit) }
        assertEquals(mapOf("1" to "4.1", "3" to "18.5"), savedToday())

        // A new screen loads the values of the day
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val rowsAgain = fragment<Evaluate1Fragment>(again).requireView().findViewById<RecyclerView>(R.id.rvEvaluatePhysical)
        rowsAgain.measure(0, 0)
        rowsAgain.layout(0, 0, 1000, 1000)
        waitUntil {
            rowsAgain.layout(0, 0, 1000, 1000)
            rowsAgain.childCount == 2 && text(rowsAgain.getChildAt(1), R.id.etEvaluatePhysical) == "18.5"
        }
    }

    @Test
    fun physicalValuesOffScreenAndOfAnotherDay() {
        val root = physicalPage("[\"1\",\"2\",\"3\",\"4\",\"5\"]", 5)
        val rows = root.findViewById<RecyclerView>(R.id.rvEvaluatePhysical)
        // One row fits: each is typed while on screen, then scrolled away and its view reused
        val height = rows.getChildAt(0).height
        fun row(position: Int): View {
            rows.scrollToPosition(position)
            rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
            rows.layout(0, 0, 1000, height)
            return rows.findViewHolderForAdapterPosition(position)!!.itemView
        }
        for (position in 0 until 5) type(row(position), R.id.etEvaluatePhysical, "${position + 1}")
        assertEquals(1, rows.childCount)
        assertEquals("1", text(row(0), R.id.etEvaluatePhysical))
        awaitToast(app.getString(R.string.save_success)) { click(root, R.id.btnCommit) }
        assertEquals((1..5).associate { "$it" to "$it" }, savedToday())

        // The day before has no results: the rows are emptied
        pickDate(root, LocalDate.now().minusDays(1))
        waitUntil { text(row(0), R.id.etEvaluatePhysical).isEmpty() }
        assertEquals("", text(row(4), R.id.etEvaluatePhysical))
    }
}
