/*
 * Receives WeChat SDK callbacks for login and mini-program launches, relays the result over
 * EventBus and then closes itself. onCreate and onNewIntent pass the incoming intent to the
 * IWXAPI, which calls back onReq or onResp on this activity. A successful auth response posts its
 * code as an EventWeChatCodeBean, a user cancel posts the marker "autofinish", and every branch of
 * onResp finishes the activity.
 */
package com.jalberel.partner.renvezo.wxapi

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import me.goldze.mvvmhabit.wxapi.EventWeChatCodeBean

import org.greenrobot.eventbus.EventBus

class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {


    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("TAG", "WXEntryActivity微信登录：")
        // The api field is set only here, and onNewIntent dereferences it with !!.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",false)

        try {
            val intent = intent
            api!!.handleIntent(intent, this)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes later reads of intent return this delivery rather than the one that
        // started the activity.
        setIntent(intent)
        api!!.handleIntent(intent, this);
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onReq(req: BaseReq?) {
        Log.d("TAG", "微信登录返回这里 ："+req)
    }

    override fun onResp(resp: BaseResp?) {
        // The !! makes a null response throw here, before any branch runs.
        Log.d("TAG", "微信登录返回errCode ："+ resp!!.errCode +"--type--"+resp.type);
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            when (resp.type) {
                // launch mini program response
                19 -> {
                    val launchMiniProResp = resp as WXLaunchMiniProgram.Resp
                    var message = launchMiniProResp.extMsg
                    finish()
                }
                // auth (login) response
                1 -> {

                    // The cast assumes a type 1 response is a SendAuth.Resp; any other class would
                    // throw ClassCastException.
                    val code = (resp as SendAuth.Resp).code
                    Log.d("TAG", "微信登录获取授权code ："+code);

                    var bus = EventBus.getDefault()
                    bus.post(EventWeChatCodeBean(code))
                    finish()
                }
                else -> {
                    finish()
                }
            }
        }else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
            // Subscribers get "autofinish" in place of a code, so they can tell a cancel apart
            // from a completed login.
            EventBus.getDefault().post(EventWeChatCodeBean("autofinish"))
            finish()
        }else {
            finish()
        }

    }


}
