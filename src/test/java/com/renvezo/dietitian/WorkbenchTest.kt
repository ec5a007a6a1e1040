/*
 * Robolectric tests of the workbench tab that ZhuActivity hosts, checked against the stub server's
 * seeded data. page finds the GuanLiFragment tab and waits until its child GuanLiFragment1 has a
 * view, which every test then reads. The first test checks team name, role, yesterday's six
 * statistics, the focus grid, health dynamics and the demand bar chart, and which pages their
 * clicks open. The second checks that switching team reloads that content in place. The third
 * first writes an agenda item and a birthday through direct synchronous Retrofit calls, then opens
 * the screen.
 */
package com.renvezo.dietitian

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.renvezo.dietitian.appnet.AddTodayAgendaRequestModel
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.GetBirthdayUserListDataListResponseModel
import com.renvezo.dietitian.appnet.GetTodayAgendaListcResponseModel
import com.renvezo.dietitian.appnet.GetUserFocusTodayCResponseModel
import com.renvezo.dietitian.appnet.HealthDynamicsDataListResponseModel
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.UpdateTestedInfoRequestModel
import com.renvezo.dietitian.appui.GuanLiFragment
import com.renvezo.dietitian.appui.GuanLiFragment1
import com.renvezo.dietitian.appui.TodayAgendacalendarActivity
import com.renvezo.dietitian.appui.WebViewActivity
import com.renvezo.dietitian.appui.ZhuActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class WorkbenchTest {
    @Before
    fun setUp() {
        // Restart brings back the seeded data, which the fixed expected numbers below depend on,
        // and a fresh event bus.
        StubServer.restart()
        Session.login()
    }

    private fun page(zhu: ZhuActivity): View {
        // The child page is added after the tab, so its view is awaited before any lookup.
        val tab = zhu.supportFragmentManager.fragments.filterIsInstance<GuanLiFragment>().first()
        assertTrue(StubServer.await { tab.childFragmentManager.fragments.any { it is GuanLiFragment1 && it.view != null } })
        return tab.childFragmentManager.fragments.filterIsInstance<GuanLiFragment1>().first().requireView()
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * Returns an empty list while the adapter is missing or of another type, so awaits keep
     * polling instead of throwing.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> rows(v: View, id: Int): List<T> =
        ((v.findViewById<RecyclerView>(id).adapter as? BaseQuickAdapter<T, *>)?.data ?: emptyList<T>())

    /**
     * Order of the six statistic views matches the expected lists in both tests.
     */
    private fun stats(v: View) = listOf(R.id.tv_xzjy, R.id.tv_hyjy, R.id.tv_lsjy, R.id.tv_qzjy, R.id.tv_xzcy, R.id.tv_tccy).map { text(v, it) }

    @Test
    fun tabShowsTheTeamsFocusStatisticsDynamicsAndDemandChart() {
        val zhu = Robolectric.buildActivity(ZhuActivity::class.java).setup().get()
        val v = page(zhu)
        // A non-empty first statistic marks that the statistics reply has been shown, not just the
        // team name.
        assertTrue(StubServer.await { text(v, R.id.tv_group_name) == "营养一组" && text(v, R.id.tv_xzjy).isNotEmpty() })
        assertEquals("创建者", text(v, R.id.tv_group_islord))
        // Yesterday: new, active, lost, potential ladder users; members joined, members left.
        assertEquals(listOf("1", "2", "1", "18", "1", "1"), stats(v))
        assertTrue(StubServer.await { rows<GetUserFocusTodayCResponseModel>(v, R.id.rcv_jrgz).size == 4 })
        assertEquals(listOf("今日日程" to "0", "今日量测" to "1", "今日新增" to "4", "更多" to "0"),
            rows<GetUserFocusTodayCResponseModel>(v, R.id.rcv_jrgz).map { it.item_name to it.num })
        assertTrue(StubServer.await { rows<HealthDynamicsDataListResponseModel>(v, R.id.rcv_health_dynamics_list).isNotEmpty() })
        assertEquals(listOf("体重管理", "控糖", "睡眠"), rows<HealthDynamicsDataListResponseModel>(v, R.id.rcv_health_dynamics_list).map { it.title })

        val chart = v.findViewById<BarChart>(R.id.SuqiubarChart)
        assertTrue(StubServer.await { chart.data != null })
        // Two data sets of three bars each, one bar per label on the x axis checked next.
        assertEquals(listOf(listOf(1f, 1f, 1f), listOf(2f, 1f, 0f)),
            chart.data.dataSets.map { set -> (0 until set.entryCount).map { set.getEntryForIndex(it).y } })
        assertEquals(listOf("体重管理", "控糖", "睡眠"), (chart.xAxis.valueFormatter as IndexAxisValueFormatter).values)

        // The tiles open the data briefing page, a focus item its details page.
        v.findViewById<View>(R.id.ll_hyjy).performClick()
        val url = shadowOf(zhu).nextStartedActivity.getStringExtra("url")!!
        assertTrue(url, url.startsWith("https://res.nutriportal.example/ad-h5/index.html#/dataBriefing?user_type=2&token="))
        val grid = v.findViewById<RecyclerView>(R.id.rcv_jrgz)
        // Without a measure and layout the RecyclerView creates no view holders and the lookup
        // below returns null.
        grid.measure(0, 0); grid.layout(0, 0, 800, 400)
        // Position 1 is the "今日量测" item, so its details URL carries code today_measure.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val details = shadowOf(zhu).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, details.component!!.className)
        assertTrue(details.getStringExtra("url")!!.startsWith("https://res.nutriportal.example/ad-h5/index.html#/detailsPage?code=today_measure&title=今日量测&token="))
    }

    @Test
    fun switchingTeamReloadsTheTab() {
        val zhu = Robolectric.buildActivity(ZhuActivity::class.java).setup().get()
        val v = page(zhu)
        assertTrue(StubServer.await { text(v, R.id.tv_group_name) == "营养一组" && text(v, R.id.tv_xzjy).isNotEmpty() })
        // The same view v is reused, so passing proves the tab reloads in place for the new team.
        Session.switchTeam(zhu, 2)
        assertTrue(StubServer.await { text(v, R.id.tv_group_name) == "减脂二组" && stats(v) == listOf("1", "1", "0", "2", "1", "0") })
        // Empty role text for the second team, where the first showed "创建者".
        assertEquals("", text(v, R.id.tv_group_islord))
        assertTrue(StubServer.await {
            rows<HealthDynamicsDataListResponseModel>(v, R.id.rcv_health_dynamics_list).map { it.title } == listOf("孕产营养", "睡眠")
        })
    }

    @Test
    fun blockShowsTodaysAgendaAndBirthdays() {
        // Today: an item on the dietitian's agenda and 王晓梅's birthday.
        val header = JwtUtils().buildHeader(RuntimeEnvironment.getApplication())
        // Seconds since the epoch, used as the agenda item's time so it falls on today.
        val now = (System.currentTimeMillis() / 1000).toString()
        // execute() runs the call synchronously before the screen exists, so the tab's first load
        // already sees the new item.
        AppNetutil().request().addTodayAgenda(header, AddTodayAgendaRequestModel("", "", "0", "", "1", "回访王晓梅", "", now, "0", "", "", "0", now, "0")).execute()
        // A birth date exactly 40 years before today makes the birthday fall on today.
        AppNetutil().request().updateTestedInfo(header, UpdateTestedInfoRequestModel(2, LocalDate.now().minusYears(40).toString(), "p3001")).execute()
        val zhu = Robolectric.buildActivity(ZhuActivity::class.java).setup().get()
        val v = page(zhu)
        assertTrue(StubServer.await { rows<GetTodayAgendaListcResponseModel>(v, R.id.rcv_jrdb).map { it.content } == listOf("回访王晓梅") })
        // The title's count must match the single agenda item.
        assertEquals("今日待办（1）", text(v, R.id.tv_today_todo_title))
        assertTrue(StubServer.await { "王晓梅" in rows<GetBirthdayUserListDataListResponseModel>(v, R.id.rcv_jrsx).map { it.name } })
        v.findViewById<View>(R.id.tv_todo_more).performClick()
        assertEquals(TodayAgendacalendarActivity::class.java.name, shadowOf(zhu).nextStartedActivity.component!!.className)
    }
}
