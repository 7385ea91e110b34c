/*
 * Shows activities as list items, each with a Glide-loaded image, a title and a join button.
 * Tapping join opens WebDetailActivity with the item's link plus the stored tbkt_token added as a
 * query parameter.
 */
package com.sybelia.model_hn.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.activity.main.WebDetailActivity;
import com.sybelia.model_hn.bean.ActivityResultBean;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.Util;

import java.util.List;

public class ActivityListAdapter extends RecyclerView.Adapter<ActivityListAdapter.ItemViewHolder> {

    /**
     * Kept by reference and read live by getItemCount and onBindViewHolder, so the owner must call
     * the adapter's notify methods after changing the list.
     */
    private List<ActivityResultBean.ActivityBean> activityBeanList;
    private LayoutInflater inflater;
    private Context context;

    public ActivityListAdapter(Context context, List<ActivityResultBean.ActivityBean> activityBeanList) {
        this.activityBeanList = activityBeanList;
        this.context = context;
        inflater = LayoutInflater.from(context);

    }


    @Override
    public int getItemCount() {
        return activityBeanList.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.layout_activity_list_item, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        Glide.with(context).load(Util.buildGlideUrl(activityBeanList.get(position).getImage_url())).into(holder.ivActivity);
        holder.tvActivityTitle.setText(activityBeanList.get(position).getTitle());

        // position is fixed when the row is bound, and the listener reads the item at that index
        // when tapped.
        holder.btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebDetailActivity.class);
                // Falls back to "0" when no token is stored, so a URL is still built.
                String token = PreferencesManager.getInstance().getString("tbkt_token", "0");
                // Picks the separator by whether the link already has a query string. For example,
                // "page" becomes "page?tbkt_token=T" and "page?id=5" becomes
                // "page?id=5&tbkt_token=T".
                if (activityBeanList.get(position).getLink_url().contains("?")) {
                    intent.putExtra("detail_url", activityBeanList.get(position).getLink_url() + "&tbkt_token=" + token);

                } else {
                    intent.putExtra("detail_url", activityBeanList.get(position).getLink_url() + "?tbkt_token=" + token);

                }
                context.startActivity(intent);
            }
        });
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {

        private Button btnJoin;
        private TextView tvActivityTitle;
        private ImageView ivActivity;

        ItemViewHolder(View itemView) {
            super(itemView);

            ivActivity = itemView.findViewById(R.id.iv_activity);
            tvActivityTitle = itemView.findViewById(R.id.tv_activity_title);
            btnJoin = itemView.findViewById(R.id.btn_join);
        }
    }
}
