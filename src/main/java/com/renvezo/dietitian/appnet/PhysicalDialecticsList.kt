/*
 * Holds one category key read by Gson, empty when absent.
 */
package com.renvezo.dietitian.appnet

import com.google.gson.annotations.SerializedName

data class PhysicalDialecticsList(
    @SerializedName("physical_dialectics_cate_key")
    val physicalDialecticsCateKey: String = ""
)
