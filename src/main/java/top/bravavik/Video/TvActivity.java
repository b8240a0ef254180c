/*
 * Shows a video detail and playback screen built from two intent extras: a stream address, and a
 * JSON description that fills the text views, the thumbnail and a horizontal episode list. A GSY
 * player is configured around that address, with rotation kept off until the first video is
 * prepared. Tapping an episode fetches that episode's stream address over OkHttp, points the
 * player at it and marks it as current, which also replaces the url field that sharing reads. The
 * share button opens a bottom dialog that sends title, link, intro and image to QQ, Qzone, WeChat,
 * the clipboard, the browser or the system chooser. Network callbacks run off the main thread, so
 * UI work goes through runOnUiThread helpers, and the request handlers dismiss their loading
 * dialog on success and on error.
 */
package top.bravavik.Video;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.bravavik.Video.PBK.Get_Data;
import top.bravavik.Video.PBK.Parse_url;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class TvActivity extends AppCompatActivity implements View.OnClickListener{

    private StandardGSYVideoPlayer tv_tv;
    private TextView tv_jj;//简介
    private TextView tv_bfs;//播放量
    private TextView tv_title;//剧名
    private TextView tv_dat;//评分还有来源
    private TextView tv_zz;//主演
    private ImageButton tv_xz;//下载
    private ImageButton tv_sc;//收藏
    private ImageButton tv_fx;//分享


    /**
     * Horizontal list of episodes; it is shown and given an adapter only when the description JSON
     * carries a 剧集 array.
     */
    private RecyclerView episode;
    /**
     * Backing list for the episode adapter: getepisode fills it once in onCreate, and set_s
     * changes the selection flags of its entries in place before notifying the adapter.
     */
    private List<episode_s> episodes_data = new ArrayList<>();

    /**
     * The activity itself as a Context, so that anonymous listeners and the background thread in
     * wx_fx can reach it without writing TvActivity.this.
     */
    Context tv = TvActivity.this;

    //播放检测
    private boolean isPlay;
    private boolean isPause;

    // 横竖屏帮助类
    OrientationUtils orientationUtils;
    //qq分享
    Tencent mTencent;

    //qq预览图
    private String img;
    //简介
    private String intro;
    //剧名
    private String title;
    //url
    private String url;

    /**
     * Assigned only when the episode list is built; set_s is reached only from that list's item
     * clicks, so it never runs before this is set.
     */
    tv_recycler recycler;

    WXShare wxShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv);

        //qq分享注册
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",tv);

        //微信分享注册
        wxShare = new WXShare(TvActivity.this);   //初始化Api
        wxShare.register();   //向微信注册该应用
        // The WeChat share results are only logged; the user sees no toast for them.
        wxShare.setListener(new WXShare.OnResponseListener() {
            @Override
            public void onSuccess() {
                //分享成功回调
                Log.e("TAG", "onSuccess");
            }

            @Override
            public void onCancel() {
                //分享取消回调
                Log.e("TAG", "onCancel");
            }

            @Override
            public void onFail(String message) {
                //分享失败回调
                Log.e("TAG", "" + message);
            }
        });

        //透视栏
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        Intent intent = this.getIntent();
        // Two extras drive the whole screen: url is the stream to play, and data is a JSON text
        // holding the labelled fields read below.
        String tv_url = intent.getStringExtra("url");
        String tv_data = intent.getStringExtra("data");

        //自定义界面加载
        tv_bfs = findViewById(R.id.tv_bfs);
        tv_title = findViewById(R.id.tv_title);
        tv_dat = findViewById(R.id.tv_dat);
        tv_zz = findViewById(R.id.tv_zz);
        tv_jj = findViewById(R.id.tv_jj);
        tv_tv = findViewById(R.id.tv_tv);
        tv_xz = findViewById(R.id.tv_xz);
        tv_sc = findViewById(R.id.tv_sc);
        tv_fx = findViewById(R.id.tv_fx);

        episode = findViewById(R.id.tv_episode);

        //收藏，下载，分享
        tv_xz.setOnClickListener(this);
        tv_sc.setOnClickListener(this);
        tv_fx.setOnClickListener(this);

        // The player manager is set globally before the player is built, so that every GSY player
        // created from here on uses the Exo2 backend.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);

        //视频链接，播放信息有效性检测
        if (tv_url != null && !"失败".equals(tv_url) && tv_data != null) {

            String bfs = "";
            String title = "";
            String dat = "";
            String jprc = "";
            String jj = "";
            String tp = "";
            String zz = "";
            String dat1;
            String dat2;

            // Several locals are reused for different fields. dat1 holds 评分 and later 主演, and zz
            // holds 分类 and later 主演. For example, 评分 "8.5", 来源 null and 分类 "剧情" produce the line
            // "8.5分 / Internet / 剧情", and zz then ends up holding the cast.
            try{
                JSONObject jsonObject = new JSONObject(tv_data);

                title = jsonObject.optString("标题");
                this.title = title;
                bfs = jsonObject.optString("播放量");
                // optString returns a JSON null as the text "null", and any value containing that
                // substring is swapped for a placeholder. A missing key gives an empty string
                // instead and is kept as is.
                if (bfs.indexOf("null") != -1 ) { bfs = "暂无数据！";}
                jprc = jsonObject.optString("简介");
                if (jprc.indexOf("null") != -1) { jprc = "暂无数据！";}
                jj = jprc;
                intro = jj;
                dat1 = jsonObject.optString("评分");
                if (dat1.indexOf("null") != -1) {dat1 = "暂无评";}
                dat = dat1;
                tp = jsonObject.optString("剧照");
                img = tp;
                zz = jsonObject.optString("分类");
                if (zz.indexOf("null") != -1) { zz = "暂无数据！";}
                dat1 = jsonObject.optString("主演");
                if (dat1.indexOf("null") != -1) { dat1 = "暂无数据！";}
                dat2 = jsonObject.optString("来源");
                if(dat2 == "null" || dat2.indexOf("null") != -1) {dat2 = "Internet";}
                dat = dat + "分 / " + dat2 + " / " + zz;
                zz = dat1;

                // url has to be assigned before getepisode runs, because every episode entry is
                // built with the current value of url.
                url = jsonObject.optString("视频");
                // If 剧集 is absent or is not an array, getJSONArray throws. The catch below then
                // skips the whole list setup, and the text views still get every field parsed
                // before this point.
                JSONArray episodeArray = jsonObject.getJSONArray("剧集");

                if (episodeArray == null) {
                    episode.setVisibility(View.GONE);
                    findViewById(R.id.tv_episode_title).setVisibility(View.GONE);
                }
                else {
                    episode.setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_episode_title).setVisibility(View.VISIBLE);
                    //剧集加载
                    getepisode(episodeArray);

                    //剧集RecyclerView适配器
                    LinearLayoutManager data_linearLayoutManager = new LinearLayoutManager(this);

                    //Recycler横向
                    data_linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                    episode.setLayoutManager(data_linearLayoutManager);
                    recycler = new tv_recycler(episodes_data);
                    episode.setAdapter(recycler);
                    //点击事件
                    recycler.setItemClickListener(new tv_recycler.OnItemClickListener() {
                        @Override
                        //重载onItemClick()方法
                        public void onItemClick(final int index) {
                            // This local url is the clicked episode's own address and shadows the
                            // field; the field is updated only later, through set_s.
                            String url = episodes_data.get(index).geturl();
                            final Dialog log = loading();
                            OkHttpClient ck = new OkHttpClient();
                            Request rs = new Request.Builder()
                                    .url(Parse_url.getspurl(url))
                                    .get()
                                    .build();
                            ck.newCall(rs).enqueue(new okhttp3.Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    Log.d("服务器返回失败","tv_episode_001");
                                    ts("视频数据加载超时，请稍后重试，错误码：001");
                                    log.dismiss();
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // The body can be read only once, so it is kept in rc for the
                                    // error log.
                                    String rc = response.body().string();
                                    try{
                                        // The reply's "video" value is parsed a second time as
                                        // JSON. If it is missing, optString yields an empty
                                        // string, new JSONObject throws, and the user sees error
                                        // 003.
                                        JSONObject js = new JSONObject(rc);
                                        String data = js.optString("video");
                                        JSONObject js_t = new JSONObject(data);
                                        String url_t = js_t.optString("file");
                                        // This callback runs on an OkHttp worker thread. set_video
                                        // and set_s both post their work to the UI thread, so the
                                        // player is switched before the list selection changes.
                                        set_video(url_t);
                                        log.dismiss();
                                        set_s(index);
                                    }catch (JSONException e) {
                                        Log.d("错误数据返回",rc);
                                        ts("视频数据加载超时，请稍后重试，错误码：003");
                                        log.dismiss();
                                    }
                                }
                            });
                        }
                    });
                    episode.setAdapter(recycler);
                }
            }catch (JSONException e ){
                e.printStackTrace();
            }

            //获取视频数据后与控件名绑定
            tv_bfs.setText("播放：" + bfs);
            tv_title.setText(title);
            tv_dat.setText(dat);
            tv_zz.setText(zz);
            tv_jj.setText(jj);

            //预览图加载
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            //自动对预览图进行缩放平移
            Glide.with(this).load(tp).fitCenter().centerCrop().into(imageView);
            //预览图设置
            tv_tv.setThumbImageView(imageView);
            tv_tv.getTitleTextView().setVisibility(View.GONE);
            tv_tv.getBackButton().setVisibility(View.GONE);

            //外部辅助的旋转，帮助全屏
            orientationUtils = new OrientationUtils(this, tv_tv);
            //初始化不打开外部的旋转
            orientationUtils.setEnable(false);

            GSYVideoType.setShowType(-4);

            tv_tv.setDismissControlTime(1200);

            // The builder plays tv_url from the intent, without caching, and binds all of these
            // settings to tv_tv when build is called.
            GSYVideoOptionBuilder tv_Option = new GSYVideoOptionBuilder();
            tv_Option
                    .setThumbImageView(imageView)
                    .setIsTouchWiget(true)
                    .setRotateViewAuto(false)
                    .setLockLand(false)
                    .setAutoFullWithSize(true)
                    .setShowFullAnimation(false)
                    .setNeedLockFull(true)
                    .setUrl(tv_url)
                    .setCacheWithPlay(false)
                    .setVideoTitle("")
                    .setVideoAllCallBack(new GSYSampleCallBack() {
                        @Override
                        public void onPrepared(String url, Object... objects) {
                            super.onPrepared(url, objects);
                            //开始播放了才能旋转和全屏
                            orientationUtils.setEnable(true);
                            isPlay = true;
                        }

                        @Override
                        public void onQuitFullscreen(String url, Object... objects) {
                            super.onQuitFullscreen(url, objects);
                            if (orientationUtils != null) {
                                orientationUtils.backToProtVideo();
                            }
                        }
                    }).setLockClickListener(new LockClickListener() {
                @Override
                public void onClick(View view, boolean lock) {
                    if (orientationUtils != null) {
                        orientationUtils.setEnable(!lock);
                    }
                }
            }).build(tv_tv);

            //设置全屏按键功能,这是使用的是选择屏幕，而不是全屏
            tv_tv.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //直接横屏
                    orientationUtils.resolveByClick();

                    //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                    tv_tv.startWindowFullscreen(tv, true, true);
                }
            });
        }
        else {
            ts("视频加载失败，稍后重试！");
            finish();
        }
    }

    /**
     * Pausing the activity pauses the video, and onResume resumes it, so playback follows whether
     * the screen is visible.
     */
    @Override
    protected void onPause() {
        super.onPause();
        tv_tv.onVideoPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player and the rotation listener are released when the activity is destroyed so
        // they do not keep running after the screen is gone.
        tv_tv.release();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        tv_tv.onVideoResume();
    }

    @Override
    public void onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The download button only shows a notice dialog whose confirm button does nothing, and
        // the share button opens the share dialog.
        switch (v.getId()) {
            //下载
            case R.id.tv_xz:
                Dialog(tv, "", "因版权问题，该地区暂不支持下载！", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                break;
            //分享
            case R.id.tv_fx :
                onClickShare();
                break;
        }
    }

    //自定义分享窗口
    private void onClickShare() {
        // These locals shadow the fields of the same names; the title gets a fixed suffix, and the
        // link defaults to the site address.
        String title , url , intro , img;
        title = this.title + " - 在线高清观看";
        url = "http://video.example";
        intro = this.intro;
        img = this.img;
        try {
            // The playback url is encoded as Base64 with NO_WRAP so it stays a single token in the
            // query string. If encoding fails, or the data gave no url, the bare site address set
            // above is kept.
            if (this.url != null) {
                // For example, a stored url of "abc" is encoded as the bytes 61 62 63, giving
                // "YWJj", and so the link ends in "?url=YWJj".
                url = "http://video.example/playr/?url=" + Base64.encodeToString(this.url.getBytes("utf-8"),Base64.NO_WRAP);
            }
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        share_window(title,url,intro,img);

    }

    //剧集添加
    private void getepisode(JSONArray episode) {
        JSONObject jsonObject;
        int position;
        for (position = 0; position < episode.length(); position++) {
            try{
                jsonObject = episode.getJSONObject(position);
                episode_s episode_s = new episode_s(jsonObject ,url);
                episodes_data.add(episode_s);
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //dialog框
    private void Dialog(Context tv, String title, String text, String quedin, DialogInterface.OnClickListener quedi) {
        //title-标题，text-提示内容,quedin-确定字体,quedi-确定事件触发
        AlertDialog.Builder builder = new AlertDialog.Builder(tv);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setPositiveButton(quedin,quedi);
        builder.show();
    }
    //视频指定播放
    public void set_video(final String url) {
        new Thread() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_tv.setUp(url, false, "");
                    }
                });
            }
        }.start();
    }
    //加载动画
    public Dialog loading(){
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.pbk_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(null);
        dialog.show();
        ImageView iv = dialog.getWindow().findViewById(R.id.dialog_image);
        Glide.with(this).load(R.drawable.loading).asGif().placeholder(R.drawable.loading).into(iv);
       return dialog;
    }
    //toast提示语
    public void ts(final String text) {
        new Thread() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TvActivity.this, text, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }.start();
    }
    //播放
    private void go_tv(final String url) {
        new Thread() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // loading() creates a dialog, so it must run on the UI thread, which is
                        // why the body is posted there.
                        final Dialog log = loading();
                        OkHttpClient client_1 = new OkHttpClient();
                        Request request_1 = new Request.Builder()
                                .url(Parse_url.change_url(url))
                                .get()
                                .build();
                        client_1.newCall(request_1).enqueue(new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call_1, IOException e) {
                                Log.d("服务器返回失败","tv_episode_001");
                                ts("视频数据加载超时，请稍后重试，错误码：001");
                                log.dismiss();
                            }
                            @Override
                            public void onResponse(Call call_1, Response response) throws IOException {
                                String episode = Get_Data.Get(response.body().string(),Parse_url.change_url(url));
                                OkHttpClient client_2 = new OkHttpClient();
                                Request request_2 = new Request.Builder()
                                        .url(Parse_url.getspurl(url))
                                        .get()
                                        .build();
                                client_2.newCall(request_2).enqueue(new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        Log.d("服务器返回失败","tv_episode_002");
                                        ts("视频数据加载超时，请稍后重试，错误码：002");
                                        log.dismiss();
                                    }

                                    @Override
                                    public void onResponse(Call call_3, Response response) throws IOException {
                                        String rc = response.body().string();
                                        try{
                                            JSONObject js = new JSONObject(rc);
                                            String data = js.optString("video");
                                            JSONObject js_t = new JSONObject(data);
                                            String url_t = js_t.optString("file");
                                            log.dismiss();
                                            // The new screen receives the same two extras that
                                            // onCreate checks, and finish removes this screen from
                                            // the back stack.
                                            Intent intent = new Intent(TvActivity.this, TvActivity.class);
                                            intent.putExtra("url",url_t);
                                            intent.putExtra("data",episode);
                                            startActivity(intent);
                                            finish();
                                        }catch (JSONException e) {
                                            Log.d("错误数据返回",rc);
                                            ts("视频数据加载超时，请稍后重试，错误码：003");
                                            log.dismiss();
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        }.start();
    }
    //微信分享
    private void wx_fx(String title, String url, String intro , String img , int use) {
        // Glide's get() blocks until the image arrives, so the work runs on a new thread.
        new Thread(new Runnable() {
            // The app icon is decoded when the Runnable is created and serves as the fallback
            // image if the Glide load fails or is interrupted.
            Bitmap bitmap = BitmapFactory.decodeResource(tv.getResources(),
                    R.drawable.zmvideo_icon);
        @Override
        public void run() {
            //Glide加载图片
            try {
                // The shared image is cropped to 130 by 130 pixels before it is passed to WeChat.
                bitmap = Glide.with(tv).load(img).asBitmap().centerCrop().into(130,130).get();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            wxShare.shareUrl(use, url, title, intro,bitmap);
            // 0是分享到好友会话
            // 1是分享到朋友圈会话
        }
        public Bitmap getBitmap() {
            return bitmap;
        }
        }).start();

    }

    //qq分享
    private void qq_fx(String title, String url, String intro , String img) {
        // A QQ share takes a single image address string, whereas the Qzone version below takes a
        // list under the same key.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);   //设置分享的类型
        params.putString("title", title);      //分享的标题
        params.putString("summary", intro);   //分享的摘要
        params.putString("targetUrl", url);   //分享后的链接
        params.putString("imageUrl", img);   //分享的图片
        params.putString("appName", "星河播放器");   //app名称

        mTencent.shareToQQ(TvActivity.this, params, new BaseUiListener());
    }

    private class BaseUiListener implements IUiListener{   //实现接口
        @Override
        public void onComplete(Object o) {
            ts("分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            ts("分享失败");
        }

        @Override
        public void onCancel() {
            ts("取消分享");
        }
    }

    //QQ空间分享
    public void qqz_fx(String title, String url, String intro , String img) {
        Bundle params = new Bundle();
        params.putInt("req_type", 0);
        params.putString("title", title);//必填
        params.putString("summary", intro);//选填
        params.putString("targetUrl", url);//必填
        ArrayList<String> imgs = new ArrayList<String>();
        imgs.add(img);
        params.putStringArrayList("imageUrl", imgs);

        mTencent.shareToQzone(TvActivity.this, params, new BaseUiListener());
    }

    //弹窗
    private Dialog share_window(String title, String url, String intro , String img) {


            Dialog s_d = new Dialog(this);
            s_d.setContentView(R.layout.share_window);
            WindowManager.LayoutParams layoutParams = s_d.getWindow().getAttributes();
            layoutParams.gravity =  Gravity.BOTTOM;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            s_d.getWindow().setAttributes(layoutParams);
            s_d.getWindow().setBackgroundDrawable(null);
            s_d.show();

            slideToUp_Bottom(s_d.getWindow().findViewById(R.id.share_back));

            Button share_qx = s_d.getWindow().findViewById(R.id.share_qx);
            ImageButton share_wx = s_d.getWindow().findViewById(R.id.share_wx);
            ImageButton share_qq = s_d.getWindow().findViewById(R.id.share_qq);
            ImageButton share_qqz = s_d.getWindow().findViewById(R.id.share_qqz);
            ImageButton share_pyq = s_d.getWindow().findViewById(R.id.share_pyq);
            ImageButton share_tou = s_d.getWindow().findViewById(R.id.share_tou);
            ImageButton share_copy = s_d.getWindow().findViewById(R.id.share_copy);
            ImageButton share_llq = s_d.getWindow().findViewById(R.id.share_llq);
            ImageButton share_gd = s_d.getWindow().findViewById(R.id.share_gd);

        share_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_d.dismiss();
            }
        });

        share_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qq_fx(title,url, intro, img);
            }
        });

        share_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wx_fx(title, url, intro, img ,0);
            }
        });

        share_qqz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qqz_fx(title,url, intro, img);
            }
        });

        share_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wx_fx(title,url, intro,img ,1);
            }
        });

        share_tou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ts("未发现可投屏设备，请稍后重试！");
            }
        });

            // This button copies the share link, not the raw stream address, and then closes the
            // dialog.
            share_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cm.setText(url);
                    ts("播放链接复制成功！");
                    s_d.dismiss();
                }
            });

            // The share link is opened in whatever app handles ACTION_VIEW, and the dialog stays
            // open.
            share_llq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
            });

            share_gd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    xt_fx(title,url, intro, img);
                }
            });

        return s_d;
    }

    //底部穿件移入
    public static void slideToUp_Bottom(View view){
        Animation slideToUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,  Animation.RELATIVE_TO_SELF,   0.0f);
        slideToUp.setDuration(150);
        slideToUp.setFillAfter(true);
        slideToUp.setFillEnabled(true);
        view.startAnimation(slideToUp);
        slideToUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
    }

    //系统分享
    private void xt_fx(String title, String url, String intro , String img) {
        // The message text uses the title field, without the " - 在线高清观看" suffix, while the chooser
        // heading uses the suffixed title passed in.
        String txt = "我正在星河播放器看《" + this.title + "》，快点击链接一起观看吧！高清在线播放：" + url;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, txt);
        startActivity(Intent.createChooser(intent, "分享 " + title));
    }

    //剧集播放界面更新
    public void set_s(final int set) {
        new Thread() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        episode_s episode_s = episodes_data.get(set);
                        //播放链接赋值
                        String url = episode_s.geturl();

                        for (int i = 0; i < episodes_data.size(); i++) {
                            episode_s es = episodes_data.get(i);
                            es.setif_this(false);
                            es.sety_url(url);
                        }
                        //重新指定界面更新
                        episode_s.setif_this(true);

                        //更改当前活动
                        set_url(url);
                        // The range covers the whole list, because every entry's flag and url may
                        // have changed.
                        recycler.notifyItemRangeChanged(0, episodes_data.size());
                    }
                });
            }
        }.start();
    }

    //全局url
    public void set_url(String url) {
        // This only stores the address; the player itself is switched separately by set_video.
        this.url = url;
    }
}
