/*
 * One focus-today item; all fields are Strings, and num defaults to "0" rather than empty.
 */
package com.renvezo.dietitian.appnet

data class GetUserFocusTodayCResponseModel(
        var code: String = "",
        var icon: String = "",
        var item_name: String = "",
        var num: String = "0",
        var parents: String = ""
)
