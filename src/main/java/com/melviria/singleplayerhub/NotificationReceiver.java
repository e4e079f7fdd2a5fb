/*
 * Receives the alarm broadcast set by NotificationManager and posts the notification carried in
 * its extras under the id that came with it.
 */
package com.melviria.singleplayerhub;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationReceiver extends BroadcastReceiver {

    public static String NOTIFICATION_ID = "notification_id";
    public static String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        // A missing id falls back to 0; posting with an id that is already shown replaces that
        // notification.
        int notificationId = intent.getIntExtra(NOTIFICATION_ID, 0);
        Log.d("NotificationReceiver", "With ID: " + notificationId);
        notificationManager.notify(notificationId, notification);
    }
}
