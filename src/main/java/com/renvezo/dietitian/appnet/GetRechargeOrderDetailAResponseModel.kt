package com.renvezo.dietitian.appnet

/**
 * 充值订单详情A
 */
data class GetRechargeOrderDetailAResponseModel(
    var code: Int = 0,
    var msg: String = "",
    var request_id: String = "",
    val data: GetRechargeOrderDetailBResponseModel = GetRechargeOrderDetailBResponseModel()
)
