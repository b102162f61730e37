/*
 * Base for refreshable content pages. It lays a full-screen loading overlay over the content, then
 * waits until every code the page needs is in LibUiUtils.codeSet. Missing Hong Kong and US codes
 * are requested, and the set is polled every 500 ms; structList and then dispatchRequest run only
 * once all codes are present. onResume and setUserVisibleHint start this at most once per visible
 * session, tracked by hasSend and hasWait. onPause and hiding cancel it through
 * removeRequestsAndTimer. The refresh button on the primary fragment is disabled while loading,
 * with a 1 s throttle kept in a static click time.
 */
package com.talrotia.library.mq.basefragments;

import android.animation.Animator;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.talrotia.url.RequestApi;
import app.talrotia.storage.QuoteItem;
import app.belrotor.QuoteHomeFragment;
import app.quote.search.SearchLauncher;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.thread.AppExecutors;
import app.trade.ui.PlaceOrderHkFragment;
import app.trade.ui.TradeMainFragment;
import app.trade.ui.TradeMainFragment2;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.Bmp108Manager;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TradeMsgDialog;
import com.talrotia.library.external.BaseLibFragment;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.quote.cnapp.QuoteMainFragment;
import com.talrotia.library.mq.quote.cnapp.QuotePagerFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.mq.setting.SettingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@Keep
public abstract class RefreshContentFragment extends RefreshContentLibFragment {
    public PullToRefreshLayout swipe;
    public boolean isRefreshing = false;
    public List<String> codes = new ArrayList<>();
    public Map<String, Object> resultMap = new HashMap<>();
    protected List<String> fieldList = new ArrayList<>();
    protected boolean isVisible = true;
    /**
     * True once structList has run for the current codes, so performRequest skips the wait;
     * prepareForReWait108 clears it.
     */
    protected boolean isStruct108 = false;
    /**
     * Codes that must be present before the page can request; a null array counts as already
     * complete.
     */
    protected String[] code108;
    /**
     * Maps each code to the fields the page shows; an empty or null map makes isNeedRefreshContent
     * accept every update.
     */
    public Map<String, List<String>> codeFields = new HashMap<>();
    /**
     * Set by dispatchRequest and cleared by removeRequestsAndTimer. While true, onResume and
     * becoming visible do not request again.
     */
    public boolean hasSend = false;
    private RelativeLayout loading;
    /**
     * Auto-hide for the overlay, scheduled by setLoadingVisibility after its delay.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            if(loading.getVisibility()!=View.GONE)
            setLoadingVisibility(false);
        }
    };
    /**
     * Static, so one tap time throttles the refresh button across every instance.
     */
    public static long refreshCanClickTime;
    protected Timer timer108;
    protected TimerTask timerTask108;
    /**
     * Also ends the background wait loop started in setUserVisibleHint.
     */
    public boolean iSOnPause = false;
    protected boolean hasWait = false;

    int currentNightMode;

    private boolean interceptRefreshing() {
        if (hadInitializeLayout)
            return false;
        return true;
    }

    /**
     * The overlay consumes all touches while shown, blocking the content under it. It starts GONE,
     * and setLoadingVisibility does nothing until this has run.
     */
    protected View createView(View view) {

        ViewGroup parent = new FrameLayout(LibUiUtils.currentActivity);
        parent.addView(view);
        loading = (RelativeLayout) LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_full_screen_progressbar, null);
        loading.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        loading.setVisibility(View.GONE);
        parent.addView(loading);

        return parent;
    }

    public Map<String, Object> getResultMap() {
        return resultMap;
    }

    @Override
    protected void removeRequestsAndTimer() {
        // A cancelled Timer cannot be rescheduled, which is why startWait always creates a fresh
        // one. Clearing both flags lets the next onResume or visibility change request again.
        if (timer108 != null) {
            timer108.cancel();
        }
        hasSend = false;
        hasWait = false;
    }

    @Override
    public void performRequest(boolean isEvent) {
        // The retry row is hidden and the overlay shown, with a 20 s auto-hide, before the request
        // or the wait starts.
        LibUiUtils.retryRequired = false;
        if (LibUiUtils.getmRetry() != null) {
            LibUiUtils.getmRetry().retryFinish();
        }
        setLoadingVisibility(true);
        if (isStruct108) {
            dispatchRequest(isEvent);
        } else {
            startWait(code108, isEvent);
        }
    }

    public boolean isContainCode(String[] stringArr) {
        boolean contain = true;
        // Starts as the full list, and each code already in codeSet is removed, leaving only the
        // missing ones. For example, ["00700","AAPL_US"] with only "00700" known returns false and
        // leaves ["AAPL_US"].
        code108NeedRequest = QuoteUtils.convertArrayToList(stringArr);
        if (stringArr == null)
            return contain;
        for (String code : stringArr) {
            if (!LibUiUtils.codeSet.contains(code)) {
                contain = false;
            }else {
                code108NeedRequest.remove(code);
            }
        }
        return contain;
    }

    @Override
    public void structList() {

    }

    protected List<String> code108NeedRequest;

    @Override
    public void startWait(final String[] codeArray, final boolean isEvent) {
        // Only one wait runs per cycle, until prepareForReWait108 or removeRequestsAndTimer clears
        // the flag.
        if (hasWait) {
            return;
        }
        hasWait = true;
        if (isContainCode(codeArray)) {
            structList();
            isStruct108 = true;
            dispatchRequest(isEvent);
        } else {
            // "indexJson" is fetched through Bmp108Manager and taken out first, so it never joins
            // the Hong Kong code list.
            if (code108NeedRequest.contains("indexJson")) {
                code108NeedRequest.remove("indexJson");
                Bmp108Manager.getBmpBrokerSender().requestIndexJsonData();
            }
            if (code108NeedRequest != null && code108NeedRequest.size() > 0) {
                String hk = "";
                String us = "";
                for (String code : code108NeedRequest) {
                    // US codes lose their "_US" suffix. US and Hong Kong codes each get a trailing
                    // comma, for example "00700,00005,".
                    if (code.contains("_US")) {
                        us = us + code.replace("_US", "") + ",";
                    } else {
                        hk = hk + code + ",";
                    }
                }
                // Each market is asked only when it has missing codes; with only Hong Kong codes
                // missing, the US request is skipped.
                if (!TextUtils.isEmpty(hk)) {
                    RequestApi.request108Data(null, hk);
                }
                if (!TextUtils.isEmpty(us)) {
                    RequestApi.requestUS108Data(null, us);
                }

            }
            // The previous poll is cancelled so only one timer checks the code set.
            if (timer108 != null) {
                timer108.cancel();
            }
            timer108 = new Timer();
            // poll until all codes are available, then build the list and send the request
            timerTask108 = new TimerTask() {

                @Override
                public void run() {
                    if (isContainCode(codeArray)) {
                        timer108.cancel();
                        structList();
                        isStruct108 = true;
                        dispatchRequest(isEvent);
                    }
                }
            };
            // The first check runs at once and then every 500 ms on the Timer thread. The poll
            // ends only when all codes arrive or removeRequestsAndTimer cancels it.
            timer108.schedule(timerTask108, 0, 500);
        }
    }

    protected void compeleteRefresh() {
        // Clearing isRefreshing matters because setLoadingVisibility ignores every call while a
        // pull-refresh is in progress.
        isRefreshing = false;
        swipe.refreshFinish(0);
    }

    @Override
    public void dispatchRequest(boolean isEvent) {
        hasSend = true;
        sendRequest(isEvent);
    }

    @Override
    public void prepareForReWait108() {
        // Forces the next performRequest back through startWait, which re-checks the codes and
        // re-runs structList.
        isStruct108 = false;
        hasWait = false;
    }

    public boolean isNeedRefreshContent(String code, List<String> mainKeys) {
        if (codeFields == null || codeFields.size() <= 0) {
            return true;
        } else {
            // With codeFields {"00700": ["price"]} and mainKeys ["vol","price"], "00700" returns
            // true and "00005" returns false. If a code maps to a null list, the exception is
            // printed and false results.
            if (codeFields.containsKey(code)) {
                for (int i = 0; i < mainKeys.size(); i++) {
                    String main = mainKeys.get(i);
                    try {
                        if (codeFields.get(code).contains(main))
                            return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setRefreshSelectedFragment();
        LibUiUtils.loadingFlag = false;
        // Marks the layout ready, which also releases the wait thread started in
        // setUserVisibleHint.
        hadInitializeLayout = true;
        iSOnPause = false;
        // Requests only when visible and nothing was sent since the last removeRequestsAndTimer.
        if (isVisible && !hasSend) {
            LibUiUtils.sessionActiveFlag = false;
            LibUiUtils.reconnectFlag = false;
            readBundleData();
            performRequest(false);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean refreshChildAndScrollTop() {
        return false;
    }

    @Override
    public void _refresh(List<QuoteItem> data) {

    }

    protected void readBundleData() {
    }

    @Override
    @Keep
    public abstract void _refreshUI(Message message);

    @Override
    public void onPause() {
        super.onPause();
        iSOnPause = true;
        // Requests and the timer are stopped only if this page sent something or is waiting.
        if (isVisible && (hasSend || hasWait)) {
            removeRequestsAndTimer();
        }
    }

    @Override
    public void setLoadingVisibility(final boolean isShow) {
        // The overlay hides itself after 20 s if nothing hides it sooner.
        setLoadingVisibility(isShow, 20 * 1000);
    }

    public void setLoadingVisibility(final boolean isShow, int delay) {
        // All view work is posted to mHandler, so callers such as the wait thread may run off the
        // UI thread.
        if (loading != null && !isRefreshing) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isShow) {
                        if (loading.getVisibility() != View.VISIBLE) {
                            loading.animate().alpha(1f).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                    loading.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {

                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            }).start();
                            // While the overlay shows, the primary fragment's refresh button stays
                            // disabled.
                            LibUiUtils.primaryFragment.setBtnEnabled(false);
                        }
                    } else {
                        if (loading.getVisibility() != View.GONE) {
                            BaseLibFragment fragment = LibUiUtils.primaryFragment;
                            loading.animate().alpha(0f).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    loading.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {
                                    loading.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            }).start();
                            // these screens throttle their refresh button, so respect the last click time
                            if (fragment instanceof TradeMainFragment || fragment instanceof TradeMainFragment2 ||
                                    (fragment instanceof QuoteHomeFragment && ((QuoteHomeFragment) fragment).currentFragment instanceof QuoteMainFragment) ||
                                    (fragment instanceof QuotePagerFragment)
                            ) {
                                // If the last refresh tap was 400 ms ago, the button stays
                                // disabled here, and the delayed check in setRefreshCanClick
                                // enables it later.
                                if (System.currentTimeMillis() - refreshCanClickTime >= 1000) {
                                    LibUiUtils.primaryFragment.setBtnEnabled(true);
                                }
                            } else {
                                LibUiUtils.primaryFragment.setBtnEnabled(true);
                            }
                        }
                    }
                }
            });
            // Each call replaces the pending auto-hide, so it fires delay ms after the latest call
            // and only while the page is visible.
            mHandler.removeCallbacks(run);
            if (isVisible)
                mHandler.postDelayed(run, delay);
        }
    }

    // disables the refresh button for a short while to throttle repeated taps
    public void setRefreshCanClick() {
        AppExecutors.onMainThread().execute(new Runnable() {
            @Override
            public void run() {
                Fragment fragment = LibUiUtils.primaryFragment;
                if (fragment != null && fragment.isAdded()) {
                    LibUiUtils.primaryFragment.setBtnEnabled(false);
                    // Both this class's re-enable checks compare against this time.
                    refreshCanClickTime = System.currentTimeMillis();
                    if (isAdded()) {
                        Handler handler = mHandler;
                        if (handler != null) {
                            // A newer tap moves refreshCanClickTime. For taps at 0 and 500 ms, the
                            // first check at 1200 ms sees only 700 ms and leaves the button off;
                            // the second at 1700 ms enables it.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AppExecutors.onMainThread().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            Fragment current = LibUiUtils.primaryFragment;
                                            if (current != null && current.isAdded()
                                                    && System.currentTimeMillis() - refreshCanClickTime >= 1000) {
                                                LibUiUtils.primaryFragment.setBtnEnabled(true);
                                            }
                                        }
                                    });
                                }
                            }, 1200);
                        }
                    }
                }
            }
        });
    }

    /**
     * Empty hook, called on a configuration change while the app follows the system theme.
     */
    public void configChangeByThemeSavaData() {
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Acts only on SDK levels above P and when the "Follow System" preference is on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && SettingHelper.getSetupPref().getBoolean("Follow System", false)) {
            int nightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            // Only PlaceOrderHkFragment skips changes that keep the same night mode. Every other
            // subclass gets the hook on each configuration change.
            if (this instanceof PlaceOrderHkFragment) {
                if (currentNightMode == nightMode) return;
                currentNightMode = nightMode;
            }
            configChangeByThemeSavaData();
        }
    }

    @Override
    public void setRefreshSelectedFragment() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the posted task runs, so a page hidden in between is not selected.
                if (isVisible) {
                    AppUtil.setRefreshSelectedFragment(RefreshContentFragment.this);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
            AppUtil.setRefreshSelectedFragment(RefreshContentFragment.this);
            // wait for the layout before requesting data
            new Thread() {
                @Override
                public void run() {
                    // Sleeps in 100 ms steps until onResume marks the layout ready or the page
                    // pauses.
                    while (!iSOnPause && !hadInitializeLayout) {
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // performRequest runs on this background thread, and the overlay still changes
                    // on the UI thread through mHandler.
                    if (!iSOnPause && isVisible && !hasSend) {
                        LibUiUtils.sessionActiveFlag = false;
                        LibUiUtils.reconnectFlag = false;
                        readBundleData();
                        performRequest(false);
                    }
                    // UIREADY is sent whether or not a request was made.
                    mHandler.sendEmptyMessage(UIREADY);

                }
            }.start();
        } else {
            // Stops work only on a visible-to-hidden change; isVisible false then blocks requests
            // in onResume.
            if (isVisible) {
                removeRequestsAndTimer();
            }
            isVisible = false;
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        SearchLauncher.searchEnabled = false;
    }

    public void showError(String msg) {
        // A dialog with a confirm button only; showBSError passes a null message.
        TradeMsgDialog tradeMsgDialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
        tradeMsgDialog.setMsg(msg);
        tradeMsgDialog.show();
    }

    public void showSystemError(String errCode) {
        showError(AuxiliaryUtil.getString(StringIds.system_error, errCode));
    }

    public void showBSError() {
        showError(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting the layout flag makes the next visibility change wait for onResume again. The
        // global selection is cleared only if it still points at this page.
        hadInitializeLayout = false;
        if (isVisible && (AppUtil.getRefreshSelectedFragment() != null)) {
            if (AppUtil.getRefreshSelectedFragment() == RefreshContentFragment.this) {
                AppUtil.setRefreshSelectedFragment(null);
            }
        }
    }
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Starting from the activity's night mode means a PlaceOrderHkFragment reacts only when
        // the mode actually differs from it.
        if (getActivity() instanceof BaseThemeActivity) {
            currentNightMode = ((BaseThemeActivity) getActivity()).currentNightMode;
        }
    }
}
