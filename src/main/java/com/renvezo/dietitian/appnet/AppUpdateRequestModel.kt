/*
 * Serializable request with one required app_type string and no default.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class AppUpdateRequestModel(
        val app_type:String):Serializable
