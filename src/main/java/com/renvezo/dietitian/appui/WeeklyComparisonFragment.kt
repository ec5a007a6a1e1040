/*
 * Lists a profile's weekly reports and lets the user pick two of them to compare in a web page.
 * The host activity supplies the profile id, and initPost fetches the list over Retrofit and
 * routes the body through onNewsEvent, which resets the compare button and rebuilds the list.
 * EventBus is registered in initView and unregistered in onDestroy, and it can also deliver a
 * sticky list or a ready button state. The row-click handler tracks up to two chosen rows and
 * orders them by creation time. Only then does it arm the button that opens the comparison page.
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
import com.renvezo.dietitian.appnet.AppAPI
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.EventSkipCodeBean
import com.renvezo.dietitian.appnet.RenveZoApiRequest
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.ListReportsTwoDayRequest
import com.renvezo.dietitian.appnet.MySection2
import com.renvezo.dietitian.appnet.TwoDaySystemHealthReportView
import com.renvezo.dietitian.appnet.WeeklyToReportListBResponseTwo

import java.text.SimpleDateFormat
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback

class WeeklyComparisonFragment : BaseFragment() {
    private lateinit var  mContext: Context
    /**
     * Created on first use; initRecyclerView installs its click listener and casts its data rows
     * to MySection2.
     */
    private val adapter by lazy {
        UserReportsAdapter2()
    }
    /**
     * Number of selected rows, recounted from zero on every row click.
     */
    private var index = 0
    private var mRsvRecommend: RecyclerView? = null
    /**
     * Adapter positions of the selected rows, rebuilt on each click; the button is armed only when
     * this holds exactly two positions.
     */
    private lateinit var list:ArrayList<Int>
    companion object {
        fun newInstance(): WeeklyComparisonFragment {
            // The arguments bundle stays empty because the fragment reads its profile id from the
            // host activity.
            val args = Bundle()
            val fragment = WeeklyComparisonFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        // Kept for initPost, which casts it to SelectComparedActivity, so this fragment must be
        // hosted by that activity.
        mContext = context
        super.onAttach(context)
    }
    override fun initView() {
        // The guard avoids registering twice when the view is rebuilt while the fragment object
        // survives, since EventBus throws on a repeated registration.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        mRsvRecommend = view.findViewById(R.id.rsv_Recommend)
        list= ArrayList<Int>()
        initRecyclerView()
        Log.d("sophie", "周对比");
    }
    override fun getMyView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_recommend_weekly_comparison, container, false)
    }
    override fun loadData() {
        initPost()
    }
    private fun initRecyclerView() {
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ll_itemlayout->{
                  // Reset before recounting so that the state reflects only the rows now flagged
                  // as selected.
                  index=0
                   list.clear()
                    var mySelection=adapter.data.get(position) as MySection2
                    if (mySelection.isSelected)
                    {
                        mySelection.isSelected=false
                        // Type 0 removes the 1/2 order marker that is given when two rows are
                        // paired.
                        mySelection.type=0
                    }else{
                        mySelection.isSelected=true

                    }
                    adapter.notifyItemChanged(position)
                    // The button is disarmed first and is re-armed below only if exactly two rows
                    // end up selected.
                    requireView().findViewById<TextView>(R.id.tv_start_db).setBackgroundResource(R.drawable.ic_solid_color_medium_heis_cyan_radius_30_bg)
                    requireView().findViewById<TextView>(R.id.tv_start_db).setOnClickListener(null)

                    adapter.data.forEach {

                        if ((it as MySection2).isSelected){
                            index++
                        }
                    }
                    Log.d("sophie", "--index-"+index)
                    // Example: with two rows already selected, picking a third gives index 3, so
                    // every row is cleared and only the clicked row stays selected, leaving one of
                    // two chosen.
                    if (index>=3){
                        // 选中超过两份时只保留当前点击的这一份
                        adapter.data.forEach {
                            (it as MySection2).isSelected=false
                            (it as MySection2).type=0
                        }
                        mySelection.isSelected=true
                        requireView().findViewById<TextView>(R.id.tv_start_db).text="请选择第二份报告(1/2)"
                        adapter.notifyDataSetChanged()
                    }else if (index==1){

                        requireView().findViewById<TextView>(R.id.tv_start_db).text="请选择第二份报告(1/2)"
                    }else{
                        requireView().findViewById<TextView>(R.id.tv_start_db).text="请选择第一份报告(0/2)"
                    }
                    // Positions are collected in ascending order, so list[0] is the selected row
                    // nearest the top.
                    var size=adapter.data.size
                    if (size > 0) {
                        var i = 0
                        do {
                            val y = i + 1
                            if ((adapter.data.get(i) as MySection2).isSelected){
                                list.add(i)
                            }
                            i = y
                        } while (i < size)
                    }
                    if (list.size==2){
                        var mySelection1=adapter.data.get(list.get(0)) as MySection2


                        var system1 = mySelection1.`object` as TwoDaySystemHealthReportView
                        var date1 = system1.createTime



                        var mySelection2=adapter.data.get(list.get(1)) as MySection2


                        var system2 = mySelection2.`object` as TwoDaySystemHealthReportView
                        var date2 = system2.createTime


                        // Each creation time becomes whole epoch seconds. The earlier report gets
                        // type 2 and the later one type 1, so seconds 100 and 200 give the upper
                        // row 2 and the lower row 1. Equal times fall to the else branch, which
                        // gives the lower row type 2.
                        var index1=setDate2(date1).toInt()
                        var index2=setDate2(date2).toInt()

                        if (index1<index2){
                            mySelection1.type=2
                            mySelection2.type=1
                        }else{
                            mySelection2.type=2
                            mySelection1.type=1
                        }


                        adapter.notifyDataSetChanged()
                        requireView().findViewById<TextView>(R.id.tv_start_db).text="生成改善报告"
                        requireView().findViewById<TextView>(R.id.tv_start_db).setBackgroundResource(R.drawable.ic_solid_color_medium_dark_cyan_radius_30_bg)
                        // Sends the two report ids in row order, with the upper row as fid rather
                        // than the earlier report, together with the host's profile id.
                        requireView().findViewById<TextView>(R.id.tv_start_db).setOnClickListener(View.OnClickListener {
                        var ftime=  (mySelection1.`object` as TwoDaySystemHealthReportView).healthReportId
                        var stime=  (mySelection2.`object`as TwoDaySystemHealthReportView).healthReportId
                            var intent=Intent(requireActivity(),WebViewActivity::class.java)
                            intent.putExtra("url","https://res.nutriapp.example/app/v1/index.html#/updateReportWeek?uid="+(requireActivity() as SelectComparedActivity).mUserProfileId+"&fid="+ftime+"&sid="+stime)
                            startActivity(intent)
                        })
                    }
                }
                R.id.tv_show_jc -> {
                    EventBus.getDefault().post(EventSkipCodeBean("videonews"))
                    requireActivity().finish()
                }
            }
        }
    }
    private fun initPost() {

        // Throws ClassCastException if the host is any other activity.
        var mProfileID=(mContext as SelectComparedActivity).mUserProfileId

        var request= ListReportsTwoDayRequest(mProfileID)

        val api: AppAPI = AppNetutil().setBaseurlRequest("https://api.nutriapp.example:18088/")
        var jwtUtils=JwtUtils()
        // The request wraps the profile id in a named service and method envelope and carries the
        // header that JwtUtils builds from the context.
        val call: Call<WeeklyToReportListAResponseRemote?>? = api.getWeeklyToReportList(jwtUtils.buildHeader(mContext),RenveZoApiRequest("com.jt-health.api.app","ReportAPI.GetWeeklyToReportList",request)) as Call<WeeklyToReportListAResponseRemote?>
        call!!.enqueue(object: Callback<WeeklyToReportListAResponseRemote?> {
            override fun onResponse(
                call: Call<WeeklyToReportListAResponseRemote?>,
                response: retrofit2.Response<WeeklyToReportListAResponseRemote?>
            ) {
                // Retrofit's body() is null for a non-2xx response, so the call below checks it
                // before use.
                var llistAResponse = response.body()

                // The view check matters because onNewsEvent calls requireView, which throws if
                // the view was destroyed while the call was in flight.
                if (llistAResponse != null && getView() != null) onNewsEvent(llistAResponse)

            }

            override fun onFailure(call: Call<WeeklyToReportListAResponseRemote?>, t: Throwable) {
                // isAdded guards requireActivity, which throws once the fragment is detached.
                if (isAdded) Toast.makeText(requireActivity(),"初始化失败",Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onResume() {
        // Refetches on every resume, so returning from the comparison page reloads the list and
        // resets the button.
        initPost()
        super.onResume()
    }
    private fun  initList(weeklyToReportListAResponseView: WeeklyToReportListAResponseRemote)
    {
        // An empty list shows the placeholder. Otherwise a new WeeklyComparisonAdapter1 replaces
        // any previous adapter and the list scrolls back to the top.
        if ( weeklyToReportListAResponseView.data.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ll_jssy_no_content).visibility=View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_tip_no_content).text="暂无周报告~"
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_jssy_no_content).visibility=View.GONE

            requireView().findViewById<RecyclerView>(R.id.list_RecyclerView).layoutManager =
                LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)

            val   adapter= WeeklyComparisonAdapter1(requireActivity(),"week","",weeklyToReportListAResponseView.data)
            requireView().findViewById<RecyclerView>(R.id.list_RecyclerView).adapter = adapter
            requireView().findViewById<RecyclerView>(R.id.list_RecyclerView).scrollToPosition(0);

        }

    }

    /**
     * Called directly from initPost and also by EventBus. Because the subscription is sticky, the
     * last posted list is delivered again on the main thread right after registration in initView.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onNewsEvent(weeklyToReportListAResponseView: WeeklyToReportListAResponseRemote)
    {
        // Puts the button back in its disabled look with no click action before the list is
        // rebuilt.
        requireView().findViewById<TextView>(R.id.tv_start_db).setBackgroundResource(R.drawable.ic_solid_color_medium_heis_cyan_radius_30_bg)
        requireView().findViewById<TextView>(R.id.tv_start_db).text="请选择第一份报告(0/2)"
        requireView().findViewById<TextView>(R.id.tv_start_db).setOnClickListener(null)
     initList(weeklyToReportListAResponseView)
    }

    /**
     * Applies a button state posted elsewhere. Background "B" disables the button and returns with
     * no listener, and any other value arms it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onNewsEvent(weeklyToReportListBResponseTwo: WeeklyToReportListBResponseTwo)
    {

        requireView().findViewById<TextView>(R.id.tv_start_db).text=weeklyToReportListBResponseTwo.text

        if (weeklyToReportListBResponseTwo.background.equals("B")) {
            requireView().findViewById<TextView>(R.id.tv_start_db)
                .setBackgroundResource(R.drawable.ic_solid_color_medium_heis_cyan_radius_30_bg)
            requireView().findViewById<TextView>(R.id.tv_start_db).setOnClickListener(null)
            return
        }else{
            requireView().findViewById<TextView>(R.id.tv_start_db)
                .setBackgroundResource(R.drawable.ic_solid_color_medium_dark_cyan_radius_30_bg)
        }

        requireView().findViewById<TextView>(R.id.tv_start_db).text=weeklyToReportListBResponseTwo.text
        requireView().findViewById<TextView>(R.id.tv_start_db).setOnClickListener(View.OnClickListener {

            // Unlike the row-click path, this URL carries the two reports' e_time values as ftime
            // and stime instead of report ids.
            var  ftime=weeklyToReportListBResponseTwo.weeklyToReportListBResponseView1.e_time
            var stime=weeklyToReportListBResponseTwo.weeklyToReportListBResponseView2.e_time

            var intent=Intent(requireActivity(),WebViewActivity::class.java)
            intent.putExtra("url","https://res.nutriapp.example/app/v1/index.html#/updateReportWeek?uid="+(requireActivity() as SelectComparedActivity).mUserProfileId+"&ftime="+ftime+"&stime="+stime)
            startActivity(intent)


        })
    }
    private fun setDate(date: Date):String
    {
        // Formats month and day with Chinese unit characters in the default locale and time zone.
        val mformat= SimpleDateFormat("MM月dd日")


        return mformat.format(date)
    }
    // 转为秒级时间戳字符串
    private fun setDate2(date: Date):String
    {
        // Round-tripping through a seconds-resolution pattern drops milliseconds: 1,700 ms after
        // the epoch parses back as 1,000 ms and gives "1".
        val mformat= SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        var str=mformat.format(date)

        return date2TimeStamp( str,"yyyy-MM-dd HH:mm:ss")
    }

    private fun date2TimeStamp(date_str:String, format:String):String {
        try {
            val sdf =  SimpleDateFormat(format)
            // Parse exceptions are caught and printed, not rethrown, so the caller gets the
            // fallback return below.
            return (sdf.parse(date_str).getTime() / 1000).toString()
        } catch (e:Exception) {
            e.printStackTrace()
        }
        return ""
    }




    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this)
    }

}
