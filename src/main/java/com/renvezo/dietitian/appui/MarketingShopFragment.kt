/*
 * Runs a team marketing dashboard: a header for the current team, a daily sales line chart,
 * monthly sales figures, a link to a marketing web page, and a two-tab pager of goods and orders.
 * Each onStart and each GetCurrentTeamDataResponseModel event sends three Retrofit requests. The
 * two sales requests send the group id stored under the "currentTeamModel" preference, while
 * getCurrentTeam fills user_report_group_id for the web link. Publishing arrives as ClickModel
 * events; the image and video paths may stop for a storage permission request and resume in
 * onRequestPermissionsResult from fields saved beforehand. EventBus registration in onCreate pairs
 * with unregistration in onDestroy.
 */
package com.renvezo.dietitian.appui

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.bumptech.glide.Glide
import com.example.picturedrag.util.PhotoUtil
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.material.tabs.TabLayout
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.ClickModel
import com.renvezo.dietitian.appnet.GetBirthdayUserListDataListResponseModel
import com.renvezo.dietitian.appnet.GetCurrentTeamDataResponseModel
import com.renvezo.dietitian.appnet.GetCurrentTeamResponAseModel
import com.renvezo.dietitian.appnet.GetCurrentTeamResponseModel
import com.renvezo.dietitian.appnet.GetDailySaleBResponseModel
import com.renvezo.dietitian.appnet.GetDailySaleRequestModel
import com.renvezo.dietitian.appnet.GetDailySaleResponseModel
import com.renvezo.dietitian.appnet.GetMonthSaleDataRequestModel
import com.renvezo.dietitian.appnet.GetMonthSaleDataResponseModel
import com.renvezo.dietitian.appnet.GetShopGoodsListCResponseModel
import com.renvezo.dietitian.appnet.GoodslistAdapter
import com.renvezo.dietitian.appnet.JkdtNodataAdapter
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.LoginApplyDialogFragment
import com.renvezo.dietitian.appnet.LoginResponseModel
import com.renvezo.dietitian.utils.CustomFabuDialog
import com.renvezo.dietitian.view.NoScrollViewPager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.language.LanguageConfig
import com.luck.picture.lib.listener.OnResultCallbackListener

import java.util.ArrayList
import java.util.Random

import me.goldze.mvvmhabit.utils.GlideEngine

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Serves as the publish dialog's button callback, whose onCClick does nothing here, and as the
 * goods list click listener, which opens showCustomDialog.
 */
class MarketingShopFragment :BaseFragment(),CustomFabuDialog.BtnOnclick, GoodslistAdapter.OnItemClickListener{
    /**
     * Created in onCreate and dereferenced with !! in showHandleTypeDialog, so album picking must
     * not start before onCreate.
     */
    private var mPhotoUtil: PhotoUtil? = null
    override fun loadData() {

    }
    /**
     * Holds the two pager pages in tab order, goods first and orders second; rebuilt on each
     * initViewPager call.
     */
    private var mFragments: ArrayList<BaseFragment>? = null
    /**
     * Stays empty until a getCurrentTeam response carries a non-empty group_name, so a tap on the
     * marketing link before then sends an empty userreportgroupid.
     */
    var user_report_group_id=""
    /**
     * onRequestPermissionsResult uses this code to resume image picking with addCount1 and type1.
     */
    private  val GRANT_EXT_STORAGE_REQUEST_CODE = 3// 读写SD卡权限请求码
    /**
     * onRequestPermissionsResult uses this code to resume video picking with sendvideotype.
     */
    private  val RECORDVIDEO = 5// 读写SD卡权限请求码
    private lateinit var ll_switching_team:LinearLayout
    /**
     * addCount1 and type1 keep selpic's arguments across the permission request, because the
     * permission result only carries the request code.
     */
    private var addCount1 = 0
    private var type1 = ""

    override fun onCClick(v: View) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        mPhotoUtil= PhotoUtil();
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var root = inflater.inflate(R.layout.fragment_marketing,null)
        // Assigned only here but read by selpic and selvid as the anchor for the permission popup,
        // so those must run after onCreateView.
        ll_switching_team=root.findViewById(R.id.ll_switching_team)
        // The cast requires the hosting activity to be ZhuActivity; any other host throws on tap.
        ll_switching_team.setOnClickListener {
            (activity as ZhuActivity).opeleftDrawer()
        }

        return root
    }
    override fun onStart() {
        super.onStart()
        // Runs on every start, so team data and both sales requests are fetched again each time
        // the fragment comes back to the foreground.
        getCurrentTeam()
        getDailySale()
        getMonthSaleData()
        Log.d("lxc","执行一次")
    }

    /**
     * Inflates the same fragment_marketing layout, this time with the container as parent but not
     * attached to it.
     */
    override fun getMyView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater!!.inflate(R.layout.fragment_marketing, container, false)
        return view
    }

    /**
     * Every step calls requireView(), so this must run only once the fragment's view exists.
     */
    override fun initView() {
        //初始化TabLayout
        initTabLayout()
        //初始化ViewPager
        initViewPager()
        // Builds the web URL from the login token, the user id and user_report_group_id; each one
        // is an empty string when its source is missing, and none of them is URL-encoded.
        requireView().findViewById<TextView>(R.id.rl_marketing1).setOnClickListener {


            val intent = Intent(requireActivity(), WebViewActivity::class.java)
            intent.putExtra("source", "yx")
            intent.putExtra(
                "url",
                "https://res.app.example/web-two/index.html#/mymarketing?" + "token=" + getLoginstate() + "&uid=" + getLoginstateUserid() + "&userreportgroupid=" + user_report_group_id
            )
            startActivity(intent)

        }
        try {
            // The logo is read from ZhuActivity.huanfumodel 3000 ms after initView; any failure
            // then, including a detached fragment, is swallowed and the logo stays unset.
            // Handler() binds to the main looper here because initView runs on the main thread.
            val handler = Handler()
            handler.postDelayed(Runnable { //延迟加载企业logo
                try {
                    Glide.with(requireActivity()).load((getActivity() as ZhuActivity).huanfumodel.corporate_logo).into(requireView().findViewById(R.id.iv_logo))
                }catch (e:Exception){}
            }, 3000)
        }catch (e:Exception){}

    }
    /**
     * The tab index is passed straight to the pager as the page index, so the order of these
     * addTab calls must match the order of pages in mFragments.
     */
    private fun initTabLayout() {
        requireView().findViewById<TabLayout>(R.id.main_TabLayout).addTab(requireView().findViewById<TabLayout>(R.id.main_TabLayout).newTab().setText("商品列表"))
        requireView().findViewById<TabLayout>(R.id.main_TabLayout).addTab(requireView().findViewById<TabLayout>(R.id.main_TabLayout).newTab().setText("订单列表"))
        requireView().findViewById<TabLayout>(R.id.main_TabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            // Only tab selection moves the pager; nothing here moves the tab when the pager
            // changes page.
            override fun onTabSelected(tab: TabLayout.Tab) {
                requireView().findViewById<NoScrollViewPager>(R.id.main_VpMain).setCurrentItem(tab.position)
            }
        })
    }

    /**
     * The pages are children of this fragment, added through childFragmentManager, so they follow
     * this fragment's lifecycle.
     */
    private fun initViewPager() {
        mFragments = ArrayList()
        mFragments!!.clear()
        mFragments!!.add(GoodslistFragment.newInstance())
        mFragments!!.add(OrderlistFragment.newInstance())
        // This sets the limit to the list size, 2, but the later setOffscreenPageLimit(1) call
        // replaces it, so the limit in effect is 1.
        requireView().findViewById<NoScrollViewPager>(R.id.main_VpMain).offscreenPageLimit = mFragments!!.size
        requireView().findViewById<NoScrollViewPager>(R.id.main_VpMain).setNoScroll(false)
        requireView().findViewById<NoScrollViewPager>(R.id.main_VpMain).adapter = MyPagerAdapter(childFragmentManager, 1, mFragments!!)
        requireView().findViewById<NoScrollViewPager>(R.id.main_VpMain).setOffscreenPageLimit(1)
    }

    /**
     * Asynchronous: the header views change only when the response arrives, and the callback
     * checks isAdded so nothing is touched after the fragment leaves its activity.
     */
    fun  getCurrentTeam(){


        AppNetutil().request().getCurrentTeam(JwtUtils().buildHeader(requireActivity())).enqueue(object:
            Callback<GetCurrentTeamResponAseModel> {
            override fun onResponse(
                call: Call<GetCurrentTeamResponAseModel>,
                response: Response<GetCurrentTeamResponAseModel>
            ) {
                if (isAdded()) {
                    Log.d("lxc", "getCurrentTeam成功")

                    // The safe call makes a null body fail the test. The header updates only for a
                    // non-null data with a non-empty group_name; otherwise it keeps its earlier
                    // text. The drawer button shows the first character, so "Team7" shows "T".
                    if(response.body()?.data!=null&&response.body()!!.data.group_name.length!=0){
                        requireView().findViewById<TextView>(R.id.tv_openDrawer).setText(response.body()!!.data.group_name.substring(0, 1))
                        requireView().findViewById<TextView>(R.id.tv_group_name).setText(response.body()!!.data.group_name)
                        // is_lord "1" shows the creator label, "2" the admin label, and any other
                        // value clears the label.
                        if(response.body()!!.data.is_lord.equals("1")){
                            requireView().findViewById<TextView>(R.id.tv_group_islord).setText("创建者")
                        }else if(response.body()!!.data.is_lord.equals("2")){
                            requireView().findViewById<TextView>(R.id.tv_group_islord).setText("管理员");
                        }else{
                            requireView().findViewById<TextView>(R.id.tv_group_islord).setText("")
                        }
                        // Shows the member count over the capacity, for example group_user 12 and
                        // total 50 give "12/50".
                        requireView().findViewById<TextView>(R.id.tv_group_number).setText(response.body()!!.data.group_user.toString() + "/" + response.body()!!.data.total)
                        // This id feeds only the marketing URL; the sales requests read the group
                        // id from the stored currentTeamModel instead, so the two come from
                        // different sources.
                        user_report_group_id=response.body()!!.data.user_report_group_id
                    }


                }
            }

            // A failed request only logs, so the header keeps whatever it showed before.
            override fun onFailure(call: Call<GetCurrentTeamResponAseModel>, t: Throwable) {
                Log.d("lxc", "getCurrentTeam失败")
            }


        })

    }
    /**
     * Builds one point per entry of day: x is the index and y is num at that index. For example,
     * num [10, 0, 25] over three days gives points (0,10), (1,0) and (2,25). num must be at least
     * as long as day, or get throws, and getDailySale's catch then shows the no-data image.
     */
    private fun intitChart1(data: GetDailySaleBResponseModel) {
        val random = Random()
        val yVals = ArrayList<Entry>()
        for (index in 0 until data.day.size) {
            yVals.add(Entry(index.toFloat(), data.num.get(index).toFloat()))
        }
        // Circles are turned off below with setDrawCircles(false), so this color list and the
        // circle radius take effect only if circles are drawn again.
        val colors = mutableListOf<Int>(0xFFFF00)
        val set = LineDataSet(yVals, "销售额") // add entries to dataset
        set.color = resources.getColor(R.color.teal_700)
        set.lineWidth = 5f
        set.valueTextColor = resources.getColor(android.R.color.black)
        set.valueTextSize = 10f
        set.mode = LineDataSet.Mode.CUBIC_BEZIER
        set.setDrawCircles(false)
        //设置未选中时圆点的尺寸大小
        set.setCircleRadius(5f)
        //设置圆点的颜色
        set.setCircleColors(colors)
        //标签值设置为“不可见”
        set.setDrawValues(false)
        // The x axis is disabled below, so the day strings never appear on the chart; they only
        // set the number of points.
        val xAxis = requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).xAxis
        xAxis.setDrawGridLines(false)
        //设置其实位置为底部对齐(默认为顶部对齐)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        //禁止绘制X轴(默认为“true“)
        xAxis.isEnabled = false
        //获取Y轴左边坐标系
        val leftAxis = requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).axisLeft
        //设置Y轴坐标系可见(默认为true)
        leftAxis!!.isEnabled = true
        // Fixes the lower end of the y axis at zero, so the line rises from a zero baseline
        // instead of the smallest value.
        leftAxis!!.setAxisMinimum(0f)

        //设置Y轴是否绘制0线(默认为”true“)
        leftAxis.setDrawZeroLine(true)
        //禁止绘制Y轴网格线
        leftAxis.gridColor = android.graphics.Color.TRANSPARENT
        //获取Y轴右边坐标系
        val rightAxis = requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).axisRight
        //禁止绘制Y轴网格线
        rightAxis!!.setDrawGridLines(false)
        //禁止绘制右侧Y轴
        rightAxis.isEnabled = false
        // From the LineData declaration on, data names the chart data, and the response parameter
        // can no longer be reached by that name.
        val dataSets = mutableListOf<ILineDataSet>()
        dataSets.add(set) // add the datasets

        // create a data object with the datasets
        val data = LineData(dataSets)
        // Assigning data replaces any earlier chart contents, so each getDailySale response
        // redraws the chart from scratch; animateX replays the 1000 ms draw animation every time.
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).data = data
        //设置描述(默认在右下角)
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).description.isEnabled = false
        //设置单击(要使高亮显示)
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).setHighlightPerTapEnabled(true)
        //设置拖动(要使高亮显示)
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).setHighlightPerDragEnabled(true)
        //设置是否可以通过手势缩放
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).setScaleEnabled(false)
        //是否可以双指缩放
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).setPinchZoom(false)
        //设置动画在x轴
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).animateX(1000)
        //刷新图表
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).invalidate()
        //点的选择事件
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onNothingSelected() {}
            // Each tap or drag that highlights a point opens a new popup with the point's y value;
            // a value of 25 shows as "25.0" because Float.toString keeps the decimal.
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                e?.let {
                    showPopupWindow("销售额: ${it.y} 元")
                }
            }
        })

    }

    /**
     * Creates a fresh PopupWindow per call. With a highlight, x comes from turning the highlighted
     * value into pixels through the left axis transformer, while y is the chart's pivotY plus 300
     * and not the point's own pixel y. Without one, the popup drops below the chart. A main-looper
     * handler closes it after 1000 ms.
     */
    private fun showPopupWindow(message: String) {
        val popupView = layoutInflater.inflate(R.layout.popup_window_layout, null)
        popupView.findViewById<TextView>(R.id.popup_text).text = message
        val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val chart = requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart)
        val highlight = chart.highlighted.firstOrNull()
        highlight?.let {
            // 获取点击点的像素坐标
            val pixel = chart.getTransformer(YAxis.AxisDependency.LEFT).getPixelForValues(it.x, it.y)
            // 设置 PopupWindow 显示位置
            popupWindow.showAtLocation(chart, 0, pixel.x.toInt(), chart.pivotY.toInt() + 300)
        } ?: run {
            // 如果无法获取高亮信息，则显示在图表下方
            popupWindow.showAsDropDown(chart)
        }

        // 设置自动消失
        android.os.Handler(Looper.getMainLooper()).postDelayed({
            popupWindow.dismiss()
        }, 1000) // 1000ms 后自动消失
    }
    //初始化图表
    private fun initChart() {
        //是否绘制网格背景
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).setDrawGridBackground(true)
        //网格背景透明
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).setGridBackgroundColor(android.graphics.Color.TRANSPARENT)
        //隐藏描述
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).description.isEnabled=false
        //是否显示边框
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).setDrawBorders(false)

        // Turning touch off here also stops the tap and drag highlighting that intitChart1
        // enables, so no sales popup can open on a chart set up this way.
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).setTouchEnabled(false)
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).setDragEnabled(false)
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).setScaleEnabled(false)
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).setPinchZoom(false)
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).axisLeft.isEnabled=true
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).axisRight.isEnabled=false

        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).xAxis.position=XAxis.XAxisPosition.BOTTOM
        //        设置Y轴的最大值
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).axisLeft.axisMaximum=10f
        // Together with the maximum of 10 set just above, the left axis spans 0 to 10, and
        // setLabelCount(10, false) asks for about ten labels, roughly one per unit.
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).axisLeft.axisMinimum=0f
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).axisLeft.setLabelCount(10,false)
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).axisLeft.textColor=android.graphics.Color.parseColor("#FF999999");
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).xAxis.textColor=android.graphics.Color.parseColor("#FF999999")
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).axisLeft.textSize=10f
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).xAxis.textSize=11f
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).axisLeft.setDrawZeroLine(true)
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).axisLeft.setGridColor(android.graphics.Color.parseColor("#33EEEEEE"))
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).xAxis.setGridColor(android.graphics.Color.parseColor("#33EEEEEE"))
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).axisLeft.setAxisLineColor(android.graphics.Color.parseColor("#33EEEEEE"))
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).xAxis.setAxisLineColor(android.graphics.Color.parseColor("#33EEEEEE"))
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).axisLeft.zeroLineColor=android.graphics.Color.parseColor("#33EEEEEE")
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).xAxis.setGranularityEnabled(false)
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).xAxis.granularity=1f

        //把图表的标注隐藏
        requireView().findViewById<LineChart>(R.id.lc_act_my_family_analysis_chart).legend.isEnabled=false

    }
    /**
     * showNow commits the transaction at once, so the dialog is attached before setContent and
     * setbutton2 are called on it.
     */
    fun showCreatGroup(){
        val dialog = LoginApplyDialogFragment()
        dialog.showNow(requireFragmentManager(), "createGroupDialogFragment")
        dialog.setContent("您还没有群组哟，去创建吧~")
        dialog.setbutton2()
    }

    /**
     * Gives the list a single row built from four empty strings, so JkdtNodataAdapter draws
     * exactly one item_jkdt_no row.
     */
    private fun initJkdtAdapter() {
        var list=ArrayList<GetBirthdayUserListDataListResponseModel>()
        list.add(GetBirthdayUserListDataListResponseModel("","","",""))
        requireView().findViewById<RecyclerView>(R.id.team_release_list).setLayoutManager(
            LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
        )
        val jkdtNodataAdapter = JkdtNodataAdapter(R.layout.item_jkdt_no, list)
        requireView().findViewById<RecyclerView>(R.id.team_release_list).setAdapter(jkdtNodataAdapter)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: GetCurrentTeamDataResponseModel?) {
        // Any posted event of this type only triggers a fresh team request and sales figures; its
        // content is not read.
        getCurrentTeam()
        getDailySale()
        getMonthSaleData()
        // UI updates must run on MainThread
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ClickModel) {
        if (!isResumed) return // only the tab on show answers its own publish dialog
        // event.id is the view id of the chosen publish option and event.type goes on as
        // publish_type. The text option opens PicDragActivity at once with teletext_type "3",
        // image posts go through selpic with teletext_type "1", and video goes through selvid with
        // teletext_type "2".
        when (event.id) {
            R.id.rl_wenben -> {

                val intent = Intent(getActivity(), PicDragActivity::class.java)
                                                intent.putExtra("getLoginstate", getLoginstate())
                                                intent.putExtra("teletext_type", "3")
                                                intent.putExtra("publish_type", event.type)
                                                startActivity(intent)


            }
            // 9 is the largest number of images the album picker will let the user select.
            R.id.rl_tuwen -> selpic(9,event.type)
            R.id.rl_shiping -> selvid( event.type)
        }
    }
    /**
     * A missing "loginModel" preference comes back as "0" and gives "". Otherwise the stored JSON
     * must hold data and data.access_token for the parse to yield a token, and a null or empty
     * token also gives "".
     */
    fun getLoginstate():String{

        var loginstate=SPUtils.getInstance().getString("loginModel","0")
        if(loginstate.equals("0")){
            return ""
        }else{
            var loginModel=GsonUtils.fromJson(loginstate, LoginResponseModel::class.java)
            if(loginModel.data.access_token.token==null||loginModel.data.access_token.token?.length==0){
                return ""
            }else{

                return loginModel.data.access_token.token

            }


        }

    }

    /**
     * Returns user_id only when a non-empty token is stored, so a saved login without a token
     * gives "" here too.
     */
    fun getLoginstateUserid():String{
        var loginstate=SPUtils.getInstance().getString("loginModel","0")
        if(loginstate.equals("0")){
            return ""
        }else{
            var loginModel=GsonUtils.fromJson(loginstate, LoginResponseModel::class.java)
            if(loginModel.data.access_token.token==null||loginModel.data.access_token.token?.length==0){
                return ""
            }else{

                return loginModel.data.user_id

            }


        }
    }
    /**
     * Parses the JSON stored under "currentTeamModel". It gives "" when the key is absent ("0"
     * default) or when data is null, and is_lord otherwise.
     */
    fun getCurrentTeamstate_is_lord():String{


        var loginstate=SPUtils.getInstance().getString("currentTeamModel","0")
        if(loginstate.equals("0")){
            return ""
        }else{
            var loginModel=GsonUtils.fromJson(loginstate, GetCurrentTeamResponseModel::class.java)


            if(loginModel.data==null){
                return  ""
            }
            return  loginModel.data.is_lord


        }
    }
    /**
     * Same lookup as getCurrentTeamstate_is_lord but returns user_report_group_id; both sales
     * requests send this value, or "" when no team is stored.
     */
    fun getCurrentTeamstate_group_id():String{


        var loginstate=SPUtils.getInstance().getString("currentTeamModel","0")
        if(loginstate.equals("0")){
            return ""
        }else{
            var loginModel=GsonUtils.fromJson(loginstate, GetCurrentTeamResponseModel::class.java)


            if(loginModel.data==null){
                return  ""
            }
            return  loginModel.data.user_report_group_id


        }
    }

    /**
     * Unregisters the subscription made in onCreate, so no events reach the fragment after it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }


    /**
     * 从相册选择照片，选择后跳转到发布页
     *
     * @param addCount 最多可选数量
     * @param type 发布类型
     */
    private fun showHandleTypeDialog(addCount: Int, type: String) {
        // The listener is replaced on every call, so only the most recent type is used. The album
        // result goes to PicDragActivity with teletext_type "1" and the chosen paths; the cast
        // requires PhotoUtil to hand over an ArrayList. Camera results in takePhoto are ignored.
        mPhotoUtil!!.setListener(object : PhotoUtil.OnPhotoListener {
            override fun takeAlbum(lis: List<String>) {
                val intent = Intent(getActivity(), PicDragActivity::class.java)
                intent.putExtra("getLoginstate", getLoginstate())
                intent.putExtra("teletext_type", "1")
                intent.putExtra("publish_type", type)
                intent.putStringArrayListExtra("piclist", lis as ArrayList<String>)
                startActivity(intent)
            }

            override fun takePhoto(lis: List<String>) {
            }
        })
        mPhotoUtil!!.takeAlbum(getActivity(), addCount)
    }


    /**
     * 视频选择器
     */
    fun selectVideo(type:  String) {


        // Opens a single-video gallery picker whose language follows the device locale: any
        // language code containing "zh" gives Chinese, and all others give English.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())    //全部PictureMimeType.ofAll()、图片PictureMimeType.ofImage()、视频PictureMimeType.ofVideo()、音频PictureMimeType.ofAudio()
                .apply {


                    var local = resources.configuration.locale
                    var language = local.getLanguage()
                    if (language.contains("zh")) {
                        setLanguage(LanguageConfig.CHINESE)
                    } else {
                        setLanguage(LanguageConfig.ENGLISH)
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) //设置相册Activity方向，不设置默认使用系统
                    loadImageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
                    isWeChatStyle(true) // 是否开启微信图片选择风格
                    enableCrop(false) // 是否裁剪
                    circleDimmedLayer(true) // 是否圆形裁剪
                    setCircleStrokeWidth(5) // 设置圆形裁剪边框粗细
                    showCropFrame(false) // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    showCropGrid(false) // 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                    cutOutQuality(50) // 裁剪输出质量 默认100
                    isWithVideoImage(false)  //是否显示封面
                    // Single selection together with maxVideoSelectNum(1) means at most one video
                    // comes back.
                    selectionMode(1)//单选
                    previewImage(true)//是否可预览图片
                    rotateEnabled(false) // 裁剪是否可旋转图片
                    imageFormat(".jpg") // 拍照保存图片格式后缀,默认jpeg

                    withAspectRatio(3, 2)// 裁剪比例   3:2
                    isCamera(false)  // 是否显示拍照按钮
                    compress(true) // 是否压缩
                    freeStyleCropEnabled(true) // 裁剪框是否可拖拽
                    maxVideoSelectNum(1)

                }
                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                    override fun onResult(result: List<LocalMedia?>?) {
                        // Only the first item of the result is used, so the list must be
                        // non-empty. path goes out as videodisplaypath and realPath as
                        // videoupPath, with teletext_type "2".
                        var videodisplaypath = result!![0]!!.path
                        var videoupPath = result[0]!!.realPath
                        val intent = Intent(getActivity(), PicDragActivity::class.java)
                        intent.putExtra("getLoginstate", getLoginstate())
                        intent.putExtra("teletext_type", "2")
                        intent.putExtra("videodisplaypath", videodisplaypath)
                        intent.putExtra("videoupPath", videoupPath)
                        intent.putExtra("publish_type", type)
                        startActivity(intent)
                    }

                    // Cancelling the picker does nothing, so the user simply stays on this screen.
                    override fun onCancel() {}
                })
    }

    /**
     * On API 23 and above without WRITE_EXTERNAL_STORAGE, it shows the explanation popup, requests
     * the permission and returns; picking resumes in onRequestPermissionsResult. Below API 23 the
     * permission is granted at install time, so picking starts at once.
     */
    fun selpic(addCount: Int, type: String) {
        addCount1 = addCount
        type1 = type
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d("lxc", "sdk>23")
            val checkPermission = ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                ThreadUtils.runOnUiThread {

                    ccQxPop(ll_switching_team)
                }

                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    GRANT_EXT_STORAGE_REQUEST_CODE
                )
            } else {
                showHandleTypeDialog(addCount, type);
            }
        } else {
            showHandleTypeDialog(addCount, type)
        }
    }

    /**
     * Asynchronous. The chart, the today total and the date label update together inside one try.
     * A null body, a null data, a mismatched num and day, or an empty list throws, and the catch
     * shows the no-data image. With an empty list the chart is already reset before last() throws.
     */
    private fun getDailySale() {
        AppNetutil().request().getDailySale(
            JwtUtils().buildHeader(requireActivity()),
            GetDailySaleRequestModel(getCurrentTeamstate_group_id())
        ).enqueue(object :
            Callback<GetDailySaleResponseModel> {
            override fun onResponse(
                call: Call<GetDailySaleResponseModel>,
                response: Response<GetDailySaleResponseModel>
            ) {
                if (isAdded()) {
                    try {
                        intitChart1(response.body()!!.data)
                        // Uses the last num as today's total, for example num [10, 0, 25] shows
                        // "今⽇销售额:25元", and the last day as the date label.
                        requireView().findViewById<TextView>(R.id.tv_jrxse).setText("今⽇销售额:" + response.body()!!.data.num
                            .last() + "元")
                        requireView().findViewById<TextView>(R.id.tv_ry).setText(response.body()!!.data.day.last())
                        requireView().findViewById<ImageView>(R.id.tv_zwsj).setVisibility(View.GONE)
                    } catch (e: Exception) {
                       requireView().findViewById<ImageView>(R.id.tv_zwsj).setVisibility(View.VISIBLE)
                    }
                }
            }

            // Failure only logs; the no-data image and any chart from an earlier response stay as
            // they were.
            override fun onFailure(call: Call<GetDailySaleResponseModel>, t: Throwable) {
                Log.d("lxc", "555555555")

            }
        })
    }

    /**
     * Fills four fields: gmv as sent, customers with a people suffix, category_count with a kinds
     * suffix, and highest_order with a yuan suffix. Any exception is swallowed, so fields set
     * before the failing one keep their new values and the rest keep their old ones.
     */
    private fun getMonthSaleData() {
        AppNetutil().request().getMonthSaleData(
            JwtUtils().buildHeader(requireActivity()),
            GetMonthSaleDataRequestModel(getCurrentTeamstate_group_id())
        ).enqueue(object :
            Callback<GetMonthSaleDataResponseModel> {
            override fun onResponse(
                call: Call<GetMonthSaleDataResponseModel>,
                response: Response<GetMonthSaleDataResponseModel>
            ) {
                if (isAdded()) {
                    try {
                        requireView().findViewById<TextView>(R.id.tv_byljxl).setText(response.body()!!.data.gmv)
                        requireView().findViewById<TextView>(R.id.tv_gmrs).setText(response.body()!!.data.customers.toString() + "人")
                        requireView().findViewById<TextView>(R.id.tv_spzl).setText(response.body()!!.data.category_count.toString() + "种")
                        requireView().findViewById<TextView>(R.id.tv_dbzgje).setText(response.body()!!.data.highest_order + "元")
                    } catch (e: Exception) {

                    }
                }
            }

            override fun onFailure(call: Call<GetMonthSaleDataResponseModel>, t: Throwable) {
                Log.d("lxc", "555555555")

            }
        })
    }
    /**
     * Keeps selvid's type across the permission request so onRequestPermissionsResult can pass it
     * to selectVideo.
     */
    private var sendvideotype=""
    /**
     * Same permission flow as selpic, but with the RECORDVIDEO request code, so a grant resumes
     * video picking instead of album picking.
     */
    fun selvid(type: String) {
        sendvideotype = type
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d("lxc", "sdk>23")
            val checkPermission = ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                ThreadUtils.runOnUiThread {



                    ccQxPop(ll_switching_team)
                }

                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    RECORDVIDEO
                )
            } else {
                selectVideo(type);
            }
        } else {
            selectVideo(type)
        }
    }
    /**
     * Holds only the latest explanation popup; each ccQxPop call overwrites it, and disCcQxPop
     * closes whichever one it holds.
     */
    private var mCcQxPop:PopupWindow?=null
    /**
     * 权限说明
     */
    private fun ccQxPop(view: View) {
        val context: View = View.inflate(getActivity(), R.layout.pop_qxsm_cc, null)
        // Full screen and focusable, so it covers the screen and takes touches until the
        // permission result dismisses it.
        mCcQxPop = PopupWindow(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        mCcQxPop!!.showAsDropDown(view)


    }

    /**
     * Does nothing when no popup was shown; any exception from dismiss is ignored.
     */
    private fun disCcQxPop() {
        if (mCcQxPop != null) {
            try {
                mCcQxPop!!.dismiss()
            } catch (e: java.lang.Exception) {
            }
        }
    }
    /**
     * A result of 0 is PackageManager.PERMISSION_GRANTED. An empty grantResults, as with an
     * interrupted request, counts as refused and shows the toast. In both outcomes the explanation
     * popup is dismissed.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            GRANT_EXT_STORAGE_REQUEST_CODE -> {
                if (grantResults.size != 0 && grantResults[0] == 0) {
                    showHandleTypeDialog(addCount1, type1)
                } else {
                    Toast.makeText(getActivity(), "你拒绝了权限申请，可能无法使用发布功能", Toast.LENGTH_SHORT).show()
                }
                ThreadUtils.runOnUiThread { disCcQxPop() }
            }
            RECORDVIDEO -> {
                if (grantResults.size != 0 && grantResults[0] == 0) {

                    //用户同意存储权限
                    selectVideo(sendvideotype)
                } else {
                    Toast.makeText(getActivity(), "你拒绝了权限申请，可能无法使用发布功能", Toast.LENGTH_SHORT).show()
                }
                ThreadUtils.runOnUiThread { disCcQxPop() }
            }
            else -> {
            }
        }
    }

    /**
     * requestWindowFeature must come before show(), because the dialog sets its content while
     * being shown; all three buttons only dismiss the dialog.
     */
    fun showCustomDialog(item : GetShopGoodsListCResponseModel) {
        // 创建 AlertDialog.Builder 实例
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle("")

// 加载自定义布局
        val dialogView = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_marketing, null)
        builder.setView(dialogView) // 设置自定义视图


        // 创建并显示对话框
        val dialog = builder.create()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.show()

        // 设置按钮点击事件
        dialogView.findViewById<TextView>(R.id.tv_duibireport).setOnClickListener {
            dialog.dismiss()
        }

        dialogView.findViewById<TextView>(R.id.tv_single_report).setOnClickListener {
            dialog.dismiss()
        }
        dialogView.findViewById<TextView>(R.id.tv_quxiao).setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * Every goods list item click opens the same three-button dialog through showCustomDialog.
     */
    override fun onItemClick(item: GetShopGoodsListCResponseModel) {
        showCustomDialog(item)
    }
}
