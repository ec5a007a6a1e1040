/*
 * Fragment for the AI page. The report icon opens AICustomerActivity, and each of six cards opens
 * the in-app web view on the same chatbot page. The cards differ only in a type index from 0 to 5
 * and all carry the logged-in user id. That id comes from login JSON stored in SPUtils under a key
 * whose "0" default means nothing is saved. Two sibling readers extract the token and a team group
 * id in the same way.
 */
package com.renvezo.dietitian.appui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.ClickModel
import com.renvezo.dietitian.appnet.GetCurrentTeamDataResponseModel
import com.renvezo.dietitian.appnet.GetCurrentTeamResponseModel
import com.renvezo.dietitian.appnet.GetShopGoodsListCResponseModel
import com.renvezo.dietitian.appnet.GoodslistAdapter
import com.renvezo.dietitian.appnet.LoginResponseModel
import com.renvezo.dietitian.utils.CustomFabuDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AIFragment : BaseFragment(),
    CustomFabuDialog.BtnOnclick,GoodslistAdapter.OnItemClickListener {
    /**
     * Popup created by ccQxPop and dismissed by disCcQxPop. It is null until the first show, and
     * each ccQxPop call replaces it with a new instance rather than reusing it.
     */
    private var mCcQxPop: PopupWindow? = null

    override fun getMyView(
        inflater: LayoutInflater?,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater!!.inflate(R.layout.fragment_ai_page, container, false)
    }

    companion object {
        /**
         * The arguments bundle is empty but still attached, so the returned fragment always has
         * non-null arguments.
         */
        fun newInstance(): AIFragment {
            val args = Bundle()
            val fragment = AIFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initView() {
        view.findViewById<View>(R.id.iv_ai_report).setOnClickListener{
            startActivity(Intent(activity,AICustomerActivity::class.java))
        }
        view.findViewById<View>(R.id.iv_ai_speak).setOnClickListener {
        }
        // Glide is bound to the host activity rather than the fragment, so this load request
        // follows the activity's lifecycle.
        Glide.with(requireActivity()).load(R.drawable.ic_dazi_shang).into(view.findViewById<ImageView>(R.id.iv_ai_speak))
        view.findViewById<View>(R.id.ll_wtz).setOnClickListener {
            // Each card builds the same address with its own type value (0 here, then 1 to 5
            // below) plus the current user id. When no one is logged in, the uid parameter is
            // empty.
            val urlNotify = "https://res.chatbot-portal.example/web-two/index.html#/chatbotType?type=0&uid=${getLoginstateUserid()}"
            toWebview(urlNotify)
        }
        view.findViewById<View>(R.id.ll_wjl).setOnClickListener {
            val urlNotify = "https://res.chatbot-portal.example/web-two/index.html#/chatbotType?type=1&uid=${getLoginstateUserid()}"
            toWebview(urlNotify)
        }
        view.findViewById<View>(R.id.ll_wfx).setOnClickListener {
            val urlNotify = "https://res.chatbot-portal.example/web-two/index.html#/chatbotType?type=2&uid=${getLoginstateUserid()}"
            toWebview(urlNotify)
        }
        view.findViewById<View>(R.id.ll_wtl).setOnClickListener {
            val urlNotify = "https://res.chatbot-portal.example/web-two/index.html#/chatbotType?type=3&uid=${getLoginstateUserid()}"
            toWebview(urlNotify)
        }
        view.findViewById<View>(R.id.ll_wmx).setOnClickListener {
            val urlNotify = "https://res.chatbot-portal.example/web-two/index.html#/chatbotType?type=4&uid=${getLoginstateUserid()}"
            toWebview(urlNotify)
        }
        view.findViewById<View>(R.id.ll_sbll).setOnClickListener {
            val urlNotify = "https://res.chatbot-portal.example/web-two/index.html#/chatbotType?type=5&uid=${getLoginstateUserid()}"
            toWebview(urlNotify)
        }
    }

    override fun loadData() {

    }

    /**
     * Shared launcher for every card handler above; it passes the address to WebViewActivity in
     * the "url" extra.
     */
    fun toWebview(url:String){
        val i = Intent(activity, WebViewActivity::class.java)
        i.putExtra("url", url)
        startActivity(i)
    }

    override fun onItemClick(shopGoodsModel: GetShopGoodsListCResponseModel) {
    }

    override fun onStart() {
        super.onStart()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(clickModel: ClickModel?) {
        clickModel!!.id
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(clickModel: GetCurrentTeamDataResponseModel?) {
    }



    override fun onCClick(v: View?) {
    }

    /**
     * Reads the stored login JSON. The "0" default means nothing is saved and gives an empty
     * token, and a saved model whose token is null or empty also yields an empty string.
     */
    fun getLoginstate(): String {
        val loginString = SPUtils.getInstance().getString("loginModel", "0")
        var token = ""
        if (loginString == "0") {
        } else {
            val loginModel =
                GsonUtils.fromJson<LoginResponseModel>(loginString, LoginResponseModel::class.java)
            if (loginModel.data.access_token.token.isNullOrEmpty()) {
            } else {
                token = loginModel.data.access_token.token
            }
        }
        return token
    }

    /**
     * Same lookup as getLoginstate, but returns user_id, and only when the token is non-empty. A
     * saved login without a token therefore yields an empty id, and the card addresses get an
     * empty uid.
     */
    fun getLoginstateUserid(): String {
        val loginString = SPUtils.getInstance().getString("loginModel", "0")
        var user_id = ""
        if (loginString == "0") {
        } else {
            val loginModel =
                GsonUtils.fromJson<LoginResponseModel>(loginString, LoginResponseModel::class.java)
            if (loginModel.data.access_token.token.isNullOrEmpty()) {
            } else {
                user_id = loginModel.data.user_id
            }
        }
        return user_id
    }

    /**
     * Reads the stored current-team JSON the same way. A missing record or one whose data is null
     * gives an empty group id; otherwise the result is user_report_group_id.
     */
    fun getCurrentTeamstate_group_id(): String {
        val currentTeamString = SPUtils.getInstance().getString("currentTeamModel", "0")
        var group_id: String = ""
        if (currentTeamString == "0") {
        } else {
            val currentTeamModel =
                GsonUtils.fromJson<GetCurrentTeamResponseModel>(
                    currentTeamString,
                    GetCurrentTeamResponseModel::class.java
                )
            if (currentTeamModel.data == null) {
            } else {
                group_id = currentTeamModel.data.user_report_group_id
            }
        }
        return group_id
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Inflates pop_qxsm_cc into a new full-screen, focusable popup, stores it in mCcQxPop, and
     * shows it anchored below the given view.
     */
    private fun ccQxPop(view: View) {
        val contentView: View = View
            .inflate(activity, R.layout.pop_qxsm_cc, null)
        mCcQxPop = PopupWindow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT, true)
        mCcQxPop!!.showAsDropDown(view)
    }

    /**
     * Acts only if a popup was ever created, and swallows any exception that dismiss throws.
     */
    private fun disCcQxPop() {
        if (null != mCcQxPop) {
            try {
                mCcQxPop!!.dismiss()
            } catch (ignore: Exception) {
            }
        }
    }
}
