/*
 * Shows one row per marking day, with the day's label and a count line built from num. A tap
 * forwards that day's timestamp to the listener, and with no listener set, taps do nothing. The
 * list stays the caller's, so changes to it need a notify call to show.
 */
package com.sybelia.model_lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybelia.model_lib.bean.TestRecordBean;

import java.util.List;

/** The marking days; a tap hands on the day's timestamp. */
public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(int timestamp);
    }

    private final Context context;
    private final List<TestRecordBean.DataBean> list;
    private OnItemClickListener listener;

    public RecordAdapter(Context context, List<TestRecordBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_correct_record, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        TestRecordBean.DataBean bean = list.get(position);
        holder.time.setText(bean.getTime_name());
        // For a num of 12, the row reads 批改12人.
        holder.num.setText("批改" + bean.getNum() + "人");
        // Set anew on each bind, so a recycled row always reports the timestamp of the day now
        // bound to it.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(bean.getTimestamp());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView time, num;

        Holder(View v) {
            super(v);
            time = v.findViewById(R.id.tv_time);
            num = v.findViewById(R.id.tv_num);
        }
    }
}
