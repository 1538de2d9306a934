/*
 * Displays ItemMuscle entries as checkbox rows with the name beside the box, and keeps each item's
 * isSelect equal to its checkbox. Items are changed in place on click, so the caller's list holds
 * the current selection without a callback.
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
import com.mimenix.entity.ItemMuscle

class MuscleAdapter(private val context: Context, private val list: List<ItemMuscle>) :
    RecyclerView.Adapter<MuscleAdapter.MuscleViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MuscleViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_check_box, parent, false)
        return MuscleViewHolder(inflate)
    }

    override fun onBindViewHolder(
        holder: MuscleViewHolder,
        position: Int
    ) {
        val chkItem = holder.itemView.findViewById<CheckBox>(R.id.chkItem)
        val itemMuscle = list[position]
        val tvItem = holder.itemView.findViewById<TextView>(R.id.tvItem)
        tvItem.text = itemMuscle.name
        // Set from the model on every bind, so a recycled row shows this item's state.
        chkItem.isChecked = itemMuscle.isSelect
        chkItem.setOnClickListener {
            // The model flips first and its value is copied back to the box, so the two stay
            // equal; for example, false becomes true and the box shows checked.
            itemMuscle.isSelect = !itemMuscle.isSelect
            chkItem.isChecked = itemMuscle.isSelect
        }
    }


    override fun getItemCount(): Int {
        return list.size;
    }


    class MuscleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}
}
