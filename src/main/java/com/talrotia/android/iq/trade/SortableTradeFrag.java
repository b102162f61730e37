/*
 * Manages the sortable column headers of a trade list and a companion sort popup, keeping both on
 * the same sort field and direction. findTitleAndSetClick must run first. It loads themed arrow
 * drawables and colours, picks header ids and field keys for a layout style, wires a click
 * listener to each header and creates the popup. Header clicks and popup choices both pass through
 * changeArrow, which recolours the old and new header. Header clicks then call sendSortRequest,
 * which subclasses supply, while popup choices call performRequest. The current field, direction
 * and selected header id live in instance fields that all these paths share.
 */
package com.talrotia.android.iq.trade;

import android.content.res.TypedArray;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import app.resources3.AttrIds;
import app.resources3.DrawableIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import com.talrotia.library.components.SortByFieldPopupWindow;
import com.talrotia.library.components.TitleArrowTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;

import java.util.HashMap;
import java.util.Map;

public abstract class SortableTradeFrag extends PortfolioListFragment {
    public static String defaultOrder = "A";
    public static String defaultField = "tradeMyOrder";
    public static String fallbackOrder = "A";
    public static String fallbackField = "tradeMyOrder";
    public static String lastOrder = "A";
    public static String lastField = "tradeMyOrder";

    private int selectedColor;
    private Drawable ascIcon;
    private Drawable descIcon;
    private Drawable normalIcon;
    private int headerColor;
    /**
     * Direction of the header-based sort, "A" or "D"; a second click on the same header flips it
     * between the two.
     */
    public String sortOrder;
    /**
     * Direction used while the field is "tradeMyOrder". It is kept apart from sortOrder so that
     * choosing that field leaves the header direction untouched.
     */
    public String orderArg;
    public String sortField;
    private String[] fieldKeys;
    String[] sortFieldNames;
    /**
     * Id of the highlighted header: -1 while "tradeMyOrder" is active, and 0 when the chosen field
     * has no header on this layout.
     */
    protected int sortTitleId = -1;
    protected int previousTitleId = ViewIds.code;
    /**
     * Header view ids for the current style, parallel by index to fieldKeys.
     */
    public int[] titleIds;
    SortByFieldPopupWindow sortPopup;

    /**
     * Per header id, the direction and field restored when that header is clicked after another
     * one. Unselected headers start at "D" with their own field key.
     */
    private SparseArray orderByTitle = new SparseArray();
    private SparseArray fieldByTitle = new SparseArray();
    /**
     * Maps a header id to its TitleArrowTextView. It is filled by findTitleAndSetClick and read by
     * changeArrow and clearListenerForTitle.
     */
    private SparseArray titleViews = new SparseArray();
    /**
     * Maps a field key to a header id, used to find which header to highlight when the popup picks
     * a field.
     */
    protected Map fieldToTitle = new HashMap();

    /**
     * Icon ids for the popup trigger; changeIconAndTitle rewrites slot 1 to the ascending or
     * descending arrow.
     */
    int[] iconResIds = new int[]{DrawableIds.com_talrotia_icon_edit, DrawableIds.com_talrotia_desc};
    /**
     * Label for the popup trigger; slot 0 gets the popup's current field name appended after each
     * change.
     */
    String[] titleTexts = new String[]{AuxiliaryUtil.getString(StringIds.com_talrotia_more_sort)};

    private final String initOrder = "A";
    private final String initField = "D";

    /**
     * Both directions start as "D" until findTitleAndSetClick replaces the field and order with
     * its arguments.
     */
    public SortableTradeFrag() {
        sortOrder = initField;
        orderArg = initField;
        sortField = "1";
    }

    class SortClickListener implements View.OnClickListener {
        private int titleId;

        public SortClickListener(int titleId) {
            this.titleId = titleId;
        }

        @Override
        public void onClick(View view) {
            // Clicking a different header restores that header's stored field and direction.
            // Clicking the highlighted header again flips A to D or D to A and stores the result.
            // Example: a header last left at "D" comes up descending when picked, and a second
            // click makes it "A".
            previousTitleId = sortTitleId;
            sortTitleId = titleId;
            if (sortTitleId != previousTitleId) {
                sortField = (String) fieldByTitle.get(sortTitleId);
                sortOrder = (String) orderByTitle.get(sortTitleId);
            } else {
                sortOrder = sortOrder.equals("A") ? "D" : "A";
                orderByTitle.put(sortTitleId, sortOrder);
            }

            changeArrow(sortTitleId, previousTitleId);
            // The popup is only updated once findTitleAndSetClick has created it, but the sort
            // request is sent either way.
            if (sortPopup != null) {
                sortPopup.setSortFieldOrder(sortField, sortOrder);
                changeIconAndTitle();
            }
            sendSortRequest();
        }
    }

    /**
     * Maps a field from the popup, or the starting field, to a header id. "tradeMyOrder" clears
     * the highlight and stores its direction in orderArg. A field with a header on this layout
     * selects that header, and any other field uses 0. It calls sortPopup directly, so the popup
     * must already exist.
     */
    private void changeFieldAndOrder(String field, String order) {
        previousTitleId = sortTitleId;
        if (field.equals("tradeMyOrder")) {
            sortTitleId = -1; //no title selected (arrow is gray now!)
            sortField = field;
            orderArg = order;
        } else if (fieldToTitle.containsKey(field)) {
            sortTitleId = (int) fieldToTitle.get(field); //title in current page, field are matched.
            sortField = field;
            sortOrder = order;
        } else {                     //title not in current page
            sortTitleId = 0;
            sortField = field;
            sortOrder = order;
        }
        changeArrow(sortTitleId, previousTitleId);
        // With no header selected, the popup is told "tradeMyOrder" with orderArg, because
        // sortOrder still holds the last header direction.
        if (sortTitleId < 0) {
            sortPopup.setSortFieldOrder("tradeMyOrder", orderArg);
        } else {
            sortPopup.setSortFieldOrder(sortField, sortOrder);
        }
        changeIconAndTitle();
    }

    /**
     * Refreshes the popup trigger's label and arrow. Without a highlighted header the arrow is the
     * descending icon, and an order other than "A" or "D" leaves the previous icon in place.
     */
    private void changeIconAndTitle() {
        titleTexts[0] = AuxiliaryUtil.getString(StringIds.com_talrotia_more_sort) + ":" + sortPopup.getNameString();
        if (sortTitleId < 0) {
            iconResIds[1] = DrawableIds.com_talrotia_desc;
            return;
        }
        if (sortOrder.equals("A")) {
            iconResIds[1] = DrawableIds.com_talrotia_asc;
        } else if (sortOrder.equals("D")) {
            iconResIds[1] = DrawableIds.com_talrotia_desc;
        }
    }

    /**
     * Returns the ascIcon or descIcon field when the column is sorted and the neutral icon
     * otherwise; any order except "A" counts as descending.
     */
    private Drawable getArrowDrawable(String order, boolean sort) {
        Drawable drawable;
        if ("A".equals(order)) {
            drawable = sort ? ascIcon : normalIcon;
        } else {
            drawable = sort ? descIcon : normalIcon;
        }
        return drawable;
    }

    /**
     * Resets the previous header before colouring the new one, so when both ids are the same the
     * header ends up highlighted. Ids with no stored view are skipped by the null checks.
     */
    public void changeArrow(int changeTitleId, int prevTitleId) {
        TitleArrowTextView addV = (TitleArrowTextView) titleViews.get(changeTitleId);
        TitleArrowTextView prevV = (TitleArrowTextView) titleViews.get(prevTitleId);
        if (prevV != null) {
            prevV.setArrow(normalIcon, "right");
            prevV.setTextColor(headerColor);
        }
        if (addV != null) {
            Drawable drawable = getArrowDrawable(sortOrder, true);
            // The tint is applied to the ascIcon or descIcon object itself, so every header later
            // drawn with that drawable shares it.
            drawable.setTint(selectedColor);
            addV.setArrow(drawable, "right");
            addV.setTextColor(selectedColor);
        }
    }

    /**
     * Detaches the click listener from every header in titleIds. Each view is looked up in
     * titleViews, so findTitleAndSetClick must have run first.
     */
    public void clearListenerForTitle(View view) {
        for (int id : titleIds) {
            ((TitleArrowTextView) titleViews.get(id)).setOnClickListener(null);
        }
    }

    public void findTitleAndSetClick(int styleId, View view, String field, String order) {
        sortField = field;
        sortOrder = order;

        int a[] = new int[]{AttrIds.com_talrotia_asc,
                AttrIds.com_talrotia_desc,
                AttrIds.com_talrotia_sorting_normal,
                AttrIds.com_talrotia_field_header_txt,
                AttrIds.com_talrotia_sort_selected_color};
        // Colours missing from the theme fall back to -1, which is opaque white as an ARGB int.
        TypedArray ays = AuxiliaryUtil.getCurActivity().obtainStyledAttributes(a);
        ascIcon = ays.getDrawable(0);
        descIcon = ays.getDrawable(1);
        normalIcon = ays.getDrawable(2);
        headerColor = ays.getColor(3, -1);
        selectedColor = ays.getColor(4, -1);
        // A LightingColorFilter that multiplies by headerColor and adds 0 scales each colour
        // channel of the neutral arrow by the header colour.
        normalIcon.setColorFilter(new LightingColorFilter(headerColor, 0x000000));
        ays.recycle();

        // Each style picks header ids and a fieldKeys array of the same length. sortFieldNames
        // lists the popup entries and starts with "tradeMyOrder".
        if (styleId == 3) {
            titleIds = new int[]{ViewIds.buy_sell, ViewIds.status, ViewIds.name, ViewIds.code, ViewIds.quantity, ViewIds.exe_price, ViewIds.order_time};
            fieldKeys = new String[]{"buy_sell", "order_status", "stock_name", "stock_code", "Quantity", "exe_price", "exe_time"};
            sortFieldNames = new String[]{"tradeMyOrder", "buy_sell", "order_status", "stock_name", "stock_code", "Quantity", "exe_price", "exe_time"};
        } else if (styleId == 2) {
            titleIds = new int[]{ViewIds.code, ViewIds.name, ViewIds.nominal, ViewIds.market_code, ViewIds.onhand, ViewIds.sellable_qty, ViewIds.currency, ViewIds.breakeven_price, ViewIds.marketvalue, ViewIds.marketvalue_hkd};
            // Two pairs of headers share a key here, so fieldToTitle keeps the later id:
            // "stock_on_hand" maps to sellable_qty and "market_val" maps to marketvalue_hkd.
            fieldKeys = new String[]{"stock_code", "stock_name", "stock_nominal", "exchange_code", "stock_on_hand"
                    , "stock_on_hand", "currency", "avg_cost", "market_val", "market_val"};
            sortFieldNames = new String[]{"tradeMyOrder", "stock_code", "stock_name", "stock_nominal", "currency", "avg_cost", "stock_on_hand", "market_val"};
        } else if (styleId == 1) {
            titleIds = new int[]{ViewIds.buy_sell, ViewIds.status, ViewIds.name, ViewIds.code, ViewIds.quantity, ViewIds.exe_price, ViewIds.trade, ViewIds.exe_time};
            fieldKeys = new String[]{"buy_sell", "order_status", "stock_name", "stock_code", "Quantity", "exe_price", "trade", "exe"};
            sortFieldNames = new String[]{"tradeMyOrder", "buy_sell", "order_status", "stock_name", "stock_code", "Quantity", "exe_price", "trade", "exe"};
        } else if (styleId == 4) {
            titleIds = new int[]{
                    ViewIds.buy_sell, ViewIds.status, ViewIds.name, ViewIds.code,
                    ViewIds.quantity, ViewIds.exe_price, ViewIds.trade, ViewIds.exe_time};
            fieldKeys = new String[]{"buy_sell", "order_status", "stock_name", "stock_code", "Quantity", "exe_price", "trade", "exe"};
            sortFieldNames = new String[]{"tradeMyOrder", "buy_sell", "order_status", "stock_name", "stock_code", "Quantity", "exe_price", "trade", "exe"};
        }else if (styleId == 5) { //算法下单

            titleIds = new int[]{ViewIds.algo_buy_sell, ViewIds.algo_status,

                                ViewIds.algo_name, ViewIds.algo_code,
                                ViewIds.algo_quantity,  ViewIds.algo_exe_price,ViewIds.algo_update_time,ViewIds.algo_exe_time};
            fieldKeys = new String[]{"buy_sell", "order_status", "stock_name", "stock_code", "Quantity", "exe_price", "trade", "exe"};
            sortFieldNames = new String[]{"tradeMyOrder", "buy_sell", "order_status", "stock_name", "stock_code", "Quantity", "exe_price", "trade", "exe"};
        }
        // The second field key and the third popup entry are both replaced by the
        // language-dependent value from getNameSortField.
        fieldKeys[1] = getNameSortField();
        if (sortFieldNames.length > 1) {
            sortFieldNames[2] = fieldKeys[1];
        }
        // Registers each header under its index-matched key. Only a header equal to the current
        // sortTitleId keeps the caller's field and order; every other header starts at "D" with
        // its own key.
        for (int i = 0, l = titleIds.length; i < l; i++) {
            int titleId = titleIds[i];
            final TitleArrowTextView titleView = (TitleArrowTextView) view.findViewById(titleId);
            AuxiliaryUtil.reSizeView(titleView, 0, 20);
            titleView.setOnClickListener(new SortClickListener(titleId));
            titleViews.put(titleId, titleView);
            fieldToTitle.put(fieldKeys[i], titleId);
            if (titleId == sortTitleId) {
                orderByTitle.put(titleId, sortOrder);
                fieldByTitle.put(titleId, sortField);
                titleView.setArrow(getArrowDrawable(sortOrder, true), "right");
                titleView.setTextColor(selectedColor);
            } else {       //default
                orderByTitle.put(titleId, initField);
                fieldByTitle.put(titleId, fieldKeys[i]);
                titleView.setArrow(normalIcon, "right");
                titleView.setTextColor(headerColor);
            }
        }
        sortPopup = new SortByFieldPopupWindow(sortFieldNames, true);
        // Empty fields from the popup are ignored. Any other choice goes through
        // changeFieldAndOrder and then performRequest(false) rather than sendSortRequest.
        sortPopup.setmCallback(new SortByFieldPopupWindow.OnSortFieldChangeListener() {
            @Override
            public void changeSortField(String field, String order) {
                if (TextUtils.isEmpty(field)) {
                    return;
                }
                changeFieldAndOrder(field, order);
                performRequest(false);
            }
        });
        // Pushes the starting field into the headers and the popup. "tradeMyOrder" uses orderArg,
        // which stays "D" from the constructor until changeFieldAndOrder sets it.
        if ("tradeMyOrder".equals(sortField)) {
            changeFieldAndOrder(sortField, orderArg);
        } else {
            changeFieldAndOrder(sortField, sortOrder);
        }
    }

    /**
     * Returns "2", "3" or "4" depending on whether the TC setting, the SC setting or neither is
     * active.
     */
    public String getNameSortField() {
        if (SettingLibHelper.checkLan(SettingLibHelper.TC)) {
            return "2";
        } else if (SettingLibHelper.checkLan(SettingLibHelper.SC)) {
            return "3";
        } else {
            return "4";
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the popup if it is still on screen when the fragment's view is destroyed.
        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
        }
    }

    /**
     * Called after a header click; implementations issue the sort using sortField and sortOrder.
     */
    public abstract void sendSortRequest();
}
