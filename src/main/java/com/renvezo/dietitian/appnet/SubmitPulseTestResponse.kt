/*
 * Response whose report_id JSON field Gson maps onto the reportId property.
 */
package com.renvezo.dietitian.appnet

import com.google.gson.annotations.SerializedName

data class SubmitPulseTestResponse(
    @SerializedName("report_id")
    val reportId: String
)
