/*
 * Loads the image at the intent's data Uri in initView; in initData the OK button crops that
 * bitmap to its centre square, scales it to at most SIZE pixels a side, writes a JPEG to the
 * external cache and returns its file Uri as the result.
 */
package com.sybelia.model_lib.view.portrait;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.sybelia.model_lib.R;
import com.sybelia.model_lib.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Clips the picture given as data to its centre square (the frame shown over it) and returns the
 * clipped JPEG as data, scaled down to at most SIZE pixels.
 */
public class ClipImageActivity extends BaseActivity {
    private static final int SIZE = 480;
    private Bitmap picture;

    @Override
    public int setLayoutId() {
        return R.layout.activity_clip_image;
    }

    @Override
    public void initView() {
        setTitle("移动和缩放");
        // Any failure to open or decode leaves picture null, which ends the screen below.
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            picture = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            picture = null;
        }
        if (picture == null) {
            showShortToast("图片无法打开");
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.clip_image)).setImageBitmap(picture);
    }

    @Override
    public void initData() {
        findViewById(R.id.btn_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            int side = Math.min(picture.getWidth(), picture.getHeight());
            // Example: 1200x800 gives side 800, cut from x 200, y 0.
            Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
            // Larger squares shrink to SIZE and smaller ones keep their size, e.g. 800 becomes
            // 480x480 and 300 stays 300x300.
            Bitmap clipped = Bitmap.createScaledBitmap(square, Math.min(side, SIZE), Math.min(side, SIZE), true);
            // A timestamped name gives each clip its own file.
            File file = new File(getExternalCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                clipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                showShortToast("保存失败");
                // A failed write keeps the screen open with no result set.
                return;
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            finish();
        });
    }
}
