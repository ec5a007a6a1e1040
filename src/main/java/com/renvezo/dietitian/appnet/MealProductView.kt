/*
 * Serializable pair of purchasable and unpurchasable product-view lists, each empty by default.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable

data class MealProductView (
    val purchasableProducts: List<ReportProductView> = ArrayList(),
    val unpurchasableProducts: List<ReportProductView> = ArrayList()
) : Serializable
