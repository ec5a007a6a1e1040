/*
 * Holds one page of nutrition classes, with its paging fields stored as strings.
 */
package com.renvezo.dietitian.appnet

data class NutritionClassListResponseView(
    var list: List<NutritionClassResponseView> = ArrayList(),
    var page_num: String,
    var page_size: String,
    var total: String,
)
