/*
 * Pairs code, msg and request_id with a GetAppJumpInfoBResponseModel data payload, all mutable.
 */
package com.renvezo.dietitian.appnet

data class GetAppJumpInfoResponseModel(
    var code: Int = 0,
    var data: GetAppJumpInfoBResponseModel = GetAppJumpInfoBResponseModel(),
    var msg: String = "",
    var request_id: String = ""
)
