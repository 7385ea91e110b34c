/*
 * Shows a notice's image URLs as square images and reports taps through an optional click
 * listener. Each holder remembers the position it was last bound to and passes that position to
 * OnRecyclerViewItemClickListener.onItemClick when tapped. The item layout's iv_fork view is set
 * to GONE in every row.
 */
package com.sybelia.model_ws.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.view.SquaredImageView;
import com.sybelia.model_ws.R;

import java.util.List;

/**
 * 公告详情图片列表适配器
 */
public class NoticeDetailImageAdapter extends RecyclerView.Adapter<NoticeDetailImageAdapter.SelectedPicViewHolder> {
    private List<String> mData;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Optional. When it is null, taps on images do nothing.
     */
    private OnRecyclerViewItemClickListener listener;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public NoticeDetailImageAdapter(Context context, List<String> datas) {
        mContext = context;
        mData = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPicViewHolder(mInflater.inflate(R.layout.item_selected_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, final int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    //图片项的Holder类
    public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SquaredImageView iv_img;
        private ImageView iv_fork;
        /**
         * Position from the latest bind call. It is overwritten each time the holder is reused for
         * another URL.
         */
        private int clickPosition;

        SelectedPicViewHolder(View itemView) {
            super(itemView);
            iv_img = (SquaredImageView) itemView.findViewById(R.id.image);
            iv_fork = (ImageView) itemView.findViewById(R.id.iv_fork);
        }

        public void bind(int position) {
            // The holder itself is the click handler, so setting it again on each bind only
            // replaces it with the same object.
            itemView.setOnClickListener(this);
            String url = mData.get(position);
            // With a null context the image load is skipped, but the row is still bound and stays
            // clickable.
            if (mContext != null) {
                Glide.with(mContext).load(Util.buildGlideUrl(url)).into(iv_img);
            }

            iv_fork.setVisibility(View.GONE);
            clickPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, clickPosition);
            }
        }

    }

    //自定义的单击接口
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }
}
