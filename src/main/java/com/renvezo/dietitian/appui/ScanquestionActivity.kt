package com.renvezo.dietitian.appui

import android.os.Bundle
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.BarUtils
import com.renvezo.dietitian.R

/** Help page for binding the all-in-one machine by scanning its code, opened from BandTtjActivity's question icon. */
class ScanquestionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_scan_question)
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<LinearLayout>(R.id.ll_scan_question_back).setOnClickListener {
            finish()
        }
    }
}
