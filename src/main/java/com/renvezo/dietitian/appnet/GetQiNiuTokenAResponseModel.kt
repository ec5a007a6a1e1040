/*
 * Holds a Serializable response envelope whose data field nests the Serializable token model, so
 * the whole object can go through Java serialization.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class GetQiNiuTokenAResponseModel(
        var code: Int = 0,
        var msg: String = "",
        var request_id: String = "",
        var data: GetQiNiuTokenBResponseModel = GetQiNiuTokenBResponseModel()
) : Serializable
