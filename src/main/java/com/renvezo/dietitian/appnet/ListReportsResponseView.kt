/*
 * Response wrapper for health reports; when the response has no health_reports key, the list stays
 * empty by default.
 */
package com.renvezo.dietitian.appnet

import com.google.gson.annotations.SerializedName

data class ListReportsResponseView(
    @SerializedName("health_reports")
    val healthReports: List<HealthReport> = arrayListOf(),
)
