package me.goldze.mvvmhabit.utils

import android.content.Context
import android.widget.Toast
import com.blankj.utilcode.util.Utils

/**
 * Short toast; a null context (a fragment no longer attached) falls back to the application.
 */
object ToastUtil2 {
    fun show(context: Context?, text: String) {
        Toast.makeText(context ?: Utils.getApp(), text, Toast.LENGTH_SHORT).show()
    }
}
