/*
 * Wraps Google Mobile Ads interstitials and banners behind the loader's component types. The two
 * factories build providers, handing each the factory's listener and an ad unit id chosen by the
 * factory's type. An InterstitialAdProvider needs load() before show(): load builds a request,
 * starts it on the UI thread and forwards ad events to the listener, while show only displays an
 * ad that has loaded and is not already open. A BannerAdProvider builds an AdView and starts
 * loading it whenever createView() is called.
 */
package com.briravio.loader;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

@Deprecated
public final class AdMobFactory extends BaseComponent {

    /**
     * Shared by every InterstitialAdProvider, and each load() replaces it, so isReady() and show()
     * on any provider act on the most recently created ad.
     */
    private static InterstitialAd interstitialAd;

    public static class InterstitialFactory
            extends ViewComponent {

        public InterstitialFactory(Context context) {
            super(context);
        }

        @Override
        public ComponentBase create() {
            // Delegates to createScreen, so both entry points return a new provider that still
            // needs load() before it can show anything.
            return createScreen();
        }

        @Override
        public ScreenComponent createScreen() {
            // The new provider takes the factory's current listener and the unit id picked by
            // getUnitId.
            InterstitialAdProvider ad = new InterstitialAdProvider(context);
            ad.setListener(this.listener);
            ad.setAdUnitId(this.getUnitId());
            return ad;
        }

        @Override
        protected String getUnitId() {
            // Type 0 selects the first interstitial unit pair and any other type the second, each
            // given to resolveId as a key plus a string resource.
            return type == 0?
                    resolveId("a_i1", com.briravio.loader.R.string.i1):
                    resolveId("a_i2", com.briravio.loader.R.string.i2);
        }
    }

    public static class BannerFactory
            extends LayoutComponent {

        public BannerFactory(Context context) {
            super(context);
        }

        @Override
        public ComponentBase create() {
            // Delegates to createLayout; no banner loads until createView is called on the
            // returned provider.
            return createLayout();
        }

        @Override
        public LayoutAwareComponent createLayout() {
            BannerAdProvider ad = new BannerAdProvider(context);
            ad.setListener(this.listener);
            ad.setAdUnitId(this.getUnitId());
            return ad;
        }

        @Override
        protected String getUnitId() {
            // Type 2 selects the first banner unit, and any other type uses the second.
            return type == 2?
                    resolveId("a_b1", com.briravio.loader.R.string.b1):
                    resolveId("a_b2", com.briravio.loader.R.string.b2);
        }
    }

    public static class InterstitialAdProvider
            extends ScreenComponent {

        /**
         * True from onAdOpened until the next close, failed load or leaving the app; show() checks
         * it so an ad already on screen is not shown again.
         */
        private boolean adOpen = false;

        public InterstitialAdProvider(Context context) {
            super(context);
        }

        @Override
        public boolean isReady() {
            // False until the shared ad exists and has finished loading, and a later load() on any
            // provider makes it false again by replacing the ad.
            return interstitialAd != null && interstitialAd.isLoaded();
        }

        @Override
        public void load() {
            // context must be an Activity, or this cast and the ones below throw
            // ClassCastException.
            interstitialAd = new InterstitialAd((Activity) context);
            interstitialAd.setAdUnitId(adUnitId);
            AdRequest.Builder builder = new AdRequest.Builder();
            // Every id in the devices array is registered as a test device; an empty array adds
            // none.
            String[] devices = context.getResources().getStringArray(com.briravio.loader.R.array.devices);
            for (String device : devices) {
                builder.addTestDevice(device);
            }
            final AdRequest request = builder.build();
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.loadAd(request);
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            adOpen = false;
                            // Listener exceptions are caught here so they never propagate into the
                            // ad SDK's callback; the same holds in each callback below.
                            try {
                                listener.onClosed(InterstitialAdProvider.this);
                            } catch (Exception e) {/*Ignore.*/}
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            adOpen = false;
                            try {
                                listener.onFailedToLoad(InterstitialAdProvider.this);
                            } catch (Exception e) {/*Ignore.*/}
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            adOpen = false;
                            try {
                                listener.onLeftApplication(InterstitialAdProvider.this);
                            } catch (Exception e) {/*Ignore.*/}
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                            adOpen = true;
                            try {
                                listener.onOpened(InterstitialAdProvider.this);
                            } catch (Exception e) {/*Ignore.*/}
                        }

                        @Override
                        public void onAdLoaded() {
                            // A finished load leaves adOpen unchanged.
                            super.onAdLoaded();
                            try {
                                listener.onLoaded(InterstitialAdProvider.this);
                            } catch (Exception e) {/*Ignore.*/}
                        }
                    });
                }
            });
        }

        @Override
        public void show(final Activity activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When no ad has loaded yet or one is already open, the call does nothing;
                    // nothing is queued for later.
                    if (interstitialAd != null && interstitialAd.isLoaded() && !adOpen) {
                        interstitialAd.show();
                    }
                }
            });
        }
    }

    public static class BannerAdProvider
            extends LayoutAwareComponent {

        /**
         * Holds the view from the latest createView call; each call replaces it.
         */
        private AdView adView;

        public BannerAdProvider(Context context) {
            super(context);
        }

        @Override
        public View createView() {
            // Each call builds a new AdView with the smart banner size.
            adView = new AdView(context);
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(AdSize.SMART_BANNER);

            AdRequest.Builder builder = new AdRequest.Builder();
            String[] devices = context.getResources().getStringArray(com.briravio.loader.R.array.devices);
            for (String device : devices) {
                builder.addTestDevice(device);
            }
            // This listener adds nothing beyond the base onAdLoaded.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                }
            });
            AdRequest request = builder.build();
            // Loading starts before the view is returned to the caller.
            adView.loadAd(request);
            return adView;
        }
    }
}
