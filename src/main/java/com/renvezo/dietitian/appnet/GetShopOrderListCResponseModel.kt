/*
 * One shop order entry; all fields default to empty text or zero price.
 */
package com.renvezo.dietitian.appnet

data class GetShopOrderListCResponseModel(
    // 用户姓名
    var name: String = "",
    // 商品名称
    var product_name: String = "",
    // 支付时间
    var pay_time: String = "",
    // 头像url
    var image: String = "",
    // 商品价格
    var price: Float = 0F
)
