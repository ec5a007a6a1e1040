/*
 * Robolectric tests of the app's start flow against the stub server: where the splash screen
 * routes with and without a saved login, that the main screen survives a token the server refuses,
 * and SMS-code login. The setUp steps run in a fixed order: start the server, let late callbacks
 * from earlier tests drain, then wipe shared preferences. Login tests chain helpers.
 * logInWithTheSentCode builds the login screen, and typeAndAskCode asks for a code and waits for
 * the stub's printed SMS line. The tests then type that code, tap login and poll with
 * StubServer.await, which idles the main looper where the app's network callbacks land.
 */
package com.renvezo.dietitian

import android.content.Intent
import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.renvezo.dietitian.appnet.LoginApplyDialogFragment
import com.renvezo.dietitian.appnet.LoginResponseModel
import com.renvezo.dietitian.appui.ApplyActivity
import com.renvezo.dietitian.appui.LoginActivity
import com.renvezo.dietitian.appui.SplashActivity
import com.renvezo.dietitian.appui.ZhuActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun setUp() {
        // start first points Retrofit at the main looper for callbacks, then returns at once while
        // the stub process is alive, so only the first test in a JVM waits for the launch.
        StubServer.start()
        // Idles the main looper for about 1.5 s, swallowing any throw, so replies to calls a
        // previous test left in flight land here rather than inside this test.
        StubServer.settle()
        // Runs after settle, so every test begins with no "loginModel" and the splash tests see a
        // logged-out state unless they save one.
        SPUtils.getInstance().clear()
    }

    /**
     * Stores a default LoginResponseModel whose only changed field is the nested token, as JSON
     * under "loginModel", the key the login test reads back.
     */
    private fun saveLoginWithToken(token: String) {
        val model = LoginResponseModel()
        model.data.access_token.token = token
        SPUtils.getInstance().put("loginModel", GsonUtils.toJson(model))
    }

    /**
     * Pops the next recorded start intent, or null when nothing was started; the callers' !! turns
     * a missing launch into a test failure.
     */
    private fun nextStarted(activity: android.app.Activity): Intent? = shadowOf(activity).nextStartedActivity

    @Test
    fun splashWithoutLoginOpensLogin() {
        // No await or looper idling follows, so the route must already be recorded when setup()
        // returns from the lifecycle calls.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(LoginActivity::class.java.name, nextStarted(splash)!!.component!!.className)
    }

    @Test
    fun splashWithSavedTokenOpensMainScreen() {
        // Any non-empty token counts here; no server call is needed for the splash to choose the
        // main screen.
        saveLoginWithToken("t")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(ZhuActivity::class.java.name, nextStarted(splash)!!.component!!.className)
    }

    @Test
    fun mainScreenStaysUpWhenTheServerRefusesTheSavedToken() {
        saveLoginWithToken("t")
        // Saved token "t" is one the server rejects, so every request the main screen sends gets
        // the refused answer.
        val zhu = Robolectric.buildActivity(ZhuActivity::class.java).setup().get()
        // the stand-in answers each request 401 with no body; a callback that reads it throws here
        repeat(40) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
        // Passing means none of the refused replies finished the screen during the roughly 4 s (40
        // × 100 ms) of idling above.
        assertTrue(!zhu.isFinishing)
    }

    private fun typeAndAskCode(login: LoginActivity, phone: String) {
        // smsCode takes the last matching line, so without this an older code for the same phone
        // could satisfy the wait below.
        StubServer.clearCodes()
        login.findViewById<EditText>(R.id.et_login_phone).setText(phone)
        // The agreement box is ticked before tapping send, matching what a user must do.
        login.findViewById<CheckBox>(R.id.cb_login_agreement).isChecked = true
        login.findViewById<TextView>(R.id.tv_login_send_code).performClick()
        // Until the app has its answer too, so that its "已发送成功" toast can't come after a login's.
        assertTrue(StubServer.await { StubServer.smsCode(phone) != null && Session.toast() == "已发送成功" })
    }

    private fun logInWithTheSentCode(phone: String): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        typeAndAskCode(login, phone)
        // smsCode returns the text after the last ": " of the stub's "SMS to <phone> " line.
        login.findViewById<EditText>(R.id.et_login_code).setText(StubServer.smsCode(phone))
        login.findViewById<TextView>(R.id.tv_login).performClick()
        return login
    }

    @Test
    fun smsLoginSavesTheModelAndOpensMainScreen() {
        // With the seeded data this phone logs in as user u1001, while 13900000002 below is a
        // phone that has not joined.
        val login = logInWithTheSentCode("13800000001")
        assertTrue(StubServer.await { login.isFinishing })
        assertEquals(ZhuActivity::class.java.name, nextStarted(login)!!.component!!.className)
        val saved = GsonUtils.fromJson(SPUtils.getInstance().getString("loginModel"), LoginResponseModel::class.java)
        assertEquals("u1001", saved.data.user_id)
        // ifEmpty maps an empty token to null, so an empty saved token also fails this check.
        assertNotNull(saved.data.access_token.token.ifEmpty { null })
    }

    @Test
    fun phoneNotJoinedIsOfferedTheJoinApplication() {
        val login = logInWithTheSentCode("13900000002")
        // The dialog appears only after the login reply arrives, hence polling for its fragment
        // tag.
        assertTrue(StubServer.await { login.supportFragmentManager.findFragmentByTag("LoginApplyDialogFragment") != null })
        val dialog = login.supportFragmentManager.findFragmentByTag("LoginApplyDialogFragment") as LoginApplyDialogFragment
        assertEquals("该手机号未入驻", dialog.mView.findViewById<TextView>(me.goldze.mvvmhabit.R.id.tv_content).text)
        dialog.mView.findViewById<TextView>(R.id.btn_confirmation).performClick()
        assertEquals(ApplyActivity::class.java.name, nextStarted(login)!!.component!!.className)
    }

    @Test
    fun wrongCodeIsRefusedAndNothingSaved() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        typeAndAskCode(login, "13800000001")
        // Picks a code that differs from the sent one: if the sent code is "000000" it types
        // "000001", otherwise it types "000000", e.g. sent "482913" → typed "000000".
        val wrong = if (StubServer.smsCode("13800000001") == "000000") "000001" else "000000"
        login.findViewById<EditText>(R.id.et_login_code).setText(wrong)
        login.findViewById<TextView>(R.id.tv_login).performClick()
        assertTrue(StubServer.await { Session.toast() == "验证码错误" })
        // getString returns the default "0" only when the key is absent, so this proves the failed
        // login saved nothing.
        assertEquals("0", SPUtils.getInstance().getString("loginModel", "0"))
        assertTrue(!login.isFinishing)
    }
}
