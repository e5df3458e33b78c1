/*
 * Tests the loader under Robolectric. It covers each type's unit id and the preference override,
 * the interstitial's load, show and close cycle, and the banner's one-time view. It also covers
 * UsageCounter's counters and keys, and the social prompt with a zero divisor. A shared listener
 * records event names in order, so tests can assert the exact sequence.
 */
package com.briravio.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * JUnit makes a new instance for every test, so each test gets a fresh activity and an empty
     * events list.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final List<String> events = new ArrayList<String>();

    /**
     * onFailedToLoad and onLeftApplication keep their empty defaults, so those events never show
     * up in the list.
     */
    private final AbstractListener recorder = new AbstractListener() {
        @Override
        public void onShow(Components.ComponentBase component) {
            events.add("shown");
        }

        @Override
        public void onLoaded(Components.ComponentBase component) {
            events.add("loaded");
        }

        @Override
        public void onOpened(Components.ComponentBase component) {
            events.add("opened");
        }

        @Override
        public void onClosed(Components.ComponentBase component) {
            events.add("closed");
        }
    };

    private Components.ComponentBase build(int type) {
        Components.BaseView built = new Components().create(activity, type);
        // The listener goes in through BaseView, which forwards it, so events from the built
        // component reach the recorder.
        built.setListener(recorder);
        return built.getComponent();
    }

    @Test
    public void registryBuildsEachTypeWithItsUnit() {
        // Each type maps to its own string resource: 0 to i1, 1 to i2, 2 to b1 and 3 to b2.
        assertEquals(activity.getString(R.string.i1), build(0).adUnitId);
        assertEquals(activity.getString(R.string.i2), build(1).adUnitId);
        assertEquals(activity.getString(R.string.b1), build(2).adUnitId);
        assertEquals(activity.getString(R.string.b2), build(3).adUnitId);
        assertTrue(build(1) instanceof AdMobFactory.InterstitialAdProvider);
        assertTrue(build(3) instanceof AdMobFactory.BannerAdProvider);
    }

    @Test
    public void unitStoredInPreferencesWinsOverTheResource() {
        // apply updates the in-memory preferences at once, so the build on the next line already
        // sees "stored".
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("a_i2", "stored").apply();
        assertEquals("stored", build(1).adUnitId);
        // An interstitial's unit is not the banner's.
        assertEquals(activity.getString(R.string.b2), build(3).adUnitId);
    }

    @Test
    public void interstitialLoadsShowsOnceAndCloses() {
        Components.ScreenComponent ad = (Components.ScreenComponent) build(0);
        ad.load();
        // Loading finishes only when the main looper runs, so the ad is not ready until the looper
        // is idled.
        assertFalse(ad.isReady());
        ShadowLooper.idleMainLooper();
        assertTrue(ad.isReady());
        ad.show(activity);
        ShadowLooper.idleMainLooper();
        // A second show after the close adds no events, and the ad is no longer ready afterwards.
        ad.show(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("loaded", "opened", "closed"), events);
        assertFalse(ad.isReady());
    }

    @Test
    public void bannerViewIsMadeOnceAndReportsShown() throws Exception {
        Components.LayoutAwareComponent banner = (Components.LayoutAwareComponent) build(2);
        View view = banner.getView();
        // The second getView returns the same view and does not fire a second "shown".
        assertSame(view, banner.getView());
        assertEquals(List.of("shown"), events);
    }

    @Test
    public void usageCounterCountsAndAnswers() {
        UsageCounter counter = new UsageCounter(activity);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // r is 3: the social prompt shows at 0, 3, 6 opens.
        assertTrue(counter.shouldShowSocial());
        counter.recordSocialOpen();
        assertFalse(counter.shouldShowSocial());
        counter.recordSocialOpen();
        counter.recordSocialOpen();
        assertTrue(counter.shouldShowSocial());
        // The three opens are also kept under "dsoc".
        assertEquals(3, prefs.getInt("dsoc", 0));

        counter.recordTvView();
        counter.recordTvView();
        assertEquals(2, counter.getViewCount());
        // After the reset, getViewCount reads 0 while "tvc" still holds 2, so the two values are
        // kept apart.
        counter.resetViewCount();
        assertEquals(0, counter.getViewCount());
        assertEquals(2, prefs.getInt("tvc", 0));

        counter.recordAppOpen();
        assertEquals(1, prefs.getInt("aoc", 0));

        // mc is 5 dismissals.
        for (int i = 0; i < 4; i++) {
            counter.resetCounters();
        }
        assertFalse(counter.isDismissLimitReached());
        counter.resetCounters();
        assertTrue(counter.isDismissLimitReached());
        assertTrue(prefs.getLong("lct", 0) > 0);
        // Clearing the dismiss count alone lifts the limit again.
        counter.resetDismissCount();
        assertFalse(counter.isDismissLimitReached());

        assertFalse(counter.hasRatedApp());
        // Storing false under "ccc" makes hasRatedApp true, so the stored value runs opposite to
        // the answer.
        prefs.edit().putBoolean("ccc", false).apply();
        assertTrue(counter.hasRatedApp());
    }

    @Test
    public void zeroDivisorShowsSocialOnAFreshInstall() {
        final Resources base = activity.getResources();
        // The Resources subclass returns 0 only for R.integer.r and passes every other id through.
        final Resources zero = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getInteger(int id) {
                return id == R.integer.r ? 0 : super.getInteger(id);
            }
        };
        // The wrapper hands UsageCounter these resources while everything else goes to the
        // activity.
        UsageCounter counter = new UsageCounter(new ContextWrapper(activity) {
            @Override
            public Resources getResources() {
                return zero;
            }
        });
        // With r at 0 the call returns true instead of throwing.
        assertTrue(counter.shouldShowSocial());
    }
}
