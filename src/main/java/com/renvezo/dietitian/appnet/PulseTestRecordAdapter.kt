/*
 * Binds each HealthReportViewModel in pulseTestRecordList to a row of
 * item_jt_records_list_record2. Each row shows a clock time from createTime, a background picked
 * by healthAge band, the risk index, heart rate, blood oxygen, and remark or advice text. Callers
 * fill pulseTestRecordList directly and register a listener with setItemClickListener. A row click
 * passes the view, bound position and bean to that listener, filtered by QuickClickUtils only
 * while enableStartContrast is true. clear() empties the lists but does not notify the
 * RecyclerView, so the caller must do that.
 */
package com.renvezo.dietitian.appnet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renvezo.dietitian.R

import java.util.Calendar

import javax.inject.Inject

import com.renvezo.dietitian.utils.QuickClickUtils

class PulseTestRecordAdapter @Inject constructor(val context: Context) : RecyclerView.Adapter<PulseTestRecordAdapter.ViewHolder>() {

    /**
     * Stays null until setItemClickListener is called, and the safe call drops clicks until then.
     */
    private var mItemClickListener: OnItemClickListener? = null
    var pulseTestRecordList: MutableList<HealthReportViewModel> = ArrayList()
    /**
     * When true, a click that QuickClickUtils reports as a fast double click is ignored; when
     * false, every click is forwarded.
     */
    var enableStartContrast = true
    val startContrastList = ArrayList<Int>()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean: HealthReportViewModel = pulseTestRecordList[position]
        if (enableStartContrast) {
            // Setting the listener on each bind replaces the one left by a recycled holder, so the
            // click reports this row's position and bean.
            holder.clPulseTestRecordItem.setOnClickListener {
                if (!QuickClickUtils.isFastDoubleClick()) {
                    mItemClickListener?.onItemClick(
                        it, position, bean
                    )
                }
            }
        } else {
            holder.clPulseTestRecordItem.setOnClickListener { mItemClickListener?.onItemClick(it, position, bean) }
        }

        // The Calendar uses the default time zone, so the shown time follows the device's zone.
        val startTimeDate = Calendar.getInstance()
        startTimeDate.time = bean.createTime

        // Shows only time of day, zero-padded: hour 9, minute 5, second 3 gives "09:05:03".
        holder.tvPulseTestRecordItemDateMonthDay.text = String.format(
            "%02d%s%02d%s%02d",
            startTimeDate.get(Calendar.HOUR_OF_DAY),
            TIME_COLON,
            startTimeDate.get(Calendar.MINUTE),
            TIME_COLON,
            startTimeDate.get(Calendar.SECOND)
        )
        // Picks a badge drawable by age band, for example healthAge 45 falls in 41..50 and gets
        // age_four. Each branch sets the background, which overwrites whatever a recycled view
        // carried.
        if (bean.healthAge <= 30) {
            holder.tvPulseTestRecordItemTime.setBackgroundResource(R.drawable.age_two)
        }else if (bean.healthAge in 31..40) {
            holder.tvPulseTestRecordItemTime.setBackgroundResource(R.drawable.age_three)
        }else if (bean.healthAge in 41..50) {
            holder.tvPulseTestRecordItemTime.setBackgroundResource(R.drawable.age_four)
        }else if (bean.healthAge in 51..60) {
            holder.tvPulseTestRecordItemTime.setBackgroundResource(R.drawable.age_five)
        }else if (bean.healthAge in 61..70) {
            holder.tvPulseTestRecordItemTime.setBackgroundResource(R.drawable.age_six)
        }else if (bean.healthAge in 71..80) {
            holder.tvPulseTestRecordItemTime.setBackgroundResource(R.drawable.age_serve)
        }else if (bean.healthAge > 80) {
            holder.tvPulseTestRecordItemTime.setBackgroundResource(R.drawable.age_eight)
        }


        // Both values are turned into text through string templates, so numbers appear without
        // formatting.
        holder.tv_item_jt_records_list_fxzs.text="${bean.healthRiskIndex.indexValue}"
        holder.tv_item_jt_records_list_jknl.text="${bean.healthAge}"

        holder.tvPulseTestRecordItemHeartRate.text = bean.heartRate.toString()
        // Appends a percent sign, so a bloodOxygen of 98 reads "98%".
        holder.tvPulseTestRecordItemRisk.text = "${bean.bloodOxygen}%"

        // The remark block is hidden only when there is neither a remark nor report advice
        if(bean.remark.length!=0 || bean.reportRemark.isNotEmpty()){
            // The block is visible when either text exists. The advice row inside it is hidden
            // when reportRemark is empty, so only the remark shows.
            holder.layoutRemark.visibility= View.VISIBLE
            if(bean.reportRemark.isEmpty()){
                holder.tvYj.visibility= View.GONE
            }else{
                holder.tvYj.visibility= View.VISIBLE
            }
        }else{
            holder.layoutRemark.visibility= View.GONE
        }
        // The list holds only reportRemark, so this sets tvYj to that single string.
        for (string in arrayListOf(bean.reportRemark)){
            holder.tvYj.text = string.toString()
        }
        // Set on every bind so a recycled row never keeps the previous record's remark.
        holder.tvRemark.text = bean.remark

    }

    /**
     * Receives the clicked row view, the position captured at bind time and the bound record.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, healthReportViewModel: HealthReportViewModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the view to its parent itself.
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_jt_records_list_record2,
            parent,
            false
        )
        return ViewHolder(view)
    }

    /**
     * Clears both lists in place. Views keep their old rows until the adapter is notified.
     */
    fun clear() {
        startContrastList.clear()
        pulseTestRecordList.clear()
    }

    override fun getItemCount(): Int {
        return pulseTestRecordList.size
    }

    fun setItemClickListener(itemClickListener: OnItemClickListener?) {
        mItemClickListener = itemClickListener
    }

    /**
     * Looks up every child view once per holder, so binding avoids repeated findViewById calls.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var clPulseTestRecordItem: LinearLayout = view.findViewById(R.id.cl_item_jt_records_list)
        var tvPulseTestRecordItemDateMonthDay: TextView = view.findViewById(R.id.tv_item_jt_records_list_date_month_day)
        var tvPulseTestRecordItemDateYear: TextView = view.findViewById(R.id.tv_item_jt_records_list_date_year)
        val tvPulseTestRecordItemTime: TextView = view.findViewById(R.id.tv_item_jt_records_list_time)
        val tvPulseTestRecordItemHeartRate: TextView = view.findViewById(R.id.tv_item_jt_records_list_heart_rate)
        val tv_item_jt_records_list_fxzs: TextView = view.findViewById(R.id.tv_item_jt_records_list_fxzs)
        val tv_item_jt_records_list_jknl: TextView = view.findViewById(R.id.tv_item_jt_records_list_jknl)
        val tvPulseTestRecordItemRisk: TextView = view.findViewById(R.id.tv_item_jt_records_list_risk)
        val tvRemark: TextView = view.findViewById(R.id.tv_remark)
        val layoutRemark: LinearLayout = view.findViewById(R.id.layout_remark)
        val tvYj: TextView = view.findViewById(R.id.tv_yj)
    }

    companion object{
        /**
         * Separator placed between hour, minute and second in the time format.
         */
        const val TIME_COLON = ":"
        const val REMARK_FOLD = "REMARK_FOLD"
        const val REMARK_UNFOLD = "REMARK_UNFOLD"
    }
}
