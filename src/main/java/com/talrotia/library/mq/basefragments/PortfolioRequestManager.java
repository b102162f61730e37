/*
 * Turns a set of header views into sort toggles for a quote list where at most one header is
 * highlighted at a time. findTitleAndSetClick loads arrows and colours from the current activity's
 * theme, binds a SortClickListener to each id in fieldIds, maps each defaultSortFields name to its
 * header id and builds the sort popup. Header clicks and popup choices update sortedId, sortField
 * and sortOrder, then repaint the old and new header through changeArrow. They also refresh the
 * static titles/titleIcons pair and call onTitleSortClick. sortedId also carries state: -1 means
 * no header sort, and -2 means the values came from setFieldAndOrder.
 */
package com.talrotia.library.mq.basefragments;

import android.content.res.TypedArray;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.SortByFieldPopupWindow;
import com.talrotia.library.components.TitleArrowTextView;
import com.talrotia.library.external.utils.SettingLibHelper;

import app.resources3.AttrIds;
import app.resources3.DrawableIds;
import app.resources3.StringIds;

import java.util.HashMap;
import java.util.Map;

/**
 * Base list fragment with sortable column headers, one header sorted at a time.
 */
public abstract class PortfolioRequestManager extends QuoteListBaseFragment {
    protected final String ascValue = "A";
    protected final String descValue = "D";
    /**
     * Shared by every instance; changeIconAndTitle writes index 1 of both arrays when titles is
     * non-null.
     */
    public static String[] titles;
    public static int[] titleIcons;

    public String[] sortFields = {};

    /**
     * Parallel to fieldIds and needs at least as many entries; idByFieldName keeps one id per
     * name, so a repeated name maps to the last header listing it.
     */
    protected String[] defaultSortFields = new String[]{"1", "2", "34", "40", "36"};
    /**
     * Header view id currently sorted: -1 for none, -2 after setFieldAndOrder, 0 for a popup field
     * that no header carries.
     */
    protected int sortedId = -1, prevSortedId = -1;
    protected Map<String, Integer> idByFieldName = new HashMap<String, Integer>();
    public SortByFieldPopupWindow sortPopup;
    public int[] fieldIds;
    public String sortOrder = descValue;
    private Drawable normalArrow, ascArrow, descArrow;
    public String sortField = "1", prevSortField = "1";
    private int normalColor, selectedColor;
    /**
     * Per-header sort field and last used order, so switching back to a header restores its
     * direction.
     */
    private SparseArray<String> sortOrderById = new SparseArray<String>();
    private SparseArray<String> sortFieldById = new SparseArray<String>();
    private SparseArray<TitleArrowTextView> viewsById = new SparseArray<TitleArrowTextView>();

    /**
     * Unselected headers always get normalArrow; selected ones get ascArrow only for ascValue and
     * descArrow otherwise.
     */
    private Drawable sortArrow(final String sort, boolean isSelected) {
        if (ascValue.equals(sort))
            return isSelected ? ascArrow : normalArrow;

        return (isSelected ? descArrow : normalArrow);

    }

    /**
     * Resets the previous header before lighting the new one, so passing the same id twice leaves
     * it selected. Ids without a registered view, such as -1, are skipped.
     */
    public void changeArrow(int id, int preId) {
        TitleArrowTextView titleInfo = viewsById.get(id);
        TitleArrowTextView preTitleInfo = viewsById.get(preId);
        if (preTitleInfo != null) {
            preTitleInfo.setArrow(normalArrow, "right");
            preTitleInfo.setTextColor(normalColor);
        }
        if (titleInfo != null) {
            titleInfo.setArrow(sortArrow(sortOrder, true), "right");
            titleInfo.setTextColor(selectedColor);
        }
    }

    /**
     * Any negative sortedId shows the descending icon whatever sortOrder holds. sortPopup must
     * exist, so this needs findTitleAndSetClick first.
     */
    public void changeIconAndTitle() {
        if (titles != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(LibUiUtils.getString(StringIds.com_talrotia_more_sort));
            sb.append(":").append(sortPopup.getNameString());
            titles[1] = sb.toString();
            if (sortedId < 0) {
                titleIcons[1] = DrawableIds.com_talrotia_desc;
            } else {
                if (sortOrder.equals(ascValue))
                    titleIcons[1] = DrawableIds.com_talrotia_asc;
                else if (sortOrder.equals(descValue))
                    titleIcons[1] = DrawableIds.com_talrotia_desc;
            }
        }
    }

    public void findTitleAndSetClick(View view) {
        int[] attrsArray = new int[]{AttrIds.com_talrotia_asc, AttrIds.com_talrotia_desc,
                AttrIds.com_talrotia_sorting_normal, AttrIds.com_talrotia_field_header_txt, AttrIds.com_talrotia_sort_selected_color};
        TypedArray ta = LibUiUtils.currentActivity.obtainStyledAttributes(attrsArray);
        ascArrow = ta.getDrawable(0);
        descArrow = ta.getDrawable(1);
        normalArrow = ta.getDrawable(2);
        normalColor = ta.getColor(3, -1);
        selectedColor = ta.getColor(4, -1);
        ta.recycle();
        // LightingColorFilter with an add of 0 multiplies each RGB channel of the unselected arrow
        // by normalColor, tinting it to the header text colour.
        normalArrow.setColorFilter(new LightingColorFilter(normalColor, 0));

        final int fieldsLength = fieldIds.length;
        // Only a second entry still equal to "2" is rewritten, to "2", "3" or "4" depending on
        // which SettingLibHelper.checkLan test passes first.
        if (defaultSortFields.length > 1 && "2".equals(defaultSortFields[1]))
            defaultSortFields[1] = SettingLibHelper.checkLan(SettingLibHelper.TC) ? "2" : SettingLibHelper.checkLan(SettingLibHelper.SC) ? "3" : "4";

        if (sortFields.length > 1 && sortFields[1].equals("2")) sortFields[1] = defaultSortFields[1];

        for (int i = 0; i < fieldsLength; i++) {
            int id = fieldIds[i];
            TitleArrowTextView titleInfo = (TitleArrowTextView) view.findViewById(id);
            titleInfo.setOnClickListener(new SortClickListener(id));
            viewsById.put(id, titleInfo);
            idByFieldName.put(defaultSortFields[i], id);

            // Only a header matching a sortedId kept from earlier inherits the current field and
            // order; the rest start descending with their default name.
            if (id == sortedId) {
                sortOrderById.put(id, sortOrder);
                sortFieldById.put(id, sortField);
                titleInfo.setArrow(sortArrow(sortOrder, true), "right");
                titleInfo.setTextColor(selectedColor);
            } else {
                sortOrderById.put(id, descValue);
                sortFieldById.put(id, defaultSortFields[i]);
                titleInfo.setArrow(normalArrow, "right");
                titleInfo.setTextColor(normalColor);
            }
        }
        sortPopup = new SortByFieldPopupWindow(sortFields, true);
        // A fresh state (-1) sorts by "37" descending; -2 from setFieldAndOrder keeps the stored
        // values, and so does a real header id.
        if (sortedId == -1) {
            sortField = "37";
            sortOrder = "D";
        }

        sortPopup.setSortFieldOrder(sortField, sortOrder);
        sortPopup.setmCallback(new SortByFieldPopupWindow.OnSortFieldChangeListener() {
            @Override
            public void changeSortField(String sortByField, String sortByOrder) {
                if (TextUtils.isEmpty(sortByField)) {
                    return;
                }
                prevSortedId = sortedId;
                // "myOrder" clears the highlight but keeps field and order. An unknown field sets
                // sortedId to 0, which lights a header only if one has id 0; the icon still
                // follows sortOrder because 0 is not negative.
                if (sortByField.equals("myOrder")) {
                    sortedId = -1;
                } else {
                    if (idByFieldName.containsKey(sortByField))
                        sortedId = idByFieldName.get(sortByField);
                    else sortedId = 0;
                    prevSortField = sortField;
                    sortField = sortByField;
                    sortOrder = sortByOrder;
                }
                changeArrow(sortedId, prevSortedId);
                changeIconAndTitle();
                onTitleSortClick();
            }
        });
        changeIconAndTitle();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (sortPopup != null && sortPopup.isShowing()) sortPopup.dismiss();
    }

    protected void onTitleSortClick() {
        cancelTimer();
        performRequest(false);
    }

    public void resetArrow() {
        int count = fieldIds.length;
        for (int i = 0; i < count; i++) {
            int fieldId = fieldIds[i];
            TitleArrowTextView titleInfo = viewsById.get(fieldId);
            if (titleInfo != null) {
                titleInfo.setArrow(normalArrow, "right");
                titleInfo.setTextColor(normalColor);
            }
        }
    }

    public void setFieldAndOrder(String field, String order) {
        sortField = field;
        sortOrder = order;
        // -2 is negative, so no header is lit and the icon stays descending, yet unlike -1 it
        // stops findTitleAndSetClick from replacing the field with "37".
        sortedId = -2;
    }

    class SortClickListener implements View.OnClickListener {
        private int columnId;

        public SortClickListener(int id) {
            this.columnId = id;
        }

        @Override
        public void onClick(View v) {
            // Clicking the already sorted header flips the order, for example D to A, and stores
            // it for that header. Clicking another header takes that header's field and stored
            // order and returns the old header to the normal arrow and colour.
            prevSortedId = sortedId;
            sortedId = columnId;
            prevSortField = sortField;
            if (sortedId != prevSortedId) {
                sortField = sortFieldById.get(sortedId);
                sortOrder = sortOrderById.get(sortedId);
                TitleArrowTextView titleInfo = viewsById.get(prevSortedId);
                if (titleInfo != null) {
                    titleInfo.setArrow(getNormalArrow(PortfolioRequestManager.this), "right");
                    titleInfo.setTextColor(getNormalColor(PortfolioRequestManager.this));
                }
            } else {
                sortOrder = sortOrder.equals(ascValue) ? descValue : ascValue;
                getSortOrderById(PortfolioRequestManager.this).put(sortedId, sortOrder);
            }
            changeArrow(sortedId, prevSortedId);
            if (sortPopup != null) sortPopup.setSortFieldOrder(sortField, sortOrder);
            onTitleSortClick();
            changeIconAndTitle();
        }

    }

    /**
     * Static accessors through which the inner listener reads the instance's private state.
     */
    static Drawable getNormalArrow(PortfolioRequestManager instance) {
        return instance.normalArrow;
    }

    static SparseArray<String> getSortOrderById(PortfolioRequestManager instance) {
        return instance.sortOrderById;
    }

    static int getNormalColor(PortfolioRequestManager instance) {
        return instance.normalColor;
    }

}
