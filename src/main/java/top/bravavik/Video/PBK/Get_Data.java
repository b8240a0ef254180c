/*
 * Turns a fetched page into one JSON string of show details, choosing a parser by which site name
 * appears in the URL. Get hands the page to one of four private parsers, while if_url and
 * if_tv_url let callers test a URL before or after fetching. The HTML parsers pull fields with
 * regular and regular_all, which give the text "null" or an empty list when nothing matches. All
 * four parsers write the same nine Chinese keys, and the HTML parsers may also set 剧集. The
 * youku.com parser makes further blocking HTTP requests for its episode pages.
 */
package top.bravavik.Video.PBK;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Get_Data {
    /*
    传进参数为网页内容和网址，根据网址判断来源，把需要内容分析出来，并以json格式返回
     */
    public static String Get(String CONTENT, String Url) {
        // Each check is independent, so a URL containing several site names gets the result of the
        // last matching parser; with no match the result is null.
        String lj = null;
        if (Url.indexOf("youku.com/") != -1) {
            lj = YouKu(CONTENT, Url);
        }
        if (Url.indexOf("v.qq.com/") != -1) {
            lj = Vqq(CONTENT, Url);
        }
        if (Url.indexOf("iqiyi.com/") != -1) {
            lj = IQIYI(CONTENT, Url);
        }
        if (Url.indexOf("video-site.example") != -1) {
            lj = VideoPBK(CONTENT, Url);
        }
        return lj;
    }

    //判断输入网址是否为可分析网址
    public static boolean if_url(String url) {
        // True when any of the four site fragments occurs anywhere in the URL; the test is a plain
        // substring search, not a check of the host.
        boolean if_url = false;
        if (url.indexOf("youku.com/") != -1) {
            if_url = true;
        }
        if (url.indexOf("v.qq.com/") != -1) {
            if_url = true;
        }
        if (url.indexOf("iqiyi.com/") != -1) {
            if_url = true;
        }
        if (url.indexOf("video-site.example/") != -1) {
            if_url = true;
        }
        return if_url;
    }

    //分析是否为视频播放地址
    public static boolean if_tv_url(String url, String PBkurl){
        boolean if_tv_url = false;
        if (url.indexOf("v.qq.com/") != -1) {
            if_tv_url = !regular(url, "v.qq.com/x/cover/.*/(.*).html").equals("null");
        }
        return if_tv_url;
    }

    //缺省时分析本网简介页视频
    private static String VideoPBK(String CONTENT, String Url) {
        String STRING = null;
        JSONObject jsonObject = new JSONObject();
        try {
            // CONTENT here is JSON, not HTML, and must hold a "data" object; a parse failure or a
            // missing "data" throws JSONException, which leaves the result null.
            JSONObject object = new JSONObject(CONTENT);
            JSONObject data = object.getJSONObject("data");
            // optString yields an empty string for a missing key, so absent fields become ""
            // instead of failing.
            String Title = data.optString("title");
            String Figure = data.optString("img");
            String Introduction = data.optString("intro");
            String Score = data.optString("grade");
            String Staring = data.optString("roles");
            String Class = data.optString("classify");
            String Playing = data.optString("status");

            jsonObject.put("标题", Title);
            jsonObject.put("剧照", Figure);
            jsonObject.put("简介", Introduction);
            jsonObject.put("评分", Score);
            jsonObject.put("主演", Staring.trim());
            jsonObject.put("分类", Class.trim());
            jsonObject.put("播放量", Playing);
            jsonObject.put("来源", "Internet");
            jsonObject.put("视频", Url);
            STRING = jsonObject.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return STRING;
    }

    //youku分析
    private static String YouKu(String CONTENT, String Url) {
        //标题
        String Title = regular(CONTENT, "target=\"_blank\" class=\"\" title=\"(.*)\">");
        //播放量
        String Playing = regular(CONTENT, "<div class=\"status\"><span>(.*)次播放</span></div>");
        //简介
        String singleLine = CONTENT.replaceAll("\n", "");
        // Newlines are removed first because . does not match a line break and the summary block
        // spans several lines; the greedy (.*) then runs to the last summary-more marker on the
        // page.
        String Introduction = regular(singleLine, "summary-wrap summary-expend(.*)summary-more summary-open");
        // A second pass keeps only the text inside the summary div; if the outer match failed,
        // Introduction is the text "null" and this pass also returns "null".
        String summary = regular(Introduction, "<div class=\"summary\">(.*)</div>");
        summary = summary.trim();
        //评分
        String Score = regular(CONTENT, "<span class=\"score\"><em>(.)</em>.*</span>") + regular(CONTENT, "<span class=\"score\"><em>.</em>(.*)</span>");
        //剧照
        String Figure = regular(CONTENT, "<meta itemprop=\"image\" content=\"(.*)\"/>");
        //分类
        List<String> Class_list = regular_all(CONTENT, "<a class=\"v-tag\" target=\"_blank\" href=\".*\">.*</a>");
        // Each tag link found by regular_all is matched again to take out its text, and the names
        // are joined with single spaces; the leading space is trimmed when stored, e.g. " Drama
        // Comedy" becomes "Drama Comedy".
        String Class = "";
        for (String C : Class_list) {
            Class = Class + " " + regular(C, "<a class=\"v-tag\" target=\"_blank\" href=\".*\">(.*)</a>");
        }
        //主演
        List<String> Staring_list = regular_all(CONTENT, "<a href=\".*\" title=\".*\" target=\"_blank\">.*</a>");
        // Cast names are joined the same way but with two spaces; with no links found the string
        // stays empty.
        String Staring = "";
        for (String S : Staring_list) {
            Staring = Staring + "  " + regular(S, "<a href=\".*\" title=\".*\" target=\"_blank\">(.*)</a>");
        }
        if (Staring == null || Staring == "" || Staring == "null") {
            Staring = "暂无数据！";
        }
        //剧集
        JSONArray array = null;
        // A page without episodeLast (a single video or film) has no episode list; regular then
        // returns "null".
        String last = regular(CONTENT, "episodeLast: '(.*)',");
        // Text that is neither "null" nor an integer throws NumberFormatException here.
        int episodeLast = last.equals("null") ? 0 : Integer.parseInt(last);
        // Only shows with more than two episodes get a list; otherwise array stays null.
        if (episodeLast > 2) {
            String showid = regular(CONTENT, "showid: '(.*)',");
            array = new JSONArray();
            int c = 1;
            //下一页从已取得集数的下一集开始
            for (int i = 1; i < episodeLast; i = c) {
                // Each page is requested with stage reload_<i>, where i is the number of the first
                // episode it should hold. E.g. with episodeLast 30 and ten links per page, the
                // requests use reload_1, reload_11 and reload_21, and the loop ends once c reaches
                // 31 and i is no longer below 30.
                String url_num = "https://list.youku.com/show/episode?" + "id=" + showid + "&stage=" + "reload_" + i + "&callback=PBK";
                //建立联接
                OkHttpClient client = new OkHttpClient.Builder()
                                .readTimeout(5, TimeUnit.SECONDS)
                                .build();
                //创建一个Request
                final Request request = new Request.Builder()
                        .url(url_num)
                        .get()
                        .build();
                //new call
                Call call = client.newCall(request);
                //执行请求
                try {
                    // execute blocks until the response arrives; a failure or the 5-second read
                    // timeout raises IOException, and this page is skipped.
                    Response response = call.execute();
                    String data = response.body().string();
                    // The episode HTML arrives inside a callback string, so escaping backslashes
                    // are removed and each </li><li> boundary becomes a newline, which puts one
                    // link per line for the greedy per-line patterns below.
                    data = data.replace("\\", "");
                    data = data.replace("</li><li>", "\n");
                    List<String> x_list = regular_all(data, "<a class=\"c555\" href=\"(.*)\" target=\"_blank\">.*</a>");
                    for (String X : x_list) {
                        try {
                            JSONObject object = new JSONObject();
                            // The escaped quotes in this pattern still match plain quotes, since
                            // \" in a regex is a literal quote; the captured href is given the
                            // https: scheme.
                            String url = "https:" + regular(X, "<a class=\\\"c555\\\" href=\\\"(.*)\\\" target=\\\"_blank\\\">.*</a>");
                            String vid = regular(X, "<a class=\\\"c555\\\" href=\\\".*\\\" target=\\\"_blank\\\">(.*)</a>");
                            // Labels containing the u7b2c sequence are replaced by the running
                            // count c, so those episodes are listed by number.
                            if (vid.indexOf("u7b2c") != -1) {
                                vid = "" + c;
                            }
                            object.put("vid", vid);
                            object.put("url", url);
                            array.put(object);
                            // c grows only after an episode is added, so it is always the number
                            // the next episode will take.
                            c++;
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                // A failed request or a page without episodes adds none, so the next page would
                // be the same one again.
                if (c == i) {
                    break;
                }
            }
            Log.d("测试", array + "");
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("标题", Title);
            jsonObject.put("剧照", Figure);
            jsonObject.put("简介", summary);
            jsonObject.put("评分", Score);
            jsonObject.put("主演", Staring.trim());
            jsonObject.put("分类", Class.trim());
            jsonObject.put("播放量", Playing);
            jsonObject.put("来源", "YouKu");
            jsonObject.put("视频", Url);
            // When no episode list was built, array is null and put removes the key, so 剧集 is
            // absent from the output instead of holding null.
            jsonObject.put("剧集", array);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }

    //qq分析
    private static String Vqq(String CONTENT, String Url) {
        //标题
        String Title = regular(CONTENT, "title\":\"(.*)\",\"leading_actor");
        //播放量
        String Playing = regular(CONTENT, "view_all_count\":(.*),\"c_tags_flag");
        //简介
        String Introduction = regular(CONTENT, "description\":\"(.*)\",\"cover_id").trim();
        //评分
        String Score = regular(CONTENT, "douban_score\":\"(.*)\",\"digital_mode");
        //剧集
        String episodes = regular(CONTENT, "nomal_ids\":(.*),\"score");
        JSONArray array = null;
        try {
            // If nomal_ids was not found, episodes is the text "null", which is not a JSON array,
            // so this throws and the episode list is skipped.
            JSONArray array1 = new JSONArray(episodes);
            if (array1.length() > 2) {
                String vid = regular(CONTENT, "cover_id\":\"(.*)\",\"pay_status");
                array = new JSONArray();
                for (int i = 0; i < array1.length(); i++) {
                    JSONObject jsonObject = array1.getJSONObject(i);
                    // Entries whose F value is 0 are left out; E gives the label and V the id used
                    // in the episode URL.
                    if (jsonObject.getInt("F") != 0) {
                        JSONObject object = new JSONObject();
                        String url_ = jsonObject.getString("V");
                        object.put("vid", jsonObject.getString("E"));
                        object.put("url", "https://v.qq.com/x/cover/" + vid + "/" + url_ + ".html");
                        array.put(object);
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        //剧照
        String Figure = regular(CONTENT, "pic_640_360\":\"(.*)\",\"c_title_segment");
        //分类
        List<String> Class_list = regular_all(CONTENT, "<a _stat=\"intro:tag\" href=\".*\" target=\"_blank\" class=\"tag_item\">.*</a>");
        // Tag names are joined with spaces, as in the youku.com parser.
        String Class = "";
        for (String C : Class_list) {
            Class = Class + " " + regular(C, "<a _stat=\"intro:tag\" href=\".*\" target=\"_blank\" class=\"tag_item\">(.*)</a>");
        }
        //主演
        String Staring = regular(CONTENT, "leading_actor\":\\[\"(.*)\"\\],\"vip_ids");
        String staring = "";
        if (Staring != null && Staring != "null") {
            // The captured text is the inside of a JSON string array, so splitting on ","
            // separates the names; e.g. A","B gives "  A  B", which is trimmed to "A  B" when
            // stored.
            String[] S = Staring.split("\",\"");
            for (String s : S) {
                staring = staring + "  " + s;
            }
        } else {
            staring = "暂无数据！";
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("标题", Title);
            jsonObject.put("剧照", Figure);
            // The description holds JSON escape text, so each literal backslash-r-backslash-n pair
            // is turned into a real newline.
            jsonObject.put("简介", Introduction.replace("\\r\\n", "\n"));
            jsonObject.put("评分", Score);
            jsonObject.put("主演", staring.trim());
            jsonObject.put("分类", Class.trim());
            jsonObject.put("播放量", Playing);
            jsonObject.put("来源", "Tencent");
            jsonObject.put("视频", Url);
            if (array != null) {
                jsonObject.put("剧集", array);
            } else {
                // put with null removes the key, so pages without an episode list omit 剧集.
                jsonObject.put("剧集", null);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }

    //爱奇艺分析
    private static String IQIYI(String CONTENT, String Url) {
        //标题
        String Title = regular(CONTENT, "shortTitle\":\"(.*)\",\"editorInfo");
        //简介
        String Introduction = regular(CONTENT, "],\"description\":\"(.*)\",\"albumId").trim();
        //评分
        String Score = regular(CONTENT, "episodeType\":.*,\"score\":(.*),\"ipId");
        //剧照
        String Figure = regular(CONTENT, "<img src=\"//(.*)\" rseat=\"80521_listbox_positive_image\" class=\"mod-img\">");
        // The image pattern captures the text after the leading //, so the scheme is added back
        // here.
        Figure = "http://" + Figure;
        //分类
        String Class = regular(CONTENT, "categories\":\"(.*)\",\"downloadAllowed");
        // Categories arrive comma-separated and are shown space-separated, e.g. "A,B" becomes "A
        // B".
        Class = Class.replaceAll(",", " ");
        //主演
        List<String> Staring_list = regular_all(CONTENT, "<a itemprop=\"actor\" itemscope itemtype=\".*\" href=\".*\" rseat=\".*\" target=\"_blank\" title=\".*\" class=\"name-link\">.*</a>");
        String Staring = "";
        for (String S : Staring_list) {
            Staring = Staring + " " + regular(S, "<a itemprop=\"actor\" itemscope itemtype=\".*\" href=\".*\" rseat=\".*\" target=\"_blank\" title=\".*\" class=\"name-link\">(.*)</a>");
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("标题", Title);
            jsonObject.put("剧照", Figure);
            // Escaped \r text becomes two spaces and escaped \n text becomes a newline.
            jsonObject.put("简介", Introduction.replace("\\r", "  ").replace("\\n", "\n"));
            jsonObject.put("评分", Score);
            jsonObject.put("主演", Staring.trim());
            jsonObject.put("分类", Class.trim());
            // No view count is parsed for this site, so a fixed placeholder is stored.
            jsonObject.put("播放量", "暂无数据");
            jsonObject.put("来源", "IQIYI");
            jsonObject.put("视频", Url);
            // put with null removes the key, so 剧集 never appears in this site's output.
            jsonObject.put("剧集", null);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return jsonObject.toString();
    }

    /*
    上面分析需要使用到正则表达式
    传入需要分析的内容原文和需要取出的字符页的正则表达式
    返回结果，能匹配阅读到对应文本值。一般为只有分组中的内容
    */
    public static String regular(String Content, String Regex) {
        // Returns capture group 1 of the first match, or the literal text "null" and never Java
        // null, which is why callers test with equals("null"). The pattern must have at least one
        // group, or group(1) throws.
        Pattern r = Pattern.compile(Regex);
        Matcher m = r.matcher(Content);
        if (m.find()) {
            return m.group(1);
        } else {
            return "null";
        }
    }

    /**
     * Collects each whole match (group 0) in order, so callers run regular on each item to take
     * out the part they want; no match gives an empty list.
     */
    public static List<String> regular_all(String Content, String Regex) {
        Pattern r = Pattern.compile(Regex);
        Matcher m = r.matcher(Content);
        List<String> list = new ArrayList<>();
        while (m.find()) {
            list.add(m.group(0));
        }
        return list;
    }
}
