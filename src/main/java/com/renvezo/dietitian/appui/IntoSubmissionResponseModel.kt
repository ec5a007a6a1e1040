package com.renvezo.dietitian.appui

/**
 * 提交返回参数
 */
data class IntoSubmissionResponseModel(
    var code: Int = 0, //返回码
    var msg: String = "",//返回原因
    var request_id: String = ""//标识
)
