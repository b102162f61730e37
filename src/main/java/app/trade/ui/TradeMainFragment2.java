/*
 * The trade home screen: four pages (place order, portfolio with account type 0, today's orders,
 * history) in a ViewPager under a TabPagerStrip, plus refresh, search and back buttons in the
 * title bar. The childFM field tracks the page on screen, and refresh, _refresh, _refreshUI and
 * loading calls are forwarded to it. initViewPager picks the starting tab from a pending library
 * index, the kept child index or a bundle saved for a theme change, and the later of these wins.
 * Swipes, tab-strip selections and changeMenu all end in changeFragment, which updates
 * currentIndex, childFM and the pager together.
 */
package app.trade.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.talrotia.android.iq.trade.PortfolioPage;
import com.talrotia.android.iq.trade.TradeStatusFrag;
import com.talrotia.library.android.adapter.MyFragmentPageAdapter;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TabPagerStrip;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;

import app.talrotia.request.LibraryFacade;
import app.talrotia.storage.QuoteItem;
import app.quote.search.SearchLauncher;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class TradeMainFragment2 extends BaseFragment {
    /**
     * Static so the position outlives this instance when a theme change recreates the fragment.
     * configChangeByThemeSavaData writes it, and initViewPager reads it once and then clears it.
     */
    private static Bundle savedBundle;
    LinearLayout mainContent;
    public TabPagerStrip tabStrip;
    public int currentIndex = 0;
    private ArrayList<RefreshContentFragment> fragments = new ArrayList<>();
    private String[] tabTitles;
    private MyFragmentPageAdapter pagerAdapter;
    public PortfolioPage portfolioFragment;
    public AccountTradeFragment placeOrderFragment;
    public TradeStatusFrag todayOrderFragment;
    public TradeHistoryFragment historyFragment;
    TransTextView titleView3;
    private ViewPager viewPager;
    /**
     * Works with lastPageSwitchTime as a one-time guard, armed at the end of initViewPager.
     */
    private boolean skipPageSelect = true;
    private long lastPageSwitchTime;
    /**
     * Dispatches on the view id. Back finishes the whole host activity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == ViewIds.refresh) {
                refresh();
            } else if (i == ViewIds.search) {
                SearchLauncher.SearchIntentBuilder builder =
                                new SearchLauncher.SearchIntentBuilder(getActivity());
                builder.build(TradeMainFragment2.this);
            } else if (i == ViewIds.back) {
                getActivity().finish();
            }
        }
    };

    public TradeMainFragment2() {
    }

    private void initViewPager() {
        tabStrip = (TabPagerStrip) view.findViewById(ViewIds.id_tab);
        viewPager = (ViewPager) view.findViewById(ViewIds.viewpage);
        // The list is rebuilt whenever views are bound, so a recreated view gets new page
        // instances.
        fragments = new ArrayList<>();
        tabTitles =
                        new String[] {
                                AuxiliaryUtil.getString(StringIds.com_talrotia_trade_place_order),
                                AuxiliaryUtil.getString(StringIds.com_talrotia_trade_portfolio),
                                AuxiliaryUtil.getString(StringIds.com_talrotia_trade_today_order),
                                AuxiliaryUtil.getString(StringIds.com_talrotia_trade_history_record)
                        };
        portfolioFragment = new PortfolioPage();
        Bundle bundle = new Bundle();
        bundle.putInt(AccountTabFragment.accountTypeKey, 0);
        portfolioFragment.setArguments(bundle);
        placeOrderFragment = AccountTradeFragment.newInstance();
        todayOrderFragment = new TradeStatusFrag();
        historyFragment = new TradeHistoryFragment();
        // This add order fixes the tab indexes: 0 place order, 1 portfolio, 2 today's orders, 3
        // history, matching tabTitles.
        fragments.add(placeOrderFragment);
        fragments.add(portfolioFragment);
        fragments.add(todayOrderFragment);
        fragments.add(historyFragment);

        // The raw List cast is needed because Java generics are invariant: a list of
        // RefreshContentFragment is not a List<Fragment>.
        pagerAdapter = new MyFragmentPageAdapter(this, getChildFragmentManager(), (List) fragments);
        // A limit of 3 with four pages keeps every page attached wherever the pager is.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(
                        new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(
                                            int position, float positionOffset,
                                            int positionOffsetPixels) {}

                            @Override
                            public void onPageSelected(int position) {
                                // Right after setup, a page change to another tab is redirected back to the current one
                                if (skipPageSelect
                                                && System.currentTimeMillis() - lastPageSwitchTime
                                                                < 50
                                                && position != currentIndex) {
                                    // The guard is disarmed after one redirect. For example, with
                                    // setup at t=1000 ms and currentIndex 1, a selection of page 2
                                    // at t=1030 becomes page 1, and later selections pass through
                                    // unchanged.
                                    skipPageSelect = false;
                                    position = currentIndex;
                                }
                                // A pending library jump position overrides the selected page and
                                // goes straight to changeMenu; the tab strip is not updated on
                                // this path.
                                if (LibraryFacade.getmJumpPosition() != -1) {
                                    changeMenu(LibraryFacade.getmJumpPosition());
                                    return;
                                }
                                tabStrip.setCurrentItem(position);
                                changeMenu(position);
                            }

                            @Override
                            public void onPageScrollStateChanged(int i_statuc) {}
                        });
        // The starting-tab sources apply in order, and later ones win: the pending index (reset to
        // -1 once used), then the kept child index, then the saved bundle. For example,
        // pendingTabIndex 2 with a saved POSITION of 3 starts on tab 3.
        if (LibUiUtils.pendingTabIndex != -1) {
            currentIndex = LibUiUtils.pendingTabIndex;
            LibUiUtils.pendingTabIndex = -1;
        }

        tabStrip.setTitles(viewPager, tabTitles);

        if (LibUiUtils.keepChildIndex) {
            currentIndex = currentChildIndex;
        }

        if (savedBundle != null) {
            currentIndex = savedBundle.getInt("POSITION");
            savedBundle = null;

        }
        // childFM is set here so forwarded calls reach the starting page before any page-change
        // callback fires. currentIndex must be 0 to 3 here, or get throws.
        childFM = fragments.get(currentIndex);
        tabStrip.setCurrentItem(currentIndex);
        // Arms the guard and stamps the time, so only selections within 50 ms of this point are
        // redirected.
        skipPageSelect = true;
        lastPageSwitchTime = System.currentTimeMillis();
    }

    private void bindViews() {
        titleView3 = (TransTextView) view.findViewById(ViewIds.title);
        mainContent = (LinearLayout) view.findViewById(ViewIds.main_content);
        refresh = (ImageView) view.findViewById(ViewIds.refresh);
        search = (ImageView) view.findViewById(ViewIds.search);

        ImageView backView = (ImageView) view.findViewById(ViewIds.back);
        backView.setVisibility(View.VISIBLE);

        AuxiliaryUtil.reSizeView(backView, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
        AuxiliaryUtil.reSizeView(refresh, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
        AuxiliaryUtil.reSizeView(search, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);

        refresh.setOnClickListener(clickListener);
        search.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);

        // The refresh button is made visible only when the HK quote type is not Ss; otherwise it
        // keeps the visibility set in the layout.
        if (!ConfigurationUtils.isHkQuoteTypeSs()) {
            refresh.setVisibility(View.VISIBLE);
        }

        // Runs after the views above are bound, because it reads the inflated view.
        initViewPager();
    }

    @Override
    public void _refresh(List<QuoteItem> dataList) {
        // An empty list is not forwarded.
        if (!(dataList.size() == 0)) {

            if (childFM != null) {
                childFM._refresh(dataList);
            }

        }

    }

    @Override
    public void _refreshUI(Message msg) {
        // There is no null check here, so this needs childFM to have been set by initViewPager.
        childFM._refreshUI(msg);
    }

    public void changeFragment(int index) {
        // Indexes past the last page are ignored; negative indexes are not checked.
        if (index >= fragments.size()) {
            return;
        }
        currentIndex = index;
        // Every page change clears the library's jump-from-menu flag.
        if (LibraryFacade.isJumpFromMenu()) LibraryFacade.setJumpFromMenu(false);
        childFM = fragments.get(currentIndex);
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    public void changeMenu(int index) {

        // The base menu handling runs before the page switch.
        super.changeMenu(index);
        changeFragment(index);
    }

    @Override
    public void configChangeByThemeSavaData() {
        // Keeps the current tab in the static bundle so the instance recreated after a theme
        // change opens on the same tab.
        savedBundle = new Bundle();
        savedBundle.putInt("POSITION", currentIndex);
    }

    @Override
    public void dismissAllLoading() {
        if (childFM != null) {
            childFM.setLoadingVisibility(false);
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                    final Bundle bundle) {
        view = inflater.inflate(LayoutIds.com_talrotia_trade_main, null, false);
        bindViews();

        return view;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the listener stops the refresh button from holding clickListener, which refers
        // to this fragment.
        refresh.setOnClickListener(null);
        AuxiliaryUtil.setArgumentsNull(this);
    }

    @Override
    public void refresh() {
        if (childFM != null) {
            // The place-order page is reloaded through its own refreshChild. Any other page gets
            // performRequest with true only when the update type is SS, and with false otherwise.
            if (childFM instanceof AccountTradeFragment) {
                ((AccountTradeFragment) childFM).refreshChild();
            } else {
                childFM.performRequest(SettingLibHelper.updateType == SettingLibHelper.SS
                                ? true
                                : false);
            }

        }
    }

    @Override
    public void refreshBaseAndScrollTop() {
        // Adds nothing to the base class behaviour.
        super.refreshBaseAndScrollTop();
    }

}
