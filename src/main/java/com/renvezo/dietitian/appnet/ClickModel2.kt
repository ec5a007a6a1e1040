/*
 * Has the same two fields and defaults as ClickModel, but is declared as a separate type.
 */
package com.renvezo.dietitian.appnet

data class ClickModel2(
    var id:Int=0,
    var type:String=""
)
