/*
 * Records a device's sample rate, model and MAC address; only the sample rate can be reassigned.
 */
package com.renvezo.dietitian.appnet

data class SampleDeviceView(
    /**
     * 采样率
     */

    var sample_rate: Int = 0,
    /**
     * 硬件类型
     */
    val device_model: String = "",
    /**
     * 硬件的mac地址
     */
    val device_mac: String = ""
)
