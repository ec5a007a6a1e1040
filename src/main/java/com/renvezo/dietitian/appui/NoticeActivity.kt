/*
 * Shows the user's group notification list and lets the user mark notifications read. onCreate
 * registers with EventBus and requests the list, and each successful response rebuilds the
 * RecyclerView adapter through initList. Marking read goes through updateUserGroupFeature, called
 * from the clear button or from an UpdateUserGroupFeatureRequestModel event posted on EventBus.
 * Any response to that update starts a fresh list request, so the screen reloads after each
 * change. The registration in onCreate is paired with the unregister in onDestroy.
 */
package com.renvezo.dietitian.appui

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.GetUserGroupFeatureDataResponseModel
import com.renvezo.dietitian.appnet.GetUserGroupFeatureResponseModel
import com.renvezo.dietitian.appnet.GetUserGroupFeaturelistResponseModel
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.NoticedetailslistAdapter
import com.renvezo.dietitian.appnet.UpdateUserGroupFeatureRequestModel
import com.renvezo.dietitian.appnet.UpdateUserGroupFeatureResponseModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NoticeActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_notice)
        // EventBus accepts the registration because onMessageEvent is a @Subscribe method of this
        // class.
        EventBus.getDefault().register(this);
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)


        //获取通知列表
        getUserGroupFeature()


        val tv_my_setting_arrow_n = findViewById<LinearLayout>(R.id.tv_my_setting_arrow_n)
        tv_my_setting_arrow_n.setOnClickListener(View.OnClickListener {
            finish()
        })
    }

    /**
     * Runs on every successful load. It wraps each entry with the value 6 and installs a new
     * adapter rather than updating the old one, so three entries give a fresh adapter of three
     * items.
     */
    private fun initList(noticedatalist: List<GetUserGroupFeaturelistResponseModel>){
        val noticedetailslistMultipleItems:MutableList<NoticedetailslistMultipleItem> = ArrayList()
        for (i in 0 until noticedatalist.size) {
            noticedetailslistMultipleItems.add(NoticedetailslistMultipleItem(6,noticedatalist[i]))
        }

        findViewById<RecyclerView>(R.id.rcv_list).layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false
        )
        //初始化adapter
        val  noticedetailslistAdapter = NoticedetailslistAdapter(noticedetailslistMultipleItems)
        findViewById<RecyclerView>(R.id.rcv_list).adapter = noticedetailslistAdapter

        // The listener is set again on each reload, and setOnClickListener replaces the earlier
        // one, so one tap sends one update.
        val iv_clear_read = findViewById<ImageView>(R.id.iv_clear_read)
        iv_clear_read.setOnClickListener(View.OnClickListener {
            // Sends is_read "2" with no icon type. The list refreshes only once this request's
            // callback runs.
            updateUserGroupFeature("","2")
        })
    }


    /**
     * 获取用户消息通知消息
     */
    fun getUserGroupFeature() {
        // Builds a new request object per call, with the header that JwtUtils builds for this
        // activity.
        val mRequest = AppNetutil().request()
        mRequest.getUserGroupFeature(JwtUtils().buildHeader(this))
            .enqueue(object : Callback<GetUserGroupFeatureResponseModel> {
                override fun onResponse(
                    call: Call<GetUserGroupFeatureResponseModel>,
                    response: Response<GetUserGroupFeatureResponseModel>
                ) {
                    //成功后返回的资料数据，可使用相关工具类解析
                    val getUserGroupFeatureDataResponseModel  = response.body()?.data
                    // Retrofit gives a null body for non-success HTTP codes. That case and a body
                    // without data both show the load-failure toast and leave the current list in
                    // place.
                    if (getUserGroupFeatureDataResponseModel == null) {
                        Toast.makeText(this@NoticeActivity, "加载失败", Toast.LENGTH_SHORT).show()
                        return
                    }
                    initList(getUserGroupFeatureDataResponseModel.list)

                }

                override fun onFailure(call: Call<GetUserGroupFeatureResponseModel>, t: Throwable) {
                    Log.d("lxc", "getUserGroupFeature失败")
                    Toast.makeText(this@NoticeActivity, "加载失败", Toast.LENGTH_SHORT).show()
                }
            })
    }


    /**
     * 更新用户通知消息已读状态
     *
     * @param  icon_type 通知类型 1:我的合约 2:群组解散 3:通讯申请 4:进群通知 5:专栏申请 6:退出通知
     * @param  is_read  	已读状态
     */
    fun updateUserGroupFeature(icon_type: String,is_read:String) {
        val mRequest = AppNetutil().request()
        mRequest.updateUserGroupFeature(
            JwtUtils().buildHeader(this), UpdateUserGroupFeatureRequestModel(
            icon_type = icon_type ,
            is_read = is_read
        )
        )
            .enqueue(object : Callback<UpdateUserGroupFeatureResponseModel> {
                // Any response, even an HTTP error, triggers a reload. Only a network-level
                // failure shows the operation-failure toast.
                override fun onResponse(
                    call: Call<UpdateUserGroupFeatureResponseModel>,
                    response: Response<UpdateUserGroupFeatureResponseModel>
                ) {

                    //刷新通知列表
                    getUserGroupFeature()
                }

                override fun onFailure(call: Call<UpdateUserGroupFeatureResponseModel>, t: Throwable) {
                    Toast.makeText(this@NoticeActivity, "操作失败", Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * 收到列表消息后请求
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN //处理消息的线程，这里设置为主线程
    )
    /**
     * Delivered on the main thread. It forwards the event's icon_type and is_read unchanged, so
     * any code posting this model starts the same update-then-reload cycle as the clear button.
     */
    fun onMessageEvent(updateUserGroupFeatureRequestModel: UpdateUserGroupFeatureRequestModel) {
        updateUserGroupFeature(updateUserGroupFeatureRequestModel.icon_type,updateUserGroupFeatureRequestModel.is_read)
    }




    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops EventBus from holding this finished activity and calling it.
        EventBus.getDefault().unregister(this);
    }


}
