/*
 * Shows a user's health reports grouped by period in a list and lets the user pick reports to
 * compare. initPost fetches the groups over Retrofit when data first loads and on every resume,
 * and onNewsEvent, which is also a sticky EventBus subscriber, rebuilds the adapter from the
 * response and resets the selection controls. The row click handler in initRecyclerView keeps at
 * most two rows selected, ranks them by creation time and sets tv_start_db to open a comparison
 * web page, while ll_now_text opens a single-report screen. The host must be
 * SelectComparedActivity, because its mUserProfileId is read both for the request and for the page
 * address.
 */
package com.renvezo.dietitian.appui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.EventSkipCodeBean
import com.renvezo.dietitian.appnet.GetCurrentTeamResponseModel
import com.renvezo.dietitian.appnet.RenveZoApiRequest
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.ListReportsTwoDayResponse
import com.renvezo.dietitian.appnet.ListReportsTwoDayV2Request
import com.renvezo.dietitian.appnet.LoginResponseModel
import com.renvezo.dietitian.appnet.MySection2
import com.renvezo.dietitian.appnet.TwoDayHealthReport

import java.text.SimpleDateFormat
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WeeklyFragment :BaseFragment() {
    /**
     * Created on first use in initRecyclerView. Its data is one flat list: rows built with true
     * hold a period label string, and rows built with false hold a TwoDayHealthReport.
     */
    private val adapter: UserReportsAdapter2 by lazy{ UserReportsAdapter2() }
    private var mRsvRecommend: RecyclerView? = null
    /**
     * Number of selected rows, counted during the latest row click and reset to zero at the start
     * of each click.
     */
    private var index=0
    /**
     * Adapter positions of the selected rows in ascending order, rebuilt on each row click. It is
     * created in initView, so it must not be used before that runs.
     */
    private lateinit var list: ArrayList<Int>
    /**
     * healthReportId of the single selected report. It is set when exactly one row is selected,
     * cleared to null on every reload, and left unchanged when the selection count moves to zero
     * or two.
     */
    private  var oneReportid:String?=null
    override fun getMyView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_recommend_weekly, container, false)
    }
    /**
     * 初始化UI
     */
    override fun initView() {
        //订阅
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        list=ArrayList()
        //---推荐列表
        mRsvRecommend = view.findViewById(R.id.rsv_recommend)
        initRecyclerView()
        Log.d("sophie","近两天")
    }

    private lateinit var mContext: Context

    /**
     * Stores the context before anything else runs, so initPost and the ll_now_text click can use
     * it. initPost casts it to SelectComparedActivity.
     */
    override fun onAttach(context: Context) {
        mContext = context
        super.onAttach(context)
    }

    /**
     * Starts the first fetch and binds ll_now_text. The listener reads oneReportid at click time,
     * so it sends the id of the report that is selected then, or null if none was recorded.
     */
    override fun loadData() {
        initPost()
        getView()!!.findViewById<RelativeLayout>(R.id.ll_now_text).setOnClickListener {
            val start=oneReportid
            val intent = Intent(mContext , ComparePulseTestOneActivity::class.java)
            intent.putExtra("report_id", start)
            startActivity(intent)
        }
    }

    /**
     * 初始化推荐列表
     */
    private fun initRecyclerView() {
        // The item animator is removed so the notifyItemChanged and notifyDataSetChanged calls in
        // the click handler redraw rows without change animations.
        mRsvRecommend!!.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        mRsvRecommend!!.itemAnimator = null
        mRsvRecommend!!.adapter = adapter


        //子View点击事件
        adapter.addChildClickViewIds(R.id.ll_itemlayout, R.id.tv_show_jc)
        adapter.setOnItemChildClickListener(OnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, i: Int ->
            when (view.id) {
                // Posts an EventSkipCodeBean with the code videonews and then closes the host
                // activity.
                R.id.tv_show_jc -> {
                    EventBus.getDefault().post(EventSkipCodeBean("videonews"))
                    requireActivity().finish()
                }
                R.id.ll_itemlayout -> {

                    // Each click rebuilds the selection from scratch. The clicked row toggles,
                    // tv_start_db goes back to its inactive background with no click action, and
                    // the selected rows are counted again.
                    index=0
                    list.clear()
                    val mySection2 = adapter.data[i] as MySection2
                    if (mySection2?.isSelected == true) {
                        mySection2.isSelected = false
                        // Clearing type on deselect removes the 1 or 2 rank given when two rows
                        // were selected.
                        mySection2.type=0
                    }else{
                        mySection2.isSelected = true
                    }
                    adapter.notifyItemChanged(i)
                    getView()!!.findViewById<TextView>(R.id.tv_start_db).setBackgroundResource(R.drawable.ic_solid_color_medium_heis_cyan_radius_30_bg)
                    getView()!!.findViewById<TextView>(R.id.tv_start_db).setOnClickListener(null)
                    for(o in adapter.data){
                        val mySection2 = o as MySection2
                        if(mySection2.isSelected){
                            index++

                        }
                    }
                    Log.d("sophie","--index-"+index)
                    // A third selection restarts the choice. For example, with rows 2 and 5
                    // selected, clicking row 7 gives index 3, so every row is cleared and only row
                    // 7 stays selected, which is the one-selected state. When index is 2, the else
                    // branch shows the (0/2) prompt, but the list.size==2 block below then
                    // replaces that text.
                    if(index>=3){
                        for(o in adapter.data){
                            val mySection2 = o as MySection2
                            mySection2.isSelected=false
                            mySection2.type=0
                        }
                        mySection2.isSelected=true
                        getView()!!.findViewById<TextView>(R.id.tv_start_db).setText("请选择第二份报告(1/2)")
                        getView()!!.findViewById<RelativeLayout>(R.id.ll_now_text).visibility= View.VISIBLE
                        adapter.notifyDataSetChanged()
                    } else if(index==1){
                        getView()!!.findViewById<TextView>(R.id.tv_start_db).setText("请选择第二份报告(1/2)")
                        getView()!!.findViewById<RelativeLayout>(R.id.ll_now_text).visibility= View.VISIBLE
                    }else{
                        getView()!!.findViewById<TextView>(R.id.tv_start_db).setText("请选择第一份报告(0/2)")
                        getView()!!.findViewById<RelativeLayout>(R.id.ll_now_text).visibility= View.GONE
                    }
                    // Collects the selected positions in adapter order, so list[0] is the row
                    // higher in the list no matter which row was clicked first.
                    for(i in adapter.data.indices){
                        val mySection2 = adapter.data[i] as MySection2
                        if(mySection2.isSelected){
                           list.add(i)
                        }
                    }
                    // With one report selected, its id is kept for the ll_now_text button.
                    if(list.size==1){
                        val s = list[0]
                        val any = adapter.data[s] as MySection2
                        val twoDayHealthReport = any.getObject() as TwoDayHealthReport
                        oneReportid=twoDayHealthReport.healthReportId //一份ID
                    }

                    if(list.size==2){
                        val mySection1 = adapter.data[list[0]] as MySection2
                        val any = mySection1.getObject() as TwoDayHealthReport
                        val data1 =any.createTime

                        val mySection2 = adapter.data[list[1]] as MySection2
                        val any2 = mySection2.getObject() as TwoDayHealthReport
                        val data2 =any2.createTime

                        // Both createTime values are turned into whole seconds and compared. The
                        // earlier report gets type 2 and the later one type 1. Equal times go to
                        // the else branch, which gives type 2 to the row lower in the list.
                        if (setDate2(data1).toInt() <setDate2(data2).toInt()){
                            mySection1.type=2
                            mySection2.type=1
                        }else{
                            mySection2.type=2
                            mySection1.type=1
                        }
                        adapter.notifyDataSetChanged()

                        //跳转改正报告
                        getView()!!.findViewById<TextView>(R.id.tv_start_db).setText("生成改善报告")
                        getView()!!.findViewById<TextView>(R.id.tv_start_db).setBackgroundResource(R.drawable.ic_solid_color_medium_dark_cyan_radius_30_bg)
                        // The listener captures both rows as they are now. fid is the report at
                        // the earlier adapter position and sid the later one, so they follow list
                        // order, not time order. zid and token come from saved preferences and are
                        // empty strings when nothing is saved.
                        getView()!!.findViewById<TextView>(R.id.tv_start_db).setOnClickListener {
                            val any = mySection1.getObject() as TwoDayHealthReport
                            val healthReportId = any.healthReportId

                            val any2 = mySection2.getObject() as TwoDayHealthReport
                            val healthReportId1 = any2.healthReportId //一份报告的id

                            val intent = Intent(activity, WebViewActivity::class.java)
                            intent.putExtra("url", "https://res.health-service.example/app/v1/index.html#/updateReport?uid="+(requireActivity() as SelectComparedActivity).mUserProfileId+"&fid=" +healthReportId+
                                    "&sid="+healthReportId1+"&zid="+getCurrentTeamstate_group_id()+"&isshow=1&token=" + getLoginstate())
                            startActivity(intent)
                        }
                    }
                }
            }
        })
    }
    /**
     * Returns the saved access token. It returns an empty string when no login JSON was stored
     * (the default 0 marks that case) or when the token is null or empty.
     */
    fun getLoginstate():String{
        val loginstate = SPUtils.getInstance().getString("loginModel", "0")
        if(loginstate=="0"){
            return ""
        }else{
            val loginModel = GsonUtils.fromJson(loginstate, LoginResponseModel::class.java) as LoginResponseModel
            val token = loginModel.data.access_token.token
            if(token.isNullOrEmpty()){
                return ""
            }else{
                return loginModel?.data?.access_token?.token!!
            }

        }
    }
    /**
     * Follows the same pattern as getLoginstate for the saved current team. It returns an empty
     * string when nothing is stored or the parsed model has no data, and otherwise returns its
     * user_report_group_id.
     */
    fun getCurrentTeamstate_group_id():String{
        val currentTeam = SPUtils.getInstance().getString("currentTeamModel", "0")
        if(currentTeam=="0"){
            return ""
        }else{
            val responseModel = GsonUtils.fromJson(currentTeam, GetCurrentTeamResponseModel::class.java) as GetCurrentTeamResponseModel
            if(responseModel?.data==null){
                return ""
            }else{
                return responseModel.data.user_report_group_id
            }
        }
    }
    /**
     * Requests the report groups for the host's mUserProfileId with the second argument 1. The
     * request is wrapped in a RenveZoApiRequest for the ReportAPI.ListDaysReportsV2 method and
     * sent with a JWT header built from the context. The call runs asynchronously, and its result
     * is handed to onNewsEvent directly instead of through EventBus.
     */
    private fun initPost() {
        val mUserProfileId=(mContext as SelectComparedActivity).mUserProfileId
        val listTwoDayReportsRequestView = ListReportsTwoDayV2Request(
            mUserProfileId,"1")
        val apiService =
            AppNetutil().setBaseurlRequest("https://api.health-service.example:18088/")
        val jwtUtils = JwtUtils()
        val renveZoApiRequest = RenveZoApiRequest(
            "com.jt-health.api.app",
            "ReportAPI.ListDaysReportsV2",
            listTwoDayReportsRequestView
        )

        val call: Call<ListReportsTwoDayResponse> =
            apiService.listDaysReportsV2(
                jwtUtils.buildHeader(mContext),
                renveZoApiRequest
            )
        call.enqueue(object : Callback<ListReportsTwoDayResponse> {
            override fun onResponse(
                call: Call<ListReportsTwoDayResponse>,
                response: Response<ListReportsTwoDayResponse>
            ) {
                // The view check skips responses that arrive after the view is gone, because
                // onNewsEvent dereferences getView(). A null body, as Retrofit returns for an
                // unsuccessful HTTP status, is ignored without any message.
                if (getView() != null) response.body()?.let { onNewsEvent(it) }
            }

            override fun onFailure(call: Call<ListReportsTwoDayResponse>, t: Throwable) {
                // isAdded guards the Toast because activity is null once the fragment is detached.
                // The log line is written either way.
                if (isAdded) Toast.makeText(
                    activity!!,
                    "初始化失败" + t.message,
                    Toast.LENGTH_SHORT
                ).show()
                Log.d("lxc","初始化失败" + t.message)
            }
        })
    }

    /**
     * Fetching on every resume reloads the list, which also resets any selection made before the
     * user left.
     */
    override fun onResume() {
        initPost()
        super.onResume()
    }

    /**
     * 订阅
     *
     * @param listTwoDayReportsResponseView
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onNewsEvent(listTwoDayReportsResponseView: ListReportsTwoDayResponse) {
        // Each load first restores the no-selection state: inactive button with the (0/2) prompt,
        // no click action, hidden ll_now_text and no single report id. It then empties the
        // adapter.
        getView()!!.findViewById<TextView>(R.id.tv_start_db).setBackgroundResource(R.drawable.ic_solid_color_medium_heis_cyan_radius_30_bg)
        getView()!!.findViewById<TextView>(R.id.tv_start_db).setText("请选择第一份报告(0/2)")
        getView()!!.findViewById<TextView>(R.id.tv_start_db).setOnClickListener(null)
        getView()!!.findViewById<RelativeLayout>(R.id.ll_now_text).visibility= View.GONE
        oneReportid=null
        adapter.data.clear()
        adapter.notifyDataSetChanged()
        // When the response has no groups, nothing is added and the list stays empty.
        if (listTwoDayReportsResponseView!!.userHealthReports!!.size > 0) {
            Log.d("TAG", "时间长度：" + listTwoDayReportsResponseView!!.userHealthReports!!.size)
            for (i in 0 until listTwoDayReportsResponseView.userHealthReports!!.size) {
                // A group with an empty endTime is labelled with its start day only. Otherwise the
                // label is the start day, a dash and the end day. For an endTime shaped
                // YYYY-MM-DD, substring(5) leaves MM-DD, which becomes MM月DD日.
                if(listTwoDayReportsResponseView.userHealthReports!!.get(i)!!.endTime!!.equals("")){
                    var string =setDate(listTwoDayReportsResponseView.userHealthReports!!.get(i)!!.createTime!!)
                    adapter.addData(MySection2(true, string,false,0,false))
                }else{
                    var stringt =setDate(listTwoDayReportsResponseView.userHealthReports!!.get(i)!!.createTime!!)
                    var stringEnd =listTwoDayReportsResponseView.userHealthReports!!.get(i)!!.endTime!!.substring(5,listTwoDayReportsResponseView.userHealthReports!!.get(i)!!.endTime!!.length)
                    var e= stringEnd.replace("-","月")+"日"
                    var string=stringt+"-"+e
                    adapter.addData(MySection2(true, string,false,0,false))
                }

                Log.d("TAG", "数据长度：" + listTwoDayReportsResponseView.userHealthReports!!.get(i)!!.userHealthReports!!.size)
                // Each group adds one label row followed by its reports. An empty group still gets
                // one row holding a new TwoDayHealthReport, so every label has at least one row
                // under it.
                if(listTwoDayReportsResponseView.userHealthReports!!.get(i)!!.userHealthReports!!.size>0){
                    val userHealthReports = listTwoDayReportsResponseView.userHealthReports!!.get(i).userHealthReports
                    for(i in 0 until  userHealthReports!!.size){
                        adapter.addData(MySection2(false, userHealthReports!!.get(i),false,0,false))
                    }
                }else{
                    var t1= TwoDayHealthReport()
                    adapter.addData(MySection2(false, t1,false,0,false))
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Formats a day label with month and day only, using the default locale and time zone.
     */
    private fun setDate(date: Date): String {
        //日
        var sdf2 = SimpleDateFormat("MM月dd日"); //小写的mm表示的是分钟
        return sdf2.format(date);
    }
    /**
     * Turns a Date into epoch seconds as a string by formatting it to whole seconds and parsing it
     * back, which drops the milliseconds. For example, a Date 90,500 ms after the epoch gives 90.
     * The caller converts the result with toInt for the comparison.
     */
    private fun setDate2(date: Date):String{
        var sdf2 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //小写的mm表示的是分钟
        return date2TimeStamp(sdf2.format(date), "yyyy-MM-dd HH:mm:ss")
    }
    /**
     * Parses dateStr with the given format and returns epoch seconds as text. On any parse error
     * it prints the stack trace and returns an empty string.
     */
    private fun date2TimeStamp(dateStr: String, format: String): String {
        try {
            val sdf = SimpleDateFormat(format)
            return (sdf.parse(dateStr).getTime() / 1000).toString() + ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
    /**
     * 取消订阅
     */
    override fun onDestroy() {
        super.onDestroy()
        //解除订阅
        EventBus.getDefault().unregister(this)
    }
    companion object {
        /**
         * Creates the fragment with an empty arguments bundle. This class reads no arguments.
         */
        fun newInstance(): WeeklyFragment {
            val fragment = WeeklyFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }
}
