/*
 * Schedules a notification to appear after a delay. The notification is built immediately and
 * packed into a broadcast for NotificationReceiver, and an alarm sends that broadcast later so the
 * receiver can post it.
 */
package com.melviria.singleplayerhub;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

public class NotificationManager {

    private Context mContext;

    public NotificationManager(Context context) {
        mContext = context;
    }

    /**
     * notificationId is the request code of both PendingIntents. With FLAG_CANCEL_CURRENT,
     * scheduling the same id again cancels the earlier intents, so only the latest alarm for that
     * id posts.
     */
    public void scheduleNotification(String title, String contentText, long delayTime, int notificationId) {
        // The cast requires ic_launcher to resolve to a BitmapDrawable; any other drawable type
        // throws ClassCastException.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setContentTitle(title)
                .setContentText(contentText)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_notification)
                .setLargeIcon(((BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap())
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // Tapping the notification opens FullscreenActivity, and auto-cancel removes the
        // notification.
        Intent intent = new Intent(mContext, FullscreenActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
                notificationId,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();

        Intent notificationIntent = new Intent(mContext, NotificationReceiver.class);
        notificationIntent.putExtra(NotificationReceiver.NOTIFICATION_ID, notificationId);
        notificationIntent.putExtra(NotificationReceiver.NOTIFICATION, notification);
        PendingIntent pendingNotificationIntent = PendingIntent.getBroadcast(mContext,
                notificationId,
                notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // The delay is measured on the elapsed-realtime clock, which keeps counting through sleep,
        // and the wakeup type wakes the device to deliver the alarm; a delay of 60000 fires about
        // one minute from now.
        long futureInMillis = SystemClock.elapsedRealtime() + delayTime;
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingNotificationIntent);
    }
}
