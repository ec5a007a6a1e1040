/*
 * Has the same required code, msg and request_id fields as EditUserProfileResponseModel.
 */
package com.renvezo.dietitian.appnet

data class EditUserTeamResponseModel(
    val code: Int,
    val msg: String,
    val request_id: String
)
