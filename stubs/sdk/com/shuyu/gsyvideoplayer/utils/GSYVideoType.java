/* Plain stand-in for GSYVideoPlayer's scaling setting (see StandardGSYVideoPlayer). */
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    public static void setShowType(int type) {
    }
}
