/*
 * Backs a notice list in which each row shows the title, content, read count, time and type, and
 * tapping a row opens NoticeDetailActivity for that notice. The adapter keeps the list given to
 * its constructor and changes it in place. replaceList swaps in a fresh load and addList appends
 * more items. Both change that same object and then redraw every row with notifyDataSetChanged.
 */
package com.sybelia.model_ws.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybelia.model_ws.R;
import com.sybelia.model_ws.activity.notice.NoticeDetailActivity;
import com.sybelia.model_ws.bean.NoticeListResultBean;

import java.util.List;

/**
 * 公告列表适配器
 */
public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.ItemViewHolder> {
    /**
     * This is the same object the caller passed in, and replaceList and addList modify it
     * directly.
     */
    private List<NoticeListResultBean.NoticeBean> noticeBeanList;
    private Context context;
    private LayoutInflater inflater;

    public NoticeAdapter(Context context, List<NoticeListResultBean.NoticeBean> list) {
        noticeBeanList = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Clears the list and then refills it, so an empty argument leaves no rows on screen.
     */
    public void replaceList(List<NoticeListResultBean.NoticeBean> list) {
        noticeBeanList.clear();
        noticeBeanList.addAll(list);
        notifyDataSetChanged();

    }

    /**
     * Appends without checking for duplicates, so adding the same batch twice shows its notices
     * twice.
     */
    public void addList(List<NoticeListResultBean.NoticeBean> list) {
        noticeBeanList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return noticeBeanList.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_notice_list_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final NoticeAdapter.ItemViewHolder holder, final int position) {
        // The title is shown in the view named tv_class_name.
        holder.tvClassName.setText(noticeBeanList.get(position).getTitle());
        holder.tvNoticeContent.setText(noticeBeanList.get(position).getContent());
        holder.tvNoticeReadNum.setText(noticeBeanList.get(position).getRead());
        holder.tvNoticeTime.setText(noticeBeanList.get(position).getAdd_time());
        holder.tvNoticeType.setText(noticeBeanList.get(position).getType());
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, NoticeDetailActivity.class);
                // Concatenating with "" turns the id and the unit id into strings, so the detail
                // screen receives them as the string extras "messageId" and "unitId".
                intent.putExtra("messageId",""+noticeBeanList.get(position).getId());
                intent.putExtra("unitId",""+noticeBeanList.get(position).getUnit_id());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Views are looked up once for each inflated row and reused whenever the row is bound again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvClassName, tvNoticeTime, tvNoticeContent, tvNoticeType, tvNoticeReadNum;
        private LinearLayout layoutItem;

        ItemViewHolder(View itemView) {
            super(itemView);
            tvClassName = (TextView) itemView.findViewById(R.id.tv_class_name);
            tvNoticeTime = (TextView) itemView.findViewById(R.id.tv_notice_time);
            tvNoticeContent = (TextView) itemView.findViewById(R.id.tv_notice_content);
            tvNoticeType = (TextView) itemView.findViewById(R.id.tv_notice_type);
            tvNoticeReadNum = (TextView) itemView.findViewById(R.id.tv_notice_read_num);
            layoutItem = (LinearLayout) itemView.findViewById(R.id.layout_item);
        }
    }
}
