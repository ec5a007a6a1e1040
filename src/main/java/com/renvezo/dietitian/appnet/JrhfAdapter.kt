/*
 * Binds each of today's agenda items into a row. The member name gets the follow-up label as a
 * prefix, and the timestamp string is shown as given in a fixed grey.
 */
package com.renvezo.dietitian.appnet

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvezo.dietitian.R

// 今日回访适配器
class JrhfAdapter(
    // 布局
    layoutResId: Int,
    // 数据
    data: MutableList<GetTodayAgendaListcResponseModel>
) : BaseQuickAdapter<GetTodayAgendaListcResponseModel, BaseViewHolder>(
    layoutResId,
    data
) {
    override fun convert(
        holder: BaseViewHolder,
        item: GetTodayAgendaListcResponseModel
    ) {
        holder.setText(
            R.id.tv_item_name,
            "回访 " + item.group_member_name
        )
        holder.setText(
            R.id.tv_time,
            item.timestamp
        )
        // The color is set on every bind, so a recycled row's time text is reset to grey as well.
        holder.setTextColor(
            R.id.tv_time,
            Color.parseColor("#FF999999")
        )
    }
}
