/*
 * Robolectric tests drive ZhuActivity's customer tab, the member search screen and the AI customer
 * and report screens against StubServer, after a Session login before each test. Screens are built
 * with Robolectric.buildActivity, views are found by id, and clicks or touch events are fed to
 * them. Anything filled in from a server reply is read only inside StubServer.await, and each test
 * asserts that await returned true. The helpers laidOut and tap give a RecyclerView a fixed size
 * so it binds rows before a row is clicked. The default time zone is forced to UTC for each test
 * and put back in tearDown.
 */
package com.renvezo.dietitian

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.haibin.calendarview.CalendarView
import com.renvezo.dietitian.appnet.AiPulseTestRecordAdapter
import com.renvezo.dietitian.appnet.LoginResponseModel
import com.renvezo.dietitian.appnet.SearchUserGroupMemberResponCseModel
import com.renvezo.dietitian.appui.AICustomerActivity
import com.renvezo.dietitian.appui.AICustomerFragment1
import com.renvezo.dietitian.appui.AISelectReportActivity
import com.renvezo.dietitian.appui.AiCustomerAdapter1
import com.renvezo.dietitian.appui.CustomerAdapter1
import com.renvezo.dietitian.appui.CustomerFragment1
import com.renvezo.dietitian.appui.SearchGroupNumberActivity
import com.renvezo.dietitian.appui.ZhuActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class CustomersTest {
    // The app's report day runs from 16:00 the day before to 15:59:59 (CalendarUtil.getDailyStartTime1):
    // the seeded clinic day (UTC+8) on a device set to UTC.
    private val zone = TimeZone.getDefault()

    @Before
    fun setUp() {
        // Set first, so the server restart, the login and every screen built later in the test run
        // under UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        StubServer.restart()
        Session.login()
    }

    /**
     * Without this restore, UTC would stay the JVM default for any later test class run in the
     * same process.
     */
    @After
    fun tearDown() = TimeZone.setDefault(zone)

    /**
     * Measures the list at an exact 1000 px width and the given height, then lays it out, so
     * RecyclerView creates and binds holders for the rows that fit. A list that was never laid out
     * has no holders, and findViewHolderForAdapterPosition returns null for it. The list itself is
     * returned so calls can be chained.
     */
    private fun laidOut(rv: RecyclerView, height: Int = 2000): RecyclerView {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, height)
        return rv
    }

    /**
     * Clicks the row at an adapter position, or the child view with the given id inside that row;
     * with the default View.NO_ID the whole row is clicked.
     */
    private fun tap(rv: RecyclerView, position: Int, id: Int = View.NO_ID) {
        // scrollToPosition only takes effect on the next layout pass, so the list is laid out a
        // second time before its holder is looked up.
        laidOut(rv).scrollToPosition(position)
        laidOut(rv)
        // The !! makes the test fail here if the row is still unbound after the scroll.
        val item = rv.findViewHolderForAdapterPosition(position)!!.itemView
        (if (id == View.NO_ID) item else item.findViewById(id)).performClick()
        // Idling the main looper runs the work the click posted, such as adapter updates or dialog
        // transactions, before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Drops row 0, which holds the sort control (tapped through ll_sxcontent below), so the result
     * holds member names only.
     */
    private fun names(rows: List<SearchUserGroupMemberResponCseModel>) = rows.drop(1).map { it.user_name }

    /**
     * Builds ZhuActivity through its full setup lifecycle and returns it with its one
     * CustomerFragment1; single() fails if the activity hosts none or several.
     */
    private fun customerTab(): Pair<ZhuActivity, CustomerFragment1> {
        val zhu = Robolectric.buildActivity(ZhuActivity::class.java).setup().get()
        val tab = zhu.supportFragmentManager.fragments.filterIsInstance<CustomerFragment1>().single()
        return zhu to tab
    }

    @Test
    fun customerTabListsTheGroupSortsAndPages() {
        val (_, tab) = customerTab()
        val rv = tab.requireView().findViewById<RecyclerView>(R.id.rv)
        val rows = { (rv.adapter as CustomerAdapter1?)?.datas ?: emptyList() }
        // 21 rows are the sort row plus 20 members; the member whom the next lines check is
        // missing only arrives with the second page.
        assertTrue(StubServer.await { rows().size == 21 })
        // Creator first, then by latest measurement; 郑凯 (never measured, last in the seed) is on page 2.
        val first = names(rows())
        assertEquals("李营养", first[0])
        assertTrue(first.indexOf("王晓梅") < first.indexOf("张建国") && first.indexOf("张建国") < first.indexOf("陈志强"))
        assertTrue("郑凯" !in first)
        assertEquals("营养一组", tab.requireView().findViewById<TextView>(R.id.tv_group_name_c).text.toString())

        // Scrolling to the end loads the second page.
        laidOut(rv, 600).scrollBy(0, 100000)
        assertTrue(StubServer.await { "郑凯" in names(rows()) })
        // The member count equals the count of distinct names only if appending page 2 repeated
        // nobody from page 1.
        assertEquals(names(rows()).size, names(rows()).distinct().size)

        // The sort label switches to the latest joined first.
        tap(rv, 0, R.id.ll_sxcontent)
        // The indices count the sort row, so rows()[2] and rows()[3] are the second and third
        // members in the new order.
        assertTrue(StubServer.await { rows().size == 21 && rows()[2].user_name == "郑凯" })
        assertEquals("宋佳", rows()[3].user_name)
    }

    @Test
    fun remarkIsSavedAndShown() {
        val (zhu, tab) = customerTab()
        val rv = tab.requireView().findViewById<RecyclerView>(R.id.rv)
        val rows = { (rv.adapter as CustomerAdapter1?)?.datas ?: emptyList() }
        assertTrue(StubServer.await { rows().size == 21 })
        // at counts the sort row as well, so it can be passed to tap and used with rows()
        // directly.
        val at = rows().indexOfFirst { it.user_name == "王晓梅" }

        tap(rv, at, R.id.tv_remark_normal)
        // Advances the looper clock by 300 ms so posted work with a delay can run; the !! on the
        // next line fails if the remark dialog has not been added by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val dialog = zhu.supportFragmentManager.findFragmentByTag("remarkDialogFragment")!!.requireView()
        dialog.findViewById<EditText>(R.id.tv_content).setText("晓梅-控糖")
        dialog.findViewById<TextView>(R.id.btn_confirmation).performClick()
        // The saved remark replaces user_name in the adapter's data for that row.
        assertTrue(StubServer.await { rows()[at].user_name == "晓梅-控糖" })
        // The dialog is removed from the fragment manager after a successful save.
        assertTrue(StubServer.await { zhu.supportFragmentManager.findFragmentByTag("remarkDialogFragment") == null })

        // The server keeps it: a reload shows the note in place of the name.
        tab.getCurrentTeam()
        assertTrue(StubServer.await { rows().size == 21 && rows()[at].user_name == "晓梅-控糖" })
    }

    @Test
    fun refreshTheServerRefusesEndsAndKeepsTheRows() {
        val (_, tab) = customerTab()
        val rv = tab.requireView().findViewById<RecyclerView>(R.id.rv)
        val rows = { (rv.adapter as CustomerAdapter1?)?.datas ?: emptyList() }
        assertTrue(StubServer.await { rows().size == 21 })
        val refresh = tab.requireView().findViewById<View>(R.id.smartRefreshLayout)
        // Lays out the refresh layout, then sends a down at y=10 and a move and up at y=400, all
        // at x=500. That is a 390 px drag down, which the layout takes as a pull to refresh.
        fun pull() {
            refresh.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            refresh.layout(0, 0, 1000, 2000)
            for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_UP to 400f)) {
                refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 500f, y, 0))
            }
        }
        // A stale login: the server answers 401 with no body.
        val login = SPUtils.getInstance().getString("loginModel")
        // Round-tripping through LoginResponseModel changes only the token and keeps the rest of
        // the stored login as it was.
        val stale = GsonUtils.fromJson(login, LoginResponseModel::class.java).apply { data.access_token.token = "t" }
        SPUtils.getInstance().put("loginModel", GsonUtils.toJson(stale))
        pull()
        // Nothing observable marks the end of the refused request, so the looper is idled twenty
        // times with 100 ms sleeps, about two seconds in all, before checking that the rows were
        // kept.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
        assertEquals(21, rows().size)

        // Signed in again, the next pull reloads.
        SPUtils.getInstance().put("loginModel", login)
        // The test expects a successful reload to install a new adapter instance. Comparing by
        // identity with the old one tells a real reload apart from the rows that were already on
        // screen.
        val before = rv.adapter
        pull()
        assertTrue(StubServer.await { rv.adapter !== before && rows().size == 21 })
    }

    @Test
    fun searchFindsAMemberByName() {
        val (zhu, tab) = customerTab()
        // More than one item means at least one member beyond the sort row has loaded before the
        // search is opened.
        assertTrue(StubServer.await { (tab.requireView().findViewById<RecyclerView>(R.id.rv).adapter?.itemCount ?: 0) > 1 })
        tab.requireView().findViewById<View>(R.id.ll_search).performClick()
        // nextStartedActivity returns the intent that the ll_search click started; it carries the
        // current team's id as user_report_group_id.
        val intent = shadowOf(zhu).nextStartedActivity
        assertEquals("g1", intent.getStringExtra("user_report_group_id"))
        // Building the search screen from the captured intent hands it the same group id extra.
        val search = Robolectric.buildActivity(SearchGroupNumberActivity::class.java, intent).setup().get()
        val box = search.findViewById<EditText>(R.id.ed_search_name)
        val list = search.findViewById<RecyclerView>(R.id.rl_search_list)

        box.setText("晓梅")
        // Sends the keyboard's search action to the box; the typed text alone is not checked for
        // results here.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(StubServer.await { list.adapter?.itemCount == 1 })
        // The list is laid out so the single result row has a holder before its name is read.
        laidOut(list)
        assertEquals("王晓梅", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_name).text.toString())

        box.setText("无此人")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // A keyword with no match shows the ll_no_search view, echoes the keyword and leaves the
        // adapter empty.
        assertTrue(StubServer.await { search.findViewById<View>(R.id.ll_no_search).visibility == View.VISIBLE })
        assertEquals("无此人", search.findViewById<TextView>(R.id.tv_keyword).text.toString())
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun aiScreensFilterCustomersAndListReportsByMonth() {
        val zhu = Robolectric.buildActivity(ZhuActivity::class.java).setup().get()
        // The AI tab is used only after Session holds a current team.
        assertTrue(StubServer.await { Session.currentTeam() != null })
        // AIFragment is matched by its simple class name rather than by type.
        zhu.supportFragmentManager.fragments.first { it.javaClass.simpleName == "AIFragment" }
            .requireView().findViewById<View>(R.id.iv_ai_report).performClick()
        val ai = Robolectric.buildActivity(AICustomerActivity::class.java, shadowOf(zhu).nextStartedActivity).setup().get()
        val fragment = ai.supportFragmentManager.fragments.filterIsInstance<AICustomerFragment1>().single()
        val root = fragment.requireView()
        val rv = root.findViewById<RecyclerView>(R.id.rv)
        val rows = { (rv.adapter as AiCustomerAdapter1?)?.datas ?: emptyList() }
        assertTrue(StubServer.await { rows().size == 21 && fragment.items3.size == 3 && fragment.items11.size == 1 })

        // Tags: 高血压 holds two customers.
        tap(root.findViewById(com.example.picturedrag.R.id.recycler_view), 3)
        tap(root.findViewById(R.id.recycler_view2), 0)
        assertTrue(StubServer.await { names(rows()) == listOf("王晓梅", "张建国") })

        // Tracking, in service: 21天减脂营.
        tap(root.findViewById(com.example.picturedrag.R.id.recycler_view), 1)
        tap(root.findViewById(R.id.recycler_view2), 0)
        tap(root.findViewById(R.id.recycler_view3), 0)
        assertTrue(StubServer.await { names(rows()) == listOf("王晓梅", "陈志强") })

        // A customer's reports, by month.
        tap(rv, 1, R.id.ll_detail_normal)
        val intent: Intent = shadowOf(ai).nextStartedActivity
        assertEquals("p3001", intent.getStringExtra("UserProfileId"))
        val reports = Robolectric.buildActivity(AISelectReportActivity::class.java, intent).setup().get()
        val calendar = reports.findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView)
        val list = reports.findViewById<RecyclerView>(R.id.rv_frag_jt_tab_record_tab_records_list)
        // Jumping the calendar to a day is what makes the screen load records. The list is
        // compared by healthReportId in the order the adapter holds them.
        calendar.scrollToCalendar(2026, 11, 26)
        assertTrue(StubServer.await {
            (list.adapter as AiPulseTestRecordAdapter).pulseTestRecordList.map { it.healthReportId } == listOf("r9003", "r9002")
        })
        // hasScheme is true only when the selected calendar day carries a scheme mark.
        assertTrue(StubServer.await { calendar.selectedCalendar.hasScheme() })
        assertEquals("最近一次量测是在 2026年12月09日", reports.findViewById<TextView>(R.id.tv_zuijin_liangce).text.toString())

        // Same year and month arguments as above but another day, and the list changes to a single
        // report, so the records shown depend on the selected day and not only on the month.
        calendar.scrollToCalendar(2026, 11, 12)
        assertTrue(StubServer.await {
            (list.adapter as AiPulseTestRecordAdapter).pulseTestRecordList.map { it.healthReportId } == listOf("r9001")
        })
    }
}
