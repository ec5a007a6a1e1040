/*
 * Holds one teaching group's id, name and is_lord value, each defaulting to an empty string.
 */
package com.renvezo.dietitian.appnet

data class GetTeamGroupListb1ResponseModel(
    // 授课组id
    var user_report_group_id: String = "",
    // 群名称
    var group_name: String = "",
    var is_lord: String = "",
)
