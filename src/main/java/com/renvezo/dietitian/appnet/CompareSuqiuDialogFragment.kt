/*
 * Fetches the store's two-level requirement list when the dialog's view is created and shows it in
 * a RecyclerView through AppealListAdapter1. The response becomes StoreRequirementListCModel
 * parents, each holding StoreRequirementListDModel children with isExpanded set to false. The same
 * parent objects go both to the adapter and into listselect. The submit button therefore reads the
 * child flags from listselect, collects the content of each child flagged true, and hands those
 * strings to the listener before dismissing. Register the listener before the user submits, or the
 * selection is dropped.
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

/**
 * 选择诉求
 */
class CompareSuqiuDialogFragment : DialogFragment() {
    private val api: IWXAPI? = null
    /**
     * Assigned in onCreateView; reading it earlier throws, because it is lateinit.
     */
    lateinit var mView: View
    /**
     * May stay unset: the submit handler checks isInitialized before calling it.
     */
    lateinit var mOnminiProgramItemClickListener: OnminiProgramItemClickListener
    lateinit var mOnminiProgram2ItemClickListener: OnminiProgram2ItemClickListener
    lateinit var mOnPdfItemClickListener: OnPdfItemClickListener
    var mUrl = ""
    var type = ""

    lateinit var recycler_view: RecyclerView
    lateinit var rcv_tag: RecyclerView

    /**
     * Parent models appended by the network callback; the submit handler reads the child flags
     * from these same objects.
     */
    var listselect = ArrayList<StoreRequirementListCModel>()
    /**
     * Contents of the selected children, in parent order and then child order, passed to the
     * listener on submit.
     */
    var submitlist = ArrayList<String>()
    val items0 = ArrayList<AppealListItem>()
    val items1 = ArrayList<AppealListItem>()
    val items5 = ArrayList<AppealListItem>()

    interface OnminiProgramItemClickListener {
        fun onMiniProgramItemClick(dat: ArrayList<String>)
    }

    interface OnminiProgram2ItemClickListener {
        fun onMiniProgram2ItemClick()
    }

    interface OnPdfItemClickListener {
        fun onPdfItemClick()
    }

    companion object {

        fun newInstance(): CompareSuqiuDialogFragment {

            val args = Bundle()

            val fragment = CompareSuqiuDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The list is not built here: the request is asynchronous, so initView2 runs later from the
     * response callback.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.dialog_select_suqiu, container, false)
        mView.findViewById<TextView>(com.renvezo.module_login.R.id.tv_cancel).setOnClickListener { dismiss() }
        getStoreRequirementList()
        return mView
    }

    /**
     * Builds seven placeholder parents (i runs 0 through 6 inclusive) and gives both RecyclerViews
     * horizontal layout managers.
     */
    private fun initview() {


        recycler_view = mView.findViewById<View>(R.id.rcv_group) as RecyclerView
        rcv_tag = mView.findViewById<View>(R.id.rcv_tag) as RecyclerView


        var i = 0
        while (i <= 6) {
            val appealListItem = AppealListItem("标题$i", false)
            items0.add(appealListItem)
            // The same instance is added to both lists, so a flag change on it shows in items0 and
            // items1.
            items1.add(appealListItem)
            i++
        }

        recycler_view.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rcv_tag.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }


    /**
     * Starts a fetch, then adds 11 placeholder parents to items0; odd-numbered parents are flagged
     * true. Each parent gets 11 children whose flag is true for odd j, so 5 of the 11 are true.
     */
    private fun initData2() {
        getStoreRequirementList()
        var i = 0
        while (i <= 10) {
            var appealListItem: AppealListItem
            appealListItem = if (i %2 == 0) AppealListItem("标题$i", false) else AppealListItem("标题$i", true)
            var j = 0
            while (j <= 10) {
                if (j % 2 == 0) {
                    appealListItem.addChild(AppealListChildItem("内容", false))
                } else {
                    appealListItem.addChild(AppealListChildItem("内容", true))
                }
                j++
            }
            items0.add(appealListItem)
            Log.d("lxc", "items0: $i")
            i++
        }
    }

    /**
     * Attaches the fetched parents to a vertical list and wires cancel and submit; it runs only
     * when the response has at least one parent.
     */
    private fun initView2(items: ArrayList<StoreRequirementListCModel>) {
        recycler_view = mView.findViewById<View>(com.example.picturedrag.R.id.recycler_view) as RecyclerView
        recycler_view.layoutManager = LinearLayoutManager(activity)
        val appealListAdapter1 = AppealListAdapter1(items)
        recycler_view.adapter = appealListAdapter1
        appealListAdapter1.setOnItemClickListener { }
        mView.findViewById<TextView>(com.renvezo.module_login.R.id.tv_cancel).setOnClickListener { dismiss() }
        // Example: parent A has children flagged [true, false] and parent B has [false, true];
        // submitlist becomes A's first content followed by B's second.
        mView.findViewById<LinearLayout>(R.id.submit).setOnClickListener {
            Log.d("lxc", "submitlist: ${listselect.size}")
            if (listselect.size > 0) {
                for (i in listselect.indices) {
                    if (listselect.get(i).second_appeal_list.size > 0) {
                        for (u in listselect.get(i).second_appeal_list.indices) {
                            val third: StoreRequirementListDModel =
                                listselect.get(i).second_appeal_list.get(u)
                            // Only a flag equal to true selects a child.
                            if (third.isExpanded == true) {
                                Log.d(
                                    "lxc",
                                    "appealListChildItem: " + listselect.get(i).second_appeal_list.get(u).content
                                )

                                submitlist.add(listselect.get(i).second_appeal_list.get(u).content)
                            }
                        }
                    }


                }
            }
            // The dialog still dismisses when no listener is set; the collected strings are simply
            // not delivered.
            if (this::mOnminiProgramItemClickListener.isInitialized) {
                mOnminiProgramItemClickListener.onMiniProgramItemClick(submitlist)
            }
            dismiss()
        }


    }

    fun getStoreRequirementList() {


        // requireActivity throws if the fragment is no longer attached; the header is built from
        // the activity.
        AppNetutil().request().getStoreRequirementList(JwtUtils().buildHeader(requireActivity()))
            .enqueue(object : Callback<GetStoreRequirementListResponseAModel> {
                override fun onResponse(
                    call: Call<GetStoreRequirementListResponseAModel>,
                    response: Response<GetStoreRequirementListResponseAModel>
                ) {

                        // A missing body or data leaves the dialog without a list.
                        if(response.body()?.data != null){


                        // An empty list also skips initView2, so no adapter is attached.
                        if ( response.body()!!.data.list != null && response.body()!!.data.list.isNotEmpty()) {

                                val items = ArrayList<StoreRequirementListCModel>()

                                for (j in 0 until response.body()!!.data.list.size) {
                                    val appealListItem = StoreRequirementListCModel()
                                    appealListItem.first_appeal = response.body()!!.data.list.get(j).first_appeal
                                    // Parents and children all start unselected, so the adapter
                                    // must set a flag for anything to be submitted.
                                    appealListItem.isExpanded = false // 设置默认展开状态

                                    // Refers to the model's own child list, so each add below
                                    // fills the parent directly.
                                    val childrenx = appealListItem.second_appeal_list
                                    for (i in 0 until response.body()!!.data.list.get(j).second_appeal_list.size) {
                                        val appealListChildItem = StoreRequirementListDModel()
                                        appealListChildItem.content = response.body()!!.data.list.get(j).second_appeal_list.get(i)
                                        appealListChildItem.isExpanded = false // 设置默认展开状态
                                        childrenx.add(appealListChildItem)
                                    }

                                    items.add(appealListItem)
                                    // The same object is added to listselect, so selections made
                                    // through the adapter's items are visible to the submit
                                    // handler.
                                    listselect.add(appealListItem)
                                }

                                initView2(items)


                        }
                    }
                }

                // A failed request is logged; the dialog stays open without a list and cancel closes it.
                override fun onFailure(
                    call: Call<GetStoreRequirementListResponseAModel>,
                    t: Throwable
                ) {
                    android.util.Log.d("lxc", "getCurrentTeam失败")

                }
            })


    }

    /**
     * Call this before the dialog is shown, so submit can deliver the selection.
     */
    fun setOnminiProgramItemClickListener(l: OnminiProgramItemClickListener) {
        this.mOnminiProgramItemClickListener = l
    }

    fun setOnminiProgram2ItemClickListener(l: OnminiProgram2ItemClickListener) {
        this.mOnminiProgram2ItemClickListener = l
    }

    fun setOnPdfItemClickListener(l: OnPdfItemClickListener) {
        this.mOnPdfItemClickListener = l
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Removes the title bar and applies the full-screen dialog style.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_FullScreen)
    }

    override fun onStart() {
        super.onStart()
        // The dialog and its window can be null, for example when the fragment is not shown as a
        // dialog, so both are checked.
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                window.attributes.gravity = Gravity.BOTTOM

                // Fills the screen both ways; the bottom gravity takes effect only if the style or
                // content leaves room.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            }
        }
    }





    /**
     * Encodes the bitmap as JPEG at quality 100 and returns the bytes. When needRecycle is true,
     * the bitmap is recycled after compression and must not be used afterwards. The result is
     * copied out before close, and closing a ByteArrayOutputStream has no effect on it.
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
}
