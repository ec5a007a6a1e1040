/*
 * Binds team post rows in three layouts chosen by item type: type 1 shows the first attached file
 * with rounded corners plus a file count, type 2 shows only the first file, and type 3 shows no
 * image. Every type then fills the same avatar, name, creation time and content text, so each of
 * the three layouts needs views with those ids.
 */
package com.renvezo.dietitian.appnet

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appui.TuanduiFabulist2MultipleItem

class TuanduiFabu2Adapter(data: MutableList<TuanduiFabulist2MultipleItem>) :
    BaseMultiItemQuickAdapter<TuanduiFabulist2MultipleItem, BaseViewHolder>(
        data
    ) {
    override fun convert(holder: BaseViewHolder, item: TuanduiFabulist2MultipleItem) {
        when (holder.itemViewType) {
            1 -> {
                // Only the first file is shown, loaded by its id. With no files, iv_pic is
                // cleared.
                if (item.data.file_list.size > 0) {
                    val options0 = RequestOptions.bitmapTransform(RoundedCorners(20))

                    Glide.with(context).load(item.data.file_list.get(0).id).apply(options0)
                        .into(holder.getView<ImageView>(R.id.iv_pic))
                } else {
                    Glide.with(context).clear(holder.getView<ImageView>(R.id.iv_pic))
                }
                // The count is the full file_list size, so three files show 共3张 and none shows
                // 共0张.
                holder.setText(R.id.tv_number, "共" + item.data.file_list.size + "张")
            }
            2 -> if (item.data.file_list.size > 0) {
                val options = RequestOptions.bitmapTransform(RoundedCorners(20))

                Glide.with(context).load(item.data.file_list.get(0).id).apply(options)
                    .into(holder.getView<ImageView>(R.id.iv_pic))
            } else {
                // Clearing stops a recycled view from keeping the image of the row it showed
                // before.
                Glide.with(context).clear(holder.getView<ImageView>(R.id.iv_pic))
            }
            3 -> {}
        }

        // The avatar is loaded for every type, after the type-specific image work above.
        Glide.with(context).load(item.data.avatar_url).into(holder.getView<ImageView>(R.id.iv_touxiang))

        holder.setText(R.id.tv_username, item.data.name)

        holder.setText(R.id.tv_creat, item.data.created_at)

        holder.setText(
            me.goldze.mvvmhabit.R.id.tv_title,
            item.data.content
        )
    }

    init {
        addItemType(1, R.layout.item_tuanduifabu_d)
        addItemType(2, R.layout.item_tuanduifabu_e)
        addItemType(3, R.layout.item_tuanduifabu_f)
    }
}
