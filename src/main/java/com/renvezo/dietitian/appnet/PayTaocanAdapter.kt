/*
 * Shows recharge packages as selectable cards in two layouts. getItemViewType parses package_type
 * to pick the layout, onCreateViewHolder builds the matching holder, and onBindViewHolder paints
 * each card's background and price text from the item's isselect flag. A tap rewrites isselect
 * across the whole list, so that afterwards exactly one item is flagged. It then redraws every row
 * and reports the position to the listener set by setOnItemClickListener. The selection state
 * lives in the caller's model objects, so the caller can read the chosen package from its own
 * list.
 */
package com.renvezo.dietitian.appnet

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.renvezo.dietitian.R

class PayTaocanAdapter(private val data: ArrayList<GetRechargePackageCResponseModel>, private var context: Context) :
    RecyclerView.Adapter<PayTaocanAdapter.ViewHolder>() {

    /**
     * When this is null, a tap still updates the selection but notifies no one.
     */
    private  var listener: OnItemClickListener? = null

    /**
     * Both layouts are inflated, but only the one matching viewType is returned: 0 gets
     * item_pay_one_detail in ViewHolder1, and anything else gets item_pay_two_detail in
     * ViewHolder2.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val seaonView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_pay_one_detail, parent, false)
        val yearView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_pay_two_detail, parent, false)
        when (viewType) {
            //季卡
            0 -> {
                var holder = ViewHolder1(seaonView)
                return holder
            }
            //年卡
            else -> {
                var holder = ViewHolder2(yearView)
                return holder
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Branching on the same view type that chose the holder keeps the casts to ViewHolder1 and
        // ViewHolder2 consistent.
        when (getItemViewType(position)) {
            0 -> {
                if (data[position].isselect) {
                    var itemview = (holder as ViewHolder1).itemview
                    itemview.setBackgroundDrawable(
                        ContextCompat.getDrawable(context, R.drawable.shape_rect_pay_select_30))
                } else {
                    (holder as ViewHolder1).itemview.setBackgroundColor(Color.parseColor("#F8F8F8"))
                }
                (holder as ViewHolder1).itemview.setOnClickListener {
                    // 遍历所有条目，只有点击的条目设为选中
                    val isFirst = 0
                    val len = data.size
                    var i = isFirst
                    // The guard skips the do-while for an empty list, which would otherwise touch
                    // data[0] before checking the length. With three items and a tap on 1, the
                    // flags become false, true, false.
                    if (i in 0 until len) { //当恰好等于数值长度时，停止 >=
                        do {
                            data[i].isselect = i == position
                        } while (++i < len)
                    }
                    // A full refresh is needed because the previously selected row, wherever it
                    // is, must lose its highlight too. The listener runs only after the flags are
                    // updated.
                    notifyDataSetChanged()
                    listener?.onItemClick(position)
                }
                // For price 98 the text is "98/". The standard price is shown with a currency-sign
                // prefix.
                holder.tv_price.text = data[position].price.toString() + "/"
                holder.tv_standard_price.text = "￥"+data[position].standard_price
                // is_activity must parse as an integer, or this throws NumberFormatException. A
                // value of 0 hides the standard price, and any other number shows it.
                var is_activityBoolean = Integer.parseInt(data[position].is_activity)
                 if(is_activityBoolean==0){
                    holder.tv_standard_price.visibility= View.GONE
                }else{
                    holder.tv_standard_price.visibility= View.VISIBLE
                }
            }

            else -> {
                // This branch does the same selection, click and price handling as the first
                // layout, applied through ViewHolder2's views.
                if (data[position].isselect) {
                    var itemview = (holder as ViewHolder2).itemview
                    itemview.setBackgroundDrawable(
                        ContextCompat.getDrawable(context, R.drawable.shape_rect_pay_select_30))
                } else {
                    (holder as ViewHolder2).itemview.setBackgroundColor(Color.parseColor("#F8F8F8"))
                }
                (holder as ViewHolder2).itemview.setOnClickListener {
                    Log.e("lxc", "onClick: ")
                    // 遍历所有条目，只有点击的条目设为选中
                    val isFirst = 0
                    val len = data.size
                    var i = isFirst
                    if (i in 0 until len) { //当恰好等于数值长度时，停止 >=
                        do {
                            data[i].isselect = i == position
                        } while (++i < len)
                    }
                    notifyDataSetChanged()
                    listener?.onItemClick(position)
                }
                holder.tv_price.text = data[position].price.toString() + "/"
                holder.tv_standard_price.text = "￥"+data[position].standard_price
                var is_activityBoolean = Integer.parseInt(data[position].is_activity)
                if(is_activityBoolean==0){
                    holder.tv_standard_price.visibility= View.GONE
                }else{
                    holder.tv_standard_price.visibility= View.VISIBLE
                }
            }
        }

    }

    override fun getItemViewType(position: Int): Int {
        // package_type "1" maps to view type 0 and any other integer to 1. A non-numeric value
        // throws here, before any holder is created.
        val cardStatus = Integer.parseInt(data[position].package_type)
        if (cardStatus == 1) {
            return 0
        }
        return 1
    }


    override fun getItemCount(): Int {
        return data.size
    }

    open inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class ViewHolder1(itemView: View) : ViewHolder(itemView) {
        val itemview: LinearLayout = itemView.findViewById(R.id.itemview)
        val tv_price: TextView = itemView.findViewById(R.id.tv_price)
        val tv_standard_price: TextView = itemView.findViewById(R.id.tv_standard_price)
    }

    inner class ViewHolder2(itemView: View) : ViewHolder(itemView) {
        val itemview: LinearLayout = itemView.findViewById(R.id.itemview2)
        val tv_nianka: TextView = itemView.findViewById(R.id.tv_nianka)
        val tv_price: TextView = itemView.findViewById(R.id.tv_price)
        val tv_standard_price: TextView = itemView.findViewById(R.id.tv_standard_price)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Passing null removes the listener.
     */
    fun setOnItemClickListener(listener: OnItemClickListener?){
        this.listener=listener
    }

}
