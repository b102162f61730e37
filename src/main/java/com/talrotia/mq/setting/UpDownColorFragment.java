/*
 * Lets the user choose whether rising prices are shown in red or green, using two rows where a
 * tick image marks the current choice. The state starts from SettingLibHelper.upDownColor and is
 * tracked in redUpSelected. A tap on the unselected row updates both the ticks and the stored
 * setting through SettingHelper.
 */
package com.talrotia.mq.setting;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;

public class UpDownColorFragment extends RefreshContentFragment {
    private View rootView;
    private View upLayout;
    private View downLayout;
    private ImageView upArrow;
    private ImageView downArrow;
    /**
     * Defaults to false, so if upDownColor is neither RED_UP nor GREEN_UP, no tick is shown and
     * tapping the red-up row still applies RED_UP.
     */
    private boolean redUpSelected;

    private void initViews() {
        upLayout = rootView.findViewById(ViewIds.red_up_layout);
        downLayout = rootView.findViewById(ViewIds.red_down_layout);
        upArrow = (ImageView) rootView.findViewById(ViewIds.red_up);
        downArrow = (ImageView) rootView.findViewById(ViewIds.red_down);
        if (SettingLibHelper.upDownColor == SettingLibHelper.RED_UP) {
            changState(true);
        } else if (SettingLibHelper.upDownColor == SettingLibHelper.GREEN_UP) {
            changState(false);
        }

        upLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The guard skips saving when the tapped row is already selected.
                if (!redUpSelected) {
                    changState(true);
                    SettingHelper.changeUpDownColorFronSetting(SettingLibHelper.RED_UP);
                }
            }
        });
        downLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (redUpSelected) {
                    changState(false);
                    SettingHelper.changeUpDownColorFronSetting(SettingLibHelper.GREEN_UP);
                }
            }
        });
    }

    /**
     * Keeps the flag and the two images in step; the unselected arrow gets the transparent colour
     * resource, so its tick disappears while the view keeps its place.
     */
    public void changState(boolean isRedUpSel) {
        redUpSelected = isRedUpSel;
        if (redUpSelected) {
            upArrow.setImageResource(DrawableIds.com_talrotia_tick_dropdown);
            downArrow.setImageResource(ColorIds.com_talrotia_transparent);
        } else {
            downArrow.setImageResource(DrawableIds.com_talrotia_tick_dropdown);
            upArrow.setImageResource(ColorIds.com_talrotia_transparent);
        }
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
        // initViews must follow the inflate because it looks up every view in rootView.
        rootView = inflater.inflate(LayoutIds.com_talrotia_setting_updown_color, null);
        initViews();
        return rootView;
    }

}
