package com.renvezo.dietitian.appnet

/**
 * description : 购买班列表 model
 */
data class GetRechargePackageAResponseModel(
    var code: Int = 0,//=1表示成功,0表示失败
    var msg: String = "",//成功or失败
    var request_id: String = "",
    val data: GetRechargePackageBResponseModel = GetRechargePackageBResponseModel(),
)
