/*
 * Models one agenda entry within a day group, with start and end times, reminder and repeat
 * settings, status and user and group identifiers, all held as strings.
 */
package com.renvezo.dietitian.appnet

/**
 * Every field defaults to an empty string, so missing values still build an object; only
 * user_group_member_id is var and can be changed afterwards.
 */
data class GetTodayAgendaListGroupDayDataListListResponseModel(
        val advance_time: String = "",
        val advance_time_name: String = "",
        val advance_time_type: String = "",
        val agenda_id: String = "",
        val agenda_type: String = "",
        val content: String = "",
        val description: String = "",
        val end_time: String = "",
        val is_day: String = "",
        val remind_type: String = "",
        val repeated_day: String = "",
        val repeated_way: String = "",
        val start_time: String = "",
        val status: String = "",
        val user_id: String = "",
        val to_user_id: String = "",
        var user_group_member_id: String = "",
        val loop: String = "",
        val group_member_name: String = "",
        val user_report_group_id: String = ""
)
