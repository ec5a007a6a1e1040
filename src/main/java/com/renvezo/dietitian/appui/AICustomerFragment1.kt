/*
 * Shows the current team's customers as a paged list, with a row of counts on top and a
 * three-level filter bar above it. A pull to refresh, a sort toggle from the adapter or a posted
 * team event calls getCurrentTeam, which fills the team header, resets the filter and rebuilds the
 * adapter. getCustomerMessage then puts the counts row at index 0 and starts the first member page
 * and the fetches that fill the filter lists. Member pages come from searchUserGroupMember and are
 * appended by initDatas; load-more repeats filterModel with the next page, while filter restarts
 * from page 1. searchGen tags each request so that replies arriving after a restart are dropped.
 */
package com.renvezo.dietitian.appui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AAAAListAdapter
import com.renvezo.dietitian.appnet.AiSelectGenzongRequestModel
import com.renvezo.dietitian.appnet.AiSelectGroupRequestModel
import com.renvezo.dietitian.appnet.AiSelectListAResponseModel
import com.renvezo.dietitian.appnet.AiSelectListCResponseModel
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

/**
 * Implements the adapter's BtnSxOnclick callback so the sort button in the list reaches onCClick;
 * getCurrentTeam hands this fragment to each new adapter through setBtnOnclick.
 */
class AICustomerFragment1 : Fragment() ,AiCustomerAdapter1.BtnSxOnclick {
    private lateinit var mRv: RecyclerView
    private lateinit var mManager: LinearLayoutManager
    private lateinit var mAdapter: AiCustomerAdapter1
    /**
     * Row 0 is reserved for the counts row (a placeholder until getCustomerMessage fills it) and
     * every later row is a member; filter and getCurrentTeam rely on that when trimming or
     * clearing the list.
     */
    private var mDatas: MutableList<SearchUserGroupMemberResponCseModel> = ArrayList()
    private var mIndexBar: IndexBar? = null //IndexBar
    private var mTvSideBarHint: TextView? = null //HintTextView
    private var mDecoration: SuspensionDecoration? = null
    private val INDEX_STRING_TOP = "↑"
    private val INDEX_STRING_TOP2 = "↑↑"
    private lateinit var customerView: View
    private lateinit var tvOpenDrawer: LinearLayout
    private lateinit var smartRefreshLayout: SmartRefreshLayout
    private lateinit var ll_search: LinearLayout
    /**
     * Empty until getCurrentTeam reads a team; the search button checks it, and the member, group
     * and add-customer requests carry it.
     */
    private var user_report_group_id: String = ""
    /**
     * Next page to ask for: a team reload or a filter sets it to 1 and each reply with data raises
     * it, so after a first page of 20 rows load-more asks for page 2.
     */
    private var page = 1;
    /**
     * Page size; initDatas treats a reply shorter than this as the last page.
     */
    private var limint = 20;
    /**
     * Sent as sort_type; onCClick flips it between 0 and 1, and it is also passed into each new
     * adapter.
     */
    private var loadingtype = 0;
    /**
     * Holds the last counts reply that getCustomerMessage turned into row 0.
     */
    private var getCustomerMessageBResponseModel = GetCustomerMessageBResponseModel()

    /**
     * Four fixed top-level filter entries, filled once by initDataHead; their positions 0 to 3
     * select the branches in initViewHead.
     */
    val items0 = ArrayList<AiSelectListCResponseModel>()

    /**
     * Three fixed second-level entries shown under top-level position 1; entry i pairs with
     * items11, items12 or items13 and with status i+1.
     */
    val items01 = ArrayList<AiSelectListCResponseModel>()
    /**
     * Filled by getStoreTrackingServiceList with status 1, 2 and 3 for items11, items12 and
     * items13, and cleared by getCurrentTeam before each refetch.
     */
    val items11 = ArrayList<AiSelectListCResponseModel>()
    val items12 = ArrayList<AiSelectListCResponseModel>()
    val items13 = ArrayList<AiSelectListCResponseModel>()

    /**
     * items2 is filled by getNewGroupList and items3 by getStoreTagList, for top-level positions 2
     * and 3.
     */
    val items2 = ArrayList<AiSelectListCResponseModel>()
    val items3 = ArrayList<AiSelectListCResponseModel>()
    private var isFisrst = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Registered here and unregistered in onDestroy, so both onMessageEvent handlers follow
        // the fragment instance rather than its view.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d("lxc", "onCreateViewonCreateView")
        customerView = inflater.inflate(R.layout.fragment_ai_customer, null)
        tvOpenDrawer = customerView.findViewById(R.id.ll_switching_team)
        smartRefreshLayout = customerView.findViewById(R.id.smartRefreshLayout)
        // onCreateView itself requests nothing; rows appear once a refresh, a sort toggle or a
        // posted team event calls getCurrentTeam.
        initSmartRefreshLayout()
        tvOpenDrawer.setOnClickListener {
            // Hosted by AICustomerActivity too, which has no team drawer.
            (activity as? ZhuActivity)?.opeleftDrawer()
        }



        initView(customerView)
        // initDataHead fills items0 and items01 before initViewHead builds the filter rows on
        // them.
        initDataHead()
        initViewHead(customerView)
        return customerView


    }

    private fun initSmartRefreshLayout() {
        smartRefreshLayout.setEnableRefresh(true)
        smartRefreshLayout.setEnableFooterFollowWhenNoMoreData(true)
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        // filterModel keeps whichever filter was chosen last, and the copy overrides only the
        // team, sort, page and page size, so load-more asks for the next page of the same filter;
        // after a first reply of 20 rows, page is 2.
        smartRefreshLayout.setOnLoadMoreListener {
            searchUserGroupMember(filterModel.copy(user_report_group_id = user_report_group_id, sort_type = loadingtype, page = page, limit = limint))
        }
        smartRefreshLayout.setOnRefreshListener {
            // getCurrentTeam starts over from page 1 with an empty list once the team arrives,
            // rebuilds the adapter and reloads everything.
            getCurrentTeam()

        }
    }

    override fun onResume() {
        super.onResume()
        isFisrst = false

    }

    private fun initView(customerView: View) {
        ll_search = customerView.findViewById(R.id.ll_search)
        mRv = customerView.findViewById(R.id.rv)
        mManager = LinearLayoutManager(requireActivity() )
        mRv.layoutManager = mManager


        // Starts SearchGroupNumberActivity with the team id as the user_report_group_id extra,
        // only once getCurrentTeam has set it.
        ll_search.setOnClickListener {
            val intent = Intent(requireActivity(), SearchGroupNumberActivity::class.java)

            // without a current team there is nothing to search
            if(user_report_group_id.length==0){

            }else{
                intent.putExtra("user_report_group_id",user_report_group_id)
                startActivity(intent)
            }

        }

    }

    /**
     * Builds the three stacked filter rows: recycler_view holds items0, and a click there shows
     * recycler_view2 with the matching second-level list and hides recycler_view3, which only
     * position 1 opens as a third level. Each leaf click calls filter with a request whose fields
     * run user_report_group_id, user_name, sort_type, page, limit, status, service_id, group_id,
     * tag_id, is_new.
     */
    private fun initViewHead(customerView: View) {

        val recyclerView: RecyclerView = customerView.findViewById(com.example.picturedrag.R.id.recycler_view)
        // 设置布局管理器
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        // 设置Adapter

        var adapter = AAAAListAdapter(items0)

        adapter.setOnItemClickListener { position ->
            if(position==0){
                customerView.findViewById<RecyclerView>(R.id.recycler_view2).visibility = View.GONE
                customerView.findViewById<RecyclerView>(R.id.recycler_view3).visibility = View.GONE

                filter(SearchUserGroupMemberRequestModel(user_report_group_id,"",loadingtype,1,limint,"","","","","1"))
            }else{
                customerView.findViewById<RecyclerView>(R.id.recycler_view2).visibility = View.VISIBLE
                customerView.findViewById<RecyclerView>(R.id.recycler_view3).visibility = View.GONE
                if(position==1){
                    // A fresh adapter is built on each click, so the second row shows the list as
                    // it stands at that moment, including entries fetched after the fragment
                    // started.
                    customerView.findViewById<RecyclerView>(R.id.recycler_view2).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                    var adapter = AAAAListAdapter(items01)
                    adapter.setOnItemClickListener { position ->
                        customerView.findViewById<RecyclerView>(R.id.recycler_view3).visibility = View.VISIBLE
                        customerView.findViewById<RecyclerView>(R.id.recycler_view3).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                        // Kept because the inner listener's own position refers to the third row;
                        // this one picks both the list and the status.
                        var clickThirditem = position
                        // items01 holds exactly three entries, so position here is 0, 1 or 2.
                        var adapter = when(position){
                            0 -> AAAAListAdapter(items11)
                            1 -> AAAAListAdapter(items12)
                            2 -> AAAAListAdapter(items13)
                            else -> null
                        }
                        // Example: the second entry of items01, then the third entry of its row,
                        // gives status "2" and service_id items12[2].user_grouping_id; the status
                        // matches the value getStoreTrackingServiceList used to fill that list.
                        adapter!!.setOnItemClickListener { position ->
                            filter(SearchUserGroupMemberRequestModel(user_report_group_id,"",loadingtype,1,limint,"${clickThirditem + 1}",listOf(items11, items12, items13)[clickThirditem][position].user_grouping_id,"","",""))
                        }
                        customerView.findViewById<RecyclerView>(R.id.recycler_view3).adapter = adapter
                    }
                    customerView.findViewById<RecyclerView>(R.id.recycler_view2).adapter = adapter
                }else if(position==2){
                    customerView.findViewById<RecyclerView>(R.id.recycler_view2).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                    var adapter = AAAAListAdapter(items2)
                    // A group entry filters by group_id only, set from that entry's
                    // user_grouping_id.
                    adapter.setOnItemClickListener { position ->
                        filter(SearchUserGroupMemberRequestModel(user_report_group_id,"",loadingtype,1,limint,"","",""+items2[position].user_grouping_id,"",""))
                    }
                    customerView.findViewById<RecyclerView>(R.id.recycler_view2).adapter = adapter
                }else if(position==3){
                    customerView.findViewById<RecyclerView>(R.id.recycler_view2).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                    var adapter = AAAAListAdapter(items3)
                    // A tag entry fills tag_id the same way from items3.
                    adapter.setOnItemClickListener { position ->
                        filter(SearchUserGroupMemberRequestModel(user_report_group_id,"",loadingtype,1,limint,"","","",""+items3[position].user_grouping_id,""))
                    }
                    customerView.findViewById<RecyclerView>(R.id.recycler_view2).adapter = adapter
                }


            }

        }
        recyclerView.adapter = adapter
    }

    /** The filter the member rows show; load-more continues it. */
    private var filterModel = SearchUserGroupMemberRequestModel()

    /** Raised whenever the member rows start over; replies to earlier requests are ignored. */
    private var searchGen = 0

    /** A filter starts the member rows over from page 1, under the counts row. */
    private fun filter(model: SearchUserGroupMemberRequestModel) {
        filterModel = model
        // Raising the generation makes replies to the previous filter or to a pending load-more
        // drop out, instead of appending their rows after the new ones.
        searchGen++
        page = 1
        // Keeps only row 0, the counts row: with 41 rows, 40 members are removed and one remains;
        // a list of 0 or 1 rows is left alone.
        if (mDatas.size > 1) mDatas.subList(1, mDatas.size).clear()
        searchUserGroupMember(model)
    }

    /**
     * Fills the fixed label lists: four top-level entries in items0 and three in items01, each
     * with an empty id and false as the third argument.
     */
    private fun initDataHead(){
        for (i in 0..3){
            var s0 = when(i)
            {
                0->AiSelectListCResponseModel("","新客户",false)
                1->AiSelectListCResponseModel("","跟踪客户",false)
                2->AiSelectListCResponseModel("","分组",false)
                else->AiSelectListCResponseModel("","标签",false)

            }
            items0.add(s0)
            Log.d("lxc","items0: $i")
        }
        var s01 = AiSelectListCResponseModel("","服务中",false)
        var s02 = AiSelectListCResponseModel("","即将进行",false)
        var s03 = AiSelectListCResponseModel("","过往服务",false)
        items01.add(s01)
        items01.add(s02)
        items01.add(s03)


    }


    /**
     * Finishes the spinners for one page and appends it. A page shorter than limint, including an
     * empty one, marks no more data (7 rows < 20); a full page of 20 lets load-more fire again.
     * Rows go after whatever is already there, so callers reset mDatas first when starting over.
     */
    private fun initDatas(data: List<SearchUserGroupMemberResponCseModel>) {
        Log.d("lxc","initDatasinitDatas")


        if (data.size<limint){
            smartRefreshLayout.finishLoadMoreWithNoMoreData()
        }else{
            smartRefreshLayout.finishLoadMore()
        }

        smartRefreshLayout.finishRefresh()
        mDatas.addAll(data)
        mAdapter.setDatas(mDatas)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Loads the team the user is in and restarts the whole screen from it: header texts, team id,
     * filter, paging, rows, adapter and filter lists, then hands over to getCustomerMessage. Every
     * refresh, sort toggle and GetCurrentTeamDataResponseModel event comes through here.
     */
    fun  getCurrentTeam() {
        AppNetutil().request().getCurrentTeam(
            JwtUtils().buildHeader(requireActivity())

        ).enqueue(object : Callback<GetCurrentTeamResponAseModel> {
            override fun onResponse(
                call: Call<GetCurrentTeamResponAseModel>,
                response: Response<GetCurrentTeamResponAseModel>

            ) {
                // A missing body or data, or a fragment no longer attached, only stops the refresh
                // spinner; the previous team and rows stay on screen.
                if (!isAdded || response.body()?.data == null){
                    smartRefreshLayout.finishRefresh()
                    return
                }

                Log.d("lxc", "getCurrentTeam成功")



                if (response.body()!!.data!=null) {
                    if (!isAdded){
                        return
                    }

                    // An empty group name is treated like no team, and this check also keeps the
                    // first-letter substring below valid.
                    if (response.body()!!.data.group_name.length == 0) {
                        smartRefreshLayout.finishRefresh()
                        return
                    }
                    // The drawer button shows just the first character of the group name.
                    view?.findViewById<TextView>(R.id.tv_openDrawer)!!.text =
                       response.body()!!.data.group_name.substring(0, 1)

                    view?.findViewById<TextView>(R.id.tv_group_name_c)!!.text =
                        response.body()!!.data.group_name
                    // is_lord "1" and "2" pick the two role labels; any other value blanks the
                    // label.
                    if (response.body()!!.data.is_lord.equals("1")) {
                        view?.findViewById<TextView>(R.id.tv_group_islord_c)!!.text = "创建者"
                    } else if (response.body()!!.data.is_lord.equals("2")) {
                        view?.findViewById<TextView>(R.id.tv_group_islord_c)!!.text = "管理员"
                    }else{
                        view?.findViewById<TextView>(R.id.tv_group_islord_c)!!.text = ""
                    }
                    // Shown as members/total; for example 12 and 50 give "12/50". The same text is
                    // passed into the new adapter below.
                    view?.findViewById<TextView>(R.id.tv_group_number_c)!!.text =
                        response.body()!!.data.group_user.toString() + "/" +
                                response.body()!!.data.total.toString()
                    user_report_group_id = response.body()!!.data.user_report_group_id
                    // Back to the default filter and page 1, with the generation raised so a
                    // member reply still in flight for the old team or filter is dropped.
                    filterModel = SearchUserGroupMemberRequestModel()
                    searchGen++
                    page = 1
                    mDatas.clear()




                    // Placeholder for row 0, so member rows never take index 0 before
                    // getCustomerMessage replaces it with the counts row.
                    var else1_empty= SearchUserGroupMemberResponCseModel("","","","","","")
                    mDatas.add(else1_empty)

                    // A new adapter per team load, so it receives the current team id, token, user
                    // id, member text and sort type.
                    mAdapter= AiCustomerAdapter1(
                        requireActivity(),
                        mDatas,
                        user_report_group_id,
                        getLoginstate(),
                        getLoginstateUserid(),
                        view?.findViewById<TextView>(R.id.tv_group_number_c)!!.text.toString(),loadingtype

                    )
                    mAdapter.setBtnOnclick(this@AICustomerFragment1)
                    mRv.adapter = mAdapter


                    // The filter lists are filled again for this team.
                    items2.clear(); items3.clear(); items11.clear(); items12.clear(); items13.clear()
                    // Continues the chain; the member list and filter lists are requested only
                    // once the counts reply has placed row 0.
                    getCustomerMessage()

                    // Opens an in-app web page whose query carries the team id, the id from
                    // getLoginstateUserid and the token from getLoginstate.
                    customerView.findViewById<ImageView>(R.id.iv_add_customer).setOnClickListener {
                        val intent = Intent(requireActivity(), WebViewActivity::class.java)
                        intent.putExtra("url","https://res.health-app.example/ad-h5/index.html#/addUser?group_id="+user_report_group_id+"&user_id="+getLoginstateUserid()+"&token="+getLoginstate()  )
                        startActivity(intent)
                    }



                }
            }

            // A failed team request keeps the current state and only stops the spinner.
            override fun onFailure(call: Call<GetCurrentTeamResponAseModel>, t: Throwable) {
                Log.d("lxc", "getCurrentTeam失败")
                smartRefreshLayout.finishRefresh()
            }
        })


    }


    /**
     * Requests one member page for the given filter and appends it through initDatas. The current
     * searchGen is captured first, so if filter or getCurrentTeam starts over before the reply
     * arrives, the reply is ignored and neither the rows nor page change.
     */
    fun  searchUserGroupMember(searchUserGroupMemberRequestModel : SearchUserGroupMemberRequestModel) {
        val gen = searchGen
        // The request is rebuilt field by field from the argument, in the model's constructor
        // order.
        AppNetutil().request().searchUserGroupMember(
            JwtUtils().buildHeader(requireActivity()) ,SearchUserGroupMemberRequestModel(searchUserGroupMemberRequestModel
                .user_report_group_id,searchUserGroupMemberRequestModel.user_name,searchUserGroupMemberRequestModel.sort_type,searchUserGroupMemberRequestModel.page ,searchUserGroupMemberRequestModel.limit,searchUserGroupMemberRequestModel.status ,searchUserGroupMemberRequestModel.service_id,searchUserGroupMemberRequestModel.group_id ,searchUserGroupMemberRequestModel.tag_id,searchUserGroupMemberRequestModel.is_new)

        ).enqueue(object : Callback<SearchUserGroupMemberResponAseModel> {
            override fun onResponse(
                call: Call<SearchUserGroupMemberResponAseModel>,
                response: Response<SearchUserGroupMemberResponAseModel>

            ) {
                // A stale reply returns without touching the spinners; the newer request finishes
                // them.
                if (!isAdded || gen != searchGen){
                    return
                }
                if (response.body() == null){
                    smartRefreshLayout.finishRefresh()
                    smartRefreshLayout.finishLoadMore()
                    return
                }

                Log.d("lxc", "searchUserGroupMember成功")
                if (response.body()!!.data!=null) {
                    if (!isAdded){
                        return
                    }
                    initDatas(response.body()!!.data.list)
                    // page is raised only after rows were appended, so a failed or empty-bodied
                    // reply lets load-more retry the same page.
                    page++
                }else{
                    // Clears the refresh spinner and the load-more footer when the reply has no
                    // data and nothing is appended.
                    smartRefreshLayout.finishRefresh()
                    smartRefreshLayout.finishLoadMore()
                }
            }

            override fun onFailure(call: Call<SearchUserGroupMemberResponAseModel>, t: Throwable) {
                Log.d("lxc", "searchUserGroupMember失败")
                // A stale failure is ignored for the same reason as a stale reply.
                if (gen != searchGen){
                    return
                }
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadMore()
            }
        })


    }
    /**
     * Fetches the counts for the header row, then replaces mDatas with only that row and starts
     * the first member page, the group and tag lists and the three tracking-service lists. The
     * member search is sent after row 0 exists, so its rows land from index 1 on.
     */
    fun  getCustomerMessage() {
        AppNetutil().request().getCustomerMessage(
            JwtUtils().buildHeader(requireActivity())

        ).enqueue(object : Callback<GetCustomerMessageResponseModel> {
            override fun onResponse(
                call: Call<GetCustomerMessageResponseModel>,
                response: Response<GetCustomerMessageResponseModel>

            ) {
                if (!isAdded || response.body() == null){
                    smartRefreshLayout.finishRefresh()
                    return
                }

                Log.d("lxc", "getCustomerMessage成功")
                if (response.body()!!.data!=null) {
                    if (!isAdded){
                        return
                    }
                    getCustomerMessageBResponseModel =response.body()!!.data
                    mDatas.clear()
                    // Row 0 fields in order: new_user, tracking_customer, my_visit, new_group, an
                    // empty string and new_user again.
                    mDatas.add(SearchUserGroupMemberResponCseModel(getCustomerMessageBResponseModel.new_user.toString(),getCustomerMessageBResponseModel.
                        tracking_customer.toString(),getCustomerMessageBResponseModel.my_visit.toString(),getCustomerMessageBResponseModel.new_group.toString(),
                        "",getCustomerMessageBResponseModel.new_user.toString()))
                    mAdapter.notifyDataSetChanged()

                    // First page with only the team and sort; the other filter fields take the
                    // model's defaults, as filterModel does after getCurrentTeam reset it.
                    searchUserGroupMember(SearchUserGroupMemberRequestModel(user_report_group_id,"",loadingtype,1 ,limint))
                    getNewGroupList()
                    getStoreTagList()
                    getStoreTrackingServiceList("1")
                    getStoreTrackingServiceList("2")
                    getStoreTrackingServiceList("3")

                }

            }

            override fun onFailure(call: Call<GetCustomerMessageResponseModel>, t: Throwable) {
                Log.d("lxc", "getCustomerMessage失败")
                smartRefreshLayout.finishRefresh()

            }
        })


    }

    /**
     * Fetches the tracking-service entries for one status and appends them to the matching list:
     * "1" to items11, "2" to items12, "3" to items13. A null or empty list, any other status or a
     * failure leaves the lists as they are, so that third row stays empty until the next team
     * load.
     */
    fun  getStoreTrackingServiceList(status : String) {
        AppNetutil().request().getStoreTrackingServiceList(
            JwtUtils().buildHeader(requireActivity())
            ,AiSelectGenzongRequestModel(status)



        ).enqueue(object : Callback<AiSelectListAResponseModel> {
            override fun onResponse(
                call: Call<AiSelectListAResponseModel>,
                response: Response<AiSelectListAResponseModel>

            ) {
                if (!isAdded || response.body() == null){
                    return
                }

                Log.d("lxc", "searchUserGroupMember成功")
                if (response.body()!!.data!=null) {
                    if (!isAdded){
                        return
                    }
                    if(response.body()!!.data.list != null  && !response.body()!!.data.list.isEmpty()){

                        if (status.equals("1")){
                            items11.addAll(response.body()!!.data.list)
                        }else if (status.equals("2")){
                            items12.addAll(response.body()!!.data.list)
                        }else if (status.equals("3")){
                            items13.addAll(response.body()!!.data.list)
                        }
                    }
                }

            }

            override fun onFailure(call: Call<AiSelectListAResponseModel>, t: Throwable) {
                Log.d("lxc", "searchUserGroupMember失败")

            }
        })


    }

    /**
     * Fetches the team's groups into items2 for top-level position 2; getCurrentTeam cleared the
     * list beforehand, so each team load appends one fresh set.
     */
    fun  getNewGroupList() {
        AppNetutil().request().getNewGroupList(
            JwtUtils().buildHeader(requireActivity())
            , AiSelectGroupRequestModel(user_report_group_id)



        ).enqueue(object : Callback<AiSelectListAResponseModel> {
            override fun onResponse(
                call: Call<AiSelectListAResponseModel>,
                response: Response<AiSelectListAResponseModel>

            ) {
                if (!isAdded || response.body() == null){
                    return
                }

                Log.d("lxc", "searchUserGroupMember成功")
                if (response.body()!!.data!=null) {
                    if (!isAdded){
                        return
                    }

                        items2.addAll(response.body()!!.data.list)

                }

            }

            override fun onFailure(call: Call<AiSelectListAResponseModel>, t: Throwable) {
                Log.d("lxc", "searchUserGroupMember失败")

            }
        })


    }

    /**
     * Fetches tags into items3 for top-level position 3; unlike the group request, it sends no
     * team id, only the auth header.
     */
    fun  getStoreTagList() {
        AppNetutil().request().getStoreTagList(
            JwtUtils().buildHeader(requireActivity())





        ).enqueue(object : Callback<AiSelectListAResponseModel> {
            override fun onResponse(
                call: Call<AiSelectListAResponseModel>,
                response: Response<AiSelectListAResponseModel>

            ) {
                if (!isAdded || response.body() == null){
                    return
                }

                Log.d("lxc", "searchUserGroupMember成功")
                if (response.body()!!.data!=null) {
                    if (!isAdded){
                        return
                    }
                    if(response.body()!!.data.list != null && !response.body()!!.data.list.isEmpty()){
                        items3.addAll(response.body()!!.data.list)
                    }

                }

            }

            override fun onFailure(call: Call<AiSelectListAResponseModel>, t: Throwable) {
                Log.d("lxc", "searchUserGroupMember失败")

            }
        })


    }

    /**
     * Returns the stored access token, or an empty string when nothing is stored or the token is
     * null or empty. The login reply is kept as JSON under the "loginModel" key, with "0" as the
     * default when absent, and it is parsed again for each check.
     */
    fun getLoginstate(): String {
        return if (SPUtils.getInstance().getString("loginModel", "0")!!.equals("0"))
            ""
        else if (GsonUtils.fromJson<LoginResponseModel>(
                SPUtils.getInstance().getString("loginModel", "0"),
                LoginResponseModel::class.java
            ).data.access_token.token == null ||
            GsonUtils.fromJson<LoginResponseModel>(
                SPUtils.getInstance().getString("loginModel", "0"),
                LoginResponseModel::class.java
            ).data.access_token.token.length == 0
        )
            ""
        else
            GsonUtils.fromJson<LoginResponseModel>(
                SPUtils.getInstance().getString("loginModel", "0"),
                LoginResponseModel::class.java
            ).data.access_token.token
    }

    /**
     * Applies the same checks as getLoginstate to data.user_id and returns it, or an empty string.
     */
    fun getUserId(): String {
        return if (SPUtils.getInstance().getString("loginModel", "0")!!.equals("0"))
            ""
        else if (GsonUtils.fromJson<LoginResponseModel>(
                SPUtils.getInstance().getString("loginModel", "0"),
                LoginResponseModel::class.java
            ).data.user_id == null ||
            GsonUtils.fromJson<LoginResponseModel>(
                SPUtils.getInstance().getString("loginModel", "0"),
                LoginResponseModel::class.java
            ).data.user_id.length == 0
        )
            ""
        else
            GsonUtils.fromJson<LoginResponseModel>(
                SPUtils.getInstance().getString("loginModel", "0"),
                LoginResponseModel::class.java
            ).data.user_id
    }

    /**
     * Returns data.user_id, but only when a non-empty access token is stored; otherwise it returns
     * an empty string. The adapter and the add-customer page receive this value.
     */
    fun getLoginstateUserid(): String {
        return if (SPUtils.getInstance().getString("loginModel", "0")!!.equals("0"))
            ""
        else if (GsonUtils.fromJson<LoginResponseModel>(
                SPUtils.getInstance().getString("loginModel", "0"),
                LoginResponseModel::class.java
            ).data.access_token.token == null ||
            GsonUtils.fromJson<LoginResponseModel>(
                SPUtils.getInstance().getString("loginModel", "0"),
                LoginResponseModel::class.java
            ).data.access_token.token.length == 0
        )
            ""
        else
            GsonUtils.fromJson<LoginResponseModel>(
                SPUtils.getInstance().getString("loginModel", "0"),
                LoginResponseModel::class.java
            ).data.user_id
    }
    /**
     * Shows a short toast with the given text, centred on the screen.
     */
    fun Toast(content: String) {
        val tm = Toast.makeText(activity, content, Toast.LENGTH_SHORT)
        tm.setGravity(Gravity.CENTER, 0, 0)
        tm.show()
    }

    /**
     * Any GetCurrentTeamDataResponseModel posted on the default EventBus reloads the team on the
     * main thread; the event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMessageEvent(getCurrentTeamDataResponseModel: GetCurrentTeamDataResponseModel?){
        getCurrentTeam()

    }

    /**
     * Renames one row in place: position indexes the list returned by the adapter's getDatas, and
     * name replaces user_name before a full redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMessageEvent(reflashTeamDataResponseModel: ReflashTeamDataResponseModel?){

        mAdapter.getDatas()[reflashTeamDataResponseModel!!.position].user_name = reflashTeamDataResponseModel.name+""
        mAdapter.notifyDataSetChanged()

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Sort button callback: flips loadingtype between 0 and 1, then reloads the team, which also
     * resets the filter to default and starts again from page 1 with the new sort.
     */
    override fun onCClick() {
        if(loadingtype==0){
            loadingtype=1;
        }else{
            loadingtype=0;
        }

        getCurrentTeam()

    }
}
