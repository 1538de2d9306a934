/*
 * Uses the same checkbox-row pattern as MuscleAdapter, but for Train4jl training groups. The Name
 * is shown, and the Checked flag is toggled in place on each click, so the list passed in carries
 * the selection state.
 */
package com.mimenix.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mimenix.R
import com.mimenix.entity.Train4jl

/**
 * 适用于训练组的adapter
 */
class TrainAdapter(private val context: Context, private val list: List<Train4jl>) :
    RecyclerView.Adapter<TrainAdapter.TrainViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TrainViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_check_box, parent, false)
        return TrainViewHolder(inflate)
    }

    override fun onBindViewHolder(
        holder: TrainViewHolder,
        position: Int
    ) {
        val chkItem = holder.itemView.findViewById<CheckBox>(R.id.chkItem)
        val tvItem = holder.itemView.findViewById<TextView>(R.id.tvItem)
        val train4jl = list[position]
        tvItem.text = train4jl.Name
        // Restored from the model on each bind, so recycled rows do not carry over another item's
        // check state.
        chkItem.isChecked = train4jl.Checked
        chkItem.setOnClickListener {
            // Toggling the field and writing it back to the box keeps the two equal; for example,
            // true becomes false and the box shows unchecked.
            train4jl.Checked = !train4jl.Checked
            chkItem.isChecked = train4jl.Checked
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class TrainViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}
}
