/*
 * Shows the user's trains in four grids grouped by a position label, lets the user add a train
 * through a dialog, and submits which trains are checked. On start it fetches every train, sorts
 * each into one of four lists by matching its Position against the four label strings, and
 * refreshes the four adapters. Adding a train posts its name and position and then refetches the
 * whole set on success. Saving gathers the TrainId of each checked train from all four lists into
 * a JSON array and posts it. Each request carries the token from tokenCache and goes through
 * ApiManager.async.
 */
package com.mimenix.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.mimenix.R
import com.mimenix.adapter.TrainAdapter
import com.mimenix.dialog.TrainDialog
import com.mimenix.entity.Train4jl
import com.mimenix.net.ApiCall
import com.mimenix.net.ApiManager
import com.mimenix.util.RecyclerViewUtil
import com.mimenix.util.ToastUtil
import com.mimenix.util.ViewUtil
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_modify_train.*
import okhttp3.MediaType
import okhttp3.RequestBody

class ModifyTrainActivity : BaseActivity(R.layout.activity_modify_train) {

    /**
     * Passed to RecyclerViewUtil.initGrid for every one of the four lists, so all four grids are
     * set up with the same value.
     */
    private val recyclerCount = 2

    /**
     * One list per position label, in the order array_position_0 to array_position_3. Each is a
     * val handed to its adapter once, so a reload clears and refills it in place instead of
     * assigning a new list.
     */
    private val list0 = mutableListOf<Train4jl>()
    private val list1 = mutableListOf<Train4jl>()
    private val list2 = mutableListOf<Train4jl>()
    private val list3 = mutableListOf<Train4jl>()

    private lateinit var adapter0: TrainAdapter
    private lateinit var adapter1: TrainAdapter
    private lateinit var adapter2: TrainAdapter
    private lateinit var adapter3: TrainAdapter

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, ModifyTrainActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * The adapters must be assigned before getAllTrainNames runs at the end, because its callback
     * calls notifyDataSetChanged on all four lateinit adapters.
     */
    override fun initView(savedInstanceState: Bundle?) {
        adapter0 = TrainAdapter(this, list0)
        adapter1 = TrainAdapter(this, list1)
        adapter2 = TrainAdapter(this, list2)
        adapter3 = TrainAdapter(this, list3)

        RecyclerViewUtil.initGrid(rvTrain0, recyclerCount)
        RecyclerViewUtil.initGrid(rvTrain1, recyclerCount)
        RecyclerViewUtil.initGrid(rvTrain2, recyclerCount)
        RecyclerViewUtil.initGrid(rvTrain3, recyclerCount)

        rvTrain0.adapter = adapter0
        rvTrain1.adapter = adapter1
        rvTrain2.adapter = adapter2
        rvTrain3.adapter = adapter3

        toolbarBack.setOnClickListener {
            finish()
        }
        toolbarAdd.setOnClickListener {
            // The dialog reports the chosen name and position. The position is sent as a string
            // under the "Position" key next to "Name".
            TrainDialog(this, object : TrainDialog.TrainListener {
                override fun onTrainCommit(name: String, position: Int) {
                    val fields = mapOf(
                        "Name" to name,
                        "Position" to position.toString()
                    )
                    addTrainName(this@ModifyTrainActivity, fields)
                }
            }).show()
        }
        // The headers use the same string resources that getAllTrainNames compares against, so
        // each header text matches the Position of the trains listed under it.
        lytTrain0.findViewById<TextView>(R.id.tvTrain).text = getString(R.string.array_position_0)
        lytTrain1.findViewById<TextView>(R.id.tvTrain).text = getString(R.string.array_position_1)
        lytTrain2.findViewById<TextView>(R.id.tvTrain).text = getString(R.string.array_position_2)
        lytTrain3.findViewById<TextView>(R.id.tvTrain).text = getString(R.string.array_position_3)

        ViewUtil.showOrHidden(lytTrain0, rvTrain0)
        ViewUtil.showOrHidden(lytTrain1, rvTrain1)
        ViewUtil.showOrHidden(lytTrain2, rvTrain2)
        ViewUtil.showOrHidden(lytTrain3, rvTrain3)

        btnSaveTrain.setOnClickListener {
            saveTrainNames(it.context)
        }

        // Fills the lists on first display. Until this request completes, all four lists are
        // empty.
        getAllTrainNames(this)
    }

    /**
     * Rebuilds all four lists from a single server response. It clears them first, so repeated
     * calls after each add do not duplicate entries.
     */
    private fun getAllTrainNames(context: Context) {
        val call = ApiCall.initApi().getAllTrainNames(tokenCache.getToken())
        ApiManager.instance.async(context, call, object : ApiManager.ApiListener<List<Train4jl>> {
            override fun onComplete(data: List<Train4jl>) {
                val position0 = context.getString(R.string.array_position_0)
                val position1 = context.getString(R.string.array_position_1)
                val position2 = context.getString(R.string.array_position_2)
                val position3 = context.getString(R.string.array_position_3)
                list0.clear()
                list1.clear()
                list2.clear()
                list3.clear()
                // Group the trains by their position label
                for (train in data) {
                    // Matching is by exact string equality with the resource text. For example, a
                    // train whose Position equals array_position_2 goes into list2. A train whose
                    // Position matches none of the four labels is left out of every list.
                    when (train.Position) {
                        position0 -> list0.add(train)
                        position1 -> list1.add(train)
                        position2 -> list2.add(train)
                        position3 -> list3.add(train)
                    }
                }
                adapter0.notifyDataSetChanged()
                adapter1.notifyDataSetChanged()
                adapter2.notifyDataSetChanged()
                adapter3.notifyDataSetChanged()
            }
        })
    }

    /**
     * Called from the dialog listener with the activity as context. The map is copied into a
     * mutable map for the API call.
     */
    fun addTrainName(context: Context, fields: Map<String, String>) {
        val call = ApiCall.initApi().addTrainName(tokenCache.getToken(), fields.toMutableMap())
        ApiManager.instance.async(context, call, object : ApiManager.ApiListener<Boolean> {
            override fun onComplete(data: Boolean) {
                if (data) {
                    ToastUtil.show(context, R.string.save_success)
                    // After a successful add, the whole set is fetched again so the new train
                    // appears under its position.
                    getAllTrainNames(context)
                } else {
                    ToastUtil.show(context, R.string.save_failure)
                }
            }
        })
    }

    /**
     * Walks list0 through list3 in order and keeps the TrainId of every train whose Checked flag
     * is set. For example, checked ids 3 in list0 and 7 in list2 produce the body [3,7]. If
     * nothing is checked, or the lists have not loaded yet, an empty array [] is posted.
     */
    private fun saveTrainNames(context: Context) {
        val trainId = mutableListOf<Any?>()
        for (train in list0) {
            if (train.Checked) {
                trainId.add(train.TrainId)
            }
        }
        for (train in list1) {
            if (train.Checked) {
                trainId.add(train.TrainId)
            }
        }
        for (train in list2) {
            if (train.Checked) {
                trainId.add(train.TrainId)
            }
        }
        for (train in list3) {
            if (train.Checked) {
                trainId.add(train.TrainId)
            }
        }
        // Gson turns the id list into a JSON array, which is sent as the raw request body with a
        // UTF-8 JSON content type.
        val json = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), Gson().toJson(trainId))
        val call = ApiCall.initApi().saveTrainNames(tokenCache.getToken(), json)
        ApiManager.instance.async(context, call, object : ApiManager.ApiListener<Boolean> {
            override fun onComplete(data: Boolean) {
                if (data) {
                    ToastUtil.show(context, R.string.save_success)
                } else {
                    ToastUtil.show(context, R.string.save_failure)
                }
            }
        })
    }
}
