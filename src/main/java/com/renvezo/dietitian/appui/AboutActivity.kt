/*
 * About screen built on the plain Activity class, with a transparent, light-mode status bar. The
 * back row closes the screen through the shared onClick handler, and the registration text opens a
 * fixed page in the in-app web view.
 */
package com.renvezo.dietitian.appui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.renvezo.dietitian.R

class AboutActivity : Activity(),
    View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_about)
        initView()
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
    }

    override fun onStart() {
        super.onStart()
    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.ll_arrow_left).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_beian).setOnClickListener{
           val urlNotify = "https://beian.miit.gov.cn/#/home"
            toWebview(urlNotify)
        }
    }
    /**
     * Same launcher as in AIFragment: the address is passed in the "url" extra.
     */
    fun toWebview(url:String){
        val i = Intent(this, WebViewActivity::class.java)
        i.putExtra("url", url)
        startActivity(i)
    }

    /**
     * Only the back row is registered with this handler, and any other id falls through without
     * action.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_arrow_left -> finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
