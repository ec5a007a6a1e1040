/*
 * Risk entry holding an id and display name, both empty by default.
 */
package com.renvezo.dietitian.appnet

data class FbRisk(
    val id: String = "",
    val valueName: String = ""
)
