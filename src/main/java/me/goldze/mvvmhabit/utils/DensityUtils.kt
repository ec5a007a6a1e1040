/*
 * Converts between dp and pixels using the display density. dipToPx adds 0.5 so that 10.6 px
 * rounds to 11, while pxToDip returns an unrounded Float.
 */
package me.goldze.mvvmhabit.utils

import android.content.Context

object DensityUtils {
    /**
     * 根据手机的分辨率从 dp转成为px(像素)
     */
    fun dipToPx(context: Context, dpValue: Float): Int {
        val scale: Float = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * 根据手机的分辨率从px(像素)转成dp
     */
    fun pxToDip(context: Context, px: Int): Float {
        return (px / context.getResources().getDisplayMetrics().density)
    }
}
