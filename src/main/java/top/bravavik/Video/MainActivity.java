/*
 * Builds the app's home screen from one JSON string passed in the launching Intent under "data": a
 * version check that may open an update dialog, a banner carousel, a daily recommendation, three
 * hot titles, three recent titles and six menu entries. Each section parses that string on its
 * own, so a missing or malformed section leaves only that section empty. Taps lead to
 * MoreActivity, VideosActivity, SeekActivity, TvActivity or an outside viewer. Reaching TvActivity
 * from the banner is a chain: a metadata request, a request for the stream address, and, if that
 * fails, a WebView page whose intercepted media request supplies the address; the shared log
 * Dialog field is shown at the start and dismissed along that chain.
 */
package top.bravavik.Video;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.bravavik.Video.PBK.Get_Data;
import top.bravavik.Video.PBK.Parse_url;

/**
 * Keeps the parsed home data in fields so that click listeners created during onCreate can read it
 * later.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Banner image addresses, kept index-aligned with banner_action and banner_url because
     * set_banner adds to all three together and the click handler looks up all three by one
     * position.
     */
    private List<String> banner_img = new ArrayList<>();
    private List<String> banner_action = new ArrayList<>();
    private List<String> banner_url = new ArrayList<>();

    /**
     * update_intro and update_url are filled by get_update before update_loading reads them;
     * recommend_url is filled by set_recommend and read when the recommendation is tapped, holding
     * the text "null" when no entry qualifies.
     */
    String update_intro, update_url, recommend_url;
    /**
     * Alias of the activity, used as the Context for Glide and toasts inside anonymous classes,
     * where this would mean the inner object.
     */
    Context main = this;
    Banner main_banner;
    /**
     * Loading dialog of the banner-to-player chain: assigned by go_tv(String) on the UI thread and
     * dismissed by change_url's callbacks or by go_tv(String, int). Locals named log in other
     * methods shadow it.
     */
    Dialog log;
    private TextView main_teleplay, main_cartoon, main_classify, main_newest, main_hot, main_personage,
            main_gxtj_pm, main_gxtj_dy, main_gxtj_sj, main_gxtj_jj;
    private ImageButton main_gxtj_zk;
    private ImageView main_gxtj_tp;
    private TextView main_qx_title1, main_qx_title2, main_qx_title3;
    private ImageView main_qx_tp1, main_qx_tp2, main_qx_tp3;

    /**
     * Values read from the "hot" section by set_hot; the urls are also captured by the click
     * listeners built there.
     */
    String hot_1_title, hot_2_title, hot_3_title, hot_1_img, hot_2_img, hot_3_img;
    /**
     * The forestall urls are written by set_forestall and read later when a recent title is
     * tapped.
     */
    String hot_1_url, hot_2_url, hot_3_url, forestall_url_1, forestall_url_2, forestall_url_3;

    /**
     * Raw home JSON from the launching Intent extra "data"; get_update and every set_ method parse
     * it afresh.
     */
    private String data_json;
    private RelativeLayout main_qx_tv1, main_qx_tv2, main_qx_tv3;

    /**
     * List endpoints handed to MoreActivity as its "url" extra; start and end bound the range, 0
     * to 90 for series and cartoons and 0 to 60 for the two movie lists.
     */
    private String More_Tv_url = "http://video.site.example/api/operate.php?action=get_tv_list&start=0&end=90";
    private String More_cartoon_url = "http://video.site.example/api/operate.php?action=get_cartoon_list&start=0&end=90";
    private String More_movie_new_url = "http://video.site.example/api/operate.php?action=get_movie_new_list&start=0&end=60";
    private String More_movie_hot_url = "http://video.site.example/api/operate.php?action=get_movie_hot_list&start=0&end=60";

    /**
     * One Intent to TvActivity reused by several launch paths; its "url" and "data" extras are
     * overwritten each time before startActivity.
     */
    Intent tv_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tv_activity = new Intent(MainActivity.this, TvActivity.class);
        data_json = getIntent().getStringExtra("data");
        get_update();   //加载版本更新信息(包括更新简介以及下载地址)
        set_banner();   //加载Banner轮播图片
        // Null makes set_recommend use data_json. Its view writes are posted through
        // runOnUiThread, and since onCreate itself runs on the UI thread, that Runnable only runs
        // after onCreate returns, by which time set_id below has assigned the main_gxtj fields it
        // uses.
        set_recommend(null);
        set_forestall();
        set_hot();
        // Runs last; set_recommend's deferred Runnable relies on the fields assigned here.
        set_id();
    }

    private void set_id() {
        //靓点资源所对应的TextView
        main_teleplay = findViewById(R.id.main_teleplay);//电视剧
        main_cartoon = findViewById(R.id.main_cartoon);//动漫
        main_classify = findViewById(R.id.main_classify);//分类
        main_newest = findViewById(R.id.main_newest);//最新
        main_hot = findViewById(R.id.main_hot);//排行
        main_personage = findViewById(R.id.main_personage);//名人

        //高兴推荐里所对应的TextView以及按钮和图片
        main_gxtj_tp = findViewById(R.id.main_gxtj_tp);
        main_gxtj_pm = findViewById(R.id.main_gxtj_pm);
        main_gxtj_dy = findViewById(R.id.main_gxtj_dy);
        main_gxtj_sj = findViewById(R.id.main_gxtj_sj);
        main_gxtj_jj = findViewById(R.id.main_gxtj_jj);
        main_gxtj_zk = findViewById(R.id.main_gxtj_zk);

        //靓点资源中的六个按钮设置点击事件
        main_teleplay.setOnTouchListener(menus_click_result());
        main_cartoon.setOnTouchListener(menus_click_result());
        main_classify.setOnTouchListener(menus_click_result());
        main_newest.setOnTouchListener(menus_click_result());
        main_hot.setOnTouchListener(menus_click_result());
        main_personage.setOnTouchListener(menus_click_result());

        main_teleplay.setOnClickListener(menus_click());
        main_cartoon.setOnClickListener(menus_click());
        main_classify.setOnClickListener(menus_click());
        main_newest.setOnClickListener(menus_click());
        main_hot.setOnClickListener(menus_click());
        main_personage.setOnClickListener(menus_click());

        //自适应文字大小
        main_gxtj_pm.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (getResources().getDisplayMetrics().heightPixels*0.0171875));
        main_gxtj_dy.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (getResources().getDisplayMetrics().heightPixels*0.0171875));
        main_gxtj_sj.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (getResources().getDisplayMetrics().heightPixels*0.0171875));
        main_gxtj_jj.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (getResources().getDisplayMetrics().heightPixels*0.0171875));

        //搜索按钮
        ImageButton main_seek = findViewById(R.id.main_seek);
        main_seek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the main alias because this inside the listener is the listener itself.
                Intent seek = new Intent(main, SeekActivity.class);
                startActivity(seek);
            }
        });
    }

    /**
     * Opens the update dialog only when the installed versionCode is lower than new_size:
     * installed 5 with new_size 6 shows it, 6 with 6 does not. Any missing key throws
     * JSONException before the comparison, so no dialog appears.
     */
    private void get_update() {
        try {
            JSONObject new_data = new JSONObject(data_json);
            JSONObject objects = new_data.getJSONObject("versions");
            int update_value = objects.getInt("new_size");//最新版本号
            boolean update_doit = objects.getBoolean("force");//强制更新标志
            update_intro = objects.getString("intro");//更新说明
            update_url = objects.getString("url");//更新地址
            try {
                //获得当前版本
                PackageManager manager = getApplicationContext().getPackageManager();
                // Flags 0 asks only for the basic PackageInfo, which already carries versionCode.
                PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                if (info.versionCode < update_value) {
                    update_loading(update_doit);
                }
            }catch (PackageManager.NameNotFoundException e){
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entries whose Url equals one fixed address are dropped from all three lists, so carousel
     * positions count only the kept entries.
     */
    private void set_banner() {
        main_banner = this.findViewById(R.id.banner);
        try {
            JSONObject data = new JSONObject(data_json);
            JSONArray banners = data.getJSONArray("banner");
            // If getJSONObject throws partway, the entries added before it stay, still aligned,
            // because each entry adds to all three lists only after its fetch succeeds.
            for (int i = 0; i < banners.length(); i++) {
                JSONObject html_banner = banners.getJSONObject(i);
                String url = html_banner.optString("Url");
                if (!url.equals("http://video.site.example/?banben=1.0")) {
                    banner_url.add(url);
                    String img = html_banner.optString("ImgUrl");
                    banner_img.add(img);
                    String action = html_banner.optString("Action");
                    banner_action.add(action);
                }
            }
        } catch (JSONException e) {
            showToast(e.toString());
            e.printStackTrace();
        }
        // 加载图片
        main_banner.setImageLoader(new Loader());
        //设置指示器位置及样式
        main_banner.setIndicatorGravity(6).setImages(banner_img).setBannerStyle(1).setDelayTime(3600).start();
        // 设置监听
        main_banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(final int position) {
                // "Tv" runs the player chain, "Web" opens the address with ACTION_VIEW in whatever
                // app handles it, and any other action does nothing.
                String action = banner_action.get(position);
                String url = banner_url.get(position);
                if (action.equals("Tv")) {
                    // This is the activity's go_tv(String), which goes through Parse_url, unlike
                    // the recent-title listener's own go_tv.
                    go_tv(url);
                } else if (action.equals("Web")){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        });
    }

    //menus按钮事件
    private View.OnTouchListener menus_click_result() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //按下时不透明度为60%，松开时不透明度约为40%
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundColor(Color.parseColor("#99202020"));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundColor(Color.parseColor("#6c202020"));
                }
                // Returning false leaves the event unconsumed, so the view's click handling and
                // the menus_click listener still run.
                return false;
            }
        };
    }

    //menus按钮事件处理
    private View.OnClickListener menus_click() {
        // The view id picks the list endpoint; the Intent is created on every tap but started only
        // for the four list entries, while classify and personage show the tips dialog.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent more = new Intent(MainActivity.this, MoreActivity.class);
                switch (v.getId()) {
                    case R.id.main_teleplay:
                        more.putExtra("url", More_Tv_url);
                        startActivity(more);
                        break;
                    case R.id.main_cartoon:
                        more.putExtra("url", More_cartoon_url);
                        startActivity(more);
                        break;
                    case R.id.main_classify:
                        tips_development();   //显示正在开发界面
                        break;
                    case R.id.main_newest:
                        more.putExtra("url", More_movie_new_url);
                        startActivity(more);
                        break;
                    case R.id.main_hot:
                        more.putExtra("url", More_movie_hot_url);
                        startActivity(more);
                        break;
                    case R.id.main_personage:
                        tips_development();   //显示正在开发界面
                        break;
                }
            }
        };
    }

    //高兴推荐
    private void set_recommend(String judge_result) {
        // A non-null argument lets the caller supply another JSON text with the same "recommend"
        // object.
        if (judge_result == null){
            judge_result = data_json;
        }
        try {
            JSONObject daily_recommend = new JSONObject(judge_result);
            JSONObject recommend_json = daily_recommend.getJSONObject("recommend");
            String recommend_id = recommend_json.optString("id");
            final String recommend_title = recommend_json.optString("title");
            if (recommend_title == null){
                showToast(judge_result);
            }
            final String recommend_img = recommend_json.optString("img");
            final String recommend_time = recommend_json.optString("time");
            final String recommend_direct = recommend_json.optString("direct");
            final String recommend_intro = recommend_json.optString("intro");

            // getJSONArray throws when "url" is absent or not an array, which skips the view
            // update and the preference writes below.
            JSONArray recommend_url_Array = recommend_json.getJSONArray("url");
            // Reset on each call so a value from an earlier call does not survive.
            recommend_url = "null";
            // Every entry that Get_Data.if_url accepts overwrites recommend_url, so the last
            // accepted one wins: with [a, b, c] where a and c pass, c is kept.
            for (int i = 0; i < recommend_url_Array.length(); i++) {
                String url = recommend_url_Array.optString(i);
                if (Get_Data.if_url(url)){
                    recommend_url = recommend_url_Array.optString(i);
                }
            }

            // The thread only posts a Runnable; all view work happens on the UI thread.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Html.fromHtml renders the bold label and grey value; values are
                            // inserted as they are, so any markup inside them is interpreted too.
                            main_gxtj_pm.setText(Html.fromHtml("<b>影片名：</b><font color=\"#949494\">" + recommend_title + "</font>"));
                            Glide.with(main).load(recommend_img).into(main_gxtj_tp);
                            main_gxtj_dy.setText(Html.fromHtml("<b>导演：</b><font color=\"#949494\">" + recommend_direct + "</font>"));
                            main_gxtj_sj.setText(Html.fromHtml("<b>片长：</b><font color=\"#949494\">" + recommend_time + "</font>"));
                            // Full-width ideographic spaces are removed from the synopsis before
                            // it is wrapped.
                            main_gxtj_jj.setText(Html.fromHtml("<b>影片简介：</b><font color=\"#949494\">" + recommend_intro.replace("　","") + "</font>"));

                            //为推荐的影片设置点击事件
                            LinearLayout recommend_click = findViewById(R.id.recommend_click);
                            // The listener is attached only when the data is shown, so taps before
                            // that do nothing.
                            recommend_click.setOnClickListener(recommend_click());
                        }
                        private View.OnClickListener recommend_click(){
                            return new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //判断播放源以及加载源数据
                                    if (recommend_url != null && recommend_url != "null"){
                                        Intent intent = new Intent(MainActivity.this, VideosActivity.class);
                                        intent.putExtra("url", recommend_url);
                                        startActivity(intent);
                                    }else {
                                        showToast("该推荐暂无播放源！");
                                    }
                                }
                            };
                        }
                    });
                }
            };thread.start();

            // Calendar.DATE is the day of the month, so recommend_time stores 1 to 31, not a full
            // date. Both writes happen right after the thread starts, without waiting for the view
            // update.
            Calendar calendar = Calendar.getInstance();
            int time = calendar.get(Calendar.DATE);
            set_data("recommend_id", recommend_id);
            set_data("recommend_time", time + "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //热门推荐
    private void set_hot(){
        // Sets views directly, since it runs on the UI thread inside onCreate. All three hot
        // objects are fetched before any view is touched, so if one is missing none of the slots
        // is filled.
        TextView hot_1 = findViewById(R.id.main_rm_bt1);
        TextView hot_2 = findViewById(R.id.main_rm_bt2);
        TextView hot_3 = findViewById(R.id.main_rm_bt3);
        ImageView main_rm_tp1 = findViewById(R.id.main_rm_tp1);
        ImageView main_rm_tp2 = findViewById(R.id.main_rm_tp2);
        ImageView main_rm_tp3 = findViewById(R.id.main_rm_tp3);

        try {
            JSONObject hot_data = new JSONObject(data_json);
            JSONObject hot = hot_data.getJSONObject("hot");

            JSONObject hot_1_data = hot.getJSONObject("hot_1");
            JSONObject hot_2_data = hot.getJSONObject("hot_2");
            JSONObject hot_3_data = hot.getJSONObject("hot_3");

            hot_1_title = hot_1_data.optString("title");
            hot_1.setText(hot_1_title);
            hot_2_title = hot_2_data.optString("title");
            hot_2.setText(hot_2_title);
            hot_3_title = hot_3_data.optString("title");
            hot_3.setText(hot_3_title);

            hot_1_img = hot_1_data.optString("img");
            // thumbnail(0.1f) first shows a version at a tenth of the size while the full image
            // loads; main_jzt shows until either arrives.
            Glide.with(main).load(hot_1_img).thumbnail(0.1f).placeholder(R.drawable.main_jzt).into(main_rm_tp1);
            hot_2_img = hot_2_data.optString("img");
            Glide.with(main).load(hot_2_img).thumbnail(0.1f).placeholder(R.drawable.main_jzt).into(main_rm_tp2);
            hot_3_img = hot_3_data.optString("img");
            Glide.with(main).load(hot_3_img).thumbnail(0.1f).placeholder(R.drawable.main_jzt).into(main_rm_tp3);

            hot_1_url = hot_1_data.optString("url");
            // Image and title share a target: both open VideosActivity with that entry's url.
            main_rm_tp1.setOnClickListener(hot_click(hot_1_url));
            hot_1.setOnClickListener(hot_click(hot_1_url));
            hot_2_url = hot_2_data.optString("url");
            main_rm_tp2.setOnClickListener(hot_click(hot_2_url));
            hot_2.setOnClickListener(hot_click(hot_2_url));
            hot_3_url = hot_3_data.optString("url");
            main_rm_tp3.setOnClickListener(hot_click(hot_3_url));
            hot_3.setOnClickListener(hot_click(hot_3_url));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Captures url when the listener is built, so later changes to the hot url fields do not reach
     * listeners already attached.
     */
    private View.OnClickListener hot_click(final String url){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent hot = new Intent(MainActivity.this, VideosActivity.class);
                hot.putExtra("url", url);
                startActivity(hot);
            }
        };
    }

    //近期影片
    private void set_forestall(){
        // Needs at least three entries in "forestall": getJSONObject(2) throws on a shorter array
        // and the whole section stays empty; entries past the third are ignored.
        try {
            JSONObject forestall_data = new JSONObject(data_json);
            JSONArray forestall = forestall_data.getJSONArray("forestall");
            JSONObject forestall_1_data = forestall.getJSONObject(0);
            JSONObject forestall_2_data = forestall.getJSONObject(1);
            JSONObject forestall_3_data = forestall.getJSONObject(2);

            String forestall_1_title = forestall_1_data.optString("title");
            String forestall_2_title = forestall_2_data.optString("title");
            String forestall_3_title = forestall_3_data.optString("title");

            final String forestall_1_img = forestall_1_data.optString("img");
            final String forestall_2_img = forestall_2_data.optString("img");
            final String forestall_3_img = forestall_3_data.optString("img");

            forestall_url_1 = forestall_1_data.optString("url");
            forestall_url_2 = forestall_2_data.optString("url");
            forestall_url_3 = forestall_3_data.optString("url");

            Thread thread = new Thread() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            main_qx_title1 = findViewById(R.id.main_qx_title1);
                            main_qx_title2 = findViewById(R.id.main_qx_title2);
                            main_qx_title3 = findViewById(R.id.main_qx_title3);
                            // These locals shadow the main_qx_tp fields of the same names, which
                            // stay unassigned.
                            ImageView main_qx_tp1 = findViewById(R.id.main_qx_tp1);
                            ImageView main_qx_tp2 = findViewById(R.id.main_qx_tp2);
                            ImageView main_qx_tp3 = findViewById(R.id.main_qx_tp3);
                            main_qx_title1.setText(forestall_1_title);
                            main_qx_title2.setText(forestall_2_title);
                            main_qx_title3.setText(forestall_3_title);

                            Glide.with(main).load(forestall_1_img).thumbnail(0.1f).placeholder(R.drawable.main_jzt).into(main_qx_tp1);
                            Glide.with(main).load(forestall_2_img).thumbnail(0.1f).placeholder(R.drawable.main_jzt).into(main_qx_tp2);
                            Glide.with(main).load(forestall_3_img).thumbnail(0.1f).placeholder(R.drawable.main_jzt).into(main_qx_tp3);

                            // Each view gets its own listener, and onClick maps the tapped view id
                            // back to slot 1, 2 or 3.
                            main_qx_tp1.setOnClickListener(forestall_click());
                            main_qx_tp2.setOnClickListener(forestall_click());
                            main_qx_tp3.setOnClickListener(forestall_click());
                            main_qx_title1.setOnClickListener(forestall_click());
                            main_qx_title2.setOnClickListener(forestall_click());
                            main_qx_title3.setOnClickListener(forestall_click());
                        }

                        private View.OnClickListener forestall_click() {
                            return new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int get_id = v.getId();
                                    if (get_id == R.id.main_qx_title1 || get_id == R.id.main_qx_tp1){
                                        // These calls resolve to the go_tv declared in this
                                        // anonymous listener, not the activity's go_tv(String): it
                                        // requests the url directly instead of going through
                                        // Parse_url.
                                        go_tv(forestall_url_1);
                                    }else if (get_id == R.id.main_qx_title2 || get_id == R.id.main_qx_tp2){
                                        go_tv(forestall_url_2);
                                    }else if (get_id == R.id.main_qx_title3 || get_id == R.id.main_qx_tp3){
                                        go_tv(forestall_url_3);
                                    }
                                }
                                // Shows a loading dialog, requests the url as it is and expects a
                                // JSON body with a "data" object whose "url" becomes the stream
                                // address. This local log shadows the activity field, so the
                                // banner chain's dialog is untouched.
                                public void go_tv(final String url) {
                                    final Dialog log = loading();
                                    Request request = new Request.Builder().url(url).get().build();
                                    OkHttpClient client = new OkHttpClient();
                                    Call call = client.newCall(request);
                                    call.enqueue(new Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            Log.d("服务器返回失败", "MainActivity");
                                            // OkHttp runs this callback off the UI thread;
                                            // showToast posts the message back to it.
                                            showToast("视频数据加载超时，请稍后重试，错误码：Main_001");
                                            log.dismiss();
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            // A non-JSON body or a missing "data" object ends in
                                            // the JSONException branch with code Main_002.
                                            String json = response.body().string();
                                            Log.d("测试", json);
                                            try {
                                                JSONObject all_data = new JSONObject(json);
                                                JSONObject data = all_data.getJSONObject("data");
                                                // The dialog is dismissed before launch; tv_activity
                                                // is the shared field, so these extras replace any
                                                // from an earlier launch.
                                                String pbk_value = get_data(data, url);   //获得PBK播放器所需信息
                                                String tv_url = get_url(data);
                                                log.dismiss();
                                                tv_activity.putExtra("url", tv_url);
                                                tv_activity.putExtra("data", pbk_value);   //传送data至播放器
                                                startActivity(tv_activity);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                showToast("视频数据加载超时，请稍后重试，错误码：Main_002");
                                                log.dismiss();
                                            }
                                        }

                                        // Builds the player payload: a JSON object with fixed keys
                                        // holding title, still, synopsis, grade, trimmed cast,
                                        // trimmed category, play count, the constant source
                                        // "Internet" and the requested url; null if a put throws.
                                        private String get_data(JSONObject jsonObject,String url) {
                                            JSONObject pbk_data = new JSONObject();
                                            String value;
                                            try {
                                                String title = jsonObject.optString("title");
                                                String img_url = jsonObject.optString("img");
                                                String intro = jsonObject.optString("intro");
                                                String grade = jsonObject.optString("grade");
                                                String roles = jsonObject.optString("roles");
                                                String classify = jsonObject.optString("classify");
                                                String status = jsonObject.optString("status");
                                                pbk_data.put("标题", title);
                                                pbk_data.put("剧照", img_url);
                                                pbk_data.put("简介", intro);
                                                pbk_data.put("评分", grade);
                                                pbk_data.put("主演", roles.trim());
                                                pbk_data.put("分类", classify.trim());
                                                pbk_data.put("播放量", status);
                                                pbk_data.put("来源", "Internet");
                                                pbk_data.put("视频", url);
                                                value = pbk_data.toString();
                                            } catch (JSONException e) {
                                                value = null;
                                                e.printStackTrace();
                                            }
                                            return value;
                                        }

                                        // Gives an empty string when "url" is absent, since
                                        // optString returns its default rather than null.
                                        private String get_url(JSONObject jsonObject) {
                                            return jsonObject.optString("url");
                                        }
                                    });
                                }
                            };
                        }
                    });
                }
            };thread.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //点击事件（加载中）
    private Dialog loading() {
        // Shows a non-cancelable dialog from pbk_dialog with an animated GIF and returns it
        // already showing; callers dismiss it. The same layout holds the PBK_web WebView that
        // go_tv(String, int) drives.
        Dialog log = new Dialog(this);
        log.setContentView(R.layout.pbk_dialog);
        log.setCancelable(false);
        // A null background drawable removes the window's default frame so only the layout shows.
        log.getWindow().setBackgroundDrawable(null);
        log.show();

        ImageView gif_image = log.getWindow().findViewById(R.id.dialog_image);
        Glide.with(main).load(R.drawable.loading).asGif().placeholder(R.drawable.loading).into(gif_image);
        return log;
    }
    //点击事件（版本更新）
    private Dialog update_loading(boolean value) {
        // Filled from update_intro; the button opens update_url with ACTION_VIEW. When value is
        // true back cannot close it, and the button does not dismiss it either.
        Dialog log = new Dialog(this);
        log.setContentView(R.layout.update_dialog);
        log.setCancelable(!value);   //强制更新时不可取消
        log.getWindow().setBackgroundDrawable(null);

        //设置遮罩层、布局样式
        android.view.WindowManager.LayoutParams lp = log.getWindow().getAttributes();
        // MATCH_PARENT width stretches the dialog across the screen while WRAP_CONTENT lets its
        // height follow the content.
        lp.dimAmount = 0.75f;	//设置除对话框外背景亮度
        lp.height= WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width=WindowManager.LayoutParams.MATCH_PARENT;
        log.getWindow().setAttributes(lp);
        log.show();

        TextView update_view = log.getWindow().findViewById(R.id.update_intro);
        TextView click_view = log.getWindow().findViewById(R.id.update_click);
        update_view.setText(update_intro);
        TextView update_title = log.getWindow().findViewById(R.id.update_title);

        //适应不同屏幕大小，自适应文字大小
        update_view.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (getResources().getDisplayMetrics().heightPixels*0.016304348));
        click_view.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (getResources().getDisplayMetrics().heightPixels*0.017558528));
        update_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (getResources().getDisplayMetrics().heightPixels*0.02341137));

        click_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent download = new Intent();
                download.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(update_url);
                download.setData(content_url);
                startActivity(download);
            }
        });
        return log;
    }
    //该功能正在开发弹出框，自定义消息内容，消息量仅为3条
    private Dialog tips_development() {
        // Each call builds a new cancelable dialog with a GIF, a close button and one of three
        // messages picked at random.
        String tips_message[] = {"前方施工！", "正在开发！", "抱歉，这里还不完善"};
        Dialog log = new Dialog(this);
        log.setContentView(R.layout.tips_development);
        log.setCancelable(true);
        //设置遮罩层
        android.view.WindowManager.LayoutParams lp = log.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        log.getWindow().setAttributes(lp);

        // FLAG_DIM_BEHIND makes the window apply the 0.8 dimAmount set above.
        log.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        log.getWindow().setBackgroundDrawable(null);
        log.show();

        ImageView image = log.getWindow().findViewById(R.id.tips_image);
        Glide.with(main).load(R.drawable.tips_development).asGif().placeholder(R.drawable.tips_development).into(image);

        ImageButton tips_close = log.getWindow().findViewById(R.id.tips_close);
        tips_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // log here is this call's local dialog, captured by the listener, not the
                // activity's log field.
                log.dismiss();
            }
        });

        TextView tips_view = log.getWindow().findViewById(R.id.tips_textview);
        Random random = new Random();
        // nextInt(3) returns 0, 1 or 2, so every index is valid; adding a message only needs the
        // array to grow.
        String tips = tips_message[random.nextInt(tips_message.length)];
        tips_view.setText(tips);
        return log;
    }

    //获取数据以及地址（轮播点击）
    private void go_tv(final String url) {
        // Starts the banner player chain. The dialog must be in the log field before change_url
        // runs, because each later step dismisses it through that field.
        Thread thread = new Thread() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        log = loading();
                        change_url(url);
                    }
                });
            }
        };thread.start();
    }
    private void change_url(final String url){
        // First request: the page at Parse_url.change_url(url), whose body Get_Data.Get turns into
        // the player payload. Failure here ends the chain with Main_001 and no fallback.
        Request request = new Request.Builder().url(Parse_url.change_url(url)).get().build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("服务器返回失败", "MainActivity");
                showToast("视频数据加载超时，请稍后重试，错误码：Main_001");
                log.dismiss();
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                // The converted address is recomputed here and must match the one requested above.
                String html_url = Parse_url.change_url(url);
                final String pbk_value = Get_Data.Get(response.body().string(), html_url);

                // Second request: Parse_url.getspurl(url) is expected to return JSON whose "video"
                // holds JSON text with "file", the stream address; a nested object works too,
                // since optString returns its JSON text.
                String js_url = Parse_url.getspurl(url);
                Request request = new Request.Builder().url(js_url).get().build();
                OkHttpClient client = new OkHttpClient();
                Call get_call = client.newCall(request);
                get_call.enqueue(new Callback() {
                    @Override
                    public void onFailure(final Call call, IOException e) {
                        Log.d("服务器返回失败", "MainActivity_002");
                        //备用解析需要创建对话框和WebView，须在主线程执行
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                go_tv(url, 1);
                            }
                        });
                    }

                    @Override
                    public void onResponse(final Call call, Response response) throws IOException {
                        String setting_str = response.body().string();
                        String tv_url = "null";
                        try {
                            JSONObject data = new JSONObject(setting_str);
                            String video = data.optString("video");
                            JSONObject tv_data = new JSONObject(video);
                            // An empty "video" makes new JSONObject throw and so takes the
                            // fallback; an object without "file" yields an empty url and still
                            // launches the player.
                            tv_url = tv_data.optString("file");

                            log.dismiss();
                            tv_activity.putExtra("url", tv_url);
                            tv_activity.putExtra("data", pbk_value);   //传送data至播放器
                            startActivity(tv_activity);
                        } catch (JSONException e) {
                            Log.d("错误数据返回", setting_str);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    go_tv(url, 1);
                                }
                            });
                        }
                    }
                });
            }
        });
    }
    /**
     * Fallback parse: swaps the chain's dialog for a fresh loading dialog and loads
     * Parse_url.get_jiexi(url) into its WebView, which set_web watches for a media request.
     */
    private void go_tv(final String url, final int pbk_tip){
        log.dismiss();   //备用解析接替首段的加载框
        final Dialog loading_log = loading();
        // Uses its own TvActivity Intent rather than the tv_activity field; set_web passes it to
        // the final step.
        final Intent tv = new Intent(this, TvActivity.class);
        String html_url = Parse_url.get_jiexi(url);
        // PBK_web comes from the pbk_dialog layout that loading() set as the content.
        final WebView PBK_web = loading_log.getWindow().findViewById(R.id.PBK_web);
        //解析页可能始终不请求视频，允许返回键关闭并停止解析
        loading_log.setCancelable(true);
        loading_log.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PBK_web.loadUrl("about:blank");
            }
        });
        set_web(PBK_web, html_url, url, loading_log, tv);
    }
    /**
     * Loads the parse page with JavaScript on and autoplay allowed, and hands each intercepted
     * media address to go_tv(String, String, Dialog, Intent).
     */
    private void set_web(final WebView webView, final String html_url, final String data_url, final Dialog loading_log, final Intent tv_activity){
        webView.loadUrl(html_url);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);//不需要进行点击事件，直接播放
        //设置Web视图
        webView.getSettings().setJavaScriptEnabled(true);
        //支持缩放
        webView.getSettings().setSupportZoom(true);
        //取消滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
            //防止加载网页时调起系统浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http, https and ftp addresses itself;
                // every other scheme returns true and is dropped, so no outside app is started.
                if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
                    return false;
                }
                if ("bilibili".equalsIgnoreCase(Uri.parse(url).getScheme())) {
                    //拦截bilibili://开头的链接，不跳转
                    return true;
                }
                return true;
            }
            //监听重定向url
            @Override public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // WebView calls this off the UI thread, hence the post before touching the view. A
                // match needs "m3u8" or "mp4?" anywhere and no ".php": .../index.m3u8 matches,
                // .../api.php?f=a.m3u8 does not.
                String get_url = request.getUrl().toString();
                if ((get_url.contains("m3u8") && !get_url.contains(".php")) || (get_url.contains("mp4?") && !get_url.contains(".php"))){
                    Log.d("测试", get_url);
                    Thread thread = new Thread(){
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.loadUrl("about:blank");
                                    go_tv(data_url, get_url, loading_log, tv_activity);
                                }
                            });
                        }
                    };thread.start();
                }
                // Returning null lets the WebView fetch every request normally, matched ones
                // included.
                return null;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
    }
    private void go_tv(final String url, final String video, final Dialog loading_log, final Intent tv_activity){
        Thread thread = new Thread() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the enqueue runs on the UI thread; the response arrives on an
                        // OkHttp thread. The metadata comes from Parse_url.change_url(url), while
                        // the player's "url" is the intercepted video address.
                        Request request = new Request.Builder().url(Parse_url.change_url(url)).get().build();
                        OkHttpClient client = new OkHttpClient();
                        Call call = client.newCall(request);
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // A failed request closes the dialog without a toast.
                                Log.d("服务器返回失败", "Videos");
                                loading_log.dismiss();
                            }
                            @Override
                            public void onResponse(final Call call, Response response) throws IOException {
                                String json = response.body().string();
                                String html_url = Parse_url.change_url(url);
                                String pbk_value = Get_Data.Get(json, html_url);
                                tv_activity.putExtra("url", video);
                                tv_activity.putExtra("data", pbk_value);   //传送data至播放器
                                startActivity(tv_activity);
                                loading_log.dismiss();
                            }
                        });
                    }
                });
            }
        };thread.start();
    }

    //自定义吐司方法
    private void showToast(final String text){
        // Can be called from OkHttp callback threads because the Toast is built and shown inside
        // runOnUiThread; the extra Thread only makes that post.
        Thread thread = new Thread(){
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(main, text, Toast.LENGTH_LONG).show();
                    }
                });
            }
        };thread.start();
    }
    //保存缓存
    private void set_data(String key , String str){
        // Stores one string in the private Home_data preferences; a repeated key overwrites the
        // earlier value, and apply updates memory at once while writing to disk in the background.
        SharedPreferences Home_Data = getSharedPreferences("Home_data", MODE_PRIVATE);
        SharedPreferences.Editor editor = Home_Data.edit();
        editor.putString(key,str);
        editor.apply();
    }
    public void cs() {
    }
    //轮播图片加载器
    public class Loader extends ImageLoader {
        /**
         * path is cast to String because banner_img, the list given to setImages, holds strings;
         * fitCenter scales each image to fit inside its view.
         */
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context)
                    .load((String) path)
                    .fitCenter()
                    .into(imageView);

        }
    }
}
