/*
 * Plays a preview video whose address comes from the videourl intent extra, with the player's
 * title bar, back button and touch gestures hidden. initView configures the player and starts
 * playback; the fullscreen button's listener, reached from onBackPressed, goes through
 * doFullBtnLogic to rotate the screen and hide or restore the surrounding layout. The isFull flag
 * and orientationUtils are shared by those paths, and the lifecycle overrides pause, resume and
 * release the player along with the activity.
 */
package com.renvezo.dietitian.appui

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import com.blankj.utilcode.util.BarUtils
import com.renvezo.dietitian.R
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class FabuYulanVideoActivity : AppCompatActivity() {

    private var isFull: Boolean = true
    private var videourl: String = ""
    private lateinit var videoPlayer: StandardGSYVideoPlayer

    private lateinit var orientationUtils: OrientationUtils


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.act_fabu_yulan_video_play)
        initView()
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
    }

    private fun initView() {
        // The extra is required: if it is missing, the non-null assertion throws before the player
        // is set up.
        videourl = intent.getStringExtra("videourl")!!
        videoPlayer = findViewById(R.id.video_player)

        videoPlayer.getTitleTextView().setVisibility(View.GONE);    //关闭屏幕上的顶部栏目
        videoPlayer.getBackButton().setVisibility(View.GONE);

        //外部辅助的旋转，帮助全屏
        orientationUtils = OrientationUtils(this, videoPlayer)
        if (videoPlayer.getFullscreenButton() != null) {
            // The button is made invisible below, so this listener is reached through performClick
            // from onBackPressed; it shows the back button, whose own listener calls onBackPressed
            // and leads back here.
            videoPlayer.getFullscreenButton().setOnClickListener {
                videoPlayer.getBackButton().setVisibility(View.VISIBLE);
                doFullBtnLogic()
            }

        }
        videoPlayer.getFullscreenButton().setVisibility(View.INVISIBLE);

        // 关闭播放器上的触摸手势
        videoPlayer.setIsTouchWiget(false)

        videoPlayer.getBackButton().setOnClickListener {
            videoPlayer.getBackButton().setVisibility(View.GONE);
            onBackPressed()
        }

        videoPlayer.setUp(videourl, true, "")

        videoPlayer.startPlayLogic()

        findViewById<ImageView>(R.id.iv_toolbar_left).setOnClickListener {
            finish()
        }
    }

    /**
     * isFull starts true, meaning the portrait layout is showing. A call made in portrait hides the
     * scroll content and video container, a call made in landscape restores them; resolveByClick
     * runs in both branches, so each call switches orientation.
     */
    private fun doFullBtnLogic() {
        // Example: the first call from portrait, with isFull true and screenType not landscape,
        // takes this branch; the next call, now in landscape, takes the else branch and sets
        // isFull back to true.
        if (isFull && orientationUtils.screenType != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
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
        videoPlayer.onVideoPause();
    }

    override fun onResume() {
        super.onResume()
        videoPlayer.onVideoResume();
    }


    override fun onDestroy() {
        super.onDestroy()
        // releaseAllVideos acts on the library-wide GSYVideoManager, not only on this player.
        GSYVideoManager.releaseAllVideos()
        orientationUtils.releaseListener();
    }

    override fun onBackPressed() {
        // In landscape, back rotates to portrait through the fullscreen button's listener instead
        // of leaving the activity.
        if (orientationUtils.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            videoPlayer.fullscreenButton.performClick()
            return;
        }
        videoPlayer.setVideoAllCallBack(null)
        super.onBackPressed()
    }
}
