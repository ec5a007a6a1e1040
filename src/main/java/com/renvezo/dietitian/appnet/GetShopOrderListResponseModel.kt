/*
 * Order list envelope: code, message and request id around the data.
 */
package com.renvezo.dietitian.appnet

data class GetShopOrderListResponseModel(
    var code: Int = 0,
    var data: GetShopOrderListBResponseModel = GetShopOrderListBResponseModel(),
    var msg: String = "",
    var request_id: String = ""
)
