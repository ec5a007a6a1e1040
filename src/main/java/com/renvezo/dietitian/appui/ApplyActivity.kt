/*
 * Runs an entry-application screen: the user enters a name, phone, verification code, an optional
 * referrer and an optional card number, requests a code, then submits, and both requests are sent
 * through AppNetutil as asynchronous retrofit2 calls. onCreate inflates the layout before initView
 * wires the clicks, so every findViewById lookup needs that layout. The send-code button calls
 * sendVerificationCode, which starts the shared countdown field once any response arrives. The
 * submit button calls apply, which validates the fields and the agreement checkbox, then shows the
 * result in a LoginApplyDialogFragment or a centered toast.
 */
package com.renvezo.dietitian.appui

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.view.Gravity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.BarUtils
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.LoginApplyDialogFragment
import com.renvezo.dietitian.appnet.SendVerificationCodeRequestModel1
import com.renvezo.dietitian.appnet.SendVerificationCodeResponseModel1

import me.goldze.mvvmhabit.utils.ToastUtil2
import me.goldze.mvvmhabit.widget.WiseEditText

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ApplyActivity : AppCompatActivity() {


    /**
     * Runs for 60000 ms in 1000 ms ticks. Each tick keeps the send-code button unclickable and
     * grey and shows the remaining whole seconds, for example 45300 ms left becomes 45 by integer
     * division. Because the timer is a field, every send in this activity drives this same
     * instance.
     */
    private val countDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.tv_apply_send_code).isClickable = false
            findViewById<TextView>(R.id.tv_apply_send_code).setTextColor(Color.parseColor("#FF999999"))
            findViewById<TextView>(R.id.tv_apply_send_code).text = "${(millisUntilFinished / 1000).toInt()}s后重发"
        }

        // Restores the resend label, the teal color and clickability, undoing what onTick set.
        override fun onFinish() {
            findViewById<TextView>(R.id.tv_apply_send_code).text = "重新发送"
            findViewById<TextView>(R.id.tv_apply_send_code).setTextColor(Color.parseColor("#FF009591"))
            findViewById<TextView>(R.id.tv_apply_send_code).isClickable = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before initView, because the view lookups there and in every listener
        // need the inflated layout.
        setContentView(R.layout.login_activity_apply)
        initView()
        BarUtils.transparentStatusBar(this)
        //将状态栏文字颜色改为深色
        BarUtils.setStatusBarLightMode(this, true)
    }

    private fun initView() {
        //免责声明 隐私协议
        val spannableString =
            SpannableString("我已阅读并同意《服务协议》和《隐私政策》")
        val color = Color.parseColor("#FF009591") //颜色
        // Both bracketed titles passed here appear verbatim in spannableString, and they are
        // styled with the same teal used for the send-code button.
        HyperLinkMethods.setHyperlink(
            findViewById(R.id.tv_act_sign_in_disclaimer_and_privacy_agreement),
            this,
            spannableString,
            "《服务协议》", "《隐私政策》", color
        )
        findViewById<TextView>(R.id.tv_send_apply).setOnClickListener { apply() }
        findViewById<TextView>(R.id.tv_apply_send_code).setOnClickListener {
            // Only a non-empty trimmed phone is required here; no format check is made, and the
            // trimmed text is what gets sent.
            if (findViewById<WiseEditText>(R.id.et_apply_phone).text!!.trim().isNotEmpty()){
                sendVerificationCode(findViewById<WiseEditText>(R.id.et_apply_phone).text!!.trim().toString())
            }else{
                Toast("请输入手机号")
            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // Attaches the text watchers that toggle the submit button's enabled state.
        clickstate()
    }


    /**
     * Checks name, phone and code in that order; the first empty one shows a toast and returns.
     * Referrer and card number may be empty. The request is sent only when the agreement checkbox
     * is ticked.
     */
    private fun apply() {
        val nname = findViewById<EditText>(R.id.et_name).text.toString().trim()
        if (nname.isEmpty()) {
            Toast("请输入企业名称或联系人姓名")
            return
        }
        val phone = findViewById<WiseEditText>(R.id.et_apply_phone).text!!.toString().trim()
        if (phone.isEmpty()) {
            Toast("请输入手机号")
            return
        }
        val code = findViewById<EditText>(R.id.et_apply_code).text.toString().trim()
        if (code.isEmpty()) {
            Toast("请输入验证码")
            return
        }
        if (findViewById<CheckBox>(R.id.cb_ys_a).isChecked) {
            // The fields are read again here, trimmed the same way as the locals checked above, so
            // the request carries the validated values.
            AppNetutil().request().intoSubmission(
                IntoSubmissionRequestModel(
                    findViewById<EditText>(R.id.et_name).text.toString().trim(),
                    findViewById<WiseEditText>(R.id.et_apply_phone).text!!.toString().trim(),
                    findViewById<EditText>(R.id.et_apply_code).text.toString().trim(),
                    findViewById<EditText>(R.id.et_referrer_name).text.toString().trim(),
                    findViewById<EditText>(R.id.ect_card_num).text.toString().trim(),

                )
            ).enqueue(object : Callback<IntoSubmissionResponseModel> {
                override fun onFailure(
                    call: Call<IntoSubmissionResponseModel>,
                    t: Throwable
                ) {
                    Toast("入驻失败")
                }

                override fun onResponse(
                    call: Call<IntoSubmissionResponseModel>,
                    response: Response<IntoSubmissionResponseModel>
                ) {
                    // Retrofit gives a null body for non-2xx responses, so those end here with no
                    // message to the user.
                    if (response.body() == null) return
                    // A code of 0 means success. showNow commits the dialog synchronously before
                    // setContent and setbutton1 are called on it.
                    if (response.body()!!.code == 0) {
                        val fragment = LoginApplyDialogFragment()
                        fragment.showNow(supportFragmentManager, "LoginApplyDialogFragment")
                        // A non-empty card number selects the activation message; otherwise the
                        // user sees the pending-review message.
                        if (findViewById<EditText>(R.id.ect_card_num).text.toString().trim().length > 0) {
                            fragment.setContent("您的手机号 已成功激活行动营养师")
                        } else {
                            fragment.setContent("我们已收到您的入驻申请，将在3个工作日联系您确认，请保持手机畅通。")
                        }
                        fragment.setbutton1()
                    } else {
                        // Error messages containing this word are shown in the dialog; any other
                        // message appears as a toast.
                        if (response.body()!!.msg.contains("申请")) {
                            val fragment = LoginApplyDialogFragment()
                            fragment.showNow(supportFragmentManager, "LoginApplyDialogFragment")
                            fragment.setContent(response.body()!!.msg.toString())
                            fragment.setbutton1()
                        } else {
                            Toast("" + response.body()!!.msg)
                        }
                    }
                }

            })
        } else {
            ToastUtil2.show(this,"请先阅读勾选协议")
        }
    }

    /**
     * Shows a short toast centered on screen. Calls with a String argument resolve to this method
     * rather than to the Toast class.
     */
    fun Toast(content: String) {
        val toast = Toast.makeText(this, content, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    /**
     * Sends the phone with type "2" and a header built by JwtUtils. onResponse runs for any HTTP
     * reply, error statuses included, so the success toast and the countdown do not depend on the
     * body.
     */
    fun sendVerificationCode(phone: String) {
        AppNetutil().request()
            .sendVerificationCode(
                JwtUtils().buildHeader(this),
                SendVerificationCodeRequestModel1(
                    phone, "2"
                )
            )
            .enqueue(object : Callback<SendVerificationCodeResponseModel1> {

                override fun onResponse(
                    call: Call<SendVerificationCodeResponseModel1>,
                    response: Response<SendVerificationCodeResponseModel1>
                ) {
                    Toast("已发送成功")
                    countDownTimer.start()
                }

                // Runs only when the call fails without a response. The timer does not start, so
                // the button stays clickable for a retry.
                override fun onFailure(
                    call: Call<SendVerificationCodeResponseModel1>,
                    t: Throwable
                ) {
                    Toast("发送失败")
                }

            })
    }

    /**
     * Each watcher recomputes the submit button's enabled state after every edit, from untrimmed
     * text. Whitespace-only input can therefore enable the button, which apply's trimmed checks
     * then reject.
     */
    private fun clickstate() {
        findViewById<EditText>(R.id.et_name).addTextChangedListener(object :
            TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Here s is the name text, so this enables submit only when name, phone and code
                // are all non-empty.
                findViewById<TextView>(R.id.tv_send_apply).isEnabled = s!!.isNotEmpty() && findViewById<WiseEditText>(R.id.et_apply_phone).text!!.isNotEmpty() && findViewById<EditText>(R.id.et_apply_code).text!!.isNotEmpty()
            }

        })
        findViewById<WiseEditText>(R.id.et_apply_phone).addTextChangedListener(object :
            TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Here s is the phone text itself, so this expression checks the phone and code
                // fields.
                findViewById<TextView>(R.id.tv_send_apply).isEnabled = s!!.isNotEmpty() && findViewById<WiseEditText>(R.id.et_apply_phone).text!!.isNotEmpty() && findViewById<EditText>(R.id.et_apply_code).text!!.isNotEmpty()
            }

        })
        findViewById<EditText>(R.id.et_apply_code).addTextChangedListener(object :
            TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Here s is the code text, so this expression checks the code and phone fields.
                findViewById<TextView>(R.id.tv_send_apply).isEnabled = s!!.isNotEmpty() && findViewById<WiseEditText>(R.id.et_apply_phone).text!!.isNotEmpty() && findViewById<EditText>(R.id.et_apply_code).text!!.isNotEmpty()
            }

        })
    }
}
