/*
 * Rewrites video page addresses and builds the site's API addresses from them: change_url turns
 * mobile pages of the three supported hosts into desktop pages, and getspurl and get_jiexi put the
 * percent-encoded page address as one query value after a fixed API base.
 */
package top.bravavik.Video.PBK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/*
解析链地址工具：网页地址转换，以及本站解析接口、网页解析地址
 */
public class Parse_url {
    private static final String API = "http://video.site.example/api/";

    //手机版网页转为电脑版并去掉参数，其余地址（本站网页）原样返回
    public static String change_url(String url) {
        // A mobile Tencent address also passes this check, because "m.v.qq.com/" contains
        // "v.qq.com/"; any other address comes back unchanged, query and all.
        if (url.indexOf("v.qq.com/") == -1 && url.indexOf("youku.com/") == -1 && url.indexOf("iqiyi.com/") == -1) {
            return url;
        }
        if (url.indexOf("?") != -1) {
            url = url.substring(0, url.indexOf("?"));
        }
        return url.replace("//m.v.qq.com/", "//v.qq.com/")
                .replace("//m.youku.com/video/", "//v.youku.com/v_show/")
                .replace("//m.iqiyi.com/", "//www.iqiyi.com/");
    }

    //本站解析接口，返回 {"video":"{\"file\":\"播放地址\"}"}
    public static String getspurl(String url) {
        return API + "operate.php?action=get_spurl&url=" + code(url);
    }

    //本站网页解析地址，供WebView嗅探播放地址
    public static String get_jiexi(String url) {
        return API + "jiexi.php?url=" + code(url);
    }

    private static String code(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
