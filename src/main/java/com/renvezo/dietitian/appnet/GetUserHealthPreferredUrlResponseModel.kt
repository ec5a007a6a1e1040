/*
 * Read-only wrapper pairing an integer code, message and request id with the URL data.
 */
package com.renvezo.dietitian.appnet

data class GetUserHealthPreferredUrlResponseModel(
    val code: Int = 0,
    val data: GetUserHealthPreferredUrlDataResponseModel = GetUserHealthPreferredUrlDataResponseModel(),
    val msg: String = "",
    val request_id: String = ""
)
