/*
 * Shows a list of weekly or monthly health reports and lets the user pick two of them to compare.
 * The weekormonth value decides which holder class is created and which branch of onBindViewHolder
 * runs. Each row shows either a report panel or a no-report panel, chosen from measurement_days
 * and health_risk_index. Tapping a report panel runs RahaveClick, which toggles the item's
 * subject_matter flag, counts the flagged items and posts EventBus events. When exactly two items
 * are flagged, it numbers them through number_time and posts a "K" event carrying both. The list
 * items are shared mutable state: flags written during a click are what the next bind reads back.
 */
package com.renvezo.dietitian.appui

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalberel.partner.remote.model.WeeklyToReportListBResponseRemote
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.WeeklyToReportListBResponseTwo

import org.greenrobot.eventbus.EventBus

/**
 * Any weekormonth other than exactly "week" gives the monthly layout. The items of
 * nutritionClassList are changed in place by RahaveClick, so the caller's list sees the selection
 * flags too.
 */
class WeeklyComparisonAdapter1(
    var mContext: Context,
    var weekormonth: String,
    var mUserProfileId: String,
    var nutritionClassList: List<WeeklyToReportListBResponseRemote>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Number of items flagged with subject_matter "1". It is recounted from zero on every click
     * and read only inside RahaveClick.
     */
    private var index = 0
    /**
     * Positions of the flagged items in ascending order, rebuilt on every click. When it holds
     * exactly two entries, they are the pair sent in the "K" event.
     */
    private val list = ArrayList<Int>()
    /**
     * Both branches inflate the same row layout and differ only in the holder class. That layout
     * must hold every id that MonthViewHolder looks up: a missing id gives null for a non-null
     * Kotlin property and throws while the holder is being built.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (weekormonth.equals("week")) {
            val view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_weeklycomparison1, parent, false)
            WeekViewHolder(view)
        } else {
            val view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_weeklycomparison1, parent, false)
            MonthViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return nutritionClassList.size
    }

    /**
     * The holder is cast by weekormonth, the same test used when it was created. Changing
     * weekormonth on a live adapter without recreating its holders makes the cast throw. Every
     * branch sets the visibility of both rl_no and rl_have, so a recycled row never keeps the
     * panel from its previous item.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (weekormonth.equals("week")) {
            // The report panel is shown only when measurement_days converts to 0 and
            // health_risk_index is above 0. Every other combination falls through to the no-report
            // panel with the same texts.
            if (nutritionClassList.get(position).measurement_days.toInt() == 0) {//measurement_days  0 生成报告
                if (nutritionClassList.get(position).health_risk_index > 0) {//生成报告
                    var weekViewHolder = (holder as WeekViewHolder)
                    weekViewHolder.rl_no.visibility = View.GONE
                    weekViewHolder.rl_have.visibility = View.VISIBLE
                    // The year is appended only when timecl2 rejects s_time, and it is always
                    // taken from s_time. For s_time "YYYY-MM-DD..." the result is "MM月DD日~MM月DD日
                    // YYYY年".
                    if (timecl2(nutritionClassList.get(position).s_time)) {
                        weekViewHolder.tv_time.text =
                            timecl1(nutritionClassList.get(position).s_time) + "~" + timecl1(
                                nutritionClassList.get(position).e_time
                            )
                    } else {
                        weekViewHolder.tv_time.text =
                            timecl1(nutritionClassList.get(position).s_time) + "~" + timecl1(
                                nutritionClassList.get(position).e_time
                            )+" "+nutritionClassList.get(position).s_time.substring(0,4)+"年"
                    }
                    weekViewHolder.tv_riskIndex.text =
                        nutritionClassList.get(position).health_risk_index.toString()
                    weekViewHolder.tv_healthyAge.text =
                        nutritionClassList.get(position).number_of_risks.toString()
                    // The lambda keeps the position passed to this bind, and RahaveClick acts on
                    // that index.
                    weekViewHolder.rl_have.setOnClickListener {
                        RahaveClick(position)

                    }
                    // "1" marks the item as selected; any other value shows the unselected icon.
                    if (nutritionClassList.get(position).subject_matter.equals("1")){
                        weekViewHolder.iv_selected.setImageResource(R.drawable.ic_report_select)
                    }else{
                        weekViewHolder.iv_selected.setImageResource(R.drawable.unselected)
                    }
                    Log.d("lxc", "=====" + nutritionClassList.get(position).number_time)
                    // A number_time of 0 hides the label, 1 shows "后一笔", and any other value shows
                    // "前一笔". RahaveClick gives 1 to the lower position of a selected pair and 2 to
                    // the higher one.
                    if (nutritionClassList.get(position).number_time==0){
                        weekViewHolder.tv_before_after.visibility=View.GONE
                    }else if (nutritionClassList.get(position).number_time==1){
                        weekViewHolder.tv_before_after.visibility=View.VISIBLE
                        weekViewHolder.tv_before_after.text="后一笔"
                    }else{
                        weekViewHolder.tv_before_after.visibility=View.VISIBLE
                        weekViewHolder.tv_before_after.text="前一笔"
                    }

                } else {//不生成周报
                    var weekViewHolder = (holder as WeekViewHolder)
                    weekViewHolder.rl_no.visibility = View.VISIBLE
                    weekViewHolder.rl_have.visibility = View.GONE
                    if (timecl2(nutritionClassList.get(position).s_time)) {
                        weekViewHolder.tv_time_no.text =
                            timecl1(nutritionClassList.get(position).s_time) + "~" + timecl1(
                                nutritionClassList.get(position).e_time
                            )
                    } else {
                        weekViewHolder.tv_time_no.text =
                            timecl1(nutritionClassList.get(position).s_time) + "~" + timecl1(
                                nutritionClassList.get(position).e_time
                            )+" "+nutritionClassList.get(position).s_time.substring(0,4)+"年"
                    }
                    // A streak above 1 shows the count, for example 3 gives "连续3周无周报告", and
                    // switches the hint to the natural-week wording. A value of 1 or less hides
                    // the streak line.
                    if (nutritionClassList.get(position).continuous_number > 1) {
                        weekViewHolder.tv_lxmyzbg_no.visibility = View.VISIBLE
                        weekViewHolder.tv_lxmyzbg_no.text = "连续" + nutritionClassList.get(position).continuous_number + "周无周报告"
                        weekViewHolder.tv_liangce_tianshu.text =
                            "自然周量测天数不足3天，无法生成周报。坚持量测更能反映身体的周期变化"
                    }else{
                        weekViewHolder.tv_lxmyzbg_no.visibility = View.GONE
                        weekViewHolder.tv_liangce_tianshu.text =
                            "本周量测天数不足3天，无法生成周报。坚持量测更能反映身体的周期变化"
                    }

                }
            } else {//不生成周报
                // This is the same no-report rendering as the inner else above. It is reached
                // whenever measurement_days is nonzero, whatever the risk index is.
                var weekViewHolder = (holder as WeekViewHolder)
                weekViewHolder.rl_no.visibility = View.VISIBLE
                weekViewHolder.rl_have.visibility = View.GONE
                if (timecl2(nutritionClassList.get(position).s_time)) {
                    weekViewHolder.tv_time_no.text =
                        timecl1(nutritionClassList.get(position).s_time) + "~" + timecl1(
                            nutritionClassList.get(position).e_time
                        )
                } else {
                    weekViewHolder.tv_time_no.text =
                        timecl1(nutritionClassList.get(position).s_time) + "~" + timecl1(
                            nutritionClassList.get(position).e_time
                        )+" "+nutritionClassList.get(position).s_time.substring(0,4)+"年"
                }
                if (nutritionClassList.get(position).continuous_number > 1) {
                    weekViewHolder.tv_lxmyzbg_no.visibility = View.VISIBLE
                    weekViewHolder.tv_lxmyzbg_no.text = "连续" + nutritionClassList.get(position).continuous_number + "周无周报告"
                    weekViewHolder.tv_liangce_tianshu.text =
                        "自然周量测天数不足3天，无法生成周报。坚持量测更能反映身体的周期变化"
                } else {
                    weekViewHolder.tv_lxmyzbg_no.visibility = View.GONE
                    weekViewHolder.tv_liangce_tianshu.text =
                        "本周量测天数不足3天，无法生成周报。坚持量测更能反映身体的周期变化"
                }
            }


        } else {//月
            if (nutritionClassList.get(position).measurement_days.toInt() == 0) {//生成月报
                if (nutritionClassList.get(position).health_risk_index > 0) {//生成报告
                    var monthViewHolder = (holder as MonthViewHolder)
                    monthViewHolder.rl_no.visibility = View.GONE
                    monthViewHolder.rl_have.visibility = View.VISIBLE
                    // Monthly rows hide the week-range field and put the month label in tv_bgysc
                    // instead.
                    monthViewHolder.tv_time.visibility = View.GONE
                    // Characters 5 to 7 are the month digits. The "YYYY年" prefix is added only
                    // when timecl2 rejects s_time, giving "MM月" or "YYYY年MM月".
                    if (timecl2(nutritionClassList.get(position).s_time)) {
                        monthViewHolder.tv_bgysc.text =
                            nutritionClassList.get(position).s_time.substring(5, 7) + "月"
                    } else {
                        monthViewHolder.tv_bgysc.text = nutritionClassList.get(position).s_time.substring(
                            0,
                            4
                        ) + "年" + nutritionClassList.get(position).s_time.substring(5, 7) + "月"
                    }

                    monthViewHolder.tv_riskIndex.text =
                        nutritionClassList.get(position).health_risk_index.toString()
                    monthViewHolder.tv_healthyAge.text =
                        nutritionClassList.get(position).number_of_risks.toString()
                    monthViewHolder.rl_have.setOnClickListener {
                        RahaveClick(position)

                    }
                    if (nutritionClassList.get(position).subject_matter.equals("1")){
                        monthViewHolder.iv_selected.setImageResource(R.drawable.ic_report_select)
                    }else{
                        monthViewHolder.iv_selected.setImageResource(R.drawable.unselected)
                    }
                    Log.d("lxc", "=====" + nutritionClassList.get(position).number_time)
                    if (nutritionClassList.get(position).number_time==0){
                        monthViewHolder.tv_before_after.visibility=View.GONE
                    }else if (nutritionClassList.get(position).number_time==1){
                        monthViewHolder.tv_before_after.visibility=View.VISIBLE
                        monthViewHolder.tv_before_after.text="后一笔"
                    }else{
                        monthViewHolder.tv_before_after.visibility=View.VISIBLE
                        monthViewHolder.tv_before_after.text="前一笔"
                    }
                    // The tip shows only on the final row. Both states are set so that a recycled
                    // row does not carry the tip elsewhere.
                    if (position == nutritionClassList.size - 1) {
                        monthViewHolder.tv_1_tip_have.visibility = View.VISIBLE
                    } else {
                        monthViewHolder.tv_1_tip_have.visibility = View.GONE
                    }
                } else {//不生成月报
                    var monthViewHolder = holder as MonthViewHolder
                    monthViewHolder.rl_no.visibility = View.VISIBLE
                    monthViewHolder.rl_have.visibility = View.GONE
                    monthViewHolder.tv_time_no.visibility = View.GONE
                    // There are three label forms. It shows only the month when s_time passes
                    // timecl2, and a "YYYY年MM月~YYYY年MM月" range when only e_time passes. When
                    // neither passes, it shows s_time's year and month alone.
                    if (timecl2(nutritionClassList.get(position).s_time)) {
                        monthViewHolder.tv_bgysc_no.text =
                            nutritionClassList.get(position).s_time.substring(5, 7) + "月"
                    } else {
                        if (timecl2(nutritionClassList.get(position).e_time)) {
                            monthViewHolder.tv_bgysc_no.text =
                                nutritionClassList.get(position).s_time.substring(0, 4) + "年" + nutritionClassList.get(
                                    position
                                ).s_time.substring(
                                    5,
                                    7
                                ) + "月" + "~" + nutritionClassList.get(position).e_time.substring(
                                    0,
                                    4
                                ) + "年" + nutritionClassList.get(
                                    position
                                ).e_time.substring(
                                    5,
                                    7
                                ) + "月"
                        } else {
                            monthViewHolder.tv_bgysc_no.text =
                                nutritionClassList.get(position).s_time.substring(0, 4) + "年" + nutritionClassList.get(
                                    position
                                ).s_time.substring(
                                    5,
                                    7
                                ) + "月"
                        }

                    }

                    // The no-report variant of the last-row tip follows the same rule as
                    // tv_1_tip_have.
                    if (position == nutritionClassList.size - 1) {
                        monthViewHolder.tv_1_tip_no.visibility = View.VISIBLE
                    } else {
                        monthViewHolder.tv_1_tip_no.visibility = View.GONE
                    }

                    // This uses the same streak rule as the weekly rows, with month wording, for
                    // example 2 gives "连续2个月无月报告".
                    if (nutritionClassList.get(position).continuous_number > 1) {
                        monthViewHolder.tv_lxmyzbg_no.visibility = View.VISIBLE
                        monthViewHolder.tv_lxmyzbg_no.text =
                            "连续" + nutritionClassList.get(position).continuous_number + "个月无月报告"
                        monthViewHolder.tv_liangce_tianshu.text =
                            "自然月量测不足10天，未生成月报告"
                    } else {
                        monthViewHolder.tv_lxmyzbg_no.visibility = View.GONE
                        monthViewHolder.tv_liangce_tianshu.text =
                            "本月量测不足10天，未生成月报告"
                    }
                }
            } else {//不生成月报
                // This duplicates the monthly no-report branch above for items whose
                // measurement_days is nonzero.
                var monthViewHolder = holder as MonthViewHolder
                monthViewHolder.rl_no.visibility = View.VISIBLE
                monthViewHolder.rl_have.visibility = View.GONE
                monthViewHolder.tv_time_no.visibility = View.GONE
                if (timecl2(nutritionClassList.get(position).s_time)) {
                    monthViewHolder.tv_bgysc_no.text =
                        nutritionClassList.get(position).s_time.substring(5, 7) + "月"
                } else {
                    if (timecl2(nutritionClassList.get(position).e_time)) {
                        monthViewHolder.tv_bgysc_no.text =
                            nutritionClassList.get(position).s_time.substring(0, 4) + "年" + nutritionClassList.get(
                                position
                            ).s_time.substring(
                                5,
                                7
                            ) + "月" + "~" + nutritionClassList.get(position).e_time.substring(
                                0,
                                4
                            ) + "年" + nutritionClassList.get(
                                position
                            ).e_time.substring(
                                5,
                                7
                            ) + "月"
                    } else {
                        monthViewHolder.tv_bgysc_no.text =
                            nutritionClassList.get(position).s_time.substring(0, 4) + "年" + nutritionClassList.get(
                                position
                            ).s_time.substring(
                                5,
                                7
                            ) + "月"
                    }

                }

                if (position == nutritionClassList.size - 1) {
                    monthViewHolder.tv_1_tip_no.visibility = View.VISIBLE
                } else {
                    monthViewHolder.tv_1_tip_no.visibility = View.GONE
                }

                if (nutritionClassList.get(position).continuous_number > 1) {
                    monthViewHolder.tv_lxmyzbg_no.visibility = View.VISIBLE
                    monthViewHolder.tv_lxmyzbg_no.text =
                        "连续" + nutritionClassList.get(position).continuous_number + "个月无月报告"
                    monthViewHolder.tv_liangce_tianshu.text =
                        "自然月量测不足10天，未生成月报告"
                } else {
                    monthViewHolder.tv_lxmyzbg_no.visibility = View.GONE
                    monthViewHolder.tv_liangce_tianshu.text =
                        "本月量测不足10天，未生成月报告"
                }
            }
        }
    }

    /**
     * It requires at least 8 characters, or substring throws. For "YYYY-MM-DD", the first 8
     * characters "YYYY-MM-" become "YYYY年MM月". If that text contains the string of
     * CalendarUtil1.getDayofYear(), characters 5 to 8 are returned, which is "MM月".
     */
    fun timecl(time: String): String {
        val substring = time.substring(0, 8)
            .replaceFirst("-", "年").replace("-", "月")
        if (substring.contains(CalendarUtil1.getDayofYear().toString())) {
            return substring.subSequence(5, 8).toString()
        } else {
            return substring
        }
    }

    /**
     * It requires at least 10 characters. Characters 5 to 10 of "YYYY-MM-DD" are "MM-DD", which
     * become "MM月DD日".
     */
    fun timecl1(time: String): String {
        return time.substring(5, 10)
            .replaceFirst("-", "月") + "日"
    }

    /**
     * Toggles the tapped item, then recounts the selection and posts a "B" prompt event whose text
     * depends on the count. If exactly two items end up flagged, it numbers them and posts a "K"
     * event. The selection never stays above two: a third pick clears all others and leaves only
     * the tapped item.
     */
    private fun RahaveClick(position: Int) {
        index = 0
        list.clear()
        //切换点击项的选中状态
        var remote = nutritionClassList.get(position)
        // Deselecting also zeroes this item's number_time so its before/after label hides.
        // Selecting leaves number_time as it was until the pair logic below runs.
        if (remote.subject_matter.equals("1")) {

            remote.subject_matter = "0"
            remote.number_time = 0
        } else {
            remote.subject_matter = "1"
        }
        // The tapped row is redrawn before the count, so its icon updates even when no pair forms.
        notifyItemChanged(position)
        for (s in nutritionClassList) {
            if (s.subject_matter.equals("1")) {
                index++
            }
        }
        Log.d("sophie", "--index-" + index)
        // With three or more flagged, every item is cleared and only the tapped one is flagged
        // again. The count sent onward is therefore 1, with the "(1/2)" prompt. The full refresh
        // redraws all the cleared rows.
        if (index >= 3) {
            for (s in nutritionClassList) {
                s.subject_matter = "0"
                s.number_time = 0
            }
            remote.subject_matter="1"
            EventBus.getDefault()
                .post(
                    WeeklyToReportListBResponseTwo(
                        "B",
                        "请选择第二份报告(1/2)",
                        remote,
                        remote
                    )
                );
            notifyDataSetChanged()
        } else if (index == 1) {
            EventBus.getDefault()
                .post(
                    WeeklyToReportListBResponseTwo(
                        "B",
                        "请选择第二份报告(1/2)",
                        remote,
                        remote
                    )
                );
        } else {
            // Zero or two flagged items reach this branch, so the "(0/2)" prompt is posted in both
            // cases. With two flagged, the "K" event below follows in the same click.
            EventBus.getDefault()
                .post(
                    WeeklyToReportListBResponseTwo(
                        "B",
                        "请选择第一份报告(0/2)",
                        remote,
                        remote
                    )
                );
        }

        //下面的逻辑把选中的两项标记为 1 和 2，然后发送 K 事件
        var datalength = nutritionClassList.size
        if (datalength > 0) {
            var i=0;
            // Because i is incremented before the check, i-1 walks positions 0 through size-1, and
            // list ends up in ascending order.
            while (i<datalength){
                i++
                if (nutritionClassList.get(i-1).subject_matter.equals("1")){
                    list.add(i-1)
                }
           }
        }
        // Exactly two flagged: the lower position gets number_time 1 and the higher gets 2. For
        // flags at positions 1 and 3, row 1 shows "后一笔" and row 3 shows "前一笔". If a third tap then
        // hits position 4, the reset above leaves list as [4], so no "K" event is sent.
        if (list.size == 2) {
            Log.d("lxc", "-----" + list.get(0))
            nutritionClassList.get(list.get(0)).number_time = 1
            nutritionClassList.get(list.get(1)).number_time = 2
            notifyDataSetChanged()
            var WeeklyToReportListBResponseTwo=WeeklyToReportListBResponseTwo(
                "K",
                "生成改善报告",
                nutritionClassList.get(list.get(0)),
                nutritionClassList.get(list.get(1))
            )
            // The event carries the two flagged items in list order, lower position first.
            EventBus.getDefault().post(WeeklyToReportListBResponseTwo);
        }
    }


    /**
     * Holds the views a weekly row uses. It has no month-label or last-row tip fields, so the
     * weekly bind never touches those views.
     */
    inner class WeekViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tv_time: TextView = view.findViewById(R.id.tv_time)//有报告 时间
        var tv_time_no: TextView = view.findViewById(R.id.tv_time_no)// 无报告时间
        var tv_riskIndex: TextView = view.findViewById(R.id.tv_riskIndex)//健康风险指数
        var tv_healthyAge: TextView = view.findViewById(R.id.tv_healthyAge)//风险数量
        var rl_no: RelativeLayout = view.findViewById(R.id.rl_no)// 无报告
        var rl_have: RelativeLayout = view.findViewById(R.id.rl_have)//有报告
        var tv_liangce_tianshu: TextView = view.findViewById(R.id.tv_liangce_tianshu) // 量测天数不足提示
        var iv_selected: ImageView = view.findViewById(R.id.iv_selected)
        var tv_before_after: TextView = view.findViewById(R.id.tv_before_after)//前后笔
        var tv_lxmyzbg_no: TextView = view.findViewById(R.id.tv_lxmyzbg_no) // 连续多少周无周报告
    }

    /**
     * Holds the views a monthly row uses. The tv_1_tip views are shown only on the final row, and
     * tv_time and tv_time_no are always hidden for months.
     */
    inner class MonthViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tv_time: TextView = view.findViewById(R.id.tv_time)//有报告 时间
        var tv_bgysc: TextView = view.findViewById(R.id.tv_bgysc)//有报告 月报告生成时间
        var tv_bgysc_no: TextView = view.findViewById(R.id.tv_bgysc_no)// 无报告 月报告生成时间
        var tv_time_no: TextView = view.findViewById(R.id.tv_time_no)// 无报告时间
        var tv_riskIndex: TextView = view.findViewById(R.id.tv_riskIndex)//健康风险指数
        var tv_healthyAge: TextView = view.findViewById(R.id.tv_healthyAge)//风险数量
        var rl_no: RelativeLayout = view.findViewById(R.id.rl_no)// 无报告
        var rl_have: RelativeLayout = view.findViewById(R.id.rl_have)//有报告
        var tv_liangce_tianshu: TextView = view.findViewById(R.id.tv_liangce_tianshu) // 量测天数不足提示
        var iv_selected: ImageView = view.findViewById(R.id.iv_selected)
        var tv_before_after: TextView = view.findViewById(R.id.tv_before_after)//前后笔
        var tv_1_tip_no: TextView = view.findViewById(R.id.tv_1_tip_no)
        var tv_1_tip_have: TextView = view.findViewById(R.id.tv_1_tip_have)
        var tv_lxmyzbg_no: TextView = view.findViewById(R.id.tv_lxmyzbg_no) // 连续多少个月无月报告
    }

    /**
     * Returns true when the first four characters contain the string form of
     * CalendarUtil1.getDayofYear(). It tests containment, not equality, and throws for input
     * shorter than four characters. Callers drop the year from a label only when this returns
     * true.
     */
    fun timecl2(time: String): Boolean {
        val substring = time.substring(0, 4)
        if (substring.contains(CalendarUtil1.getDayofYear().toString())) {
            return true
        }
        return false
    }
}
