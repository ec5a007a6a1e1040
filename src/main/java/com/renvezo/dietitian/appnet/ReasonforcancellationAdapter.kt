/*
 * Renders cancellation reasons in two layouts, chosen by item type. Ordinary reasons show a title
 * and a selected or unselected icon. The custom reason adds an input area that is shown only while
 * it is selected. Text typed there is written back into item.data.customcause, and its character
 * count appears in tv_reasonnumber. The adapter only reads item.data.is_select, so a change in
 * selection shows only after the item is rebound.
 */
package com.renvezo.dietitian.appnet

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appui.ReasonforcancellationMultipleItem

class ReasonforcancellationAdapter (data: MutableList<ReasonforcancellationMultipleItem>) :
    BaseMultiItemQuickAdapter<ReasonforcancellationMultipleItem, BaseViewHolder>(data) {

    init {
        // Maps each item type to its layout; convert then branches on the same type constants.
        addItemType(ReasonforcancellationMultipleItem.ORDINARY_REASON, R.layout.item_reasonforcancellation)
        addItemType(ReasonforcancellationMultipleItem.CUSTOM_REASON, R.layout.item_reasonforcancellation_zidingyi)
    }

    override fun convert(holder: BaseViewHolder, item: ReasonforcancellationMultipleItem) {
        when(holder.itemViewType){
            ReasonforcancellationMultipleItem.ORDINARY_REASON-> {
                // The title id comes from the mvvmhabit library's R class, so both layouts must
                // contain that id.
                holder.setText(me.goldze.mvvmhabit.R.id.tv_title, item.data.name)
                if (item.data.is_select) {
                    holder.setImageResource(R.id.iv_selected, R.drawable.ic_report_select)
                } else {
                    holder.setImageResource(R.id.iv_selected, R.drawable.unselected)
                }
            }
            ReasonforcancellationMultipleItem.CUSTOM_REASON->{
                holder.setText(me.goldze.mvvmhabit.R.id.tv_title, item.data.name)
                if (item.data.is_select) {
                    holder.setImageResource(R.id.iv_selected, R.drawable.ic_report_select)
                    // setGone(false) shows the input area for the selected custom reason;
                    // setGone(true) below hides it.
                    holder.setGone(R.id.rl_content,false)
                }else {
                    holder.setImageResource(R.id.iv_selected, R.drawable.unselected)
                    holder.setGone(R.id.rl_content,true)
                }
                // A recycled EditText still holds the watcher from its earlier bind in its tag.
                // Removing it first stops an old item's watcher from receiving this row's text and
                // stops watchers from piling up.
                var editText=holder.getView<EditText>(R.id.et_customcause)
                (editText.getTag(R.id.et_customcause) as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
                // The new watcher is stored in the tag under the et_customcause key so the next
                // bind can find and remove it.
                editText.addTextChangedListener(object: TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    // Runs after every edit, including text set from code. Typing "too far" shows
                    // "7" and stores that string in customcause.
                    override fun afterTextChanged(s: Editable?) {
                        holder.getView<TextView>(R.id.tv_reasonnumber).text=holder.getView<EditText>(R.id.et_customcause).length().toString()
                        item.data.customcause=holder.getView<EditText>(R.id.et_customcause).text.toString()
                    }

                }.also { editText.setTag(R.id.et_customcause, it) })
            }
        }
    }

}
