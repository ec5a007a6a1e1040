/*
 * Holds the create-order reply: status code, message, request id and nested order data.
 */
package com.renvezo.dietitian.appnet

data class AppCreateOrderAResponseModel(
    var code: Int = 0,
    var msg: String = "",
    var request_id: String = "",
    val data : AppCreateOrderBResponseModel= AppCreateOrderBResponseModel()
)
