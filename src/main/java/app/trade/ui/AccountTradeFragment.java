/*
 * Hosts an order-entry screen as three ViewPager pages under a matching row of three tab buttons:
 * a PlaceOrderHkFragment at index 0, a BidAskTicket at 1 and a BidAskTicketFragment at 2. Tab
 * taps, swipes, incoming codes and startup all route through changeTAB. changeTAB restyles the
 * tabs, stores the index in the static jumpTarget and points currentChild at the page that quote
 * updates, codes and refreshes are forwarded to. The start tab and source value come from the
 * arguments or from the static savedBundle written before a theme change, which onCreate reads
 * once. onCreateView must load the tab styling before initPages runs.
 */
package app.trade.ui;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.core.TradeLoginManager;
import app.talrotia.request.LibraryFacade;
import app.talrotia.storage.QuoteItem;
import app.resources3.AttrIds;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import app.watchlist.WatchlistManager;

import com.talrotia.android.iq.trade.AccountBarView;
import com.talrotia.library.android.adapter.MyFragmentPageAdapter;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;

import java.util.ArrayList;
import java.util.List;

public class AccountTradeFragment extends RefreshContentFragment {

    /**
     * Static, so it outlives this instance: configChangeByThemeSavaData fills it, and the next
     * onCreate reads it, lets it win over the arguments and clears it.
     */
    private static Bundle savedBundle;
    View rootView;
    public BidAskTicketFragment globalFragment;
    public BidAskTicket usFragment;
    public PlaceOrderHkFragment hkFragment;
    /**
     * Origin value read from the "SRC" argument and handed to the two ticket pages through
     * setBundleFromSrc; it stays 0 when no argument or snapshot supplies it.
     */
    private int source = 0;
    private ViewPager viewPager;
    private MyFragmentPageAdapter pagerAdapter;
    /**
     * Filled by initPages in tab order, so index i here is also pager page i and tab button i.
     */
    private ArrayList fragments = new ArrayList();
    /**
     * The page that _refresh, changeCode and refreshChild forward to; it is assigned only in
     * changeTAB.
     */
    public RefreshContentFragment currentChild;
    private LinearLayout[] tabLayouts;
    private TransTextView[] tabTitles;
    private int selectedTextColor;
    private int unselectedTextColor;
    private int darkColor;
    private Drawable selectedBackground;
    private Drawable unselectedBackground;
    /**
     * Static selected-tab index, shared by every instance; only changeTAB, onCreate and
     * onCreateView write it.
     */
    private static int jumpTarget;
    private AccountBarView accountBar;

    /**
     * Accepts whatever Long.parseLong accepts: "00700" and "-5" give true. "", null, "US.AAPL" and
     * digit strings beyond the long range give false because the parse throws.
     */
    public static boolean isNumeric(String text) {
        try {
            Long.parseLong(text);
        } catch (Exception exception) {
            return false;
        }
        return true;
    }

    private void initAccountBar() {
        accountBar = (AccountBarView)rootView.findViewById(ViewIds.account_view);
        // The callback is the empty onAccountSelected, so picking an account in the spinner has no
        // effect on this screen.
        accountBar.initAccountSelectionSpinner(getContext(),this,AccountTradeFragment::onAccountSelected);
    }

    private static void onAccountSelected(AdapterView<?> adapterView, View view, int position, long id) {

    }

    public static AccountTradeFragment newInstance() {
        AccountTradeFragment fragment = new AccountTradeFragment();
        // The pending notification bundle is used once: it becomes this instance's arguments and
        // is then cleared, so a later newInstance does not pick it up again.
        Bundle args = AppUtil.notificationBundle;
        if (args != null)
            fragment.setArguments(args);
        AppUtil.notificationBundle = null;
        return fragment;
    }

    @Override
    public void _refresh(List<QuoteItem> list) {
        // Null or empty quote lists stop here and never reach the child page.
        if (list == null || list.size() <= 0) return;
        this.currentChild._refresh(list);
    }

    @Override
    public void _refreshUI(Message handler) {

    }

    public void changeCode(String code) {

        if (StringUtil.isEmpty(code)) {
            return;
        }
        // When the BidAskTicketFragment page is active, the code goes straight to it and no tab
        // switch happens.
        if (currentChild instanceof BidAskTicketFragment) {
            ((BidAskTicketFragment) currentChild).changeCode(code);
            return;
        }
        // The numeric check below calls changeTAB again whatever the prefix. "US.AAPL" ends on tab
        // 1. "SH.600000" first calls changeTAB(3), which only restyles the tabs, and then lands on
        // tab 1.
        if (code.startsWith("US.")) {
            changeTAB(1);
        } else if (code.startsWith("SH.") || code.startsWith("SZ.")) {
            changeTAB(3);
        }
        // Only long-parsable codes such as "00700" reach the place-order page at index 0; any
        // other code goes to tab 1.
        if (isNumeric(code)) {
            changeTAB(0);
        } else {
            changeTAB(1);
        }
        // Once the pages exist, the calls above leave jumpTarget at 0 or 1, so currentChild is
        // cast to the type of the page at that index before receiving the code.
        switch (jumpTarget) {
            case 0:
                ((PlaceOrderHkFragment) currentChild).changeCode("" + code);
                break;
            case 1:
                ((BidAskTicket) currentChild).changeCode("" + code);
                break;
            case 3:
                ((BidAskTicket2) currentChild).changeCode("" + code);
                break;
        }
    }

    public void changeTAB(int jumpFrag) {
        // While TradeLoginManager.pendingAuth is set, every request lands on tab 0, and the other
        // tab titles get the dark colour instead of the themed one.
        if (TradeLoginManager.pendingAuth) {
            jumpFrag = 0;
        }
        for (int i = 0; i < tabLayouts.length; i++) {
            if (jumpFrag == i) {
                AuxiliaryUtil.setBackgroundDrawable(tabLayouts[i], selectedBackground);
                tabTitles[i].setTextColor(selectedTextColor);
            } else {
                AuxiliaryUtil.setBackgroundDrawable(tabLayouts[i], unselectedBackground);
                tabTitles[i].setTextColor(TradeLoginManager.pendingAuth ? darkColor : unselectedTextColor);
            }
        }
        // An index past the page list still restyles the tabs above, but leaves jumpTarget,
        // currentChild and the pager unchanged; with three pages, changeTAB(3) stops here.
        if (jumpFrag >= fragments.size()) return;

        jumpTarget = jumpFrag;
        // The library's jump-from-menu flag is cleared by any tab change that gets this far.
        if (LibraryFacade.isJumpFromMenu())
            LibraryFacade.setJumpFromMenu(false);
        // currentChild is set before the pager moves, so when setCurrentItem fires onPageSelected
        // and re-enters here with the same index, the state is already in place.
        currentChild = (RefreshContentFragment) fragments.get(jumpTarget);
        viewPager.setCurrentItem(jumpTarget);
    }

    @Override
    public void configChangeByThemeSavaData() {
        // Replaces any earlier snapshot with the current source and tab, for the next onCreate to
        // restore.
        savedBundle = new Bundle();
        savedBundle.putInt("SRC", source);
        savedBundle.putInt("NEED_JUMPTO", jumpTarget);
    }

    @Override
    public void sendRequest(boolean refreshTmp) {
    }

    @Override
    public void setRefreshSelectedFragment() {
    }

    /**
     * Captured from getArguments in onCreate and passed on to the selected page by initPages.
     */
    Bundle arguments;

    /**
     * Needs rootView and the tab colours set in onCreateView. Tab i, fragments index i and pager
     * page i must keep the same order, because changeTAB uses one index for all three.
     */
    void initPages() {
        initAccountBar();
        LinearLayout hkLl = (LinearLayout) rootView.findViewById(ViewIds.hk_ll);
        LinearLayout usLl = (LinearLayout) rootView.findViewById(ViewIds.us_ll);
        LinearLayout globelLl = (LinearLayout) rootView.findViewById(ViewIds.globel_ll);
        tabLayouts = new LinearLayout[]{hkLl, usLl, globelLl};
        tabTitles = new TransTextView[]{
                (TransTextView) rootView.findViewById(ViewIds.hk_tv),
                (TransTextView) rootView.findViewById(ViewIds.us_tv),
                (TransTextView) rootView.findViewById(ViewIds.globel_tv)};

        for (int i = 0; i < tabLayouts.length; i++) {
            // Each listener captures its own copy of the index, since the loop counter changes.
            final int index = i;
            tabLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeTAB(index);
                }
            });
        }
        viewPager = (ViewPager) rootView.findViewById(ViewIds.viewpage);
        fragments = new ArrayList();
        // The place-order page gets the arguments when it is created; the two ticket pages get
        // only the source value.
        hkFragment = new PlaceOrderHkFragment();
        hkFragment.setArguments(arguments);
        fragments.add(hkFragment);
        usFragment = new BidAskTicket();
        usFragment.setBundleFromSrc(source);
        fragments.add(usFragment);
        globalFragment = new BidAskTicketFragment();
        globalFragment.setBundleFromSrc(source);
        fragments.add(globalFragment);
        pagerAdapter = new MyFragmentPageAdapter(this, getChildFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 with three pages keeps all pages attached while the user moves between
        // tabs.
        viewPager.setOffscreenPageLimit(4);

        // Swipes go through changeTAB, so the tab styling, jumpTarget and currentChild follow the
        // pager.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                changeTAB(position);
            }
        });

        // Opens on the tab restored in onCreate, or on 0 after onCreateView forced it, then gives
        // that page the arguments; for tab 0 this repeats the call made at creation.
        changeTAB(jumpTarget);
        if (jumpTarget == 0) {
            hkFragment.setArguments(arguments);
        }
        if (jumpTarget == 1) {
            usFragment.setArguments(arguments);
        }
        if (jumpTarget == 2) {
            globalFragment.setArguments(arguments);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint is passed only to the active page, not to the other pages.
        if (currentChild != null) {
            currentChild.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 123 with result code 10000 is acted on here; any other result only
        // reaches the superclass.
        if (requestCode == 123 && resultCode == 10000) {
            String code = data.getStringExtra("code");
            if (StringUtil.isEmpty(code)) {
                return;
            }
            // The code is added to history unless the BidAskTicketFragment page is active.
            if (!(currentChild instanceof BidAskTicketFragment)) {
                WatchlistManager.addHistory(code);
            }
            changeCode(code);
            // Keeps a pending snapshot in step with the tab chosen by changeCode, so a recreation
            // opens on that tab.
            if (savedBundle != null) {
                savedBundle.putInt("SRC", source);
                savedBundle.putInt("NEED_JUMPTO", jumpTarget);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        // Arguments are read first and savedBundle second, so a theme-change snapshot wins; a
        // missing key reads as 0.
        if (arguments != null) {
            source = arguments.getInt("SRC");
            jumpTarget = arguments.getInt("NEED_JUMPTO");
        }
        if (savedBundle != null) {
            source = savedBundle.getInt("SRC");
            jumpTarget = savedBundle.getInt("NEED_JUMPTO");
            savedBundle = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.com_talrotia_trade_place_order, null);

        selectedTextColor = AuxiliaryUtil.getColor(ColorIds.white);
        // Used for the unselected tab titles while pendingAuth is set.
        darkColor = Color.rgb(38, 50, 56);
        selectedBackground = AuxiliaryUtil.getDrawable(DrawableIds.com_talrotia_trade_dark_selected_bg);

        // Unselected styling comes from the current activity's theme: the text colour falls back
        // to white, and the background drawable is null when the attribute is not defined.
        TypedArray a = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_trade_unselected_text,
                AttrIds.com_talrotia_trade_unselected_bg});
        unselectedTextColor = a.getColor(0, Color.WHITE);
        unselectedBackground = a.getDrawable(1);
        a.recycle();
        // Resetting jumpTarget itself, not just the styled tab, makes initPages hand the arguments
        // to the page at index 0.
        if (TradeLoginManager.pendingAuth) {
            jumpTarget = 0;
        }
        initPages();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the "SRC" entry is removed from a notification bundle that is still pending; its
        // other entries remain.
        if (AppUtil.notificationBundle != null) {
            AppUtil.notificationBundle.remove("SRC");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    public void refreshChild() {
        if (currentChild != null) {
            // Passes true only when the library's update type equals SS.
            this.currentChild.performRequest(SettingLibHelper.updateType == SettingLibHelper.SS);
        }
    }
}
