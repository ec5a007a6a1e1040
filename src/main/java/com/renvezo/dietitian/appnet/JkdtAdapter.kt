/*
 * Binds health dynamics items to list rows with BaseQuickAdapter. Each bind sets two text views,
 * then a two-digit rank label, then the rank styling. The first row ever bound stores its label
 * color and badge background as defaults. Rows after the third get those defaults back, and rows 0
 * to 2 each get their own fixed color and drawable.
 */
package com.renvezo.dietitian.appnet

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import com.renvezo.dietitian.R

class JkdtAdapter(layoutResId: Int, data: List<HealthDynamicsDataListResponseModel>) :
    BaseQuickAdapter<HealthDynamicsDataListResponseModel, BaseViewHolder>(layoutResId, data.toMutableList()) {
    private var defaultsCaptured = false
    private var defaultPositionColors: ColorStateList? = null
    /**
     * Only the ConstantState is stored, so each row gets its own Drawable from newDrawable instead
     * of sharing one instance between views.
     */
    private var defaultPositionBadge: Drawable.ConstantState? = null

    override fun convert(helper: BaseViewHolder, item: HealthDynamicsDataListResponseModel) {
        helper.setText(me.goldze.mvvmhabit.R.id.tv_title, item.text)
        helper.setText(me.goldze.mvvmhabit.R.id.tv_content, item.title)
        // Two-digit position label: 01..09, then 10, 11, ...
        if (helper.adapterPosition < 9) {
            helper.setText(R.id.tv_position, "0" + (helper.adapterPosition + 1))
        } else {
            helper.setText(R.id.tv_position, (helper.adapterPosition + 1).toString())
        }
        // This runs before the top-three styling below, so the stored values are those of the
        // freshly inflated layout.
        if (!defaultsCaptured) {
            defaultsCaptured = true
            defaultPositionColors = helper.getView<TextView>(R.id.tv_position).textColors
            defaultPositionBadge = helper.getView<LinearLayout>(R.id.ll_position).background?.constantState
        }
        // A holder reused from rows 0 to 2 would otherwise keep that row's special color and
        // badge.
        if (helper.adapterPosition > 2) {
            defaultPositionColors?.let { helper.getView<TextView>(R.id.tv_position).setTextColor(it) }
            // If the layout had no background, the stored state is null and the badge background
            // is cleared.
            helper.getView<LinearLayout>(R.id.ll_position).background =
                defaultPositionBadge?.newDrawable(context.resources)
        }
        // The first three positions get their own color and badge
        if (helper.adapterPosition == 0) {
            helper.setTextColor(R.id.tv_position, Color.parseColor("#FFEF4559"))
            helper.getView<LinearLayout>(R.id.ll_position).background =
                context.resources.getDrawable(R.drawable.ic_guangli_healthdynamics_position01)
        }
        if (helper.adapterPosition == 1) {
            helper.setTextColor(R.id.tv_position, Color.parseColor("#FFE99653"))
            helper.getView<LinearLayout>(R.id.ll_position).background =
                context.resources.getDrawable(R.drawable.ic_guangli_healthdynamics_position02)
        }
        if (helper.adapterPosition == 2) {
            helper.setTextColor(R.id.tv_position, Color.parseColor("#FFF2C343"))
            helper.getView<LinearLayout>(R.id.ll_position).background =
                context.resources.getDrawable(R.drawable.ic_guangli_healthdynamics_position03)
        }
    }
}
