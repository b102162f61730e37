/*
 * Top-level trade screen: a TabPagerStrip over a four-page ViewPager holding AccountTradeFragment,
 * PortfolioPage, TradeStatusFrag and TradeHistoryFragment, in that index order. childFM marks the
 * active page, and refresh, quote updates, UI messages and loading dismissal are forwarded to it.
 * Selection flows from the strip or a swipe through onPageSelected into changeMenu and
 * changeFragment, which update the static currentTabIndex, childFM and the pager together. The
 * start page comes from LibUiUtils.jumpTradeTab, the kept child index or the last currentTabIndex.
 * A differing page event within 50 ms of setup is held back once, so it cannot replace that start
 * page.
 */
package app.trade.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.talrotia.request.LibraryFacade;
import app.talrotia.storage.QuoteItem;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import com.talrotia.android.iq.trade.PortfolioPage;
import com.talrotia.android.iq.trade.TradeStatusFrag;
import com.talrotia.library.android.adapter.MyFragmentPageAdapter;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TabPagerStrip;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.mq.bs.more.Menu;

import java.util.ArrayList;
import java.util.List;

public class TradeMainFragment extends BaseFragment {
    public TradeHistoryFragment recordFragment;
    public static Menu.TradePage selectedTradePage;
    /**
     * Static, so the selected page survives recreation of this fragment; it starts at 1 and is
     * changed by changeFragment and the startup steps in initViewPager.
     */
    public static int currentTabIndex = 1;
    public AccountTradeFragment accountFragment;
    public PortfolioPage portfolioFragment;
    public TradeStatusFrag statusFragment;
    public TabPagerStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Shared by the refresh and search buttons: refresh is forwarded to the active page, and
     * search opens the popup bar.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == ViewIds.refresh) {
                refresh();
            } else if (id == ViewIds.search) {
                showPopupBar(true);
            }
        }
    };
    TransTextView titleView2;
    LinearLayout mainContent;
    private ArrayList fragments = new ArrayList();
    private MyFragmentPageAdapter pagerAdapter;
    private String[] tabTitles;
    /**
     * Lets onPageSelected override only the first early page event after setup; cleared when used
     * and set again at the end of initViewPager.
     */
    private boolean pageSwitchAllowed = true;
    /**
     * When set before the view is built, the strip opens on index 3 instead of currentTabIndex.
     */
    public boolean jumpToHistory = false;

    private void initViewPager() {
        this.tabStrip = (TabPagerStrip) view.findViewById(ViewIds.id_tab);
        this.viewPager = (ViewPager) view.findViewById(ViewIds.viewpage);

        this.fragments = new ArrayList();
        this.tabTitles = new String[]{
                AuxiliaryUtil.getString(StringIds.com_talrotia_trade_place_order),
                AuxiliaryUtil.getString(StringIds.com_talrotia_trade_portfolio),
                AuxiliaryUtil.getString(StringIds.com_talrotia_trade_today_order),
                AuxiliaryUtil.getString(StringIds.com_talrotia_trade_history_record)};

        this.portfolioFragment = new PortfolioPage();
        Bundle arguments = new Bundle();
        // The portfolio page is created with account type 0.
        arguments.putInt(AccountTabFragment.accountTypeKey, 0);
        portfolioFragment.setArguments(arguments);
        // newInstance hands any pending notification bundle to the order page as its arguments.
        this.accountFragment = AccountTradeFragment.newInstance();
        this.statusFragment = new TradeStatusFrag();
        this.recordFragment = new TradeHistoryFragment();

        this.fragments.add(accountFragment);
        this.fragments.add(portfolioFragment);
        this.fragments.add(statusFragment);
        this.fragments.add(recordFragment);
        this.pagerAdapter = new MyFragmentPageAdapter(this, this.getChildFragmentManager(), this.fragments);
        // A limit of 3 with four pages keeps every page attached while switching.
        this.viewPager.setOffscreenPageLimit(3);
        this.viewPager.setAdapter(pagerAdapter);

        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                // A page change right after setup keeps the current tab
                if (pageSwitchAllowed && System.currentTimeMillis() - lastPageSwitchTime < 50 && position != currentTabIndex) {
                    // Example: with currentTabIndex 1 and an event for page 0 arriving 20 ms after
                    // setup, position becomes 1 and the flag is cleared, so a second early event
                    // passes unchanged.
                    pageSwitchAllowed = false;
                    position = currentTabIndex;
                }
                // 如果不为－1，说明是从菜单点击的界面
                if (LibraryFacade.getmJumpPosition() != -1) {
                    // A pending menu jump position beats the selected position; the strip is not
                    // moved here, and changeMenu moves the pager to that index through
                    // changeFragment.
                    changeMenu(LibraryFacade.getmJumpPosition());
                    return;
                } else {
                    // The strip and the page follow the position, which may have been held back
                    // above.
                    tabStrip.setCurrentItem(position);
                    changeMenu(position);
                }
            }
        });
        // A one-shot request in LibUiUtils.jumpTradeTab sets the start page and is reset to -1, so
        // it applies only once.
        if (LibUiUtils.jumpTradeTab != -1) {
            currentTabIndex = LibUiUtils.jumpTradeTab;
            LibUiUtils.jumpTradeTab = -1;
        }
        tabStrip.setTitles(this.viewPager, this.tabTitles);

        // Runs after the jumpTradeTab step, so keepCurrentChild wins when both apply.
        if (LibUiUtils.keepCurrentChild) {
            currentTabIndex = currentChildIndex;
        }
        // childFM is set directly rather than through changeFragment, so the jump-from-menu flag
        // is left unchanged at startup.
        this.childFM = (RefreshContentFragment) this.fragments.get(currentTabIndex);
        // With jumpToHistory the strip goes to index 3, which in the list above is history,
        // while childFM keeps the page picked from currentTabIndex.
        if (jumpToHistory) {
            tabStrip.setCurrentItem(3);
        } else {
            this.tabStrip.setCurrentItem(currentTabIndex);
        }
        // Arms the override again and records the time from which onPageSelected measures its 50
        // ms window.
        pageSwitchAllowed = true;
        lastPageSwitchTime = System.currentTimeMillis();
    }

    /**
     * Stays 0 until initViewPager first records the setup time.
     */
    private long lastPageSwitchTime;

    private void initViews() {
        ImageView menuButton = (ImageView) view.findViewById(ViewIds.menu_icon);
        if (menuButton != null) {
            setMenuClick(menuButton);
        }
        ImageView notButton = (ImageView) view.findViewById(ViewIds.notification);
        if (notButton != null) {
            setNotificationClick(notButton);
        }
        titleView2 = (TransTextView) view.findViewById(ViewIds.title);
        mainContent = (LinearLayout) view.findViewById(ViewIds.main_content);
        refresh = (ImageView) view.findViewById(ViewIds.refresh);
        search = (ImageView) view.findViewById(ViewIds.search);
        // Both title icons are sized to the shared title icon size before their listeners are
        // attached.
        AuxiliaryUtil.reSizeView(refresh, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
        AuxiliaryUtil.reSizeView(search, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
        refresh.setOnClickListener(clickListener);
        search.setOnClickListener(clickListener);
        // The refresh button is made visible only when the HK quote type is not SS; otherwise it
        // keeps the visibility from the layout.
        if (!ConfigurationUtils.isHkQuoteTypeSs()) {
            refresh.setVisibility(View.VISIBLE);
        }

        initViewPager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited view field must be set before initViews, because every lookup there goes
        // through it.
        view = inflater.inflate(LayoutIds.com_talrotia_trade_main, null, false);
        initViews();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the refresh button's listener is detached here; the search button keeps its own.
        refresh.setOnClickListener(null);
        AuxiliaryUtil.setArgumentsNull(this);
    }

    @Override
    public void refresh() {
        if (childFM != null) {
            // The order page passes the refresh on to its own active tab; other pages request
            // directly, with true only when the update type equals SS.
            if (childFM instanceof AccountTradeFragment) {
                ((AccountTradeFragment) childFM).refreshChild();
            } else {
                childFM.performRequest(SettingLibHelper.updateType == SettingLibHelper.SS);
            }
        }
    }

    @Override
    public void refreshBaseAndScrollTop() {
        super.refreshBaseAndScrollTop();
    }

    @Override
    public void _refresh(List<QuoteItem> list) {
        // Empty lists are not forwarded, and the update is dropped while childFM is null.
        if (list.size() != 0) {
            if (childFM != null)
                childFM._refresh(list);
        }
    }

    @Override
    public void _refreshUI(Message handler) {
        childFM._refreshUI(handler);
    }

    @Override
    public void changeMenu(int position) {
        // The base class handles the menu change first; then the page switch follows.
        super.changeMenu(position);
        changeFragment(position);
    }

    public void changeFragment(int index) {
        // Indexes past the four pages are ignored, leaving currentTabIndex, childFM and the pager
        // unchanged.
        if (index >= fragments.size()) return;
        currentTabIndex = index;
        if (LibraryFacade.isJumpFromMenu())
            LibraryFacade.setJumpFromMenu(false);
        // childFM is set before the pager moves, so the page event that setCurrentItem fires finds
        // the page already current.
        childFM = (RefreshContentFragment) fragments.get(currentTabIndex);
        viewPager.setCurrentItem(currentTabIndex);
    }

    @Override
    public void dismissAllLoading() {
        if (childFM != null) {
            // Only the active page's loading indicator is hidden.
            childFM.setLoadingVisibility(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is handled here: a non-empty "code" extra is passed to onChange, and a
        // null intent leaves code empty so nothing happens.
        String code = "";
        if (data != null) {
            code = data.getStringExtra("code");
        }
        if (!StringUtil.isEmpty(code)) {
            onChange(code);
        }
    }
}
