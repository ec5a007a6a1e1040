/*
 * Pairs a string flag with a mutable list of grouping entries; both default to empty, so a
 * no-argument instance is valid.
 */
package com.renvezo.dietitian.appnet

import java.util.ArrayList

data class AiSelectListBResponseModel(
    var is_lord:String="",
    var list:ArrayList<AiSelectListCResponseModel> = arrayListOf()
)
