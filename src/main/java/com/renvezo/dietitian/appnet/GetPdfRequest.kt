/*
 * Holds a request body with one report_id; @SerializedName sets its Gson JSON key.
 */
package com.renvezo.dietitian.appnet

import com.google.gson.annotations.SerializedName

data class GetPdfRequest(
        @SerializedName("report_id")
        var report_id: String = ""
)
