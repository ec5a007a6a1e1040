package com.renvezo.dietitian.appnet

import java.io.Serializable

/**
 * 充值订单详情请求参数
 */
data class GetRechargeOrderDetailRequestModel(var order_id: String = "") : Serializable
