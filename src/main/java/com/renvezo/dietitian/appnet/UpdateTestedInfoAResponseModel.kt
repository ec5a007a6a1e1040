/*
 * Response envelope with code, msg and request id; data defaults to an empty
 * UpdateTestedInfoBResponseModel instance.
 */
package com.renvezo.dietitian.appnet

data class UpdateTestedInfoAResponseModel(
    val code: Int = 0,
    val msg: String = "",
    val request_id: String = "",
    val data: UpdateTestedInfoBResponseModel = UpdateTestedInfoBResponseModel()
)
