package com.jalberel.bluetooth.session.pulsetest

interface IPulseTestManager {

    /**
     * 8000 points are expected when the caller passes no size.
     */
    fun startPulseTest(expectedPointSize: Int = 8000, callback: IPulseTestCallback)

    fun stopPulseTest()

    fun showHeartRate(heartRate: Int)

    /**
     * The form PulseTestActivity calls: writes lightBytes to the sensor as they are, then runs
     * startPulseTest with the default size. The hand is the caller's own record.
     */
    fun start(hand: Int, lightBytes: ByteArray, callback: IPulseTestCallback)

}
