/*
 * Holds one page of draft entries, with paging values kept as strings that default to empty.
 */
package com.renvezo.dietitian.appnet

data class GetOriginalDraftListDataResponseModel(
    var limit: String = "",
    var list: MutableList<GetOriginalDraftListDataListResponseModel> = mutableListOf(),
    var page: String = "",
    var total: String = ""
)
