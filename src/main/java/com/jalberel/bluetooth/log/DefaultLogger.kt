/*
 * Sends each ILogger level to the matching android.util.Log call under one fixed tag, so all of
 * this module's messages can be filtered by that tag.
 */
package com.jalberel.bluetooth.log

import android.util.Log

internal class DefaultLogger : ILogger {

    override fun verbose(message: String) {
        Log.v(TAG, message)
    }

    override fun debug(message: String) {
        Log.d(TAG, message)
    }

    override fun info(message: String) {
        Log.i(TAG, message)
    }

    override fun warn(message: String) {
        Log.w(TAG, message)
    }

    override fun error(message: String) {
        Log.e(TAG, message)
    }

    companion object {
        const val TAG = "JINMU_BLE_SDK"
    }
}
