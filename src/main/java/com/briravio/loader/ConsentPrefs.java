/*
 * Stores the consent flag under the "consent" key in the default SharedPreferences. The flag reads
 * false until recordConsent sets it to true, and nothing here ever clears it. The nested Callback
 * carries the screen's action on to AppController's owner.
 */
package com.briravio.loader;

import android.content.Context;
import android.preference.PreferenceManager;

/** Holds the user's consent in the default SharedPreferences. */
public final class ConsentPrefs {

    /** Receives the action that the screen was opened with. */
    public interface Callback {
        void onActionClicked(Enum lastClicked);
    }

    static boolean hasConsent(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("consent", false);
    }

    static void recordConsent(Context context) {
        // apply writes to disk in the background but updates the in-memory value immediately, so a
        // hasConsent call right after this already sees true.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("consent", true).apply();
    }
}
