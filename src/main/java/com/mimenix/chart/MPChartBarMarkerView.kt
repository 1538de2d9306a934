/*
 * Popup shown over a tapped stacked bar, filling three text views from the entry's first three
 * segment values and hiding its box when all are near zero.
 */
package com.mimenix.chart

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.mimenix.R
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

/**
 *
 * 柱状图提示框适配器
 *
 */
class MPChartBarMarkerView(context: Context) :
    MarkerView(context, R.layout.mp_bar_marker_view) {

    override fun refreshContent(e: Entry?, highlight: Highlight?) {

        val data = (e!! as BarEntry).yVals

        // Uses a near-zero test rather than equality; e.g. [0, 0.0005, 0] hides the box. The entry
        // needs at least three segments.
        if (data[0] < 0.001F && data[1] < 0.001F && data[2] < 0.001F) {
            this.findViewById<LinearLayout>(R.id.tvBarMarker).visibility = View.GONE
        } else {
            this.findViewById<LinearLayout>(R.id.tvBarMarker).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.tvBoneMSalt).text = data[0].toString()
            this.findViewById<TextView>(R.id.tvFat).text = data[1].toString()
            this.findViewById<TextView>(R.id.tvMuscle).text = data[2].toString()
        }
        super.refreshContent(e, highlight)
    }

    /**
     * Centers the popup over the point and lifts it by its full height; e.g. a 120×60 view gives
     * (-60, -60).
     */
    override fun getOffset(): MPPointF = MPPointF((-width / 2).toFloat(), (-height).toFloat())

}
