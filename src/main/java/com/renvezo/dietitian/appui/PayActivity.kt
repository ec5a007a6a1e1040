/*
 * Shows the user's contract details above two renewal tabs, where a TabLayout drives a ViewPager2,
 * and starts payment through a WeChat mini program. onCreate registers with EventBus and the
 * WeChat SDK, builds the tabs and pager, and fetches the contract info. The info is fetched again
 * on every onStart and whenever a PayEvent reports status "1", so the day counts refresh after a
 * payment. toPay relies on regToWx having set api during onCreate.
 */
package com.renvezo.dietitian.appui

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.BarUtils
import com.google.android.material.tabs.TabLayout
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.GetMyContractInfoResponseModel
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.PayViewPager2Adapter
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PayActivity :AppCompatActivity() {
    /**
     * Set in regToWx; toPay dereferences it with !!, so it must not be called before onCreate.
     */
    private var api: IWXAPI?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        // Registered for the activity's whole life; onDestroy unregisters.
        EventBus.getDefault().register(this)
        regToWx()
        initTab()
        // onStart follows onCreate and fetches again, so the first display sends this request
        // twice.
        getMyContractInfo()
        val list = listOf(
            "页面 1", "页面 2"
        )
        // Two labels give two pages, matching the two tabs added in initTab, so a tab's position
        // is also its page index.
        val adapter = PayViewPager2Adapter(list, this)
        findViewById<ViewPager2>(R.id.viewPager2).adapter = adapter
        findViewById<ViewPager2>(R.id.viewPager2).orientation = ViewPager2.ORIENTATION_HORIZONTAL


        findViewById<LinearLayout>(R.id.ll_arrow_left).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_my_order).setOnClickListener {//我的订单按钮
            startActivity(Intent(this, PaylistActivity::class.java))
        }
    }

    override fun onStart() {
        super.onStart()

        getMyContractInfo()
    }

    /**
     * Only tab selection moves the pager here; no listener in this file moves the tab when the
     * pager changes page.
     */
    private fun initTab() {
        // 添加 Tab
        findViewById<TabLayout>(R.id.tabLayout).addTab(findViewById<TabLayout>(R.id.tabLayout).newTab().setText("激活码续费"))
        findViewById<TabLayout>(R.id.tabLayout).addTab(findViewById<TabLayout>(R.id.tabLayout).newTab().setText("充值续费"))
        // 设置 Tab 对齐方式
        findViewById<TabLayout>(R.id.tabLayout).tabGravity = TabLayout.GRAVITY_START
        findViewById<TabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(resources.getColor(R.color.orange))
        // 添加监听器
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // 当 Tab 被选中时调用
                findViewById<ViewPager2>(R.id.viewPager2).setCurrentItem(tab!!.getPosition()) // 切换到点击的 Tab
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // 当 Tab 被取消选中时调用
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                // 当 Tab 被再次选中时调用
            }
        })
    }

    /**
     * The same app id is passed to createWXAPI and to registerApp; signature checking is turned
     * off by the false argument.
     */
    private fun regToWx() {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false)

//将应用的appId注册到微信
        api?.registerApp("WX_APP_ID_PLACEHOLDER")
    }
    private fun getMyContractInfo() {

        AppNetutil().request().getMyContractInfo(JwtUtils().buildHeader(this))
            .enqueue(object : Callback<GetMyContractInfoResponseModel> {
                override fun onResponse(call: Call<GetMyContractInfoResponseModel?>, response: Response<GetMyContractInfoResponseModel>) {
                    // Views are updated only when code is 0 and data is present; otherwise they
                    // keep their previous text. For example, month_count 30 is shown as "30天".
                    if (response.body()?.code == 0&&response.body()?.data!=null) {
                        findViewById<TextView>(R.id.tv_month_count).text=response.body()!!.data!!.month_count.toString()+"天"
                        findViewById<TextView>(R.id.tv_validity_day).text=response.body()!!.data!!.validity_day.toString()+"天"
                        findViewById<TextView>(R.id.tv_jihuotype).text=response.body()!!.data!!.equity_source+""
                    }
                }

                // Failures are silent and leave the displayed values unchanged.
                override fun onFailure(call: Call<GetMyContractInfoResponseModel?>, t: Throwable) {
                }
            })
    }

    /**
     * Returns with a toast if WeChat is not installed. Otherwise it opens the WeChat app through
     * its launch intent and then sends a WXLaunchMiniProgram request whose path carries fixed oid
     * and price query parameters.
     */
    fun toPay() {
        if (!api!!.isWXAppInstalled) {
            Toast.makeText(this, "未安装微信客户端，请先下载", Toast.LENGTH_LONG).show()
            return
        }
        val intent: Intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm")!!
        startActivity(intent);
        val bizOpen: WXLaunchMiniProgram.Req = WXLaunchMiniProgram.Req()
        bizOpen.userName = "gh_placeholder";
        bizOpen.path =
            "/aPhase/pages/buyservice/pay?oid="+"jt_202511121546509967"+"&price="+"0.1"; //拉起小程序页面的可带参路径
        bizOpen.miniprogramType = 2;// 体验版
        api!!.sendReq(bizOpen)
    }

    /**
     * Only pay_status "1" refreshes the contract info; any other status is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PayEvent) {
        if (event.pay_status == "1") {
            getMyContractInfo()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this)
    }

}
