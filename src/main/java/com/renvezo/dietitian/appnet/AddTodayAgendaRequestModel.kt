package com.renvezo.dietitian.appnet

/**
 *提交待办计划说
 */
data class AddTodayAgendaRequestModel(
    val advance_time: String,
    val advance_time_name: String,
    val advance_time_type: String,
    val agenda_id: String,
    val agenda_type: String,
    val content: String,
    val description: String,
    val end_time: String,
    val is_day: String,
    val remind_type: String,
    val repeated_day: String,
    val repeated_way: String,
    val start_time: String,
    val status: String
) {
}
