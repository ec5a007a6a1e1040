package com.renvezo.dietitian.appnet

/**
 * By default, code is 0 and data holds two empty lists.
 */
data class GetDailySaleResponseModel(

        var code: Int = 0, //	整数	状态码
        var data: GetDailySaleBResponseModel = GetDailySaleBResponseModel(), //	对象	返回内容
        var msg: String = "", //	字符串	返回说明
        var request_id: String = "" //	字符串	请求时间戳
)
