/*
 * Wraps the WeChat SDK's IWXAPI to share a web page link with a title, description and thumbnail.
 * The API object is built in the constructor and registration is a separate call; an optional
 * listener hears of sends the SDK refuses, and within this class only its onFail is ever called.
 */
package top.bravavik.Video;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/*
微信分享：注册应用，把网页链接分享到好友会话（0）或朋友圈（1）
 */
public class WXShare {
    private static final String APP_ID = "YOUR_WX_APP_ID";
    private final IWXAPI api;
    private OnResponseListener listener;

    public WXShare(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
    }

    //向微信注册该应用
    public void register() {
        api.registerApp(APP_ID);
    }

    public void setListener(OnResponseListener listener) {
        this.listener = listener;
    }

    //分享网页，thumb为预览图
    public void shareUrl(int scene, String url, String title, String description, Bitmap thumb) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        message.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds makes each request's transaction label differ from
        // earlier ones.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // Only 0 chooses a chat session; every other value, not just 1, shares to the timeline.
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        //未安装微信等情况下无法发送
        if (!api.sendReq(req) && listener != null) {
            listener.onFail("微信分享发送失败");
        }
    }

    //分享结果回调
    public interface OnResponseListener {
        void onSuccess();

        void onCancel();

        void onFail(String message);
    }
}
