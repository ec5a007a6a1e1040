/*
 * Binds sectioned team rows. Each item row shows the first character of its group name as avatar
 * text, and a green or gray circular background chosen by the item's selected flag. Header rows
 * get no data.
 */
package com.renvezo.dietitian.appnet

import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvezo.dietitian.R

class TeamAdapter(sectionHeadResId: Int, layoutResId: Int, data: MutableList<MySection3>) : BaseSectionQuickAdapter<MySection3, BaseViewHolder>(sectionHeadResId, layoutResId, data) {

    /**
     * Headers stay as inflated from the header layout.
     */
    override fun convertHeader(baseViewHolder: BaseViewHolder, mySection: MySection3) {

    }

    override fun convert(baseViewHolder: BaseViewHolder, mySection: MySection3) {
        // First character of the group name as the avatar text; a missing name is ignored and an empty name leaves it blank
        try {
            val bean2: GetTeamGroupListb1ResponseModel = mySection.getObject() as GetTeamGroupListb1ResponseModel
            baseViewHolder.setText(R.id.tv_avatar, bean2.group_name.trim().toString().take(1))
        } catch (e: Exception) {
        }
        // The background is set in both branches, so a recycled view never keeps the other state's
        // drawable.
        if (mySection.isSelected) {
            baseViewHolder.getView<LinearLayout>(R.id.ll_avatar_bg).setBackground(context.resources.getDrawable(R.drawable.shape_circular_green_green))
        } else {
            baseViewHolder.getView<LinearLayout>(R.id.ll_avatar_bg).setBackground(context.resources.getDrawable(R.drawable.shape_circular_gray_gray))
        }
    }

}
