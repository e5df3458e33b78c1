/*
 * Stand-in for an ad SDK's internal logger (the SDK is not served here): hands each message to
 * android.util.Log.
 */
package com.inmobi.commons.core.utilities;

import android.util.Log;

public final class Logger {

    public enum InternalLogLevel {
        INTERNAL
    }

    public static void a(InternalLogLevel level, String tag, String message, Throwable error) {
        Log.d(tag, level + ": " + message, error);
    }
}
