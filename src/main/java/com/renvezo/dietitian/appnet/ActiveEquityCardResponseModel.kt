/*
 * Response with a code, message and request id, defaulting to zero and empty strings.
 */
package com.renvezo.dietitian.appnet

data class ActiveEquityCardResponseModel(var code: Int =0, var msg: String ="",  var request_id: String ="")
