/*
 * Shows a full-screen confirmation dialog with no title bar, cancel and confirm buttons, and reads
 * a saved login token from shared preferences. Callers create it with newInstance, register a
 * BtnConfirmation callback and, once the view is inflated, may set the message and button text.
 * The confirm button runs the callback and then closes the dialog, while cancel just closes it.
 * loginstate parses the stored login JSON afresh on every read.
 */
package com.renvezo.dietitian.appnet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.renvezo.dietitian.R

class ConfirmDialogFragment : DialogFragment() {
    lateinit var mView: View
    lateinit var mBtnConfirmation: BtnConfirmation

    companion object {
        fun newInstance(): ConfirmDialogFragment {
            val bundle = Bundle()
            val avatarModifyDialog = ConfirmDialogFragment()
            avatarModifyDialog.arguments = bundle
            return avatarModifyDialog
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.dialog_confim_tip, container, false)
        mView.findViewById<TextView>(R.id.btn_cancel).setOnClickListener { dismiss() }
        mView.findViewById<TextView>(R.id.btn_confirmation).setOnClickListener {
            // If no callback has been registered, a confirm tap is ignored and the dialog stays
            // open.
            if (::mBtnConfirmation.isInitialized) {
                mBtnConfirmation.confirmation()
                dismiss()
            }
        }
        return mView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_FullScreen)
    }
    /**
     * Works only after onCreateView has inflated mView. An earlier call throws, because mView is
     * lateinit.
     */
    fun setContent(content: String, confirm: String) {
        mView.findViewById<TextView>(me.goldze.mvvmhabit.R.id.tv_content).setText(content)
        mView.findViewById<TextView>(R.id.btn_confirmation).setText(confirm)
    }
    fun setmBtnConfirmation(btnConfirmation: BtnConfirmation) {
         this.mBtnConfirmation = btnConfirmation;
    }
    // Stored access token, or an empty string when no login is saved
    val loginstate: String
        get() {
            // A missing key returns the "0" default, which is mapped to an empty token.
            val strjson = SPUtils.getInstance().getString("loginModel", "0")
            return if (strjson == "0") {
                ""
            } else {
                val responseModel =
                    GsonUtils.fromJson<LoginResponseModel>(strjson, LoginResponseModel::class.java)
                // A parsed model whose token is null or empty also yields an empty string.
                if (responseModel.data.access_token.token.isNullOrEmpty()) {
                    ""
                } else {
                    responseModel.data.access_token.token
                }
            }
        }
    interface BtnConfirmation {
        fun confirmation()
    }
    override fun onDestroy() {
        super.onDestroy()
    }
}
