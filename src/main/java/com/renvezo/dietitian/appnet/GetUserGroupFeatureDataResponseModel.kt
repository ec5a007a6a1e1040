/*
 * Holds a read-only list of feature entries that is empty by default.
 */
package com.renvezo.dietitian.appnet

data class GetUserGroupFeatureDataResponseModel(
    val list: List<GetUserGroupFeaturelistResponseModel> = ArrayList()
)
