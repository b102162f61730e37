/*
 * Shows six timeout rows matching the case values 0, 5, 10, 15, 30 and 45 of
 * SettingHelper.timeout, and ticks the one that matches. Only the 15, 30 and 45 rows get click
 * listeners; they use TIMEOUT_ARRAY[0], [1] and [2] and call SettingHelper.changeTimeout with this
 * fragment, unless that value is already current or AuxiliaryUtil.isAutoLogin() is true.
 * changeState clears every row's background, marks every row clickable, then switches on the
 * current timeout to place the single tick. initViews must assign all twelve view fields before
 * its first changeState call.
 */
package app.personal;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.mq.setting.SettingHelper;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

/**
 * Timeout setting page
 */
public class TimeoutFragment extends RefreshContentFragment {

    private View layout0min;
    private View layout5min;
    private View layout10min;
    private View layout15min;
    private View layout30min;
    private View layout45min;
    private ImageView icon0min;
    private ImageView icon5min;
    private ImageView icon10min;
    private ImageView icon15min;
    private ImageView icon30min;
    private ImageView icon45min;
    /**
     * Shared by every branch of changeState as the tick image for the selected row.
     */
    private static final int selectedIconRes = DrawableIds.com_talrotia_tick_dropdown;
    /**
     * Used both as a colour resolved through getColor for row backgrounds and directly as the
     * image resource for unticked icons.
     */
    private static final int unselectedColorRes = ColorIds.com_talrotia_transparent;

    //input all view objects
    private void initViews(View view) {
        icon0min = (ImageView) view.findViewById(ViewIds.timeout_0min);
        icon5min = (ImageView) view.findViewById(ViewIds.timeout_5min);
        icon10min = (ImageView) view.findViewById(ViewIds.timeout_10min);
        icon15min = (ImageView) view.findViewById(ViewIds.timeout_15min);
        icon30min = (ImageView) view.findViewById(ViewIds.timeout_30min);
        icon45min = (ImageView) view.findViewById(ViewIds.timeout_45min);

        layout0min = view.findViewById(ViewIds.zeromin_layout);
        layout5min = view.findViewById(ViewIds.fivemin_layout);
        layout10min = view.findViewById(ViewIds.tenmin_layout);
        layout15min = view.findViewById(ViewIds.fifteenmin_layout);
        layout30min = view.findViewById(ViewIds.thirtymin_layout);
        layout45min = view.findViewById(ViewIds.fourtyfivemin_layout);
        // Paints the stored timeout before listeners are attached; it needs every icon and layout
        // field above already set.
        changeState();
        // This row is tied to TIMEOUT_ARRAY[0]; which icon then gets the tick depends on the value
        // changeState reads back from SettingHelper.timeout.
        layout15min.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A tap is ignored when this value is already current, and also whenever auto
                // login is on, so the timeout cannot be changed in that mode.
                if (SettingHelper.timeout != SettingHelper.TIMEOUT_ARRAY[0] && !AuxiliaryUtil.isAutoLogin()) {
                    SettingHelper.changeTimeout(SettingHelper.TIMEOUT_ARRAY[0], TimeoutFragment.this);
                    changeState();
                }
            }
        });

        layout30min.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SettingHelper.timeout != SettingHelper.TIMEOUT_ARRAY[1] && !AuxiliaryUtil.isAutoLogin()) {
                    SettingHelper.changeTimeout(SettingHelper.TIMEOUT_ARRAY[1], TimeoutFragment.this);
                    changeState();
                }
            }
        });

        layout45min.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SettingHelper.timeout != SettingHelper.TIMEOUT_ARRAY[2]&& !AuxiliaryUtil.isAutoLogin()) {
                    SettingHelper.changeTimeout(SettingHelper.TIMEOUT_ARRAY[2], TimeoutFragment.this);
                    changeState();
                }
            }
        });
    }

    public void changeState() {
        int unseleIcon = unselectedColorRes;
        // Resolved once so all six rows get the same background colour.
        int color_ = AuxiliaryUtil.getColor(unseleIcon);
        layout0min.setBackgroundColor(color_);
        layout5min.setBackgroundColor(color_);
        layout10min.setBackgroundColor(color_);
        layout15min.setBackgroundColor(color_);
        layout30min.setBackgroundColor(color_);
        layout45min.setBackgroundColor(color_);

        // Every row becomes clickable on each call, but rows 0, 5 and 10 have no listener here, so
        // tapping them does nothing.
        layout0min.setClickable(true);
        layout5min.setClickable(true);
        layout10min.setClickable(true);
        layout15min.setClickable(true);
        layout30min.setClickable(true);
        layout45min.setClickable(true);

        // For example, timeout 30 ticks only icon30min and gives the other five the transparent
        // resource.
        switch (SettingHelper.timeout) {
            case 0:
                icon0min.setImageResource(selectedIconRes);
                icon5min.setImageResource(unseleIcon);
                icon10min.setImageResource(unseleIcon);
                icon15min.setImageResource(unseleIcon);
                icon30min.setImageResource(unseleIcon);
                icon45min.setImageResource(unseleIcon);
                break;
            case 5:
                icon0min.setImageResource(unseleIcon);
                icon5min.setImageResource(selectedIconRes);
                icon10min.setImageResource(unseleIcon);
                icon15min.setImageResource(unseleIcon);
                icon30min.setImageResource(unseleIcon);
                icon45min.setImageResource(unseleIcon);
                break;
            case 10:
                icon0min.setImageResource(unseleIcon);
                icon5min.setImageResource(unseleIcon);
                icon10min.setImageResource(selectedIconRes);
                icon15min.setImageResource(unseleIcon);
                icon30min.setImageResource(unseleIcon);
                icon45min.setImageResource(unseleIcon);
                break;
            case 15:
                icon0min.setImageResource(unseleIcon);
                icon5min.setImageResource(unseleIcon);
                icon10min.setImageResource(unseleIcon);
                icon15min.setImageResource(selectedIconRes);
                icon30min.setImageResource(unseleIcon);
                icon45min.setImageResource(unseleIcon);
                break;
            case 30:
                icon0min.setImageResource(unseleIcon);
                icon5min.setImageResource(unseleIcon);
                icon10min.setImageResource(unseleIcon);
                icon15min.setImageResource(unseleIcon);
                icon30min.setImageResource(selectedIconRes);
                icon45min.setImageResource(unseleIcon);
                break;
            case 45:
                icon0min.setImageResource(unseleIcon);
                icon5min.setImageResource(unseleIcon);
                icon10min.setImageResource(unseleIcon);
                icon15min.setImageResource(unseleIcon);
                icon30min.setImageResource(unseleIcon);
                icon45min.setImageResource(selectedIconRes);
                break;

            // Other values leave all icons unchanged, although backgrounds and clickable flags
            // have already been reset above.
            default:
                break;
        }
    }


    @Override
    public void _refreshUI(Message msg) {
    }

    @Override
    public void sendRequest(boolean fromCache) {
    }

    /**
     * Silences the lint warning about inflating with a null parent below.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.com_talrotia_setting_timeout, null);
        initViews(view);
        return view;
    }


}
