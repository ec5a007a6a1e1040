/*
 * Holds one image's id, MIME type, public URL and title, read from JSON via Gson.
 */
package com.renvezo.dietitian.appnet

import com.google.gson.annotations.SerializedName

data class ImageResource(
    @SerializedName("image_id")
    val imageId: String = "",
    val mime: String = "",
    @SerializedName("public_access_url")
    val publicAccessUrl: String = "",
    val title: String = ""
)
