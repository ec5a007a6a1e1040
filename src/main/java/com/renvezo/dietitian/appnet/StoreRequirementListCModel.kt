/*
 * Holds a first_appeal text, its expanded flag and nested StoreRequirementListDModel entries.
 */
package com.renvezo.dietitian.appnet

import java.util.ArrayList

data class StoreRequirementListCModel(
    var first_appeal : String = "",
    var isExpanded : Boolean = false,
    var second_appeal_list : ArrayList<StoreRequirementListDModel> = arrayListOf(),
)
