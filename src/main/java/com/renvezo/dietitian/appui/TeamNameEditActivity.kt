/*
 * Renames a team: the caller passes a title and team id as intent extras, the user types a new
 * name, and confirming sends it with the team id through editUserTeam. The screen closes only when
 * the reply body carries code 0; any other result shows a failure toast and leaves it open for
 * another try.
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
import com.renvezo.dietitian.appnet.EditUserTeamRequestModel
import com.renvezo.dietitian.appnet.EditUserTeamResponseModel
import com.renvezo.dietitian.appnet.GetUserProfileDataResponseModel
import com.renvezo.dietitian.appnet.JwtUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TeamNameEditActivity: Activity() {
    /**
     * Set in initData from the "title" extra and shown as the screen heading.
     */
    var title = ""
    /**
     * Team id from the "teamid" extra, sent with each rename request.
     */
    var teamid = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teamname_dit)
        BarUtils.transparentStatusBar(this) //透明色
        BarUtils.setStatusBarLightMode(this, true) //将状态栏中字体图标变黑白

        initData()

        //返回
        findViewById<LinearLayout>(R.id.tv_my_setting_arrow).setOnClickListener {
            finish()
        }
    }

    lateinit var getUserProfileDataResponseModel: GetUserProfileDataResponseModel
    private fun initData(){
        // Both extras are required: getStringExtra returns null for a missing one and the !! then
        // throws, ending onCreate with an exception.
        title = intent.getStringExtra("title")!!
        teamid = intent.getStringExtra("teamid")!!
        findViewById<TextView>(R.id.tv_title_edit).text = title

        //确定修改
        findViewById<TextView>(R.id.tv_confirm_edit).setOnClickListener {
            val ed = findViewById<EditText>(R.id.et_content_edit)
            // An empty field does nothing and shows no message; any non-empty text, even spaces,
            // is sent as it stands.
            if(ed.text.length > 0){
                editUserProfile(findViewById<EditText>(R.id.et_content_edit).text.toString())
            }
        }
    }

    fun editUserProfile(name:String) {
        val call = AppNetutil().request()
        call.editUserTeam(JwtUtils().buildHeader(this),
            EditUserTeamRequestModel(name, teamid))
            .enqueue(object : Callback<EditUserTeamResponseModel> {
                // Any HTTP reply, error statuses included, lands here; only a reply with code 0
                // is a success that closes the screen.
                override fun onResponse(
                    call: Call<EditUserTeamResponseModel>,
                    response: Response<EditUserTeamResponseModel>
                ) {
                    // A reply with no body makes the safe call yield null, which is not 0, so it
                    // also counts as a failure.
                    if (response.body()?.code != 0) {
                        Toast.makeText(this@TeamNameEditActivity, "更新失败", Toast.LENGTH_SHORT).show()
                        return
                    }
                    Toast.makeText(this@TeamNameEditActivity, "更新成功", Toast.LENGTH_SHORT).show()
                    finish()
                }

                override fun onFailure(call: Call<EditUserTeamResponseModel>, t: Throwable) {
                    //提交失败
                    Toast.makeText(this@TeamNameEditActivity, "更新失败", Toast.LENGTH_SHORT).show()
                }
            })
    }

}
