/*
 * Shows the profile passed in by BusinesscardActivity as editable rows for nickname, title, phone
 * and WeChat ID. onCreate sets up the layout, status bar and back button, then initData reads the
 * Intent extra and fills the text views. Each row opens SettingEditActivity with two extras, a
 * "title" label and the field's current value as "content".
 */
package com.renvezo.dietitian.appui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.GetUserProfileDataResponseModel

class BusinesscardEditActivity : Activity(){
    /**
     * Filled only from the Intent extra in initData, never from the network.
     */
    lateinit var getUserProfileDataResponseModel : GetUserProfileDataResponseModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_personalinformation_businesscard_edit)
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this,true)
        val back  = findViewById<LinearLayout>(R.id.tv_my_setting_arrow_e)
        back.setOnClickListener {
            finish()
        }
        // Must run after setContentView, because initData looks up the views by ID.
        initData()
    }
    private fun initData(){
        // This activity must be started with a GetUserProfileDataResponseModel under this key, as
        // BusinesscardActivity does. Without that extra the cast cannot succeed.
        getUserProfileDataResponseModel = intent.getSerializableExtra("getUserProfileDataResponseModel") as GetUserProfileDataResponseModel
        var tv_name: TextView = findViewById<TextView>(R.id.tv_name)
        tv_name.setText(getUserProfileDataResponseModel.user_profile.nickname)
        var tv_title: TextView = findViewById<TextView>(R.id.tv_title)
        tv_title.setText(getUserProfileDataResponseModel.user_profile.title)
        var tv_phone: TextView = findViewById<TextView>(R.id.tv_phone)
        tv_phone.setText(getUserProfileDataResponseModel.user_profile.work_contact)
        var tv_wechat: TextView = findViewById<TextView>(R.id.tv_wechat)
        tv_wechat.setText(getUserProfileDataResponseModel.user_profile.wechat_id)

        var ll_nickname  = findViewById<LinearLayout>(R.id.ll_nickname)
        // The listener reads the field when it is clicked, not when it is set up. Each of the four
        // rows follows this same pattern with its own label and profile field.
        ll_nickname.setOnClickListener {
            val intent = Intent(this@BusinesscardEditActivity,SettingEditActivity::class.java)
            intent.putExtra("title","昵称")
            intent.putExtra("content",getUserProfileDataResponseModel.user_profile.nickname)
            startActivity(intent)
        }
        var ll_job  = findViewById<LinearLayout>(R.id.ll_job)
        ll_job.setOnClickListener {
            val intent = Intent(this@BusinesscardEditActivity,SettingEditActivity::class.java)
            intent.putExtra("title","头衔")
            intent.putExtra("content",getUserProfileDataResponseModel.user_profile.title)
            startActivity(intent)
        }
        var ll_phone  = findViewById<LinearLayout>(R.id.ll_phone)
        ll_phone.setOnClickListener {
            val intent = Intent(this@BusinesscardEditActivity,SettingEditActivity::class.java)
            intent.putExtra("title","手机号码")
            intent.putExtra("content",getUserProfileDataResponseModel.user_profile.work_contact)
            startActivity(intent)
        }
        var ll_wechat  = findViewById<LinearLayout>(R.id.ll_wechat)
        ll_wechat.setOnClickListener {
            val intent = Intent(this@BusinesscardEditActivity,SettingEditActivity::class.java)
            intent.putExtra("title","微信账号")
            intent.putExtra("content",getUserProfileDataResponseModel.user_profile.wechat_id)
            startActivity(intent)
        }

    }
}
