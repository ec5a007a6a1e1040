/*
 * Holds one content string together with its own expanded flag.
 */
package com.renvezo.dietitian.appnet

data class StoreRequirementListDModel(
    var content : String = "",
    var isExpanded : Boolean = false,
)
