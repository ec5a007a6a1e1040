/*
 * Application subclass that stores its own instance in a field once the base onCreate has run.
 */
package com.renvezo.dietitian

import me.goldze.mvvmhabit.application.MyBaseApplication

class ApppApplication : MyBaseApplication() {

    private var sInstance: ApppApplication? = null

    override fun onCreate() {
        super.onCreate()
        sInstance = this
    }

    /**
     * Returns null until onCreate has run.
     */
    fun get(): ApppApplication? {
        return sInstance
    }
}
