/*
 * Hosts the chart screen as a fragment activity. onCreate applies the theme chosen in
 * SettingLibHelper, inflates the layout with edge-to-edge insets and places a ChartFragment tagged
 * "TiChart" into main_content, with arguments from the static pendingArgs if set, else from the
 * launching intent. While the activity is resumed, an orientation listener watches the device, and
 * turning it to its default orientation closes the screen unless LibUiUtils.keepChartOpen is set.
 * State is shared through static LibUiUtils fields (autoViewMode, keepChartOpen, chartModeFlag,
 * currentActivity). When the system night mode changes and the Follow System preference is on, the
 * activity recreates itself and hands the current chart code, interval and type to the new
 * instance through pendingArgs.
 */
package com.talrotia.library.android.mq.chart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import account.EdgeToEdgeUtils;

import app.chart2.ChartFragment;
import app.chart2.ProsticksChartFragment;
import app.resources3.AnimationIds;
import app.resources.LayoutIds;
import app.resources.StyleIds;
import app.resources.ViewIds;

import com.comscore.analytics.comScore;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.component.TalrotiaCustomToast;
import com.talrotia.library.external.utils.SettingLibHelper;

import app.talrotia.request.StatusBarUtil;


public class ChartActivity extends FragmentActivity {
    /**
     * Four transition animation ids from getActivityAnim: entries 0 and 1 are used when starting
     * another activity, entries 2 and 3 when finishing.
     */
    private int[] activityAnim;
    private Bundle extras;
    ChartFragment tiChartFragment;
    ChartActivity.OrientationListener orientationListener;
    /**
     * Static so it survives recreate(): the old instance fills it in onConfigurationChanged, and
     * the next onCreate uses it once and clears it.
     */
    private static Bundle pendingArgs;
    /**
     * Last seen night-mode bits (uiMode & UI_MODE_NIGHT_MASK). onCreate sets it only when
     * restoring from saved state, so on a fresh launch it starts at 0 and the first night-mode
     * value seen always differs.
     */
    private int uiMode;
    /**
     * Closes the chart or re-arms it according to device tilt. Angles within 15 degrees of 0 or
     * 180 form one band and angles within 15 degrees of 90 or 270 form the other;
     * isDefaultOrientationLand decides which band is the default orientation. Example: on a device
     * whose default is not landscape, 10 or 170 finishes the activity unless keepChartOpen is set,
     * while 100 clears keepChartOpen. Angles between the bands, such as 40, change nothing.
     */
    public class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Does nothing while the angle is unknown (device lying flat) or the app is in the
            // background.
            if(orientation == OrientationEventListener.ORIENTATION_UNKNOWN ||!LibUiUtils.getAppStatus().isAppOnForeground()){
                return ;
            }
            // Once autoViewMode is false (back key or a close below), every later callback returns
            // here, because only onCreate sets it true again.
            if(!LibUiUtils.autoViewMode){
                return;
            }
            // Ignore orientation changes while the dialog is showing
            Dialog dialog = LibUiUtils.activeDialog;
            if(dialog!=null&&dialog.isShowing()){
                return;
            }

            if ((!LibUiUtils.isDefaultOrientationLand() && (orientation < 15 || orientation > 345 || (orientation > 165 && orientation < 195)))
                    || (LibUiUtils.isDefaultOrientationLand() && ((orientation > 75 && orientation < 105) || (orientation > 255 && orientation < 285)))) {
                // keepChartOpen holds the chart on screen in the default orientation. autoViewMode
                // is cleared before finish so that callbacks arriving during teardown return
                // early.
                if(!LibUiUtils.keepChartOpen){
                    LibUiUtils.autoViewMode = false;
                    finish();
                }
            }else if ((LibUiUtils.isDefaultOrientationLand() && (orientation < 15 || orientation > 345 || (orientation > 165 && orientation < 195)))
                    || (!LibUiUtils.isDefaultOrientationLand() && ((orientation > 75 && orientation < 105) || (orientation > 255 && orientation < 285)))) {
                LibUiUtils.autoViewMode = true;//toggle auto viewMode (auto viewmode)
                // Turning back to the other band clears keepChartOpen, so the next turn to the
                // default orientation closes the chart.
                if(LibUiUtils.keepChartOpen){
                    LibUiUtils.keepChartOpen = false;
                }
            }
        }
    }
    /**
     * Returns a new array on each call; finish and the startActivity overrides rely on this order
     * of entries.
     */
    public static int[] getActivityAnim(Activity activity) {
        return new int[]{AnimationIds.push_left_in, AnimationIds.push_left_out,AnimationIds.push_right_in,AnimationIds.push_right_out};
    }
    @Override
    public void finish() {
        // Calling overridePendingTransition after super.finish() replaces the default exit
        // animation with push_right_in/out.
        super.finish();
        overridePendingTransition(activityAnim[2], activityAnim[3]);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SharedPreferences sp = LibUiUtils.appContext.getSharedPreferences("prefSetting", Context.MODE_PRIVATE);
        // Following the system theme applies only above Android 9 (API 28) and only when the
        // "Follow System" flag in prefSetting is true.
        boolean settingFollowSystem = Build.VERSION.SDK_INT > Build.VERSION_CODES.P && sp.getBoolean("Follow System", false);
        if (settingFollowSystem){
            int nightModeFlags = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            // Same night-mode bits as last time, so other configuration changes such as rotation
            // do not recreate the activity.
            if (uiMode == nightModeFlags) {
                return;
            }
            uiMode = nightModeFlags;
            switch (uiMode) {
                case Configuration.UI_MODE_NIGHT_YES: // Dark Theme
                    SettingLibHelper.bgColor = SettingLibHelper.DARK;
                    // recreate() starts a new instance, whose onCreate reads
                    // SettingLibHelper.bgColor again and picks Theme_Dark.
                    recreate();
                    break;
                case Configuration.UI_MODE_NIGHT_NO: // Classic Theme
                    SettingLibHelper.bgColor = SettingLibHelper.WHITE;
                    recreate();
                    break;
            }
            // This runs after recreate() is requested but before the new onCreate, so the new
            // ChartFragment opens on the same code, interval and type instead of the intent
            // extras.
            ChartActivity.pendingArgs = new Bundle();
            ChartActivity.pendingArgs.putString("code", tiChartFragment.chartModel.getCode());
            ChartActivity.pendingArgs.putString("interval", tiChartFragment.chartModel.getInterval());
            ChartActivity.pendingArgs.putSerializable("type", tiChartFragment.chartModel.getType());
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            uiMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        }
        LibUiUtils.currentActivity = this;

        // Background Theme
        if (SettingLibHelper.bgColor == SettingLibHelper.WHITE) {
            this.setTheme(StyleIds.Theme_Classic);
            StatusBarUtil.setStaustBarTheme(this, true);
        }else if(SettingLibHelper.bgColor == SettingLibHelper.DARK) {
            this.setTheme(StyleIds.Theme_Dark);
            StatusBarUtil.setStaustBarTheme(this, false);
        }
        this.activityAnim = getActivityAnim(this);
        // Set here and cleared in onDestroy, so it is true while a chart activity exists.
        LibUiUtils.chartModeFlag = true;
        final View contentView = getLayoutInflater().inflate(LayoutIds.com_talrotia_activity_chart, null, false);

        EdgeToEdgeUtils.enableEdgeToEdge(this);
        EdgeToEdgeUtils.applyInsetFix(contentView);
        setContentView(contentView);
        Intent intent = getIntent();
        // The login flags are overwritten only when the intent carries loginState, and notLoggedIn
        // is set to the inverse of useDynamicToken.
        if(intent!=null&&intent.hasExtra("loginState")){
            LibUiUtils.useDynamicToken = intent.getBooleanExtra("loginState", false);
            LibUiUtils.notLoggedIn = !LibUiUtils.useDynamicToken;
        }
        extras = getIntent().getExtras();
        // Re-arms the orientation listener's closing behaviour each time the chart opens.
        LibUiUtils.autoViewMode = true;

        orientationListener = new ChartActivity.OrientationListener(this, SensorManager.SENSOR_DELAY_NORMAL);
        // This only warns; the chart still opens.
        if (!orientationListener.canDetectOrientation()) {
            TalrotiaCustomToast toast = new TalrotiaCustomToast(LibUiUtils.currentActivity);
            toast.setText("Can't Detect Orientation!").setDuration(Toast.LENGTH_LONG).show();
        }

        tiChartFragment=new ChartFragment();
        // Arguments saved across a theme recreate take priority over the intent extras and are
        // used once.
        if(ChartActivity.pendingArgs != null){
            tiChartFragment.setArguments(ChartActivity.pendingArgs);
            ChartActivity.pendingArgs = null;
        }else{
            tiChartFragment.setArguments(extras);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // storeArgToTiChart finds the fragment by this "TiChart" tag.
        fragmentTransaction.replace(ViewIds.main_content, tiChartFragment,"TiChart");
        fragmentTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        LibUiUtils.chartModeFlag = false;
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key is acted on. Clearing autoViewMode stops the
        // orientation listener from finishing the activity while super handles back.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            LibUiUtils.backKeyPressed = true;
            LibUiUtils.autoViewMode = false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(ConfigurationUtils.isComScoreModeOn()) {
            comScore.onExitForeground();
        }
        // The listener is enabled only between onResume and onPause, so sensor callbacks stop
        // while the chart is not in front.
        orientationListener.disable();
    }

    @Override
    protected void onResume() {

        super.onResume();
        if(ConfigurationUtils.isComScoreModeOn()) {
            comScore.onEnterForeground();
        }
        // Takes currentActivity back when returning from another screen that set it.
        LibUiUtils.currentActivity = this;
        orientationListener.enable();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every launch from this screen uses push_left_in/out.
        overridePendingTransition(activityAnim[0], activityAnim[1]);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(activityAnim[0], activityAnim[1]);
    }

    /**
     * Merges args into the arguments of the fragment tagged "TiChart", with keys in args
     * overwriting, or sets them if the fragment has none. Does nothing if no such fragment is
     * found.
     */
    public void storeArgToTiChart(Bundle args){
        FragmentManager fm = getSupportFragmentManager();
        // Try to find existing instance of the fragment
        Fragment fragment = fm.findFragmentByTag("TiChart");


        if(fragment != null){
            if(fragment.getArguments() != null){
                fragment.getArguments().putAll(args);
            }else{
                fragment.setArguments(args);
            }
        }
    }
    /**
     * Replaces the current chart with a ProsticksChartFragment and adds the transaction to the
     * back stack, so back restores the previous fragment instead of leaving the activity.
     */
    public void switchToProStick(Bundle args){
        Fragment newFragment = new ProsticksChartFragment();
        newFragment.setArguments(args);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(ViewIds.main_content, newFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
