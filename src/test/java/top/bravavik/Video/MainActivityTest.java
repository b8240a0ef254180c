/*
 * Robolectric tests of the home screen built from the site's start data, passed in the "data"
 * extra as JSON text. Each test builds the screen through home, clicks views and checks the intent
 * nextStarted takes from the application's queue of started activities, the dialogs ShadowDialog
 * has recorded, or a toast. Several tests change the start data before building the screen, to
 * reach a branch the served data does not take.
 */
package top.bravavik.Video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.youth.banner.Banner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    private MainActivity home(JSONObject data) throws Exception {
        Intent intent = new Intent(app, MainActivity.class).putExtra("data", data.toString());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // await returns once its check gives a value other than null or false, so with a constant
        // true it idles the main looper once and returns, running work posted while the screen was
        // set up.
        await(() -> true);
        return home;
    }

    private static String text(MainActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void updateDialogOnlyAboveVersionCodeAndItsButtonOpensTheDownload() throws Exception {
        JSONObject data = startData();
        home(data);
        // With the start data as served, the screen shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // getJSONObject returns the object held inside data, so these puts change data too, and
        // the second screen sees new_size 2 and force true.
        JSONObject versions = data.getJSONObject("versions").put("new_size", 2).put("force", true);
        home(data);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(versions.getString("intro"), ((TextView) update.findViewById(R.id.update_intro)).getText().toString());
        assertFalse(org.robolectric.Shadows.shadowOf(update).isCancelable());
        update.findViewById(R.id.update_click).performClick();
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(versions.getString("url"), download.getDataString());
    }

    @Test
    public void bannerSkipsTheVersionMarkerPlaysTvAndOpensWeb() throws Exception {
        MainActivity home = home(startData());
        Banner banner = home.findViewById(R.id.banner);
        // The served banner list yields exactly two pages here.
        assertEquals(2, banner.getChildCount());

        banner.getChildAt(1).performClick();
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://video-site.example/news/", web.getDataString());

        banner.getChildAt(0).performClick();
        Intent tv = nextStarted();
        assertEquals(TvActivity.class.getName(), tv.getComponent().getClassName());
        assertEquals("http://video-site.example/stream/10.m3u8", tv.getStringExtra("url"));
        assertEquals("远山的回声", new JSONObject(tv.getStringExtra("data")).getString("标题"));
    }

    @Test
    public void bannerPageWithoutStreamFallsBackToOneLoadingDialogThatBackCloses() throws Exception {
        JSONObject data = startData();
        // A single Tv banner entry whose page has no stream on the site sends the click down the
        // fallback path.
        data.put("banner", new JSONArray().put(new JSONObject().put("Url", "http://video-site.example/v/99.html")
                .put("ImgUrl", "http://video-site.example/img/99.jpg").put("Action", "Tv")));
        MainActivity home = home(data);
        ((Banner) home.findViewById(R.id.banner)).getChildAt(0).performClick();
        // Two dialogs are shown in all: the first is no longer showing once the second, the
        // fallback, appears, and back on the fallback closes it.
        await(() -> ShadowDialog.getShownDialogs().size() == 2);
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        Dialog fallback = ShadowDialog.getLatestDialog();
        fallback.onBackPressed();
        assertFalse(fallback.isShowing());
    }

    @Test
    public void recommendationIsShownSavedAndOpensItsLastPlayableUrl() throws Exception {
        JSONObject data = startData();
        JSONObject recommend = data.getJSONObject("recommend");
        MainActivity home = home(data);
        assertEquals("影片名：" + recommend.getString("title"), text(home, R.id.main_gxtj_pm));
        assertEquals("导演：" + recommend.getString("direct"), text(home, R.id.main_gxtj_dy));
        SharedPreferences saved = home.getSharedPreferences("Home_data", 0);
        assertEquals(recommend.getString("id"), saved.getString("recommend_id", null));
        // The saved day is the day of the month as text, for example "9" on the 9th.
        assertEquals("" + Calendar.getInstance().get(Calendar.DATE), saved.getString("recommend_time", null));

        home.findViewById(R.id.recommend_click).performClick();
        Intent videos = nextStarted();
        assertEquals(VideosActivity.class.getName(), videos.getComponent().getClassName());
        JSONArray urls = recommend.getJSONArray("url");
        // Of the recommendation's "url" list, the last entry is the one opened.
        assertEquals(urls.getString(urls.length() - 1), videos.getStringExtra("url"));

        // Replacing the list with one address outside the supported hosts changes data in place,
        // so the next screen finds no playable source and toasts instead of opening a screen.
        recommend.put("url", new JSONArray().put("https://www.bilibili.com/video/1"));
        home(data).findViewById(R.id.recommend_click).performClick();
        awaitToast("该推荐暂无播放源！");
    }

    @Test
    public void recentItemOpensThePlayerWithItsPage() throws Exception {
        MainActivity home = home(startData());
        assertEquals("追风者", text(home, R.id.main_qx_title1));
        home.findViewById(R.id.main_qx_title1).performClick();
        Intent tv = nextStarted();
        assertEquals(TvActivity.class.getName(), tv.getComponent().getClassName());
        assertEquals("http://video-site.example/stream/7.m3u8", tv.getStringExtra("url"));
        JSONObject data = new JSONObject(tv.getStringExtra("data"));
        assertEquals("追风者", data.getString("标题"));
        assertEquals("http://video-site.example/v/7.html", data.getString("视频"));
    }

    @Test
    public void hotItemOpensVideos() throws Exception {
        MainActivity home = home(startData());
        assertEquals("远山的回声", text(home, R.id.main_rm_bt1));
        home.findViewById(R.id.main_rm_tp2).performClick();
        Intent videos = nextStarted();
        assertEquals(VideosActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals("http://video-site.example/v/12.html", videos.getStringExtra("url"));
    }

    @Test
    public void menuOpensListsTheUnderDevelopmentDialogAndSearch() throws Exception {
        MainActivity home = home(startData());
        int[] lists = {R.id.main_teleplay, R.id.main_cartoon, R.id.main_newest, R.id.main_hot};
        String[] actions = {"get_tv_list", "get_cartoon_list", "get_movie_new_list", "get_movie_hot_list"};
        for (int i = 0; i < lists.length; i++) {
            // nextStarted takes each started intent off the queue, so every click is checked
            // against its own intent.
            home.findViewById(lists[i]).performClick();
            Intent more = nextStarted();
            assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());
            // The trailing "&" requires further query parameters after the action name.
            assertTrue(more.getStringExtra("url").startsWith("http://video.site.example/api/operate.php?action=" + actions[i] + "&"));
        }
        for (int id : new int[]{R.id.main_classify, R.id.main_personage}) {
            home.findViewById(id).performClick();
            Dialog tips = ShadowDialog.getLatestDialog();
            String tip = ((TextView) tips.findViewById(R.id.tips_textview)).getText().toString();
            // Any of three texts is accepted, so the test does not depend on which one the screen
            // picks.
            assertTrue(tip, Arrays.asList("前方施工！", "正在开发！", "抱歉，这里还不完善").contains(tip));
            tips.findViewById(R.id.tips_close).performClick();
            assertFalse(tips.isShowing());
        }
        home.findViewById(R.id.main_seek).performClick();
        assertEquals(SeekActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
