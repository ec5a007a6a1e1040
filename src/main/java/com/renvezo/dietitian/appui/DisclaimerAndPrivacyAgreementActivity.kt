/*
 * Shows one of two agreement pages in a web view, picked by the title passed in the launching
 * intent, and closes when the back arrow is tapped with no web history left. onCreate sets up the
 * status bar and layout, then initView reads the title, loads the matching page and wires the back
 * arrow.
 */
package com.renvezo.dietitian.appui

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.renvezo.dietitian.R

/**
 * 协议页面
 */


class DisclaimerAndPrivacyAgreementActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)

        setContentView(R.layout.act_disclaimer_and_privacy_agreement)
        initView()
    }

    private fun initView() {
        val title = intent.getStringExtra("TITLE")
        findViewById<TextView>(R.id.tv_act_disclaimer_and_privacy_agreement_title).text = title

        // Matching is by exact string: a null or any other title leaves the web view blank while
        // the title text is still shown.
        if (title == "《服务协议》") {
            findViewById<android.webkit.WebView>(R.id.wv_act_disclaimer_and_privacy_agreement)
                .loadUrl("https://res.dietapp.example/app/v1/entry/misc/xdfw.html")
        } else if (title == "《隐私政策》") {
            findViewById<android.webkit.WebView>(R.id.wv_act_disclaimer_and_privacy_agreement)
                .loadUrl("https://res.dietapp.example/app/v1/entry/misc/xdprivacygreementa.html")
        }
        Log.d("lxc", "")

        findViewById<android.widget.LinearLayout>(R.id.tv_act_disclaimer_and_privacy_agreement_arrow_left)
            .setOnClickListener {
                if (findViewById<android.webkit.WebView>(R.id.wv_act_disclaimer_and_privacy_agreement).canGoBack()) {
                    findViewById<android.webkit.WebView>(R.id.wv_act_disclaimer_and_privacy_agreement).goBack()
                } else {
                    // Dropping the listener before finish means further taps while the activity
                    // closes do nothing.
                    findViewById<LinearLayout>(R.id.tv_act_disclaimer_and_privacy_agreement_arrow_left).setOnClickListener(null)
                    finish()
                }
            }
    }
}
