/*
 * Response envelope whose data defaults to an empty UpdateUserGroupFeatureDataResponseModel, so
 * its status starts as an empty string.
 */
package com.renvezo.dietitian.appnet

data class UpdateUserGroupFeatureResponseModel(
    val code: Int = 0,
    val data: UpdateUserGroupFeatureDataResponseModel = UpdateUserGroupFeatureDataResponseModel(),
    val msg: String = "",
    val request_id: String = ""
)
