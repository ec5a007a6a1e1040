/*
 * Carries a single mutable user_report_group_id string, empty by default.
 */
package com.renvezo.dietitian.appnet

data class GetAppJumpInfoRequestModel(
    var user_report_group_id: String = ""
)
