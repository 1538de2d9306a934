/*
 * Renders one list of strings as a vertical column of text cells, with one item_history_table_sub
 * view per string and each position mapping directly to a list index.
 */
package com.mimenix.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mimenix.R

/**
 * 历史记录表 数据
 */
class HistoryTableSubAdapter(
    private val context: Context,
    private val list: List<String>
) : RecyclerView.Adapter<HistoryTableSubAdapter.HistoryTableSubViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): HistoryTableSubViewHolder {
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.item_history_table_sub, parent, false)
        return HistoryTableSubViewHolder(inflate)
    }

    override fun onBindViewHolder(
        holder: HistoryTableSubViewHolder,
        position: Int
    ) {
        val tvHistoryTableSub = holder.itemView.findViewById<TextView>(R.id.tvHistoryTableSub)
        // Every bind overwrites the text, so a recycled cell shows only the string at its current
        // position; an empty list produces zero cells.
        tvHistoryTableSub.text = list[position]
    }


    override fun getItemCount(): Int {
        return list.size;
    }


    class HistoryTableSubViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}
}
