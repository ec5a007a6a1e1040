/*
 * Exercises the dietitian's measure tab on the main screen from start to finish. A customer is
 * authorised by QR code or by phone code, her profile, tags, product and note are handled, and she
 * is measured and then picks demands. Then the tab resets and picks up the next customer's scan.
 * openMeasureTab fills main, zhu and tab, and view, text and dialog read from them, so only tests
 * that open the tab first may use those helpers. The tab's periodic poll is moved forward by
 * advancing the main looper's clock, while StubServer both answers the app and records what it was
 * sent. settle drains late replies after each test.
 */
package com.renvezo.dietitian

import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.GetUserMeasureInfoRequestModel
import com.renvezo.dietitian.appnet.GetUserNewestProductRequestModel
import com.renvezo.dietitian.appnet.GroupTagDialogFragment
import com.renvezo.dietitian.appnet.IsSameRequirementRequestModel
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.RemarkDialogFragment
import com.renvezo.dietitian.appnet.ShareEventModel
import com.renvezo.dietitian.appnet.UIstateModel
import com.renvezo.dietitian.appnet.UseProductDialogFragment
import com.renvezo.dietitian.appui.AppealActivity
import com.renvezo.dietitian.appui.HealthQuestionnaireActivity
import com.renvezo.dietitian.appui.PulseTestNewFragment
import com.renvezo.dietitian.appui.ZhuActivity
import com.renvezo.dietitian.appui.ComparePulseTestOneActivity
import com.renvezo.dietitian.appui.PulseTestActivity
import com.renvezo.dietitian.utils.PreferencesHelper
import com.renvezo.dietitian.view.NoScrollViewPager
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class MeasureTest {
    /**
     * Lateinit, so they are set only by openMeasureTab; reading them before that throws.
     */
    private lateinit var main: ActivityController<ZhuActivity>
    private lateinit var zhu: ZhuActivity
    private lateinit var tab: PulseTestNewFragment

    @Before
    fun setUp() {
        StubServer.restart()
        Session.login()
    }

    /** Lets the app's answers still on their way land in this test, not in the next one's set-up. */
    @After
    fun settle() {
        // About two seconds of real sleep interleaved with twenty idles, so replies that arrive on
        // other threads are still delivered on the main looper.
        repeat(20) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
    }

    /** The main screen with the measure tab shown, its QR code made. */
    private fun openMeasureTab() {
        main = Robolectric.buildActivity(ZhuActivity::class.java).setup()
        zhu = main.get()
        // The group name text is filled only after the tab has loaded its data, so a non-empty
        // text is the sign that the tab is ready.
        assertTrue(StubServer.await {
            zhu.supportFragmentManager.fragments.any { it is PulseTestNewFragment && it.view?.findViewById<TextView>(R.id.tv_group_name_p)?.text?.isNotEmpty() == true }
        })
        // first throws if no PulseTestNewFragment exists, but the wait above has already found
        // one.
        tab = zhu.supportFragmentManager.fragments.first { it is PulseTestNewFragment } as PulseTestNewFragment
        assertTrue(StubServer.await { view(R.id.rl_ewm).visibility == View.VISIBLE })
    }

    private fun view(id: Int): View = tab.requireView().findViewById(id)
    private fun text(id: Int): String = (view(id) as TextView).text.toString()

    /** The customer scans, in WeChat, the code the dietitian's screen shows (the stand-in's own event). */
    private fun customerScans(customerPhone: String) {
        // The dietitian phone is fixed, so only customerPhone varies between scans; any reply
        // other than 200 fails the test at once.
        val body = """{"dietitian_phone":"13800000001","phone":"$customerPhone"}""".toRequestBody("application/json".toMediaType())
        OkHttpClient().newCall(Request.Builder().url("https://data.dietapp.example/stub/CustomerScan").post(body).build())
            .execute().use { assertEquals(200, it.code) }
    }

    /** Lets the measure tab's 3-second poll run until cond. */
    private fun pollUntil(cond: () -> Boolean): Boolean {
        // Up to six rounds, so at most eighteen seconds of looper time pass. Each round runs the
        // delayed tasks that fall due, which lets one 3-second poll fire before cond is checked.
        // The method returns true on the first round in which cond holds.
        repeat(6) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            if (StubServer.await { cond() }) return true
        }
        return false
    }

    /**
     * reified lets filterIsInstance keep T at run time; the result is null when no fragment of
     * that type is attached.
     */
    private inline fun <reified T : DialogFragment> dialog(): T? =
        zhu.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    /**
     * The code lambda receives the code StubServer sent and returns the one to type, so callers
     * can enter it unchanged or enter a different one.
     */
    private fun authoriseByPhone(phone: String, code: (String) -> String) {
        view(R.id.tv_toggle_qrcode_phone).performClick()
        (view(R.id.edt_phone) as EditText).setText(phone)
        // Clearing first means smsCode returns a value only after this request has sent a fresh
        // code, not from an earlier call.
        StubServer.clearCodes()
        view(R.id.tv_hqyzm).performClick()
        assertTrue(StubServer.await { StubServer.smsCode(phone) != null })
        (view(R.id.edt_yzm) as EditText).setText(code(StubServer.smsCode(phone)!!))
        (view(R.id.cb_ys_disclaimer) as CheckBox).isChecked = true
        view(R.id.tv_confirm_phone_shouquan).performClick()
    }

    @Test
    fun customerAuthorisedByQrCodeMeasuredThenTheNextCustomersScan() {
        stub.sensor.Jm1300.install()
        openMeasureTab()
        // The user shows the measure tab: the poll starts; no sensor is chosen yet.
        zhu.findViewById<NoScrollViewPager>(R.id.vp_zhu).currentItem = 2
        // Six seconds of looper time lets two poll ticks pass with no customer and no sensor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals(View.GONE, view(R.id.ll_ageandgender).visibility)
        assertEquals("未连接", text(R.id.tv_ble_detector_name))
        // The sensor is chosen (ChooseSensorActivity) meanwhile: back on the tab, it is found.
        main.pause().stop()
        // The MAC is stored with its colons removed, so a value like AA:BB:CC becomes AABBCC.
        PreferencesHelper(zhu).saveStringValue("SELECTED_DEVICE", stub.sensor.Jm1300.MAC.replace(":", ""))
        main.restart().resume()
        assertTrue(StubServer.await { text(R.id.tv_ble_detector_name) == "已连接" })

        customerScans("13900000001")
        assertTrue(pollUntil { view(R.id.ll_ageandgender).visibility == View.VISIBLE })
        assertEquals("王顾客", text(R.id.tv_name))
        assertEquals("女性", text(R.id.tv_gender))
        assertEquals("1985-03-07", text(R.id.tv_age))
        assertEquals(View.GONE, view(R.id.rl_ewm).visibility)
        // She uses a product: its dialog shows it switched on.
        assertTrue(StubServer.await { dialog<UseProductDialogFragment>()?.view?.findViewById<Switch>(R.id.switch1)?.isChecked == true })

        // She is measured, the sensor found late (Bluetooth on only after the first scan).
        while (shadowOf(zhu).nextStartedActivity != null) Unit
        // Start is enabled here because the scanned customer already has a gender and a birthday.
        assertTrue(view(R.id.tv_frag_pulse_test_start_pulse_test).isEnabled)
        view(R.id.tv_frag_pulse_test_start_pulse_test).performClick()
        val start = shadowOf(zhu).nextStartedActivity
        main.pause().stop()
        // Bluetooth is off while PulseTestActivity starts and is turned on three real seconds
        // later, so the sensor can be found only on a later scan.
        val bluetooth = shadowOf(BluetoothAdapter.getDefaultAdapter())
        bluetooth.setEnabled(false)
        val measure = Robolectric.buildActivity(PulseTestActivity::class.java, start).setup()
        Thread.sleep(3000)
        bluetooth.setEnabled(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        var next: Intent? = null
        // Intents for other screens are taken off the queue and skipped; two waits give the
        // measurement time to finish before next is read.
        repeat(2) { if (next == null) StubServer.await { shadowOf(zhu).nextStartedActivity?.takeIf { it.component?.className == AppealActivity::class.java.name }?.also { next = it } != null } }
        // The rate counts from the test's start: the stand-in reads the pulse's heart rate.
        val report = StubServer.lastLine("REPORT ")!!
        // Each field is the first whitespace-free token after name=, read as an integer.
        fun field(name: String) = Regex("$name=(\\S+)").find(report)!!.groupValues[1].toInt()
        // The tolerance is a tenth of the expected value by integer division, so an expected rate
        // of 72 allows 65 to 79.
        assertTrue(report, abs(field("rate") - stub.sensor.Jm1300.rate) <= stub.sensor.Jm1300.rate / 10)
        assertTrue(report, abs(field("heart_rate") - stub.sensor.Jm1300.heartRate) <= stub.sensor.Jm1300.heartRate / 10)
        // The record id is the second space-separated token of the REPORT line, and it must match
        // the one handed to AppealActivity.
        val id = report.split(" ")[1]
        assertEquals(id, next!!.getStringExtra("RECORD_ID"))

        // Her demands are picked: kept as hers, they open the report.
        val appeal = Robolectric.buildActivity(AppealActivity::class.java, next).setup().get()
        val list = appeal.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(StubServer.await { list.adapter?.itemCount == 6 })
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // 减脂
        while (shadowOf(appeal).nextStartedActivity != null) Unit
        appeal.findViewById<View>(R.id.tv_submit).performClick()
        assertTrue(StubServer.await { shadowOf(appeal).peekNextStartedActivity() != null })
        val opened = shadowOf(appeal).nextStartedActivity
        assertEquals(HealthQuestionnaireActivity::class.java.name, opened.component!!.className)
        assertEquals(id, opened.getStringExtra("RECORD_ID"))
        val api = AppNetutil().request()
        // The measure-info call is only executed and its reply ignored before the requirement
        // check is made.
        api.getUserMeasureInfo(JwtUtils().buildHeader(zhu), GetUserMeasureInfoRequestModel(id)).execute()
        // is_same true shows that the demand picked above was stored for this record.
        assertTrue(api.isSameRequirement(JwtUtils().buildHeader(zhu), IsSameRequirementRequestModel(arrayListOf("减脂"))).execute().body()!!.data.is_same)

        // Straight back on the tab, reset for the next person: it polls while its new code comes,
        // and the next customer's scan is picked up.
        measure.pause().stop().destroy()
        main.restart().resume()
        // A hidden profile block shows the tab has reset and is showing its code again.
        assertTrue(StubServer.await { view(R.id.ll_ageandgender).visibility == View.GONE })
        customerScans("13900000002")
        assertTrue(pollUntil { view(R.id.ll_ageandgender).visibility == View.VISIBLE })
        assertEquals("赵顾客", text(R.id.tv_name))
        // She has no gender and birthday at the stand-in: she is asked for them, as the first one was.
        assertEquals("设置性别", text(R.id.tv_gender))
        assertEquals("设置年龄", text(R.id.tv_age))
        // Her gender alone is not enough to start.
        assertFalse(view(R.id.tv_frag_pulse_test_start_pulse_test).isEnabled)
        view(R.id.tv_gender).performClick()
        // Confirming without changing the picker keeps its default choice, which the next
        // assertion expects.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirmation).performClick()
        assertEquals("男性", text(R.id.tv_gender))
        assertFalse(view(R.id.tv_frag_pulse_test_start_pulse_test).isEnabled)
    }

    @Test
    fun wrongPhoneCodeIsRefusedAndTheRightOneAuthorises() {
        openMeasureTab()
        // The typed code always differs from the sent one: a sent 000000 is answered with 111111,
        // and any other code with 000000.
        authoriseByPhone("13900000002") { if (it == "000000") "111111" else "000000" }
        // The block always yields false, so this only waits, giving a refusal time to arrive
        // before the block is checked as still hidden.
        StubServer.await { false.also { Thread.sleep(500) } }
        assertEquals(View.GONE, view(R.id.ll_ageandgender).visibility)

        authoriseByPhone("13900000002") { it }
        assertTrue(StubServer.await { view(R.id.ll_ageandgender).visibility == View.VISIBLE })
        assertEquals("赵顾客", text(R.id.tv_name))
        assertEquals("设置性别", text(R.id.tv_gender))
    }

    @Test
    fun tagsProductAndNoteAreSaved() {
        openMeasureTab()
        authoriseByPhone("13900000001") { it }
        assertTrue(StubServer.await { view(R.id.ll_ageandgender).visibility == View.VISIBLE })

        // Tags and groups: she has none yet, so the dialog asks; pick group "B组" and tag "减脂".
        assertTrue(StubServer.await { dialog<GroupTagDialogFragment>()?.view?.findViewById<RecyclerView>(R.id.rcv_tag)?.adapter?.itemCount == 3 })
        val tags = dialog<GroupTagDialogFragment>()!!.requireView()
        // Position 1 is picked in both the group list and the tag list, after each list is given a
        // size so that its view holders exist.
        listOf(R.id.rcv_group to 1, R.id.rcv_tag to 1).forEach { (id, at) ->
            val list = tags.findViewById<RecyclerView>(id)
            list.measure(0, 0); list.layout(0, 0, 1000, 200)
            list.findViewHolderForAdapterPosition(at)!!.itemView.performClick()
        }
        tags.findViewById<View>(R.id.ll_submit).performClick()
        assertTrue(StubServer.await { dialog<GroupTagDialogFragment>() == null })

        // Product: switched off in its dialog.
        assertTrue(StubServer.await { dialog<UseProductDialogFragment>()?.view?.findViewById<Switch>(R.id.switch1)?.isChecked == true })
        // The switch starts checked, so this one click turns the product off.
        dialog<UseProductDialogFragment>()!!.requireView().findViewById<Switch>(R.id.switch1).performClick()

        // Note.
        view(R.id.tv_remark).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) // the keyboard comes up
        val remark = dialog<RemarkDialogFragment>()!!.requireView()
        remark.findViewById<EditText>(R.id.tv_content).setText("王阿姨")
        remark.findViewById<View>(R.id.btn_confirmation).performClick()
        assertTrue(StubServer.await { text(R.id.tv_name) == "王阿姨" && text(R.id.tv_remark) == "编辑备注 >" })

        // The product is saved as stopped.
        val product = AppNetutil().request().getUserNewestProduct(JwtUtils().buildHeader(zhu), GetUserNewestProductRequestModel("c2001")).execute().body()!!
        assertEquals("0", product.data.is_use_product)
        assertEquals("1", product.data.is_stop)

        // Authorised again, she keeps her note and is not asked for tags and groups.
        EventBus.getDefault().post(com.renvezo.dietitian.appnet.SubmitPulseTestStateModel(true))
        StubServer.await { false.also { Thread.sleep(300) } }
        zhu.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismiss() }
        authoriseByPhone("13900000001") { it }
        assertTrue(StubServer.await { view(R.id.ll_ageandgender).visibility == View.VISIBLE && text(R.id.tv_name) == "王阿姨" })
        StubServer.await { false.also { Thread.sleep(300) } }
        // No group and tag dialog opens this time, because she now has a group and a tag.
        assertEquals(null, dialog<GroupTagDialogFragment>())
    }

    @Test
    fun remeasureFromAReportEndsInTheRetestPath() {
        stub.sensor.Jm1300.install()
        // The device is saved before the activity is built, so it is found on first start.
        PreferencesHelper(RuntimeEnvironment.getApplication()).saveStringValue("SELECTED_DEVICE", stub.sensor.Jm1300.MAC.replace(":", ""))
        val intent = Intent(RuntimeEnvironment.getApplication(), ComparePulseTestOneActivity::class.java).putExtra("report_id", "r5001")
        val compare = Robolectric.buildActivity(ComparePulseTestOneActivity::class.java, intent).setup().get()
        val root = compare.findViewById<View>(R.id.fcv_compare_pulse_test)
        // The local text reads from the compare fragment's root, shadowing the class helper that
        // needs the measure tab.
        fun text(id: Int) = root.findViewById<TextView>(id).text.toString()
        assertTrue(StubServer.await { text(R.id.tv_name) == "王顾客" && root.findViewById<View>(R.id.suqiutanchuang).visibility == View.VISIBLE })
        assertEquals("女", text(R.id.tv_gender))
        assertEquals("心率:72", text(R.id.tv_heartRate))

        // Her demands: picked in the dialog, checked against the last ones, then submitted.
        fun pickDemands() {
            root.findViewById<View>(R.id.suqiutanchuang).performClick()
            val dialog = compare.supportFragmentManager.findFragmentByTag("CompareSuqiu")!!.requireView()
            val list = dialog.findViewById<RecyclerView>(R.id.recycler_view)
            assertTrue(StubServer.await { list.adapter?.itemCount == 6 })
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            // Position 2 is picked on both calls, so the second submit repeats the first choice.
            list.findViewHolderForAdapterPosition(2)!!.itemView.performClick() // 增肌
            dialog.findViewById<View>(R.id.submit).performClick()
        }
        pickDemands()
        StubServer.await { false.also { Thread.sleep(500) } }
        // The same demands again are refused.
        pickDemands()
        // The second, identical submit is refused with this toast.
        assertTrue(StubServer.await { ShadowToast.getTextOfLatestToast() == "超出限制,请重新选择" })

        // The sensor is found: start measures again, as a retest of that report.
        val start = root.findViewById<TextView>(R.id.tv_frag_pulse_test_start_pulse_test)
        // The button text becomes this only once the sensor has been found.
        assertTrue(StubServer.await { start.text == "开始量测" })
        while (shadowOf(compare).nextStartedActivity != null) Unit
        start.performClick()
        val next = shadowOf(compare).nextStartedActivity
        assertEquals(PulseTestActivity::class.java.name, next.component!!.className)
        // The default 0 makes a missing isretest extra fail the check.
        assertEquals(1, next.getIntExtra("isretest", 0))
        assertEquals("r5001", next.getStringExtra("fid"))
        assertEquals("c2001", next.getStringExtra("USER_PROFILE_ID"))
    }

    @Test
    fun bluetoothTurnedOffShowsItsDialogUntilItIsBackOn() {
        openMeasureTab()
        fun bluetooth(state: Int) {
            // The broadcast carries only the new state; idling delivers it before anything is
            // checked.
            zhu.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state))
            shadowOf(Looper.getMainLooper()).idle()
        }
        bluetooth(BluetoothAdapter.STATE_OFF)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("手机蓝牙未开启\n请到“设置-蓝牙”中开启",
            dialog.findViewById<TextView>(R.id.tv_dialog_start_pulse_test_failed_title).text.toString())
        bluetooth(BluetoothAdapter.STATE_ON)
        // Turning Bluetooth back on must dismiss the same dialog instance.
        assertEquals(false, dialog.isShowing)
    }
}
