/*
 * Mutable pair of a name and an expanded flag that starts false.
 */
package com.renvezo.dietitian.appnet

data class TagAndGroupListCResponseModel(
    var name:String="",
    var isExpanded:Boolean=false,
)
