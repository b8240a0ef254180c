/*
 * Checks that the splash opens MainActivity with a data extra whose recommend object follows the
 * id and day saved in Home_data. Back must close the splash without opening home. A refused proxy
 * must give the error toast and close the splash.
 */
package top.bravavik.Video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends AppTest {

    /**
     * Runs one splash and requires MainActivity as its next started activity and the splash to be
     * finishing. Returns the recommend object parsed from the data extra.
     */
    private JSONObject recommendedAfterSplash() throws Exception {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        await(splash::isFinishing);
        return new JSONObject(home.getStringExtra("data")).getJSONObject("recommend");
    }

    @Test
    public void splashOpensHomeWithTheSavedRecommendationOnlyOnTheSameDay() throws Exception {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        String todays = recommendedAfterSplash().getString("id");
        // Picks an id that differs from today's, so the next assertion can tell the saved id from
        // the default one.
        String saved = todays.equals("9") ? "3" : "9";
        app.getSharedPreferences("Home_data", 0).edit()
                .putString("recommend_id", saved).putString("recommend_time", "" + day).commit();
        assertEquals(saved, recommendedAfterSplash().getString("id"));

        // day % 28 + 1 never equals day for 1 to 31: 5 gives 6, 28 gives 1, 31 gives 4. With a
        // saved day that is not today, the saved id must be ignored.
        app.getSharedPreferences("Home_data", 0).edit().putString("recommend_time", "" + (day % 28 + 1)).commit();
        assertEquals(todays, recommendedAfterSplash().getString("id"));
    }

    @Test
    public void backLeavesWithoutOpeningHome() throws Exception {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(splash.isFinishing());
        Thread.sleep(3000);
        await(() -> true);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noAnswerToastsAndCloses() throws Exception {
        // Port 0 gets a free port, and closing the socket leaves nothing listening there, so HTTP
        // routed through that port is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", "" + closed.getLocalPort());
        }
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class);
        // Set on the instance before setup, so the value is already in place when onCreate runs.
        controller.get().time = 300;
        StartActivity splash = controller.setup().get();
        await(splash::isFinishing);
        assertTrue(ShadowToast.showedToast("服务器无响应或网络连接超时，请稍后重试，错误码：30"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
