/*
 * Holds a created order's order_id and its price as a Float.
 */
package com.renvezo.dietitian.appnet

data class AppCreateOrderBResponseModel(
    var order_id: String = "",//订单id
    var price: Float = 0f,//金额
)
