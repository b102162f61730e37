/*
 * Lets the user place the step-up button on the left or the right through two rows whose check
 * boxes act as a pair, reading and updating SettingHelper.buttonType, where 1 means left and 0
 * means right.
 */
package com.talrotia.mq.setting;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import com.talrotia.library.mq.basefragments.RefreshContentFragment;

public class StepUpButtonFragment extends RefreshContentFragment {
    private void initViews(View view) {
        final View left_plus_layout = view.findViewById(ViewIds.setting_left_plus_layout);
        final View right_plus_layout = view.findViewById(ViewIds.setting_right_plus_layout);
        final CheckBox left_plus = (CheckBox) view.findViewById(ViewIds.setting_left_plus);
        final CheckBox right_plus = (CheckBox) view.findViewById(ViewIds.setting_right_plus);
        // Any value other than 1 ticks the right box.
        if (SettingHelper.buttonType == 1){
            left_plus.setChecked(true);
            right_plus.setChecked(false);
        }else{
            left_plus.setChecked(false);
            right_plus.setChecked(true);
        }
        left_plus_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while right is the current choice, so tapping the left row when it is
                // already selected does nothing; the boxes are updated before changeStepUpBtn
                // stores 1.
                if (SettingHelper.buttonType == 0){
                    left_plus.setChecked(true);
                    right_plus.setChecked(false);
                    SettingHelper.changeStepUpBtn(1);
                }
            }
        });
        right_plus_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SettingHelper.buttonType == 1){
                    left_plus.setChecked(false);
                    right_plus.setChecked(true);
                    SettingHelper.changeStepUpBtn(0);
                }
            }
        });

    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed and forwarded to the settings screen's back button, which
        // requires SettingMainFragment.getInstance() and its backButton to be set.
        SettingMainFragment.getInstance().backButton.performClick();
        return true;
    }

    @Override
    public void sendRequest(boolean isRequestAll) {

    }
    @Override
    public void _refreshUI(Message msg) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is passed straight to initViews instead of being kept in a field.
        View rootView = inflater.inflate(LayoutIds.com_talrotia_setting_step_up_btn, null);
        initViews(rootView);
        return rootView;
    }


}
