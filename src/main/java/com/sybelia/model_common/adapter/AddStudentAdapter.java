/*
 * Shows unbound students as a selectable list in which each row has a name, a Glide-loaded
 * portrait, a choose icon and an optional letter header. The public bean list is both the data
 * source and the selection store: tapping a row's icon flips that student's choose flag in place
 * and rebinds the row. The private helpers reduce each student's alpha value to one upper-case
 * letter or "#", and a header appears only on the first row carrying that letter.
 */
package com.sybelia.model_common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sybelia.model_common.R;
import com.sybelia.model_lib.bean.UnBoundStudentResultBean;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.view.portrait.CircleImageView;

import java.util.List;

public class AddStudentAdapter extends RecyclerView.Adapter<AddStudentAdapter.ItemViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Assigned from outside after construction; the constructor leaves it null, so it must be set
     * before the RecyclerView asks for a count.
     */
    public List<UnBoundStudentResultBean.UnboundStudentBean> bean;

    public AddStudentAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return bean.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_add_student_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        holder.name.setText(bean.get(position).getReal_name());
        // section is the header character's code, e.g. 'A' gives 65; a row shows the header only
        // if it is the first index with that letter, so for alphas a, a, b headers appear at
        // positions 0 and 2.
        int section = getSectionFromPosition(position);

        if (position == getPositionFromSection(section)) {
            if ("#".equals(getAlpha(bean.get(position).getAlpha()))) {
                holder.alpha.setText("#");
            } else {
                holder.alpha.setText(getAlpha(bean.get(position).getAlpha()));
            }
            holder.layout.setVisibility(View.VISIBLE);
        } else {
            holder.layout.setVisibility(View.GONE);
        }
        if (bean.get(position).isChoose()) {
            holder.ivChoose.setImageResource(R.drawable.img_choose);
        } else {
            holder.ivChoose.setImageResource(R.drawable.img_no_choose);
        }
        holder.ivChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag stored in the list itself, then rebinds this row so the icon
                // swaps between img_choose and img_no_choose.
                bean.get(position).setChoose(!bean.get(position).isChoose());
                notifyItemChanged(position);
            }
        });

        if (context != null) {
            Glide.with(context).load(Util.buildGlideUrl(bean.get(position).getPortrait())).into(holder.ivStudentImage);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView name, alpha;
        private LinearLayout layout;
        private ImageView ivChoose;
        private CircleImageView ivStudentImage;

        ItemViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            alpha = (TextView) itemView.findViewById(R.id.tv_alpha);
            layout = (LinearLayout) itemView.findViewById(R.id.layout_alpha);
            ivChoose = (ImageView) itemView.findViewById(R.id.iv_choose);
            ivStudentImage = (CircleImageView) itemView.findViewById(R.id.iv_stu_image);
        }
    }

    private int getSectionFromPosition(int position) {
        return getAlpha(bean.get(position).getAlpha()).charAt(0);
    }

    /**
     * Linear scan from the top, so each bind costs up to getItemCount steps; it returns -1 only
     * when no row has the letter, which a letter taken from an existing row never causes.
     */
    private int getPositionFromSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getAlpha(bean.get(i).getAlpha()).charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Only a single character that uppercases to A–Z passes: "b" gives "B", while "ab", "" or a
     * digit give "#". str must not be null.
     */
    private String getAlpha(String str) {
        String sortStr = str.toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

}
