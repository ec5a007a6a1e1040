package com.renvezo.dietitian.appnet

/**
 * The data field has a non-null type and defaults to an all-zero GetCustomerMessageBResponseModel.
 */
data class GetCustomerMessageResponseModel(

    val code: Int = 0,  //	数字	状态码
    val data: GetCustomerMessageBResponseModel = GetCustomerMessageBResponseModel(),  //	对象	返回内容
    val msg: String = "",  //	字符串	返回说明
    val request_id: String = "" //	字符串	请求时间戳
)
