/*
 * Builds the team management page: a header with a team-switch button, a one-page pager, and
 * panels filled by several network calls. onStart and every GetCurrentTeamDataResponseModel event
 * posted on the EventBus call getCurrentTeam. When the team has a name, that call stores
 * user_report_group_id and hashgroup, then starts the focus-item, statistics and health-dynamics
 * requests and the delayed logo load, and two of those requests send the stored id. Each Retrofit
 * callback returns early once the fragment is no longer added, then rebuilds a RecyclerView
 * adapter or sets text views. Most taps open WebViewActivity with an H5 address carrying the token
 * and user id read from the saved login JSON.
 */
package com.renvezo.dietitian.appui

import android.content.Intent
import android.net.Uri
import com.renvezo.dietitian.view.NoScrollViewPager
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

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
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

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GuanLiFragment : Fragment() {
    /**
     * Assigned in onCreateView and read again by initJrgzAdapter for the send button, so every
     * callback that reaches initJrgzAdapter depends on the view having been inflated first.
     */
    lateinit var rootview: View
    /**
     * Set by getCurrentTeam when the team has a name and cleared to empty when it has none. It
     * goes into the focus and health request bodies and into most H5 addresses, so those requests
     * must run after getCurrentTeam has filled it.
     */
    var user_report_group_id: String = ""
    private lateinit var tvOpenDrawer: LinearLayout
    private lateinit var main_TabLayout: TabLayout
    private lateinit var main_VpMain: NoScrollViewPager
    /**
     * Holds the pager pages; initViewPager adds exactly one.
     */
    private var mFragments: ArrayList<BaseFragment>? = null
    /**
     * True only after getCurrentTeam sees a non-empty group name. The focus-grid and send-button
     * listeners read it when clicked, not when created, so they follow the latest team state.
     */
    var hashgroup = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate and unregistered in onDestroy, so events can arrive while there
        // is no view; onMessageEvent checks isAdded before doing anything.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootview = inflater.inflate(R.layout.fragment_management, null)
        tvOpenDrawer = rootview.findViewById(R.id.ll_switching_team)
        main_TabLayout = rootview.findViewById(R.id.main_TabLayout)
        main_VpMain = rootview.findViewById(R.id.main_VpMain)
        //切换团队
        tvOpenDrawer.setOnClickListener {
            (activity as ZhuActivity).opeleftDrawer()
        }
        // The tabs are created before the pager, and the tab listener only sets the pager's
        // current item.
        initTabLayout()
        initViewPager()
        return rootview
    }

    override fun onStart() {
        super.onStart()
        // onStart runs every time the fragment becomes visible again, so the team and all panels
        // that depend on it are refetched each time. The isAdded check matters because
        // getCurrentTeam calls requireActivity, which throws when the fragment is detached.
        if (this.isAdded) {
            getCurrentTeam()
        }
    }

    private fun initTabLayout() {
        // The strip is hidden, but its two tabs and listener are still set up below.
        main_TabLayout.visibility = View.GONE
        main_TabLayout.addTab(main_TabLayout.newTab().setText("AI助理"))
        main_TabLayout.addTab(main_TabLayout.newTab().setText("AI运营"))
        //给一个TabLayout设置Tab选择监听器,添加监听器后,点击事件才起效用
        main_TabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                //设置ViewPager选中的tag
                main_VpMain.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    private fun initViewPager() {
        // A fresh list is created on every onCreateView. It holds one page from
        // GuanLiFragment1.newInstance.
        mFragments = ArrayList()
        //装载Fragment到集合中
        mFragments!!.add(GuanLiFragment1.newInstance())
        //预加载
        main_VpMain.offscreenPageLimit = mFragments!!.size
        main_VpMain.setNoScroll(false)
        //ViewPager设置适配器
        main_VpMain.adapter = MyPagerAdapter(
            childFragmentManager,
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
            mFragments!!
        )
        //设置缓加载
        main_VpMain.offscreenPageLimit = 1

    }

    //接口请求
    fun getCurrentTeam() {
        // Entry point for the whole page. The auth header comes from JwtUtils, built with the host
        // activity. Retrofit on Android delivers onResponse and onFailure on the main thread, so
        // the callbacks can touch views directly.
        AppNetutil().request().getCurrentTeam(
            JwtUtils().buildHeader(
                requireActivity()
            )
        )
            .enqueue(object : Callback<GetCurrentTeamResponAseModel> {
                override fun onResponse(
                    call: Call<GetCurrentTeamResponAseModel>,
                    response: Response<GetCurrentTeamResponAseModel>
                ) {
                    // The response can arrive after the user has left the page, and requireView
                    // would then throw.
                    if (!isAdded) return
                    Log.d("lxc", "getCurrentTeam成功")
                    // body() is null for non-2xx responses, and then nothing here is updated.
                    if (response.body()?.data != null) {
                        if (isAdded) {
                            // An empty group name is treated as "no team" and takes the clearing
                            // branch below.
                            var bl = response.body()!!.data.group_name.length == 0
                            if (!bl) {
                                hashgroup = true
                                // Shows only the first character of the name, e.g. "营养团" becomes
                                // "营". substring(0, 1) is safe here because this branch requires
                                // length > 0.
                                requireView().findViewById<TextView>(R.id.tv_openDrawer).text =
                                    response.body()!!.data.group_name.substring(0, 1)
                                requireView().findViewById<TextView>(R.id.tv_group_name).text =
                                    response.body()!!.data.group_name
                                // is_lord is compared as text. "1" shows 创建者, "2" shows 管理员, and
                                // any other value clears the label.
                                if (response.body()!!.data.is_lord.equals("1")) {
                                    requireView().findViewById<TextView>(R.id.tv_group_islord).text =
                                        "创建者"
                                } else if (response.body()!!.data.is_lord.equals("2")) {
                                    requireView().findViewById<TextView>(R.id.tv_group_islord).text =
                                        "管理员"
                                } else {
                                    requireView().findViewById<TextView>(R.id.tv_group_islord).text =
                                        ""
                                }
                                requireView().findViewById<TextView>(R.id.tv_group_number).text =
                                    "${response.body()!!.data.group_user}/${response.body()!!.data.total}"
                                user_report_group_id =
                                    response.body()!!.data.user_report_group_id

                                // These run only after user_report_group_id has been set, because
                                // two of them send it. All of them are enqueued at once, so the
                                // responses can come back in any order; each one writes only to
                                // its own views.
                                getUserFocusToday()
                                getDataStatistics()
                                healthDynamics()
                                setpifu()
                            } else {
                                // With no team, the grid gets only the "更多" tile and health
                                // dynamics get the one-row placeholder. The team flag, group id and
                                // header are cleared.
                                hashgroup = false
                                user_report_group_id = ""
                                requireView().findViewById<TextView>(R.id.tv_openDrawer).text = ""
                                requireView().findViewById<TextView>(R.id.tv_group_name).text = ""
                                requireView().findViewById<TextView>(R.id.tv_group_islord).text = ""
                                requireView().findViewById<TextView>(R.id.tv_group_number).text = ""
                                // A new, empty model makes initJrgzAdapter build a list of size 1.
                                // Because hashgroup was just cleared, a tap on that tile goes to
                                // showCreatGroup.
                                initJrgzAdapter(GetUserFocusTodayBResponseModel())
                                initJkdtnoAdapter()
                                // In the team branch, this listener is set only by
                                // getTodayAgendaList.
                                requireView().findViewById<TextView>(R.id.tv_todo_more)
                                    .setOnClickListener {
                                        startActivity(
                                            Intent(
                                                activity,
                                                TodayAgendacalendarActivity::class.java
                                            )
                                        )
                                    }
                            }
                        }
                    }
                }

                // Only logs the failure; the header keeps whatever the last successful response
                // wrote.
                override fun onFailure(call: Call<GetCurrentTeamResponAseModel>, t: Throwable) {
                    Log.d("lxc", "getCurrentTeam失败")
                }
            })
    }

    private fun setpifu() {
        // Handler() with no Looper argument uses the calling thread's Looper, which is the main
        // thread here because it is called from onResponse. By the time the 3000 ms delay has
        // passed, the fragment may be detached. requireActivity or requireView can then throw, and
        // the empty catch swallows that along with any other error.
        Handler().postDelayed({
            try {
                // The logo address is read from the host activity's huanfumodel when the delayed
                // block runs, not when it is posted.
                Glide.with(requireActivity())
                    .load((activity as ZhuActivity).huanfumodel.corporate_logo)
                    .into(requireView().findViewById<android.widget.ImageView>(R.id.iv_logo))
            } catch (e: Exception) {

            }
        }, 3000)
    }

    //指标
    fun getUserFocusToday() {
        // Sends the group id stored by getCurrentTeam. Called before that id is set, it would send
        // an empty string.
        AppNetutil().request().getUserFocusToday(
            JwtUtils().buildHeader(requireActivity()),
            GetUserFocusTodayRequestModel1(user_report_group_id)
        ).enqueue(object :
            Callback<GetUserFocusTodayAResponseModel> {
            override fun onResponse(
                call: Call<GetUserFocusTodayAResponseModel>,
                response: Response<GetUserFocusTodayAResponseModel>
            ) {
                if (!isAdded) return
                Log.d("lxc", "getUserFocusToday成功")
                response.code()
                Log.d("lxc", response.body().toString())
                // A null body (non-2xx response) or null data still rebuilds the grid from an
                // empty model, so at least the 更多 tile is shown.
                if (response.body()?.data != null) {
                    initJrgzAdapter(response.body()!!.data!!)//指标
                } else {
                    initJrgzAdapter(GetUserFocusTodayBResponseModel())//指标
                }
            }

            override fun onFailure(call: Call<GetUserFocusTodayAResponseModel>, t: Throwable) {
                Log.d("lxc", "getUserFocusToday失败")
            }
        })
    }

    //日程
    fun getTodayAgendaList() {
        // The listener is set before the request, so the calendar link works even if the call
        // fails.
        requireView().findViewById<TextView>(R.id.tv_todo_more).setOnClickListener {
            startActivity(Intent(activity, TodayAgendacalendarActivity::class.java))
        }
        AppNetutil().request().getTodayAgendaList(
            JwtUtils().buildHeader(requireActivity()),
            GetTodayAgendaListRequestModel("50", "1", "1")
        )
            .enqueue(object : Callback<GetTodayAgendaListAResponseModel> {
                override fun onResponse(
                    call: Call<GetTodayAgendaListAResponseModel>,
                    response: Response<GetTodayAgendaListAResponseModel>
                ) {
                    // A null body means a non-2xx response. In that case the title and the
                    // visibility of both panels are left unchanged.
                    if (!isAdded || response.body() == null) return
                    // A null or empty list selects the empty-state panel and hides the list.
                    var bl: Boolean =
                        response.body()!!.data.list == null || response.body()!!.data.list.isEmpty()
                    if (!bl) {
                        // The title carries the item count, e.g. 3 agenda items give "今日待办（3）".
                        requireView().findViewById<TextView>(R.id.tv_today_todo_title).text =
                            "今日待办（${response.body()!!.data.list.size}）"
                        requireView().findViewById<LinearLayout>(R.id.rcv_jrdb_no)
                            .visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.rcv_jrdb).visibility =
                            View.VISIBLE
                        initJrdbAdapter(response.body()!!.data!!)//日程
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_today_todo_title).text =
                            "今日待办（0）"
                        requireView().findViewById<LinearLayout>(R.id.rcv_jrdb_no)
                            .visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.rcv_jrdb).visibility =
                            View.GONE
                    }
                }

                override fun onFailure(call: Call<GetTodayAgendaListAResponseModel>, t: Throwable) {}
            })
    }

    //寿星接口
    fun getBirthdayUserList() {
        AppNetutil().request().getBirthdayUserList(
            JwtUtils().buildHeader(requireActivity()),
            GetBirthdayUserListRequestModel("1", "0", "8")
        )
            .enqueue(object : Callback<GetBirthdayUserListResponseModel> {
                override fun onResponse(
                    call: Call<GetBirthdayUserListResponseModel>,
                    response: Response<GetBirthdayUserListResponseModel>
                ) {
                    if (!isAdded || response.body() == null) return
                    // Runs before the title update. initJrsxAdapter handles a null or empty list
                    // itself by only logging, so the adapter from a previous call stays on screen.
                    initJrsxAdapter(response.body()!!.data!!)//寿星适配器
                    var bl: Boolean =
                        response.body()!!.data.list == null || response.body()!!.data.list.isEmpty()
                    if (!bl) {
                        requireView().findViewById<TextView>(R.id.tv_birthday_title).text =
                            "今日寿星（${response.body()!!.data.list.size}）"
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_birthday_title).text =
                            "今日寿星（0）"
                    }
                    // The listener is reattached on every response and reads the token when
                    // tapped, so it always uses the current login.
                    requireView().findViewById<RelativeLayout>(R.id.rl_birthday_star)
                        .setOnClickListener {
                            toWebview("https://res.company.example/ad-h5/index.html#/birthdaytody?token=${getLoginstate()}")
                        }
                }

                override fun onFailure(call: Call<GetBirthdayUserListResponseModel>, t: Throwable) {
                    Log.d("lxc", "今日寿星:${t.message}")
                }
            })
    }

    //统计数据
    fun getDataStatistics() {
        AppNetutil().request().getDataStatistics(
            JwtUtils().buildHeader(requireActivity()),
        ).enqueue(object : Callback<GetDataStatisticsResponseAModel> {
            override fun onResponse(
                call: Call<GetDataStatisticsResponseAModel>,
                response: Response<GetDataStatisticsResponseAModel>
            ) {
                if (!isAdded) return
                Log.d("lxc", "getDataStatistics成功")
                // A null body or null data throws on !!. The catch then skips the remaining counts
                // and the tip listener, but the six tile listeners below are still attached.
                try {
                    requireView().findViewById<TextView>(R.id.tv_xzjy)
                        .setText(response.body()!!.data.new_ladder_uder)
                    requireView().findViewById<TextView>(R.id.tv_hyjy)
                        .setText(response.body()!!.data.active_ladder_user)
                    requireView().findViewById<TextView>(R.id.tv_lsjy)
                        .setText(response.body()!!.data.the_loss_of_ladder_user)
                    requireView().findViewById<TextView>(R.id.tv_qzjy)
                        .setText(response.body()!!.data.potential_ladder_user)
                    requireView().findViewById<TextView>(R.id.tv_xzcy)
                        .setText(response.body()!!.data.new_user)
                    requireView().findViewById<TextView>(R.id.tv_tccy)
                        .setText(response.body()!!.data.exist_user)
                    requireView().findViewById<ImageView>(R.id.iv_statistics_tip)
                        .setOnClickListener {
                            val datadescription = DatadescriptionDialogFragment()
                            // showNow commits the dialog at once, and setContent is called only
                            // after that, on the dialog already shown.
                            datadescription.showNow(
                                requireFragmentManager(),
                                "datadescriptionDialogFragment"
                            )
                            datadescription.setContent(
                                "阶友：是指群成员中使用过小阶进行量测的用户（不包含通过一体机、帮TA测功能进行的量测）。\n" +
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
                                        "6、退群成员：昨日内退出群组的成员。"
                            )
                        }
                } catch (e: Exception) {

                }
                // The six tiles pass user_type 1 to 6 in the same order as the six counts above
                // and the six definitions in the tip text.
                requireView().findViewById<LinearLayout>(R.id.ll_xzjy).setOnClickListener {
                    toWebview("https://res.company.example/ad-h5/index.html#/dataBriefing?user_type=1&token=${getLoginstate()}")
                }
                requireView().findViewById<LinearLayout>(R.id.ll_hyjy).setOnClickListener {
                    toWebview("https://res.company.example/ad-h5/index.html#/dataBriefing?user_type=2&token=${getLoginstate()}")
                }
                requireView().findViewById<LinearLayout>(R.id.ll_lsjy).setOnClickListener {
                    toWebview("https://res.company.example/ad-h5/index.html#/dataBriefing?user_type=3&token=${getLoginstate()}")
                }
                requireView().findViewById<LinearLayout>(R.id.ll_qzjy).setOnClickListener {
                    toWebview("https://res.company.example/ad-h5/index.html#/dataBriefing?user_type=4&token=${getLoginstate()}")
                }
                requireView().findViewById<LinearLayout>(R.id.ll_xzcy).setOnClickListener {
                    toWebview("https://res.company.example/ad-h5/index.html#/dataBriefing?user_type=5&token=${getLoginstate()}")
                }
                requireView().findViewById<LinearLayout>(R.id.ll_tccy).setOnClickListener {
                    toWebview("https://res.company.example/ad-h5/index.html#/dataBriefing?user_type=6&token=${getLoginstate()}")
                }
            }

            override fun onFailure(call: Call<GetDataStatisticsResponseAModel>, t: Throwable) {
                Log.d("lxc", "getDataStatistics失败")
            }
        })
    }

    /**
     * The target page receives the address under the "url" extra.
     */
    fun toWebview(url: String) {
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra("url", url)
        startActivity(intent)
    }

    //初始化指标适配器
    private fun initJrgzAdapter(getUserFocusTodayBResponseModel: GetUserFocusTodayBResponseModel) {
        // Four-column grid, so a row holds four tiles, e.g. 7 focus items plus 更多 fill exactly two
        // rows.
        requireView().findViewById<RecyclerView>(R.id.rcv_jrgz)
            .setLayoutManager(GridLayoutManager(activity, 4))
        // Mutates the caller's list in place: the tile is always appended last. A list of n focus
        // items becomes n+1, with position n being 更多.
        getUserFocusTodayBResponseModel.list.add(
            GetUserFocusTodayCResponseModel(
                "",
                "",
                "更多",
                "0",
                ""
            )
        )
        val adapter =
            JrgzAdapter(R.layout.item_jrgz, getUserFocusTodayBResponseModel.list)
        requireView().findViewById<RecyclerView>(R.id.rcv_jrgz).adapter = adapter
        // A size of 1 means the server sent no focus items and only the appended tile exists. A
        // tap then opens the workspace if there is a team, otherwise it shows the create-group
        // dialog.
        if (getUserFocusTodayBResponseModel.list.size == 1) {
            adapter.setOnItemClickListener { adapter, view, position ->
                if (hashgroup) {
                    toWebview("https://res.company.example/ad-h5/index.html#/WorkspaceNavPage?group_id=${user_report_group_id}&token=${getLoginstate()}&uid=${getUserId()}")
                } else {
                    showCreatGroup()
                }
            }

        } else {
            // The last position is the appended tile and opens the workspace page. Any other
            // position opens that item's detail page by its code.
            adapter.setOnItemClickListener { adapter, view, position ->
                if (position == getUserFocusTodayBResponseModel.list.size - 1) {
                    //更多
                    //跳转到工作台H5页面
                    toWebview("https://res.company.example/ad-h5/index.html#/WorkspaceNavPage?group_id=${user_report_group_id}&token=${getLoginstate()}&uid=${getUserId()}")
                } else {
                    //跳转到详情页面
                    val intent = Intent(activity, WebViewActivity::class.java)
                    // Uri.encode keeps item names that contain spaces, non-ASCII text or "&" from
                    // breaking the query string.
                    intent.putExtra(
                        "url",
                        "https://res.company.example/ad-h5/index.html#/detailsPage?code=${getUserFocusTodayBResponseModel.list[position].code}&title=${Uri.encode(getUserFocusTodayBResponseModel.list[position].item_name)}&token=${
                            getLoginstate()
                        }&group_id=${user_report_group_id}&uid=${getUserId()}"
                    )
                    startActivity(intent)
                }
            }
        }
        // Looked up through rootview and rebound on every grid rebuild. A tap does nothing while
        // hashgroup is false.
        rootview.findViewById<TextView>(R.id.tv_send_wechat).setOnClickListener {
            if (hashgroup) {
                toWebview("https://res.company.example/ad-h5/index.html#/WorkspaceNavPage?group_id=${user_report_group_id}&token=${getLoginstate()}")
            }
        }
    }

    //初始化日程适配器
    private fun initJrdbAdapter(getTodayAgendaListBResponseModel: GetTodayAgendaListBResponseModel) {
        // Horizontal row of agenda cards.
        requireView().findViewById<RecyclerView>(R.id.rcv_jrdb)
            .setLayoutManager(
                LinearLayoutManager(
                    activity,
                    RecyclerView.HORIZONTAL,
                    false
                )
            )
        val adapter =
            JrdbAdapter(R.layout.item_jrdb, getTodayAgendaListBResponseModel.list)
        requireView().findViewById<RecyclerView>(R.id.rcv_jrdb).adapter = adapter

        // agenda_type "1" opens the calendar screen, and "2" opens the member page for to_user.
        // Any other type ignores the tap.
        adapter.setOnItemClickListener { adapter, view, position ->
            if (getTodayAgendaListBResponseModel.list[position].agenda_type.equals("1")) {
                //跳转日历页面
                startActivity(
                    Intent(
                        activity,
                        TodayAgendacalendarActivity::class.java
                    )
                )
            } else if (getTodayAgendaListBResponseModel.list[position].agenda_type.equals("2")) {
                //跳转成员信息页面
                toWebview("https://res.company.example/web-two/index.html#/information?user_group_member_id=${getTodayAgendaListBResponseModel.list[position].to_user}&user_report_group_id=${user_report_group_id}&token=${
                    getLoginstate()
                }&user_id=${getUserId()}")
            }

        }
    }

    //初始化寿星适配器
    private fun initJrsxAdapter(getBirthdayUserListDataResponseModel: GetBirthdayUserListDataResponseModel) {
        // A null or empty list only logs. The RecyclerView keeps its previous adapter, or none if
        // it never had one.
        var bl: Boolean =
            getBirthdayUserListDataResponseModel.list == null || getBirthdayUserListDataResponseModel.list.isEmpty()
        if (!bl) {
            requireView().findViewById<RecyclerView>(R.id.rcv_jrsx)
                .setLayoutManager(
                    LinearLayoutManager(
                        activity,
                        RecyclerView.HORIZONTAL,
                        false
                    )
                )
            val adapter =
                JrsxAdapter(R.layout.item_jrsx, getBirthdayUserListDataResponseModel.list)
            requireView().findViewById<RecyclerView>(R.id.rcv_jrsx).adapter = adapter
            adapter.setOnItemClickListener { adapter, view, position ->

            }
        } else {
            Log.d("lxc", "没有寿星数据")
        }
    }

    //初始化健康动态无数据适配器
    private fun initJkdtnoAdapter() {
        // A single blank row, reusing the birthday row model, gives JkdtNodataAdapter exactly one
        // placeholder item to draw.
        val no: MutableList<GetBirthdayUserListDataListResponseModel> = ArrayList()
        no.add(GetBirthdayUserListDataListResponseModel("", "", "", ""))
        Log.d("lxc", "没有健康动态数据")
        requireView().findViewById<RecyclerView>(R.id.rcv_health_dynamics_list)
            .setLayoutManager(
                LinearLayoutManager(
                    activity,
                    RecyclerView.VERTICAL,
                    false
                )
            )
        // Both health adapters share rcv_health_dynamics_list, so whichever is set last replaces
        // the other.
        val adapter =
            JkdtNodataAdapter(R.layout.item_jkdt_no, no)
        requireView().findViewById<RecyclerView>(R.id.rcv_health_dynamics_list).adapter = adapter
    }

    //健康动态
    fun healthDynamics() {
        // Sends the stored group id, so it depends on getCurrentTeam having run first.
        AppNetutil().request().healthDynamics(
            JwtUtils().buildHeader(requireActivity()),
            HealthDynamicsRequestModel(user_report_group_id)
        ).enqueue(object : Callback<HealthDynamicsResponseModel> {
            override fun onResponse(
                call: Call<HealthDynamicsResponseModel>,
                response: Response<HealthDynamicsResponseModel>
            ) {
                if (!isAdded) return
                Log.d("lxc", "healthDynamics成功")
                // A null body makes !! throw. The catch then leaves the health list as it was,
                // without switching to the placeholder.
                try {
                    var bl: Boolean =
                        response.body()!!.data.list == null || response.body()!!.data.list.isEmpty()
                    if (!bl) {
                        initJkdtAdapter(response.body()!!.data!!)//健康动态适配器
                    } else {
                        initJkdtnoAdapter()//健康动态无数据适配器
                    }
                } catch (e: Exception) {

                }
            }

            override fun onFailure(call: Call<HealthDynamicsResponseModel>, t: Throwable) {
                Log.d("lxc", "healthDynamics失败")
            }

        })
    }

    /**
     * Replaces the placeholder adapter with the real list. Each row's code selects its detail
     * page.
     */
    private fun initJkdtAdapter(healthDynamicsDataResponseModel: HealthDynamicsDataResponseModel) {
        requireView().findViewById<RecyclerView>(R.id.rcv_health_dynamics_list)
            .setLayoutManager(
                LinearLayoutManager(
                    activity,
                    RecyclerView.VERTICAL,
                    false
                )
            )
        val adapter =
            JkdtAdapter(R.layout.item_jkdt, healthDynamicsDataResponseModel.list)
        requireView().findViewById<RecyclerView>(R.id.rcv_health_dynamics_list).adapter = adapter

        // The tapped row's code, the token and the group id go into the detail address, all read
        // at tap time.
        adapter.setOnItemClickListener { adapter, view, position ->
            //跳转到详情页面
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra(
                "url",
                "https://res.company.example/ad-h5/index.html#/apppage/healthdynamic?code=${healthDynamicsDataResponseModel.list[position].code}&token=${
                    getLoginstate()
                }&user_report_group_id=${user_report_group_id}"
            )
            Log.d(
                "lxc",
                "url:https://res.company.example/ad-h5/index.html#/detailsPage?code=${healthDynamicsDataResponseModel.list[position].code}"
            )
            startActivity(intent)

        }
    }

    //弹窗提醒用户创建群组dialog
    fun showCreatGroup() {
        // showNow adds the dialog synchronously, so setContent and setbutton2 act on a dialog that
        // is already shown.
        val actdialog = LoginApplyDialogFragment()
        actdialog.showNow(requireFragmentManager(), "createGroupDialogFragment")
        actdialog.setContent("您还没有群组哟，去创建吧~")
        actdialog.setbutton2()
    }

    //获取token
    fun getLoginstate(): String {
        // The login JSON is stored under "loginModel". The "0" default means nothing was saved,
        // which returns an empty token.
        val string1 = SPUtils.getInstance().getString("loginModel", "0")
        if (string1.equals("0")) {
            return ""
        }
        // The JSON is parsed again on every call; nothing is cached. That is why a new login is
        // picked up by the next URL that is built.
        val loginModel: LoginResponseModel = GsonUtils.fromJson(
            string1,
            LoginResponseModel::class.java
        )
        // A null or empty token also gives "", so URLs then carry an empty token parameter.
        if (loginModel.data.access_token.token == null || loginModel.data.access_token.token.length == 0) {
            return ""
        }
        return loginModel.data.access_token.token
    }

    //获取用户id
    fun getUserId(): String {
        // Same lookup as getLoginstate, but for user_id. A missing model, or a null or empty id,
        // gives "".
        val string1 = SPUtils.getInstance().getString("loginModel", "0")
        if (string1.equals("0")) {
            return ""
        }
        val loginModel: LoginResponseModel = GsonUtils.fromJson(
            string1,
            LoginResponseModel::class.java
        )
        if (loginModel.data.user_id == null || loginModel.data.user_id.length == 0) {
            return ""
        }
        return loginModel.data.user_id
    }

    //收到团队事件后刷新当前团队
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(model: GetCurrentTeamDataResponseModel) {
        // The event's content is not used; any team event triggers a full refetch, which also
        // refreshes every panel that depends on the team.
        if (!isAdded) return
        getCurrentTeam()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so no events are delivered after the fragment
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
