/*
 * Unit checks of rules shared by many screens: how ApiResponse builds its error text, how
 * ApiManager treats refused and failed calls, when tokenCache counts as signed in, the date
 * helpers, InfoUtil's form check and the two chart wrappers. JUnit makes a new instance for each
 * test, so each test gets its own plain AppCompatActivity as context and host.
 */
package com.mimenix

import android.view.LayoutInflater
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.mimenix.chart.MPChartBar
import com.mimenix.chart.MPChartLine
import com.mimenix.chart.MPChartLineData
import com.mimenix.entity.ApiResponse
import com.mimenix.entity.ApiToken
import com.mimenix.net.ApiManager
import com.mimenix.net.Net
import com.mimenix.util.DateTimeUtil
import com.mimenix.util.InfoUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Header

class RulesTest : AppTest() {
    /**
     * Declares a route the server does not serve, so the call fails at the HTTP level instead of
     * getting a refused reply.
     */
    private interface Missing {
        @GET("API/Missing")
        fun call(@Header(Net.API_HEADER) token: String): Call<ApiResponse<String>>
    }

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun errorMessageJoinsFieldErrorsElseTakesMessage() {
        // Trace: the field errors a and b join with a newline; with no map or an empty one the
        // message m is used; a single blank field error gives an empty text, not the message.
        assertEquals("a\nb", ApiResponse(1, "m", linkedMapOf("x" to "a", "y" to "b"), null).getErrorMsg())
        assertEquals("m", ApiResponse(1, "m", null, null).getErrorMsg())
        assertEquals("m", ApiResponse(1, "m", emptyMap(), null).getErrorMsg())
        assertEquals("", ApiResponse(1, "m", mapOf("x" to ""), null).getErrorMsg())
        assertTrue(ApiResponse(2, "", null, null).isFailure())
        assertFalse(ApiResponse(0, "", null, null).isFailure())
    }

    @Test
    fun refusedAndFailedRepliesToastWithoutCallback() {
        signIn("athlete1")
        var called = false
        val listener = object : ApiManager.ApiListener<Any?> {
            override fun onComplete(data: Any?) {
                called = true
            }
        }
        // A token with no session must end in the re-login toast, not in the listener.
        ApiManager.instance.async(activity, com.mimenix.net.ApiCall.initApi().getUserInfo("bearer stale"), listener)
        waitUntil { toast() == "请重新登录" }
        val missing = Retrofit.Builder().baseUrl(Net.URL_BASE).addConverterFactory(GsonConverterFactory.create()).build()
            .create(Missing::class.java).call(tokenCache.getToken())
        ApiManager.instance.async(activity, missing, listener)
        waitUntil { toast() == "Not Found" }
        assertFalse(called)
    }

    @Test
    fun tokenCacheNeedsBothTokenPartsAndTheAthleteRole() {
        // The token is set but its type is empty, so the cache stays signed out; the next call
        // adds the type.
        tokenCache.putAll(ApiToken("abc", "", "u", 1, "运动员", ""))
        assertTrue(tokenCache.isNotSignIn())
        tokenCache.putAll(ApiToken("abc", "bearer", "u", 1, "教练", ""))
        assertFalse(tokenCache.isNotSignIn())
        // getToken joins the type and the token with a space.
        assertEquals("bearer abc", tokenCache.getToken())
        assertFalse(tokenCache.isAthlete())
        tokenCache.clear()
        assertTrue(tokenCache.isNotSignIn())
    }

    @Test
    fun dates() {
        // The month is zero-based, as in Calendar: 0 gives January.
        assertEquals("2024-01-05", DateTimeUtil.getDateString(2024, 0, 5))
        // Only the date part of a date-time is kept.
        assertEquals("2024-03-04", DateTimeUtil.getHistoryDate("2024-03-04 10:11:12"))
        assertTrue(DateTimeUtil.isDate1Above2("2024-01-02", "2024-01-01"))
        // The comparison is strict, so equal dates give false.
        assertFalse(DateTimeUtil.isDate1Above2("2024-01-01", "2024-01-01"))
        assertFalse(DateTimeUtil.isDate1Above2("2023-12-31", "2024-01-01"))
        assertEquals(java.time.LocalDate.now().minusDays(30).toString(), DateTimeUtil.getCurrentDateAdd(-30))
    }

    @Test
    fun infoIsCheckedInFormOrderAndSubmitsTags() {
        val info = LayoutInflater.from(activity).inflate(R.layout.layout_info, null)
        InfoUtil.init(info)
        val steps = listOf(
            R.id.etFullName to R.string.info_full_name_hint, R.id.tvSex to R.string.info_sex_hint,
            R.id.tvBirthday to R.string.info_birthday_hint, R.id.tvSportGrade to R.string.info_sport_grade_hint,
            R.id.tvTrainId to R.string.info_train_hint, R.id.tvDepartmentId to R.string.info_department_hint,
            R.id.tvStart4Training to R.string.info_start_4_training_hint
        )
        val values = mapOf(R.id.etFullName to "甲", R.id.tvSex to "男", R.id.tvBirthday to "2000-01-01", R.id.tvSportGrade to "2",
            R.id.tvTrainId to "3", R.id.tvDepartmentId to "2,5", R.id.tvStart4Training to "2010")
        // On each pass, with the field still empty, valid() returns an empty map and toasts that
        // field's hint, so the fields are checked in the order listed.
        for ((id, hint) in steps) {
            assertEquals(emptyMap<String, String>(), InfoUtil.valid(info))
            assertEquals(app.getString(hint), toast())
            // The pickers submit their tag, not their text
            info.findViewById<TextView>(id).text = values[id]
            // For the four pickers, text alone still fails the check; only the tag set next
            // satisfies it.
            if (id != R.id.etFullName && id != R.id.tvSex && id != R.id.tvBirthday) {
                assertEquals(emptyMap<String, String>(), InfoUtil.valid(info))
                info.findViewById<TextView>(id).tag = values[id]
            }
        }
        assertEquals(mapOf("FullName" to "甲", "Sex" to "男", "Birthday" to "2000-01-01", "SportGrade" to "2", "TrainId" to "3",
            "DepartmentId" to "2,5", "Start4Training" to "2010", "SysDepartmentId" to "2,5"), InfoUtil.valid(info))
    }

    @Test
    fun lineChartPadsSeriesAndFormatsLabels() {
        val chart = LineChart(activity, null)
        val line = MPChartLine(2f, chart, HorizontalScrollView(activity))
        // Five labels and one series of three values: the series is padded with zeros to [1, 2, 3,
        // 0, 0].
        line.show(listOf("2024-01-01", "2024-01-02", "2024-01-03", "x", "y"), listOf(MPChartLineData(R.color.colorAccent, "t", listOf(1f, 2f, 3f))))
        assertEquals(listOf(1f, 2f, 3f, 0f, 0f), chart.data.dataSets[0].entries.map { it.y })
        assertEquals(activity.getColor(R.color.colorAccent), chart.data.dataSets[0].color)
        val formatter = chart.xAxis.valueFormatter
        // Trace: -1 and 5 lie outside the five labels and give empty text, 0 shows 2024-01-01 as
        // 01-01, and 4 shows y unchanged; the axis ends at index 4.
        assertEquals(listOf("", "01-01", "y", ""), listOf(-1f, 0f, 4f, 5f).map { formatter.getFormattedValue(it, chart.xAxis) })
        assertEquals(4f, chart.xAxis.axisMaximum)
        assertTrue(chart.axisLeft.isEnabled)

        // With no labels or series, the left axis is turned off and the data holds no set.
        line.show(listOf(), listOf())
        assertFalse(chart.axisLeft.isEnabled)
        assertEquals(0, chart.data.dataSetCount)
    }

    @Test
    fun barChartStacksEachGroup() {
        val chart = BarChart(activity, null)
        val scroll = HorizontalScrollView(activity)
        val labels = (1..8).map { "2024-01-0$it" }
        // Group i stacks [i, 1, 2], so group 7 is [7, 1, 2] with a total y of 10; the expected
        // width below is 8 groups × 40 × 2 = 640.
        MPChartBar(2f, chart, scroll).show(labels, labels.indices.map { arrayOf(it.toFloat(), 1f, 2f) })
        val entries = chart.data.dataSets[0].entries
        assertEquals(8, entries.size)
        assertEquals(listOf(7f, 1f, 2f), entries[7].yVals.toList())
        assertEquals(10f, entries[7].y)
        // The stack colors run from colorBarChart2 down to colorBarChart0.
        assertEquals(listOf(R.color.colorBarChart2, R.color.colorBarChart1, R.color.colorBarChart0).map(activity::getColor),
            chart.data.dataSets[0].colors)
        // More than seven groups get 40dp each, so the chart scrolls
        assertEquals(8 * 40 * 2, chart.minimumWidth)
    }
}
