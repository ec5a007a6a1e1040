/*
 * Paged order list query; page and limit are strings, default empty.
 */
package com.renvezo.dietitian.appnet

data class GetShopOrderListRequestModel(
    // 集团体测人员id
    var user_report_group_id: String = "",
    // 用户姓名
    var name: String = "",
    var page: String = "",

    var limit: String = ""
)
