/*
 * Plays a course video: it reads identifiers from the launching intent, requests course details
 * with an asynchronous Retrofit call, and on success fills the title, lecturer and introduction
 * views, then starts playback. initView must run before any other lifecycle callback, because it
 * assigns the lateinit player and OrientationUtils that onPause, onResume, onDestroy and
 * onBackPressed use. Fullscreen switching hides the page content and rotates through
 * OrientationUtils. The back key first leaves that mode before the activity closes.
 */
package com.renvezo.dietitian.appui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.bumptech.glide.Glide
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.ExploreInformationDetail
import com.renvezo.dietitian.appnet.RenveZoApiRequest
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.RecommendedCourseRequestView
import com.renvezo.dietitian.appnet.RecommendedCourseResponseView
import com.renvezo.dietitian.appnet.VideoListRequestView
import com.renvezo.dietitian.appnet.VideoOrNewsView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.tencent.mm.opensdk.openapi.IWXAPI

import me.goldze.mvvmhabit.widget.RoundImageView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NutritionClassVideoActivity : AppCompatActivity() {

    private lateinit var information: String
    private lateinit var recommended_courses_id: String
    private lateinit var rsv_video_list: RecyclerView
    private lateinit var collview: TextView
    private var pageNumber = 1
    private var pageSize = 50

    /**
     * Starts true and flips on every fullscreen click. When true, the next click hides the page
     * content and rotates; when false, it restores the content.
     */
    private var isFull: Boolean = true

    private lateinit var orientationUtils: OrientationUtils

    private lateinit var videoPlayer: StandardGSYVideoPlayer

    private lateinit var iv_share: ImageView
    private lateinit var api: IWXAPI
    private var mVideoId: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_nutritionclass_video_play)
        // initView runs before the status bar is styled, so the player and listeners exist before
        // any later lifecycle callback reads them.
        initView()
        //设置透明状态栏和浅色模式
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this,true)

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent is called before initView so that initView reads the extras of the new intent,
        // not those of the first launch.
        setIntent(intent)
        initView()
    }

    private fun initView() {
        // If an extra is missing, concatenating the nullable result with "" yields the text "null"
        // rather than an empty string.
        information = intent.getStringExtra("video") + ""
        recommended_courses_id = intent.getStringExtra("recommended_courses_id") + ""
        Log.d("sophie", "--视频---" + information)
        VideoOrNewsView(2, information)
        VideoListRequestView(information)
        getAppRecommendedCourses(RecommendedCourseRequestView(recommended_courses_id))
        videoPlayer = findViewById(R.id.video_player)
        collview = findViewById(R.id.collview)
        videoPlayer.getTitleTextView().visibility = View.GONE
        videoPlayer.getBackButton().visibility = View.GONE
        // On a repeat call from onNewIntent, the previous OrientationUtils listener is released
        // before a new instance replaces it. The isInitialized check skips this on the first call
        // from onCreate.
        if (::orientationUtils.isInitialized) {
            orientationUtils.releaseListener()
        }
        orientationUtils = OrientationUtils(this, videoPlayer)
        //设置全屏按键功能
        if (videoPlayer.getFullscreenButton() != null) {
            videoPlayer.getFullscreenButton().setOnClickListener { it ->
                videoPlayer.getBackButton().visibility = View.VISIBLE
                doFullBtnLogic()
            }
        }
        //隐藏全屏按钮
        videoPlayer.getFullscreenButton().visibility = View.INVISIBLE
        //是否可以滑动调整
        videoPlayer.setIsTouchWiget(true)
        //设置返回按键功能
        videoPlayer.getBackButton().setOnClickListener { it ->
            videoPlayer.getBackButton().visibility = View.GONE
            // Routes the player's own back button through onBackPressed, so in fullscreen it
            // restores the normal layout instead of closing the activity.
            onBackPressed()
        }
        val iv_back = findViewById<ImageView>(R.id.iv_toolbar_left)
        iv_back.setOnClickListener {
            finish()
        }
    }

    /**
     * Results arrive asynchronously. A response with a null body and a transport failure both end
     * in the same toast, and neither updates the views or starts the player.
     */
    private fun getAppRecommendedCourses(recommendedCourseRequestView: RecommendedCourseRequestView) {
        AppNetutil().setBaseurlRequest("https://api.example:18088/")
                .getAppRecommendedCourses(
                        JwtUtils().buildHeader(this),
                        RenveZoApiRequest("com.jt-health.api.app", "JTV2.GetAppRecommendedCourses", recommendedCourseRequestView)
                ).enqueue(object : Callback<RecommendedCourseResponseView> {
                    override fun onResponse(
                            call: Call<RecommendedCourseResponseView>,
                            response: Response<RecommendedCourseResponseView>
                    ) {
                        val body = response.body()
                        if (body != null) {
                            getAppRecommendedCoursesSuccess(body)
                        } else {
                            Toast.makeText(this@NutritionClassVideoActivity, "初始化失败", Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onFailure(
                            call: Call<RecommendedCourseResponseView>,
                            t: Throwable
                    ) {
                        Toast.makeText(this@NutritionClassVideoActivity, "初始化失败", Toast.LENGTH_SHORT).show()
                    }

                })
    }

    fun getVideoDetailsSuccess(exploreInformation: ExploreInformationDetail) {
        findViewById<TextView>(R.id.tv_video_title).text = exploreInformation.title
        findViewById<TextView>(R.id.tv_video_content).text = exploreInformation.content
    }

    /**
     * Runs only after a non-null response body. Playback starts only from here, so the video stays
     * idle until the course request succeeds.
     */
    fun getAppRecommendedCoursesSuccess(recommendedCourseResponseView: RecommendedCourseResponseView) {
        findViewById<TextView>(R.id.tv_video_title).text = recommendedCourseResponseView.title
        findViewById<TextView>(R.id.tv_video_yysjs).text = recommendedCourseResponseView.illustrate
        findViewById<TextView>(R.id.tv_name).text = recommendedCourseResponseView.lecturer_name
        findViewById<TextView>(R.id.tv_desname).text = recommendedCourseResponseView.lecturer_title
        Glide.with(this)
                .load(recommendedCourseResponseView.lecturer_img)//设置图片路径
                .into(findViewById<RoundImageView>(R.id.iv_yystx))
        findViewById<TextView>(R.id.tv_video_content).text = recommendedCourseResponseView.introduce
        // Long introductions are clamped to five lines and the expand view is shown. For example,
        // an eight-line text shows five lines; tapping the expand view resets the text, raises the
        // limit to 30 and hides itself.
        if (findViewById<TextView>(R.id.tv_video_content).lineCount > 5) {
            findViewById<TextView>(R.id.tv_video_content).maxLines = 5
            collview.visibility = View.VISIBLE
            collview.setOnClickListener {
                findViewById<TextView>(R.id.tv_video_content).maxLines = 30
                findViewById<TextView>(R.id.tv_video_content).text = recommendedCourseResponseView.introduce
                collview.visibility = View.GONE
            }
        } else {
            collview.visibility = View.GONE
        }

        // Sets up the course video URL with caching enabled and an empty title, then starts
        // playback immediately.
        videoPlayer.setUp(recommendedCourseResponseView.video, true, "");
        videoPlayer.startPlayLogic()
    }


    /**
     * 全屏幕按键处理
     */
    private fun doFullBtnLogic() {
        // Both branches call resolveByClick, so every click rotates the screen. Only the
        // visibility of the scroll view and the video container differs between the two branches.
        if (isFull) {
            isFull = false
            findViewById<NestedScrollView>(R.id.scrollView).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.layout_video).visibility = View.GONE
            orientationUtils.resolveByClick()
        } else {
            isFull = true
            findViewById<NestedScrollView>(R.id.scrollView).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.layout_video).visibility = View.VISIBLE
            orientationUtils.resolveByClick()
        }
    }

    override fun onPause() {
        super.onPause()
        videoPlayer.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        videoPlayer.onVideoResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every player held by GSYVideoManager, not only this activity's player, and then
        // detaches the orientation listener created in initView.
        GSYVideoManager.releaseAllVideos();
        orientationUtils.releaseListener();
    }

    override fun onBackPressed() {
        //先返回正常状态
        if (orientationUtils.screenType == 0) {
            videoPlayer.getFullscreenButton().performClick()
            return
        }
        // The player's callbacks are cleared before the default back handling finishes the
        // activity.
        videoPlayer.setVideoAllCallBack(null)
        super.onBackPressed()
    }

}
