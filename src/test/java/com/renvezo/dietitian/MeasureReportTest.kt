/*
 * Drives one customer from picking demands to the report page and its share sheet. AppealActivity
 * is built for record r5001 and profile c2001, two rows are picked and submitted, and the
 * HealthQuestionnaireActivity that submit starts is built from that same intent. Its WebView must
 * then load a URL that carries the record id. A ShareEventModel posted on the default EventBus
 * must bring up the share dialog with its PDF row visible. Before each test, StubServer is
 * restarted and a session logged in, so every screen reads its data from there.
 */
package com.renvezo.dietitian

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renvezo.dietitian.appnet.ShareEventModel
import com.renvezo.dietitian.appui.AppealActivity
import com.renvezo.dietitian.appui.HealthQuestionnaireActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** After a measurement: the customer's demands, then the report page and its PDF. */
@RunWith(RobolectricTestRunner::class)
class MeasureReportTest {
    @Before
    fun setUp() {
        StubServer.restart()
        Session.login()
    }

    @Test
    fun demandsSubmittedThenTheReportLoads() {
        val intent = Intent(RuntimeEnvironment.getApplication(), AppealActivity::class.java)
            .putExtra("RECORD_ID", "r5001").putExtra("UserProfileId", "c2001").putExtra("Jump", "1").putExtra("isshowbot", "1")
        val appeal = Robolectric.buildActivity(AppealActivity::class.java, intent).setup().get()
        val list = appeal.findViewById<RecyclerView>(R.id.recycler_view)
        // Rows exist only once the list's data has arrived from StubServer, so positions are used
        // only after all six are counted.
        assertTrue(StubServer.await { list.adapter?.itemCount == 6 })
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // 减脂
        list.findViewHolderForAdapterPosition(4)!!.itemView.performClick() // 入睡困难
        // nextStartedActivity removes each intent it returns, so this loop empties the queue and
        // the next intent read is the one started by submit.
        while (shadowOf(appeal).nextStartedActivity != null) Unit // the login's main screen
        appeal.findViewById<View>(R.id.tv_submit).performClick()
        // peek leaves the intent queued, so the following line still gets it.
        assertTrue(StubServer.await { shadowOf(appeal).peekNextStartedActivity() != null })
        val next = shadowOf(appeal).nextStartedActivity
        assertEquals(HealthQuestionnaireActivity::class.java.name, next.component!!.className)

        val report = Robolectric.buildActivity(HealthQuestionnaireActivity::class.java, next).setup().get()
        val web = report.findViewById<android.webkit.WebView>(R.id.wv_act_health_questionnaire)
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("https://res.vendor.example/app/v1/index.html#/private/reportxd/r5001?"))

        // The page asks to share: the share sheet offers the PDF.
        EventBus.getDefault().post(ShareEventModel("1", "https://res.vendor.example/share"))
        // The block always yields false, so this call only waits and its result is ignored.
        StubServer.await { false.also { Thread.sleep(200) } }
        val share = report.supportFragmentManager.findFragmentByTag("shareDialogFragment")!!
        assertEquals(View.VISIBLE, share.requireView().findViewById<View>(R.id.rl_pdf).visibility)
    }
}
