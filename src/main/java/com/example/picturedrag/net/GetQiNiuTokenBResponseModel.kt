/*
 * Token payload of the upload-token response: a token and uuid.
 */
package com.example.picturedrag.net

import java.io.Serializable

data class GetQiNiuTokenBResponseModel(
    var token:String="",
    var uuid:String=""

):Serializable
