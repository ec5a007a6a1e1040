/*
 * A serializable year, month and day value that can be put into a Bundle.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class DateView(
    val year: Int,
    val month: Int,
    val day:Int) : Serializable {
}
