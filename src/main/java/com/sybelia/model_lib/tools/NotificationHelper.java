/*
 * Posts one progress notification on a low-importance channel: showNotification starts it at 0%,
 * updateProgress replaces it with each new value, and cancel removes it.
 */
package com.sybelia.model_lib.tools;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * The notification that shows an update's download progress.
 */
public class NotificationHelper {
    private static final String CHANNEL = "download";
    /**
     * One fixed id, so each notify replaces the same notification instead of adding a new one.
     */
    private static final int ID = 1;
    private final NotificationManager manager;
    private final NotificationCompat.Builder builder;

    public NotificationHelper(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; on older versions the builder's channel id is
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        // Alerting only once keeps repeated progress updates silent, and ongoing stops the user
        // from swiping the notification away mid-download.
        builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle("正在下载新版本")
                .setOnlyAlertOnce(true)
                .setOngoing(true);
    }

    public void showNotification() {
        updateProgress(0);
    }

    public void updateProgress(int progress) {
        manager.notify(ID, builder.setProgress(100, progress, false).setContentText(progress + "%").build());
    }

    public void cancel() {
        manager.cancel(ID);
    }
}
