/*
 * Schedules NotificationService through AlarmManager, passing the target class name and the rating
 * flag as extras.
 */
package com.briravio.loader;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public final class ServiceStarter {

    /**
     * Sets one alarm that starts NotificationService delayMillis later, to post the notification
     * that opens cls. A second call while one is pending replaces it.
     */
    public static void startServiceOnce(Context context, long delayMillis, Class<?> cls, boolean isRating) {
        Intent intent = new Intent(context, NotificationService.class)
                .putExtra(NotificationService.EXTRA_CLASS, cls.getName())
                .putExtra(NotificationService.EXTRA_RATING, isRating);
        // Request code 0 and the same component make every call match the same PendingIntent,
        // since extras are not compared. FLAG_UPDATE_CURRENT swaps in the new extras, and set()
        // then replaces the earlier alarm.
        PendingIntent pending = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(
                AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delayMillis, pending);
    }
}
