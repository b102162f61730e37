/*
 * Hosts the settings screen, which has a scrollable main list of options with language and
 * floating-icon toggles, plus a content frame that shows one option sub-fragment at a time.
 * turnToOption swaps a new child fragment into the frame and flips visibility to the option view.
 * showMainSettings removes that fragment and flips back. optionShown records which of the two is
 * visible and drives both the back button and onBackPressed. A static instance, set in
 * onCreateView and cleared in onDestroy, lets child fragments reach the back button and
 * turnToOption. Choosing a new language runs the SettingHelper calls, then starts SettingActivity
 * again and finishes the current one.
 */
package com.talrotia.mq.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.components.IconTextView;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.personalcenter.PersonalCenterActivity;

import java.util.List;

import app.talrotia.storage.QuoteItem;
import app.resources3.ColorIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

public class SettingMainFragment extends BaseFragment {
    /**
     * Set in onCreateView and cleared in onDestroy, so it is null while no view exists;
     * MyGroupSettingFragment.onBackPressed depends on it.
     */
    private static SettingMainFragment instance;
    private View rootView;
    public View backTitle;
    private TransTextView titleText;
    private TransTextView lanTcText, lanScText, lanEnText;
    private TransTextView floatingIconOnText, floatingIconOffText;
    public IconTextView backButton;
    public View saveButton;
    private View settingTitle;
    public TransTextView finishTradeNoticeEdit;
    public TransTextView addTradeNotice;
    // Notice setting import button
    public TransTextView importTradeNotice;
    private ScrollView mainScroll;
    private FrameLayout mainContent;
    private Fragment currentFragment;
    /**
     * Option codes handled by turnToOption; only these five set the title and the child fragment.
     */
    private final int OPTION_BG_COLOR = 1;
    private final int OPTION_UPDOWN_COLOR = 2;
    private final int OPTION_MYGROUP = 3;
    private final int OPTION_NOTICE = 4;
    private final int OPTION_STEP_BTN = 5;
    /**
     * True while an option sub-fragment is shown in mainContent instead of the main scroll list.
     */
    private boolean optionShown;
    /**
     * Animation ids from SettingHelper.getActivityAnim; entries 2 and 3 are passed as the enter
     * and exit animations whenever this screen is left.
     */
    private int[] activityAnim;
    /**
     * Read once at construction and used for the highlighted and dimmed labels of both toggle
     * groups.
     */
    private int selectedColor = AuxiliaryUtil.getColor(ColorIds.com_talrotia_setting_selected);
    private int unselectedColor = AuxiliaryUtil.getColor(ColorIds.com_talrotia_setting_unselected);
    /** When set, the next back press returns to the notice settings */
    public boolean noticeBackPending = false;
    
    public static SettingMainFragment getInstance(){
        return instance;
    }
    @Override
    public void _refresh(List<QuoteItem> stockActivityList) {
    }

    @Override
    public void _refreshUI(Message msg) {
    }

    /**
     * Must run after rootView is inflated. It binds the views, paints both toggle groups from the
     * current settings, then wires the listeners.
     */
    private void initViews(){
        titleText = rootView.findViewById(ViewIds.title_top);
        finishTradeNoticeEdit = rootView.findViewById(ViewIds.finish_trade_notice_edit);
        addTradeNotice = rootView.findViewById(ViewIds.add_trade_notice);
        importTradeNotice = rootView.findViewById(ViewIds.import_trade_notice);
        lanTcText = rootView.findViewById(ViewIds.setting_lan_tc);
        lanScText = rootView.findViewById(ViewIds.setting_lan_sc);
        lanEnText = rootView.findViewById(ViewIds.setting_lan_en);
        floatingIconOnText = rootView.findViewById(ViewIds.setting_floating_icon_on);
        floatingIconOffText = rootView.findViewById(ViewIds.setting_floating_icon_off);
        backTitle = rootView.findViewById(ViewIds.back_title);
        backButton = rootView.findViewById(ViewIds.setting_back);
        saveButton = rootView.findViewById(ViewIds.setting_save);
        settingTitle = rootView.findViewById(ViewIds.setting_title);
        IconTextView homeButton = rootView.findViewById(ViewIds.setting_home);

        mainContent = rootView.findViewById(ViewIds.main_content);
        mainScroll = rootView.findViewById(ViewIds.setting_main);
        LinearLayout upDownLayout = rootView.findViewById(ViewIds.setting_updown_color_layout);
        LinearLayout themeLayout = rootView.findViewById(ViewIds.setting_theme_color_layout);
        LinearLayout myGroupLayout = rootView.findViewById(ViewIds.setting_mygroup_layout);
        LinearLayout noticeLayout = rootView.findViewById(ViewIds.setting_notice_layout);
        LinearLayout stepBtnLayout = rootView.findViewById(ViewIds.setting_step_btn_layout);
        
        // Painting first also makes the currently active language and floating-icon labels
        // non-clickable before any listener can fire.
        updateLanguageButtons();
        updateFloatingIconButtons();

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                // overridePendingTransition has to follow finish() directly to apply to this exit.
                getActivity().overridePendingTransition(activityAnim[2], activityAnim[3]);
            }
        });
        
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the second check in onBackPressed: inside an option it returns to the
                // main list, otherwise it leaves for PersonalCenterActivity. noticeBackPending is
                // not consulted on this path.
                if(optionShown){
                    showMainSettings();
                } else {
                    getActivity().finish();
                    startActivity(new Intent(getActivity(), PersonalCenterActivity.class));
                    getActivity().overridePendingTransition(activityAnim[2], activityAnim[3]);
                }
            }
        });
        
        themeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                turnToOption(OPTION_BG_COLOR);
            }
        });
        
        upDownLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                turnToOption(OPTION_UPDOWN_COLOR);
            }
        });
        
        myGroupLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                turnToOption(OPTION_MYGROUP);
            }
        });

        noticeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                turnToOption(OPTION_NOTICE);
            }
        });

        stepBtnLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                turnToOption(OPTION_STEP_BTN);
            }
        });

        lanTcText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the language already in use returns early, so no restart happens.
                if (SettingLibHelper.checkLan(SettingLibHelper.TC)) {
                    return;
                }
                applyLanguageAndRestart(SettingLibHelper.TC);
            }
        });
        
        lanScText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (SettingLibHelper.checkLan(SettingLibHelper.SC)) {
                    return;
                }
                applyLanguageAndRestart(SettingLibHelper.SC);
            }
        });
        
        lanEnText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (SettingLibHelper.checkLan(SettingLibHelper.ENG)) {
                    return;
                }
                applyLanguageAndRestart(SettingLibHelper.ENG);
            }
        });
        
        floatingIconOnText.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Unlike a language change, this toggle only updates the setting and repaints the
                // pair, with no restart.
                SettingHelper.changeFloatingIcon(true);
                updateFloatingIconButtons();
            }
        });

        floatingIconOffText.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                SettingHelper.changeFloatingIcon(false);
                updateFloatingIconButtons();
            }
        });
        
        rootView.findViewById(ViewIds.right_frame_layout).setVisibility(View.GONE);
    }
    
    /**
     * Sets SettingHelper.enableFlag before changing the language, then starts SettingActivity
     * again and finishes this one with no animation (0, 0). If the fragment is detached, the
     * restart is skipped, but the SettingHelper calls above have already run.
     */
    private void applyLanguageAndRestart(int lan) {
        SettingHelper.enableFlag = true;
        SettingHelper.changeLanFromSetting(lan);
        
        onLanguageChanged();
        
        if (getActivity() != null) {
            getActivity().startActivity(new Intent(getActivity(), SettingActivity.class));
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
        }
    }
    
    private void onLanguageChanged() {
    }
    
    /**
     * Highlights the active floating-icon choice and makes only the other label clickable, so taps
     * on the current choice are ignored.
     */
    private void updateFloatingIconButtons() {
        if (SettingHelper.floatingIcon) {
            floatingIconOnText.setTextColor(selectedColor);
            floatingIconOffText.setTextColor(unselectedColor);
            floatingIconOnText.setClickable(false);
            floatingIconOffText.setClickable(true);
        } else {
            floatingIconOffText.setTextColor(selectedColor);
            floatingIconOnText.setTextColor(unselectedColor);
            floatingIconOffText.setClickable(false);
            floatingIconOnText.setClickable(true);
        }
    }
    
    /**
     * The three branches are exclusive and checked in TC, SC, ENG order. If checkLan matches none
     * of them, no label's color or clickability changes.
     */
    private void updateLanguageButtons() {
        if (SettingLibHelper.checkLan(SettingLibHelper.TC)) {
            lanTcText.setTextColor(selectedColor);
            lanScText.setTextColor(unselectedColor);
            lanEnText.setTextColor(unselectedColor);
            lanTcText.setClickable(false);
            lanScText.setClickable(true);
            lanEnText.setClickable(true);
        } else if (SettingLibHelper.checkLan(SettingLibHelper.SC)) {
            lanScText.setTextColor(selectedColor);
            lanTcText.setTextColor(unselectedColor);
            lanEnText.setTextColor(unselectedColor);
            lanTcText.setClickable(true);
            lanScText.setClickable(false);
            lanEnText.setClickable(true);
        } else if (SettingLibHelper.checkLan(SettingLibHelper.ENG)) {
            lanEnText.setTextColor(selectedColor);
            lanScText.setTextColor(unselectedColor);
            lanTcText.setTextColor(unselectedColor);
            lanTcText.setClickable(true);
            lanScText.setClickable(true);
            lanEnText.setClickable(false);
        }
    }
    
    /**
     * Reverses turnToOption. It clears optionShown, restores the main title, removes
     * currentFragment and swaps visibility back to the scroll list.
     */
    private void showMainSettings(){
        optionShown = false;
        titleText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_center_setting));
        // commitAllowingStateLoss lets the removal go ahead even after the host's state has been
        // saved, where commit() would throw.
        getChildFragmentManager().beginTransaction().remove(currentFragment).commitAllowingStateLoss();
        AppUtil.setSelectedRefresh(null);
        settingTitle.setVisibility(View.VISIBLE);
        backTitle.setVisibility(View.GONE);
        mainScroll.setVisibility(View.VISIBLE);
        mainContent.setVisibility(View.GONE);
    }

    /**
     * noticeBackPending is checked first. For example, with the flag set and some option shown,
     * back reopens the notice settings and clears the flag. Otherwise back returns to the main
     * list if an option is shown, and returning false reports the press as unhandled.
     */
    @Override
    public boolean onBackPressed() {
        // Return to the notice settings when requested
        if (noticeBackPending) {
            turnToOption(OPTION_NOTICE);
            noticeBackPending = false;
            return true;
        }
        if (optionShown) {
            showMainSettings();
            return true;
        }
        return false;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Published before inflation and view setup, so child fragments created from here on can
        // reach this host.
        instance = this;
        rootView = inflater.inflate(LayoutIds.com_talrotia_settting_main_cn,null,false);
        // Loaded before initViews so the listeners it installs can index activityAnim when
        // clicked.
        activityAnim = SettingHelper.getActivityAnim(getActivity());
        initViews();
        // When BgColorFragment.themeChanged is set, the screen opens straight into the
        // background-color option. The flag is then cleared, so later creations show the main
        // list.
        if (BgColorFragment.themeChanged) {
            turnToOption(OPTION_BG_COLOR);
            BgColorFragment.themeChanged = false;
        }
        return rootView;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so getInstance returns null once this fragment is destroyed.
        instance=null;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    
    /**
     * Public so child fragments can switch options. Each call creates a new sub-fragment and
     * replaces whatever main_content holds under tag CURRENT, so options never stack. No
     * back-stack entry is added, so going back relies on optionShown and showMainSettings.
     */
    public void turnToOption(int option) {
        optionShown = true;
        switch (option) {
            case OPTION_BG_COLOR:
                titleText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_setting_bg_color));
                currentFragment = new BgColorFragment();
                break;
            case OPTION_UPDOWN_COLOR:
                titleText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_setting_updown_color));
                currentFragment = new UpDownColorFragment();
                break;
            case OPTION_MYGROUP:
                titleText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_setting_mygroup));
                currentFragment = new MyGroupSettingFragment();
                break;
            case OPTION_NOTICE:
                titleText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_setting_notice));
                currentFragment = new NoticeSettingFragment();
                break;
            case OPTION_STEP_BTN:
                titleText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_setting_step_btn));
                currentFragment = new StepUpButtonFragment();
                break;
            default:
                break;
        }
        // Uses commit(), which throws IllegalStateException if called after the host's state has
        // been saved, unlike the removal in showMainSettings.
        getChildFragmentManager().beginTransaction().replace(ViewIds.main_content, currentFragment, "CURRENT").commit();
        settingTitle.setVisibility(View.GONE);
        backTitle.setVisibility(View.VISIBLE);
        mainScroll.setVisibility(View.GONE);
        mainContent.setVisibility(View.VISIBLE);
    }
}
