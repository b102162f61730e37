/*
 * Shows one stock's detail screen: a header with name, nominal price, change, percentage change
 * and arrow, plus four tabbed subpages in a ViewPager. Quote data arrives either as a QuoteItem
 * list through _refresh or as a QuoteQueue through quoteListener. In both cases handleQuoteStruct
 * reduces each struct whose code matches this.code to display strings in a HashMap, and handleUI
 * then applies that map, posted through handler. The code comes from the field,
 * AppUtil.pendingCode or the static savedArgs. In SS update mode the name bar is subscribed in
 * onResume and removed in onPause.
 */
package com.talrotia.library.mq.quote.cnapp;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.watchlist.WatchlistManager;
import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.talrotia.storage.QuoteItem;
import app.talrotia.url.QuoteRequestCodes;
import app.talrotia.url.RequestApi;

import com.talrotia.library.android.adapter.MyFragmentPageAdapter;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.mq.basefragments.TabbedFragment;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StockDetailFragment extends TabbedFragment {
    /**
     * Callback passed to RequestApi.requestCapFlowTitle in BMP mode; only quote data is used,
     * while time and error callbacks do nothing.
     */
    RefreshContentLibFragment.DataCallback quoteListener = new RefreshContentLibFragment.DataCallback() {
        @Override
        public void handleQuoteData(QuoteQueue data) {
            if (data.size() > 0) {
                // Later structs overwrite earlier values under the same key, so the last matching
                // struct in the queue wins.
                final HashMap map = new HashMap();
                for (QuoteStruct quoteStruct : data.getQueue()) {
                    handleQuoteStruct(quoteStruct, map);
                }
                // handleUI touches views, so it is posted through handler, and only when at least
                // one key was extracted.
                if (map.size() > 0) {
                    handler.post(new Runnable() {
                        public void run() {
                            handleUI(map);
                        }
                    });
                }
            }
        }

        @Override
        public void handleTime(String[] times) {
        }

        @Override
        public void errorResponse() {
        }
    };

    private ImageView arrowView;
    private TransTextView nominalView;
    private TransTextView changeView;
    private TransTextView changePreView;
    private TransTextView nameView;

    /**
     * Tab labels in the same order as subFragments and pager positions, so index i of one matches
     * index i of the others.
     */
    private TransTextView[] tabViews;
    /**
     * These four colors come from theme attributes in onCreateView and fall back to white when an
     * attribute is absent.
     */
    private int unselectedBgColor;
    private int selectedBgColor;
    private int unselectedTextColor;
    private int selectedTextColor;
    /**
     * Static so the code survives fragment recreation after a theme change; onCreateView reads it
     * once and clears it.
     */
    public static Bundle savedArgs;

    /**
     * Stock code this screen shows; only structs carrying an equal code update the header.
     */
    protected String code;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(LayoutIds.com_talrotia_quote_trans_main_layout, null);
        // The field wins over pendingCode, which is consumed and reset to ""; savedArgs, when set,
        // overrides both.
        if (code == null) {
            code = AppUtil.pendingCode;
            AppUtil.pendingCode = "";
        }
        if (savedArgs != null) {
            code = savedArgs.getString("CODE");
            savedArgs = null;
        }

        TypedArray ta;
        // The getColor indices 0 to 3 below follow the order of this attribute array.
        ta = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_merge_selected_title_text, AttrIds.com_talrotia_merge_selected_title_bg,
                AttrIds.com_talrotia_merge_unselected_title_text, AttrIds.com_talrotia_merge_unselected_title_bg});
        selectedTextColor = ta.getColor(0, Color.WHITE);
        selectedBgColor = ta.getColor(1, Color.WHITE);
        unselectedTextColor = ta.getColor(2, Color.WHITE);
        unselectedBgColor = ta.getColor(3, Color.WHITE);
        ta.recycle();

        // Must come after the colors are read, because initViews reaches changeTAB through
        // initSubMenu.
        initViews();


        return view;
    }

    protected void initViews() {
        ImageView back = (ImageView) view.findViewById(ViewIds.back);
        LibUiUtils.reSizeView(back, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        refresh = (ImageView) view.findViewById(ViewIds.refresh);
        LibUiUtils.reSizeView(refresh, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
        refresh.setVisibility(ConfigurationUtils.isHkQuoteTypeSs() ? View.GONE : View.VISIBLE);
        refresh.setOnClickListener(clickListener);
        tabViews = new TransTextView[]{
                (TransTextView) view.findViewById(ViewIds.btn1),
                (TransTextView) view.findViewById(ViewIds.btn2),
                (TransTextView) view.findViewById(ViewIds.btn3),
                (TransTextView) view.findViewById(ViewIds.btn4)
        };
        // Each listener keeps its own index; a click only moves the pager, and the highlight
        // changes in changeSubMenu.
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setOnClickListener(new TabClickListener(i));
        }


        viewPager = (ViewPager) view.findViewById(ViewIds.pager);
        TransTextView codeNoView = (TransTextView) view.findViewById(ViewIds.code);
        nameView = (TransTextView) view.findViewById(ViewIds.name);
        nominalView = (TransTextView) view.findViewById(ViewIds.nominal);
        changeView = (TransTextView) view.findViewById(ViewIds.change);
        changePreView = (TransTextView) view.findViewById(ViewIds.changepre);
        arrowView = (ImageView) view.findViewById(ViewIds.arrow);
        LibUiUtils.reSizeView(arrowView, 13, 11);
        // The adapter holds the subFragments list itself, which initSubMenu clears and refills
        // before setting the adapter.
        pageAdapter = new MyFragmentPageAdapter(this, getChildFragmentManager(), subFragments);
        viewPager.addOnPageChangeListener(pageChangeListener);
        acceptPageSelect = true;
        lastPageChangeTime = System.currentTimeMillis();


        // Builds the pages; the index passed is not used by initScoll here.
        initSubMenu(0);

        // A code like "SH.600000" becomes the localized short prefix plus "600000"; one starting
        // with SH or SZ but lacking the dot is shown unchanged, and any other code goes through
        // formatCode with 5.
        if (code.startsWith("SH"))
            codeNoView.setText(code.replace("SH.", LibUiUtils.getString(StringIds.com_talrotia_sh_short)));
        else if (code.startsWith("SZ"))
            codeNoView.setText(code.replace("SZ.", LibUiUtils.getString(StringIds.com_talrotia_sz_short)));
        else
            codeNoView.setText(StringUtil.formatCode(code,5));
    }

    @Override
    protected void initScoll(int tabIndex) {
        // Page order pie, details, transactions, turnover matches btn1 to btn4.
        subFragments.add(new TransPieFragment());
        subFragments.add(new TransDetailsFragment());
        subFragments.add(new TransactionsFragment());
        subFragments.add(new QuoteTurnoverFragment());
    }

    @Override
    protected void initSubMenu(int tabIndex) {
        // Clearing first keeps repeated calls from stacking duplicate pages.
        subFragments.clear();
        initScoll(tabIndex);
        viewPager.setAdapter(pageAdapter);
        currentPage = 0;
        // a tab index requested from elsewhere is applied once
        if (LibUiUtils.pendingTabIndex != -1) {
            // pendingTabIndex must be below the page count, since subFragments.get uses it
            // directly.
            currentPage = LibUiUtils.pendingTabIndex;
            LibUiUtils.pendingTabIndex = -1;
        }
        // childFM is the page that also receives the data forwarded in _refresh.
        childFM = (RefreshContentFragment) subFragments.get(currentPage);
        viewPager.setCurrentItem(currentPage);

        changeTAB(currentPage);

    }

    @Override
    public void changeSubMenu(int position) {
        // Positions past the page list are ignored, leaving page, childFM and highlight unchanged.
        if (position >= subFragments.size()) return;
        currentPage = position;
        childFM = (RefreshContentFragment) subFragments.get(position);
        changeTAB(position);
    }

    private void changeTAB(int index) {
        // For index 2, tab 2 gets the selected colors and tabs 0, 1 and 3 get the unselected ones.
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setTextColor(i == index ? selectedTextColor : unselectedTextColor);
            tabViews[i].setBackgroundColor(i == index ? selectedBgColor : unselectedBgColor);
        }
    }


    class TabClickListener implements View.OnClickListener {
        private int tabIndex;

        TabClickListener(int index) {
            tabIndex = index;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(tabIndex);
        }
    }

    public void getNameBar() {
        // BMP mode asks through RequestApi with quoteListener as callback, SS mode requests
        // nothing here because onResume subscribes, and every other mode uses
        // requestCapFlowNameBar.
        int updateType = SettingLibHelper.updateType;
        if (updateType == SettingLibHelper.BMP) {
            RequestApi.requestCapFlowTitle(quoteListener, code);
        } else if (updateType != SettingLibHelper.SS) {
            QuoteRequestCodes.requestCapFlowNameBar(code);
        }
    }

    /**
     * Runs on singleThreadPool; it iterates its own ArrayList copy, so later changes to the
     * caller's list don't affect iteration.
     */
    private class QuoteDataTask implements Runnable {
        private List dataList;

        public void setDataStructList(List<QuoteItem> list) {
            this.dataList = new ArrayList<>(list);
        }

        public void run() {
            final HashMap map = new HashMap();
            Iterator iterator = this.dataList.iterator();
            while (iterator.hasNext()) {
                QuoteItem item = (QuoteItem) iterator.next();
                // Only QuoteQueue items carry structs here; other QuoteItem kinds are skipped.
                if (item instanceof QuoteQueue) {
                    QuoteQueue queue = (QuoteQueue) item;
                    if (queue.size() > 0) {
                        for (QuoteStruct quoteStruct : queue.getQueue()) {
                            handleQuoteStruct(quoteStruct, map);
                        }
                    }
                }
            }
            if (map.size() > 0) {
                handler.post(new Runnable() {
                    public void run() {
                        handleUI(map);
                    }
                });
            }
        }
    }

    private void handleUI(HashMap map) {
        if (map.containsKey("name")) {
            String name = map.get("name").toString();
            // Without a "reminder" key the name is shown alone.
            String reminder = "";
            if (map.containsKey("reminder")) {
                reminder = (String) map.get("reminder");
                // A space goes between reminder and name only when checkLan(ENG) holds and the
                // reminder is non-empty.
                if (SettingLibHelper.checkLan(SettingLibHelper.ENG) && !TextUtils.isEmpty(reminder)) {
                    reminder = reminder + " ";
                }
            }
            nameView.setText(reminder + name);
        }


        if (map.containsKey("34")) {
            String newNominal = map.get("34").toString();
            String oldNominal = nominalView.getText();
            // The first fill ("" to "12.340") doesn't animate; a change such as "12.340" to
            // "12.360" flashes the view.
            if ((!"".equals(oldNominal)) && (!oldNominal.equals(newNominal))) {
                WatchlistManager.startAniFIFO(nominalView);
            }
            // preClose is whatever handleQuoteStruct last stored; it stays null until a struct
            // with field 49 arrives.
            nominalView.setText(QuoteUtils.getNominalText(newNominal, preClose));
        }

        if (map.containsKey("40")) {
            String change = map.get("40").toString();
            changeView.setText(change);
            // The result holds a color int at 0, a drawable at 1 and a visibility constant at 2,
            // all derived from the change text.
            Object[] colorArrow = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, change);
            nominalView.setTextColor((Integer) colorArrow[0]);
            changeView.setTextColor((Integer) colorArrow[0]);
            changePreView.setTextColor((Integer) colorArrow[0]);
            arrowView.setImageDrawable((Drawable) colorArrow[1]);
            arrowView.setVisibility((Integer) colorArrow[2]);
        }

        if (map.containsKey("36")) {
            // Only text is set here; this view's color comes from the "40" branch.
            String change = map.get("36").toString();
            changePreView.setText(change);
        }

    }

    /**
     * Formatted previous close from field 49, written by handleQuoteStruct and read by handleUI;
     * empty when the field's value is null.
     */
    private String preClose;

    private void handleQuoteStruct(QuoteStruct quoteStruct, HashMap map) {
        String code = quoteStruct.getCode();
        // Structs without a code are skipped.
        if (TextUtils.isEmpty(code)) return;
        Map<String, Object> structMap = quoteStruct.getFieldValueMap();

        if (code.equals(this.code)) {
            // The name is built when any of fields 2, 3 or 4 is present; absent ones reach
            // processCodeName as null.
            if (structMap.containsKey("2") || structMap.containsKey("3") || structMap.containsKey("4")) {
                map.put("name", LibUiUtils.processCodeName(structMap.get("2"), structMap.get("3"), structMap.get("4")));
            }

            if (structMap.containsKey("315")) {
                map.put("reminder", QuoteUtils.getAEventFromMap(structMap));
            }

            if (structMap.containsKey("34")) {
                // The nominal and the change use 3 decimals, the percentage uses 2; handleUI shows
                // keys 34, 40 and 36 in the nominal, change and percentage views.
                map.put("34", StringUtil.formatStockNominal(structMap.get("34"), 3));
            }
            if (structMap.containsKey("40")) {
                map.put("40", StringUtil.formateChg(structMap.get("40"), 3, true));
            }
            if (structMap.containsKey("36")) {
                map.put("36", StringUtil.formatChgPer(structMap.get("36"), 2, true));
            }
            if (structMap.containsKey("49")) {
                Object prevCloseValue = structMap.get("49");
                // Stored in the field rather than the map, so it updates even when the map stays
                // empty and no UI pass is posted.
                preClose = (prevCloseValue == null ? "" : StringUtil.formatStockNominal(prevCloseValue, 3));
            }
        }
    }

    @Override
    public void _refresh(List<QuoteItem> dataStructList) {
        // An empty list does nothing: no header parsing and no forwarding to the child page.
        if (dataStructList.size() != 0) {
            QuoteDataTask task = new QuoteDataTask();
            task.setDataStructList(dataStructList);
            // Header parsing runs on the pool while the current page gets the same list right
            // away; the task holds its own copy.
            LibUiUtils.singleThreadPool.execute(task);
            if (childFM != null) {
                childFM._refresh(dataStructList);
            }
        }
    }

    @Override
    public void _refreshUI(Message msg) {

    }

    @Override
    public void configChangeByThemeSavaData() {
        // A static bundle keeps the code across recreation; onCreateView consumes it.
        savedArgs = new Bundle();
        savedArgs.putString("CODE", code);

    }

    @Override
    public void onPause() {
        super.onPause();

        // In SS mode the subscription follows visibility: removed on pause and requested again on
        // resume.
        if (SettingLibHelper.updateType == SettingLibHelper.SS)
            QuoteRequestCodes.removeCapFlowNameBar(code);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SettingLibHelper.updateType == SettingLibHelper.SS)
            QuoteRequestCodes.requestCapFlowNameBar(code);
    }
}
