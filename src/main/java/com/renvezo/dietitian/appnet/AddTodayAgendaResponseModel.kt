package com.renvezo.dietitian.appnet

/**
 *提交待办计划说
 */
data class AddTodayAgendaResponseModel(
    val code: Int,
    val msg: String,
    val request_id: String
) {
}
