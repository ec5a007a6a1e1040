/*
 * Wraps code, msg and request id around a nested device-check result, which defaults to an empty
 * instance instead of null.
 */
package com.renvezo.dietitian.appnet

data class CheckDevicelsUsableResponseModel(
    var code:Int=0,
    var msg:String="",
    var request_id:String="",
    var data:CheckDevicelsUsableBResponseModel =CheckDevicelsUsableBResponseModel()

)
