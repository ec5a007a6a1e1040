/*
 * Shows a group-management dashboard and refreshes it on every start by asking the server for the
 * current team. Only when that response has a non-empty group name does getCurrentTeam store the
 * group id, set hashgroup, and start the focus, agenda, birthday, statistics, health-dynamics,
 * chart and logo loads. Each of those callbacks checks isAdded before touching the view, then
 * fills a RecyclerView through an init*Adapter helper or sets texts and click listeners that open
 * WebViewActivity with a URL carrying the stored token and group id. hashgroup and
 * user_report_group_id are the shared state, so every request that reads them must run after
 * getCurrentTeam's response. An EventBus subscription, registered in onCreate and released in
 * onDestroy, reruns getCurrentTeam when a GetCurrentTeamDataResponseModel event is posted.
 */
package com.renvezo.dietitian.appui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.DatadescriptionDialogFragment
import com.renvezo.dietitian.appnet.GetBirthdayUserListDataListResponseModel
import com.renvezo.dietitian.appnet.GetBirthdayUserListDataResponseModel
import com.renvezo.dietitian.appnet.GetBirthdayUserListRequestModel
import com.renvezo.dietitian.appnet.GetBirthdayUserListResponseModel
import com.renvezo.dietitian.appnet.GetCurrentTeamDataResponseModel
import com.renvezo.dietitian.appnet.GetCurrentTeamResponAseModel
import com.renvezo.dietitian.appnet.GetDataStatisticsResponseAModel
import com.renvezo.dietitian.appnet.GetRequirementTraceAllDataAResponseModel
import com.renvezo.dietitian.appnet.GetTodayAgendaListAResponseModel
import com.renvezo.dietitian.appnet.GetTodayAgendaListBResponseModel
import com.renvezo.dietitian.appnet.GetTodayAgendaListRequestModel
import com.renvezo.dietitian.appnet.GetUserFocusTodayAResponseModel
import com.renvezo.dietitian.appnet.GetUserFocusTodayBResponseModel
import com.renvezo.dietitian.appnet.GetUserFocusTodayCResponseModel
import com.renvezo.dietitian.appnet.GetUserFocusTodayRequestModel1
import com.renvezo.dietitian.appnet.HealthDynamicsDataResponseModel
import com.renvezo.dietitian.appnet.HealthDynamicsRequestModel
import com.renvezo.dietitian.appnet.HealthDynamicsResponseModel
import com.renvezo.dietitian.appnet.JkdtAdapter
import com.renvezo.dietitian.appnet.JkdtNodataAdapter
import com.renvezo.dietitian.appnet.JrdbAdapter
import com.renvezo.dietitian.appnet.JrgzAdapter
import com.renvezo.dietitian.appnet.JrsxAdapter
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.LoginApplyDialogFragment
import com.renvezo.dietitian.appnet.LoginResponseModel

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Response

class GuanLiFragment1 : BaseFragment() {
    /**
     * Starts false. It becomes true once getCurrentTeam sees a non-empty group name and false
     * again when the name is empty. The Jrgz click handlers and the tv_send_wechat listener read
     * it to choose between opening the workspace page and showing the create-group dialog.
     */
    var hashgroup = false


    /**
     * Assigned in onCreateView. Reading it earlier throws UninitializedPropertyAccessException, so
     * every chart method depends on the view having been created.
     */
    private lateinit var mBarChart: BarChart
    private lateinit var more_suqiu:TextView

    /**
     * Reassigned on every onCreateView call. initJrgzAdapter looks up tv_send_wechat through this
     * field, while the other helpers use requireView().
     */
    lateinit var rootview:View

    private var tvOpenDrawer: LinearLayout? = null

    /**
     * Stays empty until getCurrentTeam's response assigns it. getUserFocusToday and healthDynamics
     * send it in their request bodies, and several click URLs embed it. They are launched from
     * that response only after the assignment, so they see the current id.
     */
    var user_report_group_id = ""

    companion object {
        /**
         * The arguments Bundle is empty, so the fragment depends on no launch parameters.
         */
        fun newInstance(): GuanLiFragment1 {
            val args = Bundle()

            val fragment = GuanLiFragment1()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here, before the view exists, lets onMessageEvent receive events for the
        // whole life of the fragment. The matching unregister in onDestroy stops the bus from
        // keeping a reference to a destroyed fragment.
        EventBus.getDefault().register(this)
    }

    // The views are set up in onCreateView, which this fragment overrides itself.
    override fun initView() {
    }

    /**
     * Delegates to onCreateView so the base class and the framework take the same inflation path.
     * Each call inflates a fresh view and replaces rootview.
     */
    override fun getMyView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {


        // Inflating with a null parent means the root element's layout_ attributes are not
        // resolved against the container.
        rootview = inflater.inflate(R.layout.fragment_managementaaa, null)
        tvOpenDrawer = rootview.findViewById(R.id.ll_switching_team)
        // The cast makes hosting by ZhuActivity a precondition; any other host throws
        // ClassCastException on click.
        tvOpenDrawer!!.setOnClickListener {
            (activity as ZhuActivity).opeleftDrawer()

        }
        mBarChart = rootview.findViewById(R.id.SuqiubarChart)
        more_suqiu = rootview.findViewById(R.id.more_suqiu)
        // Must come after both findViewById assignments above, because initShuqiu dereferences
        // mBarChart and more_suqiu.
        initShuqiu()
        return rootview
    }

    /**
     * Running the team request in onStart rather than once in onCreate means every return to the
     * screen reloads all sections.
     */
    override fun onStart() {
        super.onStart()
        if (isAdded){

            getCurrentTeam()
        }
    }
    /**
     * enqueue is asynchronous, and on Android Retrofit delivers onResponse and onFailure on the
     * main thread, so the callbacks may update views directly.
     */
    fun getCurrentTeam(){
        var api = AppNetutil().request()
        api.getCurrentTeam(JwtUtils().buildHeader(requireActivity())).enqueue(object : retrofit2.Callback<GetCurrentTeamResponAseModel> {
            override fun onResponse(
                call: Call<GetCurrentTeamResponAseModel>,
                response: Response<GetCurrentTeamResponAseModel>,
            ) {

                // The response can arrive after the fragment is detached. Without this guard,
                // requireView() and requireActivity() below would throw IllegalStateException.
                if (isAdded){
                    Log.d("lxc", "getCurrentTeam成功")
                    if (response.body()?.data!=null && isAdded){
                        // A non-empty group name selects group mode. For example, the name
                        // "Nutrition" puts "N" in the drawer badge and the full name in
                        // tv_group_name.
                        if(response.body()!!.data.group_name.length != 0){
                            hashgroup = true
                            //群组名称首字母
                            requireView().findViewById<TextView>(R.id.tv_openDrawer).setText(response.body()!!.data.group_name.substring(0,1))
                            //群组名称
                            requireView().findViewById<TextView>(R.id.tv_group_name).setText(response.body()!!.data.group_name)
                            //群组标识
                            if(response.body()!!.data.is_lord == "1"){
                                // is_lord "1" shows the creator label, "2" shows the administrator
                                // label, and any other value clears the label.
                                requireView().findViewById<TextView>(R.id.tv_group_islord).setText("创建者")
                            }
                            else if(response.body()!!.data.is_lord == "2"){
                                requireView().findViewById<TextView>(R.id.tv_group_islord).setText("管理员")
                            }
                            else{
                                requireView().findViewById<TextView>(R.id.tv_group_islord).setText("")
                            }
                            //群组人数
                            requireView().findViewById<TextView>(R.id.tv_group_number).setText("${response.body()!!.data.group_user}/${response.body()!!.data.total}")
                            //群组id
                            user_report_group_id = response.body()!!.data.user_report_group_id
                            //请求接口
                            getUserFocusToday()
                            // These loads are started back to back and finish in any order. Each
                            // callback writes only its own section, so no ordering between them is
                            // needed.
                            getTodayAgendaList()
                            getBirthdayUserList()
                            getDataStatistics()
                            healthDynamics()
                            // setpifu reads the logo from ZhuActivity after a delay instead of
                            // immediately.
                            setpifu()
                            GetRequirementTraceAllData()
                        }
                        else{//无群组数据，请求接口和UI
                            // Without a group, none of the per-group requests run. The focus grid
                            // gets an empty model, so it shows only the appended "more" item. The
                            // health list shows its single placeholder row, and the agenda "more"
                            // button still opens the calendar.
                            hashgroup = false
                            initJrgzAdapter(GetUserFocusTodayBResponseModel())
                            initJkdtnoAdapter()
                            requireView().findViewById<TextView>(R.id.tv_todo_more).setOnClickListener { startActivity(Intent(activity,TodayAgendacalendarActivity::class.java)) }
                        }
                    }
                }
            }

            // Failure is only logged, so the views keep whatever the previous load left in them.
            override fun onFailure(call: Call<GetCurrentTeamResponAseModel>, t: Throwable) {
                Log.d("lxc", "getCurrentTeam失败")

            }
        })
    }
    /**
     * Loads the logo URL held by ZhuActivity into iv_logo after 3 * 1000 = 3000 ms. The
     * no-argument Handler posts to the current thread's looper, which is the main thread here. If
     * the fragment is detached before the delay ends, requireActivity() throws, and the empty
     * catch swallows that along with any other exception.
     */
    private fun setpifu() {
        Handler().postDelayed(Runnable {
            try {
                Glide.with(requireActivity())
                    .load((activity as ZhuActivity).huanfumodel.corporate_logo)
                    .into(requireView().findViewById<ImageView>(R.id.iv_logo))
            } catch (e: Exception) {
            }
        }, 3*1000)
    }

    // The data loads in onStart (getCurrentTeam), so it also refreshes on return.
    override fun loadData() {
    }
    /**
     * A null data field is replaced by an empty GetUserFocusTodayBResponseModel, so the grid
     * always shows at least the "more" item.
     */
    fun getUserFocusToday(){

        var api = AppNetutil().request()

        api.getUserFocusToday(JwtUtils().buildHeader(requireActivity()),GetUserFocusTodayRequestModel1(user_report_group_id)).enqueue(object : retrofit2.Callback<GetUserFocusTodayAResponseModel> {
            override fun onResponse(
                call: Call<GetUserFocusTodayAResponseModel>,
                response: Response<GetUserFocusTodayAResponseModel>,
            ) {

                if (isAdded){
                    Log.d("lxc", "getUserFocusToday成功")
                    response.code()
                    Log.d("lxc",response.body().toString()!!)
                    if (response.body()?.data!=null){
                        initJrgzAdapter(response.body()!!.data)
                    }
                    else{
                        initJrgzAdapter(GetUserFocusTodayBResponseModel())
                    }
                }


            }

            override fun onFailure(call: Call<GetUserFocusTodayAResponseModel>, t: Throwable) {
                Log.d("lxc", "getUserFocusToday失败")

            }
        })
    }

    /**
     * The no-data text stays visible until setChartData gives the chart entries. The "more" link
     * builds its URL with loginstate at click time, so it picks up the token stored at that
     * moment.
     */
    fun initShuqiu(){
        mBarChart.setNoDataText("暂无数据哟")
        mBarChart.setNoDataTextColor(Color.parseColor("#5C6370"));
        more_suqiu.setOnClickListener {
            toWebview("https://res.nutriportal.example/web-two/index.html#/tracking?token=${loginstate}")
        }
    }
    /**
     * Turns the two string lists into bar entries with x equal to the list index and y equal to
     * the parsed value. For example, appeal ["3","5"] becomes (0,3) and (1,5). A null appeal list
     * returns before the chart is touched. A non-numeric string throws NumberFormatException,
     * which nothing here catches.
     */
    private fun setChartData(no_appeal_user_list: ArrayList<String>, appeal_user_list: ArrayList<String>?) {
        val entriesGroup1 = ArrayList<BarEntry>()
        var n = 0
        if (appeal_user_list == null){
            return
        }
        while (n < appeal_user_list.size) {
            var y = appeal_user_list.get(n).toFloat()
            val entry = BarEntry(n.toFloat(), y)
            entriesGroup1.add(entry)
            n++
        }
        //创建DataSet对象
        val barDataSetGroup1 = BarDataSet(entriesGroup1, "在产品周期内的客户")

        val entriesGroup2 = ArrayList<BarEntry>()
        var n2 = 0
        while (n2 < no_appeal_user_list.size) {
            val y2 = no_appeal_user_list.get(n2).toFloat()
            val entry2 = BarEntry(n2.toFloat(), y2)
            entriesGroup2.add(entry2)
            n2++
        }
        //创建DataSet对象
        val barDataSetGroup2 = BarDataSet(entriesGroup2, "只标注了诉求的客户")
        //设置第一组的颜色
        barDataSetGroup1.setColor(Color.parseColor("#009591"))

        //设置第二组的颜色
        barDataSetGroup2.setColor(Color.parseColor("#29A950"))
        // The order in which the sets are added decides bar order inside each group after
        // groupBars: the appeal bar comes first, then the no-appeal bar.
        val dataSets = ArrayList<IBarDataSet>()
        dataSets.add(barDataSetGroup1)
        dataSets.add(barDataSetGroup2)
        //将两组数据  组合插入到图表对象中
        val barData = BarData(dataSets)



        // Replaces any earlier data. The chart is not redrawn until the caller invalidates it.
        mBarChart.setData(barData)

    }
    /** 通用UI设置 */
    private fun updateCommonUI() {
        // 数据描述
        mBarChart.legend.isEnabled = true
        // An empty description text hides the default description label in the chart corner.
        mBarChart.description.text = ""
        // 重要：设置背景网格是否显示
        mBarChart.setDrawGridBackground(false)
        //触摸
        mBarChart.setScaleYEnabled(true)
            mBarChart.setScaleXEnabled(true);
        mBarChart.setScaleEnabled(true)
        // leftY轴
        mBarChart.axisLeft.apply {
            setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
            // Pinning the left axis at zero keeps bars from starting at the smallest value when
            // all counts are positive.
            setAxisMinValue(0f)
            setDrawGridLines(false)
        }

        // rightY轴
        mBarChart.axisRight.apply {
            // Disabling the right axis leaves labels only on the left.
            setEnabled(false)
        }
    }
    /** X、Y轴UI设置 */
    private fun updateChartUI(appeal_user_list: ArrayList<String>) {
        // X轴底部
        mBarChart.xAxis.apply {
            // IndexAxisValueFormatter maps x index i to the i-th string. With centered labels and
            // each group occupying [i, i+1), label i is drawn at i + 0.5. For example, three names
            // give an axis from 0 to 3 with three groups, one label under each.
            valueFormatter = IndexAxisValueFormatter(appeal_user_list)
            setLabelCount(appeal_user_list.size)
            granularity = 1f
            position = XAxis.XAxisPosition.BOTTOM
            setDrawGridLines(false)
            setAxisMinValue(0f)
            setAxisMaxValue(appeal_user_list.size.toFloat())
            setCenterAxisLabels(true) // 几个xy轴的柱状图排列
        }

        // Reads mBarChart.barData below, so setChartData must have set data first;
        // GetRequirementTraceAllData calls them in that order.
        val groupSpace = 0.3f
        val barSpace = 0.025f
        val barWidth = (1f - groupSpace)/2 - barSpace
        //设置条状图的宽度
        mBarChart.barData.barWidth = barWidth
        // groupBars needs at least two data sets and the bar width set first. With barWidth (1 -
        // 0.3) / 2 - 0.025 = 0.325 and barSpace 0.025, one group spans (0.325 + 0.025) * 2 + 0.3 = 1 x
        // unit, starting at x = 0.
        mBarChart.groupBars(0f, groupSpace, barSpace)
    }
    /**
     * Fills the chart with two fixed data sets of two entries each, labelled Q1 and Q2. Here the
     * bars are grouped on the BarData before setData. One group spans (0.4 + 0.02) * 2 + 0.1 =
     * 0.94 x units.
     */
    fun initbarchat(){
        mBarChart.getDescription().setEnabled(false)
        mBarChart.setDrawGridBackground(false)
        mBarChart.getLegend().setEnabled(true)

        //图表数据源
        val groupEntries1 = listOf(
            BarEntry(0f, 10f),
            BarEntry(1f, 15f)
        )
        val groupEntries2 = listOf(
            BarEntry(0f, 8f),
            BarEntry(1f, 12f)
        )
        //数据集
        val dataSet1 = BarDataSet(groupEntries1, "销量")
        dataSet1.setColor(Color.parseColor("#FF5722"))
        dataSet1.setValueTextColor(Color.BLACK)

        val dataSet2 = BarDataSet(groupEntries2, "库存")
        dataSet2.setColor(Color.parseColor("#03A9F4"))
        dataSet2.setValueTextColor(Color.BLACK)

        val barData = BarData(dataSet1, dataSet2)
        barData.setBarWidth(0.4f) // 设置每个柱的宽度
        barData.groupBars(0f, 0.1f, 0.02f) // 设置分组之间的间隔和每个柱之间的间隔

        //X轴数据描述
        val xAxis = mBarChart.getXAxis()
        xAxis.valueFormatter = IndexAxisValueFormatter(listOf("Q1", "Q2"))
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        mBarChart.getXAxis().granularity = 1f

        mBarChart.setPinchZoom(true)  //缩放
        mBarChart.setData(barData)
        mBarChart.invalidate()
    }

    /**
     * The calendar button is wired before the request, so it works even if the request fails. The
     * three request arguments are sent exactly as written.
     */
    fun getTodayAgendaList(){
        requireView().findViewById<TextView>(R.id.tv_todo_more).setOnClickListener { startActivity(Intent(activity,TodayAgendacalendarActivity::class.java)) }

        var api = AppNetutil().request()

        api.getTodayAgendaList(JwtUtils().buildHeader(requireActivity()),GetTodayAgendaListRequestModel("50","1","1")).enqueue(object : retrofit2.Callback<GetTodayAgendaListAResponseModel> {
            override fun onResponse(
                call: Call<GetTodayAgendaListAResponseModel>,
                response: Response<GetTodayAgendaListAResponseModel>,
            ) {

                if (isAdded){
                    // The title shows the list size, so three items give a count of 3. A null or
                    // empty list shows the placeholder layout and hides the RecyclerView instead.
                    if (response.body()?.data?.list!=null && response.body()!!.data.list.size>0){
                        requireView().findViewById<TextView>(R.id.tv_today_todo_title).setText("今日待办（"+response.body()!!.data.list.size+"）")
                        requireView().findViewById<LinearLayout>(R.id.rcv_jrdb_no).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.rcv_jrdb).visibility = View.VISIBLE
                        initJrdbAdapter(response.body()!!.data)
                    }
                    else {
                        requireView().findViewById<TextView>(R.id.tv_today_todo_title).setText("今日待办（0）")
                        requireView().findViewById<LinearLayout>(R.id.rcv_jrdb_no).visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.rcv_jrdb).visibility = View.GONE



                    }
                }
            }

            // Failure is ignored, so the title and list keep their previous state.
            override fun onFailure(call: Call<GetTodayAgendaListAResponseModel>, t: Throwable) {

            }
        })
    }
    /**
     * A null body leaves the whole birthday section untouched, including the banner click
     * listener.
     */
    fun getBirthdayUserList(){

        var api = AppNetutil().request()

        api.getBirthdayUserList(JwtUtils().buildHeader(requireActivity()),GetBirthdayUserListRequestModel("1","0","8")).enqueue(object : retrofit2.Callback<GetBirthdayUserListResponseModel> {
            override fun onResponse(
                call: Call<GetBirthdayUserListResponseModel>,
                response: Response<GetBirthdayUserListResponseModel>,
            ) {
                // initJrsxAdapter runs before the title update and handles an empty list itself by
                // leaving the previous adapter in place.
                if (isAdded && response.body() != null){
                    initJrsxAdapter(response.body()!!.data)
                    if (response.body()!!.data.list!=null && response.body()!!.data.list.size>0){
                        requireView().findViewById<TextView>(R.id.tv_birthday_title).setText("今日寿星（${response.body()!!.data.list.size}）")
                    }
                    else{
                        requireView().findViewById<TextView>(R.id.tv_birthday_title).setText("今日寿星（0）")
                    }
                    // The listener is reset on every successful response. The URL reads loginstate
                    // when clicked, not when the listener is set.
                    requireView().findViewById<RelativeLayout>(R.id.rl_birthday_star).setOnClickListener {
                        toWebview("https://res.nutriportal.example/ad-h5/index.html#/birthdaytody?token=${loginstate}")

                    }
                }
            }

            override fun onFailure(call: Call<GetBirthdayUserListResponseModel>, t: Throwable) {
                Log.d("lxc", "今日寿星:"+t.message)

            }
        })
    }
    //获取数据统计（运营数据）
    fun getDataStatistics(){
        // No group id is sent with this request.
        var api = AppNetutil().request()

        api.getDataStatistics(JwtUtils().buildHeader(requireActivity())).enqueue(object : retrofit2.Callback<GetDataStatisticsResponseAModel> {
            override fun onResponse(
                call: Call<GetDataStatisticsResponseAModel>,
                response: Response<GetDataStatisticsResponseAModel>,
            ) {
                // Inside the try, a null body makes the !! throw NullPointerException. The catch
                // then skips the remaining numbers and the tip listener, but the six section
                // listeners after the catch are still set.
                if (isAdded){
                  Log.d("lxc", "getDataStatistics成功")
                    //用户类型（1新增阶友，2活跃阶友，3流失阶友，4潜在阶友，5新增成员，6退群成员）
                    try {
                        //新增阶友
                        requireView().findViewById<TextView>(R.id.tv_xzjy).text = response.body()!!.data.new_ladder_uder
                        //活跃阶友
                        requireView().findViewById<TextView>( R.id.tv_hyjy).text = response.body()!!.data.active_ladder_user
                        //流失阶友
                        requireView().findViewById<TextView>(R.id.tv_lsjy).text = response.body()!!.data.the_loss_of_ladder_user
                        //潜在阶友
                        requireView().findViewById<TextView>(R.id.tv_qzjy).text = response.body()!!.data.potential_ladder_user
                        //新增成员
                        requireView().findViewById<TextView>(R.id.tv_xzcy).text = response.body()!!.data.new_user
                        //退出成员
                        requireView().findViewById<TextView>(R.id.tv_tccy).text = response.body()!!.data.exist_user
                        //弹窗提示
                        requireView().findViewById<ImageView>(R.id.iv_statistics_tip).setOnClickListener(){
                            // showNow runs the fragment transaction at once, so the dialog is
                            // already added when setContent runs on the next line.
                            val datadescriptionDialog = DatadescriptionDialogFragment()
                            datadescriptionDialog.showNow(requireFragmentManager(), "datadescriptionDialogFragment")
                            datadescriptionDialog.setContent("阶友：是指群成员中使用过小阶进行量测的用户（不包含通过一体机、帮TA测功能进行的量测）。\n" +
                                "\n" +
                                "1、新增阶友：从未进行过小阶量测，在昨日产生了使用小阶量测的成员；\n" +
                                "\n" +
                                "2、活跃阶友：昨日有进行过小阶量测的阶友；\n" +
                                "\n" +
                                "3、流失阶友：包含昨日在内近30天未进行过小阶量测的阶友；\n" +
                                "\n" +
                                "4、潜在阶友：从未进行过小阶量测的成员；\n" +
                                "\n" +
                                "5、新增成员：昨日内加入群组的新成员；\n" +
                                "\n" +
                                "6、退群成员：昨日内退出群组的成员。")
                        }
                    }
                    catch (e:Exception){}

                    // The six section listeners pass user_type 1 to 6 in the same order as the
                    // type codes listed at the top of this callback. They are set whether or not
                    // the numbers above were filled.
                    requireView().findViewById<LinearLayout>(R.id.ll_xzjy).setOnClickListener {
                        toWebview("https://res.nutriportal.example/ad-h5/index.html#/dataBriefing?user_type=1&token=${loginstate}")

                    }
                    requireView().findViewById<LinearLayout>(R.id.ll_hyjy).setOnClickListener {
                        toWebview("https://res.nutriportal.example/ad-h5/index.html#/dataBriefing?user_type=2&token=${loginstate}")

                    }
                    requireView().findViewById<LinearLayout>(R.id.ll_lsjy).setOnClickListener {
                        toWebview("https://res.nutriportal.example/ad-h5/index.html#/dataBriefing?user_type=3&token=${loginstate}")

                    }
                    requireView().findViewById<LinearLayout>(R.id.ll_qzjy).setOnClickListener {
                        toWebview("https://res.nutriportal.example/ad-h5/index.html#/dataBriefing?user_type=4&token=${loginstate}")

                    }
                    requireView().findViewById<LinearLayout>(R.id.ll_xzcy).setOnClickListener {
                        toWebview("https://res.nutriportal.example/ad-h5/index.html#/dataBriefing?user_type=5&token=${loginstate}")

                    }
                    requireView().findViewById<LinearLayout>(R.id.ll_tccy).setOnClickListener {
                        toWebview("https://res.nutriportal.example/ad-h5/index.html#/dataBriefing?user_type=6&token=${loginstate}")

                    }
                }
            }

            override fun onFailure(call: Call<GetDataStatisticsResponseAModel>, t: Throwable) {
                Log.d("lxc", "getDataStatistics失败")

            }
        })

    }
    //获取用户360°追踪柱状图
    fun GetRequirementTraceAllData(){
        // Takes no group id. The response supplies both bar lists and the label list.
        var api = AppNetutil().request()

        api.GetRequirementTraceAllData(JwtUtils().buildHeader(requireActivity())).enqueue(object : retrofit2.Callback<GetRequirementTraceAllDataAResponseModel> {
            override fun onResponse(
                call: Call<GetRequirementTraceAllDataAResponseModel>,
                response: Response<GetRequirementTraceAllDataAResponseModel>,
            ) {
                if (isAdded){

                    // A null body, data or appeal list ends the callback here, so the chart keeps
                    // the no-data text or its previous bars.
                    if (response.body()?.data?.appeal_user_list == null){
                        return
                    }
                    var no_appeal_user_list= response.body()!!.data.no_appeal_user_list
                    // setChartData must run before updateChartUI because updateChartUI reads
                    // barData to set bar width and group the bars. invalidate comes last so the
                    // redraw uses both the data and the axis settings.
                    setChartData(no_appeal_user_list,response.body()!!.data.appeal_user_list)
                    updateCommonUI()
                    updateChartUI(response.body()!!.data.risk_name_list)
                    mBarChart.invalidate()


                }
            }

            override fun onFailure(
                call: Call<GetRequirementTraceAllDataAResponseModel>,
                t: Throwable,
            ) {
                Log.d("lxc", "今日寿星:"+t.message)
            }
        })

    }


    //跳转网页
    fun toWebview(url:String){
        // The URL travels as the "url" extra, exactly as the caller built it.
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra("url",
            url)
        startActivity(intent)
    }
    /**
     * Appends a "more" item to the list passed in, which changes the caller's model, so the list
     * always has at least one item. For example, three server items become four. Tapping position
     * 3 opens the workspace page, and positions 0 to 2 open the details page for that item's code
     * and name. A one-item list means the server sent no items, and a tap then opens the workspace
     * page or the create-group dialog depending on hashgroup.
     */
    private fun initJrgzAdapter(getUserFocusTodayBResponseModel: GetUserFocusTodayBResponseModel) {
        requireView().findViewById<RecyclerView>(R.id.rcv_jrgz).layoutManager = GridLayoutManager(activity,4)
        getUserFocusTodayBResponseModel.list.add(GetUserFocusTodayCResponseModel("","","更多","0",""))
        var adapter = JrgzAdapter(R.layout.item_jrgz, getUserFocusTodayBResponseModel.list)
        requireView().findViewById<RecyclerView>(R.id.rcv_jrgz).adapter = adapter
        if(getUserFocusTodayBResponseModel.list.size == 1){
            adapter.setOnItemClickListener { adapter, view, position ->
                if(hashgroup){
                    toWebview("https://res.nutriportal.example/ad-h5/index.html#/WorkspaceNavPage?group_id=${user_report_group_id}&token=${loginstate}&uid=${userId}")
                }
                else{
                    showCreatGroup()
                }
            }
        }
        else{
            adapter.setOnItemClickListener { adapter, view, position ->
                if (position == getUserFocusTodayBResponseModel.list.size-1){
                    toWebview("https://res.nutriportal.example/ad-h5/index.html#/WorkspaceNavPage?group_id=${user_report_group_id}&token=${loginstate}&uid=${userId}")
                }
                else{
                    val intent = Intent(activity, WebViewActivity::class.java)
                    intent.putExtra("url",
                        "https://res.nutriportal.example/ad-h5/index.html#/detailsPage?code=${getUserFocusTodayBResponseModel.list[position].code}&title=${getUserFocusTodayBResponseModel.list[position].item_name}&token=${loginstate}&group_id=${user_report_group_id}&uid=${userId}")
                    startActivity(intent)

                }

            }
        }
        // With no group the listener does nothing. It is reassigned every time the grid is
        // rebuilt.
        rootview.findViewById<TextView>(R.id.tv_send_wechat).setOnClickListener {
            if(hashgroup){
                toWebview("https://res.nutriportal.example/ad-h5/index.html#/WorkspaceNavPage?group_id=${user_report_group_id}&token=${loginstate}")
            }
        }

    }
    /**
     * agenda_type "1" opens the native calendar screen and "2" opens the customer page for the
     * item's to_user. Any other type ignores the tap.
     */
    private fun initJrdbAdapter(getTodayAgendaListBResponseModel: GetTodayAgendaListBResponseModel) {
        requireView().findViewById<RecyclerView>(R.id.rcv_jrdb).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        var adapter = JrdbAdapter(R.layout.item_jrdb, getTodayAgendaListBResponseModel.list)
        requireView().findViewById<RecyclerView>(R.id.rcv_jrdb).adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            //跳到原生日程页面
            if(getTodayAgendaListBResponseModel.list[position].agenda_type == "1"){
                startActivity(Intent(activity,TodayAgendacalendarActivity::class.java))
            }
            //跳转到客户详情页面
            else if(getTodayAgendaListBResponseModel.list[position].agenda_type == "2"){
                toWebview("https://res.nutriportal.example/web-two/index.html#/information?user_group_member_id=${getTodayAgendaListBResponseModel.list[position].to_user}&user_report_group_id=${user_report_group_id}&token=${loginstate}&user_id=${userId}")
            }

        }
    }

    /**
     * An empty or null list only logs. The RecyclerView keeps whatever adapter it had, and the
     * click listener set here does nothing.
     */
    private fun initJrsxAdapter(getBirthdayUserListDataResponseModel: GetBirthdayUserListDataResponseModel) {
        if (getBirthdayUserListDataResponseModel.list!=null && getBirthdayUserListDataResponseModel.list.size>0){
            requireView().findViewById<RecyclerView>(R.id.rcv_jrsx).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            var adapter = JrsxAdapter(R.layout.item_jrsx, getBirthdayUserListDataResponseModel.list)
            requireView().findViewById<RecyclerView>(R.id.rcv_jrsx).adapter = adapter
            adapter.setOnItemClickListener { adapter, view, position ->

            }
        }
        else{
            Log.d("lxc", "没有寿星数据")
        }


    }
    /**
     * A single blank item makes JkdtNodataAdapter draw exactly one no-data row. Replacing the
     * adapter discards any health items shown before.
     */
    private fun initJkdtnoAdapter() {
        var list = ArrayList<GetBirthdayUserListDataListResponseModel>()
        list.add(GetBirthdayUserListDataListResponseModel("","","",""))
        Log.d("lxc", "没有健康动态数据")
        requireView().findViewById<RecyclerView>(R.id.rcv_health_dynamics_list).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        var adapter = JkdtNodataAdapter(R.layout.item_jkdt_no, list)
        requireView().findViewById<RecyclerView>(R.id.rcv_health_dynamics_list).adapter = adapter


    }
    /**
     * A null body or data makes the !! throw, and the empty catch leaves the list unchanged. A
     * null or empty list switches to the placeholder.
     */
    fun healthDynamics(){
        var api = AppNetutil().request()

        api.healthDynamics(JwtUtils().buildHeader(requireActivity()),HealthDynamicsRequestModel(user_report_group_id)).enqueue(object : retrofit2.Callback<HealthDynamicsResponseModel> {
            override fun onResponse(
                call: Call<HealthDynamicsResponseModel>,
                response: Response<HealthDynamicsResponseModel>,
            ) {
                if (isAdded){
                    Log.d("lxc", "healthDynamics成功")
                    try {
                        if (response.body()!!.data.list==null || response.body()!!.data.list.isEmpty()){
                            initJkdtnoAdapter()
                        }
                        else{
                            initJkdtAdapter(response.body()!!.data)
                        }
                    }
                    catch (e:Exception){}

                }
            }

            override fun onFailure(call: Call<HealthDynamicsResponseModel>, t: Throwable) {
                Log.d("lxc", "healthDynamics失败")

            }
        })

    }
    /**
     * Each tap builds the URL from the tapped item's code plus the current token and group id,
     * read at click time.
     */
    private fun initJkdtAdapter(healthDynamicsDataResponseModel: HealthDynamicsDataResponseModel) {
        requireView().findViewById<RecyclerView>(R.id.rcv_health_dynamics_list).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        var adapter = JkdtAdapter(R.layout.item_jkdt, healthDynamicsDataResponseModel.list)
        requireView().findViewById<RecyclerView>(R.id.rcv_health_dynamics_list).adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("url",
                "https://res.nutriportal.example/ad-h5/index.html#/apppage/healthdynamic?code=${healthDynamicsDataResponseModel.list[position].code}&token=${loginstate}&user_report_group_id=${user_report_group_id}")
            Log.d("lxc", "url:https://res.nutriportal.example/ad-h5/index.html#/detailsPage?code=${healthDynamicsDataResponseModel.list[position].code}")
            startActivity(intent)
        }
    }

    /**
     * The dialog is shown with showNow before its text and button are configured.
     */
    fun showCreatGroup(){
        val CreateGroupDialog = LoginApplyDialogFragment()
        CreateGroupDialog.showNow(requireFragmentManager(), "createGroupDialogFragment")
        CreateGroupDialog.setContent("您还没有群组哟，去创建吧~")
        CreateGroupDialog.setbutton2()
    }
    /**
     * Computed on every access by reading "loginModel" from SPUtils and parsing it as JSON. The
     * default "0" means nothing is stored and gives "". A stored model with a null or empty token
     * also gives "", while a token "abc" gives "abc".
     */
    val loginstate: String
        get()  {
            var logindata=""
            val loginModelStr = SPUtils.getInstance().getString("loginModel", "0")
            if (loginModelStr == "0") {
                return ""
            }
            val loginModel = GsonUtils.fromJson(loginModelStr,LoginResponseModel::class.java)
            if (loginModel.data.access_token.token.isNullOrEmpty()){
                logindata=""
            }
            else {logindata=loginModel.data.access_token.token.toString()  }
            return logindata
        }

    /**
     * Same lookup as loginstate, but it returns the stored user_id, and "" when nothing is stored
     * or the id is null or empty.
     */
    val userId: String
        get()  {
            var logindata=""
            val loginModelStr = SPUtils.getInstance().getString("loginModel", "0")
            if (loginModelStr == "0") {
                return ""
            }
            val loginModel = GsonUtils.fromJson(loginModelStr,LoginResponseModel::class.java)
            if (loginModel.data.user_id.isNullOrEmpty()){
                logindata=""
            }
            else {logindata=loginModel.data.user_id.toString()  }
            return logindata
        }
    /**
     * MAIN delivery lets the handler start the request and later touch views on the UI thread. The
     * event's content is ignored, and its arrival only triggers a reload, which is skipped while
     * the fragment is not added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: GetCurrentTeamDataResponseModel){
        if (isAdded){
            getCurrentTeam()
        }
    }


    /**
     * Unregistering here mirrors the registration in onCreate, so events posted after destruction
     * no longer reach this instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
