/*
 * One entry of the recharge order list model; fields default to empty strings or zero, never null.
 */
package com.renvezo.dietitian.appnet

/**
 * Flag fields are strings, so compare against "1", not 1.
 */
data class GetRechargeOrderListCResponseModel(
    var order_id: String = "",
    var status: String = "",
    var package_type: String = "",
    var pay_time: String = "",
    var price: Float = 0F,
    var standard_price: Float = 0F,
    var card_day: Int = 0,
    var is_activity_buy: String = "",//="1",是活动购买
    var card_status: String = "",//=0待开通，1正常，2停用
    var end_time: String = "",//截止日期
)
