package com.renvezo.dietitian

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.haibin.calendarview.CalendarView
import com.manu.mdatepicker.MDatePicker
import com.renvezo.dietitian.appnet.GetTodayAgendaListcResponseModel
import com.renvezo.dietitian.appnet.LoginApplyDialogFragment
import com.renvezo.dietitian.appui.CalendarTodayAddActivity
import com.renvezo.dietitian.appui.CalendarTodayDetailActivity
import com.renvezo.dietitian.appui.CalendarTodayEditActivity
import com.renvezo.dietitian.appui.ReportRecordActivity
import com.renvezo.dietitian.appui.TodayAgendacalendarActivity
import com.renvezo.dietitian.appui.TodoSettingRepeatActivity
import com.renvezo.dietitian.appui.TodoSettingTipActivity
import me.goldze.mvvmhabit.widget.SlideDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AgendaTest {
    @Before
    fun setUp() {
        StubServer.restart()
        Session.login()
    }

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    private fun clickText(root: View, text: String) =
        views(root).first { it is TextView && it.text.toString() == text }.performClick()

    /** Starts the activity the last one started, with its intent. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Finishes a picker screen with save and hands its result to the form. */
    private fun returnResult(picker: Activity, form: Activity) {
        picker.findViewById<View>(R.id.iv_save).performClick()
        assertTrue(picker.isFinishing)
        val r = shadowOf(picker)
        shadowOf(form).receiveResult(shadowOf(form).nextStartedActivityForResult.intent, r.resultCode, r.resultIntent)
    }

    private fun clickRow(list: RecyclerView, position: Int) {
        list.measure(0, 0); list.layout(0, 0, 800, 2000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Suppress("UNCHECKED_CAST")
    private fun dayRows(cal: Activity) =
        (cal.findViewById<RecyclerView>(R.id.rv_frag_jt_tab_record_tab_records_list).adapter as? BaseQuickAdapter<GetTodayAgendaListcResponseModel, *>)?.data.orEmpty()

    @Test
    fun addWithReminderAndRepeatThenOpenEditAndDelete() {
        val when_ = Calendar.getInstance()
        when_.add(Calendar.DAY_OF_MONTH, if (when_.get(Calendar.DAY_OF_MONTH) < 15) 3 else -3)
        val (y, m, d) = Triple(when_.get(Calendar.YEAR), when_.get(Calendar.MONTH) + 1, when_.get(Calendar.DAY_OF_MONTH))

        val cal = Robolectric.buildActivity(TodayAgendacalendarActivity::class.java).setup().get()
        cal.findViewById<View>(R.id.iv_agendacalendar_add).performClick()
        val add = next(cal, CalendarTodayAddActivity::class.java)
        add.findViewById<EditText>(R.id.et_calendar_add_content).setText("回访王晓梅")
        add.findViewById<View>(R.id.tv_calendar_add_start).performClick()
        val picker = ShadowDialog.getLatestDialog() as MDatePicker
        picker.datePicker.updateDate(y, m - 1, d)
        picker.timePicker.hour = 10
        picker.timePicker.minute = 30
        clickText(picker.window!!.decorView, "确定")

        // Reminder: 5 minutes before, by SMS.
        add.findViewById<View>(R.id.tv_calendar_add_tip).performClick()
        val tip = next(add, TodoSettingTipActivity::class.java)
        val tipList = tip.findViewById<RecyclerView>(R.id.rcv_list)
        assertTrue(StubServer.await { (tipList.adapter?.itemCount ?: 0) == 8 })
        clickRow(tipList, 2)
        tip.findViewById<RadioButton>(R.id.rb_dxtx).isChecked = true
        returnResult(tip, add)

        // Repeat: custom, every 3 days, picked in the slide dialog.
        add.findViewById<View>(R.id.tv_calendar_add_repeat).performClick()
        val repeat = next(add, TodoSettingRepeatActivity::class.java)
        val repeatList = repeat.findViewById<RecyclerView>(R.id.rcv_list)
        assertTrue(StubServer.await { (repeatList.adapter?.itemCount ?: 0) == 6 })
        clickRow(repeatList, 5)
        val slide = ShadowDialog.getLatestDialog() as SlideDialog
        slide.picker.value = 2
        clickText(slide.window!!.decorView, "确定")
        returnResult(repeat, add)
        assertEquals("重复  每3天", add.findViewById<TextView>(R.id.tv_calendar_add_repeat).text.toString())

        add.findViewById<View>(R.id.tv_calendar_add_save).performClick()
        assertTrue(StubServer.await { add.isFinishing })

        // Its day and its repeat three days on are marked and list it.
        val view = cal.findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView)
        view.scrollToCalendar(y, m, d)
        assertTrue(StubServer.await { view.selectedCalendar.scheme == "vip" && dayRows(cal).size == 1 })
        val agendaId = dayRows(cal)[0].agenda_id
        assertEquals("10:30", dayRows(cal)[0].timestamp)
        val later = (when_.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 3) }
        view.scrollToCalendar(later.get(Calendar.YEAR), later.get(Calendar.MONTH) + 1, later.get(Calendar.DAY_OF_MONTH))
        assertTrue(StubServer.await { dayRows(cal).map { it.agenda_id } == listOf(agendaId) })
        // The record calendar marks its day in this month too.
        val record = Robolectric.buildActivity(ReportRecordActivity::class.java).setup().get()
            .findViewById<CalendarView>(R.id.cv_frag_jt_tab_record_tab_calendarView)
        assertTrue(StubServer.await { record.scrollToCalendar(y, m, d); record.selectedCalendar.hasScheme() })

        // Detail, as ReportRecordActivity opens it.
        val detailIntent = Intent(cal, CalendarTodayDetailActivity::class.java).putExtra("agenda_id", agendaId)
        val detail = Robolectric.buildActivity(CalendarTodayDetailActivity::class.java, detailIntent).setup().get()
        assertTrue(StubServer.await { detail.findViewById<TextView>(R.id.tv_content).text.toString() == "回访王晓梅" })
        assertEquals("${m}月${d}日", detail.findViewById<TextView>(R.id.tv_start_mounth_day).text.toString())
        assertEquals("10:30", detail.findViewById<TextView>(R.id.tv_start_m_s).text.toString())
        assertEquals("提前5分钟，短信提示我", detail.findViewById<TextView>(R.id.tv_advance_time_name).text.toString())
        assertEquals("自定义重复", detail.findViewById<TextView>(R.id.tv_repeated_way).text.toString())

        // Edit from the detail's menu.
        detail.findViewById<View>(R.id.tv_more).performClick()
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tv_edit).performClick()
        val edit = next(detail, CalendarTodayEditActivity::class.java)
        assertEquals("回访王晓梅", edit.findViewById<EditText>(R.id.et_calendar_add_content).text.toString())
        edit.findViewById<EditText>(R.id.et_calendar_add_content).setText("回访王晓梅（电话）")
        edit.findViewById<View>(R.id.tv_calendar_add_save).performClick()
        assertTrue(StubServer.await { edit.isFinishing })
        val again = Robolectric.buildActivity(CalendarTodayDetailActivity::class.java, detailIntent).setup().get()
        assertTrue(StubServer.await { again.findViewById<TextView>(R.id.tv_content).text.toString() == "回访王晓梅（电话）" })
        assertEquals(1, again.findViewById<ViewGroup>(R.id.ll_edit_record).childCount)
        assertEquals("提前5分钟，短信提示我", again.findViewById<TextView>(R.id.tv_advance_time_name).text.toString())

        // Delete, confirmed in the dialog.
        again.findViewById<View>(R.id.tv_more).performClick()
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tv_del).performClick()
        val confirm = (again as FragmentActivity).supportFragmentManager.findFragmentByTag("createGroupDialogFragment") as LoginApplyDialogFragment
        confirm.requireView().findViewById<View>(R.id.btn_confirmation).performClick()
        assertTrue(StubServer.await { again.isFinishing })
        // The day now answers no items: the calendar shows its empty text.
        val none = cal.findViewById<View>(R.id.tv_frag_jt_tab_record_tab_no_record)
        assertEquals(View.GONE, none.visibility)
        view.scrollToCalendar(y, m, d)
        assertTrue(StubServer.await { none.visibility == View.VISIBLE })
    }

    @Test
    fun anItemWithoutContentIsNotSaved() {
        val add = Robolectric.buildActivity(CalendarTodayAddActivity::class.java).setup().get()
        add.findViewById<View>(R.id.tv_calendar_add_save).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("请输入日程内容", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertTrue(!add.isFinishing)
    }
}
