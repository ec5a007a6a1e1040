/*
 * Lists group members found by a search in a RecyclerView. Each row shows the member's name and
 * last time, both passed with the search text to TextUtil1().stringToHighLight, plus an avatar
 * loaded with Glide. Tapping a row opens WebViewActivity on a member-information web page. Its
 * query string carries the member id, the constructor's user_report_group_id and mUserId, and the
 * login token, which loginstate reads from SPUtils at the moment of the tap.
 */
package com.renvezo.dietitian.appui

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.LoginResponseModel
import com.renvezo.dietitian.appnet.SearchUserGroupMemberResponCseModel
import com.renvezo.dietitian.utils.TextUtil1

import me.goldze.mvvmhabit.widget.RoundImageView

class MyGroupSearchNumberListAdapter(
    var mContext: Context,
    var mSearchName: String = "",
    var list: List<SearchUserGroupMemberResponCseModel>,
    var user_report_group_id: String,
    var operator_user_role: String,
    var mUserId:String,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val weekViewHolder = WeekViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_search_group_number_list, parent,
                false
            )
        )
        return weekViewHolder
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The cast holds because onCreateViewHolder returns a WeekViewHolder whatever the view
        // type.
        val weekViewHolder: WeekViewHolder = holder as WeekViewHolder
        weekViewHolder.tv_name.setText(
            TextUtil1().stringToHighLight(
                list.get(position).user_name,
                mSearchName,
                true
            )
        )
        // An empty user_image loads ic_avatar_default instead. Loading an image in both cases
        // replaces whatever a recycled row showed before.
        weekViewHolder.tv_last_time.setText(
            TextUtil1().stringToHighLight(
                list.get(position).last_time,
                mSearchName,
                true
            )
        )
        //设置图片
        //加载图片
        if (list.get(position).user_image.length>0 ) {
            //正常加载
            Glide.with(mContext)
                .load(list.get(position).user_image)
                .into(weekViewHolder.iv_avatar);
        } else {
            //默认加载
            Glide.with(mContext)
                .load(R.drawable.ic_avatar_default)
                .into(weekViewHolder.iv_avatar);
        }



        weekViewHolder.item_list.setOnClickListener(View.OnClickListener {

            Log.d("lxc","点击跳转成员详情")

            //跳转成员详情
            val intent = Intent(mContext, WebViewActivity::class.java)
            // Values are joined as they are. For example, member id 7, report group id 3, user id
            // 9 and token abc give
            // user_group_member_id=7&user_report_group_id=3&token=abc&user_id=9 after the
            // information route. With no saved login, the token value is empty.
            intent.putExtra(
                "url",
                "https://res.webapp.example/web-two/index.html#/information?user_group_member_id="+list.get(position).user_group_member_id+"&user_report_group_id="+user_report_group_id+"&token="+loginstate+"&user_id="+mUserId
            )
            mContext.startActivity(intent)


        })

    }

    /**
     * Reads the saved login on every access, so each tap uses the current token. The default "0"
     * means there is no "loginModel" entry and gives an empty string. Otherwise the JSON is parsed
     * as LoginResponseModel and data.access_token.token is returned, with a null or empty token
     * also giving an empty string.
     */
    val loginstate: String
        get() {
            //加载缓存中的登录信息
            val sp = SPUtils.getInstance()
            val str = sp.getString("loginModel", "0")
            if (str == "0") {
                return ""
            }else {
                val model =
                    GsonUtils.fromJson(str, LoginResponseModel::class.java)
                val token = model.data.access_token.token
                if (token == null || token.length == 0) {
                    return ""
                }
            }
            //获取token
            val token: String =  GsonUtils.fromJson(str, LoginResponseModel::class.java).data.access_token.token
            return  token
        }


    /**
     * Finds the four views of item_search_group_number_list once per inflated row, so binding does
     * no lookups by id.
     */
    inner class WeekViewHolder constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var tv_name: TextView = itemView.findViewById<TextView>(R.id.tv_name)
        var tv_last_time: TextView = itemView.findViewById<TextView>(R.id.tv_last_time)
        var iv_avatar: RoundImageView = itemView.findViewById<RoundImageView>(R.id.iv_avatar)
        var item_list: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.item_list)
    }


}
