/*
 * Holds one state string, which defaults to "0" when not supplied.
 */
package com.renvezo.dietitian.appnet

data class NoticedetailslistModel(
    var state: String = "0",
)
