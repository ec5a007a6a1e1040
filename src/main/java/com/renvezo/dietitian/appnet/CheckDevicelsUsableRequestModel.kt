/*
 * Request record with a mac and a user id, both empty by default; it implements
 * java.io.Serializable.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class CheckDevicelsUsableRequestModel(

    var mac:String="",
    var user_id:String=""
):Serializable
