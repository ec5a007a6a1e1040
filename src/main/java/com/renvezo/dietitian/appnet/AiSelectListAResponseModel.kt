/*
 * Response wrapper with a code, message, request id and an AiSelectListBResponseModel payload, all
 * with defaults.
 */
package com.renvezo.dietitian.appnet

data class AiSelectListAResponseModel(
        val code: Int = 0,
        val data: AiSelectListBResponseModel = AiSelectListBResponseModel(),
        val msg: String = "",
        val request_id: String = ""
)
