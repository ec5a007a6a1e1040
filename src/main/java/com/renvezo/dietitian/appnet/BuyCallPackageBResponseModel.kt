/*
 * Holds a package order's payment fields as mutable strings, each empty by default so a partial
 * reply still builds.
 */
package com.renvezo.dietitian.appnet

data class BuyCallPackageBResponseModel (

    var order_sn: String = "",
    var partner_id: String = "",
    var app_id: String = "",
    var prepay_id: String = "",
    var `package`: String = "",
    var nonce_str: String = "",
    var timestamp: String = "",
    var sign: String = "",
    var wx_order_url: String = ""

)
