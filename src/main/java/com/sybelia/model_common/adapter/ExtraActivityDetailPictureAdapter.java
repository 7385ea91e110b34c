/*
 * Fills a nested grid with thumbnails and opens a full-image preview on tap. bean supplies the
 * thumbnails shown and the item count, while bigBean is handed whole to the preview route together
 * with the tapped position. Both lists must be in the same order for the preview to open on the
 * tapped image.
 */
package com.sybelia.model_common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.sybelia.model_common.R;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.view.SquaredImageView;

import java.io.Serializable;
import java.util.List;

public class ExtraActivityDetailPictureAdapter extends RecyclerView.Adapter<ExtraActivityDetailPictureAdapter.ViewHolder> {

    private List<String> bean;
    private List<String> bigBean;
    private Context context;

    public ExtraActivityDetailPictureAdapter(Context context, List<String> bean, List<String> bigBean) {
        this.bean = bean;
        this.bigBean = bigBean;
        this.context = context;
    }

    @Override
    public ExtraActivityDetailPictureAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_extra_activity_detail_picture, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ExtraActivityDetailPictureAdapter.ViewHolder holder, final int position) {
        if (context != null) {
            // Images load only while a context is held; without one the cell keeps whatever it
            // last showed.
            Glide.with(context).load(Util.buildGlideUrl(bean.get(position))).into(holder.imageView);
        }
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is cast to Serializable for the route's extras, so the list passed in
                // must be a Serializable implementation, or the tap throws ClassCastException.
                ARouter.getInstance().build("/hn/NoticeImagePreviewActivity")
                        .withInt("position", position)
                        .withSerializable("imageList", (Serializable) bigBean)
                        .navigation();
            }
        });
    }

    @Override
    public int getItemCount() {
        return bean.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        SquaredImageView imageView;
        RelativeLayout layoutItem;

        ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            layoutItem = view.findViewById(R.id.layout_item);
        }
    }
}
