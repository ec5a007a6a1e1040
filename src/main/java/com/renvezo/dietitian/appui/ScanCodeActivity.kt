/*
 * A CaptureActivity subclass that adds nothing: its onCreate override only calls the superclass.
 */
package com.renvezo.dietitian.appui

import android.os.Bundle
import android.os.PersistableBundle

import com.journeyapps.barcodescanner.CaptureActivity

class ScanCodeActivity : CaptureActivity() {
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }

}
