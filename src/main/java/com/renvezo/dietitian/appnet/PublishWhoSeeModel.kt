/*
 * Holds a list of FbSelected entries plus a string check flag that defaults to "0".
 */
package com.renvezo.dietitian.appnet

data class PublishWhoSeeModel(
    var selected: ArrayList<FbSelected> = arrayListOf(),
    var isCheck: String = "0"
)
