// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (not served). A plain stand-in for a video
// renderer: it shows its controls (title, back, start, fullscreen), keeps the url it was set up
// with and a play state (playing, paused, released); no media is decoded.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class StandardGSYVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;

    private final TextView titleTextView;
    private final ImageView backButton;
    private final ImageView startButton;
    private final ImageView fullscreenButton;
    private String url;
    private String title;
    private boolean looping;
    private boolean touchWiget = true;
    private int state = CURRENT_STATE_NORMAL;
    private VideoAllCallBack callBack;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleTextView = new TextView(context);
        backButton = new ImageView(context);
        startButton = new ImageView(context);
        fullscreenButton = new ImageView(context);
        addView(titleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        startButton.setOnClickListener(v -> {
            if (state == CURRENT_STATE_PLAYING) onVideoPause();
            else startPlayLogic();
        });
    }

    public TextView getTitleTextView() { return titleTextView; }
    public ImageView getBackButton() { return backButton; }
    public View getStartButton() { return startButton; }
    public ImageView getFullscreenButton() { return fullscreenButton; }

    /**
     * Ignores cacheWithPlay, which GSYVideoPlayer uses to cache the media while it plays.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.title = title;
        titleTextView.setText(title);
        state = CURRENT_STATE_NORMAL;
        GSYVideoManager.track(this);
        return true;
    }

    public String getUrl() { return url; }
    public String getTitle() { return title; }
    public int getCurrentState() { return state; }
    public boolean isLooping() { return looping; }

    public void startPlayLogic() {
        if (url == null) return;
        state = CURRENT_STATE_PLAYING;
        // Fires onPrepared at once on start, where GSYVideoPlayer waits until the media is
        // prepared.
        if (callBack != null) callBack.onPrepared(url, title);
    }

    public void onVideoPause() {
        if (state == CURRENT_STATE_PLAYING) state = CURRENT_STATE_PAUSE;
    }

    public void onVideoResume() {
        if (state == CURRENT_STATE_PAUSE) state = CURRENT_STATE_PLAYING;
    }

    public void release() {
        state = CURRENT_STATE_NORMAL;
    }

    public void setLooping(boolean looping) { this.looping = looping; }
    /**
     * Stored but never read, so unlike GSYVideoPlayer this switches no swipe gestures for seeking,
     * volume or brightness.
     */
    public void setIsTouchWiget(boolean on) { touchWiget = on; }
    public void setVideoAllCallBack(VideoAllCallBack callBack) { this.callBack = callBack; }
    /**
     * These have empty bodies here; GSYVideoPlayer uses them to set the control hide delay and the
     * progress bar drawables.
     */
    public void setDismissControlTime(int ms) { }
    public void setBottomShowProgressBarDrawable(Drawable drawable, Drawable thumb) { }
    public void setBottomProgressBarDrawable(Drawable drawable) { }
    public void setDialogProgressBar(Drawable drawable) { }
}
