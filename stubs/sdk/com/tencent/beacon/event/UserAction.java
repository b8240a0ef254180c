/* Plain stand-in for Tencent Beacon analytics (not served here): it records and sends nothing. */
package com.tencent.beacon.event;

import android.content.Context;

public class UserAction {
    public static void setChannelID(String channelId) {
    }

    public static void setAppKey(String appKey) {
    }

    public static void initUserAction(Context context, boolean upload) {
    }
}
