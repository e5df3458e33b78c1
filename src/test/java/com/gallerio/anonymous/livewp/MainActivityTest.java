/*
 * Robolectric tests of MainActivity's consent screen. Before agree is tapped, the wallpaper and
 * rate buttons stay locked and there is no banner. Once agree is tapped they unlock, the banner is
 * added, and they launch the live-wallpaper picker or the store page. Each test starts from a
 * freshly created activity and drives it through click, which also drains the main looper so
 * posted work has run before the asserts. The reopen test expects consent to outlive the activity
 * instance that recorded it.
 */
package com.gallerio.anonymous.livewp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravio.dew.fs;
import com.briravio.loader.AppController;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit builds a new test instance per method, so every test gets its own activity taken
     * through create, start and resume. Robolectric also resets preferences between tests, so each
     * one begins without consent.
     */
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    /**
     * Records the intents the activity starts, so a test can read them back with
     * getNextStartedActivity or getNextStartedActivityForResult.
     */
    private final ShadowActivity shadow = shadowOf(activity);

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Runs whatever the click posted to the main looper, such as the stub AdView's onAdLoaded.
        // Without it, those callbacks would not have happened when the assertions run.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensWithLockedButtons() {
        assertEquals(activity.getString(R.string.title),
                ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
        assertFalse(activity.findViewById(R.id.setLiveWP).isEnabled());
        assertFalse(activity.findViewById(R.id.rate).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.agree).getVisibility());
        // No ad view exists before consent; the banner appears only after agree is tapped or when
        // consent was stored earlier.
        assertEquals(0, ((RelativeLayout) activity.findViewById(R.id.adLayout)).getChildCount());
    }

    @Test
    public void beforeAgreeSetWallpaperAndRateDoNothing() {
        click(R.id.setLiveWP);
        click(R.id.rate);
        // While locked, both clicks must start nothing and must leave the screen open.
        assertNull(shadow.getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void agreeUnlocksTheScreenAndShowsTheBanner() {
        click(R.id.agree);
        Button setWallpaper = activity.findViewById(R.id.setLiveWP);
        Button rate = activity.findViewById(R.id.rate);
        assertTrue(setWallpaper.isEnabled());
        assertTrue(rate.isEnabled());
        // The cast assumes a ColorDrawable background, so another drawable type fails with
        // ClassCastException rather than an assertion error.
        assertEquals(0xFF33B5E5, ((ColorDrawable) setWallpaper.getBackground()).getColor());
        assertEquals(0xFFFF0000, ((ColorDrawable) rate.getBackground()).getColor());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.agree).getVisibility());
        assertEquals(activity.getString(R.string.agreedToPermissions),
                ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
        RelativeLayout adLayout = activity.findViewById(R.id.adLayout);
        // Exactly one child is expected: the stub AdView, whose unit id must come from the b1
        // string resource.
        assertEquals(1, adLayout.getChildCount());
        assertEquals(activity.getString(R.string.b1), ((AdView) adLayout.getChildAt(0)).getAdUnitId());
    }

    @Test
    public void consentRecordedBeforeShowsTheBannerOnOpen() {
        click(R.id.agree);
        // A second activity in the same test sees the consent stored by the first, so it must add
        // its banner during creation without any click.
        MainActivity reopened = Robolectric.setupActivity(MainActivity.class);
        assertEquals(1, ((RelativeLayout) reopened.findViewById(R.id.adLayout)).getChildCount());
    }

    @Test
    public void setWallpaperAsksForThePickerAndCloses() {
        click(R.id.agree);
        click(R.id.setLiveWP);
        Intent intent = shadow.getNextStartedActivity();
        // The system picker gets this app's LiveWallpaperService as the preselected component, and
        // the activity then finishes.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(activity, LiveWallpaperService.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateOpensTheMarketPage() {
        click(R.id.agree);
        click(R.id.rate);
        // The market URI is tried first. Robolectric records the start even though no app resolves
        // it, because activity checking is off by default.
        assertEquals(Uri.parse("market://details?id=com.gallerio.anonymous.livewp"),
                shadow.getNextStartedActivity().getData());
    }

    @Test
    public void rateFallsBackToTheWebPageWithoutAMarketApp() {
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.gallerio.anonymous.livewp");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web URL resolves, to a fake browser entry. checkActivities(true) makes starting
        // an unresolved intent throw ActivityNotFoundException, so the market attempt fails and
        // the activity must fall back to the web page.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        click(R.id.agree);
        click(R.id.rate);
        assertEquals(web, shadow.getNextStartedActivity().getData());
    }

    @Test
    public void backClosesTheScreen() {
        // Back finishes the activity even without consent.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void plusOneResultIsStoredAndHidesTheButton() {
        click(R.id.plusOneButton);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // The +1 click must start its intent for a result under the request code that
        // AppController assigns to fs.hu. The test takes that code from the same call rather than
        // from a literal.
        assertEquals(AppController.requestCodeFor(fs.hu), started.requestCode);
        // Sending RESULT_OK back through onActivityResult is expected to store plusonepushed and
        // hide the button.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("plusonepushed", false));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.plusOneButton).getVisibility());
    }
}
