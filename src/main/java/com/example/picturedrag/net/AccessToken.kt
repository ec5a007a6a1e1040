/*
 * Serializable pair of a token string and its expiry time text.
 */
package com.example.picturedrag.net

import java.io.Serializable

data class AccessToken(
    var expired_time:String="",
    var token:String=""

):Serializable
