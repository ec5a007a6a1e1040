/*
 * Request body with a single user_report_group_id string that defaults to empty.
 */
package com.renvezo.dietitian.appnet

data class GetGoodsRecommendDataRequestModel(
    var user_report_group_id: String = "",
)
