/*
 * Second variant of the two-day request that adds type_number; both string fields default to
 * empty.
 */
package com.renvezo.dietitian.appnet

import com.google.gson.annotations.SerializedName

data class ListReportsTwoDayV2Request(
    @SerializedName("user_profile_id")
    val userProfileId: String = "",

    @SerializedName("type_number")
    val typeNumber: String = ""
)
