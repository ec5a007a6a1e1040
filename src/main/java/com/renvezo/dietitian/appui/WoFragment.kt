/*
 * Shows the user's profile page. It reads the login token and user id from stored JSON
 * preferences, builds web page addresses from them for the WebViewActivity entries, and fetches
 * the profile, current team and statistics over Retrofit each time the fragment starts. The
 * statistics request runs only after a current-team response with a non-empty group name, so the
 * team header and counters update together. The fragment stays registered on EventBus from
 * onCreate to onDestroy, and each team event repeats that team and statistics chain. Every
 * response checks isAdded before touching views, because a reply can arrive after the fragment is
 * detached.
 */
package com.renvezo.dietitian.appui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.DatadescriptionDialogFragment
import com.renvezo.dietitian.appnet.GetCurrentTeamDataResponseModel
import com.renvezo.dietitian.appnet.GetCurrentTeamResponAseModel
import com.renvezo.dietitian.appnet.GetCurrentTeamResponseModel
import com.renvezo.dietitian.appnet.GetMyProfileInfoResponseModel
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.LoginResponseModel
import com.renvezo.dietitian.appnet.OriginalStatisticalResponseModel
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 我的fragment
 */
class WoFragment : Fragment() {


    /**
     * Bound in onCreateView; these lateinit views throw if read before the first onCreateView.
     */
    private lateinit var tvOpenDrawer: TextView
    private lateinit var rl_meterial: RelativeLayout
    private lateinit var rl_setting: RelativeLayout
    private lateinit var rl_tuiguangshangping: RelativeLayout
    private lateinit var ll_mygroup: LinearLayout
    private lateinit var ll_mycustomer: LinearLayout
    private lateinit var ll_buy: LinearLayout
    private lateinit var iv_message: ImageView
    private lateinit var iv_statistics_tip: ImageView
    /**
     * Filled from the latest current-team response and stays empty until one arrives with a
     * non-empty group name; the promotion link reads its group id from preferences, not from here.
     */
    var user_report_group_id: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so team-change events still arrive while
        // the view is gone; the isAdded and view checks in the callbacks are what keep those
        // responses away from the views.
        EventBus.getDefault().register(this);
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing null as the parent means the root layout's own layout parameters are dropped and
        // the container decides its size.
        var view = inflater.inflate(R.layout.fragment_user, null)
        tvOpenDrawer = view.findViewById(R.id.tv_openDrawer)
        rl_meterial = view.findViewById(R.id.rl_meterial)
        rl_setting = view.findViewById(R.id.rl_setting)
        rl_tuiguangshangping = view.findViewById(R.id.rl_tuiguangshangping)
        ll_mygroup = view.findViewById(R.id.ll_mygroup)
        ll_mycustomer = view.findViewById(R.id.ll_mycustomer)
        ll_buy = view.findViewById(R.id.ll_buy)
        iv_message = view.findViewById(R.id.iv_message)
        iv_statistics_tip = view.findViewById(R.id.iv_statistics_tip)
        // Assumes the host is ZhuActivity; any other host makes this cast throw when the header is
        // tapped.
        tvOpenDrawer.setOnClickListener {
            (activity as ZhuActivity).opeleftDrawer()

        }
        ll_mygroup.setOnClickListener {
            // Token and user id are read from preferences at click time, not at view creation, so
            // a login that happens later is picked up; if no login is stored, both are empty
            // strings in the address.
            var intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra(
                "url",
                "https://res.app-host.example/ad-h5/index.html#/group?token=" + getLoginstate() + "&user_id=" + getLoginstateUserid()
            )
            startActivity(intent)

        }
        ll_buy.setOnClickListener {
            var intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra(
                "url",
                "https://res.app-host.example/ad-h5/index.html#/buyservice?token=" + getLoginstate()
            )
            startActivity(intent)
        }
        rl_setting.setOnClickListener {
            var intent = Intent(activity, SettingActivity::class.java)
            startActivity(intent)
        }
        // showNow adds the dialog synchronously, and requireFragmentManager throws if the fragment
        // is no longer attached.
        iv_statistics_tip.setOnClickListener {
            var datadescriptionDialogFragment = DatadescriptionDialogFragment();
            datadescriptionDialogFragment.showNow(requireFragmentManager(), "datadescriptionDialogFragment");

        }
        iv_message.setOnClickListener {
            var intent = Intent(activity, NoticeActivity::class.java)
            startActivity(intent)
        }
        rl_tuiguangshangping.setOnClickListener {
            // Joins four query values, each of which may be empty: the login token, the group id
            // and is_lord flag from the stored current-team preference, and the user id.
            var intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra(
                "url",
                "https://res.app-host.example/one-web/index.html#/product/spreadProductList?token=" + getLoginstate() + "&group_id=" + getCurrentTeamstate_group_id()+"&user_id="+getLoginstateUserid()+"&is_lord="+getCurrentTeamstate_is_lord()
            )
            startActivity(intent)
        }
        ll_mycustomer.setOnClickListener {
            var intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra(
                "url",
                "https://res.app-host.example/ad-h5/index.html#/myClients?token=" + getLoginstate()
            )
            startActivity(intent)
        }
        return view
    }

    /**
     * 获取登录状态key
     */
    fun getLoginstate(): String {
        // "0" is the fallback when no login is stored; for example, a first launch with no
        // loginModel key returns "" without parsing.
        var state = SPUtils.getInstance().getString("loginModel", "0")
        if (state.equals("0")) {
            return ""
        } else {
            var statemodel =
                GsonUtils.fromJson(state, LoginResponseModel::class.java) as LoginResponseModel
            // Only a non-empty token is returned; a null or empty one becomes "" so callers can
            // concatenate it safely.
            if (statemodel.data.access_token.token.isNullOrEmpty()) {
                return ""
            } else {
                return statemodel.data.access_token.token
            }
        }
    }

    /**
     * 获取userid
     */
    fun getUserId(): String {
        // Same lookup as getLoginstate, but it returns user_id, or "" when the id is null or
        // empty.
        var state = SPUtils.getInstance().getString("loginModel", "0")
        if (state.equals("0")) {
            return ""
        } else {
            var statemodel =
                GsonUtils.fromJson(state, LoginResponseModel::class.java) as LoginResponseModel
            if (statemodel.data.user_id.isNullOrEmpty()) {
                return ""
            } else {
                return statemodel.data.user_id
            }
        }
    }


    /**
     * Runs both requests on every start, so values changed on other screens show up when the user
     * returns here.
     */
    override fun onStart() {
        super.onStart()
        getCurrentTeam()
        getMyProfileInfo()
    }

    fun getCurrentTeam() {
        // A new Retrofit client and header are built for each call; requireActivity throws if the
        // fragment is detached when this starts.
        var apiResponseAPI = AppNetutil().request()
        var appPublicHeader = JwtUtils().buildHeader(requireActivity())
        apiResponseAPI.getCurrentTeam(appPublicHeader)
            .enqueue(object : Callback<GetCurrentTeamResponAseModel> {
                override fun onResponse(
                    call: Call<GetCurrentTeamResponAseModel>,
                    response: Response<GetCurrentTeamResponAseModel>
                ) {
                    if (isAdded && response.body() != null) {
                        // A response without a body is skipped, and an empty group name leaves the
                        // header and statistics untouched.
                        if (response.body()!!.data!=null &&response.body()!!.data.group_name.isNotEmpty()){
                            // Shows only the first character of the group name; for example, a
                            // group named "Alpha" shows "A". The isNotEmpty check above keeps
                            // substring from throwing.
                            tvOpenDrawer.text = response.body()!!.data.group_name.substring(0, 1)
                            user_report_group_id = response.body()!!.data.user_report_group_id
                        // The statistics request is chained here, so it never runs when the team
                        // call fails or returns an empty group name.
                        oiginalStatistical()
                    }
                    }
                }

                // A failure is only logged; the header keeps its previous text and no statistics
                // request is made.
                override fun onFailure(call: Call<GetCurrentTeamResponAseModel>, t: Throwable) {
                    Log.d("lxc", "getCurrentTeam失败")
                }

            })
    }


    /**
     * Fills the profile card from a single response. All view work is inside the try, so a null
     * body, a missing data field or a view that is already gone is swallowed and the card keeps
     * its old values.
     */
    fun getMyProfileInfo() {
        var apiResponseAPI = AppNetutil().request()
        var appPublicHeader = JwtUtils().buildHeader(requireActivity())
        apiResponseAPI.getMyProfileInfo(appPublicHeader)
            .enqueue(object : Callback<GetMyProfileInfoResponseModel> {
                override fun onResponse(
                    call: Call<GetMyProfileInfoResponseModel>,
                    response: Response<GetMyProfileInfoResponseModel>
                ) {
                    // isAdded alone does not prove the view exists, so requireView below can
                    // throw; the catch absorbs that.
                    if (isAdded) {
                        try {
                            var data = response.body()!!.data
                            requireView().findViewById<TextView>(R.id.tv_name).text = data.nickname
                            requireView().findViewById<TextView>(R.id.tv_equitytime).text =
                                data.right_status
                            requireView().findViewById<TextView>(R.id.tv_price).text =
                                "￥" + data.price
                            // is_open is compared as the string "1"; any other value, including
                            // null, picks the second label.
                            if (data.is_open.equals("1")) {
                                requireView().findViewById<TextView>(R.id.tv_buy_state).text =
                                    "立即续约"
                            } else {
                                requireView().findViewById<TextView>(R.id.tv_buy_state).text =
                                    "立即开通"
                            }
                            requireView().findViewById<TextView>(R.id.tv_customer_number).text =
                                data.my_clients.toString()
                            requireView().findViewById<TextView>(R.id.tv_group_number_w).text =
                                data.my_group.toString()
                            // The group notice badge shows only when my_group_notice is exactly 1;
                            // any other value hides it.
                            if (data.my_group_notice == 1) {
                                requireView().findViewById<TextView>(R.id.tv_group_notice).visibility =
                                    View.VISIBLE
                            } else {
                                requireView().findViewById<TextView>(R.id.tv_group_notice).visibility =
                                    View.GONE
                            }
                            requireView().findViewById<TextView>(R.id.tv_group_creat_manger).text =
                                data.group_dsc
                            requireView().findViewById<TextView>(R.id.tv_tuiguang_number).text =
                                data.my_product.toString()
                            requireView().findViewById<TextView>(R.id.tv_meterial_number).text =
                                data.my_library.toString()
                            // Glide is tied to the activity and shows the default avatar while the
                            // image loads or when the address is empty.
                            requireActivity().let {
                                Glide.with(it)
                                    .load(data.avatar_url)
                                    .placeholder(R.drawable.ic_avatar_default)
                                    .into(
                                        requireView().findViewById<ImageView>(R.id.iv_avatar)
                                    )
                            }
                            // Zero or negative counts hide the badge. The text is still written in
                            // both branches, so it never keeps an older count.
                            if (data.messages_num > 0) {
                                requireView().findViewById<TextView>(R.id.tv_message_number).text =
                                    data.messages_num.toString()
                                requireView().findViewById<TextView>(R.id.tv_message_number).visibility =
                                    View.VISIBLE
                            } else {
                                requireView().findViewById<TextView>(R.id.tv_message_number).text =
                                    data.messages_num.toString()
                                requireView().findViewById<TextView>(R.id.tv_message_number).visibility =
                                    View.GONE
                            }
                        } catch (e: Exception) {

                        }
                    }
                }

                override fun onFailure(call: Call<GetMyProfileInfoResponseModel>, t: Throwable) {
                    Log.d("lxc", "getMyProfileInfo失败")
                }

            })
    }

    /**
     * 统计
     */
    fun oiginalStatistical() {
        // Called only from the current-team callback, so it relies on that team call having
        // succeeded first.
        var apiResponseAPI = AppNetutil().request()
        var appPublicHeader = JwtUtils().buildHeader(requireActivity())
        apiResponseAPI.oiginalStatistical(appPublicHeader)
            .enqueue(object : Callback<OriginalStatisticalResponseModel> {
                override fun onResponse(
                    call: Call<OriginalStatisticalResponseModel>,
                    response: Response<OriginalStatisticalResponseModel>
                ) {
                    // Unlike the profile call, this checks that the view exists, since the team
                    // reply that triggers it may arrive late.
                    if (isAdded && view != null && response.body() != null) {
                        // No try block here, so a null data throws on the main thread.
                        var data = response.body()!!.data
                        requireView().findViewById<TextView>(R.id.tv_releasetoday_number).text =
                            data.day_publish.toString()
                        requireView().findViewById<TextView>(R.id.tv_day_read).text =
                            data.day_read.toString()
                        requireView().findViewById<TextView>(R.id.tv_total_publish).text =
                            data.total_publish.toString()
                        requireView().findViewById<TextView>(R.id.tv_total_read).text =
                            data.total_read.toString()
                        // The date stamp is the device's current date at the moment the reply
                        // arrives, not a value from the server. Calendar months start at zero, so
                        // month index 2 is shown as 3.
                        var calendar = Calendar.getInstance()
                        requireView().findViewById<TextView>(R.id.tv_last_update).text =
                            "更新至：" + calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(
                                Calendar.DAY_OF_MONTH
                            )
                    }
                }

                override fun onFailure(call: Call<OriginalStatisticalResponseModel>, t: Throwable) {
                    Log.d("lxc", "oiginalStatistical失败")
                }

            })
    }


    /**
     * 获取userid
     */
    fun getLoginstateUserid(): String {
        // Checks the token, not the user id: for example, a stored model with an empty token but a
        // user id of "42" returns "", and a non-empty token returns user_id unchanged.
        var state = SPUtils.getInstance().getString("loginModel", "0")
        if (state.equals("0")) {
            return ""
        } else {
            var statemodel =
                GsonUtils.fromJson(state, LoginResponseModel::class.java) as LoginResponseModel
            if (statemodel.data.access_token.token.isNullOrEmpty()) {
                return ""
            } else {
                return statemodel.data.user_id
            }
        }
    }

    /**
     * 获取当前团队lord状态
     */
    fun getCurrentTeamstate_is_lord(): String {
        // Reads the current team from its own preference key, using the same "0" fallback as the
        // login lookups; if the parsed model has no data, it returns "".
        var state = SPUtils.getInstance().getString("currentTeamModel", "0")
        if (state.equals("0")) {
            return ""
        } else {
            var statemodel =
                GsonUtils.fromJson(
                    state,
                    GetCurrentTeamResponseModel::class.java
                ) as GetCurrentTeamResponseModel
            if (statemodel.data ==null) {
                return ""
            } else {
                return statemodel.data.is_lord
            }
        }
    }

    /**
     * 获取当前团队group_id
     */
    fun getCurrentTeamstate_group_id(): String {
        // Returns the report group id stored in preferences, which may differ from the field
        // updated by the latest network reply.
        var state = SPUtils.getInstance().getString("currentTeamModel", "0")
        if (state.equals("0")) {
            return ""
        } else {
            var statemodel =
                GsonUtils.fromJson(
                    state,
                    GetCurrentTeamResponseModel::class.java
                ) as GetCurrentTeamResponseModel
            if (statemodel.data ==null) {
                return ""
            } else {
                return statemodel.data.user_report_group_id
            }
        }
    }

    /**
     * Delivered on the main thread; every posted team event refetches the team and then the
     * statistics, even while the view is destroyed, and isAdded then guards the callbacks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: GetCurrentTeamDataResponseModel) {
        getCurrentTeam()
    }

    /**
     * Unregisters at the same lifecycle point where onCreate registered, so the bus never holds a
     * destroyed fragment and a recreated one does not register twice.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
    }

}
