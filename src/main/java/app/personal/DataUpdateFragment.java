/*
 * Shows a settings page where the user picks one of four update modes (HAND, SS, THREE_SEC,
 * FIVE_SEC) and marks the current one with a tick. onCreateView inflates the layout and calls
 * initViews, which finds each row and its icon, paints the tick once, then attaches a click
 * listener to each row. A listener writes a new mode through SettingHelper.changeUpdateType only
 * when it differs from the shared SettingLibHelper.updateType, then calls changeState to repaint
 * from that value. The icon fields must be assigned before changeState first runs, which is why
 * initViews looks them up first.
 */
package app.personal;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.mq.setting.SettingHelper;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

/**
 * Data update setting page
 */
public class DataUpdateFragment extends RefreshContentFragment {

    /**
     * Set in onCreateView before initViews runs, because initViews finds every child view through
     * it.
     */
    private View rootView;
    private View handUpdateLayout;
    private View autoUpdateSsLayout;
    private View autoUpdate3sLayout;
    private View autoUpdate5sLayout;
    private ImageView handUpdateIcon;
    private ImageView autoUpdateSsIcon;
    private ImageView autoUpdate3sIcon;
    private ImageView autoUpdate5sIcon;

    //input all view objects
    private void initViews() {
        // The rows take the clicks, while the separate ImageViews below only show or hide the
        // tick.
        handUpdateLayout = rootView.findViewById(ViewIds.hand_update_layout);
        autoUpdateSsLayout = rootView.findViewById(ViewIds.auto_update_ss_layout);
        autoUpdate3sLayout = rootView.findViewById(ViewIds.auto_update_3s_layout);
        autoUpdate5sLayout = rootView.findViewById(ViewIds.auto_update_5s_layout);

        handUpdateIcon = (ImageView) rootView.findViewById(ViewIds.hand_update);
        autoUpdateSsIcon = (ImageView) rootView.findViewById(ViewIds.auto_update_ss);
        autoUpdate3sIcon = (ImageView) rootView.findViewById(ViewIds.auto_update_3s);
        autoUpdate5sIcon = (ImageView) rootView.findViewById(ViewIds.auto_update_5s);

        // Paints the stored mode before any listener exists, so the page opens with the right row
        // ticked; it needs the four icon fields above already set.
        changeState();

        handUpdateLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping the row that is already selected skips both the write and the repaint,
                // so repeated taps do nothing.
                if (SettingLibHelper.updateType != SettingLibHelper.HAND) {
                    SettingHelper.changeUpdateType(SettingLibHelper.HAND);
                    changeState();
                }
            }
        });

        autoUpdateSsLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SettingLibHelper.updateType != SettingLibHelper.SS) {
                    SettingHelper.changeUpdateType(SettingLibHelper.SS);
                    changeState();
                }
            }
        });

        autoUpdate3sLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SettingLibHelper.updateType != SettingLibHelper.THREE_SEC) {
                    SettingHelper.changeUpdateType(SettingLibHelper.THREE_SEC);
                    changeState();
                }
            }
        });

        autoUpdate5sLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SettingLibHelper.updateType != SettingLibHelper.FIVE_SEC) {
                    SettingHelper.changeUpdateType(SettingLibHelper.FIVE_SEC);
                    changeState();
                }
            }
        });
    }

    /**
     * Gives exactly one icon the tick drawable and the other three the transparent colour
     * resource, so the tick moves rather than piling up; for example, updateType == THREE_SEC
     * ticks only autoUpdate3sIcon.
     */
    public void changeState() {
        switch (SettingLibHelper.updateType) {
            case SettingLibHelper.HAND:
                handUpdateIcon.setImageResource(DrawableIds.com_talrotia_tick_dropdown);
                autoUpdateSsIcon.setImageResource(ColorIds.com_talrotia_transparent);
                autoUpdate3sIcon.setImageResource(ColorIds.com_talrotia_transparent);
                autoUpdate5sIcon.setImageResource(ColorIds.com_talrotia_transparent);
                break;
            case SettingLibHelper.SS:
                handUpdateIcon.setImageResource(ColorIds.com_talrotia_transparent);
                autoUpdateSsIcon.setImageResource(DrawableIds.com_talrotia_tick_dropdown);
                autoUpdate3sIcon.setImageResource(ColorIds.com_talrotia_transparent);
                autoUpdate5sIcon.setImageResource(ColorIds.com_talrotia_transparent);
                break;
            case SettingLibHelper.THREE_SEC:
                handUpdateIcon.setImageResource(ColorIds.com_talrotia_transparent);
                autoUpdateSsIcon.setImageResource(ColorIds.com_talrotia_transparent);
                autoUpdate3sIcon.setImageResource(DrawableIds.com_talrotia_tick_dropdown);
                autoUpdate5sIcon.setImageResource(ColorIds.com_talrotia_transparent);
                break;
            case SettingLibHelper.FIVE_SEC:
                handUpdateIcon.setImageResource(ColorIds.com_talrotia_transparent);
                autoUpdateSsIcon.setImageResource(ColorIds.com_talrotia_transparent);
                autoUpdate3sIcon.setImageResource(ColorIds.com_talrotia_transparent);
                autoUpdate5sIcon.setImageResource(DrawableIds.com_talrotia_tick_dropdown);
                break;

            // A value matching none of the four constants leaves all four icons as they were.
            default:
                break;
        }
    }


    /**
     * The page reads only local settings, so the refresh and request hooks required by
     * RefreshContentFragment stay empty.
     */
    @Override
    public void _refreshUI(Message msg) {

    }

    @Override
    public void sendRequest(boolean fromCache) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is attached by the fragment host.
        rootView = inflater.inflate(LayoutIds.com_talrotia_setting_data_update, null);
        initViews();
        return rootView;
    }
}
