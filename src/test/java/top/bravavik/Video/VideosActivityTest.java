/*
 * Checks that resolving page 4 opens TvActivity with that page's stream url and parsed details,
 * and that the resolver then finishes. An unknown page must give a timeout toast, finish and open
 * nothing.
 */
package top.bravavik.Video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideosActivityTest extends AppTest {
    /**
     * The url extra is set before setup, so onCreate already has it.
     */
    private VideosActivity videos(String url) {
        return Robolectric.buildActivity(VideosActivity.class, new Intent(app, VideosActivity.class).putExtra("url", url)).setup().get();
    }

    @Test
    public void pageResolvesIntoThePlayer() throws Exception {
        VideosActivity videos = videos("http://video-site.example/v/4.html");
        Intent tv = nextStarted();
        assertEquals(TvActivity.class.getName(), tv.getComponent().getClassName());
        assertEquals("http://video-site.example/stream/4.m3u8", tv.getStringExtra("url"));
        JSONObject data = new JSONObject(tv.getStringExtra("data"));
        assertEquals("小狐狸历险记", data.getString("标题"));
        assertEquals("9.0", data.getString("评分"));
        await(videos::isFinishing);
    }

    @Test
    public void unknownPageToastsAndFinishes() throws Exception {
        // Page 99 must resolve to nothing: the only signs are a toast that mentions a timeout and
        // no started activity.
        VideosActivity videos = videos("http://video-site.example/v/99.html");
        awaitToast("视频数据加载超时，请稍后重试");
        await(videos::isFinishing);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
