/*
 * Top-level reply holding a numeric code, message, request id and nested data, defaulting to zero,
 * empty strings and an empty list.
 */
package com.renvezo.dietitian.appnet

data class HealthDynamicsResponseModel(

    /**代码*/
    var code: Int = 0,

    /**数据*/
    var data: HealthDynamicsDataResponseModel = HealthDynamicsDataResponseModel(),

    /**消息*/
    var msg: String = "",

    /**请求ID*/
    var request_id: String = ""
)
