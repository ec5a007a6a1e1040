/*
 * Mutable profile reply that wraps a code, message, request id and the user data, each with a
 * default.
 */
package com.renvezo.dietitian.appnet

data class GetUserProfileResponseModel(
    var code: Int = 0,
    var data: GetUserProfileDataResponseModel = GetUserProfileDataResponseModel(),
    var msg: String = "",
    var request_id: String = ""
)
