/*
 * Lets the user pick a day on a month calendar and lists that day's health reports for one user
 * profile, fetched from the server twenty at a time. Each resume builds a fresh list adapter and
 * asks for two things about the selected month: the days that have reports, which are marked on
 * the calendar, and the days flagged as member days, which are marked "vip". The report-days
 * response then loads the selected day's reports. Selecting a day, or scrolling the list to either
 * end, sends a paged report search whose response passes through updateReports, which keeps
 * headOffset, isRefresh and setNoMore in step. Tapping a report either opens it in WebViewActivity
 * or posts it on the EventBus and closes the screen, depending on the selectType and type extras.
 */
package com.renvezo.dietitian.appui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.haibin.calendarview.CalendarView
import com.renvezo.dietitian.R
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
import com.renvezo.dietitian.appnet.PulseTestRecordAdapter
import com.renvezo.dietitian.appnet.ReportSearchConditionView

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.TimeZone

import me.goldze.mvvmhabit.utils.CalendarUtil
import com.renvezo.dietitian.utils.QuickClickUtils

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 选择报告
 */

class SelectReportActivity : Activity(), PulseTestRecordAdapter.OnItemClickListener, CalendarView.OnMonthChangeListener,
    CalendarView.OnYearChangeListener, CalendarView.OnCalendarSelectListener {

    /**
     * Offset of the first page. Paging restarts here, and headOffset is clamped back to it when it
     * would go negative. Only this class can change it, and it never does, so it stays 0.
     */
    var defaultOffset: Int = 0
        private set
    /**
     * Page size for every report search. Bottom loads ask for headOffset + defaultSize, so with 20
     * the offsets run 0, 20, 40.
     */
    val defaultSize: Int = 20
    /**
     * Offset of the last page whose reports were added to the list. It is reset to defaultOffset
     * whenever the day or month changes, and updateReports moves it after each non-empty response.
     */
    var headOffset: Int = defaultOffset
    private var pulseTestRecordAdapter: PulseTestRecordAdapter? = null
    /**
     * Both direction flags are set in onScrolled from the last dy and read when scrolling goes
     * idle, so only the final movement before stopping decides which end loads.
     */
    private var isSlidingToBottom: Boolean = false      //是否上滑加载下一页数据
    private var isSlidingToTop: Boolean = false         //是否下滑加载上一页数据
    private var setNoMore: Boolean = false

    /**
     * Account id from the stored login. It is sent as userId in the report-days search and the
     * report search.
     */
    private var mUserId = ""
    /**
     * Profile whose reports are shown, taken from the UserProfileId extra. A missing extra becomes
     * the text "null".
     */
    private var defaultUserProfileId = ""
    /**
     * Taken from the "type" extra. The value "yes" makes item taps open the report page, just as
     * selectType "report" does.
     */
    private var type = ""

    /**
     * True when the next report response replaces the list rather than appending to it.
     */
    private var isRefresh = true
    /**
     * Decides where a chosen report goes: "report" opens it, and any other value hands it back
     * over the EventBus. It is replaced from the intent in onCreate.
     */
    private var selectType = "report"
    private val cal = Calendar.getInstance()

    private var hadPurchasePersonalSubscription = false
    private var personalSubscriptionExpired = false
    private var hadPurchaseFamilySubscription = false
    private var familySubscriptionExpired = false
    private var familyMemberList = ArrayList<FamilyMemberView>()
    /**
     * Last set of member-day marks, kept so updateMonthlyReportDaysList can add them back after it
     * clears the calendar.
     */
    private var vipSchemeMap = HashMap<String, com.haibin.calendarview.Calendar>()

    /**
     * Reads the launch extras and the stored login, then sets click handlers. Data loading waits
     * for onResume. The intent must carry extras, since the bundle is dereferenced with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_select_report)
        //使状态栏透明
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        //获取跳转类型
        selectType = intent.getStringExtra("selectType") + ""
        Log.d("ReportDebug", "选择类型：" + selectType)
        val bundle = intent.extras
        //获取用户id
        mUserId = getLoginstateUserid()
        defaultUserProfileId = intent.getStringExtra("UserProfileId").toString()
        (bundle!!.getString("type") as String?).toString().also { type = it }
        Log.d("ReportDebug", "获取传过来的用户信息：" + mUserId + "  " + defaultUserProfileId + "  " + type)
        initView()
    }

    /**
     * Sets only handlers that need no loaded data: back returns RESULT_CANCELED and closes the
     * screen, and the two arrows page the calendar by one month.
     */
    private fun initView() {
        findViewById<TextView>(R.id.iv_toolbar_left).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        //左右切换
        findViewById<TextView>(R.id.tv_frag_jt_tab_record_tab_pre_month_or_week_arrow).setOnClickListener {
            // Taps that QuickClickUtils reports as a fast double click are ignored, so one quick
            // double tap does not page twice.
            if (QuickClickUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).scrollToPre()
        }
        findViewById<TextView>(R.id.tv_frag_jt_tab_record_tab_next_month_or_week_arrow).setOnClickListener {
            if (QuickClickUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).scrollToNext()
        }

    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Order matters here. The adapter must exist before initializeCalendarMonitor runs,
        // because its request builders call pulseTestRecordAdapter!!. All of this reruns on every
        // resume, so the list and the month marks are reloaded each time the screen comes back.
        updateRecordDatePicker()
        // Set up the adapter
        initializeTheDataAdapter()
        // Initialize the calendar monitor
        initializeCalendarMonitor()
        showRvRecordList()

        Log.d("ReportDebug", "--onResume--")
    }

    /**
     * Loads both mark sets for the month the calendar has selected. It then registers listeners
     * that repeat this for each new month and load a day's reports on each selection. The
     * listeners registered are these lambdas and this anonymous object, not the activity's own
     * listener overrides.
     */
    private fun initializeCalendarMonitor() {
        sendGetMonthlyReportDaysListRequest(
            findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).selectedCalendar.year,
            findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).selectedCalendar.month
        )
        sendGetListMonthlyToReportDaysRequest(
            findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).selectedCalendar.year,
            findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).selectedCalendar.month
        )
        // Each month change resets paging and empties the list in both request builders, then
        // sends both month searches. The selected day's reports arrive through the report-days
        // response.
        findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).setOnMonthChangeListener { year, month ->
            findViewById<TextView>(R.id.tv_frag_jt_tab_record_tab_cal_month).text = "${month}月"

            sendGetMonthlyReportDaysListRequest(year, month)

            sendGetListMonthlyToReportDaysRequest(year, month)
            Log.d("ReportDebug", "开始获取用户数据：")
        }
        // The year label gets the 年 suffix here, while onYearChange writes the bare number.
        findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).setOnYearChangeListener { year ->
            findViewById<TextView>(R.id.tv_frag_jt_tab_record_tab_cal_year).text = "${year}年"
        }
        findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).setOnCalendarSelectListener(object :
            CalendarView.OnCalendarSelectListener {
            override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar, isClick: Boolean) {
                Log.d("ReportDebug", "选择日期：" + calendar.day + "--" + calendar.timeInMillis)
                // Every selection restarts the report search for that day at offset 0, whether or
                // not it came from a tap.
                sendListReportsRequest(calendar)
            }

            override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar) {
            }
        })
    }

    /**
     * Labels start from the calendar's current month and year, before any month change arrives.
     */
    private fun updateRecordDatePicker() {
        findViewById<TextView>(R.id.tv_frag_jt_tab_record_tab_cal_month).text =
            "${findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).curMonth}月"
        findViewById<TextView>(R.id.tv_frag_jt_tab_record_tab_cal_year).text =
            "${findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).curYear}年"
    }

    /**
     * A new adapter is created on every resume, so previously loaded reports are dropped and the
     * list is rebuilt by the searches that follow.
     */
    private fun initializeTheDataAdapter() {
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_frag_jt_tab_record_tab_records_list).layoutManager = layoutManager
        pulseTestRecordAdapter = PulseTestRecordAdapter(this)
        pulseTestRecordAdapter!!.setItemClickListener(this)
        findViewById<RecyclerView>(R.id.rv_frag_jt_tab_record_tab_records_list).adapter = pulseTestRecordAdapter
    }

    private fun showRvRecordList() {
        // This runs on every resume, so old listeners are removed first to keep only one scroll
        // listener on the list.
        findViewById<RecyclerView>(R.id.rv_frag_jt_tab_record_tab_records_list).clearOnScrollListeners()
        findViewById<RecyclerView>(R.id.rv_frag_jt_tab_record_tab_records_list).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Loads are only considered once scrolling stops. The two direction flags cannot
                // both be true, so each stop sends at most one request.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                    val firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                    // Bottom reached while moving down: requests the page after headOffset for the
                    // selected day. Setting isRefresh to false makes updateReports append it; with
                    // headOffset 20, this asks for offset 40.
                    if (lastCompletelyVisibleItemPosition == layoutManager.itemCount - 1) {
                        if (isSlidingToBottom) {
                            isRefresh = false
                            if (!setNoMore) {
                                //向下滑动加载-获取所选日期记录列表的下一页
                                val dayStartTime = CalendarUtil.getDailyStartTime1(
                                    findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).selectedCalendar
                                )
                                Log.d("ReportTrace", "tttt:$dayStartTime")
                                val dayEndTime = CalendarUtil.getDailyEndTime1(findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).selectedCalendar)
                                listReports(
                                    dayStartTime.timeInMillis.toString(),
                                    dayEndTime.timeInMillis.toString(),
                                    headOffset + defaultSize,
                                    defaultSize
                                )
                            }
                        }
                    }
                    // Top reached while moving up: clears setNoMore so bottom loads work again.
                    // isRefresh true makes the response replace the list rather than add to it.
                    if (firstCompletelyVisibleItemPosition == 0) {
                        if (isSlidingToTop) {
                            isRefresh = true
                            setNoMore = false
                            val dayStartTime = CalendarUtil.getDailyStartTime1(
                                findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).selectedCalendar
                            )
                            Log.d("ReportTrace", "259:$dayStartTime")
                            val dayEndTime = CalendarUtil.getDailyEndTime1(findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).selectedCalendar)
                            // Reloads the first page and restarts paging from offset 0.
                            headOffset = defaultOffset
                            listReports(
                                dayStartTime.timeInMillis.toString(),
                                dayEndTime.timeInMillis.toString(),
                                defaultOffset,
                                defaultSize
                            )
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // dy is positive when the content moves toward the end of the list. A zero dy
                // clears both flags.
                isSlidingToBottom = dy > 0
                isSlidingToTop = dy < 0
            }
        })
    }

    /**
     *获取报告存在的天
     */
    private fun sendGetMonthlyReportDaysListRequest(
        year: Int,
        month: Int
    ) {
        // Resets paging and empties the list before the search, so the old month's reports are
        // gone even if the call fails.
        headOffset = defaultOffset
        pulseTestRecordAdapter!!.clear()
        pulseTestRecordAdapter!!.notifyDataSetChanged()
        // The month is passed as the calendar view gives it, 1 to 12, together with the device's
        // time zone id.
        val sendGetMonthlyReportDaysListRequestView = ListMonthlyReportDaysRequestView(
            mUserId,
            defaultUserProfileId,
            year,
            month,
            TimeZone.getDefault().id
        )
        sendGetMonthlyReportDaysList(sendGetMonthlyReportDaysListRequestView)
    }

    /**
     * Rebuilds the request view field by field inside the API envelope, which names the service
     * method, and sends it with the header from JwtUtils. The response is handled through
     * runOnUiThread. A missing body throws on !! and, like a failed call, is dropped without any
     * update or message.
     */
    fun sendGetMonthlyReportDaysList(listMonthlyReportDaysRequestView: ListMonthlyReportDaysRequestView) {
        val call =
            AppNetutil().setBaseurlRequest("https://api.health-service.example/").listMonthlyReportDays(
                JwtUtils().buildHeader(
                    this
                ),
                RenveZoApiRequest(
                    "com.jt-health.api.app",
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

        call.enqueue(object : Callback<ListMonthlyReportDaysResponseView> {
            override fun onResponse(
                call: Call<ListMonthlyReportDaysResponseView>,
                response: Response<ListMonthlyReportDaysResponseView>
            ) {
                runOnUiThread {
                    try {
                        val listMonthlyReportDaysResponseView = response.body()!!
                        getMonthlyReportDaysListSuccess(listMonthlyReportDaysResponseView)
                    } catch (e: java.lang.Exception) {

                    }

                }
            }

            override fun onFailure(call: Call<ListMonthlyReportDaysResponseView>, t: Throwable) {
            }
        })
    }


    /**
     *获取测量存在的天
     */
    private fun sendGetListMonthlyToReportDaysRequest(
        year: Int,
        month: Int
    ) {
        // Same reset as the report-days builder. Both builders run back to back before either
        // response, so this second clear finds the list already empty.
        headOffset = defaultOffset
        pulseTestRecordAdapter!!.clear()
        pulseTestRecordAdapter!!.notifyDataSetChanged()
        val timeZone = TimeZone.getDefault().id
        val sendGetListMonthlyToReportDaysRequestView = ListMonthlyToReportDaysRequestView(
            year,
            month,
            timeZone,
            defaultUserProfileId
        )
        sendGetListMonthlyToReportDays(sendGetListMonthlyToReportDaysRequestView)
    }

    /**
     * Same envelope and header scheme as sendGetMonthlyReportDaysList, but for the member-day
     * search. Failed calls and missing bodies are likewise ignored.
     */
    fun sendGetListMonthlyToReportDays(listMonthlyReportDaysRequestView: ListMonthlyToReportDaysRequestView) {
        val call =
            AppNetutil().setBaseurlRequest("https://api.health-service.example/").listMonthlyToReportDays(
                JwtUtils().buildHeader(
                    this
                ),
                RenveZoApiRequest(
                    "com.jt-health.api.app",
                    "ReportAPI.ListMonthlyToReportDays",
                    ListMonthlyToReportDaysRequestView(
                        listMonthlyReportDaysRequestView.year,
                        listMonthlyReportDaysRequestView.month,
                        listMonthlyReportDaysRequestView.timeZone,
                        listMonthlyReportDaysRequestView.userProfileId
                    )
                )
            )

        call.enqueue(object : Callback<ListMonthlyToReportDaysResponse> {
            override fun onResponse(
                call: Call<ListMonthlyToReportDaysResponse>,
                response: Response<ListMonthlyToReportDaysResponse>
            ) {
                runOnUiThread {
                    try {
                        val listMonthlyReportDaysResponseView = response.body()!!
                        getListMonthlyToReportDaysSuccess(listMonthlyReportDaysResponseView)
                    } catch (e: java.lang.Exception) {

                    }
                }
            }

            override fun onFailure(call: Call<ListMonthlyToReportDaysResponse>, t: Throwable) {
            }
        })
    }


    /**
     * 根据时间搜索
     */
    fun listReports(startTime: String, endTime: String, offset: Int, size: Int) {
        // Both bounds arrive as millisecond strings for the day's start and end.
        // CalendarUtil1.getCurrentEpochTimeStamp turns them into the values placed in the search
        // condition with the profile id.
        var intStartTime = CalendarUtil1.getCurrentEpochTimeStamp(startTime)
        Log.d("ReportTrace", "391:$intStartTime")
        val intEndTime = CalendarUtil1.getCurrentEpochTimeStamp(endTime)
        val condition = ReportSearchConditionView(defaultUserProfileId, intStartTime, intEndTime)
        // Offset and size go straight into the pagination, so offset 20 with size 20 asks for the
        // second page.
        val pagination = PaginationView(offset, size)
        val sendListReportsRequestView = ListReportsRequestView(mUserId, condition, pagination)
        Log.d("ReportDebug", "--记录报告--$sendListReportsRequestView")
        sendListReports(sendListReportsRequestView)
    }

    /**
     * Unlike the month searches, both a failed call and a missing body show a short failure toast.
     * The list and headOffset keep whatever state they had before the call.
     */
    fun sendListReports(listMonthlyReportDaysRequestView: ListReportsRequestView) {
        val call = AppNetutil().setBaseurlRequest("https://api.health-service.example/").listReports(
            JwtUtils().buildHeader(this),
            RenveZoApiRequest(
                "com.jt-health.api.app",
                "ReportAPI.ListReports",
                ListReportsRequestView(
                    listMonthlyReportDaysRequestView.userId,
                    listMonthlyReportDaysRequestView.searchCondition,
                    listMonthlyReportDaysRequestView.pagination
                )
            )
        )

        call.enqueue(object : Callback<ListReportsResponseView> {
            override fun onResponse(
                call: Call<ListReportsResponseView>,
                response: Response<ListReportsResponseView>
            ) {
                runOnUiThread {
                    try {
                        val listMonthlyReportDaysResponseView = response.body()!!
                        listReportsSuccess(listMonthlyReportDaysResponseView)
                    } catch (e: java.lang.Exception) {
                        // Reached when the body is null or when listReportsSuccess throws.
                        Toast.makeText(this@SelectReportActivity, "获取报告失败", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onFailure(call: Call<ListReportsResponseView>, t: Throwable) {
                runOnUiThread {
                    Toast.makeText(this@SelectReportActivity, "获取报告失败", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    //点击条目
    override fun onItemClick(view: View, position: Int, healthReportViewModel: HealthReportViewModel) {
        // In report mode, the id is read from the adapter list at the tapped position and opened
        // in WebViewActivity. The stored team group id, user id and access token are added to the
        // page address, and this screen stays open. Otherwise, the tapped item is posted on the
        // EventBus with the mode and both ids, and the screen closes.
        Log.d("ReportDebug", "点击了：" + position + "--" + healthReportViewModel.createTime)
        //点击事件传到独立页面
        if (selectType.equals("report") || type.equals("yes")) {
            val healthReportId = pulseTestRecordAdapter!!.pulseTestRecordList[position].healthReportId
            var intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra(
                "url",
                "https://res.health-service.example/app/v1/index.html#/report_action?report_id=" + healthReportId + "&zid=" + getCurrentTeamstate_group_id() + "&uid=" + getUserId_2() + "&token=" + getLoginstate()
            )
            intent.putExtra("recordId", healthReportId)
            startActivity(intent)
        } else {
            EventBus.getDefault()
                .post(EventHealthBean(healthReportViewModel, selectType, mUserId, defaultUserProfileId))
            finish()
        }
    }

    /**
     * 获取groupId
     */
    fun getCurrentTeamstate_group_id(): String {
        // The stored team JSON uses "0" as its not-found default, which gives "". A parsed model
        // without data also gives "".
        val spUtils = SPUtils.getInstance()
        val object_string = spUtils.getString("currentTeamModel", "0")
        if (object_string.equals("0")) {
            return ""
        } else {
            val mloginpdel = GsonUtils.fromJson(object_string, GetCurrentTeamResponseModel::class.java)
            return if (mloginpdel.data == null) {
                ""
            } else {
                mloginpdel.data.user_report_group_id
            }
        }
    }

    /**
     * Returns the access token from the stored login JSON. It returns "" when nothing is stored or
     * when the token is null or empty.
     */
    fun getLoginstate(): String {
        val spUtils = SPUtils.getInstance()
        val object_string = spUtils.getString("loginModel", "0")
        if (object_string.equals("0")) {
            return ""
        } else {
            val mloginpdel = GsonUtils.fromJson(object_string, LoginResponseModel::class.java)
            if (mloginpdel.data.access_token.token == null || mloginpdel.data.access_token.token.length == 0) {
                return ""
            }
            return mloginpdel.data.access_token.token
        }
    }

    /**
     * Returns the user id from the stored login JSON. It returns "" when nothing is stored or when
     * the id is null or empty.
     */
    fun getUserId_2(): String {
        val spUtils = SPUtils.getInstance()
        val object_string = spUtils.getString("loginModel", "0")
        if (object_string.equals("0")) {
            return ""
        } else {
            val mloginpdel = GsonUtils.fromJson(object_string, LoginResponseModel::class.java)
            if (mloginpdel.data.user_id == null || mloginpdel.data.user_id.length == 0) {
                return ""
            }
            return mloginpdel.data.user_id
        }
    }

    /**
     * 选中具体日期后，显示具体记录
     */
    private fun updateReports(listReportsResponseView: ListReportsResponseView) {
        // An empty page ends paging. If no reports are loaded, the list is hidden and the
        // no-record text is shown; headOffset is reset to 0. setNoMore is set, which blocks bottom loads until a top load
        // clears it.
        if (listReportsResponseView.healthReports.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_frag_jt_tab_record_tab_no_record).visibility = View.GONE
            // A refresh response replaces the list and steps headOffset back one page, clamped at
            // 0; any other response appends and steps it forward. With headOffset 40, a bottom
            // load asks for offset 60 and leaves headOffset at 60; a top load then asks for 0 and
            // sets it back to 0.
            if (isRefresh) {
                headOffset -= defaultSize
                if (headOffset < 0) {
                    headOffset = defaultOffset
                }
                pulseTestRecordAdapter!!.clear()
            } else {
                headOffset += defaultSize
            }
            // Every item is wrapped with SELECTABLE_UNSELECTED status, in the order the server
            // sent them.
            val healthReportViewModels = ArrayList<HealthReportViewModel>()
            for (item in listReportsResponseView.healthReports) {
                val healthReportViewModel = HealthReportViewModel(
                    item.healthReportId,
                    item.createTime,
                    item.healthRiskIndex,
                    item.heartRate,
                    item.healthAge,
                    item.remark,
                    HealthReportFlagStatus.SELECTABLE_UNSELECTED,
                    item.bloodOxygen,
                    item.emergencyExplain,
                    item.reportRemark,
                    item.isMember
                )
                healthReportViewModels.add(healthReportViewModel)
            }
            Log.d("报告", "--家--" + familySubscriptionExpired + "--个人--" + personalSubscriptionExpired + "----" + familyMemberList)

            findViewById<RecyclerView>(R.id.rv_frag_jt_tab_record_tab_records_list).visibility = View.VISIBLE
            // New items go after whatever the list still holds, so a bottom page lands below the
            // earlier pages, while a refresh has already emptied the list above.
            pulseTestRecordAdapter!!.pulseTestRecordList.addAll(healthReportViewModels)
        } else {
            if (pulseTestRecordAdapter!!.pulseTestRecordList.isEmpty()) {
                findViewById<RecyclerView>(R.id.rv_frag_jt_tab_record_tab_records_list).visibility = View.GONE
                findViewById<TextView>(R.id.tv_frag_jt_tab_record_tab_no_record).visibility = View.VISIBLE
            }
            headOffset = defaultOffset
            setNoMore = true
            Log.d("报告", "--无数据---")
        }
        // One notify covers both branches, whichever ran.
        pulseTestRecordAdapter!!.notifyDataSetChanged()
    }

    private fun updateUserOneReport(listReportsResponseView: ListReportsResponseView) {
        cal.time = listReportsResponseView.healthReports[0].createTime
        findViewById<TextView>(R.id.tv_item_jt_records_list_date_month_day).text =
            String.format("%d%s%d%s", cal[Calendar.MONTH] + 1, "月", cal[Calendar.DATE], "日")
        findViewById<TextView>(R.id.tv_item_jt_records_list_date_year).text =
            String.format("%d%s", cal[Calendar.YEAR], "年")
        findViewById<TextView>(R.id.tv_item_jt_records_list_time).text = String.format(
            "%02d%s%02d%s%02d",
            cal[Calendar.HOUR_OF_DAY],
            TIME_COLON,
            cal[Calendar.MINUTE],
            TIME_COLON,
            cal[Calendar.SECOND]
        )
        findViewById<TextView>(R.id.tv_item_jt_records_list_heart_rate).text =
            listReportsResponseView.healthReports[0].heartRate.toString()
        findViewById<TextView>(R.id.tv_item_jt_records_list_risk).text =
            listReportsResponseView.healthReports[0].healthRiskIndex.indexValue.toString()

        findViewById<RelativeLayout>(R.id.layout_no_vip_report).setOnClickListener {

            if (selectType.equals("report") || type.equals("yes")) {

            } else {
                EventBus.getDefault()
                    .post(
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
                            ),
                            selectType, mUserId, defaultUserProfileId
                        )
                    )
                finish()
            }
        }
    }


    private fun updateMonthlyReportDaysList(listMonthlyReportDaysResponseView: ListMonthlyReportDaysResponseView) {
        // This response clears all marks, including the vip marks added by
        // getListMonthlyToReportDaysSuccess, and then sets its own. The last vip marks received
        // are then added back, whichever response is handled first.
        findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).clearSchemeDate()
        val map = HashMap<String, com.haibin.calendarview.Calendar>()
        // Calendar.MONTH is zero-based, so adding 1 gives the 1 to 12 month the calendar view
        // uses. A report in the third month has MONTH 2, which becomes month 3.
        for (i in listMonthlyReportDaysResponseView.days.indices) {
            val cal = Calendar.getInstance()
            cal.time = listMonthlyReportDaysResponseView.days[i]
            val vipCalendar =
                getSchemeCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE))
            // Keys are the marked Calendar's toString(), the same keying used for the member-day
            // marks.
            map.put(vipCalendar.toString(), vipCalendar)
        }

        // The selected day's reports are reloaded each time this month's days arrive, which is how
        // a month change fills the list.
        sendListReportsRequest(findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).selectedCalendar)
        findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).setSchemeDate(map)
        findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).addSchemeDate(vipSchemeMap)
    }

    /**
     * Marks a day by adding an empty Scheme entry. It is used for days that have reports.
     */
    private fun getSchemeCalendar(
        year: Int,
        month: Int,
        day: Int
    ): com.haibin.calendarview.Calendar {
        val calendar = com.haibin.calendarview.Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.addScheme(com.haibin.calendarview.Calendar.Scheme())
        return calendar
    }

    /**
     * Marks a day by setting the scheme text "vip" rather than adding a Scheme entry. It is used
     * for member days.
     */
    private fun getVipSchemeCalendar(
        year: Int,
        month: Int,
        day: Int
    ): com.haibin.calendarview.Calendar {
        val calendar = com.haibin.calendarview.Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.scheme = "vip"
        return calendar
    }

    /**
     * Starts a fresh search for one day. It scrolls to the top and resets headOffset. Setting
     * isRefresh makes the response replace the list. The list is emptied at once, so old reports
     * do not show while waiting. The day's start and end are sent as millisecond strings at offset
     * 0.
     */
    private fun sendListReportsRequest(calendar: com.haibin.calendarview.Calendar) {
        findViewById<RecyclerView>(R.id.rv_frag_jt_tab_record_tab_records_list).scrollToPosition(0)
        headOffset = defaultOffset
        isRefresh = true
        pulseTestRecordAdapter!!.clear()
        pulseTestRecordAdapter!!.notifyDataSetChanged()
        val dayStartTime = CalendarUtil.getDailyStartTime1(calendar)
        val dayEndTime = CalendarUtil.getDailyEndTime1(calendar)
        val dayStartTime_convet = dayStartTime.time
        val longStartTime = CalendarUtil.local2UTCDetail(dayStartTime_convet)
        val dayEndTime_convet = dayEndTime.time
        val longEndTime = CalendarUtil.local2UTCDetail(dayEndTime_convet)


        listReports(
            dayStartTime.timeInMillis.toString(),
            dayEndTime.timeInMillis.toString(),
            defaultOffset,
            defaultSize
        )
    }

    //获取测量存在的天 判断会员和非会员
    fun getListMonthlyToReportDaysSuccess(listMonthlyToReportDaysResponseView: ListMonthlyToReportDaysResponse) {
        // Only entries whose isMember is the string "2" get a mark, and other entries are skipped.
        // The new map replaces vipSchemeMap and is added to the calendar without clearing the
        // marks already there.
        Log.d("ReportDebug", "--获取月测量报告天数和开通服务--" + listMonthlyToReportDaysResponseView)
        val map = HashMap<String, com.haibin.calendarview.Calendar>()

        for (i in listMonthlyToReportDaysResponseView.list.indices) {
            val cal = Calendar.getInstance()
            val date = listMonthlyToReportDaysResponseView.list[i].days
            val isMember = listMonthlyToReportDaysResponseView.list[i].isMember
            cal.time = date

            if (isMember.equals("2")) {
                //标记会员
                val vipCalendar = getVipSchemeCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE))
                map.put(vipCalendar.toString(), vipCalendar)
            }
        }
        vipSchemeMap = map
        findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).addSchemeDate(map)
    }

    /**
     * Runs updateReports first, then sets the last-measurement hint. The hint is hidden when this
     * page has reports. It is shown only when the page is empty and the month search gave a
     * last_time longer than five characters.
     */
    fun listReportsSuccess(listReportsResponseView: ListReportsResponseView) {
        runOnUiThread {
            updateReports(listReportsResponseView)
            if (listReportsResponseView.healthReports.size > 0) {
                findViewById<TextView>(R.id.tv_zuijin_liangce).visibility = View.GONE
            } else {
                if (last_time.length > 5) {
                    findViewById<TextView>(R.id.tv_zuijin_liangce).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_zuijin_liangce).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Last measurement time from the most recent report-days response. listReportsSuccess reads
     * it, so before that response arrives it is "" and the hint stays hidden.
     */
    var last_time = ""
    /**
     * Stores last_time before calling updateMonthlyReportDaysList, whose report search reads it
     * when its own response comes back. It then sets the hint text and tap target, or hides the
     * hint when last_time has five characters or fewer.
     */
    fun getMonthlyReportDaysListSuccess(listMonthlyReportDaysResponseView: ListMonthlyReportDaysResponseView) {
        runOnUiThread {
            last_time = listMonthlyReportDaysResponseView.last_time
            updateMonthlyReportDaysList(listMonthlyReportDaysResponseView)
            if (listMonthlyReportDaysResponseView.last_time.length > 5) {
                subTime(listMonthlyReportDaysResponseView.last_time)
            } else {
                findViewById<TextView>(R.id.tv_zuijin_liangce).visibility = View.GONE
            }
        }
    }

    /**
     * Returns the stored user id, but only while the stored access token is non-empty. Otherwise
     * it returns "".
     */
    fun getLoginstateUserid(): String {
        val spUtils = SPUtils.getInstance()
        val object_string = spUtils.getString("loginModel", "0")
        if (object_string.equals("0")) {
            return ""
        } else {
            val mloginpdel = GsonUtils.fromJson(object_string, LoginResponseModel::class.java)
            if (mloginpdel.data.access_token.token == null || mloginpdel.data.access_token.token.length == 0) {
                return ""
            }
            return mloginpdel.data.user_id
        }
    }

    /**
     * Needs a string that begins with a yyyy-MM-dd date and is at least ten characters long. The
     * first two dashes become 年 and 月 in the label. Tapping the label scrolls the calendar to that
     * day, whose parts are cut from fixed positions 0–4, 5–7 and 8–10.
     */
    private fun subTime(time: String) {
        findViewById<TextView>(R.id.tv_zuijin_liangce).text = "最近一次量测是在 " + time.substring(0, 10)
            .replaceFirst("-", "年")
            .replaceFirst("-", "月") + "日"

        val year = time.substring(0, 4)  //获取年份的方法
        val month = time.substring(5, 7)  //获取月份的方法
        val day = time.substring(8, 10)  //获取日期的方法

        findViewById<TextView>(R.id.tv_zuijin_liangce).setOnClickListener {
            if (QuickClickUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView).scrollToCalendar(
                Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day)
            )
        }
    }

    /**
     * Shows the full month name in the default locale. It reloads only the report-days marks, not
     * the member-day marks.
     */
    override fun onMonthChange(year: Int, month: Int) {
        val c = Calendar.getInstance()
        c.set(Calendar.YEAR, year)
        c.set(Calendar.MONTH, month - 1)

        val sdf = SimpleDateFormat("MMMM")
        val xMonthTextView = findViewById<TextView>(R.id.tv_frag_jt_tab_record_tab_cal_month)
        if (xMonthTextView != null) {
            xMonthTextView.text = sdf.format(c.time)
        }
        sendGetMonthlyReportDaysListRequest(year, month)
    }

    /**
     * Writes the year as a bare number, without a suffix.
     */
    override fun onYearChange(year: Int) {
        val yearTextView = findViewById<TextView>(R.id.tv_frag_jt_tab_record_tab_cal_year)
        if (yearTextView != null) {
            yearTextView.text = year.toString()
        }
    }

    /**
     * Has the same effect as the selection listener in initializeCalendarMonitor. A null calendar
     * throws on !!.
     */
    override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar?, isClick: Boolean) {
        sendListReportsRequest(calendar!!)
    }

    override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar?) {

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        const val TIME_COLON = ":"
    }
}
