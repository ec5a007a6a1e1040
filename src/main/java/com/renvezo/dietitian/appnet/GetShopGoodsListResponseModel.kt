/*
 * Wraps a response with a numeric code, a message, a request id and a nested data object.
 */
package com.renvezo.dietitian.appnet

/**
 * data defaults to a fresh empty instance rather than null.
 */
data class GetShopGoodsListResponseModel(var code : Int = 0,
                                         var data : GetShopGoodsListBResponseModel = GetShopGoodsListBResponseModel(),
                                         var msg : String = "",
                                         var request_id : String = "")
