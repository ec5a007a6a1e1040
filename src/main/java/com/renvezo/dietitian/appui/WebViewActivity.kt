/*
 * Hosts one WebView page, whose address and display mode arrive as Intent extras, and links that
 * page to native features through a JavaScript object registered under the name "android". Bridge
 * calls either act directly (dialing, saving images, sharing, payment, opening other screens) or
 * post a WebViewModel on EventBus, which onMessageEvent receives on the main thread while the
 * activity is registered. Permission flows store their argument in a field (number, url, sendtype)
 * before asking, and onRequestPermissionsResult reads that field back by request code to carry on.
 * Purchases fetch an order over Retrofit and pass it to goWechatPay, and the file chooser opens a
 * picker whose result answers the stored WebView callback in onActivityResult.
 */
package com.renvezo.dietitian.appui

import android.Manifest
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.example.picturedrag.util.PhotoUtil
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.ActionVasOrderDataResponseModel
import com.renvezo.dietitian.appnet.ActionVasOrderRequestModel
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.BuyCallPackageAResponseModel
import com.renvezo.dietitian.appnet.BuyCallPackageRequestModel
import com.renvezo.dietitian.appnet.ClickModel2
import com.renvezo.dietitian.appnet.CreateGoodsMarketingRequestModel
import com.renvezo.dietitian.appnet.CreateGoodsMarketingResponseModel
import com.renvezo.dietitian.appnet.FbSelected
import com.renvezo.dietitian.appnet.GetCurrentTeamResponseModel
import com.renvezo.dietitian.appnet.GetPdfAResponseView
import com.renvezo.dietitian.appnet.GetPdfBResponseView
import com.renvezo.dietitian.appnet.GetPdfRequest
import com.renvezo.dietitian.appnet.RenveZoApiRequest
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.LoginResponseModel
import com.renvezo.dietitian.appnet.PublishWhoSeeModel
import com.renvezo.dietitian.utils.CustomFabuDialog2
import com.renvezo.dietitian.utils.Downloadutil
import com.renvezo.dietitian.utils.ShareDialogFragment
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.LanguageConfig
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.Random

import me.goldze.mvvmhabit.utils.GlideEngine
import me.goldze.mvvmhabit.utils.ToastUtil2
import me.goldze.mvvmhabit.wxapi.WebViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WebViewActivity : AppCompatActivity() {

    /**
     * Activity要加载的url
     * 可以使用Intent携带数据过来
     */
    private lateinit var mUrl: String
    /**
     * Single-Uri upload callback answered by chooseBelow, which sets it back to null after each
     * answer.
     */
    private var mUploadMessage: ValueCallback<Uri>? = null
    /**
     * Receives the result of selectPic's picker; being lateinit, it must be assigned before
     * selectPic delivers a result, because reading it unassigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var filePathCallbacka: ValueCallback<Array<Uri>>
    /**
     * Set by onShowFileChooser for image requests and answered once by chooseAbove, which then
     * clears it so the next chooser request starts fresh.
     */
    private var mUploadCallbackAboveL: ValueCallback<Array<Uri>>? = null
    /**
     * Read from the "source" extra; decides whether the title bar shows and how titles are
     * rewritten. Because initView builds it with "" + extra, a missing extra gives the text
     * "null", which matches none of the source checks.
     */
    private var source = ""
    /**
     * Goes into the mini-program page path built by shareReportamin.
     */
    private var recordId = ""

    /**
     * Created in onCreate by createWxpay; every WeChat method dereferences it with !!, so they
     * rely on onCreate having run.
     */
    private var api: IWXAPI? = null

    /**
     * Set by takePhoto; chooseAbove and chooseBelow fall back to it when the picker returns no
     * data, and updatePhotos scans it.
     */
    private lateinit var imageUri: Uri

    /**
     * Shown by ccQxPop while a storage permission dialog is up and dismissed by disCcQxPop in
     * onRequestPermissionsResult.
     */
    private var mCcQxPop:PopupWindow?=null
    /**
     * Shown by qxPop during the CALL_PHONE request and dismissed by disQxPop in the request-code-1
     * branch.
     */
    private var mQxPop:PopupWindow?=null

    /**
     * Raw text from sendWechat or sendWechatw; forwarded to PicDragActivity, and split on "#" by
     * the rl_lianjie branch, which uses the second part as crowd_key.
     */
    private var wechatinfo=""

    /**
     * Phone number kept while CALL_PHONE is being requested, so the request-code-1 branch can dial
     * it after the user answers.
     */
    var number=""
    /**
     * Set by call to the last number passed to the dialer.
     */
    var number1=""
    /**
     * Image address kept by saveQrcode1 while storage permission is requested, then used by the
     * request-code-3 branch.
     */
    var url=""

    /**
     * Publish type kept by selpic and selvid across request codes 4 and 5.
     */
    var sendtype=""
    /**
     * Read from the "from" extra; 101 makes onCreate ask for storage and camera access up front.
     */
    private var from =0

    /**
     * One dialog instance reused by every share call; share replaces its listeners each time it is
     * shown.
     */
    var shareDialogFragment: ShareDialogFragment = ShareDialogFragment()

    private  var mPhotoUtil: PhotoUtil? = null

    /**
     * false after sendNotice and true after sendWechat or sendWechatw; forwarded as an extra to
     * PicDragActivity.
     */
    private var iswechat  =false

    /**
     * Parts of wechatinfo split on "#", filled by the rl_lianjie branch.
     */
    private  lateinit var wechatinfodis: Array<String>

    /**
     * These getters call findViewById on every access instead of caching the view, so each use
     * looks the view up again.
     */
    private val cl_title get() = findViewById<View>(R.id.cl_title)
    private val iv_toolbar_left get() = findViewById<ImageView>(R.id.iv_toolbar_left)
    private val tv_toolbar_title get() = findViewById<TextView>(R.id.tv_toolbar_title)
    private val web_content get() = findViewById<WebView>(R.id.web_content)
    private val loadingView get() = findViewById<View>(R.id.loadingView)


    override fun onCreate(savedInstanceState: Bundle?) {
        //广播初始化
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_web_view)
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        // initView needs the layout from setContentView, since its view getters look views up in
        // it.
        initView()
        createWxpay()
        mPhotoUtil = PhotoUtil()
        // getIntExtra returns 0 when the extra is missing, so without it from stays 0 and no early
        // permission request is made.
        try {
           from  = intent.getIntExtra("from",0)
        }catch (e:Exception){

        }

       if(from == 101){
           applyquanxian()
       }
    }

    private fun applyquanxian( ){
        // Asks for both permissions when either one is missing. Request code 2 has no branch in
        // onRequestPermissionsResult, so nothing runs after the user answers beyond the grant
        // itself.
        if (ContextCompat.checkSelfPermission(
                this@WebViewActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
                this@WebViewActivity,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                ),
                2
            )
        }
    }



    /**
     * Reads the extras, sets up the title bar, WebView settings and bridge, starts loading mUrl,
     * then attaches the chrome and view clients that rewrite titles, handle file choosing and
     * route navigation.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initView() {
        // A missing "url" extra turns into the text "null", which the WebView is then asked to
        // load.
        mUrl = "" + intent.getStringExtra("url")
        source = "" + intent.getStringExtra("source")
        try {
            recordId = "" + intent.getStringExtra("recordId")

        }catch (e:java.lang.Exception){

        }

        Log.d("sophie","---information--"+mUrl)
        cl_title.visibility = View.GONE
        iv_toolbar_left.setOnClickListener {
            if (web_content.canGoBack()){
                web_content.goBack()
            }else{
                finish()
            }
        }
        // Only the sources "yzsc", "setting" and "yx" show the title bar; every other value,
        // including the "null" text from a missing extra, hides it.
        if(source.equals("yzsc")||source.equals("setting")
            ||source.equals("yx")
        ){
            cl_title.visibility = View.VISIBLE
        }else{
            cl_title.visibility = View.GONE
        }
        Log.d("sophie","---newsUrl--"+mUrl)

        // Turns off caching, database storage and geolocation and keeps DOM storage on; file URLs
        // may be opened but may not read other file or cross-origin content.
        web_content.settings.apply {
            //缓存相关
            cacheMode = WebSettings.LOAD_NO_CACHE
            databaseEnabled = false
            domStorageEnabled = true
            setGeolocationEnabled(false)

            //文件相关
            allowFileAccess = true
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false

        }
        // Remote DevTools debugging is on only when the app carries FLAG_DEBUGGABLE.
        WebView.setWebContentsDebuggingEnabled(isDebugVersion(this))
        // Must come before loadUrl, because an added JavaScript interface only appears to pages
        // loaded after the call.
        web_content.addJavascriptInterface(JavaScriptObject(), "android")

        web_content.settings.apply {
            javaScriptEnabled = true
        }
        web_content.loadUrl(mUrl)
        Log.d("lxc","murl="+mUrl)
        web_content.webChromeClient = object : WebChromeClient(){
            // A non-empty title is shown unless the current URL contains it, which screens out
            // titles that are just part of the address; "yzsc" then blanks the title and "yysp"
            // shows the raw title even when that check skipped it.
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // view.url is asserted non-null here; the title is compared against it as a plain
                // substring.
                if (!TextUtils.isEmpty(title) && !view.url!!.contains(
                        title
                    )
                ) {
                    tv_toolbar_title.text = title
                }
                if (source == "yzsc") {
                    tv_toolbar_title.text = ""
                }
                if (source == "yysp") {
                    tv_toolbar_title.text = title
                }

            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                val acceptTypes = fileChooserParams!!.acceptTypes

                if ( "image/*" in acceptTypes){
                    android.util.Log.d("lxc", "调用图片")

                    takePhoto()

                    // Stored after takePhoto has started the picker; the result only comes back
                    // through onActivityResult later, so the callback is in place by then.
                    mUploadCallbackAboveL = filePathCallback!!
                } else {
                    filePathCallback?.onReceiveValue(null)
                }
                return true
            }
        }
        web_content.webViewClient = object : WebViewClient() {

            // Hosts equal to the fixed domain, or ending in a dot followed by it, load inside this
            // WebView; the leading dot keeps hosts that merely end in the same letters from
            // matching. Addresses containing "youzan" are dropped, and anything else goes to
            // ACTION_VIEW, with a missing handler only printing the exception.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                Log.d("sophie","url="+request!!.url)

                // A URL without a host, such as some custom-scheme links, gives an empty string,
                // matches no domain rule and falls through to the later branches.
                val host = request.url.host ?: ""
                if(host == "acme.example" || host.endsWith(".acme.example")){
                    view!!.loadUrl(request.url.toString())
                    return false
                }else if (request.url.toString().contains("youzan")){
                    return true;
                } else {
                    val uri = Uri.parse(request.url.toString())
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                    return true
                }
            }

            // Runs after onReceivedTitle for the same page, so its rules win: a non-empty title is
            // shown, "theme" blanks it, "yysp" shows it raw and "yzsc" swaps in a fixed label.
            override fun onPageFinished(view: WebView, url: String) {
                val title = view.title
                Log.d("sophie", "--title--$title")
                if (!TextUtils.isEmpty(title)) {
                    tv_toolbar_title.text = title
                }
                if (source.equals("theme")) {
                    tv_toolbar_title.text = ""
                }
                if (source.equals("yysp")) {
                    tv_toolbar_title.text = title
                }
                if (source == "yzsc") {
                    tv_toolbar_title.text = "健康优选"
                }
                super.onPageFinished(view, url)
            }
        }



    }



    /**
     * Opens a single-image gallery with camera, 3:2 crop and compression, and reports the crop
     * output to filePathCallbacka. The picker language is Chinese when the locale language
     * contains "zh" and English otherwise.
     */
    fun selectPic() {
        val model: PictureSelectionModel = PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
        val locale: Locale = this@WebViewActivity.getResources().getConfiguration().locale
        val language = locale.getLanguage()
        if (language.contains("zh")) {
            model.setLanguage(LanguageConfig.CHINESE)
        } else {
            model.setLanguage(LanguageConfig.ENGLISH)
        }
        model
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//横竖屏
            .loadImageEngine(GlideEngine.createGlideEngine())
            .isWeChatStyle(true)
            .enableCrop(true)
            .circleDimmedLayer(true)
            .setCircleStrokeWidth(5)
            .showCropFrame(false)
            .showCropGrid(false)
            .cutOutQuality(50) // 裁剪输出质量
            .selectionMode(PictureConfig.SINGLE)
            .previewImage(true) // 是否可预览图片
            .rotateEnabled(false) // 裁剪页面是否可旋转
            .imageFormat(".jpg")
            .withAspectRatio(3, 2)
            .isCamera(true)
            .compress(true)
            .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                // Reads only the first item, which relies on SINGLE selection mode; a null cutPath
                // is reported to the page as no file.
                override fun onResult(result: List<LocalMedia>) {
                    var cutPath = result[0].cutPath
                    var fileName = result[0].fileName
                    var mimeType = result[0].mimeType
                    if (cutPath == null) {
                        android.util.Log.d("lxc", "cutPath:null")
                        filePathCallbacka.onReceiveValue(null);
                    } else {
                        android.util.Log.d("lxc", "获取到图片地址")
                        filePathCallbacka.onReceiveValue(arrayOf(Uri.parse(cutPath)))
                    }
                }

                override fun onCancel() {
                    Log.d("sophie", "选择的图片错误：")
                }
            })
    }


    /**
     * 创建wxapi对象
     */
    private fun createWxpay() {
        // The last argument is the SDK's checkSignature flag, passed as false.
        api = WXAPIFactory.createWXAPI(
            this ,
            "YOUR_WECHAT_APP_ID",
                false
        )
    }

    /**
     * The flags are masked with FLAG_DEBUGGABLE; an infix call binds tighter than !=, so for a
     * flags value of 2 the mask gives 2 and the result is true.
     */
    private fun isDebugVersion(context: Context): Boolean {
        try {
            val info = context.applicationInfo
            return info.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Shares a web page into a WeChat chat. Type "1", "2" and "3" choose fixed descriptions, "4"
     * uses an empty description with its own title, and any other type falls back to a general
     * description with the default title.
     */
    private fun shareReporta(type: String,  url: String) {
        if (!api!!.isWXAppInstalled()) {
            Toast.makeText(this, "未安装微信客户端，请先下载", Toast.LENGTH_LONG).show()
            return
        }
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        val msg = WXMediaMessage(webpage)
        if (type.equals("1")) {
            msg.description = "健康报告"
        } else if (type.equals("2")) {
            msg.description = "周报告"
        } else if (type.equals("3")) {
            msg.description = "月报告"
        } else if (type.equals("4")) {
            msg.description = ""
        } else {
            msg.description = "健康分享"
        }
        if (type.equals("4")) {
            msg.title = "警惕!你可能有健康风险"
        }else{
            msg.title = "我正在使用小阶做健康量测，快和我一起看报告吧！"
        }

        val req = SendMessageToWX.Req()
        // The current time in milliseconds serves as the transaction id that ties this request to
        // its reply.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg

        //这里设置分享到会话中还是朋友圈
        req.scene = SendMessageToWX.Req.WXSceneSession
        api!!.sendReq(req)
    }

    private fun shareReportamin() {
        // Runs on a new thread because it downloads the thumbnail over the network, which Android
        // forbids on the main thread. Any failure is only printed, so the user sees nothing.
        Thread(Runnable {
            try{

                val miniProgramObj = WXMiniProgramObject()
                //低版本微信打开默认的H5页面
                miniProgramObj.webpageUrl = "http://www.qq.com"
                miniProgramObj.miniprogramType = 0
                //小程序原始id
                miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
                //小程序页面路径
                miniProgramObj.path = "Apage/pages/detail/reportapp?id="+recordId +"&zid="+getCurrentTeamstate_group_id();

                val msg = WXMediaMessage(miniProgramObj)
                //小程序消息title
                msg.title = "AI脉诊 科学调理"

                val imageUrl = URL("https://res.acme.example/web/share-thumb.jpg")
                //压缩图片
                var bmp: Bitmap = imageUrl.openStream().use { BitmapFactory.decodeStream(it) }

                // The downloaded image is scaled to a fixed 550 by 450 before the original is
                // recycled; bmpToByteArray then recycles the scaled copy.
                var thumbBmp = Bitmap.createScaledBitmap(bmp, 550, 450, true)
                bmp.recycle()


                msg.thumbData = bmpToByteArray(thumbBmp, true)
                val req = SendMessageToWX.Req()
                req.transaction = System.currentTimeMillis().toString()
                req.message = msg
                req.scene = SendMessageToWX.Req.WXSceneSession
                api!!.sendReq(req)

            }catch (e:Exception){
                e.printStackTrace()
            }

        }).start()

    }

    /**
     * Encodes the bitmap as JPEG at quality 100, recycles it when asked, and returns the bytes;
     * the bitmap must not be used after a recycling call.
     */
    private fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        var output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output)
        if (needRecycle) {
            bmp.recycle()
        }
        var result=output.toByteArray()
        try {
            // Closing a ByteArrayOutputStream has no effect on data already copied out by
            // toByteArray, so the result is returned either way.
            output.close()
        } catch (e:Exception) {
            e.printStackTrace()
        }
        return result
    }

    private fun shareReportamin5() {
        // Opens the WeChat app through its launch intent, then asks the SDK to open a mini-program
        // page; the !! throws when the package has no launch intent.
        if (!api!!.isWXAppInstalled()) {
            Toast.makeText(this@WebViewActivity, "未安装微信客户端，请先下载", Toast.LENGTH_LONG).show()
            return
        }
        var intent1 =
            getPackageManager().getLaunchIntentForPackage("com.tencent.mm")!!;
        startActivity(intent1);
        val launchMiniProgramReq = WXLaunchMiniProgram.Req();
        launchMiniProgramReq.userName = "YOUR_MINI_PROGRAM_ID";  // 填小程序原始id
        launchMiniProgramReq.path = "pages/mainc/mainc";  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。

        launchMiniProgramReq.miniprogramType = 2;   // 可选打开 开发版，体验版和正式版
        api!!.sendReq(launchMiniProgramReq)
    }
    private fun shareReportamin00() {
        // Same flow as shareReportamin5, but with another mini-program and page path and a
        // different miniprogramType value.
        if (!api!!.isWXAppInstalled()) {
            Toast.makeText(this@WebViewActivity, "未安装微信客户端，请先下载", Toast.LENGTH_LONG).show()
            return
        }
        var intent1 =
                getPackageManager().getLaunchIntentForPackage("com.tencent.mm")!!;
        startActivity(intent1);
        val launchMiniProgramReq = WXLaunchMiniProgram.Req();
        launchMiniProgramReq.userName = "YOUR_FEEDBACK_MINI_PROGRAM_ID";  // 填小程序原始id
        launchMiniProgramReq.path = "pages/help-feedback/wechat/wechat";  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。

        launchMiniProgramReq.miniprogramType = 0;   // 可选打开 开发版，体验版和正式版
        api!!.sendReq(launchMiniProgramReq)
    }

    /**
     * Receives WebViewModel events posted by messageHandlers, on the main thread. "vippayok" shows
     * a toast and reloads the page, "gooback" behaves like the back key, and the other listed
     * events, like unlisted ones, do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(ev: WebViewModel) {
        Log.d("sophie","---传过来--"+ev)
        when {
            ev.event.equals("toReadReport") or ev.event.equals("10") -> {
            }
            ev.event.equals("vippayok") -> {
                ToastUtil2.show(this,"购买成功")
                web_content.reload()
            }
            ev.event.equals("vippaycancel") -> {
            }
            ev.event.equals("gooback") -> {
                    onBackPressed()

            }
        }
    }
    fun calltel(number:String){
        // An empty number only shows a toast. Before API 23 the permission is granted at install,
        // so the number is dialed at once.
        if(number.length==0){
            ToastUtil2.show(this,"电话号码为空")
            return
        }
        this.number =number

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //api>23
            Log.d("lxc","sdk>23")
            if (ContextCompat.checkSelfPermission(
                    this@WebViewActivity,
                    Manifest.permission.CALL_PHONE
                ) != PackageManager.PERMISSION_GRANTED
            ) {

                // calltel is reached from the JavaScript bridge, whose calls arrive off the main
                // thread, so the popup is posted to the UI thread.
                runOnUiThread {
                    qxPop(cl_title)
                }
                ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.CALL_PHONE),
                    1
                )
            } else {
                call(number)
            }
        } else {
            call(number)
        }
    }

    /**
     * Opens the dialer with the number filled in through a tel: URI; the user still confirms the
     * call.
     */
    fun call(number:String){
        this.number1 =number
        var intent:Intent=Intent(Intent.ACTION_DIAL)
        intent.setData(Uri.parse("tel:"+number))
        startActivity(intent)
    }

    /**
     * Each branch checks only the first grant result and resumes from the field stored before the
     * request: 1 dials number, 3 saves url, 4 opens the album for sendtype, 5 picks a video. Each
     * then closes its popup whatever the answer.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode){
            1->{
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    call(number)
                } else {
                    //授权没通过，给个提示
                    Toast.makeText(this@WebViewActivity,"你拒绝了权限申请，可能无法拨打电话",Toast.LENGTH_SHORT).show()
                }
                runOnUiThread {
                    disQxPop()
                }
            }
            3->{
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Downloadutil().saveImgToLocal(this@WebViewActivity,url)
                } else {
                    Toast.makeText(this@WebViewActivity,"你拒绝了权限申请，可能无法保存图片",Toast.LENGTH_SHORT).show()
                }
                runOnUiThread {
                    disCcQxPop()
                }
            }
            4->{
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showHandleTypeDialog(9,sendtype)
                } else {
                    Toast.makeText(this@WebViewActivity,"你拒绝了权限申请，可能无法访问图片视频",Toast.LENGTH_SHORT).show()
                }
                runOnUiThread {
                    disCcQxPop()
                }
            }
            5->{
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                     selectVideo(sendtype)
                } else {
                    Toast.makeText(this@WebViewActivity,"你拒绝了权限申请，可能无法访问图片视频",Toast.LENGTH_SHORT).show()
                }
                runOnUiThread {
                    disCcQxPop()
                }
            }
        }
    }

    private fun buyService1(parameter: String){
        // Posts the order to a fixed base URL rather than the default one used by request(),
        // naming the service method and passing the product id.
        AppNetutil().setBaseurlRequest("https://api.acme.example:18088/").actionVasOrder(JwtUtils().buildHeader(this@WebViewActivity), RenveZoApiRequest("com.jt-health.api.app", "SubscriptionAPI.ActionVasOrder",
            ActionVasOrderRequestModel(
                parameter,
                1
            )
        )).enqueue(object : Callback<ActionVasOrderDataResponseModel> {
            override fun onResponse(
                call: Call<ActionVasOrderDataResponseModel>,
                response: Response<ActionVasOrderDataResponseModel>
            ) {
                // A null body is skipped with no message; only a network failure shows the toast.
                this@WebViewActivity.runOnUiThread {
                    response.body()?.let { goWechatPay(it) }
                }
            }

            override fun onFailure(call: Call<ActionVasOrderDataResponseModel>, t: Throwable) {
                Toast.makeText(this@WebViewActivity,"初始化失败",Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun buyCallPackage(package_id:String){
        // Orders a call package and, when the response has data, copies its payment fields into an
        // ActionVasOrderDataResponseModel in constructor order so goWechatPay can handle both
        // order kinds. Missing data and failures are only logged.
        AppNetutil().request().buyCallPackage(JwtUtils().buildHeader(this@WebViewActivity),BuyCallPackageRequestModel(package_id)).enqueue(object : retrofit2.Callback<
                BuyCallPackageAResponseModel> {
                override fun onResponse(
                    call: Call<BuyCallPackageAResponseModel>,
                    response: Response<BuyCallPackageAResponseModel>
                ) {
                    Log.d("lxc","buyCallPackage成功")

                    if (response.body()?.data != null) {
                        var resp=ActionVasOrderDataResponseModel(response.body()!!.data.app_id,response.body()!!.data.nonce_str,response.body()!!.data.partner_id,
                                response.body()!!.data.`package`,response.body()!!.data.prepay_id,response.body()!!.data.sign,response.body()!!.data.timestamp,
                                response.body()!!.data.wx_order_url,response.body()!!.data.order_sn)

                        this@WebViewActivity.runOnUiThread {
                            goWechatPay(resp)
                        }

                    }


                }

                override fun onFailure(call: Call<BuyCallPackageAResponseModel>, t: Throwable) {
                    Log.d("lxc","buyCallPackage失败")
                }
            })
    }
    /**
     * Copies the order's signed fields into a PayReq and hands it to the WeChat app; the amount
     * and signature come from the server, and the payment outcome is not read here.
     */
    fun goWechatPay(vasOrderResponseView: ActionVasOrderDataResponseModel) {
        if (!api!!.isWXAppInstalled) {
            Toast.makeText(this@WebViewActivity, "未安装微信客户端，请先下载", Toast.LENGTH_LONG).show()
            return
        }

        val req = PayReq()
        req.appId = vasOrderResponseView.app_id
        req.partnerId = vasOrderResponseView.partner_id
        req.prepayId = vasOrderResponseView.prepay_id
        req.nonceStr = vasOrderResponseView.nonce_str
        req.timeStamp = vasOrderResponseView.timestamp
        req.packageValue = vasOrderResponseView.`package`
        req.sign = vasOrderResponseView.sign
        api!!.sendReq(req)
    }

    override fun onStop() {
        // Unregistering here means events posted while the activity is hidden are not delivered;
        // onResume registers again.
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Pages whose address contains "buyphone" reload every time the activity resumes, picking up
     * changes made while it was away, for example after paying in WeChat.
     */
    override fun onResume() {
        super.onResume()
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }

        if (mUrl.contains("buyphone")) {
            web_content.reload()
        }
    }

    override fun onDestroy() {
        // Runs after onStop has already unregistered; EventBus only logs a warning when asked to
        // unregister a subscriber that is not registered.
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Steps back through the WebView history first and closes the activity only when no earlier
     * page remains.
     */
    override fun onBackPressed() {
        android.util.Log.d("lxc", "按了返回键")
        if (web_content.canGoBack()) {
            web_content.goBack()
        }else{
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Codes 0 and 1 come from reportRecord and reportComparison; whatever the result code, the
        // page steps back or closes once they return.
        if(requestCode==0||requestCode==1){
            onBackPressed()
        }
        // Code 23 is the picker started by takePhoto; API 21 and up answers the array callback,
        // older versions the single-Uri one.
        if(requestCode==23){
            if (Build.VERSION.SDK_INT >= 21) {
                chooseAbove(resultCode,data)
            }else{
                chooseBelow(resultCode,data)
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Pages whose address contains "groupAnnounecementList" reload when the user comes back to
        // the activity.
        if(mUrl.contains("groupAnnounecementList")){
            web_content.reload()
        }
    }

    /**
     * Builds a timestamped file path under external storage, keeps it in imageUri, and opens the
     * image picker with request code 23. The "hh" pattern is a 12-hour clock, so a morning and an
     * evening time can give the same name.
     */
    private fun takePhoto(){
        val fileAbsolutePath: String = (Environment.getExternalStorageDirectory().toString() + File.separator).toString()
        val ss = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(
            Locale.CHINA)).toString() + ".jpg"
        imageUri= Uri.fromFile(File(fileAbsolutePath+ss))
        val intent: Intent = Intent(Intent.ACTION_PICK)
        intent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
            "image/*")
        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(File(fileAbsolutePath+ss)) )
        startActivityForResult(intent, 23)
    }

    /**
     * A successful result with a data Uri passes that Uri, success without data passes imageUri,
     * and anything else passes null; mUploadMessage is cleared afterwards in every case.
     */
    fun chooseBelow(resultCode: Int, data: Intent?){
        Log.e("lxc","调用方法  chooseBelow")
        if (RESULT_OK == resultCode) {
            updatePhotos()
            if (data != null) {
                var result: Uri? = data.data
                if (null != result) {
                    Log.e("lxc","系统里取到的图片：" + result)
                    mUploadMessage!!.onReceiveValue(result)
                } else {
                    mUploadMessage!!.onReceiveValue(null)
                }
            } else {
                Log.e("lxc","图片uri："+imageUri)
                mUploadMessage!!.onReceiveValue(imageUri)
            }
        } else {
            mUploadMessage!!.onReceiveValue(null)

        }
        mUploadMessage = null
    }

    /**
     * Same decisions as chooseBelow in array form: one returned Uri, imageUri when data is absent,
     * null when data holds no Uri or the user cancelled. Clearing the callback afterwards lets the
     * WebView ask again.
     */
    fun chooseAbove(resultCode: Int, data: Intent?){
        Log.e("lxc","调用方法  chooseAbove   " + data)

        if (RESULT_OK == resultCode) {
            updatePhotos()
            if (data != null) {
                var results: Array<Uri>? = null
                val result: Uri? = data.data
                if (null != result) {
                    results = arrayOf(result)
                    for (uri in results) {
                        Log.e("lxc","系统里取到的图片：" + uri)
                    }
                    mUploadCallbackAboveL!!.onReceiveValue(results)
                } else {
                    mUploadCallbackAboveL!!.onReceiveValue(null)
                }
            } else {
                Log.e("lxc","图片uri："+imageUri)
                var results: Array<Uri>? = null
                results = arrayOf(imageUri)
                mUploadCallbackAboveL!!.onReceiveValue(results)
            }
        } else {
            mUploadCallbackAboveL!!.onReceiveValue(null)
        }
        mUploadCallbackAboveL = null
    }

    private fun updatePhotos(){
        // Asks the media scanner to index the file at imageUri so gallery apps can see it.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = imageUri
        sendBroadcast(intent)
    }
    fun saveQrcode1(url:String){
        // The address is stored before any permission request, because the request-code-3 branch
        // reads it back from this field.
        this.url=url
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //api>23
            Log.d("lxc","sdk>23")
            if (ContextCompat.checkSelfPermission(
                    this@WebViewActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {

                runOnUiThread {
                    ccQxPop(cl_title)
                }
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    3
                )
            } else {
                Downloadutil().saveImgToLocal(this@WebViewActivity,url)
            }
        } else {
            Downloadutil().saveImgToLocal(this@WebViewActivity,url)
        }

    }

    /**
     * Shows a focusable popup that fills the screen (-1 is MATCH_PARENT for both sizes) below the
     * given anchor view.
     */
    private fun qxPop(parent :View){
        val contentView = View.inflate(this@WebViewActivity,R.layout.pop_qxsm_dh,null)

        mQxPop = PopupWindow(contentView,-1,-1,true)
        mQxPop!!.showAsDropDown(parent)
    }

    private fun disQxPop(){
        // Errors from dismiss are swallowed, so closing an already gone window does nothing.
        if (mQxPop != null) {
            try {
                mQxPop!!.dismiss()
            } catch (e: Exception) {
            }
        }else{
            Log.d("lxc","disQxPop")
        }
    }

    private fun ccQxPop(parent :View){
        val contentView = View.inflate(this@WebViewActivity,R.layout.pop_qxsm_cc,null)
        mCcQxPop = PopupWindow(contentView,-1,-1,true)
        mCcQxPop!!.showAsDropDown(parent)
    }

    private fun disCcQxPop(){
        if (mCcQxPop != null) {
            try {
                mCcQxPop!!.dismiss()
            } catch (e: Exception) {
            }
        }else{
            Log.d("lxc","disQxPop")
        }
    }

    /**
     * The stored "0" default means no login was saved, which gives "". Otherwise the JSON is
     * parsed and the token returned, with a null or empty token also giving "".
     */
    fun getLoginstate():String{
        val loginModel = SPUtils.getInstance().getString("loginModel", "0")
        if(loginModel.equals("0")){
            return ""
        }
        val model = GsonUtils.fromJson(
            loginModel,
            LoginResponseModel::class.java
        )
        val token = model.data.access_token.token
        if(token == null || token.length == 0){
            return ""
        }
        return model.data.access_token.token
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ClickModel2?) {
        // Dispatches by the clicked view id; the !! throws when a null event is posted.
        when (event!!.id) {
                R.id.rl_wenben ->{
                    var  intent = Intent()
                    intent.setClass(this@WebViewActivity, PicDragActivity::class.java)
                    intent.putExtra("getLoginstate",getLoginstate())
                    intent.putExtra("teletext_type","3")
                    intent.putExtra("publish_type",event.type)
                    intent.putExtra("iswechat",iswechat)
                    intent.putExtra("wechatinfo",wechatinfo)
                    startActivity(intent)
                }

                R.id.rl_tuwen ->{
                    selpic(9,event.type)
                }
                R.id.rl_lianjie ->{
                    try {
                        // Splits on "#" and takes the second part as crowd_key; for "a#b" that is
                        // "b". Text without "#" makes the index throw, which the empty catch
                        // swallows.
                        wechatinfodis=wechatinfo.split("#".toRegex()).toTypedArray()
                        Log.d("lxc","wechatinfodis.length:"+wechatinfodis.size)
                        createGoodsMarketing(wechatinfodis[1])
                    }catch (e:java.lang.Exception){

                    }
                }

                R.id.rl_shiping ->{
                    selvid(event.type)
                }

            }
    }

    /**
     * Creates a marketing record for the current user and group with an empty goods_id. When data
     * comes back, it opens a new WebViewActivity on the goods-selection page, passing token, user
     * id, group id and the returned goods_marketing_id in the query.
     */
    private fun createGoodsMarketing(crowd_key:String){
        AppNetutil().request().createGoodsMarketing(JwtUtils().buildHeader(this@WebViewActivity), CreateGoodsMarketingRequestModel(
            user_report_group_id = getCurrentTeamstate_group_id(),
            user_id = getLoginstateUserid(),
            goods_id = "",
            crowd_key = crowd_key
        )).enqueue(object : retrofit2.Callback<CreateGoodsMarketingResponseModel> {
            override fun onResponse(
                call: Call<CreateGoodsMarketingResponseModel>,
                response: Response<CreateGoodsMarketingResponseModel>
            ) {
                Log.d("lxc","createGoodsMarketing创建成功")
                if (response.body()?.data != null) {
                    // No "source" extra is added, so the new activity's source is "null" and its
                    // title bar stays hidden.
                    var intent = Intent(this@WebViewActivity,  WebViewActivity::class.java)

                    var loginstate = getLoginstate()
                    var getLoginstateUserid = getLoginstateUserid()
                    var getCurrentTeamstate_group_id = getCurrentTeamstate_group_id()

                    intent.putExtra("url", "https://res.acme.example/web-two/index.html#/selectgoods?token="+loginstate+"&user_id="+getLoginstateUserid+"&user_report_group_id="+getCurrentTeamstate_group_id+"&goods_marketing_id="+response.body()!!.data.goods_marketing_id+"")
                    startActivity(intent)


                }
            }

            override fun onFailure(call: Call<CreateGoodsMarketingResponseModel>, t: Throwable) {

                Log.d("lxc","getOriginalDraftList失败")
            }
        })
    }

    /**
     * Applies the same checks as getLoginstate but returns user_id, so a stored user id is still
     * replaced by "" when the token is missing or empty.
     */
    fun getLoginstateUserid():String{
        val loginModel = SPUtils.getInstance().getString("loginModel", "0")
        if(loginModel.equals("0")){
            return ""
        }
        val model = GsonUtils.fromJson(
            loginModel,
            LoginResponseModel::class.java
        )
        val token = model.data.access_token.token
        if(token == null || token.length == 0){
            return ""
        }
        return model.data.user_id
    }

    fun getCurrentTeamstate_group_id():String{
        // Reads the current team under "currentTeamModel"; the "0" default or a null data object
        // both give "".
        val loginModel = SPUtils.getInstance().getString("currentTeamModel", "0")
        if(loginModel.equals("0")){
            return ""
        }
        val model = GsonUtils.fromJson(loginModel, GetCurrentTeamResponseModel::class.java)

        if(model.data ==null) {
            return ""
        }
        return model.data.user_report_group_id
    }

    /**
     * Registers the album listener, then opens the album with a limit of addCount. The camera
     * callback is empty, so only album picks lead to PicDragActivity with teletext_type "1".
     */
    private fun showHandleTypeDialog(addCount: Int,type:String) {
        mPhotoUtil!!.setListener(object: PhotoUtil.OnPhotoListener {
            override fun takePhoto(lis: MutableList<String>) {

            }

            override fun takeAlbum(lis: MutableList<String>) {
                var  intent = Intent()
                intent.setClass(this@WebViewActivity, PicDragActivity::class.java)
                intent.putExtra("getLoginstate",getLoginstate())
                intent.putExtra("teletext_type","1")
                intent.putExtra("publish_type",type)
                // The cast requires PhotoUtil to hand over an ArrayList, since
                // putStringArrayListExtra only accepts that type.
                intent.putStringArrayListExtra("piclist", lis as ArrayList<String>)
                intent.putExtra("iswechat",iswechat)
                intent.putExtra("wechatinfo",wechatinfo)
                startActivity(intent)


            }

        })
        mPhotoUtil!!.takeAlbum(this@WebViewActivity,addCount)
    }

    fun selectVideo(type:String){
        // Opens the gallery for a single video without a camera option, picking the language by
        // the same "zh" rule as selectPic.
        val model: PictureSelectionModel = PictureSelector.create(this).openGallery(PictureMimeType.ofVideo())
        val  locale = this@WebViewActivity.getResources().getConfiguration().locale
        val language = locale.language
        if (language.contains("zh")){
            model.setLanguage(LanguageConfig.CHINESE)
        }else{
            model.setLanguage(LanguageConfig.ENGLISH)
        }
        model
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//横竖屏
            .loadImageEngine(GlideEngine.createGlideEngine())
            .isWeChatStyle(true)
            .enableCrop(false)
            .circleDimmedLayer(true)
            .setCircleStrokeWidth(5)
            .showCropFrame(false)
            .showCropGrid(false)
            .cutOutQuality(50) // 裁剪输出质量
            .isWithVideoImage(false)
            .selectionMode(PictureConfig.SINGLE)
            .previewImage(true) // 是否可预览图片
            .rotateEnabled(false) // 裁剪页面是否可旋转
            .imageFormat(".jpg")
            .withAspectRatio(3,2)
            .isCamera(false)
            .compress(true)
            .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
            .maxVideoSelectNum(1)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    // The !! and index 0 rely on the listener delivering at least one item, which
                    // single-selection mode returns on confirm.
                    var path = result!![0].path
                    var realPath = result[0].realPath
                    var  intent = Intent()
                    intent.setClass(this@WebViewActivity, PicDragActivity::class.java)
                    intent.putExtra("getLoginstate",getLoginstate())
                    intent.putExtra("teletext_type","2")
                    // Both paths are sent: path for showing the video and realPath for uploading
                    // it.
                    intent.putExtra("videodisplaypath",path)
                    intent.putExtra("videoupPath",realPath)
                    intent.putExtra("publish_type",type)
                    intent.putExtra("iswechat",iswechat)
                    intent.putExtra("wechatinfo",wechatinfo)
                    startActivity(intent)
                }

                override fun onCancel() {
                }

            })

    }
    fun selpic(addCount:Int,type:String){
        // Stores the type for the request-code-4 branch, which opens the album with a fixed limit
        // of 9 rather than addCount.
        sendtype = type
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //api>23仅存储卡写权限
            Log.d("lxc","sdk>23")
            if (ContextCompat.checkSelfPermission(
                    this@WebViewActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ThreadUtils.runOnUiThread {
                    ccQxPop(cl_title)
                }
                requestPermissions(
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    4
                )
            } else {
                showHandleTypeDialog(addCount,type)
            }
        } else {
            showHandleTypeDialog(addCount,type)
        }

    }

    //公告选取图片视频
    fun selvid(type:String){
        // Stores the type so the request-code-5 branch can pass it to selectVideo once access is
        // granted.
        sendtype = type
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //api>23仅存储卡写权限
            Log.d("lxc","sdk>23")
            if (ContextCompat.checkSelfPermission(
                    this@WebViewActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {

                ThreadUtils.runOnUiThread {
                    ccQxPop(cl_title)
                }
                requestPermissions(
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    5
                )
            } else {
                selectVideo(type)
            }
        } else {
            selectVideo(type)
        }

    }

    /**分享报告*/
    private fun share(url:String) {
        // Shows the dialog synchronously with showNow, then sets the three listeners: PDF export,
        // a web-page share with type "1", and a mini-program share.
        shareDialogFragment.type = "jcbg"
        shareDialogFragment.isCancelable = true
        shareDialogFragment.showNow(
            supportFragmentManager,
            "shareDialogFragment"
        )

        shareDialogFragment.setOnPdfItemClickListener(object :
            ShareDialogFragment.OnPdfItemClickListener {
            override fun onPdfItemClick() {
                getPDF(url)
            }
        })
        shareDialogFragment.setOnminiProgramItemClickListener(object :
            ShareDialogFragment.OnminiProgramItemClickListener {
            override fun onMiniProgramItemClick() {
                shareReporta("1",url)
            }
        })

        shareDialogFragment.setOnminiProgram2ItemClickListener(object :
            ShareDialogFragment.OnminiProgram2ItemClickListener {
            override fun onMiniProgram2ItemClick() {
                shareReportamin()
            }
        })
    }

    private fun getPDF(url:String) {
        // The loading view shows until onFailure hides it or saveImageToExternalStorage does after
        // a fetch.
        loadingView.visibility = View.VISIBLE
        shareDialogFragment.dismiss()
        // Expects the report id to be the value of the first query parameter: for "page?id=42&x=1"
        // the splits give "id=42&x=1", then "id=42", then "42".
        var testId=url.split("?")[1].split("&")[0].split("=")[1]
        AppNetutil().request().getPDF(JwtUtils().buildHeader(this@WebViewActivity), GetPdfRequest(
            report_id =testId


        )).enqueue(object : Callback<GetPdfAResponseView> {
            override fun onResponse(
                call: Call<GetPdfAResponseView>,
                response: Response<GetPdfAResponseView>
            ) {
                Log.d("lxc", "获取pdf成功")
                // A missing data object is sent through this callback's own onFailure, so it hides
                // the loader and shows the same toast as a network error.
                if (response.body()?.data == null) {
                    onFailure(call, Throwable())
                    return
                }
                getPdfSuccess(response.body()!!.data)
            }

            override fun onFailure(call: Call<GetPdfAResponseView>, t: Throwable) {
                loadingView.visibility = View.GONE
                Toast.makeText(this@WebViewActivity, "获取 PDF 失败，稍后重试", Toast.LENGTH_SHORT).show()
            }
        })

    }

    /**下载PDF成功--保存到内存卡*/
    fun getPdfSuccess(getPdfResponseView:  GetPdfBResponseView) {
        // Requests MANAGE_EXTERNAL_STORAGE through XXPermissions and gives the callback the report
        // data, this activity, the name and the time.
        Log.d("lxc",getPdfResponseView.toString())
        Log.d("lxc","--pdf 名字--"+getPdfResponseView.name+"---时间--"+getPdfResponseView.time)

        var name = getPdfResponseView.name
        var time = getPdfResponseView.time

        XXPermissions.with(this@WebViewActivity)
            .permission(Permission.MANAGE_EXTERNAL_STORAGE)
            .request(WebViewPdfPermissionCallback(getPdfResponseView,this@WebViewActivity,name,time))

    }

    /**
     * Hides the loader, writes the bytes into the app's external "file" directory under a folder
     * whose name is the path with "+报告" appended, then scans the file and shares it.
     */
    internal fun saveImageToExternalStorage(bytes: ByteArray,name:String,time:String) {
        val image = bytes
        loadingView.visibility = View.GONE

        var path=    getExternalFilesDir("file")!!.path+File.separator

        val dir = File(path+"+报告")

        // mkdirs returns false when the folder already exists, which is fine because only its
        // existence matters.
        dir.mkdirs()
        Random().nextInt(10000)
        // The file name is built only from name and time, so exporting the same report again
        // deletes and rewrites the earlier file.
        val apkName = (name+"的健康报告"+time+".pdf")
        val outFile = File(dir, apkName)

        if (outFile.exists()) {
            outFile.delete()
        }

        try {
            FileOutputStream(outFile).use { outputStream ->
                val channel = outputStream.channel
                channel.write(ByteBuffer.wrap(image))
                // force(true) flushes the written bytes to storage before the scan starts; on any
                // write error the method returns without scanning or sharing.
                channel.force(true)
                channel.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        // Make sure the file is visible to other apps.
        MediaScannerConnection.scanFile(this,
            arrayOf(outFile.toString()),
            null) { path, uri ->
            Log.i("ExternalStorage", "Scanned " + path);
            // The listener can run off the main thread; it shares a content URI from FileProvider,
            // whose authority must match the app's declared provider, instead of a raw file path.
            Log.i("ExternalStorage", "-> uri=" + uri);
            val uri = FileProvider.getUriForFile(
                this@WebViewActivity,
                getPackageName() + ".fileprovider",
                outFile)

            Log.d("lxc","--uri;;--"+uri)
            shareSingleImage(uri)

        }
    }

    /**
     * Sends the URI with a wildcard MIME type and shows the system chooser, so the user picks the
     * target app.
     */
    private fun shareSingleImage(imageUri: Uri) {
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_STREAM, imageUri)
            type = "*/*"
        }
        startActivity(Intent.createChooser(shareIntent, "分享到："))
    }

    /**
     * Calls from the page arrive on a WebView background thread, so methods that touch fragments
     * or views must switch to the UI thread, as shareReport does.
     */
    inner class JavaScriptObject {
        /**
         * Null or empty text is dropped; anything else becomes a WebViewModel that onMessageEvent
         * handles on the main thread.
         */
        @JavascriptInterface
        fun messageHandlers(event: String?) {
            if (!event.isNullOrEmpty()){
                EventBus.getDefault().post(WebViewModel(event!!,null))
            }
        }
        /**
         * Closes the activity outright, without stepping back through the WebView history.
         */
        @JavascriptInterface
        fun goBack() {
            Log.d("lxc","返回。。。")
            finish()
        }
        /**
         * The saved login is removed before all activities close, so the new login screen starts
         * with no stored session.
         */
        @JavascriptInterface
         fun goLogin() {
            SPUtils.getInstance().remove("loginModel")
            ActivityUtils.finishAllActivities()
            val intent = Intent(this@WebViewActivity, LoginActivity::class.java)
            startActivity(intent)
        }
        /**
         * Gives the page "" when no usable token is stored.
         */
        @JavascriptInterface
        fun getToken() :String{
            return getLoginstate()
        }
        fun getLoginstate():String{
            val loginModel = SPUtils.getInstance().getString("loginModel", "0")
            if(loginModel.equals("0")){
                return ""
            }
            val model = GsonUtils.fromJson(
                loginModel,
                LoginResponseModel::class.java
            )
            val token = model.data.access_token.token
            if(token == null || token.length == 0){
                return ""
            }
            return model.data.access_token.token
        }
        /**
         * 购买服务
         */
        @JavascriptInterface
        fun buyService(product_id :String) {
            // Starts the order fetch that ends in goWechatPay.
            buyService1(product_id.toString())
        }
        /**
         * 报告对比
         */
        @JavascriptInterface
        fun reportComparison(userId :String) {
            val intent = Intent(this@WebViewActivity, SelectComparedActivity::class.java)
            val bundle = Bundle()
            bundle.putString("userId", userId)
            intent.putExtras(bundle)
            // Request code 1 makes onActivityResult step back or close this page when the
            // comparison screen returns.
            startActivityForResult(intent,1)
        }
        /**
         * 选择报告
         */
        @JavascriptInterface
        fun reportRecord(UserProfileId :String) {
            val intent = Intent(this@WebViewActivity, SelectReportActivity::class.java)
            intent.putExtra("UserProfileId", UserProfileId)
            intent.putExtra("selectType", "report")
            // Request code 0 makes onActivityResult step back or close this page when the
            // selection screen returns.
            startActivityForResult(intent,0)
        }
        /**
         * 开一个新的webview
         */
        @JavascriptInterface
        fun newWebView(url :String) {
            // Opens another instance of this activity in a new task; without a "source" extra its
            // title bar stays hidden.
            val intent = Intent(this@WebViewActivity, WebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
        /**
         * 拨打电话
         */
        @JavascriptInterface
        fun phoneCall(number : String) {
            calltel(number)

        }
        /**
         * 保存图片
         */
        @JavascriptInterface
        fun saveQrcode(url : String) {

            // Empty addresses are only logged.
            if(url.length>0){
                Log.d("lxc","保存图片到手机相册isNotEmpty")
                saveQrcode1(url)
            }else{
                Log.d("lxc","保存图片到手机相册isEmpty")
            }
        }
        /**
         *获取剪切板内容
         */
        @JavascriptInterface
        fun getclipboard() :String{
            // Runs on the bridge thread and returns the clipboard text as a string.
            val clipString: String = ClipboardUtils.getText().toString()
            return clipString

        }
        /**
         * 打开分店签到
         */
        @JavascriptInterface
        fun goShopsign() {
            val intent = Intent(this@WebViewActivity, ShopsignActivity::class.java)
            startActivity(intent)
        }

        /**
         * 分享报告
         */
        @JavascriptInterface
        fun shareReport(url : String) {
            // The dialog fragment must be shown from the main thread, so the call is posted there.
            this@WebViewActivity.runOnUiThread {

                    share(url)

            }
        }
        /**
         * 分享周报告
         */
        @JavascriptInterface
        fun shareWeek(url : String){
            // Unlike shareReport, calls shareReporta directly on the bridge thread.
            shareReporta("2",url)
        }
        /**
         *分享月报告
         */
        @JavascriptInterface
        fun shareMonth(url : String){
            shareReporta("3",url)
        }

        /**
         * 分享健康风险提示
         */
        @JavascriptInterface
        fun shareFen(url : String) {
            // Type "4" selects the risk-warning title and an empty description.
            shareReporta("4",url)
        }

        /**
         * 发公告选人
         */
        @JavascriptInterface
        fun SendWhom(who : String) {

            // Parses the selection JSON, logs the first selected entry, posts the model on
            // EventBus and closes the page. The index and cast expect at least one FbSelected
            // entry.
            Log.d("lxc","ss"+who)
            val model = GsonUtils.fromJson(
                who,
                PublishWhoSeeModel::class.java
            )
            Log.d("lxc",(model.selected[0] as FbSelected).name)
            Log.d("lxc",model.isCheck.toString()+"-----")
            Log.d("lxc",model.toString()+"-----")
            EventBus.getDefault().post(model)
            finish()

        }
        /**
         * Marks the next publish as not WeChat-linked and opens the publish dialog without the
         * extra option.
         */
        @JavascriptInterface
        fun sendNotice(ss : String) {

            this@WebViewActivity.iswechat = false
            CustomFabuDialog2().setDialog(this@WebViewActivity,"2","")
        }

        /**
         * 微信链接
         */
        @JavascriptInterface
        fun sendWechat(ss : String) {

            // Marks the publish as WeChat-linked and keeps the text in wechatinfo before the
            // dialog opens, so the ClickModel2 handler can forward or split it.
            this@WebViewActivity.iswechat = true
            wechatinfo = ss
            CustomFabuDialog2().setDialog(this@WebViewActivity,"2","1")

        }
        /**
         * 微信链接
         */
        @JavascriptInterface
        fun sendWechatw(ss : String) {

            // Same as sendWechat apart from logging the incoming text.
            this@WebViewActivity.iswechat = true
            Log.d("lxc","chudua:"+ss)
            wechatinfo = ss
            CustomFabuDialog2().setDialog(this@WebViewActivity,"2","1")

        }

        /**
         * 购买通话套餐
         */
        @JavascriptInterface
        fun buyPhone(package_id: String) {
            // Starts the call-package order that ends in goWechatPay.
            buyCallPackage(package_id)
        }

        /**
         * 小店--跳转APP
         */
        @JavascriptInterface
        fun jumpApp(targetaddress:String) {
            try {
                var response= targetaddress
                var   arr = response.split("#".toRegex()).toTypedArray()
                val intent = Intent()
                // Expects "package#activity"; text without "#" throws on index 1 and ends in the
                // toast. For this app's own package only exported activities open, and
                // getActivityInfo throws for an unknown activity, which the same catch turns into
                // the toast.
                intent.component = ComponentName(arr[0], arr[1])
                // 本应用内只允许打开对外公开的页面
                if (arr[0] == packageName && !packageManager.getActivityInfo(intent.component!!, 0).exported) {
                    ToastUtil2.show(this@WebViewActivity,"没有找到目标应用")
                    return
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }catch (e:Exception){
                ToastUtil2.show(this@WebViewActivity,"没有找到目标应用")
            }
        }
    }
}
