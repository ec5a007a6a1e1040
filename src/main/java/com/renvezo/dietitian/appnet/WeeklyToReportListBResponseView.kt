/*
 * Serializable report-list entry holding start and end times, a risk index and count, subject
 * text, and measurement-day, count and streak figures, each with a default.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class WeeklyToReportListBResponseView (
    val e_time: String = "",
    val health_risk_index: Int = 0,
    val number_of_risks: String = "",
    var subject_matter: String = "",
    val s_time: String = "",
    /*测量天数*/
    val measurement_days: String = "0",
    /*次数*/
   var number_time: Int = 0,
    /*连续天数*/
    var continuous_number: Int = 0
):Serializable
