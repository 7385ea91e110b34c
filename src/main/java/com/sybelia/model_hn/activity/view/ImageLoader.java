/*
 * Downloads an image over HTTP on the calling thread, decodes it to a Bitmap and hands the result
 * to a callback. The callback always runs, receiving null when the connection fails with an
 * IOException or the data cannot be decoded. On Android this must not be called from the main
 * thread, where network access throws.
 */
package com.sybelia.model_hn.activity.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {
    public interface ImageCallback {
        void onImageLoaded(Bitmap bitmap);
    }

    public static void loadImageFromUrl(String IMAGEURL, ImageCallback imageCallback) {
        Bitmap bitmap = null;
        URL url;
        try {
            // 新建一个URL对象
            url = new URL(IMAGEURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
                conn.setDoInput(true);
                conn.connect();
                // 得到InputStream
                InputStream is = conn.getInputStream();
                try {
                    // Returns null for data that is not a decodable image.
                    bitmap = BitmapFactory.decodeStream(new BufferedInputStream(is));
                } finally {
                    // The stream is closed, and then the connection is disconnected, even when
                    // decoding throws.
                    is.close();
                }
            } finally {
                conn.disconnect();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after success and after an IOException, so callers must handle a null bitmap.
        imageCallback.onImageLoaded(bitmap);
    }
}
