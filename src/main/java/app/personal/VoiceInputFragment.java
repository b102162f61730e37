/*
 * Shows three voice input language rows (tc, sc, en) tied to the values 0, 1 and 2 of
 * SettingHelper.voiceInputLan, and ticks the current one. initViews finds the rows and icons,
 * paints once, then attaches listeners that call SettingHelper.changeVoiceInputLan only for a
 * value different from the current one and then repaint through changeState.
 */
package app.personal;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.mq.setting.SettingHelper;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

/**
 * Voice Input Language Setting page
 */
public class VoiceInputFragment extends RefreshContentFragment {

    private View rootView;
    private View tcLayout;
    private View scLayout;
    private View enLayout;
    private ImageView tcIcon;
    private ImageView scIcon;
    private ImageView enIcon;

    //input all view objects
    private void initViews() {
        // The icons must be found before changeState runs below, because it writes to all three.
        tcIcon = (ImageView) rootView.findViewById(ViewIds.tc_btn);
        scIcon = (ImageView) rootView.findViewById(ViewIds.sc_btn);
        enIcon = (ImageView) rootView.findViewById(ViewIds.en_btn);
        tcLayout = rootView.findViewById(ViewIds.tc_layout);
        scLayout = rootView.findViewById(ViewIds.sc_layout);
        enLayout = rootView.findViewById(ViewIds.en_layout);

        changeState();

        tcLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Skips the write and repaint when language 0 is already set.
                if (SettingHelper.voiceInputLan != 0) {
                    SettingHelper.changeVoiceInputLan(0);
                    changeState();
                }
            }
        });

        scLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SettingHelper.voiceInputLan != 1) {
                    SettingHelper.changeVoiceInputLan(1);
                    changeState();
                }
            }
        });

        enLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SettingHelper.voiceInputLan != 2) {
                    SettingHelper.changeVoiceInputLan(2);
                    changeState();
                }
            }
        });

    }

    /**
     * Exactly one icon gets the tick and the other two get the transparent colour resource.
     */
    public void changeState() {
        switch (SettingHelper.voiceInputLan) {
            case 0:
                tcIcon.setImageResource(DrawableIds.com_talrotia_tick_dropdown);
                scIcon.setImageResource(ColorIds.com_talrotia_transparent);
                enIcon.setImageResource(ColorIds.com_talrotia_transparent);
                break;
            case 1:
                tcIcon.setImageResource(ColorIds.com_talrotia_transparent);
                scIcon.setImageResource(DrawableIds.com_talrotia_tick_dropdown);
                enIcon.setImageResource(ColorIds.com_talrotia_transparent);
                break;
            case 2:
                tcIcon.setImageResource(ColorIds.com_talrotia_transparent);
                scIcon.setImageResource(ColorIds.com_talrotia_transparent);
                enIcon.setImageResource(DrawableIds.com_talrotia_tick_dropdown);
                break;
            // Unlike the other cases, an unknown value is shown as tc; for example, voiceInputLan
            // 7 ticks tc, yet a tap on tc still calls changeVoiceInputLan(0) because 7 != 0.
            default:
                tcIcon.setImageResource(DrawableIds.com_talrotia_tick_dropdown);
                scIcon.setImageResource(ColorIds.com_talrotia_transparent);
                enIcon.setImageResource(ColorIds.com_talrotia_transparent);
                break;
        }
    }

    @Override
    public void _refreshUI(Message msg) {

    }

    @Override
    public void sendRequest(boolean fromCache) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned view is attached by the fragment host, since no parent is passed here.
        rootView = inflater.inflate(LayoutIds.com_talrotia_setting_voice_input, null);
        initViews();
        return rootView;
    }
}
