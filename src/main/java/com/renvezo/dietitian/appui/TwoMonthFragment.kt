/*
 * Shows a user's reports grouped under day headers in a RecyclerView and lets the user pick two of
 * them to compare. Data comes from initPost, which runs from loadData and on every onResume. A
 * non-null response body goes to onNewsEvent, which is also a sticky EventBus subscriber; it
 * rebuilds the adapter and resets the tv_start_db button. Row clicks in initRecyclerView track the
 * selection in the shared list, index and oneReportid fields, and relabel the button and the
 * ll_now_text strip. With one row picked, ll_now_text opens ComparePulseTestOneActivity; with two,
 * tv_start_db opens WebViewActivity with both report ids, the team group id and the stored token.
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

/**
 * Must be hosted by SelectComparedActivity: both initPost and the compare click cast the host to
 * it to read mUserProfileId.
 */
class TwoMonthFragment : BaseFragment() {


    companion object {
        /**
         * Builds the fragment with an empty argument Bundle; nothing in this class reads
         * arguments.
         */
        fun newInstance(): TwoMonthFragment {
            val args = Bundle()
            val fragment = TwoMonthFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getMyView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View {
        // The layout must contain rsv_recommend, ll_now_text and tv_start_db, because the other
        // methods look them up by id and dereference them with !!.
        return inflater.inflate(R.layout.fragment_recommend_two_day, container, false)
    }

    /**
     * Created on first use in initRecyclerView; onNewsEvent clears and refills its data on every
     * response.
     */
    private val adapter: UserReportsAdapter2 by lazy {
        UserReportsAdapter2()
    }
    private var mRsvRecommend: RecyclerView? = null
    /**
     * Positions of the selected rows in adapter order, rebuilt from scratch on each row click; its
     * first one or two entries decide oneReportid and the compared pair.
     */
    private lateinit var list: ArrayList<Int>
    /**
     * Kept from onAttach so initPost can cast it to the host activity and JwtUtils can build the
     * auth header from it.
     */
    private lateinit var mContext: Context

    override fun onAttach(context: Context) {
        mContext = context
        super.onAttach(context)
    }

    override fun initView() {
        // The guard stops a repeat call from registering twice, which EventBus rejects with an
        // exception; onDestroy undoes this registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mRsvRecommend = view.findViewById(R.id.rsv_recommend)
        list = ArrayList()
        initRecyclerView()
        Log.d("sophie", "近两天")
    }
    /**
     * Report id of the single selected row, set only when exactly one row is selected; otherwise
     * it keeps its last value.
     */
    private var oneReportid: String? = null
    override fun loadData() {
        initPost()

        // Opens the single-report view for whatever oneReportid holds at click time, which is null
        // if no single row has been picked yet.
        getView()?.findViewById<RelativeLayout>(R.id.ll_now_text).let {
            it!!.setOnClickListener{
                val intent1 = Intent(mContext, ComparePulseTestOneActivity::class.java)
                intent1.putExtra("report_id", oneReportid)
                Log.d("lxc", "--oneReportid-$oneReportid")
                startActivity(intent1)
            }
        }

    }
    /**
     * Count of selected rows, reset to 0 and recounted on every row click.
     */
    private var index = 0
    private fun initRecyclerView() {
        mRsvRecommend!!.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // With the item animator removed, the frequent notifyItemChanged and notifyDataSetChanged
        // calls below redraw rows without change animations.
        mRsvRecommend!!.itemAnimator = null
        mRsvRecommend!!.adapter = adapter
        adapter.addChildClickViewIds(R.id.ll_itemlayout, R.id.tv_show_jc)
        adapter.setOnItemChildClickListener { adapter1, view, position ->
            when (view.id) {
                R.id.tv_show_jc -> {
                    // Posts an EventSkipCodeBean for another subscriber, then closes the host
                    // activity.
                    EventBus.getDefault().post(EventSkipCodeBean("videonews"))

                    requireActivity().finish()
                }
                R.id.ll_itemlayout -> {
                    index = 0
                    list.clear()
                    val item = adapter1.data[position]
                    // Toggles the tapped row; deselecting also resets its type to 0, which drops
                    // any first or second marker it had.
                    if ((item as MySection2).isSelected) {
                        item.isSelected = false
                        item.type=0
                    } else {
                        item.isSelected = true
                    }
                    adapter1!!.notifyItemChanged(position)
                    getView()?.findViewById<TextView>(R.id.tv_start_db).let {

                        // Every click first restores the same background that onNewsEvent sets;
                        // the other background is applied only once two rows are selected below.
                        it!!.setBackgroundResource(R.drawable.ic_solid_color_medium_heis_cyan_radius_30_bg)
                    }

                    for (entity in adapter1!!.data) {
                        if ((entity as MySection2).isSelected) {
                            index++
                        }

                    }
                    Log.d("sophie", "--index-" + index.toString())

                    // A third selection resets the choice: all rows are cleared and only the
                    // tapped one stays selected. For example, with rows 2 and 5 selected, tapping
                    // row 7 leaves only row 7, and list below becomes [7].
                    if (index >= 3) {
                        //超过限制了
                        for (entity in adapter1!!.data) {
                            val item2 = entity as MySection2
                            item2.isSelected = false
                            item2.type = 0
                        }
                        item.isSelected = true
                        getView()?.findViewById<TextView>(R.id.tv_start_db).let {
                            it!!.text = "请选择第二份报告(1/2)"
                        }
                        adapter1.notifyDataSetChanged()
                        val nowTextRL: View? = getView()?.findViewById(R.id.ll_now_text)
                        nowTextRL!!.visibility = View.VISIBLE

                    }else if(index==1) {
                        getView()?.findViewById<TextView>(R.id.tv_start_db).let {
                            it!!.text = "请选择第二份报告(1/2)"
                        }

                        val nowTextRL: View? = getView()?.findViewById(R.id.ll_now_text)
                        nowTextRL!!.visibility = View.VISIBLE

                    }else{
                        getView()?.findViewById<TextView>(R.id.tv_start_db).let {
                            it!!.text = "请选择第一份报告(0/2)"
                        }

                        val nowTextRL: View? = getView()?.findViewById(R.id.ll_now_text)
                        nowTextRL!!.visibility = View.GONE
                    }

                    //这里判断所处于的选择是哪步
                    val data = adapter1!!.data
                    val length = data.size
                    // Collects selected positions in ascending adapter order, so list[0] is always
                    // the upper selected row on screen.
                    if (length > 0) {
                        for (i in 0 until length) {
                            val item = data[i]
                            if ((item as MySection2).isSelected) {
                                list.add(i)
                            }
                        }
                    }

                    // Removes the compare action on every click; it is re-attached only in the
                    // two-selection branch, so zero or one selection leaves the button without an
                    // action.
                    getView()?.findViewById<TextView>(R.id.tv_start_db)?.setOnClickListener(null)
                    if (list.size == 1) {
                        // The selected row's object is cast to TwoDayHealthReport, and oneReportid
                        // takes its id for the ll_now_text click.
                        val itemet = data[list[0]]

                        val getObject = (itemet as MySection2).getObject()

                        val twoDayHealthReport1 = getObject as TwoDayHealthReport?

                        oneReportid = twoDayHealthReport1!!.healthReportId
                    }

                    if (list.size == 2) {


                        // itemet is the upper selected row and itemet2 the lower one; their type
                        // values (1 or 2) are then assigned by creation time, not by position.
                        val itemet = data[list[0]]

                        val getObject = (itemet as MySection2).getObject()

                        val twoDayHealthReport1 = getObject as TwoDayHealthReport?

                        val firstCreateTime = setDate2(twoDayHealthReport1!!.createTime!!)


                        val itemet2 = data[list[1]]

                        val getObject2 = (itemet2 as MySection2).getObject()

                        val twoDayHealthReport2 = getObject2 as TwoDayHealthReport?
                        val secondCreateTime = setDate2(twoDayHealthReport2!!.createTime!!)


                        // setDate2 yields epoch seconds as a string, so this compares creation
                        // times. The earlier-created row is set to type 2 and the later one to type 1.
                        // If setDate2 returned "" on a parse failure, toInt() throws
                        // NumberFormatException.
                        if (firstCreateTime.toInt() < secondCreateTime.toInt()) {
                            // Ties, including two reports created in the same second, fall to the
                            // else branch, where the lower row gets type 2.
                            itemet.setType(2)
                            itemet2.setType(1)
                        } else {
                            itemet2.setType(2)
                            itemet.setType(1)
                        }

                        // Redraws all rows so that both new type values show.
                        adapter1.notifyDataSetChanged()
                        getView()?.findViewById<TextView>(R.id.tv_start_db).let {
                            it!!.text = "生成改善报告"
                        }
                        getView()?.findViewById<TextView>(R.id.tv_start_db).let {
                            it!!.setBackgroundResource(R.drawable.ic_solid_color_medium_dark_cyan_radius_30_bg)
                        }
                        // The listener captures itemet and itemet2 from this click, so it always
                        // compares the pair selected at that moment.
                        getView()!!.findViewById<TextView>(R.id.tv_start_db).setOnClickListener{
                            var firstReport: TwoDayHealthReport
                            firstReport = itemet.`object` as TwoDayHealthReport
                            val healthReportId2 = firstReport.healthReportId

                            var secondReport: TwoDayHealthReport
                            secondReport = itemet2.`object` as TwoDayHealthReport
                            val healthReportId3 = secondReport.healthReportId

                            Log.d(
                                "lxc",
                                "firstReportId:" + healthReportId2 + "secondReportId" + healthReportId3
                            )
                            val intent1 =
                                Intent(activity, WebViewActivity::class.java)
                            // fid is the upper selected row's report id and sid the lower one's,
                            // following adapter order rather than the type markers. uid comes from
                            // the host activity, zid from getCurrentTeamstate_group_id and token
                            // from getLoginstate; the last two may be empty.
                            intent1.putExtra("url", "https://res.sample-vendor.example/app/v1/index.html#/updateReport?uid="+(requireActivity() as SelectComparedActivity).mUserProfileId+"&fid="+ healthReportId2+"&sid="+healthReportId3+"&zid="+getCurrentTeamstate_group_id()+"&isshow=1&token="+getLoginstate())
                            startActivity(intent1)
                        }

                    }
                }
            }
        }

    }


    /**
     * Returns the stored access token, or "" when no login JSON was saved (the "0" default) or the
     * token is null or empty.
     */
    fun getLoginstate(): String {
        //从SharedPreferences中获取数据,如果没有则返回默认的0
        val loginstat = SPUtils.getInstance().getString("loginModel", "0")
        //判断当前的localState是否已保存
        if (loginstat == "0") return ""
        // Parsed with Gson into LoginResponseModel; the token is then read through
        // data.access_token.
        val loginModel = GsonUtils.fromJson(
            loginstat,
            LoginResponseModel::class.java
        )
        val token = loginModel.data.access_token.token
        return if (token.isNullOrEmpty()) "" else token
    }
    /**
     * Returns the saved team's user_report_group_id, or "" when nothing is saved under
     * currentTeamModel or its data is null; the JSON is parsed once for the check and again for
     * the value.
     */
    fun getCurrentTeamstate_group_id(): String {
        //从SharedPreferences中获取数据,如果没有则返回默认的0
        val currentTeamstate = SPUtils.getInstance().getString("currentTeamModel", "0")
        //判断当前的localState是否已保存团队
        if (currentTeamstate == "0") {
            return ""
        } else {
            return if(GsonUtils.fromJson(currentTeamstate, GetCurrentTeamResponseModel::class.java).data == null){
                ""
            }else{
                GsonUtils.fromJson(currentTeamstate, GetCurrentTeamResponseModel::class.java).data.user_report_group_id
            }
        }

    }
    private fun initPost() {
         // The host's mUserProfileId is sent as the first request field with "2" as the second;
         // the cast requires SelectComparedActivity as host.
         val healthreportid =(  mContext as SelectComparedActivity).mUserProfileId

        val listReportsRequest = ListReportsTwoDayV2Request(healthreportid, "2")

        // Each call builds a new API client and a fresh auth header from the current context.
        val appapi = AppNetutil().setBaseurlRequest("https://api.sample-vendor.example:18088/")
        val jwtUtils = JwtUtils()
          val authorization = jwtUtils.buildHeader(mContext)
        // Wraps the request together with a fixed service name and method name.
        val apilayerRequestModel = RenveZoApiRequest("com.jt-health.api.app", "ReportAPI.ListDaysReportsV2", listReportsRequest)

        val listDaysReportsData = appapi.listDaysReportsV2(
             authorization,

             apilayerRequestModel
         )
        // Asynchronous: Retrofit on Android delivers these callbacks on the main thread, so
        // onNewsEvent can update the adapter directly.
        listDaysReportsData.enqueue(object : Callback<ListReportsTwoDayResponse> {
            override fun onResponse(
                call: Call<ListReportsTwoDayResponse>,
                response: Response<ListReportsTwoDayResponse>
            ) {

                // A null body means a non-2xx status or an empty response; the user then gets a
                // toast with the HTTP code instead of a list refresh.
                val body = response.body()
                if (body != null) {
                    onNewsEvent(body)
                } else {
                    // activity?.let skips the toast when the fragment is no longer attached.
                    activity?.let { Toast.makeText(it, "初始化失败" + response.code(), Toast.LENGTH_SHORT).show() }
                    Log.d("lxc", "初始化失败" + response.code())
                }

            }

            override fun onFailure(call: Call<ListReportsTwoDayResponse>, t: Throwable) {
                // Network or conversion failures show the throwable's message instead of a status
                // code.
                activity?.let { Toast.makeText(it,"初始化失败" + t.message, Toast.LENGTH_SHORT).show() }
                Log.d("lxc", "初始化失败" + t.message)
            }

        })
    }
    /**
     * Refetches on every resume, so returning from either compare screen reloads the list and
     * clears all selections through onNewsEvent.
     */
    override fun onResume() {
        initPost()
        super.onResume()
    }
    /**
     * Sticky MAIN delivery means a ListReportsTwoDayResponse posted through EventBus, even before
     * registration, is also rendered here on the main thread; initPost calls this method directly
     * as well.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onNewsEvent(listTwoDayReportsResponseView: ListReportsTwoDayResponse) {
        // Resets the button to its zero-selection state: default background, the 0/2 prompt and no
        // click action.
        getView()?.findViewById<TextView>(R.id.tv_start_db)?.let {
            it.setBackgroundResource(R.drawable.ic_solid_color_medium_heis_cyan_radius_30_bg)
        }
        getView()?.findViewById<TextView>(R.id.tv_start_db)?.let {
            it.text = "请选择第一份报告(0/2)"
            it.setOnClickListener(null)
        }
        // Clearing the data also drops old selections; all rows are rebuilt from the response.
        adapter.data.clear()
        if (listTwoDayReportsResponseView.userHealthReports.isNotEmpty()) {
            val datas = listTwoDayReportsResponseView.userHealthReports
            for (data in datas) {
                // An empty endTime gives a header with only the creation date, shaped MM月dd日.
                if(data.endTime ==""){
                    adapter!!.addData(
                        MySection2(
                            true,
                            setDate(
                            data.createTime),
                            false,
                            0,
                            false
                        )
                    )
                }else{
                    // Range header: createTime as MM月dd日, a dash, then endTime from index 5 with
                    // its dashes turned into 月 plus a final 日. For an endTime shaped yyyy-MM-dd
                    // this gives MM月dd日-MM月dd日. An endTime shorter than 5 characters makes
                    // substring throw.
                    val s1 = setDate(data.createTime).toString() + "-" + data.endTime.substring(
                        5,
                        data.endTime.length
                    )
                        .replace("-", "月") + "日"
                    adapter!!.addData(
                        MySection2(
                            true,
                            s1,
                            false,
                            0,
                            false
                        )
                    )
                }

                // A group without reports still gets one child row holding an empty
                // TwoDayHealthReport.
                if(data.userHealthReports.size>0){
                    for (info in data.userHealthReports) {
                        adapter!!.addData(MySection2(false, info, false, 0, false))
                    }
                }else{
                    adapter!!.addData(MySection2(false, TwoDayHealthReport(), false, 0, false))
                }
            }
            adapter!!.notifyDataSetChanged()
        } else {
            // An empty response still notifies the adapter, so the cleared list is shown as empty.
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Short display date for headers, in the default locale and time zone.
     */
    private fun setDate(date: Date): String {
        val simpleDateFormat = SimpleDateFormat("MM月dd日")
        return simpleDateFormat.format(date)

    }

    /**
     * Round-trips the date through a seconds-precision string, so the result is epoch seconds with
     * milliseconds dropped. For example, times 12.7 s and 12.2 s past the same minute both come
     * out equal.
     */
    private fun setDate2(date: Date): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val formatDate = simpleDateFormat.format(date)
        return date2TimeStamp(formatDate, "yyyy-MM-dd HH:mm:ss")
    }

    /***
     * 将时间转换为时间戳
     */
    private fun date2TimeStamp(date_str: String, format: String): String {
        // Any parse failure is caught and printed, and the method then returns "".
        try {
            val sdf = SimpleDateFormat(format)
            return (sdf.parse(date_str).time / 1000).toString() + ""
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }
    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration from initView; onNewsEvent reaches tv_start_db through
        // getView()?, so it tolerates having no view while still registered.
        EventBus.getDefault().unregister(this)


    }


}
