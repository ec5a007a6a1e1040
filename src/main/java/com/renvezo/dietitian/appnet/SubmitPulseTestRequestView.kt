/*
 * Request body that sends a sample payload, a blood_oxygen integer and custom-user details
 * together.
 */
package com.renvezo.dietitian.appnet

data class SubmitPulseTestRequestView(
    val user_id: String,
    val payload: SamplePayloadView,
    val blood_oxygen: Int,
    val is_custom: Boolean,
    val custom_user_id: String,
    val upload_channel: String
)
