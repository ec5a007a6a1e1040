package com.renvezo.dietitian.utils.DatePickerDialog

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/**
 * A wheel of text items (the platform's NumberPicker). Items are addressed by their 0-based
 * index; the changing listeners get the old and new index.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NumberPicker(context, attrs) {

    fun interface OnWheelChangedListener {
        fun onChanged(wheel: WheelView, oldValue: Int, newValue: Int)
    }

    private val changingListeners = ArrayList<OnWheelChangedListener>()

    init {
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
        setOnValueChangedListener { _, oldVal, newVal ->
            changingListeners.toList().forEach { it.onChanged(this, oldVal - minValue, newVal - minValue) }
        }
    }

    fun addChangingListener(listener: OnWheelChangedListener) {
        changingListeners.add(listener)
    }

    /** Shows [labels], keeping the current index when it still exists. */
    fun setItems(labels: List<String>, cyclic: Boolean) {
        val keep = currentItem.coerceAtMost(labels.size - 1)
        displayedValues = null
        minValue = 0
        maxValue = labels.size - 1
        displayedValues = labels.toTypedArray()
        wrapSelectorWheel = cyclic
        value = keep
    }

    /** The selected index; setting it moves the wheel and tells the listeners. */
    var currentItem: Int
        get() = value - minValue
        set(index) {
            val old = currentItem
            value = minValue + index
            if (old != currentItem) {
                changingListeners.toList().forEach { it.onChanged(this, old, currentItem) }
            }
        }
}
