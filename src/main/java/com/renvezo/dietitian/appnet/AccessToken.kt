/*
 * Serializable holder for a token and its expiry time, both empty strings by default.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class AccessToken(var expired_time: String ="", var token: String ="") : Serializable
