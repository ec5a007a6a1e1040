/*
 * Binds today's agenda items to rows, showing the content and start time and coloring the time by
 * status.
 */
package com.renvezo.dietitian.appnet

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvezo.dietitian.R

class JrdbAdapter(layoutResId: Int, data: List<GetTodayAgendaListcResponseModel>) :
    BaseQuickAdapter<GetTodayAgendaListcResponseModel, BaseViewHolder>(layoutResId, data.toMutableList()) {
    override fun convert(helper: BaseViewHolder, item: GetTodayAgendaListcResponseModel) {
        helper.setText(R.id.tv_content, item.content)
        helper.setText(R.id.tv_time, item.start_time)

        // Status "3" is overdue: red time with an overdue marker
        if (item.status.equals("3")) {
            helper.setTextColor(R.id.tv_time, Color.parseColor("#FFFF3B30"))
            // This replaces the plain time set above, so a start_time of "09:30" is shown as
            // "09:30 逾期".
            helper.setText(R.id.tv_time, item.start_time + " 逾期")
        } else if (item.status.equals("2")) {
            helper.setTextColor(R.id.tv_time, Color.parseColor("#FF009591"))
        } else if (item.status.equals("1")) {
            helper.setTextColor(R.id.tv_time, Color.parseColor("#FF009591"))
        }
    }
}
