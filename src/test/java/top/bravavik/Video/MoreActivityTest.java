/*
 * Robolectric tests of the list screen, which loads the address in its "url" extra from the site.
 * One test checks the three-column grid of three items and that a click plays an item in
 * TvActivity; the other checks that an unknown API action ends in the load-failure toast.
 */
package top.bravavik.Video;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest extends AppTest {
    private MoreActivity more(String url) {
        return Robolectric.buildActivity(MoreActivity.class, new Intent(app, MoreActivity.class).putExtra("url", url)).setup().get();
    }

    @Test
    public void gridShowsTheListAndAClickPlaysTheItem() throws Exception {
        RecyclerView grid = more("http://video.site.example/api/operate.php?action=get_movie_hot_list&start=0&end=60")
                .findViewById(R.id.more_list);
        // Waiting until getAdapter is non-null lets the list's load finish on its own thread
        // before items are counted.
        await(grid::getAdapter);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(3, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // View holders exist only after layout, so the first one is awaited too.
        RecyclerView.ViewHolder first = await(() -> grid.findViewHolderForAdapterPosition(0));
        assertEquals("远山的回声", ((TextView) first.itemView.findViewById(R.id.class_list_new_title)).getText().toString());
        assertEquals("HD", ((TextView) first.itemView.findViewById(R.id.class_list_new_state)).getText().toString());

        // Position 2 is the third item; its stream and title come from its own page.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent tv = nextStarted();
        assertEquals(TvActivity.class.getName(), tv.getComponent().getClassName());
        assertEquals("http://video-site.example/stream/11.m3u8", tv.getStringExtra("url"));
        assertEquals("银河快递", new JSONObject(tv.getStringExtra("data")).getString("标题"));
    }

    @Test
    public void badAnswerToasts() throws Exception {
        more("http://video.site.example/api/operate.php?action=get_nothing");
        awaitToast("视频数据加载超时，请稍后重试");
    }
}
