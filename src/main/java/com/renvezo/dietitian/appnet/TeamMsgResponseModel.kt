/*
 * Mutable team record of an id, a name and a list of report group messages, defaulting to empty
 * values.
 */
package com.renvezo.dietitian.appnet

data class TeamMsgResponseModel(
    var team_id: String="",
    var team_name: String="",
    var user_report_group_msg: List<UserReportGroupMsgXResponseModel> = arrayListOf()
)
