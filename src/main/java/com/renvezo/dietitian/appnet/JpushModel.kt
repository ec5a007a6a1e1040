/*
 * Serializable holder of a type string and a code string.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class JpushModel(
    var type : String = "",
    var code : String = ""
) : Serializable
