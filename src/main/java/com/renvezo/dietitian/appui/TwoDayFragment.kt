/*
 * Shows a user's health reports grouped by day and lets the user pick exactly two of them to
 * compare. On load and on every resume, initPost requests the grouped reports for the host
 * activity's user profile and passes the response to onNewsEvent. onNewsEvent rebuilds the adapter
 * as date header rows, each followed by that day's report rows. Tapping a row toggles its
 * selection, keeps at most two rows selected, marks the newer one type 1 and the older one type 2,
 * and updates the prompt button, which opens a comparison web page once two are chosen. The
 * fragment stays subscribed to EventBus from initView until onDestroy.
 */
package com.renvezo.dietitian.appui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppAPI
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.EventSkipCodeBean
import com.renvezo.dietitian.appnet.RenveZoApiRequest
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.ListReportsTwoDayRequest
import com.renvezo.dietitian.appnet.ListReportsTwoDayResponse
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
 * The host activity must be a SelectComparedActivity, because its mUserProfileId is read both for
 * the request and for the comparison page.
 */
class TwoDayFragment : BaseFragment() {
    private var mRsvRecommend: RecyclerView? = null
    private lateinit var mContext: Context
    /**
     * Number of selected rows, recounted from zero on every row tap.
     */
    private var index = 0
    /**
     * Adapter positions of the selected rows, rebuilt on every row tap in ascending order.
     */
    private lateinit var list: ArrayList<Int>

    /**
     * Guards registration so that repeated initView calls do not register this subscriber twice.
     */
    override fun initView() {
        EventBus.getDefault().apply {
            if (!isRegistered(this@TwoDayFragment)) {
                register(this@TwoDayFragment) //注册订阅者
            }
        }
        mRsvRecommend = view.findViewById(R.id.rsv_recommend)
        list = ArrayList()
        initRecyclerView()
        Log.d("sophie", "近两天")
    }

    override fun getMyView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_recommend_two_day, container, false)
        return view
    }

    override fun loadData() {
        initPost()
    }

    /**
     * Created on first use, which is initRecyclerView.
     */
    private val adapter: UserReportsAdapter by lazy { UserReportsAdapter() }

    private fun initRecyclerView() {
        mRsvRecommend!!.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        //解决数据更新闪烁的问题
        mRsvRecommend!!.itemAnimator = null
        adapter.setRecyclerView(mRsvRecommend!!)
        mRsvRecommend!!.adapter = adapter


        // Only these child ids reach the child-click listener below.
        adapter.addChildClickViewIds(R.id.ll_itemlayout, R.id.tv_show_jc)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id) {
                R.id.ll_itemlayout -> {
                    // Both counters are rebuilt from the adapter data, so stale values from
                    // earlier taps are discarded.
                    index = 0
                    list.clear()
                    val myData = adapter.data[position] as MySection2
                    // Deselecting also resets type to 0, so the row loses its newer or older
                    // marking.
                    if (myData.isSelected) {
                        myData.isSelected = false
                        myData.type = 0
                    }else {
                        myData.isSelected = true
                    }
                    adapter.notifyItemChanged(position)

                    // The button falls back to the inactive background on each tap; only the
                    // two-selected branch switches it to the active one.
                    getView()!!.findViewById<TextView>(R.id.tv_start_db)
                        .setBackgroundResource(R.drawable.ic_solid_color_medium_heis_cyan_radius_30_bg)
                    for (mTimeData in adapter.data) {
                        val data2Bean = mTimeData as MySection2
                        if (data2Bean.isSelected) {
                            index++
                        }
                    }
                    Log.d("sophie", "--index-${index}")
                    // A third selection clears every row, including its type, and keeps only the
                    // tapped row selected, so the state drops back to one of two.
                    if (index >= 3) {
                        // 只能选择2天
                        for (mTimeData in adapter.data) {
                            val data2Bean = mTimeData as MySection2
                            data2Bean.isSelected = false
                            data2Bean.type = 0
                        }
                        // 只指定当前item选中
                        myData.isSelected = true
                        getView()!!.findViewById<TextView>(R.id.tv_start_db)
                            .setText("请选择第二份报告(1/2)")

                        adapter.notifyDataSetChanged()
                    }else if (index == 1){
                        getView()!!.findViewById<TextView>(R.id.tv_start_db)
                            .setText("请选择第二份报告(1/2)")
                    } else {
                        getView()!!.findViewById<TextView>(R.id.tv_start_db)
                            .setText("请选择第一份报告(0/2)")
                    }
                    // Positions are collected in list order, so list[0] is the upper row and not
                    // necessarily the older report.
                    for (i in 0 until adapter.data.size) {
                        val data2Bean = adapter.data[i] as MySection2
                        if (data2Bean.isSelected) {
                            list.add(i)
                        }
                    }

                    if (list.size == 2) {
                        // 记录选中的两个item的报告的id，传给服务端

                        // 第一个选中的是新报告，还是第二个新一些？弄清楚新的id和旧的id
                        val firstSection = adapter.data[list[0]] as MySection2
                        // Selected rows are cast to TwoDayHealthReport, so this path expects that
                        // only report rows, not date headers, are ever selected.
                        val firstTopSelectTime = (firstSection.`object` as TwoDayHealthReport).createTime
                        val secondSection = adapter.data[list[1]] as MySection2
                        val secondTopSelectTime = (secondSection.`object` as TwoDayHealthReport).createTime
                        // Compares creation times as epoch seconds. For example, 1000 against 2000
                        // means the first row is older, so it gets type 2 and the second row gets
                        // type 1. Equal times fall to the else branch.
                        if (Integer.parseInt(setDate2(firstTopSelectTime!!)) < Integer.parseInt(
                                setDate2(secondTopSelectTime!!)
                            )) {
                            firstSection.type =2
                            secondSection.type = 1
                        } else {
                            secondSection.type = 2
                            firstSection.type = 1
                        }
                        // Refreshes every row so that both type markings are drawn.
                        adapter.notifyDataSetChanged()
                        // 正确高亮时，改颜色
                        getView()!!.findViewById<TextView>(R.id.tv_start_db)
                            .setText("下一步")

                        getView()!!.findViewById<TextView>(R.id.tv_start_db)
                            .setBackgroundResource(R.drawable.ic_solid_color_medium_dark_cyan_radius_30_bg)
                        // The listener captures this pair of sections and is replaced on the next
                        // tap.
                        getView()!!.findViewById<TextView>(R.id.tv_start_db)
                            .setOnClickListener {
                                // Report ids are passed in row order as fid and sid, not in age
                                // order.
                                val firstReportId =
                                    (firstSection.`object` as TwoDayHealthReport).healthReportId
                                val secondReportId =
                                    (secondSection.`object` as TwoDayHealthReport).healthReportId

                                Log.d(
                                    "lxc",
                                    "firstReportId:$firstReportId" +"secondReportId"+ secondReportId
                                )
                                val intent = Intent(activity, WebViewActivity::class.java)
                                intent.putExtra(
                                    "url",
                                    "https://res.vendor.example/app/v1/index.html#/comselectType?uid="+(requireActivity() as SelectComparedActivity).mUserProfileId + "&fid="+ firstReportId+"&sid="+secondReportId
                                )
                                startActivity(intent)
                            }

                    } else {
                        // Removing the listener makes the button inert unless exactly two rows are
                        // selected.
                        getView()!!.findViewById<TextView>(R.id.tv_start_db)
                            .setOnClickListener(null)
                    }
                }
                R.id.tv_show_jc ->{
                    // Posts a navigation event for other subscribers, then closes the host
                    // activity.
                    EventBus.getDefault().post(EventSkipCodeBean("videonews"))
                    requireActivity().finish()
                }
            }
        }
    }

    private fun initPost() {
        // Reads the profile id from the context stored in onAttach, so this must run after
        // attachment.
        val mUserProfileId = (mContext as SelectComparedActivity).mUserProfileId
        val request = ListReportsTwoDayRequest(mUserProfileId)
        val appAPI: AppAPI = AppNetutil()
            .setBaseurlRequest("https://api.vendor.example:18088/")
        val jwtUtils=  JwtUtils()
        val authStr = jwtUtils.buildHeader(mContext)
        // Wraps the request with a service name and method name and sends it asynchronously with
        // the JWT-based header built above.
        appAPI.listWeekDaysReports(
            authStr,
            RenveZoApiRequest("com.jt-health.api.app", "ReportAPI.ListDaysReports", request)
        ).enqueue(
            object : Callback<ListReportsTwoDayResponse> {
                override fun onResponse(
                    call: Call<ListReportsTwoDayResponse>,
                    response: Response<ListReportsTwoDayResponse>,
                ) {
                    // Uses the same handling path as a response delivered through EventBus.
                    onNewsEvent(response.body()!!)
                }

                override fun onFailure(
                    call: Call<ListReportsTwoDayResponse>,
                    t: Throwable
                ) {
                    // Shows the toast only while the fragment is still attached to an activity.
                    activity?.let { Toast.makeText(
                        it,
                        "初始化失败",
                        Toast.LENGTH_SHORT
                    ).show() }
                }
            }
        )
    }

    override fun onResume() {
        // Refetches on every resume, in addition to the fetch from loadData.
        initPost()
        super.onResume()
    }

    /**
     * Sticky delivery on the main thread means that the last posted response is also delivered
     * right after registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onNewsEvent(listTwoDayReportsResponseView: ListReportsTwoDayResponse) {
        // Skips updates when no view exists, since the button lookups below need it.
        if (getView() == null) return

        getView()!!.findViewById<TextView>(R.id.tv_start_db)
            .setBackgroundResource(R.drawable.ic_solid_color_medium_heis_cyan_radius_30_bg)
        getView()!!.findViewById<TextView>(R.id.tv_start_db)
            .setText("请选择第一份报告(0/2)")
        // Clearing first keeps repeated fetches from appending duplicate rows.
        adapter.data.clear()
        if (listTwoDayReportsResponseView.userHealthReports.isNotEmpty()) {
            for (report in listTwoDayReportsResponseView.userHealthReports) {
                // A true first argument marks a date header row labelled with that group's
                // creation date.
                adapter.addData(  MySection2(true, setDate(report.createTime), false, 0, false) )
                if (report.userHealthReports.size > 0) {
                    for (report2 in report.userHealthReports) {
                        adapter.addData(
                            MySection2(
                                false,
                                report2,
                                false,
                                0,
                                false
                            )
                        )
                    }
                } else {
                    // A day with no reports still gets one row, holding an empty
                    // TwoDayHealthReport.
                    adapter.addData(
                        MySection2(
                            false,
                            TwoDayHealthReport(),
                            false,
                            0,
                            false
                        )
                    )
                }

            }
            adapter.notifyDataSetChanged()
        }

    }

    override fun onAttach(context: Context) {
        // Stored for initPost, which casts it to the host activity.
        mContext = context
        super.onAttach(context)
    }

    /**
     * Formats a date as month and day for the header rows.
     */
    private fun setDate(date: Date): String {
        val outputFormat = SimpleDateFormat("MM月dd日")
        val normaltime = outputFormat.format(date)
        return normaltime
    }

    /**
     * Formatting to whole seconds and parsing back drops milliseconds. For example, 12:00:00.750
     * becomes 12:00:00.000, which is then returned as epoch seconds in text form.
     */
    private fun setDate2(date: Date): String {
        val outputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val normaltime1 = outputFormat.format(date)
        return date2TimeStamp(normaltime1, "yyyy-MM-dd HH:mm:ss")
    }

    /*
  * 将时间转换为时间戳
  */

    private fun date2TimeStamp(date_str: String, format: String): String {
        // On a parse failure, prints the stack trace and returns an empty string.
        try {
            val sdf = SimpleDateFormat(format)
            return (sdf.parse(date_str).time / 1000).toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this);
    }

    companion object {
        /**
         * Attaches an empty arguments bundle; the fragment reads no arguments.
         */
        fun newInstance(): TwoDayFragment {
            val args = Bundle()

            val fragment = TwoDayFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
