/*
 * Builds a four-tab screen in which each tab shows a PortfolioPage in a ViewPager, given an
 * account type of 0 to 3 through its argument bundle. The header layouts, their text views and the
 * page list are parallel arrays, so index i names the same tab in all three. Tapping a header and
 * swiping the pager both go through selectTab, which restyles every header and moves the pager.
 * onCreateView must run initColors, initTabs and initViewPager in that order, because selectTab
 * reads the colours, both tab arrays and the pager. Refresh requests go only to the page on
 * screen.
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

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talrotia.android.iq.trade.PortfolioPage;
import com.talrotia.library.android.adapter.MyFragmentPageAdapter;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;

import java.util.ArrayList;
import java.util.List;

import app.talrotia.request.LibraryFacade;
import app.resources3.AttrIds;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

public class AccountTabFragment extends RefreshContentFragment {
    private static final int portfolioLayoutId = LayoutIds.com_talrotia_trade_portfolio;
    /**
     * Bundle key under which each PortfolioPage receives its account type. TradeMainFragment2
     * reads the same key when it builds its portfolio page.
     */
    public static String accountTypeKey = "account_type";
    View rootView;
    LinearLayout[] tabLayouts;
    TransTextView[] tabTexts;
    List<Fragment> fragments;
    ViewPager viewPager;
    MyFragmentPageAdapter pagerAdapter;
    private int selectedTextColor;
    private int unselectedTextColor;
    private int darkTabColor;
    private Drawable selectedBg;
    private Drawable unselectedBg;

    /**
     * Creates the pages with account types 0, 1, 2 and 3 in the same order as the headers in
     * initTabs. Pager position i must match tabLayouts[i], or a tap would highlight one tab and
     * show another tab's page.
     */
    private void initViewPager() {
        viewPager = (ViewPager) rootView.findViewById(ViewIds.viewpager);
        Fragment allFragment = new PortfolioPage();
        Bundle bundle = new Bundle();
        bundle.putInt(accountTypeKey, 0);
        allFragment.setArguments(bundle);
        Fragment hkFragment = new PortfolioPage();
        bundle = new Bundle();
        bundle.putInt(accountTypeKey, 1);
        hkFragment.setArguments(bundle);
        Fragment usFragment = new PortfolioPage();
        bundle = new Bundle();
        bundle.putInt(accountTypeKey, 2);
        usFragment.setArguments(bundle);
        Fragment fundFragment = new PortfolioPage();
        bundle = new Bundle();
        bundle.putInt(accountTypeKey, 3);
        fundFragment.setArguments(bundle);

        fragments = new ArrayList<>();
        fragments.add(allFragment);
        fragments.add(hkFragment);
        fragments.add(usFragment);
        fragments.add(fundFragment);

        // The adapter gets its own list object, and the fragments field stays in use for looking
        // up the current page in the refresh handlers.
        ArrayList<Fragment> fragList = new ArrayList<>(fragments);

        pagerAdapter = new MyFragmentPageAdapter(this,getChildFragmentManager(), fragList);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 covers the other three pages from any position, so all four pages stay
        // attached and keep their state when the user switches tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                            int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe only changes the page, so this call is what brings the headers in line
                // with it.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });
    }

    /**
     * Only the header at position is highlighted and every other header is reset. A position
     * outside 0 to 3 leaves all four headers unselected.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabLayouts.length; i++) {
            if (position == i) {
                AuxiliaryUtil.setBackgroundDrawable(tabLayouts[i], selectedBg);
                tabTexts[i].setTextColor(selectedTextColor);
            } else {
                AuxiliaryUtil.setBackgroundDrawable(tabLayouts[i], unselectedBg);
                tabTexts[i].setTextColor(unselectedTextColor);
            }
        }
        // Any tab change clears the library's jump-from-menu flag.
        if (LibraryFacade.isJumpFromMenu())
            LibraryFacade.setJumpFromMenu(false);
        // For a header tap this is the step that actually changes the page; the styling above only
        // changes the headers.
        viewPager.setCurrentItem(position);
    }

    /**
     * The selected colours are fixed, and the unselected ones come from the current activity's
     * theme. This must run before the first selectTab.
     */
    private void initColors() {
        selectedTextColor = (AuxiliaryUtil.getColor(ColorIds.white));
        darkTabColor = (Color.rgb(38, 50, 56));
        selectedBg = (AuxiliaryUtil.getDrawable(DrawableIds.com_talrotia_trade_dark_selected_bg));

        TypedArray t = LibUiUtils.currentActivity.obtainStyledAttributes(
                        new int[] {AttrIds.com_talrotia_trade_unselected_text,
                                        AttrIds.com_talrotia_trade_unselected_bg});
        // The fallback of -1 is 0xFFFFFFFF as an ARGB int, which is opaque white, and applies when
        // the theme lacks the attribute.
        unselectedTextColor = (t.getColor(0, -1));
        unselectedBg = (t.getDrawable(1));
        // Both values were read before recycle; the TypedArray must not be used after this call.
        t.recycle();
    }

    private void initTabs() {
        LinearLayout all = (LinearLayout) rootView.findViewById(ViewIds.all_ll);
        LinearLayout hk = (LinearLayout) rootView.findViewById(ViewIds.hk_ll);
        LinearLayout us = (LinearLayout) rootView.findViewById(ViewIds.us_ll);
        LinearLayout fund = (LinearLayout) rootView.findViewById(ViewIds.fund_ll);
        // The order all, hk, us, fund sets each tab's index and must match the page order in
        // initViewPager.
        tabLayouts = (new LinearLayout[] {all, hk, us, fund});
        TransTextView allText = (TransTextView) rootView.findViewById(ViewIds.all_tv);
        TransTextView hkText = (TransTextView) rootView.findViewById(ViewIds.hk_tv);
        TransTextView usText = (TransTextView) rootView.findViewById(ViewIds.us_tv);
        TransTextView fundText = (TransTextView) rootView.findViewById(ViewIds.fund_tv);
        tabTexts = (new TransTextView[] {allText, hkText, usText, fundText});

        for (int i = 0; i < tabLayouts.length; i++) {
            // Each lambda needs its own final copy of the loop index so that each header selects
            // its own tab.
            final int position = i;
            tabLayouts[i].setOnClickListener((view)-> this.onTabClick(position,view));
        }
        // This takes over the click listener of the library's shared refresh button, so that
        // button now refreshes this fragment's current page.
        LibUiUtils.primaryFragment.refresh
                        .setOnClickListener((view)-> this.onRefreshClick(view));
    }

    private void onTabClick(int position, View view) {
        selectTab(position);
    }

    /**
     * Only the page on screen reloads, and it always gets false.
     */
    private void onRefreshClick(View v) {
        ((PortfolioPage) fragments.get(viewPager.getCurrentItem()))
                        .sendRequest(false);
    }

    /**
     * This fragment loads nothing itself; data requests are made by the child pages.
     */
    @Override
    public void sendRequest(boolean fromUser) {

    }

    @Override
    public void _refreshUI(Message msg) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        // With no parent passed, the root's layout params from the XML are not applied against a
        // container.
        rootView = inflater.inflate(portfolioLayoutId, null);
        initColors();
        initTabs();
        initViewPager();
        // The screen opens on index 1, the hk tab with account type 1, not on the first tab.
        selectTab(1);
        return rootView;
    }

    /**
     * Reloads the portfolio page currently shown.
     *
     * @param showLoading passed on to the page's request
     */
    public void onRefreshButtonClick(boolean showLoading) {
        ((PortfolioPage) fragments.get(viewPager.getCurrentItem()))
                        .sendRequest(showLoading);
    }
}
