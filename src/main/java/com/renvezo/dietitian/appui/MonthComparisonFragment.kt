/*
 * Fetches the monthly reports for the host's profile, then either lists them or shows an
 * empty-state panel, and drives a comparison button from sticky EventBus events. loadData and
 * onResume both call initPost, whose callback passes the body to onNewsEvent1; that resets the
 * button to its inactive 0/2 prompt and hands the data to initList. onNewsEvent then restyles the
 * button as reports are picked and, once armed, opens WebViewActivity for the two picked reports.
 * The host must be SelectComparedActivity, because the request and the click handler both cast to
 * it.
 */
package com.renvezo.dietitian.appui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalberel.partner.remote.model.WeeklyToReportListAResponseRemote
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.RenveZoApiRequest
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.ListReportsTwoDayRequest
import com.renvezo.dietitian.appnet.WeeklyToReportListBResponseTwo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Date

open class MonthComparisonFragment : BaseFragment() {
    private lateinit var mRsvRecommend: RecyclerView

    /**
     * Set in onAttach, so it exists before initView or initPost run; the cast in initPost throws
     * ClassCastException under any other host.
     */
    private lateinit var mContext: Context
    private var index = 0
    private lateinit var list: ArrayList<Int>

    override fun onAttach(context: Context) {
        mContext = context
        super.onAttach(context)
    }

    //用来初始化view，可以直接在R中找到id
    override fun initView() {
        // EventBus throws if the same subscriber registers twice, so the check is needed.
        // Registering also delivers any stored sticky event to onNewsEvent at once.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        mRsvRecommend = view!!.findViewById(R.id.list_RecyclerView)

        list = ArrayList()

        Log.d("tester","月对比")
    }

    override fun getMyView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_recommend_weekly_comparison, container, false)
    }

    override fun loadData() {
        initPost()
    }

    private fun initPost() {
        val userProfileId = (mContext as SelectComparedActivity).mUserProfileId
        val requestBody = ListReportsTwoDayRequest(userProfileId)
        val api = AppNetutil().setBaseurlRequest("https://api.health-app.example:18088/")
        val jwtUtils = JwtUtils()
        // The request carries the profile id and the header from JwtUtils, and the action string
        // in the envelope asks for the monthly list; enqueue sends it without blocking.
        api.getWeeklyToReportList(jwtUtils.buildHeader(mContext), RenveZoApiRequest("com.jt-health.api.app", "ReportAPI.GetMonthlyToReportList", requestBody))
                .enqueue(object : Callback<WeeklyToReportListAResponseRemote> {
                    override fun onResponse(call: Call<WeeklyToReportListAResponseRemote>, response: Response<WeeklyToReportListAResponseRemote>) {
                        // body() is null for a non-2xx status, and nothing is shown then.
                        val body = response.body() ?: return
                        onNewsEvent1(body)
                    }

                    override fun onFailure(call: Call<WeeklyToReportListAResponseRemote>, t: Throwable) {
                        Toast.makeText(activity ?: return, "初始化失败", Toast.LENGTH_SHORT).show()
                    }
                })
    }

    override fun onResume() {
        // Refetches on every resume, so the list also picks up reports added while the fragment
        // was hidden.
        initPost()
        super.onResume()
    }

    private fun initList(weeklyToReportListAResponseView: WeeklyToReportListAResponseRemote) {
        // Empty data shows the no-content panel with the monthly tip. Otherwise the panel is
        // hidden, and a fresh layout manager and a WeeklyComparisonAdapter1 in "month" mode
        // replace whatever the list held, scrolled to the top.
        if (weeklyToReportListAResponseView.data.isEmpty()){
            getView()?.findViewById<LinearLayout>(R.id.ll_jssy_no_content)!!.visibility=View.VISIBLE
            getView()?.findViewById<TextView>(R.id.tv_tip_no_content)!!.text="暂无月报告~"
        }else{
            getView()?.findViewById<LinearLayout>(R.id.ll_jssy_no_content)!!.visibility=View.GONE
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            getView()?.findViewById<RecyclerView>(R.id.list_RecyclerView)!!.layoutManager = layoutManager
            getView()?.findViewById<RecyclerView>(R.id.list_RecyclerView)!! .adapter = WeeklyComparisonAdapter1(requireActivity(),"month", "",weeklyToReportListAResponseView.data)
        getView()?.findViewById<RecyclerView>(R.id.list_RecyclerView)!! .scrollToPosition(0)
        }

    }

    fun onNewsEvent1(weeklyToReportListAResponseView: WeeklyToReportListAResponseRemote) {
        // The response can arrive after the view is destroyed; it is dropped then, which lets the
        // !! calls below rely on a view.
        if (getView() == null) return
        getView()?.findViewById<TextView>(R.id.tv_start_db)!!.setBackgroundResource(R.drawable.ic_solid_color_medium_heis_cyan_radius_30_bg)
        // The button goes back to the inactive style with no listener, so it does nothing until an
        // event arms it; this also overrides a sticky event delivered before the response arrived.
        getView()?.findViewById<TextView>(R.id.tv_start_db)!!.text = "请选择第一份报告(0/2)"
        getView()?.findViewById<TextView>(R.id.tv_start_db)!!.setOnClickListener(null)
        initList(weeklyToReportListAResponseView)
    }

    /**
     * With sticky = true, an event posted before registration still arrives on register, and
     * ThreadMode.MAIN runs this method on the UI thread.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    fun onNewsEvent(eventBus: WeeklyToReportListBResponseTwo) {
        getView()?.findViewById<TextView>(R.id.tv_start_db)!!.text=eventBus.text
        // Background "B" keeps the button inactive with no listener; any other value switches it
        // to the dark style and arms the click.
        if (eventBus.background=="B"){
            getView()?.findViewById<TextView>(R.id.tv_start_db)!!.setBackgroundResource(R.drawable.ic_solid_color_medium_heis_cyan_radius_30_bg)
            getView()?.findViewById<TextView>(R.id.tv_start_db)!!.setOnClickListener(null)
            return
        }else{
            getView()?.findViewById<TextView>(R.id.tv_start_db)!!.setBackgroundResource(R.drawable.ic_solid_color_medium_dark_cyan_radius_30_bg)
        }
        getView()?.findViewById<TextView>(R.id.tv_start_db)!!.text=eventBus.text
        getView()?.findViewById<TextView>(R.id.tv_start_db)!!.setOnClickListener {
            // The e_time of the first and second picked reports become ftime and stime, alongside
            // uid from the host's mUserProfileId.
            val url1 = eventBus.weeklyToReportListBResponseView1.e_time
            val url2 = eventBus.weeklyToReportListBResponseView2.e_time
            val intent = Intent(getActivity(), WebViewActivity::class.java)
            intent.putExtra("url", "https://res.health-app.example/app/v1/index.html#/updateReportMonth?uid=" + (requireActivity() as SelectComparedActivity).mUserProfileId + "&ftime=" + url1 + "&stime=" + url2)
            startActivity(intent)
        }
    }

    fun toWebview(url: String) {
        val intent = Intent(getActivity(), WebViewActivity::class.java)
        intent.putExtra("url", url)
        startActivity(intent)
    }

    private fun setDate(date: Date): String {

        // Two-digit month and day in the default time zone; for example, the fifth of March gives
        // 03月05日.
        return SimpleDateFormat("MM月dd日").format(date)
    }

    /**
     * Turns a Date into Unix seconds as a string by formatting to whole seconds and parsing back.
     * Both steps use the default time zone, so they cancel, and milliseconds are dropped:
     * 1700000000500 ms gives "1700000000".
     */
    private fun setDate2(date: Date): String {
        val str = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date)
        return date2TimeStamp(str, "yyyy-MM-dd HH:mm:ss")
    }

    companion object {
        fun newInstance(): MonthComparisonFragment {
            val args = Bundle()
            val fragment = MonthComparisonFragment()
            fragment.arguments = args
            return fragment
        }
    }
    /**
     * A string that does not match the format makes parse throw; the stack trace is printed and an
     * empty string is returned.
     */
    private fun date2TimeStamp(date_str: String, format: String): String {
        try {
            val sdf = SimpleDateFormat(format)
            return (sdf.parse(date_str).getTime() / 1000).toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initView, so no events reach this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }
}
