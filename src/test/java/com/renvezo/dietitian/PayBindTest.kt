/*
 * Covers paying for a package, activating an equity card, and binding and unbinding a machine,
 * each against StubServer after a fresh restart and login. Helpers give views a fixed 1080 by 1920
 * size so that RecyclerView rows and the step indicator are laid out. next takes the activity
 * started last and builds it, and confirm clicks the confirmation dialog, so the tests move from
 * screen to screen the way a user would.
 */
package com.renvezo.dietitian

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.zxing.client.android.Intents
import com.renvezo.dietitian.appnet.ConfirmDialogFragment
import com.renvezo.dietitian.appui.BandTtjActivity
import com.renvezo.dietitian.appui.PayActivity
import com.renvezo.dietitian.appui.PayDetailActivity
import com.renvezo.dietitian.appui.PaylistActivity
import com.renvezo.dietitian.appui.ScanCodeActivity
import com.renvezo.dietitian.view.StepIndicatorView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PayBindTest {
    @Before
    fun setUp() {
        StubServer.restart()
        Session.login()
    }

    private fun layout(v: View) {
        // EXACTLY specs force that size whatever the layout asks for, so list rows get bound and
        // measured heights are fixed.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 1920)
    }

    /**
     * Pops the next started intent, fails if it targets another class, and otherwise runs that
     * activity through setup.
     */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun packageOrderIsCreatedAndListedUnpaid() {
        val pay = Robolectric.buildActivity(PayActivity::class.java).setup().get()
        // Jumping to page 1 without smooth scroll, then laying out, creates that page at once.
        pay.findViewById<ViewPager2>(R.id.viewPager2).setCurrentItem(1, false)
        layout(pay.window.decorView)
        assertTrue(StubServer.await { pay.findViewById<RecyclerView>(R.id.rcv_taocan)?.adapter?.itemCount == 2 })
        val packages = pay.findViewById<RecyclerView>(R.id.rcv_taocan)
        // Laying out again after the data arrives binds the rows, so position 1 has a view holder.
        layout(pay.window.decorView)
        packages.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.itemview2).performClick()
        assertEquals("支付998.0元 续费合约", text(pay, R.id.tv_to_xiao_title))
        pay.findViewById<View>(R.id.rlv_topay).performClick()
        // The order exists before the pay request; WeChat is not installed on this host, so it stays unpaid.
        assertTrue(StubServer.await { Session.toast() == "未安装微信客户端，请先下载" })

        pay.findViewById<View>(R.id.tv_my_order).performClick()
        val list = next(pay, PaylistActivity::class.java)
        val orders = list.findViewById<RecyclerView>(R.id.rcv_taocan)
        assertTrue(StubServer.await { orders.adapter?.itemCount == 1 })
        layout(list.window.decorView)
        val row = orders.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("￥998.0元", row.findViewById<TextView>(R.id.tv_paid).text.toString())
        assertEquals("年卡", row.findViewById<TextView>(R.id.tv_year_card).text.toString())
        row.findViewById<View>(R.id.item).performClick()

        val detail = next(list, PayDetailActivity::class.java)
        assertTrue(StubServer.await { text(detail, R.id.tv_inactive_d) == "未激活" })
        assertEquals("年卡未激活", text(detail, R.id.tv_jihuo_title))
        // Its six steps fit the indicator, the last one's date below its circle included, and
        // new steps measure it again.
        val steps = detail.findViewById<StepIndicatorView>(R.id.stepIndicator)
        layout(detail.window.decorView)
        // The sum is 232 dp, converted with the screen density, so at a density of 2 the view must
        // be at least 464 px tall.
        assertTrue(steps.height >= ((12 + 5 * 40 + 20) * detail.resources.displayMetrics.density).toInt())
        steps.setSteps(listOf(StepIndicatorView.Step("下单时间", "", StepIndicatorView.Status.COMPLETED)))
        // Setting new steps must request a layout so the height is measured again.
        assertTrue(steps.isLayoutRequested)
    }

    @Test
    fun equityCardActivatesOnce() {
        val pay = Robolectric.buildActivity(PayActivity::class.java).setup().get()
        // The layout runs inside each wait, so the pay page gets a size before the card field is
        // looked up.
        assertTrue(StubServer.await { layout(pay.window.decorView); pay.findViewById<EditText>(R.id.ect_card_num) != null })
        pay.findViewById<EditText>(R.id.ect_card_num).setText("EQ20260001")
        pay.findViewById<View>(R.id.tv_jihuo).performClick()
        assertTrue(StubServer.await { text(pay, R.id.tv_validity_day) == "90天" })
        assertEquals("激活码", text(pay, R.id.tv_jihuotype))

        // The same code is submitted a second time; the refusal leaves the validity shown before
        // unchanged.
        pay.findViewById<View>(R.id.tv_jihuo).performClick()
        assertTrue(StubServer.await { Session.toast() == "兑换码已被使用" })
        assertEquals("90天", text(pay, R.id.tv_validity_day))
    }

    private fun confirm(a: AppCompatActivity) {
        // The cast fails if the dialog under that tag is not a ConfirmDialogFragment.
        val dialog = a.supportFragmentManager.findFragmentByTag("confirmDialogFragment") as ConfirmDialogFragment
        dialog.mView.findViewById<View>(R.id.btn_confirmation).performClick()
    }

    @Test
    fun scannedMachineBindsThenUnbinds() {
        // The camera permission is granted first, because this test opens the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val bind = Robolectric.buildActivity(BandTtjActivity::class.java).setup().get()
        assertTrue(StubServer.await { bind.findViewById<View>(R.id.ll_b).visibility == View.VISIBLE })

        bind.findViewById<View>(R.id.iv_scancode).performClick()
        val scan = shadowOf(bind).nextStartedActivityForResult
        assertEquals(ScanCodeActivity::class.java.name, scan.intent.component!!.className)
        // The scan result is delivered as though the scanner had returned it.
        shadowOf(bind).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, "YTJ000123-0001"))
        // The field keeps only the part before the hyphen: YTJ000123-0001 becomes YTJ000123.
        assertEquals("YTJ000123", bind.findViewById<EditText>(R.id.et_number_y).text.toString())

        bind.findViewById<View>(R.id.tv_affirm_band).performClick()
        confirm(bind)
        // ll_j visible means bound, and ll_b visible means unbound.
        assertTrue(StubServer.await { bind.findViewById<View>(R.id.ll_j).visibility == View.VISIBLE })
        assertEquals("机器ID：YTJ000123", text(bind, R.id.tv_ytj_id))

        bind.findViewById<View>(R.id.tv_affirm_unband).performClick()
        confirm(bind)
        assertTrue(StubServer.await { bind.findViewById<View>(R.id.ll_b).visibility == View.VISIBLE })
    }

    @Test
    fun unknownMachineIsRefused() {
        val bind = Robolectric.buildActivity(BandTtjActivity::class.java).setup().get()
        assertTrue(StubServer.await { bind.findViewById<View>(R.id.ll_b).visibility == View.VISIBLE })
        bind.findViewById<EditText>(R.id.et_number_y).setText("NOSUCH001")
        bind.findViewById<View>(R.id.tv_affirm_band).performClick()
        confirm(bind)
        assertTrue(StubServer.await { Session.toast() == "机器ID不存在" })
        // After the refusal the unbound block stays visible.
        assertEquals(View.VISIBLE, bind.findViewById<View>(R.id.ll_b).visibility)
    }
}
