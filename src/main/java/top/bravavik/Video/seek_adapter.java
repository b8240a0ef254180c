/*
 * Fills each search-result row from a seek_fruit with a title, an intro, a source line and an
 * image loaded through Glide, reusing recycled row views.
 */
package top.bravavik.Video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

//搜索结果列表适配器
class seek_adapter extends ArrayAdapter<seek_fruit> {
    private int id;

    public seek_adapter(Context context, int textViewResourceId, List<seek_fruit> objects) {
        super(context, textViewResourceId, objects);
        // id is the row layout inflated for each new row.
        id = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //获取当前项数据
        seek_fruit fruit = getItem(position);
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(id, parent, false);
        } else {
            view = convertView;
        }
        //获取定义的控件
        TextView title = view.findViewById(R.id.list_title);
        TextView intro = view.findViewById(R.id.list_intro);
        TextView source = view.findViewById(R.id.list_source);
        ImageView tp = view.findViewById(R.id.list_tp);
        //将属性转换到控件上
        title.setText(fruit.get_title());
        intro.setText(fruit.get_intro());
        // grade is shown as the source only when it has at least two characters, e.g. "YouKu"
        // gives 来源：YouKu; null, empty or one-character values show 来源：Internet.
        if (fruit.get_grade() != null && !fruit.get_grade().equals("") && fruit.get_grade().length() > 1) {
            source.setText("来源："+fruit.get_grade());
        } else {
            source.setText("来源：Internet");
        }
        // The placeholder shows while the image loads; Glide binds the request to the view, so a
        // reused row's earlier load is replaced.
        Glide.with(getContext()).load(fruit.get_img()).placeholder(R.drawable.main_jzt).into(tp);
        return view;
    }
}
