/*
 * Login reply holding a status code of any type, a payload, a message and a request id.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class LoginResponseModel (
    var code:Any=0,
    var data: LoginBResponseModel = LoginBResponseModel(),
    var msg:String="",
    var request_id:String="",
):Serializable
