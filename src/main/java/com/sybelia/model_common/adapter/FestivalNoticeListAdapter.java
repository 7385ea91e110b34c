/*
 * Shows a list of notice strings in a RecyclerView, one row per string, and hands the tapped
 * string back to the owning FestivalNoticeListActivity through startToSend. The list given to the
 * constructor is kept by reference, so its size sets the row count and each bind reads the text at
 * that position.
 */
package com.sybelia.model_common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybelia.model_common.R;
import com.sybelia.model_common.activity.notice.FestivalNoticeListActivity;

import java.util.List;

public class FestivalNoticeListAdapter extends RecyclerView.Adapter<FestivalNoticeListAdapter.ItemViewHolder>{
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so edits the caller makes to this list reach the screen once
     * the adapter is notified.
     */
    private List<String> bean;
    private Context context;
    private FestivalNoticeListActivity activity;

    public FestivalNoticeListAdapter(FestivalNoticeListActivity activity, Context context,
                                     List<String> bean) {
        //初始化
        this.bean = bean;
        this.context = context;
        this.activity = activity;
        // Built from the passed context and used for every row inflated in onCreateViewHolder.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return bean.size();
    }

    @Override
    public FestivalNoticeListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //初始化View，给ViewHolder处理。
        View view = inflater.inflate(R.layout.layout_festival_notice_list_item, parent, false);
        //进行绑定
        FestivalNoticeListAdapter.ItemViewHolder holder = new FestivalNoticeListAdapter.ItemViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(FestivalNoticeListAdapter.ItemViewHolder holder, final int position) {
        //直接赋值
        holder.tvNoticeContent.setText(bean.get(position));
        // A new listener is set on every bind, so a recycled row always sends the string of the
        // position it was last bound to.
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity gets the row's text itself, not its index.
                activity.startToSend(bean.get(position));
            }
        });
    }

    /**
     * Looks up the text and the clickable container once per inflated row, so binds skip
     * findViewById.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvNoticeContent;
        private LinearLayout layoutItem;

        ItemViewHolder(View view) {
            super(view);
            tvNoticeContent = (TextView) view.findViewById(R.id.tv_notice_content);
            layoutItem = (LinearLayout) view.findViewById(R.id.layout_item);
        }
    }
}
