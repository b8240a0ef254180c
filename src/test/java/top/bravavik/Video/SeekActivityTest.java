/*
 * Drives the search screen against a real database whose JDBC URL comes from the system property
 * db_seek.url. Before each test the test rows are deleted and inserted again: three titles share
 * the searched prefix and one does not. The activity is built only after the rows exist, and after
 * each test the rows are deleted. The tests check the toast for blank input, the listed entries
 * and their source labels, what a click on each entry does, and how the list behaves while a new
 * search is running.
 */
package top.bravavik.Video;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

@RunWith(RobolectricTestRunner.class)
public class SeekActivityTest extends AppTest {
    private SeekActivity seek;

    /**
     * Opens a new connection for each statement and binds every value as a string at its 1-based
     * JDBC index, so values[0] fills the first ?. JDBC connections start in auto-commit mode, so
     * each change is committed before the next step runs.
     */
    private static void sql(String statement, String... values) throws Exception {
        try (Connection db = DriverManager.getConnection(System.getProperty("db_seek.url"));
             PreparedStatement insert = db.prepareStatement(statement)) {
            for (int i = 0; i < values.length; i++) {
                insert.setString(i + 1, values[i]);
            }
            insert.executeUpdate();
        }
    }

    @Before
    public void rows() throws Exception {
        // Deleting leftovers first keeps an earlier aborted run from adding duplicate matches,
        // which would change the expected counts.
        sql("DELETE FROM video WHERE title LIKE '银河测试%'");
        String insert = "INSERT INTO video (title, intro, img, url, grade) VALUES (?, ?, ?, ?, ?)";
        sql(insert, "银河测试一", "站内影片", "http://video-site.example/img/2.jpg", "http://video-site.example/v/2.html", "星河影视");
        sql(insert, "银河测试二", "外站影片", "http://video-site.example/img/3.jpg", "https://www.bilibili.com/video/3", "B");
        sql(insert, "银河测试三", "无来源", null, "http://video-site.example/v/5.html", "星河影视");
        sql(insert, "星河其他", "不匹配", "http://video-site.example/img/6.jpg", "http://video-site.example/v/6.html", "星河影视");
        seek = Robolectric.buildActivity(SeekActivity.class).setup().get();
    }

    @After
    public void clean() throws Exception {
        sql("DELETE FROM video WHERE title LIKE '银河测试%' OR title = '星河其他'");
    }

    private void search(String text) {
        ((EditText) seek.findViewById(R.id.seek_edit)).setText(text);
        seek.findViewById(R.id.seek_click).performClick();
    }

    @Test
    public void emptyTextToasts() throws Exception {
        search("  ");
        awaitToast("搜索不得为空！");
    }

    @Test
    public void queryListsMatchingRowsAndOpensThePlayableOne() throws Exception {
        search("银河测试");
        ListView list = seek.findViewById(R.id.seek_list);
        // Only two entries are expected, although three inserted titles start with the prefix; the
        // third has a null img.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("银河测试一", ((TextView) first.findViewById(R.id.list_title)).getText().toString());
        assertEquals("来源：星河影视", ((TextView) first.findViewById(R.id.list_source)).getText().toString());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("来源：Internet", ((TextView) second.findViewById(R.id.list_source)).getText().toString());

        // The first row's url is on the example site, so a click must start VideosActivity with
        // that url. The second row points at another site and must give the unsupported toast
        // instead.
        list.performItemClick(first, 0, 0);
        Intent videos = nextStarted();
        assertEquals(VideosActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals("http://video-site.example/v/2.html", videos.getStringExtra("url"));

        list.performItemClick(second, 1, 1);
        awaitToast("该视频暂不支持播放，请提醒开发者添加播放源");

        search("银河测试一");
        // After 1.5 seconds the list must be empty, so a new search clears the old results first;
        // only later may it hold the single match.
        Thread.sleep(1500);
        assertEquals(0, list.getAdapter().getCount());
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("银河测试一", ((seek_fruit) list.getAdapter().getItem(0)).get_title());
    }
}
