/*
 * Reply to a verification-code request; code defaults to -10 until a value is assigned.
 */
package com.example.picturedrag.net

import java.io.Serializable

data class SendVerificationCodeResponseModel1(
    var code: Int = -10,
    var msg: String = "",
    var request_id: String = ""
) : Serializable
