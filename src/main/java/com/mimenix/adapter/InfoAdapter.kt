/*
 * Generic list adapter that shows each ItemInfo's Name in a TextView and shades selected items
 * with the divider color and all others white. Clicks go to a single listener as the clicked row
 * view; the adapter never changes isSelect itself, so the caller updates it and refreshes the
 * list.
 */
package com.mimenix.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mimenix.R
import com.mimenix.entity.ItemInfo

/**
 * 通用adapter
 */
class InfoAdapter(
    private val context: Context,
    private val list: List<ItemInfo>
) : RecyclerView.Adapter<InfoAdapter.InfoViewHolder>() {

    /**
     * Must be set before any row is tapped, because the click handler assumes it is non-null.
     */
    private var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): InfoViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_info, parent, false)
        return InfoViewHolder(inflate)
    }

    override fun onBindViewHolder(
        holder: InfoViewHolder,
        position: Int
    ) {
        val textView = holder.itemView.findViewById<TextView>(R.id.tvItemInfo)
        textView.text = list[position].Name
        // Both branches set a color, so a recycled view never keeps the shading of an earlier row.
        if (list[position].isSelect) {
            textView.setBackgroundColor(context.getColor(R.color.colorDivider))
        } else {
            textView.setBackgroundColor(context.getColor(android.R.color.white))
        }
        // The listener receives only the row view, not the position or the item.
        holder.itemView.setOnClickListener { view -> onItemClickListener!!.onItemClick(view) }
    }


    override fun getItemCount(): Int {
        return list.size;
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(itemView: View)
    }

    class InfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}
}
