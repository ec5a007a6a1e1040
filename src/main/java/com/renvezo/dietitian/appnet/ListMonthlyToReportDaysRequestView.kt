/*
 * Gson request body for fetching one month of check-in days, with each field under its snake_case
 * JSON name.
 */
package com.renvezo.dietitian.appnet

import com.google.gson.annotations.SerializedName

data class ListMonthlyToReportDaysRequestView(
    @SerializedName("year")
    val year:Int,
    @SerializedName("month")
    val month: Int,
    @SerializedName("time_zone")
    val timeZone:String,

    @SerializedName("user_profile_id")
    val userProfileId:String
    )
