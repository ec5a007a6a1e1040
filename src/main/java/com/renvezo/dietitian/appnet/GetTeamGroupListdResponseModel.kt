/*
 * Holds one teaching group entry with an unread-message indicator, and all fields default to empty
 * strings.
 */
package com.renvezo.dietitian.appnet

data class GetTeamGroupListdResponseModel(
    // 授课组id
    var user_report_group_id: String = "",
    // 群名称
    var group_name: String = "",
    // 是否有未读消息
    var is_message: String = "",
)
