/*
 * Scans for nearby Bluetooth sensors of a single device model, lists what it finds and stores the
 * MAC of the one the user taps. onCreate builds the list and hint, shows a permission explanation
 * popup when needed and asks for location permissions. Only when every requested permission is
 * granted is the scanner created and scanSensor run. scanSensor checks the scanner and GPS state,
 * starts a scan that the callback fills into two shared lists, and after ScanningDuration a
 * delayed block stops it and hands the list to the adapter. onStop stops any running scan and
 * notes whether it was cut short, so onStart can restart it.
 */
package com.renvezo.dietitian.appui

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.jalberel.bluetooth.session.Device
import com.jalberel.bluetooth.session.DeviceModel
import com.jalberel.bluetooth.session.DeviceScanner
import com.jalberel.bluetooth.session.IDeviceScanCallback
import com.renvezo.dietitian.R
import me.goldze.mvvmhabit.utils.DensityUtils
import com.renvezo.dietitian.utils.JTFilter
import com.renvezo.dietitian.utils.PreferencesHelper
import com.renvezo.dietitian.utils.RadarView

/**
 * Acts as the click listener for its own buttons and for the adapter's rows, so both kinds of tap
 * end up in this class.
 */
class ChooseSensorActivity : AppCompatActivity(), View.OnClickListener, ChooseSensorAdapter.OnItemClickListener {

    /**
     * Created in initView during onCreate, which always runs before onResume attaches the row
     * listener.
     */
    lateinit var chooseSensorAdapter: ChooseSensorAdapter
    /**
     * Holds a MAC with the colons removed; loaded from preferences in initView and replaced in
     * onItemClick.
     */
    private var selectedDevice = ""
    /**
     * Stays null until every location permission is granted, so onClick and onStop check it before
     * use.
     */
    private var deviceScanner: DeviceScanner? = null

    /**
     * Kept in step with deviceMacList: the entry at each index here has its stripped MAC at the
     * same index there.
     */
    private val deviceList = ArrayList<Device>()
    private val deviceMacList = ArrayList<String>()

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * delayed scan-end block runs on that thread and may touch views.
     */
    private val handler = Handler()

    /**
     * Kept so that disQxPop can close the popup from the permission callbacks; it stays null when
     * the permission was already granted.
     */
    private var mQxPop: PopupWindow? = null

    // Set in onStop when a scan was cut short, so onStart can run it again.
    private var scanInterrupted = false

    /**
     * Only buffers devices; the adapter sees nothing until the scan-end block in scanSensor passes
     * it deviceList.
     */
    private val deviceScanCallback = object : IDeviceScanCallback {
        override fun onDeviceDiscovered(device: Device) {
            // Devices are de-duplicated by their MAC address without separators
            val mac = device.mac!!.replace(":".toRegex(), "")
            if (!deviceMacList.contains(mac)) {
                deviceMacList.add(mac)
                deviceList.add(device)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_choose_sensor)
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)

        initView()
        checkPermission1()
    }

    /**
     * Shows the explanation popup only when fine location is missing; the permission request
     * starts in both cases.
     */
    private fun checkPermission1() {
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.d("dev","权限说明弹窗")
            // post defers the popup until the anchor is laid out and attached, because
            // showAsDropDown needs the anchor's window and that is not ready during onCreate.
            findViewById<LinearLayout>(R.id.tv_act_choose_sensor_arrow_left).post {
                qxPop(findViewById<LinearLayout>(R.id.tv_act_choose_sensor_arrow_left))
            }
        }else{
            Log.d("dev","权限说明不用弹窗")
        }
        initPermissions()
    }

    private fun initPermissions(){
        XXPermissions.with(this)
            .permission(Permission.ACCESS_FINE_LOCATION)
            .permission(Permission.ACCESS_COARSE_LOCATION)
            .request(object: OnPermissionCallback {

                // all is true only when both location permissions were granted; after a partial
                // grant deviceScanner stays null and the re-scan button does nothing.
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (all) {
                        initBluetooth()
                    } else {
                        Toast.makeText(this@ChooseSensorActivity, "请获取全部的权限", Toast.LENGTH_SHORT).show()
                    }
                    disQxPop()
                }

                // never means the user denied for good, so the system settings page for this app's
                // permissions is opened instead of asking again.
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    if (never) {
                        Toast.makeText(this@ChooseSensorActivity, "请获取相对应的权限", Toast.LENGTH_SHORT).show()
                        // 如果是被永久拒绝就跳转到应用权限系统设置页面
                        XXPermissions.startPermissionActivity(this@ChooseSensorActivity, permissions)
                    }else {
                        Toast.makeText(this@ChooseSensorActivity, "获取权限失败", Toast.LENGTH_SHORT).show()
                    }
                    disQxPop()
                }
            })
    }

    /**
     * scanInterrupted is false on the first start, so the first scan comes from the permission
     * callback and not from here.
     */
    override fun onStart() {
        super.onStart()
        if (scanInterrupted) {
            scanInterrupted = false
            scanSensor()
        }
    }

    /**
     * Listeners are attached again on each resume because onClick and onItemClick clear them just
     * before finishing.
     */
    override fun onResume() {
        findViewById<LinearLayout>(R.id.tv_act_choose_sensor_arrow_left).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_act_choose_sensor_research_button).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layout_find_good).setOnClickListener(this)
        chooseSensorAdapter.setItemClickListener(this)
        super.onResume()
    }

    private fun initView() {
        chooseSensorAdapter = ChooseSensorAdapter(this)

        val llm = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_act_choose_sensor_list).layoutManager = llm
        findViewById<RecyclerView>(R.id.rv_act_choose_sensor_list).adapter = chooseSensorAdapter
        chooseSensorAdapter.notifyDataSetChanged()



        val helper = PreferencesHelper(this)
        // An empty default means no device was saved yet; the value is handed to the adapter as
        // selectedSensor.
        selectedDevice = helper.loadStringValue("SELECTED_DEVICE", "")!!
        chooseSensorAdapter.selectedSensor = selectedDevice



        val ssb = SpannableString(findViewById<TextView>(R.id.tv_hint).text.toString())

        val fontColorSpan = ForegroundColorSpan(Color.parseColor("#009591"))
        // Colours the characters at indexes 21 to 27 (the end is exclusive), so the hint text must
        // be at least 28 characters long or setSpan throws.
        ssb.setSpan(fontColorSpan, 21, 28, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        findViewById<TextView>(R.id.tv_hint).text = ssb
        findViewById<TextView>(R.id.tv_hint).setOnClickListener {
            startActivity(Intent(this, DeviceSuggestActivity::class.java))
        }

    }

    private fun initBluetooth() {
        // Only the JM1300 model is scanned for, and JTFilter is passed to the scanner along with
        // it.
        val deviceModels: MutableList<DeviceModel?> = arrayListOf(
            DeviceModel.JM1300
        )
        deviceScanner = DeviceScanner.create(
            this,
            deviceModels as MutableList<DeviceModel>, JTFilter()
        )
        scanSensor()
    }

    /**
     * Reuses the Bluetooth dialog's layout with a location message, and its set-up button opens
     * the system location settings; the finishing check keeps it from being shown on a closing
     * activity.
     */
    private fun showOpenLocationDialog() {
        if (!isFinishing) {
            val builder = AlertDialog.Builder(this)
            val view = View.inflate(this, R.layout.dialog_start_pulse_test_failed, null)
            builder.setView(view)
            builder.setCancelable(false)
            val dialog = builder.show()
            view.findViewById<TextView>(R.id.tv_dialog_start_pulse_test_failed_title).text =
                "手机定位未开启\n请到“设置-定位服务中心”中开启"

            view.findViewById<TextView>(R.id.tv_dialog_start_pulse_test_failed_set_up_button)
                .setOnClickListener {
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    dialog.dismiss()
                }

            view.findViewById<TextView>(R.id.tv_dialog_start_pulse_test_failed_turn_off_button)
                .setOnClickListener {
                    dialog.dismiss()
                }

            // The window is given a transparent background and sized to 278 by 307 dp, centred on
            // screen.
            val win = dialog.window
            if (win != null) {
                win.setGravity(Gravity.CENTER)
                win.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val winLayoutParams = win.attributes
                winLayoutParams.width =
                    DensityUtils.dipToPx(this, 278f)
                winLayoutParams.height =
                    DensityUtils.dipToPx(this, 307f)
                win.attributes = winLayoutParams
            }
        }
    }



    /**
     * Checks the scanner's availability first and GPS second; either failure shows the no-data
     * panel, stops the radar and returns without clearing the lists or starting a scan.
     */
    private fun scanSensor() {

        if (!deviceScanner!!.isAvailable) {
            showStartPulseTestFailedDialog(this)
            findViewById<LinearLayout>(R.id.ll_act_choose_sensor_no_data).visibility =
                View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_act_choose_sensor_scanning).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.tv_act_choose_sensor_arrow_left).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.tv_act_choose_sensor_arrow_left).visibility =
                View.VISIBLE
            findViewById<RadarView>(R.id.radar).stop()
            return
        }

        if (!checkLocationEnable()) {
            showOpenLocationDialog()
            findViewById<LinearLayout>(R.id.ll_act_choose_sensor_no_data).visibility =
                View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_act_choose_sensor_scanning).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.tv_act_choose_sensor_arrow_left).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.tv_act_choose_sensor_arrow_left).visibility =
                View.VISIBLE
            findViewById<RadarView>(R.id.radar).stop()
            return
        }

        if (deviceScanner != null) {

            // The adapter and both lists are cleared before startScan so that this scan's
            // callbacks fill empty lists.
            chooseSensorAdapter.clear()
            chooseSensorAdapter.notifyDataSetChanged()
            deviceList.clear()
            deviceMacList.clear()

            findViewById<LinearLayout>(R.id.ll_act_choose_sensor_no_data).visibility =
                View.GONE
            // While scanning, the list and the back arrow are hidden, so tv_finish_detect, wired
            // below, is the on-screen way out.
            findViewById<RecyclerView>(R.id.rv_act_choose_sensor_list).visibility = View.GONE
            deviceScanner!!.startScan(deviceScanCallback)

            findViewById<LinearLayout>(R.id.ll_act_choose_sensor_scanning).visibility =
                View.VISIBLE
            findViewById<RadarView>(R.id.radar).start()
            findViewById<LinearLayout>(R.id.tv_act_choose_sensor_arrow_left).visibility =
                View.GONE

            findViewById<ImageView>(R.id.tv_finish_detect).setOnClickListener(this)


            // Stop scanning after the scanning duration and show the discovered devices
            handler.postDelayed({
                if (deviceScanner!!.isAvailable){
                    deviceScanner!!.stopScan()
                }

                // The adapter is given the deviceList object itself, not a copy, and it is cleared
                // again on the next scanSensor call.
                chooseSensorAdapter.chooseSensorList = deviceList
                chooseSensorAdapter.notifyDataSetChanged()

                findViewById<LinearLayout>(R.id.ll_act_choose_sensor_scanning).visibility =
                    View.GONE
                findViewById<RadarView>(R.id.radar).stop()
                findViewById<LinearLayout>(R.id.tv_act_choose_sensor_arrow_left).visibility =
                    View.VISIBLE

                findViewById<TextView>(R.id.tv_act_choose_sensor_research_button).setOnClickListener(
                    this
                )
                findViewById<RelativeLayout>(R.id.layout_find_good).setOnClickListener(this)
                // Decides between the filled list and the no-data panel from how many devices were
                // collected.
                if (chooseSensorAdapter.chooseSensorList.size > 0) {

                    findViewById<LinearLayout>(R.id.ll_act_choose_sensor_no_data).visibility =
                        View.GONE
                    findViewById<RecyclerView>(R.id.rv_act_choose_sensor_list).visibility =
                        View.VISIBLE
                } else {

                    findViewById<LinearLayout>(R.id.ll_act_choose_sensor_no_data).visibility =
                        View.VISIBLE
                    findViewById<RecyclerView>(R.id.rv_act_choose_sensor_list).visibility =
                        View.GONE
                }

            }, ScanningDuration.toLong())
        }
    }

    /**
     * Only the GPS provider is checked, so a phone with only network location on counts as having
     * location off.
     */
    private fun checkLocationEnable(): Boolean {
        val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val locationProvider = LocationManager.GPS_PROVIDER
        val enabled = lm.isProviderEnabled(locationProvider)
        return enabled
    }

    /**
     * Both exit buttons finish the activity and then drop their own listener so that a second tap
     * does nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_finish_detect -> {
                this.finish()
                findViewById<ImageView>(R.id.tv_finish_detect).setOnClickListener(null)
            }
            R.id.tv_act_choose_sensor_arrow_left -> {
                this.finish()
                findViewById<LinearLayout>(R.id.tv_act_choose_sensor_arrow_left).setOnClickListener(
                    null
                )
            }
            R.id.tv_act_choose_sensor_research_button -> {
                // Re-scans only when the scanner exists, meaning every permission was granted.
                if (deviceScanner != null) scanSensor()
            }
        }
    }

    override fun onItemClick(
        view: View?,
        position: Int
    ) {
        // Rows without a MAC are ignored; otherwise the MAC is saved under SELECTED_DEVICE in the
        // same colon-free form used for de-duplication, for example "123456789ABC".
        if (chooseSensorAdapter.chooseSensorList[position].mac != null) {
            selectedDevice =
                chooseSensorAdapter.chooseSensorList[position].mac!!.replace(":".toRegex(), "")
            PreferencesHelper(this).saveStringValue(
                "SELECTED_DEVICE",
                selectedDevice
            )
            // The row listener is cleared so that further taps while the activity finishes save
            // nothing else.
            chooseSensorAdapter.setItemClickListener(null)
            finish()
        }
    }

    override fun onStop() {
        if (deviceScanner!=null){
            // The scanning panel is visible only between startScan and the scan-end block, so
            // leaving three seconds into a scan sets this to true and onStart runs a fresh scan
            // with cleared lists.
            scanInterrupted = findViewById<LinearLayout>(R.id.ll_act_choose_sensor_scanning).visibility == View.VISIBLE
            if (deviceScanner!!.isAvailable) {
                deviceScanner!!.stopScan()
            }
        }
        // Drops the pending scan-end block so it cannot touch views after the activity stops;
        // onStart runs the scan again if one was in progress.
        handler.removeCallbacksAndMessages(null)
        super.onStop()
    }

    /**
     * Does no more than call the parent class.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    // Shows the full-screen permission explanation popup below the given anchor
    private fun qxPop(view: View){
        // The popup fills the parent in both directions and is created focusable, so it takes
        // touches and the back key while it is shown.
        val qxpop = View.inflate(this, R.layout.pop_qxsm_dw,null)
        mQxPop = PopupWindow(qxpop,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            true)
        mQxPop!!.showAsDropDown(view)
    }

    /**
     * Called from both permission callbacks; when the popup was never shown it only writes a log
     * line.
     */
    private fun disQxPop(){
        if (mQxPop!=null){
            mQxPop!!.dismiss()
        }else{
            Log.d("dev", "disQxPop")

        }

    }

    companion object {
        /**
         * Shown when the scanner is not available. setCancelable(false) means only the two buttons
         * close it. The measure screens show it too when Bluetooth is turned off; it returns the dialog
         * so that they can close it once Bluetooth is back on.
         */
        fun showStartPulseTestFailedDialog(activity: Activity): AlertDialog? {
            // Returns null when the activity is finishing, so callers that keep the dialog must
            // handle null.
            if (!activity.isFinishing) {
                val builder = AlertDialog.Builder(activity)
                val view = View.inflate(activity, R.layout.dialog_start_pulse_test_failed, null)
                builder.setView(view)
                builder.setCancelable(false)
                val dialog = builder.show()
                view.findViewById<TextView>(R.id.tv_dialog_start_pulse_test_failed_title).text =
                    "手机蓝牙未开启\n请到“设置-蓝牙”中开启"

                view.findViewById<TextView>(R.id.tv_dialog_start_pulse_test_failed_set_up_button)
                    .setOnClickListener {
                        activity.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
                        dialog.dismiss()
                    }

                view.findViewById<TextView>(R.id.tv_dialog_start_pulse_test_failed_turn_off_button)
                    .setOnClickListener {
                        dialog.dismiss()
                    }

                val win = dialog.window
                if (win != null) {
                    win.setGravity(Gravity.CENTER)
                    win.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    val winLayoutParams = win.attributes
                    winLayoutParams.width =
                        DensityUtils.dipToPx(activity, 278f)
                    winLayoutParams.height =
                        DensityUtils.dipToPx(activity, 307f)
                    win.attributes = winLayoutParams
                }
                return dialog
            }
            return null
        }

        /**
         * Measured in milliseconds, since postDelayed takes milliseconds.
         */
        const val ScanningDuration = 5000
    }
}
