package com.renvezo.dietitian

import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.renvezo.dietitian.appnet.GetCurrentTeamDataResponseModel
import com.renvezo.dietitian.appnet.GetCurrentTeamResponseModel
import com.renvezo.dietitian.appnet.UIstateModel
import com.renvezo.dietitian.appui.LoginActivity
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

/** Logs in through the stand-in as the program does, then opens the main screen. */
object Session {
    fun login(phone: String = "13800000001") {
        StubServer.start()
        SPUtils.getInstance().clear()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        StubServer.clearCodes()
        login.findViewById<EditText>(R.id.et_login_phone).setText(phone)
        login.findViewById<CheckBox>(R.id.cb_login_agreement).isChecked = true
        login.findViewById<TextView>(R.id.tv_login_send_code).performClick()
        StubServer.await { StubServer.smsCode(phone) != null }
        login.findViewById<EditText>(R.id.et_login_code).setText(StubServer.smsCode(phone))
        login.findViewById<TextView>(R.id.tv_login).performClick()
        assertTrue(StubServer.await { SPUtils.getInstance().getString("loginModel", "0") != "0" })
    }

    fun currentTeam(): GetCurrentTeamResponseModel? =
        SPUtils.getInstance().getString("currentTeamModel", "0").takeIf { it != "0" }
            ?.let { GsonUtils.fromJson(it, GetCurrentTeamResponseModel::class.java) }
}

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val teams = mutableListOf<GetCurrentTeamDataResponseModel>()
    private val states = mutableListOf<UIstateModel>()

    @Subscribe
    fun onTeam(team: GetCurrentTeamDataResponseModel) { teams.add(team) }

    @Subscribe
    fun onState(state: UIstateModel) { states.add(state) }

    @Before
    fun setUp() {
        StubServer.restart()
        Session.login()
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

        zhu.opeleftDrawer()
        val list = zhu.findViewById<RecyclerView>(R.id.rv_zhu_team)
        assertTrue(StubServer.await { list.adapter!!.itemCount == 3 })
        list.measure(0, 0); list.layout(0, 0, 600, 1200)
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertTrue(StubServer.await { teams.last().user_report_group_id == "g2" })
        assertEquals("g2", Session.currentTeam()!!.data.user_report_group_id)
        assertEquals("0", Session.currentTeam()!!.data.is_lord)
    }

    @Test
    fun resumingPostsTheShownTab() {
        Robolectric.buildActivity(ZhuActivity::class.java).setup().pause()
        assertEquals(listOf(UIstateModel(0, true), UIstateModel(0, false)), states)
    }
}
