/*
 * Request with one user_report_group_id string, which stays empty unless set.
 */
package com.renvezo.dietitian.appnet

data class GetMonthSaleDataRequestModel(
    var user_report_group_id: String = "",
)
