package com.renvezo.dietitian.appnet

import java.io.Serializable

/**
 * 短信登陆
 */
data class CodeLoginRequestModel1(
    val phone: String,
    val sms_code: String
) :
    Serializable
