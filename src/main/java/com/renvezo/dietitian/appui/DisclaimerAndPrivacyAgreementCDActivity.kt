/*
 * Shows the same agreement screen and layout as the TITLE-keyed activity, but reads the title from
 * the AGREEMENT_TITLE extra and loads a different pair of pages. initView shows the title, loads
 * the matching page and wires the back arrow to step back through web history before finishing.
 */
package com.renvezo.dietitian.appui

import android.app.Activity
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.renvezo.dietitian.R

//协议
class DisclaimerAndPrivacyAgreementCDActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)

        setContentView(R.layout.act_disclaimer_and_privacy_agreement)
        initView()
    }

    private fun initView() {
        val title = intent.getStringExtra("AGREEMENT_TITLE")
        findViewById<TextView>(R.id.tv_act_disclaimer_and_privacy_agreement_title).text = title

        // Only these two exact titles load anything; a missing extra gives a null title and an
        // empty web view.
        if (title == "《服务协议》") {
            findViewById<android.webkit.WebView>(R.id.wv_act_disclaimer_and_privacy_agreement)
                .loadUrl("https://res.dietapp.example/app/v1/entry/misc/disclaimer.html")
        } else if (title == "《隐私政策》") {
            findViewById<android.webkit.WebView>(R.id.wv_act_disclaimer_and_privacy_agreement)
                .loadUrl("https://res.dietapp.example/app/v1/entry/misc/privacygreement.html")
        }

        findViewById<android.widget.LinearLayout>(R.id.tv_act_disclaimer_and_privacy_agreement_arrow_left)
            .setOnClickListener {
                // Each tap first undoes one web navigation; only when none is left is the listener
                // cleared and the activity finished.
                if (findViewById<android.webkit.WebView>(R.id.wv_act_disclaimer_and_privacy_agreement).canGoBack()) {
                    findViewById<android.webkit.WebView>(R.id.wv_act_disclaimer_and_privacy_agreement).goBack()
                } else {
                    findViewById<LinearLayout>(R.id.tv_act_disclaimer_and_privacy_agreement_arrow_left).setOnClickListener(null)
                    finish()
                }
            }
    }
}
