/*
 * Wraps a GetCurrentTeamResponBseModel payload with a String code, a message and a request id.
 */
package com.renvezo.dietitian.appnet

data class GetCurrentTeamResponAseModel(
    var code: String = "",
    var data: GetCurrentTeamResponBseModel = GetCurrentTeamResponBseModel(),
    var msg: String = "",
    var request_id: String = "",
)
