/*
 * Pairs code, msg and request_id with a non-null data payload that defaults to zero counts.
 */
package com.renvezo.dietitian.appnet

data class GetGoodsRecommendDataResponseModel(
    var code: Int = 0,
    var data: GetGoodsRecommendDataCResponseModel = GetGoodsRecommendDataCResponseModel(),
    var msg: String = "",
    var request_id: String = "",
)
