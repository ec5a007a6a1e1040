package com.renvezo.dietitian.appnet

/**
 * 图文列表返回数据实体
 * @property code Int
 * @property data GetTeletextListBResponseModel
 * @property msg String
 * @property request_id String
 */
data class GetTeletextListAResponseModel(
    var code: Int = 0,
    var data: GetTeletextListBResponseModel,
    var msg: String = "",
    var request_id: String = "",
)
