/*
 * Holds report fields plus a tag status that can be changed.
 */
package com.renvezo.dietitian.appnet

import java.util.Date

/**
 * flagStatus is a var yet counts in equals and hashCode, so changing it breaks hash-based lookups
 * of this object.
 */
data class HealthReportViewModel(
    val healthReportId : String,
    val createTime : Date,
    val healthRiskIndex : RiskInfo,
    val heartRate : Int,
    val healthAge : Int,
    val remark : String,
    var flagStatus : HealthReportFlagStatus,//标签状态
    val bloodOxygen : Int = 0,
    val emergencyExplain : String = "",
    val reportRemark : List<String>,
    val isMember : String = ""//会员还是非会员

)
