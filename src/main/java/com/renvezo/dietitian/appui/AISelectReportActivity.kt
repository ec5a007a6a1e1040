/*
 * Shows a calendar of the days on which a user profile has health reports and lists the reports of
 * the selected day, so the user can pick one. onCreate reads the intent extras and the stored
 * login. Each onResume builds a new adapter, asks the server for the visible month's report days
 * and member days, and attaches a paging scroll listener. When the report-days answer arrives,
 * those days are marked on the calendar and the selected day's first page of reports is requested.
 * Report pages of 20 fill the adapter, and only answers that match the current listReportsSeq are
 * applied. Tapping a report either posts an EventHealthBean over EventBus and finishes, or opens
 * WebViewActivity.
 */
package com.renvezo.dietitian.appui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AiPulseTestRecordAdapter
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.EventHealthBean
import com.renvezo.dietitian.appnet.FamilyMemberView
import com.renvezo.dietitian.appnet.GetCurrentTeamResponseModel
import com.renvezo.dietitian.appnet.HealthReportFlagStatus
import com.renvezo.dietitian.appnet.HealthReportViewModel
import com.renvezo.dietitian.appnet.RenveZoApiRequest
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.ListMonthlyReportDaysRequestView
import com.renvezo.dietitian.appnet.ListMonthlyReportDaysResponseView
import com.renvezo.dietitian.appnet.ListMonthlyToReportDaysRequestView
import com.renvezo.dietitian.appnet.ListMonthlyToReportDaysResponse
import com.renvezo.dietitian.appnet.ListReportsRequestView
import com.renvezo.dietitian.appnet.ListReportsResponseView
import com.renvezo.dietitian.appnet.LoginResponseModel
import com.renvezo.dietitian.appnet.PaginationView
import com.renvezo.dietitian.appnet.ReportSearchConditionView
import me.goldze.mvvmhabit.utils.CalendarUtil
import com.renvezo.dietitian.utils.QuickClickUtils
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 * The adapter reports row taps to this activity through setItemClickListener(this), which is
 * handled in onItemClick.
 */
class AISelectReportActivity : Activity(), AiPulseTestRecordAdapter.OnItemClickListener, CalendarView.OnMonthChangeListener, CalendarView.OnYearChangeListener, CalendarView.OnCalendarSelectListener {

    // The layout's views (formerly kotlinx.android.synthetic).
    private val iv_toolbar_left: View by lazy { findViewById<View>(R.id.iv_toolbar_left) }
    private val tv_frag_jt_tab_record_tab_pre_month_or_week_arrow: View by lazy { findViewById<View>(R.id.tv_frag_jt_tab_record_tab_pre_month_or_week_arrow) }
    private val tv_frag_jt_tab_record_tab_next_month_or_week_arrow: View by lazy { findViewById<View>(R.id.tv_frag_jt_tab_record_tab_next_month_or_week_arrow) }
    private val cv_frag_jt_tab_record_tab_calendarView: CalendarView by lazy { findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView) }
    private val tv_frag_jt_tab_record_tab_cal_month: TextView by lazy { findViewById<TextView>(R.id.tv_frag_jt_tab_record_tab_cal_month) }
    private val tv_frag_jt_tab_record_tab_cal_year: TextView by lazy { findViewById<TextView>(R.id.tv_frag_jt_tab_record_tab_cal_year) }
    private val rv_frag_jt_tab_record_tab_records_list: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rv_frag_jt_tab_record_tab_records_list) }
    private val tv_frag_jt_tab_record_tab_no_record: View by lazy { findViewById<View>(R.id.tv_frag_jt_tab_record_tab_no_record) }
    private val tv_item_jt_records_list_date_month_day: TextView by lazy { findViewById<TextView>(R.id.tv_item_jt_records_list_date_month_day) }
    private val tv_item_jt_records_list_date_year: TextView by lazy { findViewById<TextView>(R.id.tv_item_jt_records_list_date_year) }
    private val tv_item_jt_records_list_time: TextView by lazy { findViewById<TextView>(R.id.tv_item_jt_records_list_time) }
    private val tv_item_jt_records_list_heart_rate: TextView by lazy { findViewById<TextView>(R.id.tv_item_jt_records_list_heart_rate) }
    private val tv_item_jt_records_list_risk: TextView by lazy { findViewById<TextView>(R.id.tv_item_jt_records_list_risk) }
    private val layout_no_vip_report: View by lazy { findViewById<View>(R.id.layout_no_vip_report) }
    /**
     * Shows the date of the most recent measurement. It is visible only when the selected day has
     * no reports and last_time is longer than 5 characters, and tapping it scrolls the calendar to
     * that date.
     */
    private val tv_zuijin_liangce: TextView by lazy { findViewById<TextView>(R.id.tv_zuijin_liangce) }
    /**
     * Created in onResume by initializeTheDataAdapter. Every method that uses it with !! must run
     * after that, which is why onResume calls initializeTheDataAdapter before
     * initializeCalendarMonitor.
     */
    private var pulseTestRecordAdapter: AiPulseTestRecordAdapter? = null
    /**
     * The scroll direction of the most recent onScrolled event. The listener reads these two flags
     * when scrolling stops, to choose between loading more rows at the bottom and reloading from
     * the top.
     */
    private var isSlidingToBottom: Boolean = false
    private var isSlidingToTop: Boolean = false
    /**
     * Set by any empty page and checked before a bottom load. Only the top refresh in the scroll
     * listener clears it.
     */
    private var setNoMore: Boolean = false

    /**
     * The offset of the last page that was appended. A bottom load asks for headOffset +
     * defaultSize.
     */
    var headOffset: Int = 0
    val defaultOffset: Int = 0
    val defaultSize: Int = 20
    /**
     * Tells updateReports whether the next page replaces the list (true) or is appended to it
     * (false).
     */
    private var isRefresh: Boolean = true
    /**
     * Raised by sendListReportsRequest for each new day. sendListReports captures the value, and
     * an answer is applied only if the value has not changed since. For example, day A is sent
     * with seq 1 and day B with seq 2; A's late answer carries 1, which is not 2, so it is
     * dropped. Paging requests share the current day's number.
     */
    private var listReportsSeq: Int = 0
    /**
     * Member-day marks from the last ListMonthlyToReportDays answer. They are kept so that
     * updateMonthlyReportDaysList can add them back after it replaces the calendar's marks.
     */
    private var vipSchemeMap: MutableMap<String, Calendar> = HashMap()
    private val cal: java.util.Calendar = java.util.Calendar.getInstance()
    private var familyMemberList: List<FamilyMemberView> = ArrayList()
    private var hadPurchasePersonalSubscription: Boolean = false
    private var hadPurchaseFamilySubscription: Boolean = false
    private var personalSubscriptionExpired: Boolean = false
    private var familySubscriptionExpired: Boolean = false
    /**
     * The latest measurement time from the month report-days answer. The code treats any value
     * longer than 5 characters as present.
     */
    var last_time: String = ""
    private var mUserId: String = ""
    private var selectType: String = "report" //选择单子类型
    private var defaultUserProfileId: String = ""
    private var type: String = "" //判断是否点击报告
    /**
     * Reads the extras before initView. The network requests only start in onResume, so mUserId
     * and defaultUserProfileId are set before any request is built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_report)
        BarUtils.transparentStatusBar(this)//透明状态栏
        BarUtils.setStatusBarLightMode(this, true)//状态栏深色字符
        // Concatenating with "" turns a missing extra into the text "null". That value is not
        // "report", so onItemClick takes the event path unless type is "yes".
        selectType = "" + intent.getStringExtra("selectType")
        Log.d("sophie","选择类型："+selectType)
        val bundle = intent.extras
        // Taken from the stored login model. It is empty when no login is stored or the stored
        // token is empty.
        mUserId = getLoginstateUserid()
        defaultUserProfileId = intent.getStringExtra("UserProfileId").toString()
        // The intent must carry extras, because bundle!! throws if it does not. A missing "type"
        // entry becomes "null" through toString, just as the missing UserProfileId does on the
        // line above.
        type = (bundle!!.getString("type") as String?).toString()
        Log.d("sophie","获取传过来的用户信息："+mUserId+"  "+defaultUserProfileId+"  "+type)
        //初始化界面
        initView()
    }

    /**
     * The back arrow returns result code 0 (RESULT_CANCELED) and closes the screen. Both month
     * arrows ignore fast double taps, so one tap moves the calendar by one page only.
     */
    private fun initView() {
        iv_toolbar_left.setOnClickListener {
            setResult(0)
            finish()
        }
        tv_frag_jt_tab_record_tab_pre_month_or_week_arrow.setOnClickListener {
            if(!QuickClickUtils.isFastDoubleClick()) {
                cv_frag_jt_tab_record_tab_calendarView.scrollToPre()
            }
        }
        tv_frag_jt_tab_record_tab_next_month_or_week_arrow.setOnClickListener {
            if(!QuickClickUtils.isFastDoubleClick()) {
                cv_frag_jt_tab_record_tab_calendarView.scrollToNext()
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * The order matters. The labels are set first. A new adapter must exist before
     * initializeCalendarMonitor, because its month requests clear that adapter. The scroll
     * listener is attached last. Every resume repeats all four steps and fetches the data again.
     */
    override fun onResume() {
        super.onResume()
        updateRecordDatePicker()
        initializeTheDataAdapter()
        initializeCalendarMonitor()
        showRvRecordList()
        Log.d("sophie","--onResume--")
    }

    /**
     * First requests the report days and the member days for the month of the selected date. It
     * then registers lambdas so that a month change refreshes the month label and repeats both
     * requests, a year change refreshes the year label, and a day selection reloads that day's
     * reports.
     */
    private fun initializeCalendarMonitor() {
        val year = cv_frag_jt_tab_record_tab_calendarView.selectedCalendar.year
        val month = cv_frag_jt_tab_record_tab_calendarView.selectedCalendar.month
        sendGetMonthlyReportDaysListRequest(year, month)
        sendGetListMonthlyToReportDaysRequest(year, month)
        cv_frag_jt_tab_record_tab_calendarView.setOnMonthChangeListener { year, month ->
            tv_frag_jt_tab_record_tab_cal_month.text = "${month}月"
            sendGetMonthlyReportDaysListRequest(year,month)
            sendGetListMonthlyToReportDaysRequest(year,month)
            Log.d("sophie","开始获取用户数据：")
        }
        cv_frag_jt_tab_record_tab_calendarView.setOnYearChangeListener { year ->
            tv_frag_jt_tab_record_tab_cal_year.text = "${year}年"
        }
        cv_frag_jt_tab_record_tab_calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar) {
            }
            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                Log.d("sophie","选择日期："+calendar.day.toString()+"--"+calendar.timeInMillis.toString())
                sendListReportsRequest(calendar)
            }
        })
    }

    /**
     * Sets the labels from the calendar's current month and year, not from the selected date. The
     * month-change lambda corrects the month label later.
     */
    private fun updateRecordDatePicker() {
        tv_frag_jt_tab_record_tab_cal_month.text = "${cv_frag_jt_tab_record_tab_calendarView.curMonth}月"
        tv_frag_jt_tab_record_tab_cal_year.text = "${cv_frag_jt_tab_record_tab_calendarView.curYear}年"
    }

    /**
     * Replaces any earlier adapter, and with it every row the earlier adapter held.
     */
    private fun initializeTheDataAdapter() {
        val linearLayoutManager = LinearLayoutManager(this@AISelectReportActivity, RecyclerView.VERTICAL, false)
        rv_frag_jt_tab_record_tab_records_list.layoutManager = linearLayoutManager
        pulseTestRecordAdapter = AiPulseTestRecordAdapter(this@AISelectReportActivity)
        pulseTestRecordAdapter!!.setItemClickListener(this)
        rv_frag_jt_tab_record_tab_records_list.adapter = pulseTestRecordAdapter
    }

    private fun showRvRecordList() {
        // Removing the old listeners first keeps repeated onResume calls from stacking one
        // listener per resume.
        rv_frag_jt_tab_record_tab_records_list.clearOnScrollListeners()
        rv_frag_jt_tab_record_tab_records_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // 当停止滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                    val firstItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                    // A bottom load happens only when the last row is fully visible and the user
                    // was scrolling down. For example, with 20 rows and headOffset 0, it asks for
                    // the page at offset 20.
                    if (lastItemPosition == layoutManager.itemCount - 1 && isSlidingToBottom) {
                        isRefresh = false
                        // Once an empty page has set setNoMore, no further pages are requested for
                        // this day until a top refresh clears the flag.
                        if (!setNoMore) {
                            val startTime = CalendarUtil.getDailyStartTime1(cv_frag_jt_tab_record_tab_calendarView.selectedCalendar)
                            Log.d("lxc","tttt:"+startTime)
                            listReports(
                                startTime.timeInMillis.toString(),
                                CalendarUtil.getDailyEndTime1(cv_frag_jt_tab_record_tab_calendarView.selectedCalendar).timeInMillis.toString(),
                                headOffset + defaultSize,
                                defaultSize
                            )
                        }
                    }
                    // Pulling down at the first row reloads the first page in replace mode and
                    // allows bottom loads again.
                    if (firstItemPosition == 0 && isSlidingToTop) {
                        isRefresh = true
                        setNoMore = false
                        val startTime = CalendarUtil.getDailyStartTime1(cv_frag_jt_tab_record_tab_calendarView.selectedCalendar)
                        Log.d("lxc", "259:" + startTime)
                        listReports(
                            startTime.timeInMillis.toString(),
                            CalendarUtil.getDailyEndTime1(cv_frag_jt_tab_record_tab_calendarView.selectedCalendar).timeInMillis.toString(),
                            defaultOffset,
                            defaultSize
                        )
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 大于0表示，正在向下滚动
                isSlidingToBottom = dy > 0
                isSlidingToTop = dy < 0
            }
        })
    }


    /**
     * Resets the paging offset and empties the list before asking for the month's report days. The
     * list stays empty until the answer leads to sendListReportsRequest. The time zone is sent as
     * the device's default zone id.
     */
    private fun sendGetMonthlyReportDaysListRequest(year: Int, month: Int) {
        headOffset = defaultOffset
        pulseTestRecordAdapter!!.clear()
        pulseTestRecordAdapter!!.notifyDataSetChanged()
        val timeZone = TimeZone.getDefault()
        val request = ListMonthlyReportDaysRequestView(
            mUserId, defaultUserProfileId,
            year, month, timeZone.getID()
        )
        sendGetMonthlyReportDaysList(request)
    }

    /**
     * The answer is handled on the UI thread. A failed call, an empty body, or an exception inside
     * the handler is swallowed, so the calendar keeps its old marks.
     */
    fun sendGetMonthlyReportDaysList(listMonthlyReportDaysRequestView: ListMonthlyReportDaysRequestView) {
        AppNetutil().setBaseurlRequest("https://api.vitals.example/").listMonthlyReportDays(
            JwtUtils().buildHeader(this), RenveZoApiRequest(
                "com.vitals.api.app",
                "ReportAPI.ListMonthlyReportDays",
                ListMonthlyReportDaysRequestView(
                    listMonthlyReportDaysRequestView.userId,
                    listMonthlyReportDaysRequestView.userProfileId,
                    listMonthlyReportDaysRequestView.year,
                    listMonthlyReportDaysRequestView.month,
                    listMonthlyReportDaysRequestView.timeZone
                )
            )
        )
            .enqueue(object : Callback<ListMonthlyReportDaysResponseView> {
                override fun onFailure(
                    call: Call<ListMonthlyReportDaysResponseView>,
                    t: Throwable
                ) {
                }

                override fun onResponse(
                    call: Call<ListMonthlyReportDaysResponseView>,
                    response: Response<ListMonthlyReportDaysResponseView>
                ) {
                    runOnUiThread {
                        try {
                            getMonthlyReportDaysListSuccess(response.body()!!)
                        } catch (e: Exception) {
                        }
                    }
                }
            })
    }

    /**
     * Like sendGetMonthlyReportDaysListRequest, it also clears the list and resets headOffset. It
     * asks only for the days flagged for membership, identified by profile id rather than user id.
     */
    private fun sendGetListMonthlyToReportDaysRequest(year: Int, month: Int) {
        headOffset = defaultOffset
        pulseTestRecordAdapter!!.clear()
        pulseTestRecordAdapter!!.notifyDataSetChanged()
        val timeZone = TimeZone.getDefault()
        val request = ListMonthlyToReportDaysRequestView(
            year, month, timeZone.getID(),defaultUserProfileId
        )
        sendGetListMonthlyToReportDays(request)
    }

    /**
     * Answers go to getListMonthlyToReportDaysSuccess on the UI thread. A failed call or an empty
     * body leaves vipSchemeMap and the calendar unchanged.
     */
    fun sendGetListMonthlyToReportDays(listMonthlyReportDaysRequestView: ListMonthlyToReportDaysRequestView) {
        AppNetutil().setBaseurlRequest("https://api.vitals.example/").listMonthlyToReportDays(
            JwtUtils().buildHeader(this), RenveZoApiRequest(
                "com.vitals.api.app",
                "ReportAPI.ListMonthlyToReportDays",
                ListMonthlyToReportDaysRequestView(
                    listMonthlyReportDaysRequestView.year,
                    listMonthlyReportDaysRequestView.month,
                    listMonthlyReportDaysRequestView.timeZone,
                    listMonthlyReportDaysRequestView.userProfileId
                )
            )
        )
            .enqueue(object : Callback<ListMonthlyToReportDaysResponse> {
                override fun onFailure(
                    call: Call<ListMonthlyToReportDaysResponse>,
                    t: Throwable
                ) {
                }
                override fun onResponse(call: Call<ListMonthlyToReportDaysResponse>,response: Response<ListMonthlyToReportDaysResponse>
                ) {
                    runOnUiThread {
                        try {
                            getListMonthlyToReportDaysSuccess(response.body()!!)
                        } catch (e: Exception) { }
                    }
                }
            })
    }

    /**
     * The start and end arrive as epoch-millisecond strings and are passed through
     * CalendarUtil1.getCurrentEpochTimeStamp before being sent. The request is scoped to the
     * current user and profile, with offset and size for paging.
     */
    fun listReports(
        startTime: String,
        endTime: String,
        offset: Int,
        size: Int
    ) {
        val startTimeS= CalendarUtil1.getCurrentEpochTimeStamp(startTime)
        Log.d("lxc","391:"+startTimeS)
        val endTimeS= CalendarUtil1.getCurrentEpochTimeStamp(endTime)
        val request = ListReportsRequestView(
            mUserId,
            ReportSearchConditionView(
                defaultUserProfileId,
                startTimeS,
                endTimeS
            ), PaginationView(offset, size)
        )
        Log.d("sophie","--记录报告--"+request)
        sendListReports(request)
    }

    fun sendListReports(listMonthlyReportDaysRequestView: ListReportsRequestView) {
        // The sequence number is captured before the call, so a later day selection can invalidate
        // this answer while the call is still in flight.
        val requestSeq = listReportsSeq
        AppNetutil().setBaseurlRequest("https://api.vitals.example/").listReports(
            JwtUtils().buildHeader(this), RenveZoApiRequest(
                "com.vitals.api.app", "ReportAPI.ListReports",
                ListReportsRequestView(
                    listMonthlyReportDaysRequestView.userId,
                    listMonthlyReportDaysRequestView.searchCondition,
                    listMonthlyReportDaysRequestView.pagination
                )
            )
        )
            .enqueue(object : Callback<ListReportsResponseView> {
                override fun onFailure(
                    call: Call<ListReportsResponseView>,
                    t: Throwable
                ) {
                }
                override fun onResponse(
                    call: Call<ListReportsResponseView>,
                    response: Response<ListReportsResponseView>
                ) {
                    runOnUiThread {
                        try {
                            // Only the newest day's answers reach listReportsSuccess. Stale
                            // answers, empty bodies and exceptions are ignored.
                            if (requestSeq == listReportsSeq) listReportsSuccess(response.body()!!)
                        } catch (e: Exception) { }
                    }
                }
            })
    }

    /**
     * When selectType is not "report" and type is not "yes", the tapped report is posted as an
     * EventHealthBean, together with selectType and the ids, and the screen closes. Otherwise
     * WebViewActivity opens a chatbot page whose address carries the report id, the user id and
     * the login token. For example, a selectType of "report" always takes the web path.
     */
    override fun onItemClick(
        view: View,
        position: Int,
        healthReportViewModel: HealthReportViewModel
    ) {
        Log.d("sophie","点击了："+position+"--"+healthReportViewModel.createTime)
        when {
            selectType != "report" && type != "yes" -> {
                EventBus.getDefault().post(
                    EventHealthBean(
                        healthReportViewModel,
                        selectType,
                        mUserId,
                        defaultUserProfileId
                    )
                )
                finish()
            }
            else -> {
                // The id is read from the adapter's list at the tapped position rather than from
                // the model passed in, so the position must still be valid in that list.
                val healthReportId =
                    pulseTestRecordAdapter!!.pulseTestRecordList[position].healthReportId
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra(
                    "url",
                    "https://res.vitals.example/web-two/index.html#/chatbot?repid=" + healthReportId + "&uid=" + getUserId_2() + "&token=" + getLoginstate() + "&back=2&isport=1"
                )
                intent.putExtra("recordId", healthReportId)
                startActivity(intent)
            }
        }
    }

    fun getCurrentTeamstate_group_id() : String{
        val currentTeamModelStr: String = SPUtils.getInstance().getString("currentTeamModel", "0")
        if (currentTeamModelStr.equals("0")) {
            return ""
        } else {
            val currentTeamModel = GsonUtils.fromJson(currentTeamModelStr, GetCurrentTeamResponseModel::class.java)
            if(currentTeamModel.data==null){
                return ""
            }
            return currentTeamModel.data.user_report_group_id
        }
    }


    /**
     * "0" is the default returned when nothing is stored under loginModel, and it yields "".
     * Otherwise the JSON is parsed and the access token is returned, or "" if the token is empty.
     */
    fun getLoginstate() : String{
        val loginModelStr: String = SPUtils.getInstance().getString("loginModel", "0")
        if (loginModelStr.equals("0")) {
            return ""
        } else {
            val loginModel = GsonUtils.fromJson(loginModelStr, LoginResponseModel::class.java)
            if(loginModel.data.access_token.token.isNullOrEmpty()){
                return ""
            }
            return loginModel.data.access_token.token
        }
    }

    /**
     * Same lookup as getLoginstate, but it returns user_id, and "" when that id is empty.
     */
    fun getUserId_2() : String{
        val loginModelStr: String = SPUtils.getInstance().getString("loginModel", "0")
        if (loginModelStr.equals("0")) {
            return ""
        } else {
            val loginModel = GsonUtils.fromJson(loginModelStr, LoginResponseModel::class.java)
            if(loginModel.data.user_id.isNullOrEmpty()){
                return ""
            }
            return loginModel.data.user_id
        }
    }

    private fun updateReports(listReportsResponseView: ListReportsResponseView) {
        val reports = listReportsResponseView.healthReports
        if (reports.isNotEmpty()) {
            tv_frag_jt_tab_record_tab_no_record.visibility = View.GONE
            // One page is defaultSize (20) rows. A bottom load asks for headOffset + 20; if rows
            // come back, headOffset rises by 20 and the rows are appended: 0 -> 20 -> 40. A top
            // load asks for offset 0; on success headOffset returns to 0 and the page replaces
            // the list: 40 -> 0.
            if (isRefresh) {
                headOffset = defaultOffset
                pulseTestRecordAdapter!!.clear()
            } else headOffset += defaultSize
            val recordList = ArrayList<HealthReportViewModel>()
            for (i in reports.indices) {
                // Destructuring is positional, so components 1–3, 6 and 13–18 of each report are
                // picked up here. Reordering the report class's properties would silently change
                // which values are copied.
                val (healthReportId, createTime, healthRiskIndex, _, _, heartRate, _, _, _, _, _, _, healthAge, remark, bloodOxygen, emergencyExplain, reportRemark, extra) = reports[i]
                recordList.add(
                    HealthReportViewModel(healthReportId, createTime, healthRiskIndex, heartRate,
                        healthAge, remark, HealthReportFlagStatus.SELECTABLE_UNSELECTED, bloodOxygen, emergencyExplain, reportRemark, extra)
                )
            }
            Log.d("报告","--家--"+familySubscriptionExpired+"--个人--"+personalSubscriptionExpired+"----"+familyMemberList)
            rv_frag_jt_tab_record_tab_records_list.visibility = View.VISIBLE
            // Rows are added after the clear in refresh mode, so a refresh shows just this page
            // and a bottom load grows the list.
            pulseTestRecordAdapter!!.pulseTestRecordList.addAll(recordList)
        } else {
            // An empty first page hides the list and shows the no-record text. Any empty page
            // resets headOffset to 0 and sets setNoMore.
            if (isRefresh) {
                rv_frag_jt_tab_record_tab_records_list.visibility = View.GONE
                tv_frag_jt_tab_record_tab_no_record.visibility = View.VISIBLE
            }
            headOffset = defaultOffset
            setNoMore = true
            Log.d("报告","--无数据---")
        }
        // A single notify covers the clear, the append and the empty case.
        pulseTestRecordAdapter!!.notifyDataSetChanged()
    }

    private fun updateUserOneReport(listReportsResponseView: ListReportsResponseView) {
        cal.time = listReportsResponseView.healthReports[0].createTime
        tv_item_jt_records_list_date_month_day.text = String.format("%d%s%d%s", cal.get(java.util.Calendar.MONTH) + 1, "月", cal.get(java.util.Calendar.DATE), "日")
        tv_item_jt_records_list_date_year.text = String.format("%d%s", cal.get(java.util.Calendar.YEAR), "年")
        tv_item_jt_records_list_time.text = String.format("%02d%s%02d%s%02d", cal.get(java.util.Calendar.HOUR_OF_DAY), TIME_COLON, cal.get(java.util.Calendar.MINUTE), TIME_COLON, cal.get(java.util.Calendar.SECOND))
        tv_item_jt_records_list_heart_rate.text = listReportsResponseView.healthReports[0].heartRate.toString()
        tv_item_jt_records_list_risk.text = listReportsResponseView.healthReports[0].healthRiskIndex.indexValue.toString()
        (layout_no_vip_report as RelativeLayout).setOnClickListener {
            when {
                selectType != "report" && type != "yes" -> {
                    EventBus.getDefault().post(
                        EventHealthBean(
                            HealthReportViewModel(
                                listReportsResponseView.healthReports[0].healthReportId,
                                listReportsResponseView.healthReports[0].createTime,
                                listReportsResponseView.healthReports[0].healthRiskIndex,
                                listReportsResponseView.healthReports[0].heartRate,
                                listReportsResponseView.healthReports[0].healthAge,
                                listReportsResponseView.healthReports[0].remark,
                                HealthReportFlagStatus.SELECTABLE_UNSELECTED,
                                listReportsResponseView.healthReports[0].bloodOxygen,
                                listReportsResponseView.healthReports[0].emergencyExplain,
                                listReportsResponseView.healthReports[0].reportRemark
                            ), selectType, mUserId, defaultUserProfileId
                        )
                    )

                    finish()
                }
            }
        }
    }

    /**
     * Replaces all calendar marks with this month's report days. Each day is keyed by the
     * Calendar's string form, so duplicate days collapse into one entry. The +1 converts
     * java.util.Calendar's zero-based month into the one-based month used by the view's Calendar.
     * It then lists the selected day's reports and adds the member marks back.
     */
    private fun updateMonthlyReportDaysList(listMonthlyReportDaysResponseView: ListMonthlyReportDaysResponseView) {
        cv_frag_jt_tab_record_tab_calendarView.clearSchemeDate()
        val map: MutableMap<String, Calendar> = HashMap()
        for (j in 0 until listMonthlyReportDaysResponseView.days.size) {
            val cal: java.util.Calendar = java.util.Calendar.getInstance()
            cal.setTime(listMonthlyReportDaysResponseView.days[j])
            // For example, a java.util.Calendar month value of 0 becomes month 1 on the scheme
            // calendar.
            val calendar: Calendar = getSchemeCalendar(cal.get(java.util.Calendar.YEAR), cal.get(java.util.Calendar.MONTH) + 1, cal.get(java.util.Calendar.DATE))
            map[calendar.toString()] = calendar
        }
        val startCalendar: Calendar = cv_frag_jt_tab_record_tab_calendarView.getSelectedCalendar()
        sendListReportsRequest(startCalendar)
        cv_frag_jt_tab_record_tab_calendarView.setSchemeDate(map)
        cv_frag_jt_tab_record_tab_calendarView.addSchemeDate(vipSchemeMap)
    }

    /**
     * A report-day mark: a date with one empty Scheme attached.
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.addScheme(Calendar.Scheme())
        return calendar
    }

    /**
     * A member-day mark: a date whose scheme text is "vip".
     */
    private fun getVipSchemeCalendar(year: Int, month: Int, day: Int): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.scheme = "vip"
        return calendar
    }

    /**
     * Starts a fresh listing for one day. It scrolls to the top, resets the offset, switches to
     * replace mode, bumps listReportsSeq to invalidate older answers, and empties the list. It
     * then asks for the first page between that day's start and end times.
     */
    private fun sendListReportsRequest(calendar: Calendar) {
        rv_frag_jt_tab_record_tab_records_list.scrollToPosition(0)
        headOffset = defaultOffset
        isRefresh = true
        listReportsSeq++
        pulseTestRecordAdapter!!.clear()
        pulseTestRecordAdapter!!.notifyDataSetChanged()
        val util = CalendarUtil
        val dayStTime = util.getDailyStartTime1(calendar)
        val dayEdTime = util.getDailyEndTime1(calendar)
        val dayStTimeUTCDetail = util.local2UTCDetail(dayStTime.time)
        val dayEtTimeUTCDetail = util.local2UTCDetail(dayEdTime.time)
        listReports(dayStTime.timeInMillis.toString(), dayEdTime.timeInMillis.toString(), defaultOffset, defaultSize)
    }

    /**
     * Only entries whose isMember is "2" become member marks. The map is saved in vipSchemeMap and
     * added on top of the existing marks. If the report-days answer comes later, it clears all
     * marks and adds this map back, so both orders of arrival end with both kinds of marks shown.
     */
    fun getListMonthlyToReportDaysSuccess(listMonthlyToReportDaysResponseView: ListMonthlyToReportDaysResponse) {
        Log.d("sophie","--获取月测量报告天数和开通服务--"+listMonthlyToReportDaysResponseView)
        val map: MutableMap<String, Calendar> = HashMap()
        for (j in 0 until listMonthlyToReportDaysResponseView.list.size) {
            val cal: java.util.Calendar = java.util.Calendar.getInstance()
            val days = listMonthlyToReportDaysResponseView.list[j].days
            val isMember = listMonthlyToReportDaysResponseView.list[j].isMember
            cal.setTime(days)
            if(isMember=="2") {
                val calendar: Calendar = getVipSchemeCalendar(
                    cal.get(java.util.Calendar.YEAR),
                    cal.get(java.util.Calendar.MONTH) + 1,
                    cal.get(java.util.Calendar.DATE)
                )
                map[calendar.toString()] = calendar
            }
        }
        vipSchemeMap = map
        cv_frag_jt_tab_record_tab_calendarView.addSchemeDate(map)
    }

    /**
     * After the list is updated, the latest-measurement text is hidden when the day has reports.
     * When the day is empty, the text is shown only if last_time is longer than 5 characters.
     */
    fun listReportsSuccess(listReportsResponseView: ListReportsResponseView) {
        runOnUiThread(Runnable {
            updateReports(listReportsResponseView)
            if(listReportsResponseView.healthReports.size>0){
                tv_zuijin_liangce.visibility = View.GONE
            }else{
                if(last_time.length>5){
                tv_zuijin_liangce.visibility = View.VISIBLE
                }else{
                    tv_zuijin_liangce.visibility = View.GONE
                }

            }
        })
    }

    /**
     * last_time is stored before updateMonthlyReportDaysList starts the day listing. The listing's
     * answer comes back later and reads last_time to decide whether the latest-measurement text is
     * visible.
     */
    fun getMonthlyReportDaysListSuccess(listMonthlyReportDaysResponseView: ListMonthlyReportDaysResponseView) {
        runOnUiThread(Runnable {
            last_time =listMonthlyReportDaysResponseView.last_time
            updateMonthlyReportDaysList(listMonthlyReportDaysResponseView)
            if(listMonthlyReportDaysResponseView.last_time.length>5){
                subTime(listMonthlyReportDaysResponseView.last_time)
            }else{
                tv_zuijin_liangce.visibility = View.GONE
            }
        })
    }

    /**
     * Returns user_id, but it is gated on the access token instead of the id. A stored login with
     * an empty token therefore yields "" even if it has a user id.
     */
    fun getLoginstateUserid() : String{
        val loginModelStr: String = SPUtils.getInstance().getString("loginModel", "0")
        if (loginModelStr.equals("0")) {
            return ""
        } else {
            val loginModel = GsonUtils.fromJson(loginModelStr, LoginResponseModel::class.java)
            if(loginModel.data.access_token.token.isNullOrEmpty()){
                return ""
            }
            return loginModel.data.user_id
        }
    }

    /**
     * Expects text that starts with yyyy-MM-dd. The first ten characters are shown with the first
     * two hyphens replaced by 年 and 月, and 日 appended. The year, month and day are cut from the
     * fixed ranges 0–4, 5–7 and 8–10. Shorter text throws, which is why callers first check that
     * the length is greater than 5.
     */
    private fun subTime(endTime: String) {
        tv_zuijin_liangce.setText("最近一次量测是在 "+endTime.substring(0,10).replaceFirst("-","年").replaceFirst("-","月")+"日")
        val nian =endTime.substring(0,4)
        val yue =endTime.substring(5,7)
        val ri =endTime.substring(8,10)
        tv_zuijin_liangce.setOnClickListener {
            if(!QuickClickUtils.isFastDoubleClick()) {
                // toInt turns a zero-padded part such as "04" into 4. The calendar then scrolls to
                // that day, and a fast second tap is ignored.
                cv_frag_jt_tab_record_tab_calendarView.scrollToCalendar(nian.toInt(),yue.toInt(),ri.toInt())
            }
    }}

    override fun onMonthChange(year: Int, month: Int) {
        val cal = java.util.Calendar.getInstance()
        cal.set(java.util.Calendar.YEAR, year)
        cal.set(java.util.Calendar.MONTH, month - 1)
        val sdf = SimpleDateFormat("MMMM")
        val monthText = findViewById<TextView>(R.id.tv_frag_jt_tab_record_tab_cal_month)
        monthText?.text = sdf.format(cal.time)
        // 获取这个月起始日和结束日的数据.
        sendGetMonthlyReportDaysListRequest(year,month)
    }

    override fun onYearChange(year: Int) {
        val yearText = findViewById<TextView>(R.id.tv_frag_jt_tab_record_tab_cal_year)
        yearText?.text = year.toString()
    }

    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
        sendListReportsRequest(calendar!!)
    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {
    }

    companion object {
        const val TIME_COLON = ":"
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
