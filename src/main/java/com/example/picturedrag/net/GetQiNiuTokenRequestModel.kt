/*
 * Request body for the token endpoint carrying a single integer limit.
 */
package com.example.picturedrag.net

import java.io.Serializable

data class GetQiNiuTokenRequestModel(
    var limit:Int=0
):Serializable
