/*
 * Wraps a single mutable boolean state that starts as false.
 */
package com.renvezo.dietitian.appnet

data class SubmitPulseTestStateModel (
    var state : Boolean = false
)
