package com.mimenix.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mimenix.R
import com.mimenix.entity.ItemRecord2

class EvaluatePhysicalAdapter(private val context: Context, private val list: List<ItemRecord2>) : RecyclerView.Adapter<EvaluatePhysicalAdapter.EvaluatePhysicalViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EvaluatePhysicalViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_evaluate_physical, parent, false)
        return EvaluatePhysicalViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: EvaluatePhysicalViewHolder, position: Int) {
        val tvEvaluateDict = holder.itemView.findViewById<TextView>(R.id.tvEvaluatePhysical)
        tvEvaluateDict.text = list[position].Name
        // The trainId is stored as the label's tag so each row's value can be matched to its item
        // when the rows are read back.
        tvEvaluateDict.tag = list[position].TrainId

        val etEvaluateDict = holder.itemView.findViewById<EditText>(R.id.etEvaluatePhysical)
        // Every bind resets the field from list[position].Value. Text typed into the field is not
        // stored back into the list here.
        etEvaluateDict.setText(list[position].Value)
    }

    class EvaluatePhysicalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
