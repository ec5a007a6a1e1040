/*
 * Option with id, name, value, display name and its FbRisk list, all empty by default.
 */
package com.renvezo.dietitian.appnet

data class FbValue(
    val id: String = "",
    val name: String = "",
    val risk: ArrayList<FbRisk> = ArrayList(),
    val value: String = "",
    val valueName: String = ""
)
