/*
 * Serializable request pairing a user_id and report_id with a list of appeal strings.
 */
package com.renvezo.dietitian.appnet

import java.io.Serializable
import java.util.ArrayList

data class SubmitRequirementRequestModel(
    var user_id: String = "",
    var appeal_list: ArrayList<String> = arrayListOf(),
    var report_id: String = ""
) : Serializable
