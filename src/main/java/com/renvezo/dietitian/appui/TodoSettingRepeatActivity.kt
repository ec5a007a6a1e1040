/*
 * Shows a list of repeat options fetched from the server, lets the user pick one, and returns the
 * pick to the caller as the "repeated_way" extra with result code 4. onCreate starts the request,
 * and when the response arrives initList builds the rows, appends a custom entry, and wires the
 * tap and save handlers. Row taps and EventBus events of type "repeated_way" both overwrite
 * repeated_way, so the returned value is whichever came last. Save and the back key return it,
 * while the header arrow closes without a result.
 */
package com.renvezo.dietitian.appui

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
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
import com.renvezo.dietitian.appnet.TodoSettingRepeatAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TodoSettingRepeatActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_todo_setting_repeat)
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        // This registration is paired with the unregister in onDestroy, and onMessageEvent only
        // receives events between the two.
        EventBus.getDefault().register(this)

        getRepeatTime()
        // Closes without calling setResult, so the caller gets the default canceled result and no
        // repeat value.
        findViewById<LinearLayout>(R.id.tv_my_setting_arrow_r).setOnClickListener({
            finish()
        })
    }

    /**
     * Holds "1" until a row is tapped or an event arrives, and is returned as is even if the user
     * changes nothing.
     */
    var repeated_way:String ="1"

    /**
     * Runs only after the request returns a body, so until then the list, the tap handler and the
     * save button have no handlers.
     */
    private fun initList(noticedatalist:List<GetAdvanceTimeDataListResponseModel>){

        val noticeList=ArrayList<TodoSettingTipMultipleItem>()
        for (model in noticedatalist) {
            noticeList.add(TodoSettingTipMultipleItem(1,model))
        }
        // Trailing entry for a custom repeat rule
        noticeList.add(TodoSettingTipMultipleItem(2,
            GetAdvanceTimeDataListResponseModel("5","自定义重复",false)))


        // Orientation 1 is vertical.
        findViewById<RecyclerView>(R.id.rcv_list).setLayoutManager(LinearLayoutManager(this, 1, false))
        var repeatAdapter=TodoSettingRepeatAdapter(noticeList)
        findViewById<RecyclerView>(R.id.rcv_list).setAdapter(repeatAdapter)

        // Every flag is cleared before the tapped one is set, so at most one row stays selected.
        // For example, with four server rows the custom entry is at position 4, and tapping it
        // sets repeated_way to "5".
        repeatAdapter.setOnItemClickListener { adapter, view, position ->
            for(item in noticeList){
                item.getData().is_select = false;
            }
            noticeList.get(position).getData().is_select = true;
            repeated_way=noticeList.get(position).getData().id
            repeatAdapter.notifyDataSetChanged()

        }

        findViewById<TextView>(R.id.iv_save).setOnClickListener({
            // The extra is written onto the launching intent itself, so the caller also gets back
            // its own extras.
            getIntent().putExtra("repeated_way",repeated_way)
            setResult(4,getIntent())
           finish()
        })

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CalendarRepeatAddModel) {
        if(event.type.equals("repeated_way")){
            // Only the stored value changes, and the list highlight is not redrawn.
            repeated_way=event.event
        }
    }

    fun getRepeatTime(){
        AppNetutil().request().getRepeatTime(JwtUtils().buildHeader(this)).enqueue(object: Callback<GetAdvanceTimeResponseModel> {

            override fun onResponse(call: Call<GetAdvanceTimeResponseModel>, response: Response<GetAdvanceTimeResponseModel>) {
                // A null body, which Retrofit gives for an unsuccessful HTTP status, ends the
                // callback and leaves the list empty.
                var o: GetAdvanceTimeResponseModel = response.body() ?: return
                var data=o.data
                initList(data.list)
            }

            override fun onFailure(call: Call<GetAdvanceTimeResponseModel>, t: Throwable) {

                Log.d("todo_log", "getUserGroupFeature失败")
            }

        })
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }

    /**
     * Back returns the current choice the same way the save button does, unlike the header arrow.
     */
    override fun onBackPressed() {
        getIntent().putExtra("repeated_way",repeated_way)
        setResult(4,getIntent())
        finish()
     }
}
