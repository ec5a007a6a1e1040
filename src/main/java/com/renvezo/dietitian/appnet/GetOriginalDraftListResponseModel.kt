/*
 * Wraps a reply: integer code, nested data model, message and request id, each with a default.
 */
package com.renvezo.dietitian.appnet

data class GetOriginalDraftListResponseModel(
        var code: Int = 0,

        var data: GetOriginalDraftListDataResponseModel = GetOriginalDraftListDataResponseModel(),

        var msg: String = "",

        var request_id: String = ""
)
