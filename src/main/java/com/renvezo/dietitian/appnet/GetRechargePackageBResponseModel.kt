/*
 * Package entries plus an is_has string flag that defaults to "0".
 */
package com.renvezo.dietitian.appnet

data class GetRechargePackageBResponseModel(
    var is_has: String="0",//="1"，已购买
    var card_list: ArrayList<GetRechargePackageCResponseModel> = arrayListOf(),
)
