/*
 * Result of a device check: the device id, a usability flag that defaults to false, and a reason.
 */
package com.renvezo.dietitian.appnet

data class CheckDevicelsUsableBResponseModel(
    var device_id:String="",
    var is_usable:Boolean=false,
    var reason:String=""

)
