package com.renvezo.dietitian.utils

import com.renvezo.dietitian.utils.DatePickerDialog.WheelMain
import com.renvezo.dietitian.utils.DatePickerDialog.WheelView
import java.util.Calendar

object CalendarUtil2 {

    /** When the month wheel wraps from December to January the year moves on, and back. */
    fun modifyYearByMonth(wheelMain: WheelMain, yearWheel: WheelView, oldMonth: Int, newMonth: Int) {
        if (oldMonth == 11 && newMonth == 0) {
            wheelMain.moveYear(yearWheel, 1)
        } else if (oldMonth == 0 && newMonth == 11) {
            wheelMain.moveYear(yearWheel, -1)
        }
    }

    /** The last millisecond of today. */
    fun getDailyEndTime(): Calendar = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 23)
        set(Calendar.MINUTE, 59)
        set(Calendar.SECOND, 59)
        set(Calendar.MILLISECOND, 999)
    }
}
