/*
 * Receives WeChat SDK callbacks for login and forwards the outcome over EventBus. onCreate and
 * onNewIntent both hand the launching intent to the IWXAPI, which calls back onReq or onResp.
 * onResp posts the authorization code, or an "autofinish" marker on denial or cancel, and every
 * path through it closes the activity.
 */
package me.goldze.mvvmhabit.wxapi

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus

class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {
    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("wxlog", "WXEntryActivity：")
        Log.d("TAG", "WXEntryActivity微信登录：")
        // The IWXAPI must be built here before any handleIntent call, because onNewIntent uses it
        // without creating it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        try {
            val intent = getIntent()
            // handleIntent parses the intent and calls onReq or onResp on this handler; an
            // exception is only printed, and the activity then stays open.
            api!!.handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent pointing at the newest callback intent rather than the first
        // one.
        setIntent(intent)
        api!!.handleIntent(intent, this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onReq(req: BaseReq?) {
        Log.d("TAG", "微信登录返回这里 ：$req")
    }

    override fun onResp(resp: BaseResp?) {
        Log.d("TAG", "微信登录返回errCode ：" + resp!!.errCode + "--type--" + resp.type)
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                when (resp.type) {
                    // 微信登录
                    ConstantsAPI.COMMAND_SENDAUTH -> {
                        // The cast holds because type COMMAND_SENDAUTH marks a SendAuth.Resp; the
                        // code is posted as it is to EventBus subscribers.
                        val code = (resp as SendAuth.Resp).code
                        Log.d("TAG", "微信登录获取授权code ：$code")
                        val event = EventBus.getDefault()
                        event.post(EventWeChatCodeBean(code))
                        finish()
                    }

                    ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM -> {
                        //extMsg是在微信小程序的data中传递的字符串信息

                        val extMsg = (resp as WXLaunchMiniProgram.Resp).extMsg
                        finish()
                    }

                    else -> finish()
                }
            }
            // Denied and cancelled logins post the literal "autofinish" in place of a code, so
            // subscribers must tell it apart from a real code.
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                EventBus.getDefault().post(
                    EventWeChatCodeBean("autofinish")
                )
                finish()
            }

            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                EventBus.getDefault().post(
                    EventWeChatCodeBean("autofinish")
                )
                finish()
            }

            else -> finish()
        }
    }
}
