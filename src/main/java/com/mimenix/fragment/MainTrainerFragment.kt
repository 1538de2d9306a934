/*
 * Lists the trainer's athletes and opens EvaluateActivity for the one tapped. initView wires the
 * list and adapter first and then starts the fetch. The response replaces the list's contents in
 * place and refreshes the adapter.
 */
package com.mimenix.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mimenix.R
import com.mimenix.activity.EvaluateActivity
import com.mimenix.adapter.AthleteAdapter
import com.mimenix.entity.SportMan
import com.mimenix.net.ApiCall
import com.mimenix.net.ApiManager
import com.mimenix.util.RecyclerViewUtil

class MainTrainerFragment : BaseFragment(R.layout.fragment_main_trainer) {

    /**
     * The object handed to the adapter is never reassigned; it is only cleared and refilled.
     */
    private val list: MutableList<SportMan> = mutableListOf()

    private lateinit var adapter: AthleteAdapter

    override fun initView(view: View) {
        RecyclerViewUtil.initVertical(view.findViewById(R.id.rvAthlete))
        adapter = AthleteAdapter(view.context, list)
        adapter.setOnItemClickListener(object : AthleteAdapter.OnItemClickListener {
            override fun onItemClick(it: View) {
                // The tapped row view maps back to its index in list, which yields that athlete's
                // UserId.
                val position = view.findViewById<RecyclerView>(R.id.rvAthlete).getChildAdapterPosition(it)
                val userId = list[position].UserId
                EvaluateActivity.launch(it.context, userId)
            }
        })
        view.findViewById<RecyclerView>(R.id.rvAthlete).adapter = adapter

        // This must follow the adapter setup, because onComplete calls notifyDataSetChanged on the
        // lateinit adapter.
        getMySportsman(view)
    }

    private fun getMySportsman(view: View) {
        val call = ApiCall.initApi().getMySportsman(tokenCache.getToken())
        ApiManager.instance.async(view.context, call, object : ApiManager.ApiListener<List<SportMan>> {
            override fun onComplete(data: List<SportMan>) {
                list.clear()
                list.addAll(data)
                adapter.notifyDataSetChanged()
            }
        })
    }

}
