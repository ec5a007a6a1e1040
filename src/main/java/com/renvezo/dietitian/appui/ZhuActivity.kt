/*
 * Hosts the main screen: a pager of tab fragments that cannot be swiped, tied to a TabLayout, and
 * a left drawer listing the user's teams. Tab visibility is posted on EventBus as
 * UIstateModel(position, shown) on page change, after resume and before pause. Opening the drawer
 * loads the team list. Tapping an unselected team calls switchTeam, and its success calls
 * getCurrentTeam, which saves the team in SPUtils, posts it on EventBus and refreshes the
 * selection marks. The skin config is fetched once in onCreate and kept in huanfumodel for the
 * tabs to read.
 */
package com.renvezo.dietitian.appui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.google.android.material.tabs.TabLayout
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.GetCurrentTeamDataResponseModel
import com.renvezo.dietitian.appnet.GetCurrentTeamResponAseModel
import com.renvezo.dietitian.appnet.GetCurrentTeamResponseModel
import com.renvezo.dietitian.appnet.GetSkinConfigBResponseModel
import com.renvezo.dietitian.appnet.GetSkinConfigResponseModel
import com.renvezo.dietitian.appnet.GetTeamGroupListaResponseModel
import com.renvezo.dietitian.appnet.GetTeamGroupListb1ResponseModel
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.MySection3
import com.renvezo.dietitian.appnet.SwitchTeamRequestModel
import com.renvezo.dietitian.appnet.SwitchTeamResponseModel
import com.renvezo.dietitian.appnet.TeamAdapter
import com.renvezo.dietitian.appnet.UIstateModel
import com.renvezo.dietitian.view.NoScrollViewPager
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 主页: the tabs, and the left drawer that lists the user's teams and switches the current one.
 * The current team is kept as "currentTeamModel" and posted to the tabs on EventBus.
 */
class ZhuActivity : AppCompatActivity() {
    /** 换肤: the skin config the tabs read (logo, measurement banners). */
    var huanfumodel = GetSkinConfigBResponseModel()

    /** Tab titles and fragments; the measure tab is position 2. */
    private val tabs: List<Pair<String, () -> Fragment>> = listOf(
        "工作台" to { GuanLiFragment() },
        "客户" to { CustomerFragment1() },
        "量测" to { PulseTestNewFragment() },
        "发布" to { FabuFragment() },
        "营销" to {
            // The marketing tab is chosen when the pager first builds it: the shop version if the
            // saved login says the shop service is bound, otherwise the default; with no saved
            // login ("0") it is the default.
            val login = com.blankj.utilcode.util.SPUtils.getInstance().getString("loginModel", "0")
            val shop = login != "0" && com.blankj.utilcode.util.GsonUtils.fromJson(login, com.renvezo.dietitian.appnet.LoginResponseModel::class.java).data.is_bind_shop_service == "1"
            if (shop) MarketingShopFragment() else MarketingDefaultFragment()
        },
        "我的" to { WoFragment() },
        "AI" to { AIFragment() },
    )
    /**
     * Drawer rows: one header row, then one row per team, with the current team marked selected.
     */
    private val teams = mutableListOf<MySection3>()
    private lateinit var teamAdapter: TeamAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zhu)
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        initTabs()
        teamAdapter = TeamAdapter(R.layout.item_team_head, R.layout.item_team, teams)
        teamAdapter.setOnItemClickListener { _, _, position ->
            val team = teams[position].getObject()
            // Taps on the header or on the team that is already current do nothing.
            if (team is GetTeamGroupListb1ResponseModel && !teams[position].isSelected) switchTeam(team.user_report_group_id)
        }
        findViewById<RecyclerView>(R.id.rv_zhu_team).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_zhu_team).adapter = teamAdapter
        getSkinConfig()
        // After the first layout, once the tabs' fragments exist and listen for the team.
        findViewById<NoScrollViewPager>(R.id.vp_zhu).post { getCurrentTeam() }
    }

    private fun initTabs() {
        val pager = findViewById<NoScrollViewPager>(R.id.vp_zhu)
        val tabLayout = findViewById<TabLayout>(R.id.tab_zhu)
        pager.setNoScroll(true)
        // Keeps every created tab alive instead of destroying tabs the user leaves;
        // coerceAtLeast(1) keeps the limit at least 1 even for an empty list.
        pager.offscreenPageLimit = tabs.size.coerceAtLeast(1)
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the shown tab is resumed, and the others
        // stay started.
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            // Builds a new fragment on each call; the pager asks only when it has no fragment for
            // that position.
            override fun getItem(position: Int): Fragment = tabs[position].second()
            override fun getCount(): Int = tabs.size
            override fun getPageTitle(position: Int): CharSequence = tabs[position].first
        }
        tabLayout.setupWithViewPager(pager)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Announces the newly shown tab to listeners.
                EventBus.getDefault().post(UIstateModel(position, true))
            }
        })
    }

    /** Once the tabs have resumed, so the measure tab has reloaded the sensor chosen meanwhile. */
    override fun onPostResume() {
        super.onPostResume()
        EventBus.getDefault().post(UIstateModel(findViewById<NoScrollViewPager>(R.id.vp_zhu).currentItem, true))
    }

    override fun onPause() {
        // Posted before super.onPause, marking the current tab as hidden.
        EventBus.getDefault().post(UIstateModel(findViewById<NoScrollViewPager>(R.id.vp_zhu).currentItem, false))
        super.onPause()
    }

    /** Opens the team drawer and loads the user's teams into it. */
    fun opeleftDrawer() {
        findViewById<DrawerLayout>(R.id.drawer_zhu).openDrawer(GravityCompat.START)
        // The team list is fetched again on every open.
        getTeamGroupList()
    }

    private fun currentTeamId(): String {
        val json = SPUtils.getInstance().getString("currentTeamModel", "0")
        // Gives an empty id when no team has been saved yet, so no row is marked selected.
        return if (json == "0") "" else GsonUtils.fromJson(json, GetCurrentTeamResponseModel::class.java).data.user_report_group_id
    }

    private fun getTeamGroupList() {
        AppNetutil().request().getTeamGroupList(JwtUtils().buildHeader(this))
            .enqueue(object : Callback<GetTeamGroupListaResponseModel> {
                override fun onResponse(call: Call<GetTeamGroupListaResponseModel>, response: Response<GetTeamGroupListaResponseModel>) {
                    // A missing body keeps the old list, and failures are ignored silently.
                    val body = response.body() ?: return
                    val current = currentTeamId()
                    teams.clear()
                    teams.add(MySection3(true, "我的团队", false))
                    // Marks the row whose id matches the saved current team.
                    body.data.my_group.forEach { teams.add(MySection3(false, it, it.user_report_group_id == current)) }
                    teamAdapter.notifyDataSetChanged()
                }

                override fun onFailure(call: Call<GetTeamGroupListaResponseModel>, t: Throwable) {}
            })
    }

    private fun switchTeam(groupId: String) {
        AppNetutil().request().switchTeam(JwtUtils().buildHeader(this), SwitchTeamRequestModel(groupId))
            .enqueue(object : Callback<SwitchTeamResponseModel> {
                override fun onResponse(call: Call<SwitchTeamResponseModel>, response: Response<SwitchTeamResponseModel>) {
                    // Any reply without code 0, including a missing body, leaves the drawer open
                    // and the team unchanged.
                    if (response.body()?.code != 0) return
                    findViewById<DrawerLayout>(R.id.drawer_zhu).closeDrawer(GravityCompat.START)
                    getCurrentTeam()
                }

                override fun onFailure(call: Call<SwitchTeamResponseModel>, t: Throwable) {}
            })
    }

    /** Saves the current team as "currentTeamModel" and tells the tabs. */
    fun getCurrentTeam() {
        AppNetutil().request().getCurrentTeam(JwtUtils().buildHeader(this))
            .enqueue(object : Callback<GetCurrentTeamResponAseModel> {
                override fun onResponse(call: Call<GetCurrentTeamResponAseModel>, response: Response<GetCurrentTeamResponAseModel>) {
                    val body = response.body() ?: return
                    // This reply's code is compared as a string, unlike the other replies here.
                    if (body.code != "0") return
                    // The second field is left empty.
                    val team = GetCurrentTeamDataResponseModel(body.data.name, "", body.data.user_report_group_id, body.data.is_lord)
                    // Saved with code 0 in the shape that currentTeamId reads back, so later team
                    // lists mark this team.
                    SPUtils.getInstance().put("currentTeamModel", GsonUtils.toJson(GetCurrentTeamResponseModel(0, team, body.msg, body.request_id)))
                    // Subscribers to GetCurrentTeamDataResponseModel receive the team directly.
                    EventBus.getDefault().post(team)
                    // Re-marks selection by id; the header row holds no team, so it ends up
                    // unselected.
                    teams.forEach { it.setSelected((it.getObject() as? GetTeamGroupListb1ResponseModel)?.user_report_group_id == team.user_report_group_id) }
                    teamAdapter.notifyDataSetChanged()
                }

                override fun onFailure(call: Call<GetCurrentTeamResponAseModel>, t: Throwable) {}
            })
    }

    private fun getSkinConfig() {
        AppNetutil().request().getSkinConfig(JwtUtils().buildHeader(this))
            .enqueue(object : Callback<GetSkinConfigResponseModel> {
                override fun onResponse(call: Call<GetSkinConfigResponseModel>, response: Response<GetSkinConfigResponseModel>) {
                    // Keeps the default config unless the reply has code 0.
                    response.body()?.let { if (it.code == 0) huanfumodel = it.data }
                }

                override fun onFailure(call: Call<GetSkinConfigResponseModel>, t: Throwable) {}
            })
    }
}
