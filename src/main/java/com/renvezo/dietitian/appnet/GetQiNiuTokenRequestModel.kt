/*
 * Holds a Serializable request model with a single integer limit, zero by default.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class GetQiNiuTokenRequestModel(
        var limit: Int=0
) : Serializable
