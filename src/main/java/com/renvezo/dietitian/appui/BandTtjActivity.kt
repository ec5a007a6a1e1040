/*
 * Shows a screen that sends bind, rebind and unbind requests for a machine ID and switches among
 * three panels to match the server's answer. onCreate wires the click handlers and fetches the
 * binding status. That status decides which of ll_b, ll_h or ll_j is visible and stores the bound
 * ID in mac. IDs are typed into two EditText fields or filled in by a QR scan, then sent after a
 * ConfirmDialogFragment confirmation. Each successful bind or unbind fetches the status again to
 * refresh the panels. Scanning needs camera permission; while the request is pending, a
 * full-screen popup stays open until the permission callback closes it.
 */
package com.renvezo.dietitian.appui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.BarUtils
import com.google.zxing.integration.android.IntentIntegrator
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.BandTtjAResponseModel
import com.renvezo.dietitian.appnet.BindMachineRequestModel
import com.renvezo.dietitian.appnet.ConfirmDialogFragment
import com.renvezo.dietitian.appnet.GetBindMachineMessageAResponseModel
import com.renvezo.dietitian.appnet.JwtUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BandTtjActivity : AppCompatActivity() {

    /**
     * Popup shown while the camera permission request is pending; it stays null until ccQxPop
     * first runs, and each later call replaces it.
     */
    private var mCcQxPop : PopupWindow?=null

    /**
     * initView also starts the first status request, so the panels are set by its callback, not by
     * the layout alone.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_bandytj)
        initView()
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
    }
    private fun initView(){
        findViewById<ImageView>(R.id.iv_toolbar_left).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_scancode).setOnClickListener {
            scanQRCode()
        }
        findViewById<ImageView>(R.id.iv_scancode_j).setOnClickListener {
            scanQRCode()
        }
        // The dialog text holds the ID as it was when the button was tapped, but confirmation
        // reads et_number_y again, so both the empty check and the request use the field's content
        // at confirm time; an empty or blank field only shows a toast.
        findViewById<TextView>(R.id.tv_affirm_band).setOnClickListener {
            val dg=ConfirmDialogFragment()
            dg.showNow(supportFragmentManager, "confirmDialogFragment")
            dg.setmBtnConfirmation(object : ConfirmDialogFragment.BtnConfirmation {
                override fun confirmation() {
                    if (findViewById<EditText>(R.id.et_number_y).text.trim().length==0){
                        Toast("请输入机器ID")
                    }else{
                        bindMachine(1)
                    }
                }
            })
            dg.setContent("一体机机器ID:"+findViewById<EditText>(R.id.et_number_y).text.trim(),"绑定")
        }
        // Rebind works the same way but reads et_number_yj and passes type 2, so bindMachine takes
        // the ID from the rebind field.
        findViewById<TextView>(R.id.tv_affirm_hband).setOnClickListener {
            val dg=ConfirmDialogFragment()
            dg.showNow(supportFragmentManager, "confirmDialogFragment")
            dg.setmBtnConfirmation(object : ConfirmDialogFragment.BtnConfirmation {
                override fun confirmation() {
                    if (findViewById<EditText>(R.id.et_number_yj).text.trim().length==0){
                        Toast("请输入机器ID")
                    }else{
                        bindMachine(2)
                    }
                }
            })
            dg.setContent("一体机机器ID:"+findViewById<EditText>(R.id.et_number_yj).text.trim(),"换绑")
        }
        // The unbind dialog and request use mac as it was last set by getBindMachineMessage; no
        // emptiness check is made here.
        findViewById<TextView>(R.id.tv_affirm_unband).setOnClickListener {
            val dg=ConfirmDialogFragment()
            dg.showNow(supportFragmentManager, "confirmDialogFragment")
            dg.setmBtnConfirmation(object : ConfirmDialogFragment.BtnConfirmation {
                override fun confirmation() {
                    unbindMachine()
                }
            })
            dg.setContent("是否解绑机器ID:"+mac,"解绑")
        }
        findViewById<TextView>(R.id.tv_tohb).setOnClickListener {
            toHb()
        }
        findViewById<ImageView>(R.id.iv_question).setOnClickListener {
            startActivity(Intent(this,ScanquestionActivity::class.java))
        }
        getBindMachineMessage()
    }
    /**
     * Request code 2 must match the check in onRequestPermissionsResult, which calls this method
     * again after a grant. With permission already granted, the scan result returns through
     * onActivityResult under IntentIntegrator.REQUEST_CODE.
     */
    private fun scanQRCode() {
        if (
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED
        ) {
            runOnUiThread {
                ccQxPop((findViewById<LinearLayout>(R.id.ll_b)))
            }
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 2)
        } else {
            val integrator = IntentIntegrator(this)
            integrator.setCaptureActivity(ScanCodeActivity::class.java)
            integrator.setPrompt("请将二维码置于框内")
            integrator.initiateScan()
        }
    }
    /**
     * A null result or null contents, for example a cancelled scan, changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
            if (result != null && result.getContents() != null) {
                Log.d("lxc", "扫描结果：" + result.getContents())
                if (result.getContents() == "") {
                    Toast("扫码失败")
                } else {
                    // 机器ID取扫码结果的前9位
                    if (findViewById<LinearLayout>(R.id.ll_h).visibility==View.VISIBLE) {
                        findViewById<EditText>(R.id.et_number_yj)
                            .setText(result.getContents().take(9))
                    }else {
                        findViewById<EditText>(R.id.et_number_y)
                            .setText(result.getContents().take(9))
                    }
                }
            }
        }
    }
    /**
     * Bound machine ID, written only when a status response reports a bound machine; a later
     * unbound response does not clear it.
     */
    var mac =""
    /**
     * Type 1 reads et_number_y and any other value reads et_number_yj. Success needs HTTP 200 and
     * body code 0; a 200 with another code shows the server's msg, and any other HTTP status shows
     * a generic failure.
     */
    fun bindMachine(type:Int){
        var mac_id =""
        if (type==1){
            mac_id=findViewById<EditText>(R.id.et_number_y).text.trim().toString()
        }else{
            mac_id=findViewById<EditText>(R.id.et_number_yj).text.trim().toString()
        }
        AppNetutil().request().bindMachine(
            JwtUtils().buildHeader(this),
            BindMachineRequestModel(mac_id)
        ).enqueue(object : Callback<BandTtjAResponseModel> {
            // Reached on network or conversion errors, not on HTTP error statuses.
            override fun onFailure(call: Call<BandTtjAResponseModel>, t: Throwable) {
                Log.d("lxc", "healthDynamics失败")
                Log.d("lxc", t.message.toString())
                Toast("绑定失败")
            }
            override fun onResponse(
                call: Call<BandTtjAResponseModel>,
                response: Response<BandTtjAResponseModel>
            ) {
                if (response.code() == 200) {
                    if (response.body()!!.code==0){
                        Toast("绑定成功")
                        getBindMachineMessage()
                    }else{
                        Toast(response.body()!!.msg)
                    }
                } else {
                    Toast("绑定失败")
                }
            }
        })
    }
    /**
     * Sends the stored mac with the same JWT header; the response is handled like bindMachine's,
     * with a status refresh on success.
     */
    fun unbindMachine(){
        AppNetutil().request().unbindMachine(
            JwtUtils().buildHeader(this),
            BindMachineRequestModel(mac)
        ).enqueue(object : Callback<BandTtjAResponseModel> {
            override fun onFailure(call: Call<BandTtjAResponseModel>, t: Throwable) {
                Log.d("lxc", "healthDynamics失败")
                Toast("解绑失败")
            }
            override fun onResponse(
                call: Call<BandTtjAResponseModel>,
                response: Response<BandTtjAResponseModel>
            ) {
                if (response.code() == 200) {
                    if (response.body()!!.code==0){
                        runOnUiThread {
                            Toast("解绑成功")
                        }
                        getBindMachineMessage()
                    } else {
                        Toast(response.body()!!.msg)
                    }
                } else {
                    Toast("解绑失败")
                }
            }
        })
    }
    /**
     * Shows only the rebind panel and replaces the back handler. From the bound panel: a tap opens
     * rebind, back returns to ll_j and restores the finishing handler, and a second back closes
     * the screen.
     */
    fun toHb(){
        findViewById<LinearLayout>(R.id.ll_b).visibility=View.GONE
        findViewById<LinearLayout>(R.id.ll_h).visibility=View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_j).visibility=View.GONE
        if (findViewById<LinearLayout>(R.id.ll_h).visibility==View.VISIBLE){
            findViewById<ImageView>(R.id.iv_toolbar_left).setOnClickListener {
                findViewById<LinearLayout>(R.id.ll_b).visibility=View.GONE
                findViewById<LinearLayout>(R.id.ll_h).visibility=View.GONE
                findViewById<LinearLayout>(R.id.ll_j).visibility=View.VISIBLE
                findViewById<ImageView>(R.id.iv_toolbar_left).setOnClickListener {
                    finish()
                }
            }
        }
    }
    /**
     * Decides the panel: request failure, non-200, null data or is_bind equal to "0" all show
     * ll_b. Any other is_bind string shows ll_j, writes the ID to tv_ytj_id and stores it in mac,
     * which the unbind dialog and request read.
     */
    fun getBindMachineMessage(){
        AppNetutil().request().getBindMachineMessage(
            JwtUtils().buildHeader(this)
        ).enqueue(object : Callback<GetBindMachineMessageAResponseModel> {
            override fun onFailure(call: Call<GetBindMachineMessageAResponseModel>, t: Throwable) {
                Toast("信息请求失败")
                findViewById<LinearLayout>(R.id.ll_b).visibility=View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_h).visibility=View.GONE
                findViewById<LinearLayout>(R.id.ll_j).visibility=View.GONE
            }
            override fun onResponse(
                call: Call<GetBindMachineMessageAResponseModel>,
                response: Response<GetBindMachineMessageAResponseModel>
            ) {
                if (response.code() == 200) {
                    if (response.body()!!.data==null){
                        findViewById<LinearLayout>(R.id.ll_b).visibility=View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_h).visibility=View.GONE
                        findViewById<LinearLayout>(R.id.ll_j).visibility=View.GONE
                    }else{
                        if (response.body()!!.data.is_bind=="0"){
                            findViewById<LinearLayout>(R.id.ll_b).visibility=View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_h).visibility=View.GONE
                            findViewById<LinearLayout>(R.id.ll_j).visibility=View.GONE
                        }else{
                            findViewById<LinearLayout>(R.id.ll_b).visibility=View.GONE
                            findViewById<LinearLayout>(R.id.ll_j).visibility=View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_h).visibility=View.GONE
                            findViewById<TextView>(R.id.tv_ytj_id).text="机器ID："+response.body()!!.data.mac
                            mac=response.body()!!.data.mac
                        }
                    }
                } else {
                    Toast("信息请求失败")
                    findViewById<LinearLayout>(R.id.ll_b).visibility=View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_h).visibility=View.GONE
                    findViewById<LinearLayout>(R.id.ll_j).visibility=View.GONE
                }
            }
        })
    }

    /**
     * The final true makes the full-screen popup focusable; it is anchored below the given view,
     * here ll_b.
     */
    private fun ccQxPop(view: View?) {
        val mPopmeal = View.inflate(this,R.layout.pop_qxsm_pz,null)
        mCcQxPop = PopupWindow(
            mPopmeal,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, true
        )
        mCcQxPop!!.showAsDropDown(view)
    }
    /**
     * Exceptions from dismiss are swallowed, and the reference is kept after dismissal.
     */
    private fun disCcQxPop() {
        if (mCcQxPop != null) {
            try {
                mCcQxPop!!.dismiss()
            } catch (e: Exception) {
            }
        }
    }
    /**
     * Centered short toast; inside, Toast.makeText resolves to the Android class, not to this
     * function.
     */
    public fun Toast(content:String){
        var toast= Toast.makeText(this,content,Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER,0,0)
        toast.show()
    }

    // 用户权限 申请 的回调方法
    override fun onRequestPermissionsResult(requestCode: Int,
        permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 2 is the camera request made in scanQRCode.
        if (requestCode == 2) { //相机权限申请的回调

            // 判断 回调数组的长度 和 赋予 的数组长度
            if (grantResults.size!=0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // scanQRCode checks the permission again, finds it granted and launches the
                // scanner.
                scanQRCode()
            } else { //用户拒绝 授予权限
                Toast.makeText(this, "你拒绝了权限申请，可能无法使用发布功能", Toast.LENGTH_SHORT).show()
            }
            // The popup is closed after both grant and denial.
            runOnUiThread { disCcQxPop() }
        }
    }
}
