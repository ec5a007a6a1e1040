/*
 * Robolectric tests of the JavaScript bridge that WebViewActivity registers on its WebView as
 * "android". Each test calls bridge methods by reflection, as a page would, and checks the
 * recorded start intents, saved preferences, EventBus posts or files written. setUp restarts the
 * stub server, which also drops EventBus's default instance, then logs in, seeds the current team
 * with group id g1, and only then registers this test on the new bus. Work that goes through the
 * network is polled with StubServer.await. The last tests cover the WeChat pay callback, which
 * reloads an open page, and the shop-link screen, whose link survives a save and reload.
 */
package com.renvezo.dietitian

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.os.Environment
import android.os.Process
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.renvezo.dietitian.appnet.LoginResponseModel
import com.renvezo.dietitian.appnet.PublishWhoSeeModel
import com.renvezo.dietitian.appui.LoginActivity
import com.renvezo.dietitian.appui.PicDragActivity
import com.renvezo.dietitian.appui.ShopguideActivity
import com.renvezo.dietitian.appui.ShopsignActivity
import com.renvezo.dietitian.appui.WebViewActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import me.goldze.mvvmhabit.wxapi.WXPayEntryActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WebBridgeTest {
    /**
     * Collects every PublishWhoSeeModel posted while this test is registered; onWho uses
     * EventBus's default posting mode, so additions happen on the posting thread before the bridge
     * call returns.
     */
    private val posted = mutableListOf<Any>()

    @Subscribe
    fun onWho(m: PublishWhoSeeModel) { posted.add(m) }

    @Before
    fun setUp() {
        StubServer.restart()
        Session.login()
        // Team model with user_report_group_id "g1", which the goods-marketing URL test expects to
        // find in the page it opens.
        SPUtils.getInstance().put("currentTeamModel", "{\"code\":0,\"data\":{\"user_report_group_id\":\"g1\"}}")
        // Must follow restart: restart nulls EventBus's defaultInstance, so registering earlier
        // would put this test on a bus nothing posts to any more.
        EventBus.getDefault().register(this)
        // Pops recorded start intents until none remain, so later nextStartedActivity reads see
        // only this test's launches.
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) { }
    }

    @After
    fun tearDown() = EventBus.getDefault().unregister(this)

    /**
     * Reads the token back from the saved "loginModel" JSON each time, so URLs and assertions use
     * whatever token the login stored.
     */
    private fun token() = GsonUtils.fromJson(SPUtils.getInstance().getString("loginModel"), LoginResponseModel::class.java).data.access_token.token

    /**
     * source defaults to empty; setup() drives the activity to resumed, so the URL is already
     * loaded when this returns.
     */
    private fun open(url: String, source: String = ""): WebViewActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java).putExtra("url", url).putExtra("source", source)
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
    }

    /**
     * Shadow of the content WebView, which records the last loaded URL, reload counts and
     * registered JavaScript interfaces.
     */
    private fun web(a: Activity) = shadowOf(a.findViewById<WebView>(R.id.web_content))

    /** The page's `android` object, as the page calls it. */
    private fun js(a: Activity) = web(a).getJavascriptInterface("android")

    /**
     * Takes the first public method with this name and argument count and invokes it with string
     * arguments; e.g. call(page, "getToken") runs the zero-argument getToken and returns its
     * String.
     */
    private fun call(a: Activity, name: String, vararg args: String): Any? =
        js(a).javaClass.methods.first { it.name == name && it.parameterCount == args.size }.invoke(js(a), *args)

    @Test
    fun loadsTheUrlAndGivesTheTokenAndClipboard() {
        // Source "yzsc" opens the page with the title bar shown, which the next assertions check
        // along with the exact URL loaded.
        val url = "https://res.acme.example/web-two/index.html#/buyservice?token=" + token()
        val page = open(url, "yzsc")
        assertEquals(url, web(page).lastLoadedUrl)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.cl_title).visibility)
        assertEquals(token(), call(page, "getToken"))
        ClipboardUtils.copyText("https://shop.example/s/1")
        assertEquals("https://shop.example/s/1", call(page, "getclipboard"))
    }

    @Test
    fun bridgeOpensTheScreensItNames() {
        val page = open("https://res.acme.example/web-two/index.html#/customer")
        val s = shadowOf(page)
        call(page, "newWebView", "https://res.acme.example/web-two/index.html#/x")
        assertEquals("https://res.acme.example/web-two/index.html#/x", s.nextStartedActivity.getStringExtra("url"))

        call(page, "reportComparison", "c2001")
        // The ForResult record also carries the request code, 1 for the comparison screen.
        var started = s.nextStartedActivityForResult
        assertEquals("com.renvezo.dietitian.appui.SelectComparedActivity", started.intent.component!!.className)
        assertEquals("c2001", started.intent.getStringExtra("userId"))
        assertEquals(1, started.requestCode)

        call(page, "reportRecord", "c2001")
        started = s.nextStartedActivityForResult
        assertEquals("com.renvezo.dietitian.appui.SelectReportActivity", started.intent.component!!.className)
        assertEquals("report", started.intent.getStringExtra("selectType"))

        call(page, "goShopsign")
        assertEquals(ShopsignActivity::class.java.name, s.nextStartedActivity.component!!.className)

        // CALL_PHONE is granted first; the bridge is expected to answer with an ACTION_DIAL intent
        // whose data is "tel:" plus the number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        call(page, "phoneCall", "13800000002")
        val dial = s.nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:13800000002", dial.data.toString())

        // The argument is "package#class"; an outside package's class is started as given.
        call(page, "jumpApp", "com.example.shop#com.example.shop.Main")
        assertEquals("com.example.shop.Main", s.nextStartedActivity.component!!.className)
        // This app's own inner screens are not the page's to open.
        while (s.nextStartedActivity != null) Unit
        // The same "package#class" form aimed at this app's own ShopsignActivity must start
        // nothing.
        call(page, "jumpApp", page.packageName + "#" + ShopsignActivity::class.java.name)
        assertEquals(null, s.nextStartedActivity)

        // The selection JSON is expected to reach EventBus as one PublishWhoSeeModel and close the
        // page.
        call(page, "SendWhom", "{\"isCheck\":true,\"selected\":[{\"name\":\"营养一组\",\"value\":[]}]}")
        assertEquals(1, posted.size)
        assertTrue(page.isFinishing)
    }

    @Test
    fun goLoginClearsTheLogin() {
        val page = open("https://res.acme.example/web-two/index.html#/me")
        // Expected result: the saved login is removed (getString falls back to "0") and the login
        // screen is started.
        call(page, "goLogin")
        assertEquals("0", SPUtils.getInstance().getString("loginModel", "0"))
        assertEquals(LoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun pageAskingToGoBackIsClosed() {
        val page = open("https://res.acme.example/web-two/index.html#/buyservice?token=" + token())
        // Closing may happen after a posted step, so the test polls instead of checking right
        // away.
        call(page, "messageHandlers", "gooback")
        assertTrue(StubServer.await { page.isFinishing })
    }

    @Test
    fun buyServiceCreatesTheOrderThenAsksWeChatToPay() {
        val page = open("https://res.acme.example/web-two/index.html#/buyservice?token=" + token())
        // The order request goes to the server first, so the toast is awaited, not checked at
        // once.
        call(page, "buyService", "vas_year")
        // The order is made on the server first; WeChat is not on this host, so nothing is paid.
        assertTrue(StubServer.await { Session.toast() == "未安装微信客户端，请先下载" })
        // Clears recorded toasts so the second wait can only pass on a toast raised by buyPhone.
        ShadowToast.reset()
        call(page, "buyPhone", "call_100")
        assertTrue(StubServer.await { Session.toast() == "未安装微信客户端，请先下载" })
    }

    @Test
    fun payCallbackReloadsThePage() {
        val page = open("https://res.acme.example/web-two/index.html#/buyservice?token=" + token())
        // A separate pay activity is built while the page stays open; errCode 0 is the success
        // response.
        val pay = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        pay.onResp(PayResp().apply { errCode = 0; prepayId = "wx1" })
        // Runs work posted to the main looper so the reload reaches the page before the count is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Exactly one reload of the already open page, and the pay activity finishes itself.
        assertEquals(1, web(page).reloadInvocations)
        assertTrue(pay.isFinishing)
    }

    @Test
    fun sendWechatLinkCreatesGoodsMarketing() {
        val page = open("https://res.acme.example/web-two/index.html#/crowd")
        // Opens a dialog; the link option then triggers a server call, so the next start is
        // awaited with peek, which leaves the intent queued for the read below.
        call(page, "sendWechat", "人群#crowd_k1")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rl_lianjie).performClick()
        assertTrue(StubServer.await { shadowOf(page).peekNextStartedActivity() != null })
        val next = shadowOf(page).nextStartedActivity
        assertTrue(next.getStringExtra("url")!!.contains("#/selectgoods?token=" + token()))
        // The URL must carry the team id g1 from setUp's team model and goods_marketing_id gm.
        assertTrue(next.getStringExtra("url")!!.contains("&user_report_group_id=g1&goods_marketing_id=gm"))

        call(page, "sendNotice", "")
        // The text option opens the picture editor straight away with teletext_type "3" and
        // publish_type "2".
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rl_wenben).performClick()
        val editor = shadowOf(page).nextStartedActivity
        assertEquals(PicDragActivity::class.java.name, editor.component!!.className)
        assertEquals("3", editor.getStringExtra("teletext_type"))
        assertEquals("2", editor.getStringExtra("publish_type"))
    }

    @Test
    fun shareReportFetchesThePdf() {
        val app = RuntimeEnvironment.getApplication()
        // Maps the app's uid to its package so the app-ops mode set below applies to it, then adds
        // external storage and allows all-files access, all before the share runs.
        shadowOf(app.packageManager).setPackagesForUid(Process.myUid(), app.packageName)
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard")
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        val page = open("https://res.acme.example/web-two/index.html#/report")
        call(page, "shareReport", "https://res.acme.example/web-two/index.html#/report?id=r5001&token=" + token())
        // Lets the share dialog fragment's transaction run so findFragmentByTag finds it.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val dialog = page.supportFragmentManager.findFragmentByTag("shareDialogFragment") as com.renvezo.dietitian.utils.ShareDialogFragment
        dialog.mView.findViewById<View>(R.id.rl_pdf).performClick()
        // The PDF is expected under the app's external "file" directory in a "+报告" subfolder.
        val dir = File(page.getExternalFilesDir("file")!!.path + File.separator + "+报告")
        // Passes only once a non-empty file with that name ending exists; listFiles gives null
        // until the folder exists, which the == true handles.
        assertTrue(StubServer.await { dir.listFiles()?.any { it.name.endsWith("的健康报告2026-12-10.pdf") && it.length() > 0 } == true })
    }

    @Test
    fun saveQrcodeSavesThePageImage() {
        // Write permission is granted first; the image is expected as a non-empty .png in the
        // public Pictures directory.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val page = open("https://res.acme.example/web-two/index.html#/qrcode")
        call(page, "saveQrcode", "https://data.dietapp.example/stub/qrcode.png?id=1")
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        assertTrue(StubServer.await { pictures.listFiles()?.any { it.name.endsWith(".png") && it.length() > 0 } == true })
    }

    @Test
    fun shopLinkIsSavedAndOpened() {
        val sign = Robolectric.buildActivity(ShopsignActivity::class.java).setup().get()
        ClipboardUtils.copyText("【有赞】我的店 https://shop.youzan.example/v2/showcase/homepage?alias=abc")
        // The paste button must keep only the URL part of the clipboard text, dropping the text
        // before it.
        sign.findViewById<View>(R.id.tv_gettext).performClick()
        assertEquals("https://shop.youzan.example/v2/showcase/homepage?alias=abc", sign.findViewById<EditText>(R.id.ed_geturl).text.toString())
        sign.findViewById<View>(R.id.tv_save).performClick()
        // Saving sends the link to the server; the screen finishing is the sign that the reply
        // arrived.
        assertTrue(StubServer.await { sign.isFinishing })

        val again = Robolectric.buildActivity(ShopsignActivity::class.java).setup().get()
        // A new screen fetches the saved link from the server, so shopUrl starts empty and is
        // polled.
        assertTrue(StubServer.await { again.shopUrl.isNotEmpty() })
        again.findViewById<View>(R.id.iv_copy_toshop).performClick()
        val shop = shadowOf(again).nextStartedActivity
        assertEquals("https://shop.youzan.example/v2/showcase/homepage?alias=abc", shop.getStringExtra("url"))
        // The shop opens in the web screen with source "yzsc", the same source the first test uses
        // for its title bar.
        assertEquals("yzsc", shop.getStringExtra("source"))
        again.findViewById<View>(R.id.tv_shopguide).performClick()
        assertEquals(ShopguideActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }
}
