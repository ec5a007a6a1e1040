/*
 * Edits one user-profile field, chosen by the "title" extra, and sends it to the server. initData
 * copies the required "title" and "content" extras into fields, fills the title label and edit
 * box, and wires the confirm button. Confirm passes a non-empty edit to editUserProfile. That
 * method builds the request with getRequestType from the stored title and closes the screen only
 * on a successful reply.
 */
package com.renvezo.dietitian.appui

import android.app.Activity
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.BarUtils
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.EditUserProfileRequestModel
import com.renvezo.dietitian.appnet.EditUserProfileResponseModel
import com.renvezo.dietitian.appnet.GetUserProfileDataResponseModel
import com.renvezo.dietitian.appnet.JwtUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SettingEditActivity : Activity() {
    private var title = ""
    var content = ""
    lateinit var getUserProfileDataResponseModel: GetUserProfileDataResponseModel

    // Activity already owns getTitle(), so the String accessor gets its own name
    fun getTitle_2(): String = title
    /**
     * This String overload only stores the value that getRequestType reads; unlike
     * Activity.setTitle(CharSequence), it does not change any label.
     */
    fun setTitle(title: String) {
        this.title = title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settingedit)
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this,true)
        initData()
        findViewById<LinearLayout>(R.id.tv_my_setting_arrow_e1).setOnClickListener {
            finish()
        }
    }
    private fun initData(){
        // Both extras are required; a missing one throws a NullPointerException at its !!.
        title = intent.getStringExtra("title")!!
        content = intent.getStringExtra("content")!!
        findViewById<TextView>(R.id.tv_title_edit).text = title
        findViewById<EditText>(R.id.et_content_edit).setText(content)
        findViewById<TextView>(R.id.tv_confirm_edit).setOnClickListener {
            // An empty box sends nothing and gives no feedback.
            if (findViewById<EditText>(R.id.et_content_edit).text.length > 0){
                editUserProfile(findViewById<EditText>(R.id.et_content_edit).text.toString())
            }
        }

    }
    fun editUserProfile(content:String){
        // Retrofit on Android runs the callbacks below on the main thread, so they can show toasts
        // and call finish directly.
        AppNetutil().request().editUserProfile(JwtUtils().buildHeader(this),getRequestType(content))
            .enqueue(object : Callback<EditUserProfileResponseModel> {
                // Retrofit calls this for every HTTP reply, error statuses included, so only a
                // successful status shows the success toast and closes the screen.
                override fun onResponse(
                    call: Call<EditUserProfileResponseModel>,
                    response: Response<EditUserProfileResponseModel>
                ) {
                    if (!response.isSuccessful) {
                        Toast.makeText(this@SettingEditActivity,"更新失败",Toast.LENGTH_SHORT).show()
                        return
                    }
                    Toast.makeText(this@SettingEditActivity,"更新成功",Toast.LENGTH_SHORT).show()
                    finish()
                }
                override fun onFailure(call: Call<EditUserProfileResponseModel>, t: Throwable) {
                    // Network errors and failures to convert the reply land here, and the screen
                    // stays open.
                    Toast.makeText(this@SettingEditActivity,"更新失败",Toast.LENGTH_SHORT).show()
                }
            })
    }
    fun getRequestType(content: String): EditUserProfileRequestModel{
        // The title picks which of the seven positional arguments carries the text and leaves the
        // rest empty; for example, "头衔" puts it fifth. The first and fourth arguments are empty
        // for every title. An unmatched title still sends a request with all seven empty.
        return when(title){
            "昵称" -> EditUserProfileRequestModel("",content,"","","","","")
            "安全手机" -> EditUserProfileRequestModel("","",content,"","","","")
            "头衔" -> EditUserProfileRequestModel("","","","",content,"","")
            "微信账号" -> EditUserProfileRequestModel("","","","","",content,"")
            "手机号码" -> EditUserProfileRequestModel("","","","","","",content)
            else -> EditUserProfileRequestModel("","","","","","","")
        }
    }
}
