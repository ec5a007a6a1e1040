// Stand-in for GSYVideoPlayer's VideoAllCallBack (not served): player events.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    void onPrepared(String url, Object... objects);
}
