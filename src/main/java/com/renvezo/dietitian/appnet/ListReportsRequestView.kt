/*
 * Gson request body for listing reports; userId and searchCondition are sent under snake_case
 * keys, while pagination keeps its property name.
 */
package com.renvezo.dietitian.appnet

import com.google.gson.annotations.SerializedName

data class ListReportsRequestView(
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("search_condition")
    val searchCondition: ReportSearchConditionView,
    val pagination: PaginationView
)
