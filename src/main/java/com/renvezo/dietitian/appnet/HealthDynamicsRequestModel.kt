/*
 * Request carrying a single report group id, which defaults to empty.
 */
package com.renvezo.dietitian.appnet

data class HealthDynamicsRequestModel(

    var user_report_group_id: String = "",
)
