/*
 * Holds a product's link, title and image, each defaulting to empty.
 */
package com.renvezo.dietitian.appnet

import com.google.gson.annotations.SerializedName

data class ReportProduct(
  @SerializedName("product_link")
  val productLink: String = "",
  @SerializedName("product_Title")
  val productTitle: String = "",
  val image: ImageResource = ImageResource()
)
