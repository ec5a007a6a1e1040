/*
 * Pairs one team message with a mutable list of teaching-group messages and a group id, and every
 * property has a non-null default.
 */
package com.renvezo.dietitian.appnet

data class GetTeamGroupListbResponseModel(
    // 团队消息
    var team_msg: TeamMsgResponseModel = TeamMsgResponseModel(),
    // 授课组消息列表
    var user_report_group_msg: MutableList<UserReportGroupMsgXResponseModel> = mutableListOf(),
    // 群头像id
    var sum_group_id: String = "",
)
