/*
 * Holds one episode's label, URL and raw JSON, together with the flag that marks it as the episode
 * now shown; the episode list adapter reads the label and that flag.
 */
package top.bravavik.Video;

import org.json.JSONObject;

import top.bravavik.Video.PBK.Get_Data;
import top.bravavik.Video.PBK.Parse_url;

/*
类中获取视频集数信息剧集url，vid、视频播放url 一个类
 */
class episode_s {
    private String id;
    private String url;
    private String data;
    private String y_url;
    private boolean if_this = false;

    /**
     * This constructor leaves y_url null and if_this false.
     */
    public episode_s(String url, String id, String data,String y_url) {
        this.url = url;
        this.id = id;
        this.data = data;
    }

    //将URL判断腾讯还是优酷或者爱奇艺，剧集单独存在情况
    public episode_s(JSONObject object, String y_url) {
        url = object.optString("url");
        id = object.optString("vid");
        data = object.toString();
        this.y_url=y_url;
        String Reurl = null;
        //优酷
        if (url.indexOf("youku.com/") != -1) {
            Reurl = "v.youku.com/v_show/(.*).html";
        }
        //腾讯
        if (url.indexOf("v.qq.com/") != -1) {
            Reurl = "v.qq.com/x/cover/.*/(.*).html";
        }
        //正则匹配
        String Urs = Get_Data.regular(y_url, Reurl);
        // regular returns the text "null" on no match, so a cover page marks the first episode.
        if (Urs.equals("null") && id.equals("1")) {//正则无结果且为第一集
            if_this = true;
        } else {
            // Otherwise this episode is the current one only when y_url equals, character for
            // character, the value Parse_url.change_url returns for its URL.
            String flt_url = Parse_url.change_url(url);
            if (y_url.equals(flt_url)) {//地址完全相同
                if_this = true;
            }
        }
    }
    public String geturl() {
        return url;
    }

    public String getid() {
        return id;
    }

    public String getdata() { return data; }

    public String gety_url() {
        return y_url;
    }

    public boolean getif_this() {
        return if_this;
    }

    /**
     * Lets a caller move the highlight after construction, e.g. when another episode is picked.
     */
    public void setif_this(boolean b) {
        if_this = b;
    }

    public void sety_url(String y_url) {
        this.y_url = y_url;
    }
}
