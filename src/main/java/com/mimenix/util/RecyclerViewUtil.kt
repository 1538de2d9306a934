package com.mimenix.util

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

object RecyclerViewUtil {

    fun initVertical(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    }

    fun initHorizontal(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
    }

    fun initGrid(recyclerView: RecyclerView, spanCount: Int) {
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, spanCount)
    }

    /**
     * Scrolling either list scrolls the other by the same amount.
     */
    fun scrollLinkage(recyclerView1: RecyclerView, recyclerView2: RecyclerView) {
        var linking = false
        fun follow(other: RecyclerView) = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (linking) return
                linking = true
                other.scrollBy(dx, dy)
                linking = false
            }
        }
        recyclerView1.addOnScrollListener(follow(recyclerView2))
        recyclerView2.addOnScrollListener(follow(recyclerView1))
    }
}
