/*
 * Shows the signed-in user's business card, with name, title, phone, WeChat ID and avatar, and
 * opens the edit screen for it. onCreate sets up the layout, status bar and buttons, and calls
 * initData. initData reads the saved login from SPUtils and asks the server for the profile
 * asynchronously. When a profile comes back it is stored in getUserProfileDataResponseModel and
 * drawn by initData1. The edit button hands that same object to BusinesscardEditActivity.
 */
package com.renvezo.dietitian.appui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.GetUserProfileDataResponseModel
import com.renvezo.dietitian.appnet.GetUserProfileRequestModel
import com.renvezo.dietitian.appnet.GetUserProfileResponseModel
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.LoginResponseModel

import me.goldze.mvvmhabit.widget.RoundImageView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BusinesscardActivity : Activity(){
    /**
     * Set only when a profile response with non-null data arrives, so it stays uninitialized if
     * there is no user ID, the body is null, the data is null or the request fails.
     */
    lateinit var getUserProfileDataResponseModel : GetUserProfileDataResponseModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_personalinformation_businesscard)
        // 设置全屏以启用沉浸式状态栏
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this,true)
        // The request only starts here and finishes later, so the views are filled in after
        // onCreate returns, not during it.
        initData()
        val back  = findViewById<LinearLayout>(R.id.tv_my_setting_arrow)
        back.setOnClickListener {
            finish()
        }
        val edit  = findViewById<Button>(R.id.btn_edit)
        edit.setOnClickListener {
            // Until a profile has loaded, reading the lateinit field would throw, so the button
            // does nothing instead.
            if (!::getUserProfileDataResponseModel.isInitialized) return@setOnClickListener
            val intent = Intent(this@BusinesscardActivity,BusinesscardEditActivity::class.java)
            // The edit screen reads this back with getSerializableExtra under the same key, so the
            // two key strings must stay identical.
            intent.putExtra("getUserProfileDataResponseModel",getUserProfileDataResponseModel)
            startActivity(intent)
        }
    }
    fun initData(){
        // The login response was saved earlier as a JSON string under the key "loginModel" and is
        // parsed back into LoginResponseModel here.
        val responseString = SPUtils.getInstance().getString("loginModel", "0")
        val loginModel = GsonUtils.fromJson(responseString, LoginResponseModel::class.java)
        // With an empty user ID no request is sent, so the card stays blank and the edit button
        // stays inert.
        if(loginModel.data.user_id.length <=0){
            return
        }
        AppNetutil().request().getUserProfile(JwtUtils().buildHeader(this@BusinesscardActivity),
            GetUserProfileRequestModel(loginModel.data.user_id)   ).enqueue( // 使用 enqueue 方法进行异步请求
            object : Callback<GetUserProfileResponseModel> { // 定义回调
                @SuppressLint("SetTextI18n")
                override fun onResponse(call: Call<GetUserProfileResponseModel>, response: Response<GetUserProfileResponseModel>) {
                    Log.d("lxc", "成功")
                    // A null body, which Retrofit gives for a non-2xx response, ends the callback
                    // without any message to the user.
                    var data = response.body() ?: return
                    // A parsed response with null data is treated as a server-side refusal, and
                    // its msg is shown as a toast.
                    if(data.data==null){
                        Toast.makeText(this@BusinesscardActivity,data.msg,Toast.LENGTH_LONG).show()
                    }else{
                        getUserProfileDataResponseModel = data.data
                        initData1()
                    }
                }
                // A network failure is only logged, so the user sees an unfilled card.
                override fun onFailure(call: Call<GetUserProfileResponseModel>, t: Throwable) {
                    Log.d("lxc", "失败")
                    Log.d("lxc", t.message.toString())
                }
            }
        )
    }

    /**
     * Called only after getUserProfileDataResponseModel has been assigned, because it reads
     * user_profile from that field.
     */
    @SuppressLint("SetTextI18n")
    private fun initData1(){
        var tv_name: TextView = findViewById<TextView>(R.id.tv_name)
        tv_name.setText(getUserProfileDataResponseModel.user_profile.nickname)
        var tv_title: TextView = findViewById<TextView>(R.id.tv_title)
        tv_title.setText(getUserProfileDataResponseModel.user_profile.title)
        var tv_phone: TextView = findViewById<TextView>(R.id.tv_phone)
        tv_phone.setText(getUserProfileDataResponseModel.user_profile.work_contact)
        var tv_wechat: TextView = findViewById<TextView>(R.id.tv_wechat)
        tv_wechat.setText(getUserProfileDataResponseModel.user_profile.wechat_id)
        var riv_avatar = findViewById<RoundImageView>(R.id.riv_avatar)
        Glide.with(this@BusinesscardActivity)
            .load(getUserProfileDataResponseModel.user_profile.avatar_url)
            .into(riv_avatar)
    }
}
