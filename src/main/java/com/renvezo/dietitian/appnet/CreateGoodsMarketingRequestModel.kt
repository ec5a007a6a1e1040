/*
 * Four string ids, each empty until the caller fills them.
 */
package com.renvezo.dietitian.appnet

data class CreateGoodsMarketingRequestModel(
    var user_report_group_id: String = "",
    var user_id: String = "",
    var goods_id: String = "",
    var crowd_key: String = ""
)
