/*
 * Runs a two-tab broker screen: a TabPagerStrip tied to a ViewPager of two RefreshContentFragment
 * pages, plus title-bar back, search and refresh icons. initViews builds the page list and
 * adapter, then points the inherited childFM at the page for currentChildIndex. changeMenu keeps
 * childFM and the strip in step with the chosen page. onDestroy raises pageChangePending so that
 * the pager's next selection snaps back to the current tab, and the static instance lets pages
 * switch tabs through changeMenu.
 */
package broker;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.talrotia.storage.QuoteItem;
import app.resources3.ArrayIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import com.talrotia.library.android.adapter.MyFragmentPageAdapter;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TabPagerStrip;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;

import java.util.ArrayList;
import java.util.List;

public class BrokerFragment extends BaseFragment {
    private String[] tabTitles;
    private ViewPager viewPager;
    /**
     * Set in onCreateView, so it holds the host whose view was built last; BrokerStockFragment
     * calls changeMenu(0) through it.
     */
    public static BrokerFragment instance;
    private ImageView backButton;
    private ArrayList fragments;
    private MyFragmentPageAdapter pagerAdapter;
    private TabPagerStrip tabStrip;
    /**
     * Raised in onDestroy and cleared by the next onPageSelected, which then restores
     * currentChildIndex instead of following a different position.
     */
    private boolean pageChangePending;

    @Override
    public void _refresh(List<QuoteItem> list) {

    }

    @Override
    public void _refreshUI(Message msg) {

    }

    /**
     * Picking the tab that is already current, while lastChildIndex is not -1, refreshes in place:
     * the child scrolls to the top, and if it reports it had to scroll, the host sends another
     * request. Any other index goes through the base switch and then retargets childFM and the
     * strip. Example: with tab 1 current, changeMenu(1) takes the early return, while
     * changeMenu(0) moves childFM to the first page.
     */
    @Override
    public void changeMenu(int currInt) {
        if (lastChildIndex != -1 && currentChildIndex == currInt) {
            if(childFM.refreshChildAndScrollTop()) {
                childFM.performRequest(false);
            }
            return;
        }
        super.changeMenu(currInt);
        childFM = (RefreshContentFragment) fragments.get(currInt);
        tabStrip.setCurrentItem(currInt);
    }

    @Override
    public void dismissAllLoading() {
        if(childFM != null){
            childFM.setLoadingVisibility(false);
        }
    }

    protected void initViews() {
        tabStrip = (TabPagerStrip) view.findViewById(ViewIds.id_tab);
        viewPager = (ViewPager) view.findViewById(ViewIds.viewpage);
        refresh = (ImageView) view.findViewById(ViewIds.refresh);
        search = (ImageView) view.findViewById(ViewIds.search);

        backButton = (ImageView) view.findViewById(ViewIds.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        LibUiUtils.reSizeView(backButton, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
        LibUiUtils.reSizeView(refresh, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
        LibUiUtils.reSizeView(search, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);

        ImageView notification = (ImageView) view.findViewById(ViewIds.notification);
        if (notification != null) {
            LibUiUtils.reSizeView(notification, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
        }
        search.setVisibility(View.GONE);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupBar(true);
            }
        });
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // after the fragment was destroyed, return to the tab that was current before
                if(pageChangePending && position != currentChildIndex){
                    // Clearing lastChildIndex makes changeMenu skip its in-place branch, so the
                    // full switch to currentChildIndex runs even though that index is already
                    // current.
                    lastChildIndex = -1;
                    changeMenu(currentChildIndex);
                    pageChangePending = false;
                    return ;
                }
                pageChangePending = false;
                changeMenu(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabTitles = LibUiUtils.resources.getStringArray(ArrayIds.com_talrotia_broker_array);
        // Pager order sets tab indices: tab 0 is BrokerStockFragment2 and tab 1 is
        // BrokerStockFragment, whose row taps jump to tab 0.
        fragments = new ArrayList<RefreshContentFragment>();
        fragments.add(new BrokerStockFragment2());
        fragments.add(new BrokerStockFragment());
        pagerAdapter = new MyFragmentPageAdapter(this, getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setTitles(viewPager, tabTitles);
        // currentChildIndex must be 0 or 1 here, or get throws IndexOutOfBoundsException.
        childFM = (RefreshContentFragment) fragments.get(currentChildIndex);
        tabStrip.setCurrentItem(currentChildIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        // Inflated with no parent, so the container's layout params are not applied to the root.
        view = inflater.inflate(LayoutIds.com_talrotia_borker_main, null);
        initViews();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Together with pageChangePending, this makes the first pager selection after re-creation
        // go through the full changeMenu path.
        lastChildIndex = -1;
        pageChangePending = true;
    }
}
