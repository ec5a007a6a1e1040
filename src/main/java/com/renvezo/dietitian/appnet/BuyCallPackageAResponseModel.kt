/*
 * Wraps a package-purchase reply with code, request id, message and nested payload, all defaulted
 * so it can be built with no arguments.
 */
package com.renvezo.dietitian.appnet

data class BuyCallPackageAResponseModel (
    val code: Int = 0,
    val request_id: String = "",
    val msg : String = "",
    val data : BuyCallPackageBResponseModel = BuyCallPackageBResponseModel()
)
