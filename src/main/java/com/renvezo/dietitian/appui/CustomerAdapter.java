/*
 * Binds a group's member list to a RecyclerView in which the first four entries are header entries
 * and every later entry is a member row. Member rows use a manager section for roles "1" and "2"
 * and a normal section for any other role. Each row inflates one layout holding all three
 * sections; onBindViewHolder shows one section, hides the rest, then calls a clickTo method to
 * wire that section's taps. Taps open WebViewActivity with a URL built from the stored group id,
 * token and user id, open TodayAgendacalendarActivity, or open a remark dialog. Saving a remark
 * goes through updateGroupDietitiansNote, which closes the dialog held in remarkDialogFragment and
 * posts an EventBus event carrying the new note and row position.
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

public class CustomerAdapter extends RecyclerView.Adapter<CustomerAdapter.ViewHolder> {
    /**
     * The context must be a FragmentActivity for the remark buttons to work, because their click
     * handlers cast it to reach the support FragmentManager.
     */
    protected Context mContext;
    /**
     * Entries 0 to 3 are read as header data, so the list is expected to start with four header
     * entries before the members.
     */
    protected List<SearchUserGroupMemberResponCseModel> mDatas;
    protected LayoutInflater mInflater;

    private String group_id;
    /**
     * Sent as the token query parameter of every web page URL built in this adapter.
     */
    private String getLoginstate;
    /**
     * Sent as the user_id query parameter, only on the member detail page.
     */
    private String getLoginstateUserid;
    /**
     * Shown in the title placed above the first member row (position 4).
     */
    private String groupnumber;
    /**
     * Holds only the most recently opened remark dialog, shared by all rows;
     * updateGroupDietitiansNote dismisses whatever this field holds when the save succeeds.
     */
    private RemarkDialogFragment remarkDialogFragment;

    public CustomerAdapter(Context context, List<SearchUserGroupMemberResponCseModel> datas, String group_id, String getLoginstate, String getLoginstateUserid, String groupnumber) {
        mContext = context;
        mDatas = datas;
        this.group_id = group_id;
        this.getLoginstate = getLoginstate;
        this.getLoginstateUserid = getLoginstateUserid;
        mInflater = LayoutInflater.from(context);
        this.groupnumber = groupnumber;
    }

    public List<SearchUserGroupMemberResponCseModel> getDatas() {
        return mDatas;
    }

    /**
     * Only swaps the list reference and does not notify RecyclerView, so the caller must trigger a
     * refresh. Returns this so calls can be chained.
     */
    public CustomerAdapter setDatas(List<SearchUserGroupMemberResponCseModel> datas) {
        mDatas = datas;
        return this;
    }

    @Override
    public CustomerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Every row gets the
        // same layout, whatever its position or role.
        return new CustomerAdapter.ViewHolder(mInflater.inflate(
                R.layout.item_customer, parent, false));
    }

    @Override
    public void onBindViewHolder(CustomerAdapter.ViewHolder holder, int position) {
        // The branch is chosen by position first and role second. For example, position 2 is
        // always a header row, while position 7 with role "2" becomes a manager row.
        SearchUserGroupMemberResponCseModel entity = mDatas.get(position);
        if (position < 4){
            //头部
            holder.ll_head.setVisibility(View.VISIBLE);
            // The badge is hidden up front for all four header rows; only case 0 can make it
            // visible again.
            holder.tv_number_head.setVisibility(View.INVISIBLE);
            holder.ll_manager.setVisibility(View.GONE);
            holder.ll_normal.setVisibility(View.GONE);

            holder.tv_name_head.setText(entity.getUser_name());

            switch (position){
                case 0:
                    Glide.with(mContext).load(R.drawable.ic_customer_newcustomer).into(holder.iv_avatar_head);
                    // In header rows, user_profile_id carries the figure to display. For example,
                    // "" or "0" keeps the badge hidden, and "3" shows a badge reading 3.
                    if (entity.getUser_profile_id().equals("")){
                        holder.tv_number_head.setVisibility(View.INVISIBLE);
                    } else if (!entity.getUser_profile_id().equals("0")) {
                        holder.tv_number_head.setVisibility(View.VISIBLE);
                    }else {
                        holder.tv_number_head.setVisibility(View.INVISIBLE);
                    }
                    holder.tv_number_head.setText(entity.getUser_profile_id());
                    break;
                case 1:
                    Glide.with(mContext).load(R.drawable.ic_customer_trackdown_head).into(holder.iv_avatar_head);
                    if (!entity.getUser_profile_id().equals("")){
                        // Appends the figure in brackets, for example a name with "5" shows as
                        // name(5); an empty value falls back to (0).
                        holder.tv_name_head.setText(entity.getUser_name()+"("+entity.getUser_profile_id()+")");
                    }else {
                        holder.tv_name_head.setText(entity.getUser_name()+"(0)");
                    }
                    break;
                case 2:
                    Glide.with(mContext).load(R.drawable.ic_customer_payareturnvisit).into(holder.iv_avatar_head);
                    if (!entity.getUser_profile_id().equals("")){
                        holder.tv_name_head.setText(entity.getUser_name()+"("+entity.getUser_profile_id()+")");
                    }else {
                        holder.tv_name_head.setText(entity.getUser_name()+"(0)");
                    }
                    break;
                case 3:
                    Glide.with(mContext).load(R.drawable.ic_customer_group).into(holder.iv_avatar_head);
                    if (!entity.getUser_profile_id().equals("")){
                        holder.tv_name_head.setText(entity.getUser_name()+"("+entity.getUser_profile_id()+")");
                    }else {
                        holder.tv_name_head.setText(entity.getUser_name()+"(0)");
                    }
                    break;
            }

            // Header rows listen on the whole content view, and the action depends on the
            // position.
            clickTo(holder,position);
        } else if (entity.getUser_role().equals("1")||entity.getUser_role().equals("2")) {
            //创建者、管理员
            if (position == 4){
                // Position 4 is the first row after the headers, so the "all customers" title
                // appears once, above the member list. The else branch hides it again on recycled
                // holders.
                holder.tv_gly_title.setVisibility(View.VISIBLE);
                holder.tv_gly_title.setText("全部客户("+ groupnumber+")");
            }else {
                holder.tv_gly_title.setVisibility(View.GONE);
            }
            holder.ll_head.setVisibility(View.GONE);
            holder.ll_manager.setVisibility(View.VISIBLE);
            holder.ll_normal.setVisibility(View.GONE);

            holder.tv_name_manager.setText(entity.getUser_name());
            // An empty last_time shows a placeholder text; otherwise the time is shown after a
            // fixed label.
            if (entity.getLast_time().isEmpty()){
                holder.tv_pulsetime_manager.setText("无量测记录");
            }else {
                holder.tv_pulsetime_manager.setText("最近加入时间"+entity.getLast_time());
            }

            // Role "1" gets one identity badge and role "2" the other; this branch is entered only
            // for these two roles.
            if (entity.getUser_role().equals("1")){
                Glide.with(mContext).load(R.drawable.ic_customer_cjz).into(holder.iv_identit_manager);
            }else {
                Glide.with(mContext).load(R.drawable.ic_customer_gly).into(holder.iv_identit_manager);
            }

            // The avatar is loaded by Glide from whatever user_image holds.
            Glide.with(mContext).load(entity.getUser_image()).into(holder.iv_avatar_manager);

            // The profile id is passed through so the group-setting page URL can include it.
            clickTo1(holder,position,entity.getUser_profile_id());
        } else {
            //用户
            if (position == 4){
                holder.tv_title_normal.setVisibility(View.VISIBLE);
                holder.tv_title_normal.setText("全部客户("+groupnumber+")");
            }else {
                holder.tv_title_normal.setVisibility(View.GONE);
            }
            holder.ll_head.setVisibility(View.GONE);
            holder.ll_manager.setVisibility(View.GONE);
            holder.ll_normal.setVisibility(View.VISIBLE);

            holder.tv_name_normal.setText(entity.getUser_name());
            if (entity.getLast_time().isEmpty()){
                holder.tv_pulsetime_normal.setText("无量测记录");
            }else {
                holder.tv_pulsetime_normal.setText("最近加入时间"+entity.getLast_time());
            }

            Glide.with(mContext).load(entity.getUser_image()).into(holder.iv_avatar_normal);

            clickTo2(holder,position,entity.getUser_profile_id());
        }
    }

    private void clickTo2(CustomerAdapter.ViewHolder holder, int position,String user_profile_id) {
        // Listeners are set again on every bind, so a recycled holder drops the previous row's
        // handlers. Position is captured at bind time, and the member id is read from mDatas only
        // when the tap happens.
        holder.ll_detail_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url","https://res.app-vendor.example/web-two/index.html#/information?user_group_member_id="+mDatas.get(position).getUser_group_member_id()+"&user_report_group_id="+ group_id +"&token="+getLoginstate+"&user_id="+ getLoginstateUserid);
                mContext.startActivity(intent);
            }
        });

        holder.tv_group_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // Opens the group-setting page for this member, with group id, profile id, member
                // id and token. goback=1 is passed as a fixed parameter.
                intent.putExtra("url"," https://res.app-vendor.example/ad-h5/index.html#/group/informationSetGroup?user_report_group_id="+ group_id+"&user_profile_id="+user_profile_id+"&user_group_member_id="+mDatas.get(position).getUser_group_member_id()+"&token="+getLoginstate+"&goback=1");
                mContext.startActivity(intent);
            }
        });

        holder.tv_remark_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remarkDialogFragment = new RemarkDialogFragment();
                // showNow commits the dialog transaction at once, so the dialog is already added
                // when the confirm callback is attached and when the delayed focus step runs.
                remarkDialogFragment.showNow(((FragmentActivity)mContext).getSupportFragmentManager(), "remarkDialogFragment");
                remarkDialogFragment.setBtnConfirmation(new RemarkDialogFragment.BtnConfirmation() {
                    @Override
                    public void confirmation(RemarkModel remarkModel) {
                        // Saves the typed remark against the member at the captured position; the
                        // position also travels in the refresh event.
                        updateGroupDietitiansNote(remarkModel.getRemark(),mDatas.get(position).getUser_group_member_id(),position);
                    }
                });

                // Waits 300 ms before focusing the dialog's text field and opening the keyboard.
                // requireView throws if the dialog's view has not been created yet, so the delay
                // gives it time to be built.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        remarkDialogFragment.requireView().findViewById(me.goldze.mvvmhabit.R.id.tv_content).requestFocus();
                        showsoftInput(remarkDialogFragment.requireView().findViewById(me.goldze.mvvmhabit.R.id.tv_content));
                    }
                }, 300);
            }
        });
    }

    private void clickTo1(CustomerAdapter.ViewHolder holder, int position,String user_profile_id) {
        // Same three actions as clickTo2, wired to the manager section's views.
        holder.ll_detail_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url","https://res.app-vendor.example/web-two/index.html#/information?user_group_member_id="+mDatas.get(position).getUser_group_member_id()+"&user_report_group_id="+ group_id +"&token="+getLoginstate+"&user_id="+ getLoginstateUserid);
                mContext.startActivity(intent);
            }
        });

        holder.tv_group_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url"," https://res.app-vendor.example/ad-h5/index.html#/group/informationSetGroup?user_report_group_id="+ group_id+"&user_profile_id="+user_profile_id+"&user_group_member_id="+mDatas.get(position).getUser_group_member_id()+"&token="+getLoginstate+"&goback=1");
                mContext.startActivity(intent);
            }
        });


        holder.tv_remark_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remarkDialogFragment = new RemarkDialogFragment();
                remarkDialogFragment.showNow(((FragmentActivity)mContext).getSupportFragmentManager(), "remarkDialogFragment");
                remarkDialogFragment.setBtnConfirmation(new RemarkDialogFragment.BtnConfirmation() {
                    @Override
                    public void confirmation(RemarkModel remarkModel) {
                        updateGroupDietitiansNote(remarkModel.getRemark(),mDatas.get(position).getUser_group_member_id(),position);
                    }
                });

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        remarkDialogFragment.requireView().findViewById(me.goldze.mvvmhabit.R.id.tv_content).requestFocus();
                        showsoftInput(remarkDialogFragment.requireView().findViewById(me.goldze.mvvmhabit.R.id.tv_content));
                    }
                }, 300);
            }
        });
    }

    private void clickTo(CustomerAdapter.ViewHolder holder, int position) {
        // Only called from the position < 4 branch, so the default case is not reached from
        // onBindViewHolder.
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (position){
                    case 0:
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        // The new-customer page takes the member id of entry 0 together with the
                        // group id and token.
                        intent.putExtra("url", "https://res.app-vendor.example/web-two/index.html#/newcustomers?user_group_member_id="+mDatas.get(position).getUser_group_member_id()+"&user_report_group_id="+ group_id +"&token="+getLoginstate);
                        mContext.startActivity(intent);
                        break;
                    case 1:
                        Intent intent1 = new Intent(mContext, WebViewActivity.class);
                        intent1.putExtra("url", "https://res.app-vendor.example/ad-h5/index.html#/myClients?group_id="+ group_id +"&token="+getLoginstate);
                        mContext.startActivity(intent1);
                        break;
                    case 2:
                        // Position 2 opens a native screen without extras rather than a web page.
                        Intent intent2 = new Intent(mContext, TodayAgendacalendarActivity.class);
                        mContext.startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent(mContext, WebViewActivity.class);
                        intent3.putExtra("url", "https://res.app-vendor.example/ad-h5/index.html#/group?group_id="+ group_id +"&token="+getLoginstate);
                        mContext.startActivity(intent3);
                        break;
                    default:
                        Log.d("lxc","点击了");
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return mDatas != null ? mDatas.size() : 0;
    }

    /*清除新客户标记*/
    public void removeNewCustomerMark() {
        // Sends the request with the JWT header built from the context. Any HTTP response, success
        // or error, only logs a message, and network failures are ignored.
        AppNetutil appNetutil = new AppNetutil();
        appNetutil.request().removeNewCustomerMark(new JwtUtils().buildHeader(mContext)).enqueue(new Callback<RemoveNewCustomerMarkResponsModel>() {
            @Override
            public void onResponse(Call<RemoveNewCustomerMarkResponsModel> call, Response<RemoveNewCustomerMarkResponsModel> response) {
                Log.d("lxc","removeNewCustomerMark 成功");
            }

            @Override
            public void onFailure(Call<RemoveNewCustomerMarkResponsModel> call, Throwable t) {

            }
        });
    }

    public void removeAddressBookUserMark() {
        // Same fire-and-forget pattern as removeNewCustomerMark against a different endpoint,
        // reusing the same response model type.
        AppNetutil appNetutil = new AppNetutil();
        appNetutil.request().removeAddressBookUserMark(new JwtUtils().buildHeader(mContext)).enqueue(new Callback<RemoveNewCustomerMarkResponsModel>() {
            @Override
            public void onResponse(Call<RemoveNewCustomerMarkResponsModel> call, Response<RemoveNewCustomerMarkResponsModel> response) {
                Log.d("lxc","removeAddressBookUserMark 成功");
            }

            @Override
            public void onFailure(Call<RemoveNewCustomerMarkResponsModel> call, Throwable t) {

            }
        });
    }

    /**
     * Looks up the views of all three sections once per inflated row, so binding never calls
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_head,ll_manager,ll_normal,ll_detail_normal,ll_detail_manager;
        RoundImageView iv_avatar_head,iv_avatar_manager,iv_avatar_normal;
        TextView tv_name_head,tv_gly_title,tv_name_manager,tv_title_normal,tv_name_normal,tv_number_head,tv_pulsetime_manager,tv_pulsetime_normal,tv_remark_normal,tv_group_normal,tv_remark_manager,tv_group_manager;
        ImageView iv_identit_manager,iv_phone_manager,iv_trackdown_manager,iv_returnvisit_manager,iv_phone_normal,iv_trackdown_normal,iv_returnvisit_normal;
        /**
         * The header container whose click is handled in clickTo.
         */
        View content;
        public ViewHolder(View itemView) {
            super(itemView);
            ll_head = itemView.findViewById(R.id.ll_head);
            ll_manager = itemView.findViewById(R.id.ll_manager);
            ll_normal = itemView.findViewById(R.id.ll_normal);
            ll_detail_normal = itemView.findViewById(R.id.ll_detail_normal);
            ll_detail_manager = itemView.findViewById(R.id.ll_detail_manager);

            iv_avatar_head = itemView.findViewById(R.id.iv_avatar_head);
            iv_avatar_manager = itemView.findViewById(R.id.iv_avatar_manager);
            iv_avatar_head = itemView.findViewById(R.id.iv_avatar_head);
            iv_avatar_normal = itemView.findViewById(R.id.iv_avatar_normal);

            tv_name_head = itemView.findViewById(R.id.tv_name_head);
            tv_gly_title = itemView.findViewById(R.id.tv_gly_title);
            iv_identit_manager = itemView.findViewById(R.id.iv_identit_manager);
            tv_name_manager = itemView.findViewById(R.id.tv_name_manager);
            tv_title_normal = itemView.findViewById(R.id.tv_title_normal);
            tv_name_normal = itemView.findViewById(R.id.tv_name_normal);
            tv_number_head = itemView.findViewById(R.id.tv_number_head);
            iv_phone_manager = itemView.findViewById(R.id.iv_phone_manager);
            iv_trackdown_manager = itemView.findViewById(R.id.iv_trackdown_manager);
            iv_returnvisit_manager = itemView.findViewById(R.id.iv_returnvisit_manager);
            tv_pulsetime_manager = itemView.findViewById(R.id.tv_pulsetime_manager);
            iv_phone_normal = itemView.findViewById(R.id.iv_phone_normal);
            iv_trackdown_normal = itemView.findViewById(R.id.iv_trackdown_normal);
            iv_returnvisit_normal = itemView.findViewById(R.id.iv_returnvisit_normal);
            tv_pulsetime_normal = itemView.findViewById(R.id.tv_pulsetime_normal);

            tv_remark_normal = itemView.findViewById(R.id.tv_remark_normal);
            tv_group_normal = itemView.findViewById(R.id.tv_group_normal);
            tv_remark_manager = itemView.findViewById(R.id.tv_remark_manager);
            tv_group_manager = itemView.findViewById(R.id.tv_group_manager);
            content = itemView.findViewById(R.id.content);
        }
    }

    /*修改备注*/
    public void updateGroupDietitiansNote(String dietitians_note,String user_group_member_id,int position){
        // Posts the note with the member id. A non-successful response or an empty body returns
        // early, leaving the dialog open; network failures do nothing.
        AppNetutil appNetutil = new AppNetutil();
        appNetutil.request().updateGroupDietitiansNote(new JwtUtils().buildHeader(mContext),new UpdateGroupDietitiansNoteRequestModel(dietitians_note,user_group_member_id)).enqueue(new Callback<UpdateGroupDietitiansNoteAResponseModel>() {
            @Override
            public void onResponse(Call<UpdateGroupDietitiansNoteAResponseModel> call, Response<UpdateGroupDietitiansNoteAResponseModel> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                // Dismisses the dialog currently held in the shared field, which is the one most
                // recently opened by any row.
                remarkDialogFragment.dismiss();
                // Posts the note as returned by the server, tagged "bz", with the row position, so
                // a subscriber can update that row.
                EventBus.getDefault().post(new ReflashTeamDataResponseModel("bz", response.body().getData().getDietitians_note(), position));
            }

            @Override
            public void onFailure(Call<UpdateGroupDietitiansNoteAResponseModel> call, Throwable t) {
            }
        });
    }

    private void showsoftInput(View requireView) {
        InputMethodManager m = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 requests the keyboard without SHOW_IMPLICIT or SHOW_FORCED.
        m.showSoftInput(requireView, 0);
    }
}
