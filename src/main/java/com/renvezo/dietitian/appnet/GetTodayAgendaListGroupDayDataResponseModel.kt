/*
 * Wraps the list of day groups, defaulting to an empty list.
 */
package com.renvezo.dietitian.appnet

data class GetTodayAgendaListGroupDayDataResponseModel(val list: List<GetTodayAgendaListGroupDayDataListResponseModel> = arrayListOf())
