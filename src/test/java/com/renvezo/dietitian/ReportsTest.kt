/*
 * Checks the report screens opened from WebViewActivity's bridges: SelectComparedActivity with its
 * weekly, two-month, natural-week and natural-month pages, and the calendar in
 * SelectReportActivity. Pages are found by type through page, which also looks one level into
 * child fragments. The layout helper gives the window a fixed size of 1080 by 6000 so that
 * RecyclerView rows exist to be tapped. Expected ids, dates and counts are the reports StubServer
 * holds for profile p3001, and they are read from the adapters' data rather than from screen text
 * where possible.
 */
package com.renvezo.dietitian

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.renvezo.dietitian.appnet.MySection2
import com.renvezo.dietitian.appnet.TwoDayHealthReport
import com.renvezo.dietitian.appui.ComparePulseTestOneActivity
import com.renvezo.dietitian.appui.MonthComparisonFragment
import com.renvezo.dietitian.appnet.PulseTestRecordAdapter
import com.renvezo.dietitian.appui.SelectComparedActivity
import com.renvezo.dietitian.appui.SelectReportActivity
import com.renvezo.dietitian.appui.TwoMonthFragment
import com.renvezo.dietitian.appui.UserReportsAdapter2
import com.renvezo.dietitian.appui.WeeklyComparisonAdapter1
import com.renvezo.dietitian.appui.WeeklyComparisonFragment
import com.renvezo.dietitian.appui.WeeklyFragment
import com.renvezo.dietitian.appui.WebViewActivity
import com.haibin.calendarview.CalendarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReportsTest {
    /**
     * Nothing in these tests posts data, so the server is started rather than restarted.
     */
    @Before
    fun setUp() {
        StubServer.start()
        Session.login()
    }

    /** Opened as WebViewActivity's reportComparison bridge opens it. */
    private fun compare() = Robolectric.buildActivity(SelectComparedActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), SelectComparedActivity::class.java).putExtra("userId", "p3001")).setup().get()

    /**
     * Searches the activity's fragments and one level of their child fragments, returning the
     * first of type T; a page nested deeper, or a missing page, makes first() throw.
     */
    private inline fun <reified T : Fragment> SelectComparedActivity.page(): T =
        supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }.first { it is T } as T

    /**
     * EXACTLY specs force a size of 1080 by 6000, tall enough for every row the tests tap to get a
     * view holder.
     */
    private fun layout(v: View) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 6000)
    }

    /**
     * Header rows are dropped, so the ids cover report rows only; adapter positions still count
     * the headers.
     */
    private fun reportIds(list: RecyclerView) = (list.adapter as UserReportsAdapter2).data
        .filter { !it.isHeader }.map { (it.getObject() as TwoDayHealthReport).healthReportId }

    @Test
    fun freeComparisonListsTheCustomersReportsAndComparesTwo() {
        val compare = compare()
        val week = compare.page<WeeklyFragment>()
        val list = week.requireView().findViewById<RecyclerView>(R.id.rsv_recommend)
        // the last week of measuring: Dec 9, 8, 7 and 3, newest first, one header per day
        assertTrue(StubServer.await { (list.adapter?.itemCount ?: 0) == 8 })
        // With one report per day, the adapter order is header, rc13, header, rc12, header, rc11,
        // header, r9004, so the reports sit at positions 1, 3, 5 and 7.
        assertEquals(listOf("rc13", "rc12", "rc11", "r9004"), reportIds(list))
        val twoMonths = compare.page<TwoMonthFragment>().requireView().findViewById<RecyclerView>(R.id.rsv_recommend)
        // The two-month page loads on its own, so it is awaited too before the window is laid out.
        assertTrue(StubServer.await { (twoMonths.adapter?.itemCount ?: 0) == 22 })

        // Laid out only after both lists have data, so their rows exist for
        // findViewHolderForAdapterPosition.
        layout(compare.window.decorView)
        // Position 3 is rc12; with that single report selected, ll_now_text shows and leads to a
        // retest of it.
        list.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.ll_itemlayout).performClick()
        assertEquals(View.VISIBLE, week.requireView().findViewById<View>(R.id.ll_now_text).visibility)
        week.requireView().findViewById<View>(R.id.ll_now_text).performClick()
        val retest = shadowOf(compare).nextStartedActivity
        assertEquals(ComparePulseTestOneActivity::class.java.name, retest.component!!.className)
        // The retest receives the selected report's id as report_id.
        assertEquals("rc12", retest.getStringExtra("report_id"))

        // Adding position 1, rc13, makes a pair, and tv_start_db switches to the
        // improvement-report text.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ll_itemlayout).performClick()
        val start = week.requireView().findViewById<TextView>(R.id.tv_start_db)
        assertEquals("生成改善报告", start.text)
        // the pair is ordered by time: the upper (later) row gets type 1, the lower type 2
        assertEquals(1, ((list.adapter as UserReportsAdapter2).data[1] as MySection2).type)
        assertEquals(2, ((list.adapter as UserReportsAdapter2).data[3] as MySection2).type)
        start.performClick()
        val url = shadowOf(compare).nextStartedActivity.getStringExtra("url")!!
        // The upper report, rc13 with type 1, goes in fid, the lower report, rc12, goes in sid,
        // and the profile goes in uid.
        assertTrue(url, url.contains("uid=p3001&fid=rc13&sid=rc12"))
        // with one of the pair deselected the button no longer opens it
        layout(compare.window.decorView)
        // Tapping rc13 again deselects it and leaves only rc12 selected.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ll_itemlayout).performClick()
        // Empties every intent Robolectric still holds, so the null check below sees only what the
        // next tap starts.
        while (shadowOf(compare).nextStartedActivity != null) { }
        start.performClick()
        assertNull(shadowOf(compare).nextStartedActivity)
    }

    @Test
    fun weeklyAndMonthlyTabsShowTheStandInsPeriods() {
        val compare = compare()
        // Found by type, so the natural-week page's list can be read without switching tabs.
        val weekly = compare.page<WeeklyComparisonFragment>().requireView().findViewById<RecyclerView>(R.id.list_RecyclerView)
        assertTrue(StubServer.await { weekly.adapter != null })
        val weeks = (weekly.adapter as WeeklyComparisonAdapter1).nutritionClassList
        // natural weeks from the first report to now, newest first; a report needs 3 measured days
        assertEquals(listOf("2026-12-07", "2026-11-09", "2026-11-02"), weeks.filter { it.measurement_days == "0" }.map { it.s_time })
        // The list is newest first, so the last entry is the oldest week, and its e_time is that
        // week's Sunday, six days after its s_time.
        assertEquals("2026-11-08", weeks.last().e_time)
        assertEquals(3, weeks.first { it.s_time == "2026-11-30" }.continuous_number)

        // The same adapter type as the weekly page, filled with months instead of weeks.
        val monthly = compare.page<MonthComparisonFragment>().requireView().findViewById<RecyclerView>(R.id.list_RecyclerView)
        assertTrue(StubServer.await { monthly.adapter != null })
        val months = (monthly.adapter as WeeklyComparisonAdapter1).nutritionClassList
        // November has 12 measured days (a report needs 10); December 4
        assertEquals(listOf("2026-11-01"), months.filter { it.measurement_days == "0" }.map { it.s_time })
        assertEquals("6", months.first { it.s_time == "2026-12-01" }.measurement_days)
    }

    @Test
    fun reportCalendarMarksReportDaysAndOpensADaysReport() {
        // Opened as WebViewActivity's reportRecord bridge opens it.
        val intent = Intent(RuntimeEnvironment.getApplication(), SelectReportActivity::class.java)
            .putExtra("UserProfileId", "p3001").putExtra("selectType", "report")
        val calendarScreen = Robolectric.buildActivity(SelectReportActivity::class.java, intent).setup().get()
        val calendar = calendarScreen.findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView)
        val list = calendarScreen.findViewById<RecyclerView>(R.id.rv_frag_jt_tab_record_tab_records_list)
        // A lambda, so each await reads the adapter's current list rather than a snapshot taken
        // once.
        val ids = { (list.adapter as PulseTestRecordAdapter).pulseTestRecordList.map { it.healthReportId } }

        // a day without reports: the hint names the last measured day and goes there
        calendar.scrollToCalendar(2026, 12, 2)
        val hint = calendarScreen.findViewById<TextView>(R.id.tv_zuijin_liangce)
        // The hint is awaited because it is shown only once the selected day's data has been
        // handled.
        assertTrue(StubServer.await { hint.visibility == View.VISIBLE })
        assertEquals(View.VISIBLE, calendarScreen.findViewById<View>(R.id.tv_frag_jt_tab_record_tab_no_record).visibility)
        // hasScheme false means the calendar has no report mark on the selected day.
        assertEquals(false, calendar.selectedCalendar.hasScheme())
        assertEquals("最近一次量测是在 2026年12月09日", hint.text.toString())
        hint.performClick()
        // The tap moves the calendar to the last measured day, which carries a mark and lists one
        // report.
        assertTrue(StubServer.await { ids() == listOf("rc13") && calendar.selectedCalendar.hasScheme() })

        calendar.scrollToCalendar(2026, 11, 26)
        // On this day two reports are listed, r9003 first and r9002 second.
        assertTrue(StubServer.await { ids() == listOf("r9003", "r9002") && calendar.selectedCalendar.hasScheme() })
        layout(calendarScreen.window.decorView)
        Thread.sleep(800) // a tap within 800 ms of the last one counts as a double tap
        // Position 1 is r9002, the second report of the day.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.cl_item_jt_records_list).performClick()
        val report = shadowOf(calendarScreen).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, report.component!!.className)
        assertEquals("r9002", report.getStringExtra("recordId"))
        // The report page URL names the report through report_id.
        assertTrue(report.getStringExtra("url")!!.contains("report_id=r9002&zid="))
    }
}
