/*
 * Serializable pair of two required strings, neither of which has a default.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class UnsubscribeRequestModel(
    val sms_code: String,
    val reason: String
): Serializable
