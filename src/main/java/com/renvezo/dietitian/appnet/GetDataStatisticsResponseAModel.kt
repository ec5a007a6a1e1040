package com.renvezo.dietitian.appnet

/**
 * Unlike the other response models here, code is a String that defaults to empty.
 */
data class GetDataStatisticsResponseAModel(
        var code: String = "",  //	字符串	状态码
        var data: GetDataStatisticsResponseBModel = GetDataStatisticsResponseBModel(),  //	对象	返回内容
        var msg: String = "",  //	字符串	返回说明
        var request_id: String = "" //	字符串	请求时间戳
)
