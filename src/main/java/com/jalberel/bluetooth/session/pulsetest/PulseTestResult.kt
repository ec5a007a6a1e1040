/*
 * Holds a pulse test's raw data bytes, heart-rate figures and spo; each field starts empty or
 * zero.
 */
package com.jalberel.bluetooth.session.pulsetest

class PulseTestResult {

    var data: ByteArray = ByteArray(0)

    var maxHeartRate: Int = 0

    var minHeartRate: Int = 0

    var avgHeartRate: Int = 0

    var spo: Int = 0
}
