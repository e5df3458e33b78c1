/*
 * Robolectric tests of the rating reminder. Destroying MainActivity must leave one alarm 30
 * seconds out; its intent starts NotificationService, which posts a notification titled with the
 * app name and carrying one of the rating_notifications messages. The notification's content
 * intent reopens MainActivity, which shows a rating dialog. The positive button stores the ar flag
 * and opens the store, while the negative button only stores it. The helpers chain these steps, so
 * openedRateDialog covers the whole path from leaving the screen to the dialog.
 */
package com.gallerio.anonymous.livewp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.briravio.loader.NotificationHelper;
import com.briravio.loader.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RatingNotificationTest {

    /**
     * One application context backs the activity, the service and the preferences, so the ar flag
     * written by the app is what rated() reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Closes the setup screen and fires the alarm that it leaves; returns the posted notification. */
    private Notification leaveScreenAndFireAlarm() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Exactly one alarm is allowed, so an exit must not add a second pending reminder.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Robolectric's clock stays still unless idled, so the trigger is exact: at an
        // elapsedRealtime of 100 it must be 30100. This also shows the alarm uses the
        // elapsed-realtime clock.
        assertEquals(SystemClock.elapsedRealtime() + 30000, alarm.getTriggerAtMs());
        // Instead of waiting for the alarm, the test pulls the intent saved in its PendingIntent
        // and starts NotificationService with it directly, using start id 1.
        Intent start = shadowOf(alarm.operation).getSavedIntent();
        Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
        // The reminder is expected under notification id 0.
        return shadowOf(notifications).getNotification(0);
    }

    private Intent contentIntent(Notification notification) {
        // Tapping the notification is modelled by reading the intent saved in its content
        // PendingIntent.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private AlertDialog openedRateDialog() throws Exception {
        // Launching MainActivity with that intent stands in for the tap. The dialog it opens is
        // taken as Robolectric's latest dialog.
        Robolectric.buildActivity(MainActivity.class, contentIntent(leaveScreenAndFireAlarm())).setup();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private boolean rated() {
        // Both dialog buttons set ar; a missing key reads as false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ar", false);
    }

    @Test
    public void leavingTheScreenSchedulesOneRatingNotification() throws Exception {
        // The screen is left once here and once more inside the helper. The helper's one-alarm
        // check therefore shows that a second exit replaces the pending alarm rather than adding
        // one.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        Notification notification = leaveScreenAndFireAlarm();
        assertEquals(context.getString(R.string.app_name),
                shadowOf(notification).getContentTitle().toString());
        List<String> messages = Arrays.asList(context.getResources().getStringArray(R.array.rating_notifications));
        // Any entry of the array is accepted, so the test does not fix which message is chosen.
        assertTrue(messages.contains(shadowOf(notification).getContentText().toString()));
        assertEquals(MainActivity.class.getName(), contentIntent(notification).getComponent().getClassName());
    }

    @Test
    public void unlockNotificationDrawsFromItsOwnMessages() throws Exception {
        // Passing true must draw the text from unlock_rating_notifications instead.
        new NotificationHelper(context).showNotification(MainActivity.class, true);
        List<String> messages = Arrays.asList(
                context.getResources().getStringArray(R.array.unlock_rating_notifications));
        assertTrue(messages.contains(
                shadowOf(shadowOf(notifications).getNotification(0)).getContentText().toString()));
    }

    @Test
    public void goodRatingFromTheNotificationOpensTheStore() throws Exception {
        AlertDialog dialog = openedRateDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(rated());
        // The store is opened through the application, so its intent is read from the
        // application's shadow rather than the activity's.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.gallerio.anonymous.livewp"), store.getData());
    }

    @Test
    public void otherRatingIsOnlyStored() throws Exception {
        AlertDialog dialog = openedRateDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(rated());
        // The negative button must start nothing at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void runningScreenHandedTheNotificationShowsTheDialogUnlessRated() throws Exception {
        Intent intent = contentIntent(leaveScreenAndFireAlarm());
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        // The intent is delivered to an already running activity through onNewIntent, and the
        // dialog must appear there too.
        running.newIntent(intent);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Clearing the recorded dialogs lets the null check below tell whether the second delivery
        // opened one.
        ShadowDialog.reset();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("ar", true).apply();
        running.newIntent(intent);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
