/*
 * Splits products into purchasable and unpurchasable lists, which Gson reads from the
 * purchasable_Products and unpurchasable_Products keys.
 */
package com.renvezo.dietitian.appnet

import com.google.gson.annotations.SerializedName

data class MealProduct(
    @SerializedName("purchasable_Products")
    val purchasableProducts: List<ReportProduct> = ArrayList(),
    @SerializedName("unpurchasable_Products")
    val unpurchasableProducts: List<ReportProduct> = ArrayList()
)
