/*
 * Shows students from an ExtraActivityResultBean list, each row with a round portrait loaded by
 * Glide and the student's real name. The list is kept by reference and read by position on each
 * bind.
 */
package com.sybelia.model_common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sybelia.model_common.R;
import com.sybelia.model_common.bean.ExtraActivityResultBean;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.view.portrait.CircleImageView;

import java.util.List;

public class UnfinishedStudentListAdapter extends RecyclerView.Adapter<UnfinishedStudentListAdapter.ViewHolder> {

    private List<ExtraActivityResultBean.ExtraActivityStudentBean> unfinishedStudentList;
    private Context context;

    public UnfinishedStudentListAdapter(Context context, List<ExtraActivityResultBean.ExtraActivityStudentBean> unfinishedStudentList) {
        this.unfinishedStudentList = unfinishedStudentList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_unfinished_student_list_item, parent, false);
        final ViewHolder viewHolder = new ViewHolder(convertView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        //根据position绑定当前位置的数据
        //头像
        if (context != null) {
            // The portrait value goes through Util.buildGlideUrl, and Glide loads the result into
            // the CircleImageView.
            Glide.with(context).load(Util.buildGlideUrl(unfinishedStudentList.get(position).getPortrait())).into(holder.imageView);
        }
        holder.tvName.setText(unfinishedStudentList.get(position).getReal_name());
    }

    /**
     * 获取数据的数量
     */
    @Override
    public int getItemCount() {
        // The row count is the size of the list passed to the constructor.
        return unfinishedStudentList.size();
    }

    /**
     * Looks up the portrait and name views once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView imageView;
        TextView tvName;
        ViewHolder(View view) {
            super(view);
            imageView = (CircleImageView)view.findViewById(R.id.iv_student_image);
            tvName = (TextView) view.findViewById(R.id.tv_student_name);
        }

    }
}
