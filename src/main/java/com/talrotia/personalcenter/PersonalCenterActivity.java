package com.talrotia.personalcenter;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.BaseThemeActivity;

import app.personal.PersonalCenterFragment;
import app.resources3.ViewIds;

/**
 * The personal centre ("account" entry of the app): hosts PersonalCenterFragment.
 */
public class PersonalCenterActivity extends BaseThemeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is one container that holds the fragment.
        FrameLayout content = new FrameLayout(this);
        content.setId(ViewIds.main_content);
        setContentView(content);
        if (savedInstanceState == null) {
            AuxiliaryUtil.switchFragment(this, ViewIds.main_content, new PersonalCenterFragment());
        }
    }
}
