/*
 * Fetches a URL's body as text with a blocking OkHttp GET and a 5-second read timeout, keeping the
 * last body in the field data.
 */
package top.bravavik.Video.PBK;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PBK_http {
    String data;

    //传递需要查看的网址，返回网址文本
    public String get(String urlpath) {
        //建立联接
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(5, TimeUnit.SECONDS)
                .build();
        //创建一个Request
        final Request request = new Request.Builder()
                .url(urlpath)
                .get()
                .build();
        //new call
        Call call = client.newCall(request);
        //执行请求
        try {
            Response response = call.execute();
            // The local shadows the field; set_data copies it there and the method returns the
            // field, so after an IOException it returns the previous body or null.
            String data = response.body().string();
            set_data(data);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return data;
    }
    private void set_data(String data){
        this.data = data;
    }
}
