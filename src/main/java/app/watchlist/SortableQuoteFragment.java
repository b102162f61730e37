/*
 * Adds column-header sorting to a watchlist list: five header views each sort by one field code,
 * and a popup offers a choice among seven field codes. findTitleAndSetClick must run first; it
 * loads the themed arrows and colours, registers the headers, maps field codes to header view ids
 * and builds the popup. Header taps, popup choices and reset all end in changeArrow, which
 * restyles the old and new header, syncs the popup and relabels the shared
 * WatchlistFragment.titleText. The sort state lives in field, order ("A" or "D") and
 * currentColumn, where -1 means the user's own "myOrder" arrangement.
 */
package app.watchlist;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import app.resources3.AttrIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.SortByFieldPopupWindow;
import com.talrotia.library.components.TitleArrowTextView;
import com.talrotia.library.external.utils.SettingLibHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 實現排序的watchlist acton
 *
 */
public abstract class SortableQuoteFragment extends BaseWatchListFragment {
    /**
     * View id of the header currently sorting, or -1 while the user's own order is shown.
     */
    protected int currentColumn;
    protected int previousColumn;
    private int selectedColor;
    private Drawable descIcon;
    private Drawable ascIcon;
    private Drawable neutralIcon;
    private int normalColor;
    private final String ascValue = "A";
    private final String descValue = "D";
    public String order;
    public String field;
    public int[] columnIds;
    /**
     * Field list handed to the sort popup; entry 1 is overwritten in findTitleAndSetClick to match
     * defaultFields[1].
     */
    String[] defaultFieldsAll = {"1", "2", "34", "40", "36", "37", "38"};
    private String[] defaultFields = {"1", "2", "34", "40", "36"};
    SortByFieldPopupWindow sortPopup;
    /**
     * Order last used per header, keyed by view id, so returning to a column resumes its
     * direction; seeded with "D".
     */
    private SparseArray orderByColumn = new SparseArray();
    /**
     * Field code per header, keyed by view id and seeded from defaultFields by column index.
     */
    private SparseArray fieldByColumn = new SparseArray();
    private SparseArray titleViewsByColumn = new SparseArray();
    /**
     * Field code to header view id, filled in findTitleAndSetClick and read by changeFieldAndOrder
     * when a sort comes from the popup.
     */
    protected Map columnByField = new HashMap();

    /**
     * Starts in the user's own order (column -1), with field "1" descending kept as the sort a
     * later choice falls back on.
     */
    public SortableQuoteFragment() {
        currentColumn = -1;
        previousColumn = ViewIds.code;
        order = "D";
        field = "1";
    }

    /**
     * Every call here passes ascending as true, so order "A" yields the ascending icon and any
     * other value, null included, the descending one; false would yield the neutral icon.
     */
    private Drawable arrowFor(String field, boolean ascending) {
        if ("A".equals(field)) {
            return (ascending) ? ascIcon : neutralIcon;
        } else {
            return (ascending) ? descIcon : neutralIcon;
        }
    }

    /**
     * Callers must set field and order first, since the new header's arrow and the popup read
     * those fields rather than any parameter.
     */
    public void changeArrow(int currentColumn, int previousColumn) {
        TitleArrowTextView tv = (TitleArrowTextView) titleViewsByColumn.get(currentColumn);
        TitleArrowTextView pTv = (TitleArrowTextView) titleViewsByColumn.get(previousColumn);
        if (pTv != null) {
            pTv.setArrow(neutralIcon, "right");
            pTv.setTextColor(normalColor);
        }
        if (tv != null) {
            tv.setArrow(arrowFor(order, true), "right");
            tv.setTextColor(selectedColor);
        }

        if (sortPopup != null) {
            // A negative column means own order, so the popup shows "myOrder" and the title offers
            // editing; otherwise the title offers cancelling the sort.
            if (currentColumn < 0) {
                sortPopup.setSortFieldOrder("myOrder", "");
                WatchlistFragment.titleText.setText(LibUiUtils.getString(StringIds.com_talrotia_more_edit));
            } else {
                sortPopup.setSortFieldOrder(field, order);
                WatchlistFragment.titleText.setText(LibUiUtils.getString(StringIds.com_talrotia_cancel_order));
            }
        }
    }

    /**
     * Switches the sort field and order; "myOrder" selects the user's own order.
     */
    protected void changeFieldAndOrder(String field, String order) {
        // field must not be null; for "myOrder" the order is left untouched.
        previousColumn = currentColumn;
        if (field.equals("myOrder")) {
            currentColumn = -1;
            this.field = field;
        } else {
            if (columnByField.containsKey(field)) {
                this.currentColumn = (Integer) columnByField.get(field);
            } else {
                // An unmapped field falls back to column 0; changeArrow highlights a header only
                // if one was registered under id 0, yet the popup still shows the field and order
                // because 0 is not negative.
                this.currentColumn = 0;
            }
            this.field = field;
            this.order = order;
        }
        changeArrow(currentColumn, previousColumn);
    }

    /**
     * Needs columnIds and the header map from findTitleAndSetClick; before that call columnIds is
     * null.
     */
    public void clearListenerForTitle() {
        for (int cmlmId : columnIds) {
            ((TitleArrowTextView) titleViewsByColumn.get(cmlmId)).setOnClickListener(null);
        }
    }

    public void findTitleAndSetClick(View view, String field, String order) {
        this.field = field;
        this.order = order;
        int[] attrs = {AttrIds.com_talrotia_asc,
                AttrIds.com_talrotia_desc,
                AttrIds.com_talrotia_sorting_normal,
                AttrIds.com_talrotia_field_header_txt,
                AttrIds.com_talrotia_sort_selected_color
        };
        // Indices 0 to 4 follow the order of attrs, so the list and the reads below must change
        // together.
        TypedArray ta = LibUiUtils.currentActivity
                .obtainStyledAttributes(attrs);
        ascIcon = ta.getDrawable(0);
        descIcon = ta.getDrawable(1);
        neutralIcon = ta.getDrawable(2);
        normalColor = ta.getColor(3, Color.WHITE);
        selectedColor = ta.getColor(4, Color.WHITE);
        ta.recycle();
        // Multiplies the neutral icon by the normal text colour so idle arrows match idle header
        // text.
        neutralIcon.setColorFilter(new LightingColorFilter(normalColor, 0));

        columnIds = new int[]{ViewIds.code, ViewIds.name, ViewIds.nominal, ViewIds.change, ViewIds.changePer};


        // Entry 1 is the name column's field: "4" in the US market, otherwise "2" for TC, "3" for
        // SC and "4" for any other language.
        if (isUsMarket)
            defaultFields = new String[]{"1", "4", "34", "40", "36"};
        else
            defaultFields[1] = SettingLibHelper.checkLan(SettingLibHelper.TC) ? "2" : SettingLibHelper.checkLan(SettingLibHelper.SC) ? "3" : "4";


        if (defaultFieldsAll.length > 1)
            defaultFieldsAll[1] = defaultFields[1];

        int numColumns = columnIds.length;
        // columnIds and defaultFields are paired by index, so both must keep five entries in the
        // same order; for example the third header, nominal, sorts field "34".
        for (int i = 0; i < numColumns; i++) {
            int id = columnIds[i];
            TitleArrowTextView tv = (TitleArrowTextView) view.findViewById(id);
            tv.setOnClickListener(new HeaderClickListener(id));
            titleViewsByColumn.put(id, tv);
            columnByField.put(defaultFields[i], id);
            // On the first call currentColumn is still -1, so every header starts descending and
            // neutral; the active branch keeps a header's state when this runs again.
            if (id == currentColumn) {
                orderByColumn.put(id, this.order);
                fieldByColumn.put(id, this.field);
                tv.setArrow(arrowFor(order, true), "right");
                tv.setTextColor(selectedColor);
            } else {
                orderByColumn.put(id, descValue);
                fieldByColumn.put(id, defaultFields[i]);
                tv.setArrow(neutralIcon, "right");
                tv.setTextColor(normalColor);
            }

        }

        //field/order changed from sort popupWindow
        sortPopup = new SortByFieldPopupWindow(defaultFieldsAll, true);
        sortPopup.setmCallback(new SortByFieldPopupWindow.OnSortFieldChangeListener() {
            @Override
            public void changeSortField(String field, String order) {
                // Empty selections are ignored; otherwise edit mode is left before the new sort is
                // applied and the list is requested again.
                if (TextUtils.isEmpty(field))
                    return;
                quitEditMode();
                changeFieldAndOrder(field, order);
                performRequest(false);
            }
        });
        // Applies the passed sort so header and popup start in sync; "myOrder" gets an empty
        // order, which changeFieldAndOrder ignores.
        if ("myOrder".equals(this.field)) {
            changeFieldAndOrder(this.field, "");
        } else
            changeFieldAndOrder(this.field, this.order);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the popup so it does not stay on screen after the view is gone.
        if (sortPopup != null && sortPopup.isShowing())
            sortPopup.dismiss();
    }

    private class HeaderClickListener implements View.OnClickListener {
        /**
         * Holds the header's view id, not an index.
         */
        private int position;

        HeaderClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            previousColumn = currentColumn;
            currentColumn = position;

            // Example: tapping the change header from another column restores its stored field and
            // order, "D" at first; tapping it again flips to "A" and stores that, so leaving and
            // returning resumes "A".
            if (currentColumn != previousColumn) {
                field = (String) fieldByColumn.get(currentColumn);
                order = (String) orderByColumn.get(currentColumn);
            } else {
                order = (order.equals(ascValue)) ? descValue : ascValue;
                orderByColumn.put(currentColumn, order);
            }
            changeArrow(currentColumn, previousColumn);
            if (sortPopup != null)
                sortPopup.setSortFieldOrder(field, order);
            quitEditMode();
            performRequest(false);

            WatchlistFragment.titleText.setText(LibUiUtils.getString(StringIds.com_talrotia_cancel_order));
        }
    }

    /**
     * Returns to the user's own order and reloads the list.
     */
    public void reset() {
        changeFieldAndOrder("myOrder", "");
        performRequest(false);
    }

}
