/*
 * Holds one page of results: Int paging fields defaulting to zero, plus entry and course lists
 * defaulting to empty.
 */
package com.renvezo.dietitian.appnet

data class GetOriginalListDataResponseModel(
        var limit: Int = 0,

        var list: List<GetOriginalListDataListResponseModel> = arrayListOf(),

        var courses_list: List<NutritionClassResponseView> = arrayListOf(),

        var page: Int = 0,

        var total: Int = 0,
)
