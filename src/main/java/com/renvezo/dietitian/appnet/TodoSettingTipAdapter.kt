/*
 * Binds a reminder-time list with two row kinds: fixed options that show a selected or unselected
 * icon from item.data.is_select, and a custom option that opens a date-and-time picker when
 * clicked. Clicking the custom row clears every item's flag, marks the last item selected, posts
 * an event on the default EventBus and redraws the list. The picked time is later written into
 * that same row and posted as a second event, so listeners elsewhere learn both the choice and the
 * chosen time.
 */
package com.renvezo.dietitian.appnet

import android.graphics.Color
import android.view.Gravity
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appui.CalendarUtil1
import com.renvezo.dietitian.appui.TodoSettingTipMultipleItem
import com.manu.mdatepicker.MDatePicker
import org.greenrobot.eventbus.EventBus

class TodoSettingTipAdapter
    (data: MutableList<TodoSettingTipMultipleItem>) : BaseMultiItemQuickAdapter<TodoSettingTipMultipleItem, BaseViewHolder>(data) {
    override fun convert(holder: BaseViewHolder, item: TodoSettingTipMultipleItem) {
        when (holder.itemViewType) {
            TodoSettingTipMultipleItem.ORDINARY_TIME -> {
                holder.setText(me.goldze.mvvmhabit.R.id.tv_title, item.data.name)

                if (item.data.is_select) {
                    holder.setImageResource(R.id.iv_selected, R.drawable.ic_report_select)
                } else {
                    holder.setImageResource(R.id.iv_selected, R.drawable.unselected)
                }
            }

            TodoSettingTipMultipleItem.CUSTOM_TIME -> {
                holder.setText(me.goldze.mvvmhabit.R.id.tv_title, item.data.name)

                // The listener is reattached on every bind and captures this holder, so the picked
                // time is written to the row that opened the picker.
                holder.itemView.setOnClickListener {
                    mDatePicker(holder)

                    // 自定义项选中，其余取消
                    for (i in data.indices) {
                        data[i].data.is_select = false
                    }
                    // The custom entry is taken to be the last item in the list; the list is
                    // non-empty here because a bound row was clicked.
                    data[data.size - 1].data.is_select = true
                    EventBus.getDefault().post(CalendarRepeatAddModel("advance_time_type", "7"))
                    // A full refresh makes the fixed rows rebind and switch to the unselected
                    // icon.
                    notifyDataSetChanged()
                }
            }
        }
    }

    fun mDatePicker(holder: BaseViewHolder) {
        val md = MDatePicker.create(context)
            .setCanceledTouchOutside(true) // 设置点击别処取消
            .setGravity(Gravity.BOTTOM) // 设置展现位置
            .setSupportTime(true) // 选择时间
            .setTitle(" ") // 设置titleTxt
            .setConfirmTextColor(Color.parseColor("#FF009591")) // 确定按钮字体颜色
            .setCancelTextColor(Color.parseColor("#DE000000")) // 取消按钮字体颜色
            .setDateSelectTextColor(Color.parseColor("#FF212121")) // 所选择的那个时间颜色
            .setTwelveHour(false) // 24小时制
            .setOnDateResultListener { time ->
                holder.setText(
                    R.id.tv_customer_time,
                    CalendarUtil1.timetodate(time.toString())
                )
                // The text shown is formatted by CalendarUtil1.timetodate, while the event carries
                // the unformatted toString() of the result.
                EventBus.getDefault().post(
                    CalendarRepeatAddModel(
                        "advance_time_type_custom",
                        time.toString()
                    )
                )
            }.build()
        md.show()
    }

    init {
        addItemType(TodoSettingTipMultipleItem.ORDINARY_TIME, R.layout.item_todosettingtip)
        addItemType(TodoSettingTipMultipleItem.CUSTOM_TIME, R.layout.item_todosettingtip_zidingyi)
    }
}
