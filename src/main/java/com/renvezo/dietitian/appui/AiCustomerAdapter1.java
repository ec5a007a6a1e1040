/*
 * Binds a list of group-member models into rows of the item_ai_customer layout, where position 0
 * is a summary header and every later position is one customer. Each layout holds header, manager
 * and normal sections, and binding shows exactly one of them, chosen by position and the model's
 * user_role. Click listeners open WebViewActivity pages whose URLs carry the group id and login
 * token, open the report selector, or open a remark dialog. Confirming that dialog calls
 * updateGroupDietitiansNote, which shares the remarkDialogFragment field with the click handler
 * and posts the saved note on EventBus. A host can register BtnSxOnclick to be told when the
 * header's sort toggle is tapped.
 */
package com.renvezo.dietitian.appui;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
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

public class AiCustomerAdapter1 extends RecyclerView.Adapter<AiCustomerAdapter1.ViewHolder> {
    /**
     * Created once in the constructor from mContext and reused for every row inflation.
     */
    protected LayoutInflater mInflater;
    protected Context mContext;
    /**
     * Held by reference, not copied, so callers that change this list change what the adapter
     * shows.
     */
    protected List<SearchUserGroupMemberResponCseModel> mDatas;
    /**
     * Report group id inserted into the WebView URLs as user_report_group_id or group_id.
     */
    private String group_id;
    /**
     * Count text shown in the "全部客户(n)" title, which appears only on the row at position 1.
     */
    private String groupnumber;
    /**
     * Login token appended to WebView URLs as the token query parameter.
     */
    private String getLoginstate;
    /**
     * Sent only as the user_id parameter of the member detail URL.
     */
    private String getLoginstateUserid;
    /**
     * Value 0 selects the measurement-time labels; any other value selects the join-time labels,
     * both in the header toggle and in each row's time text.
     */
    private  int loaddingtype;
    /**
     * The most recently opened remark dialog. It is written by the remark click handlers and later
     * dismissed by the network callback in updateGroupDietitiansNote.
     */
    private  RemarkDialogFragment remarkDialogFragment;
    /**
     * Optional host callback for the header sort toggle; while it is null, tapping the toggle
     * changes nothing.
     */
    BtnSxOnclick btnOnclick;

    /**
     * Implemented by the host to react when the header's sort area (action index 4) is tapped,
     * before the adapter flips the toggle label.
     */
    interface BtnSxOnclick {
        void onCClick();
    }

    public void setBtnOnclick(BtnSxOnclick btnOnclick) {
        this.btnOnclick = btnOnclick;
    }

    /**
     * All values are captured at construction, and no setter changes them later. For example,
     * loaddingtype fixes the initial header label and the row time wording for the adapter's
     * lifetime.
     */
    public AiCustomerAdapter1(Context context, List<SearchUserGroupMemberResponCseModel> datas,String group_id,String loginstate,String loginstateUserid,String groupnumber,int loaddingtype) {
        mContext = context;
        mDatas = datas;
        this.group_id = group_id;
        this.getLoginstate = loginstate;
        this.getLoginstateUserid = loginstateUserid;
        mInflater = LayoutInflater.from(mContext);
        this.groupnumber = groupnumber;
        this.loaddingtype =loaddingtype;
    }



    /**
     * Holds the views of every section of the one shared row layout, because the same holder may
     * be bound as header, manager or normal row when it is recycled.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_head ;
        LinearLayout ll_manager ;
        LinearLayout ll_normal ;
        LinearLayout ll_detail_normal ;
        LinearLayout ll_detail_manager ;
        RoundImageView iv_avatar_head ;
        RoundImageView iv_avatar_manager ;
        RoundImageView iv_avatar_normal ;
        TextView tv_name_head ;
        TextView tv_gly_title ;
        ImageView iv_identit_manager ;
        TextView tv_name_manager ;
        TextView tv_title_normal ;
        TextView tv_sxcontent ;
        LinearLayout ll_sxcontent ;
        TextView tv_name_normal ;
        TextView tv_number_head ;
        ImageView iv_phone_manager;
        ImageView iv_trackdown_manager;
        ImageView iv_returnvisit_manager;
        TextView tv_pulsetime_manager ;
        ImageView iv_phone_normal;
        ImageView iv_trackdown_normal;
        ImageView iv_returnvisit_normal;
        TextView tv_pulsetime_normal ;
        TextView tv_remark_normal ;
        TextView tv_group_normal ;
        TextView tv_remark_manager ;
        TextView tv_group_manager ;
        TextView tv_xkh_number;
        TextView tv_gz_number;
        TextView tv_wdhf_number;
        TextView tv_fz_number;
        View content ;
        LinearLayout ll_head_lay;
        LinearLayout ll_xkh;
        LinearLayout ll_zzkh;
        LinearLayout ll_wdhf;
        LinearLayout ll_fz;


        /**
         * Looks up every child once per holder so binding does not repeat findViewById calls.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ll_head = (LinearLayout)  itemView.findViewById(R.id.ll_head);
            ll_manager = (LinearLayout)  itemView.findViewById(R.id.ll_manager);
            ll_normal = (LinearLayout)  itemView.findViewById(R.id.ll_normal);
            ll_detail_normal = (LinearLayout)  itemView.findViewById(R.id.ll_detail_normal);
            ll_detail_manager = (LinearLayout)  itemView.findViewById(R.id.ll_detail_manager);
            iv_avatar_head = (RoundImageView) itemView.findViewById(R.id.iv_avatar_head);
            iv_avatar_manager = (RoundImageView) itemView.findViewById(R.id.iv_avatar_manager);
            iv_avatar_head = (RoundImageView) itemView.findViewById(R.id.iv_avatar_head);
            iv_avatar_normal = (RoundImageView) itemView.findViewById(R.id.iv_avatar_normal);
            tv_name_head = (TextView)  itemView.findViewById(R.id.tv_name_head);
            tv_gly_title = (TextView)  itemView.findViewById(R.id.tv_gly_title);
            iv_identit_manager = (ImageView)  itemView.findViewById(R.id.iv_identit_manager);
            tv_name_manager = (TextView)  itemView.findViewById(R.id.tv_name_manager);
            tv_title_normal = (TextView)  itemView.findViewById(R.id.tv_title_normal);
            tv_sxcontent = (TextView)  itemView.findViewById(R.id.tv_sxcontent);
            ll_sxcontent = (LinearLayout) itemView.findViewById(R.id.ll_sxcontent);
            tv_name_normal = (TextView)  itemView.findViewById(R.id.tv_name_normal);
            tv_number_head = (TextView)  itemView.findViewById(R.id.tv_number_head);
            iv_phone_manager = (ImageView)  itemView.findViewById(R.id.iv_phone_manager);
            iv_trackdown_manager = (ImageView)  itemView.findViewById(R.id.iv_trackdown_manager);
            iv_returnvisit_manager = (ImageView)  itemView.findViewById(R.id.iv_returnvisit_manager);
            tv_pulsetime_manager = (TextView)  itemView.findViewById(R.id.tv_pulsetime_manager);
            iv_phone_normal = (ImageView)  itemView.findViewById(R.id.iv_phone_normal);
            iv_trackdown_normal = (ImageView)  itemView.findViewById(R.id.iv_trackdown_normal);
            iv_returnvisit_normal = (ImageView)  itemView.findViewById(R.id.iv_returnvisit_normal);
            tv_pulsetime_normal = (TextView)  itemView.findViewById(R.id.tv_pulsetime_normal);
            tv_remark_normal = (TextView)  itemView.findViewById(R.id.tv_remark_normal);
            tv_group_normal = (TextView)  itemView.findViewById(R.id.tv_group_normal);
            tv_remark_manager = (TextView)  itemView.findViewById(R.id.tv_remark_manager);
            tv_group_manager = (TextView)  itemView.findViewById(R.id.tv_group_manager);
            content = itemView.findViewById(R.id.content);
            ll_head_lay = itemView.findViewById(R.id.ll_head_lay);
            ll_xkh = itemView.findViewById(R.id.ll_xkh);
            ll_zzkh = itemView.findViewById(R.id.ll_zzkh);
            ll_wdhf = itemView.findViewById(R.id.ll_wdhf);
            ll_fz = itemView.findViewById(R.id.ll_fz);
            tv_xkh_number = itemView.findViewById(R.id.tv_xkh_number);
            tv_gz_number = itemView.findViewById(R.id.tv_gz_number);
            tv_wdhf_number = itemView.findViewById(R.id.tv_wdhf_number);
            tv_fz_number = itemView.findViewById(R.id.tv_fz_number);
        }
    }

    /**
     * Returns the live list reference, so edits through it affect the adapter directly.
     */
    public List<SearchUserGroupMemberResponCseModel> getDatas() {
        return mDatas;
    }

    /**
     * Swaps the backing list and returns this for chaining, but does not notify the RecyclerView,
     * so the caller must trigger a refresh afterwards.
     */
    public AiCustomerAdapter1 setDatas(List<SearchUserGroupMemberResponCseModel> datas) {
        mDatas = datas;
        return this;
    }

    /**
     * Only one view type exists. The parent is passed for layout params, with attachToRoot false
     * because RecyclerView attaches the view itself.
     */
    @NonNull
    @Override
    public AiCustomerAdapter1.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_ai_customer, parent, false));
    }

    /**
     * Chooses the section per position. Position 0 is the header; positions 1 and up use the
     * manager section when user_role is "1" or "2" and the normal section otherwise. Every branch
     * resets all four section visibilities, so a recycled holder never shows leftovers from
     * another row type.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            SearchUserGroupMemberResponCseModel model = mDatas.get(position);
          // Only position 0 enters the header branch.
          if(position<1){
              // The header section is ll_head_lay; the other three sections are hidden explicitly,
              // since a recycled member row may have left them visible.
              holder.ll_head_lay.setVisibility(View.VISIBLE);
              holder.ll_head.setVisibility(View.GONE);
              holder.ll_manager.setVisibility(View.GONE);
              holder.ll_normal.setVisibility(View.GONE);
              holder.tv_name_head.setText(model.getUser_name());
              // Initial toggle label follows loaddingtype; later taps flip only this text inside
              // clickTo, not the field.
              if(loaddingtype==0){
                  holder.tv_sxcontent.setText("按量测时间");
              }else{
                  holder.tv_sxcontent.setText("按加入时间");
              }
              // Within the header branch position is always 0, so the case 0 icon and badge logic
              // is what runs here.
              switch (position) {
                  case 0:
                      Glide.with(mContext).load(R.drawable.ic_customer_newcustomer).into(holder.iv_avatar_head);
                      // Shows the badge only for a non-empty value other than "0". For example,
                      // "5" is shown, while "" and "0" are hidden. The text is set in every case,
                      // so hidden badges still hold the value.
                      if(model.getUser_profile_id().equals("")){
                          holder.tv_number_head.setVisibility(View.INVISIBLE);
                      }else if(!model.getUser_profile_id().equals("0")){
                          holder.tv_number_head.setVisibility(View.VISIBLE);
                      }else{
                          holder.tv_number_head.setVisibility(View.INVISIBLE);
                      }
                      holder.tv_number_head.setText(model.getUser_profile_id());
                      break;
                  // Formats the title as name(count), substituting 0 when the count is empty. For
                  // example, name "A" with "" gives "A(0)".
                  case 1:
                      Glide.with(mContext).load(R.drawable.ic_customer_trackdown_head).into(holder.iv_avatar_head);
                      if(!model.getUser_profile_id().equals("")){
                          holder.tv_name_head.setText(model.getUser_name()+"("+model.getUser_profile_id()+")");
                      }else{
                          holder.tv_name_head.setText(model.getUser_name()+"(0)");
                      }
                      break;
                  case 2:
                      Glide.with(mContext).load(R.drawable.ic_customer_payareturnvisit).into(holder.iv_avatar_head);
                      if(!model.getUser_profile_id().equals("")){
                          holder.tv_name_head.setText(model.getUser_name()+"("+model.getUser_profile_id()+")");
                      }else{
                          holder.tv_name_head.setText(model.getUser_name()+"(0)");
                      }
                      break;
                  case 3:
                      Glide.with(mContext).load(R.drawable.ic_customer_group).into(holder.iv_avatar_head);
                      if(!model.getUser_profile_id().equals("")){
                          holder.tv_name_head.setText(model.getUser_name()+"("+model.getUser_profile_id()+")");
                      }else{
                          holder.tv_name_head.setText(model.getUser_name()+"(0)");
                      }
                      break;
              }
              // In the header model, user_image holds a count for the new-customer badge, not an
              // image. The badge is hidden when the count is "0" or empty.
              if (!model.getUser_image().equals("0")&&!model.getUser_image().equals("")){
                  holder.tv_xkh_number.setVisibility(View.VISIBLE);
                  holder.tv_xkh_number.setText(model.getUser_image());
              }else {
                  holder.tv_xkh_number.setVisibility(View.INVISIBLE);
              }

              // Header counts are shown in parentheses. When a value is empty the TextView is left
              // untouched, so it keeps whatever text it had before.
              if (!model.getUser_name().equals("")){
                  holder.tv_gz_number.setText("("+model.getUser_name()+")");
              }

              if (!model.getUser_role().equals("")){
                  holder.tv_wdhf_number.setText("("+model.getUser_role()+")");
              }
              if (!model.getUser_group_member_id().equals("")){
                  holder.tv_fz_number.setText("("+model.getUser_group_member_id()+")");
              }
              // Passes a fixed action index (0–4) rather than an adapter position; clickTo uses it
              // to decide what the tapped header entry opens.
              clickTo(holder.ll_xkh,0,holder);
              clickTo(holder.ll_zzkh,1,holder);
              clickTo(holder.ll_wdhf,2,holder);
              clickTo(holder.ll_fz,3,holder);
              clickTo(holder.ll_sxcontent,4,holder);
          }else{
              // Roles "1" and "2" use the manager section; any other role falls through to the
              // normal section.
              if(model.getUser_role().equals("1")||model.getUser_role().equals("2")){
                  // Position 1 is the first member row, so the all-customers title with
                  // groupnumber appears only above it.
                  if(position==1){
                      holder.tv_gly_title.setVisibility(View.VISIBLE);
                      holder.tv_gly_title.setText("全部客户("+groupnumber+")");
                  }else{
                      holder.tv_gly_title.setVisibility(View.GONE);
                  }
                  holder.ll_head_lay.setVisibility(View.GONE);
                  holder.ll_head.setVisibility(View.GONE);
                  holder.ll_manager.setVisibility(View.VISIBLE);
                  holder.ll_normal.setVisibility(View.GONE);
                  holder.tv_name_manager.setText(model.getUser_name());
                  // An empty last_time shows "无量测记录" whatever loaddingtype is. Otherwise the
                  // prefix follows loaddingtype, for example 0 with "2023…" gives "最近量测时间2023…".
                  if(model.getLast_time().isEmpty()){
                      holder.tv_pulsetime_manager.setText("无量测记录");
                  }else if(loaddingtype==0){
                      holder.tv_pulsetime_manager.setText("最近量测时间"+ model.getLast_time());
                  }else{
                      holder.tv_pulsetime_manager.setText("最近加入时间"+ model.getLast_time());
                  }

                  // Role "1" gets the ic_customer_cjz badge; role "2" is the only other value
                  // reaching here and gets ic_customer_gly.
                  if( model.getUser_role().equals("1")){
                      Glide.with(mContext).load(R.drawable.ic_customer_cjz).into(holder.iv_identit_manager);
                  }else{
                      Glide.with(mContext).load(R.drawable.ic_customer_gly).into(holder.iv_identit_manager);
                  }
                  // In member rows, user_image is loaded by Glide as the avatar source.
                  Glide.with(mContext).load(model.getUser_image()).into(holder.iv_avatar_manager);
                  // Listeners are set again on every bind, so each click sees the position of the
                  // latest bind.
                  clickTo1(holder,position,model.getUser_profile_id());

              }else{
                  // The normal-row branch mirrors the manager branch, but without the role badge
                  // and with clickTo2.
                  if(position==1){
                      holder.tv_title_normal.setVisibility(View.VISIBLE);
                      holder.tv_title_normal.setText("全部客户("+groupnumber+")");
                  }else{
                      holder.tv_title_normal.setVisibility(View.GONE);
                  }
                  holder.ll_head_lay.setVisibility(View.GONE);
                  holder.ll_head.setVisibility(View.GONE);
                  holder.ll_manager.setVisibility(View.GONE);
                  holder.ll_normal.setVisibility(View.VISIBLE);
                  holder.tv_name_normal.setText(model.getUser_name());
                  if(model.getLast_time().isEmpty()){
                      holder.tv_pulsetime_normal.setText("无量测记录");
                  }else if(loaddingtype==0){
                      holder.tv_pulsetime_normal.setText("最近量测时间"+ model.getLast_time());
                  }else{
                      holder.tv_pulsetime_normal.setText("最近加入时间"+ model.getLast_time());
                  }
                  Glide.with(mContext).load(model.getUser_image()).into(holder.iv_avatar_normal);
                  clickTo2(holder,position,model.getUser_profile_id());
              }
          }
    }

    /**
     * Wires the three actions of a normal row. The member id is read from mDatas at click time
     * using the bound position, while user_profile_id was captured at bind time.
     */
    private void clickTo2(ViewHolder holder, int position,String user_profile_id) {
        holder.ll_detail_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, WebViewActivity.class);
                // The detail page takes member id, group id, token and user id as query parameters
                // after the # route.
                intent.putExtra("url","https://res.dietapp.example/web-two/index.html#/information?user_group_member_id="+mDatas.get(position).getUser_group_member_id()+"&user_report_group_id="+group_id+"&token="+getLoginstate+"&user_id="+getLoginstateUserid);
                // What the detail tap actually starts is the report selector, via reportRecord,
                // for the profile id read from the list at click time.
                reportRecord(mDatas.get(position).getUser_profile_id());
            }
        });
        holder.tv_group_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1=new Intent(mContext, WebViewActivity.class);
                // The group-settings URL mixes the bind-time profile id with the click-time member
                // id.
                intent1.putExtra("url"," https://res.dietapp.example/ad-h5/index.html#/group/informationSetGroup?user_report_group_id="+group_id+"&user_profile_id="+user_profile_id+"&user_group_member_id="+mDatas.get(position).getUser_group_member_id()+"&token="+getLoginstate+"&goback=1");
                reportRecord(user_profile_id);
            }
        });
        holder.tv_remark_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is created on each tap and stored in the field so the network
                // callback can dismiss it. showNow commits synchronously before the confirmation
                // listener is attached.
                remarkDialogFragment = new RemarkDialogFragment();
                remarkDialogFragment.showNow(((FragmentActivity) mContext).getSupportFragmentManager(), "remarkDialogFragment");
                remarkDialogFragment.setBtnConfirmation(new RemarkDialogFragment.BtnConfirmation() {
                    @Override
                    public void confirmation(RemarkModel model) {
                        // The remark text goes to the server along with the member id and row
                        // position, so the EventBus event can name the row to refresh.
                        updateGroupDietitiansNote(model.getRemark(),mDatas.get(position).getUser_group_member_id(),position);
                    }
                });
                // After 300 ms, moves focus into the dialog's tv_content and raises the keyboard.
                // It returns early if the dialog's view does not exist (yet or any longer).
                new Handler().postDelayed(new Runnable(){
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
     * Same actions as clickTo2 but for the manager section's views.
     */
    private void clickTo1(ViewHolder holder, int position,String user_profile_id) {
        holder.ll_detail_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url","https://res.dietapp.example/web-two/index.html#/information?user_group_member_id="+mDatas.get(position).getUser_group_member_id()+"&user_report_group_id="+group_id+"&token="+getLoginstate+"&user_id="+getLoginstateUserid);
                reportRecord(mDatas.get(position).getUser_profile_id());

            }
        });
        holder.tv_group_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1=new Intent(mContext, WebViewActivity.class);
                intent1.putExtra("url"," https://res.dietapp.example/ad-h5/index.html#/group/informationSetGroup?user_report_group_id="+group_id+"&user_profile_id="+user_profile_id+"&user_group_member_id="+mDatas.get(position).getUser_group_member_id()+"&token="+getLoginstate+"&goback=1");
                // Unlike the normal-row version, this reads the profile id from mDatas at click
                // time instead of the bind-time argument.
                reportRecord(mDatas.get(position).getUser_profile_id());
            }
        });
        holder.tv_remark_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remarkDialogFragment = new RemarkDialogFragment();
                remarkDialogFragment.showNow(((FragmentActivity) mContext).getSupportFragmentManager(), "remarkDialogFragment");
                remarkDialogFragment.setBtnConfirmation(new RemarkDialogFragment.BtnConfirmation() {
                    @Override
                    public void confirmation(RemarkModel model) {
                        updateGroupDietitiansNote(model.getRemark(),mDatas.get(position).getUser_group_member_id(),position);
                    }
                });
                new Handler().postDelayed(new Runnable(){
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
     * Starts AISelectReportActivity with extras UserProfileId and selectType "report". mContext
     * must be able to start activities; the remark handlers further require it to be a
     * FragmentActivity because they cast it.
     */
    private void reportRecord(String user_profile_id){
        Intent intent3 = new Intent(mContext, AISelectReportActivity.class);
        intent3.putExtra("UserProfileId", user_profile_id);
        intent3.putExtra("selectType","report");
        mContext.startActivity(intent3);
    }

    /**
     * Here position is a header action index, not a row. As a result, case 0 reads mDatas.get(0),
     * the header model's member id, for the new-customers URL.
     */
    private void clickTo(LinearLayout ll_xkh, int position,ViewHolder holder) {
        ll_xkh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indexes 0, 1 and 3 open WebViewActivity pages and 2 opens
                // TodayAgendacalendarActivity. Index 4 is the sort toggle.
                switch (position) {
                    case 0:
                        Intent intent=new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("url","https://res.dietapp.example/web-two/index.html#/newcustomers?user_group_member_id="+mDatas.get(position).getUser_group_member_id()+"&user_report_group_id="+group_id+"&token="+getLoginstate);
                        mContext.startActivity(intent);
                        break;
                    case 1:
                        Intent intent1=new Intent(mContext, WebViewActivity.class);
                        intent1.putExtra("url","https://res.dietapp.example/ad-h5/index.html#/myClients?group_id="+ group_id+"&token="+getLoginstate);
                        mContext.startActivity(intent1);
                        break;
                    case 2:
                        Intent intent3=new Intent(mContext, TodayAgendacalendarActivity.class);
                        mContext.startActivity(intent3);
                        break;
                    case 3:
                        Intent intent2=new Intent(mContext, WebViewActivity.class);
                        intent2.putExtra("url","https://res.dietapp.example/ad-h5/index.html#/group?group_id="+ group_id+"&token="+getLoginstate);
                        mContext.startActivity(intent2);
                        break;
                    // The label flips only when a callback is registered. The callback runs first,
                    // then the text switches between the two labels by comparing the current one.
                    case 4:
                        if(btnOnclick!=null){
                            btnOnclick.onCClick();
                            if(holder.tv_sxcontent.getText().equals("按量测时间")){
                                holder.tv_sxcontent.setText("按加入时间");
                            }else{
                                holder.tv_sxcontent.setText("按量测时间");
                            }

                        }
                        break;
                    // Indexes outside 0–4 only write a debug log.
                    default:
                        Log.d("lxc","点击了");

                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter tolerates a missing list until setDatas
        // is called.
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * 删除新客标记，只接口调用，无任何业务逻辑
     */
    public void removeNewCustomerMark(){

        // The request runs asynchronously. onResponse logs success for any HTTP response,
        // including error statuses, and transport failures are silently dropped.
        new AppNetutil().request()
                .removeNewCustomerMark( new JwtUtils().buildHeader(mContext))
                .enqueue(new Callback<RemoveNewCustomerMarkResponsModel>() {
                    @Override
                    public void onResponse(Call<RemoveNewCustomerMarkResponsModel> call, Response<RemoveNewCustomerMarkResponsModel> response) {
                        Log.d("lxc","removeNewCustomerMark 成功");
                    }

                    @Override
                    public void onFailure(Call<RemoveNewCustomerMarkResponsModel> call, Throwable t) {
                    }
                });

    }

    /**
     * Calls the address-book mark endpoint the same fire-and-forget way, reusing the new-customer
     * response model type.
     */
    public void removeAddressBookUserMark(){

        new AppNetutil().request()
                .removeAddressBookUserMark( new JwtUtils().buildHeader(mContext))
                .enqueue(new Callback<RemoveNewCustomerMarkResponsModel>() {
                    @Override
                    public void onResponse(Call<RemoveNewCustomerMarkResponsModel> call, Response<RemoveNewCustomerMarkResponsModel> response) {
                        Log.d("lxc","removeAddressBookUserMark 成功");
                    }

                    @Override
                    public void onFailure(Call<RemoveNewCustomerMarkResponsModel> call, Throwable t) {
                    }
                });

    }

 //修改备注
    public void updateGroupDietitiansNote(String remark_str,String mark_id,int pson) {

        // Request body pairs the remark text with the member id; the row position stays local and
        // is only used for the event.
        UpdateGroupDietitiansNoteRequestModel updateGroupDietitiansNoteRequestModel =
                new UpdateGroupDietitiansNoteRequestModel(remark_str,mark_id);
        // The request is asynchronous, so the dialog stays open until a response arrives; on a
        // transport failure it is never dismissed here.
        new AppNetutil().request()
                .updateGroupDietitiansNote( new JwtUtils().buildHeader(mContext),updateGroupDietitiansNoteRequestModel)
                .enqueue(new Callback<UpdateGroupDietitiansNoteAResponseModel>() {
                    @Override
                    public void onResponse(Call<UpdateGroupDietitiansNoteAResponseModel> call, Response<UpdateGroupDietitiansNoteAResponseModel> response) {
                        // Dismisses whichever dialog the field holds at response time, before the
                        // body is checked, so even an empty response closes it.
                        remarkDialogFragment.dismiss();
                        if (response.body() == null) return;
                        // Posts the server's returned note with tag "bz" and the row position. For
                        // example, pson 3 lets a subscriber update row 3 with the saved text.
                        EventBus.getDefault().post(new ReflashTeamDataResponseModel("bz", response.body().getData().getDietitians_note(),pson));
                    }

                    @Override
                    public void onFailure(Call<UpdateGroupDietitiansNoteAResponseModel> call, Throwable t) {

                    }
                });

    }


    /**
     * Asks the input method to show the keyboard for the given view with no flags. This takes
     * effect only when the view has focus, which the delayed runnable requests just before
     * calling.
     */
    private void showsoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

}
