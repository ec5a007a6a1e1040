/*
 * Shows a health report or questionnaire page in a WebView, relays messages from that page's
 * JavaScript to the activity, and shares the report through WeChat or as a saved PDF. initView
 * reads the intent extras, wires the back and share buttons, and calls getUserAuth, which builds
 * the report address from the cached login token and team group id, configures the WebView and
 * loads it. JavaScriptObject runs on the WebView's JavaScript thread and only posts strings or
 * ShareEventModel objects to the default EventBus. The two onMessageEvent overloads receive these
 * on the main thread, so the activity must stay registered from onCreate to onDestroy. Exporting a
 * PDF runs getPDF, getPdfSuccess, saveImageToExternalStorage and shareSingleImage in that order,
 * and each step starts the next from a callback.
 */
package com.renvezo.dietitian.appui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.GetCurrentTeamResponseModel
import com.renvezo.dietitian.appnet.GetPdfAResponseView
import com.renvezo.dietitian.appnet.GetPdfBResponseView
import com.renvezo.dietitian.appnet.GetPdfRequest
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.LoginResponseModel
import com.renvezo.dietitian.appnet.ShareEventModel
import com.renvezo.dietitian.utils.ShareDialogFragment
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.nio.ByteBuffer
import java.util.Base64
import java.util.Random

import com.renvezo.dietitian.utils.QuickClickUtils
import me.goldze.mvvmhabit.utils.ToastUtil2

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HealthQuestionnaireActivity : AppCompatActivity() {
    /**
     * Holds the "Jump" extra; getUserAuth checks it for the characters "2" and "1". A missing
     * extra becomes the text "null", which contains neither digit, so reportUrl stays empty.
     */
    private lateinit var mJump:String
    /**
     * The share button acts only while this is false; onResume sets it back to false.
     */
    private var shareFlag=false;
    /**
     * Holds the "UserProfileId" extra and is passed on in the bundles built for the "10" and "11"
     * events.
     */
    private var defaultUserProfileId=""
    /**
     * Holds the address of the last page that finished loading, set in onPageFinished; the toolbar
     * back arrow picks its branch from this address.
     */
    var mWebViewUrl:String = ""
    private var api: IWXAPI? = null
    /**
     * One dialog instance is reused for every share, and share() replaces its three item listeners
     * each time it is shown.
     */
    var shareDialogFragment= ShareDialogFragment()
    /**
     * Stays empty until getUserAuth builds it from the intent, the token and the group id.
     */
    private var reportUrl:String = ""

    /**
     * createWxpay runs after initView, but api is only read from click handlers and EventBus
     * events, which can arrive no earlier than the first page script. toReadReport, shareReporta
     * and shareReportamin all dereference it with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        //注册EventBus
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_health_questionnaire)
        initView()
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        createWxpay()
    }

    private fun createWxpay() {
        // Creates the WeChat handle used by every share and mini program launch below; the false
        // argument turns off signature checking.
        api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID" ,false)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        // Cleared on every resume, so the share button works again whenever the activity returns
        // to the foreground.
        shareFlag=false

        super.onResume()
    }

    private fun initView(){
        // getStringExtra gives null for an absent key; toString turns that null into the text
        // "null" instead of throwing.
        mJump= intent.getStringExtra("Jump").toString()
        defaultUserProfileId= intent.getStringExtra("UserProfileId").toString()

        // Branches on the last loaded address. Because the test is contains,
        // ".../private/reportxd/42?..." matches "/private/repo", so on the report page the arrow
        // closes the activity even if WebView history exists. On "/selectmark" it goes back and
        // forces a reload. Everywhere else it goes back, or finishes once history is empty.
        findViewById<LinearLayout>(R.id.tv_act_health_questionnaire_arrow_left).setOnClickListener() {
            if (!QuickClickUtils.isFastDoubleClick()) {
                //跳转到报告去
                if(mWebViewUrl.contains("/private/repo")){
                    finish()
                }else{
                    if(mWebViewUrl.contains("/selectmark")){
                        if (findViewById<UserWebView>(R.id.wv_act_health_questionnaire).canGoBack()) {
                            findViewById<UserWebView>(R.id.wv_act_health_questionnaire).goBack() //刷新页面，避免通过H5添加会员后，再返回上一页时，之前获取到的H5缓存结果依然存在
                            findViewById<UserWebView>(R.id.wv_act_health_questionnaire).loadUrl("javascript:window.location.reload(true)")
                        }

                    } else{
                        if (findViewById<UserWebView>(R.id.wv_act_health_questionnaire).canGoBack()) {
                            findViewById<UserWebView>(R.id.wv_act_health_questionnaire).goBack()
                        } else {
                            // The listener is removed before finish, so further taps while the
                            // activity closes do nothing.
                            findViewById<LinearLayout>(R.id.tv_act_health_questionnaire_arrow_left).setOnClickListener(null)
                            finish()
                        }
                    }
                }

            }
        }

        // When no login is cached, the token is empty and the page still loads with an empty
        // access_token parameter.
        getUserAuth(getLoginstate())

        findViewById<ImageView>(R.id.iv_act_health_questionnaire_share_button).setOnClickListener(){
            // The button shares the mini program card directly; the share dialog opens only when
            // the page calls shareReport.
            if(shareFlag==false){
                    shareReportamin();
            }
        }
    }

    //获取缓存的token信息
    fun getLoginstate():String{
        // "0" is the default returned when nothing is stored. Otherwise the stored JSON is parsed,
        // and an empty or null token also gives "".
        val string = SPUtils.getInstance().getString("loginModel", "0")
        if(string=="0"){
            return ""
        }else{
            val loginModel = GsonUtils.fromJson(string, LoginResponseModel::class.java)

            if(loginModel.data.access_token.token.isNullOrEmpty()){
                return ""
            }else {
                return loginModel.data.access_token.token
            }
        }
    }

    //获取缓存的当前团队报告分组id
    fun getCurrentTeamstate_group_id():String{
        // Same pattern as getLoginstate. The result becomes the zid parameter of both the report
        // address and the mini program path, and is "" when nothing is cached or data is null.
        val string = SPUtils.getInstance().getString("currentTeamModel", "0")
        if(string=="0"){
            return ""
        }else{
            val currentTeamModel = GsonUtils.fromJson(string, GetCurrentTeamResponseModel::class.java)

            if(currentTeamModel.data==null){
                return ""
            }else {
                return currentTeamModel.data.user_report_group_id
            }
        }
    }


    /**
     * 加载报告页面
     */
    fun getUserAuth(accessToken:String) {
        // initView calls this on the UI thread, so runOnUiThread runs the block at once rather
        // than posting it.
        runOnUiThread {
            //pdf是2  报告是1
            if(!mJump.contains("2")){
                if(mJump.contains("1")){
                    // The seven %s placeholders are filled in order by the seven arguments below.
                    // For example, record id 42 gives
                    // "...#/private/reportxd/42?theme=light-theme&size=medium&access_token=<token>&app=android&version=...&zid=<group>".
                    // The zid part is added to the template before formatting.
                    val resluturl="%sprivate/reportxd/%s?theme=%s&size=%s&access_token=%s&app=%s&version=%s"+"&zid="+ getCurrentTeamstate_group_id()
                    val url = String
                        .format(
                            resluturl,
                            "https://res.vendor.example/app/v1/index.html#/",
                            intent.getStringExtra("RECORD_ID"),
                            "light-theme",
                            "medium",
                            accessToken,
                            "android",
                            "2.6.6"
                        )
                    reportUrl=url;
                }
            }

            // LOAD_NO_CACHE makes every load fetch from the network, so the report always reflects
            // what the server has now.
            findViewById<UserWebView>(R.id.wv_act_health_questionnaire).settings.setAppCacheEnabled(true)
            //设置缓存模式
            findViewById<UserWebView>(R.id.wv_act_health_questionnaire).settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
            findViewById<UserWebView>(R.id.wv_act_health_questionnaire).settings.setDatabaseEnabled(true) //设置是否开启数据库
            findViewById<UserWebView>(R.id.wv_act_health_questionnaire).settings.setDomStorageEnabled(true) //是否开启本地DOM存储
            findViewById<UserWebView>(R.id.wv_act_health_questionnaire).settings.setGeolocationEnabled(true) //设置是否开启定位功能
            findViewById<UserWebView>(R.id.wv_act_health_questionnaire).settings.setAllowFileAccess(true) //设置允许访问文件数据
            //设置编码格式
            findViewById<UserWebView>(R.id.wv_act_health_questionnaire).settings.defaultTextEncodingName = "UTF-8"
            // This is a static switch, so it enables remote debugging for every WebView in the
            // process, not only this one.
            WebView.setWebContentsDebuggingEnabled(true)
            findViewById<UserWebView>(R.id.wv_act_health_questionnaire).settings.setJavaScriptEnabled(true)
            /**** JavaScript调用此接口  */
            findViewById<UserWebView>(R.id.wv_act_health_questionnaire).addJavascriptInterface(JavaScriptObject(), "android")
            findViewById<UserWebView>(R.id.wv_act_health_questionnaire).loadUrl(reportUrl)
            // 只记录地址不含参数的部分，避免 access_token 写入日志
            Log.d("devlog","--报告网址--"+reportUrl.substringBefore("?"))
            findViewById<UserWebView>(R.id.wv_act_health_questionnaire).webViewClient = object : WebViewClient() {
                // Returning false lets the WebView load every link itself, so navigation inside
                // the report stays in this view.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    Log.d("devlog","shouldOverrideUrlLoading---"+url)
                    return false
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    // Starts the animated loading image on each page start; onPageFinished clears
                    // it again.
                    Glide.with(this@HealthQuestionnaireActivity).load(R.drawable.loading_wait).diskCacheStrategy(DiskCacheStrategy.ALL).into(findViewById<ImageView>(R.id.imv_load_wait));
                    super.onPageStarted(view, url, favicon)
                }

                // Records the address and picks the title. Any non-empty page title gives the
                // report title, then an address containing "question" overrides it with the
                // questionnaire title. The share icon is shown only on addresses containing
                // "reportxd".
                override fun onPageFinished(view: WebView, url: String) {
                    val webTitle = view.title
                    mWebViewUrl=url
                    Log.d("devlog","--mWebViewUrl---"+mWebViewUrl)
                    if (!TextUtils.isEmpty(webTitle)) {
                        findViewById<TextView>(R.id.tv_act_health_questionnaire_title).text="健康报告"
                    }
                    if(url.contains("question")){
                        findViewById<TextView>(R.id.tv_act_health_questionnaire_title).text="健康问答"
                    }
                    if(url.contains("reportxd")){
                        findViewById<ImageView>(R.id.iv_act_health_questionnaire_share_button).visibility = View.VISIBLE
                    }else{
                        findViewById<ImageView>(R.id.iv_act_health_questionnaire_share_button).visibility = View.GONE

                    }
                    // Only the image is restarted in onPageStarted, so this overlay stays hidden
                    // after the first page finishes.
                    findViewById<LinearLayout>(R.id.layout_wait).visibility = View.GONE
                    Glide.with(this@HealthQuestionnaireActivity).clear(findViewById<ImageView>(R.id.imv_load_wait));
                    super.onPageFinished(view, url)
                }
            }
        }
    }

    /**
     * Holds no reference to the activity. It reaches the activity only through the default
     * EventBus, whose MAIN-mode subscribers move handling off the WebView thread.
     */
    class JavaScriptObject {
        @JavascriptInterface
        fun setToken(print: String?){
            // Every branch posts the same string unchanged and differs only in logging, so any
            // value the page sends reaches onMessageEvent(String).
            if(print == "1"){
                Log.d("devlog","---删除--"+print)
                //删除
                EventBus.getDefault().post(print);

            }else if(print == "toReadReport"){
                Log.d("devlog","---跳转解读报告 小程序聊天--"+print)
                EventBus.getDefault().post(print);

            }else if(print == "10"){
                EventBus.getDefault().post(print)

            }else{
                Log.d("devlog","---会员--"+print)
                EventBus.getDefault().post(print)

            }

        }

        //获取H5传过来的分享网址
        @JavascriptInterface
        fun shareReport(url: String){
            // Type "1" marks a share address; onMessageEvent sends every type other than "2" to
            // share().
            EventBus.getDefault().post(ShareEventModel("1",url));

        }

        //获取H5传过来的打开APP
        @JavascriptInterface
        fun jumpApp(targetaddress: String){
            // Type "2" carries a target written as "package#activityClass".
            EventBus.getDefault().post(ShareEventModel("2",targetaddress));

        }


    }

    /**
     * EventBus调用方法（用于接收H5页面传递过来的值）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(pdf: String) {
        // The default bus delivers every String posted anywhere in the process to this method.
        // Only "1", "toReadReport", "10" and "11" trigger anything; other values are ignored.
        Log.d("devlog", "---传过来--"+pdf)

        if(pdf == "1"){
            //删除
            if(pdf.length>0) {
                finish()
            }

        }else if(pdf == "toReadReport"){
            toReadReport()

        }else if(pdf == "10"){
            // The "10" and "11" branches build the same bundle, differing only in weekormonth
            // being "month" or "week".
            val it = Intent()
            val bundle = Bundle()
            bundle.putString("UserProfileId", defaultUserProfileId);
            bundle.putString("1", "2")
            bundle.putString("weekormonth", "month")
            it.putExtras(bundle)
            startActivity(it)

        }else if(pdf == "11"){
            val it = Intent()
            val bundle = Bundle()
            bundle.putString("UserProfileId", defaultUserProfileId);
            bundle.putString("1", "2")
            bundle.putString("weekormonth", "week")
            it.putExtras(bundle)
            startActivity(it)

        }else  {
            if(pdf.length>0){
            }
        }
    }

    /**
     * EventBus调用方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(shareEventModel: ShareEventModel) {
        if(shareEventModel.type == "2"){
            //跳转别的APP打开
            try{
                // For example, "com.example.app#com.example.app.MainActivity" splits into package
                // and class. A value without "#" leaves one element, so arrayOfString[1] throws
                // and the catch shows the not-found toast.
                val arrayOfString = shareEventModel.url.split("#".toRegex()).toTypedArray()
                val intent = Intent()
                val component = ComponentName(arrayOfString[0], arrayOfString[1])
                // 本应用内只允许打开对外公开的页面
                if (component.packageName == packageName && !packageManager.getActivityInfo(component, 0).exported) {
                    ToastUtil2.show(this@HealthQuestionnaireActivity, "没有找到目标应用")
                    return
                }
                intent.setComponent(component)
                // NEW_TASK starts the target in its own task instead of stacking it on this
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)


            }catch (e:Exception){
                ToastUtil2.show(this@HealthQuestionnaireActivity, "没有找到目标应用")
            }

        }else{
            //分享的网址
            share(shareEventModel.url)
        }
    }

    //跳转小程序聊天
    private fun toReadReport(){
        // Opens WeChat's launcher activity first, then sends the mini program launch request
        // through api.
        if (!api!!.isWXAppInstalled()) {
            Toast.makeText(this, "未安装微信客户端，请先下载", Toast.LENGTH_LONG).show()

        }else{
            startActivity(packageManager.getLaunchIntentForPackage("com.tencent.mm")!!)
            //拉起小程序页面
            val req = WXLaunchMiniProgram.Req()
            req.userName = "YOUR_READ_REPORT_MINI_PROGRAM_ID" // 填小程序原始id

            req.path = "/pages/main/main?inviteb=1"  // 拉起的小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = 0 // 正式版

            api!!.sendReq(req)
        }
    }

    /**
     * The type picks the message title: "1", "2" and "3" each have their own, and anything else
     * gets a generic title. share() only passes "1". The card is a plain webpage link sent to a
     * single chat (WXSceneSession), with the current time as the transaction id.
     */
    private fun shareReporta(type:String,url:String){
        if (!api!!.isWXAppInstalled()) {
            Toast.makeText(this, "未安装微信客户端，请先下载", Toast.LENGTH_LONG).show()
        }else {
            val webpage = WXWebpageObject()
            webpage.webpageUrl = url
            val msg = WXMediaMessage(webpage)
            if(type=="1"){
                msg.title = "我正在使用乐养做健康检测，快和我一起看报告吧"

            }else if(type=="2"){
                msg.title = "吃对了周分析报告"
            }else if(type=="3"){
                msg.title = "吃对了月分析报告"
            }else{
                msg.title = "吃对了分享"
            }

            val req = SendMessageToWX.Req()
            req.transaction = System.currentTimeMillis().toString()
            req.message = msg
            req.scene = SendMessageToWX.Req.WXSceneSession
            api!!.sendReq(req)
        }
    }

    // 用于分享报告
    private fun shareReportamin(){
        // Runs on a new thread because it downloads the cover image, and Android throws on network
        // access from the main thread. Any failure, such as no network or an image that does not
        // decode, is caught and printed, so no card is sent and the user sees nothing.
        val thread = Thread {
            try {
                val miniProgramObj = WXMiniProgramObject()
                miniProgramObj.webpageUrl = "http://www.qq.com"// 兼容低版本的网页链接
                miniProgramObj.miniprogramType = 0// 正式版:0，测试版:1，体验版:2
                miniProgramObj.userName = "YOUR_SHARE_MINI_PROGRAM_ID"     // 小程序原始id
                miniProgramObj.path = "Apage/pages/detail/reportapp?id=" + intent.getStringExtra("RECORD_ID")+"&zid="+ getCurrentTeamstate_group_id()    // 打开的小程序页面
                val msg = WXMediaMessage(miniProgramObj)
                msg.title = "AI脉诊 科学调理"                    // 小程序消息title
                val url = URL("https://res.vendor.example/web/cover.jpg");
                val bitmapn: Bitmap = url.openStream().use { BitmapFactory.decodeStream(it) };
                // 小程序消息封面图片
                val bitmap = Bitmap.createScaledBitmap(bitmapn, 550, 450, true)
                bitmapn.recycle()
                msg.thumbData = bmpToByteArray(bitmap, true)
                val req = SendMessageToWX.Req()
                req.transaction = System.currentTimeMillis().toString()
                req.message = msg
                req.scene = SendMessageToWX.Req.WXSceneSession
                api!!.sendReq(req)
            } catch (E: Exception) {
                E.printStackTrace()
            }
        }
        thread.start()
    }

    /**
     * 把Bitmap转Byte
     */
    private fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray? {
        // Compresses at JPEG quality 100 into memory. The optional recycle comes after compress,
        // so the bytes are already taken when the bitmap is freed.
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output)
        if (needRecycle) {
            bmp.recycle()
        }
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }


    /**
     * Pairs with the registration in onCreate; without it the bus would keep the destroyed
     * activity and keep delivering events to it.
     */
    override fun onDestroy() {
        //注销EventBus
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * 设置回退
     * 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The hardware back key walks WebView history first. Unlike the toolbar arrow, it has no
        // special cases for "/private/repo" or "/selectmark".
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<UserWebView>(R.id.wv_act_health_questionnaire).canGoBack()) {
            findViewById<UserWebView>(R.id.wv_act_health_questionnaire).goBack() //返回上个页面
            return true
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * showNow adds the dialog at once, then the three listeners are attached: the PDF item runs
     * getPDF, the first mini program item sends a webpage card for the page's address, and the
     * second sends the mini program card.
     */
    private fun share(url:String){
        shareDialogFragment.type = "jcbg"
        if (shareDialogFragment != null) shareDialogFragment.isCancelable = true
        shareDialogFragment.showNow(this@HealthQuestionnaireActivity.getSupportFragmentManager(), "shareDialogFragment")

        //pdf
        shareDialogFragment.setOnPdfItemClickListener(ShareDialogFragment.OnPdfItemClickListener { getPDF() })
        //小程序
        shareDialogFragment.setOnminiProgramItemClickListener(ShareDialogFragment.OnminiProgramItemClickListener { shareReporta("1",url)})
        //小程序2
        shareDialogFragment.setOnminiProgram2ItemClickListener(ShareDialogFragment.OnminiProgram2ItemClickListener { shareReportamin() })
    }

    //获取PDF
    private fun getPDF() {
        // The spinner shown here is hidden on every failure path below, and by
        // saveImageToExternalStorage on success. RECORD_ID must be present, because the !! throws
        // otherwise.
        findViewById<ProgressBar>(R.id.loadingView1).visibility = View.VISIBLE;
        shareDialogFragment.dismiss()
        val recordID = intent.getStringExtra("RECORD_ID")
        AppNetutil().request()
            .getPDF(
                JwtUtils().buildHeader(this), GetPdfRequest(recordID!!)
            ).enqueue(object : Callback<GetPdfAResponseView?> {
                override fun onResponse(
                    call: Call<GetPdfAResponseView?>,
                    response: Response<GetPdfAResponseView?>,
                ) {
                    Log.d("pdflog", "获取pdf成功")
                    // A missing body or missing data is treated like a network failure.
                    val data = response.body()?.data
                    if (data == null) {
                        findViewById<ProgressBar>(R.id.loadingView1).visibility = View.GONE
                        Toast.makeText(this@HealthQuestionnaireActivity,"获取 PDF 失败，稍后重试",Toast.LENGTH_SHORT).show()
                        return
                    }
                    getPdfSuccess(data)
                }
                override fun onFailure(
                    call: Call<GetPdfAResponseView?>,
                    t: Throwable,
                ) {
                    findViewById<ProgressBar>(R.id.loadingView1).visibility = View.GONE
                    Toast.makeText(this@HealthQuestionnaireActivity,"获取 PDF 失败，稍后重试",Toast.LENGTH_SHORT).show()

                }
            })
    }


    /**
     * Asks for MANAGE_EXTERNAL_STORAGE through XXPermissions. Only a full grant decodes the Base64
     * report_pdf field and saves it; a partial grant or a denial hides the spinner and shows a
     * toast.
     */
    fun getPdfSuccess(getPdfResponseView: GetPdfBResponseView) {
        Log.d("pdflog", getPdfResponseView.toString())
        Log.d("pdflog", "--pdf 名字--"+getPdfResponseView.name+"---时间--"+getPdfResponseView.time)
        val pdfName:String=getPdfResponseView.name.toString()
        val pdfDate:String=getPdfResponseView.time.toString()
        XXPermissions.with(this)
            .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (all) {
                        //请求权限成功，保存PDF
                        val base64Data: String = getPdfResponseView.report_pdf.toString()
                        val imageData: ByteArray = Base64.getDecoder().decode(base64Data)
                        Log.d("pdflog", "--pdf--" + String(imageData))
                        val pp = this@HealthQuestionnaireActivity.getExternalFilesDir(Environment.getRootDirectory().toString()).toString();
                        saveImageToExternalStorage(imageData,pdfName,pdfDate)
                    } else{
                        findViewById<ProgressBar>(R.id.loadingView1).visibility = View.GONE
                        Toast.makeText(
                            this@HealthQuestionnaireActivity,
                            "请获取全部的权限",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    findViewById<ProgressBar>(R.id.loadingView1).visibility = View.GONE
                    // never is true when the permission was permanently denied, and only then is
                    // the system settings page opened.
                    if (never) {
                        Toast.makeText(
                            this@HealthQuestionnaireActivity,
                            "请获取相对应的权限",
                            Toast.LENGTH_SHORT
                        ).show()
                        // 如果是被永久拒绝就跳转到应用权限系统设置页面
                        XXPermissions.startPermissionActivity(
                            this@HealthQuestionnaireActivity as Activity,
                            permissions
                        );
                    } else{
                        Toast.makeText(
                            this@HealthQuestionnaireActivity,
                            "获取权限失败",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })

    }

    /**
     * Writes into the app's external "file" folder, in a subfolder whose name is built from that
     * path text. The name is pdfName, a fixed report suffix, then pdfDate and ".pdf". An existing
     * file with that name is deleted first, so exporting the same name and time again replaces it.
     */
    private fun saveImageToExternalStorage(
        bytes: ByteArray,pdfName:String,pdfDate:String
    ) {
        findViewById<ProgressBar>(R.id.loadingView1).visibility = View.GONE;

        val appDir1 = this@HealthQuestionnaireActivity.getExternalFilesDir("file")
        val path = appDir1!!.path + File.separator
        val appDir1a = File("$path+报告")
        appDir1a.mkdirs()
        val rand = Random()
        val randn = rand.nextInt(10000)
        val fileName = "${pdfName}的健康报告$pdfDate.pdf"
        val file = File(appDir1a, fileName)
        if (file.exists()) {
            file.delete()
        }
        try {
            FileOutputStream(file).channel.use { fc ->
                fc.write(ByteBuffer.wrap(bytes));
                // force(true) flushes the bytes to storage before the media scan reads the file.
                fc.force(true);
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "保存 PDF 失败", Toast.LENGTH_SHORT).show()
            // A write failure returns here, so nothing is scanned or shared.
            return
        }

        // 扫描完成后分享文件
        MediaScannerConnection.scanFile(this, arrayOf(file.toString()), null
        ) { path, uri ->
            Log.i("ExternalStorage", "Scanned $path")
            Log.i("ExternalStorage", "-> uri=$uri")
            // The authority must be packageName plus ".fileprovider", declared with a path
            // covering this folder; otherwise getUriForFile throws.
            val photoUri = FileProvider.getUriForFile(this, this.packageName + ".fileprovider", file)
            Log.d("pdflog", "--uri;;--" + photoUri)
            shareSingleImage(photoUri)

        }
    }
    private fun shareSingleImage(imageUri: Uri) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND

        //要分享的资源uri
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
        shareIntent.type = "*/*"

        val chooser = Intent.createChooser(shareIntent, "分享到：")
        startActivity(chooser)
    }





}
