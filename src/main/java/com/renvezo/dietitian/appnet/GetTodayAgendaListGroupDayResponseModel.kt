/*
 * Holds a response envelope with numeric code, message, request id and a nested data object.
 */
package com.renvezo.dietitian.appnet

data class GetTodayAgendaListGroupDayResponseModel(
    val code: Int = 0,
    val data: GetTodayAgendaListGroupDayDataResponseModel = GetTodayAgendaListGroupDayDataResponseModel(),
    val msg: String = "",
    val request_id: String = ""
)
