/*
 * Login response envelope wrapping a LoginBResponseModel payload.
 */
package com.example.picturedrag.net

import java.io.Serializable

data class LoginResponseModel(
    var code: Any = 0,
    var data: LoginBResponseModel = LoginBResponseModel(),
    var msg: String = "",
    var request_id: String = ""
) : Serializable
