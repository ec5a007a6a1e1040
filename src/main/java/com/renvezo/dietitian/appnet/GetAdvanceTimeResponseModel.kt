/*
 * Pairs a status code, message and request id with the option-list payload.
 */
package com.renvezo.dietitian.appnet

data class GetAdvanceTimeResponseModel(
    val code: Int = 0,
    val data: GetAdvanceTimeDataResponseModel = GetAdvanceTimeDataResponseModel(),
    val msg: String = "",
    val request_id: String = ""
)
