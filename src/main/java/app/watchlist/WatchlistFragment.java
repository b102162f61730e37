/*
 * Hosts the watchlist screen: a tab strip and pager with a Hong Kong page at index 0 and a US page
 * at index 1, plus a market index panel that fetches its own quotes. initScroll builds the pages
 * and sets childFM, the page that refreshes, view-mode changes, loading calls and edit actions are
 * sent to; PageChangeListener moves childFM, the stored position and the index panel when the page
 * changes. The title and mode views belong to the parent QuoteHomeFragment, and titleText is
 * static so the sorting fragments can relabel it. Edit, quick quote, refresh and view-mode taps
 * share one click listener.
 */
package app.watchlist;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.core.TradeLoginManager;
import app.talrotia.storage.QuoteItem;
import app.belrotor.QuoteHomeFragment;
import app.quote.process.BatchQuoteProcessor;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import com.talrotia.library.android.adapter.MyFragmentPageAdapter;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TabPagerStrip;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.mq.quote.cnapp.MarketIndexPanel;
import com.talrotia.library.mq.watchlist.MyViewPagerScrollNoRefreshWhenTouch;
import com.talrotia.library.mq.watchlist.WatchlistPagerFragment;
import com.talrotia.mq.setting.SettingHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WatchlistFragment extends BaseFragment {

    private final int initialIndex = 0;
    private final int secondIndex = 1;
    public List pageFragments;
    public TabPagerStrip tabStrip;
    public MarketIndexPanel quoteRequester;
    /**
     * Static so SortableQuoteFragment can switch it between the edit and cancel-sort labels;
     * assigned from the parent in initViews.
     */
    public static TransTextView titleText;
    public ImageView viewModeButton;
    ImageView quickQuoteIcon;
    View tabLine;
    private MyViewPagerScrollNoRefreshWhenTouch viewPager;
    private LinearLayout newLayout;
    /**
     * One flag per tab, all false, passed to the tab strip.
     */
    protected boolean[] tabFlags;
    private MyFragmentPageAdapter pageAdapter;
    /**
     * True from initViews until the next sendBaseRequest, which reads it once.
     */
    private boolean viewsReady = false;
    /**
     * A single instance so initScroll can remove it before adding it again.
     */
    private final PageChangeListener pageChangeListener = new PageChangeListener();

    private void initViews() {
        newLayout = (LinearLayout) view.findViewById(ViewIds.new_ly);
        quoteRequester = new MarketIndexPanel(view);
        quickQuoteIcon = ((ImageView) view.findViewById(ViewIds.quickQuote));
        quickQuoteIcon = ((ImageView) view.findViewById(ViewIds.quickQuote));
        // The quick quote icon shows only when the floating icon setting is on.
        if (SettingHelper.floatingIcon) {
            quickQuoteIcon.setVisibility(View.VISIBLE);
        } else {
            quickQuoteIcon.setVisibility(View.GONE);
        }
        tabLine = view.findViewById(ViewIds.tab_line);
        tabStrip = (TabPagerStrip) view.findViewById(ViewIds.id_tab);
        tabStrip.setTabPadding(4.0F);
        viewPager = ((MyViewPagerScrollNoRefreshWhenTouch) view.findViewById(ViewIds.viewpage));
        initScroll();
        ((ViewStub) view.findViewById(ViewIds.stub)).setLayoutResource(LayoutIds.com_talrotia_watchlist_index_bar);

        // Without a QuoteHomeFragment parent, refresh, titleText and viewModeButton are not
        // assigned here and get no listener.
        QuoteHomeFragment parentFragment = (QuoteHomeFragment) getParentFragment();
        if (parentFragment != null) {
            refresh = parentFragment.refresh;
            titleText = parentFragment.editView;
            viewModeButton = parentFragment.modeView;
            titleText.setOnClickListener(clickListener);
            viewModeButton.setOnClickListener(clickListener);
        }

        quickQuoteIcon.setOnClickListener(clickListener);
        // Runs the pending edit check later on the handler's queue rather than during view
        // creation.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (LibUiUtils.pendingEditWatchlist) {
                    LibUiUtils.pendingEditWatchlist = false;
                    goToEditFrag();
                }
            }
        });

        viewsReady = true;
    }

    /**
     * Both list base classes take their mode from WatchlistManager.hkViewMode, for the US page
     * too.
     */
    private void applyChartModes() {
        BaseWatchListFragment.setChartMode(WatchlistManager.hkViewMode);
        BaseQuoteListFragment.setChartMode(WatchlistManager.hkViewMode);
    }

    @Override
    public void _refresh(List<QuoteItem> flashData) {
        // flashData must not be null; an empty batch is ignored, a non-empty one goes to the
        // current page and to the index panel.
        if (flashData.size() != 0) {
            LibUiUtils.loadingFlag = true;
            if (childFM != null) {
                childFM._refresh(flashData);
            }
            if (quoteRequester != null) {
                quoteRequester.handleSSData(flashData);
            }
        }
    }

    @Override
    public void _refreshUI(Message msg) {
    }

    @Override
    public void changeMenu(int idx) {

        super.changeMenu(idx);
        WatchlistManager.setCurPos(idx);
        // Read before initScroll, which clears pendingScrollTop, so the scroll-to-top request is
        // not lost.
        boolean scrollTop = LibUiUtils.pendingScrollTop;
        // Rebuilds the pages and adapter on every menu change.
        initScroll();
        if (scrollTop) {
            refreshBaseAndScrollTop();
            LibUiUtils.pendingScrollTop = false;
        }
        if (LibUiUtils.pendingEditWatchlist) {
            LibUiUtils.pendingEditWatchlist = false;
            goToEditFrag();
        }
    }

    public void changeViewMode(int mode) {

        BaseQuoteListFragment.setChartMode(mode);
        BaseWatchListFragment.setChartMode(mode);
        // Only pages with a created view are switched; a page that is neither a
        // BaseQuoteListFragment nor a WatchlistPagerFragment is cast to BaseWatchListFragment.
        for (Object fragment : pageFragments) {
            if (((Fragment) fragment).getView() != null) {
                if (fragment instanceof BaseQuoteListFragment) {
                    ((BaseQuoteListFragment) fragment).showListViewOrGridView(mode);
                } else if (fragment instanceof WatchlistPagerFragment) {
                    ((WatchlistPagerFragment) fragment).changeViewMode(mode);
                } else {
                    ((BaseWatchListFragment) fragment).showListViewOrGridView(mode);
                }
            }
        }

        if (childFM != null) {
            childFM.performRequest(false);

            // With update type SS and any mode but 2, the loading indicator is hidden right after
            // the request.
            if (mode != 2 && SettingLibHelper.updateType == SettingLibHelper.SS) {
                childFM.setLoadingVisibility(false);
            }
        }
        // Persists the new mode.
        WatchlistManager.writeViewMode();
    }

    @Override
    public void dismissAllLoading() {
        // childFM must be set, which initScroll does.
        childFM.setLoadingVisibility(false);
    }

    public void goToEditFrag() {
        // Market code 3 is US, 0 Hong Kong and 1 A shares; each also picks the editor title.
        if (WatchlistManager.isOnHkWatchList() || WatchlistManager.isOnASharesWatchList() || WatchlistManager.isOnUsWatchList()) {
            if (WatchlistManager.isOnUsWatchList()) {
                WatchlistEditFragment.market = 3;
                AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_title_edit_watchlsit_us);
            } else {
                WatchlistEditFragment.market = WatchlistManager.isOnHkWatchList() ? 0 : 1;
                if (WatchlistManager.isOnHkWatchList()) {
                    AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_title_edit_watchlsit);
                } else {
                    AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_title_edit_watchlsit_a);
                }
            }
            WatchlistEditFragment.mode = 2;

            // When the current page sorts through SortHeaderFragment, its sort is reset to the
            // user's order and WatchlistManager's stored key and value become "myOrder" and "D"
            // before the editor opens.
            if (childFM instanceof SortHeaderFragment) {
                if (childFM != null) {
                    ((SortHeaderFragment) childFM).reset();
                    ((SortHeaderFragment) childFM).currentOrder = "D";
                }
                if (WatchlistEditFragment.market == 0) {
                    WatchlistManager.hkOrderKey = "myOrder";
                    WatchlistManager.hkOrderValue = "D";
                } else if (WatchlistEditFragment.market == 3) {
                    WatchlistManager.szOrderKey = "myOrder";
                    WatchlistManager.szOrderValue = "D";
                } else {
                    WatchlistManager.usOrderKey = "myOrder";
                    WatchlistManager.usOrderValue = "D";
                }
            }
        }
        // The editor screen is started even when none of the market checks matched.
        AppUtil.startCommonAct(27);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == ViewIds.refresh) {
                refresh();
            } else if (id == ViewIds.edit) {
                // On a market whose page is a WatchlistPagerFragment, the sort state lives in its
                // currentFragment, so that one is inspected instead.
                RefreshContentLibFragment currentFragment = WatchlistFragment.this.childFM;
                if ((WatchlistManager.isOnHkWatchList() && ConfigurationUtils.isHkQuoteTypeSs()) ||
                        (WatchlistManager.isOnUsWatchList() && ConfigurationUtils.isUSQuoteTypeSs()))
                    currentFragment = ((WatchlistPagerFragment) childFM).currentFragment;
                // Holds the current sort field, not an order.
                String order = "";
                boolean isSortHeader = currentFragment instanceof SortHeaderFragment;
                if (isSortHeader)
                    order = ((SortHeaderFragment) currentFragment).currentField;
                else {
                    if (currentFragment instanceof SortableQuoteFragment) {
                        order = ((SortableQuoteFragment) currentFragment).field;
                    }
                }

                // Example: with the list sorted by change, the first tap only resets to the user's
                // own order; once in "myOrder", the next tap opens the editor.
                if (!"myOrder".equals(order)) {
                    if (isSortHeader) {
                        ((SortHeaderFragment) currentFragment).reset();
                    } else {
                        ((SortableQuoteFragment) currentFragment).reset();
                    }
                } else {
                    if (ConfigurationUtils.isHkQuoteTypeSs() &&
                            ((WatchlistManager.isOnHkWatchList() && ConfigurationUtils.isHkQuoteTypeSs()) ||
                                    (WatchlistManager.isOnUsWatchList() && ConfigurationUtils.isUSQuoteTypeSs())))
                        ((WatchlistPagerFragment) childFM).goToEditFrag();
                    else
                        goToEditFrag();
                }
            } else if (id == ViewIds.quickQuote) {
                showPopupBar(true);
            }else if(id == ViewIds.mode_view){
                // Cycles 0, 1, 2, 0; on the US page 2 is skipped, so 1 becomes 2, then 3, then
                // wraps to 0 and the US page alternates 0 and 1.
                WatchlistManager.hkViewMode++;
                if (WatchlistManager.isOnUsWatchList() && WatchlistManager.hkViewMode ==2)
                    WatchlistManager.hkViewMode++;
                if (WatchlistManager.hkViewMode > 2)
                    WatchlistManager.hkViewMode = 0;
                changeViewMode(WatchlistManager.hkViewMode);
                // The icon array is indexed by the new mode.
                if (viewModeButton != null)
                    viewModeButton.setImageResource(WatchlistManager.viewModeIcons[WatchlistManager.hkViewMode]);
            }
        }
    };

    public void initScroll() {
        applyChartModes();

        // Both branches clear pendingScrollTop, so after this call it is always false; changeMenu
        // reads it beforehand.
        if (ConfigurationUtils.isAShareQuoteTypeNone()) {
            if (LibUiUtils.pendingScrollTop) {
                LibUiUtils.pendingScrollTop = false;
            }
        } else {
            if (LibUiUtils.pendingScrollTop) {
                LibUiUtils.pendingScrollTop = false;
            }
        }

        List<String> titleList = new ArrayList<String>();
        // Pages are rebuilt on each call, with titles and pages added in the same order so tab i
        // shows page i.
        pageFragments = new ArrayList<Fragment>();

        titleList.add(LibUiUtils.resources.getString(StringIds.com_talrotia_title_watchlsit_hk));
        // Each market uses a WatchlistPagerFragment when its quote type check is true, otherwise a
        // plain list fragment.
        if (ConfigurationUtils.isHkQuoteTypeSs()) {
            pageFragments.add(WatchlistPagerFragment.newInstance(0));
        } else {
            pageFragments.add(new HkWatchListFragment());
        }

        titleList.add(LibUiUtils.resources.getString(StringIds.com_talrotia_title_watchlsit_us));
        if (ConfigurationUtils.isUSQuoteTypeSs()) {
            pageFragments.add(WatchlistPagerFragment.newInstance(3));
        } else {
            pageFragments.add(new UsWatchListFragment());
        }

        // Tabs are disabled while a trade login is pending; onCreateView also forces page 0 then.
        if (TradeLoginManager.pendingAuth) {
            tabStrip.setTabEnable(false);
        }
        // getCurPos must be 0 or 1, the two pages added above.
        childFM = (RefreshContentFragment) pageFragments.get(WatchlistManager.getCurPos());
        pageAdapter = new MyFragmentPageAdapter(this, getChildFragmentManager(), pageFragments);
        viewPager.setAdapter(pageAdapter);
        // initScroll runs again from changeMenu, so the listener is removed before it is added
        // again, keeping a single PageChangeListener on the pager.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        String[] titles = new String[titleList.size()];
        titleList.toArray(titles);
        tabFlags = new boolean[titleList.size()];
        Arrays.fill(tabFlags, false);
        tabStrip.setTitles(viewPager, titles, tabFlags);
        tabStrip.setCurrentItem(WatchlistManager.getCurPos());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the pending-auth reset happens before initViews so initScroll
        // selects the Hong Kong page.
        view = inflater.inflate(LayoutIds.com_talrotia_watchlist_main, null, false);
        if (TradeLoginManager.pendingAuth) {
            WatchlistManager.setCurPos(0);
        }

        initViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pages, adapter, listeners and pager; pageFragments stays null until initScroll
        // builds them anew when the view is created again.
        pageFragments.clear();
        pageAdapter.notifyDataSetChanged();
        pageAdapter = null;
        viewPager.clearOnPageChangeListeners();
        viewPager = null;
        pageFragments = null;
    }

    @Override
    public void refresh() {
        super.refresh();
        if (quoteRequester != null) {
            quoteRequester.sendRequest();
        }
    }

    @Override
    public void refreshBaseAndScrollTop() {
        // Issues its own request only in the HAND update type, and only when the child returns
        // true.
        if (childFM.refreshChildAndScrollTop()) {
            if (SettingLibHelper.updateType == SettingLibHelper.HAND) {
                childFM.performRequest(false);
            }
        }
    }

    @Override
    public void removeBaseRequest() {
        // Also stops the index panel's requests and timer.
        super.removeBaseRequest();
        if (quoteRequester != null) {
            quoteRequester.removeQuoteRequestTcp();
            quoteRequester.stopTimer();
        }
    }

    @Override
    public void sendBaseRequest() {
        super.sendBaseRequest();
        if (quoteRequester != null) {
            // The flag passed is true for the first send after initViews, or whenever page 0 is
            // current; viewsReady is then cleared.
            quoteRequester.update(currentChildIndex, viewsReady || currentChildIndex == 0);
            viewsReady = false;
        }
    }

    @Override
    public void setCurrentMainFragment() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility is passed on to the current page.
        if (childFM != null) {
            childFM.setUserVisibleHint(isVisibleToUser);
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // reconnectFlag is true while the pager is dragged or settling (state 2); when it
            // comes to rest the flag is cleared and the screen is redrawn through
            // BatchQuoteProcessor.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                LibUiUtils.reconnectFlag = false;
                BatchQuoteProcessor.refreshScreen();
            } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                LibUiUtils.reconnectFlag = true;
            } else if (state == 2) {
                LibUiUtils.reconnectFlag = true;
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the index panel, stored position, tab strip, currentChildIndex and childFM on
            // the new page.
            quoteRequester.update(position);
            WatchlistManager.setCurPos(position);

            tabStrip.setCurrentItem(position);
            currentChildIndex = position;
            childFM = (RefreshContentFragment) pageFragments.get(position);
            // In mode 2 the US page shows icon 1, since that page skips mode 2, while hkViewMode
            // itself is left unchanged.
            if (WatchlistManager.hkViewMode == 2) {
                if (viewModeButton != null)
                    viewModeButton.setImageResource(WatchlistManager.viewModeIcons[WatchlistManager.isOnUsWatchList() ? 1 : WatchlistManager.hkViewMode]);
            }
            // The index panel is hidden on the US page.
            quoteRequester.setVisibility(WatchlistManager.isOnUsWatchList() ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    }
}
