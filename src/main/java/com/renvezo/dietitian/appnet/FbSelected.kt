/*
 * Groups a named selection's chosen FbValue list with free-text other input, all empty by default.
 */
package com.renvezo.dietitian.appnet

data class FbSelected(
    val name: String = "",
    val value: ArrayList<FbValue> = ArrayList(),
    val other: String = ""
)
