/*
 * Wraps the surplus call time reply: status code, request id, message, and the duration payload.
 */
package com.renvezo.dietitian.appnet

data class GetUserSurplusCallTimeAResponseModel(
    val code: Int = 0,
    val request_id: String = "",
    val msg: String = "",
    val data: GetUserSurplusCallTimeBResponseModel = GetUserSurplusCallTimeBResponseModel()
)
