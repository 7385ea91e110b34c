/*
 * Lists students from RoleBean data for a single choice. Tapping a row records its position and
 * user id, turns on the confirm Button passed in by the caller, and redraws the whole list so only
 * the chosen row shows the checked icon and background. Until a row is tapped the selected
 * position stays -1, no row is checked, and getuser_id returns null.
 */
package com.sybelia.model_common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybelia.model_common.R;
import com.sybelia.model_common.bean.RoleBean;

import java.util.List;

public class SeleStudentAdapter extends RecyclerView.Adapter<SeleStudentAdapter.ItemViewHolder> {
    private LayoutInflater inflater;
    /**
     * Public and held by reference; mSelectedPos indexes into this list.
     */
    public List<RoleBean.DataBean> bean;
    private Context context;
    /**
     * The confirm button belongs to the caller; this adapter styles and enables it on a selection
     * and never disables it.
     */
    private Button button;
    private int mSelectedPos = -1; // 选中的位置
    /**
     * The chosen student's id as text; null until a row is tapped.
     */
    private String user_id;

    public SeleStudentAdapter(Context context, List<RoleBean.DataBean> bean, Button button) {
        //初始化
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.bean = bean;
        this.button = button;
    }

    @Override
    public int getItemCount() {
        return bean.size();
    }
    /**
     * Returns the id of the last tapped student, or null if no row was tapped.
     */
    public String getuser_id(){
        return user_id;
    }
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //初始化View，给ViewHolder处理。
        View view = inflater.inflate(R.layout.sele_child_item, parent, false);
        //进行绑定
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        //直接赋值
        holder.name.setText(bean.get(position).getReal_name());
        // Every bind sets both the icon and the background, so a recycled row does not keep
        // another row's checked look.
        if (mSelectedPos == position) {
            holder.iv.setImageResource(R.drawable.image_checked);
            holder.layout.setBackground(context.getResources().
                    getDrawable(R.drawable.bg_add_child_seleted));
        } else {
            holder.iv.setImageResource(R.drawable.image_unchecked);
            holder.layout.setBackground(context.getResources().
                    getDrawable(R.drawable.bg_add_child_noselet));
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the position captured when this row was bound.
                mSelectedPos = position;
                button.setBackground(context.getResources().
                        getDrawable(R.drawable.login_bt_seleter));
                button.setTextColor(context.getResources().getColor(R.color.white));
                button.setEnabled(true);
                button.setClickable(true);
                // Concatenating with an empty string converts the id to its text form.
                user_id = ""+bean.get(position).getUser_id();
                // A full refresh is needed so the previously checked row is redrawn unchecked.
                notifyDataSetChanged();
            }
        });
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private ImageView iv;
        private LinearLayout layout;
        ItemViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_name);
            iv = (ImageView) view.findViewById(R.id.iv);
            layout = (LinearLayout) view.findViewById(R.id.layout_item);
        }
    }
}
