/*
 * Holds an integer code that stays -10 until assigned, plus message and request id strings.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class SendVerificationCodeResponseModel1(
    var code: Int = -10,
    var msg: String = "",
    var request_id: String = ""):Serializable
