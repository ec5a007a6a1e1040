/*
 * Request carrying icon_type, limit and page; all three are required because none has a default.
 */
package com.renvezo.dietitian.appnet

data class GetUserGroupFeatureDetailsRequestModel(
    val icon_type: String,
    val limit: Int,
    val page: Int
)
