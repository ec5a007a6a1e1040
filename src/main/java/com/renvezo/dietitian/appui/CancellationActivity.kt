/*
 * Lets the user pick a reason for closing the account and passes it, with the phone number from
 * the launching intent, to CancellationActivity's next screen, CancellationCodeActivity. onCreate
 * builds the WeChat API handle first, because the customer-service button dereferences it with !!,
 * then fills noticeList with five fixed reasons plus a trailing custom "其它" entry and binds the
 * list to the RecyclerView. A row click marks exactly one entry selected and stores its name in
 * selectreasonname, which the next button reads. For "其它", the text held in that last entry's
 * customcause replaces the name before it is forwarded.
 */
package com.renvezo.dietitian.appui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.GetReasonforcancellationListResponseModel
import com.renvezo.dietitian.appnet.ReasonforcancellationAdapter
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import me.goldze.mvvmhabit.utils.ToastUtil2

class CancellationActivity : Activity() {
    private var api: IWXAPI? = null
    /**
     * Name of the tapped reason; stays empty until a row is clicked.
     */
    private var selectreasonname = ""
    private var customcause = ""
    private var phone = ""
    /**
     * Holds the five ordinary entries at indexes 0 to 4, then the custom entry at index 5; the
     * next button's noticeList[5] lookup depends on this order.
     */
    var noticeList = mutableListOf<ReasonforcancellationMultipleItem>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_setting_cancellation_cause)
        createWxpay()
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        initReasonList()
        // The "phone" extra must be present, since !! throws when getStringExtra returns null.
        phone = intent.getStringExtra("phone")!!

        findViewById<TextView>(R.id.iv_customer_service).setOnClickListener {
            if (!api!!.isWXAppInstalled) {
                Toast.makeText(this, "未安装微信客户端，请先下载", Toast.LENGTH_LONG).show()
            } else {
                // Opens the WeChat app first, then asks the SDK to launch the mini program page
                // inside it.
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
        findViewById<TextView>(R.id.tv_next).setOnClickListener {
            if (selectreasonname == "其它") {
                // The typed text is read from the custom entry's model; an empty string keeps the
                // user on this screen with a prompt.
                if (noticeList[5].data.customcause.length == 0) {
                    ToastUtil2.show(this, "请输入详细原因")
                } else {
                    // Overwrites the selected name with the typed text, so a second tap on next
                    // takes the else branch and forwards the same text.
                    selectreasonname = noticeList[5].data.customcause
                    ToastUtil2.show(this, "下一步：$selectreasonname")
                    val intent =Intent(this, CancellationCodeActivity::class.java)
                    intent.putExtra("phone",phone)
                    intent.putExtra("selectreasonname",selectreasonname)
                    startActivity(intent)
                }
            }else{
                val intent =Intent(this, CancellationCodeActivity::class.java)
                intent.putExtra("phone",phone)
                intent.putExtra("selectreasonname",selectreasonname)
                startActivity(intent)
            }

        }

    }

    private fun initReasonList() {
        var list = mutableListOf<GetReasonforcancellationListResponseModel>()
        list.add(GetReasonforcancellationListResponseModel("这是多余的账号"))
        list.add(GetReasonforcancellationListResponseModel("发现更好的同类产品"))
        list.add(GetReasonforcancellationListResponseModel("需要解绑手机"))
        list.add(GetReasonforcancellationListResponseModel("没有使用诉求"))
        list.add(GetReasonforcancellationListResponseModel("安全/隐私顾虑"))
        for (item in list) {
            noticeList.add(ReasonforcancellationMultipleItem(ReasonforcancellationMultipleItem.ORDINARY_REASON, item))
        }
        noticeList.add(
            ReasonforcancellationMultipleItem(
                ReasonforcancellationMultipleItem.CUSTOM_REASON, GetReasonforcancellationListResponseModel(
                    "其它",
                    "", false
                )
            )
        )
        findViewById<RecyclerView>(R.id.rcv_list).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val reasonforcancellationAdapter = ReasonforcancellationAdapter(noticeList)
        findViewById<RecyclerView>(R.id.rcv_list).adapter = reasonforcancellationAdapter
        // Single selection: clear every flag, set only the tapped one, then redraw the whole list
        // so the previous highlight disappears.
        reasonforcancellationAdapter.setOnItemClickListener { adapter, view, position ->
            for (item in noticeList) {
                item.data.is_select = false
            }
            noticeList[position].data.is_select = true
            selectreasonname = noticeList[position].data.name
            reasonforcancellationAdapter.notifyDataSetChanged()
            // Enables the next button once any row has been tapped.
            findViewById<TextView>(R.id.tv_next).isEnabled = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun createWxpay() {
        // Must run before any click on the customer-service button, which dereferences api with
        // !!.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
    }
}
