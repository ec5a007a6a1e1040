/*
 * Wraps GetCurrentTeamDataResponseModel with an Int code, unlike the String code in
 * GetCurrentTeamResponAseModel.
 */
package com.renvezo.dietitian.appnet

data class GetCurrentTeamResponseModel(
    var code: Int = 0,
    var data: GetCurrentTeamDataResponseModel = GetCurrentTeamDataResponseModel(),
    var msg: String = "",
    var request_id: String = ""
)
