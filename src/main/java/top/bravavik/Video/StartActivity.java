/*
 * Shows a splash screen while fetching start-up data, then opens MainActivity with that data.
 * onCreate sets up the image and UserAction and starts get_data, whose thread sends one OkHttp
 * request and polls the data field until the response arrives or the time budget runs out. The
 * back key and a timeout both clear no_go, and that flag alone stops the final launch.
 */
package top.bravavik.Video;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tencent.beacon.event.UserAction;

import java.io.IOException;
import java.util.Calendar;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class StartActivity extends AppCompatActivity {
    /**
     * Raw response body, null until a successful response arrives; its change ends the polling
     * loop.
     */
    volatile String data;
    /**
     * Cleared by the back key or a timeout; MainActivity is launched only while it is still true.
     */
    volatile boolean no_go = true;
    /**
     * Total splash budget in milliseconds, polled in 10 ms steps.
     */
    int  time = 9000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ImageView img = findViewById(R.id.start_img);
        Glide.with(this).load(R.drawable.start_img2).thumbnail(0.1f).crossFade().into(img);
        UserAction.setChannelID("10000");  //这里的渠道id需要和在mta网站注册的渠道id保持一致
        UserAction.setAppKey("YOUR_APP_KEY");//同样，这这里的appkey需要和在mta网站注册的appkey保持一致
        UserAction.initUserAction(this, true);
        get_data();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event counts; repeats from a held key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            no_go = false;
            finish();
            return true;

        }else {
            return super.onKeyDown(keyCode, event);
        }

    }
    private void get_data(){
        Thread t1 = new Thread(){
            @Override
            public void run() {
                // Only the day of month is compared, so a value saved on the 15th matches the 15th
                // of any month, and the stored id is requested then.
                int Time = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                String Data = get_data("recommend_time");
                String id = get_data("recommend_id");
                String url = "http://video.videosite.example/api/";
                if (Data != null && id!= null ){
                    if (Data.equals("" + Time)){
                        url = "http://video.videosite.example/api/?id=" + id;
                    }
                }
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(url)
                        .get()//默认就是GET请求，可以不写
                        .build();
                Call call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Failure leaves data null, so the polling below ends only by timeout.
                        showToast("网络连接超时，请稍后重试，错误码：：" + e.toString());
                        Log.d("测试", "服务器返回失败");
                    }


                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        String str = response.body().string();
                        //错误状态的回应不是启动数据，按无响应处理
                        if (response.isSuccessful()) {
                            set_string_data(str);
                        }
                    }
                });
                // Each pass sleeps 10 ms and counts in i_Data; once i_Data passes time/10 (900),
                // about 9 s, the user gets a toast, no_go is cleared and the activity closes after
                // 2 s.
                int i_Data = 0;
                while (true){
                    if (data == null){
                        if (i_Data <= time/10){
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            i_Data++;
                        }else {
                            showToast("服务器无响应或网络连接超时，请稍后重试，错误码：" + time/10);
                            no_go = false;
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            finish();
                            break;
                        }
                    }else {
                        break;
                    }
                }
                // i is the part of the budget still left. A reply after 1000 ms leaves 8000, more
                // than half of 9000, so the splash waits only 2000 ms more; a reply after 6000 ms
                // leaves 3000, which is waited out, ending near 9 s. After a timeout i_Data is
                // 901, so i is -10 and there is no wait.
                int i = time - i_Data*10;
                if (i > time/2){
                    i = 2000;
                }
                while (true){
                    if (i > 0){
                        try {
                            i -= 10;
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }else {
                        break;
                    }
                }
                //Intent
                if (no_go){
                    Intent activity = new Intent(StartActivity.this, MainActivity.class);
                    activity.putExtra("data", data);
                    startActivity(activity);
                    finish();
                }

            }
        };
        t1.start();

    }
    private void set_string_data(String data ){
        // Written from the OkHttp thread and polled by the splash thread; the field is volatile,
        // so the poller sees the write.
        this.data = data;
    }
    private void showToast(String text){
        Thread a = new Thread(){
            public void run(){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(StartActivity.this,
                                text, Toast.LENGTH_LONG);
                        toast.show();

                    }
                });

            }
        };
        a.start();
    }
    private String get_data(String key){
        SharedPreferences userSettings = this.getSharedPreferences("Home_data", MODE_PRIVATE);
        // A missing key gives the string "null", not a null reference.
        return userSettings.getString(key, "null");
    }

}
