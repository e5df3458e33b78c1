/*
 * Sends the user to the app's store listing, using the package name from a string resource rather
 * than the running package's own name.
 */
package com.briravio.loader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class RateAppHelper {

    /** Opens the store page of app_package_name. */
    public static void openStore(Activity activity) {
        String appPackageName = activity.getResources().getString(R.string.app_package_name);
        try {
            // Tries the store app's market: scheme first. If no activity handles it, the
            // web store page opens instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            // This second startActivity runs outside any try, so an ActivityNotFoundException
            // raised here reaches the caller.
            activity.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + appPackageName)));
        }
    }
}
