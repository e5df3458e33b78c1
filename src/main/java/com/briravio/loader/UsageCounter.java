/*
 * Tracks usage counts as ints in the app's default SharedPreferences under short keys. The record
 * methods bump one or two counters through a single editor and apply it, the reset methods put a
 * counter back to 0, and the query methods compare stored values with integer resources.
 * incrementCount reads the stored value rather than the pending editor, so one editor must bump a
 * given key at most once.
 */
package com.briravio.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class UsageCounter {

    private SharedPreferences prefs;
    private Context context;

    public UsageCounter(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Adds one to dccc and tcc and stores the current time under lct, each through its own editor
     * that is applied at once.
     */
    public void resetCounters() {
        this.incrementCount(PreferenceManager.getDefaultSharedPreferences(context).edit(),
                "dccc").apply();
        this.incrementCount(PreferenceManager.getDefaultSharedPreferences(context).edit(),
                "tcc").apply();
        this.putLastChangeTime(PreferenceManager.getDefaultSharedPreferences(context).edit()).apply();
    }

    public void recordSocialOpen() {
        SharedPreferences.Editor editor = prefs.edit();
        this.incrementCount(editor, "soc");
        this.incrementCount(editor, "dsoc");
        editor.apply();
    }

    public void recordTvView() {
        SharedPreferences.Editor editor = prefs.edit();
        this.incrementCount(editor, "tvc");
        this.incrementCount(editor, "dvc");
        editor.apply();
    }

    public void recordAppOpen() {
        SharedPreferences.Editor editor = prefs.edit();
        this.incrementCount(editor, "aoc");
        editor.apply();
    }

    public void resetDismissCount() {
        // Sets dccc to 0, undoing any increments made by resetCounters.
        this.resetCount("dccc");
    }

    public void resetViewCount() {
        // Zeroes dvc, the value getViewCount returns, while tvc keeps its total.
        this.resetCount("dvc");
    }

    public boolean shouldShowSocial() {
        int soc = prefs.getInt("soc", 0);
        int r = context.getResources().getInteger(R.integer.r);
        // When r is 0, every soc qualifies. For example, r = 3 gives true at soc 0, 3 and 6.
        r = r == 0? Math.max(soc, 1): r;
        return soc%r == 0;
    }

    public boolean isDismissLimitReached() {
        int d = prefs.getInt("dccc", 0);
        // Compares dccc with an integer resource; with that resource at 5, the result turns true
        // once dccc has been bumped five times.
        return d >= context.getResources().getInteger(R.integer.mc);
    }

    public int getViewCount() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("dvc", 0);
    }

    public boolean hasRatedApp() {
        // Checks only that ccc exists, whatever its value, and nothing in this class writes that
        // key.
        return PreferenceManager.getDefaultSharedPreferences(context).contains("ccc");
    }

    private SharedPreferences.Editor incrementCount(SharedPreferences.Editor editor, String key) {
        // A missing key counts from 0, so the first call stores 1.
        int count = prefs.getInt(key, 0);
        ++count;
        return editor.putInt(key, count);
    }

    private void resetCount(String key) {
        this.prefs.edit().putInt(key, 0).apply();
    }

    private SharedPreferences.Editor putLastChangeTime(SharedPreferences.Editor editor) {
        // Stored as a long, so reading lct back needs getLong.
        return editor.putLong("lct", CalendarUtils.now().getTimeInMillis());
    }
}
