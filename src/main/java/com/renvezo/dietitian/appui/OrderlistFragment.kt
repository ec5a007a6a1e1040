/*
 * Shows the shop orders of the currently saved team in a RecyclerView, reloading them on every
 * onStart and whenever a GetCurrentTeamDataResponseModel event arrives on EventBus.
 * getShopOrderList reads the team's group id from SPUtils, sends the request with the JWT header
 * and, if the fragment is still attached, replaces the list adapter with one built from the
 * response. EventBus registration in onCreate and unregistration in onDestroy bracket the
 * subscriber methods. The login helpers parse the same stored "loginModel" JSON to give back a
 * token or a user id, or "" when there is no usable login.
 */
package com.renvezo.dietitian.appui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.ClickModel
import com.renvezo.dietitian.appnet.GetCurrentTeamDataResponseModel
import com.renvezo.dietitian.appnet.GetCurrentTeamResponseModel
import com.renvezo.dietitian.appnet.GetShopOrderListCResponseModel
import com.renvezo.dietitian.appnet.GetShopOrderListRequestModel
import com.renvezo.dietitian.appnet.GetShopOrderListResponseModel
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.LoginResponseModel
import com.renvezo.dietitian.appnet.OrderlistAdapter
import com.renvezo.dietitian.utils.CustomFabuDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderlistFragment : BaseFragment(), CustomFabuDialog.BtnOnclick {

    /**
     * Holds the last popup shown by ccQxPop so that disCcQxPop can close it; each ccQxPop call
     * replaces it.
     */
    private var mCcQxPop: PopupWindow? = null

    override fun getMyView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.fragment_orderlist, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here rather than in onStart keeps the fragment receiving events from
        // creation until onDestroy, including while it is stopped.
        EventBus.getDefault().register(this)
    }

    override fun initView() {


    }

    override fun loadData() {

    }


    override fun onStart() {
        super.onStart()

        // Because this runs on every onStart, coming back to the screen always refetches the list.
        getShopOrderList()
    }

    override fun onCClick(v: View) {
    }

    /**
     * Each call sets a new layout manager and a new adapter, so the previous list is replaced
     * rather than merged; toMutableList hands the adapter its own copy of the data.
     */
    private fun initJkdtAdapter11(list:  List<GetShopOrderListCResponseModel> ) {
        Log.d("dbg", "list:"+list.size)

        requireView().findViewById<RecyclerView>(R.id.rv_list)
            .layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        val mJkdtHomeAdapter = OrderlistAdapter(R.layout.item_orderlist, list.toMutableList())

        requireView().findViewById<RecyclerView>(R.id.rv_list)
            .adapter = mJkdtHomeAdapter
    }

    @Subscribe(threadMode = ThreadMode.MAIN,)
    fun onMessageEvent(message: ClickModel?) {
        message!!.id
    }

    /**
     * "0" is the default returned when no login is saved, so it means "not logged in". The result
     * is "" in that case or when the token is null or empty, and otherwise the token string.
     */
    fun getLoginstate(): String? {
        val loginstate = SPUtils.getInstance().getString("loginModel", "0")
        return if (loginstate == "0") {
            ""
        } else {
            val mUsersBean = GsonUtils.fromJson(
                loginstate,
                LoginResponseModel::class.java
            )
            if (mUsersBean.data.access_token.token == null
                || mUsersBean.data.access_token.token.isEmpty()
            ) {
                ""
            } else {
                mUsersBean.data.access_token.token
            }
        }
    }

    /**
     * Uses the same token check as getLoginstate, so a user id is only returned while a non-empty
     * token is stored; otherwise the result is "".
     */
    fun getLoginstateUserid(): String? {
        val loginstate = SPUtils.getInstance().getString("loginModel", "0")
        return if (loginstate == "0") {
            ""
        } else {
            val mUsersBean = GsonUtils.fromJson(
                loginstate,
                LoginResponseModel::class.java
            )
            if (mUsersBean.data.access_token.token == null
                || mUsersBean.data.access_token.token.isEmpty()
            ) {
                ""
            } else {
                mUsersBean.data.user_id
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this)
    }

    /**
     * 弹出pop页面
     */
    private fun ccQxPop(v: View) {

        // Inflated without a parent because the PopupWindow supplies the container.
        val conView = View.inflate(
            activity,
            R.layout.pop_qxsm_cc, null
        )

        // Match-parent in both directions covers the screen below the anchor; the focusable flag
        // lets the popup take input away from the fragment.
        mCcQxPop = PopupWindow(conView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        mCcQxPop!!.showAsDropDown(v)
    }

    private fun disCcQxPop() {
        if (mCcQxPop != null) {
            // Any exception from dismiss is swallowed, so calling this after the window is already
            // gone does not crash.
            try {
                mCcQxPop!!.dismiss()
            } catch (e: Exception) {

            }
        }
    }


    /**
     * Posts the saved group id with the fixed arguments "", "1" and "100"; when no team is saved
     * the id is "" and the request is still sent.
     */
    private fun getShopOrderList() {
        AppNetutil().request()

            .getShopOrderList(JwtUtils().buildHeader(requireActivity())
                , GetShopOrderListRequestModel(getCurrentTeamstate_group_id(), "", "1", "100")
            )
            .enqueue(object : Callback<GetShopOrderListResponseModel> {
                override fun onResponse(
                    call: Call<GetShopOrderListResponseModel?>,
                    response: Response<GetShopOrderListResponseModel>
                ) {
                    Log.d("dbg", "33333")
                    // The callback can arrive after the fragment has been detached, when
                    // requireView inside initJkdtAdapter11 would throw, so the result is ignored
                    // in that case.
                    if (isAdded()){
                        try {
                            val list: Collection<GetShopOrderListCResponseModel?>?=response.body()!!.data.list;
                            // A null or empty list leaves whatever adapter is already set
                            // untouched, so old rows stay on screen.
                            if (list != null && !list.isEmpty()) {
                                Log.d("dbg", "2222222222")

                                initJkdtAdapter11(response.body()!!.data.list)
                            }else{
                                Log.d("dbg", "444444444")
                            }
                        }catch (e:Exception){
                            // Any exception in the block above, such as a null body, shows the
                            // ll_caogao_no image.
                            view?.findViewById<ImageView>(R.id.ll_caogao_no)!!.visibility=View.VISIBLE
                        }

                    }
                }

                // Network failure only logs, and the list keeps its current contents.
                override fun onFailure(call: Call<GetShopOrderListResponseModel?>, t: Throwable) {
                    Log.d("dbg", "555555555")
                }
            })
    }


    /**
     * A team-change event triggers a reload, so the list follows the team now stored under
     * "currentTeamModel".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: GetCurrentTeamDataResponseModel) {
        getShopOrderList()
    }

    /**
     * Returns "" when nothing is stored (the "0" default) or when the stored JSON has no data, and
     * otherwise returns user_report_group_id; the JSON is parsed once for the check and again for
     * the value.
     */
    fun getCurrentTeamstate_group_id(): String {
        val currentTeaminfo = SPUtils.getInstance().getString("currentTeamModel", "0")
        return if (currentTeaminfo == "0") {
            ""
        } else {
            if (GsonUtils.fromJson(
                    currentTeaminfo,
                    GetCurrentTeamResponseModel::class.java
                ).data == null
            ) {
                //没有小组信息
                ""
            } else {
                GsonUtils.fromJson(
                    currentTeaminfo,
                    GetCurrentTeamResponseModel::class.java
                )
                    .data.user_report_group_id
            }
        }
    }
    companion object {

        /**
         * The arguments bundle is empty; it is set so that arguments is non-null.
         */
        fun newInstance(): OrderlistFragment {
            val args = Bundle()
            val fragment = OrderlistFragment()
            fragment.arguments = args
            return fragment
        }
}}
