/*
 * Holds weekly report entries plus three day counts, kept as strings that default to "0".
 */
package com.jalberel.partner.remote.model

data class WeeklyToReportListAResponseRemote(
    val also_measure_days: String = "0",
    val data: List<WeeklyToReportListBResponseRemote> = arrayListOf(),
    val measured_days: String = "0",
    val measurement_days: String = "0"
)
