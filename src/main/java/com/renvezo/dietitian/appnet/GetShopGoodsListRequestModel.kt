/*
 * Carries the request parameters, with page and limit sent as strings.
 */
package com.renvezo.dietitian.appnet

data class GetShopGoodsListRequestModel(
    var user_report_group_id : String = "",
    //商品名称
    var product_name : String = "",
    var page : String = "",
    var limit : String = ""
)
