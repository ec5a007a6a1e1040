/*
 * Holds app update details; @SerializedName maps snake_case JSON keys such as apk_link onto
 * camelCase properties, and hasUpdate defaults to false.
 */
package com.renvezo.dietitian.appnet

import com.google.gson.annotations.SerializedName

data class GetAndroidUpdateInfoResponse(
    val version: String = "",
    @SerializedName("update_info")
    val updateInfo: String = "",
    @SerializedName("apk_size")
    val apkSize: String = "",
    @SerializedName("apk_link")
    val apkLink: String = "",
    @SerializedName("has_update")
    val hasUpdate: Boolean = false
)
