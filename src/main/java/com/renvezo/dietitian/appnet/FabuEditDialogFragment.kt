/*
 * Shows a title-less, full-screen confirmation dialog from the dialog_fabu_edit_tip layout. Cancel
 * dismisses it, while confirm calls the BtnConfirmation callback registered through
 * setmBtnConfirmation and leaves the dialog open. setContent fills the message text once the view
 * exists. getLoginstate separately reads the access token from the saved login JSON.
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

class FabuEditDialogFragment : DialogFragment() {
    lateinit var mView: View
    lateinit var mBtnConfirmation: BtnConfirmation


    companion object {
        fun newInstance(): FabuEditDialogFragment {
            // The Bundle is empty, and nothing in this class reads arguments.
            val args = Bundle()
            val dialog = FabuEditDialogFragment()
            dialog.arguments = args
            return dialog
        }

    }

    interface BtnConfirmation {
        fun confirmation()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.dialog_fabu_edit_tip, container, false)

        mView.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        mView.findViewById<TextView>(R.id.btn_confirmation).setOnClickListener {
            // If no callback was registered, tapping confirm does nothing instead of throwing on
            // the uninitialized property.
            if (::mBtnConfirmation.isInitialized) {
                mBtnConfirmation.confirmation()
            }
        }


        return mView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here, before the dialog is created, for the title and theme settings
        // to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_FullScreen)
    }


    /**
     * Call only after onCreateView has run; before that mView is uninitialized and this throws.
     */
    fun setContent(content: String) {
        mView.findViewById<TextView>(me.goldze.mvvmhabit.R.id.tv_content).setText(content)
    }


    fun setmBtnConfirmation(btnConfirmation: BtnConfirmation) {
        mBtnConfirmation = btnConfirmation
    }

    fun getLoginstate(): String {
        // The default "0" means no login is saved and gives an empty string.
        val loginModel = SPUtils.getInstance().getString("loginModel", "0")
        if (loginModel == "0") {
            return ""
        } else {
            val loginResponseModel: LoginResponseModel = GsonUtils.fromJson(
                loginModel,
                LoginResponseModel::class.java
            )
            val token = loginResponseModel.data.access_token.token
            // A null token and an empty token both return "", so callers check only one value.
            if (token.isNullOrEmpty()) {
                return ""
            } else {
                return token
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()

    }


}
