/*
 * Binds a list of SportMan to item_athlete rows, showing each person's full name and portrait.
 * Each row's name view carries that entry's UserId as its tag. A row click passes the whole row
 * view to the registered listener, so the listener can reach the id through the row's tvFullName
 * tag.
 */
package com.mimenix.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mimenix.R
import com.mimenix.entity.SportMan
import com.mimenix.util.ImageUtil

class AthleteAdapter(private val context: Context, private val list: List<SportMan>) : RecyclerView.Adapter<AthleteAdapter.AthleteViewHolder>() {
    private var onItemClickListener: OnItemClickListener? = null
    interface OnItemClickListener {
        fun onItemClick(itemView: View)
    }
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AthleteViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_athlete, parent, false)
        return AthleteViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: AthleteViewHolder, position: Int) {
        val tvFullName = holder.itemView.findViewById<TextView>(R.id.tvFullName)
        tvFullName.text = list[position].FullName
        tvFullName.tag = list[position].UserId

        val ivPortrait = holder.itemView.findViewById<ImageView>(R.id.ivPortrait)
        ImageUtil.showPortrait(ivPortrait, list[position].Img)

        // The listener is dereferenced with !! when the click happens. A non-null listener must
        // therefore be set before any row is clicked, or the click throws a NullPointerException.
        holder.itemView.setOnClickListener {
            onItemClickListener!!.onItemClick(it)
        }
    }

    class AthleteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
