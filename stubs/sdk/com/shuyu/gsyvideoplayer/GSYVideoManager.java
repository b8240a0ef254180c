/* Plain stand-in for GSYVideoPlayer's manager (see StandardGSYVideoPlayer): no fullscreen window. */
package com.shuyu.gsyvideoplayer;

import android.content.Context;

public class GSYVideoManager {
    public static boolean backFromWindowFull(Context context) {
        return false;
    }
}
