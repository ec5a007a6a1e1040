/*
 * Holds three string lists for the trace data, each starting as an empty ArrayList rather than
 * null.
 */
package com.renvezo.dietitian.appnet

data class GetRequirementTraceAllDataBResponseModel(
        var risk_name_list:ArrayList<String> = ArrayList(),
        var no_appeal_user_list:ArrayList<String> = ArrayList(),
        var appeal_user_list:ArrayList<String> = ArrayList()
)
