/*
 * Shows a two-level table in which each outer row holds its own vertical RecyclerView, and each
 * inner list of strings is passed to a HistoryTableSubAdapter that draws one cell per string. The
 * size of the outer list sets the row count, and each row's inner list is wired up again every
 * time the row is bound.
 */
package com.mimenix.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mimenix.R
import com.mimenix.util.RecyclerViewUtil

/**
 * 历史记录表 数据
 */
class HistoryTableAdapter(
    private val context: Context,
    private val list: List<List<String>>
) : RecyclerView.Adapter<HistoryTableAdapter.HistoryTableViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): HistoryTableViewHolder {
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.item_history_table, parent, false)
        return HistoryTableViewHolder(inflate)
    }

    override fun onBindViewHolder(
        holder: HistoryTableViewHolder,
        position: Int
    ) {
        // Each bind creates a new sub-adapter for this row's list, so a recycled row never shows
        // the cells of the row it held before.
        val rvHistoryTable = holder.itemView.findViewById<RecyclerView>(R.id.rvHistoryTable)
        RecyclerViewUtil.initVertical(rvHistoryTable)
        val subAdapter = HistoryTableSubAdapter(context, this.list[position])
        rvHistoryTable.adapter = subAdapter
        subAdapter.notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return list.size;
    }


    class HistoryTableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}
}
