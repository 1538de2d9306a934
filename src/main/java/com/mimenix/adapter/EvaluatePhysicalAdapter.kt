package com.mimenix.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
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
        val holder = EvaluatePhysicalViewHolder(view)
        // Typed text is stored back into the row's item, so it outlives a rebind and is what gets
        // saved. While a recycled row is being bound it has no position, and nothing is stored.
        view.findViewById<EditText>(R.id.etEvaluatePhysical).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (holder.adapterPosition != RecyclerView.NO_POSITION) list[holder.adapterPosition].Value = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        return holder
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: EvaluatePhysicalViewHolder, position: Int) {
        val tvEvaluatePhysical = holder.itemView.findViewById<TextView>(R.id.tvEvaluatePhysical)
        tvEvaluatePhysical.text = list[position].Name
        // The trainId is kept as the label's tag.
        tvEvaluatePhysical.tag = list[position].TrainId

        val etEvaluatePhysical = holder.itemView.findViewById<EditText>(R.id.etEvaluatePhysical)
        // Every bind sets the field from list[position].Value, which holds what was typed.
        etEvaluatePhysical.setText(list[position].Value)
    }

    class EvaluatePhysicalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
