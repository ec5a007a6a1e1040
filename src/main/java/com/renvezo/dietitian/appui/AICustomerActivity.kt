/*
 * Screen that shows a fixed layout under a transparent, light-mode status bar. On every creation
 * it posts a team-data event with three empty strings on the default EventBus, which reaches
 * whatever subscribers are registered at that moment.
 */
package com.renvezo.dietitian.appui

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.BarUtils
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.GetCurrentTeamDataResponseModel
import org.greenrobot.eventbus.EventBus

class AICustomerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_customer)
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        EventBus.getDefault().post(GetCurrentTeamDataResponseModel("","",""))
    }
}
