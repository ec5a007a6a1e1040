/*
 * Second step of closing the account. The user requests an SMS code for the phone number passed
 * from CancellationActivity, enters it and confirms in a dialog; the code and the chosen reason
 * are then sent to the unsubscribe endpoint. Two timers share the activity's views: countDownTimer
 * runs a 60-second resend cooldown on tv_repeat_code, and outcountDownTimer waits 3 seconds after
 * a successful closing before clearing the stored login and opening LoginActivity. The code
 * input's completion callback enables the confirm button and stores the code that unsubscribe()
 * later sends. Both timers are cancelled in onDestroy.
 */
package com.renvezo.dietitian.appui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPUtils
import com.dalimao.corelibrary.VerificationCodeInput
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.CustomizeDialogFragment
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.LoginApplyDialogFragment
import com.renvezo.dietitian.appnet.SendVerificationCodeRequestModel1
import com.renvezo.dietitian.appnet.SendVerificationCodeResponseModel1
import com.renvezo.dietitian.appnet.UnsubscribeRequestModel
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import me.goldze.mvvmhabit.utils.ToastUtil2
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CancellationCodeActivity : AppCompatActivity() {
    private var api: IWXAPI? = null
    private var selectreasonname = ""
    private var code = ""
    /**
     * Ticks every 1000 ms for 60000 ms. Calling start() while it runs restarts it from 60 seconds,
     * which happens when a successful send restarts the cooldown that the tap began.
     */
    private val countDownTimer: CountDownTimer =
        object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                //防止计时过程中重复点击
                findViewById<TextView>(R.id.tv_repeat_code).text =
                    "${(millisUntilFinished / 1000).toInt()}秒后可以点此重新发送"
                findViewById<TextView>(R.id.tv_repeat_code).isClickable = false
                findViewById<TextView>(R.id.tv_repeat_code).setTextColor(Color.parseColor("#FF999999"))
            }

            override fun onFinish() {
                // Returns the label to its tappable state. The failure path in
                // sendVerificationCode also calls this directly to reset the label early.
                findViewById<TextView>(R.id.tv_repeat_code).text = "重新发送"
                findViewById<TextView>(R.id.tv_repeat_code).setTextColor(getColor(R.color.color_medium_dark_cyan))
                findViewById<TextView>(R.id.tv_repeat_code).alpha= 1f
                findViewById<TextView>(R.id.tv_repeat_code).isClickable = true
            }
        }
    /**
     * Gives the success dialog 3 seconds on screen; only onFinish does any work.
     */
    private val outcountDownTimer: CountDownTimer =
        object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                // Removes the stored loginModel before finishing every activity, so LoginActivity
                // opens without it.
                SPUtils.getInstance().remove("loginModel")
                ActivityUtils.finishAllActivities()
                val intent =
                    Intent(this@CancellationCodeActivity, LoginActivity::class.java)
                startActivity(intent)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_setting_cancellation_code_cause)
        createWxpay()
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        initReasonList()
        findViewById<TextView>(R.id.iv_customer_service).setOnClickListener {
            if (!api!!.isWXAppInstalled) {
                Toast.makeText(this, "未安装微信客户端，请先下载", Toast.LENGTH_LONG).show()
            } else {
                val intent =
                    packageManager.getLaunchIntentForPackage("com.tencent.mm")!!
                startActivity(intent)
                val req = WXLaunchMiniProgram.Req()
                req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
                req.path = "pages/help-feedback/wechat/wechat" // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType =
                    0  // 可选打开 开发版，体验版和正式版
                api!!.sendReq(req)
            }
        }
        findViewById<LinearLayout>(R.id.tv_my_setting_arrow_a).setOnClickListener {
            finish()
        }
        // The closing request is sent only when the dialog's confirm callback runs.
        findViewById<TextView>(R.id.tv_confirm_cancellation).setOnClickListener {
            val loginApplyDialogFragment = LoginApplyDialogFragment()
            // showNow commits the fragment immediately, before its content and button callback are
            // set below.
            loginApplyDialogFragment.showNow(supportFragmentManager, "LoginApplyDialogFragment")
            loginApplyDialogFragment
                .setContent("注销后不可恢复，您的账户中存在无形资产或未到期增值服务权益，请您确认是否需要注销账号，若注销将视为您主动放弃所有权益")
            loginApplyDialogFragment
                .setbutton3(this, object : LoginApplyDialogFragment.BtnConfirmation {
                    override fun confirmation() {
                        unsubscribe()
                    }
                })
        }
    }

    private fun initReasonList() {
        // The "selectreasonname" extra must be present, since !! throws when getStringExtra
        // returns null.
        selectreasonname = intent.getStringExtra("selectreasonname")!!
        findViewById<TextView>(R.id.tv_phone_number).text =
            intent.getStringExtra("phone").toString()
        findViewById<TextView>(R.id.tv_repeat_code).setOnClickListener {
            // Starts the cooldown right away, so the label cannot be tapped again while the
            // response is pending.
            sendVerificationCode(intent.getStringExtra("phone").toString())
            countDownTimer.start()
        }
        // Fires when every code box is filled; the entered code is kept for unsubscribe().
        findViewById<VerificationCodeInput>(R.id.ed_verification_code).setOnCompleteListener {
            findViewById<TextView>(R.id.tv_confirm_cancellation).isEnabled = true
            code = it
        }

    }

    /**
     * Asks the server to send a code to phone; the outcome is shown by toast and reflected in the
     * cooldown timer.
     */
    fun sendVerificationCode(phone: String) {
        AppNetutil().request().sendVerificationCode(
            JwtUtils().buildHeader(this), SendVerificationCodeRequestModel1(
                phone,
                "3"
            )
        ).enqueue(object : Callback<SendVerificationCodeResponseModel1> {
            override fun onResponse(
                call: Call<SendVerificationCodeResponseModel1>,
                response: Response<SendVerificationCodeResponseModel1>
            ) {
                // Requires both an HTTP success and a body code of 0; a null body counts as
                // failure.
                if (response.isSuccessful && response.body()?.code == 0) {
                    ToastUtil2.show(this@CancellationCodeActivity, "已发送成功")
                    countDownTimer.start()
                } else {
                    ToastUtil2.show(this@CancellationCodeActivity, "发送失败")
                    // The tap already started the cooldown; stop it so the user can resend.
                    countDownTimer.cancel()
                    // Calling onFinish directly restores the resend label without waiting for the
                    // timer.
                    countDownTimer.onFinish()
                }
            }

            override fun onFailure(call: Call<SendVerificationCodeResponseModel1>, t: Throwable) {
                ToastUtil2.show(this@CancellationCodeActivity, "发送失败")
            }
        })
    }

    /**
     * Posts the entered code and the chosen reason, parsing the reply with the same response model
     * as the code request.
     */
    fun unsubscribe() {
        AppNetutil().request().unsubscribe(
            JwtUtils().buildHeader(this), UnsubscribeRequestModel(
                code, selectreasonname
            )
        ).enqueue(object : Callback<SendVerificationCodeResponseModel1> {
            override fun onResponse(
                call: Call<SendVerificationCodeResponseModel1>,
                response: Response<SendVerificationCodeResponseModel1>
            ) {
                // Only a body code of 0 counts as success; a null body or any other code takes the
                // error path.
                if (response.body()?.code == 0) {
                    val customizeDialogFragment = CustomizeDialogFragment()
                    customizeDialogFragment.showNow(supportFragmentManager, "customizeDialogFragment")
                    outcountDownTimer.start()
                } else {
                    // Shows the server's msg when present, otherwise the generic text.
                    ToastUtil2.show(this@CancellationCodeActivity, response.body()?.msg ?: "发送失败")
                    // Finishes this activity and restarts it with its original intent, without
                    // animation, so the code input starts empty while the phone and reason extras
                    // carry over.
                    finish()
                    overridePendingTransition(0, 0)
                    startActivity(getIntent());
                    overridePendingTransition(0, 0);
                }
            }

            override fun onFailure(call: Call<SendVerificationCodeResponseModel1>, t: Throwable) {
                ToastUtil2.show(this@CancellationCodeActivity, "发送失败")
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops both timers so no tick or finish runs against a destroyed activity. If
        // outcountDownTimer is cancelled here, it never clears the login or opens LoginActivity.
        try {
            countDownTimer.cancel()
            outcountDownTimer.cancel()
        } catch (e: Exception) {
        }
    }

    private fun createWxpay() {
        // Must run before the customer-service click handler, which dereferences api with !!.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
    }
}
