/*
 * Receives a pulse test's progress, its final result, or its error type.
 */
package com.jalberel.bluetooth.session.pulsetest

import com.jalberel.bluetooth.session.ErrorType

interface IPulseTestCallback {

    fun onPulseProgressUpdate(pulseProgress: Int)

    fun onDone(pulseTestResult: PulseTestResult)

    fun onError(error: ErrorType)

}
