/*
 * Shows four background options as check boxes where only one is ticked at a time, ticks the one
 * matching the stored setting, and applies a new choice when its row is tapped. Rows one to three
 * pick a fixed colour through applyTheme and clear the stored "Follow System" flag. Row four reads
 * the device's current night mode, applies the matching dark or white colour through applyBgColor,
 * and sets that flag. Both paths restyle the settings activity and swap in a fresh
 * SettingMainFragment when the host is a SettingActivity, then restyle the root MainActivity.
 */
package com.talrotia.mq.setting;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import com.talrotia.android.iq.MainActivity;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;

public class BgColorFragment extends RefreshContentFragment {
    private View rootView;
    /**
     * Static, so it is shared by every instance and outlives this fragment; it is set to true
     * whenever a colour is applied while hosted by SettingActivity, and nothing here resets it.
     */
    public static boolean themeChanged = false;
    /**
     * The boxes are kept as fields because every row listener reads and sets all four to keep
     * exactly one ticked.
     */
    private CheckBox bg1Button;
    private CheckBox bg2Button;
    private CheckBox bg3Button;
    private CheckBox bg4Button;

    private void initViews() {
        final LinearLayout bg1Layout = (LinearLayout) rootView.findViewById(ViewIds.setting_bg1_layout);
        final LinearLayout bg2Layout = (LinearLayout) rootView.findViewById(ViewIds.setting_bg2_layout);
        final LinearLayout bg3Layout = (LinearLayout) rootView.findViewById(ViewIds.setting_bg3_layout);
        final LinearLayout bg4Layout = (LinearLayout) rootView.findViewById(ViewIds.setting_bg4_layout);

        bg1Button = (CheckBox) rootView.findViewById(ViewIds.setting_btn_bg1);
        bg2Button = (CheckBox) rootView.findViewById(ViewIds.setting_btn_bg2);
        bg3Button = (CheckBox) rootView.findViewById(ViewIds.setting_btn_bg3);
        bg4Button = (CheckBox) rootView.findViewById(ViewIds.setting_btn_bg4);

        // The follow-system row is shown only above Android 9 (API 28); at or below that level the
        // row is hidden.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
            bg4Layout.setVisibility(View.VISIBLE);
        }else {
            bg4Layout.setVisibility(View.GONE);
        }

        // "Follow System" takes priority over the stored colour: when it is true the fourth box is
        // ticked whatever SettingHelper.bgColor holds.
        if(SettingHelper.getSetupPref().getBoolean("Follow System", false)){
            bg1Button.setChecked(false);
            bg2Button.setChecked(false);
            bg3Button.setChecked(false);
            bg4Button.setChecked(true);
        }else{
            // A bgColor other than WHITE, RED or DARK matches no case and leaves all four boxes
            // unticked.
            switch (SettingHelper.bgColor){
                case SettingHelper.WHITE:
                    bg1Button.setChecked(true);
                    bg2Button.setChecked(false);
                    bg3Button.setChecked(false);
                    bg4Button.setChecked(false);
                    break;
                case SettingHelper.RED:
                    bg1Button.setChecked(false);
                    bg2Button.setChecked(true);
                    bg3Button.setChecked(false);
                    bg4Button.setChecked(false);
                    break;
                case SettingHelper.DARK:
                    bg1Button.setChecked(false);
                    bg2Button.setChecked(false);
                    bg3Button.setChecked(true);
                    bg4Button.setChecked(false);
                    break;
            }
        }


        bg1Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the row that is already ticked does nothing, so the theme is not applied
                // twice; the flag is cleared only after applyTheme returns.
                if (!bg1Button.isChecked()) {
                    bg1Button.setChecked(true);
                    bg2Button.setChecked(false);
                    bg3Button.setChecked(false);
                    bg4Button.setChecked(false);
                    applyTheme(SettingHelper.WHITE);
                    SettingHelper.getSetupPref().edit().putBoolean("Follow System", false).apply();
                }
            }
        });
        bg2Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!bg2Button.isChecked()) {
                    bg1Button.setChecked(false);
                    bg2Button.setChecked(true);
                    bg3Button.setChecked(false);
                    bg4Button.setChecked(false);
                    applyTheme(SettingHelper.RED);
                    SettingHelper.getSetupPref().edit().putBoolean("Follow System", false).apply();
                }
            }
        });
        bg3Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!bg3Button.isChecked()) {
                    bg1Button.setChecked(false);
                    bg2Button.setChecked(false);
                    bg3Button.setChecked(true);
                    bg4Button.setChecked(false);
                    applyTheme(SettingHelper.DARK);
                    SettingHelper.getSetupPref().edit().putBoolean("Follow System", false).apply();
                }
            }
        });
        bg4Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!bg4Button.isChecked()) {
                    bg1Button.setChecked(false);
                    bg2Button.setChecked(false);
                    bg3Button.setChecked(false);
                    bg4Button.setChecked(true);
                    // Masking uiMode keeps only the night bits: a night-yes configuration selects
                    // DARK, and night-no selects WHITE.
                    switch (LibUiUtils.appContext.getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                        case Configuration.UI_MODE_NIGHT_YES:
                            applyBgColor(SettingHelper.DARK);
                            break;
                        case Configuration.UI_MODE_NIGHT_NO:
                            applyBgColor(SettingHelper.WHITE);
                            break;
                        // With an undefined night mode the fourth box is still ticked, but no
                        // colour is applied and the stored flag is left unchanged.
                        case Configuration.UI_MODE_NIGHT_UNDEFINED:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Changes the theme through SettingHelper first. Only when the host is a SettingActivity does
     * it restyle that activity and place a new SettingMainFragment in main_content. The root
     * MainActivity is restyled in every case, which requires LibUiUtils.rootActivity to be a
     * MainActivity.
     */
    private void applyTheme(int Theme) {
        SettingHelper.changeThemeFromSetting(Theme);
        if (getActivity() != null && getActivity() instanceof SettingActivity) {
            ((SettingActivity) getActivity()).changeMainTheme();
            themeChanged = true;
            SettingMainFragment setFrag = new SettingMainFragment();
            AuxiliaryUtil.switchFragment(getActivity(), ViewIds.main_content, setFrag);
        }
        ((MainActivity) LibUiUtils.rootActivity).changeMainTheme(true);
    }

    /**
     * Follows the same steps as applyTheme but calls changeBgColor, and it stores "Follow System"
     * as true before either activity is restyled.
     */
    private void applyBgColor(int bgColor) {
        SettingHelper.changeBgColor(bgColor);
        SettingHelper.getSetupPref().edit().putBoolean("Follow System", true).apply();
        if (getActivity() != null && getActivity() instanceof SettingActivity) {
            ((SettingActivity) getActivity()).changeMainTheme();
            themeChanged = true;
            SettingMainFragment setFrag = new SettingMainFragment();
            AuxiliaryUtil.switchFragment(getActivity(), ViewIds.main_content, setFrag);
        }
        ((MainActivity) LibUiUtils.rootActivity).changeMainTheme(true);
    }


    @Override
    public boolean onBackPressed() {
        // Hands Back to the settings screen's own back button when that fragment and its button
        // exist; otherwise it returns false so the default Back handling runs.
        if(SettingMainFragment.getInstance() != null && SettingMainFragment.getInstance().backButton != null) {
            SettingMainFragment.getInstance().backButton.performClick();
            return true;
        }
        return false;
    }

    @Override
    public void sendRequest(boolean isRequestAll) {

    }
    @Override
    public void _refreshUI(Message msg) {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout parameters come from the container; initViews
        // must run after this line because it looks up every view in rootView.
        rootView = inflater.inflate(LayoutIds.com_talrotia_setting_bg_color, null);
        initViews();
        return rootView;
    }

}
