package me.goldze.mvvmhabit.application

import android.app.Application
import com.blankj.utilcode.util.Utils

/**
 * Base application: sets up what the screens use before the first one opens (blankj Utils, which
 * SPUtils and GsonUtils need).
 */
open class MyBaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
    }
}
