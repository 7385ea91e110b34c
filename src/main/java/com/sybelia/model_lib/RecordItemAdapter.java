/*
 * Shows one row per student marked on a day, with the student's name and class name. A tap hands
 * the row's whole bean to the listener, so the receiver gets user_id, cid, cids and sid together.
 * Taps do nothing until a listener is set, and the list stays the caller's, so changes need a
 * notify call.
 */
package com.sybelia.model_lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybelia.model_lib.bean.CurrentDayRecordBean;

import java.util.List;

/** A day's marked students; a tap hands on the student's row. */
public class RecordItemAdapter extends RecyclerView.Adapter<RecordItemAdapter.Holder> {
    public interface OnItemClickListener {
        /**
         * Receives the bean itself, not a copy, so changes made to it show in this adapter's list.
         */
        void onItemClick(CurrentDayRecordBean.DataBean.UserListBean bean);
    }

    private final Context context;
    private final List<CurrentDayRecordBean.DataBean.UserListBean> list;
    private OnItemClickListener listener;

    public RecordItemAdapter(Context context, List<CurrentDayRecordBean.DataBean.UserListBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_record_user, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        CurrentDayRecordBean.DataBean.UserListBean bean = list.get(position);
        holder.name.setText(bean.getUsername());
        holder.unit.setText(bean.getUnit_name());
        // Set anew on each bind, so a recycled row always reports the bean now bound to it.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView name, unit;

        Holder(View v) {
            super(v);
            name = v.findViewById(R.id.tv_name);
            unit = v.findViewById(R.id.tv_class);
        }
    }
}
