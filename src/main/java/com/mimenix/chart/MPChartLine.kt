/*
 * Configures an MPAndroidChart LineChart once in the constructor with bottom labels and no grid,
 * drag or zoom, then show draws one smoothed curve per MPChartLineData series over a shared list
 * of labels. Axis range, label formatting and scroll width follow the label count, and every
 * series is fitted to that count before being added. A marker view shows the tapped y value.
 */
package com.mimenix.chart

import android.widget.HorizontalScrollView

import com.mimenix.R
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter

/**
 *
 * 折线图适配器
 *
 */
class MPChartLine(
    private val density: Float,
    private val lineChart: LineChart,
    private val horizontalScrollView: HorizontalScrollView? = null
) {

    init {
        this.lineChart.apply {
            setNoDataText("")
            setDrawBorders(false)
            setDrawGridBackground(false)
            isDragEnabled = false
            setScaleEnabled(false)
            isTouchEnabled = true

            xAxis.apply {
                position = XAxis.XAxisPosition.BOTTOM // 显示在底部
                setDrawGridLines(false) //不绘制网格线
            }

            axisLeft.apply {
                this.setLabelCount(7, true) // 显示的数量
                // Only the left axis is drawn, so its labels carry the accent colour.
                this.textColor = context.getColor(R.color.colorAccent)
                setDrawGridLines(false)
                axisMinimum = 0f
            }
            axisRight.apply {
                setEnabled(false)
                axisMinimum = 0f
            }

            legend.apply {
                this.isEnabled = false
            }

            setDescription(Description().apply {
                this.isEnabled = false
            })

        }

    }

    fun show(xAxisValue: List<String>, data: List<MPChartLineData>) {
        // Hiding the left axis for empty labels or series keeps an empty chart free of a scale.
        val lineEnabled = xAxisValue.isEmpty().not() && data.isEmpty().not()
        this.lineChart.apply {
            this.axisLeft.isEnabled = lineEnabled
        }

        val size = xAxisValue.size

        this.horizontalScrollView?.let {
            this.lineChart.apply {
                // More than seven labels get 40 dp each; e.g. 12 labels at density 3 give 1440 px,
                // otherwise the scroll view's width is used.
                this.minimumWidth =
                    if (size > 7) (size * 40 * this@MPChartLine.density).toInt() else it.width
            }
        }

        this.lineChart.xAxis.apply {
            setLabelCount(size, true)
            axisMinimum = 0f
            axisMaximum = (size - 1).toFloat()
            valueFormatter = object : IAxisValueFormatter {
                override fun getFormattedValue(
                    value: Float,
                    axis: AxisBase?
                ): String {
                    // Out-of-range indices give an empty label; in-range labels are cut to their
                    // last five characters.
                    return if (value.toInt() < 0 || size <= value.toInt()) "" else xAxisValue[value.toInt()].takeLast(
                        5
                    )
                }
            }
        }

        val lineDataSet = arrayListOf<LineDataSet>()
        data.forEach { chartLine ->
            val values = arrayListOf<Entry>()
            chartLine.values.let { vals ->
                for (index in 0 until size) {
                    // Series are fitted to the label count: missing values become 0 and extra ones
                    // are dropped, e.g. 3 labels with [5, 7] give 5, 7, 0.
                    val v = if (index > vals.size - 1) 0F else vals[index]
                    values.add(Entry(index.toFloat(), v))
                }
            }
            lineDataSet.add(
                LineDataSet(values, chartLine.label).apply {
                    // color holds a resource id, resolved here through the chart's context.
                    this.color = this@MPChartLine.lineChart.context.getColor(chartLine.color)
                    mode = LineDataSet.Mode.HORIZONTAL_BEZIER
                    // Widths are scaled by density so the line and its highlight are about 1 dp.
                    setLineWidth(1f * this@MPChartLine.density)
                    setDrawValues(false)
                    setDrawCircles(false)
                    isHighlightEnabled = true
                    highLightColor =
                        this@MPChartLine.lineChart.context.getColor(R.color.colorDivider)
                    highlightLineWidth = 1f * this@MPChartLine.density
                    setDrawHighlightIndicators(false)
                    setDrawHorizontalHighlightIndicator(false)
                    setDrawVerticalHighlightIndicator(false)
                    setDrawVerticalHighlightIndicator(true)
                }
            )
        }
        val lineData = LineData(*lineDataSet.toTypedArray())

        this@MPChartLine.lineChart.apply {
            this.data = lineData
            this.marker = MPChartLineMarkerView(this.context)
            this.invalidate()
        }

    }

}
