package com.talrotia.mq.setting;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.BaseThemeActivity;

import app.resources3.ViewIds;

/**
 * The settings screen: hosts SettingMainFragment, which swaps its option pages in place.
 */
public class SettingActivity extends BaseThemeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is one container that holds the fragment.
        FrameLayout content = new FrameLayout(this);
        content.setId(ViewIds.main_content);
        setContentView(content);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            AuxiliaryUtil.switchFragment(this, ViewIds.main_content, new SettingMainFragment());
        }
    }

    /**
     * Re-applies the chosen theme and background to this screen after the theme or background
     * colour changed; the caller then rebuilds the settings page.
     */
    public void changeMainTheme() {
        AppUtil.setTheme(this, true);
    }
}
