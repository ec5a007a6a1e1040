/*
 * Shows the team marketing page: each start fetches the current team over Retrofit, fills the
 * header with group name, role and member counts, and then either requests goods statistics for a
 * pie chart or, when there is no group, shows a one-row placeholder list and points the header
 * icons at a create-group dialog. Two EventBus subscriptions drive the rest: a team-change event
 * repeats the team fetch, and a ClickModel event starts a text, picture or video publish flow that
 * ends in PicDragActivity. The picture and video flows check storage permission first and use
 * request codes 3 and 5, with fields that carry their arguments into onRequestPermissionsResult.
 * Login and team state are parsed on each read from the JSON strings stored under "loginModel" and
 * "currentTeamModel".
 */
package com.renvezo.dietitian.appui

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.bumptech.glide.Glide
import com.example.picturedrag.util.PhotoUtil
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.google.android.material.tabs.TabLayout
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.ClickModel
import com.renvezo.dietitian.appnet.GetBirthdayUserListDataListResponseModel
import com.renvezo.dietitian.appnet.GetCurrentTeamDataResponseModel
import com.renvezo.dietitian.appnet.GetCurrentTeamResponAseModel
import com.renvezo.dietitian.appnet.GetCurrentTeamResponseModel
import com.renvezo.dietitian.appnet.GetGoodsRecommendDataCResponseModel
import com.renvezo.dietitian.appnet.GetGoodsRecommendDataRequestModel
import com.renvezo.dietitian.appnet.GetGoodsRecommendDataResponseModel
import com.renvezo.dietitian.appnet.JkdtNodataAdapter
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.LoginApplyDialogFragment
import com.renvezo.dietitian.appnet.LoginResponseModel
import com.renvezo.dietitian.utils.CustomFabuDialog
import com.renvezo.dietitian.view.NoScrollViewPager
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.language.LanguageConfig
import com.luck.picture.lib.listener.OnResultCallbackListener

import java.util.ArrayList

import me.goldze.mvvmhabit.utils.GlideEngine

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements CustomFabuDialog.BtnOnclick only to satisfy the interface, since onCClick is empty.
 */
class MarketingDefaultFragment : BaseFragment() ,CustomFabuDialog.BtnOnclick{
    /**
     * Holds the two pager pages and is created in initViewPager.
     */
    private var mFragments: ArrayList<BaseFragment>? = null
    /**
     * Set from the team response and appended to the web page URL, so it stays empty until a
     * response with a non-empty group name arrives.
     */
    var user_report_group_id="";
    private var mPhotoUtil: PhotoUtil? = null
    /**
     * Assigned in onCreateView. It is also the anchor for the permission popup, so selpic and
     * selvid must not run before the view exists.
     */
    private lateinit var ll_switching_team: LinearLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subscription lives from onCreate to onDestroy, which is the fragment's lifetime, not
        // the view's, so events can arrive while no view exists.
        EventBus.getDefault().register(this)
        mPhotoUtil = PhotoUtil()
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with a null parent, so the layout's root layout parameters are not applied.
        val mmv = inflater.inflate(R.layout.fragment_defaultmarketing, null)
        ll_switching_team=mmv.findViewById<LinearLayout>(R.id.ll_switching_team)
        // The cast assumes the host is ZhuActivity and throws ClassCastException under any other
        // activity.
        ll_switching_team.setOnClickListener {
            (activity as ZhuActivity).opeleftDrawer()
        }
        return mmv
    }
    /**
     * Runs on every start, so the team is fetched again each time the fragment becomes visible.
     */
    override fun onStart() {
        super.onStart()
        getCurrentTeam()
    }

    override fun onResume() {
        super.onResume()
    }
    /**
     * The tabs are set up before the pager, which is safe because the tab listener looks the pager
     * up only when a tab is selected.
     */
    override fun initView() {
        initTabLayout()
        initViewPager()
        requireView()!!.findViewById<TextView>(R.id.rl_marketing2).setOnClickListener {
            // The query string is built by plain concatenation. Token and uid are empty when not
            // logged in, and the group id is empty before the first team response.
            val intentor = Intent(requireActivity(), WebViewActivity::class.java)
            intentor.putExtra("source", "yx")
            intentor.putExtra(
                "url",
                "https://res.marketing.example/web-two/index.html#/mymarketing?token=" + getLoginstate() + "&uid=" + getLoginstateUserid() + "&userreportgroupid=" + user_report_group_id
            )
            startActivity(intentor)
        }
        // The outer try only guards creating and posting the Runnable. Failures at run time are
        // caught by the inner try three seconds later.
        try {
            if (isAdded) {
                // Kept in a field so that onDestroy can drop the pending logo load.
                handler = Handler(Looper.getMainLooper())
                // The logo field is read from ZhuActivity when the Runnable runs, 3000 ms after
                // initView. If the view is already gone, getView()!! throws and the inner catch
                // swallows it, so the logo is simply not set.
                handler!!.postDelayed(Runnable {
                    try {
                        //更新界面的代码
                        Glide.with(requireActivity())
                            .load((activity as ZhuActivity).huanfumodel.corporate_logo)
                            .into(
                                getView()!!.findViewById<ImageView>(
                                    R.id.iv_logo1
                                )
                            )
                    } catch (e: Exception) {

                    }
                }, 3000)
            }
        } catch (e: Exception) {
        }
    }
    /**
     * Null until initView posts the delayed logo load, and onDestroy checks for that.
     */
    var handler: Handler? =null
    /**
     * Inflates fragment_marketing, a different layout from the one onCreateView returns.
     */
    override fun getMyView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater!!.inflate(R.layout.fragment_marketing, container, false)
    }
    /**
     * Draws the chart from the group id stored in "currentTeamModel". getCurrentTeam also makes
     * this same request after a successful team response.
     */
    override fun loadData() {
        Log.e("lxc", "loadData")
        getGoodsRecommendData()
    }
    /**
     * addCount1 and type1 keep the selpic arguments while the request-code-3 permission dialog is
     * open.
     */
    private var addCount1=0
    private var type1 = ""
    /**
     * Keeps the selvid publish type for the request-code-5 permission result.
     */
    private var sendvideotype=""
    /**
     * The permission explanation popup. It is shown just before the system permission dialog and
     * dismissed whatever the result is.
     */
    private var mCcQxPop: PopupWindow? = null
    /**
     * Adds two tabs in order, so tab positions 0 and 1 match the pager indexes 0 and 1.
     */
    private fun initTabLayout() {
        requireView()!!.findViewById<TabLayout>(R.id.main_TabLayout)
            .addTab(requireView()!!.findViewById<TabLayout>(R.id.main_TabLayout).newTab().setText("商品列表"))
        requireView()!!.findViewById<TabLayout>(R.id.main_TabLayout)
            .addTab(requireView()!!.findViewById<TabLayout>(R.id.main_TabLayout).newTab().setText("订单列表"))
        requireView()!!.findViewById<TabLayout>(R.id.main_TabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The tab position is used directly as the page index, so tab order and page order
                // must stay in step.
                requireView()!!.findViewById<NoScrollViewPager>(R.id.main_VpMain)
                    .setCurrentItem(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }
    /**
     * Builds two pages and installs them with an adapter in which only the visible page reaches
     * the RESUMED state.
     */
    private fun initViewPager() {
        mFragments = ArrayList()

        mFragments!!.add(GoodslistFragment.newInstance());
        mFragments!!.add(GoodslistFragment.newInstance());
        requireView()!!.findViewById<NoScrollViewPager>(R.id.main_VpMain).offscreenPageLimit =
            mFragments!!.size
        requireView()!!.findViewById<NoScrollViewPager>(R.id.main_VpMain).setNoScroll(false)
        requireView()!!.findViewById<NoScrollViewPager>(R.id.main_VpMain).adapter =
            MyPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, mFragments)
        // This last assignment is the limit in effect. With two pages, a limit of 1 still keeps
        // the other page alive.
        requireView()!!.findViewById<NoScrollViewPager>(R.id.main_VpMain).offscreenPageLimit = 1
    }

    /**
     * Draws one slice per count. For example, physical 5, meridians 3 and risk 2 give slices of
     * 50%, 30% and 20% labelled 5, 3 and 2. The center text uses total_count, which the code does
     * not check against that sum.
     */
    private fun initPieChart(dataa: GetGoodsRecommendDataCResponseModel) {
        // 定义饼图数据的条目
        val entries = listOf(
            PieEntry(dataa.physical_count.toFloat(), "体质"),
            PieEntry(dataa.meridians_count.toFloat(), "经络"),
            PieEntry(dataa.risk_count.toFloat(), "十八项风险")
        )

// 设置饼图数据的样式和内容
        val dataSet = PieDataSet(entries, "")
        // Colors are applied in entry order, so the first color goes to the first entry, the
        // second to the second, and the third to the third.
        dataSet.colors = listOf(
            Color.parseColor("#FF46A5B0"),
            Color.parseColor("#FFECBD68"),
            Color.parseColor("#FFE3694B"),
        )
        // toInt truncates, so a value of 2.7 would show as 2. Whole counts display exactly.
        dataSet.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        }
        dataSet.setValueTextColor(Color.WHITE)
        dataSet.valueTextSize = 16f
// 将饼图数据设置到饼图组件中
        val pieData = PieData(dataSet)
        val pieChart = requireView().findViewById<PieChart>(R.id.pieChart)
        pieChart.data = pieData

// 设置饼图组件的样式和内容
        pieChart.description.isEnabled = false
        pieChart.centerText = "总商品数量"+dataa.total_count
        pieChart.setCenterTextSize(16f) // 设置中心文本字体大小
        // Keeps the slice values as raw counts rather than percentages, which is what the integer
        // formatter expects.
        pieChart.isUsePercentValues = false
        pieChart.setEntryLabelColor(Color.BLACK)
        pieChart.setEntryLabelTextSize(16f)
        // The hole at 50% and the translucent circle at 60% leave a translucent ring of 10% of the
        // radius around the center text.
        pieChart.holeRadius = 50f//设置中心圆的半径占饼图半径的比例
        pieChart.transparentCircleRadius = 60f//设置中心圆外面的透明圆圈的半径占饼图半径的比例
        pieChart.isDrawHoleEnabled = true//设置中心圆是否显示
        // Slice labels are off, so the slice names appear only in the legend configured below.
        pieChart.setDrawEntryLabels(false)//设置是否绘制各个条目的 Label
        pieChart.animateY(1000)

// 设置图例
        val legend = pieChart.legend
        legend.isEnabled = true
        legend.form = Legend.LegendForm.CIRCLE
        legend.textSize = 12f
        legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        legend.orientation = Legend.LegendOrientation.VERTICAL
        legend.setDrawInside(false)

// 刷新图表
        pieChart.invalidate()
    }
    /**
     * Called from onStart and on every team-change event. The response decides between the group
     * view and the no-group view, and only the group branch goes on to request chart data.
     */
    fun getCurrentTeam(){

        val call = AppNetutil().request().getCurrentTeam(JwtUtils().buildHeader(requireActivity()))
        call.enqueue(object : Callback<GetCurrentTeamResponAseModel> {
            override fun onResponse(
                call: Call<GetCurrentTeamResponAseModel>,
                response: Response<GetCurrentTeamResponAseModel>
            ) {
                // Skips the update once the fragment is detached, because requireView would throw
                // then.
                if (this@MarketingDefaultFragment.isAdded) {
                    Log.d("lxc", "getCurrentTeam成功")
                    // A null body or null data leaves the whole screen, including its click
                    // listeners, as it was.
                    if (null != response.body()?.data) {


                        // An empty group_name means "no group". The length check also guarantees
                        // that substring(0, 1) has a character to take, so "Alpha" gives "A".
                        if (response.body()!!.data.group_name.length != 0) {
                            //有群组
                            requireView().findViewById<ImageView>(R.id.iv_zzzn).setOnClickListener(null)
                            requireView().findViewById<ImageView>(R.id.iv_fbyc).setOnClickListener(null)
                            requireView().findViewById<ImageView>(R.id.iv_group_announcement).setOnClickListener(null)
                            requireView().findViewById<ImageView>(R.id.iv_tgsp).setOnClickListener(null)
                            requireView().findViewById<TextView>(R.id.tv_openDrawer)
                                .setText(
                                    response.body()!!.data.group_name.substring(
                                        0,
                                        1
                                    )
                                )
                            requireView().findViewById<TextView>(R.id.tv_group_name)
                                .setText(response.body()!!.data.group_name)
                            // is_lord "1" and "2" get role labels. Any other value clears the
                            // label.
                            if (response.body()!!.data.is_lord == "1") {
                                requireView().findViewById<TextView>(R.id.tv_group_islord)
                                    .setText("创建者")
                            } else if (response.body()!!.data.is_lord == "2") {
                                requireView().findViewById<TextView>(R.id.tv_group_islord)
                                    .setText("管理员")
                            } else {
                                requireView().findViewById<TextView>(R.id.tv_group_islord)
                                    .setText("")
                            }
                            // Shows members over capacity, for example group_user 12 and total 50
                            // give "12/50".
                            requireView().findViewById<TextView>(R.id.tv_group_number)
                                .setText(
                                    response.body()!!.data.group_user
                                        .toString() + "/" + response.body()!!.data.total
                                )
                            // Only the web URL uses this field. getGoodsRecommendData takes its
                            // group id from the stored "currentTeamModel" instead.
                            user_report_group_id =
                                response.body()!!.data.user_report_group_id
                            // Chained after the team response, so the chart is refreshed on every
                            // team fetch that finds a group.
                            getGoodsRecommendData()
                        } else {
                            //无群组
                           initJkdtAdapter()
                            // Each of these four icons opens the create-group dialog until a later
                            // response with a group clears them.
                            requireView().findViewById<ImageView>(R.id.iv_zzzn)
                                .setOnClickListener { showCreatGroup() }
                            requireView().findViewById<ImageView>(R.id.iv_fbyc)
                                .setOnClickListener { showCreatGroup() }
                            requireView().findViewById<ImageView>(R.id.iv_group_announcement)
                                .setOnClickListener { showCreatGroup() }
                            requireView().findViewById<ImageView>(R.id.iv_tgsp)
                                .setOnClickListener { showCreatGroup() }
                        }
                    }
                }

            }
            // Failure is only logged, so the previous header and listeners stay in place.
            override fun onFailure(call: Call<GetCurrentTeamResponAseModel>, t: Throwable) {
                Log.d("lxc", "getCurrentTeam失败")
            }
        })
    }
    /**
     * Sends the stored group id, or an empty string when no team model is saved, and draws the pie
     * chart from the reply.
     */
    private fun getGoodsRecommendData() {
        Log.d("lxc", "getGoodsRecommendData")
        val call = AppNetutil().request()
            .getGoodsRecommendData(
                JwtUtils().buildHeader(requireActivity()),
                GetGoodsRecommendDataRequestModel(currentTeamstate_group_id)
            )
        call.enqueue(object : Callback<GetGoodsRecommendDataResponseModel> {
            override fun onResponse(
                call: Call<GetGoodsRecommendDataResponseModel>,
                response: Response<GetGoodsRecommendDataResponseModel>
            ) {
                if (this@MarketingDefaultFragment.isAdded) {
                    if (null != response.body()?.data) {
                        // Redraws the whole chart from the new counts each time data arrives.
                        initPieChart(response.body()!!.data)
                    }
                }
            }

            override fun onFailure(call: Call<GetGoodsRecommendDataResponseModel>, t: Throwable) {
                // The chart keeps whatever it showed before.
                Log.d("lxc", "getOriginalDraftList失败")
            }
        })
    }
    /**
     * showNow commits the dialog transaction at once, before setContent and setbutton2 run.
     */
    fun showCreatGroup() {
        val loginApplyDialogFragment =
            LoginApplyDialogFragment()
        loginApplyDialogFragment.showNow(
            requireFragmentManager(),
            "createGroupDialogFragment"
        )
        loginApplyDialogFragment.setContent("您还没有群组哟，去创建吧~")
        loginApplyDialogFragment.setbutton2()
        return
    }
    /**
     * One item made of four empty strings makes the adapter render exactly one no-data row.
     */
    private fun initJkdtAdapter() {
        val listData: MutableList<GetBirthdayUserListDataListResponseModel> = ArrayList()
        listData.add(
            GetBirthdayUserListDataListResponseModel(
                "",
                "",
                "",
                ""
            )
        )
        requireView().findViewById<RecyclerView>(R.id.team_release_list)
            .setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))
        val jkdtNodataAdapter = JkdtNodataAdapter(R.layout.item_jkdt_no, listData)
        requireView().findViewById<RecyclerView>(R.id.team_release_list)
            .setAdapter(jkdtNodataAdapter)

    }
    /**
     * The event payload is ignored. Any team change just repeats the fetch, which redraws the
     * header and, when a group exists, the chart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: GetCurrentTeamDataResponseModel?) {
        getCurrentTeam()
    }
    /**
     * Dispatches on the id of the clicked view. event.type is passed on as publish_type. Pictures
     * go through with teletext_type "1" and a limit of 9, video with "2", and text with "3" and no
     * permission check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ClickModel) {
        if (!isResumed) return // only the tab on show answers its own publish dialog
        if (event.id ==R.id.rl_shiping){
            //视频
            selvid(event.type)
        }else if (event.id ==R.id.rl_tuwen){
            //图文
            selpic(9,event.type)
        }else if (event.id ==R.id.rl_wenben){
            //文本
            val intentor = Intent(activity, PicDragActivity::class.java)
            intentor.putExtra("getLoginstate", getLoginstate());
            intentor.putExtra("teletext_type", "3");
            intentor.putExtra("publish_type", event.type);
            startActivity(intentor)
        }
    }

    /**
     * "0" is the marker for no saved login. A saved value is parsed on every call, and an empty
     * token also gives "".
     */
    fun getLoginstate(): String {
        val sss: String = SPUtils.getInstance().getString("loginModel", "0")
        if (sss == "0") {
            return ""
        }
        val mo = GsonUtils.fromJson(sss, LoginResponseModel::class.java)
        val accesstoken: String = mo.data.access_token.token
        if (accesstoken == null || accesstoken.isEmpty()) {
            return ""
        }
        return mo.data.access_token.token
    }
    /**
     * Returns the user id only when a non-empty token is stored, so it is "" whenever
     * getLoginstate is "".
     */
    fun getLoginstateUserid(): String {
        val sss: String = SPUtils.getInstance().getString("loginModel", "0")
        if (sss == "0") {
            return ""
        }
        val mo = GsonUtils.fromJson(sss, LoginResponseModel::class.java)
        val accesstoken: String = mo.data.access_token.token
        if (accesstoken == null || accesstoken.isEmpty()) {
            return ""
        }
        return mo.data.user_id
    }
    /**
     * Parsed again on every read with no caching. It yields "" when nothing is stored or data is
     * null. The JSON is read as GetCurrentTeamResponseModel, a different type from the one
     * getCurrentTeam receives.
     */
    val currentTeamstate_is_lord: String
        get() {
            val sss: String = SPUtils.getInstance()
                .getString("currentTeamModel", "0")
            if (sss == "0") {
                return ""
            }
            val mo = GsonUtils.fromJson(
                sss,
                GetCurrentTeamResponseModel::class.java
            )
            if (mo.data == null) {
                return ""
            }
            return mo.data.is_lord
        }
    /**
     * Same lookup as currentTeamstate_is_lord but returns user_report_group_id.
     * getGoodsRecommendData reads it.
     */
    val currentTeamstate_group_id: String
        get() {
            val sss: String = SPUtils.getInstance()
                .getString("currentTeamModel", "0")
            if (sss == "0") {
                return ""
            }
            val mo = GsonUtils.fromJson(
                sss,
                GetCurrentTeamResponseModel::class.java
            )
            if (mo.data == null) {
                return ""
            }
            return mo.data.user_report_group_id
        }
    /**
     * Removes the pending delayed logo load and ends the EventBus subscription made in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (handler != null) {
            handler!!.removeCallbacksAndMessages(null)
        }
        EventBus.getDefault().unregister(this);
    }
    override fun onCClick(v:View) {}

    /**
     * The listener is replaced on every call, so the album callback uses the latest type. Only
     * album results lead anywhere, since takePhoto is empty.
     */
    private fun showHandleTypeDialog(addCount: Int, type: String) {
        mPhotoUtil!!.setListener(object : PhotoUtil.OnPhotoListener {
            override fun takePhoto(lis: List<String>) {
            }

            override fun takeAlbum(lis: List<String>) {
                var intentor = Intent(activity, PicDragActivity::class.java)
                intentor.putExtra("getLoginstate", getLoginstate());
                intentor.putExtra("teletext_type", "1");
                intentor.putExtra("publish_type", type);
                // The cast requires PhotoUtil to hand back an ArrayList, and any other List type
                // throws here.
                intentor.putStringArrayListExtra("piclist", lis as ArrayList<String?>?);
                startActivity(intentor)
            }
        })
        mPhotoUtil!!.takeAlbum(activity, addCount)
    }

    /**
     * Opens a video-only gallery limited to one item with the camera off, choosing the Chinese UI
     * when the locale language contains "zh" and English otherwise.
     */
    fun selectVideo(type: String) {
        val model: PictureSelectionModel = PictureSelector.create(this).openGallery(
            PictureMimeType.ofVideo())
        val cuuentLanguage = resources.configuration.locale.language
        if (cuuentLanguage.contains("zh")) {
            model.setLanguage(LanguageConfig.CHINESE)
        } else {
            model.setLanguage(LanguageConfig.ENGLISH)
        }

        model.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .loadImageEngine(GlideEngine.createGlideEngine())
            .isWeChatStyle(true)
            .enableCrop(false)
            .circleDimmedLayer(true)
            .setCircleStrokeWidth(5)
            .showCropFrame(false)
            .showCropGrid(false)
            .cutOutQuality(50)
            .isWithVideoImage(false)
            .selectionMode(1)
            .previewImage(true)
            .rotateEnabled(false)
            .imageFormat(".jpg")
            .withAspectRatio(3, 2)
            .isCamera(false)
            .compress(true)
            .freeStyleCropEnabled(true)
            .maxVideoSelectNum(1)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>?) {
                    // Assumes a non-null, non-empty result. path goes to the display extra and
                    // realPath to the upload extra.
                    val videoPath = result!![0].path
                    val videoRealPath: String = result[0].realPath
                    var intentor = Intent(activity, PicDragActivity::class.java)
                    intentor.putExtra("getLoginstate", getLoginstate());
                    intentor.putExtra("teletext_type", "2");
                    intentor.putExtra("videodisplaypath", videoPath);
                    intentor.putExtra("videoupPath", videoRealPath);
                    intentor.putExtra("publish_type", type);
                    startActivity(intentor)
                }

                override fun onCancel() {
                    //取消
                }
            })
    }
    /**
     * Stores the arguments first so that the code-3 permission result can run the same picker.
     * Below Android 6.0 storage is granted at install time, so the album opens directly.
     */
    fun selpic(addCount: Int, type: String) {
        addCount1 = addCount
        type1 = type
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)  // 表示6.0及以上版本
        { //判断是否缺少权限
            Log.d("lxc", "sdk>23")
            val permission1 = ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            if (permission1 != PackageManager.PERMISSION_GRANTED) {
                //无存储权限，先弹出权限说明再申请
                ThreadUtils.runOnUiThread { ccQxPop(ll_switching_team as View) }
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    3
                )
            } else {
                //有权限
                showHandleTypeDialog(addCount, type)
            }
        } else {
            showHandleTypeDialog(addCount, type)
        }
    }

    /**
     * Mirrors selpic for video and uses request code 5, so the result handler calls selectVideo
     * with the saved type.
     */
    fun selvid(type: String) {
        sendvideotype=type
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)  // 表示6.0及以上版本
        { //判断是否缺少权限
            Log.d("lxc", "sdk>23")
            val permission1 = ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            if (permission1 != PackageManager.PERMISSION_GRANTED) {
                //无存储权限，先弹出权限说明再申请
                ThreadUtils.runOnUiThread { ccQxPop(ll_switching_team as View) }
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    5
                )
            } else {
                //有权限
                selectVideo(type)
            }
        } else {
            selectVideo(type)
        }
    }

    /**
     * The two -1 values are MATCH_PARENT, and true makes the popup focusable. Each call creates a
     * new popup and overwrites the field.
     */
    private fun ccQxPop(view: View) {
        val view1: View = View.inflate(activity, R.layout.pop_qxsm_cc, null)
        mCcQxPop = PopupWindow(view1, -1, -1, true)
        mCcQxPop!!.showAsDropDown(view)
    }

    /**
     * Exceptions from dismiss are ignored, so a popup whose window is already gone does not crash
     * the result handler.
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
     * Each code matches a request made by selpic or selvid. An empty grantResults, which happens
     * when the request is interrupted, counts as a denial. The explanation popup is dismissed in
     * both outcomes.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            3 -> {
                if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showHandleTypeDialog(addCount1, type1)
                } else {
                    Toast.makeText(activity, "你拒绝了权限申请，可能无法使用发布功能", Toast.LENGTH_SHORT).show()
                }
                ThreadUtils.runOnUiThread { disCcQxPop() }
            }
            5 -> {
                if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectVideo(sendvideotype)
                } else {
                    Toast.makeText(activity, "你拒绝了权限申请，可能无法使用发布功能", Toast.LENGTH_SHORT).show()
                }
                ThreadUtils.runOnUiThread { disCcQxPop() }
            }
        }
    }
}
