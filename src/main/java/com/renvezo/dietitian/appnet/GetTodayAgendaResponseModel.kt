/*
 * Holds the today-agenda reply: an Int code, message, request id and a data payload that defaults
 * to an empty instance.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class GetTodayAgendaResponseModel(
    val code: Int,
    val data: GetTodayAgendaDataResponseModel = GetTodayAgendaDataResponseModel(),
    val msg: String,
    val request_id: String
): Serializable
