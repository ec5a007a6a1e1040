/*
 * Shows the goods list for the current team and lets the user open a marketing report for a tapped
 * item in a web view. On every onStart, and whenever a GetCurrentTeamDataResponseModel event
 * arrives over EventBus, getShopGoodsList requests the list for the stored group id. It then
 * either binds the RecyclerView or shows the empty-state image. Tapping an item opens a dialog,
 * and picking a report type calls createGoodsMarketing; on success it builds a WebViewActivity URL
 * from the stored token, user id, group id and the returned marketing id. Login and team data are
 * read from JSON saved in SPUtils under "loginModel" and "currentTeamModel".
 */
package com.renvezo.dietitian.appui

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.ClickModel
import com.renvezo.dietitian.appnet.CreateGoodsMarketingRequestModel
import com.renvezo.dietitian.appnet.CreateGoodsMarketingResponseModel
import com.renvezo.dietitian.appnet.GetCurrentTeamDataResponseModel
import com.renvezo.dietitian.appnet.GetCurrentTeamResponseModel
import com.renvezo.dietitian.appnet.GetShopGoodsListCResponseModel
import com.renvezo.dietitian.appnet.GetShopGoodsListRequestModel
import com.renvezo.dietitian.appnet.GetShopGoodsListResponseModel
import com.renvezo.dietitian.appnet.GoodslistAdapter
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.LoginResponseModel
import com.renvezo.dietitian.utils.CustomFabuDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GoodslistFragment : BaseFragment(), CustomFabuDialog.BtnOnclick,
    GoodslistAdapter.OnItemClickListener {
    /**
     * Holds the last popup shown by ccQxPop so disCcQxPop can close it; it stays null until a
     * popup is first shown.
     */
    private var mCcQxPop: PopupWindow? = null
    override fun getMyView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater!!.inflate(R.layout.fragment_goodslist, container, false)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from onCreate until onDestroy, so team-change events are received
        // even while the fragment's view is not present.
        EventBus.getDefault().register(this)
    }
    override fun initView() {
    }
    override fun loadData() {
    }
    override fun onStart() {
        super.onStart()
        // Reloading here, not once in loadData, means the list is fetched again after returning
        // from the web view.
        getShopGoodsList()
    }
    /**
     * Each call sets a new vertical layout manager and a new adapter on R.id.rv, replacing what
     * was there. Any exception, such as requireView failing when no view exists, is logged and
     * swallowed.
     */
    private fun initJkdtAdapter11(list: List<GetShopGoodsListCResponseModel>) {
        Log.d("lxc", "list.size11111111111:" + list.size)
        try{
            requireView().findViewById<RecyclerView>(R.id.rv).layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            Log.d("lxc", "list.size11111111111:" + "22222222222222")
            // Passing this as the listener routes item taps back to onItemClick; toMutableList
            // gives the adapter a new list rather than the response's own.
            val yaodao_adapter = GoodslistAdapter(R.layout.item_goodslist, list.toMutableList(), this)
            Log.d("lxc", "list.size11111111111:" + "3333333333333")
            requireView().findViewById<RecyclerView>(R.id.rv).adapter = yaodao_adapter
        }catch (e:Exception){
            Log.d("lxc", "list.size33333333:" + e)
        }

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: ClickModel?) {
        message!!.id
    }
    /**
     * Returns "" when no login JSON is stored (default "0") or its token is null or empty;
     * otherwise it returns the token.
     */
    fun getLoginstate(): String {
        val responseModelJson = SPUtils.getInstance().getString("loginModel", "0")
        if (responseModelJson == "0") {
            return ""
        }
        val responseModel =
            GsonUtils.fromJson(responseModelJson, LoginResponseModel::class.java)

        if (responseModel.data.access_token.token.isNullOrEmpty()) {
            return ""
        }
        return responseModel.data.access_token.token
    }
    /**
     * Applies the same token check as getLoginstate, so a user id is returned only while a
     * non-empty token is stored.
     */
    fun getLoginstateUserid(): String {
        val responseModelJson = SPUtils.getInstance().getString("loginModel", "0")
        if (responseModelJson == "0") {
            return ""
        }
        val responseModel =
            GsonUtils.fromJson(responseModelJson, LoginResponseModel::class.java)

        if (responseModel.data.access_token.token.isNullOrEmpty()) {
            return ""
        }
        return responseModel.data.user_id
    }
    /**
     * Returns "" when no team JSON is stored or its data is null; that empty string is then sent
     * as the group id in requests.
     */
    fun getCurrentTeamstate_group_id(): String {
        val responseModelJson = SPUtils.getInstance().getString("currentTeamModel", "0")
        if (responseModelJson == "0") {
            return ""
        }
        val responseModel =
            GsonUtils.fromJson(responseModelJson, GetCurrentTeamResponseModel::class.java)

        if (responseModel.data==null) {
            return ""
        }
        return responseModel.data.user_report_group_id
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);//解注册
    }
    private fun ccQxPop(v: View) {
        val ccQxView = View.inflate(activity, R.layout.pop_qxsm_cc, null)
        // The final true makes the full-screen popup focusable.
        val pop = PopupWindow(
            ccQxView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            true
        )
        mCcQxPop = pop
        pop.showAsDropDown(v)
    }
    private fun disCcQxPop() {
        if (mCcQxPop != null) {
            // Any exception thrown by dismiss is ignored.
            try {
                mCcQxPop!!.dismiss()
            } catch (e: Exception) {
            }
        }
    }
    override fun onCClick(v: View?) {
    }
    private fun getShopGoodsList() {
        val appAPI = AppNetutil().request()
        val header = JwtUtils().buildHeader(requireActivity())
        // The group id is read from SPUtils at call time, so a team change saved before the event
        // fires is picked up.
        val quest = GetShopGoodsListRequestModel(
            getCurrentTeamstate_group_id(),
            "", "1", "200")
        appAPI.getShopGoodsList(header,quest).enqueue(object: Callback<GetShopGoodsListResponseModel> {
            override fun onResponse(
                call: Call<GetShopGoodsListResponseModel>,
                response: Response<GetShopGoodsListResponseModel>
            ) {
                // The callback can arrive after the fragment is detached; isAdded skips all UI
                // work in that case.
                if (isAdded){
                    try {
                        // A null or empty list shows ll_caogao_no. A null body throws inside the
                        // try, and the catch also shows that image.
                        if (!(response.body()!!.data.list!=null && response.body()!!.data.list.isNotEmpty())){
                            view?.findViewById<ImageView>(R.id.ll_caogao_no)?.visibility=View.VISIBLE
                        }else{
                            view?.findViewById<ImageView>(R.id.ll_caogao_no)?.visibility=View.GONE
                            initJkdtAdapter11(response.body()!!.data.list)
                        }
                    } catch (e: Exception) {
                        view?.findViewById<ImageView>(R.id.ll_caogao_no)?.visibility=View.VISIBLE
                    }

                }
            }
            override fun onFailure(call: Call<GetShopGoodsListResponseModel>, t: Throwable) {
                // On failure the error is only logged, and the list and empty-state image keep
                // their current state.
                Log.d("lxc", "getOriginalDraftList失败111111111" + t.message)
            }
        })
    }
    private fun createGoodsMarketing(item: GetShopGoodsListCResponseModel,type: String) {
        val appAPI = AppNetutil().request()
        val header = JwtUtils().buildHeader(requireActivity())
        // The request carries the group id, the user id and the tapped item's
        // firm_risk_commodity_id.
        val quest = CreateGoodsMarketingRequestModel(getCurrentTeamstate_group_id(),getLoginstateUserid(),item.firm_risk_commodity_id)
        appAPI.createGoodsMarketing(header, quest)
            .enqueue(object: Callback<CreateGoodsMarketingResponseModel> {
                override fun onResponse(
                    call: Call<CreateGoodsMarketingResponseModel>,
                    response: Response<CreateGoodsMarketingResponseModel>
                ) {
                    if (isAdded) {
                        Log.d("lxc", "createGoodsMarketing创建成功")
                        // The web view opens only when the response has data; otherwise nothing
                        // visible happens.
                        if (response.body()?.data!=null) {
                            // Type "1" opens the reportcaseduibi route and any other type opens
                            // reportcase. Both routes pass the token, uid, group id and returned
                            // goods_marketing_id as query values, with source "yx".
                            if (type=="1"){
                                val intent = Intent(requireActivity(), WebViewActivity::class.java)
                                intent.putExtra("source", "yx")
                                intent.putExtra("url", "https://res.vendor.example/web-two/index.html#/reportcaseduibi?token=${getLoginstate()}&uid=${getLoginstateUserid()}&user_report_group_id=${getCurrentTeamstate_group_id()}&goods_marketing_id="+response.body()!!.data.goods_marketing_id)
                                startActivity(intent)
                            }else{
                                val intent = Intent(requireActivity(), WebViewActivity::class.java)
                                intent.putExtra("source", "yx")
                                intent.putExtra("url", "https://res.vendor.example/web-two/index.html#/reportcase?token=${getLoginstate()}&uid=${getLoginstateUserid()}&user_report_group_id=${getCurrentTeamstate_group_id()}&goods_marketing_id="+response.body()!!.data.goods_marketing_id)
                                startActivity(intent)
                            }
                        }
                    }
                }
                override fun onFailure(call: Call<CreateGoodsMarketingResponseModel>, t: Throwable) {
                    Log.d("lxc", "getOriginalDraftList失败")
                }
            })
    }
    /**
     * tv_duibireport sends type "1", tv_single_report sends "2", and tv_quxiao only closes. The
     * dialog closes right after the request is enqueued, and the result is handled later in the
     * callback.
     */
    fun showCustomDialog(item: GetShopGoodsListCResponseModel) {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle("")
        val customLayout =
            LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_marketing, null)
        builder.setView(customLayout)
        val dialog = builder.create()
        // Window features have to be requested before show() adds the content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.show()
        customLayout.findViewById<TextView>(R.id.tv_duibireport).setOnClickListener {
            createGoodsMarketing(item,"1")
            dialog.dismiss()
        }
        customLayout.findViewById<TextView>(R.id.tv_single_report).setOnClickListener {
            createGoodsMarketing(item,"2")
            dialog.dismiss()
        }
        customLayout.findViewById<TextView>(R.id.tv_quxiao).setOnClickListener {
            dialog.dismiss()
        }
    }
    override fun onItemClick(item: GetShopGoodsListCResponseModel) {
        showCustomDialog(item)
    }
    companion object {
        fun newInstance(): GoodslistFragment {
            Log.d("lxc", "list.size11111111111:" + "GoodslistFragmentGoodslistFragment")
            val args = Bundle()
            val fragment = GoodslistFragment()
            fragment.arguments = args
            return fragment
        }
    }
    /**
     * A team-change event reloads the list so it matches the newly stored group id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: GetCurrentTeamDataResponseModel?) {
        getShopGoodsList()
    }
}
