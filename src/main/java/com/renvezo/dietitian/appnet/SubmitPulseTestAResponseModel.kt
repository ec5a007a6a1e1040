/*
 * Serializable response holding code, msg and request_id; code defaults to -10.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class SubmitPulseTestAResponseModel(
    var code : Int = -10,
    var msg : String = "",
    var request_id : String = ""
):
    Serializable
