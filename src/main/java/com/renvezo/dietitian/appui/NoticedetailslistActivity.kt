/*
 * Shows the notifications of one type, chosen by the "icon_type" string extra, which sets both the
 * request and the title. onCreate configures the SmartRefreshLayout, then requests the first page
 * of 20 entries at page 0 and sets the title. A successful response builds the adapter in
 * initList. The icon_type field keeps the extra so getNoticeType can read it later.
 */
package com.renvezo.dietitian.appui

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.GetUserGroupFeatureDetailsRequestModel
import com.renvezo.dietitian.appnet.GetUserGroupFeatureResponseModel
import com.renvezo.dietitian.appnet.GetUserGroupFeaturelistResponseModel
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.NoticedetailslistAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NoticedetailslistActivity : Activity() {

    lateinit var  noticedetailslistAdapter: NoticedetailslistAdapter
    /**
     * Replaced in onCreate by the intent extra, which is null when the caller supplies none.
     */
    var icon_type:String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_noticedetailslist)

        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)

        initSmartRefreshLayout()
        val tv_my_setting_arrow_j = findViewById<LinearLayout>(R.id.tv_my_setting_arrow_j)
        tv_my_setting_arrow_j.setOnClickListener(View.OnClickListener {
            finish()
        })
        //获取通知信息
        icon_type = intent.getStringExtra("icon_type")

        // Callers must supply the "icon_type" extra, because !! throws when it is missing. Only
        // page 0 is requested, with 20 entries per page.
        getUserGroupFeatureDetails(icon_type!!,20,0)


        initTitle(icon_type!!)


    }

    /**
     * Each setting looks up the layout again by id. Of the gestures, only pull-up loading stays
     * enabled, and only once the content fills the screen.
     */
    private fun initSmartRefreshLayout() {
        //不需要下拉刷新
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(false)
        //待无数据时候 变为最后一页
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableFooterFollowWhenNoMoreData(true)
        //数据不满屏时禁用上拉加载
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMoreWhenContentNotFull(false)
        //上拉加载监听
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener {
        }
    }

    /**
     * Wraps each entry with the value 1, whereas NoticeActivity uses 6 for the same model. Each
     * call installs a new adapter.
     */
    private  fun initList(list: List<GetUserGroupFeaturelistResponseModel>){
        var noticedetailslistMultipleItems:MutableList<NoticedetailslistMultipleItem> = ArrayList()
        for (i in 0 until list.size) {
            noticedetailslistMultipleItems.add(NoticedetailslistMultipleItem(1,list[i]))
        }
        findViewById<RecyclerView>(R.id.rcv_list).layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false
        )

        noticedetailslistAdapter = NoticedetailslistAdapter(noticedetailslistMultipleItems)
        findViewById<RecyclerView>(R.id.rcv_list).adapter = noticedetailslistAdapter

        noticedetailslistAdapter.setOnItemClickListener { adapter, view, position ->
        }

    }

    /**
     * 获取通知详情列表
     *
     * @param  icon_type 通知类型
     * @param  limit  	每页条数
     * @param  page  	页码
     */
    fun getUserGroupFeatureDetails(icon_type:String,limit: Int,page: Int){
        val mRequest = AppNetutil().request()
        mRequest.getUserGroupFeatureDetails(
            JwtUtils().buildHeader(this), GetUserGroupFeatureDetailsRequestModel(
           icon_type = icon_type ,
            limit = limit,
            page = page
        )
        )
            .enqueue(object : Callback<GetUserGroupFeatureResponseModel> {
                override fun onResponse(
                    call: Call<GetUserGroupFeatureResponseModel>,
                    response: Response<GetUserGroupFeatureResponseModel>
                ) {
                    // A null body, as Retrofit gives for non-success HTTP codes, leaves the list
                    // unset. The failure callback below shows nothing.
                    response.body()?.let { initList(it.data.list) }
                }

                override fun onFailure(call: Call<GetUserGroupFeatureResponseModel>, t: Throwable) {

                }
            })
    }


    /**
     * 初始化标题
     * @param  icon_type 通知类型
     */
    private fun initTitle(icon_type: String) {

        // Values outside "1" to "6" leave the title text the layout already has.
        when (icon_type) {
            "1" -> findViewById<TextView>(R.id.tv_title).setText("我的合约")
            "2" -> findViewById<TextView>(R.id.tv_title).setText("群组解散")
            "3" -> findViewById<TextView>(R.id.tv_title).setText("通讯申请")
            "4" -> findViewById<TextView>(R.id.tv_title).setText("进群通知")
            "5" -> findViewById<TextView>(R.id.tv_title).setText("专栏申请")
            "6" -> findViewById<TextView>(R.id.tv_title).setText("退出通知")


        }



    }

    /**
     * 判断跳转页面类型
     */
    private fun getNoticeType() :Int{
        // Maps "1" to "5" to the same number and anything else to 0. For example, "3" gives 3,
        // while "6" or a null icon_type gives 0.
        when (icon_type) {
            "1"-> {
                return 1
}
            "2"-> return 2
            "3"-> return 3
            "4"-> return 4
            "5"-> return 5


        }
        return 0
    }

}
