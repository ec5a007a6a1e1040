/*
 * Wraps one profile record with an integer code, message and request id.
 */
package com.renvezo.dietitian.appnet

data class GetMyProfileInfoResponseModel(
    var code: Int = 0,
    var data: GetMyProfileInfoData = GetMyProfileInfoData(),
    var msg: String = "",
    var request_id: String = ""
)
