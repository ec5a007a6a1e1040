/*
 * Holds mutable phone, user_id and is_open strings, each empty by default; is_open is text, not a
 * Boolean.
 */
package com.renvezo.dietitian.appnet

data class EditUserAssociatedBResponseModel(
    var phone : String = "",
    var user_id : String = "",
    var is_open : String = ""
)
