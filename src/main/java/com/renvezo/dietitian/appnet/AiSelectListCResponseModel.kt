/*
 * Holds one grouping entry; every property is mutable and defaulted, and the isExpanded flag also
 * counts in data-class equality.
 */
package com.renvezo.dietitian.appnet

data class AiSelectListCResponseModel(
    var user_grouping_id: String="",
    var user_grouping_name: String = "",
    var isExpanded: Boolean = false,
    var user_grouping_avatar: String = "",
    var user_grouping_count: Int = 0,
    var has_exist: String = "",
    var source: String = "",
)
