/*
 * Shows an editable table of physical training items for one athlete on a chosen date and saves
 * the entered values. On start it loads every training name into list, one ItemRecord2 row each,
 * then asks the server for that athlete's results on the shown date and copies them into the rows.
 * Picking a new date repeats only the results query. The shared list feeds the adapter, the result
 * matching and the save request, so rows must be loaded before results can be shown or saved.
 */
package com.mimenix.fragment

import android.app.DatePickerDialog
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mimenix.R
import com.mimenix.activity.EvaluateActivity
import com.mimenix.activity.HistoryActivity
import com.mimenix.adapter.EvaluatePhysicalAdapter
import com.mimenix.entity.ItemRecord2
import com.mimenix.entity.TrainName
import com.mimenix.entity.TrainResult
import com.mimenix.net.ApiCall
import com.mimenix.net.ApiManager
import com.mimenix.util.DateTimeUtil
import com.mimenix.util.RecyclerViewUtil
import com.mimenix.util.ToastUtil
import com.mimenix.util.ViewUtil
import com.google.gson.Gson
import java.util.Calendar
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 体能评估表
 */
class Evaluate1Fragment : BaseFragment(R.layout.fragment_evaluate_1) {

    /**
     * Filled only when the host is EvaluateActivity; otherwise it stays empty and is still sent as
     * sportuserid.
     */
    private var athleteId = ""
    /**
     * The adapter is built on this same list, so changes made here appear only after
     * notifyDataSetChanged.
     */
    private val list = mutableListOf<ItemRecord2>()
    private lateinit var adapter: EvaluatePhysicalAdapter

    override fun initView(view: View) {
        if (activity is EvaluateActivity) {
            athleteId = (activity as EvaluateActivity).getAthleteId()
        }
        view.findViewById<TextView>(R.id.tvEvaluateDate).text = DateTimeUtil.getCurrentDate()
        // The query and the save both read their date back from this TextView, so its text is the
        // only record of the chosen date.
        view.findViewById<TextView>(R.id.tvEvaluateDate).setOnClickListener { changeDate(view) }
        view.findViewById<ImageView>(R.id.ivEvaluateHistory).setOnClickListener {
            HistoryActivity.launch(it.context, HistoryActivity.TYPE_1, athleteId)
        }

        view.findViewById<View>(R.id.lytEvaluatePhysical).findViewById<TextView>(R.id.tvCategory).text = getString(R.string.evaluate_category_physical)
        ViewUtil.showOrHidden(view.findViewById<View>(R.id.lytEvaluatePhysical), view.findViewById<LinearLayout>(R.id.llEvaluatePhysical))
        RecyclerViewUtil.initVertical(view.findViewById(R.id.rvEvaluatePhysical))
        adapter = EvaluatePhysicalAdapter(view.context, list)
        view.findViewById<RecyclerView>(R.id.rvEvaluatePhysical).adapter = adapter
        view.findViewById<Button>(R.id.btnCommit).setOnClickListener { saveTrainResult(view) }

        getTrainName(view)
    }

    /**
     *  修改日期
     */
    private fun changeDate(view: View) {
        // The picker always opens at today, not at the date currently shown.
        val calendar = Calendar.getInstance()
        val dialog = DatePickerDialog(
            view.context,
            DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                view.findViewById<TextView>(R.id.tvEvaluateDate).text = DateTimeUtil.getDateString(year, month, dayOfMonth)
                // Only results are reloaded here; the row names stay as first loaded.
                getNewTrainResult(view)
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        dialog.show()
    }

    /**
     * 获取所有的训练名字
     */
    private fun getTrainName(view: View) {
        val context = view.context
        val call = ApiCall.initApi().getTrainName(tokenCache.getToken())
        ApiManager.instance.async(context, call,object : ApiManager.ApiListener<List<TrainName>?> {
            override fun onComplete(list: List<TrainName>?) {
                if (list == null) {
                    // A null reply keeps any rows already shown and skips the results query.
                    return
                }
                // Existing rows are replaced, not merged, so a second load cannot duplicate them.
                this@Evaluate1Fragment.list.clear()
                for (item in list) {
                    this@Evaluate1Fragment.list.add(ItemRecord2(TrainId = item.TrainId, Name = item.Name))
                }
                adapter.notifyDataSetChanged()
                // 根据日期获取评估值
                getNewTrainResult(view)
            }

        })
    }

    /**
     *  查询最新的训练结果
     */
    private fun getNewTrainResult(view: View) {
        // With no rows there is nothing to match results against, so a date picked before the
        // names arrive sends no request.
        if (list.isEmpty()) {
            return
        }
        val context = view.context
        val param = mutableMapOf(
            "sportuserid" to athleteId,
            "date" to view.findViewById<TextView>(R.id.tvEvaluateDate).text.toString()
        )
        val call = ApiCall.initApi().getNewTrainResult(tokenCache.getToken(), param)
        ApiManager.instance.async(context, call, object : ApiManager.ApiListener<MutableList<TrainResult>> {
            override fun onComplete(trainResultList: MutableList<TrainResult>) {
                showValue(trainResultList)
            }

        })


    }

    /**
     *  保存体能训练成绩
     */
    private fun saveTrainResult(view: View) {
        if (list.isEmpty()) {
            return
        }
        val context = view.context
        // The athlete goes as a separate parameter, while the values and date go in the JSON body.
        val params = mutableMapOf("sportuserid" to athleteId)
        val call = ApiCall.initApi().saveTrainResult(tokenCache.getToken(), getSaveArgs(view), params)
        ApiManager.instance.async(context, call, object : ApiManager.ApiListener<Boolean> {
            override fun onComplete(flag: Boolean) {
                if (!flag) {
                    ToastUtil.show(context, R.string.save_failure)
                    return
                }
                ToastUtil.show(context, R.string.save_success)
            }

        })
    }

    /**
     *  获取保存时的参数
     */
    private fun getSaveArgs(view: View): RequestBody {
        // Values come from list, where the adapter stores what is typed, so rows scrolled off the
        // screen are saved too.
        val date = view.findViewById<TextView>(R.id.tvEvaluateDate).text.toString()
        // Each row becomes one TrainResult carrying the same date; two rows give a two-element
        // JSON array.
        val list = mutableListOf<TrainResult>()
        for (item in this.list) {
            list.add(TrainResult(TrainId = item.TrainId, Value = item.Value, TestDate = date))
        }
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), Gson().toJson(list))
    }

    /**
     *  显示查询到的信息
     */
    private fun showValue(list: MutableList<TrainResult>) {
        // For each row, the first result with the same trainId wins. Rows with no match are
        // emptied, so no value of an earlier date stays.
        this@Evaluate1Fragment.list.forEach { itemRecord2 ->
            itemRecord2.Value = ""
            // Example: rows A and B with results [B=5, B=7] leave A empty and set B to 5, since
            // the loop stops at the first B.
            for (index in list.indices) {
                val newTrainResult = list[index]
                if (newTrainResult == null) {
                    itemRecord2.Value = ""
                    break
                }
                if (itemRecord2.TrainId == newTrainResult.TrainId) {
                    itemRecord2.Value = newTrainResult.Value
                    break
                }
            }
        }
        // One refresh after every row has been updated.
        adapter.notifyDataSetChanged()
    }
}
