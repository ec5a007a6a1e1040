/*
 * Top-level focus-today reply; every field has a default, so an empty instance can be built with
 * no arguments.
 */
package com.renvezo.dietitian.appnet

data class GetUserFocusTodayAResponseModel(
        var data : GetUserFocusTodayBResponseModel = GetUserFocusTodayBResponseModel(),
        var code: String = "",
        var msg: String = "",
        var request_id: String = ""
)
