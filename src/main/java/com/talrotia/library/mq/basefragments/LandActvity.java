/*
 * Hosts one landscape market screen, chosen by the "activity_type" extra, inside news_content. It
 * registers itself with LibraryFacade as the retry handler, so the data layer can show or hide its
 * retry row. An OrientationEventListener is enabled in onResume and disabled in onPause. When the
 * device turns back to portrait, the listener finishes the activity. It coordinates with other
 * screens through shared LibUiUtils flags: landOrientationEnabled, waitForLandscape and
 * landBackPressed.
 */
package com.talrotia.library.mq.basefragments;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.talrotia.request.LibraryFacade;
import app.market.IndustryHostFragment;
import app.market.MarginableTabFragment;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.warrant.distribution.Level2Fragment;
import app.warrant.distribution.WatchlistMarketFragment;

import com.talrotia.library.android.interfaces.RetryInterface;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;

public class LandActvity extends BaseThemeActivity implements RetryInterface {
    public LinearLayout retryLayout;
    private TransTextView retryText;
    /**
     * Read from the intent in onCreate, and 0 when the extra is absent.
     */
    private Integer activityType;
    private OrientationEventListener orientationListener;
    private Fragment contentFragment;

    private void initView() {
        // After this registration, retry, retryFinish and setMargin on this activity are the ones
        // the request layer reaches.
        LibraryFacade.setRetryInterface(this);
        retryLayout = findViewById(ViewIds.retry_Layout);
        retryText = findViewById(ViewIds.retry);
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the retry text asks whichever main fragment LibraryFacade holds to
                // refresh; it does not rebuild this screen's content.
                LibraryFacade.getCurrentMainFragment().refresh();
            }
        });

        // pick the landscape content by the requested activity type
        switch (activityType){
            // Types 10051 to 10053 share one tab fragment, which is handed the type itself to
            // choose its content.
            case 10051:
            case 10052:
            case 10053:
                contentFragment = MarginableTabFragment.newInstance(activityType);
                break;
            case 39:
                contentFragment = new IndustryHostFragment();
                break;
            case 52:
                contentFragment = new WatchlistMarketFragment();
                break;
            case 53:
                contentFragment = new Level2Fragment();
                break;
        }
        LibUiUtils.switchFragment(LandActvity.this, ViewIds.news_content, contentFragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        activityType = intent.getIntExtra("activity_type", 0);
        setContentView(LayoutIds.com_talrotia_common_activity);
        initView();
        // Set before the listener exists, so its first valid reading is acted on.
        LibUiUtils.landOrientationEnabled = true;
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                int systemOrientation = 0;
                try {
                    // ACCELEROMETER_ROTATION is 0 when auto-rotate is off; in that case every
                    // reading is ignored and the screen stays until closed some other way.
                    systemOrientation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                    systemOrientation = -1;//if the setting is missing, treat rotation as unlocked
                }

                //if system orientation is not lock and valid orientation
                if (systemOrientation != 0 && orientation != -1 && LibUiUtils.getAppStatus().isAppOnForeground()) {
                    // Turned off after a back press or after this listener has finished the
                    // activity, so later readings cannot trigger a second finish.
                    if (LibUiUtils.landOrientationEnabled == false)
                        return;
                    // portrait again: leave the landscape screen; landscape: re-arm the listener
                    if ((!LibUiUtils.isDefaultOrientationLand() && ((orientation < 15 || orientation > 345) || ((orientation > 165) && (orientation < 195)))) ||
                            (LibUiUtils.isDefaultOrientationLand() && ((orientation > 75 && orientation < 105) || (orientation > 255 && orientation < 285)))) {
                        // On a device whose natural orientation is portrait, 10° or 185° fall in
                        // the portrait window and finish the activity unless waitForLandscape is
                        // set. 95° or 270° re-arm the listener and clear waitForLandscape.
                        // Readings between the windows, such as 45°, change nothing.
                        if (!LibUiUtils.waitForLandscape) {
                            LibUiUtils.landOrientationEnabled = false;
                            LandActvity.this.finish();
                        }
                    } else if ((LibUiUtils.isDefaultOrientationLand() && ((orientation < 15 || orientation > 345) || ((orientation > 165) && (orientation < 195)))) ||
                            (!LibUiUtils.isDefaultOrientationLand() && ((orientation > 75 && orientation < 105) || (orientation > 255 && orientation < 285)))) {
                        LibUiUtils.landOrientationEnabled = true;
                        if (LibUiUtils.waitForLandscape) {
                            LibUiUtils.waitForLandscape = false;
                        }
                    }
                }
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first key-down event of a press counts, not auto-repeats. It stops the
        // orientation listener from finishing the activity again while back handling closes it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            LibUiUtils.landBackPressed = true;
            LibUiUtils.landOrientationEnabled = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // canDetectOrientation is false without a suitable sensor; in that case the listener is
        // never enabled or disabled.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.disable();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-armed on every return, clearing the flag a back press or an earlier finish may have
        // left false.
        LibUiUtils.landOrientationEnabled = true;
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    @Override
    public void retry() {
        // Posted to the view's queue so it runs on the UI thread whatever thread the request layer
        // calls from. Loading overlays are dismissed before the retry row appears.
        retryLayout.post(new Runnable() {
            @Override
            public void run() {
                LibraryFacade.getCurrentMainFragment().dismissAllLoading();
                if (retryLayout.getVisibility() != View.VISIBLE) {
                    retryText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_retry));
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void retryFinish() {
        // Also posted, so a retry and its retryFinish run in call order on the UI thread.
        retryLayout.post(new Runnable() {
            @Override
            public void run() {
                if (retryLayout.getVisibility() != View.GONE) {
                    retryLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void setMargin(int margin) {
        // Assumes retryLayout sits in a RelativeLayout; the margin is written into its existing
        // params object.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)retryLayout.getLayoutParams();
        layoutParams.bottomMargin = margin;
    }


}
