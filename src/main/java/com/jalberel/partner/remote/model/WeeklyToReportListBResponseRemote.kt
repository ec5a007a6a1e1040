/*
 * One weekly report entry; every field has a default, so it can be built without arguments.
 */
package com.jalberel.partner.remote.model

data class WeeklyToReportListBResponseRemote(
    var e_time: String = "",
    var health_risk_index: Int = 0,
    var number_of_risks: String = "",
    var subject_matter: String = "",
    var s_time: String = "",
    var measurement_days: String = "0",
    var number_time: Int = 0,
    var continuous_number: Int = 0
)
