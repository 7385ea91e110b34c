package com.sybelia.model_hn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybelia.model_hn.R;
import com.sybelia.model_hn.bean.NoticeListResultBean;

import java.util.List;

/**
 * Rows of the notice list (the row layout of model_ws's NoticeAdapter): class, text, read count,
 * time and kind.
 */
public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.ItemViewHolder> {
    private final List<NoticeListResultBean.DataDTO> noticeBeanList;
    private final LayoutInflater inflater;

    public NoticeAdapter(Context context, List<NoticeListResultBean.DataDTO> list) {
        noticeBeanList = list;
        inflater = LayoutInflater.from(context);
    }

    public void replaceList(List<NoticeListResultBean.DataDTO> list) {
        noticeBeanList.clear();
        noticeBeanList.addAll(list);
        notifyDataSetChanged();
    }

    public void addList(List<NoticeListResultBean.DataDTO> list) {
        noticeBeanList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return noticeBeanList.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.layout_notice_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        NoticeListResultBean.DataDTO notice = noticeBeanList.get(position);
        holder.tvClassName.setText(notice.getTitle());
        holder.tvNoticeContent.setText(notice.getContent());
        holder.tvNoticeReadNum.setText(notice.getRead());
        holder.tvNoticeTime.setText(notice.getAdd_time());
        holder.tvNoticeType.setText(notice.getType());
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvClassName, tvNoticeTime, tvNoticeContent, tvNoticeType, tvNoticeReadNum;

        ItemViewHolder(View itemView) {
            super(itemView);
            tvClassName = itemView.findViewById(R.id.tv_class_name);
            tvNoticeTime = itemView.findViewById(R.id.tv_notice_time);
            tvNoticeContent = itemView.findViewById(R.id.tv_notice_content);
            tvNoticeType = itemView.findViewById(R.id.tv_notice_type);
            tvNoticeReadNum = itemView.findViewById(R.id.tv_notice_read_num);
        }
    }
}
