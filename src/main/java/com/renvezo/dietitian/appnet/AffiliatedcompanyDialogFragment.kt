/*
 * Shows a full-screen tip dialog with a cancel and a confirmation button; by default cancel
 * dismisses it and confirmation opens ApplyActivity. A caller builds it with newInstance, shows
 * it, and only after the view exists calls setContent and one setbutton method. Each setbutton
 * method relabels or rewires the two buttons, replacing the listeners set earlier. setbutton2
 * opens WebViewActivity with the stored login token, while setbutton3 to setbutton5 hand
 * confirmation to a BtnConfirmation callback.
 */
package com.renvezo.dietitian.appnet

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appui.ApplyActivity
import com.renvezo.dietitian.appui.WebViewActivity

class AffiliatedcompanyDialogFragment : DialogFragment() {

    /**
     * Assigned in onCreateView. setContent and every setbutton method read it, so calling them
     * before the view is created throws UninitializedPropertyAccessException.
     */
    lateinit var mView: View


    companion object {

        fun newInstance(): AffiliatedcompanyDialogFragment {
            val bundle = Bundle()
            val dialog = AffiliatedcompanyDialogFragment()
            dialog.setArguments(bundle)
            return dialog
        }
    }

    lateinit var mBtnConfirmation: BtnConfirmation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dialog_FullScreen with STYLE_NO_TITLE makes the dialog fill the screen and show no title
        // bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_FullScreen)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The listeners set here are only defaults, and any later setbutton call overwrites them.
        inflater.inflate(R.layout.dialog_affiliatedcompany_tip, container, false).also { mView = it }
        mView.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        // The default confirmation starts ApplyActivity but leaves the dialog open.
        mView.findViewById<TextView>(R.id.btn_confirmation).setOnClickListener {
            val intent =Intent(activity,ApplyActivity::class.java)
            startActivity(intent)
        }
        return mView
    }

    fun setContent(content: String) {
        mView.findViewById<TextView>(me.goldze.mvvmhabit.R.id.tv_content).setText(content)

    }

    /**
     * Single-button mode: it hides the confirmation button and view_b, so cancel is the only
     * action left.
     */
    fun setbutton1() {
        mView.findViewById<TextView>(R.id.btn_cancel).setText("我知道了")
        mView.findViewById<TextView>(R.id.btn_cancel).setTextColor(Color.parseColor("#FF009591"))
        mView.findViewById<TextView>(R.id.btn_confirmation).visibility = View.GONE
        mView.findViewById<View>(R.id.view_b).visibility = View.GONE

    }

    fun setbutton2() {
        mView.findViewById<TextView>(R.id.btn_cancel).setText("暂不")
        mView.findViewById<TextView>(R.id.btn_confirmation).setText("去创建")
        // The token is read through loginstate when the button is tapped, not when setbutton2
        // runs, so it reflects the login saved at that moment.
        mView.findViewById<TextView>(R.id.btn_confirmation).setOnClickListener {
            val intent = Intent(activity,WebViewActivity::class.java)
            intent.putExtra("url", "https://res.company.example/ad-h5/index.html#/group?token=${loginstate}")
            startActivity(intent)
            dismiss()
        }

    }

    /**
     * Returns "" when no login is stored, because the SPUtils default "0" maps to empty. It also
     * returns "" when the parsed token is null or empty, and otherwise returns the token from the
     * stored LoginResponseModel JSON.
     */
    val loginstate :String
        get(){
            val data=SPUtils.getInstance().getString("loginModel", "0")
            return if (data=="0"){
                ""
            }else{
                val loginModel = GsonUtils.fromJson(
                    data,
                    LoginResponseModel::class.java
                )
                if (loginModel.data.access_token.token.isNullOrEmpty()){
                    ""
                }else{
                    loginModel.data.access_token.token
                }
            }
        }


    /**
     * Cancel finishes the given activity instead of only dismissing the dialog. Confirmation runs
     * the callback before dismiss.
     */
    fun setbutton3(context: Activity, btnConfirmation: BtnConfirmation) {
        mView.findViewById<TextView>(R.id.btn_cancel).setText("我再想想")
        mView.findViewById<TextView>(R.id.btn_cancel).setTextColor(Color.parseColor("#DE000000"))
        mView.findViewById<TextView>(R.id.btn_confirmation).setText("继续注销")
        mView.findViewById<TextView>(R.id.btn_confirmation).setTextColor(Color.parseColor("#FF009591"))
        mView.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            context.finish()
        }
        mView.findViewById<TextView>(R.id.btn_confirmation).setOnClickListener {
            btnConfirmation.confirmation()
            dismiss()
        }

    }


    /**
     * Same labels and colours as setbutton3, but here cancel only dismisses the dialog and the
     * activity stays open.
     */
    fun setbutton4(context: Activity, btnConfirmation: BtnConfirmation) {
        mView.findViewById<TextView>(R.id.btn_cancel).setText("我再想想")
        mView.findViewById<TextView>(R.id.btn_cancel).setTextColor(Color.parseColor("#DE000000"))
        mView.findViewById<TextView>(R.id.btn_confirmation).setText("继续注销")
        mView.findViewById<TextView>(R.id.btn_confirmation).setTextColor(Color.parseColor("#FF009591"))
        mView.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        mView.findViewById<TextView>(R.id.btn_confirmation).setOnClickListener {
            btnConfirmation.confirmation()
            dismiss()
        }

    }

    /**
     * Keeps the current labels and rewires only the listeners: cancel dismisses, and confirmation
     * calls the callback and then dismisses.
     */
    fun setbutton5(context: Activity, btnConfirmation: BtnConfirmation) {
        mView.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        mView.findViewById<TextView>(R.id.btn_confirmation).setOnClickListener {
            btnConfirmation.confirmation()
            dismiss()
        }
    }

    interface BtnConfirmation {
        fun confirmation()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
