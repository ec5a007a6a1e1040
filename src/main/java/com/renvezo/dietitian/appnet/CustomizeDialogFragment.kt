/*
 * Shows the dialog_cancellation_success layout as a full-screen dialog with no title bar. No
 * buttons are wired here, and no text is set.
 */
package com.renvezo.dietitian.appnet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.renvezo.dietitian.R

class CustomizeDialogFragment : DialogFragment() {
    lateinit var mView: View

    companion object {
        fun newInstance(): CustomizeDialogFragment {
            val bundle = Bundle()
            val avatarModifyDialog = CustomizeDialogFragment()
            avatarModifyDialog.arguments = bundle
            return avatarModifyDialog
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.dialog_cancellation_success, container, false)
        return mView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the dialog is built, so the missing title bar and
        // the full-screen theme take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_FullScreen)
    }
}
