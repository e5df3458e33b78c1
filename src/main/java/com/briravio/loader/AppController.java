/*
 * Ties one activity to consent, readiness and notification actions. The setters must run before
 * init, because init may report ready at once and also reads the activity's starting intent.
 * onAgreed records consent and reports ready again. A ready report reaches the ReadyListener only
 * while enabled is true, and an intent's action reaches the Callback only when one is set. Request
 * codes and actions convert both ways through EnumIds.
 */
package com.briravio.loader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.briravio.dew.fs;

/**
 * Runs the setup screen's consent, ads and lifecycle for its activity, and hands the action that
 * a notification opened the screen with to the callback.
 */
public class AppController {
    private final Activity activity;
    private final Components ads = new Components();
    private ReadyListener readyListener;
    private ConsentPrefs.Callback callback;
    private boolean enabled;

    public AppController(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }

    public void setReadyListener(ReadyListener readyListener) {
        this.readyListener = readyListener;
    }

    public void setCallback(ConsentPrefs.Callback callback) {
        this.callback = callback;
    }

    /**
     * Must be true before init or onAgreed for the ready report to go out; turning it on later
     * does not replay a report that was skipped.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Reports ready at once when consent was recorded before, then reads the starting intent. */
    public void init() {
        // Consent saved in an earlier session makes the screen ready without waiting for onAgreed.
        if (ConsentPrefs.hasConsent(activity)) {
            reportReady();
        }
        // Reading the launch intent here means a screen started from a notification passes its
        // action on, just as a later onNewIntent would.
        onNewIntent(activity.getIntent());
    }

    public void onAgreed() {
        ConsentPrefs.recordConsent(activity);
        reportReady();
    }

    private void reportReady() {
        if (enabled && readyListener != null) {
            readyListener.onReady();
        }
    }

    public Components getAds() {
        return ads;
    }

    public void onBackPressed() {
        activity.finish();
    }

    /** Hands the action carried in NotificationHelper's extra, if any, to the callback. */
    public void onNewIntent(Intent intent) {
        // -1 is the default for a missing extra; ids from EnumIds are ordinals, which are never
        // negative, so -1 cannot collide with a real action.
        int id = intent.getIntExtra(NotificationHelper.decodeText((byte) 0, (short) 0, (short) 0).intern(), -1);
        if (id != -1 && callback != null) {
            // An id that matches no constant, such as 5, reaches the callback as null.
            callback.onActionClicked(actionForRequestCode(id));
        }
    }

    public void onResume() {
        // Nothing to resume: the banner keeps running with the screen.
    }

    public void onPause() {
        // Nothing to pause.
    }

    public void onDestroy() {
        // Nothing to release.
    }

    public void onPlusOneDone() {
        // The screen stores the +1 itself; the controller has nothing more to do.
    }

    public static int requestCodeFor(fs action) {
        // Inverse of actionForRequestCode: rl gives 1, and 1 gives back rl.
        return EnumIds.idOf(action);
    }

    /** The action whose id is requestCode, or null when none has it. */
    public static fs actionForRequestCode(int requestCode) {
        // Linear search over the constants, so any id outside 0 to values().length - 1 falls
        // through to null.
        for (fs action : fs.values()) {
            if (EnumIds.idOf(action) == requestCode) {
                return action;
            }
        }
        return null;
    }
}
