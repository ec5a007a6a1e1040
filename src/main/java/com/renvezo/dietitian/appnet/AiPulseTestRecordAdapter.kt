/*
 * Binds a list of HealthReportViewModel records to RecyclerView rows. Each row shows the record's
 * time of day, its health age with an age-band background, and its risk index, heart rate, blood
 * oxygen and remarks. Callers fill pulseTestRecordList and register an OnItemClickListener, and
 * onBindViewHolder wires each row's click to that listener. enableStartContrast decides whether
 * those clicks pass through QuickClickUtils' double-click filter.
 */
package com.renvezo.dietitian.appnet

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvezo.dietitian.R
import java.util.ArrayList
import java.util.Calendar
import javax.inject.Inject
import com.renvezo.dietitian.utils.QuickClickUtils

class AiPulseTestRecordAdapter @Inject constructor(val context: Context) : RecyclerView.Adapter<AiPulseTestRecordAdapter.ViewHolder>() {
    private var mItemClickListener: OnItemClickListener? = null
    /**
     * Backing data for getItemCount and onBindViewHolder, indexed by adapter position, so edits
     * need a matching notify call on the adapter.
     */
    var pulseTestRecordList: MutableList<HealthReportViewModel> = ArrayList()
    /**
     * When true, clicks that QuickClickUtils judges fast repeats are dropped. When false, every
     * click reaches the listener. It is read at bind time, so a change only affects rows once they
     * are rebound.
     */
    var enableStartContrast = true
    val startContrastList = arrayListOf<Int>()

    companion object {
        const val TIME_COLON = ":"
        const val REMARK_FOLD = "REMARK_FOLD"
        const val REMARK_UNFOLD = "REMARK_UNFOLD"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_jt_records_list_record2, parent, false))
    }
    /**
     * Empties both lists without notifying the adapter, so the caller must notify the RecyclerView
     * for the rows to refresh.
     */
    fun clear() {
        startContrastList.clear()
        pulseTestRecordList.clear()
    }
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var clPulseTestRecordItem: LinearLayout = itemView.findViewById(R.id.cl_item_jt_records_list)
        var tvPulseTestRecordItemDateMonthDay: TextView = itemView.findViewById(R.id.tv_item_jt_records_list_date_month_day)
        var tvPulseTestRecordItemDateYear: TextView = itemView.findViewById(R.id.tv_item_jt_records_list_date_year)
        val tvPulseTestRecordItemTime: TextView = itemView.findViewById(R.id.tv_item_jt_records_list_time)
        val tvPulseTestRecordItemHeartRate: TextView = itemView.findViewById(R.id.tv_item_jt_records_list_heart_rate)
        val tv_item_jt_records_list_fxzs: TextView = itemView.findViewById(R.id.tv_item_jt_records_list_fxzs)
        val tv_item_jt_records_list_jknl: TextView = itemView.findViewById(R.id.tv_item_jt_records_list_jknl)
        val tvPulseTestRecordItemRisk: TextView = itemView.findViewById(R.id.tv_item_jt_records_list_risk)
        val tvRemark: TextView = itemView.findViewById(R.id.tv_remark)
        val layoutRemark: LinearLayout = itemView.findViewById(R.id.layout_remark)
        val tvYj: TextView = itemView.findViewById(R.id.tv_yj)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val healthReportViewModel = pulseTestRecordList[position]

        if (enableStartContrast) {
            // The lambda captures this bind's position and item, so a click reports them as they
            // were when the row was last bound.
            holder.clPulseTestRecordItem.setOnClickListener {
                if (QuickClickUtils.isFastDoubleClick()) {

                } else {
                    if (null != mItemClickListener) mItemClickListener!!.onItemClick(it, position, healthReportViewModel)
                }
            }
        } else {
            holder.clPulseTestRecordItem.setOnClickListener {
                if (null != mItemClickListener) mItemClickListener!!.onItemClick(it, position, healthReportViewModel)
            }
        }
        val cal = Calendar.getInstance()
        cal.time = healthReportViewModel.createTime
        // The month-day view gets the zero-padded 24-hour time of day, e.g. 9:05:07 pm becomes
        // 21:05:07.
        holder.tvPulseTestRecordItemDateMonthDay.text = String.format("%02d$TIME_COLON%02d$TIME_COLON%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND))
        // 健康年龄背景
        if (healthReportViewModel.healthAge<=30){
            // The bands are inclusive: 30 or under, then 31–40 and so on up to 71–80, then over
            // 80. For example, healthAge 45 falls in 41–50 and gets age_four. The background is
            // set on the time view, not on the age text.
            holder.tvPulseTestRecordItemTime.setBackgroundResource(R.drawable.age_two)
        }else if (31<=healthReportViewModel.healthAge && healthReportViewModel.healthAge<=40){
            holder.tvPulseTestRecordItemTime.setBackgroundResource(R.drawable.age_three)
        }else if (41<=healthReportViewModel.healthAge && healthReportViewModel.healthAge<=50){
            holder.tvPulseTestRecordItemTime.setBackgroundResource(R.drawable.age_four)
        }else if (51<=healthReportViewModel.healthAge && healthReportViewModel.healthAge<=60){
            holder.tvPulseTestRecordItemTime.setBackgroundResource(R.drawable.age_five)
        }else if (61<=healthReportViewModel.healthAge && healthReportViewModel.healthAge<=70){
            holder.tvPulseTestRecordItemTime.setBackgroundResource(R.drawable.age_six)
        }else if (71<=healthReportViewModel.healthAge && healthReportViewModel.healthAge<=80){
            holder.tvPulseTestRecordItemTime.setBackgroundResource(R.drawable.age_serve)
        }else if (healthReportViewModel.healthAge>80){
            holder.tvPulseTestRecordItemTime.setBackgroundResource(R.drawable.age_eight)
        }
        holder.tv_item_jt_records_list_fxzs.text = healthReportViewModel.healthRiskIndex.indexValue.toString()
        holder.tv_item_jt_records_list_jknl.text = healthReportViewModel.healthAge.toString()
        holder.tvPulseTestRecordItemHeartRate.text = healthReportViewModel.heartRate.toString()

        // Blood oxygen goes into the view named for risk, with a percent sign appended, e.g. 98
        // becomes 98%.
        holder.tvPulseTestRecordItemRisk.text = healthReportViewModel.bloodOxygen.toString() +"%"
        // The remark block is hidden only when both remarks are empty. If only remark has content,
        // the block shows but tvYj stays hidden.
        if (healthReportViewModel.remark.isEmpty() && healthReportViewModel.reportRemark.isEmpty()){
            holder.layoutRemark.visibility = View.GONE
        }else{
            holder.layoutRemark.visibility = View.VISIBLE
            if (healthReportViewModel.reportRemark.isEmpty()){
                holder.tvYj.visibility = View.GONE
            }else{
                holder.tvYj.visibility = View.VISIBLE
            }
        }

        // Shows the remark list in its string form
        listOf(healthReportViewModel.reportRemark).forEach {
        // listOf holds reportRemark as its only element, so this runs once and sets tvYj to
        // reportRemark's toString, even when tvYj is hidden.
        holder.tvYj.text = it.toString()
        }
        // Set on every bind, so a recycled row never keeps an earlier record's remark.
        holder.tvRemark.text = healthReportViewModel.remark
    }

    override fun getItemCount(): Int {
        return pulseTestRecordList.size
    }

    fun setItemClickListener(itemClickListener: OnItemClickListener?) {
        mItemClickListener = itemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, healthReportViewModel: HealthReportViewModel)
    }
}
