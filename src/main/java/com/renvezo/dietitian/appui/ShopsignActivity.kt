/*
 * Lets the user paste a shop link, open the stored shop page, and save a new link to the user
 * profile. On creation it wires the button listeners and then starts getUserHealthPreferredUrl,
 * whose reply fills shopUrl for the open-shop button. The paste button copies the clipboard into
 * one field and the text from the first "http" onward into ed_geturl, which the save button sends
 * through editUserProfile. Both network calls run asynchronously, and the screen closes only after
 * a successful save.
 */
package com.renvezo.dietitian.appui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.EditUserProfileRequestModel
import com.renvezo.dietitian.appnet.EditUserProfileResponseModel
import com.renvezo.dietitian.appnet.GetUserHealthPreferredUrlResponseModel
import com.renvezo.dietitian.appnet.JwtUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShopsignActivity: Activity() {
    /**
     * Holds the link fetched from the server; it stays empty until that reply arrives, so tapping
     * the open-shop button earlier passes an empty "url" extra.
     */
    var shopUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_my_shop_setting)

        BarUtils.transparentStatusBar(this) //透明色
        BarUtils.setStatusBarLightMode(this, true) //将状态栏中字体图标变黑白

        //返回
        findViewById<LinearLayout>(R.id.tv_my_setting_arrow).setOnClickListener {
            finish()
        }

        //识别
        findViewById<TextView>(R.id.tv_gettext).setOnClickListener {
            // Clipboard text without "http" makes indexOf return -1, substring then throws, and
            // the catch shows the failure toast; an empty clipboard takes the same path.
            try {
                findViewById<EditText>(R.id.ed_gettext).setText(ClipboardUtils.getText().toString())
                //获取粘贴板的内容进行截取
                val clipBoardStr =  ClipboardUtils.getText().toString()
                // For clipboard text "Shop: http…" the index is 6, so ed_geturl receives
                // everything from that "http" to the end of the text.
                val start:Int =  ClipboardUtils.getText().toString().indexOf("http")
                findViewById<EditText>(R.id.ed_geturl).setText(clipBoardStr.substring(start,clipBoardStr.length))
            }catch(e:Exception){
                //识别失败
                Toast.makeText(this, "识别失败", Toast.LENGTH_LONG).show()
            }
        }

        //访问我的店铺
        findViewById<ImageView>(R.id.iv_copy_toshop).setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("url", shopUrl)
            intent.putExtra("source", "yzsc")
            startActivity(intent)
        }

        //保存
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            val ed = findViewById<EditText>(R.id.ed_geturl)
            // The check looks at the extracted URL field, which is also the value sent.
            if(ed.text.length > 0){
                editUserProfile(findViewById<EditText>(R.id.ed_geturl).text.toString())
            }else{
                Toast.makeText(this, "请填写正确的店铺链接", Toast.LENGTH_SHORT).show()
            }
        }

        //如何开通指南
        findViewById<TextView>(R.id.tv_shopguide).setOnClickListener {
            val intent = Intent(this, ShopguideActivity::class.java)
            startActivity(intent)
        }

        // Runs after all listeners are set; the reply arrives later, so shopUrl may still be empty
        // right after the screen appears.
        getUserHealthPreferredUrl()
    }

    fun getUserHealthPreferredUrl() {
        val call = AppNetutil().request()
        call.getUserHealthPreferredUrl(JwtUtils().buildHeader(this)).enqueue(object :
            Callback<GetUserHealthPreferredUrlResponseModel> {
            override fun onResponse(
                call: Call<GetUserHealthPreferredUrlResponseModel>,
                response: Response<GetUserHealthPreferredUrlResponseModel>
            ) {
                // Overwrites shopUrl with the server value; a null body keeps the current value.
                shopUrl = response.body()?.data?.health_preferred_url ?: shopUrl
            }

            override fun onFailure(call: Call<GetUserHealthPreferredUrlResponseModel>, t: Throwable) {
                //加载失败
                Toast.makeText(this@ShopsignActivity, "加载失败", Toast.LENGTH_SHORT).show()
            }
        })

    }

    fun editUserProfile(url:String) {
        val call = AppNetutil().request()
        // Only the fourth field of the request carries the url; every other field is sent as an
        // empty string.
        call.editUserProfile(JwtUtils().buildHeader(this),
            EditUserProfileRequestModel("","","", url,"","", ""))
            .enqueue(object : Callback<EditUserProfileResponseModel> {
                // Retrofit calls onResponse for any HTTP reply, error statuses included, so those
                // are reported as a failed update.
                override fun onResponse(
                    call: Call<EditUserProfileResponseModel>,
                    response: Response<EditUserProfileResponseModel>
                ) {
                    // isSuccessful is true only for 2xx statuses; otherwise the screen stays open
                    // so the user can save again.
                    if (!response.isSuccessful) {
                        Toast.makeText(this@ShopsignActivity, "更新失败", Toast.LENGTH_SHORT).show()
                        return
                    }
                    Toast.makeText(this@ShopsignActivity, "更新成功", Toast.LENGTH_SHORT).show()
                    finish()
                }

                // Network or conversion failures land here, and the screen stays open for another
                // try.
                override fun onFailure(call: Call<EditUserProfileResponseModel>, t: Throwable) {
                    //提交失败
                    Toast.makeText(this@ShopsignActivity, "更新失败", Toast.LENGTH_SHORT).show()
                }
            })
    }

}
