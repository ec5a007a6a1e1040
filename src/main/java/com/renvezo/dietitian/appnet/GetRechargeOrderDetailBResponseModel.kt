package com.renvezo.dietitian.appnet

/**
 * 充值订单详情B
 */
data class GetRechargeOrderDetailBResponseModel(
    var order_id: String = "",
    var status: String = "",
    var package_type: String = "",
    var pay_time: String = "",
    var price: Float = 0.0f,
    var standard_price: Float = 0.0f,
    var card_day: Int = 0,
    var is_activity_buy: String = "",
    var card_status: String = "",
    var end_time: String = "",
    var list: ArrayList<GetRechargeOrderDetailCResponseModel> = ArrayList()
)
