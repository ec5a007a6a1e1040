/*
 * Wraps a nested trace-data object with a numeric code, message and request id, all given
 * defaults.
 */
package com.renvezo.dietitian.appnet

data class GetRequirementTraceAllDataAResponseModel(
        var code:Int = 0,
        var data: GetRequirementTraceAllDataBResponseModel= GetRequirementTraceAllDataBResponseModel(),
        var msg:String="",
        var request_id:String=""
)
