/*
 * Shows a two-choice block-type setting, values 2 and 3, as a pair of check boxes that the code
 * keeps mutually exclusive. When the view is created the boxes mirror SettingHelper.blockType.
 * Tapping the row that is not already checked flips both boxes and passes the new value to
 * SettingHelper.changeBlockType. Back presses are forwarded to the hosting settings screen's back
 * button.
 */
package com.talrotia.mq.setting;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.talrotia.library.mq.basefragments.RefreshContentFragment;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

public class MyGroupSettingFragment extends RefreshContentFragment {
    private View rootView;
    private CheckBox btnTwo;
    private CheckBox btnThree;

    @Override
    public void sendRequest(boolean showDialog) {

    }

    @Override
    public void _refreshUI(Message msg) {

    }

    @Override
    public boolean onBackPressed() {
        // Hands back handling to SettingMainFragment's back button listener, so the host decides
        // whether to return to its main list or leave. This relies on getInstance() being
        // non-null, and it is set in the host's onCreateView. Returning true marks the press as
        // handled.
        SettingMainFragment.getInstance().backButton.performClick();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.com_talrotia_setting_mygroup, null);
        initViews();
        return rootView;
    }

    private void initViews() {
        LinearLayout two = rootView.findViewById(ViewIds.setting_two_layout);
        LinearLayout three = rootView.findViewById(ViewIds.setting_three_layout);
        btnTwo = rootView.findViewById(ViewIds.setting_btn_two);
        btnThree = rootView.findViewById(ViewIds.setting_btn_three);

        // Only 2 and 3 are mapped here; any other value leaves both boxes in their layout-defined
        // state.
        int type = SettingHelper.blockType;
        if (type == 2) {
            btnTwo.setChecked(true);
            btnThree.setChecked(false);
        } else if (type == 3) {
            btnTwo.setChecked(false);
            btnThree.setChecked(true);
        }

        two.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the already selected row does nothing, so changeBlockType runs only on
                // a real change. For example, with blockType 2, a tap on row three unchecks two,
                // checks three and passes 3.
                if (!btnTwo.isChecked()) {
                    btnTwo.setChecked(true);
                    btnThree.setChecked(false);
                    SettingHelper.changeBlockType(2);
                }
            }
        });
        three.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!btnThree.isChecked()) {
                    btnTwo.setChecked(false);
                    btnThree.setChecked(true);
                    SettingHelper.changeBlockType(3);
                }
            }
        });
    }
}
