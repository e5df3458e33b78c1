/*
 * Stand-in for the ad SDK's AdSize (the SDK is not served here): a banner's height in dp.
 */
package com.google.android.gms.ads;

public final class AdSize {
    /** Full width, 50 dp high. */
    public static final AdSize SMART_BANNER = new AdSize(50);

    /**
     * Fixed at 50 here; the SDK's smart banner height varies with the screen height.
     */
    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
