package com.renvezo.dietitian.appnet

/**
 * Bind, use and stop status are held as strings, not booleans.
 */
data class GetUserNewestProductBResponseModel(
    val id: String = "",//上次关联 id
    val is_bind_product: String = "",//是否绑定
    val firm_risk_commodity_id: String = "",//绑定商品 id
    val product_name: String = "",//商品名
    val is_use_product: String = "",//上次使用关系
    val use_time: String = "",//最新使用时间
    val is_stop: String = "",//是否暂停
    val cycle: Int = 0//使用周期
)
