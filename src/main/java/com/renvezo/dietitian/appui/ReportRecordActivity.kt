/*
 * Shows a month calendar whose days are marked from a grouped-by-day request, above a list of
 * agenda items from a second request. onCreate inflates the layout and calls initData, which wires
 * the back, previous/next and add controls and enqueues the day-list request. It then enqueues the
 * month request, which reads the CalendarView's selected day. Both requests are asynchronous
 * Retrofit calls whose callbacks fill views. The CalendarView and RecyclerView are looked up by ID
 * each time rather than kept in fields.
 */
package com.renvezo.dietitian.appui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.GetTodayAgendaListAResponseModel
import com.renvezo.dietitian.appnet.GetTodayAgendaListBResponseModel
import com.renvezo.dietitian.appnet.GetTodayAgendaListGroupDayDataListResponseModel
import com.renvezo.dietitian.appnet.GetTodayAgendaListGroupDayRequstModel
import com.renvezo.dietitian.appnet.GetTodayAgendaListGroupDayResponseModel
import com.renvezo.dietitian.appnet.GetTodayAgendaListRequestModel
import com.renvezo.dietitian.appnet.GetUserProfileDataResponseModel
import com.renvezo.dietitian.appnet.JrdbAdapter
import com.renvezo.dietitian.appnet.JwtUtils

import me.goldze.mvvmhabit.utils.CalendarUtil
import com.renvezo.dietitian.utils.QuickClickUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 报告查看
 *
 */
class ReportRecordActivity : Activity() {

    lateinit var getUserProfileDataResponseModel: GetUserProfileDataResponseModel

    /**
     * initData runs first, so the day-list request is enqueued before the month request; the two
     * responses touch different views and may arrive in either order.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reportrecord)
        // Makes the status bar transparent, and the light-mode flag switches its icons to the dark
        // variant for a light background.
        BarUtils.transparentStatusBar(this@ReportRecordActivity)
        BarUtils.setStatusBarLightMode(this@ReportRecordActivity, true)

        initData()

        // Called only from onCreate, so the marks reflect the month selected when the screen
        // opens; the arrow buttons scroll the calendar without sending a new month request.
        getTodayAgendaListGroupDay()

    }


    private fun initData() {

        findViewById<LinearLayout>(R.id.tv_act_history_records_arrow_left).setOnClickListener {
            finish()
        }


        findViewById<TextView>(R.id.tv_frag_jt_tab_record_tab_pre_month_or_week_arrow)
            .setOnClickListener {
                // scrollToPre moves the calendar back one page, a month or a week depending on its
                // current mode; the scroll is skipped whenever isFastDoubleClick returns true.
                if (!QuickClickUtils.isFastDoubleClick()) {
                    findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).scrollToPre()
                }
            }


        findViewById<TextView>(R.id.tv_frag_jt_tab_record_tab_next_month_or_week_arrow)
            .setOnClickListener {
                // Same guard as the previous arrow, but scrollToNext moves forward one page.
                if (!QuickClickUtils.isFastDoubleClick()) {
                    findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).scrollToNext()
                }
            }

        // The day list is fetched only in initData, so entries added on the opened screen do not
        // appear here until this activity is created again.
        findViewById<ImageView>(R.id.iv_agendacalendar_add).setOnClickListener {
            startActivity(
                Intent(
                    this@ReportRecordActivity,
                    CalendarTodayAddActivity::class.java
                )
            )
        }


        getDayList()
    }


    /**
     * 获取月日程报告 模块
     *
     */
    private fun getTodayAgendaListGroupDay() {
        // The first day of the selected month, in seconds as the month request takes it.
        val selected = findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).selectedCalendar
        // The date string is built without zero padding, so month 7 gives "Y-7-1"; CalendarUtil
        // must accept that form.
        val startTime =
            CalendarUtil.getStartOfDayInMillis1("${selected.year}-${selected.month}-1")
        val endTime =
            CalendarUtil.getDailyEndTime(findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView)!!.selectedCalendar).timeInMillis.toString()

        // Only startTime is put into the request model, converted to a string.
        AppNetutil().request()
            .getTodayAgendaListGroupDay(
                JwtUtils().buildHeader(this),
                GetTodayAgendaListGroupDayRequstModel(startTime.toString())
            )
            .enqueue(object : Callback<GetTodayAgendaListGroupDayResponseModel> {
                override fun onResponse(
                    call: Call<GetTodayAgendaListGroupDayResponseModel>,
                    response: Response<GetTodayAgendaListGroupDayResponseModel>
                ) {
                    Log.d("lxc", "healthDynamics成功")
                    // Retrofit's body() is null for non-2xx responses; that case is handled like
                    // an empty list.
                    if (response.body()?.data?.list.isNullOrEmpty()) {
                        // An empty list still goes through initMonthList, so any marks already on
                        // the calendar are cleared.
                        initMonthList(listOf())
                    } else {
                        // The !! cannot throw here because the check above has just found body,
                        // data and list non-null and non-empty.
                        initMonthList(response.body()!!.data.list)
                    }
                }

                override fun onFailure(
                    call: Call<GetTodayAgendaListGroupDayResponseModel>, t: Throwable
                ) {
                    // On failure only a log line is written, so the calendar keeps whatever marks
                    // it had, none on first load.
                    Log.d("lxc", "healthDynamics失败")
                }
            })
    }


    /**
     * Rebuilds every mark from the given list: existing scheme dates are cleared first, then each
     * entry's day value is turned into a marked Calendar. The three CalendarUtil conversions of
     * i.day are passed by position as year, month and day; each must return a non-null, all-digit
     * string, or the !! or toInt throws.
     */
    fun initMonthList(list: List<GetTodayAgendaListGroupDayDataListResponseModel>) {
        val remindDates = findViewById<CalendarView>(
            R.id.cv_frag_jt_tab_record_tab_calendarView
        )

        remindDates.clearSchemeDate()
        val map: MutableMap<String, Calendar> = HashMap()
        for (i in list) {
            val day = getSchemeCalendar(
                CalendarUtil.timetoN(i.day)!!.toInt(), CalendarUtil.timetoY(i.day)!!.toInt(), CalendarUtil.timetoR(i.day)!!.toInt()
            )
            // Keys use Calendar.toString(), the key form the CalendarView scheme map is matched
            // on; two entries for the same day collapse into one key.
            map[day.toString()] = day
        }
        // setSchemeDate replaces the marks with this map in a single call.
        remindDates.setSchemeDate(map)

    }


    /**
     * Sends three fixed string parameters with no paging, then switches between the no-record text
     * and the RecyclerView depending on whether the response list has any items.
     */
    fun getDayList() {
        AppNetutil().request()
            .getTodayAgendaList(
                JwtUtils().buildHeader(this),
                GetTodayAgendaListRequestModel("50", "0", "3")
            )
            .enqueue(object : Callback<GetTodayAgendaListAResponseModel> {
                override fun onResponse(
                    call: Call<GetTodayAgendaListAResponseModel>,
                    response: Response<GetTodayAgendaListAResponseModel>
                ) {

                    // A null body, null data, null list and an empty list all take this branch and
                    // show the no-record text.
                    if (response.body()?.data?.list.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tv_frag_jt_tab_record_tab_no_record).setVisibility(
                            View.VISIBLE
                        )
                        findViewById<RecyclerView>(R.id.rv_frag_jt_tab_record_tab_records_list).setVisibility(
                            View.GONE
                        )
                    } else {
                        findViewById<TextView>(R.id.tv_frag_jt_tab_record_tab_no_record).setVisibility(
                            View.GONE
                        )
                        findViewById<RecyclerView>(R.id.rv_frag_jt_tab_record_tab_records_list).setVisibility(
                            View.VISIBLE
                        )
                        // The !! holds because the branch above already handled a null body or
                        // data.
                        initDayAdapter(response.body()!!.data)

                    }
                }

                // Failures are ignored, so both views keep the visibility they had, which on first
                // load is whatever the layout declares.
                override fun onFailure(
                    call: Call<GetTodayAgendaListAResponseModel>,
                    t: Throwable
                ) {

                }
            })
    }


    /**
     * 日 的 adapter
     *
     */
    private fun initDayAdapter(getTodayAgendaListBResponseModel: GetTodayAgendaListBResponseModel) {
        // Each call installs a new layout manager and a new adapter. The click handler reads the
        // same list that was handed to the adapter, so the clicked position i picks the matching
        // agenda_id for the detail screen.
        findViewById<RecyclerView>(R.id.rv_frag_jt_tab_record_tab_records_list).layoutManager =
            LinearLayoutManager(
                this@ReportRecordActivity, LinearLayoutManager.VERTICAL, false
            )


        val getTodayAgendaListBResponseModelInAdapter = JrdbAdapter(
            R.layout.item_jrdb_in, getTodayAgendaListBResponseModel.list
        )

        findViewById<RecyclerView>(R.id.rv_frag_jt_tab_record_tab_records_list).adapter =
            getTodayAgendaListBResponseModelInAdapter

        getTodayAgendaListBResponseModelInAdapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            var getTodayAgendaListBResponseModeldetailDayIntent = Intent(
                this@ReportRecordActivity, CalendarTodayDetailActivity::class.java
            )
            getTodayAgendaListBResponseModeldetailDayIntent.putExtra(
                "agenda_id", getTodayAgendaListBResponseModel.list[i].agenda_id
            )

            startActivity(
                getTodayAgendaListBResponseModeldetailDayIntent
            )
        }

    }


    /**
     * 日历标记 模块
     *
     */
    private fun getSchemeCalendar(
        year: Int, month: Int, day: Int
    ): Calendar {
        // Every marked day gets the same scheme string, so all marks are drawn in the same style.
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.scheme = "vip"

        return calendar
    }
}
