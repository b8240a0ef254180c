/*
 * Searches a video catalogue and hands a chosen item on to a player screen. A click on the search
 * button shows a loading dialog and calls get_db, which queries on a worker thread; set_dblist
 * then posts the rows to the UI thread, rebuilds the adapter over seek_data and attaches
 * list_click, so a tap opens VideosActivity. A second path, get_data and set_list, fetches results
 * over HTTP and attaches a listener that calls go_tv, which resolves a playable address either
 * from JSON or by watching media loads in a WebView inside the loading dialog, then starts
 * TvActivity. The log dialog, seek_data and the reused tv_activity intent are state shared across
 * these threads and callbacks.
 */
package top.bravavik.Video;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
import top.bravavik.Video.PBK.db_seek;

public class SeekActivity extends AppCompatActivity {
    private EditText seek_text;
    private ImageButton seek_click;
    ListView seek_list;
    /**
     * Backing list of the shown results. It is changed only on the UI thread, in set_dblist,
     * set_list and the click handler, and both item listeners index it by list position.
     */
    private List<seek_fruit> seek_data = new ArrayList<>();
    seek_adapter list_adapter;
    /**
     * One intent reused for every launch of TvActivity; each launch sets both its url and data
     * extras, so no value from an earlier launch is carried over.
     */
    private Intent tv_activity;
    /**
     * Current loading dialog. Later steps read it back: get_db and the go_tv callbacks dismiss it,
     * and go_tv(String, int) looks up the WebView inside its layout, so it has to hold a dialog
     * from loading() before those run.
     */
    Dialog log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seek);
        tv_activity = new Intent(SeekActivity.this, TvActivity.class);//创建Actvity
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        //初始化广告
        AdView adView = findViewById(R.id.adView);
        //获取广告控件
        AdRequest adRequest = new AdRequest.Builder().build();
        //加载广告
        adView.loadAd(adRequest);
        //添加广告监听器
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                //广告加载完毕
            }

            @Override
            public void onAdFailedToLoad(int arg0) {
                //广告加载失败
            }

            @Override
            public void onAdOpened() {
                //广告打开
            }

            @Override
            public void onAdClosed() {
                //广告关闭
            }

            @Override
            public void onAdLeftApplication() {
                //用户离开应用
            }


        });

        seek_text = findViewById(R.id.seek_edit);
        seek_click = findViewById(R.id.seek_click);
        seek_list = findViewById(R.id.seek_list);
        // Only the button is wired here; item clicks are attached later, each time a result list
        // arrives.
        seek_click.setOnClickListener(seek_click());
    }
    private View.OnClickListener seek_click(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = seek_text.getText().toString();

                // Blank or whitespace-only input such as "   " gets a toast and no dialog;
                // otherwise the dialog is stored in log before get_db starts, so its worker thread
                // can dismiss it.
                if (text != null && !"".equals(text.trim())) {
                   //查询数据
                    log = loading();
                   get_db(text);

                } else {
                    showToast("搜索不得为空！");
                }
                // The worker thread of get_db never touches seek_data: its rows are added on the
                // UI thread by set_dblist, so this only clears the shown results. On the first
                // search list_adapter is still null, but seek_data is empty then, so the block is
                // skipped.
                if (seek_data.size() > 0) {
                    // Removing the list from itself empties it; the same adapter is then notified
                    // and set again, so the ListView shows nothing until set_dblist installs a new
                    // adapter.
                    seek_data.removeAll(seek_data);
                    list_adapter.notifyDataSetChanged();
                    seek_list.setAdapter(list_adapter);
                }
            }
        };
    }
    /**
     * HTTP search path: the text is appended to the query string and the request runs on OkHttp's
     * threads. The dialog here is a local one, not the log field, so only these callbacks dismiss
     * it.
     */
    private void get_data(String text){
        Dialog log = loading();
        String url = "http://video.videosite.example/api/operate.php?action=get_seek&text=" + text;
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .get()//默认就是GET请求，可以不写
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
                         @Override
                         public void onFailure(Call call, IOException e) {
                             log.dismiss();
                             Log.d("服务器返回失败", "SeekActivity_001");
                             // showToast moves to the UI thread itself, so it can be called from
                             // this OkHttp callback thread.
                             showToast("搜索数据加载超时，请稍后重试，错误码：Seek_001");
                         }

                         @Override
                         public void onResponse(Call call, Response response) throws IOException {
                             final String data = response.body().string();
                             log.dismiss();
                             try {
                                 // getString throws JSONException when the "data" key is absent;
                                 // that ends in the catch, which only prints the trace, with the
                                 // dialog already dismissed.
                                 JSONObject jsonObject = new JSONObject(data);
                                 String get_data = jsonObject.getString("data");
                                 if (get_data!= null){
                                     // The whole parsed object is passed on; set_list reads the
                                     // "data" array from it again on the UI thread.
                                     set_list(jsonObject);
                                 }else {
                                     showToast("暂无数据，请提示开发者添加搜索源！");
                                 }
                             } catch (JSONException e) {
                                 e.printStackTrace();
                             }
                         }
                     });

    }
    /**
     * Runs the db_seek query off the UI thread and turns each JSON row into a seek_fruit. A row
     * missing title, intro, img, url or grade throws inside the per-row try, so only that row is
     * dropped: with rows 0 and 2 valid and row 1 lacking grade, two items reach the list.
     */
    private void get_db(String text){
        Thread t1 = new Thread(new Runnable(){
            @Override
            public void run() {
                db_seek sql = new db_seek(text);
                JSONArray jsonArray = sql.get();
                // Rows are gathered in a local list and added to seek_data only on the UI thread,
                // just before the adapter is built over it.
                List<seek_fruit> rows = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            String seek_title = jsonObject.getString("title");
                            String seek_intro = jsonObject.getString("intro");
                            String seek_img = jsonObject.getString("img");
                            String seek_url = jsonObject.getString("url");
                            String seek_grade = jsonObject.getString("grade");
                            // The constructor takes title, img, intro, url, grade, not the order
                            // in which the keys are read.
                            rows.add(new seek_fruit(seek_title, seek_img, seek_intro, seek_url, seek_grade));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // set_dblist posts the rows and the adapter creation to the UI thread. log.dismiss()
                // is then called here on the worker thread, and log is whatever dialog the field
                // holds at that moment. A second search started in the meantime replaces it.
                set_dblist(rows);
                log.dismiss();
            }
        });
        t1.start();

    }
    /**
     * Parses the HTTP result on the UI thread; the extra Thread only carries the call to
     * runOnUiThread. Unlike get_db, one try wraps the whole loop, so the first bad row stops
     * parsing, leaves rows already added in seek_data with no new adapter, and shows the Seek_002
     * toast.
     */
    private void set_list(JSONObject jsonObject){
        Thread t1 = new Thread(){
            @Override
            public void run() {
                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        try {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // This local shadows the captured parameter of the same name only
                                // inside the loop; the array was already taken from the outer
                                // object.
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject != null) {
                                    String seek_title = jsonObject.getString("title");
                                    String seek_intro = jsonObject.getString("intro");
                                    String seek_img = jsonObject.getString("img");
                                    String seek_url = jsonObject.getString("url");
                                    String seek_grade = jsonObject.getString("grade");
                                    seek_data.add(new seek_fruit(seek_title, seek_img, seek_intro, seek_url, seek_grade));
                                }
                            }
                            // A new adapter is built over seek_data for every result instead of
                            // notifying the old one.
                            list_adapter = new seek_adapter(SeekActivity.this, R.layout.listw, seek_data);
                            seek_list.setAdapter(list_adapter);
                            seek_list.setOnItemClickListener (
                                    list_click()
                            );
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("搜索数据加载超时，请稍后重试，错误码：Seek_002");//处理错误
                        }

                    }
                    // Unlike the outer list_click, a tap here goes through go_tv to resolve a
                    // playable address for TvActivity instead of opening VideosActivity.
                    private AdapterView.OnItemClickListener list_click(){
                        return new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                seek_fruit seek = seek_data.get(position);
                                if (Get_Data.if_url(seek.get_url())) {
                                    go_tv(seek.get_url());
                                } else {
                                    showToast("该视频暂不支持播放，请提醒开发者添加播放源");
                                }
                            }
                        };
                    }
                });


            }
        };
        t1.start();

    }
    /**
     * Resolves a chosen item to a media URL for TvActivity. It first fetches
     * Parse_url.change_url(url); addresses on the app's own host carry the media URL in data.url
     * of that response, and others go to a second request at Parse_url.getspurl(url). If that
     * second request fails or its JSON does not parse, go_tv(url, 1) tries the WebView route.
     */
    private void go_tv(String url){
        Thread t1 = new Thread(){
            @Override
            public void run() {
                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        // loading() creates views, hence the move to the UI thread; the new dialog
                        // replaces log, so the WebView route later finds PBK_web inside it.
                        log = loading();
                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder()
                                .url(Parse_url.change_url(url))
                                .get()//默认就是GET请求，可以不写
                                .build();
                        Call call = client.newCall(request);
                        call.enqueue(new Callback() {
                                         @Override
                                         public void onFailure(Call call, IOException e) {
                                             Log.d("服务器返回失败", "SeekActivity");
                                             showToast("视频数据加载超时，请稍后重试");
                                             log.dismiss();
                                         }

                                         @Override
                                         public void onResponse(Call call, Response response) throws IOException {
                                             // body().string() reads the whole body and closes it,
                                             // so data is the only copy used below.
                                             final String data = response.body().string();
                                             String url_data = Parse_url.change_url(url);
                                             // URL_data comes from this first response on both
                                             // branches and goes to TvActivity as the data extra.
                                             String URL_data = Get_Data.Get(data, url_data);
                                             if (url.contains("videosite.example")){
                                                 try {
                                                     JSONObject jsonObject = new JSONObject(data);
                                                     JSONObject _data = jsonObject.getJSONObject("data");
                                                     // optString gives an empty string when url is
                                                     // absent, so TvActivity can start with an empty url;
                                                     // a missing "data" object throws and takes the catch
                                                     // instead.
                                                     String vipurl = _data.optString("url");
                                                     log.dismiss();
                                                     tv_activity.putExtra("url", vipurl);
                                                     tv_activity.putExtra("data", URL_data);
                                                     // On this branch SeekActivity stays open, while the
                                                     // WebView route calls finish() after launching.
                                                     startActivity(tv_activity);
                                                 }catch (JSONException e){
                                                     e.printStackTrace();
                                                     Log.d("错误数据返回", data);
                                                     showToast("视频数据加载超时，请稍后重试");
                                                     log.dismiss();
                                                 }
                                             }else {
                                                 String get_url = Parse_url.getspurl(url);
                                                 OkHttpClient client = new OkHttpClient();
                                                 Request request = new Request.Builder()
                                                         .url(get_url)
                                                         .get()//默认就是GET请求，可以不写
                                                         .build();
                                                 Call sp_call = client.newCall(request);
                                                 sp_call.enqueue(new Callback() {
                                                     @Override
                                                     public void onFailure(Call call, IOException e) {
                                                         Log.d("服务器返回失败", "SeekActivity_002");
                                                         // Failure of the second request shows no toast; the
                                                         // WebView route follows with the dialog still shown,
                                                         // because that route needs the dialog's WebView.
                                                         go_tv(url, 1);
                                                     }
                                                     @Override
                                                     public void onResponse(Call call, Response response) throws IOException {
                                                         String data = response.body().string();
                                                         try {
                                                             JSONObject jsonObject = new JSONObject(data);
                                                             String video_data = jsonObject.optString("video");
                                                             // "video" holds a JSON document as a string, so it
                                                             // is parsed a second time; when it is absent,
                                                             // optString gives an empty string, which fails to
                                                             // parse and also leads to the WebView route.
                                                             JSONObject _data = new JSONObject(video_data);
                                                             String vipurl = _data.optString("file");
                                                             log.dismiss();
                                                             tv_activity.putExtra("url", vipurl);
                                                             tv_activity.putExtra("data", URL_data);
                                                             startActivity(tv_activity);
                                                         }catch (JSONException e){
                                                             Log.d("错误数据返回", data);
                                                             go_tv(url, 1);
                                                         }


                                                     }
                                                 });




                                             }
                                         }
                                     });



                    }

                });
            }
        };
        t1.start();

    }
    /**
     * Builds and shows a non-cancelable dialog with the pbk_dialog layout, whose dialog_image
     * shows an animated GIF through Glide. It creates views, so callers run it on the UI thread
     * and keep the result in log.
     */
    private Dialog loading(){
        Dialog dialog = new Dialog(SeekActivity.this);// 创建自定义样式dialog
        dialog.setContentView(R.layout.pbk_dialog);   // 设置布局
        dialog.setCancelable(false);     //用户不能点击后退键关闭对话框
        // A null background removes the window's default frame, so only the layout is drawn.
        dialog.getWindow().setBackgroundDrawable(null);
        dialog.show();
        ImageView img_dialog = dialog.getWindow().findViewById(R.id.dialog_image);
        Glide.with(this).load(R.drawable.loading).asGif().placeholder(R.drawable.loading).into(img_dialog);
        return dialog;
    }
    /**
     * Called from get_db's worker thread; the extra Thread only carries runOnUiThread. The
     * runnable is queued behind the click handler that started the search, so the rows are added
     * after that handler has cleared seek_data.
     */
    private void set_dblist(final List<seek_fruit> rows) {
        Thread t1 = new Thread() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        seek_data.addAll(rows);
                        list_adapter = new seek_adapter(SeekActivity.this, R.layout.listw, seek_data);
                        seek_list.setAdapter(list_adapter);
                        seek_list.setOnItemClickListener(
                                list_click());
                    }
                });
            }
        };
        t1.start();
    }
    /**
     * Used for results from get_db: a tap opens VideosActivity with the item's url when
     * Get_Data.if_url accepts it. position indexes seek_data directly because the adapter is built
     * over that same list.
     */
    private AdapterView.OnItemClickListener list_click(){
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                seek_fruit seek = seek_data.get(position);
                if (Get_Data.if_url(seek.get_url())) {
                    Intent intent = new Intent(SeekActivity.this, VideosActivity.class);
                    intent.putExtra("url", seek.get_url());
                    startActivity(intent);
                } else {
                    showToast("该视频暂不支持播放，请提醒开发者添加播放源");

                }
            }
        };
    }
    /**
     * The new Thread only posts the toast to the UI thread, so OkHttp callbacks and worker threads
     * can call this.
     */
    private void showToast(String text) {
        Thread a = new Thread() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(SeekActivity.this, text, Toast.LENGTH_LONG);
                        toast.show();

                    }
                });

            }
        };
        a.start();
    }
    private void go_tv(String url, int i) {
        Thread p1 = new Thread() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Parse_url.get_jiexi gives the page to load; the original url goes along
                        // so the final step can fetch its data extra.
                        String jx_url = Parse_url.get_jiexi(url);//根据源地址,获得网络播放源
                        // The page is loaded in the WebView that the pbk_dialog layout places
                        // inside the current log dialog.
                        WebView webView = log.getWindow().findViewById(R.id.PBK_web);
                        set_web(webView, jx_url, url);
                    }
                });
            }
        };
        p1.start();
    }
    /**
     * Loads the page and watches each resource it fetches; a resource whose address ends in m3u8
     * or mp4 is taken as the stream and passed, with data_url, to go_tv(String, String).
     */
    private void set_web(WebView web, String jx_url, final String data_url) {
        web.loadUrl(jx_url);
        WebSettings settings = web.getSettings();

        // Media on the page may start without a tap, so its stream can load while onLoadResource
        // is watching.
        settings.setMediaPlaybackRequiresUserGesture(false);
        // 支持JavaScript
        settings.setJavaScriptEnabled(true);

        // 支持缩放
        settings.setSupportZoom(true);

        // 隐藏横向滚动条
        web.setHorizontalScrollBarEnabled(false);

        // 隐藏纵向滚动条
        web.setVerticalScrollBarEnabled(false);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any scheme other than http, https or ftp, such as an app link, is dropped:
                // returning true keeps the WebView from loading it, and nothing else is done with
                // it.
                if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
                    //如果找到符合这条规则的url则进行拦截

                    if ("bilibili".equalsIgnoreCase(Uri.parse(url).getScheme())) {
                    } else {
                    }
                    //不再对该条url进行其它处理
                    return true;
                } else {
                    //排除上述意图的其余http请求均使用Webview自己去缓冲、加载
                    return false;
                }


            }

            @Override
            public void onLoadResource(final WebView view, final String video_url) {
                // getFileExtensionFromUrl ignores the query, so a load of .../a.m3u8?t=1 gives
                // "m3u8"; an address with no extension gives an empty string and fails both tests.
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(video_url);
                if (fileExtension.equals("m3u8")||fileExtension.equals("mp4")) {
                    Thread t1 = new Thread(){
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    // The page is replaced with about:blank so its player stops
                                    // once the media address has been caught.
                                    view.loadUrl("about:blank");
                                    go_tv(data_url, video_url);

                                }
                            });
                        }
                    };
                    t1.start();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }
        });
    }
    /**
     * Last step of the WebView route: fetches Parse_url.change_url(url) again only to build the
     * data extra through Get_Data.Get, then starts TvActivity with the caught media address as
     * url. Both outcomes call finish(), so SeekActivity closes whether the player starts or the
     * request fails.
     */
    private void go_tv(String url, final String video) {
        Thread p1 = new Thread() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        final String url_data = Parse_url.change_url(url);
                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder()
                                .url(url_data)
                                .get()//默认就是GET请求，可以不写
                                .build();
                        Call call = client.newCall(request);
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Log.d("服务器返回失败", "Videos");
                                showToast("视频数据加载超时，请稍后重试，错误码：videos_001");
                                finish();
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String data = response.body().string();
                                String URL_data = Get_Data.Get(data, url_data);
                                tv_activity.putExtra("url", video);
                                tv_activity.putExtra("data", URL_data);
                                startActivity(tv_activity);
                                finish();
                            }
                        });

                    }
                });
            }
        };
        p1.start();
    }
}
