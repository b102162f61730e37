/*
 * Shows a sortable list of derivative codes for one underlying code, with a quote header for that
 * underlying and four filter headers that open a shared filter popup. onCreate turns any price
 * range in the arguments into a filter, onCreateView builds the views, and readBundleData restores
 * saved sort and filter state before posting reset and createFilterPopup. sendRequest asks for the
 * underlying quote and the sorted code list, by streaming or by plain request. _refreshUI takes
 * the sorted codes and starts the quote thread, and quote data comes back through
 * handleQuoteStruct, handleCallback and handleUI. Sort and filter state is kept in static fields,
 * one set per mode, whenever the fragment pauses or is hidden, so it outlives the fragment
 * instance.
 */
package app.warrant.distribution;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrotia.library.android.request.ChartCommand;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.TitleArrowTextView;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.SortHeaderFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import app.quote.search.SearchLauncher;
import app.stock2.StockCodeCache;
import app.watchlist2.ScrollColumnHelper;
import app.watchlist2.WarrantCbbcAdapter;
import app.talrotia.request.Logger;
import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.ApiUrls;
import app.talrotia.url.QuoteRequestCodes;
import app.talrotia.url.RequestApi;
import app.chart.QuoteDataFiller;
import app.chart2.ChartPopupWindow;
import app.resources3.AttrIds;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WarrantCbbcFragment extends SortHeaderFragment {

    /**
     * One flag per filter header, in the order of filterHeaderViews, telling whether that header
     * has a filter applied. onCreate marks the fourth one when a price range is given,
     * readBundleData restores the array, and reset copies it onto the header views as tags.
     */
    private boolean[] filterFlags;
    private String prevClose;
    private String underlyName, minPrice, maxPrice;
    /**
     * Keys for the Bundle written by saveBundle and read by readBundleData; their values don't
     * matter, but both methods must use the same key for each value.
     */
    private String keyIndexesA = "key1", keyIndexesB = "key2", keySortField = "key3"
            , keyType = "key4", keyFilter = "key5", keyFilterFlags = " key6"
            , keyCurType = " key7", keyUnderlyCode = " key8",
            keyReqId = " key9";
    private ChartPopupWindow searchPopup;
    private WarrantFilterPopup filterPopup;
    /**
     * Static so saved state survives a new fragment instance; the Level2 and normal modes each
     * keep their own popup and bundle, and clearBundle drops one pair.
     */
    private static WarrantFilterPopup savedNormalFilter, savedLevel2Filter;
    private static Bundle savedNormalBundle, savedLevel2Bundle;
    /**
     * Sort field codes allowed under each filter type, filled in initViews; hasFilterSelection
     * tests whether the current sortField is in the list for a type.
     */
    private List typeSortCodes = new ArrayList<>(), issuerSortCodes = new ArrayList<>(),
            lastTradeSortCodes = new ArrayList<>();
    private String marketCode = "HK";
    private View noDataView, dividerView, filterHeaderBar, underlyLayout;
    private TextView[] filterHeaderViews;
    private int unselectedTextColor, selectedTextColor, curType;
    private Drawable unselectedDownArrow, unselectedUpArrow, selectedUpArrow, selectedDownArrow;
    private ViewGroup timeContainer;
    private TitleArrowTextView sortHeaderView;
    private TransTextView timeView, nominalView, changePreView, changeView, codeView;
    private TextView nameView;
    private ImageView arrowImage, horizontalIcon;
    private View rootView;
    private int orientation;
    private boolean paused = false;
    /**
     * requestId is "5" for filter type 2 and "4" otherwise (see doFilter), and
     * sendCurQuoteRequestTcp picks the warrant quote API for "4" and the CBBC one for anything
     * else. filterText is passed unchanged as the filter argument of every sort request.
     */
    private String requestId = "4", filterText = "(16=CALL|16=PUT)", underlyCode = "HSIS.HSI";
    private boolean isBull, isLevel2;
    /**
     * Passed as the row count of every sort request, which always starts at 0.
     */
    private int maxCount = 10000;     //control number of call/put list
    private TitleArrowTextView[] commonHeaders;
    private TitleArrowTextView[] phaseOneHeaders;
    private TitleArrowTextView[] phaseTwoHeaders;
    private TitleArrowTextView[] phaseThreeHeaders;
    private boolean isVertical = true;
    /**
     * Joins the conditions that onCreate builds into filterText; the character depends on the
     * configured quote type.
     */
    private String separator = ConfigurationUtils.isHkQuoteTypeSs() ? "&" : ",";

    /**
     * After this, the next readBundleData for that mode finds no bundle and keeps the field
     * defaults, reloading only underlyCode from AppUtil.
     */
    public static void clearBundle(boolean isLevel2) {
        Logger.info("save", "clearBundle");
        if (isLevel2) {
            savedLevel2Filter = null;
            savedLevel2Bundle = null;
        } else {
            savedNormalFilter = null;
            savedNormalBundle = null;
        }
    }

    /**
     * Receives the filter popup's events: which header's section is open, a new filter for a type,
     * and which headers now carry a filter.
     */
    private WarrantFilterPopup.FilterCallback filterCallback = new WarrantFilterPopup.FilterCallback() {
        @Override
        public void changeFilterPos(int pos) {
            // Records the open section so updateFilterHeaders draws that header with the selected
            // up arrow.
            activeFilterIndex = pos;
            updateFilterHeaders();
        }

        @Override
        public void doFilter(String filter, int type) {
            // Example: curType 0 with sortField "22", and the user picks a type 2 filter. reqId
            // becomes "5". hasFilterSelection(2) returns false for "22", so reset and appendHeader
            // are both true. curType becomes 2, the old sort is cancelled, sorting moves to "38"
            // and the sort arrow header is disabled. Then the new filter is requested.
            String reqId;
            reqId = type == 2 ? "5" : "4";
            boolean appendHeader = false, reset = false;
            if (curType != type) {
                // The sort field is reset only when the type changes and the current sortField is
                // not allowed for the new type.
                reset = reset || !hasFilterSelection(type);     //reset change field if not current field
            }
            if (reset) {
                if ("22".equals(sortField) && type == 2)
                    appendHeader = true; //from others to last trading day
            }

            // updateHeaderVisibility(2) disables the sort arrow header, so leaving type 2 must
            // turn it back on.
            if (curType != type && curType == 2 && type != 2) {
                setHeaderArrowEnabled(true);
            }

            if (curType != type) {
                curType = type;
                updateHeaderVisibility(curType);
            }

            // Nothing is sent if the filter, request id and sort field are unchanged. The cancel
            // comes first so it still uses the old requestId and sortField.
            if (!filter.equals(filterText) || !reqId.equals(requestId) || reset) {
                cancelSortRequest(requestId, sortField);

                if (reset) {
                    // The arrow moves from the old header ids to those of "38" through
                    // changeArrow; if fieldIdsByName has no entry for "38", no header gets the
                    // arrow.
                    previousFieldIds = currentFieldIds;  //put from current to last
                    if (fieldIdsByName.containsKey("38")) {
                        currentFieldIds = (ArrayList<Integer>) fieldIdsByName.get("38");//get to current from now
                    } else {
                        currentFieldIds = new ArrayList<>();
                    }
                    sortField = "38";
                    prevSortField = "38";
                    changeArrow(currentFieldIds, previousFieldIds);
                    changeIconAndTitle();
                    if (appendHeader) { //from others to last trading day
                        setHeaderArrowEnabled(false);
                    }
                }
                // The new filter and request id must be stored before requestSortedCodes, which
                // reads both fields.
                filterText = filter;
                requestId = reqId;
                requestSortedCodes(sortField);
            }
        }

        @Override
        public void markFilterChanged(boolean[] markers) {
            applyFilterTags(markers);
        }
    };

    /**
     * Index of the filter header whose popup section is open, matching the order of
     * filterHeaderViews; -1 means none, and the popup's dismiss listener resets it to -1.
     */
    private int activeFilterIndex = -1;
    /**
     * Maps each header view id to the popup index 0 to 3, the same positions the headers hold in
     * filterHeaderViews.
     */
    private View.OnClickListener filterHeaderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == ViewIds.type) {
                showFilterPopup(0);
            } else if (id == ViewIds.issuer) {
                showFilterPopup(1);
            } else if (id == ViewIds.last_tr_day) {
                showFilterPopup(2);
            } else if (id == ViewIds.more) {
                showFilterPopup(3);
            }
        }
    };

    /**
     * Callback for the non-streaming requests made through RequestApi; results are handed to
     * mHandler so handleCallback and the view updates run on the handler's looper.
     */
    RefreshContentLibFragment.DataCallback quoteCallback = new RefreshContentLibFragment.DataCallback() {
        @Override
        public void errorResponse() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // On error an empty map is still delivered, so handleCallback runs with no
                    // data instead of never running.
                    handleCallback(new HashMap<String, Object>());
                }
            });
        }

        @Override
        public void handleQuoteData(final QuoteQueue queue) {
            if (queue.size() > 0) {
                final HashMap<String, Object> data = new HashMap<>();
                for (QuoteStruct struct : queue.getQueue()) {
                    handleQuoteStruct(struct, data);
                }
                // The map is posted only when isNeedRefresh is set; handleQuoteStruct here sets it
                // whenever a struct for the underlying code is seen.
                if (isNeedRefresh) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleCallback(data);
                        }
                    });
                }
            }
        }

        @Override
        public void handleTime(String[] times) {
            // Shows the time row with the delay tip, the refresh times for marketCode and the
            // provider remark, joined by the locale's comma.
            timeContainer.setVisibility(View.VISIBLE);
            timeView.setText(LibUiUtils.getString(StringIds.com_talrotia_tip_dl15) + QuoteUtils.getAllRefreshTime(times, marketCode)
                    + LibUiUtils.getComma() + LibUiUtils.getString(StringIds.remark_provided_by_talrotia));
        }
    };

    /**
     * Redraws every filter header from its tag and activeFilterIndex. With no filter (tag null or
     * false), the active header is selected with an up arrow and the others are unselected with a
     * down arrow. With a filter, the text is always selected, with an up arrow when active and the
     * selected down arrow otherwise.
     */
    private void updateFilterHeaders() {
        if (filterHeaderViews != null) {
            int len = filterHeaderViews.length;
            for (int i = 0; i < len; i++) {
                TextView v = filterHeaderViews[i];
                // A null tag counts as no filter, so headers never tagged by applyFilterTags draw
                // as unfiltered.
                boolean isNo = v.getTag() != null ? !(boolean) v.getTag() : true;
                Drawable drawable;
                int txtColor;
                if (isNo) {
                    if (activeFilterIndex == i) {
                        txtColor = selectedTextColor;
                        drawable = selectedUpArrow;
                    } else {
                        txtColor = unselectedTextColor;
                        drawable = unselectedDownArrow;
                    }
                } else {
                    txtColor = selectedTextColor;
                    if (activeFilterIndex == i) {
                        drawable = selectedUpArrow;
                    } else {
                        drawable = selectedDownArrow;
                    }
                }
                v.setTextColor(txtColor);
                v.setCompoundDrawables(null, null, drawable, null);
            }
        }
    }

    /**
     * Type 0 shows the common and phase one columns, type 2 shows the common and phase two columns
     * and disables the sort arrow header, and any other type shows only the phase three columns.
     * The adapter gets the same type so its row cells match the visible headers.
     */
    private void updateHeaderVisibility(int type) {
        if (type == 0) {//common
            WarrantCbbcAdapter.setViewsVisibility(commonHeaders, View.VISIBLE);
            WarrantCbbcAdapter.setViewsVisibility(phaseOneHeaders, View.VISIBLE);
            WarrantCbbcAdapter.setViewsVisibility(phaseTwoHeaders, View.GONE);
            WarrantCbbcAdapter.setViewsVisibility(phaseThreeHeaders, View.GONE);
        } else if (type == 2) {//by last trade date
            WarrantCbbcAdapter.setViewsVisibility(commonHeaders, View.VISIBLE);
            WarrantCbbcAdapter.setViewsVisibility(phaseOneHeaders, View.GONE);
            WarrantCbbcAdapter.setViewsVisibility(phaseTwoHeaders, View.VISIBLE);
            WarrantCbbcAdapter.setViewsVisibility(phaseThreeHeaders, View.GONE);
            setHeaderArrowEnabled(false);
        } else {//others
            WarrantCbbcAdapter.setViewsVisibility(commonHeaders, View.GONE);
            WarrantCbbcAdapter.setViewsVisibility(phaseOneHeaders, View.GONE);
            WarrantCbbcAdapter.setViewsVisibility(phaseTwoHeaders, View.GONE);
            WarrantCbbcAdapter.setViewsVisibility(phaseThreeHeaders, View.VISIBLE);
        }
        if (codeAdapter != null) {
            ((WarrantCbbcAdapter) codeAdapter).changeWarrantCbbcType(type);
        }
    }

    /**
     * Empties the underlying header and the list before a new underlying code is set, so old rows
     * and prices are not shown for it.
     */
    private void resetFilterList() {
        clearQuoteViews();
        codeAdapter.setList(new ArrayList<String>());
    }

    private void clearQuoteViews() {
        codeView.setText("");
        nameView.setText("");
        nominalView.setText("");
        changeView.setText("");
        changePreView.setText("");
        arrowImage.setImageDrawable(null);
    }

    /**
     * Needs rootView to be inflated. In portrait the code, name and underlying area open the
     * search; in landscape the refresh icon is shown and clickable only when not streaming.
     */
    private void initQuoteHeader() {
        codeView = (TransTextView) rootView.findViewById(ViewIds.code);
        if (isVertical) {
            LibUiUtils.reSizeView(codeView, 80, 0);
        }
        nameView = (TextView) rootView.findViewById(ViewIds.name);
        LibUiUtils.setTextSize(nameView, 15f);
        nominalView = (TransTextView) rootView.findViewById(ViewIds.nominal);
        changeView = (TransTextView) rootView.findViewById(ViewIds.change);
        changePreView = (TransTextView) rootView.findViewById(ViewIds.changepre);
        arrowImage = (ImageView) rootView.findViewById(ViewIds.arrow);
        LibUiUtils.reSizeView(arrowImage, 13, 11);
        ImageView searchImage = (ImageView) rootView.findViewById(ViewIds.search_icon);
        LibUiUtils.reSizeView(searchImage, ViewGroup.LayoutParams.WRAP_CONTENT, 24);
        if (isLevel2) {
            searchImage.setVisibility(View.GONE);
        }
        rootView.findViewById(ViewIds.search_ly).setOnClickListener(searchClickListener);
        if (isVertical) {
            codeView.setOnClickListener(searchClickListener);
            nameView.setOnClickListener(searchClickListener);
            rootView.findViewById(ViewIds.underly_ly).setOnClickListener(searchClickListener);
        } else {
            LibUiUtils.reSizeView(rootView.findViewById(ViewIds.search_ly), 50, 30);
            ImageView mRefresh = (ImageView) rootView.findViewById(ViewIds.refresh);
            if (mRefresh == null) {
                // A landscape layout with no refresh view ends here, after the search area has
                // already been sized.
                return;
            }
            LibUiUtils.reSizeView(mRefresh, ViewGroup.LayoutParams.WRAP_CONTENT, 24);
            if (isStreaming) {
                mRefresh.setVisibility(View.INVISIBLE);
            } else {
                mRefresh.setVisibility(View.VISIBLE);
                mRefresh.setOnClickListener(searchClickListener);
            }
        }
    }

    /**
     * Example: with sortField "64", type 0 returns true because typeSortCodes holds "64", while
     * type 2 returns false because issuerSortCodes does not. Type 2 with sortField "22" always
     * returns false, before the list is looked at.
     */
    private boolean hasFilterSelection(int type) {
        List list = null;
        if (type == 0) {
            // Each list holds the fields of the columns that updateHeaderVisibility leaves visible
            // for that type: typeSortCodes the phase one and common columns, issuerSortCodes the
            // phase two and common ones, and lastTradeSortCodes the phase three ones.
            list = typeSortCodes;
        } else if (type == 2) {
            if ("22".equals(sortField)) {
                return false;
            }
            list = issuerSortCodes;
        } else {
            list = lastTradeSortCodes;
        }
        if (list != null) {
            return list.contains(sortField);
        } else {
            return false;
        }
    }

    /**
     * Tapping the header whose section is already showing only redraws it as unselected; any other
     * tap highlights it, records it as active, switches the popup to that section and shows the
     * popup below the underlying layout. filterPopup must already exist, which createFilterPopup,
     * posted from readBundleData, ensures.
     */
    private void showFilterPopup(int index) {
        if (activeFilterIndex == index && filterPopup.isShowing()) {
            filterHeaderViews[index].setTextColor(unselectedTextColor);
            filterHeaderViews[index].setCompoundDrawables(null, null, unselectedDownArrow, null);
        } else {
            filterHeaderViews[index].setTextColor(selectedTextColor);
            filterHeaderViews[index].setCompoundDrawables(null, null, selectedUpArrow, null);
            activeFilterIndex = index;
            filterPopup.changeFilterState(index);
            filterPopup.showAsDropDown(underlyLayout);
        }
    }

    private void initViews() {
        // The requested orientation decides, further down, the portrait or landscape icon, the
        // header padding and the adapter's setScCount value.
        orientation = getActivity() != null ? getActivity().getRequestedOrientation() : Configuration.ORIENTATION_PORTRAIT;
        TypedArray attrsValues = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_title_txt,
                AttrIds.com_talrotia_warrant_filter_header_selected_txt_color,
                AttrIds.com_talrotia_warrant_filter_header_unselected_up_arrow,
                AttrIds.com_talrotia_warrant_filter_header_unselected_down_arrow,
        });
        // Theme attribute 0 (the title text color) is used as the unselected header color, with
        // white as fallback; attribute 1 gives the selected color, with the theme red as fallback.
        unselectedTextColor = attrsValues.getColor(0, Color.WHITE);
        selectedTextColor = attrsValues.getColor(1, LibUiUtils.getColor(ColorIds.themeRed));
        unselectedUpArrow = attrsValues.getDrawable(2);
        unselectedDownArrow = attrsValues.getDrawable(3);
        attrsValues.recycle();
        selectedUpArrow = LibUiUtils.getDrawable(DrawableIds.com_talrotia_icon_submenu_arrow_up_selected);
        // setCompoundDrawables draws a drawable with the bounds it already has, so every arrow
        // gets bounds from its minimum size before it is used in updateFilterHeaders or
        // showFilterPopup.
        selectedUpArrow.setBounds(0, 0, selectedUpArrow.getMinimumWidth(), selectedUpArrow.getMinimumHeight());
        selectedDownArrow = LibUiUtils.getDrawable(DrawableIds.com_talrotia_icon_submenu_arrow_selected);
        selectedDownArrow.setBounds(0, 0, selectedDownArrow.getMinimumWidth(), selectedDownArrow.getMinimumHeight());
        unselectedUpArrow.setBounds(0, 0, unselectedUpArrow.getMinimumWidth(), unselectedUpArrow.getMinimumHeight());
        unselectedDownArrow.setBounds(0, 0, unselectedDownArrow.getMinimumWidth(), unselectedDownArrow.getMinimumHeight());

        initQuoteHeader();
        underlyLayout = rootView.findViewById(ViewIds.whole_underly_ly);
        dividerView = rootView.findViewById(ViewIds.divider);
        noDataView = rootView.findViewById(ViewIds.nodata);

        filterHeaderBar = rootView.findViewById(ViewIds.filter_header);
        TextView type = (TextView) rootView.findViewById(ViewIds.type);
        TextView issuer = (TextView) rootView.findViewById(ViewIds.issuer);
        TextView lastTradingDay = (TextView) rootView.findViewById(ViewIds.last_tr_day);
        TextView more = (TextView) rootView.findViewById(ViewIds.more);

        // In Level2 mode the type header and the view next to it are hidden, but the type header
        // stays at index 0 of filterHeaderViews so popup indices stay the same.
        if (isLevel2) {
            type.setVisibility(View.GONE);
            rootView.findViewById(ViewIds.a).setVisibility(View.GONE);
        }

        filterHeaderViews = new TextView[]{type, issuer, lastTradingDay, more};
        int size = filterHeaderViews.length;
        for (int i = 0; i < size; i++) {
            TextView header = filterHeaderViews[i];
            AuxiliaryUtil.setTextSize(header, 14f);
            header.setOnClickListener(filterHeaderClickListener);
        }

        // The first sort field depends on the language setting: "2" for TC, "3" for SC, "4"
        // otherwise. These are the same three codes that handleUnderlyData passes to
        // processCodeName.
        String code = SettingLibHelper.checkLan(SettingLibHelper.TC) ? "2" : SettingLibHelper.checkLan(SettingLibHelper.SC) ? "3" : "4";

        String[] strings = new String[]{code, "34", "36", "40", "38", "37", "20", "64", "200", "66", "68", "79", "75", "76", "22", "80", "70"};
        typeSortCodes = Arrays.asList(strings);
        strings = new String[]{code, "34", "36", "40", "38", "37", "20", "28", "203", "202", "67", "79", "75", "76", "22", "80", "70"};
        issuerSortCodes = Arrays.asList(strings);
        strings = new String[]{code, "34", "36", "40", "38", "37", "495", "494", "504", "503", "498", "75", "76", "22", "80", "70"};
        lastTradeSortCodes = Arrays.asList(strings);

        // Parallel to fieldIds and headerTexts: index i is the sort field of header i+1. Example:
        // index 23 is "22", the field of header24, which is sortHeaderView; index 2 is the field
        // that reset pairs with fieldIds[2].
        defaultSortFields = new String[]{code, "34", "36", "40", "38", "37", "20", "64", "200", "66", "68", "28", "203", "202", "67", "79", "495", "494", "504", "503", "498"
                , "75", "76", "22", "80", "70"};

        fieldIds = new int[]{ViewIds.header1, ViewIds.header2, ViewIds.header3, ViewIds.header4, ViewIds.header5
                , ViewIds.header6, ViewIds.header7, ViewIds.header8, ViewIds.header9, ViewIds.header10
                , ViewIds.header11, ViewIds.header12, ViewIds.header13, ViewIds.header14, ViewIds.header15
                , ViewIds.header16, ViewIds.header17, ViewIds.header18, ViewIds.header19, ViewIds.header20
                , ViewIds.header21, ViewIds.header22, ViewIds.header23, ViewIds.header24, ViewIds.header25
                , ViewIds.header26};
        // header24 is the column whose field is "22", so setHeaderArrowEnabled toggles the column
        // that doFilter and hasFilterSelection treat specially.
        sortHeaderView = (TitleArrowTextView) rootView.findViewById(ViewIds.header24);

        String[] headerTexts = new String[]{AuxiliaryUtil.getString(StringIds.com_talrotia_list_codename)
                , AuxiliaryUtil.getString(StringIds.com_talrotia_list_nominal)
                , AuxiliaryUtil.getString(StringIds.com_talrotia_list_changePer)
                , AuxiliaryUtil.getString(StringIds.com_talrotia_list_change)
                , AuxiliaryUtil.getString(StringIds.com_talrotia_fid_volume)
                , AuxiliaryUtil.getString(StringIds.com_talrotia_fid_turnover)
                , AuxiliaryUtil.getString(StringIds.com_talrotia_fid_periv)
                , AuxiliaryUtil.getString(StringIds.com_talrotia_fid_exercseprice)
                , AuxiliaryUtil.getString(StringIds.com_talrotia_fid_money)
                , AuxiliaryUtil.getString(StringIds.com_talrotia_fid_delta)
                , AuxiliaryUtil.getString(StringIds.com_talrotia_fid_egear)
                , AuxiliaryUtil.getString(StringIds.com_talrotia_fid_callprice)
                , AuxiliaryUtil.getString(StringIds.com_talrotia_fid_tocallprice)
                , AuxiliaryUtil.getString(StringIds.com_talrotia_fid_tocallprice2)
                , AuxiliaryUtil.getString(StringIds.com_talrotia_fid_gear)
                , AuxiliaryUtil.getString(StringIds.com_talrotia_fid_prem)
                , AuxiliaryUtil.getString(StringIds.com_talrotia_fid_upstrike)
                , AuxiliaryUtil.getString(StringIds.com_talrotia_fid_lostrike)
                , AuxiliaryUtil.getString(StringIds.com_talrotia_fid_inoutstrike)
                , AuxiliaryUtil.getString(StringIds.com_talrotia_fid_tostrike)
                , AuxiliaryUtil.getString(StringIds.com_talrotia_fid_potentialreturn)
                , AuxiliaryUtil.getString(StringIds.com_talrotia_fid_outqty)
                , AuxiliaryUtil.getString(StringIds.com_talrotia_fid_outqty2)
                , AuxiliaryUtil.getString(StringIds.com_talrotia_fid_entitle)
                , AuxiliaryUtil.getString(StringIds.com_talrotia_fid_tr_days1)
                , AuxiliaryUtil.getString(StringIds.com_talrotia_fid_last_tr1)};
        // Groups of header views whose visibility updateHeaderVisibility switches per filter type:
        // header7 and header16 are common, header8 to 11 are phase one, header12 to 15 phase two,
        // and header17 to 21 phase three.
        commonHeaders = new TitleArrowTextView[]{(TitleArrowTextView) rootView.findViewById(ViewIds.header7)
                , (TitleArrowTextView) rootView.findViewById(ViewIds.header16)};

        phaseOneHeaders = new TitleArrowTextView[]{(TitleArrowTextView) rootView.findViewById(ViewIds.header8)
                , (TitleArrowTextView) rootView.findViewById(ViewIds.header9)
                , (TitleArrowTextView) rootView.findViewById(ViewIds.header10)
                , (TitleArrowTextView) rootView.findViewById(ViewIds.header11)};

        phaseTwoHeaders = new TitleArrowTextView[]{(TitleArrowTextView) rootView.findViewById(ViewIds.header12)
                , (TitleArrowTextView) rootView.findViewById(ViewIds.header13)
                , (TitleArrowTextView) rootView.findViewById(ViewIds.header14)
                , (TitleArrowTextView) rootView.findViewById(ViewIds.header15)};
        phaseThreeHeaders = new TitleArrowTextView[]{(TitleArrowTextView) rootView.findViewById(ViewIds.header17)
                , (TitleArrowTextView) rootView.findViewById(ViewIds.header18)
                , (TitleArrowTextView) rootView.findViewById(ViewIds.header19)
                , (TitleArrowTextView) rootView.findViewById(ViewIds.header20)
                , (TitleArrowTextView) rootView.findViewById(ViewIds.header21)};

        // Starts at 1, so header1 keeps the text from its layout; the other 25 headers get their
        // text from headerTexts.
        for (int i = 1; i < 26; i++) {
            ((TitleArrowTextView) rootView.findViewById(fieldIds[i])).setText(headerTexts[i]);
        }

        ImageView veicon = (ImageView) rootView.findViewById(ViewIds.vertical_icon);
        horizontalIcon = (ImageView) rootView.findViewById(ViewIds.horizontal_icon);
        LibUiUtils.reSizeView(veicon, 20, 30);
        LibUiUtils.reSizeView(horizontalIcon, 0, 45);

        initPullToRefresh(rootView);

        listView = (MyListViewItemNoMove) rootView.findViewById(ViewIds.list);
        // The adapter reads rows from resultMap, which setReturnData fills; setList later only
        // changes which codes it shows.
        codeAdapter = new WarrantCbbcAdapter(resultMap);
        listView.setAdapter(codeAdapter);
        if (swipe.getPullable()) {
            setSwipeToListView(swipe);
        }
        listView.setOnScrollListener(this);

        View header = rootView.findViewById(ViewIds.header);
        // "38" is given as the sort field for the title header, the same field that doFilter falls
        // back to on a reset.
        findTitleAndSetClick(header, "38");
        LibUiUtils.reSizeView(header, 0, 30);
        ScrollColumnHelper adapter = (ScrollColumnHelper) codeAdapter;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            LibUiUtils.reSizeView(header.findViewById(ViewIds.placeholder), 20, 0);
            adapter.setPaddingRight(20);
            veicon.setVisibility(View.VISIBLE);
            // The landscape flag is set before the parent fragment is asked to start the landscape
            // activity; parents of other types set only the flag.
            veicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LibUiUtils.startingLandscape = true;
                    if (getParentFragment() instanceof WatchlistMarketFragment) {
                        ((WatchlistMarketFragment) getParentFragment()).startLandAct();
                    } else if (getParentFragment() instanceof Level2Fragment) {
                        ((Level2Fragment) getParentFragment()).startLandAct();
                    }
                }
            });
        } else {
            horizontalIcon.setVisibility(View.VISIBLE);
            horizontalIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In landscape the back icon closes the activity and sets the flags telling
                    // the portrait screen it has come back from landscape.
                    getActivity().finish();
                    LibUiUtils.returnedFromLandscape = true;
                    LibUiUtils.landscapeMode = false;
                }
            });
        }

        // setScCount gets 2 in portrait and 5 otherwise; the adapter also gets the header view.
        adapter.setScCount(orientation == Configuration.ORIENTATION_PORTRAIT ? 2 : 5);
        adapter.setHeader(header);

        timeContainer = (ViewGroup) rootView.findViewById(ViewIds.time_ll);
        timeView = (TransTextView) timeContainer.findViewById(ViewIds.time);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; createView from the base class wraps the root view before it
        // is returned.
        rootView = inflater.inflate(LayoutIds.com_talrotia_warrant_cbbc_layout, null);
        initViews();
        return createView(rootView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The underlying starts from the code shared in AppUtil, which search results also write
        // back.
        underlyCode = AppUtil.defaultIndexCodeAlt;
        Bundle bundle = getArguments();     //get price range
        if (bundle != null) {
            minPrice = bundle.getString("min");
            maxPrice = bundle.getString("max");
            isLevel2 = bundle.getBoolean("level2");
            isBull = bundle.getBoolean("isBull");
            if (!TextUtils.isEmpty(minPrice) && !TextUtils.isEmpty(maxPrice)) {
                // Example: min "20000", max "21000", isBull true and separator "," give
                // "28>=20000,28<=21000,16=BULL", request id "5", type 2 and a flag on the fourth
                // header. Without both prices the defaults stay as they are.
                filterText = "28>=" + minPrice + separator + "28" + "<=" + maxPrice + separator + "16" + "=" + (isBull ? "BULL" : "BEAR");
                requestId = "5";
                curType = 2;
                if (filterFlags == null) {
                    filterFlags = new boolean[]{false, false, false, true};
                }
            }
        }

        initRight(ConfigurationUtils.isHkQuoteTypeSs());//judge get Right is normal or get Right_ss
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores full window alpha and the dim flag, as the popup's dismiss listener does, so
        // dimming from an open popup does not outlast the view.
        WindowManager.LayoutParams params = LibUiUtils.currentActivity.getWindow().getAttributes();
        params.alpha = 1f;
        LibUiUtils.currentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        LibUiUtils.currentActivity.getWindow().setAttributes(params);
    }

    @Override
    public void onPause() {
        super.onPause();
        // State is saved on every pause; the popup is dismissed in a posted task rather than here.
        paused = true;
        saveBundle();
        if (!isVertical) {
            if (searchPopup != null && searchPopup.isShowing())
                searchPopup.hideSoftKeyboard();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (filterPopup != null && filterPopup.isShowing()) {
                    filterPopup.dismiss();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the code returned by the search screen that SearchLauncher opens for this
        // fragment. A code with an underlying in StockCodeCache is replaced by it; an empty or
        // missing code leaves the list and underlying as they are.
        String code = data != null ? data.getStringExtra("code") : "";
        if (!StringUtil.isEmpty(StockCodeCache.getUnderlyingCode(code))) {
            code = StockCodeCache.getUnderlyingCode(code);
        }
        if (!TextUtils.isEmpty(code)) {
            resetFilterList();
            AppUtil.defaultIndexCodeAlt = code;
            underlyCode = code;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * search_ly and code open the search, which does nothing in Level2 mode; underly_ly and name
     * open the underlying's page; refresh re-runs the request without overnight.
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == ViewIds.search_ly || id == ViewIds.code) {
                if (isLevel2)
                    return;
                if (isVertical) {
                    new SearchLauncher.SearchIntentBuilder(getActivity())
                            .isFromQuoteOrRefresh(true)
                            .isOnlyHCode(true)
                            .isWarrantCBBC(true)
                            .build(WarrantCbbcFragment.this);
                } else {
                    // In landscape the search is a popup at the bottom of the screen; the
                    // landscape back icon is hidden while the popup shows.
                    searchPopup = new ChartPopupWindow(LibUiUtils.currentActivity, new ChartPopupWindow.SearchCallback() {
                        @Override
                        public void onSearchChanged(String filter) {
                        }

                        @Override
                        public void onFinishSearchCode(String code, ChartCommand.ReqTypeOfChart type) {
                            if (!StringUtil.isEmpty(StockCodeCache.getUnderlyingCode(code))) {
                                code = StockCodeCache.getUnderlyingCode(code);
                            }
                            if (!TextUtils.isEmpty(code)) {
                                if (isStreaming) {
                                    // Subscriptions are removed while underlyCode still holds the
                                    // old code, because removeRequest reads it.
                                    removeRequest();
                                }
                                resetFilterList();
                                AppUtil.defaultIndexCodeAlt = code;
                                underlyCode = code;
                                sendRequest(false);
                            }
                        }
                    }, "Chart");
                    searchPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                    horizontalIcon.setVisibility(View.GONE);
                    searchPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // The back icon comes back 500 ms after the search popup closes.
                            horizontalIcon.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    horizontalIcon.setVisibility(View.VISIBLE);
                                }
                            }, 500);
                        }
                    });
                }
            } else if (id == ViewIds.underly_ly || id == ViewIds.name) {
                if (TextUtils.isEmpty(underlyCode)) {
                    return;
                }
                // A numeric underlying opens page 1 with the code as search code; anything else
                // becomes the default index code, its name is stored in indexNameMap, and page 7
                // opens.
                if (StringUtil.isNumeric(underlyCode)) {//use numeric to decide open which page
                    LibUiUtils.setSearchCode(underlyCode);
                    AppUtil.startCommonAct(1);
                } else {
                    AppUtil.defaultIndexCode = underlyCode;
                    AppUtil.indexNameMap.put(AppUtil.defaultIndexCode, underlyName);
                    AppUtil.startCommonAct(7);
                }
            } else if (id == ViewIds.refresh) {
                performRequest(false);
            }
        }
    };

    /**
     * Acts only when streaming and a sort is running; sortSeqNo -1 means none. "70" is mapped to
     * "80" in the same way as in requestSortedCodes, so the removal names the field that was
     * requested, and sortSeqNo is cleared afterwards.
     */
    private void cancelSortRequest(String option, String sortCode) {
        if (isStreaming) {
            if (sortSeqNo != -1) {
                if ("70".equals(sortCode)) {
                    sortCode = "80";
                }
                RequestCommand.removeSortRequestTcp(option, sortSeqNo, sortCode);
                sortSeqNo = -1;
            }
        }
    }

    private void createFilterPopup() {
        // A popup restored by readBundleData is reused; otherwise a new one is built, with the
        // price range and bull flag in Level2 mode.
        if (filterPopup == null) {
            if (isLevel2) {
                filterPopup = new WarrantFilterPopup(this, minPrice, maxPrice, isBull);
            } else {
                filterPopup = new WarrantFilterPopup(this);
            }
        }
        // Callback and dismiss listener are set on every call, so a popup taken from the static
        // fields reports to this fragment instance.
        filterPopup.setmCall(filterCallback);
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On dismiss the window is undimmed, the popup restores its state, and no header
                // stays marked active.
                WindowManager.LayoutParams params = LibUiUtils.currentActivity.getWindow().getAttributes();
                params.alpha = 1f;
                LibUiUtils.currentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                LibUiUtils.currentActivity.getWindow().setAttributes(params);
                filterPopup.restoreAllStatus();
                activeFilterIndex = -1;
                updateFilterHeaders();
            }
        });
    }

    private void saveBundle() {
        // Before initViews has run there are no headers and no state to save.
        if (filterHeaderViews == null)
            return;
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList(keyIndexesA, currentFieldIds);
        bundle.putIntegerArrayList(keyIndexesB, previousFieldIds);
        bundle.putString(keySortField, sortField);
        bundle.putString(keyType, sortOrder);
        bundle.putString(keyFilter, filterText);
        bundle.putInt(keyCurType, curType);
        bundle.putString(keyUnderlyCode, underlyCode);
        bundle.putString(keyReqId, requestId);
        int len = filterHeaderViews.length;
        boolean[] flags = new boolean[len];
        for (int i = 0; i < len; i++) {
            // A header without a tag is saved as unfiltered, matching how updateFilterHeaders
            // reads it.
            flags[i] = filterHeaderViews[i].getTag() == null ? false : (boolean) filterHeaderViews[i].getTag();
        }
        bundle.putBooleanArray(keyFilterFlags, flags);
        // The popup object itself is kept in the static field, next to its bundle, so the filter
        // choices made in it are kept as well.
        if (isLevel2) {
            savedLevel2Filter = filterPopup;
            savedLevel2Bundle = bundle;
        } else {
            savedNormalFilter = filterPopup;
            savedNormalBundle = bundle;
        }
        Logger.info("save", "saveBundle:" + isLevel2 + "  sortField:" + sortField + " curType:" + curType + "  category:" + underlyCode
                + "  reqID:" + requestId + "  filter:" + filterText + "  filterChanges:" + flags[0] + "  " + flags[1] + "  " + flags[2] + "  " + flags[3]);
    }

    private void requestSortedCodes(String sf) {
        // A sort on "70" is sent as a sort on "80"; sendRequest and the cancel paths use the same
        // mapping.
        if ("70".equals(sf)) {
            sf = "80";
        }
        if (isStreaming) {
            // Streaming sorts go through sendSortRequest; otherwise the sorted codes come back
            // through mHandler, as the message that _refreshUI handles.
            sendSortRequest(requestId, underlyCode, sf, sortOrder, 0, maxCount, "", filterText, "", false);
        } else {
            RequestCommand.send4SortedCodes(mHandler, String.format(ApiUrls.commonSortPath, "content_dl"), requestId, underlyCode, sf, sortOrder, 0, maxCount, "", filterText);
        }
    }

    // Shows the sort arrow on the header and makes it clickable, or hides the arrow and disables clicks
    private void setHeaderArrowEnabled(boolean enabled) {
        if (enabled) {
            sortHeaderView.setClickable(true);
            sortHeaderView.setArrow(titleArrowDrawable, "right");
            sortHeaderView.setTextColor(titleTextColor);
        } else {
            sortHeaderView.setClickable(false);
            sortHeaderView.setArrow(null, "right");
            // Both branches set the same text color; only clickability and the arrow change.
            sortHeaderView.setTextColor(titleTextColor);
        }
    }

    @Override
    protected void onTitleSortClick() {
        if (LibUiUtils.getmRetry() != null) {
            LibUiUtils.getmRetry().retryFinish();
        }
        setLoadingVisibility(true);
        cancelSortRequest(requestId, prevSortField);
        requestSortedCodes(sortField);
    }

    @Override
    public void _refreshUI(Message msg) {
        super._refreshUI(msg);
        // The sorted codes arrive as one comma-separated string. An empty result shows the no-data
        // view and hides the loader; otherwise the sort data is rebuilt, the codes visible in the
        // list are worked out, and QuoteRequestThread fetches their quotes.
        if (msg.what == 8575494) {
            String sortedCodes = (String) msg.obj;
            codes.clear();

            codes.addAll(QuoteUtils.convertStringToList(sortedCodes, ","));
            codeAdapter.setList(codes);
            if (codes.size() == 0) {
                listView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                setLoadingVisibility(false);
            } else {
                listView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                structureDataForSort(codes);
                visibleCodes = QuoteUtils.getTempListWithCache(listView, codes);
                new QuoteRequestThread().start();
            }
        }
    }

    /**
     * Keeps the no-data view and the list in step with the code count after the base class updates
     * the adapter.
     */
    @Override
    protected void updateAdapterCodes(List<String> codes) {
        super.updateAdapterCodes(codes);
        if (codes.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-applies the restored state to the views; it runs from a task posted in readBundleData,
     * after the views exist.
     */
    private void reset() {
        int changeFieldId = fieldIds[2];
        Integer changeInt = changeFieldId;
        currentFieldIds = (ArrayList<Integer>) fieldIdsByName.get(sortField);
        // When the sort is on the third default field, its header, fieldIds[2], is added to the
        // current ids and removed from the previous ones, so the arrow is not drawn on it twice.
        if (sortField.equals(defaultSortFields[2])) {
            if (!currentFieldIds.contains(changeInt)) {
                currentFieldIds.add(changeInt);
                if (previousFieldIds != null && previousFieldIds.contains(changeInt)) {
                    previousFieldIds.remove(changeInt);
                }
            }
        }
        // The third header is always mapped back to its default field before the arrows are
        // redrawn.
        fieldNames.put(changeFieldId, defaultSortFields[2]);
        changeArrow(currentFieldIds, previousFieldIds);
        changeIconAndTitle();
        updateHeaderVisibility(curType);
        applyFilterTags(filterFlags);
        Logger.info("save", "reset: " + (filterFlags == null ? null : filterFlags[0] + "  " + filterFlags[1] + "  " + filterFlags[2] + "  " + filterFlags[3]));
        updateFilterHeaders();
    }

    /**
     * Copies the flags onto the header tags; headers past the end of a shorter array get false,
     * and a null array leaves the tags as they are.
     */
    private void applyFilterTags(boolean[] filterFlags) {
        if (filterHeaderViews == null || filterFlags == null) {
            return;
        }
        int len = filterHeaderViews.length;
        for (int i = 0; i < len; i++) {
            boolean isNo = false;
            if (filterFlags.length > i) {
                isNo = filterFlags[i];
            }
            filterHeaderViews[i].setTag(isNo);
        }
    }

    @Override
    protected void readBundleData() {
        super.readBundleData();
        Bundle bundle = isLevel2 ? savedLevel2Bundle : savedNormalBundle;
        // underlyCode is reloaded from AppUtil even when there is no saved bundle, so a code
        // chosen elsewhere takes effect.
        underlyCode = AppUtil.defaultIndexCodeAlt;
        if (bundle != null) {
            currentFieldIds = bundle.getIntegerArrayList(keyIndexesA);
            previousFieldIds = bundle.getIntegerArrayList(keyIndexesB);
            sortField = bundle.getString(keySortField);
            sortOrder = bundle.getString(keyType);
            filterText = bundle.getString(keyFilter);
            filterFlags = bundle.getBooleanArray(keyFilterFlags);
            curType = bundle.getInt(keyCurType);
            requestId = bundle.getString(keyReqId);
            filterPopup = isLevel2 ? savedLevel2Filter : savedNormalFilter;

            Logger.error("save", "" + (timeView == null) + "   readBundle:" + isLevel2 + "  sortField:" + sortField + "  curType:" + curType + "  category:" + underlyCode + "  reqID:" + requestId
                    + "  filter:" + filterText + "  " + filterPopup + "  filterChanges:" + (filterFlags == null ? null : filterFlags[0] + "  " + filterFlags[1] + "  " + filterFlags[2] + "  " + filterFlags[3]));
        }
        // reset and createFilterPopup run after a post through mHandler; reset uses the header
        // views and showFilterPopup needs the popup.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                reset();
                createFilterPopup();
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        super.onScrollStateChanged(absListView, scrollState);
        // State 1 is AbsListView.SCROLL_STATE_TOUCH_SCROLL, so the adapter's observer is told only
        // when the user starts dragging.
        if (scrollState == 1) {
            if (codeAdapter != null) {
                ((WarrantCbbcAdapter) codeAdapter).getObserver().notifyOnScrollChanged();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Saving when the page is hidden, as well as on pause, keeps the static state current when
        // the user switches pages.
        if (!isVisibleToUser) {
            saveBundle();
        }
    }

    @Override
    public void sendCurQuoteRequestTcp(List<String> codes) {
        // Streaming subscribes to warrant quotes; otherwise request id "4" uses the warrant list
        // API and any other id the CBBC list API, both answering through quoteCallback.
        if (isStreaming) {
            QuoteRequestCodes.requestWarrantQuote(codes);
        } else {
            if ("4".equals(requestId)) {
                RequestApi.requestWarrListQuote(quoteCallback, codes);
            } else {
                RequestApi.requestCBBCListQuote(quoteCallback, codes);
            }
        }
    }

    @Override
    public void removeCurQuoteRequestTcp(List<String> codes) {
        // Only streaming subscriptions need removing; non-streaming requests are one-off.
        if (isStreaming) {
            QuoteRequestCodes.removeWarrantQuote(codes);
        }
    }

    @Override
    public void sendRequest(boolean overNight) {
        String sf = sortField;
        if ("70".equals(sf)) {
            sf = "80";
        }
        if (isStreaming) {
            // An overnight streaming call sends nothing; the non-streaming path always asks for
            // both the underlying quote and the sorted codes.
            if (!overNight) {
                QuoteRequestCodes.requestWarrantUnderly(underlyCode);
                sendSortRequest(requestId, underlyCode, sf, sortOrder, 0, maxCount, "", filterText, "", false);
            }
        } else {
            RequestApi.requestQuoteUnderly(quoteCallback, underlyCode, true);
            RequestCommand.send4SortedCodes(mHandler, String.format(ApiUrls.commonSortPath, "content_dl"), requestId, underlyCode, sf, sortOrder, 0, maxCount, "", filterText);
        }
    }

    @Override
    public void removeRequest() {
        if (isStreaming) {
            // Removes the streaming sort with prevSortField, with the same 70 to 80 mapping as the request.
            RequestCommand.removeSortRequestTcp(requestId, sortSeqNo, "70".equals(prevSortField) ? "80" : prevSortField);
            QuoteRequestCodes.removeWarrantUnderly(underlyCode);
        }
        // Runs in both modes; removeCurQuoteRequestTcp does nothing when not streaming, and
        // previousCodes is cleared either way.
        removeCurQuoteRequestTcp(previousCodes);
        previousCodes.clear();
    }

    @Override
    public void setReturnData(String code, PorDataStruct data, Map<String, Object> fieldValueMap) {
        // Fields shared with other lists are filled first, then the fields specific to these
        // derivatives.
        QuoteDataFiller.setReturnCodeDataForHK(code, data, fieldValueMap);
        fillWarrantFields(data, fieldValueMap);
    }

    /**
     * Each field is set only when its key is present. For most keys a null value becomes "", and
     * the others pass through StringUtil rounding or percent formatting with the decimals shown.
     */
    private void fillWarrantFields(PorDataStruct data, Map<String, Object> fieldValueMap) {
        if (fieldValueMap.containsKey("36")) {
            data.setChgPercent(StringUtil.formatChgPer(fieldValueMap.get("36"), 2, true, false));
        }
        if (fieldValueMap.containsKey("16")) {
            data.setSec_type(fieldValueMap.get("16") == null ? "" : fieldValueMap.get("16").toString());
        }
        if (fieldValueMap.containsKey("80")) {
            /** warrant cbbc available trading day */
            String available_trading_day = fieldValueMap.get("80") == null ? "" : fieldValueMap.get("80").toString();
            if (!TextUtils.isEmpty(available_trading_day)) {
                available_trading_day = available_trading_day + " " + LibUiUtils.getString(StringIds.com_talrotia_day);
            }
            data.setAvailable_tr_days(available_trading_day);
        }
        if (fieldValueMap.containsKey("70")) {
            String last_trade_day = fieldValueMap.get("70") == null ? "" : fieldValueMap.get("70").toString();
            // A date in dd/MM/yy form is rewritten as yyyy-MM-dd with the same formatter; if it
            // cannot be parsed, the raw string is stored.
            SimpleDateFormat sdf = StringUtil.getSimpleDateFormat("dd/MM/yy");
            try {
                Date date = sdf.parse(last_trade_day);
                sdf.applyPattern("yyyy-MM-dd");
                last_trade_day = sdf.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            data.setLast_trade_date(last_trade_day);
        }
        if (fieldValueMap.containsKey("20")) {
            String ex_price = fieldValueMap.get("20") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("20").toString(), 3);
            data.setEx_price(ex_price);
        }
        if (fieldValueMap.containsKey("75")) {
            // This value is cast to Long and formatted with a suffix to 2 decimals.
            String o_qty = fieldValueMap.get("75") == null ? "" : StringUtil.formatNumberToStringWithSuffix((Long) fieldValueMap.get("75"), 2);
            data.setO_qty(o_qty);
        }
        if (fieldValueMap.containsKey("76")) {
            String o_qty_pre = fieldValueMap.get("76") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("76"), 2) + "%";
            data.setO_qty_pre(o_qty_pre);
        }
        if (fieldValueMap.containsKey("79")) {
            String premium = fieldValueMap.get("79") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("79"), 2, true) + "%";
            data.setPremium(premium);
        }
        if (fieldValueMap.containsKey("200")) {
            String op_p_diffrence = fieldValueMap.get("200") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("200"), 2, true) + "%";
            data.setMoneyness(op_p_diffrence);
        }
        if (fieldValueMap.containsKey("64")) {
            String iv = fieldValueMap.get("64") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("64"), 2) + "%";
            data.setIV(iv);
        }
        if (fieldValueMap.containsKey("68")) {
            String egearing = fieldValueMap.get("68") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("68"), 3);
            data.setGearing_r(egearing);
        }
        if (fieldValueMap.containsKey("28")) {

            String call_price = fieldValueMap.get("28") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("28"), 3);
            data.setCall_price(call_price);
        }
        if (fieldValueMap.containsKey("203")) {
            /** warrant cbbc to_call_pre */
            String to_call_pre = fieldValueMap.get("203") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("203"), 3);
            data.setTo_call_pre(to_call_pre);
        }
        if (fieldValueMap.containsKey("202")) {
            /** warrant cbbc to_call */
            String to_call = fieldValueMap.get("202") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("202"), 2, true) + "%";
            data.setTo_call(to_call);
        }
        if (fieldValueMap.containsKey("67")) {
            /** warrant cbbc gearing_r_pre(gearingper) */
            String gearper = fieldValueMap.get("67") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("67"), 3);
            data.setGearing_r_per(gearper);
        }
        if (fieldValueMap.containsKey("22")) {
            String e_r = fieldValueMap.get("22") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("22"), 0);
            data.setE_r(e_r);
        }
        if (fieldValueMap.containsKey("66")) {
            String delta = fieldValueMap.get("66") == null ? "" : StringUtil.formatRoundNumber(fieldValueMap.get("66"), 3, true);
            data.setDelta(delta);
        }
        if (fieldValueMap.containsKey("504")) {
            /** warrant cbbc itr_otr */
            String itr_otr = fieldValueMap.get("504") != null ? fieldValueMap.get("504").toString() : "";
            data.setItr_otr(itr_otr);
        }
        if (fieldValueMap.containsKey("503")) {
            // A Double equal to 0 is shown as "0"; any other value, and any value that is not a
            // Double, goes through formatChgPer with 2 decimals.
            double tem = fieldValueMap.get("503") instanceof Double ? (double) fieldValueMap.get("503") : -1;
            String to_strike = tem == 0 ? "0" : StringUtil.formatChgPer(fieldValueMap.get("503"), 2, false, false);
            /** warrant cbbc to_strike_pre */
            data.setTo_strike(to_strike);
        }
        if (fieldValueMap.containsKey("495")) {
            /** warrant cbbc up_distrike */
            String up_distrike = StringUtil.formatRoundNumber(fieldValueMap.get("495"), 3);
            data.setUp_distrike(up_distrike);
        }
        if (fieldValueMap.containsKey("494")) {
            /** warrant cbbc lower_distrike */
            String lower_distrike = StringUtil.formatRoundNumber(fieldValueMap.get("494"), 3);
            data.setLower_distrike(lower_distrike);
        }
        if (fieldValueMap.containsKey("498")) {
            /** warrant cbbc p_return */
            String p_return = StringUtil.formatChgPer(fieldValueMap.get("498"), 2, false, false);
            data.setP_return(p_return);
        }
    }

    @Override
    public void handleQuoteStruct(QuoteStruct struct, HashMap<String, Object> data) {
        // The underlying's own quote is also turned into header values; the "underly" key with a
        // null value marks the map, since HashMap keeps null values and containsKey still finds
        // the key.
        super.handleQuoteStruct(struct, data);
        if (struct.getCode().equals(underlyCode)) {
            handleUnderlyData(struct.getFieldValueMap(), data);
            isNeedRefresh = true;
            data.put("underly", null);
        }
    }

    @Override
    public void handleUI(HashMap<String, Object> data) {
        // A map that holds the underlying updates only the header in this call; the adapter is
        // redrawn for maps without it.
        if (data.containsKey("underly")) {
            updateUnderlyHeader(data);
        } else {
            codeAdapter.notifyDataSetChanged();
        }
    }

    private void updateUnderlyHeader(HashMap<String, Object> data) {
        String underlyCode = this.underlyCode;
        if (TextUtils.isEmpty(underlyCode)) {
            return;
        }
        // A numeric code goes through formatCode with width 5; any other code shows the part after
        // its first dot, e.g. "HSIS.HSI" becomes "HSI", and a code without a dot is shown whole
        // because indexOf gives -1.
        boolean numeric = underlyCode.matches("[0-9]+");
        underlyCode = numeric ? StringUtil.formatCode(underlyCode, 5) : underlyCode.substring(underlyCode.indexOf(".") + 1);
        codeView.setText(underlyCode);
        if (data.containsKey("unname")) {
            nameView.setText(data.get("unname").toString());
        }
        if (data.containsKey("unclose")) {
            prevClose = data.get("unclose").toString();
        }

        if (data.containsKey("unnominal")) {
            String n = data.get("unnominal").toString();
            // For numeric codes the nominal text is built with the stored previous close; other
            // codes show the value as it is.
            nominalView.setText(numeric ? QuoteUtils.getNominalText(n, prevClose) : n);
        }
        // The sign of the change picks the color, arrow and arrow visibility through the three
        // entries of the result array: color, drawable, visibility.
        if (data.containsKey("unchgpre")) {
            String chg = data.get("unchg").toString();
            String chgPre = data.get("unchgpre").toString();
            changeView.setText(chg + chgPre);
            Object[] result = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, chg);
            nominalView.setTextColor((Integer) result[0]);
            changeView.setTextColor((Integer) result[0]);
            arrowImage.setImageDrawable((Drawable) result[1]);
            arrowImage.setVisibility((Integer) result[2]);
        }
    }

    public void handleUnderlyData(Map<String, Object> map, Map<String, Object> data) {
        // Prices get 3 decimals for numeric codes and 2 otherwise, so "HSIS.HSI" rounds to 2; the
        // percent change always uses 2.
        int round = StringUtil.isNumeric(underlyCode) ? 3 : 2;
        if (map.containsKey("2") || map.containsKey("3") || map.containsKey("4")) {
            underlyName = LibUiUtils.processCodeName(map.get("2"), map.get("3"), map.get("4"));
            if (!TextUtils.isEmpty(underlyName)) {
                data.put("unname", underlyName);
            }
        }
        if (map.containsKey("34")) {
            data.put("unnominal", map.get("34") == null ? "" : StringUtil.formatRoundNumber(map.get("34"), round));
        }
        if (map.containsKey("49")) {
            // The previous close is kept in the field rather than in the map, for
            // updateUnderlyHeader to use.
            prevClose = map.get("49") != null ? StringUtil.formatRoundNumber(map.get("49"), round) : "";
        }
        if (map.containsKey("40")) {
            data.put("unchg", StringUtil.formateChg(map.get("40"), round, true));
        }
        if (map.containsKey("36")) {
            data.put("unchgpre", StringUtil.formatChgPer(map.get("36"), 2, true));
        }
    }

    /**
     * initViews reads isVertical when the view is built, so changing it afterwards does not change
     * which listeners or sizes were set.
     */
    public void setVertical(boolean vertical) {
        isVertical = vertical;
    }
}
