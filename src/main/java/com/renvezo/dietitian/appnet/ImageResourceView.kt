/*
 * Carries the same four image fields as ImageResource, none with defaults.
 */
package com.renvezo.dietitian.appnet

data class ImageResourceView(
    val imageId: String,
    val mime: String,
    val publicAccessUrl: String,
    val title: String
)
