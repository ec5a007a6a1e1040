/*
 * Holds four integer counts, each defaulting to zero; nested as data in
 * GetGoodsRecommendDataResponseModel.
 */
package com.renvezo.dietitian.appnet

data class GetGoodsRecommendDataCResponseModel(
    var physical_count: Int = 0,
    var meridians_count: Int = 0,
    var risk_count: Int = 0,
    var total_count: Int = 0,
)
