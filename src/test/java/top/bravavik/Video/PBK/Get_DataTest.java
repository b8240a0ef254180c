/*
 * Unit tests for Get_Data's parsers and address helpers, with one page per source written as the
 * fragments the parsers read. Each parse result is JSON text with Chinese keys, such as 标题 for the
 * title and 来源 for the source; the tests check the values taken from each page, the fallbacks for
 * missing parts, and null where the page or address is not accepted. The last test covers
 * Parse_url.change_url.
 */
package top.bravavik.Video.PBK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Get_Data on pages of each source, written from what its parsers read, and the address rules. */
@RunWith(RobolectricTestRunner.class)
public class Get_DataTest {
    /** A Tencent cover page with three episodes, as Get_Data reads it. */
    public static final String TENCENT = "{\"title\":\"星辰大海\",\"leading_actor\":[\"张伟\",\"王芳\"],\"vip_ids\":[]\n"
            + "\"view_all_count\":120000000,\"c_tags_flag\":1\n"
            + "\"description\":\"都市剧情\",\"cover_id\":\"xhdh2026\",\"pay_status\":0\n"
            + "\"douban_score\":\"8.7\",\"digital_mode\":0\n"
            + "\"nomal_ids\":[{\"V\":\"e0001\",\"E\":\"1\",\"F\":2},{\"V\":\"e0002\",\"E\":\"2\",\"F\":2},"
            + "{\"V\":\"e0004\",\"E\":\"预告\",\"F\":0},{\"V\":\"e0003\",\"E\":\"3\",\"F\":2}],\"score\":1\n"
            + "\"pic_640_360\":\"http://video-site.example/img/1.jpg\",\"c_title_segment\":\"\"\n"
            + "<a _stat=\"intro:tag\" href=\"/tag/1\" target=\"_blank\" class=\"tag_item\">剧情</a>\n"
            + "<a _stat=\"intro:tag\" href=\"/tag/2\" target=\"_blank\" class=\"tag_item\">都市</a>\n";


    @Test
    public void siteTitlePage() throws Exception {
        String page = "{\"data\":{\"title\":\"山河故人\",\"img\":\"http://video-site.example/img/2.jpg\",\"intro\":\"年代剧\","
                + "\"grade\":\"8.1\",\"roles\":\" 刘洋 赵敏 \",\"classify\":\"年代 \",\"status\":\"8630万次播放\"}}";
        // A site page is JSON whose "data" object holds the fields; roles and classify come out
        // trimmed, 来源 here is "Internet", and 视频 is the page address.
        JSONObject data = new JSONObject(Get_Data.Get(page, "http://video-site.example/v/2.html"));
        assertEquals("山河故人", data.getString("标题"));
        assertEquals("刘洋 赵敏", data.getString("主演"));
        assertEquals("年代", data.getString("分类"));
        assertEquals("Internet", data.getString("来源"));
        assertEquals("http://video-site.example/v/2.html", data.getString("视频"));
        // Get returns null for a page not in the expected form, and for an address outside the
        // supported hosts even when the page itself is valid.
        assertNull(Get_Data.Get("not found", "http://video-site.example/v/99.html"));
        assertNull(Get_Data.Get(page, "https://www.bilibili.com/video/1"));
    }

    @Test
    public void tencentPageWithEpisodes() throws Exception {
        String cover = "https://v.qq.com/x/cover/xhdh2026.html";
        JSONObject data = new JSONObject(Get_Data.Get(TENCENT, cover));
        assertEquals("星辰大海", data.getString("标题"));
        // The two leading actors are joined by two spaces, while the tags are joined by one.
        assertEquals("张伟  王芳", data.getString("主演"));
        assertEquals("剧情 都市", data.getString("分类"));
        assertEquals("8.7", data.getString("评分"));
        assertEquals("Tencent", data.getString("来源"));
        // nomal_ids lists four entries but three episodes result: the entry with E "预告" and F 0 is
        // left out, so the third episode is the fourth entry.
        assertEquals(3, data.getJSONArray("剧集").length());
        // An episode address is the cover address without ".html", then "/", the V value and
        // ".html": xhdh2026.html becomes xhdh2026/e0003.html.
        assertEquals("https://v.qq.com/x/cover/xhdh2026/e0003.html", data.getJSONArray("剧集").getJSONObject(2).getString("url"));

        // With a single episode no 剧集 key is written, and a page without actors gives the
        // placeholder text.
        JSONObject single = new JSONObject(Get_Data.Get("\"nomal_ids\":[{\"V\":\"e1\",\"E\":\"1\",\"F\":2}],\"score\":1", cover));
        assertFalse(single.has("剧集"));
        assertEquals("暂无数据！", single.getString("主演"));
    }

    @Test
    public void youkuPage() throws Exception {
        String page = "<a href=\"//v.youku.com/v_show/id_X1.html\" target=\"_blank\" class=\"\" title=\"银河快递\">银河快递</a>\n"
                + "<div class=\"status\"><span>5.1亿次播放</span></div>\n"
                + "<div class=\"summary-wrap summary-expend\">\n<div class=\"summary\"> 一部喜剧 </div>\n"
                + "<span class=\"summary-more summary-open\">展开</span></div>\n"
                + "<span class=\"score\"><em>8</em>.5</span>\n"
                + "<meta itemprop=\"image\" content=\"http://img.example/11.jpg\"/>\n"
                + "<a class=\"v-tag\" target=\"_blank\" href=\"/tag/1\">喜剧</a>\n"
                + "<a href=\"//person/1\" title=\"方舟\" target=\"_blank\">方舟</a>\n"
                + "episodeLast: '1',\n";
        JSONObject data = new JSONObject(Get_Data.Get(page, "https://v.youku.com/v_show/id_X1.html"));
        assertEquals("银河快递", data.getString("标题"));
        // The play count keeps number and unit and drops "次播放": "5.1亿次播放" becomes "5.1亿".
        assertEquals("5.1亿", data.getString("播放量"));
        assertEquals("一部喜剧", data.getString("简介"));
        // The score is joined from the <em> part and what follows it: "8" and ".5" give "8.5".
        assertEquals("8.5", data.getString("评分"));
        assertEquals("喜剧", data.getString("分类"));
        assertEquals("方舟", data.getString("主演"));
        assertEquals("YouKu", data.getString("来源"));

        // A page without the episodeLast line still parses.
        String film = page.replace("episodeLast: '1',\n", "");
        assertEquals("银河快递", new JSONObject(Get_Data.Get(film, "https://v.youku.com/v_show/id_X1.html")).getString("标题"));
        String series = page.replace("episodeLast: '1'", "episodeLast: '5'") + "showid: '99',\n";
        // The series branch runs on a daemon thread with a ten-second limit, so a parse that does
        // not return fails the test with a TimeoutException instead of hanging the run, and the
        // leftover thread does not keep the JVM alive.
        FutureTask<String> parse = new FutureTask<>(() -> Get_Data.Get(series, "https://v.youku.com/v_show/id_X1.html"));
        Thread parser = new Thread(parse);
        parser.setDaemon(true);
        parser.start();
        // With episodeLast 5 and a showid the result carries a 剧集 array, here empty.
        assertEquals(0, new JSONObject(parse.get(10, TimeUnit.SECONDS)).getJSONArray("剧集").length());
    }

    @Test
    public void iqiyiPage() throws Exception {
        String page = "\"shortTitle\":\"雪落无声\",\"editorInfo\":\"\"\n"
                + "],\"description\":\"冬日\\r\\n故事\",\"albumId\":1\n"
                + "\"episodeType\":0,\"score\":8.9,\"ipId\":1\n"
                + "<img src=\"//pic.example/12.jpg\" rseat=\"80521_listbox_positive_image\" class=\"mod-img\">\n"
                + "\"categories\":\"爱情,文艺\",\"downloadAllowed\":true\n"
                + "<a itemprop=\"actor\" itemscope itemtype=\"http://schema.org/Person\" href=\"//p/1\" rseat=\"a1\" target=\"_blank\" title=\"楚云\" class=\"name-link\">楚云</a>\n";
        JSONObject data = new JSONObject(Get_Data.Get(page, "https://www.iqiyi.com/v_1.html"));
        assertEquals("雪落无声", data.getString("标题"));
        // The escaped line break in description comes out as two spaces and a real newline.
        assertEquals("冬日  \n故事", data.getString("简介"));
        assertEquals("8.9", data.getString("评分"));
        // A protocol-relative image address gets "http:" in front.
        assertEquals("http://pic.example/12.jpg", data.getString("剧照"));
        assertEquals("爱情 文艺", data.getString("分类"));
        assertEquals("楚云", data.getString("主演"));
        assertEquals("IQIYI", data.getString("来源"));
    }

    @Test
    public void addressRules() {
        for (String playable : Arrays.asList("https://v.youku.com/v_show/id_X1.html", "https://v.qq.com/x/cover/a.html",
                "https://www.iqiyi.com/v_1.html", "http://video-site.example/v/1.html")) {
            assertTrue(playable, Get_Data.if_url(playable));
        }
        assertFalse(Get_Data.if_url("https://www.bilibili.com/video/1"));

        // Only the Tencent episode address, with the episode id under the cover id, counts as a TV
        // address; the second argument can be null.
        assertTrue(Get_Data.if_tv_url("https://v.qq.com/x/cover/xhdh2026/e0001.html", null));
        assertFalse(Get_Data.if_tv_url("https://v.qq.com/x/cover/xhdh2026.html", null));
        assertFalse(Get_Data.if_tv_url("https://v.youku.com/v_show/id_X1.html", null));

        // Without a match, regular returns the four-letter text "null", not a null reference.
        assertEquals("null", Get_Data.regular("abc", "x(.)"));
        assertEquals(Arrays.asList("a1", "a2"), Get_Data.regular_all("a1 b a2", "a\\d"));
    }

    @Test
    public void mobilePagesBecomeDesktopPagesWithoutQuery() {
        assertEquals("https://v.qq.com/x/cover/a/b.html", Parse_url.change_url("https://m.v.qq.com/x/cover/a/b.html?ptag=1"));
        assertEquals("https://v.youku.com/v_show/id_X1.html", Parse_url.change_url("https://m.youku.com/video/id_X1.html?s=2"));
        assertEquals("https://www.iqiyi.com/v_1.html", Parse_url.change_url("https://m.iqiyi.com/v_1.html"));
        // Addresses outside the three hosts keep their query.
        assertEquals("http://video-site.example/v/1.html?a=1", Parse_url.change_url("http://video-site.example/v/1.html?a=1"));
    }
}
