/*
 * Hosts the app's start screen, handing its lifecycle, back and new-intent events to an
 * AppController that reports back through ready, action and consent callbacks. The set-wallpaper
 * and rate buttons stay disabled until agree is pressed; set-wallpaper then opens the system live
 * wallpaper chooser for LiveWallpaperService. Once the controller reports ready, an ad view it
 * supplies is added to the ad layout. Switches on controller actions use ResultSwitchMap to turn
 * enum ordinals into case numbers: 1 records the plus-one result, 2 offers a rating dialog until
 * one is given.
 */
package com.gallerio.anonymous.livewp;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravio.loader.AbstractListener;
import com.briravio.loader.AppController;
import com.briravio.loader.Components;
import com.briravio.loader.ConsentPrefs;
import com.briravio.loader.RateAppHelper;
import com.briravio.loader.RateDialog;
import com.briravio.loader.ReadyListener;
import com.briravio.loader.ServiceStarter;
import com.briravio.dew.fs;
import com.google.android.gms.plus.PlusOneButton;

public class MainActivity extends Activity implements View.OnClickListener, ReadyListener,
        PlusOneButton.OnPlusOneClickListener,
        ConsentPrefs.Callback, RateDialog.Listener {
    private TextView titleText;
    private Button setWallpaperButton;
    private AppController controller;
    private Button agreeButton;
    private Button rateButton;
    private PlusOneButton plusOneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        controller = new AppController(this, savedInstanceState);
        // Listeners are set before init so any callback raised during init reaches this activity.
        controller.setReadyListener(this);
        controller.setCallback(this);
        controller.setEnabled(true);
        controller.init();
        bindViews();

    }

    private void bindViews() {
        titleText = findViewById(R.id.titleText);
        setWallpaperButton = findViewById(R.id.setLiveWP);
        agreeButton = findViewById(R.id.agree);
        rateButton = findViewById(R.id.rate);
        plusOneButton = findViewById(R.id.plusOneButton);
        // Plus-one clicks come back to onPlusOneClick, which starts the given intent for a result.
        plusOneButton.initialize("http://play.google.com/store/apps/details?id="
                + getResources().getString(R.string.app_package_name), this);

        setWallpaperButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        // Both stay disabled until agree is clicked; onClick also checks isEnabled before acting.
        setWallpaperButton.setEnabled(false);
        rateButton.setEnabled(false);
    }


    @Override
    public void onClick(View v) {
        if (v.equals(setWallpaperButton)) {
            if (setWallpaperButton.isEnabled()) {
                Intent intent = new Intent(
                        WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(this, LiveWallpaperService.class));
                startActivity(intent);
                // The activity finishes once the chooser is launched, so leaving the chooser does
                // not return here.
                finish();
            }
        } else if (v.equals(agreeButton)) {
            controller.onAgreed();
            setWallpaperButton.setEnabled(true);
            rateButton.setEnabled(true);
            // 0xFF33B5E5 is an opaque ARGB colour; INVISIBLE hides the agree button but keeps its
            // layout space.
            setWallpaperButton.setBackgroundColor(0xFF33B5E5);
            rateButton.setBackgroundColor(Color.RED);
            agreeButton.setVisibility(View.INVISIBLE);
            titleText.setText(getResources().getString(R.string.agreedToPermissions));
        } else if (v.equals(rateButton)) {
            if (rateButton.isEnabled()) {
                RateAppHelper.openStore(this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is turned into a controller action whose ordinal is mapped to a case
        // number; resultCode is not read.
        switch (ResultSwitchMap.cases[AppController.actionForRequestCode(requestCode).ordinal()]) {
            case 1:
                // The flag is saved in preferences before the controller is told and the button
                // hidden.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("plusonepushed", true).apply();
                controller.onPlusOneDone();
                if (plusOneButton != null)
                    plusOneButton.setVisibility(View.INVISIBLE);
                break;
        }
    }


    @Override
    public void onReady() {
        loadAd();
    }

    private void loadAd() {
        try {
            RelativeLayout parentLayout = findViewById(R.id.adLayout);
            // Any failure in this block, including the cast below when the component is not
            // layout-aware, is caught and printed, leaving the ad layout empty.
            Components.BaseView baseView = controller.getAds().create(MainActivity.this, 2);
            baseView.setListener(new AbstractListener() {
                @Override
                public void onShow(Components.ComponentBase componentBase) throws Exception {
                    // The component attaches to this activity only when the view reports it is
                    // shown.
                    componentBase.attach(MainActivity.this);
                }
            });
            Components.LayoutAwareComponent layoutAwareComponent = (Components.LayoutAwareComponent) baseView.getComponent();
            View view = layoutAwareComponent.getView();
            RelativeLayout.LayoutParams rlp = layoutAwareComponent.getLayoutParams();
            parentLayout.addView(view, rlp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlusOneClick(Intent intent) {
        // The request code comes from the same action that onActivityResult maps to case 1.
        startActivityForResult(intent, AppController.requestCodeFor(fs.hu));
    }

    @Override
    public void onActionClicked(Enum lastClicked) {
        switch (ResultSwitchMap.cases[lastClicked.ordinal()]) {
            case 2:
                // The "ar" flag, set in onRated, keeps the dialog from showing once any rating has
                // been given.
                if (!PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("ar", false)) {
                    RateDialog rateDialog = new RateDialog(this);
                    rateDialog.setListener(this);
                    rateDialog.show();
                }
                break;

        }
    }

    @Override
    public void onRated(Dialog dialogWindow, RateDialog.Rating rating) {
        // Saved for every rating, good or not; only GOOD opens the store.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("ar", true).apply();
        if (rating.equals(RateDialog.Rating.GOOD)) {
            RateAppHelper.openStore(this);
        }

    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key finishes the activity only if the controller does
        // so.
        controller.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent it) {
        super.onNewIntent(it);
        controller.onNewIntent(it);
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        controller.onPause();
    }

    @Override
    protected void onDestroy() {
        // The controller is torn down before the activity's own onDestroy runs.
        controller.onDestroy();
        super.onDestroy();
        ServiceStarter.startServiceOnce(this, 30000, MainActivity.class, false);
    }
}
