package com.renvezo.dietitian.utils.DatePickerDialog

import android.util.TypedValue
import android.view.View
import com.renvezo.dietitian.R
import java.util.Calendar

/**
 * Year, month and day wheels of dialog_datepicker (ids year, month, day). The day wheel follows
 * the month's length. Month is 1-based in [month] and in [time] ("yyyy-MM-dd").
 */
class WheelMain(val view: View, private val hasTime: Boolean) {

    var screenHeight = 0

    private val wvYear: WheelView = view.findViewById(R.id.year)
    private val wvMonth: WheelView = view.findViewById(R.id.month)
    private val wvDay: WheelView = view.findViewById(R.id.day)

    /** Fills the wheels; [month] is 0-based, as Calendar gives it. */
    fun initDateTimePicker(year: Int, month: Int, day: Int) {
        wvYear.setItems((START_YEAR..END_YEAR).map { "${it}年" }, false)
        wvYear.currentItem = (year - START_YEAR).coerceIn(0, END_YEAR - START_YEAR)
        wvMonth.setItems((1..12).map { "${it}月" }, true)
        wvMonth.currentItem = month
        updateDays()
        wvDay.currentItem = (day - 1).coerceIn(0, wvDay.maxValue)
        wvYear.addChangingListener { _, _, _ -> updateDays() }
        wvMonth.addChangingListener { _, _, _ -> updateDays() }
        if (screenHeight > 0) {
            val size = screenHeight / 100f * 3
            listOf(wvYear, wvMonth, wvDay).forEach { it.textSize = size }
        }
    }

    private fun updateDays() {
        val c = Calendar.getInstance()
        c.clear()
        c.set(year, month - 1, 1)
        val days = c.getActualMaximum(Calendar.DAY_OF_MONTH)
        wvDay.setItems((1..days).map { "${it}日" }, true)
    }

    val year: Int get() = START_YEAR + wvYear.currentItem

    /** The month, 1-based. */
    val month: Int get() = wvMonth.currentItem + 1

    val day: Int get() = wvDay.currentItem + 1

    val time: String get() = String.format("%04d-%02d-%02d", year, month, day)

    /** Moves the year wheel by [delta] years (used when the month wheel wraps). */
    fun moveYear(yearWheel: WheelView, delta: Int) {
        yearWheel.currentItem = (yearWheel.currentItem + delta).coerceIn(0, yearWheel.maxValue)
    }

    companion object {
        const val START_YEAR = 1900
        val END_YEAR: Int get() = Calendar.getInstance().get(Calendar.YEAR)
    }
}
