/*
 * Exercises the player screen, which is built from an Intent carrying a stream url and a data
 * string in JSON. siteTitle feeds it the example page, turned into data by Get_Data.Get. The tests
 * check the shown texts and placeholders, the finish on missing data, episode highlighting and
 * switching, the download dialog and every share button. The stream in use is read back by
 * reflection from the field url of the tv_tv view.
 */
package top.bravavik.Video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import top.bravavik.Video.PBK.Get_Data;
import top.bravavik.Video.PBK.Get_DataTest;

@RunWith(RobolectricTestRunner.class)
public class TvActivityTest extends AppTest {
    static final String PAGE = "http://video-site.example/v/2.html";

    private TvActivity player(String url, String data) throws Exception {
        Intent intent = new Intent(app, TvActivity.class).putExtra("url", url).putExtra("data", data);
        TvActivity tv = Robolectric.buildActivity(TvActivity.class, intent).setup().get();
        await(() -> true);
        return tv;
    }

    private TvActivity siteTitle() throws Exception {
        return player("http://video-site.example/stream/2.m3u8", Get_Data.Get(get(PAGE), PAGE));
    }

    private static String text(TvActivity tv, int id) {
        return ((TextView) tv.findViewById(id)).getText().toString();
    }

    private static String playing(TvActivity tv) {
        return ReflectionHelpers.getField(tv.findViewById(R.id.tv_tv), "url");
    }

    @Test
    public void playerShowsTheDataWithPlaceholdersForMissingFields() throws Exception {
        TvActivity tv = siteTitle();
        assertEquals("山河故人", text(tv, R.id.tv_title));
        assertEquals("播放：8630万次播放", text(tv, R.id.tv_bfs));
        assertEquals("8.1分 / Internet / 年代 家庭", text(tv, R.id.tv_dat));
        assertEquals("刘洋 赵敏", text(tv, R.id.tv_zz));
        assertEquals("《山河故人》：年代、家庭题材，刘洋 赵敏主演。", text(tv, R.id.tv_jj));
        assertEquals("http://video-site.example/stream/2.m3u8", playing(tv));
        // The episode list is hidden for this page's data, while the Tencent cover data below
        // shows it.
        assertEquals(View.GONE, tv.findViewById(R.id.tv_episode).getVisibility());

        // Every field except the title holds the string "null". It must show as 暂无数据！, or as 暂无评分
        // for the grade, and the source reads Internet here too.
        JSONObject missing = new JSONObject().put("标题", "无名").put("播放量", "null").put("简介", "null")
                .put("评分", "null").put("分类", "null").put("主演", "null").put("来源", "null");
        tv = player("http://video-site.example/stream/2.m3u8", missing.toString());
        assertEquals("播放：暂无数据！", text(tv, R.id.tv_bfs));
        assertEquals("暂无评分 / Internet / 暂无数据！", text(tv, R.id.tv_dat));
        assertEquals("暂无数据！", text(tv, R.id.tv_zz));
        assertEquals("暂无数据！", text(tv, R.id.tv_jj));
    }

    @Test
    public void noDataToastsAndFinishes() throws Exception {
        TvActivity tv = player("http://video-site.example/stream/2.m3u8", null);
        awaitToast("视频加载失败，稍后重试！");
        assertTrue(tv.isFinishing());
    }

    @Test
    public void episodesMarkThePlayingOneAndAClickSwitchesStreamAndMark() throws Exception {
        String cover = "https://v.qq.com/x/cover/xhdh2026.html";
        // The player starts on the passed 1.m3u8. Of the three episodes, the first must carry the
        // highlight #fba414 and the others must be white.
        TvActivity tv = player("http://video-site.example/stream/1.m3u8", Get_Data.Get(Get_DataTest.TENCENT, cover));
        assertEquals(View.VISIBLE, tv.findViewById(R.id.tv_episode_title).getVisibility());
        RecyclerView episodes = tv.findViewById(R.id.tv_episode);
        assertEquals(3, episodes.getAdapter().getItemCount());
        assertEquals(Color.parseColor("#fba414"), episodeColor(episodes, 0));
        assertEquals(Color.WHITE, episodeColor(episodes, 2));

        // Clicking the third episode must switch the stream to 1-3.m3u8 and move the highlight
        // from the first row to the third.
        episodes.findViewHolderForAdapterPosition(2).itemView.performClick();
        await(() -> "http://video-site.example/stream/1-3.m3u8".equals(playing(tv)));
        await(() -> episodeColor(episodes, 2) == Color.parseColor("#fba414"));
        assertEquals(Color.WHITE, episodeColor(episodes, 0));
    }

    /**
     * Assumes each row's itemView is a TextView and that the row is laid out; otherwise
     * findViewHolderForAdapterPosition gives null and this throws.
     */
    private static int episodeColor(RecyclerView episodes, int position) {
        return ((TextView) episodes.findViewHolderForAdapterPosition(position).itemView).getCurrentTextColor();
    }

    @Test
    public void downloadShowsTheCopyrightDialog() throws Exception {
        siteTitle().findViewById(R.id.tv_xz).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("因版权问题，该地区暂不支持下载！", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void shareWindowCopiesSharesAndReportsFailures() throws Exception {
        TvActivity tv = siteTitle();
        // The expected link is a fixed prefix plus PAGE as Base64 of its UTF-8 bytes. NO_WRAP
        // keeps a line break out of the link.
        String link = "http://video.example/playr/?url=" + Base64.encodeToString(PAGE.getBytes("utf-8"), Base64.NO_WRAP);

        // All buttons are clicked in one dialog. Copy comes last because it must also close the
        // dialog.
        tv.findViewById(R.id.tv_fx).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.share_gd).performClick();
        // share_gd must open a chooser whose inner intent carries the message with the title and
        // the link.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("我正在星河播放器看《山河故人》，快点击链接一起观看吧！高清在线播放：" + link,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        share.findViewById(R.id.share_llq).performClick();
        assertEquals(link, nextStarted().getDataString());
        // The QQ stub answers every share with onError, which the screen must report as 分享失败.
        share.findViewById(R.id.share_qq).performClick();
        awaitToast("分享失败");
        share.findViewById(R.id.share_tou).performClick();
        awaitToast("未发现可投屏设备，请稍后重试！");
        share.findViewById(R.id.share_wx).performClick();
        // The WeChat failure is only logged, under the tag TAG, and not toasted.
        await(() -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> "微信分享发送失败".equals(log.msg)));

        share.findViewById(R.id.share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getText().toString());
        awaitToast("播放链接复制成功！");
        assertFalse(share.isShowing());

        // Data that is not JSON must still open the share dialog. Copy then gives only the bare
        // host, with no encoded page.
        player("http://video-site.example/stream/2.m3u8", "not json").findViewById(R.id.tv_fx).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_copy).performClick();
        assertEquals("http://video.example", clipboard.getText().toString());
    }
}
