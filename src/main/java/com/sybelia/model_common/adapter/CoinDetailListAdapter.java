/*
 * Lists recent fee records as numbered rows showing phone, name and fee date, all read from the
 * list passed in at construction. The last row gets a bottom background and every other row gets a
 * middle one, so the rows together form one framed block.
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
import com.sybelia.model_lib.bean.ClassManageDetailResultBean;

import java.util.List;

public class CoinDetailListAdapter extends RecyclerView.Adapter<CoinDetailListAdapter.ItemViewHolder> {
    private List<ClassManageDetailResultBean.LastFeeBean> lastFeeBeanList;
    private Context context;
    private LayoutInflater inflater;

    public CoinDetailListAdapter(Context context, List<ClassManageDetailResultBean.LastFeeBean> lastFeeBeanList) {
        this.lastFeeBeanList = lastFeeBeanList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return lastFeeBeanList.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_coin_detail_list_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Addition runs before the string concatenation, so position 0 shows "1" and position 9
        // shows "10", not "01" or "91".
        String s = position + 1 + "";
        holder.tvStudentNum.setText(s);
        holder.tvStudentPhone.setText(lastFeeBeanList.get(position).getPhone());
        holder.tvStudentName.setText(lastFeeBeanList.get(position).getReal_name());
        holder.tvStudentTime.setText(lastFeeBeanList.get(position).getFee_date());
        // Set on every bind because views are recycled: with 3 records only position 2 gets
        // bg_coin_item_bottom, and a recycled view moved to any other position gets
        // bg_coin_item_middle back.
        if (position == (lastFeeBeanList.size() - 1)) {
            holder.layoutItem.setBackground(context.getResources().getDrawable(R.drawable.bg_coin_item_bottom));
        } else {
            holder.layoutItem.setBackground(context.getResources().getDrawable(R.drawable.bg_coin_item_middle));
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvStudentName, tvStudentPhone, tvStudentTime, tvStudentNum;
        private LinearLayout layoutItem;

        ItemViewHolder(View view) {
            super(view);
            tvStudentName = (TextView) view.findViewById(R.id.tv_student_name);
            tvStudentPhone = (TextView) view.findViewById(R.id.tv_student_phone);
            tvStudentTime = (TextView) view.findViewById(R.id.tv_student_time);
            tvStudentNum = (TextView) view.findViewById(R.id.tv_student_num);
            layoutItem = (LinearLayout) view.findViewById(R.id.layout_item);
        }
    }
}
