/*
 * Mutable wrapper holding an integer code, message, request id and nested data; every field has a
 * default.
 */
package com.renvezo.dietitian.appnet

data class GetUserGroupFeatureResponseModel (
    var code: Int = 0,
    var data: GetUserGroupFeatureDataResponseModel = GetUserGroupFeatureDataResponseModel(),
    var msg: String = "",
    var request_id: String = ""
)
