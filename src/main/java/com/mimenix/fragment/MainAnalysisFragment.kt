/*
 * Shows four trend charts for one athlete over a date range, fed by two requests that share the
 * same query built from the selected athlete id and the two date labels. initView builds the
 * charts and click handlers, then loads both trends at once for an athlete login; any other login
 * first fetches the sportsman list and takes its first entry. Picking another athlete, or a start
 * or end date that passes the order check, reloads both trends. getQueries reads athleteId and the
 * date TextViews when each request is made, so they must be updated before the reload calls, as
 * every caller does.
 */
package com.mimenix.fragment

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.mimenix.R
import com.mimenix.activity.BaseActivity
import com.mimenix.chart.MPChartBar
import com.mimenix.chart.MPChartLine
import com.mimenix.chart.MPChartLineData
import com.mimenix.entity.BodyFat
import com.mimenix.entity.Periodic
import com.mimenix.entity.SportMan
import com.mimenix.net.ApiCall
import com.mimenix.net.ApiManager
import com.mimenix.util.DateTimeUtil
import com.mimenix.util.ToastUtil
import java.util.Calendar

class MainAnalysisFragment : BaseFragment(R.layout.fragment_main_analysis) {
    /**
     * Assigned only from the sportsman list in selectAthleteId, so for an athlete login this code
     * never changes it from its initial value.
     */
    private var athleteId = ""

    private lateinit var lineChart1: MPChartLine
    private lateinit var lineChart2: MPChartLine
    private lateinit var lineChart3: MPChartLine
    private lateinit var barChart: MPChartBar

    override fun initView(view: View) {
        // The host activity must be a BaseActivity, because its density is passed to every chart
        // wrapper.
        val density = (activity as BaseActivity).density
        // Athletes see only their own data, so the athlete picker row is hidden for them.
        val athleteVisibility = if (tokenCache.isAthlete()) View.GONE else View.VISIBLE
        view.findViewById<LinearLayout>(R.id.llSpinnerAthlete).visibility = athleteVisibility
        // The default range runs from 30 days before today up to today; these label texts are sent
        // as starttime and endtime.
        view.findViewById<TextView>(R.id.tvTimeStart).text = DateTimeUtil.getCurrentDateAdd(-30)
        view.findViewById<TextView>(R.id.tvTimeEnd).text = DateTimeUtil.getCurrentDate()
        // Each wrapper pairs a chart view with its horizontal scroll view; the same four instances
        // are reused by every later reload.
        lineChart1 = MPChartLine(
            density = density,
            lineChart = view.findViewById(R.id.lineChart1),
            horizontalScrollView = view.findViewById(R.id.hsvChart1)
        )
        lineChart2 = MPChartLine(
            density = density,
            lineChart = view.findViewById(R.id.lineChart2),
            horizontalScrollView = view.findViewById(R.id.hsvChart2)
        )
        lineChart3 = MPChartLine(
            density = density,
            lineChart = view.findViewById(R.id.lineChart3),
            horizontalScrollView = view.findViewById(R.id.hsvChart3)
        )
        barChart = MPChartBar(
            density = density,
            barChart = view.findViewById(R.id.barChart),
            horizontalScrollView = view.findViewById(R.id.hsvChart4)
        )

        view.findViewById<LinearLayout>(R.id.llSpinnerAthlete).setOnClickListener {
            selectAthleteId(view, false)
        }
        view.findViewById<TextView>(R.id.tvTimeStart).setOnClickListener {
            changeDate(view, true)
        }
        view.findViewById<TextView>(R.id.tvTimeEnd).setOnClickListener {
            changeDate(view, false)
        }

        // Non-athletes must first get an athlete id, so the trend loads are chained inside the
        // callback of selectAthleteId.
        if (tokenCache.isAthlete()) {
            getBodyFatTrend(view)
            getPeriodicTrend(view)
        } else {
            selectAthleteId(view, true)
        }
    }

    /**
     * Fetches the sportsman list for the current token. With isFirst, the first entry is chosen
     * without any dialog; otherwise a list dialog lets the user pick one. An empty list only shows
     * a toast, leaving the previous selection and charts as they were.
     */
    private fun selectAthleteId(view: View, isFirst: Boolean = false) {
        val context = view.context
        val call = ApiCall.initApi().getMySportsman(token = tokenCache.getToken())
        ApiManager.instance.async<MutableList<SportMan>>(context = context, call = call, listener = object :
            ApiManager.ApiListener<List<SportMan>> {
            override fun onComplete(data: List<SportMan>) {
                if (data.isEmpty()) {
                    ToastUtil.show(context, R.string.have_not_data)
                    return
                }
                if (isFirst) {
                    view.findViewById<TextView>(R.id.tvSpinnerAthlete).text = data[0].FullName
                    athleteId = data[0].UserId
                    getBodyFatTrend(view)
                    getPeriodicTrend(view)
                } else {
                    // Names are added in the same order as data, so the dialog index i maps
                    // directly to data[i].
                    val itemNames = arrayListOf<String>()
                    for (sportman in data) {
                        itemNames.add(sportman.FullName)
                    }
                    // Choosing an item updates the label and athleteId before reloading, because
                    // both loads read athleteId through getQueries.
                    val alertDialog = AlertDialog.Builder(context).setItems(itemNames.toTypedArray()) { di: DialogInterface, i: Int ->
                        view.findViewById<TextView>(R.id.tvSpinnerAthlete).text = itemNames[i]
                        athleteId = data[i].UserId
                        getBodyFatTrend(view)
                        getPeriodicTrend(view)
                        di.dismiss()
                    }
                    alertDialog.create().show()
                }
            }
        })
    }

    /**
     * Opens a picker set to today, not to the date currently shown, and writes the chosen date
     * into the start or end label only if the range keeps its order.
     */
    private fun changeDate(view: View, isStart: Boolean) {
        val context = view.context
        val textView = view.findViewById<TextView>(if (isStart) R.id.tvTimeStart else R.id.tvTimeEnd)
        val calendar = Calendar.getInstance()
        val dateDialog = DatePickerDialog(
            context,
            object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(datePicker: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                    // DatePicker reports a zero-based month, which is passed unchanged to
                    // getDateString.
                    val newDate = DateTimeUtil.getDateString(year, month, dayOfMonth)
                    // A new start date is checked only against the current end, and a new end date
                    // only against the current start; isDate1Above2 is always called with the
                    // start first. A true result shows a toast and leaves the label and charts
                    // unchanged.
                    val isStartError = when (isStart) {
                        true -> DateTimeUtil.isDate1Above2(newDate, view.findViewById<TextView>(R.id.tvTimeEnd).text.toString())
                        false -> false
                    }
                    val isEndError = when (isStart) {
                        true -> false
                        false -> DateTimeUtil.isDate1Above2(view.findViewById<TextView>(R.id.tvTimeStart).text.toString(), newDate)
                    }
                    if (isStartError || isEndError) {
                        ToastUtil.show(context, R.string.error_time)
                    } else {
                        textView.text = newDate
                        getBodyFatTrend(view)
                        getPeriodicTrend(view)
                    }
                }

            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        dateDialog.show()
    }

    /**
     * Loads body-fat records for the current query. The BF values feed lineChart1, and the three
     * body components of each record feed one bar group on barChart.
     */
    private fun getBodyFatTrend(view: View) {
        val context = view.context
        val call = ApiCall.initApi().getBodyFatTrend(token = tokenCache.getToken(), map = getQueries(view))
        ApiManager.instance.async<MutableList<BodyFat>>(context = context, call = call, listener = object :
            ApiManager.ApiListener<List<BodyFat>> {
            override fun onComplete(data: List<BodyFat>) {
                // With no records, both charts are shown empty so data from an earlier athlete or
                // range does not stay on screen.
                if (data.isEmpty()) {
                    ToastUtil.show(context, R.string.have_not_data)
                    lineChart1.show(xAxisValue = listOf(), data = listOf())
                    barChart.show(xAxisValue = listOf(), data = listOf())
                    return
                }
                val xValues = arrayListOf<String>()
                val yValues1 = arrayListOf<Float>()
                val yValues2 = arrayListOf<Array<Float>>()
                // Empty bar groups at both ends, matched by blank labels below
                yValues2.add(arrayOf(0F, 0F, 0F))
                for (bodyFat in data) {
                    xValues.add(bodyFat.Testdate)
                    yValues1.add(bodyFat.BF)
                    // The three values in each bar group are always in the order BoneMSalt, Fat,
                    // Muscle.
                    yValues2.add(arrayOf(bodyFat.BoneMSalt, bodyFat.Fat, bodyFat.Muscle))
                }
                yValues2.add(arrayOf(0F, 0F, 0F))
                val lineChartData1 = MPChartLineData(
                    color = R.color.colorAccent,
                    label = context.getString(R.string.analysis_chart_title_1),
                    values = yValues1
                )
                lineChart1.show(xAxisValue = xValues, data = listOf(lineChartData1))
                // The bar labels get blank ends to match the two zero groups, so the counts stay
                // aligned: for example, 3 records give 5 bar groups and the labels "", d1, d2, d3,
                // "".
                val barChartXValues = arrayListOf<String>()
                barChartXValues.add("")
                barChartXValues.addAll(xValues)
                barChartXValues.add("")
                barChart.show(xAxisValue = barChartXValues, data = yValues2)
            }
        })
    }

    /**
     * Loads periodic records for the same query; both line charts share the test dates as their x
     * labels.
     */
    private fun getPeriodicTrend(view: View) {
        val context = view.context
        val call = ApiCall.initApi().getPeriodicTrend(token = tokenCache.getToken(), map = getQueries(view))
        ApiManager.instance.async<MutableList<Periodic>>(context = context, call = call, listener = object :
            ApiManager.ApiListener<List<Periodic>> {
            override fun onComplete(data: List<Periodic>) {
                if (data.isEmpty()) {
                    ToastUtil.show(context, R.string.have_not_data)
                    lineChart2.show(xAxisValue = listOf(), data = listOf())
                    lineChart3.show(xAxisValue = listOf(), data = listOf())
                    return
                }
                val xValues = arrayListOf<String>()
                val yValues1 = arrayListOf<Float>()
                val yValues2 = arrayListOf<Float>()
                for (periodic in data) {
                    xValues.add(periodic.Testdate)
                    yValues1.add(periodic.Ratio)
                    yValues2.add(periodic.Testosterone)
                }
                // lineChart2 shows Testosterone (yValues2) and lineChart3 shows Ratio (yValues1),
                // the reverse of the list numbering.
                val lineChartData2 = MPChartLineData(
                    color = R.color.colorAccent,
                    label = context.getString(R.string.analysis_chart_title_2),
                    values = yValues2
                )
                lineChart2.show(xAxisValue = xValues, data = listOf(lineChartData2))
                val lineChartData3 = MPChartLineData(
                    color = R.color.colorAccent,
                    label = context.getString(R.string.analysis_chart_title_3),
                    values = yValues1
                )
                lineChart3.show(xAxisValue = xValues, data = listOf(lineChartData3))
            }
        })
    }

    /**
     * Builds a new map on each call from the current athleteId and the date label texts, so the
     * two trend requests made after one change send the same values.
     */
    private fun getQueries(view: View): MutableMap<String, String> {
        val startTime = view.findViewById<TextView>(R.id.tvTimeStart).text.toString()
        val endTime = view.findViewById<TextView>(R.id.tvTimeEnd).text.toString()
        return mutableMapOf(
            "sportuserid" to athleteId,
            "starttime" to startTime,
            "endtime" to endTime
        )
    }

}
