/*
 * Host activity that shows one content fragment, picked by the integer "activity_type" extra, and
 * serves as the retry bar for LibraryFacade. onCreate reads AppUtil.pendingTitle and records the
 * type and title in AppUtil's shared tables before building views, so callers must set the title
 * first. After initView places the fragment, onCreate starts the next queued type from
 * AppUtil.pendingActivityTypes, so queued pages open one per created activity. onResume
 * re-registers this activity for retries, and onDestroy unregisters it only while it is still
 * registered.
 */
package com.talrotia.library.mq.basefragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.trade.ui.TradeMainFragment2;
import app.trade.ui.TradeUtil;

import com.talrotia.library.android.interfaces.RetryInterface;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.quote.cnapp.IndexQuoteFragment;
import com.talrotia.library.mq.quote.cnapp.QuotePagerFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteToolbarFragment;
import com.talrotia.library.mq.quote.cnapp.StockDetailFragment;
import com.talrotia.mq.setting.SettingMainFragment;

import account.EdgeToEdgeUtils;
import app.talrotia.request.LibraryFacade;
import app.futures.watchlist.FutureMainFragment;
import app.market.IndustryHostFragment;
import app.market.MarginableTabFragment;
import app.market.MarketAnalysisFragment;
import app.pricealert.PriceAlertFragment;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.warrant.distribution.Level2Fragment;
import app.warrant.distribution.WatchlistMarketFragment;
import broker.BrokerFragment;
import news.NewsContentFragment;

public class CommonActivity extends BaseThemeActivity implements RetryInterface {
    /**
     * Fragment shown in ViewIds.news_content; null when the type matches no case.
     */
    private Fragment contentFragment;
    /**
     * Boxed Integer from the intent; it is 0 when the extra is missing, which opens
     * NewsContentFragment.
     */
    private Integer activityType;
    private String activityTitle;

    /**
     * Shown by retry and hidden by retryFinish; a click on its text refreshes the current main
     * fragment.
     */
    public LinearLayout retryLayout;
    private TransTextView retryText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityType = getIntent().getIntExtra("activity_type", 0);
        // Read before anything else, because callers such as BaseFragment.setNotificationClick set
        // pendingTitle just before startCommonAct.
        activityTitle = AppUtil.pendingTitle;
        AppUtil.openActivityTypes.add(activityType);
        // Titles are keyed by type, so a later page with the same type replaces the stored title.
        AppUtil.activityTitles.put(activityType,AppUtil.pendingTitle);
        View view = getLayoutInflater()
                .inflate(LayoutIds.com_talrotia_common_activity, null,
                        false);
        // Edge-to-edge is enabled and the inset fix is applied to the inflated root before it
        // becomes the content view.
        EdgeToEdgeUtils.enableEdgeToEdge(this);
        EdgeToEdgeUtils.applyInsetFix(view);
        setContentView(view);
        // Registered here and again on each onResume, so this page holds the retry role while it
        // is on top.
        LibraryFacade.setRetryInterface(this);
        retryLayout = findViewById(ViewIds.retry_Layout);
        retryText = findViewById(ViewIds.retry);
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//重拾retry
                // BaseFragment.refresh starts by calling retryFinish on the registered retry
                // interface, which hides this bar when this activity holds that role.
                LibraryFacade.getCurrentMainFragment().refresh();
            }
        });
        initView();
        // Takes the head of the queue, removes it before startCommonAct so it is not started
        // twice, and puts its stored title back into pendingTitle for the next onCreate. Each new
        // page repeats this, so a queue of three types opens three stacked activities in order,
        // and the alert in the else branch shows only once the queue is empty.
        if (AppUtil.pendingActivityTypes.size()>0) {
           int type=AppUtil.pendingActivityTypes.get(0);
            AppUtil.pendingActivityTypes.remove(0);
            AppUtil.pendingTitle=AppUtil.activityTitles.get(type);
            AppUtil.startCommonAct(type);
        } else TradeUtil.showUserNotInMainlandChinaAlertDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
       // activityType is passed boxed, so on a List this call takes remove(Object) and removes the
       // element, not an index.
       AppUtil.openActivityTypes.remove(activityType);
       // The facade lets go of this page, unless a screen shown since has already taken its place.
       if (LibUiUtils.getmRetry() == this) LibraryFacade.setRetryInterface(null);
    }

    public void initView() {
        // activityType is unboxed here and cannot be null, because onCreate assigns it first. An
        // unknown type leaves contentFragment null.
        switch (activityType) {
            case 0:
                contentFragment = new NewsContentFragment();
                break;
            case 1:
                contentFragment = new QuotePagerFragment();
                break;
            case -1:
            case 2:
            case 3:
            case 6:
            case 12:
            case 13:
            case 15:
            case 17:
            case 21:
            case 22:
            case 23:
            case 25:
            case 27:
            case 28:
            case 35:
            case 36:
            case 37:
            case 40:
            case 41:
            case 42:
            case 43:
            case 64:
            case 996:
            case 997:
            case 998:
            case 999:
            case 1000:
            case 1001:
            case 1002:
            case 1003:
            case 1005:
            case 1006:
            case 1008:
            case 1010:
            case 1011:
            case 1014:
            case 1015:
            case 1016:
            case 1017:
            case 1018:
            case 1019:
            case 1020:
            case 1021:
            case 2002:
            case 2003:
            case 2004:
            case 2005:
            case 2006:
            case 2007:
            case 2008:
            case 2009:
            case 2010:
            case 2011:
            case 2012:
            case 2013:
            case 2100:
            case 3001:
            case 4001:
            case 5001:
            case 6001:
            case 9991:
            case 9993:
            case 9994:
            case 10011:
            case 10012:
            case 10013:
            case 10014:
            case 10021:
            case 10025:
            case 10026:
            case 10031:
            case 10032:
            case 10061:
            case 10062:
            case 10063:
            case 10064:
            case 10065:
            case 10066:
            case 10067:
            case 10068:
            case 10081:
            case 10082:
            case 10083:
            case 10084:
            case 10101:
            case 10102:
            case 10111:
            case 10112:
            case 10121:
            case 10123:
            case 10125:
            case 10133:
            case 10138:
            case 10141:
            case 10142:
            case 10143:
            case 10151:
            case 10152:
            case 10171:
            case 10201:
            case 12223:
            case 21001:
            case 21002:
            case 21003:
            case 100240:
            case 100241:
            case 100242:
            case 100621:
            case 100811:
            case 100812:
            case 100821:
            case 100822:
            case 1013301:
            case 1013302:
                // Most types share QuoteFragment, which receives the type and title through
                // setParme.
                QuoteFragment quoteFragment = new QuoteFragment();
                contentFragment = quoteFragment;
                quoteFragment.setParme(activityType,activityTitle);
                break;
            case 7:
                contentFragment = new IndexQuoteFragment();
                break;
            case 8:
            case 14:
            case 16:
            case 18:
            case 19:
            case 20:
            case 31:
            case 33:
            case 34:
            case 60:
            case 61:
            case 62:
            case 63:
            case 65:
            case 66:
            case 993:
            case 994:
            case 995:
                // Market types share MarketTabFragment, which also receives the type and title.
                MarketTabFragment marketFragment= new MarketTabFragment();
                contentFragment =marketFragment;
                marketFragment.setParme(activityType,activityTitle);
                break;
            case 11:/*期货*/
                contentFragment =new FutureMainFragment();
                break;
            case 26:
                contentFragment = new QuoteToolbarFragment();
                break;
            case 38:/*stock detail*/
                contentFragment = new StockDetailFragment();
                break;
            case 39:/*industry detail*/
                contentFragment = new IndustryHostFragment();
                break;
            case 100:/*market analysis*/
                contentFragment = new MarketAnalysisFragment();
                break;
            case 9992:/*价格警报*/
                contentFragment = new PriceAlertFragment();
                break;
            case 10132://设置
                contentFragment = new SettingMainFragment();
                break;
            case 10:
                contentFragment = new BrokerFragment();
                break;
            case 2001:
                // Arguments come from AppUtil.notificationBundle, not from the intent.
                contentFragment = new TradeMainFragment2();
                contentFragment.setArguments(AppUtil.notificationBundle);
                break;
            case 10051:
            case 10052:
            case 10053:
                // Each of these three types is built through newInstance with the type itself.
                contentFragment = MarginableTabFragment.newInstance(this.activityType);
                break;
            case 52:
                // These two cases forward the whole set of intent extras as arguments.
                contentFragment = new WatchlistMarketFragment();
                contentFragment.setArguments(getIntent().getExtras());
                break;
            case 53:/*Depth*/
                contentFragment = new Level2Fragment();
                contentFragment.setArguments(getIntent().getExtras());
                break;
            default:
                break;
        }
        LibUiUtils.switchFragment(CommonActivity.this, ViewIds.news_content, contentFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back on top (a page opened from this one has closed), this page shows the retry bar again.
        LibraryFacade.setRetryInterface(this);
        // Called on every resume, not only the first one.
        AppUtil.jumpToMenuFromNotification();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key-down is offered to the selected fragment first; if that returns false,
        // the superclass handles it. Every other key, or no selected fragment, goes straight to
        // the superclass.
        if (AppUtil.getRefreshSelectedFragment() != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            return (AppUtil.getRefreshSelectedFragment().onBackPressed())
                    || super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Assumes retryLayout sits in a RelativeLayout. Only the params field changes and no
     * requestLayout is called here, so the new margin shows on the next layout pass.
     */
    @Override
    public void setMargin(int bottom) {
        //重设retry的位置
        ((RelativeLayout.LayoutParams) retryLayout.getLayoutParams()).bottomMargin = bottom;
    }

    @Override
    public void retry() {
        // Posted to the bar's view so callers on any thread run this on the UI thread. Loading
        // indicators are dismissed first, and the text is set only when the bar is not already
        // showing.
        retryLayout.post(new Runnable() {
            @Override
            public void run() {
                LibraryFacade.getCurrentMainFragment().dismissAllLoading();
                if (retryLayout.getVisibility() != View.VISIBLE) {
                    retryText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_retry));
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void retryFinish() {
        // Posted to the same view queue as retry, so a retry followed by retryFinish ends with the
        // bar hidden.
        retryLayout.post(new Runnable() {
            @Override
            public void run() {
                if (retryLayout.getVisibility() != View.GONE) {
                    retryLayout.setVisibility(View.GONE);
                }
            }
        });
    }
}
