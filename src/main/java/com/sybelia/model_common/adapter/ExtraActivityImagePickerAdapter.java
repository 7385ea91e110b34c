/*
 * Shows the picked pictures plus, while below the limit, a trailing add tile. setImages copies the
 * given list and appends an empty ImageItem as that tile, with isAdded recording whether it is
 * present; getImages strips it again. Taps go to the registered listener with the item's position,
 * or -1 for the add tile. The delete icon hands the item to the owning activity's
 * deleteSelectPicture.
 */
package com.sybelia.model_common.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybelia.model_common.R;
import com.sybelia.model_common.activity.extracurricular.ExtracurricularActivityActivity;
import com.sybelia.model_lib.tools.imagepicker.ImagePicker;
import com.sybelia.model_lib.tools.imagepicker.bean.ImageItem;
import com.sybelia.model_lib.view.SquaredImageView;

import java.util.ArrayList;
import java.util.List;

public class ExtraActivityImagePickerAdapter extends RecyclerView.Adapter<ExtraActivityImagePickerAdapter.SelectedPicViewHolder> {
    private LayoutInflater mInflater;
    private List<ImageItem> mData;
    private int maxImgCount;// 允许选择图片最大数
    private Context mContext;
    /**
     * True while the last entry of mData is the placeholder add tile rather than a real image.
     */
    private boolean isAdded;
    private ExtracurricularActivityActivity activity;

    private OnRecyclerViewItemClickListener listener;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * With maxImgCount 9, three images give four items, the last being the add tile; nine images
     * give nine items and no tile. The given list is copied, so later changes to it do not reach
     * the adapter.
     */
    public void setImages(List<ImageItem> data) {
        mData = new ArrayList<>(data);
        if (getItemCount() < maxImgCount) {
            mData.add(new ImageItem());
            isAdded = true;
        } else {
            isAdded = false;
        }
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        // With the tile present, a trimmed copy is returned; otherwise the internal list itself,
        // so changes to that result alter the adapter's data.
        if (isAdded) return new ArrayList<>(mData.subList(0, mData.size() - 1));
        else return mData;
    }

    public ExtraActivityImagePickerAdapter(ExtracurricularActivityActivity activity, Context mContext, List<ImageItem> mData, int maxImgCount) {
        this.mContext = mContext;
        // maxImgCount must be set before setImages runs, since setImages compares the count
        // against it.
        this.maxImgCount = maxImgCount;
        this.activity = activity;
        mInflater = LayoutInflater.from(mContext);
        setImages(mData);
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPicViewHolder(mInflater.inflate(R.layout.item_selected_photo,
                parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SquaredImageView iv_img;
        private ImageView iv_fork;
        private int clickPosition;

        public SelectedPicViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.image);
            iv_fork = itemView.findViewById(R.id.iv_fork);
        }

        public void bind(int position) {
            itemView.setOnClickListener(this);
            final ImageItem item = mData.get(position);
            // The add tile shows the picker icon, hides the delete icon and reports -1 as its
            // click position.
            if (isAdded && position == getItemCount() - 1) {
                iv_img.setImageResource(R.drawable.image_select_picture);
                iv_fork.setVisibility(View.GONE);
                clickPosition = -1;
            } else {
                // mContext is cast to Activity, so the adapter must be built with an Activity
                // context.
                ImagePicker.getInstance().getImageLoader().displayImage((Activity) mContext, item.path, iv_img, 0, 0);
                clickPosition = position;
                iv_fork.setVisibility(View.VISIBLE);
            }
            iv_fork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captures the bound item rather than its index, so the activity receives the
                    // item itself to remove.
                    activity.deleteSelectPicture(item);
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while no listener is registered.
            if (listener != null) {
                listener.onItemClick(v, clickPosition);
            }
        }
    }
}
