/*
 * Holds a reply's code, message, request id and data, and every field has a default.
 */
package com.renvezo.dietitian.appnet

data class GetUserNewestProductResponseModel(
    val code: Int = 0,
    val data: GetUserNewestProductBResponseModel = GetUserNewestProductBResponseModel(),
    val msg: String = "",
    val request_id: String = ""
)
