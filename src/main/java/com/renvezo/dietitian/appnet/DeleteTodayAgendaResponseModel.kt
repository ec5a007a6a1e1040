/*
 * Holds a reply's integer code, msg and request_id, all required with no defaults.
 */
package com.renvezo.dietitian.appnet

data class DeleteTodayAgendaResponseModel(
    val code: Int,
    val msg: String,
    val request_id: String
)
