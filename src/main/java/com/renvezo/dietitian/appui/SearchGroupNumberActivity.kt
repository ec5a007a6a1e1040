/*
 * Searches members of one report group by name and shows the results in a list that loads more
 * pages when scrolled. The group ID comes from the starting intent. Pressing the keyboard's search
 * key stores the typed name and posts delayRun, which resets page to 1 and sends the request.
 * Load-more requests reuse the stored name and the current page. Responses either replace or
 * append to mDatas, and page advances only after a non-empty page has been shown, so page,
 * mSearchName and mDatas together hold the search state.
 */
package com.renvezo.dietitian.appui

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.SearchUserGroupMemberRequestModel
import com.renvezo.dietitian.appnet.SearchUserGroupMemberResponAseModel
import com.renvezo.dietitian.appnet.SearchUserGroupMemberResponCseModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchGroupNumberActivity : AppCompatActivity() {

    /**
     * Starts at 1 and advances by one after each non-empty page. limint is both the page size sent
     * to the server and the threshold for deciding there is no more data.
     */
    private var page: Int = 1 //第几页
    private var limint: Int = 50 //每页数量
    private var user_report_group_id: String? = ""
    private var user_role: String? = ""
    private var operator_user_id: String? = "" //操作者用户ID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_serach_group_number)
        BarUtils.transparentStatusBar(this@SearchGroupNumberActivity)
        BarUtils.setStatusBarLightMode(this@SearchGroupNumberActivity, true)
        initView()
    }


    private fun initView() {
        findViewById<LinearLayout>(R.id.tv_act_switch_left).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_search).setOnClickListener {
            finish()
        }

        // getStringExtra returns null when the extra is absent; both request paths dereference
        // this field with !!, so the starting intent must supply it.
        user_report_group_id = intent.getStringExtra("user_report_group_id")

        edSearchLinsterner()

        // The field is made focusable and given focus before showsoftInput, because the input
        // method shows the keyboard only for a focused view.
        findViewById<EditText>(R.id.ed_search_name).isFocusable = true
        findViewById<EditText>(R.id.ed_search_name).isFocusableInTouchMode = true;
        findViewById<EditText>(R.id.ed_search_name).requestFocus();

        showsoftInput(findViewById<EditText>(R.id.ed_search_name)!!)

        initSmartRefreshLayout()

    }

    /**
     * 上拉加载 的 smartrefresh layout
     *
     */
    private fun initSmartRefreshLayout() {
        // Pull-to-refresh is turned off, so this layout only loads more pages. Load-more is also
        // not offered while the list is shorter than the screen, and the footer stays in place
        // once no more data is reported.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableFooterFollowWhenNoMoreData(
            true
        )
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMoreWhenContentNotFull(
            false
        )

        // The request uses page, which by now already points past the last page shown, together
        // with the last submitted search name rather than the field's current text.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnLoadMoreListener { refreshLayout: RefreshLayout ->
                searchUserGroupMember(
                    SearchUserGroupMemberRequestModel(
                        user_report_group_id!!, mSearchName, page = page, limit = limint
                    )
                )
            }

    }


    /**
     * 显示输入法
     *
     */
    private fun showsoftInput(ed: View?) {
//调用系统输入法
        val inputManager = (this@SearchGroupNumberActivity.getSystemService(
            Context.INPUT_METHOD_SERVICE
        )) as InputMethodManager
        inputManager!!.showSoftInput(ed, 0)
    }


    /**
     * 隐藏输入法
     *
     */
    private fun hidesoftInput(ed: View) {
        val inputManager = (this@SearchGroupNumberActivity
            .getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
        // The window token of the given field identifies which window's keyboard to hide.
        inputManager.hideSoftInputFromWindow(ed.windowToken, 0)
    }


    /**
     * 搜索的输入框linsterner
     *
     */
    private fun edSearchLinsterner() {
        findViewById<EditText>(R.id.ed_search_name).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is handled. Returning false lets the editor's default
                // handling run as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) { //修改回车键功能
                    mSearchName = findViewById<EditText>(R.id.ed_search_name).text.toString()

                    // post queues delayRun on this thread's looper with no delay, so the request
                    // is sent on the next pass of the message loop.
                    handler.post(delayRun)

                    hidesoftInput(findViewById(R.id.ed_search_name))

                }
                return false
            }

        })
    }

    /**
     * Copies the given model's fields into a new request model. The response is then handled in
     * four cases: no data, an empty first page, an empty later page, or rows to show.
     */
    fun searchUserGroupMember(
        searchUserGroupMemberRequestModel: SearchUserGroupMemberRequestModel
    ) {
        AppNetutil().request().searchUserGroupMember(
            JwtUtils().buildHeader(this@SearchGroupNumberActivity),
            SearchUserGroupMemberRequestModel(
                searchUserGroupMemberRequestModel.user_report_group_id,
                searchUserGroupMemberRequestModel.user_name,
                page = searchUserGroupMemberRequestModel.page,
                limit = searchUserGroupMemberRequestModel.limit
            )
        ).enqueue(object : Callback<SearchUserGroupMemberResponAseModel> {
            override fun onResponse(
                call: Call<SearchUserGroupMemberResponAseModel>,
                response: Response<SearchUserGroupMemberResponAseModel>
            ) {
                Log.d("lxc", "searchUserGroupMember成功")
                if (response.body()?.data != null) {
                    // An empty first page clears the old results and shows the no-result panel
                    // with the keyword. An empty later page only marks the footer as having no
                    // more data.
                    if (response.body()!!.data.list == null || response.body()!!.data.list.isEmpty()) {
                        if (page == 1) {
                            mDatas.clear()
                            // The adapter is null until the first non-empty search, and the safe
                            // call skips the refresh in that case.
                            findViewById<RecyclerView>(R.id.rl_search_list).adapter?.notifyDataSetChanged()
                            findViewById<LinearLayout>(R.id.ll_no_search).setVisibility(View.VISIBLE)
                            findViewById<TextView>(R.id.tv_keyword).setText(mSearchName)
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
                        }

                    } else {
                        findViewById<LinearLayout>(R.id.ll_no_search).setVisibility(View.GONE)

                        initSearchList(response.body()!!.data.list)

                        // This increment must come after initSearchList, which reads page to
                        // choose between replacing and appending. For example, a first result is
                        // handled at page 1, which replaces the list, and the next load-more then
                        // asks for page 2.
                        page = page + 1
                    }
                } else {
                    // A response without data, including a non-2xx response whose body is null,
                    // only ends the load-more animation; page stays the same.
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                }
            }

            override fun onFailure(call: Call<SearchUserGroupMemberResponAseModel>, t: Throwable) {

                Log.d("lxc", "searchUserGroupMember失败")
                // page is left unchanged, so the next load-more asks for the same page again.
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                Toast.makeText(this@SearchGroupNumberActivity, "搜索失败", Toast.LENGTH_SHORT).show()
            }
        })
    }


    var mUserId: String? = ""
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, the
     * main thread, so delayRun can touch views.
     */
    private val handler: Handler = Handler()
    private var mSearchName = ""
    private val delayRun = Runnable {
        // Resetting to page 1 makes a new search replace the previous results instead of appending
        // to them.
        page = 1
        searchUserGroupMember(
            SearchUserGroupMemberRequestModel(
                user_report_group_id!!,
                mSearchName,
                page = page,
                limit = limint
            )
        )
    }

    /**
     * Holds every row loaded for the current search. Page-1 results replace its contents and a new
     * adapter is built over it, while later pages are appended and the existing adapter is only
     * notified.
     */
    private var mDatas = mutableListOf<SearchUserGroupMemberResponCseModel>()


    private fun initSearchList(list: List<SearchUserGroupMemberResponCseModel>) {

        // Fewer than limint rows means this is the last page: with limit 50, a page of 30 rows
        // ends loading. A full page of 50 keeps load-more enabled, and if the next page turns out
        // empty, the empty-page branch in searchUserGroupMember ends loading.
        if (list.size < limint) {
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
        } else {
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
        }

        // The result list replaces rl_all_list on screen.
        findViewById<RecyclerView>(R.id.rl_search_list).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rl_all_list).visibility = View.GONE
        if (page == 1) {

            mDatas!!.clear()
            mDatas?.addAll(list)

            findViewById<RecyclerView>(R.id.rl_search_list).layoutManager = LinearLayoutManager(
                this@SearchGroupNumberActivity, LinearLayoutManager.VERTICAL, false
            )
            // A new adapter is built for each first page and is given the current search name
            // along with the group ID, role and user ID fields.
            findViewById<RecyclerView>(R.id.rl_search_list).adapter =
                MyGroupSearchNumberListAdapter(
                    this@SearchGroupNumberActivity,
                    mSearchName,
                    mDatas!!,
                    user_report_group_id!!,
                    user_role!!,
                    mUserId!!
                )

        } else {

            mDatas!!.addAll(list)
            // The adapter exists at this point because a page-1 result created it before page
            // could exceed 1.
            findViewById<RecyclerView>(R.id.rl_search_list).adapter!!.notifyDataSetChanged()

        }
    }
}
