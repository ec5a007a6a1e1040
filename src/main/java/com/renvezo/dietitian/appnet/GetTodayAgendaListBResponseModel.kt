/*
 * One page of list entries, with limit, page and total kept as strings rather than numbers.
 */
package com.renvezo.dietitian.appnet

data class GetTodayAgendaListBResponseModel(
    var limit: String = "",
    var list: MutableList<GetTodayAgendaListcResponseModel> = ArrayList(),
    var page: String = "",
    var total: String = ""
)
