/*
 * Lists the students attached to a notice detail by real name, with two icons on each row. Tapping
 * either icon calls the owning NoticeDetailActivity's showPopWindow with the row's bean. The
 * remind icon passes 1 and the call icon passes 2, and the activity decides what the pop-up does.
 */
package com.sybelia.model_ws.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybelia.model_ws.R;
import com.sybelia.model_ws.activity.notice.NoticeDetailActivity;
import com.sybelia.model_ws.bean.NoticeDetailResultBean;

import java.util.List;

/**
 * 公告详情接收状态学生列表适配器
 */
public class NoticeDetailStudentAdapter extends RecyclerView.Adapter<NoticeDetailStudentAdapter.ItemViewHolder> {
    /**
     * Only the reference is final. The contents come from the caller and are read again on each
     * bind.
     */
    private final List<NoticeDetailResultBean.UnReadBean> bean;
    private Context context;
    /**
     * Used only for the showPopWindow callbacks, while context is used only to build the inflater.
     */
    private NoticeDetailActivity activity;
    private LayoutInflater inflater;

    public NoticeDetailStudentAdapter(NoticeDetailActivity activity, Context context, List<NoticeDetailResultBean.UnReadBean> bean) {
        this.bean = bean;
        this.context = context;
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getItemCount() {
        return bean.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_notice_detail_student_item_ws, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final NoticeDetailStudentAdapter.ItemViewHolder holder, final int position) {
        holder.tvName.setText(bean.get(position).getReal_name());
        holder.ivRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1 identifies the remind icon, and the bean at the bound position is passed
                // along with it.
                activity.showPopWindow(1, bean.get(position));
            }
        });
        holder.ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 2 identifies the call icon.
                activity.showPopWindow(2, bean.get(position));
            }
        });
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private ImageView ivRemind, ivCall;

        ItemViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivRemind = (ImageView) itemView.findViewById(R.id.iv_remind);
            ivCall = (ImageView) itemView.findViewById(R.id.iv_call);
        }
    }
}
