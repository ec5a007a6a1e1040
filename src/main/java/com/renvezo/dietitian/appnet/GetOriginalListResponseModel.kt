/*
 * Holds a response envelope of code, msg, request_id and a nested data model; every field has a
 * default, so it can be built with no arguments.
 */
package com.renvezo.dietitian.appnet

data class GetOriginalListResponseModel(
        var code: Int = 0,
        var data: GetOriginalListDataResponseModel = GetOriginalListDataResponseModel(),
        var msg: String = "",
        var request_id: String = ""
)
