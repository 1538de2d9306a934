package com.mimenix

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.mimenix.activity.MainActivity
import com.mimenix.fragment.MainAnalysisFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

class AnalysisTest : AppTest() {
    private fun label(chart: LineChart, index: Int) = chart.xAxis.valueFormatter.getFormattedValue(index.toFloat(), chart.xAxis)

    private fun values(chart: LineChart) = chart.data.dataSets[0].entries.map { it.y }

    /**
     * The analysis tab of the main screen, for the user signed in as userName.
     */
    private fun analysis(userName: String): View {
        signIn(userName)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return fragment<MainAnalysisFragment>(main).requireView()
    }

    @Test
    fun trendsOfTheFirstAthleteForATrainer() {
        val root = analysis("trainer")
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.llSpinnerAthlete).visibility)
        val bodyFat = root.findViewById<LineChart>(R.id.lineChart1)
        val ratio = root.findViewById<LineChart>(R.id.lineChart3)
        waitUntil { bodyFat.data != null && ratio.data != null }
        assertEquals("李明", text(root, R.id.tvSpinnerAthlete))

        val days = listOf(21L, 14L, 7L).map { LocalDate.now().minusDays(it).toString().takeLast(5) }
        assertEquals(days, (0..2).map { label(bodyFat, it) })
        assertEquals(listOf(13.2f, 12.8f, 12.1f), values(bodyFat))
        assertEquals(listOf(20f, 18f, 22.8f), values(root.findViewById(R.id.lineChart2)))
        assertEquals(0.05f, values(ratio)[0], 0.0001f)
        val bars = root.findViewById<BarChart>(R.id.barChart).data.dataSets[0].entries
        assertEquals(5, bars.size)
        assertEquals(listOf(3.1f, 9.5f, 58.1f), bars[1].yVals.toList())

        // A start after the end is refused and changes nothing
        val start = text(root, R.id.tvTimeStart)
        click(root, R.id.tvTimeStart)
        val tomorrow = LocalDate.now().plusDays(1)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(tomorrow.year, tomorrow.monthValue - 1, tomorrow.dayOfMonth) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { toast() == app.getString(R.string.error_time) }
        assertEquals(start, text(root, R.id.tvTimeStart))
    }

    @Test
    fun athleteSeesOwnTrendsWithoutPicker() {
        val root = analysis("athlete2")
        assertEquals(View.GONE, root.findViewById<View>(R.id.llSpinnerAthlete).visibility)
        val bodyFat = root.findViewById<LineChart>(R.id.lineChart1)
        waitUntil { bodyFat.data != null }
        assertEquals(listOf(15.4f, 14.9f), values(bodyFat))
    }
}
