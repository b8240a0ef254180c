/*
 * Plain stand-in for GSYVideoPlayer's option builder (see StandardGSYVideoPlayer): build hands the
 * url, title and thumbnail to the player; the other options have nothing to act on here.
 */
package com.shuyu.gsyvideoplayer.builder;

import android.view.View;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoOptionBuilder {
    private View thumb;
    private String url;
    private String title;
    private boolean cacheWithPlay;

    public GSYVideoOptionBuilder setThumbImageView(View view) {
        thumb = view;
        return this;
    }

    public GSYVideoOptionBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public GSYVideoOptionBuilder setVideoTitle(String title) {
        this.title = title;
        return this;
    }

    public GSYVideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) {
        this.cacheWithPlay = cacheWithPlay;
        return this;
    }

    /**
     * From setIsTouchWiget to setLockClickListener, these setters drop their argument in this
     * stub, and build applies only the thumbnail, url, cache flag and title. The library's builder
     * keeps each option and applies it in build.
     */
    public GSYVideoOptionBuilder setIsTouchWiget(boolean touch) {
        return this;
    }

    public GSYVideoOptionBuilder setRotateViewAuto(boolean rotate) {
        return this;
    }

    public GSYVideoOptionBuilder setLockLand(boolean lockLand) {
        return this;
    }

    public GSYVideoOptionBuilder setAutoFullWithSize(boolean autoFull) {
        return this;
    }

    public GSYVideoOptionBuilder setShowFullAnimation(boolean animation) {
        return this;
    }

    public GSYVideoOptionBuilder setNeedLockFull(boolean needLock) {
        return this;
    }

    public GSYVideoOptionBuilder setVideoAllCallBack(GSYSampleCallBack callBack) {
        return this;
    }

    public GSYVideoOptionBuilder setLockClickListener(LockClickListener listener) {
        return this;
    }

    public void build(StandardGSYVideoPlayer player) {
        if (thumb != null) {
            player.setThumbImageView(thumb);
        }
        player.setUp(url, cacheWithPlay, title);
    }
}
