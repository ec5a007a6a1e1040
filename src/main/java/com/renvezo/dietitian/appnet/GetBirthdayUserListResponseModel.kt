/*
 * Envelope with an integer code, a message, a request id and a list payload.
 */
package com.renvezo.dietitian.appnet

data class GetBirthdayUserListResponseModel (
        var code: Int = 0,
        var data: GetBirthdayUserListDataResponseModel = GetBirthdayUserListDataResponseModel(),
        var msg: String = "",
        var request_id: String = ""
)
