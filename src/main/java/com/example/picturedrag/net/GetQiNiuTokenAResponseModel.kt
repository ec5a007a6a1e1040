/*
 * Gson response envelope: status code, message, request id and nested token payload.
 */
package com.example.picturedrag.net

import java.io.Serializable

data class GetQiNiuTokenAResponseModel(
    var code:Int=0,
    var msg:String="",
    var request_id:String="",
    var data:GetQiNiuTokenBResponseModel= GetQiNiuTokenBResponseModel()

):Serializable
