/*
 * Ids carried in the response data, each defaulting to "0".
 */
package com.renvezo.dietitian.appnet

data class CreateGoodsMarketingCResponseModel(
    var goods_marketing_id: String = "0",
    var user_report_group_id: String = "0"
)
