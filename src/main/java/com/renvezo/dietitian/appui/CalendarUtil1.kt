package com.renvezo.dietitian.appui

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Time helpers of the report and agenda screens. Times travel as epoch strings: the screens take
 * milliseconds from their pickers and the server works in seconds.
 */
object CalendarUtil1 {

    /** Epoch milliseconds (as text) => epoch seconds (as text). */
    fun getCurrentEpochTimeStamp(ms: String): String {
        return (ms.trim().toLong() / 1000).toString()
    }

    /** The current year. */
    fun getDayofYear(): Int {
        return Calendar.getInstance().get(Calendar.YEAR)
    }

    /** Epoch milliseconds (as text) => yyyy-MM-dd HH:mm. */
    fun timetodate(ms: String): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(ms.trim().toLong())
    }

    /**
     * An agenda time => Calendar. The server sends epoch seconds; milliseconds (13 digits) and
     * "yyyy-MM-dd HH:mm:ss" text are read too.
     */
    fun transferString2Date(s: String): Calendar {
        val cal = Calendar.getInstance()
        val t = s.trim()
        if (t.isNotEmpty() && t.all { it.isDigit() }) {
            cal.timeInMillis = if (t.length > 11) t.toLong() else t.toLong() * 1000
        } else {
            cal.time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(t)!!
        }
        return cal
    }
}
