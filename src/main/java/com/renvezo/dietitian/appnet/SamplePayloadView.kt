/*
 * Holds a hand number, device and data views, and sampling time strings.
 */
package com.renvezo.dietitian.appnet

data class SamplePayloadView(
    var hand: Int,
    val sample_device: SampleDeviceView,
    val sample_data: SampleDataView,
    var sampling_start_time: String,
    var sampling_stop_time: String
)
