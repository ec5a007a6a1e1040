/*
 * Carries the one required start_time string, which has no default.
 */
package com.renvezo.dietitian.appnet

data class GetTodayAgendaListGroupDayRequstModel(
    val start_time: String
)
