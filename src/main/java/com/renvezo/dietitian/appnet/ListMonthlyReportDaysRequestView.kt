package com.renvezo.dietitian.appnet

import com.google.gson.annotations.SerializedName

// 取得最近一个月数据请求实体
data class ListMonthlyReportDaysRequestView(
    // 用户id
    @SerializedName("user_id")
    val userId:String,
    // 用户profile id
    @SerializedName("user_profile_id")
    val userProfileId:String,
    // 年
    val year:Int,
    // 月
    val month:Int,
    // 时区
    @SerializedName("time_zone")
    val timeZone:String
)
