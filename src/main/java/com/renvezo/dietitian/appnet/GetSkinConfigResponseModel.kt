/*
 * Holds a skin-config reply: an Int status code, msg, request_id and a nested data payload, each
 * with a default.
 */
package com.renvezo.dietitian.appnet

data class GetSkinConfigResponseModel(
    var code: Int = 0,
    var data: GetSkinConfigBResponseModel = GetSkinConfigBResponseModel(),
    var msg: String = "",
    var request_id: String = "",
)
