/*
 * Carries the current-team payload nested in GetCurrentTeamResponseModel, and every field is a
 * String that defaults to empty.
 */
package com.renvezo.dietitian.appnet

data class GetCurrentTeamDataResponseModel(
    var name: String = "",                        //用户姓名
    var team_type: String = "",                     //所在团队类型
    var user_report_group_id: String = "",                   //所在团队id
    var is_lord: String = "",                //是否是团队管理
)
