/*
 * Runs the app from its launcher entry inside Robolectric and prints what the home screen shows.
 * The launcher activity is found through the package manager, built with setup, and polled until
 * it starts another activity; that intent is then built into an activity the same way, and three
 * rows of three text views are printed.
 */
package top.bravavik.Video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import site.VideoSite;

/**
 * The app's start (./app.sh start): starts the stand-in site, launches the manifest's launcher
 * activity under Robolectric, hands on the activity that it starts as the system would, and
 * prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        VideoSite.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match, so at least one launcher activity must exist; with none it
        // throws IndexOutOfBoundsException.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Activity activity = open(launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
        Intent next = null;
        // Each round idles the main looper so posted work runs, then sleeps 25 ms for background
        // threads; 600 rounds bound the wait at about 15 seconds.
        for (int i = 0; i < 600 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(25);
        }
        if (next == null) {
            throw new AssertionError("the splash opened no screen");
        }
        Activity home = open(next);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("星河播放器: " + home.getClass().getSimpleName());
        print(home, "每日推荐", R.id.main_gxtj_pm, R.id.main_gxtj_dy, R.id.main_gxtj_sj);
        print(home, "近期影片", R.id.main_qx_title1, R.id.main_qx_title2, R.id.main_qx_title3);
        print(home, "热门推荐", R.id.main_rm_bt1, R.id.main_rm_bt2, R.id.main_rm_bt3);
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(Activity activity, String heading, int... ids) {
        StringBuilder line = new StringBuilder(heading).append(":");
        for (int id : ids) {
            // Each id must name a TextView, or the cast fails.
            line.append("  ").append(((TextView) activity.findViewById(id)).getText());
        }
        System.out.println(line);
    }
}
