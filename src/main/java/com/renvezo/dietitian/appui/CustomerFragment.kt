/*
 * Shows the current team's customer list with pull-to-refresh and paged loading, fed by a chain of
 * three network calls. getCurrentTeam fills the team header, resets paging and puts four summary
 * rows into mDatas. getCustomerMessage then rewrites those rows with counts and requests page 1
 * through searchUserGroupMember, whose members initDatas appends after the summary rows. Later
 * pages come from the load-more listener using the shared page counter, which advances only after
 * a member response with data. The chain restarts on pull-to-refresh, on every onResume after the
 * first and on a GetCurrentTeamDataResponseModel event, while a second EventBus event renames one
 * row in place.
 */
package com.renvezo.dietitian.appui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.content.Intent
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
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CustomerFragment : Fragment() {
    private lateinit var customerView: View
    /**
     * Backing list handed to the adapter; after a team load it starts with the four summary rows,
     * followed by member pages in the order they arrived.
     */
    private var mDatas: MutableList<SearchUserGroupMemberResponCseModel> = ArrayList()
    private lateinit var mRv: RecyclerView
    private lateinit var mDecoration: SuspensionDecoration
    private lateinit var mManager: LinearLayoutManager
    private lateinit var tvOpenDrawer: LinearLayout
    private lateinit var mIndexBar: IndexBar
    private lateinit var mTvSideBarHint: TextView
    private lateinit var ll_search: LinearLayout
    private lateinit var mAdapter: CustomerAdapter
    private val INDEX_STRING_TOP = "↑"
    private val INDEX_STRING_TOP2 = "↑↑"
    /**
     * Group id of the loaded team; stays empty until getCurrentTeam succeeds, and the search
     * screen ignores clicks until then.
     */
    private var user_report_group_id: String = ""
    /**
     * Next page for load-more; reset to 1 on each team load and incremented after each member page
     * with data, so after the first page it is 2.
     */
    private var page = 1
    /**
     * Page size; a member response with fewer rows than this ends paging.
     */
    private var limint = 20
    /**
     * Counts from the last getCustomerMessage response, copied into the last field of the summary
     * rows.
     */
    private var getCustomerMessageBResponseModel: GetCustomerMessageBResponseModel =
        GetCustomerMessageBResponseModel()
    /**
     * Lets the first onResume pass without a request, so only later returns to the fragment
     * refetch the team.
     */
    private var isFisrst: Boolean = true
    private lateinit var smartRefreshLayout: SmartRefreshLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so both @Subscribe handlers receive
        // events for the whole fragment lifetime, including while its view is destroyed.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d("lxc", "onCreateViewonCreateView")
        customerView = inflater.inflate(R.layout.fragment_customer, null)
        tvOpenDrawer = customerView.findViewById(R.id.ll_switching_team)
        smartRefreshLayout = customerView.findViewById(R.id.smartRefreshLayout)
        initSmartRefreshLayout()
        // The cast requires the host activity to be ZhuActivity; any other host throws
        // ClassCastException on click.
        tvOpenDrawer.setOnClickListener {
            (activity as ZhuActivity).opeleftDrawer()
        }
        initView(customerView)
        return customerView
    }

    private fun initSmartRefreshLayout() {
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableFooterFollowWhenNoMoreData(true)
        // With content shorter than the screen, load-more cannot fire, so a first page that fits
        // on screen never leads to a page-2 request.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        // Uses the shared page counter rather than 1, so it continues after the last page that
        // initDatas appended.
        smartRefreshLayout.setOnLoadMoreListener {
            //加载更多
            searchUserGroupMember(
                SearchUserGroupMemberRequestModel(
                    user_report_group_id,
                    "",
                    page,
                    limint
                )
            )
        }
        smartRefreshLayout.setOnRefreshListener {
            // Reloads through getCurrentTeam, which resets paging and the list once the team
            // arrives and repopulates headers and members.
            getCurrentTeam()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isFisrst) {
            getCurrentTeam()
        }
        isFisrst = false
    }

    private fun initView(customerView: View) {

        ll_search = customerView.findViewById(R.id.ll_search)

        mRv = customerView.findViewById(R.id.rv)
        mManager = LinearLayoutManager(requireActivity())
        mRv.layoutManager = mManager
        ll_search.setOnClickListener {
            var intent = Intent(requireActivity(), SearchGroupNumberActivity::class.java)
            // The search screen needs the group id, so clicks before a team has loaded are
            // ignored.
            if (user_report_group_id.isNullOrEmpty()) {

                return@setOnClickListener
            }
            intent.putExtra("user_report_group_id", user_report_group_id)
            startActivity(intent)
        }
    }


    private fun initDatas(data: List<SearchUserGroupMemberResponCseModel>) {
        Log.d("lxc", "initDatasinitDatas")
        // With limint 20, a page of 20 rows means more may follow, so load-more stays enabled; a
        // page of 7 or 0 rows shows the no-more-data footer. finishRefresh below ends the spinner
        // for both pull-to-refresh and the initial chain.
        if (data.size < limint) {
            smartRefreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            smartRefreshLayout.finishLoadMore()
        }
        smartRefreshLayout.finishRefresh()
        // Appends rather than replaces; getCurrentTeam and getCustomerMessage reset the list to
        // the four summary rows before page 1 is requested.
        mDatas.addAll(data)
        mAdapter.setDatas(mDatas)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * First link of the reload chain; Retrofit's enqueue on Android delivers these callbacks on
     * the main thread.
     */
    fun getCurrentTeam() {
        val request = AppNetutil().request()
        val getCurrentTeamCall =
            request.getCurrentTeam(
                JwtUtils().buildHeader(requireActivity())
            )
        getCurrentTeamCall.enqueue(object : Callback<GetCurrentTeamResponAseModel> {
            override fun onResponse(
                call: Call<GetCurrentTeamResponAseModel>,
                response: Response<GetCurrentTeamResponAseModel>
            ) {
                // Responses can arrive after the fragment is detached or its view is destroyed.
                // requireActivity() and view!! below would throw then, so nothing is touched
                // unless isAdded and the view is there.
                // Without a team the chain stops here, so the refresh ends here.
                if (response.body()?.data?.group_name.isNullOrEmpty()) smartRefreshLayout.finishRefresh()
                if (isAdded && view != null) {
                    Log.d("lxc", "getCurrentTeam成功")
                    if (response.body()?.data != null && isAdded) {
                        if (response.body()!!.data.group_name.isNotEmpty()) {
                            // Shows only the first character of the group name, taken with
                            // substring(0, 1), which the isNotEmpty check above keeps in range.
                            view!!.findViewById<TextView>(R.id.tv_openDrawer).text =
                                response.body()!!.data.group_name.substring(0, 1)
                            view!!.findViewById<TextView>(R.id.tv_group_name_c).text =
                                response.body()!!.data.group_name
                            // is_lord "1" shows 创建者 (creator), "2" shows 管理员 (administrator), and
                            // any other value clears the label.
                            if (response.body()!!.data.is_lord == "1") {
                                view!!.findViewById<TextView>(R.id.tv_group_islord_c).text =
                                    "创建者"
                            } else if (response.body()!!.data.is_lord == "2") {
                                view!!.findViewById<TextView>(R.id.tv_group_islord_c).text =
                                    "管理员"
                            } else {
                                view!!.findViewById<TextView>(R.id.tv_group_islord_c).text = ""
                            }
                            // Shown as group_user/total, so 5 and 10 give "5/10"; the same text is
                            // passed to the new adapter below.
                            view!!.findViewById<TextView>(R.id.tv_group_number_c).text =
                                "${response.body()!!.data.group_user}/${response.body()!!.data.total}"
                            user_report_group_id = response.body()!!.data.user_report_group_id
                            // Reset before the chain runs, so a later load-more continues from
                            // page 2 of the new team instead of the old team's page.
                            page = 1
                            mDatas.clear()
                            // Placeholder summary rows (new customers, tracked customers, my
                            // follow-ups, groups) without counts, so the list shows them before
                            // getCustomerMessage answers.
                            mDatas.add(
                                SearchUserGroupMemberResponCseModel(
                                    "", "新客户", "", "", "", ""
                                )
                            )
                            mDatas.add(
                                SearchUserGroupMemberResponCseModel(
                                    "", "跟踪客户", "", "", "", ""
                                )
                            )
                            mDatas.add(
                                SearchUserGroupMemberResponCseModel(
                                    "", "我的回访", "", "", "", ""
                                )
                            )
                            mDatas.add(
                                SearchUserGroupMemberResponCseModel(
                                    "", "分组", "", "", "", ""
                                )
                            )
                            // A new adapter on every team load, because the group id, token, user
                            // id and member-count text are passed in at construction and are not
                            // updated on the adapter afterwards in this fragment.
                            mAdapter = CustomerAdapter(
                                requireActivity(),
                                mDatas,
                                user_report_group_id,
                                getLoginstate(),
                                getLoginstateUserid(),
                                view!!.findViewById<TextView>(R.id.tv_group_number_c).text.toString()
                            )
                            mRv.adapter = mAdapter
                            // Members are requested only from inside this call's response, so the
                            // counts and the page-1 request always follow a team load.
                            getCustomerMessage()
                            // Opens WebViewActivity with a URL carrying the current group id, user
                            // id and token, all read when the click happens.
                            customerView.findViewById<ImageView>(R.id.iv_add_customer)
                                .setOnClickListener {
                                    var intent =
                                        Intent(requireActivity(), WebViewActivity::class.java)
                                    intent.putExtra(
                                        "url",
                                        "https://res.example/ad-h5/index.html#/addUser?group_id=${user_report_group_id}&user_id=${getLoginstateUserid()}&token=${getLoginstate()}"
                                    )
                                    startActivity(
                                        intent
                                    )
                                }
                        }

                    }
                }

            }

            override fun onFailure(call: Call<GetCurrentTeamResponAseModel>, t: Throwable) {

                Log.d("lxc", "getCurrentTeam失败")
                // No later call in the chain runs after a failure, so the refresh spinner is
                // stopped here.
                smartRefreshLayout.finishRefresh()
            }
        })
    }

    fun searchUserGroupMember(searchUserGroupMemberRequestModel: SearchUserGroupMemberRequestModel) {
        val request = AppNetutil().request()
        val searchUserGroupMember =
            request.searchUserGroupMember(
                JwtUtils().buildHeader(requireActivity()), SearchUserGroupMemberRequestModel(
                    searchUserGroupMemberRequestModel.user_report_group_id,
                    searchUserGroupMemberRequestModel.user_name,
                    searchUserGroupMemberRequestModel.page,
                    searchUserGroupMemberRequestModel.limit
                )
            )
        searchUserGroupMember.enqueue(object : Callback<SearchUserGroupMemberResponAseModel> {
            override fun onResponse(
                call: Call<SearchUserGroupMemberResponAseModel>,
                response: Response<SearchUserGroupMemberResponAseModel>
            ) {
                // Responses that arrive after the fragment is detached are ignored.
                if (isAdded) {
                    Log.d("lxc", "searchUserGroupMember成功")
                    if (response.body()?.data != null) {
                        if (isAdded) {
                            initDatas(response.body()!!.data.list)
                            // Incremented only after a page with data, so a failed request or a
                            // body without data leaves the same page for the next load-more.
                            page++
                        }


                    } else {
                        // A body without data ends both refresh and load-more so neither spinner
                        // keeps running; page and mDatas stay as they were.
                        smartRefreshLayout.finishRefresh()
                        smartRefreshLayout.finishLoadMore()
                    }
                }
            }

            override fun onFailure(
                call: Call<SearchUserGroupMemberResponAseModel>,
                t: Throwable
            ) {
                Log.d("lxc", "searchUserGroupMember失败")
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadMore()
            }
        })
    }

    /**
     * Second link of the chain: fetches the counts shown in the four summary rows.
     */
    fun getCustomerMessage() {
        val request = AppNetutil().request()
        val searchUserGroupMember =
            request.getCustomerMessage(
                JwtUtils().buildHeader(requireActivity())
            )
        searchUserGroupMember.enqueue(object : Callback<GetCustomerMessageResponseModel> {
            override fun onResponse(
                call: Call<GetCustomerMessageResponseModel>,
                response: Response<GetCustomerMessageResponseModel>
            ) {
                // Without counts the chain stops here, so the refresh ends here.
                if (response.body()?.data == null) smartRefreshLayout.finishRefresh()
                if (isAdded) {
                    Log.d("lxc", "getCustomerMessage成功")
                    if (response.body()?.data != null && isAdded) {
                        getCustomerMessageBResponseModel = response.body()!!.data
                        // At this point mDatas holds only the four placeholders from
                        // getCurrentTeam, so clearing drops no members; the rows are rebuilt with
                        // their counts in the last field.
                        mDatas.clear()
                        mDatas.add(
                            SearchUserGroupMemberResponCseModel(
                                "", "新客户", "", "", "", "${getCustomerMessageBResponseModel.new_user}"
                            )
                        )
                        mDatas.add(
                            SearchUserGroupMemberResponCseModel(
                                "",
                                "跟踪客户",
                                "",
                                "",
                                "",
                                "${getCustomerMessageBResponseModel.tracking_customer}"
                            )
                        )
                        mDatas.add(
                            SearchUserGroupMemberResponCseModel(
                                "",
                                "我的回访",
                                "",
                                "",
                                "",
                                "${getCustomerMessageBResponseModel.my_visit}"
                            )
                        )
                        mDatas.add(
                            SearchUserGroupMemberResponCseModel(
                                "",
                                "分组",
                                "",
                                "",
                                "",
                                "${getCustomerMessageBResponseModel.new_group}"
                            )
                        )
                        mAdapter.notifyDataSetChanged()
                        // Requests page 1 directly, in line with the reset in getCurrentTeam; page
                        // becomes 2 once this request returns data.
                        searchUserGroupMember(
                            SearchUserGroupMemberRequestModel(
                                user_report_group_id,
                                "",
                                1,
                                limint
                            )
                        )

                    }
                }

            }

            override fun onFailure(
                call: Call<GetCustomerMessageResponseModel>,
                t: Throwable
            ) {
                Log.d("lxc", "getCustomerMessage失败")
                smartRefreshLayout.finishRefresh()
            }
        })
    }

    /**
     * Returns the access token from the login JSON stored under "loginModel", or an empty string
     * when the key is absent (the "0" default) or the token is null or empty.
     */
    fun getLoginstate(): String? {
        val loginstate = SPUtils.getInstance().getString("loginModel", "0")
        if (loginstate == "0") {
            return ""
        } else {
            val loginResponseModel =
                GsonUtils.fromJson(loginstate, LoginResponseModel::class.java)
            var token =
                loginResponseModel.data.access_token.token
            if (token.isNullOrEmpty()) {
                return ""
            }

            return loginResponseModel.data.access_token.token
        }
    }

    /**
     * Same lookup as getLoginstate, but returns user_id, or an empty string when it is null or
     * empty.
     */
    fun getUserId(): String? {
        val loginstate = SPUtils.getInstance().getString("loginModel", "0")
        if (loginstate == "0") {
            return ""
        } else {
            val loginResponseModel =
                GsonUtils.fromJson(loginstate, LoginResponseModel::class.java)
            var token =
                loginResponseModel.data.user_id
            if (token.isNullOrEmpty()) {
                return ""
            }

            return loginResponseModel.data.user_id
        }
    }

    /**
     * Returns user_id only when the stored token is non-empty; with an empty token it returns an
     * empty string even if a user_id is present.
     */
    fun getLoginstateUserid(): String? {
        val loginstate = SPUtils.getInstance().getString("loginModel", "0")
        if (loginstate == "0")
            return ""
        else {
            val loginResponseModel =
                GsonUtils.fromJson(loginstate, LoginResponseModel::class.java)
            val token =
                loginResponseModel.data.access_token.token
            if (token.isNullOrEmpty()) {
                return ""
            }
            return loginResponseModel.data.user_id
        }
    }

    /**
     * Any GetCurrentTeamDataResponseModel event restarts the whole chain; the event's content is
     * never read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: GetCurrentTeamDataResponseModel?) {
        getCurrentTeam()
    }

    /**
     * Renames one row in place at the event's position. It needs mAdapter to have been created by
     * getCurrentTeam and a non-null event; otherwise the lateinit access or the !! throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: ReflashTeamDataResponseModel?) {
        val datas = mAdapter.getDatas()
        datas[messageEvent!!.position].user_name = messageEvent.name + ""
        mAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so the EventBus stops delivering events to
        // this fragment.
        EventBus.getDefault().unregister(this)
    }
}
