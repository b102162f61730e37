/*
 * Hosts the market pages in a ViewPager with a tab strip, and forwards refreshes and visibility to
 * the current page, held in childFM. While TradeLoginManager.pendingAuth is set, only the first
 * two pages are created and the strip is disabled. selectedIndex is static, so the chosen tab
 * carries over to new instances. A jump position stored in LibraryFacade overrides it once, either
 * when the pager is built or on the next page selection.
 */
package app.belrotor;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.core.TradeLoginManager;
import app.talrotia.request.LibraryFacade;
import app.talrotia.storage.QuoteItem;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import com.talrotia.delta_asia.DeltaAsiaWebViewUrl;
import com.talrotia.library.android.adapter.MyFragmentPageAdapter;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TabPagerStrip;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;

import java.util.ArrayList;
import java.util.List;

public class MarketTabFragment extends BaseFragment {
    public TabPagerStrip tabStrip;
    private static int selectedIndex = 0;
    private ViewPager viewPager;
    private MyFragmentPageAdapter pagerAdapter;
    private ArrayList fragments = new ArrayList();
    private String[] tabTitles;
    /**
     * Together with lastSwitchTime, it marks the moment the pager was built, so that a
     * page-selected event arriving right afterwards can be undone once.
     */
    private boolean switchPending = true;
    private long lastSwitchTime;

    @Override
    public void changeMenu(int mPosition) {
        super.changeMenu(mPosition);
        // Positions past the created pages are ignored, which matters when pendingAuth limits the
        // pager to two pages.
        if (mPosition >= fragments.size()) {
            return;
        }
        selectedIndex = mPosition;
        childFM = (RefreshContentFragment) fragments.get(mPosition);
        tabStrip.setCurrentItem(selectedIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(LayoutIds.com_talrotia_a_market_base, null);
        // Only two pages exist in this state, so a static index left at 2 or 3 by an earlier
        // instance would make the get in initViewPager fail.
        if(TradeLoginManager.pendingAuth){
            selectedIndex = 0;
        }
        initViews();
        return view;
    }

    @Override
    public void _refresh(List<QuoteItem> list) {
        // Empty updates are dropped, and all others go only to the current page.
        if (list.size() == 0)
            return;
        else if (childFM != null)
            childFM._refresh(list);
    }

    private void initViews() {
        tabStrip = (TabPagerStrip) view.findViewById(ViewIds.id_tab);
        viewPager = (ViewPager) view.findViewById(ViewIds.viewpage);
        initViewPager();
    }

    private void initViewPager() {
        fragments = new ArrayList();
        tabTitles = new String[]{
            LibUiUtils.getString(StringIds.com_talrotia_market_hk),
            LibUiUtils.getString(StringIds.com_talrotia_market_us),
            LibUiUtils.getString(StringIds.com_talrotia_market_sh_sz_connect),
            LibUiUtils.getString(StringIds.com_talrotia_market_global)
        };
        fragments.add(new HkMarketFragment());
        fragments.add(new MarketUsFragment());
        // The titles stay at four even when only two fragments are created; the strip is disabled
        // in that case.
        if(!TradeLoginManager.pendingAuth) {
            fragments.add(new MarketConnectFragment());
            fragments.add(new GlobalMarketFragment());
        }else{
            tabStrip.setTabEnable(false);
        }
        pagerAdapter = new MyFragmentPageAdapter(this,getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Example: with selectedIndex 2, a report of page 0 arriving 20 ms after setup is
                // turned back into 2. This happens only once, because switchPending is then
                // cleared.
                if(switchPending && (System.currentTimeMillis() - lastSwitchTime < 50 && position != selectedIndex)){
                    switchPending = false;
                    position = selectedIndex;
                }
                // A pending jump wins over the page the user swiped to. It is cleared here, so
                // it applies only once.
                if (LibraryFacade.getmJumpPosition()!=-1){
                    changeMenu(LibraryFacade.getmJumpPosition());
                    LibraryFacade.setmJumpPosition(-1);
                    return;
                }
                selectedIndex = position;
                changeMenu(position);
            }
        });
        // A jump within range becomes the start page, while an out-of-range jump is dropped; in
        // either case the stored position is cleared.
        if (LibraryFacade.getmJumpPosition()!=-1){
            if (LibraryFacade.getmJumpPosition() < fragments.size()) {
                selectedIndex = LibraryFacade.getmJumpPosition();
            }
            LibraryFacade.setmJumpPosition(-1);
        }
        // This needs selectedIndex < fragments.size(). Jump positions past the current page
        // count are ignored.
        childFM = (RefreshContentFragment) fragments.get(selectedIndex);
        tabStrip.setFixCount(tabTitles.length);
        tabStrip.setTitles(viewPager, tabTitles);
        tabStrip.setCurrentItem(selectedIndex);
        switchPending = true;
        lastSwitchTime = System.currentTimeMillis();
    }

    @Override
    public void _refreshUI(Message msg) {

    }

    @Override
    public void setCurrentMainFragment() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Visibility is forwarded to the current page as well.
        super.setUserVisibleHint(isVisibleToUser);
        if (childFM != null)
            childFM.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Each time the tab becomes visible, the menu callback is asked to show the
            // market-quotes advertisement.
            LibUiUtils.getMenuChangedCallback().updateAD(DeltaAsiaWebViewUrl.Advertisement.QUOTES_MARKET.getUrl());
        }
    }

}
