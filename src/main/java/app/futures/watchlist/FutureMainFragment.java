/*
 * Hosts the futures screen: a tab row chooses which child fragment fills the content area, and the
 * title bar offers refresh, edit and back actions. setupTabs builds three or four tabs from the
 * user's rights and calls changeMenu, which maps the tab position to a child fragment and swaps it
 * in; without the depth right, positions from the depth slot onward shift up by one. Quote lists
 * passed to _refresh go to the current child and index bar. onCreateView inflates the layout and
 * runs initViews, which must come before any changeMenu call because changeMenu uses the edit and
 * refresh icons.
 */
package app.futures.watchlist;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.LoginManager;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.google.android.material.tabs.TabLayout;

import app.talrotia.storage.QuoteItem;
import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import java.util.List;

public class FutureMainFragment extends BaseFragment {
    /**
     * Set in onCreateView and cleared in onResume.
     */
    public boolean fragmentCreated = false;
    public ImageView backTitleIcon;
    protected TextView titleView6;
    private TabLayout tabLayout;
    private ImageView backIcon;
    private View mainContent;
    private View indexbarContent;
    private ImageView editIcon;
    private TransTextView[] tabTextViews;

    /**
     * The edit branch flags either watchlist child to reload its codes, sets the pending title and
     * opens common activity 28; back finishes the activity.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == ViewIds.search) {
                showPopupBar(true);
            } else if (id == ViewIds.refresh) {
                refresh();
            } else if (id == ViewIds.edit) {
                RefreshContentLibFragment childFM = FutureMainFragment.this.childFM;
                if (childFM != null && childFM instanceof FutureWatchlistFragment) {
                    ((FutureWatchlistFragment) childFM).needInitCodes = true;
                }
                if (childFM != null && childFM instanceof FutureWatchlistBmpFragment) {
                    ((FutureWatchlistBmpFragment) childFM).needInitCodes = true;
                }
                AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_future_watchlist_title);
                AppUtil.startCommonAct(28);
            } else if (id == ViewIds.back) {
                getActivity().finish();
            }
        }
    };
    /**
     * Logical tab positions; with only three tabs changeMenu skips the depth slot, so tab position
     * 2 maps to the record tab.
     */
    private int quoteTabIndex = 0;
    private int watchlistTabIndex = 1;
    private int depthTabIndex = 2;
    private int recordTabIndex = 3;

    String[] tabTitles = null;

    /**
     * Four titles when both the SS and depth rights exist, otherwise three without depth. The tab
     * background comes from the theme attribute, with black when it is unset.
     */
    private void setupTabs() {
        if (LoginManager.isFutureSsRight() && LoginManager.isFutureDepthRight()) {
            tabTitles = new String[]{LibUiUtils.getString(StringIds.com_talrotia_future_quote_title),
                    LibUiUtils.getString(StringIds.com_talrotia_future_watchlist_title),
                    LibUiUtils.getString(StringIds.com_talrotia_future_depth_title),
                    LibUiUtils.getString(StringIds.com_talrotia_future_record)};
        } else {
            tabTitles = new String[]{LibUiUtils.getString(StringIds.com_talrotia_future_quote_title),
                    LibUiUtils.getString(StringIds.com_talrotia_future_watchlist_title),
                    LibUiUtils.getString(StringIds.com_talrotia_future_record)};
        }
        TypedArray typedArray = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_tab_bg});
        int bgColor = typedArray.getColor(0, Color.BLACK);
        typedArray.recycle();
        tabTextViews = new TransTextView[tabTitles.length];
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(LayoutIds.com_talrotia_a_stock_tab_item);
            TextView tabText = (TextView) tab.getCustomView().findViewById(ViewIds.text1);
            LibUiUtils.setTextSize(tabText, 16);
            tabText.setText(tabTitles[i]);
            // Only the tab at currentChildIndex is added as selected.
            boolean checked = (i == currentChildIndex);
            tabLayout.addTab(tab, checked);
        }
        tabLayout.setBackgroundColor(bgColor);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeMenu(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Called directly because the listener is attached after the tabs were added, so the
        // initial selection raised no callback.
        changeMenu(currentChildIndex);
    }

    /**
     * Empty lists are ignored; otherwise the same list goes to the child and to the index bar when
     * each is present.
     */
    @Override
    public void _refresh(List<QuoteItem> list) {
        if (list.size() != 0) {
            RefreshContentLibFragment childFM = this.childFM;
            if (childFM != null) {
                childFM._refresh(list);
            }
            RefreshContentFragment indexbar = this.indexbar;
            if (indexbar != null) {
                indexbar._refresh(list);
            }
        }
    }

    @Override
    public void _refreshUI(Message msg) {

    }

    /**
     * Reselecting the current tab, once a child has been shown, only asks the child to scroll to
     * its top and skips the swap.
     */
    @Override
    public void changeMenu(int index) {
        if (lastChildIndex != -1 && currentChildIndex == index) {
            RefreshContentLibFragment childFM = this.childFM;
            if (childFM != null) {
                childFM.refreshChildAndScrollTop();
            }
            return;
        }
        // With the SS right and an update type other than HAND the refresh icon is hidden; the
        // record tab shows it again below.
        if (LoginManager.isFutureSsRight() && SettingLibHelper.updateType != SettingLibHelper.HAND) {
            refresh.setVisibility(View.GONE);
        }
        super.changeMenu(index);
        if (LoginManager.isFutureSsRight() && LoginManager.isFutureDepthRight()) {
        } else {
            // without depth rights there is no depth tab, so later tabs shift by one
            if (index == depthTabIndex) {
                // With three tabs, position 2 becomes 3, so the record branch is chosen.
                index++;
            }
        }
        if (index == quoteTabIndex) {
            editIcon.setVisibility(View.GONE);
            // The SS right picks the streaming quote and watchlist fragments; without it the other
            // variants are used.
            childFM = LoginManager.isFutureSsRight() ? new FutureQuoteStreamFragment() : new FutureQuoteFragment();
        } else if (index == watchlistTabIndex) {
            editIcon.setVisibility(View.VISIBLE);
            childFM = LoginManager.isFutureSsRight() ? new FutureWatchlistFragment() : new FutureWatchlistBmpFragment();
        } else if (index == depthTabIndex) {
            editIcon.setVisibility(View.GONE);
            childFM = new FutureDepthFragment();
        } else if (index == recordTabIndex) {
            editIcon.setVisibility(View.GONE);
            refresh.setVisibility(View.VISIBLE);
            childFM = new FutureRecordFragment();
        }

        LibUiUtils.switchFragment(this, ViewIds.future_content, childFM);

        // The index bar content is hidden in each branch; the index bar reference is kept only
        // when the child is the streaming watchlist.
        if (childFM instanceof FutureWatchlistFragment) {
            indexbarContent.setVisibility(View.GONE);
        } else if (childFM instanceof FutureDepthFragment) {
            indexbarContent.setVisibility(View.GONE);
            indexbar = null;
        } else {
            indexbarContent.setVisibility(View.GONE);
            indexbar = null;
        }
    }

    @Override
    public void dismissAllLoading() {
        if (childFM != null) {
            childFM.setLoadingVisibility(false);
        }
    }

    /**
     * Finds the title bar views, gives the edit, refresh, back and back-title icons the shared
     * title icon size, then builds the tabs; setupTabs comes last because changeMenu uses
     * tabLayout, editIcon and refresh.
     */
    protected void initViews() {
        tabLayout = (TabLayout) view.findViewById(ViewIds.tab_layout);
        titleView6 = (TextView) view.findViewById(ViewIds.title);
        LibUiUtils.setTextSize(titleView6, 18);
        refresh = (ImageView) view.findViewById(ViewIds.refresh);
        backIcon = (ImageView) view.findViewById(ViewIds.back);

        refresh.setOnClickListener(clickListener);
        backIcon.setOnClickListener(clickListener);
        indexbarContent = view.findViewById(ViewIds.indexbar_content);
        editIcon = (ImageView) view.findViewById(ViewIds.edit);

        backTitleIcon = (ImageView) view.findViewById(ViewIds.back_title);

        // Same rule as in changeMenu: hidden with the SS right unless the update type is HAND.
        refresh.setVisibility(LoginManager.isFutureSsRight() &&
                SettingLibHelper.updateType != SettingLibHelper.HAND ? View.GONE : View.VISIBLE);

        LibUiUtils.reSizeView(editIcon, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
        LibUiUtils.reSizeView(refresh, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
        LibUiUtils.reSizeView(backIcon, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
        LibUiUtils.reSizeView(backTitleIcon, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
        editIcon.setOnClickListener(clickListener);

        mainContent = view.findViewById(ViewIds.main_content);


        setupTabs();
        // One-shot listener: on the first pre-draw it reads the title's window position, removes
        // itself and returns false, which cancels that drawing pass.
        titleView6.getViewTreeObserver()
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        final int[] location = new int[2];
                        titleView6.getLocationInWindow(location);
                        titleView6.getViewTreeObserver().removeOnPreDrawListener(this);
                        return false;
                    }
                });
    }

    /**
     * Registers this fragment as LibUiUtils.primaryFragment, whose rootView the chart fragments'
     * handleMarketStatus passes to gesture handling.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        super.onCreate(savedInstanceState);
        LibUiUtils.primaryFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragmentCreated = true;
        view = inflater.inflate(LayoutIds.com_talrotia_future_main_bmp, null);
        initViews();
        return view;
    }

    /**
     * After the base teardown, the index bar and child fragments are removed from this fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (indexbar != null) {
            LibUiUtils.removeFragment(this, indexbar);
        }
        if (childFM != null) {
            LibUiUtils.removeFragment(this, childFM);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LibUiUtils.getmOrientationEventListener().disable();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears fragmentCreated when it is set or when LibUiUtils.lastIndex is not -1.
        if (fragmentCreated || LibUiUtils.lastIndex != -1) {
            fragmentCreated = false;
        }
    }

    @Override
    public void refreshBaseAndScrollTop() {
        super.refreshBaseAndScrollTop();
    }
}
