/*
 * Serializable data class holding one mutable user id, which defaults to an empty string.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class GetUserNewestProductRequestModel(
    var user_id: String = ""
) : Serializable
