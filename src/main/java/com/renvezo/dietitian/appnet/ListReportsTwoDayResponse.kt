/*
 * Two-day report response where the JSON key days_report fills userHealthReports, which defaults
 * to an empty list.
 */
package com.renvezo.dietitian.appnet

import com.google.gson.annotations.SerializedName

data class ListReportsTwoDayResponse(
    @SerializedName("days_report")
    val userHealthReports: List<TwoDayDaysHealthReport> = arrayListOf(),
)
