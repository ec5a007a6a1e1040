/*
 * Envelope with code, message, request id and the is_same result in data.
 */
package com.renvezo.dietitian.appnet

data class IsSameRequirementResponseModel(
    val code: Int = 0,
    val msg: String = "",
    var data: IsSameRequirementBResponseModel = IsSameRequirementBResponseModel(),
    val request_id: String = ""
)
