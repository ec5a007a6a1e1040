/*
 * Groups a day's Date with the agenda entries listed under it.
 */
package com.renvezo.dietitian.appnet

import java.util.Date

data class GetTodayAgendaListGroupDayDataListResponseModel(var day: Date, var list: List<GetTodayAgendaListGroupDayDataListListResponseModel> = arrayListOf())
