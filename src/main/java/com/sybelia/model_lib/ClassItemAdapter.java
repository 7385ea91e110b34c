/*
 * Binds a list of classes to tab rows and keeps one selected index, which starts at the first tab.
 * A tap moves the selection and rebinds every row, so only that tab shows the selected state. It
 * then passes the tapped class's unit_class_id to the listener, if one is set.
 */
package com.sybelia.model_lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybelia.model_lib.bean.UnitClassBean;

import java.util.List;

/** The class tabs; the chosen one is highlighted and a tap hands on its class id (0 for all). */
public class ClassItemAdapter extends RecyclerView.Adapter<ClassItemAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(int unit_id);
    }

    private final Context context;
    /**
     * Kept as the caller's own list, so later changes to it need a notify call before they show.
     */
    private final List<UnitClassBean.DataBean.UnitsBean> list;
    private OnItemClickListener listener;
    private int selected = 0;

    public ClassItemAdapter(Context context, List<UnitClassBean.DataBean.UnitsBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_class_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        UnitClassBean.DataBean.UnitsBean bean = list.get(position);
        holder.name.setText(bean.getUnit_name());
        // The selected state comes from the position alone, so each rebind sets it fresh for every
        // row.
        holder.name.setSelected(position == selected);
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time rather than taken from position, which may be stale once rows have
            // moved.
            selected = holder.getAdapterPosition();
            // Rebinds all rows, which is what clears the highlight on the previously chosen tab.
            notifyDataSetChanged();
            // With no listener set, the tab still moves but no id is handed on.
            if (listener != null) {
                listener.onItemClick(bean.getUnit_class_id());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView name;

        Holder(View v) {
            super(v);
            name = v.findViewById(R.id.tv_class);
        }
    }
}
