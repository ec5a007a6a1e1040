/*
 * Static screen that inflates act_promotegoods, makes the status bar transparent with dark icons,
 * and finishes when the back row is tapped.
 */
package com.renvezo.dietitian.appui

import android.app.Activity
import android.os.Bundle
import android.widget.LinearLayout

import com.blankj.utilcode.util.BarUtils
import com.renvezo.dietitian.R

class PromotegoodsActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setContentView(R.layout.act_promotegoods)
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)

        findViewById<LinearLayout>(R.id.tv_my_setting_arrow).setOnClickListener {
            finish()
        }
    }
}
