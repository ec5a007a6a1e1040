package com.renvezo.dietitian.appnet

/**
 * 切换团队请求模型
 *
 * @param user_report_group_id 要切换到的团队 (report_group) id
 */
data class SwitchTeamRequestModel(
    var user_report_group_id: String = ""
)
