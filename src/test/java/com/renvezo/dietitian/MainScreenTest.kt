/*
 * Robolectric tests cover ZhuActivity's main screen: switching teams in the drawer, the
 * UIstateModel events posted on resume and pause, and a layout check on a phone-sized window. The
 * test instance registers on the default EventBus in setUp and records each
 * GetCurrentTeamDataResponseModel and UIstateModel it receives, so assertions read exactly what
 * the app posted. tearDown unregisters it again. setUp restarts StubServer and logs in with
 * Session before any screen is built.
 */
package com.renvezo.dietitian

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.google.android.material.tabs.TabLayout
import com.renvezo.dietitian.appnet.GetCurrentTeamDataResponseModel
import com.renvezo.dietitian.appnet.GetCurrentTeamResponseModel
import com.renvezo.dietitian.appnet.UIstateModel
import com.renvezo.dietitian.appui.FabuFragment
import com.renvezo.dietitian.appui.LoginActivity
import com.renvezo.dietitian.appui.WoFragment
import com.renvezo.dietitian.appui.ZhuActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * Every team event in arrival order; last() is the team posted most recently.
     */
    private val teams = mutableListOf<GetCurrentTeamDataResponseModel>()
    private val states = mutableListOf<UIstateModel>()

    /**
     * Subscribers use EventBus's default posting thread mode, so an event is in the list by the
     * time post returns.
     */
    @Subscribe
    fun onTeam(team: GetCurrentTeamDataResponseModel) { teams.add(team) }

    @Subscribe
    fun onState(state: UIstateModel) { states.add(state) }

    @Before
    fun setUp() {
        StubServer.restart()
        Session.login()
        // Registered after the login, so only events posted while a test's screens run are
        // recorded; EventBus accepts the registration because this class has @Subscribe methods.
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() = EventBus.getDefault().unregister(this)

    @Test
    fun drawerSwitchesTheCurrentTeam() {
        val zhu = Robolectric.buildActivity(ZhuActivity::class.java).setup().get()
        assertTrue(StubServer.await { teams.isNotEmpty() })
        assertEquals("g1", teams.last().user_report_group_id)
        assertEquals("g1", Session.currentTeam()!!.data.user_report_group_id)

        // The team list holds three items once loaded. measure(0, 0) passes UNSPECIFIED specs, and
        // the layout at 600x1200 binds the holders that are clicked next.
        zhu.opeleftDrawer()
        val list = zhu.findViewById<RecyclerView>(R.id.rv_zhu_team)
        assertTrue(StubServer.await { list.adapter!!.itemCount == 3 })
        list.measure(0, 0); list.layout(0, 0, 600, 1200)
        // Position 2 selects team g2, which has to reach both the posted event and
        // Session.currentTeam.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertTrue(StubServer.await { teams.last().user_report_group_id == "g2" })
        assertEquals("g2", Session.currentTeam()!!.data.user_report_group_id)
        // Unlike g1, where MeTest expects is_lord "1", the switched-to team has is_lord "0".
        assertEquals("0", Session.currentTeam()!!.data.is_lord)
    }

    @Test
    fun resumingPostsTheShownTab() {
        // setup() runs create through resume, then pause follows. The recorded states are tab 0
        // shown on resume, then tab 0 hidden on pause, in that order.
        Robolectric.buildActivity(ZhuActivity::class.java).setup().pause()
        assertEquals(listOf(UIstateModel(0, true), UIstateModel(0, false)), states)
    }

    @Test
    fun everyTabLaysOutOnAPhoneAndItsShownControlsHaveASize() {
        // Each pass rewrites the original login JSON. The replace only takes effect if the stored
        // text contains the flag exactly as "is_bind_shop_service":"1"; the first pass leaves it
        // unchanged.
        val login = SPUtils.getInstance().getString("loginModel")
        // With a bound shop (MarketingShopFragment), then without one (MarketingDefaultFragment).
        for (shop in listOf("1", "0")) {
            SPUtils.getInstance().put("loginModel", login.replace("\"is_bind_shop_service\":\"1\"", "\"is_bind_shop_service\":\"$shop\""))
            val zhu = Robolectric.buildActivity(ZhuActivity::class.java).setup().get()
            val fragments = zhu.supportFragmentManager.fragments
            val posts = fragments.filterIsInstance<FabuFragment>().single().requireView().findViewById<RecyclerView>(R.id.team_release_list)
            val me = fragments.filterIsInstance<WoFragment>().single().requireView()
            // Waits until the posts list and the Me tab's name are filled from the server, so the
            // walk below sees bound data.
            assertTrue(StubServer.await { (posts.adapter?.itemCount ?: 0) > 0 && me.findViewById<TextView>(R.id.tv_name).text.isNotEmpty() })
            val tabs = zhu.findViewById<TabLayout>(R.id.tab_zhu)
            val root = zhu.window.decorView
            // Selects each tab in turn and lays the whole window out at 1080x2340 after each
            // selection.
            for (i in 0 until tabs.tabCount) {
                tabs.getTabAt(i)!!.select()
                StubServer.await { true }
                // All tabs stay alive, so every tab's rows are bound here, at 1080x2340 px.
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY))
                root.layout(0, 0, 1080, 2340)
            }
            // The marketing tab's team row, tab strip, pager and lists.
            val marketing = setOf(R.id.ll_switching_team, R.id.main_TabLayout, R.id.main_VpMain, R.id.rv, R.id.rv_list, R.id.team_release_list)
            val unseen = mutableListOf<String>()
            // Recurses through the view tree. A view is reported when isShown is true (it and all
            // its ancestors are visible and attached), it is clickable or in the marketing set,
            // and its width or height is 0. It is named by its resource entry name when it has a
            // positive id, otherwise by toString.
            fun walk(v: View) {
                if (v.isShown && (v.hasOnClickListeners() || v.id in marketing) && (v.width == 0 || v.height == 0))
                    unseen.add(if (v.id > 0) zhu.resources.getResourceEntryName(v.id) else v.toString())
                if (v is android.view.ViewGroup) for (c in 0 until v.childCount) walk(v.getChildAt(c))
            }
            walk(root)
            // The message "shop 1" or "shop 0" shows which pass failed; the expected value is an
            // empty list.
            assertEquals("shop $shop", listOf<String>(), unseen)
        }
    }
}
