/*
 * Runs one pulse measurement on a Bluetooth sensor and uploads the result. onCreate scans for the
 * sensor whose MAC came with the launching intent and retries on a 10 s timer; the first matching
 * discovery connects, and a successful connection starts the pulse test manager with
 * pulseTestCallback. Progress updates drive the progress bar, and the first onDone result is
 * packed into a request and posted. Success opens a web report for a retest, or one of two
 * follow-up screens picked by a second request. Connection loss, Bluetooth off, interruption and
 * upload failure each end in one of three modal dialogs that share mDialog and cancel
 * pulseTestHandler.
 */
package com.renvezo.dietitian.appui

import android.app.AlertDialog
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.jalberel.bluetooth.session.Device
import com.jalberel.bluetooth.session.DeviceModel
import com.jalberel.bluetooth.session.DeviceScanner
import com.jalberel.bluetooth.session.DeviceSession
import com.jalberel.bluetooth.session.ErrorType
import com.jalberel.bluetooth.session.IConnectDeviceCallback
import com.jalberel.bluetooth.session.IDeviceScanCallback
import com.jalberel.bluetooth.session.pulsetest.IPulseTestCallback
import com.jalberel.bluetooth.session.pulsetest.IPulseTestManager
import com.jalberel.bluetooth.session.pulsetest.PulseTestManagerFactory
import com.jalberel.bluetooth.session.pulsetest.PulseTestResult
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.GetCurrentTeamResponseModel
import com.renvezo.dietitian.appnet.GetStoreRequirementListResponseAModel
import com.renvezo.dietitian.appnet.RenveZoApiRequest
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.LoginResponseModel
import com.renvezo.dietitian.appnet.SampleDataView
import com.renvezo.dietitian.appnet.SampleDeviceView
import com.renvezo.dietitian.appnet.SamplePayloadView
import com.renvezo.dietitian.appnet.SubmitPulseTestRequestView
import com.renvezo.dietitian.appnet.SubmitPulseTestResponse
import com.renvezo.dietitian.appnet.SubmitPulseTestStateModel
import com.renvezo.dietitian.utils.BannerIndicatorView
import com.renvezo.dietitian.utils.DateUtils
import me.goldze.mvvmhabit.utils.DensityUtils
import com.renvezo.dietitian.utils.GlideImageLoader
import com.renvezo.dietitian.utils.JTFilter
import com.renvezo.dietitian.utils.MD5Util
import com.renvezo.dietitian.utils.PreferencesHelper
import com.renvezo.dietitian.utils.PulseTest2ProgressBar
import com.renvezo.dietitian.utils.VideoPlayer
import com.youth.banner.Banner

import java.util.Date

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Screen that drives the whole measurement. Its callbacks (scan, connect, pulse test, network) run
 * in the order scan, connect, test, submit, and share the flag fields below to keep each stage
 * from running twice.
 */
class PulseTestActivity: AppCompatActivity(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {
    /**
     * Raw audio resources; only indices 6 and 7 are read, in initView, to pick the background
     * track by gender.
     */
    private val musicList = arrayListOf(
        R.raw.pulse_test_music,
        R.raw.pulse_test_music1,
        R.raw.pulse_test_music2,
        R.raw.pulse_test_music3,
        R.raw.pulse_test_music4,
        R.raw.pulse_test_music5,
        R.raw.jzkjg_man,
        R.raw.yypj_women
    )
    /**
     * Created in initView and released by onStopPlay once it is playing; after that it stays null,
     * so the checkbox handler's ?. calls do nothing.
     */
    private var mPlayer: MediaPlayer? = null
    /**
     * Last percentage reported by the test manager; onResume treats a value in 3..99 as a
     * measurement that was interrupted.
     */
    private var mPulseTestProgress = 0
    private var deviceSession: DeviceSession? = null
    private var deviceScanner: DeviceScanner? = null
    private var selectedDevice: Device? = null
    /**
     * Built in initBluetooth from deviceSession, so it is only valid after onCreate has called
     * initBluetooth.
     */
    lateinit var pulseTestManager: IPulseTestManager
    private var defaultAdapter: BluetoothAdapter? = null
    /**
     * Cleared on the first matching discovery, so repeated scan reports of the same sensor connect
     * only once.
     */
    private var enableFirstFindSelected = true
    /**
     * MAC without colons that discovered devices are matched against; initBluetooth sets it from
     * the SELECTED_DEVICE extra, and initView then overwrites it from preferences.
     */
    private var selectedDeviceMac = ""
    /**
     * Holds only the scan-timeout runnable. Connection success, each dialog and onStop clear it
     * with removeCallbacksAndMessages(null).
     */
    val pulseTestHandler = Handler()
    /**
     * Set on the first pulse-test error and never reset, so later errors are ignored for the life
     * of the activity.
     */
    private var enablePulseTestError = false
    /**
     * Number of scan timeouts so far; a match that connects resets it to 0.
     */
    private var scancount = 0
    /**
     * The one tracked dialog; each show method dismisses the previous one before it replaces it.
     */
    private var mDialog: Dialog? = null
    private lateinit var videoPlayer: VideoPlayer
    /**
     * True when the USER_PROFILE_ID extra is empty; the request sends its negation.
     */
    private var isCustom = true
    private var userId = ""
    /**
     * Sent as the upload channel field of every submit request.
     */
    private var upload_channel = "5"


    /**
     * initBluetooth must run before initView: it creates deviceSession, which the click and dialog
     * handlers use with !!, and it starts the scan before the views are set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the screen on for the whole measurement.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.act_pulse_test_c_dh)
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        initBluetooth()
        initView()

    }
    /**
     * Requests both location permissions and retries initBluetooth only when all are granted.
     * After a permanent denial it opens the permission settings page through
     * startPermissionActivity.
     */
    private fun initPermissions(){
        XXPermissions.with(this)
            .permission(Permission.ACCESS_FINE_LOCATION)
            .permission(Permission.ACCESS_COARSE_LOCATION)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String?>, all: Boolean) {
                    if (all) {
                        initBluetooth()
                    } else {
                        Toast.makeText(this@PulseTestActivity, "请获取全部的权限", Toast.LENGTH_SHORT).show()
                    }
                }
                override fun onDenied(permissions: MutableList<String?>, never: Boolean) {
                    if (never) {
                        Toast.makeText(this@PulseTestActivity, "请获取相对应的权限", Toast.LENGTH_SHORT).show()
                        XXPermissions.startPermissionActivity(this@PulseTestActivity, permissions)
                    } else {
                        Toast.makeText(this@PulseTestActivity, "获取权限失败", Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    /**
     * Status texts for the device status view; index 0 is shown when a scan starts and index 3
     * when the test finishes.
     */
    private val pulseTestStatus = arrayOf(
        "正在连接小阶感测器...",
        "准备中...",
        "了解自己，值得多等一会",
        "检测成功"
    )

    /**
     * Tips cycled by the 40 s countdown in initView; only indices 1 to 5 are ever shown by it.
     */
    private val pulseTestTip = arrayOf(
        "请保持肢体静置放松心情，不要说话",
        "我们的血液在身体循环一周只需20~60秒",
        "并会随着时间、饮食、情绪、运动等不断变化",
        "我们的脉相体质和健康风险，也会随之变化",
        "因此每次量测仅代表您当下时刻的状态",
        "长期监测，能更客观地反映身体状态并提供合理建议"
    )
    private var enablePulseTestStart = true
    private var enablePulseTestFinish = false
    /**
     * Reset on each successful connection, just before the test starts; onDone divides the byte
     * count by the time elapsed since then.
     */
    private var samplingStartTime = Date()
    private var samplingStopTime = Date()
    /**
     * Receives progress, completion and errors from pulseTestManager. UI work is wrapped in
     * runOnUiThread because the callbacks may arrive on another thread.
     */
    private val pulseTestCallback: IPulseTestCallback = object : IPulseTestCallback {
        var that: PulseTestActivity = this@PulseTestActivity

        // Stores the percentage so onResume can spot an interrupted test, then redraws the bar and
        // its label, e.g. 57 becomes "57%".
        override fun onPulseProgressUpdate(pulseProgress: Int) {
            Log.d("PulseTest","pulseProgress=="+pulseProgress)
            runOnUiThread {
                mPulseTestProgress = pulseProgress
                findViewById<PulseTest2ProgressBar>(R.id.pr_act_pulse_test_progress).setProgress(mPulseTestProgress)
                findViewById<PulseTest2ProgressBar>(R.id.pr_act_pulse_test_progress).invalidate()
                findViewById<TextView>(R.id.tv_jingdu).text = "${mPulseTestProgress}%"
            }
        }
        // Handles only the first completion, because enablePulseTestFinish is never cleared. It
        // builds the submit request from the intent extras and the raw sample bytes.
        override fun onDone(pulseTestResult: PulseTestResult) {
            Log.d("PulseTest","onDone=="+pulseTestResult)
            runOnUiThread {
                if (!enablePulseTestFinish) {
                    enablePulseTestFinish = true
                    findViewById<TextView>(R.id.tv_act_pulse_test_device_status).setText(pulseTestStatus[3])
                    // USER_ID is kept in userId so getStoreRequirementList can pass it on as
                    // UserProfileId.
                    userId = intent.getStringExtra("USER_ID").toString()
                    val targetUserProfileId = intent.getStringExtra("USER_PROFILE_ID")
                    // The USER_PROFILE_ID extra must be present here and again when the request is
                    // built, because both reads use !!.
                    isCustom = intent.getStringExtra("USER_PROFILE_ID")!!.isEmpty()

                    Log.d("PulseSubmit","---传过来的----"+userId+"$--ssssss--"+targetUserProfileId)
                    var selectedHand = intent.getIntExtra("SELECTED_HAND", 1)
                    // The MAC sent to the server comes from the SELECTED_DEVICE extra, not from
                    // the device found by the scan.
                    var sensor = Gson().fromJson(intent.getStringExtra("SELECTED_DEVICE"), Device::class.java)
                    val sampling_start_time = samplingStartTime

                    samplingStopTime = Date()
                    val sampling_stop_time = samplingStopTime
                    // Samples per second, taking every 3 bytes of data as one sample and the
                    // elapsed time in whole seconds (integer division). Example: 36000 bytes over
                    // 30.4 s gives 12000 / 30 = 400. The start time is samplingStartTime, set
                    // when the test starts on the connected sensor.
                    val sampleRate = ((pulseTestResult.data.size/3) / ((samplingStopTime.time - samplingStartTime.time)/1000)).toInt()
                    Log.d("PulseSubmit","--sampleRate--"+sampleRate)

                    // The MAC has its colons stripped, so a colon-separated address becomes 12 hex
                    // characters.
                    var sampleDeviceView = SampleDeviceView(sampleRate, DeviceModel.JM1300.toString(), sensor.mac!!.replace(":".toRegex(), ""))
                    // An MD5 digest of the raw bytes travels next to the Base64 copy as a checksum
                    // of the same data.
                    val dataSec = MD5Util().getMD5String(pulseTestResult.data)
                    // Base64.DEFAULT inserts line breaks every 76 output characters, so the
                    // encoded string is sent with those line breaks in it.
                    val dataBase64 = Base64.encodeToString(pulseTestResult.data, Base64.DEFAULT)
                    var sampleDataView = SampleDataView("IR", dataBase64, dataSec)

                    // Both timestamps are formatted as UTC strings by DateUtils before they go
                    // into the payload.
                    val sampling_start_time_C = DateUtils.formatDateToUTC(sampling_start_time)
                    val sampling_stop_time_C = DateUtils.formatDateToUTC(sampling_stop_time)
                    var samplePayloadView = SamplePayloadView(selectedHand, sampleDeviceView, sampleDataView, sampling_start_time_C, sampling_stop_time_C)

                    // The boolean argument is !isCustom, so it is true exactly when a target
                    // profile id was passed in.
                    val submitPulseTestRequestModel =  SubmitPulseTestRequestView(userId,
                        samplePayloadView, pulseTestResult.spo,!isCustom,targetUserProfileId!!, upload_channel)

                    Log.d("PulseSubmit","---提交检测数据----"+submitPulseTestRequestModel)
                    submitPulseTestRequest(submitPulseTestRequestModel)

                    Log.d("PulseTest", "注释：showConnectSensorFailedDialog()333")
                }
            }
        }
        // Only the first error is handled, and it is only logged. No dialog is shown from here, so
        // the screen stays as it is.
        override fun onError(error: ErrorType) {
            if (!enablePulseTestError) {
                enablePulseTestError = true

                runOnUiThread {
                    if (error == ErrorType.EXCEPTION_PULSE_DATA_IS_OUT_OF_EXPECTED_NUMBER) {
                        Log.d("PulseTest", "注释：4")
                    }else {
                        Log.d("PulseTest", "注释：5"+error.errorMsg)
                    }
                }
            }
        }
    }


    /**
     * Posts the request and branches on HTTP 200 only. Any other status, or a transport failure,
     * shows the abnormal dialog.
     */
    private fun submitPulseTestRequest(submitPulseTestRequestView: SubmitPulseTestRequestView) {
        AppNetutil().setBaseurlRequest("https://api.app-host.example:18088/").submitActionDietitianTest(JwtUtils().buildHeader(this), RenveZoApiRequest(
            "com.jt-health.api.app",
            "ReportAPI.SubmitActionDietitianTest",
            submitPulseTestRequestView)
        ).enqueue(object : Callback<SubmitPulseTestResponse> {
            override fun onFailure(call: Call<SubmitPulseTestResponse>, t: Throwable) {
                Log.d("PulseTest", "报告提交失败")
                showPulseTestAbnormalDialog()
            }
            override fun onResponse(call: Call<SubmitPulseTestResponse>, response: Response<SubmitPulseTestResponse>) {
                if (response.code() == 200) {
                    Log.d("PulseTest", "报告提交成功")
                    // Read in onDestroy, where it triggers the sticky EventBus post.
                    submitPulseTestState = true
                   runOnUiThread {
                       // The sensor is released before the screen moves on, since the measurement
                       // is complete.
                       deviceSession!!.disconnect()
                       // A retest, marked by isretest 1, opens the web report built from the
                       // returned reportId, the stored access token, the team group id and the fid
                       // extra, then finishes. Any other value goes on to the requirement lookup.
                       var isretest =  intent.getIntExtra("isretest",0)
                       if(isretest  == 1){
                           val fid = intent.getStringExtra("fid").toString()
                           toWebview("https://res.app-host.example/app/v1/index.html#/private/reportxddb/"+response.body()!!.reportId+"?theme=light-theme&size=medium&access_token="+getLoginstate()+"&app=android&version=2.6.6&zid=" + getCurrentTeamstate_group_id() + "&fid=" + fid);
                           finish()
                       } else {
                           getStoreRequirementList(response.body()!!.reportId)
                       }

                   }
                } else {
                    showPulseTestAbnormalDialog()
                }
            }
        })
    }

    /**
     * Picks the follow-up screen. A non-empty requirement list opens AppealActivity, and a null or
     * empty list opens HealthQuestionnaireActivity. Both get the same four extras and finish this
     * screen.
     */
    fun getStoreRequirementList(reportID: String){
        AppNetutil().request().getStoreRequirementList(JwtUtils().buildHeader(this))
            .enqueue(object : Callback<GetStoreRequirementListResponseAModel> {
                override fun onFailure(call: Call<GetStoreRequirementListResponseAModel>, t: Throwable) {
                    // On failure only a log line is written, so the user stays on this screen with
                    // the session already disconnected.
                    Log.d("PulseTest", "getCurrentTeam失败")
                }
                override fun onResponse(call: Call<GetStoreRequirementListResponseAModel>,
                                        response: Response<GetStoreRequirementListResponseAModel>
                ) {
                    // A missing body, or a body with null data below, also leaves the screen open
                    // without navigating.
                    var getStoreRequirementListResponseAModel = response.body() ?: return

                    if(getStoreRequirementListResponseAModel.data != null ){
                        if(response.body()!!.data.list != null && !response.body()!!.data.list.isEmpty() ){
                            var i = Intent(this@PulseTestActivity, AppealActivity::class.java)
                            i.putExtra("RECORD_ID", reportID)
                            i.putExtra("Jump", "1")
                            i.putExtra("isshowbot", "1")
                            i.putExtra("UserProfileId", userId)
                            startActivity(i)
                            finish()
                        } else {
                            var i = Intent(this@PulseTestActivity, HealthQuestionnaireActivity::class.java)
                            i.putExtra("RECORD_ID", reportID)
                            i.putExtra("Jump", "1")
                            i.putExtra("isshowbot", "1")
                            i.putExtra("UserProfileId", userId)
                            startActivity(i)
                            finish()
                        }
                    }
                }
            })
    }

    /*跳转webview */
    fun toWebview(url: String) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("url", url)
        startActivity(intent)
    }
    /**
     * Reads the saved login JSON. The default "0" marks it as absent and yields "", as does a null
     * or empty token. Otherwise it returns the access token.
     */
    fun getLoginstate(): String {
        val loginModel = SPUtils.getInstance().getString("loginModel", "0")
        if (loginModel == "0") {
            return ""
        } else {
            val GetCurrentTeamModel = GsonUtils.fromJson(loginModel, LoginResponseModel::class.java)
            val token = GetCurrentTeamModel.data.access_token.token
            if(token == null || token.isEmpty()){
                return  ""
            }else{
                return GetCurrentTeamModel.data.access_token.token
            }
        }
    }
    /**
     * Reads the saved team JSON the same way, using "0" for absent, and returns "" when data is
     * null. Otherwise it returns user_report_group_id.
     */
    fun getCurrentTeamstate_group_id(): String {
        val loginModel = SPUtils.getInstance().getString("currentTeamModel", "0")
        if (loginModel == "0") {
            return ""
        } else {
            val GetCurrentTeamModel = GsonUtils.fromJson(loginModel, GetCurrentTeamResponseModel::class.java)
            if(GetCurrentTeamModel.data == null){
                return ""
            }
            return GetCurrentTeamModel.data.user_report_group_id
        }
    }

    override fun onStart() {
        super.onStart()

    }
    /**
     * onStop has already disconnected the sensor, so a return while progress is between 3 and 99
     * cannot resume the test and is reported as an interruption. Values 0 to 2 and 100 pass
     * through silently.
     */
    override fun onResume() {
        if (mPulseTestProgress in 3..99) {
            showPulseTestSuspendDialog("非常抱歉，由于量测中断需要重新量测")
            Log.d("PulseTest", "注释：6")
        }
        initBluetoothAdapter()
        super.onResume()
    }

    private fun initBluetoothAdapter() {
        defaultAdapter = BluetoothAdapter.getDefaultAdapter()
        // Registers the receiver on every resume; onPause unregisters it.
        registerReceiver(mReceiver, makeFilter())
    }
    private fun makeFilter(): IntentFilter? {
        val intentFilter = IntentFilter()
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED")
        intentFilter.addAction("android.bluetooth.device.action.ACL_CONNECTED")
        return intentFilter
    }
    /**
     * Only ACTION_STATE_CHANGED is acted on. The two ACL actions in the filter are delivered but
     * fall through.
     */
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null && intent.action != null && intent.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                // STATE_OFF during a scan or a test shows the suspend dialog, which asks the user
                // to turn Bluetooth back on and measure again.
                val extra = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)
                if (extra == BluetoothAdapter.STATE_OFF) {
                    showPulseTestSuspendDialog("蓝牙断开，请开启蓝牙连接后重新检测")
                    Log.d("PulseTest", "注释：7")

                }
            }
        }
    }

    /**
     * Recreates the scanner, session and test manager on every call, including each rescan. It
     * then resets selectedDeviceMac from the intent and schedules the next timeout.
     */
    private fun initBluetooth(){
        deviceScanner = DeviceScanner.create(this, arrayListOf(DeviceModel.JM1300), JTFilter())
        deviceSession = DeviceSession.create(this, DeviceModel.JM1300)
        pulseTestManager = PulseTestManagerFactory.create(deviceSession!!)

        val device = Gson().fromJson(intent.getStringExtra("SELECTED_DEVICE"), Device::class.java)
        // Empty MACs are skipped, so selectedDeviceMac keeps its previous value.
        if (device.mac!!.length > 0) selectedDeviceMac = device.mac!!.replace(":".toRegex(), "")
        findViewById<TextView>(R.id.tv_act_pulse_test_device_mac).setText(selectedDeviceMac)
        Log.d("PulseTest", "initBluetooth..")
        deviceScanner!!.startScan(deviceScanCallback)
        findViewById<TextView>(R.id.tv_act_pulse_test_device_status).setText(pulseTestStatus[0])
        // Rescan on timeout; give up after three attempts
        pulseTestHandler.postDelayed({
            deviceScanner!!.stopScan()
            Log.d("PulseTest", "连接超时断开~~~${scancount}")
            if (++scancount >2) {
                showConnectSensorFailedDialog()
                scancount = 0
            } else {
                initBluetooth()
            }
        }, TIME_DELAY_TIP_CONNECTION_DEVICE_FAILS_DIALOG)
    }

    /**
     * Compares each discovered MAC, with colons stripped, against selectedDeviceMac. Non-matching
     * devices are only logged.
     */
    private val deviceScanCallback = object : IDeviceScanCallback {
        override fun onDeviceDiscovered(device: Device) {
            val replace = device.mac!!.replace(":".toRegex(), "")
            Log.d("PulseTest", "设备扫描结果回调onDeviceDiscovered：$replace")
            if (selectedDeviceMac == replace) {
                Log.d("PulseTest", "selectedDeviceMac == deviceMac")
                if (enableFirstFindSelected) {
                    Log.d("PulseTest", "enableFirstFindSelected =true")
                    enableFirstFindSelected = false
                    selectedDevice = device
                    runOnUiThread {
                        // Scanning is stopped before connecting, and the connect runs on the UI
                        // thread.
                        deviceScanner!!.stopScan()
                        Log.d("PulseTest", "connect")
                        deviceSession!!.connect(device, connectDeviceCallback)
                        scancount = 0
                    }
                }
            } else {
                Log.d("PulseTest", "扫描到其它："+ replace)
            }
        }
    }

    /**
     * On success it starts the measurement. On error it stops scanning and shows the suspend
     * dialog only for MANUAL_STOP or CONNECTION_LOST.
     */
    private val connectDeviceCallback: IConnectDeviceCallback = object : IConnectDeviceCallback {
        override fun onSuccess() {
            runOnUiThread {
                // Connected: the pending rescan timeout must not restart the session mid-test.
                pulseTestHandler.removeCallbacksAndMessages(null)
                // The prompts from textTask run on their own Handler instances, so clearing
                // pulseTestHandler never cancels them.
                textTask()
                // Fixed eight-byte command passed to pulseTestManager.start together with the hand
                // and the callback.
                val lightBytes: ByteArray =
                    byteArrayOf(
                        0xaa.toByte(),
                        0xdd.toByte(),
                        0x9b.toByte(),
                        0x09.toByte(),
                        0x0a.toByte(),
                        0x00.toByte(),
                        0x00.toByte(),
                        0x55.toByte()
                    )
                enablePulseTestStart = true
                samplingStartTime = Date()
                // SELECTED_HAND defaults to 1, matching the value onDone puts into the payload.
                pulseTestManager.start(intent.getIntExtra("SELECTED_HAND", 1), lightBytes, pulseTestCallback)
            }
        }

        override fun onError(errorType: ErrorType, message: String) {
            Log.i("PulseTest", "onError:$errorType$message")
            if (errorType == ErrorType.MANUAL_STOP || errorType == ErrorType.CONNECTION_LOST) {
                showPulseTestSuspendDialog("非常抱歉，由于量测中断需要重新量测")
                Log.d("PulseTest", "注释：8")
            }
            deviceScanner!!.stopScan()
        }
    }

    private var flag = false




    /**
     * Schedules six prompt texts at 0, 6, 12, 18, 24 and 30 s after the call. Each uses a fresh
     * Handler on the calling thread, so they still fire after the dialogs or onStop clear
     * pulseTestHandler.
     */
    fun textTask(){
        try {
            Handler().postDelayed(Runnable {

                findViewById<TextView>(R.id.tv_pulse_prompt).setText("请保持肢体静置，避免焦虑\n和紧张，不要说话")
            }, 0)
            Handler().postDelayed(Runnable {
                findViewById<TextView>(R.id.tv_pulse_prompt).setText("我们的血液在身体循环\n一周只需20~60秒")
            }, 6000)
            Handler().postDelayed(Runnable {
                findViewById<TextView>(R.id.tv_pulse_prompt).setText("并会随着时间、饮食、情\n绪、运动等不断变化")
            }, 12000)
            Handler().postDelayed(Runnable {
                findViewById<TextView>(R.id.tv_pulse_prompt).setText("我们的体质脉相和风险\n评估，也会随之变化")
            }, 18000)
            Handler().postDelayed(Runnable {
                findViewById<TextView>(R.id.tv_pulse_prompt).setText("因此每一次量测仅代表您\n当下时刻的状态")
            }, 24000)
            Handler().postDelayed(Runnable {
                findViewById<TextView>(R.id.tv_pulse_prompt).setText("长期坚持量测，能更客观\n地反映您身体的状态\n并提供更合理建议")
            }, 30000)
        } catch (e: Exception) {

        }


    }
    /**
     * Both arrows disconnect the sensor and finish. The listener is removed first, so a second tap
     * before the activity closes does nothing.
     */
    override fun onClick(v: View) {
        when (v.id){
            R.id.tv_act_pulse_test_arrow_down -> {
                deviceSession!!.disconnect()
                findViewById<ImageView>(R.id.tv_act_pulse_test_arrow_down).setOnClickListener(null)
                finish()
            }
            R.id.tv_act_pulse_test_arrow_left -> {
                deviceSession!!.disconnect()
                findViewById<ImageView>(R.id.tv_act_pulse_test_arrow_left).setOnClickListener(null)
                finish()
            }
        }
    }

    /**
     * The sound checkbox starts or resumes looping playback when checked and pauses it when
     * unchecked. Once onStopPlay has released the player, neither has any effect.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val id = buttonView.id
        if (id == R.id.cb_act_pulse_test_sound) {
            if(isChecked){
                mPlayer?.start() // 播放音乐
                mPlayer?.isLooping = true // 循环播放
            }else{
                mPlayer?.pause() // 暂停播放
            }
        }
    }

    private var submitPulseTestState = false

    private lateinit var countDownTimer: CountDownTimer

    /**
     * Wires the listeners, picks gender-specific assets, starts the audio, video and banner, and
     * starts the 40 s tip countdown.
     */
    private fun initView() {
        findViewById<ImageView>(R.id.tv_act_pulse_test_arrow_left).setOnClickListener(this)
        findViewById<ImageView>(R.id.tv_act_pulse_test_arrow_down).setOnClickListener(this)
        findViewById<android.widget.CheckBox>(R.id.cb_act_pulse_test_sound).setOnCheckedChangeListener(this)

        // The gender extra maps to 2 for the fixed male value and to 3 for anything else,
        // including a missing extra. Only the comparison with 2 is used afterwards.
        val gender = if(intent.getStringExtra("gender") == "男性") 2 else 3
        // Runs after initBluetooth, so the discovery match uses this stored value until a rescan
        // resets it from the intent.
        selectedDeviceMac = PreferencesHelper(this).loadStringValue("SELECTED_DEVICE", "")!!
        initBanner(gender)

        if(gender == 2){
            Glide.with(this).load(R.drawable.man_quiet)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        return false
                    }

                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        return false
                    }
                })
                .into(findViewById<ImageView>(R.id.imv_man_or_women))
        }else {
            Glide.with(this).load(R.drawable.women_quiet)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        return false
                    }

                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        return false
                    }
                })
                .into(findViewById<ImageView>(R.id.imv_man_or_women))
        }
        mPlayer = if (gender == 2) {
            MediaPlayer.create(this, musicList[6])
        } else {
            MediaPlayer.create(this, musicList[7])
        }

        // 声音
        findViewById<android.widget.CheckBox>(R.id.cb_act_pulse_test_sound).isChecked = true

        videoPlayer = findViewById<VideoPlayer>(R.id.video_player)
        videoPlayer.getTitleTextView().setVisibility(View.GONE)
        videoPlayer.getBackButton().setVisibility(View.GONE)
        videoPlayer.getStartButton().visibility = View.GONE
        videoPlayer.setLooping(true) // 循环播放
        videoPlayer.setBottomShowProgressBarDrawable(
            getDrawable(R.drawable.chileme_video_bg),
            getDrawable(R.drawable.chileme_video_bg))

        videoPlayer.setBottomProgressBarDrawable(getDrawable(R.drawable.chileme_video_bg))
        videoPlayer.setDialogProgressBar(getDrawable(R.drawable.chileme_video_bg))
        // A dismiss time of 0 together with the hidden title, back, start and fullscreen controls
        // leaves only the looping video visible.
        videoPlayer.setDismissControlTime(0)
        videoPlayer.fullscreenButton.visibility = View.INVISIBLE


        if(gender == 2){
            videoPlayer.setUp("https://file.app-host.example/video/go_man_3.mp4", true, "")
        }else {
            videoPlayer.setUp("https://file.app-host.example/video/go_girl.mp4", true, "")
        }
        videoPlayer.startPlayLogic()

        // 倒计时40s
       countDownTimer = object : CountDownTimer(40000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val i = (millisUntilFinished / 1000).toInt()
                Log.d("PulseTest","倒计时：${i}")
                if (i/8 == 1) {
                    findViewById<TextView>(R.id.tv_pulseTestTip).setText(pulseTestTip[1])
                } else if (i/8 == 2) {
                    findViewById<TextView>(R.id.tv_pulseTestTip).setText(pulseTestTip[2])
                } else if (i/8 == 3) {
                    findViewById<TextView>(R.id.tv_pulseTestTip).setText(pulseTestTip[3])
                } else if (i/8 == 4) {
                    findViewById<TextView>(R.id.tv_pulseTestTip).setText(pulseTestTip[4])
                } else if (i/8 == 5) {
                    findViewById<TextView>(R.id.tv_pulseTestTip).setText(pulseTestTip[5])
                }
            }
            override fun onFinish() {

            }
        }
        countDownTimer.start()

    }


    /**
     * Always builds six pictures, with the first and fifth chosen by gender, and sizes the
     * indicator to match. Each page stays up for 8000 ms.
     */
    private fun initBanner(gender: Int){
        val images: MutableList<Int> = ArrayList()
        if(gender == 2){
            images.add(R.drawable.pic1_test_boy)
        }else {
            images.add(R.drawable.pic1_test_gril)
        }
        images.add(R.drawable.pic2_test)
        images.add(R.drawable.pic3_test)
        images.add(R.drawable.pic4_test)
        if(gender == 2){
            images.add(R.drawable.pic5_test_boy)
        }else {
            images.add(R.drawable.pic5_test_gril)
        }
        images.add(R.drawable.pic6_test)
        findViewById<BannerIndicatorView>(R.id.mIndicator).initIndicatorCount(images.size)
        findViewById<BannerIndicatorView>(R.id.mIndicator).changeIndicator(0)

        if (images.isEmpty()) {
            return
        } else {

            findViewById<Banner>(R.id.test_banner).setImages(images)
                .setImageLoader(GlideImageLoader())
                .setDelayTime(8000)
                .start()
            findViewById<Banner>(R.id.test_banner).setOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                override fun onPageScrolled( position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // For every position except 1, the indicator index is position minus one; position
                // 3, for example, highlights indicator 2.
                override fun onPageSelected(position: Int) {
                    Log.d("PulseTest", "onPageSelected" + position)
                    if(position !=1){
                        findViewById<BannerIndicatorView>(R.id.mIndicator).changeIndicator(position-1)
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

            })
        }
    }

    /**
     * Copies count bytes starting at begin into a new array. System.arraycopy throws if begin plus
     * count runs past src.
     */
    fun subBytes(src: ByteArray, begin: Int, count: Int): ByteArray {
        val bs = ByteArray(count)
        System.arraycopy(src, begin, bs, 0, count)
        return bs
    }

    /**
     * Leaving the screen disconnects the sensor and cancels any pending rescan, which is why
     * onResume then reports an interrupted test.
     */
    override fun onStop() {
        if (deviceSession != null) {
            deviceSession!!.disconnect()
        }
        pulseTestHandler.removeCallbacksAndMessages(null)
        super.onStop()
    }

    override fun onPause() {
        super.onPause()
        // Registered again in onResume.
        unregisterReceiver(mReceiver)

        onStopPlay()
    }
    /**
     * Stops, resets and releases the player only when it is playing. A paused player is left as it
     * is.
     */
    private fun onStopPlay() {
        Log.d("PulseTest","暂停播放音乐")
        if (mPlayer == null) return
        if (mPlayer!!.isPlaying) {
            Log.d("PulseTest","正在播放音乐")
            mPlayer!!.stop()
            mPlayer!!.reset()
            mPlayer!!.release()
            mPlayer = null
        }
    }
    /**
     * Dismisses any open dialog so it does not outlive the window, and disconnects again because
     * onStop may not have run.
     */
    override fun onDestroy() {
        onStopPlay()
        if (mDialog != null && mDialog!!.isShowing) mDialog!!.dismiss()
        deviceSession!!.disconnect()
        // A sticky post keeps the success event for subscribers that register after this activity
        // is gone.
        if (submitPulseTestState) EventBus.getDefault().postSticky(SubmitPulseTestStateModel(true))
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        findViewById<Banner>(R.id.test_banner).stopAutoPlay()
    }

    /*对应页面的弹窗--Start*/
    private fun showConnectSensorFailedDialog() {
        // All three dialogs follow the same steps. They skip when finishing, dismiss the previous
        // mDialog, cancel pending rescans so a timeout cannot open another dialog, and show a
        // non-cancelable view centred at 278 by 307 dp on a transparent background.
        if (!this.isFinishing) {
            if (mDialog != null && mDialog!!.isShowing) mDialog!!.dismiss()
            pulseTestHandler.removeCallbacksAndMessages(null)
            val builder = AlertDialog.Builder(this)
            val dialogHot = View.inflate(this, R.layout.dialog_connect_sensor_failed, null)
            builder.setView(dialogHot)
            builder.setCancelable(false)
            mDialog = builder.show()
            dialogHot.findViewById<TextView>(R.id.tv_dialog_connect_sensor_failed_know_button)
                .setOnClickListener {
                    deviceSession!!.disconnect()
                    finish()
                    mDialog?.dismiss()
                }
            val window = mDialog?.window
            if (window != null) {
                window.setGravity(Gravity.CENTER)
                window.setBackgroundDrawable(ColorDrawable(0))
                val params = window.attributes
                params.width = DensityUtils.dipToPx(this, 278f)
                params.height = DensityUtils.dipToPx(this, 307f)
                window.attributes = params
            }
        }
    }

    /**
     * Shows reason as the title. The reason button disconnects and finishes, while the know button
     * only finishes and leaves the disconnect to onStop and onDestroy.
     */
    private fun showPulseTestSuspendDialog(reason: String) {
        if (!this.isFinishing) {
            if (mDialog != null && mDialog!!.isShowing) mDialog!!.dismiss()
            pulseTestHandler.removeCallbacksAndMessages(null)
            val builder = AlertDialog.Builder(this)
            val dialogHot = View.inflate(this, R.layout.dialog_pulse_test_suspend, null)
            builder.setView(dialogHot)
            builder.setCancelable(false)
            mDialog = builder.show()
            dialogHot.findViewById<TextView>(me.goldze.mvvmhabit.R.id.tv_title).text = reason
            dialogHot.findViewById<TextView>(R.id.tv_dialog_pulse_test_suspend_reason)
                .setOnClickListener {
                    deviceSession!!.disconnect()
                    finish()
                    mDialog?.dismiss()
                }
            dialogHot.findViewById<TextView>(R.id.tv_dialog_pulse_test_suspend_know_button)
                .setOnClickListener {
                    finish()
                    mDialog?.dismiss()
                }
            val window = mDialog?.window
            if (window != null) {
                window.setGravity(Gravity.CENTER)
                window.setBackgroundDrawable(ColorDrawable(0))
                val params = window.attributes
                params.width = DensityUtils.dipToPx(this, 278f)
                params.height = DensityUtils.dipToPx(this, 307f)
                window.attributes = params
            }
        }
    }

    /**
     * Shown when the upload fails or returns a non-200 status. Only the know button disconnects
     * before finishing.
     */
    fun showPulseTestAbnormalDialog() {
        if (!this.isFinishing) {
            if (mDialog != null && mDialog!!.isShowing) mDialog!!.dismiss()
            pulseTestHandler.removeCallbacksAndMessages(null)
            val builder = AlertDialog.Builder(this)
            val dialogHot = View.inflate(this, R.layout.dialog_pulse_test_abnormal, null)
            builder.setView(dialogHot)
            builder.setCancelable(false)
            mDialog = builder.show()
            dialogHot.findViewById<TextView>(R.id.tv_dialog_pulse_test_abnormal_reason)
                .setOnClickListener {
                    finish()
                    mDialog?.dismiss()
                }
            dialogHot.findViewById<TextView>(R.id.tv_dialog_pulse_test_abnormal_know_button)
                .setOnClickListener {
                    deviceSession!!.disconnect()
                    finish()
                    mDialog?.dismiss()
                }
            val window = mDialog?.window
            if (window != null) {
                window.setGravity(Gravity.CENTER)
                window.setBackgroundDrawable(ColorDrawable(0))
                val params = window.attributes
                params.width = DensityUtils.dipToPx(this, 278f)
                params.height = DensityUtils.dipToPx(this, 307f)
                window.attributes = params
            }
        }
    }

    /*对应页面的弹窗--End*/

    companion object {
        const val PULSE_TEST_POSTURE_INCORRECT_URL = "measurement_problems/1.html"
        const val PULSE_TEST_ABNORMAL_URL = "measurement_problems/3.html"
        const val PULSE_TEST_SUSPEND_URL = "measurement_problems/4.html"

        const val HELP_CENTER_URL = "HELP_CENTER_URL"

        /**
         * Scan timeout in milliseconds used by initBluetooth for each attempt.
         */
        const val TIME_DELAY_TIP_CONNECTION_DEVICE_FAILS_DIALOG = 10000L
    }


}
