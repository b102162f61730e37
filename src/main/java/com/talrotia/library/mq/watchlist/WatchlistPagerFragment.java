/*
 * Shows the quote pages of one market in a ViewPager with a tab strip, and the "type" argument
 * picks which pages. Type 0 gets a streaming watchlist plus portfolios 1 to 5, and any other type
 * gets a US watchlist plus portfolios 7 to 11. onCreateView inflates the layout and runs
 * initViews, which calls initScroll to build the pages and tabs. The page change listener keeps
 * currentPage and currentFragment in step with the pager, so _refresh and setUserVisibleHint reach
 * only the visible page. type is copied from the arguments only in setUserVisibleHint, so
 * initScroll sees 0 unless that call has already run.
 */
package com.talrotia.library.mq.watchlist;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talrotia.library.android.adapter.MyFragmentPageAdapter;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;

import app.talrotia.storage.QuoteItem;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.watchlist.BaseQuoteListFragment;
import app.watchlist.BaseWatchListFragment;
import app.watchlist.HkStreamingWatchListFragment;
import app.watchlist.PortfolioFragment;
import app.watchlist.SortHeaderFragment;
import app.watchlist.SortableQuoteFragment;
import app.watchlist.USWatchListFragment;
import app.watchlist.WatchlistEditFragment;
import app.watchlist.WatchlistManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WatchlistPagerFragment extends RefreshContentFragment {

    private ViewPager viewPager;
    private MyFragmentPageAdapter pagerAdapter;
    View rootView;
    /**
     * Index of the visible page, restored from WatchlistManager in initScroll and updated on each
     * page change.
     */
    private int currentPage;
    /**
     * Page fragments in tab order, so index i here is tab i and pager position i; rebuilt by
     * initScroll and set to null in onDestroyView.
     */
    public List fragments;
    /**
     * The page that receives forwarded refreshes and visibility changes, and whose sort state
     * goToEditFrag resets.
     */
    public RefreshContentFragment currentFragment;
    /**
     * Market selector: 0 builds the HK set of pages and sets HK titles in goToEditFrag; any other
     * value builds the US set.
     */
    public int type;
    /**
     * One flag per tab, all false, handed to the tab strip in initScroll.
     */
    protected boolean[] tabSelected;
    public TabPagerStripRound tabStrip;

    private void initViews() {
        // Hides the quick quote view that the layout contains.
        rootView.findViewById(ViewIds.quickQuote).setVisibility(View.GONE);

        tabStrip = (TabPagerStripRound) rootView.findViewById(ViewIds.id_tab);
        tabStrip.setTabPadding(4f);

        viewPager = (ViewPager) rootView.findViewById(ViewIds.viewpage);
        // Must run after tabStrip and viewPager are looked up, because initScroll uses both.
        initScroll();

        // Posting defers the edit jump until view creation has finished, and clearing the flag
        // first makes it run once only, not again on the next view creation.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(LibUiUtils.pendingEditWatchlist){
                    LibUiUtils.pendingEditWatchlist = false;
                    goToEditFrag();
                }
            }
        });

    }
    /**
     * Page 0 is the watchlist, and goToEditFrag handles it differently from portfolio pages.
     */
    private boolean isCurrentPageFirst(){
        return currentPage == 0;
    }

    /**
     * Copies the shared HK view mode into both list base classes before initScroll creates any
     * page.
     */
    private void setDefaultChartMode() {
        BaseWatchListFragment.setChartMode(WatchlistManager.hkViewMode);
        BaseQuoteListFragment.setChartMode(WatchlistManager.hkViewMode);
    }

    /**
     * Stores typeIn under "type", the key that setUserVisibleHint reads back into the type field.
     */
    public static WatchlistPagerFragment newInstance(int typeIn) {
        WatchlistPagerFragment f = new WatchlistPagerFragment();
        Bundle b = new Bundle();
        b.putInt("type", typeIn);
        f.setArguments(b);
        return f;
    }

    @Override
    public void _refresh(java.util.List<QuoteItem> list) {
        // An empty batch is dropped before loadingFlag is set, so the flag changes only when there
        // are quotes to forward.
        if(list.size() == 0)
            return;
        LibUiUtils.loadingFlag = true;
        if (currentFragment != null) {
            currentFragment._refresh(list);
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            // Keeps currentFragment on the page now shown, so a later _refresh or edit acts on it
            // and not on the page restored at startup.
            currentFragment = (RefreshContentFragment) fragments.get(position);
            tabStrip.setCurrentItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    }

    @Override
    public void _refreshUI(Message msg) {

    }

    /**
     * Applies a list or grid mode to every page whose view exists; each page is cast to
     * BaseQuoteListFragment.
     */
    public void changeViewMode(int mode) {
        for (Object fragment : fragments) {

            // Pages the adapter has not created yet have no view and are skipped; they get the
            // mode when their view is built.
            if (((Fragment) fragment).getView() != null) {
                BaseQuoteListFragment f = (BaseQuoteListFragment) fragment;
                f.showListViewOrGridView(mode);
                // Only when the shared HK view mode is 2 does each page also send a new request.
                if (WatchlistManager.hkViewMode == 2) {
                    f.sendRequest(false);
                }

            }

        }
    }

    /**
     * Writes edit settings into static fields of WatchlistEditFragment, AppUtil and
     * WatchlistManager, then starts activity 27. On a page that is neither page 0 nor a
     * PortfolioFragment, the activity starts with no new settings.
     */
    public void goToEditFrag() {
        int marketType;

        if (isCurrentPageFirst()) {
            // The chained assignment sets both the static market and the local copy to type.
            marketType = WatchlistEditFragment.market = type;
            if (marketType == 0) AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_title_edit_watchlsit);
            else AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_title_edit_watchlsit_us);

            // Mode 2 marks a watchlist edit; the portfolio branch uses mode 3.
            WatchlistEditFragment.mode = 2;
            if (currentFragment instanceof SortHeaderFragment) {
                if (currentFragment != null) {
                    ((SortHeaderFragment) currentFragment).reset();
                    ((SortHeaderFragment) currentFragment).currentOrder = "D";
                }
                // Each market has its own order fields: 0 writes the hk pair, 3 the sz pair, and
                // any other value the us pair. With type 1, the us pair becomes "myOrder" and "D".
                marketType = WatchlistEditFragment.market;
                if(marketType == 0){
                    WatchlistManager.hkOrderKey = "myOrder";
                    WatchlistManager.hkOrderValue = "D";
                }else if(marketType == 3){
                    WatchlistManager.szOrderKey = "myOrder";
                    WatchlistManager.szOrderValue = "D";
                }else{
                    WatchlistManager.usOrderKey = "myOrder";
                    WatchlistManager.usOrderValue = "D";
                }

            } else {
                // Watchlist pages that are not SortHeaderFragment are cast to
                // SortableQuoteFragment, whose order field plays the part of currentOrder.
                if (currentFragment != null) {
                    ((SortableQuoteFragment) currentFragment).reset();
                    ((SortableQuoteFragment) currentFragment).order = "D";
                }
                marketType = WatchlistEditFragment.market;
                if(marketType == 0){
                    WatchlistManager.hkOrderKey = "myOrder";
                    WatchlistManager.hkOrderValue = "D";
                }else if(marketType == 3){
                    WatchlistManager.szOrderKey = "myOrder";
                    WatchlistManager.szOrderValue = "D";
                }else{
                    WatchlistManager.usOrderKey = "myOrder";
                    WatchlistManager.usOrderValue = "D";
                }
            }
        } else if (currentFragment instanceof PortfolioFragment) {
            // The portfolio number comes from the page's own type, which was 1 to 5 or 7 to 11
            // when initScroll built it.
            PortfolioFragment pf = (PortfolioFragment) currentFragment;
            WatchlistEditFragment.mode = 3;
            WatchlistEditFragment.portfolioGroup = pf.type;
            ((SortHeaderFragment) currentFragment).reset();
            ((SortHeaderFragment) currentFragment).currentOrder = "D";
            // Groups below 6 are HK portfolios. The others are US portfolios, whose title number
            // is the group minus 6, so group 8 is shown as 2.
            if (WatchlistEditFragment.portfolioGroup < 6) {
                WatchlistEditFragment.market = 0;
                AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_portfolio) + " " + WatchlistEditFragment.portfolioGroup;
                WatchlistManager.aShareOrderKey = "myOrder";
                WatchlistManager.aShareOrderValue = "D";
            } else {
                WatchlistEditFragment.market = 3;
                AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_us_portfolio) + " " + (WatchlistEditFragment.portfolioGroup - 6);
                WatchlistManager.allOrderKey = "myOrder";
                WatchlistManager.allOrderValue = "D";
            }
        }

        // Runs last, after every static setting above is written.
        AppUtil.startCommonAct(27);
    }

    @Override
    public void sendRequest(boolean isDelayCall) {
    }


    /**
     * Builds titles and fragments side by side so that title i labels page i; both markets get six
     * pages.
     */
    public void initScroll() {
        setDefaultChartMode();
        List<String> titles = new ArrayList<String>();
        fragments = new ArrayList<Fragment>();
        if (type == 0) {
            titles.add(LibUiUtils.resources.getString(StringIds.com_talrotia_title_watchlsit));
            fragments.add(new HkStreamingWatchListFragment());

            fragments.add(PortfolioFragment.newInstance(1));
            fragments.add(PortfolioFragment.newInstance(2));
            fragments.add(PortfolioFragment.newInstance(3));
            fragments.add(PortfolioFragment.newInstance(4));
            fragments.add(PortfolioFragment.newInstance(5));
            titles.add(LibUiUtils.resources.getString(StringIds.com_talrotia_title_portfolio1));
            titles.add(LibUiUtils.resources.getString(StringIds.com_talrotia_title_portfolio2));
            titles.add(LibUiUtils.resources.getString(StringIds.com_talrotia_title_portfolio3));
            titles.add(LibUiUtils.resources.getString(StringIds.com_talrotia_title_portfolio4));
            titles.add(LibUiUtils.resources.getString(StringIds.com_talrotia_title_portfolio5));

        } else {
            titles.add(LibUiUtils.resources.getString(StringIds.com_talrotia_title_watchlsit));
            fragments.add(new USWatchListFragment());

            titles.add(LibUiUtils.resources.getString(StringIds.com_talrotia_title_us_portfolio1));
            fragments.add(PortfolioFragment.newInstance(7));
            titles.add(LibUiUtils.resources.getString(StringIds.com_talrotia_title_us_portfolio2));
            fragments.add(PortfolioFragment.newInstance(8));
            titles.add(LibUiUtils.resources.getString(StringIds.com_talrotia_title_us_portfolio3));
            fragments.add(PortfolioFragment.newInstance(9));
            titles.add(LibUiUtils.resources.getString(StringIds.com_talrotia_title_us_portfolio4));
            fragments.add(PortfolioFragment.newInstance(10));
            titles.add(LibUiUtils.resources.getString(StringIds.com_talrotia_title_us_portfolio5));
            fragments.add(PortfolioFragment.newInstance(11));
        }
        // Restores the last tab chosen for this market. The value must be 0 to 5, or fragments.get
        // throws.
        currentPage = (type == 0) ? WatchlistManager.lastSortIndex : WatchlistManager.lastFilterIndex;
        // Set directly because no page change event fires for the starting page.
        currentFragment = (RefreshContentFragment) fragments.get(currentPage);
        pagerAdapter = new MyFragmentPageAdapter(this, getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        // With no listener, swipes would leave currentPage and currentFragment on the old page.
        viewPager.addOnPageChangeListener(new PageChangeListener());

        String[] strs = new String[titles.size()];
        titles.toArray(strs);
        boolean[] tabSelectedNew = new boolean[titles.size()];
        Arrays.fill(tabSelectedNew, false);
        tabSelected = tabSelectedNew;
        tabStrip.setTitles(viewPager, strs, tabSelectedNew);
        // Saving the tab index here lets the next initScroll open the same tab for this market.
        tabStrip.setTabSelectedListener(new TabPagerStripRound.TabSelectedListener(){
            @Override
            public void onTabSelected(int i) {
                // remember the last selected tab for this market
                if (type == 0) WatchlistManager.lastSortIndex = i;
                else WatchlistManager.lastFilterIndex = i;
            }

            @Override
            public void onTabReSelected(int i) {
            }
        });
        // Shows the restored index on the strip once the titles are bound.
        tabStrip.setCurrentItem(currentPage);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the fragment manager attaches the returned view.
        rootView = inflater.inflate(LayoutIds.com_talrotia_watchlist_main_lv2, null, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Empties the list and notifies the adapter while it still exists, then drops it. From
        // here until the next onCreateView, fragments, pagerAdapter and viewPager are null.
        fragments.clear();
        pagerAdapter.notifyDataSetChanged();
        pagerAdapter = null;

        viewPager.clearOnPageChangeListeners();
        viewPager = null;

        fragments = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // Re-reads type on every call, before the superclass and the current page see the
        // visibility change.
        if (getArguments() != null)
            type = getArguments().getInt("type");
        super.setUserVisibleHint(isVisibleToUser);
        if (currentFragment != null) {
            currentFragment.setUserVisibleHint(isVisibleToUser);
        }
    }
}
