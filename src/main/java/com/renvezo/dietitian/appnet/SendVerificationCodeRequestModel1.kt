/*
 * Holds the phone and code_type strings; unlike the response models, neither has a default, so
 * both must be supplied.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class SendVerificationCodeRequestModel1(
    val phone: String,
    val code_type: String
):Serializable
