/*
 * Drives a RecyclerView of group members from one shared list: the record at index 0 is drawn as a
 * header of counters and tappable tiles, and every later record is drawn as a member card. Binding
 * shows one of four sections inside a single inflated item layout and hides the other three, so no
 * view types are used. Card taps open web pages or the remark dialog. Confirming a remark goes
 * through updateGroupDietitiansNote, whose Retrofit callback dismisses the dialog and posts the
 * saved note on EventBus. The bind code, the click listeners and the network callbacks share
 * fields for the group id, the token, the user id, the sort mode and the last opened dialog.
 */
package com.renvezo.dietitian.appui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renvezo.dietitian.R;
import com.renvezo.dietitian.appnet.AppNetutil;
import com.renvezo.dietitian.appnet.JwtUtils;
import com.renvezo.dietitian.appnet.ReflashTeamDataResponseModel;
import com.renvezo.dietitian.appnet.RemarkDialogFragment;
import com.renvezo.dietitian.appnet.RemarkModel;
import com.renvezo.dietitian.appnet.RemoveNewCustomerMarkResponsModel;
import com.renvezo.dietitian.appnet.SearchUserGroupMemberResponCseModel;
import com.renvezo.dietitian.appnet.UpdateGroupDietitiansNoteAResponseModel;
import com.renvezo.dietitian.appnet.UpdateGroupDietitiansNoteRequestModel;

import java.util.List;

import me.goldze.mvvmhabit.widget.RoundImageView;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The adapter never changes its list or calls a notify method itself, so the owner of the list
 * must refresh it after edits.
 */
public class CustomerAdapter1 extends RecyclerView.Adapter<CustomerAdapter1.ViewHolder> {
    /**
     * Set once in the constructor and never changed here. It picks the header sort label and the
     * prefix of the card time text. Any value other than 0 is treated like 1.
     */
    private int loaddingtype;   // 0是按量测时间  1是按加入时间
    /**
     * Holds the views of all four sections of item_customer. A recycled holder keeps whatever
     * visibility it had, which is why every bind branch sets all four section visibilities again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View content;
        LinearLayout ll_head_lay;
        TextView tv_name_head;
        LinearLayout ll_head;
        RoundImageView iv_avatar_head;
        TextView tv_number_head;

        TextView tv_wdhf_number; // 我的回访数量
        TextView tv_fz_number;

        LinearLayout ll_xkh;
        LinearLayout ll_zzkh;
        LinearLayout ll_wdhf;
        LinearLayout ll_fz;

        TextView tv_xkh_number; // 新客户数量
        TextView tv_gz_number;
        TextView tv_bq_number;


        RoundImageView iv_avatar_manager;
        ImageView  iv_identit_manager;
        TextView tv_name_manager;
        ImageView iv_phone_manager;
        ImageView iv_trackdown_manager;
        ImageView  iv_returnvisit_manager;
        LinearLayout ll_detail_manager;
        TextView tv_pulsetime_manager;
        TextView tv_remark_manager;
        TextView tv_group_manager;
        LinearLayout ll_manager;
        TextView tv_gly_title;  // 全部客户（number）

        RoundImageView iv_avatar_normal;
        TextView tv_name_normal;
        ImageView iv_phone_normal;
        ImageView iv_trackdown_normal;
        ImageView  iv_returnvisit_normal;
        LinearLayout ll_detail_normal;
        TextView tv_pulsetime_normal;
        TextView tv_remark_normal;
        TextView tv_group_normal;
        LinearLayout ll_normal;
        TextView tv_title_normal;

        TextView tv_sxcontent; //按量测时间
        LinearLayout ll_sxcontent;
        /**
         * Each field is looked up once by id so that binds do not repeat findViewById.
         */
        public ViewHolder(View view) {
            super(view);
            ll_head = view.findViewById(R.id.ll_head);
            ll_manager = view.findViewById(R.id.ll_manager);
            ll_normal = view.findViewById(R.id.ll_normal);
            ll_detail_normal = view.findViewById(R.id.ll_detail_normal);
            ll_detail_manager = view.findViewById(R.id.ll_detail_manager);
            iv_avatar_head = view.findViewById(R.id.iv_avatar_head);
            iv_avatar_manager = view.findViewById(R.id.iv_avatar_manager);
            iv_avatar_head = view.findViewById(R.id.iv_avatar_head);
            iv_avatar_normal = view.findViewById(R.id.iv_avatar_normal);
            tv_name_head = view.findViewById(R.id.tv_name_head);
            tv_gly_title = view.findViewById(R.id.tv_gly_title);
            iv_identit_manager = view.findViewById(R.id.iv_identit_manager);
            tv_name_manager = view.findViewById(R.id.tv_name_manager);
            tv_title_normal = view.findViewById(R.id.tv_title_normal);
            tv_sxcontent = view.findViewById(R.id.tv_sxcontent);
            ll_sxcontent = view.findViewById(R.id.ll_sxcontent);
            tv_name_normal = view.findViewById(R.id.tv_name_normal);
            tv_number_head = view.findViewById(R.id.tv_number_head);
            iv_phone_manager = view.findViewById(R.id.iv_phone_manager);
            iv_trackdown_manager = view.findViewById(R.id.iv_trackdown_manager);
            iv_returnvisit_manager = view.findViewById(R.id.iv_returnvisit_manager);
            tv_pulsetime_manager = view.findViewById(R.id.tv_pulsetime_manager);
            iv_phone_normal = view.findViewById(R.id.iv_phone_normal);
            iv_trackdown_normal = view.findViewById(R.id.iv_trackdown_normal);
            iv_returnvisit_normal = view.findViewById(R.id.iv_returnvisit_normal);
            tv_pulsetime_normal = view.findViewById(R.id.tv_pulsetime_normal);
            tv_remark_normal = view.findViewById(R.id.tv_remark_normal);
            tv_group_normal = view.findViewById(R.id.tv_group_normal);
            tv_remark_manager = view.findViewById(R.id.tv_remark_manager);
            tv_group_manager = view.findViewById(R.id.tv_group_manager);
            content = view.findViewById(R.id.content);
            ll_head_lay = view.findViewById(R.id.ll_head_lay);
            ll_xkh = view.findViewById(R.id.ll_xkh);
            ll_zzkh = view.findViewById(R.id.ll_zzkh);
            ll_wdhf = view.findViewById(R.id.ll_wdhf);
            ll_fz = view.findViewById(R.id.ll_fz);

            // The header counter views are written only by the position-0 branch of
            // onBindViewHolder.
            tv_xkh_number = view.findViewById(R.id.tv_xkh_number);
            tv_gz_number = view.findViewById(R.id.tv_gz_number);
            tv_wdhf_number = view.findViewById(R.id.tv_wdhf_number);
            tv_fz_number = view.findViewById(R.id.tv_fz_number);
            tv_bq_number = view.findViewById(R.id.tv_bq_number);
        }
    }



    /**
     * One reference shared by every remark click handler, their delayed focus runnables and the
     * update callback. Opening a new dialog overwrites it, so the callback dismisses whichever
     * dialog was opened last.
     */
    private RemarkDialogFragment remarkDialogFragment;
   /**
    * getLoginstate is passed as the token query value and getLoginstateUserid as the user_id value
    * in the web page addresses built by the click handlers.
    */
   private   String getLoginstate, getLoginstateUserid;
    /**
     * May be null. In that case the sort tile does nothing, not even flip its label.
     */
    BtnSxOnclick btnOnclick;
    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Stored by reference, so changes made by the caller are seen at the next bind or click. Index
     * 0 is the header record, whose string fields are shown as counts rather than member data.
     */
    protected List<SearchUserGroupMemberResponCseModel> mDatas;
    private String group_id;
    /**
     * Shown as the count in the title placed above the first member card at position 1.
     */
    private String groupnumber;

    /**
     * mContext must be a FragmentActivity for the remark dialog cast in clickTo1 and clickTo2. The
     * inflater is built once from it and reused for every row.
     */
    public CustomerAdapter1(Context context, List<SearchUserGroupMemberResponCseModel> list, String group_id, String getLoginstate, String getLoginstateUserid,String groupnumber,int loaddingtype) {
        mContext = context;
        mDatas = list;
        this.group_id = group_id;
        this.getLoginstate = getLoginstate;
        this.getLoginstateUserid = getLoginstateUserid;
        mInflater = LayoutInflater.from(mContext);
        this.groupnumber=groupnumber;
        this.loaddingtype=loaddingtype;
    }

    /**
     * Returns the same list object the adapter reads, not a copy.
     */
    public List<SearchUserGroupMemberResponCseModel> getDatas() {
        return mDatas;
    }

    /**
     * Swaps the list without notifying the RecyclerView. Returns this so calls can be chained.
     */
    public CustomerAdapter1 setDatas(List<SearchUserGroupMemberResponCseModel> datas) {
        mDatas = datas;
        return this;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only for layout params. attachToRoot is false because RecyclerView
        // attaches the row itself.
        ViewHolder holder = new ViewHolder(mInflater.inflate(R.layout.item_customer, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With a null list getItemCount reports 0, so this is only reached with a non-null list.
        SearchUserGroupMemberResponCseModel searchUserGroupMemberResponCseModel = mDatas.get(position);
        // Adapter positions start at 0, so only the first row takes the header branch.
        if (position < 1) {
            holder.ll_head_lay.setVisibility(View.VISIBLE);
            holder.ll_head.setVisibility(View.GONE);
            holder.ll_manager.setVisibility(View.GONE);
            holder.ll_normal.setVisibility(View.GONE);
            holder.tv_name_head.setText(searchUserGroupMemberResponCseModel.getUser_name());
            // Sets the sort label from the mode for this bind. The click in clickTo only flips the
            // text, so a rebind restores the label the mode gives.
            if (loaddingtype==0){
                holder.tv_sxcontent.setText("按量测时间");
            }else {
                holder.tv_sxcontent.setText("按加入时间");
            }

            switch (position) {
                case 0:
                    Glide.with(mContext).load(R.drawable.ic_customer_newcustomer).into(holder.iv_avatar_head);
                   // An empty or "0" count hides the badge with INVISIBLE, which keeps its space
                   // in the layout. The text is still set below, so the badge already shows the
                   // current value when it is made visible. Example: "5" makes the badge visible
                   // and shows 5.
                   if (searchUserGroupMemberResponCseModel.getUser_profile_id().equals("")){
                       holder.tv_number_head.setVisibility(View.INVISIBLE);
                   }else {
                       if (searchUserGroupMemberResponCseModel.getUser_profile_id().equals("0")){
                           holder.tv_number_head.setVisibility(View.INVISIBLE);
                       }else {
                           holder.tv_number_head.setVisibility(View.VISIBLE);
                       }
                   }
                    holder.tv_number_head.setText(searchUserGroupMemberResponCseModel.getUser_profile_id());


                    break;
                case 1:
                    Glide.with(mContext).load(R.drawable.ic_customer_trackdown_head).into(holder.iv_avatar_head);
                    if (!searchUserGroupMemberResponCseModel.getUser_profile_id().equals("")) {
                        holder.tv_name_head.setText(searchUserGroupMemberResponCseModel.getUser_name() + "(" + searchUserGroupMemberResponCseModel.getUser_profile_id() + ")");
                    }else {
                        holder.tv_name_head.setText(searchUserGroupMemberResponCseModel.getUser_name() + "(0)");
                    }

                    break;
                case 2:
                    Glide.with(mContext).load(R.drawable.ic_customer_payareturnvisit).into(holder.iv_avatar_head);

                    if (!searchUserGroupMemberResponCseModel.getUser_profile_id().equals("")) {
                        holder.tv_name_head.setText(searchUserGroupMemberResponCseModel.getUser_name() + "(" + searchUserGroupMemberResponCseModel.getUser_profile_id() + ")");
                    }else {
                        holder.tv_name_head.setText(searchUserGroupMemberResponCseModel.getUser_name() + "(0)");
                    }
                    break;
                case 3:
                    Glide.with(mContext).load(R.drawable.ic_customer_group).into(holder.iv_avatar_head);

                    if (!searchUserGroupMemberResponCseModel.getUser_profile_id().equals("")) {
                        holder.tv_name_head.setText(searchUserGroupMemberResponCseModel.getUser_name() + "(" + searchUserGroupMemberResponCseModel.getUser_profile_id() + ")");
                    }else {
                        holder.tv_name_head.setText(searchUserGroupMemberResponCseModel.getUser_name() + "(0)");
                    }
                    break;
            }



            // The same rule applies here: "0" or "" hides the number but keeps its space. Any
            // other string is shown as it is.
            if (searchUserGroupMemberResponCseModel.getUser_image().equals("0")||searchUserGroupMemberResponCseModel.getUser_image().equals("")){
                holder.tv_xkh_number.setVisibility(View.INVISIBLE);
            }else {
                holder.tv_xkh_number.setVisibility(View.VISIBLE);
                holder.tv_xkh_number.setText(searchUserGroupMemberResponCseModel.getUser_image());
            }

            // Each counter is wrapped in parentheses. An empty field leaves the text the view
            // already had. tv_fz_number and tv_bq_number both show user_group_member_id.
            if (!searchUserGroupMemberResponCseModel.getUser_name().equals("")){
                holder.tv_gz_number.setText("("+searchUserGroupMemberResponCseModel.getUser_name()+")");
            }
            if (!searchUserGroupMemberResponCseModel.getUser_role().equals("")){
                holder.tv_wdhf_number.setText("("+searchUserGroupMemberResponCseModel.getUser_role()+")");
            }
            if (!searchUserGroupMemberResponCseModel.getUser_group_member_id().equals("")){
                holder.tv_fz_number.setText("("+searchUserGroupMemberResponCseModel.getUser_group_member_id()+")");
            }
            if (!searchUserGroupMemberResponCseModel.getUser_group_member_id().equals("")){
                holder.tv_bq_number.setText("("+searchUserGroupMemberResponCseModel.getUser_group_member_id()+")");
            }
            // 点击事件跳转
            clickTo(holder.ll_xkh, 0, holder);
            // The second argument is the tile index that clickTo switches on. Index 0 also reads
            // mDatas.get(0), the header record. Index 4 is the sort toggle.
            clickTo(holder.ll_zzkh, 1, holder);
            clickTo(holder.ll_wdhf, 2, holder);
            clickTo(holder.ll_fz, 3, holder);
            clickTo(holder.ll_sxcontent, 4, holder);
        } else {
            // 角色为1（创建者）或2（管理员）时显示管理者布局
            if (searchUserGroupMemberResponCseModel.getUser_role().equals("1") || searchUserGroupMemberResponCseModel.getUser_role().equals("2")) {
                // The title appears only on the first card row and is hidden with GONE on the
                // others, so a recycled holder cannot carry it to another position. Example:
                // groupnumber "12" at position 1 gives the title with (12).
                if (position == 1) {
                    holder.tv_gly_title.setVisibility(View.VISIBLE);
                    holder.tv_gly_title.setText("全部客户"+"("+groupnumber+")");
                } else {
                    holder.tv_gly_title.setVisibility(View.GONE);
                }

                holder.ll_head_lay.setVisibility(View.GONE);
                holder.ll_head.setVisibility(View.GONE);
                holder.ll_manager.setVisibility(View.VISIBLE);
                holder.ll_normal.setVisibility(View.GONE);
                holder.tv_name_manager.setText(searchUserGroupMemberResponCseModel.getUser_name());
                // An empty time shows the no-record text. Otherwise the time is prefixed by the
                // measurement or join wording chosen by loaddingtype.
                if (searchUserGroupMemberResponCseModel.getLast_time().isEmpty()){
                    holder.tv_pulsetime_manager.setText("无量测记录");
                }else {
                    if (loaddingtype==0){
                        holder.tv_pulsetime_manager.setText("最近量测时间"+searchUserGroupMemberResponCseModel.getLast_time());
                    }else {
                        holder.tv_pulsetime_manager.setText("最近加入时间"+searchUserGroupMemberResponCseModel.getLast_time());
                    }

                }

                // The outer check allows only "1" or "2", so the else branch is the role "2" icon.
                if (searchUserGroupMemberResponCseModel.getUser_role().equals("1")) { // 如果是创建者
                    Glide.with(mContext).load(R.drawable.ic_customer_cjz).into(holder.iv_identit_manager);
                } else { // 如果是管理员
                    Glide.with(mContext).load(R.drawable.ic_customer_gly).into(holder.iv_identit_manager);
                }
                // Glide loads the avatar from the string in getUser_image into the manager avatar
                // view.
                Glide.with(mContext).load(searchUserGroupMemberResponCseModel.getUser_image()).into(holder.iv_avatar_manager);

                // Listeners are set again on every bind, which replaces those left by the position
                // this holder showed before.
                clickTo1(holder, position, searchUserGroupMemberResponCseModel.getUser_profile_id());

            }else {
                // Every role other than "1" or "2", including an empty role, gets the normal
                // layout.
                if (position == 1) {
                    holder.tv_title_normal.setVisibility(View.VISIBLE);
                    holder.tv_title_normal.setText("全部客户"+"("+groupnumber+")");
                } else {
                    holder.tv_title_normal.setVisibility(View.GONE);
                }
                holder.ll_head_lay.setVisibility(View.GONE);
                holder.ll_head.setVisibility(View.GONE);
                holder.ll_manager.setVisibility(View.GONE);
                holder.ll_normal.setVisibility(View.VISIBLE);
                holder.tv_name_normal.setText(searchUserGroupMemberResponCseModel.getUser_name());
                if (searchUserGroupMemberResponCseModel.getLast_time().isEmpty()){
                    holder.tv_pulsetime_normal.setText("无量测记录");
                }else {
                    if (loaddingtype==0){
                        holder.tv_pulsetime_normal.setText("最近量测时间"+searchUserGroupMemberResponCseModel.getLast_time());
                    }else {
                        holder.tv_pulsetime_normal.setText("最近加入时间"+searchUserGroupMemberResponCseModel.getLast_time());
                    }

                }

                // The normal card repeats the manager card's binding, without the role icon.
                Glide.with(mContext).load(searchUserGroupMemberResponCseModel.getUser_image()).into(holder.iv_avatar_normal);
                clickTo2(holder, position, searchUserGroupMemberResponCseModel.getUser_profile_id());
            }
        }

    }

    /**
     * Sets the three normal-card listeners. position is captured at bind time, and
     * mDatas.get(position) is read at click time, so the list must still hold the same member at
     * that index when the user taps.
     */
    private void clickTo2(ViewHolder holder, final int position, String user_profile_id) {
        holder.ll_detail_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // Builds the detail page address from the member id, the group id, the token and
                // the user id, and passes it to WebViewActivity under the "url" extra.
                intent.putExtra("url", "https://res.app-web.example/web-two/index.html#/information?user_group_member_id=" + mDatas.get(position).getUser_group_member_id() + "&user_report_group_id=" + group_id + "&token=" + getLoginstate + "&user_id=" + getLoginstateUserid);
                mContext.startActivity(intent);
            }
        });
        holder.tv_group_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // Opens the group settings page for this member, with the profile id captured at
                // bind time and goback=1.
                intent.putExtra("url", " https://res.app-web.example/ad-h5/index.html#/group/informationSetGroup?user_report_group_id=" + group_id + "&user_profile_id=" + user_profile_id + "&user_group_member_id=" + mDatas.get(position).getUser_group_member_id() + "&token=" + getLoginstate + "&goback=1");
                mContext.startActivity(intent);
            }
        });
        holder.tv_remark_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is made on each tap. showNow commits it at once, which is why
                // getView can be read by the delayed runnable below. The cast throws
                // ClassCastException if mContext is not a FragmentActivity.
                remarkDialogFragment = new RemarkDialogFragment();
                remarkDialogFragment.showNow(((FragmentActivity) mContext).getSupportFragmentManager(), "remarkDialogFragment");
                // The confirm callback sends the typed remark with the member id at the bound
                // index. That index also goes into the event posted after saving.
                remarkDialogFragment.setBtnConfirmation(new RemarkDialogFragment.BtnConfirmation() {
                    @Override
                    public void confirmation(RemarkModel remarkModel) {
                        updateGroupDietitiansNote(remarkModel.getRemark(),mDatas.get(position).getUser_group_member_id(),position);
                    }
                });
                // A Handler built with no Looper argument uses the current thread's looper, which
                // is the UI thread inside a click. The 300 ms delay gives the dialog time to lay
                // out. The null check skips focus if the dialog has no view by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View dialogView = remarkDialogFragment.getView();
                        if (dialogView == null) return;
                        dialogView.findViewById(me.goldze.mvvmhabit.R.id.tv_content).requestFocus();
                        // The field is read when the runnable runs, so if another remark dialog
                        // opened within the delay, that newer dialog gets the focus and the
                        // keyboard.
                        showsoftInput(dialogView.findViewById(me.goldze.mvvmhabit.R.id.tv_content));
                    }
                }, 300);
            }
        });
    }

    /**
     * Sets the same three listeners as clickTo2, on the manager-card views.
     */
    private void clickTo1(ViewHolder holder, final int position, String user_profile_id) {
        holder.ll_detail_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url", "https://res.app-web.example/web-two/index.html#/information?user_group_member_id=" + mDatas.get(position).getUser_group_member_id() + "&user_report_group_id=" + group_id + "&token=" + getLoginstate + "&user_id=" + getLoginstateUserid);
                mContext.startActivity(intent);
            }
        });
        holder.tv_group_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url", " https://res.app-web.example/ad-h5/index.html#/group/informationSetGroup?user_report_group_id=" + group_id + "&user_profile_id=" + user_profile_id + "&user_group_member_id=" + mDatas.get(position).getUser_group_member_id() + "&token=" + getLoginstate + "&goback=1");
                mContext.startActivity(intent);
            }
        });
        holder.tv_remark_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remarkDialogFragment = new RemarkDialogFragment();
                remarkDialogFragment.showNow(((FragmentActivity) mContext).getSupportFragmentManager(), "remarkDialogFragment");
                remarkDialogFragment.setBtnConfirmation(new RemarkDialogFragment.BtnConfirmation() {
                    @Override
                    public void confirmation(RemarkModel remarkModel) {
                        updateGroupDietitiansNote(remarkModel.getRemark(),mDatas.get(position).getUser_group_member_id(),position);
                    }
                });
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View dialogView = remarkDialogFragment.getView();
                        if (dialogView == null) return;
                        dialogView.findViewById(me.goldze.mvvmhabit.R.id.tv_content).requestFocus();
                        showsoftInput(dialogView.findViewById(me.goldze.mvvmhabit.R.id.tv_content));
                    }
                }, 300);
            }
        });
    }

    /**
     * Here position is the tile index passed by onBindViewHolder, not an adapter position. Case 0
     * is the only case that reads mDatas, at index 0.
     */
    private void clickTo(LinearLayout view, final int position, ViewHolder holder) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch (position) {
                    case 0:
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        // Opens the new-customers page with the header record's member id, the
                        // group id and the token.
                        intent.putExtra("url", "https://res.app-web.example/web-two/index.html#/newcustomers?user_group_member_id=" + mDatas.get(position).getUser_group_member_id() + "&user_report_group_id=" + group_id + "&token=" + getLoginstate);
                        mContext.startActivity(intent);
                        break;
                    case 1:
                        // The intent variable is declared in case 0, but a switch body is one
                        // scope, so later cases can assign it without declaring it again.
                        intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("url", "https://res.app-web.example/ad-h5/index.html#/myClients?group_id=" + group_id + "&token=" + getLoginstate);
                        mContext.startActivity(intent);
                        break;
                    case 2:
                        // Opens the agenda screen with no extras.
                        intent = new Intent(mContext, TodayAgendacalendarActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("url", "https://res.app-web.example/ad-h5/index.html#/group?group_id=" + group_id + "&token=" + getLoginstate);
                        mContext.startActivity(intent);
                        break;
                    case 4:
                        if (btnOnclick != null) {
                            // The owner's callback runs first. The label flip after it only
                            // changes text and leaves loaddingtype as it was.
                            btnOnclick.onCClick();
                            // Example: with loaddingtype 0 the label starts at the
                            // measurement-time text. A tap calls the callback and changes it to
                            // the join-time text, and a second tap changes it back.
                            if (holder.tv_sxcontent.getText().equals("按量测时间")){
                                holder.tv_sxcontent.setText("按加入时间");
                            }else{
                                holder.tv_sxcontent.setText("按量测时间");
                            }
                        }
                        break;
                    default:
                        // Logs taps for any other tile index.
                        Log.d("lxc", "点击了");
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list gives an empty RecyclerView instead of an exception.
        if (mDatas != null) {
            return mDatas.size();
        } else {
            return 0;
        }


    }

    /**
     * Sends the request asynchronously and returns at once. Retrofit calls onResponse for any HTTP
     * reply, error codes included, so the log line does not prove that the server accepted it.
     * Failures are ignored, and neither the list nor any view is changed.
     */
    public void removeNewCustomerMark() {
        new AppNetutil().request().removeNewCustomerMark(new JwtUtils().buildHeader(mContext)).enqueue(new Callback<RemoveNewCustomerMarkResponsModel>() {
            @Override
            public void onResponse(Call<RemoveNewCustomerMarkResponsModel> call, Response<RemoveNewCustomerMarkResponsModel> response) {
                Log.d("lxc", "removeNewCustomerMark 成功");

            }

            @Override
            public void onFailure(Call<RemoveNewCustomerMarkResponsModel> call, Throwable t) {

            }
        });

    }

    /**
     * Replaces any earlier listener. Passing null turns the sort tile into a no-op.
     */
    public void setBtnOnclick(BtnSxOnclick btnOnclick) {
        this.btnOnclick = btnOnclick;
    }

    /**
     * Implemented by the owner to react to the sort tile tap in clickTo case 4.
     */
    interface BtnSxOnclick {
        void onCClick();
    }

    /**
     * Works like removeNewCustomerMark against a different endpoint and reuses the same response
     * model. The result is only logged.
     */
    public void removeAddressBookUserMark (){
        new AppNetutil().request().removeAddressBookUserMark(new JwtUtils().buildHeader(mContext)).enqueue(new Callback<RemoveNewCustomerMarkResponsModel>() {
            @Override
            public void onResponse(Call<RemoveNewCustomerMarkResponsModel> call, Response<RemoveNewCustomerMarkResponsModel> response) {
                Log.d("lxc", "removeAddressBookUserMark 成功");
            }

            @Override
            public void onFailure(Call<RemoveNewCustomerMarkResponsModel> call, Throwable t) {

            }
        });
    }

    /**
     * Saves the note for one member through Retrofit, asynchronously. On Android, Retrofit runs
     * these callbacks on the main thread, so the dialog can be dismissed there. A failure leaves
     * the dialog open and posts no event.
     */
    public void updateGroupDietitiansNote(String dietitians_note, String user_group_member_id,int position) {
        new AppNetutil().request().updateGroupDietitiansNote(new JwtUtils().buildHeader(mContext),new UpdateGroupDietitiansNoteRequestModel(dietitians_note,user_group_member_id)).enqueue(new Callback<UpdateGroupDietitiansNoteAResponseModel>() {
            @Override
            public void onResponse(Call<UpdateGroupDietitiansNoteAResponseModel> call, Response<UpdateGroupDietitiansNoteAResponseModel> response) {
                // A null body, such as from a non-2xx reply, returns early, so the dialog stays
                // open for another try.
                if (response.body() == null) return;
                // Dismisses the dialog held in the shared field, which is the most recently opened
                // one.
                remarkDialogFragment.dismiss();
                // Assumes the body carries data. The "bz" tag, the note returned by the server
                // and the row index are posted on the default EventBus.
                EventBus.getDefault().post(new ReflashTeamDataResponseModel("bz",response.body().getData().getDietitians_note(),position));
            }

            @Override
            public void onFailure(Call<UpdateGroupDietitiansNoteAResponseModel> call, Throwable t) {

            }
        });

    }

    /**
     * Asks the input method to show the keyboard for the given view with no flags. It is called
     * after requestFocus, because the request is made for the focused view.
     */
    private void showsoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

}
