/*
 * Binds notice rows of six view types: types 1 to 5 share one layout, and type 6 uses a notice
 * layout. convert dispatches on the holder's view type and fills text, the icon and an unread
 * badge from each item's data. On type 6 rows, tapping the read control posts an
 * UpdateUserGroupFeatureRequestModel on the default EventBus, and tapping the row opens
 * NoticedetailslistActivity; both actions are keyed by the item's icon_type.
 */
package com.renvezo.dietitian.appnet

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appui.NoticedetailslistActivity
import com.renvezo.dietitian.appui.NoticedetailslistMultipleItem

import org.greenrobot.eventbus.EventBus

class NoticedetailslistAdapter(data: MutableList<NoticedetailslistMultipleItem>) :
    BaseMultiItemQuickAdapter<NoticedetailslistMultipleItem, BaseViewHolder>(
        data
    ) {
    /**
     * Maps item types to layouts; types 1 to 5 reuse one layout, so they differ only in what
     * convert does with it.
     */
    init {
        addItemType(
            1,
            R.layout.item_group_building_privilege
        )
        addItemType(
            2,
            R.layout.item_group_building_privilege
        )
        addItemType(
            3,
            R.layout.item_group_building_privilege
        )
        addItemType(
            4,
            R.layout.item_group_building_privilege
        )
        addItemType(
            5,
            R.layout.item_group_building_privilege
        )
        addItemType(
            6,
            R.layout.item_notice
        )
    }

    override fun convert(holder: BaseViewHolder, item: NoticedetailslistMultipleItem) {
        when (holder.itemViewType) {
            2 -> {}
            // Type 1 shows only the message and its creation time; tv_content comes from the
            // mvvmhabit library's R class.
            1 -> {
                holder.setText(
                    me.goldze.mvvmhabit.R.id.tv_content, item.data.message
                )
                holder.setText(
                    R.id.tv_creat,
                    item.data.created_at
                )
            }
            3 -> {}
            4 -> {}
            5 -> {}
            6 -> {
                // The listener is set again on every bind and captures this item, so a recycled
                // holder acts on its current item; the event pairs icon_type with the fixed string
                // "1" for EventBus subscribers.
                holder.getView<TextView>(R.id.tv_read)
                    .setOnClickListener(View.OnClickListener {
                        EventBus.getDefault().post(
                            UpdateUserGroupFeatureRequestModel(
                                item.data.icon_type,
                                "1"
                            )
                        )
                    })
                holder.setText(me.goldze.mvvmhabit.R.id.tv_title, item.data.title)
                holder.setText(me.goldze.mvvmhabit.R.id.tv_content, item.data.message)
                holder.setText(R.id.tv_measurement_record, item.data.created_at)
                // A count above 1 hides v_read_a and shows v_read_b only when is_read is "0",
                // capped in text: 5 shows "5", 150 shows "99+". A count of 1 or less uses v_read_a
                // under the same is_read rule.
                if (item.data.unread_count > 1) {
                    holder.setVisible(R.id.v_read_b, item.data.is_read == "0")
                    holder.setVisible(R.id.v_read_a, false)
                    if (item.data.unread_count > 99) {
                        holder.setText(R.id.v_read_b, "99+")
                    } else {
                        holder.setText(R.id.v_read_b, item.data.unread_count.toString() + "")
                    }
                } else {
                    holder.setVisible(R.id.v_read_a, item.data.is_read == "0")
                    holder.setVisible(R.id.v_read_b, false)
                }
                Glide.with(context)
                    .load(item.data.icon)
                    .into(holder.getView<View>(R.id.user_photo) as ImageView)
                holder.getView<RelativeLayout>(R.id.layout_mall_shopping)
                    .setOnClickListener(View.OnClickListener {
                        val intent = Intent(
                            context,
                            NoticedetailslistActivity::class.java
                        )
                        // The detail screen receives only icon_type, not the notice itself.
                        intent.putExtra("icon_type", item.data.icon_type)
                        context.startActivity(intent)
                    })
            }
        }
    }
}
