package com.mimenix.activity

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mimenix.R
import com.mimenix.adapter.HistoryAdapter
import com.mimenix.adapter.HistoryTableAdapter
import com.mimenix.adapter.HistoryTableSubAdapter
import com.mimenix.entity.PeriodicTest
import com.mimenix.entity.SubjectTest
import com.mimenix.entity.TrainAll
import com.mimenix.net.ApiCall
import com.mimenix.net.ApiManager
import com.mimenix.util.DateTimeUtil
import com.mimenix.util.RecyclerViewUtil
import com.mimenix.util.ToastUtil
import java.util.Calendar

/**
 * Shows one athlete's records over a date range as a table: list0 holds the date row labels, the
 * list1 pair holds the single header row, and the list2 pair holds one body row per date.
 * EXTRA_TYPE picks subjective records (TYPE_0), training results (TYPE_1) or periodic tests
 * (TYPE_2).
 */
class HistoryActivity : BaseActivity(R.layout.activity_history) {

    /**
     * Set from the launch intent in initView and read again in changeDate, which uses it to pick
     * which fetch to rerun after a date is picked.
     */
    private var extraType: String = ""
    /**
     * Sent to every fetch as "sportuserid". launch defaults it to an empty string when no athlete
     * is given.
     */
    private var extraAthleteId: String = ""

    /**
     * Distinct, sorted date keys from the last response. All three modes share it, and adapter0 is
     * bound to it in every mode.
     */
    private val list0 = mutableListOf<String>()

    /**
     * Header for TYPE_0, rebuilt on each fetch to hold exactly one blank SubjectTest.
     */
    private val list1a = mutableListOf<SubjectTest>()
    /**
     * One SubjectTest per entry of list0, in the same order.
     */
    private val list2a = mutableListOf<SubjectTest>()
    /**
     * Holds a single inner list of column titles. It is used by TYPE_1 and TYPE_2.
     */
    private val list1b = mutableListOf<List<String>>()
    /**
     * One row of cell strings per entry of list0. Each row follows the column order in list1b.
     */
    private val list2b = mutableListOf<List<String>>()

    /**
     * adapter0 is always created. Only the "a" pair or the "b" pair is set, depending on the type,
     * so a fetch that touches the other pair would throw UninitializedPropertyAccessException.
     */
    private lateinit var adapter0: HistoryTableSubAdapter
    private lateinit var adapter1a: HistoryAdapter
    private lateinit var adapter1b: HistoryTableAdapter
    private lateinit var adapter2a: HistoryAdapter
    private lateinit var adapter2b: HistoryTableAdapter

    override fun initView(savedInstanceState: Bundle?) {
        // Both extras must be present or the !! throws; launch always puts both.
        extraType = intent.getStringExtra(EXTRA_TYPE)!!
        extraAthleteId = intent.getStringExtra(EXTRA_ATHLETE_ID)!!
        val isAthlete = tokenCache.isAthlete()

        findViewById<View>(R.id.toolbarBack).setOnClickListener { finish() }

        // The end date defaults to today, and each type then sets its own start date below, so the
        // first fetch has a full range.
        findViewById<TextView>(R.id.tvTimeEnd).text = DateTimeUtil.getCurrentDate()
        findViewById<TextView>(R.id.tvTimeStart).setOnClickListener { changeDate(it as TextView) }
        findViewById<TextView>(R.id.tvTimeEnd).setOnClickListener { changeDate(it as TextView) }

        RecyclerViewUtil.initHorizontal(findViewById(R.id.rvHistory0))
        RecyclerViewUtil.initHorizontal(findViewById(R.id.rvHistory1))
        RecyclerViewUtil.initHorizontal(findViewById(R.id.rvHistory2))

        RecyclerViewUtil.scrollLinkage(findViewById(R.id.rvHistory0), findViewById(R.id.rvHistory2))

        // Bound before the type switch because every fetch path notifies adapter0.
        adapter0 = HistoryTableSubAdapter(this, list0)
        findViewById<RecyclerView>(R.id.rvHistory0).adapter = adapter0

        // The type sets the title, the default window (30 days back for TYPE_0, 90 for the
        // others), the matching adapter pair and the first fetch. An unknown type closes the
        // screen.
        when (extraType) {
            TYPE_0 -> {
                findViewById<TextView>(R.id.toolbarTitle).setText(R.string.title_evaluate_1)
                findViewById<TextView>(R.id.tvTimeStart).text = DateTimeUtil.getCurrentDateAdd(-30)

                adapter1a = HistoryAdapter(this, list1a, isAthlete)
                adapter2a = HistoryAdapter(this, list2a, isAthlete)
                findViewById<RecyclerView>(R.id.rvHistory1).adapter = adapter1a
                findViewById<RecyclerView>(R.id.rvHistory2).adapter = adapter2a
                getAllUserSubjective(this)
            }
            TYPE_1 -> {
                findViewById<TextView>(R.id.toolbarTitle).setText(R.string.title_evaluate_2)
                findViewById<TextView>(R.id.tvTimeStart).text = DateTimeUtil.getCurrentDateAdd(-90)

                adapter1b = HistoryTableAdapter(this, list1b)
                adapter2b = HistoryTableAdapter(this, list2b)
                findViewById<RecyclerView>(R.id.rvHistory1).adapter = adapter1b
                findViewById<RecyclerView>(R.id.rvHistory2).adapter = adapter2b
                getAllTrainResult(this)
            }
            TYPE_2 -> {
                findViewById<TextView>(R.id.toolbarTitle).setText(R.string.title_evaluate_3)
                findViewById<TextView>(R.id.tvTimeStart).text = DateTimeUtil.getCurrentDateAdd(-90)

                adapter1b = HistoryTableAdapter(this, list1b)
                adapter2b = HistoryTableAdapter(this, list2b)
                findViewById<RecyclerView>(R.id.rvHistory1).adapter = adapter1b
                findViewById<RecyclerView>(R.id.rvHistory2).adapter = adapter2b
                getAllPeriodicTest(this)
            }
            else -> finish()
        }
    }

    /**
     * Opens a date picker on the tapped start or end view. The picker always starts at today's
     * date, not at the date already shown. A confirmed choice is written into that view and the
     * current type's fetch reruns with the new range.
     */
    private fun changeDate(textView: TextView) {
        val currentCalendar = Calendar.getInstance()
        val year = currentCalendar.get(Calendar.YEAR)
        // Calendar months are zero-based, and DatePickerDialog takes them that way, so the value
        // is passed as is.
        val month = currentCalendar.get(Calendar.MONTH) //月份值正常应+1
        val day = currentCalendar.get(Calendar.DAY_OF_MONTH)
        DatePickerDialog(
            textView.context,
            object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                    textView.text = DateTimeUtil.getDateString(year, month, dayOfMonth)
                    //自动刷新数据
                    when (extraType) {
                        TYPE_0 -> getAllUserSubjective(this@HistoryActivity)
                        TYPE_1 -> getAllTrainResult(this@HistoryActivity)
                        TYPE_2 -> getAllPeriodicTest(this@HistoryActivity)
                    }
                }
            },
            year,
            month,
            day
        ).show()
    }

    /**
     * Asks for page 1 with pagesize 1000, so at most one page of up to 1000 records in the range
     * is requested. The range is read from the two date TextViews at call time.
     */
    private fun getAllUserSubjective(context: Context) {
        val starttime = findViewById<TextView>(R.id.tvTimeStart).text.toString()
        val endtime = findViewById<TextView>(R.id.tvTimeEnd).text.toString()
        val map = mutableMapOf(
            "sportuserid" to extraAthleteId,
            "starttime" to starttime,
            "endtime" to endtime,
            "pagesize" to "1000",
            "pageindex" to "1"
        )
        val call = ApiCall.initApi().getAllUserSubjective(tokenCache.getToken(), map)
        ApiManager.instance.async(context, call, object : ApiManager.ApiListener<List<SubjectTest>> {
            override fun onComplete(data: List<SubjectTest>) {
                // An empty response shows a toast but still falls through, so the lists are
                // cleared and the table is emptied instead of keeping stale rows.
                if (data.isEmpty()) {
                    ToastUtil.show(context, R.string.have_not_data)
                }
                // Keyed only by the formatted date. When several records map to the same date, the
                // last one in data overwrites the others, and only that one is shown.
                val map = mutableMapOf<String, SubjectTest>()
                val dateList = mutableListOf<String>()
                for (subjectTest in data) {
                    val keyTime = DateTimeUtil.getHistoryDate(subjectTest.DateSign)
                    dateList.add(keyTime)
                    map[keyTime] = subjectTest
                }
                // sort() compares the date keys as strings, so the rows come out in time order
                // only if getHistoryDate's format sorts correctly as text.
                val distinctSortDateList = mutableListOf<String>().apply {
                    this.addAll(dateList.distinct())
                    this.sort()
                }

                // Table
                list0.clear()
                list0.addAll(distinctSortDateList)
                // List
                list1a.clear()
                // A placeholder with zeroed and empty fields, so the header adapter always has
                // exactly one item.
                list1a.add(
                    SubjectTest(
                        Id = "",
                        MorPulse = 0,
                        Weight = 0f,
                        SleepDuration = 0f,
                        SleepQuality = 0,
                        Desire = 0,
                        SorenessLevel = 0,
                        FatigueLevel = 0,
                        TrainStatus = 0,
                        Fatigue = 0,
                        FitnessMinute = 0,
                        SpecialMinute = 0,
                        MatchMinute = 0,
                        TrainIntensity = 0,
                        Evaluate = "",
                        DoctorRecord = "",
                        DateSign = ""
                    )
                )
                list2a.clear()
                // Every key here was put into map in the loop above, so let always adds, and
                // list2a lines up one-to-one with list0.
                for (dateKey in distinctSortDateList) {
                    map[dateKey]?.let { list2a.add(it) }
                }

                // All three adapters are notified only after every list is rebuilt, so the date
                // column, header and body change together.
                adapter0.notifyDataSetChanged()
                adapter1a.notifyDataSetChanged()
                adapter2a.notifyDataSetChanged()
            }
        })
    }

    /**
     * Pivots training results into a table with one row per date and one column per TypeName. A
     * cell is blank when no result exists for that date and type.
     */
    private fun getAllTrainResult(context: Context) {
        val starttime = findViewById<TextView>(R.id.tvTimeStart).text.toString()
        val endtime = findViewById<TextView>(R.id.tvTimeEnd).text.toString()
        val map = mutableMapOf(
            "sportuserid" to extraAthleteId,
            "starttime" to starttime,
            "endtime" to endtime,
            "pagesize" to "1000",
            "pageindex" to "1"
        )
        val call = ApiCall.initApi().getAllTrainResult(tokenCache.getToken(), map)
        ApiManager.instance.async(context, call, object : ApiManager.ApiListener<List<TrainAll>> {
            override fun onComplete(data: List<TrainAll>) {
                if (data.isEmpty()) {
                    ToastUtil.show(context, R.string.have_not_data)
                }
                val map = mutableMapOf<String, Any>()
                val dateList = mutableListOf<String>()
                val typeList = mutableListOf<String>()
                for (trainAll in data) {
                    val keyTime = DateTimeUtil.getHistoryDate(trainAll.TestDate)
                    val keyType = trainAll.TypeName
                    dateList.add(keyTime)
                    typeList.add(keyType)
                    // Keyed by date and type name joined together. A second result with the same
                    // date and type replaces the first.
                    map[keyTime + keyType] = trainAll.Value
                }
                // Columns keep the order in which each TypeName first appears in the response;
                // they are not sorted.
                val distinctList = mutableListOf<String>().apply {
                    this.addAll(typeList.distinct())
                }
                val distinctSortDateList = mutableListOf<String>().apply {
                    this.addAll(dateList.distinct())
                    this.sort()
                }

                // Table
                list0.clear()
                list0.addAll(distinctSortDateList)
                // List
                list1b.clear()
                list1b.add(distinctList)
                list2b.clear()
                // Example: results (d1,A,5), (d1,B,7), (d2,A,6) give columns [A,B] and rows
                // d1=["5","7"] and d2=["6",""].
                for (dateKey in distinctSortDateList) {
                    val rowList = mutableListOf<String>()
                    for (typeKey in distinctList) {
                        rowList.add(map[dateKey + typeKey]?.toString() ?: "")
                    }
                    list2b.add(rowList)
                }

                adapter0.notifyDataSetChanged()
                adapter1b.notifyDataSetChanged()
                adapter2b.notifyDataSetChanged()
            }
        })
    }

    /**
     * Uses a fixed set of ten columns instead of deriving them from the data. As in the other
     * fetches, a later test on the same formatted date replaces an earlier one.
     */
    private fun getAllPeriodicTest(context: Context) {
        val starttime = findViewById<TextView>(R.id.tvTimeStart).text.toString()
        val endtime = findViewById<TextView>(R.id.tvTimeEnd).text.toString()
        val map = mutableMapOf(
            "sportuserid" to extraAthleteId,
            "starttime" to starttime,
            "endtime" to endtime,
            "pagesize" to "1000",
            "pageindex" to "1"
        )
        val call = ApiCall.initApi().getAllPeriodicTest(tokenCache.getToken(), map)
        ApiManager.instance.async(context, call, object : ApiManager.ApiListener<List<PeriodicTest>> {
            override fun onComplete(data: List<PeriodicTest>) {
                if (data.isEmpty()) {
                    ToastUtil.show(context, R.string.have_not_data)
                }
                val map = mutableMapOf<String, PeriodicTest>()
                val dateList = mutableListOf<String>()
                for (periodicTest in data) {
                    val keyTime = DateTimeUtil.getHistoryDate(periodicTest.Testdate)
                    map[keyTime] = periodicTest
                    dateList.add(keyTime)
                }
                val distinctSortDateList = mutableListOf<String>().apply {
                    this.addAll(dateList.distinct())
                    this.sort()
                }

                // Table
                list0.clear()
                list0.addAll(distinctSortDateList)
                // List
                val distinctList = listOf(
                    getString(R.string.evaluate_function_leukocyte),
                    getString(R.string.evaluate_function_erythrocyte),
                    getString(R.string.evaluate_function_neutrophils),
                    getString(R.string.evaluate_function_lymphocyte),
                    getString(R.string.evaluate_function_hemoglobin),
                    getString(R.string.evaluate_function_hematocrit),
                    getString(R.string.evaluate_function_blood_urea),
                    getString(R.string.evaluate_function_creatine_kinase),
                    getString(R.string.evaluate_function_cortisol),
                    getString(R.string.evaluate_function_testosterone)
                )
                list1b.clear()
                // Wraps the titles so that list1b holds one header row, the same shape as in
                // getAllTrainResult.
                list1b.addAll(listOf(distinctList))
                list2b.clear()
                for (dateKey in distinctSortDateList) {
                    val periodicTest = map[dateKey]
                    // The map never misses for these keys, so each date in list0 gets exactly one
                    // row.
                    periodicTest?.let { item ->
                        val rowList = listOf(
                            item.Leukocyte.toString(),
                            item.Erythrocyte.toString(),
                            item.Neutrophils.toString(),
                            item.Lymphocyte.toString(),
                            item.Hemoglobin.toString(),
                            item.Hematocrit.toString(),
                            item.BloodUrea.toString(),
                            item.CreatineKinase.toString(),
                            item.Cortisol.toString(),
                            item.Testosterone.toString()
                        )
                        list2b.add(rowList)
                    }
                }

                adapter0.notifyDataSetChanged()
                adapter1b.notifyDataSetChanged()
                adapter2b.notifyDataSetChanged()
            }
        })
    }

    ///////////////////////////////////////////////////////////////////////////
    // Companion
    ///////////////////////////////////////////////////////////////////////////
    companion object {
        /**
         * Intent keys, read only by initView.
         */
        private const val EXTRA_TYPE = "EXTRA_TYPE"
        private const val EXTRA_ATHLETE_ID = "EXTRA_ATHLETE_ID"

        /**
         * Values for historyType. Any other value closes the screen as soon as it opens.
         */
        const val TYPE_0 = "0"
        const val TYPE_1 = "1"
        const val TYPE_2 = "2"

        /**
         * Starts the screen with both extras set. If athleteId is left out, the fetches send an
         * empty "sportuserid".
         */
        fun launch(
            context: Context,
            historyType: String,
            athleteId: String = ""
        ) {
            val starter = Intent(context, HistoryActivity::class.java)
            starter.putExtra(EXTRA_TYPE, historyType)
            starter.putExtra(EXTRA_ATHLETE_ID, athleteId)
            context.startActivity(starter)
        }
    }
}
