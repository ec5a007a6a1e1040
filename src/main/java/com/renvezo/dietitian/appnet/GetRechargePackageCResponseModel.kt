/*
 * Holds one recharge package entry in mutable fields, each with a default so an instance can be
 * built with no arguments.
 */
package com.renvezo.dietitian.appnet

data class GetRechargePackageCResponseModel(
        var isselect:Boolean = false,
        var id :String ="",
        var firm_account_id: String="",
        var recharge_type:String="",
        var standard_price:Float=0.0f,
        var day:Int=0,
        var price:Float=0.0f,
        var is_activity:String="",
        var package_type:String="",
        var is_buy:String=""
)
