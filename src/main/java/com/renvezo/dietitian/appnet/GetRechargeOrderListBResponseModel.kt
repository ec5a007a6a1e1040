package com.renvezo.dietitian.appnet

/**
 * description :会员卡订单 model
 */
data class GetRechargeOrderListBResponseModel(var list: ArrayList<GetRechargeOrderListCResponseModel> = arrayListOf())
