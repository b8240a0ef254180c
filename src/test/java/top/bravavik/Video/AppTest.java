package top.bravavik.Video;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import site.VideoSite;

/** The stand-in site for every test, and waits for what the app does on its own threads. */
public abstract class AppTest {
    protected Application app;

    @Before
    public void startSite() throws Exception {
        VideoSite.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until check gives a value other than null or false. */
    protected static <T> T await(Callable<T> check) throws Exception {
        // 400 tries with 20 ms sleeps allow about 8 s.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = check.call();
            // A check that returns false keeps waiting. Any other non-null value ends the wait at
            // once.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        fail("timed out");
        // Never reached, because fail() throws. It only satisfies the return type.
        return null;
    }

    protected Intent nextStarted() throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // started screen once.
        return await(() -> shadowOf(app).getNextStartedActivity());
    }

    protected static void awaitToast(String text) throws Exception {
        await(() -> ShadowToast.showedToast(text));
    }

    /** GETs an address of the site through the proxy, as the app does. */
    protected static String get(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    protected static JSONObject startData() throws Exception {
        return new JSONObject(get("http://video.videosite.example/api/"));
    }
}
