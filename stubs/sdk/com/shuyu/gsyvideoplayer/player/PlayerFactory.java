/* Plain stand-in for GSYVideoPlayer's choice of decoder (see StandardGSYVideoPlayer). */
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    public static void setPlayManager(Class<?> playManager) {
    }
}
