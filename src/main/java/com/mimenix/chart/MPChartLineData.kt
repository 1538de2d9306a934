package com.mimenix.chart

import androidx.annotation.ColorRes

/**
 *
 * 折线图数据
 *
 */
data class MPChartLineData(
    @ColorRes val color: Int,
    val label: String,
    val values: List<Float>
)
