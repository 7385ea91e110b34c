/*
 * Launches the camera app with an output file in the external cache, then finishes with that
 * file's path when the camera wrote to it. The file path survives in the instance state, so a
 * recreated activity still knows where the photo goes.
 */
package com.sybelia.model_lib.tools.crame;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.sybelia.model_lib.R;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.tools.imagepicker.util.ProviderUtil;

import java.io.File;

/**
 * Takes one photo with the device's camera app and returns the file's path as "path".
 */
public class TakePhotoActivity extends BaseActivity {
    private static final int REQUEST_CAPTURE = 1;
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restored before super.onCreate, so initView later finds the file and starts no second
        // capture.
        if (savedInstanceState != null && savedInstanceState.getString("photo") != null) {
            photo = new File(savedInstanceState.getString("photo"));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photo != null) {
            outState.putString("photo", photo.getPath());
        }
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_base;
    }

    @Override
    public void initView() {
        if (photo != null) {
            return;
        }
        photo = new File(getExternalCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        // The camera app gets a content URI from the FileProvider plus write and read grants,
        // since it cannot use this app's file path directly.
        Uri uri = FileProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), photo);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(capture, REQUEST_CAPTURE);
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // File.length() is 0 for a missing or empty file, so a cancelled or failed capture leaves
        // the result unset and the caller sees RESULT_CANCELED.
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && photo.length() > 0) {
            setResult(RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        }
        finish();
    }
}
