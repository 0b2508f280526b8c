/*
 * Reads the id, title, content, transfer data and interval from a NotifyUtils alarm intent and
 * posts the notification under that id. When the interval is positive it calls
 * NotifyUtils.setNotify again, so a repeat is a chain of single alarms.
 */
package com.ixvotec.base.util.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixvotec.base.util.NotifyUtils;

/**
 * Shows the local notification that NotifyUtils scheduled, and schedules the next one when it
 * repeats. Tapping it opens the app with the notification's transfer data.
 */
public class NotifyReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "notify";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null intents and other actions are ignored.
        if (intent == null || !NotifyUtils.ACTION.equals(intent.getAction())) {
            return;
        }
        // The id is both the notification id and the pending-intent request code, so a repeat
        // replaces its earlier notification and its tap data.
        int id = intent.getIntExtra("id", 0);
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String transferData = intent.getStringExtra("transfer_data");
        // A missing extra reads as 0, which means no repeat.
        long intervalTime = intent.getLongExtra("intervalTime", 0);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8 and later drop notifications that have no channel. Creating an existing
            // channel again changes nothing except its name, so it is done on every delivery.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);
        // This is null when the package has no launcher activity, and the notification then has no
        // tap action.
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open != null) {
            open.putExtra("transfer_data", transferData);
            // FLAG_IMMUTABLE is required when targeting Android 12 or later.
            builder.setContentIntent(PendingIntent.getActivity(context, id, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        nm.notify(id, builder.build());

        // The next time is now plus the interval. For example, 3600000 ms schedules one hour after
        // this delivery, so delays add up instead of keeping to the first schedule.
        if (intervalTime > 0) {
            NotifyUtils.setNotify(context, intent.getBooleanExtra("foreground_hiden", false), id, title,
                    content, System.currentTimeMillis() + intervalTime, intervalTime, transferData);
        }
    }
}
