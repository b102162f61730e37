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
 * Streaming quote list whose column headers sort the list: the sorting counterpart of
 * SortableQuoteFragment on QuoteListBaseFragment. Headers are keyed by view id; sortedId is the
 * sorted header, -1 for custom order.
 */
public abstract class SortHeaderIdFragment extends QuoteListBaseFragment {

    /**
     * Builds sortable column headers and a sort popup, and keeps the header arrows, popup and
     * title icon in sync.
     */
    private Drawable ascArrow;
    private Drawable descArrow;
    private Drawable normalArrow;
    private int headerTextColor;
    private int selectedColor;
    public int[] fieldIds;
    public String[] sortFields = new String[] {};
    public SortByFieldPopupWindow sortPopup;
    /**
     * Default sort field per header position; the entry at index 1 is replaced by a language-based
     * code in findTitleAndSetClick.
     */
    private String[] sortFieldCodes = new String[] { "1", "2", "34", "40", "36"};

    class TitleClickListener implements View.OnClickListener {

        private int columnIndex;

        public TitleClickListener(int columnIndex) {
            this.columnIndex = columnIndex;
        }

        @Override
        public void onClick(View v) {
            // A different column brings back its stored field and order; the same column flips A
            // and D and stores the new order.
            prevSortedId = sortedId;
            sortedId = columnIndex;
            prevSortField = sortField;
            if (sortedId != prevSortedId) {
                sortField = (String) fieldByIndex.get(sortedId);
                sortOrder = (String) orderByIndex.get(sortedId);
            } else {
                sortOrder = sortOrder.equals("A") ? "D" : "A";
                orderByIndex.put(sortedId, sortOrder);
            }
            changeArrow(sortedId, prevSortedId);
            if (sortPopup != null) {
                sortPopup.setSortFieldOrder(sortField, sortOrder);
            }
            onTitleSortClick();
            changeIconAndTitle();
        }
    }

    /**
     * These are keyed by header view id, not by position; sortedId holds a view id, -1 for custom
     * order, or -2 after setFieldAndOrder.
     */
    private SparseArray orderByIndex = new SparseArray();

    private SparseArray fieldByIndex = new SparseArray();
    private SparseArray headerViews = new SparseArray();
    protected Map idByFieldName = new HashMap();

    public String sortOrder = "D";
    public String sortField = "1";
    public String prevSortField = "1";
    protected int sortedId = -1;
    protected int prevSortedId;

    public String[] titles = null;
    public int[] titleIcons = null;

    public void setFieldAndOrder(String field, String order) {
        sortField = field;
        sortOrder = order;
        // -2 matches no header and skips the -1 default in findTitleAndSetClick, so the given
        // field and order are kept.
        sortedId = -2;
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
        normalArrow.setColorFilter(new LightingColorFilter(headerTextColor, 0 /* No add */));
        // The name field code depends on the language: "2", "3" or "4".
        sortFieldCodes[1] = SettingLibHelper.checkLan(SettingLibHelper.TC) ? "2" : SettingLibHelper.checkLan(SettingLibHelper.SC) ? "3" : "4" ;
        if(sortFields.length>1&&sortFields[1].equals("2"))
        sortFields[1] = sortFieldCodes[1];
        // fieldIds must not be longer than sortFieldCodes (5), or the lookups here throw.
        for (int i = 0, len = fieldIds.length; i < len; i++) {
            int headerId = fieldIds[i];
            TitleArrowTextView titleTextview = (TitleArrowTextView) layout.findViewById(headerId);
            titleTextview.setOnClickListener(new TitleClickListener(headerId));
            headerViews.put(headerId, titleTextview);
                idByFieldName.put(sortFieldCodes[i], headerId);
            if (headerId == sortedId) {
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
        sortPopup = new SortByFieldPopupWindow(sortFields, true);
        // With no column chosen, the popup starts on field "37", descending.
        if (sortedId == -1) {
            sortField = "37";
            sortOrder = "D";
        }
        sortPopup.setSortFieldOrder(sortField, sortOrder);
        sortPopup.setmCallback(new SortByFieldPopupWindow.OnSortFieldChangeListener() {
            @Override
            public void changeSortField(String field, String order) {
                if (TextUtils.isEmpty(field))
                    return;
                prevSortedId = sortedId;
                prevSortField = sortField;
                // "myOrder" selects custom order: no header is highlighted and sortField and
                // sortOrder stay unchanged.
                if(field.equals("myOrder")){
                   sortedId = -1;
                }else{
                if (idByFieldName.containsKey(field)) {
                    sortedId = (Integer) idByFieldName.get(field);
                }else{
                    // A field with no header maps to 0, which normally matches no header view, so
                    // no arrow is highlighted.
                    sortedId = 0;
                }
                sortField = field;
                sortOrder = order;
                }
                changeArrow(sortedId, prevSortedId);
                changeIconAndTitle();
                performRequest(false);
            }
        });
        changeIconAndTitle();
    }

    /**
     * Runs after a header click has changed the sort; reloads the list by default.
     */
    protected void onTitleSortClick() {
        performRequest(false);
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
        }
    }
    
    /**
     * Resets the previous header before highlighting the new one, so the same index for both ends
     * up highlighted.
     */
    public void changeArrow(int sortedId, int prevSortedId) {
        TitleArrowTextView titleTextview = (TitleArrowTextView) headerViews.get(sortedId);
        TitleArrowTextView lastTitleTextview = (TitleArrowTextView) headerViews.get(prevSortedId);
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
        for (int i = 0, len = fieldIds.length; i < len; i++) {
            int headerId = fieldIds[i];
            TitleArrowTextView titleTextview = (TitleArrowTextView) headerViews.get(headerId);
            if (titleTextview != null) {
                titleTextview.setArrow(normalArrow, "right");
                titleTextview.setTextColor(headerTextColor);
            }
        }
    }

    public void changeIconAndTitle() {
        if (titles != null) {
            // Needs sortPopup, so only call this after findTitleAndSetClick.
            titles[1] = LibUiUtils.getString(StringIds.com_talrotia_more_sort) + ":" + sortPopup.getNameString();
            if (sortedId < 0) {
                titleIcons[1] = DrawableIds.com_talrotia_desc;
            } else {
                if (sortOrder.equals("A")) {
                    titleIcons[1] = DrawableIds.com_talrotia_asc;
                } else if (sortOrder.equals("D")) {
                    titleIcons[1] = DrawableIds.com_talrotia_desc;
                }
            }
        }
    }

    /**
     * A header that is not selected always shows the neutral arrow, whatever the order.
     */
    private Drawable arrowFor(String order, boolean selected) {
        return "A".equals(order) ? selected ? ascArrow : normalArrow : selected ? descArrow : normalArrow;
    }
}
