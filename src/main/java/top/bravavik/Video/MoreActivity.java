/*
 * Loads a JSON list of videos from the address passed in the "url" extra, shows it as a
 * three-column grid, and on a tap resolves that entry into a playable stream before opening
 * TvActivity. OkHttp callbacks arrive on background threads, so every UI change goes through
 * runOnUiThread, either directly or via showToast. The list_data list is shared by the parser, the
 * adapter and the click handler, so a tapped position indexes the same entries that were drawn. A
 * tap chains two requests. The first result is kept until the second one finishes, and then both
 * go into the single reused tv_activity Intent.
 */
package top.bravavik.Video;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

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

public class MoreActivity extends AppCompatActivity {

    /**
     * The activity keeps itself as a Context, which Toasts, Glide and the adapter all use.
     */
    private Context More = this;

    private RecyclerView list_ui;
    /**
     * set_list fills this list and the adapter receives the same reference, so a tapped position
     * can be looked up here directly.
     */
    private List<More_data> list_data = new ArrayList<>();
    private Dialog loading_window;
    /**
     * One Intent is created in onCreate and reused for every tap; go_tv overwrites its "url" and
     * "data" extras before each startActivity.
     */
    Intent tv_activity;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        list_ui = findViewById(R.id.more_list);
        // The dialog is shown at once and cannot be cancelled, so each outcome of the request
        // below must dismiss it, and each one does.
        loading_window = loading();
        tv_activity = new Intent(MoreActivity.this , TvActivity.class);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");

        OkHttpClient more_client = new OkHttpClient();
        // OkHttp's url(String) throws IllegalArgumentException when the extra is not a valid http
        // or https address.
        Request more_get = new Request.Builder().url(url).get().build();
        Call more_call = more_client.newCall(more_get);
        // OkHttp runs this callback on its own worker thread, so the UI work inside it goes
        // through showToast or set_list.
        more_call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.d("服务器返回失败", "MoreActivity_001");
                showToast("视频数据加载超时，请稍后重试");
                loading_window.dismiss();
            }
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body can be read only once, which is why res_s is kept for the error log
                // below.
                String res_s = response.body().string();
                try
                {
                    JSONObject more_json = new JSONObject(res_s);
                    // The dialog is dismissed before set_list, so it closes even if the "data"
                    // array later fails to parse.
                    loading_window.dismiss();
                    set_list(more_json);
                }
                catch (JSONException e)
                {
                    Log.d("错误数据返回","MoreActivity_002：" + res_s);
                    showToast("视频数据加载超时，请稍后重试");
                    loading_window.dismiss();
                }
            }
        });
    }

    /**
     * Expects the body to look like {"data":[{"img","title","url","state"}, ...]}. Every key is
     * read with getString, so one missing key aborts the whole loop and toasts. Entries already
     * added stay in list_data, but no adapter is set.
     */
    private void set_list(JSONObject data)
    {
        // The thread only posts to the UI thread, so the parsing and adapter setup all run on the
        // main thread, where RecyclerView must be touched.
        Thread thread = new Thread() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            JSONArray results = data.getJSONArray("data");

                            for (int i = 0; i < results.length(); i++) {
                                JSONObject jsonObject = results.getJSONObject(i);

                                if(jsonObject!= null)
                                {
                                    String img = jsonObject.getString("img");
                                    String title = jsonObject.getString("title");
                                    String url= jsonObject.getString("url");
                                    String state= jsonObject.getString("state");

                                    More_data data = new More_data(img, title, url,state);
                                    list_data.add(data);
                                }
                            }

                            // Three columns filled top to bottom; staggered cells may differ in
                            // height, depending on each item's image.
                            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                            list_ui.setLayoutManager(layoutManager);

                            // The adapter shares list_data, so the position the listener reports
                            // indexes the same list read on the next line.
                            More_list more_list = new More_list(list_data,More);
                            more_list.setItemClickListener(new More_list.OnItemClickListener()
                            {
                                @Override
                                public void onItemClick(int position)
                                {
                                    // The position comes from the tag set in onBindViewHolder, and
                                    // the stored url is what go_tv resolves.
                                    go_tv(list_data.get(position).getUrl());
                                }
                            });
                            list_ui.setAdapter(more_list);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("视频数据加载超时，请稍后重试");
                        }
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * Resolves an item URL in two chained steps. It first fetches Parse_url.change_url(url) and
     * passes that body, with the same address, to Get_Data.Get. It then fetches
     * Parse_url.getspurl(url) and reads the stream address out of the JSON. TvActivity starts only
     * if both steps succeed; any failure toasts and closes the dialog.
     */
    private void go_tv(String url)
    {
        Thread thread = new Thread() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // This local dialog shadows the field, and each failure or success path in
                        // both nested callbacks dismisses this one.
                        Dialog loading_window = loading();
                        OkHttpClient client= new OkHttpClient();
                        Request request = new Request.Builder().url(Parse_url.change_url(url)).get().build();
                        Call call = client.newCall(request);
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                Log.d("服务器返回失败", "MainActivity");
                                showToast("视频数据加载超时，请稍后重试，错误码：Main_001");
                                loading_window.dismiss();
                            }
                            @Override
                            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                final OkHttpClient url_client= new OkHttpClient();
                                String s = response.body().string();
                                // data is computed before the second request starts, and the inner
                                // callback captures it for the Intent extra.
                                String data = Get_Data.Get(s,Parse_url.change_url(url));

                                Request url_request = new Request.Builder().url(Parse_url.getspurl(url)).get().build();
                                Call url_call = url_client.newCall(url_request);
                                url_call.enqueue(new Callback() {
                                    @Override
                                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                        Log.d("服务器返回失败", "MoreActivity_002");
                                        showToast("视频数据加载超时，请稍后重试");
                                        loading_window.dismiss();
                                    }
                                    @Override
                                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                        String res_s = response.body().string();

                                        try
                                        {
                                            JSONObject video_1 = new JSONObject(res_s);
                                            // "video" holds JSON as a string, so it is parsed
                                            // twice. For {"video":"{\"file\":\"a.m3u8\"}"} the
                                            // result is a.m3u8. If "video" is missing, optString
                                            // gives "" and the next line throws JSONException, so
                                            // the catch block runs. If only "file" is missing,
                                            // video becomes "" and TvActivity still starts.
                                            String video_2 = video_1.optString("video");
                                            JSONObject video_3 = new JSONObject(video_2);
                                            String video = video_3.optString("file");

                                            // The dialog is closed before the next activity opens,
                                            // so it does not remain over this screen on return.
                                            loading_window.dismiss();

                                            tv_activity.putExtra("url",video);
                                            tv_activity.putExtra("data",data);
                                            startActivity(tv_activity);
                                        }
                                        catch (JSONException e)
                                        {

                                            Log.d("错误数据返回",res_s);
                                            showToast("视频数据加载超时，请稍后重试");
                                            loading_window.dismiss();
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * Safe to call from OkHttp worker threads because the Toast is always shown through
     * runOnUiThread; each message stays for Toast.LENGTH_LONG.
     */
    private void showToast(String text)
    {
        Thread thread = new Thread() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(More,text, Toast.LENGTH_LONG).show();
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * The dialog is already showing when it is returned, and the caller owns dismissing it.
     * Passing a null background drops the default dialog frame, so only pbk_dialog is visible, and
     * Glide's asGif plays the loading drawable in dialog_image.
     */
    private Dialog loading()
    {
        Dialog window = new Dialog(MoreActivity.this);
        window.setContentView(R.layout.pbk_dialog);
        window.setCancelable(false);
        window.getWindow().setBackgroundDrawable(null);
        window.show();

        ImageView gif=window.getWindow().findViewById(R.id.dialog_image);
        Glide.with(More).load(R.drawable.loading).asGif().placeholder(R.drawable.loading).into(gif);

        return window;
    }

    /**
     * Holds one grid entry's four strings. As a non-static inner class, each instance also holds a
     * reference to the activity.
     */
    class More_data {
        String url;
        String img;
        String title;
        String state;
        More_data(String img, String title, String url,String state)
        {
            this.img = img;
            this.title = title;
            this.url = url;
            this.state = state;
        }

        String getUrl() {
            return url;
        }
        String getImg() {
            return img;
        }
        String getTitle() {
            return title;
        }
        String getState() {
            return state;
        }
    }

    /**
     * A static adapter that registers itself as the click handler of each item view and forwards
     * the bound position to an optional listener.
     */
    private static class More_list extends RecyclerView.Adapter<More_list.ItemViewHolder> implements View.OnClickListener
    {
        Context context;
        private List<More_data> data_s;
        private OnItemClickListener mItemClickListener;

        More_list(List<More_data> data_s,Context context){
            this.data_s = data_s;
            this.context=context;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Passing false to inflate lets RecyclerView attach the row itself, while parent still
            // supplies the layout parameters.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_list_new,parent,false);
            ItemViewHolder holder = new ItemViewHolder(itemView);
            // The adapter is the listener for every row, and the position is read from the view's
            // tag at click time, not fixed at creation.
            itemView.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {

            More_data data = data_s.get(position);
            holder.title_ui.setText(data.getTitle());

            // A null state hides the label; otherwise the state text is shown in it.
            if(data.getState()==null)
            {
                holder.state_ui.setVisibility(View.GONE);
            }
            else
            {
                holder.state_ui.setText(data.getState());
            }

            // main_jzt is shown until the remote image loads and stays if the load fails.
            Glide.with(context).load(data.getImg()).placeholder(R.drawable.main_jzt).into(holder.img_ui);

            // The tag is refreshed on every bind, so a recycled view reports the position it now
            // shows.
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return data_s.size();
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                // The tag holds a boxed Integer from onBindViewHolder, and the cast unboxes it.
                mItemClickListener.onItemClick((int)view.getTag());
            }
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            ImageView img_ui;
            TextView title_ui,state_ui;
            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                img_ui = itemView.findViewById(R.id.class_list_new_img);
                title_ui = itemView.findViewById(R.id.class_list_new_title);
                state_ui = itemView.findViewById(R.id.class_list_new_state);
            }

        }
        /**
         * Without a listener, taps are ignored, because onClick checks for null.
         */
        public void setItemClickListener(OnItemClickListener listener) {
            mItemClickListener = listener;
        }
        interface OnItemClickListener {
            void onItemClick(int position);
        }
    }
}
