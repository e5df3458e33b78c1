/*
 * Posts the notification for the class named in the start intent, then stops for that start. Any
 * failure, such as an unknown class name or a missing extra, is logged rather than thrown.
 * START_NOT_STICKY stops the system from restarting the service with a null intent after it is
 * killed.
 */
package com.briravio.loader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/** Started by ServiceStarter's alarm: posts NotificationHelper's notification, then stops. */
public class NotificationService extends Service {
    static final String EXTRA_CLASS = "cls";
    static final String EXTRA_RATING = "isRating";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            new NotificationHelper(this).showNotification(
                    ClassBridge.findClass(intent.getStringExtra(EXTRA_CLASS)),
                    intent.getBooleanExtra(EXTRA_RATING, false));
        } catch (Exception e) {
            Log.e("NotificationService", "The notification could not be posted", e);
        }
        // stopSelf(startId) stops the service only if no later start has arrived, so a newer
        // pending command is not cut off.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
