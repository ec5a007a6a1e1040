package com.renvezo.dietitian.appnet

/**
 *@Class: 原创数据(data)
 */
data class OriginalStatisticalDataResponseModel(
    var day_publish: Int = 0, //今日发表
    var day_read: Int = 0,  //今日阅读
    var total_publish: Int = 0, //累计发表
    var total_read: Int = 0 //累计阅读
)
