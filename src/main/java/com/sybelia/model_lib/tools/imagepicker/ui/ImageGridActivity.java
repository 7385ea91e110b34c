/*
 * Two modes share one result path. Without "TAKE", initData loads every image path from the media
 * store into images, and the grid lets the user toggle items into selected up to the select limit;
 * the top-right button then returns selected. With "TAKE", initData starts the camera writing into
 * a new file, and onActivityResult adds that file to selected and returns it through the same
 * button handler, or finishes on any other result. The count label and the returned result both
 * read selected.
 */
package com.sybelia.model_lib.tools.imagepicker.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sybelia.model_lib.R;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.tools.imagepicker.ImagePicker;
import com.sybelia.model_lib.tools.imagepicker.bean.ImageItem;
import com.sybelia.model_lib.tools.imagepicker.util.ProviderUtil;

import java.io.File;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to ImagePicker's select limit of the device's images (newest first) and returns them
 * with result code 1004 as "extra_result_items". With extra "TAKE" it returns the one photo the
 * camera takes instead.
 */
public class ImageGridActivity extends BaseActivity {
    /**
     * Every device image; the grid binds position n to images.get(n).
     */
    private final List<ImageItem> images = new ArrayList<>();
    /**
     * Items picked so far, in tap order. contains and remove compare by identity, since ImageItem
     * keeps Object's equals; this works because each tap passes the same object held in images.
     */
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    /**
     * The file the camera writes into; set only in the "TAKE" branch and read back in
     * onActivityResult.
     */
    private File photo;

    @Override
    public int setLayoutId() {
        return R.layout.activity_image_grid;
    }

    @Override
    public void initView() {
        setTitle("选择图片");
        showCount();
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.item_image_grid, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ImageItem item = images.get(position);
                ImageView check = holder.itemView.findViewById(R.id.iv_check);
                // A loader must be registered with ImagePicker before the grid binds, or this call
                // meets null.
                ImagePicker.getInstance().getImageLoader().displayImage(ImageGridActivity.this, item.path, holder.itemView.findViewById(R.id.iv_thumb), 0, 0);
                check.setImageResource(selected.contains(item) ? R.drawable.image_checked : R.drawable.image_unchecked);
                // Tapping a selected item unselects it. An unselected one is added only while
                // fewer than the limit are picked, so with the default 9 a tenth tap shows the
                // limit toast and changes nothing.
                holder.itemView.setOnClickListener(v -> {
                    if (selected.contains(item)) {
                        selected.remove(item);
                    } else if (selected.size() < ImagePicker.getInstance().getSelectLimit()) {
                        selected.add(item);
                    } else {
                        showShortToast("最多选择" + ImagePicker.getInstance().getSelectLimit() + "张图片");
                    }
                    // Rebinding the tapped cell redraws its check mark. The holder's current
                    // adapter position is used because the position captured at bind time can be
                    // stale.
                    notifyItemChanged(holder.getAdapterPosition());
                    showCount();
                });
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        });
    }

    @Override
    public void initData() {
        if (getIntent().getBooleanExtra("TAKE", false)) {
            // The name is the current time in milliseconds, under the app's own external pictures
            // directory. The camera app gets write access through the FileProvider URI.
            photo = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), photo))
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), 1);
            return;
        }
        String[] columns = {MediaStore.Images.Media.DATA};
        // Only the DATA column is asked for, so column 0 is the file path. query may return null:
        // try-with-resources skips closing a null resource, and the loop checks for it.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.path = cursor.getString(0);
                images.add(item);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as the user backing out of the camera, ends the screen without a
        // photo and without setting a result here.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        ImageItem item = new ImageItem();
        item.path = photo.getPath();
        // The photo joins selected without a check against the select limit and is returned at
        // once.
        selected.add(item);
        topRightButtonClick();
    }

    private void showCount() {
        // The label shows picked over limit, e.g. 2 picked with the default limit gives (2/9).
        setTopRightButtonVisible(true, "完成(" + selected.size() + "/" + ImagePicker.getInstance().getSelectLimit() + ")");
    }

    @Override
    public void topRightButtonClick() {
        // selected is an ArrayList of Serializable items, so it travels as one Serializable extra;
        // the caller matches result code 1004.
        setResult(1004, new Intent().putExtra("extra_result_items", selected));
        finish();
    }
}
