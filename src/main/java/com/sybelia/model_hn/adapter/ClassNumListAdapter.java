/*
 * Lists task counts per unit, one TextView row per entry, with the count shown in color. Each
 * row's text is an HTML string built in onBindViewHolder and rendered by Html.fromHtml.
 */
package com.sybelia.model_hn.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybelia.model_hn.R;
import com.sybelia.model_lib.bean.HomeSettingResultBean;

import java.util.List;

public class ClassNumListAdapter extends RecyclerView.Adapter<ClassNumListAdapter.ItemViewHolder> {

    private List<HomeSettingResultBean.ClassNumBean.DataBean> classNumBeans;
    private LayoutInflater inflater;
    private Context context;

    public ClassNumListAdapter(Context context, List<HomeSettingResultBean.ClassNumBean.DataBean> classNumBeans) {
        this.classNumBeans = classNumBeans;
        this.context = context;
        inflater = LayoutInflater.from(context);

    }


    @Override
    public int getItemCount() {
        return classNumBeans.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.class_num_list_item, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Unit name, then the count inside a font tag colored #ff6600, then a fixed suffix. For
        // example, unit "U1" with count 3 yields U1<font color="#ff6600">3</font>次, shown as U1
        // followed by a colored 3.
        String text = classNumBeans.get(position).getUnit_name() + "<font color=\"#ff6600\">" + classNumBeans.get(position).getTask_count() + "</font>次";
        // Html.fromHtml turns the markup into styled text, while setText on the raw string would
        // show the tags literally.
        holder.num.setText(Html.fromHtml(text));


    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView num;

        ItemViewHolder(View itemView) {
            super(itemView);
            num = itemView.findViewById(R.id.item);

        }
    }
}
