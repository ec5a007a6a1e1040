/*
 * Describes one agenda entry: its timing, reminder, type, status, and linked users and group, with
 * every value held as a string.
 */
package com.renvezo.dietitian.appnet

/**
 * Every property defaults to an empty string, so an instance can be built with no arguments.
 */
data class GetTodayAgendaListcResponseModel(
    var advance_time: String = "",
    var agenda_id: String = "",
    var content: String = "",
    var description: String = "",
    var end_time: String = "",
    var is_day: String = "",
    var remind_type: String = "",
    var agenda_type: String = "",
    var start_time: String = "",
    var to_user: String = "",
    var status: String = "",
    var user_id: String = "",
    var to_user_id: String = "",
    var user_group_member_id: String = "",
    var timestamp: String = "",
    var loop: String = "",
    var group_member_name: String = "",
    var user_report_group_id: String = "",


    )
