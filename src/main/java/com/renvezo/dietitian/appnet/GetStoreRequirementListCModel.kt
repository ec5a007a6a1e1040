/*
 * One requirement entry: a first appeal, its list of second appeals, and an isExpanded flag that
 * defaults to false.
 */
package com.renvezo.dietitian.appnet

data class GetStoreRequirementListCModel(
    var first_appeal: String = "",
    var isExpanded: Boolean = false,
    var second_appeal_list: MutableList<String> = mutableListOf()
)
