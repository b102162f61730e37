/*
 * Parent screen for price alerts. A ViewPager holds two tabs, fired alerts at index 0 and
 * monitored alerts at index 1, and an edit panel replaces the tabs while editMode is on.
 * onCreateView clears the shared name cache, finds the views, attaches the edit fragment and
 * builds the pager through initScoll. Tab changes from the pager listener or the menu go through
 * changeMenu, which keeps childFM, the strip and the edit icon in step. changeEditMode and
 * onkeyBack swap the title bars and content, and copy the monitor list into the edit fragment and
 * back, so edits reach the monitor tab.
 */
package app.pricealert;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.talrotia.storage.QuoteItem;

import com.talrotia.library.android.adapter.MyFragmentPageAdapter;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TabPagerStrip;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;

import java.util.ArrayList;
import java.util.List;

public class PriceAlertFragment extends BaseFragment {
    private int startIndex;
    private View rootView;
    private List fragments;
    /**
     * This field is static so AlertedFragment can reach it through the primary fragment. It points
     * at the views of whichever instance built them last.
     */
    public static ImageView editIcon;
    private MyFragmentPageAdapter pagerAdapter;
    private ImageView backButton;
    public AlertEditFragment editFragment;
    public boolean editMode = false;
    private RelativeLayout editTitle;
    private RelativeLayout normalTitle;
    private ViewPager viewPager;
    /**
     * This listener is shared by the edit icon and the title back button, and picks its action by
     * view id.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == ViewIds.edit) {
                PriceAlertFragment.this.changeEditMode();
            } else if (id == ViewIds.search) {
                PriceAlertFragment.this.showPopupBar(true);
            } else if (id == ViewIds.back_title) {
                AppUtil.setGAevent("Back", "Back_button");
                PriceAlertFragment.this.onkeyBack();
            }
        }
    };
    private ImageView backTitle;
    private TabPagerStrip tabStrip;
    private View mainContent;
    private View editContent;
    /**
     * Set when the view is destroyed, so the first page selection after recreation can return to
     * the earlier tab.
     */
    public boolean pendingRestore = false;

    private void initViews() {
        if (this.rootView != null) {
            this.normalTitle = this.rootView.findViewById(ViewIds.normal_title);
            this.editTitle = this.rootView.findViewById(ViewIds.edit_title);
            editIcon = this.rootView.findViewById(ViewIds.edit);
            this.backButton = this.rootView.findViewById(ViewIds.back);
            this.backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtil.setGAevent("Back", "Back_button");
                    // The outer back button closes the whole activity, while backTitle only leaves
                    // edit mode.
                    PriceAlertFragment.this.getActivity().finish();
                }
            });
            LibUiUtils.reSizeView(editIcon, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
            LibUiUtils.reSizeView(this.backButton, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
            this.backTitle = this.rootView.findViewById(ViewIds.back_title);
            editIcon.setOnClickListener(this.clickListener);
            this.backTitle.setOnClickListener(this.clickListener);
            LibUiUtils.reSizeView(this.backTitle, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
            this.tabStrip = this.rootView.findViewById(ViewIds.id_tab);
            this.viewPager = this.rootView.findViewById(ViewIds.viewpage);
            this.mainContent = this.rootView.findViewById(ViewIds.main_content);
            this.editContent = this.rootView.findViewById(ViewIds.edit_content);
            this.editFragment = new AlertEditFragment();
            // The edit fragment is attached once here, then shown or hidden by toggling
            // editContent.
            LibUiUtils.switchFragment(this, ViewIds.edit_content, this.editFragment);
            this.initScoll();
        }
    }

    // The edit icon is only shown on the monitoring tab
    private void setEditIconVisibility(int position) {
        switch(position) {
            case 0: {
                editIcon.setVisibility(View.GONE);
                break;
            }
            case 1: {
                editIcon.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public void _refresh(List<QuoteItem> list) {
        if (this.childFM != null) {
            // Quote updates go to both the active tab and the edit fragment, so the edit list
            // stays current while hidden.
            this.childFM._refresh(list);
        }
        if (this.editFragment != null) {
            this.editFragment._refresh(list);
        }
    }

    @Override
    public void _refreshUI(Message message) {
    }

    public void changeEditMode() {
        this.normalTitle.setVisibility(View.GONE);
        this.editTitle.setVisibility(View.VISIBLE);
        this.editContent.setVisibility(View.VISIBLE);
        this.mainContent.setVisibility(View.GONE);
        editMode = true;
        if (this.editFragment != null) {
            // While editing, the edit fragment becomes the refresh target; onkeyBack switches it
            // back to childFM.
            AppUtil.setRefreshSelectedFragment(this.editFragment);
        }
        RefreshContentLibFragment childFragment = this.childFM;
        if (childFragment != null) {
            if (childFragment instanceof AlertMonitorFragment) {
                // The list is copied only after the monitor tab has loaded. The new ArrayList
                // keeps the edit list apart from the monitor adapter's list.
                if (((AlertBaseFragment) childFragment).dataLoaded) {
                    ArrayList list = new ArrayList(((AlertMonitorFragment) childFragment).adapter.getmList());
                    this.editFragment.adapter.setList(list);
                }
            }
        }
    }

    @Override
    public void changeMenu(int index) {
        // A hidden normal title means edit mode is on, so edit mode is left before switching tabs.
        if (this.normalTitle.getVisibility() == View.GONE) {
            this.onkeyBack();
        }
        // Selecting the current tab again refreshes it and scrolls it to the top instead of
        // switching. A lastChildIndex of -1 forces a real switch.
        if (lastChildIndex != -1 && this.currentChildIndex == index) {
            this.childFM.refreshChildAndScrollTop();
        }
        else {
            super.changeMenu(index);
            // The index selects from fragments in the order initScoll built them: 0 is the alerted
            // tab, 1 the monitoring tab.
            this.childFM = ((RefreshContentFragment) this.fragments.get(index));
            this.tabStrip.setCurrentItem(index);
            this.setEditIconVisibility(index);
        }
    }

    @Override
    public void dismissAllLoading() {
        if (this.childFM != null) {
            this.childFM.setLoadingVisibility(false);
        }

        if (this.editFragment != null) {
            this.editFragment.setLoadingVisibility(false);
        }
    }

    public void initScoll() {
        this.fragments = new ArrayList();
        // The titles follow the same order as fragments, so tab positions match list indices.
        String[] titles = new String[]{LibUiUtils.resources.getString(StringIds.com_talrotia_menu_alerted), LibUiUtils.resources.getString(StringIds.com_talrotia_menu_monitoring)};
        this.fragments.add(new AlertedFragment());
        this.fragments.add(new AlertMonitorFragment());
        this.startIndex = 0;
        // A pending index from LibUiUtils takes priority and is reset to -1 so it is used only
        // once; otherwise the last current index is reused.
        if (LibUiUtils.pendingChildIndex != -1) {
            this.startIndex = LibUiUtils.pendingChildIndex;
            LibUiUtils.pendingChildIndex = -1;
        }
        else {
            this.startIndex = currentChildIndex;
        }

        this.pagerAdapter = new MyFragmentPageAdapter(this, this.getChildFragmentManager(), this.fragments);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(new PageChangeListener());
        // childFM is set here so _refresh and changeEditMode have a target before any page is
        // selected.
        this.childFM = ((RefreshContentFragment) this.fragments.get(this.startIndex));
        this.tabStrip.setTitles(this.viewPager, titles);
        this.tabStrip.setCurrentItem(this.startIndex);
        this.setEditIconVisibility(this.startIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle bundle) {
        this.rootView = inflater.inflate(LayoutIds.com_talrotia_price_alert_main, null, false);
        // The name cache is shared through AlertManager; clearing it drops names left from an
        // earlier visit.
        AlertManager.nameCache.clear();
        this.initViews();
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The list is cleared and the adapter notified before the adapter is dropped; then the
        // edit fragment is removed.
        this.fragments.clear();
        this.pagerAdapter.notifyDataSetChanged();
        this.pagerAdapter = null;
        this.viewPager = null;
        this.childFM = null;
        if (this.editFragment != null) {
            LibUiUtils.removeFragment(this, this.editFragment);
            this.editFragment = null;
        }
        this.fragments = null;
        // These two settings make the first page selection after recreation go through a full
        // changeMenu.
        this.pendingRestore = true;
        lastChildIndex = -1;
    }

    public void onkeyBack() {
        this.normalTitle.setVisibility(View.VISIBLE);
        this.editTitle.setVisibility(View.GONE);
        this.editContent.setVisibility(View.GONE);
        this.mainContent.setVisibility(View.VISIBLE);
        this.editMode = false;
        // The cast holds for both tabs built in initScoll.
        AppUtil.setRefreshSelectedFragment(((RefreshContentFragment) this.childFM));
        if (this.editFragment != null) {
            this.editFragment.dismissKeyboard();
            // The edited list goes back only to a loaded monitor tab; in any other case it is
            // dropped.
            ArrayList list = new ArrayList(this.editFragment.adapter.getmList());
            if (this.childFM != null && this.childFM instanceof AlertMonitorFragment && ((AlertBaseFragment)this.childFM).dataLoaded) {
                ((AlertMonitorFragment)this.childFM).adapter.setList(list);
            }
        }
    }

    /**
     * Positions other than 0 and 1 leave the icon as it was.
     */
    static void updateEditIcon(PriceAlertFragment fragment, int position) {
        fragment.setEditIconVisibility(position);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // After the view was recreated, go back to the tab that was showing before
            if (pendingRestore && position != currentChildIndex) {
                lastChildIndex = -1;
                changeMenu(currentChildIndex);
                pendingRestore = false;
            }
            else {
                pendingRestore = false;
                changeMenu(position);
                // changeMenu already sets the icon when it switches tabs, so this call matters
                // when the same tab is reselected and only refreshed.
                updateEditIcon(PriceAlertFragment.this, position);
            }
        }
    }
}
