/*
 * Shows the episode list in a RecyclerView; each row displays an episode label, orange when that
 * episode is the current one and white otherwise. The adapter is the click listener of every row:
 * it stores the row's position in the view tag when binding and passes that position to the
 * registered OnItemClickListener on click.
 */
package top.bravavik.Video;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

//视频播放界面剧集列表
class tv_recycler extends RecyclerView.Adapter<tv_recycler.EpisodeViewHolder> implements View.OnClickListener {
    /**
     * The caller's list is kept by reference, so changes to it need a notify call before the rows
     * update.
     */
    private List<episode_s> datas;
    private OnItemClickListener mItemClickListener;

    @Override
    public void onClick(View v) {
        if (mItemClickListener != null) {
            // The tag holds the position set in onBindViewHolder; with no listener registered,
            // clicks are ignored.
            mItemClickListener.onItemClick((Integer) v.getTag());
        }
    }
    //回调，点击子项事件
    public interface OnItemClickListener {
        void onItemClick(int Position);
    }

    static class EpisodeViewHolder extends RecyclerView.ViewHolder {
        TextView episode_text;

        //查找剧集射视频名称
        public EpisodeViewHolder(@NonNull View itemView) {
            super(itemView);
            episode_text = itemView.findViewById(R.id.select_episode_text_id);
        }
    }

    //接受所有数据信息
    public tv_recycler(List<episode_s> episodes) {
        datas = episodes;
    }

    //创建挂载子项视图
    @NonNull
    @Override
    public EpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_episode, parent, false);
        EpisodeViewHolder holder = new EpisodeViewHolder(view);
        // One shared listener serves all rows, so a row is identified by its tag and not by a
        // captured position.
        view.setOnClickListener(this);
        return holder;
    }

    //设置子项
    @Override
    public void onBindViewHolder(@NonNull EpisodeViewHolder holder, int position) {
        episode_s episode_s = datas.get(position);
        holder.episode_text.setText(episode_s.getid());
        if (episode_s.getif_this()) {
            holder.episode_text.setTextColor(Color.parseColor("#fba414"));
        } else {
            holder.episode_text.setTextColor(Color.parseColor("#FFFFFF"));
        }
        // The tag is refreshed on every bind, so a recycled view reports its current position.
        holder.itemView.setTag(position);
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }

    //设置监听，处理在适配器内点击事件传递给调用了此方法的Activity的类
    public void setItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }
}
