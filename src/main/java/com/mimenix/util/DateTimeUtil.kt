package com.mimenix.util

import android.app.DatePickerDialog
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Dates on screen and in requests are "yyyy-MM-dd"; the server sends "yyyy-MM-dd HH:mm:ss".
 */
object DateTimeUtil {
    private const val DATE_PATTERN = "yyyy-MM-dd"

    fun getCurrentDate(): String = getCurrentDateAdd(0)

    fun getCurrentDateAdd(days: Int): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_MONTH, days)
        return SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(calendar.time)
    }

    /**
     * month is 0-based, as DatePicker gives it.
     */
    fun getDateString(year: Int, month: Int, day: Int): String =
        String.format(Locale.getDefault(), "%04d-%02d-%02d", year, month + 1, day)

    /**
     * The date part of a server time, which the history table shows and sorts by.
     */
    fun getHistoryDate(serverDate: String): String = serverDate.substringBefore(" ")

    /**
     * True when date1 is after date2.
     */
    fun isDate1Above2(date1: String, date2: String): Boolean {
        val format = SimpleDateFormat(DATE_PATTERN, Locale.getDefault())
        return format.parse(date1)!!.after(format.parse(date2))
    }

    /**
     * Opens on today and writes the picked date into the view.
     */
    fun showDatePicker(textView: TextView) {
        val calendar = Calendar.getInstance()
        DatePickerDialog(
            textView.context,
            { _, year, month, day -> textView.text = getDateString(year, month, day) },
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        ).show()
    }
}
