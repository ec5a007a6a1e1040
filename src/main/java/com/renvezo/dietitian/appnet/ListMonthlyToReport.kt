package com.renvezo.dietitian.appnet

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * 带打卡状况的日历
 */
data class ListMonthlyToReport(
    @SerializedName("days")
    val days:Date = Date(),
    @SerializedName("is_member")
    val isMember:String = ""
)
