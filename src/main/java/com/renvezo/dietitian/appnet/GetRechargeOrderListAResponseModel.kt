package com.renvezo.dietitian.appnet

/**
 * 充值订单列表A
 */
data class GetRechargeOrderListAResponseModel(
    var code: Int = 0,
    var msg: String = "",
    var request_id: String = "",
    val data: GetRechargeOrderListBResponseModel = GetRechargeOrderListBResponseModel()
)
