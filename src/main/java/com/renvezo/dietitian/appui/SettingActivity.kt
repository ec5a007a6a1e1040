/*
 * Shows the settings menu, where each row opens another screen or signs the user out. onCreate
 * sets the layout, creates the WeChat API handle and styles the status bar before attaching click
 * listeners. The profile and calendar rows both open PersonalinformationActivity with an "is_lord"
 * extra taken from the cached current-team JSON. Four agreement rows open WebViewActivity with a
 * page address. Sign-out clears the cached login and restarts at LoginActivity.
 */
package com.renvezo.dietitian.appui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.GetCurrentTeamResponseModel
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class SettingActivity : Activity() {
    /**
     * Set by createWxpay during onCreate.
     */
    private var api: IWXAPI? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_my_setting)
        createWxpay()
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this,true)
        //个人资料设置
        findViewById<LinearLayout>(R.id.ll_personal_information).setOnClickListener {
            // getCurrentTeamstate_is_lord runs on each click, so the extra reflects the cache at
            // that moment, or "" when no team is cached.
            val intent = Intent(this, PersonalinformationActivity::class.java).apply { putExtra("is_lord", getCurrentTeamstate_is_lord()) }
            startActivity(intent)
        }
        //用户协议
        findViewById<LinearLayout>(R.id.layout_setting_server).setOnClickListener {
            // The "source" extra is the same for all four agreement pages; only the address
            // differs.
            val intent = Intent(this, WebViewActivity::class.java).apply {
                putExtra("url","https://res.company.example/app/v1/entry/misc/xdfw.html")
                putExtra("source","setting")
            }
            startActivity(intent)
        }
        //隐私协议
        findViewById<LinearLayout>(R.id.layout_setting_yis).setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java).apply {
                putExtra("url","https://res.company.example/app/v1/entry/misc/xdprivacygreementa.html")
                putExtra("source","setting")
            }
            startActivity(intent)
        }
        //第三方信息共享清单
        findViewById<LinearLayout>(R.id.layout_setting_dsfxxgxqd).setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java).apply {
                putExtra("url","https://res.company.example/app/v1/entry/misc/xdsan.html")
                putExtra("source","setting")
            }
            startActivity(intent)
        }
        //应用权限说明
        findViewById<LinearLayout>(R.id.layout_setting_yyqxsm).setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java).apply {
                putExtra("url","https://res.company.example/app/v1/entry/misc/xdqx.html")
                putExtra("source","setting")
            }
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.ll_calendar_setting).setOnClickListener {
            val intent = Intent(this, PersonalinformationActivity::class.java).apply { putExtra("is_lord", getCurrentTeamstate_is_lord()) }
            startActivity(intent)
        }
        //关于页面
        findViewById<LinearLayout>(R.id.ll_about).setOnClickListener {
            val intent = Intent(this, AboutActivity::class.java).apply {  }
            startActivity(intent)
        }
        //退出登录
        findViewById<TextView>(R.id.tv_my_setting_sign_out).setOnClickListener {
            // The login is removed first, so screens started afterwards find no old session;
            // SelectComparedActivity.getLoginstate, for one, then returns an empty id.
            SPUtils.getInstance().remove("loginModel")
            // Every open activity, this one included, is finished before LoginActivity starts, so
            // the login screen has no earlier screens beneath it.
            ActivityUtils.finishAllActivities()
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.tv_my_setting_arrow).setOnClickListener {
            this.finish()
        }
    }
    // 当前团队lord状态, read from the cached "currentTeamModel" as WoFragment reads it
    private fun getCurrentTeamstate_is_lord(): String {
        // The "0" default marks a missing cache and gives ""; a cached model whose data is null
        // also gives "".
        val state = SPUtils.getInstance().getString("currentTeamModel", "0")
        if (state == "0") return ""
        val statemodel = GsonUtils.fromJson(state, GetCurrentTeamResponseModel::class.java)
        return if (statemodel.data == null) "" else statemodel.data.is_lord
    }
    private fun createWxpay(){
        // The third argument false turns off the SDK's app signature check for this handle.
        api = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID",false)
    }


}
