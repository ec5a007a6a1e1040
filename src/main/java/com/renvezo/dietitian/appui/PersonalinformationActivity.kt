/*
 * Shows the signed-in user's profile and opens the screens that edit its nickname, business card
 * and company, or cancel the account. onCreate captures the layout's default text colors and then
 * calls initData. initData reads the stored login JSON, requests the profile by user id and, on
 * success, fills the views and stores the data in getUserProfileDataResponseModel. onRestart calls
 * initData again, so returning from an editor refreshes the screen. Handlers that need the profile
 * do nothing until that field has been set.
 */
package com.renvezo.dietitian.appui

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.GetUserProfileDataResponseModel
import com.renvezo.dietitian.appnet.GetUserProfileRequestModel
import com.renvezo.dietitian.appnet.GetUserProfileResponseModel
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.LoginApplyDialogFragment
import com.renvezo.dietitian.appnet.LoginResponseModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.language.LanguageConfig
import com.luck.picture.lib.listener.OnResultCallbackListener

import me.goldze.mvvmhabit.utils.GlideEngine
import me.goldze.mvvmhabit.widget.RoundImageView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PersonalinformationActivity : AppCompatActivity() {

    /**
     * Assigned only when a response arrives with non-null data. Reading it earlier throws
     * UninitializedPropertyAccessException, which is why the handlers check isInitialized first.
     */
    lateinit var getUserProfileDataResponseModel: GetUserProfileDataResponseModel

    /**
     * These are the layout's own colors. The empty-value branches in initData restore them after
     * an earlier response has tinted the views.
     */
    private lateinit var businessCardDefaultColors: ColorStateList
    private lateinit var associatedCompanyDefaultColors: ColorStateList

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setContentView(R.layout.act_setting_personalinformation)
        // These are captured before initData runs, so they never hold a tint that a response
        // applied.
        businessCardDefaultColors = findViewById<TextView>(R.id.tv_business_card).textColors
        associatedCompanyDefaultColors = findViewById<TextView>(R.id.tv_associated_company).textColors

        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)

        initData()
        findViewById<LinearLayout>(R.id.ll_avatar).setOnClickListener {
        }
        findViewById<LinearLayout>(R.id.ll_nickname).setOnClickListener {
            // Before the profile has loaded, a tap is ignored instead of throwing.
            if (!this@PersonalinformationActivity::getUserProfileDataResponseModel.isInitialized) return@setOnClickListener
            val it = Intent(this@PersonalinformationActivity, SettingEditActivity::class.java)
            it.putExtra("title", "昵称")
            it.putExtra("content", getUserProfileDataResponseModel.user_profile.nickname)
            startActivity(it)
        }
        findViewById<LinearLayout>(R.id.ll_business_card).setOnClickListener {
            val it = Intent(this@PersonalinformationActivity, BusinesscardActivity::class.java)
            startActivity(it)
        }
        findViewById<LinearLayout>(R.id.ll_affiliated_company).setOnClickListener {
            val it =
                Intent(this@PersonalinformationActivity, AffiliatedcompanyActivity::class.java)
            // This passes whatever the TextView shows: the company from the last response, the
            // empty placeholder, or the layout's text before any load.
            it.putExtra(
                "companyname",
                findViewById<TextView>(R.id.tv_associated_company).text.toString()
            )
            startActivity(it)
        }

        findViewById<LinearLayout>(R.id.layout_del_account).setOnClickListener {


            // showNow commits the transaction synchronously, so the dialog is attached before
            // setContent and setbutton4 configure it.
            var loginApplyDialogFragment = LoginApplyDialogFragment()
            var fragmentManager = supportFragmentManager
            loginApplyDialogFragment.showNow(fragmentManager, "LoginApplyDialogFragment")
            loginApplyDialogFragment.setContent("账号注销后将无法继续登录行动营养师APP，且放弃账号所有的资产和权益。")
            loginApplyDialogFragment.setbutton4(
                this,
                object : LoginApplyDialogFragment.BtnConfirmation {
                    override fun confirmation() {
                        // The phone number comes from the loaded profile, so confirming before the
                        // load finishes does nothing.
                        if (!this@PersonalinformationActivity::getUserProfileDataResponseModel.isInitialized) return

                        val it = Intent(
                            this@PersonalinformationActivity,
                            CancellationActivity::class.java
                        )
                        it.putExtra("phone", getUserProfileDataResponseModel.phone)
                        startActivity(it)
                    }
                })
        }
    }

    /**
     * Each call rebinds the back row and issues a fresh profile request. View updates happen
     * later, inside the callback.
     */
    fun initData() {

        findViewById<LinearLayout>(R.id.tv_my_setting_arrow_p).setOnClickListener {
            finish()
        }


        // The login is stored as JSON under "loginModel". The default "0" is used when nothing has
        // been saved.
        val loginModelStr = SPUtils.getInstance().getString("loginModel", "0")
        val loginModel: LoginResponseModel =
            GsonUtils.fromJson(loginModelStr, LoginResponseModel::class.java)


        // An empty user_id sends no request, and the views keep their current contents.
        if (loginModel.data.user_id.length > 0) {

            val response = AppNetutil().request().getUserProfile(
                JwtUtils().buildHeader(this),
                GetUserProfileRequestModel(loginModel.data.user_id)
            )
            // Retrofit on Android runs these callbacks on the main thread, which is why they
            // update views directly.
            response.enqueue(object : Callback<GetUserProfileResponseModel> {
                override fun onResponse(
                    call: Call<GetUserProfileResponseModel>,
                    response: Response<GetUserProfileResponseModel>
                ) {
                    Log.d("lxc", "成功")

                    // A missing body, as with an HTTP error status, ends handling with no message.
                    val getUserProfileResponseModel: GetUserProfileResponseModel = response.body() ?: return
                    // Null data shows the server's msg as a long toast. It leaves the stored
                    // profile and the views unchanged.
                    if (getUserProfileResponseModel.data == null) {

                        Toast.makeText(
                            this@PersonalinformationActivity,
                            getUserProfileResponseModel.msg,
                            Toast.LENGTH_LONG
                        ).show()

                    } else {

                        // The profile is stored before the views are filled, so the click handlers
                        // see the same data the screen shows.
                        getUserProfileDataResponseModel = getUserProfileResponseModel.data

                        findViewById<TextView>(R.id.tv_nickname).text =
                            getUserProfileResponseModel.data.user_profile.nickname
                        findViewById<TextView>(R.id.tv_secure_phone).text =
                            getUserProfileResponseModel.data.phone

                        // A non-empty work_contact marks the card as set in #FF009591. An empty
                        // one shows the other label in the saved default colors.
                        if(getUserProfileResponseModel.data.user_profile.work_contact.length>0){
                            findViewById<TextView>(R.id.tv_business_card).text = "已设置"
                            findViewById<TextView>(R.id.tv_business_card).setTextColor(Color.parseColor("#FF009591"))
                        }else{
                            findViewById<TextView>(R.id.tv_business_card).text = "待完善"
                            findViewById<TextView>(R.id.tv_business_card).setTextColor(businessCardDefaultColors)
                        }

                        // A non-empty associated_company is shown in the tint color. An empty one
                        // shows the placeholder and restores the default colors.
                        if(getUserProfileResponseModel.data.user_profile.associated_company.length>0){
                            findViewById<TextView>(R.id.tv_associated_company).text = getUserProfileResponseModel.data.user_profile.associated_company
                            findViewById<TextView>(R.id.tv_associated_company).setTextColor(Color.parseColor("#FF009591"))
                        }else{
                            findViewById<TextView>(R.id.tv_associated_company).text = "无"
                            findViewById<TextView>(R.id.tv_associated_company).setTextColor(associatedCompanyDefaultColors)
                        }

                        Glide.with(this@PersonalinformationActivity).load(getUserProfileDataResponseModel.user_profile.avatar_url)
                            .into(
                                findViewById<RoundImageView>(
                                    R.id.riv_avatar_main
                                )
                            )

                        // is_lord comes from the launching intent. "1" shows the company row,
                        // while any other value or a missing extra hides it. Visibility changes
                        // only after a successful response, so until then the layout's setting
                        // applies.
                        try{

                            val is_lord = intent.getStringExtra("is_lord")
                            if(is_lord == "1") {
                                findViewById<LinearLayout>(R.id.ll_affiliated_company ).visibility = View.VISIBLE

                            } else {
                                findViewById<LinearLayout>(R.id.ll_affiliated_company ).visibility = View.GONE
                            }
                        }catch (e:Exception) {}
                    }


                }

                override fun onFailure(call: Call<GetUserProfileResponseModel>, t: Throwable) {
                    Log.d("lxc", "失败")
                    Log.d("lxc", t.message.toString())
                }
            })
        }
    }

    /**
     * Builds a gallery picker for all media types and chooses its language from the device locale.
     * It sets crop, compress and selection options. On a result, it reads the first item's
     * cutPath, fileName and mimeType into locals.
     */
    fun selectPic() {

        val model = PictureSelector.create(this)
            .openGallery(
                PictureMimeType.ofAll()
            )
        // Any language code containing "zh" selects the Chinese picker; every other locale gets
        // English.
        val language: String = resources.getConfiguration().locale.getLanguage()
        if (language.contains("zh")) {
            model.setLanguage(LanguageConfig.CHINESE)
        } else {
            model.setLanguage(LanguageConfig.ENGLISH)
        }
        model.setRequestedOrientation(1).loadImageEngine(
            GlideEngine.createGlideEngine()
        )
            .isWeChatStyle(true)
            .enableCrop(false)
            .circleDimmedLayer(true)
            .setCircleStrokeWidth(5)
            .showCropFrame(false)
            .showCropGrid(false)
            .cutOutQuality(50)
            .isWithVideoImage(false)
            .selectionMode(2)
            .previewImage(true)
            .rotateEnabled(false)
            .imageFormat(".jpg")
            .withAspectRatio(3, 2)
            .isCamera(true)
            .compress(true)
            .freeStyleCropEnabled(true)
            .maxVideoSelectNum(1)
            .maxSelectNum(9)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>) {
                    val cutPath = result[0].cutPath
                    val path = result[0].fileName
                    val mimeType = result[0].mimeType
                }

                override fun onCancel() {
                    Log.d("sophie", "选择的图片错误：")
                }
            })
    }

    /**
     * This runs when the activity comes back from a stopped state, for example after an editor it
     * started finishes, so the refreshed profile replaces stale values.
     */
    override fun onRestart() {
        super.onRestart()
        initData()
    }
}
