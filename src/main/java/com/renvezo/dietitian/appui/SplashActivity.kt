/*
 * Picks the first screen at launch from the saved login: with no stored "loginModel" string or an
 * empty token it opens LoginActivity, otherwise ZhuActivity.
 */
package com.renvezo.dietitian.appui

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.LoginResponseModel

class SplashActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        BarUtils.transparentStatusBar(this) //透明色
        BarUtils.setStatusBarLightMode(this, true) //将状态栏中字体图标变黑白

        // "0" is the fallback when nothing is stored, so a missing key takes the login branch.
        var loginModel = SPUtils.getInstance().getString("loginModel", "0")
        if(loginModel.equals("0")){
            // Each branch calls finish after starting the next screen, so pressing back there does
            // not return to this splash.
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }else{
            var model = GsonUtils.fromJson(loginModel, LoginResponseModel::class.java)
            var token = model.data.access_token.token
            if(token == null || token.length==0){
                //登录过期
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }else{
                //登录未过期
                startActivity(Intent(this, ZhuActivity::class.java))
                finish()
            }
        }
    }

}
