/*
 * Pairs an Int id with a type string, defaulting to zero and an empty string.
 */
package com.renvezo.dietitian.appnet

data class ClickModel(
    var id:Int=0,
    var type:String=""
)
