/*
 * The list arrives as a Serializable extra, is shown one page per image, and shrinks in place with
 * each delete. The pager adapter, the title and the result all read that same list, so a delete
 * refreshes the adapter and the title, and finish sends back whatever is left.
 */
package com.sybelia.model_lib.tools.imagepicker.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sybelia.model_lib.R;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.tools.imagepicker.ImagePicker;
import com.sybelia.model_lib.tools.imagepicker.bean.ImageItem;

import java.util.ArrayList;

/**
 * Pages through the picked images ("extra_image_items", from "selected_image_position") and lets
 * the user delete them; leaving returns the remaining ones with result code 1005.
 */
public class ImagePreviewDelActivity extends BaseActivity {
    /**
     * The caller's images; deletes remove from this list, and finish returns it.
     */
    private ArrayList<ImageItem> images;
    private ViewPager viewPager;

    @Override
    public int setLayoutId() {
        return R.layout.activity_image_preview_del;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initView() {
        images = (ArrayList<ImageItem>) getIntent().getSerializableExtra("extra_image_items");
        setTopRightButtonVisible(true, "删除");
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a page matches
                // its key by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePreviewDelActivity.this);
                // A loader must be registered with ImagePicker before any page is built.
                ImagePicker.getInstance().getImageLoader().displayImagePreview(ImagePreviewDelActivity.this, images.get(position).path, imageView, 0, 0);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so the
                // page of a deleted image does not stay on screen.
                return POSITION_NONE;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition();
            }
        });
        // The title is set right after this, since this call may not fire onPageSelected, for
        // example when the start page is 0.
        viewPager.setCurrentItem(getIntent().getIntExtra("selected_image_position", 0));
        showPosition();
    }

    private void showPosition() {
        // The title is the 1-based page over the count, e.g. the third of five images shows 3/5.
        setTitle((viewPager.getCurrentItem() + 1) + "/" + images.size());
    }

    @Override
    public void initData() {
    }

    @Override
    public void topRightButtonClick() {
        // Deleting the last image leaves an empty list and closes the screen, which still returns
        // that empty list.
        images.remove(viewPager.getCurrentItem());
        if (images.isEmpty()) {
            finish();
        } else {
            viewPager.getAdapter().notifyDataSetChanged();
            showPosition();
        }
    }

    /** However the screen is left, the caller gets the images that remain. */
    @Override
    public void finish() {
        // setResult has to come before super.finish for the caller to receive it.
        setResult(1005, new Intent().putExtra("extra_image_items", images));
        super.finish();
    }
}
