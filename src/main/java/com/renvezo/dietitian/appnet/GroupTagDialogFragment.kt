/*
 * A full-screen dialog anchored to the bottom of the screen: it loads the available tags and
 * groups over the network, lets the user choose among them, and submits the chosen names for the
 * user id held in its arguments. newInstance puts the id into the arguments and onCreate sets the
 * style. onCreateView runs initview, which wires two horizontal RecyclerViews to tag_list_a and
 * group_list_a and starts the load that fills those lists in place. Taps only flip isExpanded
 * flags on the shared models. Submit copies the flagged models into sel_ lists, then
 * addUserTagAndGroup turns them into name lists and posts them; each path through
 * addUserTagAndGroup ends by dismissing the dialog.
 */
package com.renvezo.dietitian.appnet

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renvezo.dietitian.R
import com.tencent.mm.opensdk.openapi.IWXAPI

import java.io.ByteArrayOutputStream
import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GroupTagDialogFragment : DialogFragment() {

    lateinit var mView: View
    lateinit var mOnminiProgramItemClickListener: OnminiProgramItemClickListener
    lateinit var mOnminiProgram2ItemClickListener: OnminiProgram2ItemClickListener
    lateinit var mOnPdfItemClickListener: OnPdfItemClickListener
    var mUrl: String = ""
    var type: String = ""
    private var api: IWXAPI? = null

    lateinit var ll_submit: LinearLayout

    val items0 = ArrayList<AppealListItem>()
    val items1 = ArrayList<AppealListItem>()

    /**
     * Filled in place by getTagAndGroupList after being passed to adapter1, so it must be added to
     * rather than reassigned; isExpanded on each entry marks it as chosen.
     */
    var tag_list_a: ArrayList<TagAndGroupListCResponseModel> = ArrayList()!!
    var group_list_a: ArrayList<TagAndGroupListCResponseModel> = ArrayList()!!

    /**
     * Rebuilt from the flagged entries of tag_list_a and group_list_a on every submit tap.
     */
    var sel_tag_list_a: ArrayList<TagAndGroupListCResponseModel> = ArrayList()!!
    var sel_group_list_a: ArrayList<TagAndGroupListCResponseModel> = ArrayList()!!


    /**
     * Names taken from the sel_ lists, sent as the request body's tag and group lists.
     */
    var sub_tag_list_a: ArrayList<String> = ArrayList()!!
    var sub_group_list_a: ArrayList<String> = ArrayList()!!

    lateinit var recycler_view: RecyclerView
    lateinit var rcv_tag: RecyclerView

    var adapter: PulseGrgopAdapter? = null
    var adapter1: PulseGrgopAdapter? = null
    lateinit var tv_cancel: TextView


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // 填充布局文件
        mView = inflater.inflate(R.layout.dialog_group_tag, container, false)

        initview()
        return mView
    }

    private fun initview() {
        recycler_view = mView.findViewById(R.id.rcv_group)
        rcv_tag = mView.findViewById(R.id.rcv_tag)
        tv_cancel = mView.findViewById(com.renvezo.module_login.R.id.tv_cancel)

        tv_cancel.setOnClickListener { dismiss() }

        ll_submit = mView.findViewById(R.id.ll_submit)
        // The lists fill asynchronously, so a tap before the load finishes finds both empty and
        // submits empty name lists, provided a user id is present.
        ll_submit.setOnClickListener {

            sel_tag_list_a.clear()
            sel_group_list_a.clear()
            if (tag_list_a.size > 0) {
                tag_list_a.forEachIndexed { index, tagAndGroupListCResponseModel ->
                    if (tagAndGroupListCResponseModel.isExpanded) {
                        sel_tag_list_a.add(tagAndGroupListCResponseModel)
                    }
                }
            }
            if (group_list_a.size > 0) {
                group_list_a.forEachIndexed { index, tagAndGroupListCResponseModel ->
                    if (tagAndGroupListCResponseModel.isExpanded) {
                        sel_group_list_a.add(tagAndGroupListCResponseModel)
                    }
                }

            }

            // Every entry in the sel_ lists is flagged, so addUserTagAndGroup keeps all of them,
            // in list order.
            addUserTagAndGroup()
        }

        // The request starts before adapter and adapter1 are assigned below. Retrofit delivers
        // Android callbacks on the main thread, and initview is running there, so onResponse
        // cannot reach adapter!! or adapter1!! until both exist.
        getTagAndGroupList()
        for (i in 0..6) {
            val item: AppealListItem = AppealListItem("标题$i", false)
            items0.add(item)
            items1.add(item)

        }
        val layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
        recycler_view.setLayoutManager(layoutManager)
        adapter = PulseGrgopAdapter(this!!.group_list_a, 1)
        recycler_view.setAdapter(adapter)
        adapter!!.setOnItemClickListener(object : PulseGrgopAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // 选中的位置设置为 isExpanded = true，其余为 false
                for (i in 0..<this@GroupTagDialogFragment!!.group_list_a!!.size) {
                    this@GroupTagDialogFragment!!.group_list_a!![i]!!.isExpanded = (i == position)
                }
            }
        })


// 配置 RecyclerView：水平滚动
        val layoutManager0 = LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
        rcv_tag.setLayoutManager(layoutManager0)
        adapter1 = PulseGrgopAdapter(this!!.tag_list_a, 2)
        rcv_tag.setAdapter(adapter1)
        adapter1!!.setOnItemClickListener(object : PulseGrgopAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Toggle: each tag is chosen independently, and two taps on the same tag return it
                // to false.
                this@GroupTagDialogFragment!!.tag_list_a!![position]!!.isExpanded = !this@GroupTagDialogFragment!!.tag_list_a!![position]!!.isExpanded
            }
        })




    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置全屏样式
        setStyle(STYLE_NO_TITLE, R.style.Dialog_FullScreen)
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists only once the dialog has been created, so the layout is
        // adjusted here rather than in onCreateView.
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                window.attributes.gravity = Gravity.BOTTOM // 底部显示
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }


    fun setOnminiProgramItemClickListener(l: OnminiProgramItemClickListener) {
        mOnminiProgramItemClickListener = l
    }

    fun setOnminiProgram2ItemClickListener(l: OnminiProgram2ItemClickListener) {
        mOnminiProgram2ItemClickListener = l
    }

    fun setOnPdfItemClickListener(l: OnPdfItemClickListener) {
        mOnPdfItemClickListener = l
    }


    /**
     * 将bitmap转为字节数组
     */
    private fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output)
        if (needRecycle) {
            bmp.recycle()
        }

        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }


    interface OnminiProgramItemClickListener {
        fun onMiniProgramItemClick()
    }

    interface OnminiProgram2ItemClickListener {
        fun onMiniProgram2ItemClick()
    }


    interface OnPdfItemClickListener {
        fun onPdfItemClick()
    }


    fun getTagAndGroupList() {
        // requireActivity throws if the fragment is no longer attached when the header is built.
        AppNetutil().request().getTagAndGroupList(JwtUtils().buildHeader(requireActivity())).enqueue(object : Callback<TagAndGroupListAResponseModel> {
            override fun onResponse(call: Call<TagAndGroupListAResponseModel>, response: Response<TagAndGroupListAResponseModel>) {

                // A missing body, as on an HTTP error, leaves both lists unchanged and empty.
                if (response.body() == null) return
                // Entries are appended without clearing first, so a second call would list each
                // tag twice; every entry starts unchosen.
                if (response.body()!!.data != null && response.body()!!.data!!.tag_list != null && response.body()!!.data!!.tag_list.size > 0) {

                    if (response.body()!!.data!!.tag_list.size > 0) {
                        val provinceA = response.body()!!.data!!.tag_list

                        provinceA.forEachIndexed { index, s ->
                            tag_list_a!!.add(TagAndGroupListCResponseModel(s, false))
                        }
                        adapter1!!.notifyDataSetChanged()
                    }
                }

                // The group block runs independently of the tag block, so a reply with only groups
                // still fills the group list.
                if (response.body()!!.data != null && response.body()!!.data!!.group_list != null && response.body()!!.data!!.group_list.size > 0) {

                    if (response.body()!!.data!!.group_list.size > 0) {
                        val provinceA = response.body()!!.data!!.group_list

                        provinceA.forEachIndexed { index, s ->
                            group_list_a!!.add(TagAndGroupListCResponseModel(s, false))
                        }
                        adapter!!.notifyDataSetChanged()
                    }
                }

            }

            // A failure is only logged; the dialog stays open with empty lists and can still
            // submit.
            override fun onFailure(call: Call<TagAndGroupListAResponseModel>, t: Throwable) {
                Log.d("dev", "getCurrentTeam失败" + t.message);

            }

        })
    }

    //创建个人标签/分组
    fun addUserTagAndGroup() {
        sub_group_list_a.clear()
        sub_tag_list_a.clear()
        sel_group_list_a.forEachIndexed { index, tagAndGroupListCResponseModel ->
            if (tagAndGroupListCResponseModel.isExpanded) {
                sub_group_list_a.add(tagAndGroupListCResponseModel.name)
            }
        }


        sel_tag_list_a.forEachIndexed { index, tagAndGroupListCResponseModel ->
            if (tagAndGroupListCResponseModel.isExpanded) {
                sub_tag_list_a.add(tagAndGroupListCResponseModel.name)
            }
        }

        // 检查userId是否存在
        val userId = getArguments()?.getString(ARG_USER_ID)
        // The id comes from the arguments bundle written by newInstance; a fragment built with the
        // plain constructor has no arguments, so userId is null.
        Log.d("GroupTagDialogFragment", "Arguments: " + getArguments())
        Log.d("GroupTagDialogFragment", "UserId: " + userId)
        // A null or empty id shows a toast and closes the dialog without sending anything.
        if (userId.isNullOrEmpty()) {
            Log.e("GroupTagDialogFragment", "User ID is missing")
            Toast.makeText(getContext(), "用户ID缺失，无法提交数据", Toast.LENGTH_SHORT).show()
            dismiss()
            return
        }


        // The body carries the user id, then the tag names, then the group names, each name list
        // possibly empty.
        AppNetutil().request().addUserTagAndGroup(JwtUtils().buildHeader(requireActivity()),
            AddUserTagAndGroupRequestModel(userId, sub_tag_list_a, sub_group_list_a)).enqueue(object : Callback<AddUserTagAndGroupResponseModel> {
                override fun onResponse(call: Call<AddUserTagAndGroupResponseModel>, response: Response<AddUserTagAndGroupResponseModel>) {
                    // An HTTP error has no body; a refusal comes with a code other than 0.
                    if (response.body()?.code != 0) {
                        Log.e("GroupTagDialogFragment", "请求失败: " + response.code())
                        Toast.makeText(getContext(), "添加失败", Toast.LENGTH_SHORT).show()
                        dismiss()
                        return
                    }
                    Log.d("GroupTagDialogFragment", "添加标签和分组成功")
                    Toast.makeText(getContext(), "添加成功", Toast.LENGTH_SHORT).show()
                    dismiss()
                }

                // A transport failure closes the dialog too, so the user must reopen it to retry.
                override fun onFailure(call: Call<AddUserTagAndGroupResponseModel>, t: Throwable) {
                    Log.e("GroupTagDialogFragment", "网络请求失败: " + t.message)
                    Toast.makeText(getContext(), "网络错误: " + t.message, Toast.LENGTH_SHORT).show()
                    // 关闭对话框
                    dismiss()
                }

            })
    }


    companion object {
        private const val ARG_USER_ID = "userid"

        /**
         * Passing the id through setArguments rather than a field lets it survive the fragment
         * being recreated by the system, since Android restores arguments but not constructor
         * state.
         */
        fun newInstance(userid: String): GroupTagDialogFragment {
            val detailDialogFragment = GroupTagDialogFragment()

            // 传递参数 userid
            val args = Bundle()
            args.putString(ARG_USER_ID, userid)
            detailDialogFragment.setArguments(args)

            return detailDialogFragment
        }
    }


}
