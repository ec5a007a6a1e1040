/*
 * Serializable pairing of a phone number with an SMS code, both empty strings by default.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class MeasurementByPhoneRequestModel(
    var phone: String = "",
    var sms_code: String = "",
):Serializable
