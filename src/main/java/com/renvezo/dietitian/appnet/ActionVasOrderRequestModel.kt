/*
 * Gson request body naming a product and pay type, with defaults of empty product_id and pay_type
 * 1.
 */
package com.renvezo.dietitian.appnet

import com.google.gson.annotations.SerializedName

data class ActionVasOrderRequestModel(
        @SerializedName("product_id")
        val product_id: String = "",
        @SerializedName("pay_type")
        val pay_type: Int = 1
)
