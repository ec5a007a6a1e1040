/*
 * Shows a list of weekly or monthly report records in a RecyclerView and lets the user pick two of
 * them to compare. The weekormonth constructor value decides which holder type onCreateViewHolder
 * builds and which branch onBindViewHolder runs. That branch fills either the rl_have panel or the
 * rl_no panel from each record's fields. Tapping rl_have calls RahaveClick, which changes
 * subject_matter and number_time on the shared list items, refreshes rows and posts
 * WeeklyToReportListBResponseTwo events on the default EventBus. Labels are cut from fixed
 * character ranges of s_time and e_time by timecl1 and timecl2.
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
 * The constructor values are kept as mutable properties. RahaveClick writes to the items of
 * nutritionClassList in place, so any caller holding the same list sees the selection changes.
 */
class WeeklyComparisonAdapter(
    var mContext: Context,
    var weekormonth: String,
    var mUserProfileId: String,
    var nutritionClassList: MutableList<WeeklyToReportListBResponseRemote>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Counts the items whose subject_matter is "1". RahaveClick resets it to 0 and recounts it on
     * every call, so its value only means something inside that call.
     */
    private var index = 0
    /**
     * Holds the positions of the selected items in ascending order. The scan near the end of
     * RahaveClick rebuilds it, and exactly two entries trigger the pairing step.
     */
    private var list = ArrayList<Int>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both branches inflate the same layout and differ only in the holder class. Any value
        // other than "week" gives a MonthViewHolder. onBindViewHolder casts the holder using the
        // same test, so changing weekormonth after holders exist would make those casts throw
        // ClassCastException.
        if (weekormonth == "week") {
            val view: View =
                LayoutInflater.from(mContext).inflate(R.layout.item_weeklycomparison, parent, false)
            return WeekViewHolder(view)
        } else {
            val view: View =
                LayoutInflater.from(mContext).inflate(R.layout.item_weeklycomparison, parent, false)
            return MonthViewHolder(view)
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (weekormonth == "week") {
            // Each week row has three outcomes. If measurement_days is 0 and health_risk_index is
            // above 0, rl_have is shown. If measurement_days is 0 and the index is 0 or lower,
            // rl_no is shown. Any nonzero measurement_days also shows rl_no.
            if (nutritionClassList[position].measurement_days.toInt() == 0) {
                if (nutritionClassList[position].health_risk_index > 0) {
                    (holder as WeekViewHolder).rl_no.visibility = View.GONE
                    holder.rl_have.visibility = View.VISIBLE
                    // When timecl2 is true, the label is just the range, such as "MM月dd日~MM月dd日".
                    // When it is false, a space, the first four characters of s_time and 年 are
                    // added after the range. Both s_time and e_time need at least 10 characters
                    // for timecl1.
                    if (timecl2(nutritionClassList[position].s_time)) {
                        holder.tv_time.text = timecl1(
                            nutritionClassList[position].s_time
                        ) + "~" + timecl1(nutritionClassList[position].e_time)
                    } else {
                        holder.tv_time.text = timecl1(
                            nutritionClassList[position].s_time
                        ) + "~" + timecl1(
                            nutritionClassList[position].e_time
                        ) + " " + nutritionClassList[position].s_time.substring(
                            0,
                            4
                        ) + "年"
                    }
                    holder.tv_riskIndex.text = nutritionClassList[position].health_risk_index.toString()
                    holder.tv_healthyAge.text = nutritionClassList[position].number_of_risks.toString()
                    // The listener captures the position of this bind. The notifyItemChanged or
                    // notifyDataSetChanged calls in RahaveClick rebind the row, which replaces the
                    // listener.
                    holder.rl_have.setOnClickListener {
                        RahaveClick(position)
                    }
                    // A subject_matter of "1" marks the record as chosen. Within this adapter,
                    // only RahaveClick sets it.
                    if (nutritionClassList[position].subject_matter == "1") {
                        holder.iv_selected.setImageResource(R.drawable.ic_report_select)
                    } else {
                        holder.iv_selected.setImageResource(R.drawable.unselected)
                    }
                    Log.d(
                        "lxc",
                        "=====" + nutritionClassList[position].number_time.toString()
                    )
                    // RahaveClick sets number_time to 1 for the lower of two selected positions, 2
                    // for the higher, and 0 on reset. Any value other than 0 or 1 shows the second
                    // label.
                    if (nutritionClassList[position].number_time == 0) {
                        holder.tv_before_after.visibility = View.GONE
                    } else if (nutritionClassList[position].number_time == 1) {
                        holder.tv_before_after.visibility = View.VISIBLE
                        holder.tv_before_after.text = "后一笔"
                    } else {
                        holder.tv_before_after.visibility = View.VISIBLE
                        holder.tv_before_after.text = "前一笔"
                    }
                } else {
                    (holder as WeekViewHolder).rl_no.visibility = View.VISIBLE
                    holder.rl_have.visibility = View.GONE
                    if (timecl2(nutritionClassList[position].s_time)) {
                        holder.tv_time_no.text = timecl1(
                            nutritionClassList[position].s_time
                        ) + "~" + timecl1(nutritionClassList[position].e_time)
                    } else {
                        holder.tv_time_no.text = timecl1(
                            nutritionClassList[position].s_time
                        ) + "~" + timecl1(
                            nutritionClassList[position].e_time
                        ) + " " + nutritionClassList[position].s_time.substring(
                            0,
                            4
                        ) + "年"
                    }
                    // Only the rl_no texts are set on this path. The rl_have views keep whatever
                    // an earlier bind of this recycled holder left in them, but they are hidden.
                    holder.tv_liangce_tianshu.text = nutritionClassList[position].measurement_days.toInt()
                        .toString() + "（本周量测不足3天，未生成周报告）"
                }

            } else {
                (holder as WeekViewHolder).rl_no.visibility = View.VISIBLE
                holder.rl_have.visibility = View.GONE
                if (timecl2(nutritionClassList[position].s_time)) {
                    holder.tv_time_no.text = timecl1(
                        nutritionClassList[position].s_time
                    ) + "~" + timecl1(nutritionClassList[position].e_time)
                } else {
                    holder.tv_time_no.text = timecl1(
                        nutritionClassList[position].s_time
                    ) + "~" + timecl1(
                        nutritionClassList[position].e_time
                    ) + " " + nutritionClassList[position].s_time.substring(
                        0,
                        4
                    ) + "年"
                }
                holder.tv_liangce_tianshu.text = nutritionClassList[position].measurement_days.toInt().toString() + "（本周量测不足3天，未生成周报告）"
            }
        } else {
            // Month rows use the same three-way split as week rows. They hide tv_time or
            // tv_time_no and show a month label in tv_bgysc or tv_bgysc_no instead.
            if (nutritionClassList[position].measurement_days.toInt() == 0) {
                if (nutritionClassList[position].health_risk_index > 0) {
                    (holder as MonthViewHolder).rl_no.visibility = View.GONE
                    holder.rl_have.visibility = View.VISIBLE
                    holder.tv_time.visibility = View.GONE
                    // Characters 5 and 6 of s_time are read as the month, so s_time needs at least
                    // 7 characters. For "yyyy-MM..." this gives "MM月", or "yyyy年MM月" when timecl2
                    // is false.
                    if (timecl2(nutritionClassList[position].s_time)) {
                        holder.tv_bgysc.text =
                            nutritionClassList[position].s_time.substring(5, 7) + "月"
                    } else {
                        holder.tv_bgysc.text =
                            nutritionClassList[position].s_time.substring(
                                0,
                                4
                            ) + "年" + nutritionClassList[position].s_time.substring(5, 7) + "月"
                    }
                    holder.tv_riskIndex.text = nutritionClassList[position].health_risk_index.toString()
                    holder.tv_healthyAge.text = nutritionClassList[position].number_of_risks.toString()
                    // Month rows use the same selection handler as week rows, so week and month
                    // selections follow identical rules.
                    holder.rl_have.setOnClickListener {
                        RahaveClick(position)
                    }
                    if (nutritionClassList[position].subject_matter == "1") {
                        holder.iv_selected.setImageResource(R.drawable.ic_report_select)
                    } else {
                        holder.iv_selected.setImageResource(R.drawable.unselected)
                    }
                    Log.d(
                        "lxc",
                        "=====" + nutritionClassList[position].number_time.toString()
                    )
                    if (nutritionClassList[position].number_time == 0) {
                        holder.tv_before_after.visibility = View.GONE
                    } else if (nutritionClassList[position].number_time == 1) {
                        holder.tv_before_after.visibility = View.VISIBLE
                        holder.tv_before_after.text = "后一笔"
                    } else {
                        holder.tv_before_after.visibility = View.VISIBLE
                        holder.tv_before_after.text = "前一笔"
                    }
                    // The tip is visible only on the last row. Holders are recycled, so both
                    // branches set the visibility explicitly, otherwise a tip could stay visible
                    // on a reused row.
                    if (position == nutritionClassList.size - 1) {
                        holder.tv_1_tip_have.visibility = View.VISIBLE
                    } else {
                        holder.tv_1_tip_have.visibility = View.GONE
                    }
                } else {
                    (holder as MonthViewHolder).rl_no.visibility = View.VISIBLE
                    holder.rl_have.visibility = View.GONE
                    holder.tv_time_no.visibility = View.GONE
                    if (timecl2(nutritionClassList[position].s_time)) {
                        holder.tv_bgysc_no.text =
                            nutritionClassList[position].s_time.substring(5, 7) + "月"
                    } else {
                        holder.tv_bgysc_no.text =
                            nutritionClassList[position].s_time.substring(
                                0,
                                4
                            ) + "年" + nutritionClassList[position].s_time.substring(5, 7) + "月"
                    }
                    // The day count and the month message are joined directly. The message differs
                    // from the week message only in its wording.
                    holder.tv_liangce_tianshu.text = nutritionClassList[position].measurement_days.toInt().toString() + "（本月量测不足10天，未生成月报告）"
                    if (position == nutritionClassList.size - 1) {
                        holder.tv_1_tip_no.visibility = View.VISIBLE
                    } else {
                        holder.tv_1_tip_no.visibility = View.GONE
                    }
                }

            } else {
                (holder as MonthViewHolder).rl_no.visibility = View.VISIBLE
                holder.rl_have.visibility = View.GONE
                holder.tv_time_no.visibility = View.GONE
                if (timecl2(nutritionClassList[position].s_time)) {
                    holder.tv_bgysc_no.text =
                        nutritionClassList[position].s_time.substring(5, 7) + "月"
                } else {
                    holder.tv_bgysc_no.text =
                        nutritionClassList[position].s_time.substring(
                            0,
                            4
                        ) + "年" + nutritionClassList[position].s_time.substring(5, 7) + "月"
                }
                // This is the nonzero measurement_days path. It produces the same rl_no content as
                // the path above, including the last-row tip.
                holder.tv_liangce_tianshu.text = nutritionClassList[position].measurement_days.toInt().toString() + "（本月量测不足10天，未生成月报告）"
                if (position == nutritionClassList.size - 1) {
                    holder.tv_1_tip_no.visibility = View.VISIBLE
                } else {
                    holder.tv_1_tip_no.visibility = View.GONE
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // Selecting or deselecting changes only item fields, never the list size, so the count
        // stays the same across clicks.
        return nutritionClassList.size
    }

    /**
     * Takes the first 8 characters, swaps the first dash for 年 and the rest for 月. For example,
     * "yyyy-MM-dd" becomes "yyyy年MM月". If the result contains the string of
     * CalendarUtil1.getDayofYear(), only characters 5 to 7, "MM月", are kept. Input shorter than 8
     * characters throws StringIndexOutOfBoundsException.
     */
    fun timecl(time: String): String {
        var tim = time.substring(0, 8)
        tim = tim.replaceFirst("-", "年")
        tim = tim.replace("-", "月")
        if (tim.contains(CalendarUtil1.getDayofYear().toString())) {
            tim = tim.subSequence(5, 8).toString()
        }
        return tim
    }

    /**
     * Keeps characters 5 to 9 and turns "MM-dd" into "MM月dd日". Any time part after position 10 is
     * dropped. Strings shorter than 10 characters throw.
     */
    fun timecl1(time: String): String {
        var tim = time.substring(5, 10)
        tim = tim.replaceFirst("-", "月")
        tim += "日"
        return tim
    }

    /**
     * Handles a tap on rl_have. It toggles this item, counts the selections, posts a prompt event,
     * and once exactly two items are selected it numbers them and posts a "K" event. It can also
     * post a second "B" event in the same call.
     */
    private fun RahaveClick(position: Int) {
        // Both the counter and the position list are rebuilt from the list on every click rather
        // than updated step by step.
        index = 0
        list.clear()
        val remote = nutritionClassList.get(position)
        // Deselecting also sets number_time to 0, but only on this item. A partner that stays
        // selected keeps its old number_time until the next pairing or reset.
        if (remote.subject_matter == "1") {
            remote.subject_matter = "0"
            remote.number_time = 0
        } else {
            remote.subject_matter = "1"
        }
        notifyItemChanged(position)

        // This event is posted before the count is taken, so every click sends at least this event
        // plus one prompt event.
        EventBus.getDefault()
            .post(WeeklyToReportListBResponseTwo("B", "", remote, remote))
        for (i in nutritionClassList) {
            if (i.subject_matter == "1") {
                index++
            }
        }
        Log.d("sophie", "--index-$index")
        // Example: with positions 1 and 4 selected, tapping 2 makes index 3. Every item is
        // cleared, only position 2 stays selected, the (1/2) prompt is posted and all rows redraw.
        if (index >= 3) {
            for (i in nutritionClassList) {
                i.subject_matter = "0"
                i.number_time = 0
            }
            remote.subject_matter = "1"

            EventBus.getDefault()
                .post(WeeklyToReportListBResponseTwo("B", "请选择第二份报告(1/2)", remote, remote))
            notifyDataSetChanged()
        } else {
            // An index of 1 posts the (1/2) prompt. An index of 0 or 2 posts the (0/2) prompt, and
            // for 2 the "K" event below follows it.
            if (index == 1) {
                EventBus.getDefault()
                    .post(WeeklyToReportListBResponseTwo("B", "请选择第二份报告(1/2)", remote, remote))
            } else {
                EventBus.getDefault()
                    .post(WeeklyToReportListBResponseTwo("B", "请选择第一份报告(0/2)", remote, remote))
            }
        }

        // Scans the positions in ascending order, so list[0] is the smaller selected position
        // whenever two are found.
        val iterator: Int = nutritionClassList.size
        if (iterator > 0) {
            var i =0;
            do{
                val index = i;
                i++
                if (nutritionClassList[index].subject_matter == "1") {
                    list.add(index)
                }
            }while (i < iterator)
        }

        // Example: with positions 1 and 4 selected, list is [1, 4]. Item 1 gets number_time 1,
        // item 4 gets 2, the rows refresh, and a "K" event carries the two items in that order.
        // With any other count, no numbering happens.
        if (list.size == 2) {
            Log.d("lxc", "-----" + list[0])
            nutritionClassList[list[0]].number_time = 1
            nutritionClassList[list[1]].number_time = 2
            notifyDataSetChanged()
            EventBus.getDefault()
                .post(
                    WeeklyToReportListBResponseTwo(
                        "K",
                        "下一步",
                        nutritionClassList[list[0]],
                        nutritionClassList[list[1]]
                    )
                )

        }

    }


    /**
     * Caches the week-row views from item_weeklycomparison. It looks each one up once, when the
     * holder is created.
     */
    inner class WeekViewHolder : RecyclerView.ViewHolder {
        var tv_time: TextView
        var tv_time_no: TextView
        var tv_riskIndex: TextView
        var tv_healthyAge: TextView
        var rl_no: RelativeLayout
        var rl_have: RelativeLayout
        var tv_before_after: TextView

        /**
         * Used only on the rl_no path to show the day count and its message.
         */
        var tv_liangce_tianshu: TextView

        var iv_selected: ImageView

        constructor(itemView: View) : super(itemView) {
            tv_time = itemView.findViewById(R.id.tv_time)
            tv_time_no = itemView.findViewById(R.id.tv_time_no)
            tv_riskIndex = itemView.findViewById(R.id.tv_riskIndex)
            tv_healthyAge = itemView.findViewById(R.id.tv_healthyAge)
            rl_no = itemView.findViewById(R.id.rl_no)
            rl_have = itemView.findViewById(R.id.rl_have)
            tv_liangce_tianshu = itemView.findViewById(R.id.tv_liangce_tianshu)
            iv_selected = itemView.findViewById(R.id.iv_selected)
            tv_before_after = itemView.findViewById(R.id.tv_before_after)


        }

    }

    /**
     * Uses the same layout as WeekViewHolder, plus the month labels and the two tip views that
     * appear only on the last row.
     */
    inner class MonthViewHolder : RecyclerView.ViewHolder {
        var tv_time: TextView
        var tv_bgysc: TextView
        var tv_bgysc_no: TextView
        var tv_time_no: TextView
        var tv_riskIndex: TextView
        var tv_healthyAge: TextView
        var rl_no: RelativeLayout
        var rl_have: RelativeLayout
        var tv_before_after: TextView

        var tv_liangce_tianshu: TextView

        var iv_selected: ImageView
        var tv_1_tip_no: TextView
        var tv_1_tip_have: TextView

        constructor(itemView: View) : super(itemView) {
            tv_time = itemView.findViewById(R.id.tv_time)
            tv_bgysc = itemView.findViewById(R.id.tv_bgysc)
            tv_bgysc_no = itemView.findViewById(R.id.tv_bgysc_no)
            tv_time_no = itemView.findViewById(R.id.tv_time_no)
            tv_riskIndex = itemView.findViewById(R.id.tv_riskIndex)
            tv_healthyAge = itemView.findViewById(R.id.tv_healthyAge)
            rl_no = itemView.findViewById(R.id.rl_no)
            rl_have = itemView.findViewById(R.id.rl_have)
            tv_liangce_tianshu = itemView.findViewById(R.id.tv_liangce_tianshu)
            iv_selected = itemView.findViewById(R.id.iv_selected)
            tv_before_after = itemView.findViewById(R.id.tv_before_after)
            tv_1_tip_no = itemView.findViewById(R.id.tv_1_tip_no)
            tv_1_tip_have = itemView.findViewById(R.id.tv_1_tip_have)

        }

    }

    /**
     * Returns true when the first four characters of time contain the string form of
     * CalendarUtil1.getDayofYear(). Callers then leave the year out of the label. A string shorter
     * than four characters throws StringIndexOutOfBoundsException.
     */
    fun timecl2(time: String): Boolean {
        val time1 = time.substring(0, 4)
        if (time1.contains(CalendarUtil1.getDayofYear().toString())) {
            return true
        }
        return false
    }


}
