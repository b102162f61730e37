/*
 * Base for the app's main fragments that ties a per-page base request, ad requests and shared
 * LibUiUtils state to the fragment lifecycle. The flags requestEnabled, resumed, requestSent and
 * paused are read from both the main thread and a polling thread started in setUserVisibleHint.
 * sendBaseRequest and removeBaseRequest keep requestSent current, and onResume, onPause and
 * visibility changes check it before sending or removing a request. addAd must run before onResume
 * for any ad to be requested, since only addAd assigns adLayout. refresh and onHiddenChanged pass
 * work on to the optional indexbar and childFM fragments, and onDestroyView removes childFM.
 */
package com.talrotia.library.mq.basefragments;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentTransaction;

import com.talrotia.library.android.ModuleManager;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.BaseLibFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.bs.more.MenuPopupWindow;
import com.talrotia.library.mq.quote.cnapp.QuotePagerFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.mq.setting.SettingHelper;

import app.talrotia.request.Logger;
import app.quote.process.BatchQuoteProcessor;
import app.quote.search.SearchLauncher;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.watchlist.WatchlistFragment;
import news.NewsTabFragment;
import notification.NotificationCenterFragment;

public abstract class BaseFragment extends BaseLibFragment {
    /**
     * Volatile because the thread started in setUserVisibleHint reads these while the main thread
     * writes them in onResume and onPause.
     */
    protected volatile boolean requestEnabled = true, resumed = true, requestSent = false;
    /**
     * Overriding subclasses should keep setting requestSent, because onResume, onPause and
     * setUserVisibleHint all test it to avoid a second send or a needless removal.
     */
    protected void sendBaseRequest() {
        requestSent = true;
    }
    protected void removeBaseRequest() {
        requestSent = false;
    }
    /**
     * lastChildIndex stays -1 until changeMenu first runs, and onCreate resets it to -1.
     */
    @Keep
    public int lastChildIndex = -1,currentChildIndex = 0;
    @Keep
    public RefreshContentFragment indexbar;
    @Keep
    @Override
    public void changeMenu(int position) {
        // Saved before setChildIndex overwrites currentChildIndex; for example, starting from 0,
        // changeMenu(2) leaves lastChildIndex 0 and currentChildIndex 2.
        lastChildIndex = currentChildIndex;
        setChildIndex(position);
    }

    @Override
    public void setChildIndex(int index) {
        this.currentChildIndex = index;
    }

    public void onChange(String code) {
        AppUtil.setGAevent("Quote", "FN_Quote_ChgCode");
        // The search code, the real-time flag and quoteEntryType are all set before
        // ModuleManager.changeMainMenu(3) runs, so that state is already in place when the menu
        // changes.
        LibUiUtils.setSearchCode(code);
        QuoteUtils.configNeedRt(ConfigurationUtils.isHkQuoteTypeRT());
        LibUiUtils.quoteEntryType = 2;
        ModuleManager.changeMainMenu(3);
    }

    @Keep
    @Override
    public void refresh() {
        if (LibUiUtils.getmRetry() != null) {/*当前界面可能有retry，都要吊一次*/
            LibUiUtils.getmRetry().retryFinish();
        }
        // Equivalent to !useDynamicToken || updateType != SS, so the index bar is skipped only
        // when a dynamic token is in use and the update type is SS.
        if (indexbar != null && (!LibUiUtils.useDynamicToken ||
                (LibUiUtils.useDynamicToken && SettingLibHelper.updateType != SettingLibHelper.SS)))
            indexbar.performRequest(false);
        // The child is asked to request with true only when the update type is SS.
        if (childFM != null)
            childFM.performRequest(SettingLibHelper.updateType == SettingLibHelper.SS);

    }

    @Keep
    @Override
    public void refreshBaseAndScrollTop() {
        if (childFM != null)
            childFM.refreshChildAndScrollTop();
    }

    @Override
    public void refreshBmpDataForCurPage(){
        // The child is prepared first, and the refresh below then triggers its request.
        if(childFM != null)
            childFM.prepareForReWait108();
        refresh();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registers as the selected fragment first; setting resumed and clearing paused also lets
        // a waiting setUserVisibleHint thread go on.
        LibUiUtils.setBaseSelectedFragment(this);
        resumed = true;
        paused = false;
        if (requestEnabled && !requestSent) {
            sendBaseRequest();
        }
        // adLayout is non-null only after addAd has shown it, so fragments without an ad slot
        // request nothing. The instanceof checks run in order and the first match wins; a fragment
        // matching none falls back to the tag stored by addAd and sends "Home" or null.
        if (adLayout != null) {
            if(this instanceof QuotePagerFragment)
                requestSingleAd(((QuotePagerFragment)this).currentCode,"Quote");
            else if(this instanceof WatchlistFragment)
                requestDoubleAd("Portfolio");
            else if(this instanceof NewsTabFragment)
                requestDoubleAd("News");
            else if(this instanceof MarketTabFragment)
                requestDoubleAd("MarketCal");
            else if(this instanceof NotificationCenterFragment)
                requestDoubleAd("Notification");
            else {
                if ("Home".equals(adTag)) {
                    requestDoubleAd("Home");
                } else {
                    requestDoubleAd(null);
                }
            }
        }
        // Only a fragment that is not hidden claims LibUiUtils.primaryFragment.
        if (!isHidden()) {
            setCurrentMainFragment();
            Logger.d("BaseFragment", this + "   CommonUtils.currentMainFragment ");
        }
        Logger.d("BaseFragment", this + "   OnResume");
        BatchQuoteProcessor.clearCacheMap();
    }

    public void setCurrentMainFragment() {
        LibUiUtils.primaryFragment = this;
    }

    /**
     * Empty hooks; onResume decides which one to call and with which page name.
     */
    protected void requestSingleAd(String currentCode, String trigPageId) {
    }

    protected void requestDoubleAd(String page) {

    }


    public FrameLayout adLayout;

    private String adTag = null;

    @Keep
    @Override
    protected void addAd(View view) {
        // Returning here leaves adLayout null, so onResume requests no ads while a dynamic token
        // is in use.
        if (LibUiUtils.useDynamicToken) return;/*动态token 下隐藏*/
        // Ad mode 2 shows the slot whatever the view tag; otherwise only a view tagged "Home"
        // shows it.
        boolean isLandActivity = ConfigurationUtils.getCurrentAdMode() == 2;

        // Stored even when no slot is shown, because the fallback branch in onResume reads it.
        adTag = view.getTag() == null ? null : view.getTag().toString();
        if (isLandActivity || (adTag != null && adTag.equals("Home"))) {
            adLayout = view.findViewById(ViewIds.advertising_ly);
            adLayout.setVisibility(View.VISIBLE);
        }
    }

    @Keep
    public View view;

    @Override
    public void onStart() {
        super.onStart();
        Logger.d("BaseFragment", this + "   onStart");
        // The global language is reapplied to the app context each time the fragment starts.
        SettingLibHelper.changeLanOnly(LibUiUtils.appContext, SettingLibHelper.globalLan);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastChildIndex = -1;
        // Seeds uiMode from the host activity so the first onConfigurationChanged compares against
        // that activity's mode; with any other host it stays 0.
        if(getActivity() instanceof BaseThemeActivity){
            uiMode = ((BaseThemeActivity) getActivity()).currentNightMode;
        }
        Logger.d("BaseFragment", this + "   onCreate");
    }


    @Override
    public void onStop() {
        super.onStop();
        Logger.d("BaseFragment", this + "   onStop");
        SearchLauncher.searchEnabled = false;
    }

    @Override
    public void onDestroyView() {
        Logger.d("BaseFragment", this + "   onDestroyView");
        super.onDestroyView();
        if (childFM != null) {
            // commitAllowingStateLoss is used because the view may be torn down after state has
            // been saved, where a plain commit throws.
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.remove(childFM);
            ft.commitAllowingStateLoss();
            childFM = null;
        }
        // Cleared when nothing is selected or when the selected fragment has the same class name,
        // so another instance of the same class is cleared too.
        if (null == LibUiUtils.getBaseSelectedFragment() ||
                LibUiUtils.getBaseSelectedFragment().getClass().getName().equals(getClass().getName()))
            LibUiUtils.setBaseSelectedFragment(null);
    }


    @Override
    public void setBtnEnabled(boolean isEnabled) {
        if (refresh != null)
            refresh.setEnabled(isEnabled);
    }

    public TransTextView titleView;

    public ImageView menuIcon;

    protected void setMenuClick(View menu) {
        if(menu==null||!isAdded()){
            return;
        }
        // The icon starts hidden, and nothing here makes it visible again.
        menu.setVisibility(View.GONE);
        LibUiUtils.reSizeView(menu, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is built on the first click and reused after that; the dismiss
                // listener is set again on every click and forwards to onMenuDismiss.
                if(popupWindow == null&&getContext()!=null) {
                    popupWindow = new MenuPopupWindow(getContext());
                }
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                popupWindow.setOnDismissListener(this::onPopupDismissed);
            }

            private void onPopupDismissed() {
                onMenuDismiss();
            }
        });

    }

    public void onMenuDismiss() {

    }

    protected void setNotificationClick(View menu) {
        if(menu==null||!isAdded()){
            return;
        }
        LibUiUtils.reSizeView(menu, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pendingTitle must be set before startCommonAct because CommonActivity.onCreate
                // reads it as its title; CommonActivity.initView maps type 999 to QuoteFragment.
                AppUtil.pendingTitle = AuxiliaryUtil.getString(StringIds.my_msg);
                AppUtil.startCommonAct(999);
            }
        });
    }

    @Keep
    @Override
    public void showPopupBar(boolean showSearchBar) {
        // Showing raises loadingFlag before launching search; hiding only lowers it.
        if (showSearchBar) {
            LibUiUtils.loadingFlag = true;
            new SearchLauncher.SearchIntentBuilder(getActivity())
                    .isFromQuoteOrRefresh(false)
                    .build(this);
        } else {
            LibUiUtils.loadingFlag = false;
        }
    }

    @Keep
    @Override
    public void dismissAllLoading() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            requestEnabled = true;
            // A background thread polls every 100 ms while the fragment is neither paused nor
            // resumed. In this class resumed starts true and is only ever set to true, so here the
            // wait ends at once.
            new Thread() {
                @Override
                public void run() {
                    while (!paused&&!resumed) {
                        try {
                            sleep(100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The flags are checked on the thread and again inside the posted runnable,
                    // since onPause or a hide can change them between the post and the run.
                    if (!paused&&requestEnabled && !requestSent) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!paused && requestEnabled && !requestSent) {
                                    sendBaseRequest();
                                }
                            }
                        });
                    }
                }
            }.start();

        } else {
            // Hiding removes the request only while enabled and then disables requests, so
            // onResume sends nothing until the page becomes visible again.
            if (requestEnabled) {
                removeBaseRequest();
            }
            requestEnabled = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing makes this the selected fragment; the hidden state is passed on as visibility to
        // both nested fragments.
        if (!hidden) {
            LibUiUtils.setBaseSelectedFragment(this);
        }
        if (indexbar != null) {
            indexbar.setUserVisibleHint(!hidden);
        }
        if (childFM != null) {
            childFM.setUserVisibleHint(!hidden);
        }
    }


    /**
     * Written on the main thread and read by the polling thread and its posted runnable.
     */
    private volatile boolean paused = false;

    @Override
    public void onPause() {
        super.onPause();
        // Set first so that a waiting visibility thread or a posted send stops.
        paused = true;
        if (requestEnabled && requestSent) {
            removeBaseRequest();
        }
        // loadingFlag becomes true only for a top-level fragment; a nested one sets it to false.
        LibUiUtils.loadingFlag = getParentFragment() != null ? false : true;
        Logger.d("BaseFragment", this + "   onPause " +
                LibUiUtils.loadingFlag);

    }

    @Keep
    @Override
    public boolean onBackPressed() {
        // Always false, so a caller falls back to default back handling, as
        // CommonActivity.onKeyDown does.
        boolean hasHandled = false;

        return hasHandled;
    }

    /**
     * Night-mode bits last seen; seeded in onCreate and updated in onConfigurationChanged.
     */
    int uiMode;

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Acts only on API levels above Pie and only with the "Follow System" setting on; other
        // configuration changes do nothing here.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if (SettingHelper.getSetupPref().getBoolean("Follow System",false)) {
                // Masked to the night bits, so a rotation with unchanged night mode returns early,
                // while going from UI_MODE_NIGHT_NO to UI_MODE_NIGHT_YES stores the new mode and
                // calls configChangeByThemeSavaData once.
                int mode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (uiMode == mode) {
                    return;
                }
                uiMode = mode;
                configChangeByThemeSavaData();
                return;
            }
        }
    }
    /**
     * Empty hook, run after a followed system theme switch.
     */
    public void configChangeByThemeSavaData() {

    }
    /**
     * Created lazily by the menu click listener.
     */
    private MenuPopupWindow popupWindow;
}
