package com.jalberel.bluetooth.session.pulsetest

interface IPulseTestManager {

    /**
     * 8000 points are expected when the caller passes no size.
     */
    fun startPulseTest(expectedPointSize: Int = 8000, callback: IPulseTestCallback)

    fun stopPulseTest()

    fun showHeartRate(heartRate: Int)

}
