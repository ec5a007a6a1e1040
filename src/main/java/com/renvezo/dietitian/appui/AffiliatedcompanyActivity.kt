/*
 * Lets the user enter an association code, typed or pasted from the clipboard, and sends it to the
 * server through AppNetutil's editUserAssociated call, with a header built by JwtUtils. onCreate
 * wires both back areas to finish(), the paste button to fill the EditText, and the confirm button
 * to editUserAssociated. When the field is empty, the "companyname" extra decides between a
 * confirmation dialog and an error toast. The reply arrives in Retrofit's callback, which shows a
 * toast and closes the screen only when the code is 0 and the data is non-empty.
 */
package com.renvezo.dietitian.appui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AffiliatedcompanyDialogFragment
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.EditUserAssociatedAResponseModel
import com.renvezo.dietitian.appnet.EditUserAssociatedRequestModel
import com.renvezo.dietitian.appnet.JwtUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AffiliatedcompanyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_affiliated_company)
        BarUtils.transparentStatusBar(this);
        BarUtils.setStatusBarLightMode(this,true);
        findViewById<LinearLayout>(R.id.tv_my_setting_arrow_p).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val intent = Intent(this, BusinesscardActivity::class.java)
            startActivity(intent)
        }
        findViewById<ConstraintLayout>(R.id.cl_act_my_setting_title_aff).setOnClickListener{
            finish()
        }
        findViewById<TextView>(R.id.tv_gettext_aff).setOnClickListener{
            try {
                // Reads the clipboard text. An empty string shows a centered toast and leaves the
                // field alone, and any exception from the read lands in the catch below.
                if (ClipboardUtils.getText().toString().length==0){
                    val toast = Toast.makeText(this, "粘贴板没有内容", Toast.LENGTH_LONG)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }else{
                    val ed = findViewById<EditText>(R.id.ed_gettext_aff)
                    // Replaces whatever the field held with the clipboard text rather than
                    // inserting it at the cursor.
                    ed.setText(ClipboardUtils.getText().toString())
                }
            }catch (e:Exception){
                Toast.makeText(this, "粘贴失败", Toast.LENGTH_LONG).show()
            }

        }
        // Replaces the tv_confirm listener set above
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener{
            // An empty field is not rejected outright; the "companyname" extra must be in the
            // launching intent, because the !! below throws without it.
            if (findViewById<EditText>(R.id.ed_gettext_aff).text.toString().length==0){
                val companyname = intent.getStringExtra("companyname")
                if (companyname!! != "无"){
                    val showDialogFragment = AffiliatedcompanyDialogFragment()
                    // showNow commits the fragment at once, so it is already attached when
                    // setbutton5 is called on it next.
                    showDialogFragment.showNow(supportFragmentManager, "createGroupDialogFragment")
                    showDialogFragment.setbutton5(this,object : AffiliatedcompanyDialogFragment.BtnConfirmation{
                        override fun confirmation() {
                            // Reads the field again when the dialog is confirmed, so text entered
                            // while the dialog is open is what gets sent.
                            editUserAssociated(findViewById<EditText>(R.id.ed_gettext_aff).text.toString())
                        }

                    })
                }else{
                    val toast = Toast.makeText(this, "请输入正确的关联码", Toast.LENGTH_LONG)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }

            }else{
                // Non-empty text skips the dialog and is submitted as typed, with no trimming or
                // format check.
                editUserAssociated(findViewById<EditText>(R.id.ed_gettext_aff).text.toString())
            }

        }
    }

    fun initData() {
    }


    /**
     * enqueue returns immediately. The callbacks below run later on Retrofit's callback executor,
     * which is the main thread on Android, so they can show toasts directly.
     */
    fun editUserAssociated(invitation_code:String) {

        val call = AppNetutil()
            .request()
            .editUserAssociated(JwtUtils().buildHeader(this), EditUserAssociatedRequestModel(invitation_code))
        call.enqueue(object : Callback<EditUserAssociatedAResponseModel> {
            override fun onResponse(call: Call<EditUserAssociatedAResponseModel>, response: Response<EditUserAssociatedAResponseModel>) {
                // onResponse fires for any HTTP reply, including error statuses, so this log does
                // not mean the code was accepted.
                Log.d("lxc","editUserAssociated成功")

                try {
                    // A missing body throws here, and the catch below shows the failure toast. If
                    // code is 0 but data is null or empty, the screen stays open with no message.
                    if (response.body()!!.code==0){
                        if (!response.body()!!.data.isNullOrEmpty()){
                            val toast = Toast.makeText(this@AffiliatedcompanyActivity, "操作成功", Toast.LENGTH_LONG)
                            toast.setGravity(Gravity.CENTER, 0, 0)
                            toast.show()
                            // finish() comes after show(), and the toast stays visible after the
                            // activity closes.
                            finish()
                        }
                    }else{
                        // Any non-zero code is reported to the user as a wrong association code.
                        val toast = Toast.makeText(this@AffiliatedcompanyActivity, "请输入正确的关联码", Toast.LENGTH_LONG)
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                    }
                }catch (e:Exception){
                    Toast.makeText(this@AffiliatedcompanyActivity, "操作失败", Toast.LENGTH_LONG).show()
                }
            }

            // Reached on transport errors or when the reply cannot be converted, with the same
            // message as the catch above.
            override fun onFailure(call: Call<EditUserAssociatedAResponseModel>, t: Throwable) {
                Toast.makeText(this@AffiliatedcompanyActivity, "操作失败", Toast.LENGTH_LONG).show()
            }
        })

    }

}
