package com.renvezo.dietitian.appnet

/**
 *
 * description 修改用户标签和用户分组响应bean
 *
 */
data class AddUserTagAndGroupResponseModel(
    val code: Int = 0,
    val msg: String = "",
    val request_id: String = ""
)
