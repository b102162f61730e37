/*
 * Adds clickable column headers and a sort popup to the chart list so the user can pick a sort
 * field and toggle its order. `findTitleAndSetClick` must run after `headerViewIds` and
 * `sortNames` are set. It links each header view id to a field code and an order in sparse arrays,
 * builds the popup and sets the initial arrows. Header clicks and popup choices both update
 * `sortIndex`, `sortField` and `sortOrder`, repaint the arrows, refresh the title and icon arrays
 * and call `performRequest`.
 */
package com.talrotia.library.mq.basefragments;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import app.resources3.AttrIds;
import app.resources3.DrawableIds;
import app.resources3.StringIds;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.SortByFieldPopupWindow;
import com.talrotia.library.components.TitleArrowTextView;
import com.talrotia.library.external.utils.SettingLibHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * A fragment to deal with all the quote list will be sort.
 * 實現列表排序fragment的基礎類
 */
public abstract class SortableQuoteFragment extends StaticChartListFragment {

    private Drawable ascArrow;
    private Drawable descArrow;
    private Drawable normalArrow;
    private int headerTextColor;
    private int selectedColor;
    public int[] headerViewIds;
    public String[] sortNames = new String[] {};
    public SortByFieldPopupWindow sortPopup;
    /**
     * Field code per header position; the entry at index 1 is replaced by a language-dependent
     * code in `findTitleAndSetClick`.
     */
    private String[] sortFieldCodes = new String[] { "1", "2", "34", "40", "36"};

    class SortHeaderClickListener implements View.OnClickListener {

        private int columnIndex;

        /**
         * Receives a header view id, not a position, because `sortIndex` and the sparse arrays are
         * keyed by view id.
         */
        public SortHeaderClickListener(int columnIndex) {
            this.columnIndex = columnIndex;
        }

        @Override
        public void onClick(View v) {
            lastSortIndex = sortIndex;
            sortIndex = columnIndex;
            // Clicking a new header applies that header's stored field and order. Clicking the
            // same header again flips the order between "A" and "D" and stores it, so the header
            // keeps it later.
            if (sortIndex != lastSortIndex) {
                sortField = (String) fieldByIndex.get(sortIndex);
                sortOrder = (String) orderByIndex.get(sortIndex);
            } else {
                sortOrder = sortOrder.equals("A") ? "D" : "A";
                orderByIndex.put(sortIndex, sortOrder);
            }
            changeArrow(sortIndex, lastSortIndex);
            if (sortPopup != null) {
                sortPopup.setSortFieldOrder(sortField, sortOrder);
            }
            SortableQuoteFragment.this.performRequest(false);
            changeIconAndTitle();
        }
    }

    /**
     * Order and field per header view id, filled in `findTitleAndSetClick`; the order is updated
     * each time a header is clicked again.
     */
    private SparseArray orderByIndex = new SparseArray();

    private SparseArray fieldByIndex = new SparseArray();
    private SparseArray headerViews = new SparseArray();
    /**
     * Maps a field code back to its header view id, so a popup choice can highlight the matching
     * header.
     */
    protected Map indexByField = new HashMap();

    public String sortOrder = "D";
    public String sortField = "1";
    /**
     * Holds a header view id when a column is sorted; -1 means no column is chosen and
     * `setFieldAndOrder` sets -2.
     */
    protected int sortIndex = -1;
    protected int lastSortIndex;

    public String[] sortTitles = null;
    public int[] sortIconIds = null;

    public void setFieldAndOrder(String field, String order) {
        sortField = field;
        sortOrder = order;
        // -2 matches neither -1 nor, in the arrays here, any header id, so `findTitleAndSetClick`
        // keeps this field and order instead of applying its default.
        sortIndex = -2;
    }

    public void findTitleAndSetClick(View layout) {
        int[] attrs = new int[] { AttrIds.com_talrotia_asc, AttrIds.com_talrotia_desc, AttrIds.com_talrotia_sorting_normal,
                AttrIds.com_talrotia_field_header_txt, AttrIds.com_talrotia_sort_selected_color };

        TypedArray ta = LibUiUtils.currentActivity.obtainStyledAttributes(attrs);
        this.ascArrow = ta.getDrawable(0);
        this.descArrow = ta.getDrawable(1);
        this.normalArrow = ta.getDrawable(2);
        this.headerTextColor = ta.getColor(3, Color.WHITE);
        this.selectedColor = ta.getColor(4, Color.WHITE);
        ta.recycle();
        // Multiplying by the header text colour with nothing added tints the unsorted arrow to
        // match the header text.
        normalArrow.setColorFilter(new LightingColorFilter(headerTextColor, 0 /* No add */));
        // The code chosen depends on whether the TC language, the SC language or another language
        // is active.
        sortFieldCodes[1] = SettingLibHelper.checkLan(SettingLibHelper.TC) ? "2" : SettingLibHelper.checkLan(SettingLibHelper.SC) ? "3" : "4" ;
        if(sortNames.length>1&&sortNames[1].equals("2"))
        sortNames[1] = sortFieldCodes[1];
        // Each header position needs an entry in `sortFieldCodes`, so `headerViewIds` can hold at
        // most five ids.
        for (int i = 0, len = headerViewIds.length; i < len; i++) {
            int headerId = headerViewIds[i];
            TitleArrowTextView titleTextview = (TitleArrowTextView) layout.findViewById(headerId);
            titleTextview.setOnClickListener(new SortHeaderClickListener(headerId));
            headerViews.put(headerId, titleTextview);
                indexByField.put(sortFieldCodes[i], headerId);
            // The header whose id equals `sortIndex` shows the current sort; every other header
            // starts at "D" with its own field code.
            if (headerId == sortIndex) {
                orderByIndex.put(headerId, sortOrder);
                fieldByIndex.put(headerId, sortField);
                titleTextview.setArrow(arrowFor(sortOrder, true), "right");
                titleTextview.setTextColor(selectedColor);
            } else {
                orderByIndex.put(headerId, "D");
                fieldByIndex.put(headerId, sortFieldCodes[i]);
                titleTextview.setArrow(normalArrow, "right");
                titleTextview.setTextColor(headerTextColor);
            }
        }
        sortPopup = new SortByFieldPopupWindow(sortNames, true);
        // With no column chosen, the popup shows field "37", descending, as the current sort.
        if (sortIndex == -1) {
            sortField = "37";
            sortOrder = "D";
        }
        sortPopup.setSortFieldOrder(sortField, sortOrder);
        sortPopup.setmCallback(new SortByFieldPopupWindow.OnSortFieldChangeListener() {
            @Override
            public void changeSortField(String field, String order) {
                if (TextUtils.isEmpty(field))
                    return;
                lastSortIndex = sortIndex;
                // "myOrder" clears the column selection and keeps the previous field and order. A
                // field with no header maps to index 0, so no arrow is highlighted unless a header
                // has id 0.
                if(field.equals("myOrder")){
                   sortIndex = -1;
                }else{
                if (indexByField.containsKey(field)) {
                    sortIndex = (Integer) indexByField.get(field);
                }else{
                    sortIndex = 0;
                }
                sortField = field;
                sortOrder = order;
                }
                changeArrow(sortIndex, lastSortIndex);
                changeIconAndTitle();
                performRequest(false);
            }
        });
        changeIconAndTitle();
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
        }
    }
    
    public void changeArrow(int sortIndex, int lastSortIndex) {
        // The sparse array returns null for ids that were never registered, such as -1 or -2, so
        // those headers are skipped.
        TitleArrowTextView titleTextview = (TitleArrowTextView) headerViews.get(sortIndex);
        TitleArrowTextView lastTitleTextview = (TitleArrowTextView) headerViews.get(lastSortIndex);
        if (lastTitleTextview != null) {
            lastTitleTextview.setArrow(normalArrow, "right");
            lastTitleTextview.setTextColor(headerTextColor);
        }
        if (titleTextview != null) {
            titleTextview.setArrow(arrowFor(sortOrder, true), "right");
            titleTextview.setTextColor(selectedColor);
        }
    }

    public void resetArrow() {
        for (int i = 0, len = headerViewIds.length; i < len; i++) {
            int headerId = headerViewIds[i];
            TitleArrowTextView titleTextview = (TitleArrowTextView) headerViews.get(headerId);
            if (titleTextview != null) {
                titleTextview.setArrow(normalArrow, "right");
                titleTextview.setTextColor(headerTextColor);
            }
        }
    }

    public void changeIconAndTitle() {
        if (sortTitles != null) {
            // Requires `sortPopup`, which exists only after `findTitleAndSetClick`, whenever
            // `sortTitles` is set; `sortIconIds` must then be set as well.
            sortTitles[1] = LibUiUtils.getString(StringIds.com_talrotia_more_sort) + ":" + sortPopup.getNameString();
            // Without a column selection the icon always shows descending; an order other than "A"
            // or "D" leaves the icon unchanged.
            if (sortIndex < 0) {
                sortIconIds[1] = DrawableIds.com_talrotia_desc;
            } else {
                if (sortOrder.equals("A")) {
                    sortIconIds[1] = DrawableIds.com_talrotia_asc;
                } else if (sortOrder.equals("D")) {
                    sortIconIds[1] = DrawableIds.com_talrotia_desc;
                }
            }
        }
    }

    private Drawable arrowFor(String order, boolean selected) {
        // A selected header gets the ascending or descending arrow for the order, and an
        // unselected one gets the neutral arrow. For example, "A" with selected true gives
        // `ascArrow`.
        return "A".equals(order) ? selected ? ascArrow : normalArrow : selected ? descArrow : normalArrow;
    }
}
