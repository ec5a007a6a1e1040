package com.renvezo.dietitian.appnet

/**
 * 充值订单详情C
 */
data class GetRechargeOrderDetailCResponseModel(
    var text: String = "",
    var desc: String = ""
)
