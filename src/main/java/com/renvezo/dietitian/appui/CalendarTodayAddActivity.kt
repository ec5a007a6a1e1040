/*
 * Builds a new agenda item from a form whose start and end default to the next full hour and one
 * hour later, with no reminder and no repeat. Reminder and repeat choices come back from their
 * pickers through onActivityResult, keyed by result code, while custom values arrive separately as
 * events and only update fields. On save, buildModel checks the form and turns times from
 * milliseconds into seconds, send posts it, and the reply decides between closing and a message.
 * Subclasses change the starting values by overriding fill, and the endpoint and success text by
 * overriding send and doneText.
 */
package com.renvezo.dietitian.appui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.BarUtils
import com.manu.mdatepicker.MDatePicker
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AddTodayAgendaRequestModel
import com.renvezo.dietitian.appnet.AddTodayAgendaResponseModel
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.CalendarRepeatAddModel
import com.renvezo.dietitian.appnet.JwtUtils
import me.goldze.mvvmhabit.utils.ToastUtil2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Calendar

/**
 * New agenda item: content, description, all-day, start and end (MDatePicker), the reminder
 * (TodoSettingTipActivity, result code 2) and the repeat (TodoSettingRepeatActivity, result code
 * 4); custom values of those pickers arrive as CalendarRepeatAddModel events. Saves with
 * addTodayAgenda; times go out as epoch seconds.
 */
open class CalendarTodayAddActivity : AppCompatActivity() {

    /**
     * Empty for a new item; the edit subclass fills it with the item being changed.
     */
    var agenda_id = ""
    var agenda_type = "1"
    var status = "0"
    /**
     * Both times are held as epoch milliseconds and only become seconds in buildModel.
     */
    var startMillis = 0L
    var endMillis = 0L
    var remind_type = "1"
    var advance_time_type = "0"
    /**
     * Epoch seconds as text for a custom reminder, or "0" when none is set.
     */
    var advance_time = "0"
    var repeated_way = "0"
    /**
     * Count of days for the custom repeat; only kept while repeated_way is "5".
     */
    var repeated_day = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendartoday_add)
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        EventBus.getDefault().register(this)
        // A new item starts at the next full hour and lasts one hour.
        val cal = Calendar.getInstance()
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        // Minutes and smaller fields are zeroed first, so at 14:37 this gives 15:00 and the end
        // 16:00; add carries past midnight into the next day.
        cal.add(Calendar.HOUR_OF_DAY, 1)
        startMillis = cal.timeInMillis
        endMillis = startMillis + 60 * 60 * 1000
        // Runs after setContentView so overrides can look up views, and after the defaults so a
        // subclass can replace them before they are shown.
        fill()
        findViewById<LinearLayout>(R.id.ll_calendar_add_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_calendar_add_start).setOnClickListener {
            // A start past the end pulls the end up to it; an end picked before the start is only
            // refused by buildModel.
            pickTime { startMillis = it; if (endMillis < startMillis) endMillis = startMillis; showTimes() }
        }
        findViewById<TextView>(R.id.tv_calendar_add_end).setOnClickListener {
            pickTime { endMillis = it; showTimes() }
        }
        findViewById<TextView>(R.id.tv_calendar_add_tip).setOnClickListener {
            startActivityForResult(Intent(this, TodoSettingTipActivity::class.java), 2)
        }
        findViewById<TextView>(R.id.tv_calendar_add_repeat).setOnClickListener {
            startActivityForResult(Intent(this, TodoSettingRepeatActivity::class.java), 4)
        }
        findViewById<TextView>(R.id.tv_calendar_add_save).setOnClickListener { save() }
    }

    /** Puts the held values on the form. */
    open fun fill() {
        showTimes()
        showTip()
        showRepeat()
    }

    fun showTimes() {
        findViewById<TextView>(R.id.tv_calendar_add_start).text =
            "开始时间  " + CalendarUtil1.timetodate(startMillis.toString())
        findViewById<TextView>(R.id.tv_calendar_add_end).text =
            "结束时间  " + CalendarUtil1.timetodate(endMillis.toString())
    }

    fun showTip() {
        findViewById<TextView>(R.id.tv_calendar_add_tip).text = "提醒  " + when {
            advance_time_type == "0" -> "不提醒"
            // advance_time is in seconds, so three zeros turn it into the milliseconds timetodate
            // formats, e.g. "60" becomes "60000".
            advance_time_type == "7" && advance_time != "0" -> CalendarUtil1.timetodate(advance_time + "000")
            else -> "已设置"
        } + if (remind_type == "2") "，短信提示我" else "，应用内提示我"
    }

    fun showRepeat() {
        findViewById<TextView>(R.id.tv_calendar_add_repeat).text = "重复  " + when (repeated_way) {
            "0" -> "不重复"
            "1" -> "每天重复"
            "2" -> "每周重复"
            "3" -> "每月重复"
            "4" -> "每个工作日重复（周一到周五）"
            "5" -> if (repeated_day.isEmpty()) "自定义重复" else "每${repeated_day}天"
            else -> ""
        }
    }

    private fun pickTime(done: (Long) -> Unit) {
        MDatePicker.create(this)
            .setCanceledTouchOutside(true)
            .setGravity(Gravity.BOTTOM)
            .setSupportTime(true)
            .setTitle(" ")
            .setConfirmTextColor(Color.parseColor("#FF009591"))
            .setCancelTextColor(Color.parseColor("#DE000000"))
            .setDateSelectTextColor(Color.parseColor("#FF212121"))
            .setTwelveHour(false)
            .setOnDateResultListener { time -> done(time) }
            .build()
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A picker closed without data changes nothing; the branch is chosen by result code, not
        // request code, and a missing extra keeps the current value.
        if (data == null) return
        when (resultCode) {
            2 -> {
                remind_type = data.getStringExtra("remind_type") ?: remind_type
                val type = data.getStringExtra("advance_time_type") ?: advance_time_type
                // A preset reminder drops a custom time chosen before.
                if (type != "7") advance_time = "0"
                advance_time_type = type
                showTip()
            }
            4 -> {
                repeated_way = data.getStringExtra("repeated_way") ?: repeated_way
                // Any repeat other than custom drops the day count set before.
                if (repeated_way != "5") repeated_day = ""
                showRepeat()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CalendarRepeatAddModel) {
        // These only store the value; the text shown changes at the next showTip or showRepeat
        // call.
        when (event.type) {
            // The custom reminder moment, picked as epoch milliseconds.
            "advance_time_type_custom" -> advance_time = CalendarUtil1.getCurrentEpochTimeStamp(event.event)
            // The custom repeat: every n days.
            "repeated_way_custom" -> repeated_day = event.event
        }
    }

    /**
     * Returns null after a toast when the content is blank or the end is before the start;
     * otherwise times are cut to whole seconds, e.g. 1500 ms gives "1".
     */
    fun buildModel(): AddTodayAgendaRequestModel? {
        val content = findViewById<EditText>(R.id.et_calendar_add_content).text.toString().trim()
        if (content.isEmpty()) {
            ToastUtil2.show(this, "请输入日程内容")
            return null
        }
        if (endMillis < startMillis) {
            ToastUtil2.show(this, "结束时间不能早于开始时间")
            return null
        }
        return AddTodayAgendaRequestModel(
            advance_time = advance_time,
            advance_time_name = "",
            advance_time_type = advance_time_type,
            agenda_id = agenda_id,
            agenda_type = agenda_type,
            content = content,
            description = findViewById<EditText>(R.id.et_calendar_add_des).text.toString().trim(),
            end_time = (endMillis / 1000).toString(),
            is_day = if (findViewById<CheckBox>(R.id.cb_calendar_add_is_day).isChecked) "1" else "0",
            remind_type = remind_type,
            repeated_day = repeated_day,
            repeated_way = repeated_way,
            start_time = (startMillis / 1000).toString(),
            status = status
        )
    }

    /**
     * Open so the edit screen can post the same model to its own endpoint.
     */
    open fun send(model: AddTodayAgendaRequestModel): Call<AddTodayAgendaResponseModel> =
        AppNetutil().request().addTodayAgenda(JwtUtils().buildHeader(this), model)

    open val doneText = "添加成功"

    fun save() {
        val model = buildModel() ?: return
        send(model).enqueue(object : Callback<AddTodayAgendaResponseModel> {
            override fun onResponse(call: Call<AddTodayAgendaResponseModel>, response: Response<AddTodayAgendaResponseModel>) {
                val body = response.body()
                // Only a body with code 0 closes the screen; any other body shows its msg, and a
                // missing body or a network failure shows a fixed failure text.
                if (body != null && body.code == 0) {
                    ToastUtil2.show(this@CalendarTodayAddActivity, doneText)
                    finish()
                } else {
                    ToastUtil2.show(this@CalendarTodayAddActivity, body?.msg ?: "保存失败")
                }
            }

            override fun onFailure(call: Call<AddTodayAgendaResponseModel>, t: Throwable) {
                ToastUtil2.show(this@CalendarTodayAddActivity, "保存失败")
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in onCreate so events stop reaching a destroyed screen.
        EventBus.getDefault().unregister(this)
    }
}
