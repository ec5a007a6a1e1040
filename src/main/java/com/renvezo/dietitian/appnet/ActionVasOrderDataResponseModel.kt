/*
 * Immutable data class for one entry in ActionVasOrderResponseModel's data list: payment signing
 * parameters, an order URL and an order number.
 */
package com.renvezo.dietitian.appnet

/**
 * The package field is backtick-quoted because package is a Kotlin keyword, and every field is a
 * non-null string with no default.
 */
data class ActionVasOrderDataResponseModel(val app_id: String,
                                         val nonce_str: String,
                                         val partner_id: String,
                                         val `package`: String,
                                         val prepay_id: String,
                                         val sign: String,
                                         val timestamp: String,
                                         val wx_order_url: String,
                                         val order_sn: String)
