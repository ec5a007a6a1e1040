/*
 * Holds one goods entry as plain mutable fields, each defaulting to an empty string or 0.0f, so an
 * instance can be built with no arguments.
 */
package com.renvezo.dietitian.appnet

/**
 * The two prices are Float, while the ids and created_at stay String; the generated equals,
 * hashCode and copy use all ten fields.
 */
data class GetShopGoodsListCResponseModel(var firm_risk_commodity_id : String = "",
                                          var firm_account_id : String = "",
                                          var product_name : String = "",
                                          var image : String = "",
                                          var url : String = "",
                                          var source : String = "",
                                          var risk_name : String = "",
                                          var created_at : String = "",
                                          var price : Float = 0.0f,
                                          var now_price : Float = 0.0f)
