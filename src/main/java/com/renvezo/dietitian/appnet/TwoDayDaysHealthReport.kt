/*
 * Gson model mapping the JSON keys date, date2 and health_reports to a date, end text and report
 * list.
 */
package com.renvezo.dietitian.appnet

import com.google.gson.annotations.SerializedName
import java.util.Date

data class TwoDayDaysHealthReport(
    @field:SerializedName("date") val createTime: Date = Date(),
    @field:SerializedName("date2") val endTime: String = "",
    @field:SerializedName("health_reports") val userHealthReports: MutableList<TwoDayHealthReport> = mutableListOf()
)
