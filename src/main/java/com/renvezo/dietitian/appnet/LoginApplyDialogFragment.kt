/*
 * Shows a two-button tip dialog and lets the caller reconfigure its buttons after the view exists.
 * onCreateView inflates the layout into mView and sets default handlers: cancel dismisses, and
 * confirmation opens ApplyActivity. setContent and the setbutton methods then overwrite labels,
 * colours, visibility and click listeners on that same view. They only work once onCreateView has
 * run, because reading the lateinit mView earlier throws. Callers supply confirmation actions
 * through the nested BtnConfirmation interface, and getLoginstate reads a saved login record to
 * build a web address that carries the token.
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

class LoginApplyDialogFragment : DialogFragment() {
    /**
     * Holds the inflated layout, and every setter looks up its buttons here.
     */
    lateinit var mView: View
    lateinit var mBtnConfirmation: BtnConfirmation

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        mView = inflater.inflate(R.layout.dialog_login_apply_tip, container, false)
        mView.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        mView.findViewById<TextView>(R.id.btn_confirmation).setOnClickListener {
            // This default action leaves the dialog open, unlike the setbutton2 to setbutton5
            // confirmation handlers, which also dismiss it.
            startActivity(Intent(activity, ApplyActivity::class.java))
        }
        return mView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // It is set in onCreate so the style applies before the dialog window is built.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_FullScreen)
    }

    fun setContent(content: String) {
        mView.findViewById<TextView>(me.goldze.mvvmhabit.R.id.tv_content).setText(content)
    }


    /**
     * Single-button mode hides the confirmation button and view_b and keeps cancel's default
     * dismiss handler.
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
        // This replaces the default listener, so the button opens the web page instead of
        // ApplyActivity.
        mView.findViewById<TextView>(R.id.btn_confirmation).setOnClickListener {
            var intent =  Intent(activity, WebViewActivity::class.java)
            intent.putExtra("url",
                "https://res.service.example/ad-h5/index.html#/group?token="+getLoginstate())
            startActivity(intent)
            dismiss()
        }
    }

    fun setbutton3(context: Activity,btnConfirmation: BtnConfirmation) {
        mView.findViewById<TextView>(R.id.btn_cancel).setText("我再想想")
        mView.findViewById<TextView>(R.id.btn_cancel).setTextColor(Color.parseColor("#DE000000"))
        mView.findViewById<TextView>(R.id.btn_confirmation).setText("继续注销")
        mView.findViewById<TextView>(R.id.btn_confirmation).setTextColor(Color.parseColor("#FF009591"))
        mView.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            // Unlike setbutton4, cancel here finishes the passed Activity instead of dismissing
            // the dialog.
            context.finish()
        }

        mView.findViewById<TextView>(R.id.btn_confirmation).setOnClickListener {
            // The callback runs before dismiss, while the dialog is still attached.
            btnConfirmation.confirmation()
            dismiss()
        }

    }

    /**
     * It sets the same labels and colours as setbutton3, but cancel only dismisses, and context is
     * not used.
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

    fun setbutton5(context: Activity, btnConfirmation: BtnConfirmation) {
        mView.findViewById<TextView>(R.id.btn_cancel).setText("取消")
        mView.findViewById<TextView>(R.id.btn_cancel).setTextColor(Color.parseColor("#DE000000"))
        mView.findViewById<TextView>(R.id.btn_confirmation).setText("确定")
        mView.findViewById<TextView>(R.id.btn_confirmation).setTextColor(Color.parseColor("#FF009591"))
        mView.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        mView.findViewById<TextView>(R.id.btn_confirmation).setOnClickListener {
            btnConfirmation.confirmation()
            dismiss()
        }

    }

    fun getLoginstate(): String {
        // The default "0" comes back when nothing is stored, so it means no saved login and
        // returns an empty token.
        var str = SPUtils.getInstance().getString("loginModel", "0")
        if (str == "0") {
            return ""
        }
        var logindata: LoginResponseModel =
            GsonUtils.fromJson(str, LoginResponseModel::class.java)
        // A null or empty token becomes "", so callers handle only one empty case.
        if (logindata.data.access_token.token.isNullOrEmpty()) {
            return ""
        }
        return logindata.data.access_token.token

    }
    companion object {
        fun newInstance(): LoginApplyDialogFragment {
            val args = Bundle()
            val fragment = LoginApplyDialogFragment()
            // The arguments are an empty Bundle, and nothing in the fragment reads them.
            fragment.arguments = args
            return fragment
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Callers of setbutton3 to setbutton5 implement this to run their action when confirmation is
     * pressed.
     */
    interface BtnConfirmation{
        fun confirmation();
    }
}
