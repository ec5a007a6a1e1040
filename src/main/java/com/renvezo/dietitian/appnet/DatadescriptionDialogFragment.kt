/*
 * Shows a full-screen description dialog with no title bar and a close icon that dismisses it.
 * Callers create it through newInstance and may replace its text with setContent once the view
 * exists.
 */
package com.renvezo.dietitian.appnet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.renvezo.dietitian.R

class DatadescriptionDialogFragment : DialogFragment() {
    lateinit var mView: View
    lateinit var iv_close: ImageView
    companion object {
        fun newInstance(): DatadescriptionDialogFragment {
            val bundle = Bundle()
            val avatarModifyDialog = DatadescriptionDialogFragment()
            avatarModifyDialog.arguments = bundle
            return avatarModifyDialog
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.dialog_wo_data_description, container, false)
        iv_close = mView.findViewById(R.id.iv_close)
        iv_close.setOnClickListener {
            dismiss()
        }
        return mView
    }

    /**
     * Needs onCreateView to have run first. Before inflation, reading the lateinit mView throws.
     */
    fun setContent(content: String) {
        mView.findViewById<TextView>(me.goldze.mvvmhabit.R.id.tv_content).setText(content)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the dialog is created, so the title bar is removed and the full-screen theme
        // applies.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_FullScreen)
    }
}
