/*
 * Displays the images chosen for a notice, followed by an add-picture slot while fewer than
 * maxImgCount images are present. setImages copies the incoming list and appends a blank ImageItem
 * as that slot, recording it in isAdded, and getImages strips it again so callers see only real
 * images. Each bind decides whether its row is the slot or an image. Row taps go to the registered
 * OnRecyclerViewItemClickListener, with position -1 for the slot. Taps on an image's fork icon go
 * to SendNoticeActivity.deleteSelectPicture.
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
import com.sybelia.model_common.activity.notice.SendNoticeActivity;
import com.sybelia.model_lib.tools.imagepicker.ImagePicker;
import com.sybelia.model_lib.tools.imagepicker.bean.ImageItem;
import com.sybelia.model_lib.view.SquaredImageView;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ImageItem> mData;
    private int maxImgCount;            //允许选择图片最大数
    private OnRecyclerViewItemClickListener listener;
    /**
     * True when the last entry of mData is the placeholder added by setImages rather than a real
     * image.
     */
    private boolean isAdded;
    private SendNoticeActivity activity;
    /**
     * Callback for row taps; position is -1 for the add slot, otherwise the image's index.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<ImageItem> data) {
        // getItemCount reads this copy, so the check compares the real image count with the limit:
        // 3 images with a limit of 9 adds the slot and shows 4 rows, while 9 of 9 shows 9 rows and
        // no slot.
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
        // Returns a new list without the trailing placeholder; with no placeholder, the internal
        // list itself is returned.
        if (isAdded) return new ArrayList<>(mData.subList(0, mData.size() - 1));
        else return mData;
    }

    public ImagePickerAdapter(SendNoticeActivity activity,Context context, List<ImageItem> data, int maxImgCount) {
        mContext = context;
        // Must be set before setImages runs, because setImages compares against it.
        this.maxImgCount = maxImgCount;
        this.activity = activity;
        mInflater = LayoutInflater.from(context);
        setImages(data);
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPicViewHolder(mInflater.inflate(R.layout.item_selected_photo, parent, false));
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
        SquaredImageView iv_img;
        ImageView iv_fork;
        private int clickPosition;

        public SelectedPicViewHolder(View itemView) {
            super(itemView);
            iv_img = (SquaredImageView) itemView.findViewById(R.id.image);
            iv_fork= (ImageView) itemView.findViewById(R.id.iv_fork);
        }

        public void bind(final int position) {
            itemView.setOnClickListener(this);
            final ImageItem imageItem = mData.get(position);
            // Only the last row can be the placeholder, and only when isAdded is set.
            if (isAdded && position == getItemCount() - 1) {
                iv_img.setImageResource(R.drawable.image_select_picture);
                iv_fork.setVisibility(View.GONE);
                // -1 tells the click listener that the add slot was tapped.
                clickPosition = -1;
            } else {
                // The loader receives mContext cast to Activity, so the context passed to the
                // constructor must be an Activity.
                ImagePicker.getInstance().getImageLoader().displayImage((Activity) mContext, imageItem.path, iv_img, 0, 0);
                clickPosition = position;
                iv_fork.setVisibility(View.VISIBLE);
            }
            // The fork listener is set in both branches, but the icon is hidden for the slot, so
            // it only fires for real images.
            iv_fork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.deleteSelectPicture(imageItem);
                }
            });
        }

        @Override
        public void onClick(View v) {
            if (listener != null) listener.onItemClick(v, clickPosition);
        }
    }
}
