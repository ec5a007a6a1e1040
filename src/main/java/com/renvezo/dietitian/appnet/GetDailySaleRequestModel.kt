package com.renvezo.dietitian.appnet

/**
 * Defaults to an empty string, so the model can be built without arguments.
 */
data class GetDailySaleRequestModel(
        var user_report_group_id: String = ""//	否	字符串	person\group
)
