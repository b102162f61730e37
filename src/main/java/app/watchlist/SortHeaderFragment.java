/*
 * Keeps a row of sortable column titles and a sort-by-field popup in step with one shared sort
 * state: currentField, currentOrder and currentTitleId. findTitleAndSetClick must run first, after
 * sortFields is set, because it loads the theme's arrows and colours, binds each title view to a
 * field code and creates the popup; clearListenerForTitle depends on what it stores. Title clicks
 * and popup choices both update the state, redraw arrows through changeArrow, call the
 * changePorSort hook and then performRequest. The field "myOrder" stands for the user's own order
 * and leaves every title unselected, with title id -1.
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

public abstract class SortHeaderFragment extends BaseQuoteListFragment {
    /**
     * Order code compared against "A" and "D"; "A" draws the ascending arrow and any other value
     * the descending one.
     */
    public String currentOrder;
    public String currentField;
    /**
     * Field codes offered by the popup; the subclass sets them before findTitleAndSetClick, which
     * overwrites index 1 with the name column's code.
     */
    public String[] sortFields;
    public SortByFieldPopupWindow sortPopupWindow;
    /**
     * Title view ids in column order; index i pairs with sortFieldCodes[i].
     */
    public int[] titleViewIds;

    private Drawable ascDrawable;
    private Drawable descDrawable;
    private Drawable normalDrawable;
    private int selectedTextColor;

    public int lastSortTitleId;
    /**
     * View id of the highlighted title; -1 means "myOrder" and 0 an unknown field code, and
     * neither matches a title view.
     */
    protected int currentTitleId, previousTitleId;
    protected String previousField;

    private int normalTextColor;
    /**
     * Field code per title, by index of titleViewIds; index 1 is replaced per market and language
     * in findTitleAndSetClick.
     */
    private String[] sortFieldCodes = {"1", "2", "34", "40", "36"};
    private final String ascCode = "A", descCode = "D";

    /**
     * Keyed by title view id: the order and field each title applies when clicked, so a title
     * remembers its last toggled order.
     */
    private SparseArray sortOrderByTitle = new SparseArray(), sortFieldByTitle = new SparseArray();
    private SparseArray titleViews = new SparseArray();
    /**
     * Field code to title view id, used by changeFieldAndOrder to find which title to highlight.
     */
    protected Map titleIdByFieldCode = new HashMap<String, Integer>();


    /**
     * Starts descending on field "1" with no title highlighted (-1).
     */
    public SortHeaderFragment() {
        super();
        currentOrder = descCode;
        currentField = "1";
        previousField = "-1";
        currentTitleId = -1;
        previousTitleId = ViewIds.code;
        lastSortTitleId = -1;
    }


    // Selected titles show the ascending or descending arrow; others show the neutral one.
    private Drawable arrowDrawableFor(String order, boolean ascSelected) {
        // Only the selected flag picks a direction arrow: order "A" gives the ascending one, and
        // any other order, including "" or null, the descending one; an unselected title always
        // gets the neutral arrow.
        if (ascCode.equals(order)) {
            return ascSelected ? ascDrawable : normalDrawable;
        } else {
            return ascSelected ? descDrawable : normalDrawable;
        }
    }

    /**
     * The previous title is reset before the current one is highlighted, so when both ids are the
     * same, as on a repeated click, the title ends up selected. Ids with no stored view, such as
     * -1 or 0, are skipped by the null checks.
     */
    public void changeArrow(int currentId, int previousId) {
        TitleArrowTextView widgetStockChange = (TitleArrowTextView) titleViews.get(currentId);
        TitleArrowTextView previTitleId = (TitleArrowTextView) titleViews.get(previousId);

        if (previTitleId != null) {
            previTitleId.setArrow(normalDrawable, "right");
            previTitleId.setTextColor(normalTextColor);
        }

        if (widgetStockChange != null) {
            widgetStockChange.setArrow(arrowDrawableFor(currentOrder, true), "right");
            widgetStockChange.setTextColor(selectedTextColor);
        }
        if (sortPopupWindow != null) {
            // A negative id means "myOrder": the popup shows it with no order and the shared
            // header text offers the edit action; any other id shows the active field and order
            // and the cancel-order text. WatchlistFragment.titleText must be set whenever the
            // popup exists.
            if (currentId < 0) {
                sortPopupWindow.setSortFieldOrder("myOrder", "");
                WatchlistFragment.titleText.setText(LibUiUtils.getString(StringIds.com_talrotia_more_edit));
            } else {
                sortPopupWindow.setSortFieldOrder(currentField, currentOrder);
                WatchlistFragment.titleText.setText(LibUiUtils.getString(StringIds.com_talrotia_cancel_order));
            }
        }
    }

    /**
     * Saves the requested field and order as the current state; only the title equal to
     * currentTitleId at call time is highlighted.
     */
    public void findTitleAndSetClick(View view, String sortField, String sortType) {
        currentField = sortField;
        currentOrder = sortType;
        // Indices 0 to 4 below follow this attribute order; missing colours fall back to white.
        TypedArray typedArray = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_asc, AttrIds.com_talrotia_desc, AttrIds.com_talrotia_sorting_normal, AttrIds.com_talrotia_field_header_txt, AttrIds.com_talrotia_sort_selected_color});
        ascDrawable = typedArray.getDrawable(0);
        descDrawable = typedArray.getDrawable(1);
        normalDrawable = typedArray.getDrawable(2);
        normalTextColor = typedArray.getColor(3, Color.WHITE);
        selectedTextColor = typedArray.getColor(4, Color.WHITE);
        typedArray.recycle();
        // A LightingColorFilter with an add of 0 multiplies each channel, tinting the neutral
        // arrow to the plain title colour.
        normalDrawable.setColorFilter(new LightingColorFilter(normalTextColor, 0));

        titleViewIds = new int[]{ViewIds.code, ViewIds.name, ViewIds.nominal, ViewIds.change, ViewIds.changePer};

        // The name column's sort field depends on the market and, outside the US market, on the language.
        if (isUsMarket)
            sortFieldCodes = new String[]{"1", "4", "34", "40", "36"};
        else
            sortFieldCodes[1] = SettingLibHelper.checkLan(SettingLibHelper.TC) ? "2" : SettingLibHelper.checkLan(SettingLibHelper.SC) ? "3" : "4";
        // Keeps the popup's name entry on the same code as the name column.
        if (sortFields.length > 1) {
            sortFields[1] = sortFieldCodes[1];
        }
        // Each title gets a click listener, a place in titleViews and a reverse-map entry; the
        // highlighted title stores the caller's sort, and every other title resets to descending
        // on its own code.
        for (int i = 0, len = titleViewIds.length; i < len; i++) {
            int id = titleViewIds[i];
            // Every id in titleViewIds must exist in view as a TitleArrowTextView, or the cast or
            // setOnClickListener fails.
            TitleArrowTextView arr = ((TitleArrowTextView) view.findViewById(id));
            arr.setOnClickListener(new SortClickListener(id));
            titleViews.put(id, arr);
            titleIdByFieldCode.put(sortFieldCodes[i], id);

            if (id == currentTitleId) {
                sortOrderByTitle.put(id, currentOrder);
                sortFieldByTitle.put(id, currentField);
                arr.setArrow(arrowDrawableFor(currentOrder, true), "right");
                arr.setTextColor(selectedTextColor);
            } else {
                sortOrderByTitle.put(id, descCode);
                sortFieldByTitle.put(id, sortFieldCodes[i]);
                arr.setArrow(normalDrawable, "right");
                arr.setTextColor(normalTextColor);
            }

        }
        sortPopupWindow = new SortByFieldPopupWindow(sortFields, true);
        sortPopupWindow.setmCallback(new SortByFieldPopupWindow.OnSortFieldChangeListener() {

            @Override
            public void changeSortField(String sortField, String order) {

                // An empty choice leaves the state untouched and sends nothing.
                if (TextUtils.isEmpty(sortField)) {
                    return;
                }
                quitEditMode();
                changeFieldAndOrder(sortField, order);
                changePorSort(sortField, order);
                performRequest(false);

            }
        });
        // "myOrder" has no direction, so the popup gets an empty order for it.
        if ("myOrder".equals(currentField)) {
            sortPopupWindow.setSortFieldOrder(currentField, "");
        } else {
            sortPopupWindow.setSortFieldOrder(currentField, currentOrder);
        }


    }

    /**
     * currentOrder keeps its value here, because changeFieldAndOrder does not touch it for
     * "myOrder".
     */
    public void reset() {
        changeFieldAndOrder("myOrder", "");
        performRequest(false);
    }

    /**
     * Needs findTitleAndSetClick to have run, since it reads titleViewIds and titleViews.
     */
    public void clearListenerForTitle() {
        for (int titleId : titleViewIds) {
            TitleArrowTextView textView = (TitleArrowTextView) titleViews.get(titleId);
            textView.setOnClickListener(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes an open popup so it doesn't stay shown after the fragment's view is gone.
        if (sortPopupWindow != null && sortPopupWindow.isShowing()) {
            sortPopupWindow.dismiss();
        }
    }

    /**
     * Example: "34" maps through titleIdByFieldCode to the nominal title, which is highlighted
     * with order; a code with no title sets id 0, which matches no view, so only the previous
     * title is cleared. A null sortField throws at the equals call.
     */
    public void changeFieldAndOrder(String sortField, String order) {
        previousTitleId = currentTitleId;
        previousField = currentField;
        if (sortField.equals("myOrder")) {
            currentTitleId = -1;
            currentField = sortField;
        } else {
            if (titleIdByFieldCode.containsKey(sortField))
                currentTitleId = (int) titleIdByFieldCode.get(sortField);
            else currentTitleId = 0;
            currentField = sortField;
            currentOrder = order;
        }
        changeArrow(currentTitleId, previousTitleId);
    }

    /**
     * Hook for subclasses, called after the state changes and before performRequest; empty here.
     */
    public void changePorSort(String sortField, String order) {

    }

    private class SortClickListener implements View.OnClickListener {

        private int titleId;

        SortClickListener(int id) {
            this.titleId = id;
        }

        @Override
        public void onClick(View v) {
            // A new title takes its remembered field and order from the SparseArrays; clicking the
            // same title again flips the order and stores it, so the change title goes "D" on its
            // first click, then "A", then "D".
            previousTitleId = currentTitleId;
            currentTitleId = titleId;
            if (currentTitleId != previousTitleId) {
                previousField = currentField;
                currentField = (String) getSortFieldMap(SortHeaderFragment.this).get(currentTitleId);
                currentOrder = (String) getSortOrderMap(SortHeaderFragment.this).get(currentTitleId);
            } else {
                // Same title clicked again: toggle the order.
                currentOrder = currentOrder.equals(ascCode) ? descCode : ascCode;
                getSortOrderMap(SortHeaderFragment.this).put(currentTitleId, currentOrder);
            }
            quitEditMode();
            changeArrow(currentTitleId, previousTitleId);
            changePorSort(currentField, currentOrder);
            performRequest(false);
            WatchlistFragment.titleText.setText(LibUiUtils.getString(StringIds.com_talrotia_cancel_order));
        }
    }

    /**
     * Returns the live array, so writes through it change this fragment's state; the inner
     * listener uses it.
     */
    static SparseArray getSortOrderMap(SortHeaderFragment baseFragment) {
        return baseFragment.sortOrderByTitle;
    }

    static SparseArray getSortFieldMap(SortHeaderFragment baseFragment) {
        return baseFragment.sortFieldByTitle;
    }
}
