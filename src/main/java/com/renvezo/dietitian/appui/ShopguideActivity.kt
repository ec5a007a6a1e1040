/*
 * Shows a static shop guide screen with a transparent, light-mode status bar. Its back arrow is
 * the only wired control and simply finishes the activity.
 */
package com.renvezo.dietitian.appui

import android.app.Activity
import android.os.Bundle
import android.widget.LinearLayout

import com.blankj.utilcode.util.BarUtils
import com.renvezo.dietitian.R

class ShopguideActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_my_shop_guide)
        //透明状态栏
        BarUtils.transparentStatusBar(this)
        //状态栏字体颜色
        BarUtils.setStatusBarLightMode(this,true)
        //返回
        findViewById<LinearLayout>(R.id.tv_my_setting_arrow).setOnClickListener {
            this.finish()
        }
    }
}
