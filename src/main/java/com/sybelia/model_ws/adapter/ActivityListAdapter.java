/*
 * Shows a list of activity entries, each with an image loaded through Glide, a title and a join
 * button. The adapter reads directly from the list given to its constructor, so the item count and
 * row content follow that list. Pressing join opens WebDetailActivity with the entry's link, after
 * the stored tbkt_token has been appended to the link as a query parameter.
 */
package com.sybelia.model_ws.adapter;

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
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_ws.R;
import com.sybelia.model_ws.activity.main.WebDetailActivity;
import com.sybelia.model_hn.bean.ActivityResultBean;

import java.util.List;

/**
 * 活动列表适配器
 */
public class ActivityListAdapter extends RecyclerView.Adapter<ActivityListAdapter.ItemViewHolder> {
    /**
     * Held by reference, not copied, so the caller's list is the data source.
     */
    private List<ActivityResultBean.ActivityBean> activityBeanList;
    private Context context;
    private LayoutInflater inflater;

    public ActivityListAdapter(Context context, List<ActivityResultBean.ActivityBean> list) {
        activityBeanList = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return activityBeanList.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_activity_list_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final ActivityListAdapter.ItemViewHolder holder, final int position) {
        // The image URL goes through Util.buildGlideUrl before Glide loads it into the row's
        // ImageView.
        Glide.with(context).load(Util.buildGlideUrl(activityBeanList.get(position).getImage_url())).into(holder.ivActivity);
        holder.tvActivityTitle.setText(activityBeanList.get(position).getTitle());

        holder.btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebDetailActivity.class);
                // "0" is passed as the default value for the token lookup.
                String token = PreferencesManager.getInstance().getString("tbkt_token","0");
                // The entry is read when the button is clicked, using the position captured when
                // this row was bound.
                String webUrl = activityBeanList.get(position).getLink_url();
                //通过客户端拼接URL地址的方式，给服务器传递token
                if (webUrl.contains("?"))
                    webUrl += "&tbkt_token=" + token;
                else
                    webUrl += "?tbkt_token=" + token;

                // Example: with token T, the link "page?a=1" becomes "page?a=1&tbkt_token=T" and
                // the link "page" becomes "page?tbkt_token=T". The result is passed under the
                // "detail_url" extra.
                intent.putExtra("detail_url", webUrl);
                context.startActivity(intent);
            }
        });
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvActivityTitle;
        private ImageView ivActivity;
        private Button btnJoin;

        ItemViewHolder(View itemView) {
            super(itemView);
            ivActivity = (ImageView) itemView.findViewById(R.id.iv_activity);
            tvActivityTitle = (TextView) itemView.findViewById(R.id.tv_activity_title);
            btnJoin = (Button) itemView.findViewById(R.id.btn_join);
        }
    }
}
