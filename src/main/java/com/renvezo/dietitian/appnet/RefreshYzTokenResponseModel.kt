/*
 * Carries a refreshed open ID together with a cookie key and value pair.
 */
package com.renvezo.dietitian.appnet

data class RefreshYzTokenResponseModel(
    val yzOpenId: String,
    val yzCookieKey: String,
    val yzCookieValue: String
)
