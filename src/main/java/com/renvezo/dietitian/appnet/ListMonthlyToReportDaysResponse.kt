/*
 * Gson response wrapper for the month's days, with the list empty by default.
 */
package com.renvezo.dietitian.appnet

import com.google.gson.annotations.SerializedName

data class ListMonthlyToReportDaysResponse(
    @SerializedName("list")
    val list:MutableList<ListMonthlyToReport> = mutableListOf()
)
