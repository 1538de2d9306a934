/*
 * Drives the history screen from the entry points a user taps and reads its table back: dates in
 * rvHistory0, test labels in rvHistory1 and, in rvHistory2, one child per date whose inner
 * rvHistoryTable holds that date's values in label order. history() clicks the entry on a
 * signed-in MainActivity and starts HistoryActivity from the intent that click queued. cells() and
 * dates() read only laid-out children, so each test waits for the lists to fill first.
 */
package com.mimenix

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mimenix.activity.HistoryActivity
import com.mimenix.activity.MainActivity
import com.mimenix.fragment.Evaluate0Fragment
import com.mimenix.fragment.Evaluate1Fragment
import com.mimenix.fragment.MainAthleteFragment
import com.mimenix.net.ApiCall
import com.mimenix.util.DateTimeUtil
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class HistoryTest : AppTest() {
    /**
     * Opens the history the way the app does: the history icons of the two evaluation pages, or the
     * toolbar's blood-test entry.
     */
    private fun history(type: String): HistoryActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Both evaluation pages use the id ivEvaluateHistory; any other type goes to the toolbar
        // entry of the athlete page.
        val entry = when (type) {
            HistoryActivity.TYPE_0 -> fragment<Evaluate0Fragment>(main).requireView().findViewById(R.id.ivEvaluateHistory)
            HistoryActivity.TYPE_1 -> fragment<Evaluate1Fragment>(main).requireView().findViewById(R.id.ivEvaluateHistory)
            else -> fragment<MainAthleteFragment>(main).requireView().findViewById<View>(R.id.toolbarAthlete3)
        }
        entry.performClick()
        // nextStartedActivity hands back the intent the click started, so HistoryActivity gets
        // whatever extras that entry put in.
        return Robolectric.buildActivity(HistoryActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    private fun cells(list: RecyclerView, column: Int): List<String> {
        val cells = list.getChildAt(column).findViewById<RecyclerView>(R.id.rvHistoryTable)
        // A RecyclerView has children only for bound rows, so reading before the two counts match
        // would return a short list.
        waitUntil { cells.childCount == cells.adapter!!.itemCount }
        return (0 until cells.childCount).map { text(cells.getChildAt(it), R.id.tvHistoryTableSub) }
    }

    private fun dates(activity: HistoryActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.rvHistory0)
        return (0 until list.childCount).map { text(list.getChildAt(it), R.id.tvHistoryTableSub) }
    }

    @Test
    fun periodicTestsFromTheToolbar() {
        signIn("athlete1")
        val activity = history(HistoryActivity.TYPE_2)
        assertEquals(app.getString(R.string.title_evaluate_3), text(activity.window.decorView, R.id.toolbarTitle))
        val rows = activity.findViewById<RecyclerView>(R.id.rvHistory2)
        waitUntil { rows.childCount == 3 }
        // The expected dates are 28, 14 and 3 days back, in yyyy-MM-dd form, oldest first.
        assertEquals((listOf(28L, 14L, 3L)).map { java.time.LocalDate.now().minusDays(it).toString() }, dates(activity))
        val labels = cells(activity.findViewById(R.id.rvHistory1), 0)
        assertEquals(10, labels.size)
        assertEquals(app.getString(R.string.evaluate_function_testosterone), labels[9])
        // Index 9 of the first date's values lines up with label 9, testosterone, so 20.0 is that
        // reading.
        assertEquals(listOf("6.1", "20.0"), cells(rows, 0).let { listOf(it[0], it[9]) })

        // Two tests of one day make one row, the later one's
        signIn("athlete2")
        val sameDay = history(HistoryActivity.TYPE_2).findViewById<RecyclerView>(R.id.rvHistory2)
        waitUntil { sameDay.childCount == 1 }
        assertEquals("7.4", cells(sameDay, 0)[0])

        newAthlete()
        history(HistoryActivity.TYPE_2)
        // A new athlete has no periodic tests, so the screen shows only the empty-data toast,
        // which the test waits for.
        waitUntil { toast() == app.getString(R.string.have_not_data) }
    }

    @Test
    fun physicalResultsPivotByDateAndTest() {
        newAthlete()
        val recent = DateTimeUtil.getCurrentDateAdd(-1)
        val older = DateTimeUtil.getCurrentDateAdd(-3)
        // Train 3 is the only test on the older date and train 1 appears only on the recent one,
        // which fixes the label order and leaves one blank cell.
        val results = "[{\"TrainId\":\"1\",\"Value\":\"4.2\",\"TestDate\":\"$recent\"},{\"TrainId\":\"3\",\"Value\":\"17\",\"TestDate\":\"$recent\"}," +
            "{\"TrainId\":\"3\",\"Value\":\"16\",\"TestDate\":\"$older\"}]"
        ApiCall.initApi().saveTrainResult(tokenCache.getToken(), RequestBody.create(MediaType.parse("application/json"), results),
            mutableMapOf("sportuserid" to "")).execute()
        val activity = history(HistoryActivity.TYPE_1)
        val rows = activity.findViewById<RecyclerView>(R.id.rvHistory2)
        waitUntil { rows.childCount == 2 }
        assertEquals(listOf(older, recent), dates(activity))
        // Columns in the order the tests first come, one row a date
        assertEquals(listOf("YoYo间歇跑", "30米冲刺"), cells(activity.findViewById(R.id.rvHistory1), 0))
        // Trace: the older date has only train 3, so it shows 16 and a blank for train 1; the
        // recent date shows 17, then 4.2.
        assertEquals(listOf("16", ""), cells(rows, 0))
        assertEquals(listOf("17", "4.2"), cells(rows, 1))
    }

    @Test
    fun subjectiveRecordsScrollWithTheirDates() {
        newAthlete()
        // Days are saved out of order so the check below proves the screen sorts them; MorPulse is
        // 50 plus the day, so the oldest record (9 days back) must show 59.
        for (day in listOf(2, 9, 4, 1, 7, 3, 8, 5, 6)) {
            val fields = mutableMapOf("Id" to "", "MorPulse" to (50 + day).toString(), "DateSign" to DateTimeUtil.getCurrentDateAdd(-day))
            ApiCall.initApi().saveUserSubjective(tokenCache.getToken(), fields, mutableMapOf("PointNames" to "null")).execute()
        }
        val activity = history(HistoryActivity.TYPE_0)
        val rows = activity.findViewById<RecyclerView>(R.id.rvHistory2)
        val dates = activity.findViewById<RecyclerView>(R.id.rvHistory0)
        waitUntil { rows.adapter!!.itemCount == 9 && rows.childCount > 0 }
        assertEquals(DateTimeUtil.getCurrentDateAdd(-9), dates(activity)[0])
        assertEquals("59", text(rows.getChildAt(0), R.id.tvMorPulse))
        val label = activity.findViewById<RecyclerView>(R.id.rvHistory1).getChildAt(0)
        assertEquals("晨脉", text(label, R.id.tvMorPulse))

        // Scrolling either list must move the other: 200 on the dates, then -100 on the values,
        // leaves both at 100.
        dates.scrollBy(200, 0)
        assertEquals(dates.computeHorizontalScrollOffset(), rows.computeHorizontalScrollOffset())
        rows.scrollBy(-100, 0)
        assertEquals(100, dates.computeHorizontalScrollOffset())
    }
}
