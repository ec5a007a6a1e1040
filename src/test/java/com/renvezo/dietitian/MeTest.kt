/*
 * Robolectric tests cover the Me tab and the screens behind it: notices, profile editing, company
 * linking, account deletion by SMS code, join applications, team renaming and sign-out. Each test
 * starts from a restarted StubServer and a Session login. Tests move between screens by taking the
 * intent a screen started and building the target activity from it. SMS codes are read back from
 * StubServer after clearCodes, so the code used is the one the last click requested. Signed-out
 * state shows as loginModel reading "0", the same value passed to getString as its default when
 * the key is absent.
 */
package com.renvezo.dietitian

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.dalimao.corelibrary.VerificationCodeInput
import com.renvezo.dietitian.appnet.AffiliatedcompanyDialogFragment
import com.renvezo.dietitian.appnet.LoginApplyDialogFragment
import com.renvezo.dietitian.appnet.NoticedetailslistAdapter
import com.renvezo.dietitian.appui.AffiliatedcompanyActivity
import com.renvezo.dietitian.appui.ApplyActivity
import com.renvezo.dietitian.appui.CancellationActivity
import com.renvezo.dietitian.appui.CancellationCodeActivity
import com.renvezo.dietitian.appui.LoginActivity
import com.renvezo.dietitian.appui.NoticeActivity
import com.renvezo.dietitian.appui.NoticedetailslistActivity
import com.renvezo.dietitian.appui.PersonalinformationActivity
import com.renvezo.dietitian.appui.SettingActivity
import com.renvezo.dietitian.appui.SettingEditActivity
import com.renvezo.dietitian.appui.TeamNameEditActivity
import com.renvezo.dietitian.appui.WoFragment
import com.renvezo.dietitian.appui.ZhuActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MeTest {
    @Before
    fun setUp() {
        StubServer.restart()
        Session.login()
    }

    /**
     * Each call consumes one recorded start, so a second call returns the next started activity,
     * not the same one.
     */
    private fun next(activity: android.app.Activity): Intent = shadowOf(activity).nextStartedActivity

    /**
     * Lays the whole window out at 1080x4000 so long screens bind every row before holders are
     * looked up.
     */
    private fun layout(activity: android.app.Activity) {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 4000)
    }

    /**
     * Finds the dialog that login, apply and cancellation all show under this tag; the cast fails
     * if no such fragment has been added.
     */
    private fun dialog(activity: AppCompatActivity) =
        activity.supportFragmentManager.findFragmentByTag("LoginApplyDialogFragment") as LoginApplyDialogFragment

    @Test
    fun tabShowsTheProfileNumbers() {
        val zhu = Robolectric.buildActivity(ZhuActivity::class.java).setup().get()
        val wo = zhu.supportFragmentManager.fragments.first { it is WoFragment }
        // Only the name is awaited; the counts, badge and buy state below are expected to be set
        // by then.
        assertTrue(StubServer.await { wo.view?.findViewById<TextView>(R.id.tv_name)?.text == "李营养" })
        val v = wo.requireView()
        assertEquals("2", v.findViewById<TextView>(R.id.tv_group_number_w).text)
        assertEquals("2", v.findViewById<TextView>(R.id.tv_message_number).text)
        assertEquals(View.VISIBLE, v.findViewById<TextView>(R.id.tv_message_number).visibility)
        assertEquals("立即开通", v.findViewById<TextView>(R.id.tv_buy_state).text)
        v.findViewById<View>(R.id.iv_message).performClick()
        assertEquals(NoticeActivity::class.java.name, next(zhu).component!!.className)
    }

    @Test
    fun noticeIsMarkedReadAndOpensItsDetails() {
        val notice = Robolectric.buildActivity(NoticeActivity::class.java).setup().get()
        val list = notice.findViewById<RecyclerView>(R.id.rcv_list)
        assertTrue(StubServer.await { (list.adapter?.itemCount ?: 0) == 3 })
        layout(notice)
        val adapter = list.adapter as NoticedetailslistAdapter
        // joins is the index of the notice with icon_type "4", whose read flag and message the
        // next lines check.
        val joins = adapter.data.indexOfFirst { it.data.icon_type == "4" }
        assertEquals("0", adapter.data[joins].data.is_read)
        assertEquals("张建国 加入了 营养一组", adapter.data[joins].data.message)
        // Tapping tv_read should flip only that notice's is_read to "1"; the following check shows
        // the icon_type "1" notice still reads "0".
        list.findViewHolderForAdapterPosition(joins)!!.itemView.findViewById<View>(R.id.tv_read).performClick()
        assertTrue(StubServer.await { (list.adapter as NoticedetailslistAdapter).data.first { it.data.icon_type == "4" }.data.is_read == "1" })
        // the contract notice stays unread
        assertEquals("0", (list.adapter as NoticedetailslistAdapter).data.first { it.data.icon_type == "1" }.data.is_read)

        // Laid out again so the row has a bound holder before layout_mall_shopping is clicked.
        layout(notice)
        list.findViewHolderForAdapterPosition(joins)!!.itemView.findViewById<View>(R.id.layout_mall_shopping).performClick()
        val intent = next(notice)
        assertEquals(NoticedetailslistActivity::class.java.name, intent.component!!.className)
        val details = Robolectric.buildActivity(NoticedetailslistActivity::class.java, intent).setup().get()
        val rows = details.findViewById<RecyclerView>(R.id.rcv_list)
        // The details screen opened from that notice loads two rows and sets its own title.
        assertTrue(StubServer.await { (rows.adapter?.itemCount ?: 0) == 2 })
        assertEquals("进群通知", details.findViewById<TextView>(R.id.tv_title).text)
    }

    @Test
    fun profileFieldIsEditedAndShown() {
        // Kept as a controller rather than an activity so it can be driven through pause and
        // resume later.
        val profile = Robolectric.buildActivity(PersonalinformationActivity::class.java).setup()
        assertTrue(StubServer.await { profile.get().findViewById<TextView>(R.id.tv_nickname).text == "李营养" })
        assertEquals("13800000001", profile.get().findViewById<TextView>(R.id.tv_secure_phone).text)
        profile.get().findViewById<LinearLayout>(R.id.ll_nickname).performClick()
        val edit = Robolectric.buildActivity(SettingEditActivity::class.java, next(profile.get())).setup().get()
        assertEquals("李营养", edit.findViewById<EditText>(R.id.et_content_edit).text.toString())
        edit.findViewById<EditText>(R.id.et_content_edit).setText("王营养")
        edit.findViewById<TextView>(R.id.tv_confirm_edit).performClick()
        // The edit screen finishes only after the save succeeds.
        assertTrue(StubServer.await { edit.isFinishing })
        // Replaying a return from the edit screen makes the profile show the saved nickname.
        profile.pause().stop().restart().start().resume()
        assertTrue(StubServer.await { profile.get().findViewById<TextView>(R.id.tv_nickname).text == "王营养" })
    }

    /** The company link as a team's lord reaches it: settings, the profile's company row. */
    private fun company(): AffiliatedcompanyActivity {
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        setting.findViewById<LinearLayout>(R.id.ll_personal_information).performClick()
        val profile = Robolectric.buildActivity(PersonalinformationActivity::class.java, next(setting)).setup().get()
        assertTrue(StubServer.await { profile.findViewById<TextView>(R.id.tv_nickname).text == "李营养" })
        // The company row must be VISIBLE before it is clicked; the apply block asserts that and
        // passes the view on.
        profile.findViewById<LinearLayout>(R.id.ll_affiliated_company).apply { assertEquals(View.VISIBLE, visibility) }.performClick()
        return Robolectric.buildActivity(AffiliatedcompanyActivity::class.java, next(profile)).setup().get()
    }

    @Test
    fun lordLinksTheCompanyWithItsCodeAndUnlinksIt() {
        // The main screen is built so that Session holds a team where the user is lord before the
        // company screen is opened.
        Robolectric.buildActivity(ZhuActivity::class.java).setup()
        assertTrue(StubServer.await { Session.currentTeam()?.data?.is_lord == "1" })
        val aff = company()
        aff.findViewById<EditText>(R.id.ed_gettext_aff).setText("WRONG1")
        aff.findViewById<TextView>(R.id.tv_confirm).performClick()
        // A wrong code shows a toast and leaves the screen open.
        assertTrue(StubServer.await { ShadowToast.getTextOfLatestToast() == "请输入正确的关联码" })
        assertFalse(aff.isFinishing)
        aff.findViewById<EditText>(R.id.ed_gettext_aff).setText("RZ2026A")
        aff.findViewById<TextView>(R.id.tv_confirm).performClick()
        assertTrue(StubServer.await { aff.isFinishing })

        // an empty code asks to confirm removing the link
        val again = company()
        // The company name linked in the step above is handed to the screen as the companyname
        // extra.
        assertEquals("健行营养科技有限公司", again.intent.getStringExtra("companyname"))
        again.findViewById<TextView>(R.id.tv_confirm).performClick()
        // The confirmation dialog is found under the tag "createGroupDialogFragment" even though
        // its type is AffiliatedcompanyDialogFragment; its text view id comes from the mvvmhabit
        // library's R class.
        val tip = (again.supportFragmentManager.findFragmentByTag("createGroupDialogFragment") as AffiliatedcompanyDialogFragment).mView
        assertEquals("确定解除与当前企业的关联吗？", tip.findViewById<TextView>(me.goldze.mvvmhabit.R.id.tv_content).text)
        tip.findViewById<TextView>(R.id.btn_confirmation).performClick()
        assertTrue(StubServer.await { again.isFinishing })
        // A fresh walk to the company screen passes the unlinked name, so the removal was kept by
        // the server.
        assertEquals("无", company().intent.getStringExtra("companyname"))
    }

    @Test
    fun accountIsDeletedAfterTheSmsCodeAndCannotLogIn() {
        val cause = Robolectric.buildActivity(CancellationActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CancellationActivity::class.java).putExtra("phone", "13800000001")).setup().get()
        layout(cause)
        // Row 1 is the second deletion reason; its text travels on as the selectreasonname extra.
        cause.findViewById<RecyclerView>(R.id.rcv_list).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        cause.findViewById<TextView>(R.id.tv_next).performClick()
        val codeIntent = next(cause)
        assertEquals("发现更好的同类产品", codeIntent.getStringExtra("selectreasonname"))
        val code = Robolectric.buildActivity(CancellationCodeActivity::class.java, codeIntent).setup().get()
        StubServer.clearCodes()
        code.findViewById<TextView>(R.id.tv_repeat_code).performClick()
        assertTrue(StubServer.await { StubServer.smsCode("13800000001") != null })
        val input = code.findViewById<VerificationCodeInput>(R.id.ed_verification_code)
        // Writes each digit of the sent code into the child EditText at the same index of the code
        // input; the confirm button is enabled only once that input is filled.
        StubServer.smsCode("13800000001")!!.forEachIndexed { i, c -> (input.getChildAt(i) as EditText).setText(c.toString()) }
        assertTrue(code.findViewById<TextView>(R.id.tv_confirm_cancellation).isEnabled)
        code.findViewById<TextView>(R.id.tv_confirm_cancellation).performClick()
        dialog(code).mView.findViewById<TextView>(R.id.btn_confirmation).performClick()
        assertTrue(StubServer.await { code.supportFragmentManager.findFragmentByTag("customizeDialogFragment") != null })
        // Advances the looper clock by four seconds so delayed work after the success dialog runs:
        // the login is cleared and LoginActivity is started.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals("0", SPUtils.getInstance().getString("loginModel", "0"))
        assertEquals(LoginActivity::class.java.name, next(code).component!!.className)

        // the phone no longer logs in
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        StubServer.clearCodes()
        login.findViewById<EditText>(R.id.et_login_phone).setText("13800000001")
        login.findViewById<CheckBox>(R.id.cb_login_agreement).isChecked = true
        login.findViewById<TextView>(R.id.tv_login_send_code).performClick()
        assertTrue(StubServer.await { StubServer.smsCode("13800000001") != null })
        login.findViewById<EditText>(R.id.et_login_code).setText(StubServer.smsCode("13800000001"))
        login.findViewById<TextView>(R.id.tv_login).performClick()
        // Logging in with the deleted phone shows the same dialog with a not-registered message,
        // and no login is stored.
        assertTrue(StubServer.await { login.supportFragmentManager.findFragmentByTag("LoginApplyDialogFragment") != null })
        assertEquals("该手机号未入驻", dialog(login).mView.findViewById<TextView>(me.goldze.mvvmhabit.R.id.tv_content).text)
        assertEquals("0", SPUtils.getInstance().getString("loginModel", "0"))
    }

    /** Sends a join application for phone (with card, an ID number) and returns its dialog's message. */
    private fun apply(phone: String, card: String = ""): CharSequence {
        val apply = Robolectric.buildActivity(ApplyActivity::class.java).setup().get()
        apply.findViewById<EditText>(R.id.et_name).setText("赵营养")
        apply.findViewById<EditText>(R.id.et_apply_phone).setText(phone)
        apply.findViewById<EditText>(R.id.ect_card_num).setText(card)
        // Clears earlier codes so the code awaited and typed below is the one this click
        // requested.
        StubServer.clearCodes()
        apply.findViewById<TextView>(R.id.tv_apply_send_code).performClick()
        assertTrue(StubServer.await { StubServer.smsCode(phone) != null })
        apply.findViewById<EditText>(R.id.et_apply_code).setText(StubServer.smsCode(phone))
        // The agreement box has to be checked before the application is sent.
        apply.findViewById<CheckBox>(R.id.cb_ys_a).isChecked = true
        apply.findViewById<TextView>(R.id.tv_send_apply).performClick()
        assertTrue(StubServer.await { apply.supportFragmentManager.findFragmentByTag("LoginApplyDialogFragment") != null })
        return dialog(apply).mView.findViewById<TextView>(me.goldze.mvvmhabit.R.id.tv_content).text
    }

    @Test
    fun joinApplicationIsReceived() {
        assertEquals("我们已收到您的入驻申请，将在3个工作日联系您确认，请保持手机畅通。", apply("13900000009"))
        // the same phone again is told its application is waiting
        assertEquals("您已提交过入驻申请，请耐心等待", apply("13900000009"))
    }

    @Test
    fun applicationWithAnIdNumberActivatesThePhone() {
        assertEquals("您的手机号 已成功激活行动营养师", apply("13900000010", "110101199001011234"))
        // The phone activated by the application above now logs in as a dietitian who belongs to
        // no team, which shows as a team count of "0".
        Session.login("13900000010")
        // a dietitian in no team
        val zhu = Robolectric.buildActivity(ZhuActivity::class.java).setup().get()
        val wo = zhu.supportFragmentManager.fragments.first { it is WoFragment }
        assertTrue(StubServer.await { wo.view?.findViewById<TextView>(R.id.tv_name)?.text == "赵营养" })
        assertEquals("0", wo.requireView().findViewById<TextView>(R.id.tv_group_number_w).text)
    }

    @Test
    fun teamIsRenamedOnlyByItsCreator() {
        // Opens the team name editor for the given team id, types the new name and confirms; the
        // caller checks the outcome.
        fun rename(team: String): TeamNameEditActivity {
            val intent = Intent(RuntimeEnvironment.getApplication(), TeamNameEditActivity::class.java).putExtra("title", "团队名称").putExtra("teamid", team)
            val edit = Robolectric.buildActivity(TeamNameEditActivity::class.java, intent).setup().get()
            edit.findViewById<EditText>(R.id.et_content_edit).setText("营养新组")
            edit.findViewById<View>(R.id.tv_confirm_edit).performClick()
            return edit
        }
        // 减脂二组 is not hers: the server refuses and the screen stays.
        val refused = rename("g2")
        assertTrue(StubServer.await { ShadowToast.getTextOfLatestToast() == "更新失败" })
        assertFalse(refused.isFinishing)
        // The creator's own team g1 is renamed, and the screen finishes with a success toast.
        val renamed = rename("g1")
        assertTrue(StubServer.await { renamed.isFinishing })
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun signOutReturnsToLogin() {
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        setting.findViewById<TextView>(R.id.tv_my_setting_sign_out).performClick()
        // No await is needed: the stored login is cleared and LoginActivity is started during the
        // click itself.
        assertEquals("0", SPUtils.getInstance().getString("loginModel", "0"))
        assertEquals(LoginActivity::class.java.name, next(setting).component!!.className)
    }
}
