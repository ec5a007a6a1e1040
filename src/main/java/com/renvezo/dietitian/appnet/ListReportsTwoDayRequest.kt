/*
 * Request body for two-day reports, which sends the profile id under the key user_profile_id.
 */
package com.renvezo.dietitian.appnet

import com.google.gson.annotations.SerializedName

data class ListReportsTwoDayRequest(
    @SerializedName("user_profile_id")
    val userProfileId: String,
)
