/*
 * Wraps code, message and request id around data, which defaults to an instance, not null.
 */
package com.renvezo.dietitian.appnet

data class CreateGoodsMarketingResponseModel(
    var code: Int = 0,
    var data: CreateGoodsMarketingCResponseModel = CreateGoodsMarketingCResponseModel(),
    var msg: String = "",
    var request_id: String = ""
)
