/*
 * Response payload that holds only a status string, which is empty by default.
 */
package com.renvezo.dietitian.appnet

data class UpdateUserGroupFeatureDataResponseModel(
    val status: String = ""
)
