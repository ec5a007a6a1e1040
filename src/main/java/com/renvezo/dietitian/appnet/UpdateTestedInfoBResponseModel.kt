/*
 * Same envelope shape, but data nests this same type recursively and defaults to null.
 */
package com.renvezo.dietitian.appnet

data class UpdateTestedInfoBResponseModel(
    val code: Int = 0,
    val msg: String = "",
    val request_id: String = "",
    val data: UpdateTestedInfoBResponseModel? = null
)
