/*
 * Mutable response holding a status code, message and request id, each with a default value.
 */
package com.renvezo.dietitian.appnet

data class SwitchTeamResponseModel(
    var code: Int = 0,
    var msg: String = "",
    var request_id: String = "",
)
