/*
 * Response envelope holding a status code, message, request id and nested
 * GenerateQRCodeBResponseModel payload.
 */
package com.renvezo.dietitian.appnet

data class GenerateQRCodeAResponseModel(
        var code: Int = 0,
        var msg:String = "",
        var data: GenerateQRCodeBResponseModel = GenerateQRCodeBResponseModel(),
        var request_id :String = ""
)
