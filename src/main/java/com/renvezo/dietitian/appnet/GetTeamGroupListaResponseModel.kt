/*
 * Team group list reply with an Int code, msg, request_id and a data object that each instance
 * creates anew by default.
 */
package com.renvezo.dietitian.appnet

data class GetTeamGroupListaResponseModel(
    var code: Int = 0,
    var data: GetTeamGroupListaResponseDataModel =
        GetTeamGroupListaResponseDataModel(),
    var msg: String = "",
    var request_id: String = "",
)
