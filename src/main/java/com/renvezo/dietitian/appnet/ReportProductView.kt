/*
 * Holds a product's link, title and image; the image has no default and must be given.
 */
package com.renvezo.dietitian.appnet

data class ReportProductView(
    /**
     * 商品链接
     */
    val productLink: String = "",
    /**
     * 商品名
     */
    val productTitle: String = "",
    val image: ImageResourceView
)
