/*
 * Runs the screen that finds the saved sensor, authorizes a customer and starts a pulse test.
 * initBle starts a chain of Bluetooth, GPS and saved-sensor checks that ends in an 8-second scan.
 * Each step writes the shared tipType, which refreshPulseTestUI turns into the start button's
 * label, tag and click handler. On the customer side, a team event leads to getCurrentTeam and
 * then generateQRCode. A 3-second poll, or a phone number plus SMS code, then returns the
 * customer's profile and fills the form. Watchers then send later gender and birthday edits to the
 * server. The back button posts a reset event that clears the customer and asks for a fresh QR
 * code, then a UI-state event that restarts polling and the Bluetooth chain.
 */
package com.renvezo.dietitian.appui

import android.Manifest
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
import android.os.Looper
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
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
import com.renvezo.dietitian.appnet.CallBackStatusRequestModel
import com.renvezo.dietitian.appnet.GenerateQRCodeAResponseModel
import com.renvezo.dietitian.appnet.GenerateQRCodeRequestModel
import com.renvezo.dietitian.appnet.GetCurrentTeamDataResponseModel
import com.renvezo.dietitian.appnet.GetCurrentTeamResponAseModel
import com.renvezo.dietitian.appnet.GetUserNewestProductRequestModel
import com.renvezo.dietitian.appnet.GroupTagDialogFragment
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.LoginResponseModel
import com.renvezo.dietitian.appnet.MeasurementByPhoneRequestModel
import com.renvezo.dietitian.appnet.RemarkDialogFragment
import com.renvezo.dietitian.appnet.SendVerificationCodeRequestModel1
import com.renvezo.dietitian.appnet.SendVerificationCodeResponseModel1
import com.renvezo.dietitian.appnet.SubmitPulseTestStateModel
import com.renvezo.dietitian.appnet.TagAndGroupListAResponseModel
import com.renvezo.dietitian.appnet.UIstateModel
import com.renvezo.dietitian.appnet.UpdateGroupDietitiansNoteAResponseModel
import com.renvezo.dietitian.appnet.UpdateGroupDietitiansNoteRequestModel
import com.renvezo.dietitian.appnet.UpdateTestedInfoBResponseModel
import com.renvezo.dietitian.appnet.UpdateTestedInfoRequestModel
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
 * The fragment is its own click listener for the start button and its own wheel listener for the
 * gender picker, so onClick and onWheeled receive those events directly.
 */
class PulseTestNewFragment : Fragment(), View.OnClickListener,
    SinglePicker.OnWheelListener<OptionItem> {
    /**
     * This session is created for DeviceModel.JM1300 on each initBle call; no other use of it
     * appears in this class.
     */
    private var deviceSession: DeviceSession? = null
    private lateinit var mView: View
    private lateinit var imv_ble_detector_state: ImageView
    private lateinit var imv_pulsetest_back: ImageView
    private lateinit var tv_toggle_qrcode_phone: TextView
    private lateinit var tv_confirm_phone_shouquan: TextView
    private lateinit var tv_act_sign_in_disclaimer_and_privacy_agreement: TextView
    private lateinit var ll_disclaimer_and_privacy_agreement: LinearLayout
    private lateinit var tv_ble_detector_name: TextView
    private lateinit var tv_sywxewmsq: TextView
    private lateinit var tv_kjdn: TextView
    private lateinit var tvOpenDrawer: LinearLayout
    private lateinit var tv_frag_pulse_test_start_pulse_test: TextView
    /**
     * This scanner is replaced on every initBluetooth call after the previous one's scan is
     * stopped, and it is null until the first initBle call.
     */
    private var deviceScanner: DeviceScanner? = null
    /**
     * This holds the dialog from showStartPulseTestFailedDialog, so the Bluetooth and location
     * checks can dismiss it once the missing service is back on.
     */
    private var mDialog: Dialog? = null
    /**
     * This is assigned only when the remark label is clicked, and updateGroupDietitiansNote
     * dismisses it, so that call relies on a remark click having created it first; reading it
     * earlier throws.
     */
    private lateinit var remarkDialogFragment: RemarkDialogFragment
    /**
     * This is set to true once getCurrentTeam receives a non-empty group name; nothing in this
     * class sets it back to false.
     */
    var hashgroup: Boolean = false
    /**
     * This is cleared at every scan start and set by the scan callback on the first matching
     * device. stopScan reads its RSSI, and onClick sends it to the test screen as JSON.
     */
    private var selectedSensorDevice: Device? = null
    private lateinit var tv_age: TextView
    private lateinit var tv_gender: TextView
    private lateinit var riv_avatar: RoundImageView
    private lateinit var rl_ewm: RelativeLayout
    private lateinit var ll_ageandgender: LinearLayout
    private lateinit var ll_phone_shouquan: LinearLayout
    private lateinit var edt_phone: EditText
    private lateinit var tv_hqyzm: TextView
    private lateinit var cb_ys_disclaimer: CheckBox
    /**
     * This is set when generateQRCode gets a non-empty URL. Together with
     * havegetLoginstateProfile, it decides whether the UI-state event restarts the login poll.
     */
    private var haveQrcodeurl: Boolean=false
    /**
     * This is the QR id that each poll round sends to callBackStatus; generateQRCode replaces it
     * whenever a new code arrives.
     */
    private var user_group_qrcode_id: String=""
    /**
     * This becomes true when a profile arrives by QR or by phone, and the reset event sets it back
     * to false so polling may run again.
     */
    private var havegetLoginstateProfile: Boolean=false
    /**
     * This stays empty until a login succeeds; the value is then sent with the test start, with
     * updateTestedInfo, with the product fetch and to the group dialog.
     */
    private var user_profile_id: String=""
    /** The watchers that send gender and birthday for the shown customer; the reset for a new person drops them. */
    private val editWatchers = ArrayList<TextWatcher>()
    /**
     * This is filled by the same login responses and is the member id sent by
     * updateGroupDietitiansNote.
     */
    private var user_group_member_id: String=""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated without a parent, so the root's layout params are not resolved
        // against the container.
        mView = inflater.inflate(R.layout.fragment_ble_detect, null)
        initView()
        tvOpenDrawer = mView.findViewById<View>(R.id.ll_switching_team) as LinearLayout
        // The host is cast to ZhuActivity, so a click in any other host activity throws a
        // ClassCastException.
        tvOpenDrawer.setOnClickListener { (activity as ZhuActivity?)!!.opeleftDrawer() }
        return mView
    }

    /**
     * This binds the views and wires their listeners. The reset event calls it again, so
     * everything here, including listener setup and the delayed logo load, runs once more on each
     * reset.
     */
    private fun initView() {
        imv_ble_detector_state = this.mView.findViewById(R.id.imv_ble_detector_state)
        imv_pulsetest_back = this.mView.findViewById(R.id.imv_pulsetest_back)
        tv_ble_detector_name = this.mView.findViewById(R.id.tv_ble_detector_name)
        rl_ewm = this.mView.findViewById(R.id.rl_ewm)
        tv_sywxewmsq = this.mView.findViewById(R.id.tv_sywxewmsq)
        tv_toggle_qrcode_phone = this.mView.findViewById(R.id.tv_toggle_qrcode_phone)
        tv_confirm_phone_shouquan = this.mView.findViewById(R.id.tv_confirm_phone_shouquan)
        ll_ageandgender = this.mView.findViewById(R.id.ll_ageandgender)
        ll_disclaimer_and_privacy_agreement =
            this.mView.findViewById(R.id.ll_disclaimer_and_privacy_agreement)

        ll_phone_shouquan =
            this.mView.findViewById(R.id.ll_phone_shouquan)
        tv_hqyzm =
            this.mView.findViewById(R.id.tv_hqyzm)

        tv_act_sign_in_disclaimer_and_privacy_agreement =
            this.mView.findViewById(R.id.tv_act_sign_in_disclaimer_and_privacy_agreement)
        edt_phone =
            this.mView.findViewById(R.id.edt_phone)
        cb_ys_disclaimer =
            this.mView.findViewById(R.id.cb_ys_disclaimer)
        tv_kjdn =
            this.mView.findViewById<View>(R.id.tv_kjdn) as TextView

        // After 3 seconds this loads the logo and the banner from the host's huanfumodel. If the
        // host is not a ZhuActivity, the model is null, or anything else throws, the exception is
        // swallowed and both are skipped.
        Handler().postDelayed(Runnable {
            try {
                Glide.with(this).load((activity as ZhuActivity?)!!.huanfumodel!!.corporate_logo).into(
                    this.mView.findViewById<View>(R.id.iv_jinkang) as ImageView
                )
                initBanner()

            } catch (e: Exception) {
            }

        }, 3000)

        tv_frag_pulse_test_start_pulse_test =
            this.mView.findViewById(R.id.tv_frag_pulse_test_start_pulse_test)

        // This opens sensor selection without passing the saved sensor, unlike the two paths in
        // onClick.
        this.mView.findViewById<View>(R.id.imv_ble_icon).setOnClickListener {
                val intent = Intent(requireActivity(), ChooseSensorActivity::class.java)
                startActivity(intent)
        }

        // The saved sensor must be loaded before initBle, because checkDefaultDevice, which runs
        // inside that chain, decides whether to scan by checking if this value is empty.
        mSelectedSensor = PreferencesHelper(this.requireActivity()).loadStringValue(SELECTED_DEVICE, "")!!

        initBle()

        tv_age = this.mView.findViewById(R.id.tv_age)
        tv_gender = this.mView.findViewById(R.id.tv_gender)

        riv_avatar = this.mView.findViewById(R.id.riv_avatar)

        // This disables the start button, then posts the reset event before the UI-state event.
        // Both subscribers run on the main thread, so the customer is cleared and the team is
        // refetched before polling and the Bluetooth chain restart.
        imv_pulsetest_back.setOnClickListener {
            tv_frag_pulse_test_start_pulse_test.isEnabled=false

            EventBus.getDefault().postSticky(SubmitPulseTestStateModel(true))

            EventBus.getDefault().post(UIstateModel(2,true))
        }

        // The fast double-click guard keeps a quick second tap from opening a second date picker;
        // the gender label below uses the same guard.
        tv_age.setOnClickListener {
            if (!QuickClickUtils.isFastDoubleClick()) {
                chooseBirthday()
            }
        }

        tv_gender.setOnClickListener {
            if (!QuickClickUtils.isFastDoubleClick()) {
                chooseGender()
            }
        }

        // This enables the start button once neither gender nor age shows its placeholder. It only
        // ever enables; disabling is left to the back button and the reset event.
        tv_gender.addTextChangedListener( object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (tv_gender.text.toString()!="设置性别"&&tv_age.text.toString()!="设置年龄"){
                    tv_frag_pulse_test_start_pulse_test.isEnabled=true
                }
            }

        })
        tv_age.addTextChangedListener( object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (tv_age.text.toString()!="设置年龄"&&tv_gender.text.toString()!="设置性别"){
                    tv_frag_pulse_test_start_pulse_test.isEnabled=true
                }
            }

        })

        // Each click creates a new RemarkDialogFragment and shows it with showNow, which commits
        // at once, so setContent and setTitle below act on an attached dialog.
        this.mView.findViewById<TextView>(R.id.tv_remark).setOnClickListener {

            remarkDialogFragment=RemarkDialogFragment()

            remarkDialogFragment!!.showNow(this.requireFragmentManager(),"remarkDialogFragment")
            // The label reads "设置备注 >" only while no note is saved, and then the field starts
            // empty. Otherwise tv_name holds the saved note, and the field is prefilled with it.
            if (this.mView.findViewById<TextView>(R.id.tv_remark).text=="设置备注 >"){
                remarkDialogFragment!!.setContent("")
            }else{
                remarkDialogFragment!!.setContent(this.mView.findViewById<TextView>(R.id.tv_name).text.toString())
            }

            remarkDialogFragment!!.setTitle(this.mView.findViewById<TextView>(R.id.tv_remark).text.toString())

            // Confirming in the dialog is handed to RemarkBtnConfirmation with this fragment,
            // which owns updateGroupDietitiansNote.
            remarkDialogFragment!!.setBtnConfirmation(RemarkBtnConfirmation(this))

            // After 300 ms this focuses the note field and raises the keyboard. If the dialog has
            // no view yet, or it was already closed, the runnable returns.
            Handler().postDelayed(Runnable {
                val dialogView = remarkDialogFragment.view ?: return@Runnable
                dialogView.findViewById<EditText>(me.goldze.mvvmhabit.R.id.tv_content).requestFocus()

                showsoftInput(dialogView.findViewById<View>(me.goldze.mvvmhabit.R.id.tv_content))

            }, 300)
        }


        // This switches between the QR panel and the phone-code panel. The toggle label always
        // names the panel you would switch to, and the agreement row is shown only with the phone
        // panel.
        tv_toggle_qrcode_phone.setOnClickListener {

            if (is_qrcode){

                rl_ewm.visibility=View.GONE
                tv_sywxewmsq.visibility=View.GONE
                ll_phone_shouquan.visibility=View.VISIBLE

                tv_toggle_qrcode_phone.text="扫码授权"
                tv_confirm_phone_shouquan.visibility=View.VISIBLE
                ll_disclaimer_and_privacy_agreement.visibility=View.VISIBLE


            }else{

                rl_ewm.visibility=View.VISIBLE
                tv_sywxewmsq.visibility=View.VISIBLE
                ll_phone_shouquan.visibility=View.GONE

                tv_toggle_qrcode_phone.text="验证码授权"
                tv_confirm_phone_shouquan.visibility=View.GONE
                ll_disclaimer_and_privacy_agreement.visibility=View.GONE


            }
            // The flag is flipped after the swap, so true always means the QR panel is on screen.
            is_qrcode=!is_qrcode


        }
        // Only a non-empty number is sent; the 60-second resend countdown starts when the server
        // responds, not on the tap.
        tv_hqyzm.setOnClickListener {
            if(edt_phone.text.length>0){
                sendVerificationCode(edt_phone.text.toString())
            }else{
                ToastUtil2.show(activity, "请输入手机号")
            }

        }

        // The agreement checkbox is enforced only while the phone panel is visible. After that,
        // both phone and code must be non-blank after trimming before measurementByPhone runs.
        tv_confirm_phone_shouquan.setOnClickListener {

                if (ll_phone_shouquan.visibility==View.VISIBLE){
                    if(!cb_ys_disclaimer.isChecked){
                        ToastUtil2.show(requireActivity(), "请阅读协议并同意")
                        return@setOnClickListener
                    }
                }

            if (edt_phone.text.toString().trim().length>0&&requireView().findViewById<EditText>(R.id.edt_yzm).text.toString().trim().length>0){
                measurementByPhone(edt_phone.text.toString(), requireView().findViewById<EditText>(R.id.edt_yzm).text.toString())
            }else{
                ToastUtil2.show(activity, "请输入手机号验证码")
            }

        }

        // This is the agreement sentence that holds the two bracketed titles. It is handed to
        // HyperLinkMethodsCD.setHyperlink with the same highlight color used for filled-in fields.
        val  str: String = "用户已阅读并同意《服务协议》和《隐私政策》";


        val  style:SpannableString = SpannableString(str);


        val   url1 = "《服务协议》"
        val   url2 = "《隐私政策》"
        val source:Int =Color.parseColor("#FF009591")
        HyperLinkMethodsCD.setHyperlink(tv_act_sign_in_disclaimer_and_privacy_agreement, requireContext(), style, url1, url2,source);

        // This opens a fixed web page inside WebViewActivity, passed through the "url" extra.
        tv_kjdn.setOnClickListener{
            val intent = Intent(requireActivity(), WebViewActivity::class.java)
            intent.putExtra("url", "https://res.brand.example/ad-hdev/index.html#/app-page/technologyBrain")
            startActivity(intent)
        }


    }

    /**
     * This starts the Bluetooth chain: checkBluetoothEnable, then checkLocationEnable, then
     * checkDefaultDevice, then startScanDevice. Each step stops with its own tipType and a repaint
     * when its requirement is missing.
     */
    private fun initBle() {
        deviceSession = DeviceSession.create(requireActivity(), DeviceModel.JM1300);
        checkBluetoothEnable()
    }

    private fun checkBluetoothEnable() {
        initBluetooth()
        // The receiver is unregistered first because initBle runs again on every UI-state resume.
        // Android throws IllegalArgumentException for a receiver that is not registered, and that
        // is ignored on the first pass.
        try { requireActivity().unregisterReceiver(mReceiver) } catch (e: IllegalArgumentException) { }
        requireActivity().registerReceiver(mReceiver, makeFilter());
        // With the adapter on, the chain goes on to the GPS check. A failure dialog left from an
        // earlier STATE_OFF is dismissed.
        if (BluetoothAdapter.getDefaultAdapter().isEnabled) {
            this.tipType = TipType.BLUETOOTH_OPEN
            checkLocationEnable()
            if (mDialog != null && mDialog!!.isShowing()) {
                mDialog?.dismiss()
            }
        } else {
            this.tipType = TipType.BLUETOOTH_CLOSE
            refreshPulseTestUI()

        }

    }

    /**
     * This replaces the scanner for the JM1300 model, filtered by JTFilter. If the new scanner
     * reports it is not available, the state becomes BLUETOOTH_CLOSE; checkBluetoothEnable still
     * reads the adapter afterwards and may overwrite that state.
     */
    private fun initBluetooth() {
        val list: MutableList<DeviceModel> = ArrayList()
        list.add(DeviceModel.JM1300)
        // The old scanner is stopped before it is replaced, so two scanners never run at once.
        if (deviceScanner != null && deviceScanner!!.isAvailable) deviceScanner!!.stopScan()
        deviceScanner = DeviceScanner.create(requireActivity(), list, JTFilter())
        if (!deviceScanner!!.isAvailable) {
            this.tipType = TipType.BLUETOOTH_CLOSE
            refreshPulseTestUI()

        }

    }

    /**
     * Only the GPS provider is checked, so a device with only network location turned on counts as
     * location off.
     */
    private fun checkLocationEnable() {
        val locationManager =
            requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // 判断GPS模块是否开启
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            this.tipType = TipType.LOCATION_OPEN
            checkDefaultDevice()
            if (mDialog != null && mDialog!!.isShowing()) {
                mDialog?.dismiss()
            }
        } else {
            // This cancels a pending 8-second scan timeout, so a late stopScan cannot overwrite
            // LOCATION_CLOSE with a scan result.
            handler.removeCallbacksAndMessages(null)
            this.tipType = TipType.LOCATION_CLOSE
            refreshPulseTestUI()

        }


    }

    /**
     * Only CONNECTING and CONNECT_DEFAULT_DEVICE_SUCCESS have their own look. The other six states
     * all show the "连接设备" label with tag false, so a click goes to sensor selection.
     */
    private fun refreshPulseTestUI() {
        // This returns when the fragment is detached, because scan, receiver and network callbacks
        // can arrive after it has left.
        if (!isAdded){return}

        when (tipType) {
            TipType.CONNECTING -> {
                    imv_ble_detector_state.setImageResource(R.drawable.svg_act_ble_yuan_icon)
                tv_ble_detector_name.text = "未连接"
                    tv_frag_pulse_test_start_pulse_test.text = "蓝牙初始化…"
                    tv_frag_pulse_test_start_pulse_test.alpha = 0.4F
                // The listener is removed so taps during a scan do nothing. The tag keeps its
                // previous value until a later branch sets it.
                tv_frag_pulse_test_start_pulse_test.setOnClickListener(null)
            }

            TipType.CONNECT_DEFAULT_DEVICE_SUCCESS -> {
                    imv_ble_detector_state.setImageResource(R.drawable.svg_act_ble_yuan_icon_green)
                tv_ble_detector_name.text = "已连接"
                    tv_frag_pulse_test_start_pulse_test.text = "开始量测"
                    tv_frag_pulse_test_start_pulse_test.alpha = 1.0F
                    // onClick reads this tag: true launches the test, and false opens sensor
                    // selection.
                    tv_frag_pulse_test_start_pulse_test.tag = true
                    tv_frag_pulse_test_start_pulse_test.setOnClickListener(this)
            }

            else -> {
                    imv_ble_detector_state.setImageResource(R.drawable.svg_act_ble_yuan_icon)
                tv_ble_detector_name.text = "未连接"
                    tv_frag_pulse_test_start_pulse_test.text = "连接设备"
                    tv_frag_pulse_test_start_pulse_test.alpha = 1.0F
                    tv_frag_pulse_test_start_pulse_test.tag = false
                    tv_frag_pulse_test_start_pulse_test.setOnClickListener(this)

            }

        }
    }

   /**
    * This is the shared state written by every step of the Bluetooth chain and by the receiver,
    * and read only by refreshPulseTestUI. It starts at NOT_SET_DEFAULT_DEVICE, which shows as the
    * connect-device state.
    */
   private var tipType = TipType.NOT_SET_DEFAULT_DEVICE

    /**
     * This receives only the two actions from makeFilter. It is registered in checkBluetoothEnable
     * and unregistered in onDestroy.
     */
    private val mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {

            intent?.let {
                intent.action?.let { action ->
                    when (action) {
                        BluetoothAdapter.ACTION_STATE_CHANGED -> {
                            // The default of 0 matches none of the four states handled below, so a
                            // missing extra is ignored.
                            var blueState: Int = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)
                            when (blueState) {
                                BluetoothAdapter.STATE_TURNING_ON -> {
                                }
                                // When Bluetooth turns on, the chain reruns from the GPS check,
                                // which can lead straight into a new scan.
                                BluetoothAdapter.STATE_ON -> {
                                    this@PulseTestNewFragment.tipType = TipType.BLUETOOTH_OPEN
                                    checkLocationEnable()
                                    if (mDialog==null || !mDialog!!.isShowing){

                                    }else{
                                        mDialog!!.dismiss();
                                    }
                                }
                                BluetoothAdapter.STATE_TURNING_OFF -> {
                                }
                                // When Bluetooth turns off, this drops any scan timeout, shows the
                                // disconnected state and opens the failure dialog, which the
                                // STATE_ON branch later dismisses.
                                BluetoothAdapter.STATE_OFF -> {
                                    handler.removeCallbacksAndMessages(null)
                                    this@PulseTestNewFragment.tipType = TipType.BLUETOOTH_CLOSE

                                    refreshPulseTestUI()
                                    showStartPulseTestFailedDialog()
                                }
                            }
                        }
                        // Any change of location providers rechecks GPS. If GPS is on and a sensor
                        // is saved, a new scan starts.
                        LocationManager.PROVIDERS_CHANGED_ACTION -> {
                            checkLocationEnable()
                        }
                    }
                }
            }
        }
    }

    /**
     * This starts an 8-second scan for the saved sensor. The repaint shows the connecting state,
     * which detaches the start button's click handler.
     */
    private fun startScanDevice() {
        Log.d("lxc", "开始扫描小阶")
        this.tipType =   TipType.CONNECTING
        // The old result is cleared so a device from an earlier scan cannot be reused if this scan
        // finds nothing.
        selectedSensorDevice = null

        requireActivity().runOnUiThread(Runnable {

            if (this@PulseTestNewFragment.deviceScanner != null) {

                this@PulseTestNewFragment.deviceScanner!!.startScan(deviceScanCallback)
                Log.d("lxc", "startScan")

                // This re-arms the first-match flag; the scan callback accepts one matching device
                // per scan.
                this@PulseTestNewFragment.enableFirstFindSelected = true

            }

            // This is a hard 8-second limit. If no match arrives, stopScan runs with
            // selectedSensorDevice still null and reports NOT_FIND_DEFAULT_DEVICE.
            handler.postDelayed({
                stopScan()
            }, 8000)
            refreshPulseTestUI()
        })


    }

   /**
    * This ends a scan, either from the timeout or from the first match, and turns the result into
    * the connected or not-found state.
    */
   private fun stopScan() {
       if (!isAdded){return}
        requireActivity().runOnUiThread(Runnable {

            if (this@PulseTestNewFragment.deviceScanner != null && this@PulseTestNewFragment.deviceScanner!!.isAvailable) {
                this@PulseTestNewFragment.deviceScanner!!.stopScan()

                Log.d("lxc", "deviceScanner!!.stopScan()")

            }
            // When the stop comes from a match, this clears the pending timeout so the timer does
            // not call stopScan a second time.
            handler.removeCallbacksAndMessages(null)

            if (this@PulseTestNewFragment.selectedSensorDevice!=null){
                //距离判断
                if (this@PulseTestNewFragment.selectedSensorDevice!!.rssi<-65){
                    this.tipType=TipType.NOT_FIND_DEFAULT_DEVICE

                }else{
                    this.tipType=TipType.CONNECT_DEFAULT_DEVICE_SUCCESS

                }

            }else{
                this.tipType=TipType.NOT_FIND_DEFAULT_DEVICE

            }
            refreshPulseTestUI()
        })


    }

    /**
     * This is the saved sensor address. It matches only if it was stored without colons, because
     * each discovered address is compared after its colons are stripped. initView and onResume
     * reload it.
     */
    private var mSelectedSensor: String = ""

    private fun checkDefaultDevice() {

        if (mSelectedSensor.isNotEmpty() && mSelectedSensor.length > 0) {
            Log.d("lxc", "搜索")
            startScanDevice()
        } else {
            Log.d("lxc", "没有搜索")
            this.tipType =   TipType.NOT_SET_DEFAULT_DEVICE

            refreshPulseTestUI()
        }
    }

    /**
     * This handler carries only the scan timeout and is cleared in full with
     * removeCallbacksAndMessages(null); the login poll uses mHandler instead.
     */
    private val handler = Handler()

    /**
     * This reloads the saved sensor and repaints from the current tipType without rescanning; the
     * rescan comes from the UI-state event.
     */
    override fun onResume() {
        super.onResume()
        mSelectedSensor=PreferencesHelper(this.requireActivity()).loadStringValue(SELECTED_DEVICE, "")!!
        Log.d("lxc", "onResume")
        refreshPulseTestUI()
    }

    /**
     * The dialog is kept in mDialog so the receiver and the checks can dismiss it once Bluetooth
     * or GPS is back.
     */
    private fun showStartPulseTestFailedDialog() {
        if (isAdded) mDialog = ChooseSensorActivity.showStartPulseTestFailedDialog(requireActivity())
    }

    private val deviceScanCallback = object : IDeviceScanCallback {
        override fun onDeviceDiscovered(device: Device) {
            Log.d("lxc","---扫描回调。。。")
           // The address is asserted non-null, so a device without one throws here.
           var mac= device.mac!!
            mac = mac.replace(":".toRegex(), "")
            // For example, a discovered address "12:34:56" becomes "123456" before it is compared
            // with the saved value.
            if (mac.equals(mSelectedSensor)) {
                // Only the first match per scan is taken. Later reports of the same device are
                // ignored until startScanDevice re-arms the flag.
                if (enableFirstFindSelected) {

                    enableFirstFindSelected = false
                    selectedSensorDevice=device

                    stopScan()
                    Log.d("lxc", "---扫描结果--" + mac + enableFirstFindSelected)
                }
            } else {
                Log.d("lxc", "---扫描到其它设备：--" + mac + enableFirstFindSelected)
            }

        }
    }

   /**
    * This starts as true and is re-armed at each scan start. The first matching device sets it to
    * false.
    */
   private var enableFirstFindSelected = true

    private fun makeFilter(): IntentFilter? {
        val filter: IntentFilter = IntentFilter()
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
        return filter
    }

    /**
     * Asks for fine and coarse location. If all are granted, the Bluetooth chain restarts. A
     * partial grant, or a permanent denial, only repaints the current state. An ordinary denial
     * only logs.
     */
    private fun initPermissions() {
        XXPermissions.with(this)
            // 申请多个权限
            .permission(Manifest.permission.ACCESS_FINE_LOCATION)
            .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
            .request(object : OnPermissionCallback {
                override fun onGranted(
                    permissions: List<String>,
                    allGranted: Boolean
                ) {
                    if (allGranted) {
                        this@PulseTestNewFragment.initBle()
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
     * This handles the start button, whose listener refreshPulseTestUI attaches. Its tag chooses
     * between launching the test and opening sensor selection.
     */
    override fun onClick(v: View) {
        val id = v.id
        when (id) {

            R.id.tv_frag_pulse_test_start_pulse_test -> {
                if (QuickClickUtils.isFastDoubleClick()) {
                    return;
                }
                // The tag is set to a Boolean in both refreshPulseTestUI branches that attach this
                // listener, so the cast has a value here.
                val deviceTag = tv_frag_pulse_test_start_pulse_test.tag as Boolean
                if (deviceTag) {
                    // The button detaches itself so a second tap cannot open the test twice.
                    // refreshPulseTestUI attaches it again on the next repaint, which onResume
                    // triggers.
                    tv_frag_pulse_test_start_pulse_test.setOnClickListener(null)

                    val intent = Intent(requireActivity(), PulseTestActivity::class.java)
                    // This passes the found device as JSON, the logged-in user id, the customer
                    // profile id, hand value 2 and the gender label text to the test screen.
                    intent.putExtra(SELECTED_DEVICE, Gson().toJson(selectedSensorDevice))
                    intent.putExtra(USER_ID, this.getLoginstateUserid())
                    intent.putExtra(USER_PROFILE_ID, user_profile_id)
                    intent.putExtra(SELECTED_HAND, 2)
                    intent.putExtra("gender", tv_gender.text.toString())
                    startActivity(intent)

                } else {
                    val intent = Intent(requireActivity(), ChooseSensorActivity::class.java)
                    intent.putExtra(SELECTED_DEVICE, mSelectedSensor)
                    startActivity(intent)
                }
            }
            R.id.imv_ble_icon -> {
                if (QuickClickUtils.isFastDoubleClick()) {
                    return;
                }
                val intent = Intent(requireActivity(), ChooseSensorActivity::class.java)
                intent.putExtra(SELECTED_DEVICE, mSelectedSensor)
                startActivity(intent)
            }
        }
    }
    /**
     * The fragment stays registered for its whole lifetime, until onDestroy. Each subscriber
     * checks isAdded before it touches any views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }
    /**
     * This is true while the QR panel is showing; the toggle label's click handler flips it.
     */
    private var is_qrcode:Boolean=true
    /**
     * This loads the current team and, when it has a group name, fills the group header and goes
     * on to generateQRCode. A null body or an empty name ends the chain with no QR code.
     */
    fun getCurrentTeam() {
        AppNetutil().request().getCurrentTeam(  JwtUtils().buildHeader(requireActivity())).enqueue(object :
            Callback<GetCurrentTeamResponAseModel> {
            override fun onFailure(call: Call<GetCurrentTeamResponAseModel>, t: Throwable) {
                Log.d("lxc", "getCurrentTeam失败" ) }
            override fun onResponse(
                call: Call<GetCurrentTeamResponAseModel>,
                response: Response<GetCurrentTeamResponAseModel>
            ) {
                if (!isAdded){
                    return
                }
                Log.d("lxc", "getCurrentTeam成功" )
                if (response.body()?.data==null){
                }else{
                    if (!isAdded){
                        return
                    }
                    if (response.body()!!.data.group_name.length==0){
                    }else{
                hashgroup=true
                // Only the first character of the group name goes into the drawer button. The
                // length check above keeps substring(0, 1) in range.
                requireView().findViewById<TextView>(R.id.tv_openDrawer).text=  response.body()!!.data.group_name.substring(0,1)
                        requireView().findViewById<TextView>(R.id.tv_group_name_p).text=   response.body()!!.data.group_name

                requireView().findViewById<TextView>(R.id.tv_xy_tdm).text="《"+ response.body()!!.data.group_name +"》"
                // is_lord "1" and "2" each get a role label; any other value clears the label.
                if (response.body()!!.data.is_lord.equals("1")){
                    requireView().findViewById<TextView>(R.id.tv_group_islord_p).text=   "创建者"

                }else   if (response.body()!!.data.is_lord.equals("2")){
                    requireView().findViewById<TextView>(R.id.tv_group_islord_p).text=   "管理员"

                }else{
                    requireView().findViewById<TextView>(R.id.tv_group_islord_p).text=   ""

                }
                // This shows members against capacity; for example, group_user 3 and total 10 show
                // "3/10".
                requireView().findViewById<TextView>(R.id.tv_group_number_p).text= "${response.body()!!.data.group_user}/${response.body()!!.data.total}"
                // The QR code is requested for this team's report group, and that request starts
                // the login flow.
                generateQRCode(response.body()!!.data.user_report_group_id)
            }
        }
        }})}
    /**
     * This asks for a QR code with type "1". A non-empty URL switches the screen to QR mode and
     * stores the id that the poll sends.
     */
    fun generateQRCode(user_report_group_id :String) {
        AppNetutil().request().generateQRCode(  JwtUtils().buildHeader(requireActivity()), GenerateQRCodeRequestModel(
            user_report_group_id,
                    "1"
        )).enqueue(object :
            Callback<GenerateQRCodeAResponseModel> {
            override fun onFailure(call: Call<GenerateQRCodeAResponseModel>, t: Throwable) {
                Log.d("lxc", "getCurrentTeam失败" ) }
            override fun onResponse(
                call: Call<GenerateQRCodeAResponseModel>,
                response: Response<GenerateQRCodeAResponseModel>
            ) {
                if (!isAdded){
                    return
                }
                Log.d("lxc", "generateQRCode成功" )
                if (response.body()?.data==null){
                }else{
                    if (!isAdded){
                        return
                    }
                    // An empty URL changes nothing, so haveQrcodeurl stays as it was and the
                    // UI-state event does not start polling for a new code.
                    if (response.body()!!.data.qrcode_url.length>0){
                        imv_pulsetest_back.visibility=View.GONE//生成二维码时，返回键隐藏
                        ll_ageandgender.visibility=View.GONE//生成二维码，年龄性别，隐藏
                        rl_ewm.visibility=View.VISIBLE
                        tv_sywxewmsq.visibility=View.VISIBLE
                        tv_toggle_qrcode_phone.visibility=View.VISIBLE
                        tv_toggle_qrcode_phone.text="验证码授权"
                        Glide.with(this@PulseTestNewFragment).load(response.body()!!.data.qrcode_url).into(
                            requireView().findViewById<View>(R.id.iv_qcode) as ImageView
                        )
                        // Setting haveQrcodeurl lets the UI-state event start polling with this
                        // id.
                        user_group_qrcode_id= response.body()!!.data.user_group_qrcode_id
                        haveQrcodeurl=true
                    }
                }
            }
        })}

    /**
     * This handler is tied to the main looper, so each poll round, and the UI work in
     * callBackStatus's callbacks, starts on the main thread.
     */
    private var mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Each run sends one status request, then schedules itself again 3 seconds later. The loop
     * ends only when removeCallbacks runs: on login, in onStop, in onDestroy, or in the UI-state
     * event.
     */
    private var mTimeCounterRunnable: Runnable? = object : Runnable {
        override fun run() {
            callBackStatus(user_group_qrcode_id)
            mHandler.postDelayed(this, 3000)
        }
    }
    /**
     * This checks whether the QR code has been scanned. When it has, it stops polling, stores the
     * profile and member ids, swaps the QR panels for the customer form and fills it from the
     * response.
     */
    fun callBackStatus(user_group_qrcode_id :String) {
        AppNetutil().request().callBackStatus(  JwtUtils().buildHeader(requireActivity()), CallBackStatusRequestModel(
            user_group_qrcode_id
        )).enqueue(object :
            Callback<CallBackStatusAResponseModel> {
            override fun onFailure(call: Call<CallBackStatusAResponseModel>, t: Throwable) {
                Log.d("lxc", "getCurrentTeam失败" ) }
            override fun onResponse(
                call: Call<CallBackStatusAResponseModel>,
                response: Response<CallBackStatusAResponseModel>
            ) {
                if (!isAdded){
                    return
                }
                Log.d("lxc", "callBackStatus登录成功" )
                if (response.body()?.data==null){
                }else{
                    if (!isAdded){
                        return
                    }
                    // Only code 0 with a non-empty profile id counts as a login; any other body
                    // leaves the poll running.
                    if (response.body()!!.code==0){
                        if (response.body()!!.data.user_profile_id.length>0){
                            Log.d("lxc", "获取到了二维码状态" )
                            mTimeCounterRunnable?.let { mHandler.removeCallbacks(it) }
                            havegetLoginstateProfile=true
                            user_profile_id= response.body()!!.data.user_profile_id
                            user_group_member_id=response.body()!!.data.user_group_member_id
                            ll_ageandgender.visibility=View.VISIBLE
                            imv_pulsetest_back.visibility=View.VISIBLE
                            rl_ewm.visibility=View.GONE
                            tv_sywxewmsq.visibility=View.GONE
                            tv_toggle_qrcode_phone.visibility=View.GONE


                            // Codes 2 and 3 set the gender label. Any other code leaves the
                            // placeholder. tv_gender.tag is not set here, so the picker still
                            // opens at its default entry.
                            if(response.body()!!.data.gender==2){
                                tv_gender.text="男性"
                                tv_gender.setTextColor(Color.parseColor("#FF009591"))

                            }else if(response.body()!!.data.gender==3){
                                tv_gender.text="女性"
                                tv_gender.setTextColor(Color.parseColor("#FF009591"))
                            }
                            if(response.body()!!.data.birthday.length>0){
                                tv_age.setTextColor(Color.parseColor("#FF009591"))
                                        tv_age.text= response.body()!!.data.birthday
                            }
                            // An empty dietitians_note shows the nickname and the set-note label.
                            // Otherwise the note replaces the name, and the label offers editing.
                            if (response.body()!!.data.dietitians_note.equals("")){
                                requireView().findViewById<TextView>(R.id.tv_name).text= response.body()!!.data.nickname
                                requireView().findViewById<TextView>(R.id.tv_remark).text="设置备注 >"

                            }else{
                                requireView().findViewById<TextView>(R.id.tv_name).text=  response.body()!!.data.dietitians_note
                                requireView().findViewById<TextView>(R.id.tv_remark).text="编辑备注 >"
                            }
                            Glide.with(this@PulseTestNewFragment.requireActivity()).load(response.body()!!.data.avatar_url).into(riv_avatar)
                            // The watchers are attached only after the server's values are
                            // written, so filling the form does not send those values back through
                            // updateTestedInfo.
                            setEditListener()
                            getUserNewestProduct(user_profile_id)

                              // The tag and group dialog is considered only after the ids above
                              // are stored, because that dialog reads user_profile_id.
                              isShowGroupandTagDialog(response.body()!!.data.is_group, user_profile_id)

                        }else{
                            Log.d("lxc", "获取二维码状态为空" )
                        }
                    }


                }
            }
        })}
    /**
     * This sends the note with the stored member id. On a response with data, it closes the remark
     * dialog and shows the saved note as the name.
     */
    fun updateGroupDietitiansNote(note :String) {
        AppNetutil().request().updateGroupDietitiansNote(  JwtUtils().buildHeader(requireActivity()), UpdateGroupDietitiansNoteRequestModel(
                        note,
                        user_group_member_id
                )).enqueue(object :
                Callback<UpdateGroupDietitiansNoteAResponseModel> {
            override fun onFailure(call: Call<UpdateGroupDietitiansNoteAResponseModel>, t: Throwable) {
                Log.d("lxc", "updateGroupDietitiansNote失败" ) }
            override fun onResponse(
                    call: Call<UpdateGroupDietitiansNoteAResponseModel>,
                    response: Response<UpdateGroupDietitiansNoteAResponseModel>
            ) {
                if (!isAdded){
                    return
                }
                Log.d("lxc", "updateGroupDietitiansNote成功" )
                if (response.body()?.data==null){
                }else{
                    if (!isAdded){
                        return
                    }
                    // The dialog closes only when the response carries data; on failure, or on a
                    // null body, it stays open with the typed note.
                    remarkDialogFragment!!.dismiss()

                            requireView().findViewById<TextView>(R.id.tv_name).text= response.body()!!.data.dietitians_note

                            requireView().findViewById<TextView>(R.id.tv_remark).text="编辑备注 >"


                }
            }
        })}
    /**
     * This sends gender and birthday for the current profile id. The result is only logged, so the
     * form does not change whether the call succeeds or fails.
     */
    fun updateTestedInfo(gender :Int, birthday :String) {
        AppNetutil().request().updateTestedInfo(  JwtUtils().buildHeader(requireActivity()), UpdateTestedInfoRequestModel(
           gender,
           birthday,
           user_profile_id
        )).enqueue(object :
            Callback<UpdateTestedInfoBResponseModel> {
            override fun onFailure(call: Call<UpdateTestedInfoBResponseModel>, t: Throwable) {
                Log.d("lxc", "UpdateTestedInfoBResponseModel失败" ) }
            override fun onResponse(
                call: Call<UpdateTestedInfoBResponseModel>,
                response: Response<UpdateTestedInfoBResponseModel>
            ) {
                if (!isAdded){
                    return
                }
                Log.d("lxc", "UpdateTestedInfoBResponseModel成功" )
                if (response.body()?.data==null){
                }else{
                    Log.d("lxc", "设置成功" )

                }
            }
        })}
   /**
    * This attaches the watchers that send each edit of gender or age to the server. Both are added
    * to editWatchers so the reset event can remove them before it writes the placeholders.
    */
   public fun setEditListener() {
       tv_gender.addTextChangedListener( object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The gender label maps back to a code: "男性" gives 2 and "女性" gives 3, the same
                // values as genderList. Anything else, including the placeholder, gives 1.
                var gender:Int=0
                if (tv_gender.text.toString().equals("男性")){
                    gender=2
                }else  if (tv_gender.text.toString().equals("女性")){
                    gender=3
                }else{
                    gender=1
                }
                // While age still shows its placeholder, an empty birthday is sent instead of the
                // placeholder text.
                updateTestedInfo(gender, if (tv_age.text.toString()=="设置年龄") "" else tv_age.text.toString())
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (tv_gender.text.toString()!="设置性别"&&tv_age.text.toString()!="设置年龄"){
                    tv_frag_pulse_test_start_pulse_test.isEnabled=true
                }
            }

        }.also { editWatchers.add(it) })
        tv_age.addTextChangedListener( object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                var gender:Int=0
                if (tv_gender.text.toString().equals("男性")){
                    gender=2
                }else  if (tv_gender.text.toString().equals("女性")){
                    gender=3
                }else{
                    gender=1
                }
                // Unlike the gender watcher, this sends the age text as it stands, with a fixed
                // time and zone added. For example, a picked YYYY-MM-DD becomes that text followed
                // by two spaces and "00:00:01 +0800 CST".
                updateTestedInfo(gender, tv_age.text.toString()+"  00:00:01 +0800 CST")
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // As in initView, this only enables the start button; every change also triggers
            // afterTextChanged above.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (tv_age.text.toString()!="设置年龄"&&tv_gender.text.toString()!="设置性别"){
                    tv_frag_pulse_test_start_pulse_test.isEnabled=true
                }
            }

        }.also { editWatchers.add(it) })
    }
    /**
     * Phone-code authorization fills the form the same way the QR poll does. It also stops polling
     * and clears the phone and code fields. The product fetch and group check run only once a
     * profile id has come back.
     */
    fun measurementByPhone(phone :String,  sms_code :String) {
        AppNetutil().request().measurementByPhone(  JwtUtils().buildHeader(requireActivity()),   MeasurementByPhoneRequestModel(
                phone,sms_code
        )).enqueue(object :
            Callback<CallBackStatusAResponseModel> {
            override fun onFailure(call: Call<CallBackStatusAResponseModel>, t: Throwable) {
                Log.d("lxc", "measurementByPhone失败" ) }
            override fun onResponse(
                call: Call<CallBackStatusAResponseModel>,
                response: Response<CallBackStatusAResponseModel>
            ) {
                if (!isAdded){
                    return
                }
                Log.d("lxc", "measurementByPhone" )
                if (response.body()?.data==null){
                }else{
                    if (!isAdded){
                        return
                    }
                    // Only code 0 with a non-empty profile id completes the login; any other body
                    // is only logged, and the panels stay as they are.
                    if (response.body()!!.code==0){
                        if (response.body()!!.data.user_profile_id.length>0){
                            Log.d("lxc", "手机号授权量测登录成功" )
                            mTimeCounterRunnable?.let { mHandler.removeCallbacks(it) }
                            havegetLoginstateProfile=true
                            user_profile_id= response.body()!!.data.user_profile_id
                            user_group_member_id=response.body()!!.data.user_group_member_id
                            ll_ageandgender.visibility=View.VISIBLE
                            imv_pulsetest_back.visibility=View.VISIBLE
                            rl_ewm.visibility=View.GONE
                            // This path starts from the phone panel, so besides the panels the QR
                            // path hides, it also hides the phone entry and its confirm button.
                            ll_phone_shouquan.visibility=View.GONE
                            tv_confirm_phone_shouquan.visibility=View.GONE
                            tv_sywxewmsq.visibility=View.GONE
                            tv_toggle_qrcode_phone.visibility=View.GONE
                            edt_phone.setText("")
                            requireView().findViewById<EditText>(R.id.edt_yzm).setText("")


                            if(response.body()!!.data.gender==2){
                                tv_gender.text="男性"
                                tv_gender.setTextColor(Color.parseColor("#FF009591"))

                            }else if(response.body()!!.data.gender==3){
                                tv_gender.text="女性"
                                tv_gender.setTextColor(Color.parseColor("#FF009591"))
                            }
                            if(response.body()!!.data.birthday.length>0){
                                tv_age.setTextColor(Color.parseColor("#FF009591"))
                                tv_age.text= response.body()!!.data.birthday
                            }
                            if (response.body()!!.data.dietitians_note.equals("")){
                                requireView().findViewById<TextView>(R.id.tv_name).text= response.body()!!.data.nickname
                                requireView().findViewById<TextView>(R.id.tv_remark).text="设置备注 >"

                            }else{
                                requireView().findViewById<TextView>(R.id.tv_name).text=  response.body()!!.data.dietitians_note
                                requireView().findViewById<TextView>(R.id.tv_remark).text="编辑备注 >"
                            }
                            Glide.with(this@PulseTestNewFragment.requireActivity()).load(response.body()!!.data.avatar_url).into(riv_avatar)
                            setEditListener()
                            getUserNewestProduct(user_profile_id)
                            isShowGroupandTagDialog(response.body()!!.data.is_group, user_profile_id)
                        }else{
                            Log.d("lxc", "获取二维码状态为空" )
                        }
                    }

                }
            }
        })}

    /**
     * Only a profile whose is_group is not "1" goes on to fetch tags and groups. The dialog then
     * uses the stored user_profile_id field, which callers set before calling this.
     */
    private fun isShowGroupandTagDialog(
            is_group: String,
            user_profile_id: String
    ) {
        if (!is_group.equals("1")){
            getTagAndGroupList()
        }

    }

    /**
     * The group dialog opens when at least one of tag_list and group_list is present; if both are
     * null, nothing is shown.
     */
    fun getTagAndGroupList() {
            AppNetutil().request().getTagAndGroupList(  JwtUtils().buildHeader(requireActivity())
            ).enqueue(object :
                Callback<TagAndGroupListAResponseModel> {
                override fun onFailure(call: Call<TagAndGroupListAResponseModel>, t: Throwable) {
                    Log.d("lxc", "getCurrentTeam失败" + t?.message) }
                override fun onResponse(
                        call: Call<TagAndGroupListAResponseModel>,
                        response: Response<TagAndGroupListAResponseModel>
                ) {
                    if (!isAdded){
                        return
                    }
                    if (response.body()?.data==null){
                    }else{

                        if (response.body()!!.data.tag_list==null&&response.body()!!.data.group_list==null){

                        }else{
                            GroupTagDialogFragment.newInstance(user_profile_id).showNow(requireFragmentManager(),"LoginApplyDialogFragment")
                        }

                    }
                }
            })}

    /**
     * This requests an SMS code with type "1". A network failure shows the failure toast. Any
     * response shows the success toast and starts the resend countdown.
     */
    fun sendVerificationCode(phone :String) {
        AppNetutil().request().sendVerificationCode(  JwtUtils().buildHeader(requireActivity()), SendVerificationCodeRequestModel1(
               phone,
                "1"
        )).enqueue(object :
            Callback<SendVerificationCodeResponseModel1> {
            override fun onFailure(call: Call<SendVerificationCodeResponseModel1>, t: Throwable) {
                ToastUtil2.show(activity, "发送失败") }
            override fun onResponse(
                    call: Call<SendVerificationCodeResponseModel1>,
                    response: Response<SendVerificationCodeResponseModel1>
            ) {
                ToastUtil2.show(activity, "已发送成功")
                countDownTimer.start()
            }
        })}
    /**
     * This counts down 60 seconds, ticking once a second. Each tick greys out the resend label and
     * disables it; for example, 42300 ms left shows "42s后重发". The finish restores the color and
     * clicks.
     */
    private val countDownTimer: CountDownTimer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            tv_hqyzm.isClickable = false
            tv_hqyzm.setTextColor(Color.parseColor("#FF999999"))
            tv_hqyzm.text = (millisUntilFinished / 1000).toInt().toString() + "s后重发"
        }

        override fun onFinish() {
            tv_hqyzm.text = "重新发送"
            tv_hqyzm.setTextColor(Color.parseColor("#FF009591"))
            tv_hqyzm.isClickable = true
        }
    }

    /**
     * This returns the saved access token, or an empty string when no login is stored (the "0"
     * default) or the token is empty.
     */
    fun getLoginstate ():String{
        val  savedlLoginString= SPUtils.getInstance().getString("loginModel", "0")
        if (savedlLoginString.equals("0")){
            return ""
        }
        val savedlLoginModel = GsonUtils.fromJson(savedlLoginString, LoginResponseModel::class.java)
        val  token=savedlLoginModel.data.access_token.token
        if ( token==null ||  token.length==0){
            return ""
        }
        return savedlLoginModel.data.access_token.token
    }
    /**
     * This uses the same stored-login checks as getLoginstate but returns the user id; the start
     * button passes it to the test screen.
     */
    fun getLoginstateUserid ():String{
        val  savedlLoginString= SPUtils.getInstance().getString("loginModel", "0")
        if (savedlLoginString.equals("0")){
            return ""
        }
        val savedlLoginModel = GsonUtils.fromJson(savedlLoginString, LoginResponseModel::class.java)
        val  token=savedlLoginModel.data.access_token.token
        if ( token==null ||  token.length==0){
            return ""
        }
        return savedlLoginModel.data.user_id
    }

    /**
     * The values 2 and 3 are the same gender codes the server sends and the watchers send back, so
     * a value minus 2 is the list index.
     */
    private val genderList = arrayListOf(
        OptionItem(2, "男性"),
        OptionItem(3, "女性")
    )
    /**
     * This holds the picker's last wheeled item; it is null until the wheel moves.
     */
    private var selectedOption: OptionItem? = null

    /**
     * This opens the gender picker at the entry stored in the label's tag. For example, tag 3
     * gives index 1, the "女性" entry. With no tag, it opens at DEFAULT_GENDER, index 0.
     */
    private fun chooseGender() {
        var index: Int = DEFAULT_GENDER
        if (tv_gender.tag != null) {
            index = tv_gender.tag as Int
            index -= 2
        }
        showPicker(tv_gender, genderList, index)
    }

    /**
     * This shows a bottom wheel picker. Confirming writes the chosen item's text, highlight color
     * and value tag into tv. Writing the text fires that view's watchers, which may enable the
     * start button and send the update.
     */
    private fun showPicker(
        tv: TextView,
        dataList: ArrayList<OptionItem>,
        selectedIndex: Int
    ) {
        // This is reset so that confirming without moving the wheel falls back to selectedIndex
        // instead of an item from an earlier picker.
        selectedOption = null
        val convertView = View.inflate(requireActivity(), R.layout.dialog_wheelview, null)
        val singlePicker = SinglePicker(requireActivity(), dataList)
        singlePicker.setHeight(singlePicker.screenHeightPixels / 3)
        singlePicker.setOffset(2)
        singlePicker.setSelectedIndex(selectedIndex)
        singlePicker.setCycleDisable(true)
        singlePicker.setHeaderView(convertView)
        singlePicker.setTopLineVisible(false)
        singlePicker.setDividerColor(requireActivity().getColor(R.color.color_extremely_light_grey))
        singlePicker.setDividerRatio(0.0f)
        singlePicker.setUseWeight(false) //true,均分宽度;false,根据内容区域自适应宽度
        val screenInfo = ScreenInfo(requireActivity())
        // The text size is 4% of screen height in pixels, then converted to dp. For example, a
        // height of 2400 gives 96 px before conversion.
        singlePicker.setTextSize(DensityUtils.pxToDip(requireActivity(), (screenInfo.height) / 100 * 4).toInt())
        singlePicker.setTextColor(requireActivity().getColor(R.color.color_black))
        singlePicker.setOnWheelListener(this)
        singlePicker.show()
        convertView.findViewById<View>(R.id.btn_cancel)
            .setOnClickListener { singlePicker.dismiss() }
        convertView.findViewById<View>(R.id.btn_confirmation).setOnClickListener {
            if (selectedOption == null) {
                // With no wheel movement, the entry at the starting index is taken as is.
                tv.text = dataList[selectedIndex].toString()
                tv.tag = dataList[selectedIndex].value
                tv.setTextColor(Color.parseColor("#FF009591"))
            } else {
                tv.text = selectedOption!!.toString()
                tv.setTextColor(Color.parseColor("#FF009591"))
                tv.tag = selectedOption!!.value
            }

            singlePicker.dismiss()
        }
    }

    /**
     * The picker calls this on every wheel move, so selectedOption always holds the item under the
     * wheel when confirm is tapped.
     */
    override fun onWheeled(index: Int, item: OptionItem?) {
        selectedOption = item
    }

    companion object {
        const val SELECTED_DEVICE = "SELECTED_DEVICE"
        const val SELECTED_HAND = "SELECTED_HAND"
        const val USER_ID = "USER_ID"
        const val USER_SUBSCRIPTION_STATUS = "USER_SUBSCRIPTION_STATUS"
        const val USER_PROFILE_ID = "USER_PROFILE_ID"

        /**
         * This is the picker index used when the gender label has no tag yet: 0, the first
         * genderList entry.
         */
        const val DEFAULT_GENDER = 0
    }

    /**
     * These states are read only through tipType in refreshPulseTestUI.
     */
    private enum class TipType {
        BLUETOOTH_OPEN,
        BLUETOOTH_CLOSE,
        LOCATION_OPEN,
        LOCATION_CLOSE,
        NOT_SET_DEFAULT_DEVICE,
        NOT_FIND_DEFAULT_DEVICE,
        CONNECTING,
        CONNECT_DEFAULT_DEVICE_SUCCESS
    }

    /**
     * The date picker always opens 36 years before today's year; the label's current text does not
     * change the starting date.
     */
    private fun chooseBirthday() {
        val calendar = Calendar.getInstance()

        calendar[Calendar.YEAR] = calendar[Calendar.YEAR] - 36
        val text: CharSequence? = tv_age.text
        if (text != null && text.isNotEmpty()) {
        } else {
        }
        showBirthdayPicker(calendar)
    }

    /**
     * This shows a year, month and day wheel dialog at the bottom of the screen. Confirming writes
     * the chosen date into tv_age, which fires the age watchers.
     */
    private fun showBirthdayPicker(birthday: Calendar) {
        val contentView = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_datepicker, null)

        val screenInfo = ScreenInfo(requireActivity())
        val wheelMain = WheelMain(contentView, false).apply {
            screenHeight = screenInfo.height
        }

        val year = birthday.get(Calendar.YEAR)
        val month = birthday.get(Calendar.MONTH)
        val day = birthday.get(Calendar.DAY_OF_MONTH)

        var selectedYear = year
        var selectedMonth = month
        var selectedDay = day

        wheelMain.run { initDateTimePicker(selectedYear, selectedMonth, selectedDay) }


        val wheelYear = contentView.findViewById<WheelView>(R.id.year).apply { }
        // Moving the month wheel calls CalendarUtil2.modifyYearByMonth with the year wheel and the
        // old and new month values.
        contentView.findViewById<WheelView>(R.id.month).apply {
            // 月份滑轮监听
            addChangingListener { _, oldValue, newValue ->
                CalendarUtil2.modifyYearByMonth(
                    wheelMain,
                    wheelYear,
                    oldValue,
                    newValue
                )
            }
        }
        val dialog = AlertDialog.Builder(requireActivity())
            .setView(contentView).show()

        contentView.findViewById<View>(R.id.btn_cancel).setOnClickListener { dialog.dismiss() }

        contentView.findViewById<View>(R.id.btn_confirmation).setOnClickListener {
            val time = wheelMain.time
            // The year is read from the first four characters of wheelMain.time. Month and day are
            // read from the wheel directly.
            selectedYear = time.substring(0, 4).toInt()
            selectedMonth = wheelMain.month
            selectedDay = wheelMain.day

            val calendar = Calendar.getInstance()
            calendar[Calendar.YEAR] = selectedYear
            // The wheel month is 1-based and Calendar months are 0-based, so 1 is subtracted here.
            // The label below uses the 1-based value.
            calendar[Calendar.MONTH] = selectedMonth - 1
            calendar[Calendar.DATE] = selectedDay

            // A date after today's end time is rejected with a toast, and the dialog stays open.
            if (calendar > CalendarUtil2.getDailyEndTime()) {
                Toast.makeText(requireActivity(), "生日不能在今天时间之后", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // This formats a four-digit year with two-digit month and day; for example, month 3
            // and day 7 print as 03 and 07.
            tv_age!!.text = String.format(
                "%04d-%02d-%02d",

                selectedYear,
                selectedMonth,
                selectedDay
            )
            tv_age!!.tag = calendar
            tv_age!!.setTextColor(Color.parseColor("#FF009591"))
            dialog.dismiss()
        }

        // The window is stretched to full width at the bottom, with no padding or background, so
        // the content layout fills it.
        val window = dialog.window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.decorView.setPadding(0, 0, 0, 0)

            val attributes = window.attributes
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = attributes
        }
    }
    /**
     * This runs the first poll at once on the calling thread; the runnable then repeats every 3
     * seconds through mHandler.
     */
    fun startGetLoginstate( ){
        mTimeCounterRunnable!!.run()
    }
    private fun showsoftInput(v: View?) {
        val imm:InputMethodManager=requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
        imm.showSoftInput(v,0);
    }
    /**
     * A team-data event only triggers a fresh getCurrentTeam; the event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: GetCurrentTeamDataResponseModel) {
        if (!isAdded){
            return
        }
        getCurrentTeam()
    }
    /**
     * position 2 with isResume restarts work for this screen; any other event only stops polling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(model: UIstateModel) {
        if (!isAdded){
            return
        }
        if (model.position==2&&model.isResume){
            // Any queued poll is removed first, so a restart never leaves two poll loops running.
            if (mTimeCounterRunnable!==null){

                mHandler.removeCallbacks(mTimeCounterRunnable!!)


            }
            // Polling restarts only while a QR code exists and no profile has arrived. It uses the
            // QR id stored so far, and generateQRCode replaces that id when a new code arrives.
            if (havegetLoginstateProfile==false&&haveQrcodeurl==true){
                startGetLoginstate()
            }
            // The whole Bluetooth chain reruns, re-registering the receiver and rescanning if a
            // sensor is saved.
            initBle()

        }else{
            if (mTimeCounterRunnable!==null){

                mHandler.removeCallbacks(mTimeCounterRunnable!!)


            }
        }

    }
    /**
     * This resets the screen for a new person. It clears the profile flag so polling can restart,
     * rebinds views and listeners through initView, drops the last customer's gender and age
     * (without sending anything), disables the start button and refetches the team, which
     * regenerates the QR code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(submitPulseTestStateModel: SubmitPulseTestStateModel) {
        if (!isAdded){
            return
        }
        havegetLoginstateProfile=false
        initView()
        // The watchers are removed before the placeholders are written below, so the reset does
        // not send updateTestedInfo. Removing a watcher a view never had does nothing.
        editWatchers.forEach { tv_gender.removeTextChangedListener(it); tv_age.removeTextChangedListener(it) }
        editWatchers.clear()
        tv_gender.text="设置性别"
        tv_age.text="设置年龄"
        tv_gender.setTextColor(requireActivity().getColor(R.color.text_secondary))
        tv_age.setTextColor(requireActivity().getColor(R.color.text_secondary))
        tv_frag_pulse_test_start_pulse_test.isEnabled=false
        getCurrentTeam()
    }
    override fun onStart() {
        super.onStart()
        if (!isAdded){
            return
        }

    }

    /**
     * Polling stops whenever the fragment is no longer visible. The UI-state event or a new login
     * flow starts it again.
     */
    override fun onStop() {
        super.onStop()
        if (mTimeCounterRunnable!==null){
            mHandler.removeCallbacks(mTimeCounterRunnable!!)
        }
    }
    /**
     * This undoes onCreate's EventBus registration and the receiver from checkBluetoothEnable, and
     * drops any queued poll. The safe call on activity and the caught IllegalArgumentException
     * cover a detached fragment and a receiver that was never registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        try { activity?.unregisterReceiver(mReceiver) } catch (e: IllegalArgumentException) { }
        if (mTimeCounterRunnable!==null){
            mHandler.removeCallbacks(mTimeCounterRunnable!!)
        }
    }
    /**
     * These are the banner image URLs, refilled from the host model on each initBanner call.
     */
    private val mImages = java.util.ArrayList<String>()
    private fun initBanner() {
        mImages.clear()
        try {
            // If the host or its model is missing, the exception is swallowed, and only the URLs
            // collected so far are kept.
            for (imageres in (activity as ZhuActivity?)!!.huanfumodel!!.measurement_banner) {


                mImages.add(imageres.url)

            }
        }catch (e:Exception){

        }

        // The banner starts only when there is at least one image.
        if (mImages.isNotEmpty()){
            (mView.findViewById<View>(R.id.mBanner) as Banner).setImages(mImages).setImageLoader(GlideImageLoader()).start()

        }

    }
    /**
     * This requests the customer's newest product for the given profile id; the response goes to
     * GetUserNewestProductCallback, together with this fragment.
     */
    fun getUserNewestProduct(user_profile_id: String) {
        AppNetutil().request().getUserNewestProduct(JwtUtils().buildHeader(requireActivity()),GetUserNewestProductRequestModel(
                user_profile_id
        )).enqueue(GetUserNewestProductCallback(user_profile_id,this))
    }

}
