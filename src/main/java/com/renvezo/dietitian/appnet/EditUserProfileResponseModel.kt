/*
 * Has the same required code, msg and request_id fields as DeleteTodayAgendaResponseModel.
 */
package com.renvezo.dietitian.appnet

data class EditUserProfileResponseModel(
    val code: Int,
    val msg: String,
    val request_id: String
)
