/*
 * Binds each of today's focus items into a row with the item name, a count badge and an icon
 * loaded through Glide. The count string is parsed as an integer on every bind. The last row in
 * the list always shows a bundled drawable instead of the item's icon URL.
 */
package com.renvezo.dietitian.appnet

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvezo.dietitian.R

// 今日关注适配器
class JrgzAdapter(
    // 布局
    layoutResId: Int,
    // 数据
    data: MutableList<GetUserFocusTodayCResponseModel>
) : BaseQuickAdapter<GetUserFocusTodayCResponseModel, BaseViewHolder>(
    layoutResId,
    data
) {
    override fun convert(
        holder: BaseViewHolder,
        item: GetUserFocusTodayCResponseModel
    ) {
        holder.setText(
            R.id.tv_item_name,
            item.item_name
        )
        // Counts below 1 hide the badge. A count that is not an integer string makes parseInt
        // throw.
        if (Integer.parseInt(item.num) < 1) {
            holder.setVisible(R.id.tv_number, false)
        } else {
            holder.setVisible(R.id.tv_number, true)
            holder.setText(
                R.id.tv_number,
                item.num
            )
            // This replaces the text just set, so a count of 150 shows as "99+" while 99 shows as
            // "99".
            if (Integer.parseInt(item.num) > 99) {
                holder.setText(
                    R.id.tv_number,
                    "99+"
                )
            }
        }
        // 最后一个为更多 默认拿drawable里的图
        if (holder.position == data.size - 1) {
            Glide.with(context)
                .load(R.drawable.ic_today_genduo)
                .into(holder.getView<ImageView>(R.id.iv_icon))
        } else {
            Glide.with(context)
                .load(item.icon)
                .into(holder.getView<ImageView>(R.id.iv_icon))
        }
    }
}
