/*
 * Holds the team payload inside GetCurrentTeamResponAseModel, where the Int counts default to 0
 * and other fields, including is_lord, default to empty.
 */
package com.renvezo.dietitian.appnet

data class GetCurrentTeamResponBseModel(
    var user_report_group_id:String = "",
    var group_name:String = "",
    var group_user:Int = 0,
    var total:Int = 0,
    var name:String = "",
    var is_lord:String = "",
    var messages_count: Int = 0,
    var status: String = "",
)
