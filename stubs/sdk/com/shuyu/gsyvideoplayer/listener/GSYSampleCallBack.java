/* Plain stand-in for GSYVideoPlayer's playback callback (see StandardGSYVideoPlayer). */
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {
    public void onPrepared(String url, Object... objects) {
    }

    public void onQuitFullscreen(String url, Object... objects) {
    }
}
