package com.renvezo.dietitian.utils.DatePickerDialog

import android.app.Activity
import android.content.res.Resources

/** Screen size in pixels of the given activity (the system's metrics when there is none). */
class ScreenInfo(activity: Activity?) {
    private val metrics = activity?.resources?.displayMetrics ?: Resources.getSystem().displayMetrics

    val width: Int get() = metrics.widthPixels
    val height: Int get() = metrics.heightPixels
}
