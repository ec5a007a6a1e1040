/*
 * Reply to a phone measurement request, with an integer status code, a message, a request id and a
 * profile payload.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class MeasurementByPhoneAResponseModel (
    var code: Int=0,
    var msg: String="",
    var request_id:String="",
    var data: MeasurementByPhoneBResponseModel = MeasurementByPhoneBResponseModel()
):Serializable
