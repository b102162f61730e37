/*
 * Shows a two-page ViewPager, with a TradeStatusFrag at index 0 and a TradeHistoryFragment at
 * index 1, under two tab buttons with the same indexes. selectTab handles taps, swipes and
 * startup: it restyles the tabs and moves the pager. onCreateView must run loadStyles and bindTabs
 * before initViewPager and the first selectTab, because selectTab reads the colours, tab views and
 * pager those steps set. Refreshes from the rebound title-bar button or from onRefreshButtonClick
 * go to whichever page the pager shows, cast to SortableTradeFrag.
 */
package app.trade.ui;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.talrotia.request.LibraryFacade;
import app.resources3.AttrIds;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import com.talrotia.android.iq.trade.SortableTradeFrag;
import com.talrotia.android.iq.trade.TradeStatusFrag;
import com.talrotia.library.android.adapter.MyFragmentPageAdapter;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment holding the trade status and history pages.
 */
public class TradeStatusPagerFragment extends RefreshContentFragment {

    /**
     * Static one-shot start tab: onCreateView opens it and resets it to -1; when it is -1, tab 0
     * opens.
     */
    public static int pendingTab = -1;
    private static final int statusLayoutId = LayoutIds.com_talrotia_trade_status_history;
    ViewPager viewPager;
    List fragments;
    LinearLayout[] tabLayouts;
    MyFragmentPageAdapter pagerAdapter;
    private View rootView;
    private TransTextView[] tabTitles;
    // Tab styling
    private int selectedTextColor;
    private int darkColor;
    private int unselectedTextColor;
    private Drawable selectedBackground;
    private Drawable unselectedBackground;

    /**
     * Configures the ViewPager with Status and History fragments.
     */
    private void initViewPager() {
        this.viewPager = (ViewPager) rootView.findViewById(ViewIds.viewpager);
        TradeStatusFrag statusFragment = new TradeStatusFrag();
        TradeHistoryFragment historyFragment = new TradeHistoryFragment();
        this.fragments = new ArrayList();
        fragments.add(statusFragment);
        fragments.add(historyFragment);
        // The adapter gets a copy in the same order, so pager index i still matches
        // fragments.get(i) in both refresh paths.
        ArrayList fragmentList = new ArrayList(fragments);

        pagerAdapter = new MyFragmentPageAdapter(this, getChildFragmentManager(), fragmentList);

        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 with only two pages keeps both pages attached.
        viewPager.setOffscreenPageLimit(3);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) { }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            public void onPageSelected(int position) {
                // Swipes reuse selectTab so the tab styling follows the pager; setCurrentItem on
                // the page already shown fires no further selection.
                selectTab(position);
            }
        });
    }

    /**
     * Updates the tab bar UI when the user (or swipe) selects a tab.
     */
    private void selectTab(int index) {
        // An index outside 0 and 1 leaves both tabs styled as unselected, and setCurrentItem then
        // clamps it to the nearest page.
        for (int i = 0; i < tabLayouts.length; i++) {
            if (index == i) {
                AuxiliaryUtil.setBackgroundDrawable(tabLayouts[i], selectedBackground);
                tabTitles[i].setTextColor(selectedTextColor);
            } else {
                AuxiliaryUtil.setBackgroundDrawable(tabLayouts[i], unselectedBackground);
                tabTitles[i].setTextColor(unselectedTextColor);
            }
        }
        // The library's jump-from-menu flag is cleared on every tab change.
        if (LibraryFacade.isJumpFromMenu())
            LibraryFacade.setJumpFromMenu(false);
        viewPager.setCurrentItem(index);
    }

    /**
     * Reads color/drawable styling from the app theme.
     */
    private void loadStyles() {
        selectedTextColor = AuxiliaryUtil.getColor(ColorIds.white);
        darkColor = Color.rgb(38, 50, 56);
        selectedBackground = AuxiliaryUtil.getDrawable(DrawableIds.com_talrotia_trade_dark_selected_bg);

        // Read unselected tab styling from the attr theme
        TypedArray attrs = LibUiUtils.currentActivity.obtainStyledAttributes(
                new int[]{AttrIds.com_talrotia_trade_unselected_text, AttrIds.com_talrotia_trade_unselected_bg});
        // The text colour falls back to white when the theme lacks the attribute; the drawable is
        // null in that case.
        unselectedTextColor = attrs.getColor(0, Color.WHITE);
        unselectedBackground = attrs.getDrawable(1);
        attrs.recycle();
    }

    /**
     * Wires up the Status/History tab buttons and refresh button tap handlers.
     */
    private void bindTabs() {
        LinearLayout statusTab = (LinearLayout) rootView.findViewById(ViewIds.trade_status_ll);
        LinearLayout historyTab = (LinearLayout) rootView.findViewById(ViewIds.trade_history_ll);
        tabLayouts = new LinearLayout[]{statusTab, historyTab};
        tabTitles = new TransTextView[]{
                (TransTextView) rootView.findViewById(ViewIds.trade_status_tv),
                (TransTextView) rootView.findViewById(ViewIds.trade_history_tv)
        };

        for (int index = 0; index < tabLayouts.length; index++) {
            final int tabIndex = index;
            // Each listener captures its own copy of the index, since the loop counter changes.
            tabLayouts[index].setOnClickListener(view -> onTabClicked(tabIndex, view));
        }

        // Replaces whatever click listener the primary fragment's refresh button had, so a tap
        // reloads the page visible here.
        LibUiUtils.primaryFragment.refresh.setOnClickListener(view -> onRefreshClicked(view));
    }

    /**
     * Switches ViewPager to the tab the user tapped.
     */
    private void onTabClicked(int index, View view) {
        selectTab(index);
    }

    /**
     * Reloads the currently visible page.
     */
    private void onRefreshClicked(View view) {
        // The visible page is cast to SortableTradeFrag and reloaded with false.
        SortableTradeFrag activeFragment = (SortableTradeFrag) fragments.get(viewPager.getCurrentItem());
        activeFragment.sendRequest(false);
    }

    @Override
    public void _refreshUI(Message handler) {
    }

    @Override
    public void sendRequest(boolean refreshTmp) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(statusLayoutId, null);
        loadStyles();
        bindTabs();
        initViewPager();

        // Navigate to the requested tab
        if (pendingTab != -1) {
            // The pending tab is consumed, so a later view creation opens on tab 0 unless
            // pendingTab is set again.
            selectTab(pendingTab);
            pendingTab = -1;
        } else {
            selectTab(0);
        }
        return rootView;
    }

    /**
     * Passes a refresh request on to the current sub-page.
     */
    public void onRefreshButtonClick(boolean triggeredByTimer) {
        // Does nothing before initViewPager has built the list or once the fragment is no longer
        // added; otherwise the flag is passed through unchanged to the visible page.
        if (fragments != null && isAdded()) {
            SortableTradeFrag activeFragment = (SortableTradeFrag) fragments.get(viewPager.getCurrentItem());
            activeFragment.sendRequest(triggeredByTimer);
        }
    }
}
