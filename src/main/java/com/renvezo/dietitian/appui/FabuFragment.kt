/*
 * Drives the publish tab for the user's current group, with a header, shortcut buttons, a draft
 * preview and one shared list for the group's posts. On every start it first loads the current
 * team asynchronously. Only when the team has a name does it load drafts, original posts and
 * teletext posts, and these callbacks then swap views and adapters on the two RecyclerViews.
 * EventBus messages can trigger a team reload or start a picture, video or text publish. Storage
 * permission is checked first, and the chosen arguments are stashed in fields so that
 * onRequestPermissionsResult can resume the flow.
 */
package com.renvezo.dietitian.appui

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.example.picturedrag.util.PhotoUtil
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.ClickModel
import com.renvezo.dietitian.appnet.GetBirthdayUserListDataListResponseModel
import com.renvezo.dietitian.appnet.GetCurrentTeamDataResponseModel
import com.renvezo.dietitian.appnet.GetCurrentTeamResponAseModel
import com.renvezo.dietitian.appnet.GetCurrentTeamResponseModel
import com.renvezo.dietitian.appnet.GetOriginalDraftListRequestModel
import com.renvezo.dietitian.appnet.GetOriginalDraftListResponseModel
import com.renvezo.dietitian.appnet.GetOriginalListDataListResponseModel
import com.renvezo.dietitian.appnet.GetOriginalListRequestModel
import com.renvezo.dietitian.appnet.GetOriginalListResponseModel
import com.renvezo.dietitian.appnet.GetTeletextListAResponseModel
import com.renvezo.dietitian.appnet.GetTeletextListCResponseModel
import com.renvezo.dietitian.appnet.GetTeletextListRequestModel
import com.renvezo.dietitian.appnet.JkdtNodataAdapter
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.LoginApplyDialogFragment
import com.renvezo.dietitian.appnet.LoginResponseModel
import com.renvezo.dietitian.appnet.NutritionClassAdapter
import com.renvezo.dietitian.appnet.NutritionClassResponseView
import com.renvezo.dietitian.appnet.TuanduiFabu2Adapter
import com.renvezo.dietitian.appnet.TuanduiFabuAdapter
import com.renvezo.dietitian.utils.CustomFabuDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.language.LanguageConfig
import com.luck.picture.lib.listener.OnResultCallbackListener

import me.goldze.mvvmhabit.utils.GlideEngine

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements CustomFabuDialog.BtnOnclick only through the empty onCClick at the end, so the
 * interface adds no behaviour here.
 */
class FabuFragment : Fragment(), CustomFabuDialog.BtnOnclick {
    /**
     * Holds the full-screen permission explanation popup from ccQxPop, so that disCcQxPop can
     * close it once the permission result arrives.
     */
    private var mCcQxPop: PopupWindow? = null
    /**
     * Set from the current-team response each time a named group is loaded; it stays empty until
     * then.
     */
    var user_report_group_id = ""
    /**
     * type1 and addCount1 keep the arguments of the last selpic call, so that request code 3 can
     * reopen the album with the same values after the user grants permission.
     */
    private var type1 = ""
    private var addCount1 = 0
    /**
     * Keeps the publish type of the last selvid call, so that request code 5 can continue into
     * selectVideo after permission is granted.
     */
    private var sendvideotype = ""
    /**
     * Created once in onCreate; showHandleTypeDialog replaces its listener on every call.
     */
    private var mPhotoUtil: PhotoUtil? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here pairs with the unregister in onDestroy, so both @Subscribe handlers
        // stay live even while the view is destroyed and recreated.
        EventBus.getDefault().register(this)
        mPhotoUtil = PhotoUtil()
    }

    /**
     * Assigned in onCreateView. Besides opening the drawer, it is the anchor view for the
     * permission popup shown by selpic and selvid.
     */
    private lateinit var ll_switching_team: LinearLayout
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without a parent, so the layout's root layout parameters are not applied
        // against the container.
        val view = inflater.inflate(R.layout.fragment_publish, null)
        ll_switching_team = view.findViewById(R.id.ll_switching_team)
        // The cast needs the host activity to be ZhuActivity. Under any other host the click
        // throws ClassCastException.
        ll_switching_team.setOnClickListener {
            (activity as ZhuActivity).opeleftDrawer()
        }
        return view
    }

    /**
     * Runs on every start, so coming back from a WebView or publish screen refreshes the team and
     * lists. getCurrentTeam only enqueues a request, so initView's listeners are in place first. A
     * later no-group response then replaces four of them.
     */
    override fun onStart() {
        super.onStart()
        getCurrentTeam()
        initView()
    }

    /**
     * Binds the shortcut buttons. Each web target gets the current login token appended as a query
     * parameter through getLoginstate, which is read again at click time.
     */
    private fun initView() {
        view!!.findViewById<View>(R.id.iv_zzzn)
            .setOnClickListener { toWebview("https://res.app-host.example/web-two/index.html#/push?token=${getLoginstate()}") }
        // Opens the publish dialog with mode "1". Its button clicks reach this fragment as
        // ClickModel events, handled in onMessageEvent(ClickModel).
        view!!.findViewById<View>(R.id.iv_fbyc).setOnClickListener {
            val customFabuDialog = CustomFabuDialog()
            customFabuDialog.setDialog(activity, "1")
            customFabuDialog.setBtnOnclick { activity }
        }
        view!!.findViewById<TextView>(R.id.tv_tddfa_all).setOnClickListener {
            toWebview("https://res.app-host.example/ad-h5/index.html#/personalPublishList?" +
                    "token=${getLoginstate()}")
        }
        view!!.findViewById<View>(R.id.iv_group_announcement).setOnClickListener {
            toWebview("https://res.app-host.example/ad-h5/index.html#/groupAnnounecementList?token=${getLoginstate()}")
        }
        view!!.findViewById<View>(R.id.iv_tgsp).setOnClickListener {
            startActivity(Intent(activity, PromotegoodsActivity::class.java))
        }
        view!!.findViewById<View>(R.id.rl_caogao).setOnClickListener {
            toWebview("https://res.app-host.example/one-web/index.html#/original/draftList?token=${getLoginstate()}")
        }
    }

    //草稿箱
    private fun getOriginalDraftList() {
        AppNetutil().request()
            .getOriginalDraftList(
                JwtUtils().buildHeader(requireActivity()),
                GetOriginalDraftListRequestModel("1", "1")
            )
            .enqueue(object : Callback<GetOriginalDraftListResponseModel?> {
                override fun onResponse(
                    call: Call<GetOriginalDraftListResponseModel?>,
                    response: Response<GetOriginalDraftListResponseModel?>,
                ) {
                    // Skips the update when the fragment has been detached meanwhile, because
                    // requireView would otherwise throw.
                    if (!isAdded || response.body() == null) return
                    Log.d("lxc", "getOriginalDraftList成功")
                    // An empty or null list only reveals the no-draft layout. The title, content
                    // and count keep whatever text they had before.
                    if (response.body()!!.data.list.isNullOrEmpty()) {
                        requireView().findViewById<LinearLayout>(R.id.ll_caogao_no).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_draft_title).text =
                            response.body()!!.data.list.get(0).title
                        requireView().findViewById<TextView>(R.id.tv_draft_content).text =
                            response.body()!!.data.list.get(0).content
                        requireView().findViewById<TextView>(R.id.tv_draft_number).text =
                            response.body()!!.data.total
                        requireView().findViewById<LinearLayout>(R.id.ll_caogao_no).visibility =
                            View.GONE
                    }
                }

                override fun onFailure(
                    call: Call<GetOriginalDraftListResponseModel?>,
                    t: Throwable,
                ) {
                    Log.d("lxc", "getOriginalDraftList失败")
                }
            })
    }

    /**
     * Shows a single placeholder row, a model built from four empty strings in item_jkdt_no, for
     * the case where the user has no group.
     */
    private fun initJkdtAdapter() {
        val mGetBirthdayUserListDataListResponseModels: MutableList<GetBirthdayUserListDataListResponseModel> =
            ArrayList()
        mGetBirthdayUserListDataListResponseModels.add(GetBirthdayUserListDataListResponseModel("",
            "",
            "",
            ""))
        requireView().findViewById<RecyclerView>(R.id.team_release_list).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        val jkdtNodataAdapter =
            JkdtNodataAdapter(R.layout.item_jkdt_no,
                mGetBirthdayUserListDataListResponseModels)
        requireView().findViewById<RecyclerView>(R.id.team_release_list).adapter =
            jkdtNodataAdapter
    }

    /**
     * Fallback used when there are no original posts: it hides the post list and shows the
     * recommendation list with its header views, filled with the given courses.
     */
    private fun initJkdtANotdapter(mGetBirthdayUserListDataListResponseModels: List<NutritionClassResponseView>) {
        requireView().findViewById<RecyclerView>(R.id.team_release_list).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.team_release_list_tuijian).visibility =
            View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_wntj).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rl_zwnr).visibility = View.VISIBLE


        initNutritionClass(mGetBirthdayUserListDataListResponseModels)
    }

    /**
     * Gives the recommendation RecyclerView a new vertical layout manager and a
     * NutritionClassAdapter on every call, so earlier content is fully replaced.
     */
    private fun initNutritionClass(nutritionClassListResponseView: List<NutritionClassResponseView>) {
        requireView().findViewById<RecyclerView>(R.id.team_release_list_tuijian).layoutManager =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        val mNutritionClassAdapter =
            NutritionClassAdapter(requireActivity(),
                nutritionClassListResponseView)
        requireView().findViewById<RecyclerView>(R.id.team_release_list_tuijian).adapter =
            mNutritionClassAdapter

    }


    /**
     * Loads the current team and fills the header. The response decides between the "has group"
     * path, which chains three more loads, and the "no group" path, which blocks the publish
     * buttons.
     */
    fun getCurrentTeam() {

        AppNetutil().request()
            .getCurrentTeam(
                JwtUtils().buildHeader(requireActivity()))
            .enqueue(object : Callback<GetCurrentTeamResponAseModel?> {
                override fun onResponse(
                    call: Call<GetCurrentTeamResponAseModel?>,
                    response: Response<GetCurrentTeamResponAseModel?>,
                ) {
                    // Nothing happens when the fragment is detached, the body is null or data is
                    // null. In that case neither branch runs and the previous header stays on
                    // screen.
                    if (isAdded && response.body() != null) {
                        Log.d("lxc", "getCurrentTeam成功")
                        if (null != response.body()!!.data) {
                            if (response.body()!!.data.group_name.isNotEmpty()) {
                                // The drawer button shows only the first character of the group
                                // name. For example, "Nutrition" gives "N". The isNotEmpty check
                                // above keeps substring(0, 1) from throwing.
                                val substring =
                                    response.body()!!.data.group_name.substring(0, 1)
                                requireView().findViewById<TextView>(R.id.tv_openDrawer).text =
                                    substring
                                requireView().findViewById<TextView>(R.id.tv_group_name).text =
                                    response.body()!!.data.group_name
                                // is_lord "1" shows the creator label and "2" the administrator
                                // label. Any other value clears the text.
                                if (response.body()!!.data.is_lord.equals("1")) {
                                    requireView().findViewById<TextView>(R.id.tv_group_islord).text =
                                        "创建者"
                                } else if (response.body()!!.data.is_lord.equals("2")) {
                                    requireView().findViewById<TextView>(R.id.tv_group_islord).text =
                                        "管理员"
                                } else {
                                    requireView().findViewById<TextView>(R.id.tv_group_islord).text =
                                        ""
                                }

                                // Shows members over the total, so group_user 3 and total 10 read
                                // "3/10".
                                requireView().findViewById<TextView>(R.id.tv_group_number).text =
                                    "" + response.body()!!.data.group_user + "/" + response.body()!!.data.total
                                user_report_group_id =
                                    response.body()!!.data.user_report_group_id
                                // These three loads start only once a named group is confirmed.
                                // Their callbacks are independent and can finish in any order.
                                getOriginalDraftList()
                                getOriginalList()
                                getTeletextList()
                            } else {
                                // Without a group name, four buttons are rebound to the
                                // create-group prompt. The draft box and the "all" link keep their
                                // initView targets. The next onStart binds the original targets
                                // again through initView.
                                initJkdtAdapter()
                                requireView().findViewById<View>(R.id.iv_zzzn)
                                    .setOnClickListener { showCreatGroup() }
                                requireView().findViewById<View>(R.id.iv_fbyc)
                                    .setOnClickListener { showCreatGroup() }
                                requireView().findViewById<View>(R.id.iv_group_announcement)
                                    .setOnClickListener { showCreatGroup() }
                                requireView().findViewById<View>(R.id.iv_tgsp)
                                    .setOnClickListener { showCreatGroup() }
                            }
                        }
                    }
                }

                override fun onFailure(
                    call: Call<GetCurrentTeamResponAseModel?>,
                    t: Throwable,
                ) {
                    Log.d("lxc", "getCurrentTeam失败")
                }
            })
    }

    /**
     * showNow commits the dialog transaction at once, so the dialog is already added when
     * setContent and setbutton2 are called on it.
     */
    fun showCreatGroup() {
        val loginApplyDialogFragment = LoginApplyDialogFragment()
        loginApplyDialogFragment.showNow(requireFragmentManager(),
            "createGroupDialogFragment")
        loginApplyDialogFragment.setContent("您还没有群组哟，去创建吧~")
        loginApplyDialogFragment.setbutton2()
    }

    //分发内容/翻页查看更多 posts
    fun getOriginalList() {
        AppNetutil().request()
            .getOriginalList(
                JwtUtils().buildHeader(requireActivity()),
                GetOriginalListRequestModel("0", "5", "")
            )
            .enqueue(object : Callback<GetOriginalListResponseModel?> {
                override fun onResponse(
                    call: Call<GetOriginalListResponseModel?>,
                    response: Response<GetOriginalListResponseModel?>,
                ) {
                    if (!isAdded || response.body() == null) return
                    Log.d("lxc", "getOriginalList成功")
                    // A null data object falls back to an empty recommendation list. A null or
                    // empty post list falls back to the server's courses_list, so both of those
                    // checks end up in the same view state.
                    if (response.body()!!.data == null) {
                        initJkdtANotdapter(arrayListOf())
                        return
                    }
                    if (response.body()!!.data.list == null) {
                        initJkdtANotdapter(response.body()!!.data.courses_list)
                        return
                    }
                    if (response.body()!!.data.list.isNullOrEmpty()) {
                        initJkdtANotdapter(response.body()!!.data.courses_list)
                    } else {
                        initTdfbList(response.body()!!.data.list)
                    }
                }

                override fun onFailure(
                    call: Call<GetOriginalListResponseModel?>,
                    t: Throwable,
                ) {
                    Log.d("lxc", "getOriginalList失败")
                }
            })
    }

    //图文针对posts
    fun getTeletextList() {
        AppNetutil().request()
            .getTeletextList(
                JwtUtils().buildHeader(requireActivity()),
                GetTeletextListRequestModel("2", "1", "", "1", "5")
            )
            .enqueue(object : Callback<GetTeletextListAResponseModel?> {
                override fun onResponse(
                    call: Call<GetTeletextListAResponseModel?>,
                    response: Response<GetTeletextListAResponseModel?>,
                ) {
                    if (!isAdded || response.body() == null) return
                    Log.d("lxc", "getTeletextList成功")

                    // A missing or empty teletext list leaves the views untouched, keeping whatever
                    // getOriginalList put in place.
                    if (response.body()!!.data?.list.isNullOrEmpty()) return
                    initTdfbList1(response.body()!!.data.list)
                }

                override fun onFailure(
                    call: Call<GetTeletextListAResponseModel?>,
                    t: Throwable,
                ) {
                    Log.d("lxc", "getTeletextList失败")
                }
            })
    }


    //初始化翻页列表
    private fun initTdfbList(noticedatalist: List<GetOriginalListDataListResponseModel>) {
        requireView().findViewById<RecyclerView>(R.id.team_release_list).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.team_release_list_tuijian).visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.tv_wntj).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rl_zwnr).visibility = View.GONE
        val multipleItemList: MutableList<TuanduiFabulistMultipleItem> = ArrayList()
        for (model in noticedatalist) {
            multipleItemList.add(TuanduiFabulistMultipleItem(2, model))
        }
        requireView().findViewById<RecyclerView>(R.id.team_release_list).layoutManager =
            LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
        val recyclerAdapter1 = TuanduiFabuAdapter(multipleItemList)
        requireView().findViewById<RecyclerView>(R.id.team_release_list).adapter = recyclerAdapter1
        // The item list is built one-to-one in order, so the clicked position indexes the same
        // post in noticedatalist and yields its group_publish_content_id.
        recyclerAdapter1.setOnItemClickListener { adapter, view, position ->
            toWebview("https://res.app-host.example/one-web/index.html#/original/originalDetail?original_id=" + noticedatalist[
                position].group_publish_content_id + "&token=${getLoginstate()}")
        }
    }

    //初始化图文列表
    fun initTdfbList1(noticedatalist: List<GetTeletextListCResponseModel>) {
        requireView().findViewById<RecyclerView>(R.id.team_release_list).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.team_release_list_tuijian).visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.tv_wntj).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rl_zwnr).visibility = View.GONE
        val multipleItemList: MutableList<TuanduiFabulist2MultipleItem> = ArrayList()
        for (model in noticedatalist) {
            multipleItemList.add(TuanduiFabulist2MultipleItem(3, model))
        }
        requireView().findViewById<RecyclerView>(R.id.team_release_list).layoutManager =
            LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
        val recyclerAdapter2 = TuanduiFabu2Adapter(multipleItemList)
        requireView().findViewById<RecyclerView>(R.id.team_release_list).adapter = recyclerAdapter2
        recyclerAdapter2.setOnItemClickListener { adapter, view, position ->
            toWebview("https://res.app-host.example/ad-h5/index.html#/LookAnnounecementNew?noticeId=" + noticedatalist[
                position].teletext_id + "&token=${getLoginstate()}")
        }
    }


    /**
     * Every web page opened from this tab goes through WebViewActivity, with the full address
     * passed in the "url" extra.
     */
    fun toWebview(url: String) {
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra("url", url)
        startActivity(intent)
    }


    /**
     * Any GetCurrentTeamDataResponseModel posted on the bus, for example after a team switch,
     * refetches the team on the main thread. The event content itself is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: GetCurrentTeamDataResponseModel?) {
        getCurrentTeam()
    }

    /**
     * Reads the saved login JSON from SPUtils. The default "0" means nothing is saved and gives
     * "". A stored model with a null or empty token also gives "", otherwise the token is
     * returned.
     */
    fun getLoginstate(): String {
        val loginJson = SPUtils.getInstance().getString("loginModel", "0")
        if (loginJson == "0") return ""
        val loginModel = GsonUtils.fromJson(loginJson, LoginResponseModel::class.java)
        return if (loginModel.data.access_token.token == null || loginModel.data.access_token.token.isEmpty()) "" else loginModel.data.access_token.token
    }

    /**
     * Returns the user_id only when a non-empty token is stored. Without a token it returns ""
     * even if a user_id is present.
     */
    fun getLoginstateUserid(): String {
        val loginJson = SPUtils.getInstance().getString("loginModel", "0")
        if (loginJson == "0") return ""
        val loginModel = GsonUtils.fromJson(loginJson, LoginResponseModel::class.java)
        return if (loginModel.data.access_token.token == null || loginModel.data.access_token.token.isEmpty()) "" else loginModel.data.user_id
    }

    // 当前是否是管理员
    fun getCurrentTeamstate_is_lord(): String {
        val currentTeamJson = SPUtils.getInstance().getString("currentTeamModel", "0")
        if (currentTeamJson == "0") return ""
        val currentTeamModel =
            GsonUtils.fromJson(currentTeamJson, GetCurrentTeamResponseModel::class.java)
        return if (currentTeamModel.data == null) "" else currentTeamModel.data.is_lord
    }

    //获取组id
    fun getCurrentTeamstate_group_id(): String {
        val currentTeamJson = SPUtils.getInstance().getString("currentTeamModel", "0")
        if (currentTeamJson == "0") return ""
        val currentTeamModel =
            GsonUtils.fromJson(currentTeamJson, GetCurrentTeamResponseModel::class.java)
        return if (currentTeamModel.data == null) "" else currentTeamModel.data.user_report_group_id
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Receives the publish dialog's button choice. The view id picks video, up to 9 pictures, or a
     * plain text publish, and clickModel.type is passed on as the publish_type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(clickModel: ClickModel?) {
        if (!isResumed) return // only the tab on show answers its own publish dialog
        when (clickModel!!.id) {
            R.id.rl_shiping -> {
                selvid(clickModel.type)
            }
            R.id.rl_tuwen -> {
                selpic(9, clickModel.type)
            }
            // Text publishing needs no media permission and goes straight to PicDragActivity with
            // teletext_type "3". Pictures use "1" and video uses "2".
            R.id.rl_wenben -> {
                val intent = Intent(activity, PicDragActivity::class.java)
                intent.putExtra("getLoginstate", getLoginstate())
                intent.putExtra("teletext_type", "3")
                intent.putExtra("publish_type", clickModel.type)
                startActivity(intent)
            }
        }
    }

    /**
     * Opens the album for up to addCount images and forwards the chosen paths to the editor. The
     * listener is set before takeAlbum so that the result reaches this call's type.
     */
    private fun showHandleTypeDialog(addCount: Int, type: String) {
        mPhotoUtil!!.setListener(object : PhotoUtil.OnPhotoListener {
            override fun takeAlbum(lis: List<String>) {
                val intent = Intent(activity, PicDragActivity::class.java)
                intent.putExtra("getLoginstate", getLoginstate())
                intent.putExtra("teletext_type", "1")
                intent.putExtra("publish_type", type)
                // The cast needs PhotoUtil to deliver an ArrayList. Any other List implementation
                // throws ClassCastException here.
                intent.putStringArrayListExtra("piclist", lis as ArrayList<String>)
                startActivity(intent)
            }

            override fun takePhoto(lis: List<String>) {}
        })
        mPhotoUtil!!.takeAlbum(activity, addCount)
    }

    /**
     * Opens a gallery limited to one video, with no camera entry, localised to Chinese when the
     * locale language contains "zh" and to English otherwise.
     */
    fun selectVideo(type: String) {
        val mediaType = PictureMimeType.ofVideo()
        val selectionModel = PictureSelector.create(this)
            .openGallery(mediaType)
        val language2 = resources.configuration.locale.language
        if (language2.contains("zh")) {
            selectionModel.setLanguage(LanguageConfig.CHINESE)
        } else {
            selectionModel.setLanguage(LanguageConfig.ENGLISH)
        }
        selectionModel
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .loadImageEngine(GlideEngine.createGlideEngine())
            .isWeChatStyle(true)
            .enableCrop(false)
            .circleDimmedLayer(true)
            .setCircleStrokeWidth(5)
            .showCropFrame(false)
            .showCropGrid(false)
            .cutOutQuality(50)
            .isWithVideoImage(false)
            .selectionMode(PictureConfig.SINGLE)
            .previewImage(true)
            .rotateEnabled(false)
            .imageFormat(".jpg")
            .withAspectRatio(3, 2)
            .isCamera(false)
            .compress(true)
            .freeStyleCropEnabled(true)
            .maxVideoSelectNum(1)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                // In single selection mode only the first result is used. Its path goes out as the
                // display path and its realPath as the upload path.
                override fun onResult(result: List<LocalMedia>?) {
                    val path1 = result!![0].path
                    val realPath: String = result[0].realPath
                    val intent =
                        Intent(activity, PicDragActivity::class.java)
                    intent.putExtra("getLoginstate", getLoginstate())
                    intent.putExtra("teletext_type", "2")
                    intent.putExtra("videodisplaypath", path1)
                    intent.putExtra("videoupPath", realPath)
                    intent.putExtra("publish_type", type)
                    startActivity(intent)
                }

                override fun onCancel() {}
            })
    }

    /**
     * Stores the arguments before asking permission, because the grant arrives later in
     * onRequestPermissionsResult under request code 3. Below API 23 the permission is granted at
     * install time, so the album opens directly.
     */
    fun selpic(addCount: Int, type: String) {
        this.addCount1 = addCount
        this.type1 = type
        if (Build.VERSION.SDK_INT >= 23) { //>6.0的
            Log.d("lxc", "sdk>23")
            val writeCalendarPermission = ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (writeCalendarPermission != PackageManager.PERMISSION_GRANTED) { //没有权限，申请权限。
                // The explanation popup is shown alongside the system permission dialog and stays
                // open until the result handler dismisses it.
                ThreadUtils.runOnUiThread { ccQxPop(ll_switching_team as View) }
                requestPermissions(arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    3)
            } else {
                showHandleTypeDialog(addCount, type)
            }
        } else { //<6。0的
            showHandleTypeDialog(addCount, type)
        }
    }

    /**
     * The video counterpart of selpic: it stores the type and uses request code 5, so the result
     * handler can tell the two flows apart.
     */
    fun selvid(type: String) {
        sendvideotype = type
        if (Build.VERSION.SDK_INT >= 23) { //>6.0的
            Log.d("lxc", "sdk>23")
            val writeCalendarPermission = ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (writeCalendarPermission != PackageManager.PERMISSION_GRANTED) { //没有权限，申请权限。
                ThreadUtils.runOnUiThread { ccQxPop(ll_switching_team as View) }
                requestPermissions(arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    5)
            } else {
                selectVideo(type)
            }
        } else { //<6。0的
            selectVideo(type)
        }
    }

    private fun ccQxPop(view: View) {
        val popView = View.inflate(activity, R.layout.pop_qxsm_cc, null)
        // A width and height of -1 mean MATCH_PARENT, and true makes the popup focusable, so it
        // covers the screen under the permission dialog.
        mCcQxPop = PopupWindow(popView, -1, -1, true)
        mCcQxPop!!.showAsDropDown(view)
    }

    /**
     * Any exception from dismiss, such as one from a popup whose window is already gone, is
     * swallowed.
     */
    private fun disCcQxPop() {
        if (mCcQxPop != null) {
            try {
                mCcQxPop!!.dismiss()
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Request code 3 resumes the picture flow and 5 the video flow, using the stashed fields. An
     * empty grantResults counts as a denial and shows the toast. In both cases the explanation
     * popup is closed.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            3 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showHandleTypeDialog(addCount1, type1)
                } else {
                    Toast.makeText(activity, "你拒绝了权限申请，可能无法使用发布功能", Toast.LENGTH_SHORT)
                        .show()
                }
                ThreadUtils.runOnUiThread { disCcQxPop() }
            }
            5 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectVideo(sendvideotype)
                } else {
                    Toast.makeText(activity, "你拒绝了权限申请，可能无法使用发布功能", Toast.LENGTH_SHORT)
                        .show()
                }
                ThreadUtils.runOnUiThread { disCcQxPop() }
            }
        }
    }

    override fun onCClick(v: View?) {
    }
}
