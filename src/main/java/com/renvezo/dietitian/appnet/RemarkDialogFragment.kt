/*
 * Shows a bottom-anchored, full-width dialog for typing a remark, and hands the text to a
 * caller-supplied callback on confirm. onCreate applies the no-title style. onCreateView inflates
 * the layout and wires cancel, confirm and the text watcher. onViewCreated pins the window to the
 * bottom, and onStart stretches it to full width. Because the inflated view lives in mView,
 * setContent and setTitle work only after onCreateView has run, while getLoginstate separately
 * returns the stored access token or an empty string.
 */
package com.renvezo.dietitian.appnet

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.renvezo.dietitian.R

class RemarkDialogFragment : DialogFragment() {
    lateinit var mView: View
    /**
     * Receives the typed remark; it is lateinit, so setBtnConfirmation must run before the confirm
     * button is tapped.
     */
    lateinit var mBtnConfirmation: RemarkDialogFragment.BtnConfirmation

    interface BtnConfirmation {
        fun confirmation(remarkModel: RemarkModel)
    }


    companion object {
        /**
         * The arguments bundle stays empty; all content is pushed in later through the setters.
         */
        fun newInstance(): RemarkDialogFragment {
            val args: Bundle = Bundle()

            val fragment: RemarkDialogFragment = RemarkDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var window = dialog!!.getWindow();
        // Keeps the keyboard hidden on open, and resizes the window so the input stays visible
        // once the keyboard appears.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        var params = dialog!!.getWindow()?.getAttributes()
        params!!.gravity = Gravity.BOTTOM;
        dialog!!.getWindow()?.setAttributes(params);
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mView = inflater.inflate(R.layout.dialog_remark_tip, container, false);
        mView.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            this.dismiss()
        }
        mView.findViewById<TextView>(R.id.btn_confirmation).setOnClickListener {
            if (mBtnConfirmation != null)
                // Confirming passes the current text but leaves the dialog open; closing it is up
                // to the callback.
                mBtnConfirmation.confirmation(RemarkModel(mView.findViewById<TextView>(me.goldze.mvvmhabit.R.id.tv_content).text.toString()))
        }
        mView.findViewById<TextView>(me.goldze.mvvmhabit.R.id.tv_content)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Confirm is enabled only while the field is non-empty; for example, deleting the
                // last character disables it.
                override fun afterTextChanged(s: Editable?) {

                    mView.findViewById<TextView>(R.id.btn_confirmation).isEnabled =
                        mView.findViewById<TextView>(me.goldze.mvvmhabit.R.id.tv_content).text.length != 0
                }

            })
        return mView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Dialog_FullScreen)
    }

    override fun onStart() {
        super.onStart()
        // Sets full width and content height; together with bottom gravity, the dialog sits along
        // the bottom edge.
        getDialog()!!.getWindow()!!
            .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onStop() {
        super.onStop()
    }

    fun setContent(content: String) {
        mView.findViewById<EditText>(me.goldze.mvvmhabit.R.id.tv_content).setText(content)
        // Moves the caret to the end; for example, content of 5 characters puts it at index 5.
        mView.findViewById<EditText>(me.goldze.mvvmhabit.R.id.tv_content).setSelection(content.length)
    }

    fun setTitle(content: String) {
        // Any argument containing the edit keyword picks the edit heading; every other value gets
        // the set heading.
        if (content.contains("编辑"))
            mView.findViewById<TextView>(me.goldze.mvvmhabit.R.id.tv_title).setText("编辑备注")
        else
            mView.findViewById<TextView>(me.goldze.mvvmhabit.R.id.tv_title).setText("设置备注")
    }

    fun setBtnConfirmation(btnConfirmation: RemarkDialogFragment.BtnConfirmation) {
        mBtnConfirmation = btnConfirmation
    }

    fun getLoginstate(): String {
        // The default "0" marks that no login JSON has been stored.
        var loginModelStr = SPUtils.getInstance().getString("loginModel", "0")
        if (loginModelStr == "0") {
            return ""
        } else {
            var loginModel = GsonUtils.fromJson<LoginResponseModel>(
                loginModelStr,
                LoginResponseModel::class.java
            )
            var token = loginModel!!.data.access_token.token
            // A missing or empty token both yield an empty string, so callers need only check for
            // empty.
            if (token == null || token == "") {
                return ""
            }
            return loginModel!!.data.access_token.token
        }


    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
