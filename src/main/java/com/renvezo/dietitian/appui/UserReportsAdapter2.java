/*
 * Binds a sectioned list of health reports in which String entries are header titles and other
 * entries are TwoDayHealthReport rows inflated from collect_item55. A report with an empty id
 * shows a placeholder. Otherwise the row gets time, health age, risk index, heart rate and blood
 * oxygen, a badge by health-age band, an optional remark, a selection icon and a before/after tag
 * from the entry's type. After that, tv_show_jc is shown or hidden by adapter position, and this
 * happens for placeholder rows too.
 */
package com.renvezo.dietitian.appui;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvezo.dietitian.R;
import com.renvezo.dietitian.appnet.MySection2;
import com.renvezo.dietitian.appnet.TwoDayHealthReport;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserReportsAdapter2 extends BaseSectionQuickAdapter<MySection2, BaseViewHolder> implements LoadMoreModule {


    /**
     * Headers use def_section_head22, and normal rows use collect_item55.
     */
    public UserReportsAdapter2() {
        super(R.layout.def_section_head22);
        setNormalLayout(R.layout.collect_item55);//item的布局
    }

    @Override
    protected void convertHeader(BaseViewHolder helper, MySection2 item) {
        // Non-String header objects leave the recycled header text unchanged.
        if (item.getObject() instanceof String) {
            helper.setText(R.id.tv_header, (String) item.getObject());
            helper.getView(R.id.tv_header).setOnClickListener(null);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder holder, MySection2 item) {
        // Non-header entries must hold a TwoDayHealthReport with a non-null id, or the cast or the
        // isEmpty call throws.
        TwoDayHealthReport object = (TwoDayHealthReport) item.getObject();
        // Both the placeholder and the report layout are set explicitly on each bind, because
        // recycled rows carry the previous row's visibility.
        if(object.getHealthReportId().isEmpty()){
            holder.getView(R.id.layout_no_report).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_itemlayout).setVisibility(View.GONE);
            holder.getView(R.id.layout_no_report).setOnClickListener(null);
        }else {
            holder.getView(R.id.layout_no_report).setVisibility(View.GONE);
            holder.getView(R.id.ll_itemlayout).setVisibility(View.VISIBLE);

            // The labels here end with an ASCII colon. setDate keeps only hours, minutes and
            // seconds of the creation time.
            holder.setText(R.id.tv_time,setDate(object.getCreateTime()))
                    .setText(R.id.tv_xinlv,"健康年龄:"+object.getHealthAge())
                    .setText(R.id.tv_fengxian,"风险指数:"+object.getHealthRiskIndex().getIndexValue())
                    .setText(R.id.tv_huoli,"心率:"+object.getHeartRate())
                    .setText(R.id.tv_xueyang,"血氧:"+object.getBlood_oxygen()+"%");

            // Each possible age falls in exactly one band: up to 30, 31–40, 41–50, 51–60, 61–70,
            // 71–80, or above 80. For example, 72 fails every test up to the sixth and then passes
            // it, so it gets age_serve.
            if(object.getHealthAge()<31){
                holder.setBackgroundResource(R.id.iv_state,R.drawable.age_two);
            }else if(object.getHealthAge()>30&&object.getHealthAge()<41){
                holder.setBackgroundResource(R.id.iv_state,R.drawable.age_three);
            }else if(object.getHealthAge()>40&&object.getHealthAge()<51){
                holder.setBackgroundResource(R.id.iv_state,R.drawable.age_four);
            }else if(object.getHealthAge()>50&&object.getHealthAge()<61){
                holder.setBackgroundResource(R.id.iv_state,R.drawable.age_five);
            }else if(object.getHealthAge()>60&&object.getHealthAge()<71){
                holder.setBackgroundResource(R.id.iv_state,R.drawable.age_six);
            }else if(object.getHealthAge()>70&&object.getHealthAge()<81){
                holder.setBackgroundResource(R.id.iv_state,R.drawable.age_serve);
            }else if(object.getHealthAge()>80){
                holder.setBackgroundResource(R.id.iv_state,R.drawable.age_eight);
            }


            // The remark must be non-null. An empty remark hides tv_beizhu, and a non-empty one
            // shows it with its label.
            if (object.getRemark().isEmpty()) {
                holder.getView(R.id.tv_beizhu).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.tv_beizhu).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_beizhu, "备注：" + object.getRemark());
            }

            ImageView imageView = holder.getView(R.id.iv_selected);
            TextView textView = holder.getView(R.id.tv_before_after);
            // The selected and unselected icons are both set explicitly, so recycling can't leave
            // the wrong one.
            if (item.isSelected()) {
                imageView.setImageResource(R.drawable.ic_report_select);
            } else {
                imageView.setImageResource(R.drawable.unselected);
            }

            // Only types 1 and 2 show the tag, each with its own text, and any other type hides
            // it.
            if(item.getType()==1){
                textView.setText("前一笔");
                textView.setVisibility(View.VISIBLE);
            }else if(item.getType()==2){
                textView.setText("后一笔");
                textView.setVisibility(View.VISIBLE);
            }else {
                textView.setVisibility(View.GONE);
            }
        }

        // This position counts header entries as well. If the holder has no position, RecyclerView
        // returns NO_POSITION (-1), which takes the hiding branch.
        int position = holder.getAdapterPosition();

        // Only the row at adapter position 1 can show tv_show_jc: it shows for a placeholder report
        // and hides otherwise. Rows at other positions always hide it.
        if(position==1){
            if(object.getHealthReportId().isEmpty()){
                holder.getView(R.id.tv_show_jc).setVisibility(View.VISIBLE);
            }else {
                holder.getView(R.id.tv_show_jc).setVisibility(View.GONE);
            }
        }else {
            holder.getView(R.id.tv_show_jc).setVisibility(View.GONE);
        }

    }

    /**
     * The time is formatted in the device's default zone with a new formatter on each call.
     */
    private String setDate(Date timeStr) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        String time = format.format(timeStr);
        return time;
    }
}
