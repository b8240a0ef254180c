/*
 * Shows a loading dialog that cannot be cancelled, then runs two HTTP requests one after the other
 * on OkHttp's threads: the desktop page, then the parse API, whose answer carries the stream
 * address as JSON text nested in "video". The second request is only made from inside the first
 * one's success callback, so the parsed page data is already at hand when TvActivity is started.
 * Every failure path goes through fail, which toasts on the UI thread, dismisses the dialog and
 * closes the screen.
 */
package top.bravavik.Video;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import top.bravavik.Video.PBK.Get_Data;
import top.bravavik.Video.PBK.Parse_url;

/**
 * Resolves the video page of the "url" extra the way MoreActivity.go_tv does: the page becomes
 * "data" through Get_Data.Get, the site's parse API gives the stream "url", and TvActivity starts
 * with both. Any failure toasts and closes this screen.
 */
public class VideosActivity extends AppCompatActivity {
    /**
     * Created in onCreate before any request is made, so both callbacks and fail can dismiss it.
     */
    private Dialog loading_window;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String url = getIntent().getStringExtra("url");
        loading_window = loading();
        OkHttpClient client = new OkHttpClient();
        // The page is fetched in its desktop form, and the same form is what Get_Data.Get receives
        // with the body.
        Request request = new Request.Builder().url(Parse_url.change_url(url)).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.d("服务器返回失败", "VideosActivity_001");
                fail();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                //网页内容分析为播放器信息
                final String data = Get_Data.Get(response.body().string(), Parse_url.change_url(url));
                OkHttpClient url_client = new OkHttpClient();
                // The parse API gets the address from the extra as it came, not its desktop form;
                // data may be null here, since Get_Data.Get returns null for a page it cannot
                // read, as its tests show.
                Request url_request = new Request.Builder().url(Parse_url.getspurl(url)).get().build();
                url_client.newCall(url_request).enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        Log.d("服务器返回失败", "VideosActivity_002");
                        fail();
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        String res_s = response.body().string();
                        try {
                            //"video"本身是JSON字符串，需要再解析一次
                            JSONObject video = new JSONObject(new JSONObject(res_s).optString("video"));
                            loading_window.dismiss();
                            Intent tv_activity = new Intent(VideosActivity.this, TvActivity.class);
                            // optString gives "" when "file" is absent, so TvActivity would still
                            // start, with an empty address.
                            tv_activity.putExtra("url", video.optString("file"));
                            tv_activity.putExtra("data", data);
                            startActivity(tv_activity);
                            finish();
                        } catch (JSONException e) {
                            Log.d("错误数据返回", res_s);
                            fail();
                        }
                    }
                });
            }
        });
    }

    //加载失败：提示，关闭加载框并退出
    private void fail() {
        showToast("视频数据加载超时，请稍后重试");
        loading_window.dismiss();
        finish();
    }

    private void showToast(final String text) {
        // fail is called from OkHttp callback threads, and a Toast has to be shown from the UI
        // thread, so the text is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideosActivity.this, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    //加载动画
    private Dialog loading() {
        Dialog window = new Dialog(this);
        window.setContentView(R.layout.pbk_dialog);
        window.setCancelable(false);
        window.getWindow().setBackgroundDrawable(null);
        window.show();
        ImageView gif = window.getWindow().findViewById(R.id.dialog_image);
        Glide.with(this).load(R.drawable.loading).asGif().placeholder(R.drawable.loading).into(gif);
        return window;
    }
}
