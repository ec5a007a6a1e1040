/*
 * Binds team post rows in three layouts; the type branches do nothing, so all types fill the same
 * avatar, name, creation time, title, publish label and view counter and differ only in layout.
 */
package com.renvezo.dietitian.appnet

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appui.TuanduiFabulistMultipleItem

class TuanduiFabuAdapter(data: MutableList<TuanduiFabulistMultipleItem>) :
    BaseMultiItemQuickAdapter<TuanduiFabulistMultipleItem, BaseViewHolder>(
        data
    ) {
    override fun convert(holder: BaseViewHolder, item: TuanduiFabulistMultipleItem) {
        when (holder.itemViewType) {
            1 -> {}
            2 -> {}
            3 -> {}
        }

        Glide.with(context).load(item.data.avatar_url).into(holder.getView<ImageView>(R.id.iv_touxiang))

        holder.setText(R.id.tv_username, item.data.name)

        holder.setText(R.id.tv_creat, item.data.created_at)

        holder.setText(
            me.goldze.mvvmhabit.R.id.tv_title,
            item.data.title
        )
        // Only the exact string "1" gives the original-content label; any other value gets the
        // reposted label.
        if (item.data.publish_type == "1") {
            holder.setText(R.id.tv_publish_type, "原创内容")
        } else {
            holder.setText(R.id.tv_publish_type, "转载站内")
        }

        // With view_count 5 and total 20 the text reads 5/20人已看.
        holder.setText(R.id.tv_viewnumber, item.data.view_count.toString() + "/" + item.data.total + "人已看")
    }

    init {
        addItemType(1, R.layout.item_tuanduifabu_a)
        addItemType(2, R.layout.item_tuanduifabu_b)
        addItemType(3, R.layout.item_tuanduifabu_c)
    }
}
