package me.goldze.mvvmhabit.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker

/**
 * Bottom picker dialog: a wheel over [list] with cancel and confirm. Confirm hands the chosen
 * string to [OnSelectListener.onAgree], cancel calls [OnSelectListener.onCancel].
 *
 * @param cancelable whether a tap outside or back closes it
 * @param bottom whether it sits at the bottom of the screen
 * @param position the index shown first
 */
class SlideDialog(
    context: Context,
    private val list: List<String>,
    cancelable: Boolean,
    bottom: Boolean,
    position: Int
) : Dialog(context) {

    interface OnSelectListener {
        fun onAgree(txt: String)
        fun onCancel()
    }

    private var listener: OnSelectListener? = null
    val picker = NumberPicker(context)

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        val bar = LinearLayout(context)
        val cancel = Button(context).apply { text = "取消" }
        val agree = Button(context).apply { text = "确定" }
        bar.addView(cancel)
        bar.addView(LinearLayout(context), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(agree)
        root.addView(bar)
        picker.minValue = 0
        picker.maxValue = maxOf(0, list.size - 1)
        if (list.isNotEmpty()) picker.displayedValues = list.toTypedArray()
        picker.value = position.coerceIn(0, picker.maxValue)
        picker.wrapSelectorWheel = false
        root.addView(picker)
        setContentView(root)
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
        if (bottom) window?.setGravity(Gravity.BOTTOM)
        cancel.setOnClickListener {
            listener?.onCancel()
            dismiss()
        }
        agree.setOnClickListener {
            if (list.isNotEmpty()) listener?.onAgree(list[picker.value])
            dismiss()
        }
    }

    fun setOnSelectClickListener(l: OnSelectListener) {
        listener = l
    }
}
