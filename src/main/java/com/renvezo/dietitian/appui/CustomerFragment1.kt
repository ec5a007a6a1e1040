/*
 * Shows the current team's summary header and a paged member list, loaded by a chain of three
 * requests. getCurrentTeam fills the header, resets the list and builds a new adapter, then calls
 * getCustomerMessage. That call puts a counts row at index 0 and requests member page 1 through
 * searchUserGroupMember, whose rows initDatas appends. Load-more reuses the shared page,
 * user_report_group_id and loadingtype fields. Pull-to-refresh, the adapter's sort callback and an
 * EventBus team event all restart the chain at getCurrentTeam, and the bus subscription lasts from
 * onCreate to onDestroy.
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
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.GetCurrentTeamDataResponseModel
import com.renvezo.dietitian.appnet.GetCurrentTeamResponAseModel
import com.renvezo.dietitian.appnet.GetCustomerMessageBResponseModel
import com.renvezo.dietitian.appnet.GetCustomerMessageResponseModel
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.LoginResponseModel
import com.renvezo.dietitian.appnet.ReflashTeamDataResponseModel
import com.renvezo.dietitian.appnet.SearchUserGroupMemberRequestModel
import com.renvezo.dietitian.appnet.SearchUserGroupMemberResponAseModel
import com.renvezo.dietitian.appnet.SearchUserGroupMemberResponCseModel
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CustomerFragment1 : Fragment(), CustomerAdapter1.BtnSxOnclick {
    /**
     * Row list shared with the adapter: index 0 is the header row and member rows are appended
     * after it; it is cleared only when the chain restarts.
     */
    private var mDatas: MutableList<SearchUserGroupMemberResponCseModel> = ArrayList<SearchUserGroupMemberResponCseModel>()

    private var mDecoration: SuspensionDecoration? = null

    private lateinit var mManager: LinearLayoutManager

    private var mTvSideBarHint: TextView? = null
    private var mIndexBar: IndexBar? = null

    private lateinit var mRv: RecyclerView

    private lateinit var mAdapter: CustomerAdapter1
    private val INDEX_STRING_TOP = "↑"
    private val INDEX_STRING_TOP2 = "↑↑"
    /**
     * Empty until a team reply arrives; the search click and the member requests depend on it.
     */
    var user_report_group_id = ""
    /**
     * Next page to request; reset to 1 by getCurrentTeam and advanced only after a member reply
     * that carries data.
     */
    var page = 1
    /**
     * Page size and also the end-of-list test in initDatas: a reply shorter than this ends paging.
     */
    var limint = 20
    /**
     * Sort mode sent as sort_type and passed to the adapter; onCClick flips it between 0 and 1.
     */
    var loadingtype = 0
    private lateinit var ll_search: LinearLayout
    private lateinit var customerView: View

    private lateinit var tvOpenDrawer: LinearLayout

    private lateinit var smartRefreshLayout: SmartRefreshLayout
    /**
     * Holds the last counts reply so they can be copied into the header row.
     */
    private var getCustomerMessageBResponseModel = GetCustomerMessageBResponseModel()

    var isFisrst = true
    /**
     * Registering here and unregistering in onDestroy keeps the event handlers active while the
     * fragment exists, even when no view is shown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        Log.d("lxc", "onCreateViewonCreateView")
        customerView = inflater.inflate(R.layout.fragment_customer, null)
        tvOpenDrawer = customerView.findViewById(R.id.ll_switching_team)
        smartRefreshLayout = customerView.findViewById(R.id.smartRefreshLayout)
        initSmartRefreshLayout()
        // The cast assumes the host is ZhuActivity and throws if it is not.
        tvOpenDrawer.setOnClickListener {
            (activity as ZhuActivity).opeleftDrawer()
        }
        initView(customerView)
        return customerView
    }

    private fun initSmartRefreshLayout() {
        smartRefreshLayout.setEnableRefresh(true)
        smartRefreshLayout.setEnableFooterFollowWhenNoMoreData(true)
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        // Requests the page held in the page field, so after page 1 has loaded this fetches page
        // 2, then page 3.
        smartRefreshLayout.setOnLoadMoreListener { refreshLayout: RefreshLayout? ->
            searchUserGroupMember(
                SearchUserGroupMemberRequestModel(
                    user_report_group_id, "", loadingtype, page, limint
                )
            )
        }
        // Pull-to-refresh restarts the whole chain from the team lookup instead of reloading
        // members alone.
        // The list is reset (page 1, rows cleared) only once the team arrives.
        smartRefreshLayout.setOnRefreshListener { refreshLayout: RefreshLayout? ->
            getCurrentTeam()
        }
    }

    override fun onResume() {
        super.onResume()
        isFisrst = false
    }

    /**
     * Only wires the list layout and the search entry; the adapter is attached later by
     * getCurrentTeam.
     */
    private fun initView(customerView: View) {
        ll_search = customerView.findViewById(R.id.ll_search)
        mRv = customerView.findViewById<View>(R.id.rv) as RecyclerView

        mManager = LinearLayoutManager(requireActivity())
        mRv.layoutManager = mManager
        // The click does nothing until a team id has loaded, so the search screen always gets a
        // group id.
        ll_search.setOnClickListener {
            var intent = Intent(requireActivity(), SearchGroupNumberActivity::class.java)
            if (user_report_group_id.isEmpty()) {
                return@setOnClickListener
            }
            intent.putExtra("user_report_group_id", user_report_group_id)
            startActivity(intent)
        }
    }

    /**
     * Completes both the load-more and refresh indicators, then appends. For example, with limint
     * 20 a reply of 20 rows leaves more to load, while a reply of 7 marks the end.
     */
    private fun initDatas(data: List<SearchUserGroupMemberResponCseModel>) {
        Log.d("lxc", "initDatasinitDatas")
        if (data.size < limint) {
            smartRefreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            smartRefreshLayout.finishLoadMore()
        }
        smartRefreshLayout.finishRefresh()
        // Appends rather than replaces, so header row 0 and earlier pages stay in place.
        mDatas.addAll(data)
        mAdapter.setDatas(mDatas)
        mAdapter.notifyDataSetChanged()
    }


    /**
     * First step of the load chain; every reload entry point goes through here.
     */
    fun getCurrentTeam() {
        val request = AppNetutil().request()
            .getCurrentTeam(JwtUtils().buildHeader(requireActivity()))
        request.enqueue(object : Callback<GetCurrentTeamResponAseModel> {
            override fun onResponse(
                call: Call<GetCurrentTeamResponAseModel>,
                response: Response<GetCurrentTeamResponAseModel>
            ) {
                // Callbacks may arrive after the fragment is detached; requireView and
                // requireActivity would throw then, so the reply is dropped.
                // Without a team the chain stops here, so the refresh ends here.
                if (response.body()?.data?.group_name.isNullOrEmpty()) smartRefreshLayout.finishRefresh()
                if (isAdded() && response.body() != null) { // an HTTP error has no body

                    Log.d("lxc", "getCurrentTeam成功")
                    if (response.body()!!.data != null) {
                        if (!isAdded){
                            return
                        }
                        // An empty group name leaves the header untouched and stops the chain.
                        if (response.body()!!.data.group_name.isNotEmpty()) {
                            requireView().findViewById<TextView>(R.id.tv_openDrawer)
                                .setText(response.body()!!.data.group_name.substring(0, 1))
                            requireView().findViewById<TextView>(R.id.tv_group_name_c)
                                .setText(response.body()!!.data.group_name)
                            // Maps the is_lord code to a role label; any value other than "1" or
                            // "2" clears the label.
                            when (response.body()!!.data.is_lord) {
                                "1" -> requireView().findViewById<TextView>(R.id.tv_group_islord_c)
                                    .setText("创建者")

                                "2" -> requireView().findViewById<TextView>(R.id.tv_group_islord_c)
                                    .setText("管理员")

                                else -> requireView().findViewById<TextView>(R.id.tv_group_islord_c)
                                    .setText("")

                            }
                            // Shows members as group_user/total, for example 12/50; this exact
                            // text is read back and passed to the adapter.
                            requireView().findViewById<TextView>(R.id.tv_group_number_c)
                                .setText(response.body()!!.data.group_user.toString() + "/" + response.body()!!.data.total)

                            // Each new team reply resets paging and rows, so switching teams or
                            // sort mode never mixes in old pages.
                            user_report_group_id = response.body()!!.data.user_report_group_id
                            page = 1
                            mDatas.clear()
                            // Placeholder first row for the header item
                            mDatas.add(SearchUserGroupMemberResponCseModel("", "", "", "", "", ""))
                            // A fresh adapter per team reply carries the current group id, login
                            // token, user id, member count text and sort mode.
                            mAdapter = CustomerAdapter1(
                                requireActivity(),
                                mDatas,
                                user_report_group_id,
                                getLoginstate(),
                                getLoginstateUserid(),
                                requireView().findViewById<TextView>(R.id.tv_group_number_c).text.toString(),
                                loadingtype
                            )

                            mAdapter.setBtnOnclick(this@CustomerFragment1)
                            mRv.setAdapter(mAdapter)
                            // Continues the chain only after the adapter exists, because the
                            // counts and member replies use mAdapter.
                            getCustomerMessage()
                            // The listener is set again on every team reply; the URL reads the
                            // group id, user id and token at click time.
                            customerView.findViewById<ImageView>(R.id.iv_add_customer)
                                .setOnClickListener {
                                    var intent = Intent(
                                        requireActivity(), WebViewActivity::class.java
                                    )
                                    intent.putExtra(
                                        "url",
                                        "https://h5.example/ad-h5/index.html#/addUser?group_id=" + user_report_group_id + "&user_id=" + getLoginstateUserid() + "&token=" + getLoginstate()
                                    )
                                    startActivity(intent)

                                }

                        }
                    }
                }

            }

            override fun onFailure(call: Call<GetCurrentTeamResponAseModel>, t: Throwable) {
                Log.d("lxc", "getCurrentTeam失败")
                smartRefreshLayout.finishRefresh()
            }

        })
    }

    /**
     * Copies the given request field by field. Callers pass the current group id and sort mode
     * with either page 1 or the page field.
     */
    fun searchUserGroupMember(searchUserGroupMemberRequestModel: SearchUserGroupMemberRequestModel) {
        val request = AppNetutil().request().searchUserGroupMember(
            JwtUtils().buildHeader(requireActivity()),
            SearchUserGroupMemberRequestModel(
                searchUserGroupMemberRequestModel.user_report_group_id,
                searchUserGroupMemberRequestModel.user_name,
                searchUserGroupMemberRequestModel.sort_type,
                searchUserGroupMemberRequestModel.page,
                searchUserGroupMemberRequestModel.limit
            )
        )
        request.enqueue(object : Callback<SearchUserGroupMemberResponAseModel> {
            override fun onResponse(
                call: Call<SearchUserGroupMemberResponAseModel>,
                response: Response<SearchUserGroupMemberResponAseModel>
            ) {
                if (isAdded()) {
                    Log.d("lxc", "searchUserGroupMember成功")
                    if (response.body()?.data != null) { // an HTTP error has no body
                        if(isAdded()) {
                            initDatas(response.body()!!.data.list)
                            // Advanced only here, so a failed or empty reply leaves page unchanged
                            // and the next load-more asks for the same page again.
                            page++
                        }
                    } else {
                        // A reply without data still ends both indicators so the spinners do not
                        // hang.
                        smartRefreshLayout.finishRefresh()
                        smartRefreshLayout.finishLoadMore()
                    }
                }

            }

            override fun onFailure(
                call: Call<SearchUserGroupMemberResponAseModel>, t: Throwable
            ) {
                Log.d("lxc", "searchUserGroupMember失败")
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadMore()
            }

        })
    }

    /**
     * Called by the adapter's sort button: switches sort mode and reloads everything from the team
     * lookup, which resets page to 1.
     */
    override fun onCClick() {
        loadingtype = if (loadingtype == 0) 1 else 0
        getCurrentTeam()
    }

    /**
     * Second step of the chain: replaces the placeholder row with server counts, then requests
     * member page 1.
     */
    fun getCustomerMessage() {
        val request = AppNetutil().request()
            .getCustomerMessage(JwtUtils().buildHeader(requireActivity()))
        request.enqueue(object : Callback<GetCustomerMessageResponseModel> {
            override fun onResponse(
                call: Call<GetCustomerMessageResponseModel>,
                response: Response<GetCustomerMessageResponseModel>
            ) {
                // Without counts the chain stops here, so the refresh ends here.
                if (response.body()?.data == null) smartRefreshLayout.finishRefresh()
                if (isAdded() && response.body() != null) { // an HTTP error has no body
                    Log.d("lxc", "getCustomerMessage成功")

                    if (response.body()!!.data != null) {
                        if (isAdded){
                        getCustomerMessageBResponseModel = response.body()!!.data
                        // Clearing again drops the placeholder added by getCurrentTeam, so the
                        // counts row becomes the only row at index 0.
                        mDatas.clear()
                        // The six constructor slots are filled in order with new_user,
                        // tracking_customer, my_visit, new_group, an empty string and new_user
                        // again.
                        mDatas.add(
                            SearchUserGroupMemberResponCseModel(
                                getCustomerMessageBResponseModel.new_user.toString(),
                                getCustomerMessageBResponseModel.tracking_customer.toString(),
                                getCustomerMessageBResponseModel.my_visit.toString(),
                                getCustomerMessageBResponseModel.new_group.toString(),
                                "",
                                getCustomerMessageBResponseModel.new_user.toString()
                            )
                        )
                        mAdapter.notifyDataSetChanged()
                        // Page 1 is passed directly; the page field was already reset to 1 by
                        // getCurrentTeam and becomes 2 after this reply.
                        searchUserGroupMember(
                            SearchUserGroupMemberRequestModel(
                                user_report_group_id, "", loadingtype, 1, limint
                            )
                        )
                        }

                    }
                }

            }

            override fun onFailure(call: Call<GetCustomerMessageResponseModel>, t: Throwable) {
                Log.d("lxc", "getCustomerMessage失败")
                smartRefreshLayout.finishRefresh()
            }

        })
    }

    /**
     * Returns the stored access token, or "" when nothing is stored under "loginModel" ("0" is the
     * default for a missing entry) or the token is empty.
     */
    fun getLoginstate(): String {
        val loginJson = SPUtils.getInstance().getString("loginModel", "0")
        if (loginJson == "0") {
            return ""
        }
        var loginResponseModel: LoginResponseModel = GsonUtils.fromJson(
            loginJson, LoginResponseModel::class.java
        )
        if (loginResponseModel.data.access_token.token.isNullOrEmpty()) {
            return ""
        }
        return loginResponseModel.data.access_token.token

    }

    /**
     * Same lookup as getLoginstate, but returns user_id and ignores the token.
     */
    fun getUserId(): String {
        val loginJson =
            SPUtils.getInstance().getString("loginModel", "0")
        if (loginJson == "0") {
            return ""
        }
        var loginResponseModel: LoginResponseModel =
            GsonUtils.fromJson(loginJson, LoginResponseModel::class.java)
        if (loginResponseModel.data.user_id.isNullOrEmpty()) {
            return ""
        }
        return loginResponseModel.data.user_id

    }

    /**
     * Returns user_id only when a non-empty token is stored, so it is "" exactly when
     * getLoginstate is "".
     */
    fun getLoginstateUserid(): String {
        val loginJson = SPUtils.getInstance().getString("loginModel", "0")
        if (loginJson == "0") {
            return ""
        }
        var loginResponseModel: LoginResponseModel = GsonUtils.fromJson(
            loginJson, LoginResponseModel::class.java
        )
        if (loginResponseModel.data.access_token.token.isNullOrEmpty()) {
            return ""
        }
        return loginResponseModel.data.user_id

    }
    /**
     * Any GetCurrentTeamDataResponseModel posted on the bus, or a null one, triggers a full reload
     * on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(model: GetCurrentTeamDataResponseModel?) {
        getCurrentTeam()
    }

    /**
     * Renames one row in place at the posted position. The position indexes the adapter's list,
     * where row 0 is the header row, so member rows start at 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(model: ReflashTeamDataResponseModel) {
        val datas = mAdapter.datas
        datas[model.position].user_name = model.name + ""
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Pairs with the register call in onCreate so the bus no longer delivers events to a destroyed
     * fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
