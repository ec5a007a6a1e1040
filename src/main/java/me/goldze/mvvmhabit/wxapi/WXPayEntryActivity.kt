/*
 * Handles WeChat SDK payment callbacks and turns the result into WebViewModel events on EventBus.
 * Intents from onCreate and onNewIntent go through IWXAPI.handleIntent, which calls onResp. A pay
 * response posts "vippayok" on success or "vippaycancel" on cancel. errCode -4 also posts
 * "vippaycancel" whatever the type, and the activity finishes at the end of every response.
 */
package me.goldze.mvvmhabit.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d("wxlog", "WXPayEntryActivity：")
        super.onCreate(savedInstanceState)

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        // handleIntent dispatches to onReq or onResp; unlike the login entry, exceptions here are
        // not caught.
        api!!.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        api!!.handleIntent(intent, this)
    }


    /**
     * Requests from WeChat are ignored; only responses drive this activity.
     */
    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp) {
        Log.d("wxlog", "onPayFinish, errCode = " + resp.errCode)

        // Responses of any other type skip these pay events and reach only the -4 check and the
        // final finish.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Log.d("wxlog", resp.errCode.toString())
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK//成功
                -> {
                    Log.d("wxlog", "支付成功")
                    //发送事件
                    EventBus.getDefault().post(
                        WebViewModel(
                            "vippayok", ""
                        )
                    )
                }

                BaseResp.ErrCode.ERR_USER_CANCEL //取消
                -> {
                    Log.d("wxlog", "取消支付")
                    EventBus.getDefault().post(
                        WebViewModel(
                            "vippaycancel", ""
                        )
                    )
                }

                ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM -> {
                    //extMsg是在微信小程序的data中传递的字符串信息

                    val extMsg = (resp as WXLaunchMiniProgram.Resp).extMsg
                    finish()
                }
            }
        }
        // This check is made whatever the type, so a -4 pay response, which matches no branch
        // above, posts only this cancel event.
        if (resp.errCode == -4) {
            Log.d("wxlog", "拒绝授权")
            EventBus.getDefault().post(
                WebViewModel(
                    "vippaycancel", ""
                )
            )
        }
        // Every response closes the activity, including after the success and cancel posts above.
        finish()
    }

}
