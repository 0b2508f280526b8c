/*
 * Schedules an alarm-driven broadcast to NotifyReceiver that carries the notification text, id,
 * repeat interval and payload, and cancels a shown notification by id.
 */
package com.ixvotec.base.util;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.ixvotec.base.util.notify.NotifyReceiver;

public class NotifyUtils {

    public static final String ACTION = "com.ixvotec.base.util.notify";
    public static void setNotify(Context context, boolean isOpenInForeground, int id, String title, String content, long triggerAtMillis, long intervalTime, String transferData) {
        // The explicit receiver class plus package limits delivery to NotifyReceiver in this app.
        Intent intent = new Intent(context, NotifyReceiver.class);
        intent.setAction(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("title",title);
        intent.putExtra("content", content);
        intent.putExtra("id", id);
        intent.putExtra("transfer_data", transferData);
        intent.putExtra("intervalTime", intervalTime);
        intent.putExtra("foreground_hiden", isOpenInForeground);
        // The notification id doubles as the PendingIntent request code, so each id owns one
        // alarm, and setting the same id again replaces it.
        int requestCode = id;
        // From API 31 the intent is immutable; FLAG_UPDATE_CURRENT replaces the extras of an
        // existing PendingIntent with this id, so a reminder set again shows its new text.
        int flags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, flags);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            Log.d("setNotify","setNotify1"+"   triggerAtMillis:"+triggerAtMillis+"   intervalTime:"+intervalTime+"    date:"+ DateUtil.getDateFormatNormal(triggerAtMillis,"yyyy-MM-dd/HH:mm:ss"));
            // From API 19 the alarm fires once, at triggerAtMillis, with a zero-length window;
            // intervalTime reaches the receiver only as an extra, and no repeat is scheduled here.
            manager.setWindow(AlarmManager.RTC_WAKEUP, triggerAtMillis, 0, pendingIntent);
        }else{
            Log.d("setNotify","setNotify2"+"   triggerAtMillis:"+triggerAtMillis+"   intervalTime:"+intervalTime+"   date:"+ DateUtil.getDateFormatNormal(triggerAtMillis,"yyyy-MM-dd/HH:mm:ss"));
            // Before API 19, an intervalTime of 0 means a one-shot alarm; otherwise setRepeating
            // fires every intervalTime milliseconds.
            if (intervalTime == 0) {
                manager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            } else {
                manager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, intervalTime, pendingIntent);
            }
        }
    }
    public static void cancelNotify(Context context, int id){
        // Removes only the shown notification with this id; the alarm that setNotify scheduled
        // stays registered.
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(id);
    }
}
