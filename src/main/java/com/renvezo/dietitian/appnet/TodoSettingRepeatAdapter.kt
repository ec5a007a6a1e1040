/*
 * Lists repeat options for a to-do setting in two layouts. Type 1 rows show a name and a selected
 * or unselected icon. Tapping a type 2 row clears every item's selected flag, marks the last item
 * selected, posts a repeated_way event with "5" on the EventBus, redraws all rows and opens a
 * picker of 1 to 9. Picking a number writes it into the row and posts a repeated_way_custom event
 * carrying that number.
 */
package com.renvezo.dietitian.appnet

import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appui.TodoSettingTipMultipleItem
import com.manu.mdatepicker.MDatePicker
import me.goldze.mvvmhabit.widget.SlideDialog
import org.greenrobot.eventbus.EventBus

class TodoSettingRepeatAdapter(data: MutableList<TodoSettingTipMultipleItem>) : BaseMultiItemQuickAdapter<TodoSettingTipMultipleItem, BaseViewHolder>(data) {

    /**
     * Maps item types 1 and 2 to their layouts; convert branches on the same numbers.
     */
    init {
        addItemType(1, R.layout.item_todosettingtip)
        addItemType(2, R.layout.item_todosettingtip_zidingyi)
    }

    override fun convert(holder: BaseViewHolder, item: TodoSettingTipMultipleItem) {
        when (holder.itemViewType) {
            1 -> {
                holder.setText(R.id.tv_title, item.data.name)
                if (item.data.is_select) {
                    holder.setImageResource(R.id.iv_selected, R.drawable.ic_report_select)
                } else {
                    holder.setImageResource(R.id.iv_selected, R.drawable.unselected)
                }
            }
            2 -> {
                holder.setText(R.id.tv_title, item.data.name)
                // The listener is set again on every bind, replacing the one left on a recycled
                // view.
                holder.itemView.setOnClickListener {
                    // The picker only opens here; its choice arrives later through onAgree, after
                    // the reset below has run.
                    mDatePicker2(holder)

                    for (i in data) {
                        i.data.is_select = false
                    }
                    // This selects the last item rather than the tapped position, so it matches
                    // the tapped row only when the custom row is last.
                    data[data.size - 1].data.is_select = true
                    EventBus.getDefault().post(CalendarRepeatAddModel("repeated_way", "5"))

                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Shows a bottom date-time picker in 24-hour format. The chosen time is written to
     * tv_customer_time and also stored on that view under tag key 1010.
     */
    fun mDatePicker(holder: BaseViewHolder) {
        MDatePicker
            .create(context)
            .setCanceledTouchOutside(true)
            .setGravity(Gravity.BOTTOM)
            .setSupportTime(true)      // 显示时分
            .setTitle(" ")                         // title
            .setConfirmTextColor(Color.parseColor("#FF009591"))     // button color
            .setCancelTextColor(Color.parseColor("#DE000000"))      // button color
            .setDateSelectTextColor(Color.parseColor("#FF212121"))  // 时间颜色
            .setTwelveHour(false) //24小时制
            .setOnDateResultListener { time ->
                holder.setText(R.id.tv_customer_time, time.toString())
                holder.getView<TextView>(R.id.tv_customer_time).setTag(1010, time.toString())
            }
            .build()
            .show()
    }

    fun mDatePicker2(holder: BaseViewHolder) {
        // Builds the choices "1" through "9" as strings.
        val list = java.util.ArrayList<String>()
        for (i in 1..9) {
            list.add(i.toString())
        }
        val mSlideDialog = SlideDialog(context, list, false, true, 0)

        mSlideDialog.setOnSelectClickListener(object : SlideDialog.OnSelectListener {
            override fun onAgree(txt: String) {

                // The picked number goes between 每 and 天, so choosing "3" shows 每3天.
                holder.setText(R.id.tv_customer_time, "每${txt}天")

                // Posts the bare number, not the display text, so subscribers receive "3" in that
                // example.
                EventBus.getDefault().post(CalendarRepeatAddModel("repeated_way_custom", "${txt}"))
            }

            // Cancelling changes nothing further: the selection reset and the repeated_way event
            // from the tap stay in effect.
            override fun onCancel() {
            }
        })
        mSlideDialog.show()
    }

}
