/*
 * QR code payload holding the generated code's id and URL, both empty by default.
 */
package com.renvezo.dietitian.appnet

data class GenerateQRCodeBResponseModel(
        var user_group_qrcode_id: String = "",
        var qrcode_url: String = ""
)
