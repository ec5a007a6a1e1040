/*
 * Passes the remark text from a confirmed RemarkDialogFragment to the fragment's
 * updateGroupDietitiansNote.
 */
package com.renvezo.dietitian.appui

import com.renvezo.dietitian.appnet.RemarkDialogFragment
import com.renvezo.dietitian.appnet.RemarkModel

class RemarkBtnConfirmation(val fragment: PulseTestNewFragment): RemarkDialogFragment.BtnConfirmation {
    override fun confirmation(remarkModel: RemarkModel) {
        fragment.updateGroupDietitiansNote(remarkModel.remark)
    }
}
