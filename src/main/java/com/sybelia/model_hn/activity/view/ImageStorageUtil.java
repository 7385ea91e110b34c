/*
 * Saves, reads and deletes PNG files in a named folder under the external storage root.
 * downloadAndSaveImage copies an HTTP response to "<fileName>.png", deletes a partial file on
 * failure and posts Events.ReloadImg on the default EventBus only after a complete write.
 * displayImagesFromFolder decodes the file whose name exactly matches, which is how DrawView finds
 * "<page id>.png". deleteImage removes one matching file or every entry in the folder.
 */
package com.sybelia.model_hn.activity.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.sybelia.model_lib.util.Events;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

public class ImageStorageUtil {

    /**
     * Blocking network and file work; errors are printed and not returned, so the only success
     * signal is the ReloadImg event.
     */
    public static void downloadAndSaveImage(String imageUrl, String folderName, String fileName) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();

            try {
                InputStream inputStream = connection.getInputStream();
                try {
                    File folder = new File(Environment.getExternalStorageDirectory(), folderName);
                    if (!folder.exists()) {
                        // mkdir creates only the last directory level and its result is not
                        // checked, so a failure shows up when the output stream is opened.
                        folder.mkdir();
                    }

                    File file = new File(folder, fileName + ".png");
                    FileOutputStream outputStream = new FileOutputStream(file);
                    boolean written = false;
                    try {
                        byte[] buffer = new byte[1024];
                        int bytesRead;
                        while ((bytesRead = inputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, bytesRead);
                        }
                        // Closing inside the try means a failed close also counts as a failed
                        // write.
                        outputStream.close();
                        written = true;
                    } finally {
                        // On any error during the copy, the stream is closed quietly and the
                        // partial file is deleted; the exception then reaches the outer catch and
                        // no event is posted.
                        if (!written) {
                            try {
                                outputStream.close();
                            } catch (IOException ignored) {
                            }
                            file.delete();
                        }
                    }
                } finally {
                    inputStream.close();
                }
            } finally {
                connection.disconnect();
            }
            // Reached only when the download, write and closes all succeeded.
            EventBus.getDefault().post(new Events.ReloadImg());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * fileNames must include the extension, and the match is exact and case-sensitive. Returns
     * null if the folder cannot be listed or no file matches. Calling it also creates the folder
     * if it is missing.
     */
    public static Bitmap displayImagesFromFolder(String folderName, String fileNames) {
        File folder = new File(Environment.getExternalStorageDirectory(), folderName);
        if (!folder.exists()) {
            folder.mkdir();
        }

        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Returns the first match; a file that cannot be decoded yields null.
                if (file.isFile() && file.getName().equals(fileNames)) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    return bitmap;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * With isAll false, only the first exact match is deleted and the result is logged. With isAll
     * true, every entry is deleted, though non-empty subfolders stay because File.delete fails on
     * them.
     */
    public static void deleteImage(String folderName, String fileNames, boolean isAll) {
        File folder = new File(Environment.getExternalStorageDirectory(), folderName);
        if (!folder.exists()) {
            folder.mkdir();
        }

        File[] files = folder.listFiles();
        // A null listing means the folder could not be read, and then nothing is deleted in either
        // mode.
        if (files != null && !isAll) {//不为空且只删除单个文件
            for (File file : files) {
                if (file.isFile() && file.getName().equals(fileNames)) {
                    boolean isDeleted = file.delete(); // 删除文件
                    // 检查是否成功删除
                    if (isDeleted) {
                        // 文件删除成功
                        Log.e("删除----", "图片删除成功");
                    } else {
                        Log.e("删除----", "图片删除失败");
                    }
                    return;
                }
            }
            // No matching file: returns without deleting or logging.
            return;
        } else if (files != null && isAll) {
            for (File file : files) {
                file.delete(); // 删除文件
            }
        }

    }

}
