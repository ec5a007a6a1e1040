package com.renvezo.dietitian.appnet

/**
 *@Class: 原创数据
 */
data class OriginalStatisticalResponseModel(
    var code: Int = 0,
    var data: OriginalStatisticalDataResponseModel = OriginalStatisticalDataResponseModel(),
    var msg: String = "",
    var request_id: String = ""
)
