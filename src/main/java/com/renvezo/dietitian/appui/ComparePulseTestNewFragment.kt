/*
 * Runs a pulse-test retest against an earlier report. It shows that report's summary, checks that
 * the saved sensor can be reached, and then opens PulseTestActivity. The report id comes from the
 * hosting ComparePulseTestOneActivity. Connection state moves through the private tipType field:
 * Bluetooth check, then location check, then the saved-device check, then an 8-second scan. Each
 * step sets tipType, and refreshPulseTestUI draws it onto the status icon, the status label and
 * the start button, whose tag records whether a device is ready. A broadcast receiver re-enters
 * this chain when Bluetooth or location providers change, and onResume starts a new scan whenever
 * a saved device exists. Server calls are sent asynchronously through Retrofit with a JWT header,
 * and EventBus events trigger a team query or a full view rebuild.
 */
package com.renvezo.dietitian.appui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import cn.qqtheme.framework.picker.SinglePicker

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.jalberel.bluetooth.session.Device
import com.jalberel.bluetooth.session.DeviceModel
import com.jalberel.bluetooth.session.DeviceScanner
import com.jalberel.bluetooth.session.DeviceSession
import com.jalberel.bluetooth.session.IDeviceScanCallback
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.CallBackStatusAResponseModel
import com.renvezo.dietitian.appnet.CompareSuqiuDialogFragment
import com.renvezo.dietitian.appnet.GetCurrentTeamDataResponseModel
import com.renvezo.dietitian.appnet.GetCurrentTeamResponAseModel
import com.renvezo.dietitian.appnet.GetStoreRequirementListResponseAModel
import com.renvezo.dietitian.appnet.GetUserMeasureInfoRequestModel
import com.renvezo.dietitian.appnet.GetUserMeasureInfoResponseAModel
import com.renvezo.dietitian.appnet.IsSameRequirementRequestModel
import com.renvezo.dietitian.appnet.IsSameRequirementResponseModel
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.LoginResponseModel
import com.renvezo.dietitian.appnet.MeasurementByPhoneRequestModel
import com.renvezo.dietitian.appnet.RemarkDialogFragment
import com.renvezo.dietitian.appnet.SendVerificationCodeRequestModel1
import com.renvezo.dietitian.appnet.SendVerificationCodeResponseModel1
import com.renvezo.dietitian.appnet.SubmitPulseTestStateModel
import com.renvezo.dietitian.appnet.SubmitRequirementRequestModel
import com.renvezo.dietitian.appnet.UIstateModel
import com.renvezo.dietitian.utils.CalendarUtil2
import com.renvezo.dietitian.utils.DatePickerDialog.ScreenInfo
import com.renvezo.dietitian.utils.DatePickerDialog.WheelMain
import com.renvezo.dietitian.utils.DatePickerDialog.WheelView
import me.goldze.mvvmhabit.utils.DensityUtils
import com.renvezo.dietitian.utils.GlideImageLoader
import com.renvezo.dietitian.utils.JTFilter
import com.renvezo.dietitian.utils.OptionItem
import com.renvezo.dietitian.utils.PreferencesHelper
import com.renvezo.dietitian.utils.QuickClickUtils
import com.youth.banner.Banner

import java.util.ArrayList
import java.util.Calendar

import me.goldze.mvvmhabit.utils.ToastUtil2
import me.goldze.mvvmhabit.widget.RoundImageView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The click listener (`this`) is attached to the start button by refreshPulseTestUI. The wheel
 * listener lets SinglePicker report the highlighted option into selectedOption while a picker is
 * open.
 */
class ComparePulseTestNewFragment : Fragment(), View.OnClickListener , SinglePicker.OnWheelListener<OptionItem>{
    private lateinit var imv_ble_detector_state: ImageView
    private lateinit var tv_ble_detector_name: TextView
    private lateinit var ll_ageandgender: LinearLayout
    private lateinit var tv_frag_pulse_test_start_pulse_test: TextView
    private lateinit var tv_age: TextView
    private lateinit var tv_gender: TextView
    private lateinit var riv_avatar: RoundImageView
    private lateinit var tv_changreport: TextView
    private lateinit var suqiutanchuang: TextView
    /**
     * Set to true when measurementByPhone returns a profile, and set back to false when a
     * SubmitPulseTestStateModel event arrives.
     */
    private var havegetLoginstateProfile = false
    /**
     * Only ever set to true, by getCurrentTeam when the team has a non-empty group name. Nothing
     * here sets it back to false.
     */
    var hashgroup:Boolean = false
    private var user_group_qrcode_id ="";
    /**
     * Starts as an empty string. It is filled by getUserMeasureInfo or measurementByPhone, then
     * force-unwrapped by submitRequirement and passed to PulseTestActivity as USER_PROFILE_ID.
     */
    private var user_profile_id: String? = "" // 顾客id
    private var user_group_member_id = "" // 测量顾客的组成员Id
    /**
     * Holds the pending 8-second stopScan from startScanDevice. Every
     * removeCallbacksAndMessages(null) call in this class cancels that timeout, so a late stopScan
     * cannot overwrite a newer tipType.
     */
    private val handler = Handler()
    /**
     * initView can run more than once (it runs again on SubmitPulseTestStateModel). This flag
     * keeps checkBluetoothEnable from registering the receiver twice, and lets onDestroy
     * unregister only what was registered.
     */
    private var receiverRegistered = false
    private var deviceScanner: DeviceScanner? = null
    /**
     * Holds the saved sensor's MAC as stored under the "SELECTED_DEVICE" preference. An empty
     * value means no device is saved. Scan matches compare it against MACs with their colons
     * removed, so a stored value only matches if it has no colons.
     */
    private var mSelectedSensor: String = ""
    private var deviceSession: DeviceSession? = null
    /**
     * Set back to true at every scan start, so only the first sighting of the saved sensor in each
     * scan is acted on.
     */
    private var enableFirstFindSelected = true
    private var is_qrcode = true
    private var haveQrcodeurl = false

    // 用于控制连接已选设备的步骤
    private var tipType =
        TipType.NOT_SET_DEFAULT_DEVICE

    var submitlist = ArrayList<String>()

    //扫描到的已选择设备
    private var selectedSensorDevice: Device? = null

    /**
     * Registered with the two actions from makeFilter. When Bluetooth turns off, it cancels the
     * scan timeout, shows the not-ready state and shows the failure dialog. When Bluetooth turns
     * on, it resumes the chain at the location check and closes that dialog.
     */
    private val mReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent?
            ) {
                if (intent != null) {
                    if (intent.action != null) {
                        val action = intent.action
                        if (action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                            // The default of 0 matches neither branch. Any other state, such as
                            // turning on or turning off, also falls through with no effect, so
                            // only the final on and off states change tipType.
                            when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                                BluetoothAdapter.STATE_OFF -> {
                                    // Cancels the pending stopScan so it cannot replace
                                    // BLUETOOTH_CLOSE with NOT_FIND_DEFAULT_DEVICE when it fires
                                    // later.
                                    handler.removeCallbacksAndMessages(null)
                                    tipType = TipType.BLUETOOTH_CLOSE
                                    refreshPulseTestUI()
                                    showStartPulseTestFailedDialog()
                                }
                                BluetoothAdapter.STATE_ON -> {
                                    tipType = TipType.BLUETOOTH_OPEN
                                    checkLocationEnable()
                                    // mDialog is the failure dialog from the STATE_OFF branch. It
                                    // is closed once Bluetooth is usable again.
                                    if (null != mDialog && mDialog!!.isShowing) {
                                        mDialog!!.dismiss()
                                    }
                                }
                            }
                        } else if (action == LocationManager.PROVIDERS_CHANGED_ACTION) {
                            // getDefaultAdapter returns null on hardware without Bluetooth. In
                            // that case the comparison is false, and a location change is ignored.
                            if (BluetoothAdapter.getDefaultAdapter()?.isEnabled == true) {
                                checkLocationEnable()
                            }
                        }
                    }
                }
            }
        }

    /**
     * Receives every device the scanner reports. It reacts only to the saved sensor, and ends the
     * scan early when it finds it.
     */
    private val deviceScanCallback =
        // 扫描到的蓝牙设备信息都反应在这里
        object : IDeviceScanCallback {

            override fun onDeviceDiscovered(device: Device) {
                Log.d("lxc", "---扫描回调。。。")
                // The `!!` throws if a discovered device has a null MAC. For example,
                // "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF" before it is compared with
                // mSelectedSensor.
                val mac = device.mac!!.replace(Regex(":"), "")
                if (mac == mSelectedSensor) {
                    if (enableFirstFindSelected) {
                        // 只处理第一次扫描到已选设备的情况
                        enableFirstFindSelected = false
                        selectedSensorDevice = device
                        // Ends the scan before the 8-second timeout. stopScan then judges the
                        // stored device by its signal strength.
                        stopScan()
                        Log.d("lxc", "---扫描结果--$mac$enableFirstFindSelected")
                    }
                } else {
                    Log.d("lxc", "---扫描到其它设备：--$mac$enableFirstFindSelected")
                }
            }
        }
    /**
     * Holds the failure dialog from showStartPulseTestFailedDialog, so that the Bluetooth-on and
     * location-on paths can close it.
     */
    private var mDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy. Events can therefore arrive while no view
        // exists, which is why each subscriber checks isAdded.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with a null root, so the layout's root layout_ attributes are not resolved
        // against container. mView must be assigned before initView, which reads every view from
        // it.
        mView = inflater.inflate(R.layout.fragment_ble_detect_compare, null)
        initView()
        return mView
    }

    private lateinit var mView: View
    /**
     * Binds the views, loads the saved sensor, starts the Bluetooth chain, and then requests the
     * requirement list and the earlier report's data. Every listener and request is set up again
     * each time this runs.
     */
    private fun initView() {
        imv_ble_detector_state = mView.findViewById(R.id.imv_ble_detector_state)
        tv_ble_detector_name = mView.findViewById(R.id.tv_ble_detector_name)
        ll_ageandgender = mView.findViewById(R.id.ll_ageandgender)
        // This lambda, not the fragment's onClick, handles the Bluetooth icon. It opens the sensor
        // chooser without passing the current selection.
        mView.findViewById<ImageView>(R.id.imv_ble_icon).setOnClickListener {
            Intent(requireActivity(), ChooseSensorActivity::class.java).also {
                startActivity(it)
            }

        }

        tv_frag_pulse_test_start_pulse_test = mView.findViewById(R.id.tv_frag_pulse_test_start_pulse_test)
        val sharedPreferences = PreferencesHelper(requireActivity())
        //"SELECTED_DEVICE"用来标记默认的设备。
        mSelectedSensor = sharedPreferences.loadStringValue("SELECTED_DEVICE", "")!!
        // Must run after the status icon, the status label and the start button are bound, because
        // the chain can call refreshPulseTestUI synchronously, and that method writes to those
        // three views.
        initBle()
        tv_age = mView.findViewById(R.id.tv_age)
        tv_gender = mView.findViewById(R.id.tv_gender)
        riv_avatar = mView.findViewById(R.id.riv_avatar)
        tv_changreport = mView.findViewById(R.id.tv_changreport)
        suqiutanchuang = mView.findViewById(R.id.suqiutanchuang)

        // The change-report text closes the whole host activity instead of switching views inside
        // this fragment.
        tv_changreport.setOnClickListener {
            requireActivity().finish()

        }
        // Called after suqiutanchuang is bound, because its callback sets that view's visibility.
        getStoreRequirementList()
        // The button hides itself as soon as it is tapped, whatever the dialog or the later server
        // checks return.
        suqiutanchuang.setOnClickListener {
            checkSuqiu()
            suqiutanchuang.visibility = View.GONE
        }

        // Requires the host to be a ComparePulseTestOneActivity with a non-null report_id.
        // Otherwise the cast or the `!!` throws while the view is being created.
        var userid = (getActivity() as ComparePulseTestOneActivity).report_id!!
         getUserMeasureInfo(userid)
        Log.d("lxc",(getActivity() as ComparePulseTestOneActivity).report_id!!+".....")
    }

    /**
     * Called from initView, and from initPermissions once all permissions are granted. Each call
     * creates a new session and scanner and re-runs the Bluetooth check.
     */
    private fun initBle() {
        deviceSession = DeviceSession.create(requireActivity(), DeviceModel.JM1300)
        checkBluetoothEnable()

    }
    /**
     * The dialog returns the chosen requirement ids. isSameRequirement checks them against the
     * server before any submission happens.
     */
    private fun checkSuqiu() {
        val compareSuqiu = CompareSuqiuDialogFragment()
        compareSuqiu.setOnminiProgramItemClickListener(object : CompareSuqiuDialogFragment.OnminiProgramItemClickListener{
            override fun onMiniProgramItemClick(submitlist: ArrayList<String>) {
                isSameRequirement(submitlist)
            }

        })
        // showNow commits the transaction synchronously, so the dialog is attached before this
        // method returns.
        compareSuqiu.showNow(requireFragmentManager(),"CompareSuqiu")
    }

    /**
     * Shows the requirement button only when the server returns a non-empty list. A missing body
     * or null data leaves the visibility as it was, and a failure only logs.
     */
    fun getStoreRequirementList() {
        val request = AppNetutil().request()
        val jwtUtils = JwtUtils()
        request.getStoreRequirementList(jwtUtils.buildHeader(requireActivity()))
            .enqueue(object : Callback<GetStoreRequirementListResponseAModel> {
                override fun onResponse(call: Call<GetStoreRequirementListResponseAModel>, response: Response<GetStoreRequirementListResponseAModel>) {
                    val responseBodyA2 = response.body() ?: return
                    if (responseBodyA2.data!=null) {
                        var list = responseBodyA2.data!!.list
                        if (list == null || list.isEmpty()) {
                            suqiutanchuang.visibility = View.GONE
                        } else{
                            suqiutanchuang.visibility = View.VISIBLE
                        }
                    }
                }
                override fun onFailure(call: Call<GetStoreRequirementListResponseAModel>, t: Throwable) {
                    Log.d("lxc", "getCurrentTeam失败")
                }
            })
    }
    /**
     * First step of the chain. The Bluetooth adapter check runs after initBluetooth, so whatever
     * the adapter state decides overrides the tipType that initBluetooth may have set.
     */
    private fun checkBluetoothEnable() {
        initBluetooth()
        // 监听广播过滤 intent 获取蓝牙状态
        if (!receiverRegistered) {
            // Registered on the activity, not the fragment, so onDestroy must unregister through
            // the activity too.
            requireActivity().registerReceiver(mReceiver, makeFilter())
            receiverRegistered = true
        }
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter.isEnabled) {
            tipType = TipType.BLUETOOTH_OPEN
            checkLocationEnable()
            if (null != mDialog && mDialog!!.isShowing) {
                mDialog!!.dismiss()
            }
        } else {
            tipType = TipType.BLUETOOTH_CLOSE
            refreshPulseTestUI()
        }
    }

    /**
     * Builds a scanner that accepts only the single device model and is filtered by JTFilter. The
     * scanner is replaced on every call, and stopScan and onStop act on the newest one.
     */
    private fun initBluetooth() {
        val deviceModels = arrayListOf(DeviceModel.JM1300)
        // 声明并初始化设备扫描类,并且添加筛选规则
        deviceScanner = DeviceScanner.create(
            requireActivity(), deviceModels,
            JTFilter()
        )
        if (!deviceScanner!!.isAvailable) {
            tipType = TipType.BLUETOOTH_CLOSE
            refreshPulseTestUI()
        }
    }

    /**
     * Only the GPS provider is checked, so a device with only network location turned on takes the
     * LOCATION_CLOSE path.
     */
    private fun checkLocationEnable() {
        val locationManager = requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            tipType = TipType.LOCATION_OPEN
            checkDefaultDevice()
            if (null != mDialog && mDialog!!.isShowing) {
                mDialog!!.dismiss()
            }
        } else {
            // Cancels any pending scan timeout so its result cannot replace LOCATION_CLOSE.
            handler.removeCallbacksAndMessages(null)
            tipType = TipType.LOCATION_CLOSE
            refreshPulseTestUI()
        }
    }

    /**
     * Maps tipType onto three looks. The six not-ready states share one look, with tag false so a
     * tap opens the chooser. CONNECTING dims the button to 0.4 and removes its listener, so taps
     * during a scan do nothing. Success turns the icon green and sets tag true so a tap starts the
     * test.
     */
    private fun refreshPulseTestUI() {
        // The receiver, the scan timeout and the permission callbacks can all arrive after the
        // fragment is detached. This early return keeps them from touching views or calling
        // requireActivity.
        if (!isAdded) {
            return
        }
        when (tipType) {
            TipType.BLUETOOTH_OPEN, TipType.BLUETOOTH_CLOSE, TipType.LOCATION_OPEN, TipType.LOCATION_CLOSE, TipType.NOT_FIND_DEFAULT_DEVICE, TipType.NOT_SET_DEFAULT_DEVICE -> {
                imv_ble_detector_state.setImageResource(R.drawable.svg_act_ble_yuan_icon)
                tv_ble_detector_name.text = "未连接"
                tv_frag_pulse_test_start_pulse_test.text = "连接设备"
                tv_frag_pulse_test_start_pulse_test.alpha = 1.0f
                tv_frag_pulse_test_start_pulse_test.tag = false
                tv_frag_pulse_test_start_pulse_test.setOnClickListener(this)
            }
            TipType.CONNECTING -> {
                imv_ble_detector_state.setImageResource(R.drawable.svg_act_ble_yuan_icon)
                tv_ble_detector_name.text = "未连接"
                tv_frag_pulse_test_start_pulse_test.text = "蓝牙初始化…"
                tv_frag_pulse_test_start_pulse_test.alpha = 0.4f
                // CONNECTING leaves the tag as it was. This causes no mix-up because the button
                // has no listener until the next state attaches one.
                tv_frag_pulse_test_start_pulse_test.setOnClickListener(null)
            }
            TipType.CONNECT_DEFAULT_DEVICE_SUCCESS -> {
                imv_ble_detector_state.setImageResource(R.drawable.svg_act_ble_yuan_icon_green)
                tv_ble_detector_name.text = "已连接"
                tv_frag_pulse_test_start_pulse_test.text = "开始量测"
                tv_frag_pulse_test_start_pulse_test.alpha = 1.0f
                tv_frag_pulse_test_start_pulse_test.tag = true
                tv_frag_pulse_test_start_pulse_test.setOnClickListener(this)
            }
        }
    }

    /**
     * Re-reads the saved sensor on every resume and starts a scan whenever one exists, skipping
     * the Bluetooth and location checks. On first display, initView's chain may already have
     * queued a timeout. The first stopScan to run clears every queued timeout.
     */
    override fun onResume() {
        super.onResume()
        val sharedPreferences = PreferencesHelper(requireActivity())
        mSelectedSensor = sharedPreferences.loadStringValue("SELECTED_DEVICE", "")!!
        if (mSelectedSensor.isNotEmpty()) {
            startScanDevice()
        }
        Log.d("lxc", "onResume")
        refreshPulseTestUI()
    }
    /**
     * Runs on the UI thread because it is reached both from the scan callback and from the handler
     * timeout. A signal below -65 counts as not found: -70 gives NOT_FIND_DEFAULT_DEVICE, while
     * -65 or -60 gives success.
     */
    private fun stopScan() {
        if (isAdded) {
            requireActivity().runOnUiThread {
                if (deviceScanner != null) {
                    if (deviceScanner!!.isAvailable) {
                        deviceScanner!!.stopScan()
                        Log.d("lxc", "deviceScanner!!.stopScan()")
                    }
                }
                // Clears the queued timeout, so a scan that ends early through the callback is not
                // followed by a second stopScan 8 seconds later that would reset tipType.
                handler.removeCallbacksAndMessages(null)
                if (selectedSensorDevice != null) {
                    if (selectedSensorDevice!!.rssi < -65) {
                        tipType =TipType.NOT_FIND_DEFAULT_DEVICE
                    } else {
                            tipType = TipType.CONNECT_DEFAULT_DEVICE_SUCCESS
                    }
                } else {
                     tipType =TipType.NOT_FIND_DEFAULT_DEVICE
                }
                refreshPulseTestUI()
            }
        }
    }
    /**
     * Last check before scanning. Without a saved sensor there is nothing to look for, so the
     * chain stops at NOT_SET_DEFAULT_DEVICE.
     */
    private fun checkDefaultDevice() {
        if (mSelectedSensor.isNotEmpty()) {
            Log.d("lxc", "搜索")
            startScanDevice()
        } else {
            Log.d("lxc", "没有搜索")
            tipType = TipType.NOT_SET_DEFAULT_DEVICE
            refreshPulseTestUI()
        }
    }

    /**
     * tipType and selectedSensorDevice are reset before the UI-thread block. Any stopScan that
     * runs afterwards therefore judges only devices found by this new scan.
     */
    private fun startScanDevice() {
        Log.d("lxc", "开始扫描小阶")
        tipType = TipType.CONNECTING
        selectedSensorDevice = null
        requireActivity().runOnUiThread {
            if (deviceScanner != null) {
                deviceScanner!!.startScan(deviceScanCallback)
                Log.d("lxc", "startScan")
                enableFirstFindSelected = true
            }
            // The 8000 ms timeout is queued even when no scanner exists. In that case stopScan
            // reports NOT_FIND_DEFAULT_DEVICE once the 8 seconds pass.
            handler.postDelayed({ stopScan() }, 8000)
            refreshPulseTestUI()
        }
    }

    /**
     * Covers the two broadcasts mReceiver handles: Bluetooth adapter state changes and location
     * provider changes.
     */
    private fun makeFilter(): IntentFilter {
        val filter = IntentFilter()
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
        return filter
    }

    /**
     * Asks for fine and coarse location. With every permission granted it re-runs initBle. A
     * partial grant or a permanent denial only refreshes the UI, and an ordinary denial only logs.
     */
    private fun initPermissions() {
        XXPermissions.with(this)
            .permission(Manifest.permission.ACCESS_FINE_LOCATION)
            .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
            .request(object : OnPermissionCallback {
                override fun onGranted(
                    permissions: List<String>,
                    allGranted: Boolean
                ) {
                    if (allGranted) {
                        initBle()
                    } else {
                        Log.d("lxc", "请打开蓝牙和定位权限")
                        refreshPulseTestUI()
                    }
                }

                override fun onDenied(
                    permissions: List<String>,
                    doNotAskAgain: Boolean
                ) {
                    if (doNotAskAgain) {
                        Log.d("lxc", "请打开蓝牙和定位权限")
                        refreshPulseTestUI()
                    } else {
                        Log.d("lxc", "获取权限失败")
                    }
                }
            })
    }

    /**
     * `v!!` throws on a null view. Dispatch goes by view id, and the start button is the id this
     * class itself attaches to `this`.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.imv_ble_icon -> {
                if (!QuickClickUtils.isFastDoubleClick()) {
                    val intent = Intent(requireActivity(), ChooseSensorActivity::class.java)
                    intent.putExtra("SELECTED_DEVICE",mSelectedSensor)
                    startActivity(intent)
                }
            }
            // isFastDoubleClick drops a second tap that comes too soon, so one tap does not open
            // two activities.
            R.id.tv_frag_pulse_test_start_pulse_test -> if (!QuickClickUtils.isFastDoubleClick()) {
                // The tag is always set to false or true by refreshPulseTestUI before it attaches
                // this listener. CONNECTING attaches no listener, so the cast always sees a
                // Boolean here.
                if (tv_frag_pulse_test_start_pulse_test.tag as Boolean) {
                    // Removing the listener blocks repeated launches. It comes back on the next
                    // refreshPulseTestUI, for example in onResume after returning from the test.
                    tv_frag_pulse_test_start_pulse_test.setOnClickListener(null)
                    val intent1 = Intent(requireActivity(), PulseTestActivity::class.java)
                    // The device found by the last successful scan is sent as a Gson string,
                    // together with the logged-in user id, the profile id, the displayed gender
                    // text and the report id as fid.
                    intent1.putExtra("SELECTED_DEVICE", Gson().toJson(selectedSensorDevice)) // 把device传进测量页面
                    intent1.putExtra("USER_ID", getLoginstateUserid())
                    intent1.putExtra("USER_PROFILE_ID", user_profile_id)
                    intent1.putExtra("SELECTED_HAND", 2)
                    intent1.putExtra("gender",tv_gender.text.toString())
                    intent1.putExtra("isretest",1)
                    intent1.putExtra("fid", (getActivity() as ComparePulseTestOneActivity).report_id!!)
                    startActivity(intent1)
                } else {

                    val intent = Intent(requireActivity(), ChooseSensorActivity::class.java)
                    intent.putExtra("SELECTED_DEVICE",mSelectedSensor)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * A null body, null data or an empty group name changes nothing. A failure only logs.
     */
    fun getCurrentTeam() {
        val request = AppNetutil().request()
        val jwtUtils = JwtUtils()
        request.getCurrentTeam(jwtUtils.buildHeader(requireActivity()))
            .enqueue(object : Callback<GetCurrentTeamResponAseModel> {
                override fun onResponse(call: Call<GetCurrentTeamResponAseModel>, response: Response<GetCurrentTeamResponAseModel>) {
                    if (isAdded) {
                        Log.d("lxc", "getCurrentTeam成功")
                        val responseBodyA2 = response.body() ?: return
                        if (responseBodyA2.data != null) {
                            if (!isAdded) {
                                return
                            }
                            if (responseBodyA2.data.group_name.isNotEmpty()) {
                                hashgroup = true
                            }
                        }
                    }
                }

                override fun onFailure(
                    call: Call<GetCurrentTeamResponAseModel>,
                    t: Throwable
                ) {
                    Log.d("lxc", "getCurrentTeam失败")
                }
            })
    }
    /**
     * Sends the profile id, the chosen requirements and the report id. The `!!` on user_profile_id
     * throws only if it was set to null.
     */
    fun submitRequirement(submitlist:ArrayList<String>) {
        val request = AppNetutil().request()
        val jwtUtils = JwtUtils()
        request.submitRequirement(jwtUtils.buildHeader(requireActivity()),
            SubmitRequirementRequestModel(user_profile_id!!,submitlist,(getActivity() as ComparePulseTestOneActivity).report_id!!))
            .enqueue(submitRequirementCallback())
    }

    // 提交诉求的回调，只记录结果
    private fun <T> submitRequirementCallback(): Callback<T> = object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            Log.d("lxc", "submitRequirement成功")
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            Log.d("lxc", "submitRequirement失败")
        }
    }

    /**
     * If the server says the selection is not the same (is_same false), it is submitted. Otherwise
     * a toast asks the user to choose again. A missing body or null data does nothing.
     */
    fun isSameRequirement(submitlist:ArrayList<String>) {
        val request = AppNetutil().request()
        val jwtUtils = JwtUtils()
        request.isSameRequirement(jwtUtils.buildHeader(requireActivity()),IsSameRequirementRequestModel(submitlist))
            .enqueue(object : Callback<IsSameRequirementResponseModel> {
                override fun onResponse(call: Call<IsSameRequirementResponseModel>, response: Response<IsSameRequirementResponseModel>) {
                    val responseBody = response.body() ?: return
                    if (responseBody.data != null) {
                        if (!responseBody.data.is_same) {
                            submitRequirement(submitlist)
                        }else{
                            ToastUtil2.show(requireActivity(),"超出限制,请重新选择")
                        }
                    }
                }
                override fun onFailure(call: Call<IsSameRequirementResponseModel>, t: Throwable) {
                    Log.d("lxc", "getCurrentTeam失败")
                }
            })
    }


    /**
     * Loads the earlier report and fills the summary views, but only when the returned user_id is
     * non-empty. That id also becomes user_profile_id for submissions and the test launch.
     */
    fun getUserMeasureInfo(repordid:String) {
        val request = AppNetutil().request()
        val jwtUtils = JwtUtils()
        request.getUserMeasureInfo(jwtUtils.buildHeader(requireActivity()), GetUserMeasureInfoRequestModel(repordid))
            .enqueue(object : Callback<GetUserMeasureInfoResponseAModel> {
                override fun onResponse(call: Call<GetUserMeasureInfoResponseAModel>, response: Response<GetUserMeasureInfoResponseAModel>) {
                    if (isAdded) {
                        val responseBodyA2 = response.body() ?: return
                        if (responseBodyA2.data != null) {
                            if (!isAdded) {
                                return
                            }
                            if (response.body()!!.data.user_id.isNotEmpty()) {
                                user_profile_id= response.body()!!.data.user_id
                                val data = response.body()!!.data
                                view!!.findViewById<TextView>(R.id.tv_name).text = data.name
                                view!!.findViewById<TextView>(R.id.tv_remark).text = data.remark
                                // Gender code 2 shows male and 3 shows female, the same codes
                                // genderList uses. Any other value shows the "not set" label.
                                if (data.gender == 2) {
                                    tv_gender.text = "男"
                                } else if (data.gender == 3) {
                                    tv_gender.text = "女"
                                } else {
                                    tv_gender.text = "未设置性别"
                                }
                                // Joined without zero padding. For example, year 1990, month 3,
                                // day 7 gives "1990-3-7".
                                tv_age.text = data.birthday.year.toString()+"-"+data.birthday.month+"-"+data.birthday.day
                                view!!.findViewById<TextView>(R.id.tv_date)
                                    .setText(data.measure_time.toString())
                                view!!.findViewById<TextView>(R.id.tv_riskIndex).setText("风险指数:" + data.health_risk_index)
                                view!!.findViewById<TextView>(R.id.tv_healthyAge).setText("健康年龄:" + data.health_age)
                                view!!.findViewById<TextView>(R.id.tv_heartRate).setText("心率:" + data.heart_rate)
                                view!!.findViewById<TextView>(R.id.tv_item_jt_records_list_risk).setText("血氧:" + data.blood_oxygen)
                            }
                        }
                    }

                }

                override fun onFailure(
                    call: Call<GetUserMeasureInfoResponseAModel>,
                    t: Throwable
                ) {
                    Log.d("lxc", "getCurrentTeam失败")
                }
            })
    }





    /**
     * Needs response code 0 and a non-empty user_profile_id. It then stores the profile and group
     * member ids, hides the QR and phone authorization views, clears both inputs, and shows the
     * customer's gender, birthday, name and avatar.
     */
    fun measurementByPhone(phone:String,sms_code:String){
        val request = AppNetutil().request()
        val jwtUtils = JwtUtils()
        request.measurementByPhone(jwtUtils.buildHeader(requireActivity()), MeasurementByPhoneRequestModel(phone,sms_code))
            .enqueue(object : Callback<CallBackStatusAResponseModel> {
                override fun onResponse(
                    call: Call<CallBackStatusAResponseModel>,
                    response: Response<CallBackStatusAResponseModel>
                ) {
                    if (isAdded) {
                        Log.d("lxc","measurementByPhone")
                        val responseBodyA2 = response.body() ?: return
                        if (responseBodyA2.data != null) {
                            if (!isAdded) {
                                return
                            }
                            if (responseBodyA2.code==0) {
                                val data = responseBodyA2.data
                                if (data.user_profile_id.isNotEmpty()) {
                                    Log.d("lxc", "手机号授权量测登录成功")
                                    havegetLoginstateProfile = true
                                    user_profile_id = data.user_profile_id
                                    user_group_member_id = data.user_group_member_id
                                    ll_ageandgender.visibility = View.VISIBLE
                                    view!!.findViewById<ImageView>(R.id.imv_pulsetest_back).visibility = View.VISIBLE
                                    view!!.findViewById<RelativeLayout>(R.id.rl_ewm).visibility = View.GONE
                                    view!!.findViewById<LinearLayout>(R.id.ll_phone_shouquan).visibility = View.GONE
                                    view!!.findViewById<TextView>(R.id.tv_confirm_phone_shouquan).visibility = View.GONE
                                    view!!.findViewById<TextView>(R.id.tv_sywxewmsq).visibility = View.GONE
                                    view!!.findViewById<TextView>(R.id.tv_toggle_qrcode_phone).visibility = View.GONE
                                    view!!.findViewById<EditText>(R.id.edt_phone).setText("")
                                    view!!.findViewById<EditText>(R.id.edt_yzm).setText("")
                                    // Codes other than 2 or 3 leave tv_gender's previous text and
                                    // color in place. getUserMeasureInfo behaves differently and
                                    // writes the "not set" label.
                                    if (data.gender == 2) {
                                        tv_gender.text = "男性"
                                        tv_gender.setTextColor(Color.parseColor("#FF009591"))

                                    } else if (data.gender == 3) {
                                        tv_gender.text = "女性"
                                        tv_gender.setTextColor(Color.parseColor("#FF009591"))

                                    }
                                    if (data.birthday.isNotEmpty()) {
                                        tv_age.setTextColor(Color.parseColor("#FF009591"))
                                        tv_age.text = data.birthday
                                    }
                                    // 姓名，备注 头像显示
                                    if (data.dietitians_note.equals("")) {
                                        view!!.findViewById<TextView>(R.id.tv_name).text = data.nickname
                                        view!!.findViewById<TextView>(R.id.tv_remark).text = "设置备注 >"
                                    } else {
                                        view!!.findViewById<TextView>(R.id.tv_name).text = data.dietitians_note
                                        view!!.findViewById<TextView>(R.id.tv_remark).text = "编辑备注 >"
                                    }
                                    Glide.with(requireActivity()).load(data.avatar_url)
                                        .into( riv_avatar)

                                } else {
                                    Log.d("lxc","获取二维码状态为空")
                                }
                            }
                        }
                    }
                }

                override fun onFailure(
                    call: Call<CallBackStatusAResponseModel>,
                    t: Throwable
                ) {
                    Log.d("lxc","measurementByPhone失败")
                }
            })
    }


    /**
     * Retrofit calls onResponse for any HTTP reply, error statuses included. So the success toast
     * and the 60-second countdown start without checking the body, and only a transport failure
     * shows the failure toast.
     */
    fun sendVerificationCode(phone:String){
            val request = AppNetutil().request()
            val jwtUtils = JwtUtils()
            request.sendVerificationCode(
                jwtUtils.buildHeader(requireActivity()),
                SendVerificationCodeRequestModel1(phone,"1")
            ).enqueue(object : Callback<SendVerificationCodeResponseModel1> {
                override fun onResponse(
                    call: Call<SendVerificationCodeResponseModel1>,
                    response: Response<SendVerificationCodeResponseModel1>
                ) {
                    ToastUtil2.show(activity,"已发送成功")
                    countDownTimer.start()
                }

                override fun onFailure(
                    call: Call<SendVerificationCodeResponseModel1>,
                    t: Throwable
                ) {
                    ToastUtil2.show(activity,"发送失败")
                }

            })
    }



    /**
     * Counts 60 s in 1 s ticks. For example, a tick at 59000 ms shows "59s" plus the resend
     * suffix, with the resend button greyed and not clickable. onFinish makes it clickable again.
     * A second start() restarts this same instance.
     */
    private val countDownTimer: CountDownTimer = object : CountDownTimer(60000, 1000) {
        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            view!!.findViewById<TextView>(R.id.tv_hqyzm).isClickable=false;
            view!!.findViewById<TextView>(R.id.tv_hqyzm).setTextColor(Color.parseColor("#FF999999"))
            view!!.findViewById<TextView>(R.id.tv_hqyzm).text = "${(millisUntilFinished / 1000).toInt()}s后重发"
        }

        @SuppressLint("SetTextI18n")
        override fun onFinish() {
            view!!.findViewById<TextView>(R.id.tv_hqyzm).text = "重新发送"
            view!!.findViewById<TextView>(R.id.tv_hqyzm).setTextColor(Color.parseColor("#FF009591"))
            view!!.findViewById<TextView>(R.id.tv_hqyzm).isClickable=true;
        }
    }
    /**
     * "0" is the default that marks a missing login model. A missing model or an empty token gives
     * an empty string, and anything else returns the token itself.
     */
    fun getLoginstate(): String? {
        val json = SPUtils.getInstance().getString("loginModel", "0")
        if (json=="0") {
            return ""
        }
        val loginresponse = GsonUtils.fromJson(
            json,
            LoginResponseModel::class.java
        )
        val token: String? = loginresponse.data.access_token.token
        if (token==null||token.isEmpty()) {
            return ""
        }
        return loginresponse.data.access_token.token
    }


    /**
     * Makes the same checks as getLoginstate but returns user_id. A stored model without a token
     * therefore also gives an empty string.
     */
    fun getLoginstateUserid(): String? {
        val json = SPUtils.getInstance().getString("loginModel", "0")
        if (json=="0") {
            return ""
        }
        val loginresponse = GsonUtils.fromJson(
            json,
            LoginResponseModel::class.java
        )
        val token: String? = loginresponse.data.access_token.token
        if (token==null||token.isEmpty()) {
            return ""
        }
        //  user_id 唯一表示用户
        return loginresponse.data.user_id
    }


    //=================点击性别=======================
    private fun chooseGender() {
        // 性别值从 2 开始，减 2 得到列表下标
        val selectedIndex = if (tv_gender.tag == null) DEFAULT_GENDER else tv_gender.tag as Int - 2
        // The tag holds the last value confirmed in showPicker. For example, tag 3 gives index 1,
        // which is female. A missing tag uses DEFAULT_GENDER, index 0. Any non-Int tag makes the
        // cast throw.
        showPicker(tv_gender, genderList, selectedIndex)
    }


    /**
     * selectedOption is cleared first so that confirming without moving the wheel falls back to
     * dataList[selectedIndex] instead of a choice left over from an earlier picker.
     */
    private fun showPicker(
        textView: TextView, dataList: ArrayList<OptionItem>,
        selectedIndex: Int
    ) {
        selectedOption = null
        val contentView: View = `View`.inflate(requireActivity(), R.layout.dialog_wheelview, null)
        val picker2 = SinglePicker<OptionItem>(requireActivity() as Activity?, dataList as MutableList<OptionItem>)
        // The picker takes one third of the screen height, and its text size is 4% of the screen
        // height in pixels, converted to dp.
        picker2.height = picker2.screenHeightPixels / 3
        picker2.offset = 2
        picker2.selectedIndex = selectedIndex
        picker2.isCycleDisable = true
        picker2.headerView = contentView
        picker2.topLineVisible = false
        picker2.dividerColor = requireActivity().getColor(R.color.color_extremely_light_grey)
        picker2.dividerRatio = 0f
        picker2.isUseWeight = false
        val screenHeight = ScreenInfo(requireActivity() as Activity?).height
        picker2.textSize = DensityUtils.pxToDip(
            requireActivity(),
            screenHeight / 100 * 4
        ).toInt()

        picker2.textColor = requireActivity().getColor(R.color.color_black)
        // onWheeled records each highlighted item in selectedOption, which the confirm button
        // reads.
        picker2.onWheelListener = this
        picker2.show()
        contentView.findViewById<View>(R.id.btn_cancel).setOnClickListener { v: View? ->
            picker2.dismiss()
        }
        // On confirm, the text view shows the label, its tag stores the option's value, and the
        // text turns to the highlight color. chooseGender later turns that tag back into an index.
        contentView.findViewById<View>(R.id.btn_confirmation).setOnClickListener { v: View? ->
            if (selectedOption == null) {
                textView.text = dataList[selectedIndex].toString()
                textView.tag = dataList[selectedIndex].value;
                textView.setTextColor(Color.parseColor("#FF009591"))

            } else {
                textView.text = selectedOption.toString()
                textView.setTextColor(Color.parseColor("#FF009591"))
                textView.tag = selectedOption!!.value
            }
            picker2.dismiss()
        }
    }

    /**
     * Called by the picker whenever the wheel settles on an item. Only the last item is kept.
     */
    override fun onWheeled(index: Int, item: OptionItem) {
        selectedOption = item
    }

    /**
     * Shared between onWheeled and the confirm button of whichever picker is open. It is null
     * until the wheel moves.
     */
    private var selectedOption: OptionItem? = null



    /**
     * DEFAULT_GENDER is an index into genderList. The key constants spell out the same extra names
     * that onClick writes as literals.
     */
    companion object {
        const val DEFAULT_GENDER = 0 // 默认性别
        const val USER_SUBSCRIPTION_STATUS = "USER_SUBSCRIPTION_STATUS"
        const val USER_ID = "USER_ID"
        const val SELECTED_HAND = "SELECTED_HAND"
        const val USER_PROFILE_ID = "USER_PROFILE_ID"
        const val SELECTED_DEVICE = "SELECTED_DEVICE"
    }
    private var remarkDialogFragment: RemarkDialogFragment? = null

    //-----------------------------------------------生日------------------------------------------
    private fun chooseBirthday() {
        // The picker opens 36 years before today, taken from the current date.
        val nowtime = Calendar.getInstance()
        nowtime[Calendar.YEAR] = nowtime[Calendar.YEAR] - 36
        if (tv_age.text == null || tv_age.text.isEmpty()) {
        }
        showBirthdayPicker(nowtime)
    }

    /**
     * The wheel starts from Calendar's zero-based month. On confirm, the year comes from the first
     * four characters of wheelMain.time, and the month and day come from the wheel.
     */
    private fun showBirthdayPicker(birthdayTime: Calendar) {
        val timepickerview = View.inflate(requireActivity(), R.layout.dialog_datepicker, null)
        val screenInfo = ScreenInfo(requireActivity() as Activity?)
        val wheelMain = WheelMain(timepickerview, false)
        wheelMain.screenHeight = screenInfo.height
        var year = birthdayTime[Calendar.YEAR]
        var month = birthdayTime[Calendar.MONTH]
        var day = birthdayTime[Calendar.DAY_OF_MONTH]
        wheelMain.initDateTimePicker(year, month, day)
        val wheelViewYear = timepickerview.findViewById<WheelView>(R.id.year)
        val wheelViewMonth = timepickerview.findViewById<WheelView>(R.id.month)
        // Each month change passes the old and new month values, together with the year wheel, to
        // CalendarUtil2.modifyYearByMonth.
        wheelViewMonth.addChangingListener { view1: WheelView, oldValue: Int, newValue: Int ->
            CalendarUtil2.modifyYearByMonth(
                wheelMain,
                wheelViewYear,
                oldValue,
                newValue
            )
        }
        val dialog = AlertDialog.Builder(requireActivity()).setView(timepickerview).show()
        timepickerview.findViewById<View>(R.id.btn_cancel).setOnClickListener { v: View? ->
            dialog.dismiss()
        }
        timepickerview.findViewById<View>(R.id.btn_confirmation).setOnClickListener { v: View? ->
            val time = wheelMain.time
            // substring(0, 4).toInt() throws if the time string is shorter than four characters or
            // starts with non-digits.
            year = time.substring(0, 4).toInt()
            month = wheelMain.month
            day = wheelMain.day
            val birthdayCalendar = Calendar.getInstance()
            birthdayCalendar[Calendar.YEAR] = year
            birthdayCalendar[Calendar.MONTH] = month - 1 // WheelMain 的月份从 1 开始
            birthdayCalendar[Calendar.DAY_OF_MONTH] = day

            // 检查生日是否在今天之后
            if (birthdayCalendar.after(CalendarUtil2.getDailyEndTime())) {
                Toast.makeText(
                    requireActivity(),
                    "生日不能在今天时间之后",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            // Zero-padded. For example, 1990, 3, 7 gives "1990-03-07". The tag keeps the Calendar
            // for callers that need the date rather than the text.
            tv_age.text =
                String.format("%04d-%02d-%02d", year, month, day)
            tv_age.tag = birthdayCalendar
            tv_age.setTextColor(Color.parseColor("#FF009591"))
            dialog.dismiss()
        }
        // Places the dialog at the bottom, full width and without padding, on a transparent
        // background.
        val window = dialog.window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.decorView.setPadding(0, 0, 0, 0)
            val params = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.setAttributes(params)
        }
    }

    /**
     * The values 2 and 3 are the same gender codes the server returns. chooseGender subtracts 2 to
     * get an index into this list.
     */
    private val genderList =
        arrayListOf(OptionItem(2, "男性"), OptionItem(3, "女性"))


    /**
     * Runs on the main thread. A team event only re-queries the team, and only while the fragment
     * is attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(dataEvent: GetCurrentTeamDataResponseModel) {
        if (isAdded) {
            getCurrentTeam()
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(dataEvent: UIstateModel) {
        if (!isAdded) {
            return
        }
    }
    /**
     * Rebuilds the whole view state, including the Bluetooth chain and both server requests. The
     * start button is disabled, and nothing in this class enables it again, because
     * refreshPulseTestUI changes only its text, alpha, tag and listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(dataEvent: SubmitPulseTestStateModel) {
        if (isAdded) {
            havegetLoginstateProfile = false
            initView()
            tv_frag_pulse_test_start_pulse_test.isEnabled = false
            getCurrentTeam()
        }
    }

    override fun onStart() {
        super.onStart()
        if (!isAdded) {
            return
        }
    }

    /**
     * Cancels the scan timeout and stops scanning, which can leave tipType at CONNECTING. onResume
     * then starts a new scan if a saved device exists.
     */
    override fun onStop() {
        super.onStop()
        handler.removeCallbacksAndMessages(null)
        if (deviceScanner != null && deviceScanner!!.isAvailable) {
            deviceScanner!!.stopScan()
        }
    }

    /**
     * Undoes the two registrations from onCreate and checkBluetoothEnable. activity?. skips the
     * receiver step when the fragment is already detached.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (receiverRegistered) {
            activity?.unregisterReceiver(mReceiver)
            receiverRegistered = false
        }
    }

    private val mImages: ArrayList<String> = ArrayList()
    /**
     * If the host is not a ZhuActivity, or reading its banner list throws, the exception is
     * swallowed and the list stays empty. An empty list returns before the banner view is touched.
     */
    private fun initBanner() {
        mImages.clear()
        try {
            for (item in (getActivity() as ZhuActivity).huanfumodel.measurement_banner) {
                mImages.add(
                    item.url
                )
            }
        } catch (e: Exception) {
        }
        if (mImages.isEmpty()) {
            return
        }
        val banner: Banner = mView.findViewById(R.id.mBanner) as Banner

        //设置图片加载器
        banner.setImages(mImages)
            .setImageLoader(GlideImageLoader())

            .start()
    }

    /**
     * These are the steps of the connection chain. Six of them look the same in
     * refreshPulseTestUI, and only CONNECTING and CONNECT_DEFAULT_DEVICE_SUCCESS have their own
     * look.
     */
    private enum class TipType {
        BLUETOOTH_OPEN,
        BLUETOOTH_CLOSE,
        LOCATION_OPEN,
        LOCATION_CLOSE,
        NOT_SET_DEFAULT_DEVICE,  //没有设置默认设备
        NOT_FIND_DEFAULT_DEVICE,  //没有搜到默认设备
        CONNECTING,  //正连接
        CONNECT_DEFAULT_DEVICE_SUCCESS
    }

    /**
     * Stores the dialog in mDialog so that the Bluetooth-on and location checks can close it
     * later. Nothing is shown while the fragment is detached.
     */
    private fun showStartPulseTestFailedDialog() {
        if (isAdded) mDialog = ChooseSensorActivity.showStartPulseTestFailedDialog(requireActivity())
    }



}
