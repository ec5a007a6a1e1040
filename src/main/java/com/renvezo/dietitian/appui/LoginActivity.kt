/*
 * Logs a user in with a phone number and an SMS code. The send button asks the server for a code,
 * and only once the server confirms does it start a 60-second countdown that keeps the button off
 * until it ends. Login checks the phone, code and agreement box in that order. On code 0 it stores
 * the whole reply as JSON under "loginModel" and replaces this screen with the main one; a reply
 * naming an unjoined phone opens the join dialog instead.
 */
package com.renvezo.dietitian.appui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.view.Gravity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.CodeLoginRequestModel1
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.LoginApplyDialogFragment
import com.renvezo.dietitian.appnet.LoginResponseModel
import com.renvezo.dietitian.appnet.SendVerificationCodeRequestModel1
import com.renvezo.dietitian.appnet.SendVerificationCodeResponseModel1

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 短信登录: phone number and SMS code; a successful reply is saved as "loginModel" and opens the
 * main screen.
 */
class LoginActivity : AppCompatActivity() {

    /**
     * Ticks once a second for 60 seconds; each tick disables the button and shows whole seconds
     * left, e.g. 42500 ms shows 42.
     */
    private val countDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.tv_login_send_code).isClickable = false
            findViewById<TextView>(R.id.tv_login_send_code).setTextColor(Color.parseColor("#FF999999"))
            findViewById<TextView>(R.id.tv_login_send_code).text = "${(millisUntilFinished / 1000).toInt()}s后重发"
        }

        // Restores the button's text, colour and clicks when the time runs out.
        override fun onFinish() {
            findViewById<TextView>(R.id.tv_login_send_code).text = "重新发送"
            findViewById<TextView>(R.id.tv_login_send_code).setTextColor(Color.parseColor("#FF009591"))
            findViewById<TextView>(R.id.tv_login_send_code).isClickable = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        //免责声明 隐私协议
        HyperLinkMethods.setHyperlink(
            findViewById(R.id.tv_login_agreement), this,
            SpannableString("我已阅读并同意《服务协议》和《隐私政策》"),
            "《服务协议》", "《隐私政策》", Color.parseColor("#FF009591")
        )
        findViewById<TextView>(R.id.tv_login_send_code).setOnClickListener {
            val phone = findViewById<EditText>(R.id.et_login_phone).text.toString().trim()
            // A blank phone asks for one instead of calling the server.
            if (phone.isNotEmpty()) sendVerificationCode(phone) else Toast("请输入手机号")
        }
        findViewById<TextView>(R.id.tv_login).setOnClickListener { login() }
    }

    override fun onDestroy() {
        // Stops pending ticks so none touches the views after the screen is gone.
        countDownTimer.cancel()
        super.onDestroy()
    }

    private fun login() {
        val phone = findViewById<EditText>(R.id.et_login_phone).text.toString().trim()
        if (phone.isEmpty()) {
            Toast("请输入手机号")
            return
        }
        val code = findViewById<EditText>(R.id.et_login_code).text.toString().trim()
        if (code.isEmpty()) {
            Toast("请输入验证码")
            return
        }
        if (!findViewById<CheckBox>(R.id.cb_login_agreement).isChecked) {
            Toast("请先阅读勾选协议")
            return
        }
        // Unlike sending a code, this call carries no token header.
        AppNetutil().request().login(CodeLoginRequestModel1(phone, code))
            .enqueue(object : Callback<LoginResponseModel> {
                override fun onResponse(call: Call<LoginResponseModel>, response: Response<LoginResponseModel>) {
                    val model = response.body()
                    // code is read through Number, so any numeric zero counts, such as 0.0; a
                    // non-number fails the check.
                    if (model != null && (model.code as? Number)?.toInt() == 0) {
                        SPUtils.getInstance().put("loginModel", GsonUtils.toJson(model))
                        startActivity(Intent(this@LoginActivity, ZhuActivity::class.java))
                        // Finishing keeps back from returning to the login form.
                        finish()
                    } else if (model != null && model.msg.contains("未入驻")) {
                        // A phone that has not joined is offered the join application: the
                        // dialog's default confirm opens ApplyActivity.
                        val fragment = LoginApplyDialogFragment()
                        // showNow adds the fragment at once, before setContent is called on it.
                        fragment.showNow(supportFragmentManager, "LoginApplyDialogFragment")
                        fragment.setContent(model.msg)
                    } else {
                        // Any other reply shows its msg, or a fixed failure text when the body is
                        // missing.
                        Toast(model?.msg ?: "登录失败")
                    }
                }

                override fun onFailure(call: Call<LoginResponseModel>, t: Throwable) {
                    Toast("登录失败")
                }
            })
    }

    private fun sendVerificationCode(phone: String) {
        // Sending a code includes the token header built from this context.
        AppNetutil().request()
            .sendVerificationCode(JwtUtils().buildHeader(this), SendVerificationCodeRequestModel1(phone, "0"))
            .enqueue(object : Callback<SendVerificationCodeResponseModel1> {
                override fun onResponse(
                    call: Call<SendVerificationCodeResponseModel1>,
                    response: Response<SendVerificationCodeResponseModel1>
                ) {
                    val model = response.body()
                    if (model != null && model.code == 0) {
                        Toast("已发送成功")
                        // The countdown starts only after the server accepts the request, so a
                        // failed send leaves the button usable.
                        countDownTimer.start()
                    } else {
                        Toast(model?.msg ?: "发送失败")
                    }
                }

                override fun onFailure(call: Call<SendVerificationCodeResponseModel1>, t: Throwable) {
                    Toast("发送失败")
                }
            })
    }

    /**
     * Shows a short message in the middle of the screen; inside, Toast names the platform class,
     * not this method.
     */
    fun Toast(content: String) {
        val toast = Toast.makeText(this, content, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
