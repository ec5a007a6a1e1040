/*
 * Every field has a default, so a missing code becomes zero and missing strings become empty.
 */
package com.renvezo.dietitian.appnet

data class EditUserAssociatedAResponseModel(
    val code : Int = 0,
    val request_id : String = "",
    val msg : String = "",
    val data : String = ""
)
