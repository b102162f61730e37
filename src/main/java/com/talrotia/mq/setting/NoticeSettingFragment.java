/*
 * Shows the push-notification switches (market, IPO, news, dividend with ex-date and pay-date
 * options, watchlist news, account and promotional messages) and opens sub-setting pages in place.
 * Each row's click handler calls statusChange with a type constant and the state before the tap.
 * statusChange acts only when SettingHelper.enable_notice is set and otherwise shows a toast.
 * Market, IPO, news and dividend flip their box and save the new value to SettingHelper at once,
 * while account and promotional boxes only flip on screen. Watchlist news, ex-date and pay-date
 * flip the box first, then register or unregister through NotificationUtils, and the callback
 * either saves the value or rolls the box back. onResume re-reads SettingHelper, and setting and
 * removeSubFragment swap between the scroll view and sub_content, which onBackPressed checks to
 * decide what Back closes.
 */
package com.talrotia.mq.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.talrotia.library.android.interfaces.GCMRegistOrUnRegistInterface;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.component.TalrotiaCustomToast;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.mq.notification.NotificationUtils;

import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

public class NoticeSettingFragment extends RefreshContentFragment {
    /**
     * The sub-page last opened; removeSubFragment removes this instance, so the click handlers
     * assign it before calling setting.
     */
    private RefreshContentFragment currentFragment;//当前设置
    private FrameLayout subContent;
    private ScrollView scrollView;

    /**
     * Type codes passed to statusChange; they are constant variables, which is what lets them
     * serve as case labels in its switch.
     */
    final private int mktType = 0;
    final private int ipoType = 1;
    final private int newsType = 2;
    final private int dividendType = 3;
    final private int exdateType = 4;
    final private int paydateType = 5;
    final private int watchlistNewsType = 6;
    final private int accmsgType = 7;
    final private int promsgType = 8;

    /**
     * initViews also declares locals with the same names for three of these views; both look up
     * the same ids, so they refer to the same views.
     */
    private View rootView, watchlistTitle, watchlistNewsLayout, accmsgTitle, accmsgLayout, promsgTitle, promsgLayout;

    private CheckBox mktBtn, ipoBtn, newsBtn, dividendBtn, exdateBtn, paydateBtn, wthNewsBtn, accmsgBtn, promsgBtn;
    private LinearLayout exdateLayout, paydateLayout;

    /**
     * Debounce for the watchlist-news switch only: cleared when a register or unregister call
     * starts and set again in its callback, whether it succeeded or not.
     */
    private boolean ready = true;//防抖
    private View editCodeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.com_talrotia_setting_notice, null);
        initViews();
        return rootView;
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        // The main list; when it is GONE a sub-page is showing in subContent.
        scrollView = rootView.findViewById(ViewIds.setting_notice_main_ll);
        subContent = rootView.findViewById(ViewIds.sub_content);

        LinearLayout moreNoticeLayout = rootView.findViewById(ViewIds.more_notice_layout);
        View mktLayout = rootView.findViewById(ViewIds.mkt_layout);
        View ipoLayout = rootView.findViewById(ViewIds.ipo_layout);
        View newsLayout = rootView.findViewById(ViewIds.news_layout);
        View watchlistNewsLayout = rootView.findViewById(ViewIds.watchlist_news_layout);
        View accmsgLayout = rootView.findViewById(ViewIds.accmsg_layout);
        View promsgLayout = rootView.findViewById(ViewIds.promsg_layout);
        LinearLayout dividendLayout = rootView.findViewById(ViewIds.dividend_alerts_layout);
        exdateLayout = rootView.findViewById(ViewIds.exdate_layout);
        paydateLayout = rootView.findViewById(ViewIds.paydate_layout);
        LinearLayout tradeNoticeLayout = rootView.findViewById(ViewIds.trade_notice_layout);
        LinearLayout watchlistLyout = rootView.findViewById(ViewIds.watchlist_notifications_layout);
        // The trade-notice row and its divider are hidden regardless of configuration; its click
        // handler below is still attached.
        tradeNoticeLayout.setVisibility(View.GONE);
        rootView.findViewById(ViewIds.trade_notice_layout_line).setVisibility(View.GONE);
        mktBtn = rootView.findViewById(ViewIds.mkt_btn);
        ipoBtn = rootView.findViewById(ViewIds.ipo_btn);
        newsBtn = rootView.findViewById(ViewIds.news_btn);
        dividendBtn = rootView.findViewById(ViewIds.dividend_alerts_btn);
        exdateBtn = rootView.findViewById(ViewIds.exdate_btn);
        paydateBtn = rootView.findViewById(ViewIds.paydate_btn);
        wthNewsBtn = rootView.findViewById(ViewIds.wth_news_btn);
        accmsgBtn = rootView.findViewById(ViewIds.accmsg_btn);
        promsgBtn = rootView.findViewById(ViewIds.promsg_btn);

        this.watchlistTitle = rootView.findViewById(ViewIds.watchlist_title);
        this.watchlistNewsLayout = rootView.findViewById(ViewIds.watchlist_news_layout);
        this.accmsgTitle = rootView.findViewById(ViewIds.accmsg_title);
        this.accmsgLayout = rootView.findViewById(ViewIds.accmsg_layout);
        this.promsgTitle = rootView.findViewById(ViewIds.promsg_title);
        this.promsgLayout = rootView.findViewById(ViewIds.promsg_layout);

        // The watchlist-news section is made visible only when both flags hold; otherwise it keeps
        // the visibility it was inflated with.
        if (LibUiUtils.useDynamicToken && ConfigurationUtils.isHkQuoteTypeSs()) {
            this.watchlistTitle.setVisibility(View.VISIBLE);
            this.watchlistNewsLayout.setVisibility(View.VISIBLE);
        }

        editCodeView = rootView.findViewById(ViewIds.edit_code);
        editCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared static title is assigned before startCommonAct(998) is called.
                AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_watchlist_news_edit);
                AppUtil.startCommonAct(998);
            }
        });

        watchlistNewsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are handled by the row, not the checkbox, and isChecked here is the state
                // before the toggle.
                statusChange(watchlistNewsType, wthNewsBtn.isChecked());
            }
        });

        accmsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusChange(accmsgType, accmsgBtn.isChecked());
            }
        });

        promsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusChange(promsgType, promsgBtn.isChecked());
            }
        });

        mktLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusChange(mktType, mktBtn.isChecked());
            }
        });
        ipoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusChange(ipoType, ipoBtn.isChecked());
            }
        });
        newsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusChange(newsType, newsBtn.isChecked());
            }
        });

        dividendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusChange(dividendType, dividendBtn.isChecked());
            }
        });

        exdateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ex-date and pay-date rows pass the stored flag rather than the checkbox
                // state; that flag changes only when the register or unregister callback reports
                // success.
                statusChange(exdateType, SettingHelper.exdate_notice);
            }
        });

        paydateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusChange(paydateType, SettingHelper.paydate_notice);
            }
        });

        tradeNoticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentFragment = new TradeNoticeFragment();
                setting(currentFragment);
            }
        });

        watchlistLyout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentFragment = new WatchlistEditFragment();
                setting(currentFragment);
            }
        });

        // Whether the ex-date and pay-date rows can be used follows the stored dividend flag when
        // the view is built.
        if (!SettingHelper.dividend_notice) {
            disableDateNotices();
        } else {
            enableDateNotices();
        }
    }

    /**
     * 子设置页面显示时先关闭它，否则交给设置主页的返回按钮处理
     */
    @Override
    public boolean onBackPressed() {
        // GONE means a sub-page is open, so Back closes it; otherwise Back is forwarded to the
        // main settings fragment's back button. The event counts as consumed either way.
        if (scrollView.getVisibility() == View.GONE) {
            removeSubFragment();
            return true;
        } else {
            SettingMainFragment.getInstance().backButton.performClick();
            return true;
        }
    }

    /**
     * 当子设置页面存在时需先关闭子设置
     */
    private void removeSubFragment() {
        // Needs currentFragment to be set, which happens only when a sub-page was opened through
        // one of the row handlers.
        getChildFragmentManager().beginTransaction().remove(currentFragment).commit();
        scrollView.setVisibility(View.VISIBLE);
        subContent.setVisibility(View.GONE);
    }

    /**
     * Disabled rows stop taking clicks, get a grey background and hide their checkboxes; the
     * checked state itself is left as it is.
     */
    private void disableDateNotices() {
        exdateLayout.setClickable(false);
        paydateLayout.setClickable(false);
        exdateLayout.setBackgroundColor(Color.parseColor("#f0f0f0"));
        paydateLayout.setBackgroundColor(Color.parseColor("#f0f0f0"));
        exdateBtn.setVisibility(View.INVISIBLE);
        paydateBtn.setVisibility(View.INVISIBLE);
    }

    private void enableDateNotices() {
        exdateLayout.setClickable(true);
        paydateLayout.setClickable(true);
        // Enabling clears the background to none instead of restoring a particular drawable.
        AuxiliaryUtil.setBackgroundDrawable(exdateLayout, null);
        AuxiliaryUtil.setBackgroundDrawable(paydateLayout, null);
        // After enabling, each checkbox is shown only if its stored flag is on.
        if (SettingHelper.exdate_notice) {
            exdateBtn.setVisibility(View.VISIBLE);
        } else {
            exdateBtn.setVisibility(View.INVISIBLE);
        }
        if (SettingHelper.paydate_notice) {
            paydateBtn.setVisibility(View.VISIBLE);
        } else {
            paydateBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void _refreshUI(Message msg) {
        // Only what == 0 is handled (save-failed message); other message codes are ignored.
        if (msg.what == 0) {
            AppUtil.showMessage(AuxiliaryUtil.getString(StringIds.com_talrotia_save_failed), false);
        }
    }

    @Override
    public void sendRequest(boolean forChgLang) {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Each box shows checked only when the master switch and its own flag are both on. Ex-date
        // and pay-date also need the dividend flag, so enable=true, dividend=false, exdate=true
        // leaves the ex-date box unchecked.
        mktBtn.setChecked(SettingHelper.enable_notice && SettingHelper.mkt_notice);
        ipoBtn.setChecked(SettingHelper.enable_notice && SettingHelper.ipo_notice);
        newsBtn.setChecked(SettingHelper.enable_notice && SettingHelper.news_notice);
        dividendBtn.setChecked(SettingHelper.enable_notice && SettingHelper.dividend_notice);
        exdateBtn.setChecked(SettingHelper.enable_notice && SettingHelper.dividend_notice && SettingHelper.exdate_notice);
        paydateBtn.setChecked(SettingHelper.enable_notice && SettingHelper.dividend_notice && SettingHelper.paydate_notice);
        wthNewsBtn.setChecked(SettingHelper.enable_notice && SettingHelper.watchListnews_notice);
    }

    /**
     * 显示子设置页面
     *
     * @param settingFragment 子设置页面
     */
    public void setting(Fragment settingFragment) {
        // The sub-page replaces whatever is tagged "CURRENT" in sub_content, then the list is
        // hidden. noticeBackPending is set on the main fragment here and is not cleared in this
        // class.
        getChildFragmentManager().beginTransaction().replace(ViewIds.sub_content, settingFragment, "CURRENT").commit();
        scrollView.setVisibility(View.GONE);
        subContent.setVisibility(View.VISIBLE);
        SettingMainFragment.getInstance().noticeBackPending = true;
    }

    /**
     * @param setting    设置类型
     * @param oldSetting 点击前的状态
     */
    public void statusChange(int setting, boolean oldSetting) {
        // The master notification switch gates every toggle; when it is off, nothing changes and
        // only the toast appears.
        if (SettingHelper.enable_notice) {

            switch (setting) {
                case watchlistNewsType:

                    // A second tap while a request is still pending is dropped until the callback
                    // sets ready back to true.
                    if (!ready) return;
                    ready = false;

                    // The box flips at once, before the server answers; the failure branches of
                    // the callbacks put it back.
                    wthNewsBtn.setChecked(!oldSetting);
                    if (oldSetting) {
                        // Unregistering sends the current language as well as the registration id,
                        // while register is called without it.
                        NotificationUtils.unregister(new GCMRegistOrUnRegistInterface() {

                            @Override
                            public void registOrUnRegistResult(boolean success) {
                                ready = true;
                                if (success) {
                                    AppUtil.showMessage("注销成功", false);
                                    SettingHelper.changeWatchListNewsNotice(false);
                                } else {
                                    AppUtil.showMessage("注销失败", false);
                                    // On failure the box is re-checked and shown again, because
                                    // the switch is still registered.
                                    wthNewsBtn.setChecked(true);
                                    wthNewsBtn.setVisibility(View.VISIBLE);
                                }

                            }
                        }, NotificationUtils.getRegId(), SettingLibHelper.getLang(), "109");
                    } else {
                        wthNewsBtn.setVisibility(View.VISIBLE);
                        NotificationUtils.register(new GCMRegistOrUnRegistInterface() {
                            @Override
                            public void registOrUnRegistResult(boolean success) {
                                ready = true;
                                if (success) {
                                    AppUtil.showMessage("注册成功", false);
                                    SettingHelper.changeWatchListNewsNotice(true);
                                } else {
                                    AppUtil.showMessage("注册失败", false);
                                    // On failure the box is unchecked and the stored flag stays
                                    // false.
                                    wthNewsBtn.setChecked(false);
                                }

                            }
                        }, NotificationUtils.getRegId(), "109");
                    }

                    break;
                // Account and promotional messages only flip their checkbox; nothing is stored or
                // registered for them here.
                case accmsgType:
                    accmsgBtn.setChecked(!oldSetting);
                    break;
                case promsgType:
                    promsgBtn.setChecked(!oldSetting);
                    break;
                case mktType:
                    mktBtn.setChecked(!oldSetting);
                    // The value saved is read back from the box after the flip, so it equals
                    // !oldSetting.
                    SettingHelper.changeMktNoticeFromSetting(mktBtn.isChecked());
                    break;
                case ipoType:
                    ipoBtn.setChecked(!oldSetting);
                    SettingHelper.changeIpoNoticeFromSetting(ipoBtn.isChecked());
                    break;
                case newsType:
                    newsBtn.setChecked(!oldSetting);
                    SettingHelper.changeNewsNoticeFromSetting(newsBtn.isChecked());
                    break;
                case dividendType:
                    dividendBtn.setChecked(!oldSetting);
                    // Turning dividend off saves false, disables the date rows and unregisters
                    // each date alert that is stored as on, through a recursive call with
                    // oldSetting true. Turning it on saves true, enables the rows and registers
                    // each one stored as off. Example: dividend on, exdate on, paydate off;
                    // tapping dividend unregisters exdate and leaves paydate alone, and tapping
                    // again registers both.
                    if (oldSetting) {
                        SettingHelper.changeDividendNotice(false);
                        disableDateNotices();
                        if (SettingHelper.exdate_notice) {
                            statusChange(exdateType, true);
                        }
                        if (SettingHelper.paydate_notice) {
                            statusChange(paydateType, true);
                        }
                    } else {
                        SettingHelper.changeDividendNotice(true);
                        enableDateNotices();
                        if (!SettingHelper.exdate_notice) {
                            statusChange(exdateType, false);
                        }
                        if (!SettingHelper.paydate_notice) {
                            statusChange(paydateType, false);
                        }
                    }
                    break;
                case exdateType:
                    // When turning off, the checkbox is hidden before the request; a failed
                    // unregister re-checks it and shows it again. When turning on, it is shown
                    // first, and a failed register unchecks and hides it, so visibility follows
                    // the registered state.
                    exdateBtn.setChecked(!oldSetting);
                    if (oldSetting) {
                        exdateBtn.setVisibility(View.INVISIBLE);
                        NotificationUtils.unregister(new GCMRegistOrUnRegistInterface() {
                            @Override
                            public void registOrUnRegistResult(boolean success) {
                                if (success) {
                                    AppUtil.showMessage("注销除净成功", false);
                                    SettingHelper.changeExdateNotice(false);
                                } else {
                                    AppUtil.showMessage("注销除净失败", false);
                                    exdateBtn.setChecked(true);
                                    exdateBtn.setVisibility(View.VISIBLE);
                                }
                            }
                        }, NotificationUtils.getRegId(), SettingLibHelper.getLang(), "103");
                    } else {
                        exdateBtn.setVisibility(View.VISIBLE);
                        NotificationUtils.register(new GCMRegistOrUnRegistInterface() {
                            @Override
                            public void registOrUnRegistResult(boolean success) {
                                if (success) {
                                    AppUtil.showMessage("注册除净成功", false);
                                    SettingHelper.changeExdateNotice(true);
                                } else {
                                    AppUtil.showMessage("注册除净失败", false);
                                    exdateBtn.setChecked(false);
                                    exdateBtn.setVisibility(View.INVISIBLE);
                                }
                            }
                        }, NotificationUtils.getRegId(), "103");
                    }
                    break;
                case paydateType:
                    // Same flow as ex-date with its own code string; the stored pay-date flag
                    // changes only inside the success callback.
                    paydateBtn.setChecked(!oldSetting);
                    if (oldSetting) {
                        paydateBtn.setVisibility(View.INVISIBLE);
                        NotificationUtils.unregister(new GCMRegistOrUnRegistInterface() {
                            @Override
                            public void registOrUnRegistResult(boolean success) {
                                if (success) {
                                    AppUtil.showMessage("注销派送成功", false);
                                    SettingHelper.changePaydateNotice(false);
                                } else {
                                    AppUtil.showMessage("注销派送失败", false);
                                    paydateBtn.setChecked(true);
                                    paydateBtn.setVisibility(View.VISIBLE);
                                }
                            }
                        }, NotificationUtils.getRegId(), SettingLibHelper.getLang(), "104");
                    } else {
                        paydateBtn.setVisibility(View.VISIBLE);
                        NotificationUtils.register(new GCMRegistOrUnRegistInterface() {
                            @Override
                            public void registOrUnRegistResult(boolean success) {
                                if (success) {
                                    AppUtil.showMessage("注册派送成功", false);
                                    SettingHelper.changePaydateNotice(true);
                                } else {
                                    AppUtil.showMessage("注册派送失败", false);
                                    paydateBtn.setChecked(false);
                                    paydateBtn.setVisibility(View.INVISIBLE);
                                }
                            }
                        }, NotificationUtils.getRegId(), "104");
                    }
                    break;

            }
        } else {
            // Shown instead of any change when the master switch is off; it is built on whatever
            // activity LibUiUtils.currentActivity holds.
            new TalrotiaCustomToast(LibUiUtils.currentActivity).setText(AuxiliaryUtil.getString(StringIds.com_talrotia_setting_notice_disenable_tip)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16).show();
        }
    }
}
