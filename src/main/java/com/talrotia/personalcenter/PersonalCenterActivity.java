package com.talrotia.personalcenter;

import android.os.Bundle;

import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.BaseThemeActivity;

import app.personal.PersonalCenterFragment;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

/**
 * The personal centre ("account" entry of the app): hosts PersonalCenterFragment.
 */
public class PersonalCenterActivity extends BaseThemeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_blank);
        if (savedInstanceState == null) {
            AuxiliaryUtil.switchFragment(this, ViewIds.main_content, new PersonalCenterFragment());
        }
    }
}
