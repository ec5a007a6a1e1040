/*
 * Mutable holder of a position and a resume flag, defaulting to 0 and false.
 */
package com.renvezo.dietitian.appnet

data class UIstateModel(
    var position:Int = 0,
    var isResume:Boolean = false)
