/*
 * Shows one agenda entry, loaded by the "agenda_id" intent extra, and lets the user delete or edit
 * it. onCreate calls initData, which wires the back control and starts getTodayAgendaDetail. That
 * request's asynchronous callback fills the text views, stores the entry in
 * sendTodayAgendaDataResponseModel and builds the edit-record list; only then does it attach the
 * "more" listener. editPop opens a popup: its delete item asks for confirmation before
 * deleteTodayAgenda runs, and its edit item hands the stored entry to CalendarTodayEditActivity.
 */
package com.renvezo.dietitian.appui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.BarUtils
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.DeleteTodayAgendaRequestModel
import com.renvezo.dietitian.appnet.DeleteTodayAgendaResponseModel
import com.renvezo.dietitian.appnet.GetTodayAgendaDataLogResponseModel
import com.renvezo.dietitian.appnet.GetTodayAgendaDataResponseModel
import com.renvezo.dietitian.appnet.GetTodayAgendaResponseModel
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.LoginApplyDialogFragment
import com.manu.mdatepicker.MDatePicker
import java.io.Serializable
import java.util.Calendar
import me.goldze.mvvmhabit.utils.ToastUtil2
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CalendarTodayDetailActivity : AppCompatActivity() {
    /**
     * Holds the entry from the last successful load. tv_more's listener, the only route to editPop
     * in this class, is attached after that load, so the edit screen receives the fetched entry
     * rather than this default instance.
     */
    var sendTodayAgendaDataResponseModel = GetTodayAgendaDataResponseModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendartoday_detail)
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        initData()
    }

    private fun initData() {
        findViewById<LinearLayout>(R.id.tv_my_add_arrow).setOnClickListener {
            finish()
        }
        getTodayAgendaDetail()
    }


    /**
     * Opens a bottom-anchored, 24-hour date-and-time picker whose chosen result is only written to
     * the log.
     */
    fun tip() {

        MDatePicker.create(this)
            .setCanceledTouchOutside(true)
            .setGravity(Gravity.BOTTOM)
            .setSupportTime(true)
            .setTitle(" ")
            .setConfirmTextColor(Color.parseColor("#FF009591"))
            .setCancelTextColor(Color.parseColor("#DE000000"))
            .setDateSelectTextColor(Color.parseColor("#FF212121"))
            .setTwelveHour(false)
            .setOnDateResultListener {
                Log.d("lxc", it.toString())
            }
            .build()
            .show()
    }

    fun getTodayAgendaDetail() {
        // The activity must be launched with the "agenda_id" extra; the !! throws if it is absent.
        val agenda_id = intent.getStringExtra("agenda_id")!!
        AppNetutil().request().getTodayAgenda(JwtUtils().buildHeader(this),
            DeleteTodayAgendaRequestModel(agenda_id)).enqueue(object :
            Callback<GetTodayAgendaResponseModel> {
            override fun onResponse(
                call: Call<GetTodayAgendaResponseModel>,
                response: Response<GetTodayAgendaResponseModel>
            ) {
                val body = response.body()
                // Retrofit also gives a null body for non-2xx responses, so server errors end here
                // with the same load-failure toast as network failures.
                if (body == null) {
                    ToastUtil2.show(this@CalendarTodayDetailActivity, "加载失败")
                    return
                }
                val data = body.data

                // This is the same object as data, kept so editPop can pass it on.
                sendTodayAgendaDataResponseModel = response.body()!!.data


                val start = CalendarUtil1.transferString2Date(data.start_time)
                val end = CalendarUtil1.transferString2Date(data.end_time)
                // Calendar.MONTH is zero-based, hence the plus(1): MONTH 0 and DAY_OF_MONTH 5 give
                // "1月5日".
                findViewById<TextView>(R.id.tv_start_mounth_day).text =
                    start.get(Calendar.MONTH).plus(1)
                        .toString() + "月" + start.get(Calendar.DAY_OF_MONTH)
                        .toString() + "日"
                // Only minutes are padded: hour 9, minute 5 gives "9:05", not "09:05".
                findViewById<TextView>(R.id.tv_start_m_s).text =
                    start.get(Calendar.HOUR_OF_DAY).toString() + ":" + start.get(Calendar.MINUTE)
                        .toString().padStart(2, '0')

                findViewById<TextView>(R.id.tv_end_mounth_day).text =
                    end.get(Calendar.MONTH).plus(1)
                        .toString() + "月" + end.get(Calendar.DAY_OF_MONTH).toString() + "日"
                findViewById<TextView>(R.id.tv_end_m_s).text =
                    end.get(Calendar.HOUR_OF_DAY).toString() + ":" + end.get(Calendar.MINUTE)
                        .toString().padStart(2, '0')

                findViewById<TextView>(R.id.tv_content).text = data.content
                findViewById<TextView>(R.id.tv_des).text = data.description

                // The reminder suffix depends on remind_type: "2" appends "，短信提示我", and an unknown
                // type appends nothing.
                findViewById<TextView>(R.id.tv_advance_time_name).text =
                    data.advance_time_name + remindType(data.remind_type)
                findViewById<TextView>(R.id.tv_jiange_day).text = data.difference_day + "天"

                findViewById<TextView>(R.id.tv_repeated_way).text =
                    getRepeatedWay(data.repeated_way)
                // A null log_list leaves the record container empty, while an empty list shows the
                // "无编辑记录" placeholder.
                if (data.log_list != null)
                    showEditeRecord(data.log_list)
                // The listener is set only here, so the popup cannot open before the entry has
                // loaded successfully.
                findViewById<TextView>(R.id.tv_more).apply {
                    setOnClickListener {
                        editPop()
                    }

                }
            }

            override fun onFailure(call: Call<GetTodayAgendaResponseModel>, t: Throwable) {
                ToastUtil2.show(this@CalendarTodayDetailActivity, "加载失败")
            }

        })


    }

    fun deleteTodayAgenda() {
        val agenda_id = intent.getStringExtra("agenda_id")!!
        AppNetutil().request().deleteTodayAgenda(JwtUtils().buildHeader(this),
            DeleteTodayAgendaRequestModel(agenda_id)).enqueue(object :
            Callback<DeleteTodayAgendaResponseModel> {
            override fun onResponse(
                call: Call<DeleteTodayAgendaResponseModel>,
                response: Response<DeleteTodayAgendaResponseModel>
            ) {
                // Only an exact 200 counts as success, and it closes the screen. Any other status
                // shows no message and keeps the screen open.
                if (response.code() == 200) {
                    ToastUtil2.show(this@CalendarTodayDetailActivity, "删除成功")
                    finish()
                }
            }

            override fun onFailure(call: Call<DeleteTodayAgendaResponseModel>, t: Throwable) {

                // This branch runs only when the request itself fails, not on error status codes.
                ToastUtil2.show(this@CalendarTodayDetailActivity, "删除失败")
            }

        })


    }

    /**
     * Maps the server's repeat codes "0" to "5" to labels; any other value yields an empty string.
     */
    fun getRepeatedWay(way: String): String {
        return when (way) {
            "0" -> ("不重复")
            "1" -> ("每天重复")
            "2" -> ("每周重复")
            "3" -> ("每月重复")
            "4" -> ("每个工作日重复（周一到周五）")
            "5" -> ("自定义重复")
            else -> {
                ""
            }
        }
    }

    /**
     * The result starts with a comma because it is appended directly after advance_time_name.
     */
    fun remindType(type: String): String {
        return when (type) {
            "1" -> ("，应用内提示我")
            "2" -> {
                "，短信提示我"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Rows are appended to ll_edit_record without clearing it first. Each entry becomes one row:
     * name, description and created_at joined by two spaces.
     */
    fun showEditeRecord(getTodayAgendaDataLogResponseModelList: List<GetTodayAgendaDataLogResponseModel>) {
        if (getTodayAgendaDataLogResponseModelList.isEmpty()) {
            val tv = TextView(this)
            tv.text = "无编辑记录"
            findViewById<LinearLayout>(R.id.ll_edit_record).addView(tv)
        } else
            for (record in getTodayAgendaDataLogResponseModelList) {
                val tv = TextView(this)
                tv.text = record.name + "  " + record.description + "  " + record.created_at
                findViewById<LinearLayout>(R.id.ll_edit_record).addView(tv)
            }


    }

    private fun editPop() {

        val root = View.inflate(this, R.layout.act_calendar_detail_more, null);
        // The popup is focusable and wraps its content, so it takes input until it is dismissed.
        val window = PopupWindow(root, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);


        root.findViewById<TextView>(R.id.tv_del).setOnClickListener {

            // The popup is closed first so it does not stay over the confirmation dialog.
            window.dismiss();
            val loginApplyDialogFragment = LoginApplyDialogFragment()
            // showNow attaches the fragment immediately, before its text and confirm callback are
            // set on it.
            loginApplyDialogFragment.showNow(supportFragmentManager, "createGroupDialogFragment")

            loginApplyDialogFragment.setContent("确定删除吗？")
            loginApplyDialogFragment.setbutton5(this, object : LoginApplyDialogFragment.BtnConfirmation {
                override fun confirmation() {
                    // Deletion runs only from the dialog's confirm callback, never directly from
                    // the menu item.
                    deleteTodayAgenda()
                }
            })


        }
        root.findViewById<TextView>(R.id.tv_edit).setOnClickListener {

            // The entry travels as a Serializable extra under "sendTodayAgendaDataResponseModel".
            startActivity(Intent(this@CalendarTodayDetailActivity, CalendarTodayEditActivity::class.java).putExtra(
                "sendTodayAgendaDataResponseModel", sendTodayAgendaDataResponseModel as Serializable
            ))
            window.dismiss();
        }



        // Shows the popup under tv_more, shifted 20 pixels right.
        window.showAsDropDown(findViewById<TextView>(R.id.tv_more), 20, 0)


    }


}
