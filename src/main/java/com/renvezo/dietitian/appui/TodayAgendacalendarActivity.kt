/*
 * Shows a month calendar of agenda items, marking days that have entries and listing the entries
 * for the selected day. On create, the screen wires its buttons, then requests the month's marked
 * days and the selected day's list from the network; the calendar's select listener repeats both
 * requests whenever a day is chosen. Both requests read the calendar view's current
 * selectedCalendar, so results always follow whatever day is selected. Month results feed
 * initMonthList, which replaces the calendar's scheme marks. Day results feed initDayAdapter,
 * which rebuilds the list and opens a web page for a tapped row, using the saved login token and
 * user id.
 */
package com.renvezo.dietitian.appui

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.GetTodayAgendaListAResponseModel
import com.renvezo.dietitian.appnet.GetTodayAgendaListBResponseModel
import com.renvezo.dietitian.appnet.GetTodayAgendaListGroupDay2RequestModel
import com.renvezo.dietitian.appnet.GetTodayAgendaListGroupDayDataListResponseModel
import com.renvezo.dietitian.appnet.GetTodayAgendaListGroupDayRequstModel
import com.renvezo.dietitian.appnet.GetTodayAgendaListGroupDayResponseModel
import com.renvezo.dietitian.appnet.GetTodayAgendaListRequestModel
import com.renvezo.dietitian.appnet.GetTodayAgendaListcResponseModel
import com.renvezo.dietitian.appnet.GetUserProfileDataResponseModel
import com.renvezo.dietitian.appnet.JrhfAdapter
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.LoginResponseModel

import me.goldze.mvvmhabit.utils.CalendarUtil
import com.renvezo.dietitian.utils.QuickClickUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TodayAgendacalendarActivity: Activity() {
    /**
     * Declared lateinit, so reading it before a value is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var getUserProfileDataResponseModel: GetUserProfileDataResponseModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_todo_calendar)
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true) // 样式适用于需要浅色背景的界面
        initData()
        // The month request marks days in the month of the selected day, and the next call loads
        // that day's own entries.
        getTodayAgendaListGroupDay()
        getTodayAgendaListGroupDay2()
        // initializeCalendarMonitor also issues the day request, so it goes out twice during
        // onCreate.
        initializeCalendarMonitor()

    }


    private fun initData() {


        /*返回*/
        findViewById<LinearLayout>(R.id.tv_act_history_records_arrow_left).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_frag_jt_tab_record_tab_pre_month_or_week_arrow).setOnClickListener{
            // A tap is ignored when isFastDoubleClick reports a repeat, so rapid taps move the
            // calendar by only one page.
            if (!QuickClickUtils.isFastDoubleClick()) {
                findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).scrollToPre()
            }
        }
        findViewById<TextView>(R.id.tv_frag_jt_tab_record_tab_next_month_or_week_arrow).setOnClickListener{
            if (!QuickClickUtils.isFastDoubleClick()) {
                findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).scrollToNext()
            }
        }


        findViewById<ImageView>(R.id.iv_agendacalendar_add).setOnClickListener{
            startActivity(Intent(
                this,
                CalendarTodayAddActivity::class.java
            ))
        }


    }

    private fun getTodayAgendaListGroupDay() {
        // Builds a "year-month-1" string from the selected day with no zero padding, so month 3
        // gives "...-3-1", and sends that start-of-month value as the only request field.
        val startofonemonth = CalendarUtil.getStartOfDayInMillis1(findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).selectedCalendar.year.toString()+"-"+findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).selectedCalendar.month.toString()+"-1").toString()

        // Computed from the selected day's end time but not passed to the request below.
        val endofloneday = CalendarUtil.getDailyEndTime(findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).selectedCalendar).timeInMillis.toString()
        AppNetutil().request()
            .getTodayAgendaListGroupDay(
                authorization = JwtUtils().buildHeader(this),
                getTodayAgendaListGroupDayRequstModel = GetTodayAgendaListGroupDayRequstModel(
                    startofonemonth,

                )
            )
            .enqueue(object : Callback<GetTodayAgendaListGroupDayResponseModel> {
                override fun onResponse(
                    call: Call<GetTodayAgendaListGroupDayResponseModel>,
                    response: Response<GetTodayAgendaListGroupDayResponseModel>
                ) {
                    Log.d("lxc", "healthDynamics成功")

                    // The safe calls check for a missing body, data or list before the !! reads
                    // run; an empty or missing list leaves the old calendar marks in place.
                    if (response.body()?.data?.list!=null&&response.body()!!.data.list.isNotEmpty()){
                        initMonthList(response.body()!!.data.list)

                    }
                }

                override fun onFailure(
                    call: Call<GetTodayAgendaListGroupDayResponseModel>,
                    t: Throwable
                ) {
                    Log.d("lxc", "healthDynamics失败")
                }
            })
    }

    private fun getTodayAgendaListGroupDay2() {
        // Start of the selected day in milliseconds divided by 1000 to give seconds, e.g.
        // 1,700,000,000,000 ms becomes "1700000000".
        val todaytimestamp = (CalendarUtil.getDailyStartTime(findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).selectedCalendar).timeInMillis/1000).toString()

        AppNetutil().request()
            .getTodayAgendaListGroupDay2(
                authorization = JwtUtils().buildHeader(this),
                getTodayAgendaListGroupDay2RequstModel = GetTodayAgendaListGroupDay2RequestModel(
                    todaytimestamp

                )
            )
            .enqueue(object : Callback<GetTodayAgendaListAResponseModel> {
                override fun onResponse(
                    call: Call<GetTodayAgendaListAResponseModel>,
                    response: Response<GetTodayAgendaListAResponseModel>
                ) {
                    Log.d("lxc", "getTodayAgendaListGroupDay2成功")

                    // A missing or empty list shows the "no record" text and hides the list;
                    // otherwise the adapter is rebuilt before the list is shown.
                    if (response.body()?.data?.list==null||response.body()!!.data.list.isEmpty()){
                        findViewById<TextView>(R.id.tv_frag_jt_tab_record_tab_no_record).visibility= View.VISIBLE
                        findViewById<RecyclerView>(R.id.rv_frag_jt_tab_record_tab_records_list).visibility= View.GONE
                    }else{
                        initDayAdapter(response.body()!!.data!!)
                        findViewById<TextView>(R.id.tv_frag_jt_tab_record_tab_no_record).visibility= View.GONE
                        findViewById<RecyclerView>(R.id.rv_frag_jt_tab_record_tab_records_list).visibility= View.VISIBLE
                    }
                }

                override fun onFailure(
                    call: Call<GetTodayAgendaListAResponseModel>,
                    t: Throwable
                ) {
                    // On failure the views keep whatever the previous response showed.
                    Log.d("lxc", "getTodayAgendaListGroupDay2失败")
                }
            })
    }
    /**
     * Clears all marks first, so days that lost their entries are no longer shown as marked.
     */
    fun initMonthList(list:List<GetTodayAgendaListGroupDayDataListResponseModel>){
        findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).clearSchemeDate()
        val scheamdates = HashMap<String, Calendar>()
        //后台返回数据
        for (i in list){

            // The three values derived from each item's day field are passed as year, month and
            // day. The key is the Calendar's toString(), so two items on the same day share one
            // key and the later one overwrites it.
            scheamdates.put(
                getSchemeCalendar(
                    CalendarUtil.timetoN(i.day)!!.toInt(),
                    CalendarUtil.timetoY(i.day)!!.toInt(),
                    CalendarUtil.timetoR(i.day)!!.toInt()
                ).toString(),
                getSchemeCalendar(
                    CalendarUtil.timetoN(i.day)!!.toInt(),
                    CalendarUtil.timetoY(i.day)!!.toInt(),
                    CalendarUtil.timetoR(i.day)!!.toInt()
                )
            )
        }
        findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).setSchemeDate(scheamdates)
    }

    /**
     * Requests a fixed page: limit 50, page 0 and status 3. A non-empty result shows the list, and
     * an empty result shows the "no record" text. Failures are ignored.
     */
    fun getDayList(){
        AppNetutil().request()
            .getTodayAgendaList(
                authorization = JwtUtils().buildHeader(this),
                getTodayAgendaListRequest = GetTodayAgendaListRequestModel(
                    limit = "50", page = "0", status = "3"
                )
            )
            .enqueue(object : Callback<GetTodayAgendaListAResponseModel> {
                override fun onResponse(
                    call: Call<GetTodayAgendaListAResponseModel>,
                    response: Response<GetTodayAgendaListAResponseModel>
                ) {

                    if (response.body()?.data?.list!=null&&response.body()!!.data.list.isNotEmpty()){
                        findViewById<TextView>(R.id.tv_frag_jt_tab_record_tab_no_record).visibility= View.GONE
                        findViewById<RecyclerView>(R.id.rv_frag_jt_tab_record_tab_records_list).visibility= View.VISIBLE

                        initDayAdapter(response.body()!!.data)
                    }else{
                        findViewById<TextView>(R.id.tv_frag_jt_tab_record_tab_no_record).visibility= View.VISIBLE
                        findViewById<RecyclerView>(R.id.rv_frag_jt_tab_record_tab_records_list).visibility= View.GONE
                    }

                }

                override fun onFailure(
                    call: Call<GetTodayAgendaListAResponseModel>,
                    t: Throwable
                ) {

                }
            })
    }
  /**
   * Each call installs a new layout manager and a new adapter built on data.list, replacing the
   * previous rows.
   */
  private  fun initDayAdapter(data: GetTodayAgendaListBResponseModel){
      findViewById<RecyclerView>(R.id.rv_frag_jt_tab_record_tab_records_list).layoutManager =
          LinearLayoutManager(this@TodayAgendacalendarActivity, LinearLayoutManager.VERTICAL, false)
        var jrhfAdapter =
           JrhfAdapter(R.layout.item_jrhf_in, data.list)
        findViewById<RecyclerView>(R.id.rv_frag_jt_tab_record_tab_records_list).adapter=jrhfAdapter
       // The clicked position indexes the same data.list the adapter was built from. The item is
       // cast to GetTodayAgendaListcResponseModel, and the cast throws if the item has another
       // type.
       jrhfAdapter.setOnItemClickListener { adapter, view, position ->
           var intent= Intent(this, WebViewActivity::class.java)
           // The query string carries the item's two ids plus the stored token and user id; when
           // no login is saved, both are empty strings.
           intent.putExtra("url",
               "https://res.agenda-portal.example/web-two/index.html#/information" + "?user_group_member_id=" + (data.list.get(
                   position
               ) as GetTodayAgendaListcResponseModel).user_group_member_id + "&user_report_group_id=" + (data.list.get(
                   position
               ) as GetTodayAgendaListcResponseModel).user_report_group_id+"&token="+getLoginstate()+"&user_id="+getUserId_2()
           )
           startActivity(intent)
       }
    }
    private fun getSchemeCalendar(year: Int, month: Int, day: Int): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        // Any non-null scheme makes the calendar view treat the day as marked. Every marked day
        // gets the same "vip" value.
        calendar.scheme = "vip"
        return calendar
    }

    private fun initializeCalendarMonitor() {
        // Sets the labels once from the initial selection; the two listeners below keep them
        // current as the user pages.
        findViewById<TextView>(R.id.tv_frag_jt_tab_record_tab_cal_year).text = findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).selectedCalendar.year.toString() + "年"
        findViewById<TextView>(R.id.tv_frag_jt_tab_record_tab_cal_month).text = findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).selectedCalendar.month.toString() + "月"
        getTodayAgendaListGroupDay2()
        // Paging months or years only updates the labels; data is fetched again only when a day is
        // selected.
        findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).setOnMonthChangeListener { year, month ->
            findViewById<TextView>(R.id.tv_frag_jt_tab_record_tab_cal_month).text =
                "${month}月"
        }
        findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).setOnYearChangeListener { year ->
            findViewById<TextView>(R.id.tv_frag_jt_tab_record_tab_cal_year).text =
                "${year}年"
        }

        findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView)
            .setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
                override fun onCalendarOutOfRange(calendar: Calendar) {

                }

                // Selection changes, including those the calendar makes itself, refetch the day
                // list and the month marks for the new date.
                override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                    Log.d("sophie", "选择日期：" + calendar.day + "--" + isClick.toString())



                    getTodayAgendaListGroupDay2()
                    getTodayAgendaListGroupDay()
                }
            })
    }
    /**
     * 获取登陆标识
     */
    fun getLoginstate(): String? {
        // "0" is the fallback when no "loginModel" entry is stored, and it is treated as logged
        // out, so an empty string is returned.
        val loginModeljson = SPUtils.getInstance().getString("loginModel", "0")
        if (loginModeljson.equals("0")) {
            return ""
        } else {
            // The stored JSON is parsed into LoginResponseModel, and the token is read through
            // data.access_token.
            val loginModel = GsonUtils.fromJson<LoginResponseModel>(
                loginModeljson,
                LoginResponseModel::class.java
            )
            // A null or empty token gives "", so the caller always gets a string.
            return if (loginModel.data.access_token.token.isNullOrEmpty()) {
                ""
            } else {
                loginModel.data.access_token.token
            }
        }
    }

    /**
     * 获取user_id
     */
    fun getUserId_2(): String? {
        // Uses the same stored JSON and "0" fallback as getLoginstate, but reads the user id.
        val loginModeljson = SPUtils.getInstance().getString("loginModel", "0")
        if (loginModeljson.equals("0")) {
            return ""
        } else {
            val loginModel = GsonUtils.fromJson<LoginResponseModel>(
                loginModeljson,
                LoginResponseModel::class.java
            )
            // A null or empty user_id also becomes "".
            return if (loginModel.data.user_id.isNullOrEmpty()) {
                ""
            } else {
                loginModel.data.user_id
            }
        }
    }
}
