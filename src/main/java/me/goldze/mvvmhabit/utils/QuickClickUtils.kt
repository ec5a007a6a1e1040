/*
 * isFastDoubleClick is true 1–799 ms after the last accepted read. Rejected reads leave
 * lastClickTime unchanged, and a 0 ms gap counts as accepted.
 */
package me.goldze.mvvmhabit.utils

object QuickClickUtils {
    private var lastClickTime: Long = 0L

    /**
     * 距上次点击不足800毫秒时视为快速点击
     */
    val isFastDoubleClick: Boolean
        get() {
            val time = System.currentTimeMillis()
            val timeD = time - lastClickTime
            if (1 <= timeD && timeD <= 799) {
                return true
            }
            lastClickTime = time
            return false
        }
}
