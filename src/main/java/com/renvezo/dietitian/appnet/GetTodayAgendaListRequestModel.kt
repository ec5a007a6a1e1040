/*
 * Carries the paging limit, page number and status filter, all as strings.
 */
package com.renvezo.dietitian.appnet

data class GetTodayAgendaListRequestModel(
    var limit: String = "",
    var page: String = "",
    var status: String = "",
)
