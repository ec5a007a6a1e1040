/*
 * Keeps one process-wide timestamp to flag taps that come too soon after the last accepted tap.
 */
package com.renvezo.dietitian.utils

object QuickClickUtils {
    private var lastClickTime: Long = 0

    fun isFastDoubleClick(): Boolean {
        val time = System.currentTimeMillis()
        val timeD = time - lastClickTime
        // A gap of 0 ms or a negative gap after a clock change counts as a new tap; a rejected tap
        // leaves the mark unchanged, so taps at 1000, 1500 and 1900 ms give false, true, false.
        return if (timeD in 1..799) {
            true
        } else {
            lastClickTime = time
            false
        }
    }

}
