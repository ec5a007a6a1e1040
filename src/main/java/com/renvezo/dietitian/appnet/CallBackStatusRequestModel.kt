/*
 * Wraps one QR code id, empty by default, to send as a request.
 */
package com.renvezo.dietitian.appnet

data class CallBackStatusRequestModel(
    val user_group_qrcode_id:String="",
)
