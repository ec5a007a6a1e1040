/*
 * Settings screen that links to four web documents and to the personal-information screen.
 * onCreate first creates an IWXAPI client through createWxpay, then applies the status-bar styling
 * and wires the rows. Each document row starts WebViewActivity with a url extra and source
 * "setting". The back row finishes the activity.
 */
package com.renvezo.dietitian.appui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout

import com.blankj.utilcode.util.BarUtils
import com.renvezo.dietitian.R
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class PrivacyActivity : Activity() {

    /**
     * Stays null until createWxpay runs in onCreate, and is then held for the activity's lifetime.
     */
    private var api: IWXAPI? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setContentView(R.layout.act_privacy)
        createWxpay()

        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)

        // The four document rows follow the same pattern, differing only in the url extra.
        findViewById<LinearLayout>(R.id.layout_setting_server).setOnClickListener {
            val it = Intent(this@PrivacyActivity,WebViewActivity::class.java)
            it.putExtra("url","https://res.nutrition.example/app/v1/entry/misc/xdfw.html")
            it.putExtra("source", "setting")
            startActivity(it)

        }
        findViewById<LinearLayout>(R.id.layout_setting_yis).setOnClickListener {
            val it = Intent(this@PrivacyActivity,WebViewActivity::class.java)
            it.putExtra("url","https://res.nutrition.example/app/v1/entry/misc/xdprivacygreementa.html")
            it.putExtra("source", "setting")
            startActivity(it)
        }
        findViewById<LinearLayout>(R.id.layout_setting_dsfxxgxqd).setOnClickListener {
            val it = Intent(this@PrivacyActivity,WebViewActivity::class.java)
            it.putExtra("url","https://res.nutrition.example/app/v1/entry/misc/xdsan.html")
            it.putExtra("source", "setting")
            startActivity(it)
        }
        findViewById<LinearLayout>(R.id.layout_setting_yyqxsm).setOnClickListener {
            val it = Intent(this@PrivacyActivity,WebViewActivity::class.java)
            it.putExtra("url","https://res.nutrition.example/app/v1/entry/misc/xdqx.html")
            it.putExtra("source", "setting")
            startActivity(it)
        }

        // This row opens PersonalinformationActivity with no extras. getStringExtra("is_lord")
        // there returns null, so after a successful load the company row is hidden.
        findViewById<LinearLayout>(R.id.ll_calendar_setting).setOnClickListener {
            val it = Intent(this@PrivacyActivity,PersonalinformationActivity::class.java)
            startActivity(it)
        }

        findViewById<LinearLayout>(R.id.tv_my_setting_arrow).setOnClickListener {
            finish()
        }


    }

    /**
     * Builds the client with this activity as the context and the app id string given here, and
     * stores it in api.
     */
    private fun createWxpay() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
    }
}
