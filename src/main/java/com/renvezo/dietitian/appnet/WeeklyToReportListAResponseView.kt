/*
 * The three day fields are strings defaulting to "0"; data is a mutable list that starts empty.
 */
package com.renvezo.dietitian.appnet

data class WeeklyToReportListAResponseView(
    val also_measure_days:String = "0",
    val data:MutableList<WeeklyToReportListBResponseView> = mutableListOf(),
    val measured_days:String = "0",
    val measurement_days:String = "0",
)
