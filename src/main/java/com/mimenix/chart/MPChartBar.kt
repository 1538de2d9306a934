/*
 * Configures an MPAndroidChart BarChart once in the constructor with fixed axes and no zoom,
 * legend or description, then show turns parallel label and value lists into stacked bars. Each
 * label index becomes one bar whose segments take three theme colours, and a marker view shows the
 * segment values on tap. When a HorizontalScrollView is given, show widens the chart so long
 * series scroll instead of crowding.
 */
package com.mimenix.chart

import android.widget.HorizontalScrollView

import com.mimenix.R
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter

/**
 *
 * 柱状图适配器
 *
 */
class MPChartBar(
    private val density: Float,
    private val barChart: BarChart,
    private val horizontalScrollView: HorizontalScrollView? = null
) {

    init {
        this.barChart.apply {
            setNoDataText("")
            this.setDrawValueAboveBar(false)
            setScaleEnabled(false)
            isScaleXEnabled = false
            isScaleYEnabled = false
            isTouchEnabled = true

            xAxis.apply {
                position = XAxis.XAxisPosition.BOTTOM // 显示在底部
                isEnabled = true
                setDrawLabels(true)//绘制标签
                setDrawGridLines(false) //不绘制网格线
            }


            axisLeft.apply {
                this.setLabelCount(7, true) // 显示的数量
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

    fun show(xAxisValue: List<String>, data: List<Array<Float>>) {
        // The left axis is hidden whenever labels or values are empty, so an empty chart shows no
        // scale.
        val barEnabled = xAxisValue.isEmpty().not() && data.isEmpty().not()
        this.barChart.apply {
            this.axisLeft.isEnabled = barEnabled
        }

        // Colour order pairs with segment order in each stacked entry: the first segment gets
        // colorBarChart2 and the last gets colorBarChart0.
        val color = this.barChart.let {
            arrayOf(
                it.context.getColor(R.color.colorBarChart2),
                it.context.getColor(R.color.colorBarChart1),
                it.context.getColor(R.color.colorBarChart0)
            )
        }

        val size = xAxisValue.size

        this.horizontalScrollView?.let {
            this.barChart.apply {
                // More than seven labels get 40 dp each; e.g. 10 labels at density 2 give 800 px,
                // while seven or fewer fall back to the scroll view's current width.
                this.minimumWidth =
                    if (size > 7) (size * 40 * this@MPChartBar.density).toInt() else it.width
            }
        }

        this.barChart.xAxis.apply {
            setLabelCount(size, true)
            axisMinimum = 0f
            axisMaximum = (size - 1).toFloat()
            valueFormatter = object : IAxisValueFormatter {
                override fun getFormattedValue(
                    value: Float,
                    axis: AxisBase?
                ): String {
                    // An index outside the label list yields an empty label; others keep their
                    // last five characters, e.g. "abcdefg" becomes "cdefg".
                    return if (value.toInt() < 0 || size <= value.toInt()) "" else xAxisValue[value.toInt()].takeLast(
                        5
                    )

                }
            }
        }

        val valueList = arrayListOf<BarEntry>()
        for (index in 0 until size) {
            // Each label index reads data[index], so data needs at least as many arrays as there
            // are labels; passing a float array makes the entry stacked.
            valueList.add(BarEntry(index.toFloat(), data[index].toFloatArray()))
        }

        val dataSet = BarDataSet(valueList, "").apply {
            this.setDrawValues(false)
            this.setColors(*color.toIntArray())
            this.setHighLightAlpha(0)
        }

        val barData = BarData(dataSet)
        barData.apply {
            this.setBarWidth(0.2f)
        }

        this@MPChartBar.barChart.apply {
            this.data = barData
            this.marker = MPChartBarMarkerView(this.context)
            this.invalidate()
        }

    }

}
