/*
 * Popup that shows the tapped line entry's y value in one text view, positioned centred above the
 * point.
 */
package com.mimenix.chart

import android.content.Context
import android.widget.TextView

import com.mimenix.R
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

/**
 *
 * 折线图提示框适配器
 *
 */
class MPChartLineMarkerView(context: Context) :
    MarkerView(context, R.layout.mp_line_marker_view) {

    override fun refreshContent(e: Entry?, highlight: Highlight?) {

        this.findViewById<TextView>(R.id.tvLineMarker).text = e!!.y.toString()

        super.refreshContent(e, highlight)
    }

    /**
     * Shifts left by half the width and up by the full height; e.g. an 80×40 view gives (-40,
     * -40).
     */
    override fun getOffset(): MPPointF =
        MPPointF((-width / 2).toFloat(), (-height).toFloat())

}
