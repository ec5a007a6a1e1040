/*
 * Mutable wrapper with nested data; its code is a String, unlike the integer codes in the other
 * responses.
 */
package com.renvezo.dietitian.appnet

data class GetUserMeasureInfoResponseAModel(
    var code:String = "",
    var data: GetUserMeasureInfoResponseBModel = GetUserMeasureInfoResponseBModel(),
    var msg:String = "",
    var request_id:String = ""
)
