/*
 * Binds birthday users as a row of overlapping avatars. Each bind loads the avatar through Glide
 * and then replaces the container's layout params. Every avatar except the last gets a negative
 * end margin so the next one overlaps it, and only the last row shows the number label.
 */
package com.renvezo.dietitian.appnet

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvezo.dietitian.R

// 用户生日披露适配器
class JrsxAdapter(
    // 布局id
    layoutResId: Int,
    // 数据
    data: MutableList<GetBirthdayUserListDataListResponseModel>
) : BaseQuickAdapter<GetBirthdayUserListDataListResponseModel, BaseViewHolder>(
    layoutResId,
    data
) {
    override fun convert(
        holder: BaseViewHolder,
        item: GetBirthdayUserListDataListResponseModel
    ) {
        //头像
        Glide.with(context)
            .load(item.avatar_url)
            .into(holder.getView<ImageView>(R.id.user_photo))

        //设置头像相互叠加在一起的效果
        try {
            // Fresh WRAP_CONTENT params are built on each bind, so margins from a recycled view do
            // not carry over.
            val params =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            //最后一个头像边距为0
            if (holder.position == data.size - 1) {
                params.marginEnd = 0
                holder.getView<TextView>(R.id.tv_number).visibility = View.VISIBLE
            } else {
                //其它头像，边距设置为 -50  目的是为了使得头像重叠
                params.marginEnd = -50
                holder.getView<TextView>(R.id.tv_number).visibility = View.GONE
            }
            // Layout margins are raw pixels, so the -50 overlap looks larger or smaller depending
            // on screen density.
            holder.getView<RelativeLayout>(R.id.relayout).setLayoutParams(params)
        } catch (e: Exception) {
        }
    }
}
