/*
 * Shows a list of class entries as toggleable tiles. The host assigns classBeanList, and each
 * bound row styles itself from its entry's select flag. Tapping a row flips that flag in the list
 * itself and rebinds only that row, so selection state lives in the beans and can be read back
 * from the list. Several rows can be selected at once, since a tap never clears the others.
 */
package com.sybelia.model_common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybelia.model_common.R;
import com.sybelia.model_common.bean.ClassManageListResultBean;

import java.util.List;

public class ExtraActivityClassAdapter extends RecyclerView.Adapter<ExtraActivityClassAdapter.ViewHolder> {

    /**
     * Public and not set by the constructor, so it must be assigned before the RecyclerView asks
     * for the item count.
     */
    public List<ClassManageListResultBean.ClassBean> classBeanList;
    private Context context;

    public ExtraActivityClassAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ExtraActivityClassAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_extra_activity_class, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ExtraActivityClassAdapter.ViewHolder holder, final int position) {

        holder.tvClassName.setText(classBeanList.get(position).getUnit_name());
        // Selected rows get white text, the theme background and a visible check icon. Both
        // branches set all three views so a recycled holder never keeps another row's style.
        if (classBeanList.get(position).isSelect()) {
            holder.tvClassName.setTextColor(context.getResources().getColor(R.color.white));
            holder.layoutItem.setBackground(context.getResources().getDrawable(R.drawable.bg_theme_item_shape));
            holder.ivClassSelect.setVisibility(View.VISIBLE);
        } else {
            holder.tvClassName.setTextColor(context.getResources().getColor(R.color.un_select_class_text));
            holder.layoutItem.setBackground(context.getResources().getDrawable(R.drawable.bg_grey_item_shape));
            holder.ivClassSelect.setVisibility(View.GONE);
        }
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time; notifyItemChanged reruns the styling
                // branch above for this row only.
                classBeanList.get(position).setSelect(!classBeanList.get(position).isSelect());
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return classBeanList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layoutItem;
        TextView tvClassName;
        ImageView ivClassSelect;

        ViewHolder(View view) {
            super(view);
            tvClassName = view.findViewById(R.id.tv_class_name);
            ivClassSelect = view.findViewById(R.id.iv_class_select);
            layoutItem = view.findViewById(R.id.layout_item);
        }
    }
}
