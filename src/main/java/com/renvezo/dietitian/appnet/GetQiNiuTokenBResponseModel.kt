/*
 * Holds a Serializable token string and uuid string, each empty by default.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class GetQiNiuTokenBResponseModel(
        var token: String = "",
        var uuid: String = ""
) : Serializable
