/*
 * Builds notifications and returns the manager that posts them, using the "message" channel on
 * Android O and later. getNotificationManager creates that channel, so it should run before a
 * notification from buildNotification is posted there.
 */
package com.example.tianheng.tianheng.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationHelper {
    private static final String CHANNEL_ID = "message";

    public Notification.Builder buildNotification(Context context, String title, String text) {
        // From O on, a notification needs a channel id. Older versions have no channels and use
        // the plain constructor.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID)
                : new Notification.Builder(context);
        // The app's launcher icon serves as the small icon, and auto-cancel removes the
        // notification when it is tapped.
        return builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
    }

    public NotificationManager getNotificationManager(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created only when missing, so repeated calls keep the first one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        return manager;
    }
}
