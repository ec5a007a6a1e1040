/*
 * Lets the user pick a reminder style and an advance-time option, then returns both to the caller
 * as the "remind_type" and "advance_time_type" extras with result code 2. onCreate wires the radio
 * group and starts a request, and initList then builds the option list from the response, appends
 * a custom entry, and wires the tap and save handlers. Row taps and EventBus events of type
 * "advance_time_type" both write advance_time_type, so the last writer wins. Save and the back key
 * return both values, while the header arrow closes without a result.
 */
package com.renvezo.dietitian.appui

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.CalendarRepeatAddModel
import com.renvezo.dietitian.appnet.GetAdvanceTimeDataListResponseModel
import com.renvezo.dietitian.appnet.GetAdvanceTimeResponseModel
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.TodoSettingTipAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TodoSettingTipActivity : Activity() {

    /**
     * Set by the radio group: "1" when rb_tzjc is checked and "2" for any other checked button.
     */
    var remind_type="1"

    /**
     * Stays "0" until a row is tapped or an event arrives, and is returned unchanged if neither
     * happens.
     */
    var advance_time_type = "0"

    var advance_time = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_todo_settingtip)

        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        getUserGroupFeature()
        // Paired with the unregister in onDestroy, and onMessageEvent only receives events between
        // the two.
        EventBus.getDefault().register(this)
        // Calls finish without setResult, so the caller sees the default canceled result.
        findViewById<LinearLayout>(R.id.tv_my_setting_arrow_t).setOnClickListener({
            finish()
        })
        // Fires only on a change, so remind_type keeps its default until the user checks a button.
        findViewById<RadioGroup>(R.id.radiogroup_sy).setOnCheckedChangeListener { radioGroup, i ->
            if(i==R.id.rb_tzjc){
                remind_type="1"
            }else{
                remind_type="2"
            }
        }

    }

    /**
     * Called from the network callback, so until it runs neither the rows nor the save button have
     * handlers.
     */
    private fun initList(noticedatelist:List<GetAdvanceTimeDataListResponseModel>){

        var noticeList=ArrayList<TodoSettingTipMultipleItem>()
        for (model in noticedatelist) {
            noticeList.add(TodoSettingTipMultipleItem(TodoSettingTipMultipleItem.ORDINARY_TIME,model))
        }
        // Trailing entry for a custom reminder time
        noticeList.add(TodoSettingTipMultipleItem(TodoSettingTipMultipleItem.CUSTOM_TIME,
            GetAdvanceTimeDataListResponseModel("7","自定义时间",false)))


        findViewById<RecyclerView>(R.id.rcv_list).setLayoutManager(LinearLayoutManager(this, 1, false))
        var tipAdapter=TodoSettingTipAdapter(noticeList)
        findViewById<RecyclerView>(R.id.rcv_list).setAdapter(tipAdapter)

        // Suppose there are three server rows. The custom entry then sits at position 3, and
        // tapping it clears every flag, marks that row and sets advance_time_type to "7".
        tipAdapter.setOnItemClickListener { adapter, view, position ->
            for(item in noticeList){
                item.getData().is_select = false;
            }
            noticeList.get(position).getData().is_select = true;
            advance_time_type=noticeList.get(position).getData().id
            tipAdapter.notifyDataSetChanged()

        }

        findViewById<TextView>(R.id.iv_save).setOnClickListener(View.OnClickListener {
            // Both extras are written onto the launching intent, so the caller's own extras come
            // back alongside them.
            getIntent().putExtra("remind_type",remind_type)
            getIntent().putExtra("advance_time_type",advance_time_type)
            setResult(2,getIntent())
            finish()
        })

    }

    fun getUserGroupFeature(){
        // The header built by JwtUtils is sent with the request. enqueue returns at once, and
        // Retrofit on Android delivers the callbacks on the main thread, which initList's view
        // calls rely on.
        var call: Call<GetAdvanceTimeResponseModel> = AppNetutil().request().getAdvanceTime(JwtUtils().buildHeader(this))
        call.enqueue(object: Callback<GetAdvanceTimeResponseModel> {
            override fun onResponse(call: Call<GetAdvanceTimeResponseModel>, response: Response<GetAdvanceTimeResponseModel>) {
                // A null body, as Retrofit gives for an unsuccessful HTTP status, ends the
                // callback and leaves the list empty.
                var o:GetAdvanceTimeResponseModel= response.body() ?: return
                var data=o.data
                initList(data.list)
            }

            override fun onFailure(call: Call<GetAdvanceTimeResponseModel>, t: Throwable) {

                Log.d("todo_log", "getUserGroupFeature失败")
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event:CalendarRepeatAddModel ) {
        if(event.type.equals("advance_time_type")){
            // Only the stored value changes and the highlighted row is not redrawn, so the screen
            // can show a different choice than the one that gets saved.
            advance_time_type=event.event
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

     }

    override fun onBackPressed() {
        // Back returns both values the same way the save button does, unlike the header arrow.
        getIntent().putExtra("remind_type",remind_type)
        getIntent().putExtra("advance_time_type",advance_time_type)
        setResult(2,getIntent())
        finish()
     }
}
