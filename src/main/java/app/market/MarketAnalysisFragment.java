/*
 * Hosts the three pages of the market analysis screen in a ViewPager, with three tab buttons whose
 * colours follow the selected page. onCreateView reads the tab colours from the theme, then
 * initViews wires the title bar, the tab buttons, the pager and its adapter, and ends by calling
 * initSubMenu to build the pages and pick the first one. childFM always tracks the visible page,
 * and quote updates passed to _refresh reach only that page.
 */
package app.market;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.talrotia.storage.QuoteItem;
import app.resources3.ArrayIds;
import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import com.talrotia.library.android.adapter.MyFragmentPageAdapter;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.mq.basefragments.TabbedFragment;

import java.util.List;

public class MarketAnalysisFragment extends TabbedFragment {
    /**
     * Filled from theme attributes in onCreateView before initViews runs; changeTAB reads them, so
     * they must be set before the first initSubMenu call.
     */
    private int selectedTextColor,selectedBgColor,unselectedTextColor,unselectedBgColor;
    private TransTextView[] tabButtons;

    @Override
    protected void initSubMenu(int extra) {
        // Clearing first makes a repeated call rebuild the three pages instead of appending three
        // more.
        subFragments.clear();
        initScoll(extra);
        // The adapter is attached only after initScoll has filled subFragments, so the pager sees
        // all three pages.
        viewPager.setAdapter(pageAdapter);
        currentPage=0;
        // pendingTabIndex is a one-shot request: it is used once and reset to -1, so later
        // initialisations start again at page 0.
        if(LibUiUtils.pendingTabIndex!=-1){
            currentPage = LibUiUtils.pendingTabIndex;
            LibUiUtils.pendingTabIndex=-1;
        }
        // childFM is the only page that _refresh forwards quote data to.
        childFM = (RefreshContentFragment) subFragments.get(currentPage);
        viewPager.setCurrentItem(currentPage);
        changeTAB(currentPage);
    }

    @Override
    public void changeSubMenu(int pageNo) {
        // Page numbers past the last page are ignored, leaving currentPage, childFM and the tab
        // colours unchanged.
        if(pageNo>=subFragments.size()) return;
        currentPage = pageNo;
        childFM = (RefreshContentFragment) subFragments.get(currentPage);
        changeTAB(currentPage);
    }

    @Override
    protected void initScoll(int extra) {
        subFragments.add(new TransPieFragment());
        subFragments.add(new QuoteDetailView());
        subFragments.add(new ShortSellFragment());
    }

    @Override
    public void _refresh(List<QuoteItem> quoteItems) {
        // Empty lists are dropped; a non-empty list goes only to the current page, and only if one
        // is set.
        if(quoteItems.size() != 0){
            if(childFM != null){
                childFM._refresh(quoteItems);
            }
        }
    }

    @Override
    public void _refreshUI(android.os.Message msg) {
    }

    protected void initViews() {
        ImageView back = (ImageView) view.findViewById(ViewIds.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        LibUiUtils.reSizeView(back, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
        refresh = (ImageView) view.findViewById(ViewIds.refresh);
        // The refresh button is hidden in the mode where ConfigurationUtils.isHkQuoteTypeSs() is
        // true.
        refresh.setVisibility(ConfigurationUtils.isHkQuoteTypeSs() ? View.GONE  : View.VISIBLE );
        LibUiUtils.reSizeView(refresh, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        // The title array needs at least three entries, because each tab button reads titles[i] by
        // its index.
        titles = LibUiUtils.getArray(ArrayIds.com_talrotia_market_analysis);

        tabButtons = new TransTextView[]{
            (TransTextView) view.findViewById(ViewIds.btn1),
            (TransTextView) view.findViewById(ViewIds.btn2),
            (TransTextView) view.findViewById(ViewIds.btn3),
        };
        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setOnClickListener(new TabClickListener(i));
            tabButtons[i].setText(titles[i]);
        }
        viewPager = (ViewPager) view.findViewById(ViewIds.pager);

        pageAdapter = new MyFragmentPageAdapter(this, getChildFragmentManager(), subFragments);

        viewPager.addOnPageChangeListener(pageChangeListener);
        acceptPageSelect  = true;
        lastPageChangeTime = System.currentTimeMillis();

        // Runs last because initSubMenu uses tabButtons, viewPager and pageAdapter, all of which
        // are set above.
        initSubMenu(0);
    }

    /**
     * Each button keeps its page index; a click only moves the pager, and nothing here changes the
     * tab highlight.
     */
    class TabClickListener implements View.OnClickListener {
        private int index;

        TabClickListener(int index) {
            this.index = index;
        }


        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * The tab at position gets the selected colours and every other tab the unselected ones; a
     * position outside 0..2 leaves all three unselected.
     */
    private void changeTAB(int position) {
        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setTextColor(i == position ? selectedTextColor : unselectedTextColor);
            tabButtons[i].setBackgroundColor(i == position ? selectedBgColor : unselectedBgColor);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(LayoutIds.com_talrotia_market_capflow_basefm, null);
        // The four attributes are read back by their index in this array; if one is missing, its
        // colour falls back to opaque white, 0xFFFFFFFF.
        TypedArray t = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_merge_selected_title_text,//0
                AttrIds.com_talrotia_merge_selected_title_bg,//1
                AttrIds.com_talrotia_merge_unselected_title_text,//2
                AttrIds.com_talrotia_merge_unselected_title_bg,//3
        });
        selectedTextColor = t.getColor(0, 0xFFFFFFFF);
        selectedBgColor = t.getColor(1, 0xFFFFFFFF);
        unselectedTextColor = t.getColor(2, 0xFFFFFFFF);
        unselectedBgColor = t.getColor(3, 0xFFFFFFFF);
        // The TypedArray is recycled once the four colours have been copied into fields.
        t.recycle();

        // initViews needs view to be inflated first, because it finds every child through it.
        initViews();
        return view;
    }
}
