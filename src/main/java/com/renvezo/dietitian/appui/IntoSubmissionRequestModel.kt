package com.renvezo.dietitian.appui

/**
 * 提交请求参数
 */
data class IntoSubmissionRequestModel(
    var name: String = "",//姓名
    var phone : String = "",//手机号
    var sms_code : String = "",//验证码
    var referrer : String = "",//推荐人
    var card_number : String = ""//身份证号
)
