/*
 * Shows recharge orders as cards. Each row shows the plan kind and month count, the card status as
 * a progress step with a label, an optional activity-discount tag, and duration, purchase, price
 * and expiry text. Tapping a row opens PayDetailActivity for that row's order_id. The adapter
 * reads the given list without changing it, and every row is bound through ViewHolder1, which
 * finds its views once when it is created.
 */
package com.renvezo.dietitian.appnet

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appui.PayDetailActivity

class PayDingdanAdapter(private val data: ArrayList<GetRechargeOrderListCResponseModel>, private var context: Context):
    RecyclerView.Adapter<PayDingdanAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate =
            LayoutInflater.from(parent.context).inflate(R.layout.act_server_renew, parent, false)
        // Every row uses this one layout, so the holder is always a ViewHolder1, which is what
        // makes the cast in onBindViewHolder hold.
        return ViewHolder1(inflate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val viewHolder1 = holder as ViewHolder1
        viewHolder1.item.setOnClickListener {
            val intent = Intent(context, PayDetailActivity::class.java)
            // The position is captured when the row is bound, and the listener is set again on
            // every bind, so the extra always matches the row shown.
            intent.putExtra("order_id",data[position].order_id)
            context.startActivity(intent)
        }
        //0年卡用户年数，1季卡用户一个季度的时间
        if(data[position].package_type=="1"){
            viewHolder1.tv_year_card.text="季卡"
            viewHolder1.tv_nkhy.text="季卡会员 x1"
            viewHolder1.tv_numbermonth.text="3"
        }else{
            viewHolder1.tv_year_card.text="年卡"
            viewHolder1.tv_nkhy.text="年卡会员 X1"
            viewHolder1.tv_numbermonth.text="12"
        }

        // The four statuses map to progress 0, 33, 66 and 100. A status outside "1" to "4" leaves
        // the bar and label as they already were.
        if (data[position].card_status=="1"){
            viewHolder1.pb_jd.progress=0
            viewHolder1.tv_inactive.text="未激活"
        }
        if (data[position].card_status=="2"){
            viewHolder1.pb_jd.progress=33
            viewHolder1.tv_inactive.text="已激活"
        }
        if (data[position].card_status=="3"){
            viewHolder1.pb_jd.progress=66
            viewHolder1.tv_inactive.text="已续费"
        }
        if (data[position].card_status=="4"){
            viewHolder1.pb_jd.progress=100
            viewHolder1.tv_inactive.text="已到期"
        }

        // Only the exact string "0" hides the discount tag; any other value, null included, shows
        // it.
        if (data[position].is_activity_buy=="0"){
            viewHolder1.tv_activity_discount.visibility=View.GONE
        } else{
            viewHolder1.tv_activity_discount.visibility=View.VISIBLE
        }

        // Fields are joined as given, so a null field appears as the text "null".
        viewHolder1.tv_hysc.text="卡包含会员时长："+data[position].card_day+"天"
        viewHolder1.tv_purchase_time.text="购买时间："+data[position].pay_time
        viewHolder1.tv_bzjq.text="￥"+data[position].standard_price+"元"
        viewHolder1.tv_paid.text="￥"+data[position].price+"元"
        viewHolder1.tv_dqsj.text=data[position].end_time+"到期"

    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        // Returning the position gives each row its own view type, so a holder built for one
        // position is not handed to another.
        return position
    }

    open inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class ViewHolder1(itemView: View) : ViewHolder(itemView) {
        val item: ConstraintLayout=itemView.findViewById(R.id.item)
        val tv_year_card: TextView=itemView.findViewById(R.id.tv_year_card)
        val tv_nkhy: TextView=itemView.findViewById(R.id.tv_nkhy)
        val tv_hysc: TextView=itemView.findViewById(R.id.tv_hysc)
        val tv_purchase_time: TextView=itemView.findViewById(R.id.tv_purchase_time)
        val tv_bzjq: TextView=itemView.findViewById(R.id.tv_bzjq)
        val tv_paid: TextView=itemView.findViewById(R.id.tv_paid)
        val tv_dqsj: TextView=itemView.findViewById(R.id.tv_dqsj)
        val pb_jd: ProgressBar=itemView.findViewById(R.id.pb_jd)
        val tv_inactive: TextView=itemView.findViewById(R.id.tv_inactive)
        val tv_numbermonth: TextView=itemView.findViewById(R.id.tv_numbermonth)
        val tv_activity_discount: TextView=itemView.findViewById(R.id.tv_activity_discount)
    }

}
