/*
 * Shows a market quote screen: a market index header above a tab strip and a ViewPager of child
 * quote fragments. onCreate builds the chart children once, and onCreateView runs initViews, which
 * wires the pager, titles and listeners through initViewPager. Page and tab changes go through
 * changeMenu and applyTabCode, which keep the static currentTab, the selected code for each market
 * and the inherited childFM in step. Refresh, request, visibility and alert messages are forwarded
 * to the header and to childFM. A code picked in the search screen comes back through
 * onActivityResult into onChange, which either reloads the current tab or switches tabs.
 */
package com.talrotia.library.mq.quote.cnapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.core.TradeLoginManager;
import app.pricealert.AlertManager;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.quote.search.SearchLauncher;
import app.talrotia.storage.QuoteItem;
import app.trade.ui.PreIpoTicketFragment;

import com.talrotia.library.android.adapter.MyFragmentPageAdapter;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TabPagerStrip;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.library.mq.basefragments.RealtimeRequestFragment;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is to prepare the quote main fragment.
 */
public class QuoteMainFragment extends BaseFragment {
    /**
     * True from pager setup until the first sendBaseRequest, which uses it to pass false to
     * header.update unless the current tab is 0.
     */
    private boolean firstLoad;
    /**
     * Set only at the end of initViewPager, so the 50 ms guard in onPageSelected is measured from
     * setup, not from the last user swipe.
     */
    private long lastPageChangeTime;
    public MarketIndexPanel header;
    public TabPagerStrip tabStrip;
    private ViewPager viewPager;

    private Fragment hkFragment, otherFragment, usFragment;
    private ArrayList fragments = new ArrayList();
    /**
     * These per-market codes are static, so a code chosen in onChange is shared by every instance
     * and kept after this fragment is recreated.
     */
    public static String hkDefaultCode = "1";
    private static String shCode = "SH.600000";
    private static String usCode = "US.AAPL";
    public static String currentCode;

    /**
     * Static, so the selected tab survives fragment recreation; onCreate forces it to 0 while
     * TradeLoginManager.pendingAuth is set, because only one page is built then.
     */
    private static int currentTab;

    /**
     * Set only around the onChange call in onActivityResult, so that onChange skips the child's
     * removeRequest and performRequest.
     */
    public boolean isSettingCode;
    public Set alertedCodes = new HashSet();
    /**
     * Cleared after the first reverted page change and set again only by initViewPager, so the
     * revert happens at most once per setup.
     */
    private boolean pageChangeEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null checks keep existing children, so a repeated onCreate on the same instance
        // reuses them and their arguments.
        if (hkFragment == null) {
            hkFragment = new ChartQuoteFragment();
            Bundle arg = new Bundle();
            arg.putBoolean("levelone", true);
            arg.putBoolean("type", true);
            hkFragment.setArguments(arg);
        }
        if (usFragment == null) {
            usFragment = new ChartQuoteFragment();
            Bundle arg = new Bundle();
            arg.putBoolean("levelone", true);
            arg.putBoolean("type", false);
            usFragment.setArguments(arg);
        }

        if (otherFragment == null) {
            otherFragment = new ChartFragment();
            Bundle arg = new Bundle();
            arg.putBoolean("levelone", true);
            otherFragment.setArguments(arg);
        }

        // Must run before initViewPager, which reads fragments.get(currentTab) from a list that
        // holds only one element in this mode.
        if (TradeLoginManager.pendingAuth) {
            currentTab = 0;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(LayoutIds.com_talrotia_quote_main_layout, null);
        initViews();
        return view;
    }

    @Override
    public void setCurrentMainFragment() {
    }

    private void initViewPager() {
        // Pager positions follow list order: hk, other, us, then pre-IPO. They are paired by index
        // with the four titles, and applyTabCode maps positions to codes the same way.
        fragments = new ArrayList();
        String[] titles = new String[]{
                AuxiliaryUtil.getString(StringIds.com_talrotia_market_hk),
                AuxiliaryUtil.getString(StringIds.com_talrotia_place_order_us),
                AuxiliaryUtil.getString(StringIds.com_talrotia_market_sh_sz),
                AuxiliaryUtil.getString(StringIds.com_talrotia_menu_preipo),
        };

        fragments.add(hkFragment);

        // While authorisation is pending, only the first page exists and the tab strip is
        // disabled, although all four titles are still passed to setTitles.
        if (!TradeLoginManager.pendingAuth) {
            fragments.add(otherFragment);
            fragments.add(usFragment);
            fragments.add(PreIpoTicketFragment.newInstance(false, 1, AppUtil.notificationBundle));
        } else {
            tabStrip.setTabEnable(false);
        }


        // The adapter gets this list object; changeMenu bounds-checks against the same object, so
        // both agree on the page count.
        MyFragmentPageAdapter adapter = new MyFragmentPageAdapter(this, getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        tabStrip.setTabSelectedListener(new TabPagerStrip.TabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                applyTabCode(position);
            }

            @Override
            public void onTabReSelected(int position) {
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int p) {
                // Example: a page 2 selection 20 ms after setup while currentTab is 0 is replaced
                // by 0 and switches pageChangeEnabled off; a later selection of page 2 passes
                // through unchanged.
                if (pageChangeEnabled && ((System.currentTimeMillis() - lastPageChangeTime) < 50) && (p != currentTab)) {
                    // a switch to another page within 50 ms of setup is reverted once
                    pageChangeEnabled = false;
                    p = currentTab;
                }
                currentTab = p;

                changeMenu(p);
            }
        });
        // Picks the child that refresh, visibility and alert calls go to before any page event
        // fires; the cast needs every page in the list to be a RefreshContentFragment.
        childFM = (RefreshContentFragment) fragments.get(currentTab);

        tabStrip.setTitles(viewPager, titles);
        tabStrip.setCurrentItem(currentTab);
        // Re-arms the one-time revert and stamps the setup time last, after setCurrentItem has
        // applied the stored tab.
        pageChangeEnabled = true;
        firstLoad = true;
        lastPageChangeTime = System.currentTimeMillis();

    }


    /*
    * init views here
    * */
    private void initViews() {
        // The header and tab strip come from the inflated root; the pager lives in a separate
        // layout inflated into the ViewStub, so it must be looked up in the inflated view, not in
        // view.
        header = new MarketIndexPanel(view);
        tabStrip = view.findViewById(ViewIds.id_tab);
        ViewStub viewStub = view.findViewById(ViewIds.stub);
        viewStub.setLayoutResource(LayoutIds.com_talrotia_viewpager_layout);
        View inflated = viewStub.inflate();
        viewPager = inflated.findViewById(ViewIds.viewpage);
        initViewPager();
    }

    /**
     * Maps a tab position to that market's remembered code: 0 gives hkDefaultCode, 1 gives usCode,
     * and any other position, including the pre-IPO tab 3, gives shCode.
     */
    private void applyTabCode(int index) {
        if(index == 0){
            currentCode = hkDefaultCode;
        } else if(index == 1){
            currentCode = usCode;
        } else {
            currentCode = shCode;
        }

        // Reloads the alert map only when the newly current code is in alertedCodes; the set is
        // emptied first, and 205 is the message code that _refreshUI handles.
        if(alertedCodes != null && alertedCodes.contains(currentCode)){
            alertedCodes.clear();
            AlertManager.requestAlertedCodeMap(handler, 205);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        if (header != null) {
            header.sendRequest();
        }
    }

    @Override
    protected void sendBaseRequest() {

        super.sendBaseRequest();
        if (header != null) {
            // Example: the first call after setup on tab 2 sends update(2, false), later calls
            // send update(2, true), and on tab 0 the flag is always true.
            header.update(currentTab, !firstLoad || currentTab == 0);
            firstLoad = false;
        }
        // In the Ss quote mode, each base request also reloads the alert map, the same way
        // updateCurrentAlert does.
        if (ConfigurationUtils.isHkQuoteTypeSs()) {
            alertedCodes.clear();
            AlertManager.requestAlertedCodeMap(handler, 205);
        }
    }


    @Override
    protected void removeBaseRequest() {
        super.removeBaseRequest();
        if (header != null) {
            header.removeQuoteRequestTcp();
            header.stopTimer();
        }
    }

    @Override
    public void _refresh(List<QuoteItem> quoteItems) {
        // An empty list is ignored. A null list throws, so callers must pass a list; the child
        // cast needs childFM to be a RefreshContentLibFragment.
        if (quoteItems.size() != 0) {
            if (childFM != null) {
                ((RefreshContentLibFragment) childFM)._refresh(quoteItems);
            }
            if (header != null) {
                header.handleSSData(quoteItems);
            }
        }
    }

    @Override
    public void _refreshUI(Message message) {
        switch (message.what) {
            // Both alert messages replace the shared AlertManager.alertMap with the payload and
            // pass the same code on to the child's handler. A null payload leaves the map as it
            // was, and children other than ChartQuoteFragment are not notified.
            case 205: {
                if (message.obj != null) {
                    AlertManager.alertMap = (Map) message.obj;
                    if(childFM instanceof ChartQuoteFragment) {
                        childFM.mHandler.sendEmptyMessage(205);
                    }
                }
            }
            break;
            case 206: {
                if (message.obj != null) {
                    AlertManager.alertMap = (Map) message.obj;
                    if(childFM instanceof ChartQuoteFragment) {
                        childFM.mHandler.sendEmptyMessage(206);
                    }
                }
            }
        }
    }

    @Override
    public void changeMenu(int index) {
        // The header is updated before the bounds check, so it also follows an index with no page.
        // It is dereferenced without a null check, so this needs initViews to have run.
        super.changeMenu(index);
        header.update(index);
        // An index past the built pages leaves currentTab, childFM and the tab strip unchanged.
        if (index >= fragments.size()) {
            return;
        }
        currentTab = index;
        childFM = (RefreshContentFragment) fragments.get(index);
        tabStrip.setCurrentItem(currentTab);
    }

    @Override
    public void showPopupBar(boolean isShow) {
        if (isShow) {
            LibUiUtils.loadingFlag = true;
            // The search type follows the current code: 2 when it equals shCode, 1 when it equals
            // usCode, and otherwise 0, which includes a null currentCode before any tab has been
            // applied.
            int type = 0;
            if (shCode.equals(currentCode)) {
                type = 2;
            } else if (usCode.equals(currentCode)) {
                type = 1;
            }
            new SearchLauncher.SearchIntentBuilder(getActivity())
                    .isFromQuoteOrRefresh(true)
                    .setType(type)
                    .build(this);
        } else {
            LibUiUtils.loadingFlag = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing result Intent becomes an empty code, so nothing changes.
        String code = data != null ? data.getStringExtra("code") : "";
        if (!StringUtil.isEmpty(code)) {
            // The flag is set only for the duration of this onChange call, so only a code coming
            // back from search skips the child's request reload.
            isSettingCode = true;
            onChange(code);
            isSettingCode = false;
        }
    }

    @Override
    public void onChange(String code) {
        // Routes the code by prefix: "SZ.000001" sets shCode and targets tab 2, "US.MSFT" sets
        // usCode and tab 1, and any other code becomes hkDefaultCode on tab 0. A null code throws.
        int index = 0;
        if (code.startsWith("SH") || code.startsWith("SZ")) {
            shCode = code;
            index = 2;
        } else if (code.startsWith("US")) {
            usCode = code;
            index = 1;
        } else {
            hkDefaultCode = code;
        }
        // On the current tab, the new code is applied in place; on another tab, only the strip is
        // moved.
        if (index == currentTab) {
            applyTabCode(index);
            // Drops the child's realtime subscription before performRequest(false), so the request
            // is made for the new code. childFM must be non-null here.
            if (!isSettingCode) {
                if (childFM instanceof RealtimeRequestFragment) {
                    ((RealtimeRequestFragment) childFM).removeRequest();
                }
                childFM.performRequest(false);
            }
        } else {
            tabStrip.setCurrentItem(index);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (childFM != null) {
            childFM.setUserVisibleHint(isVisibleToUser);
        }
    }

    /**
     * Does the same as the Ss branch of sendBaseRequest, without the mode check.
     */
    public void updateCurrentAlert() {
        this.alertedCodes.clear();
        AlertManager.requestAlertedCodeMap(this.handler, 205);
    }
}
