package com.renvezo.dietitian.appui

import android.os.Bundle
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.BarUtils
import com.renvezo.dietitian.R

/**
 * Shows a static device suggestion screen under a transparent status bar with dark status icons,
 * and closes when the left-arrow row is tapped.
 */
class DeviceSuggestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_device_suggest)
        initView()

        // Runs after setContentView, so the status bar styling is applied to the inflated window
        // content.
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this,true)
    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.tv_act_about_arrow_left).setOnClickListener {
            finish()
        }
    }
}
