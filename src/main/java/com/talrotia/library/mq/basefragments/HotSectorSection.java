/*
 * Turns a set of header views into sort toggles for a streaming list, where several headers can
 * share one sort field and light up together. findTitleAndSetClick must run before anything else.
 * It loads the arrow drawables and colours from the current activity's theme, binds a
 * SortClickListener to each id in fieldIds, groups ids by their entry in defaultSortFields, and
 * builds the sort popup. Header clicks and popup choices both update the shared sortField,
 * sortOrder and current/previous header groups, then repaint the arrows through changeArrow. They
 * also refresh the static titles/titleIcons pair and end in onTitleSortClick.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base list fragment whose column headers act as sort toggles; several headers may share one sort field.
 */
public abstract class HotSectorSection extends StreamingListFragment {
    /**
     * Shared by every instance; when non-null, changeIconAndTitle writes index 1 of both this
     * array and titleIcons, so both need at least two entries.
     */
    public static String[] titles;
    public static int[] titleIcons;
    protected final String ascValue = "A";
    protected final String descValue = "D";
    public String[] sortFields = {};
    public SortByFieldPopupWindow sortPopup;
    public int[] fieldIds;
    /**
     * Holds ascValue or descValue; sortArrow treats any value other than ascValue as descending.
     */
    public String sortOrder = descValue;
    /**
     * Parallel to fieldIds: entry i names the sort field of header fieldIds[i], so it needs at
     * least as many entries as fieldIds. Equal names put their headers into one group.
     */
    protected String[] defaultSortFields = new String[]{"1", "2", "34", "40", "36"};
    protected int normalColor;
    /**
     * Groups of header ids that are currently and were last highlighted. They are the same list
     * objects held in fieldIdsByName, which lets SortClickListener detect a repeat click by
     * identity; null means no header sort is active.
     */
    protected ArrayList<Integer> currentFieldIds, previousFieldIds;
    protected Drawable normalArrow;
    /**
     * Sort field name per header id, filled in findTitleAndSetClick and read by SortClickListener
     * to find the header's group.
     */
    protected SparseArray<String> fieldNames = new SparseArray<String>();
    protected Map<String, ArrayList<Integer>> fieldIdsByName = new HashMap<String, ArrayList<Integer>>();
    public String sortField = "1", prevSortField = "1";
    private Drawable ascArrow, descArrow;
    private int selectedColor;
    /**
     * Last used order per header id, so going back to a header restores the direction it had.
     */
    private SparseArray<String> sortOrders = new SparseArray<String>();
    private SparseArray<TitleArrowTextView> viewsById = new SparseArray<TitleArrowTextView>();
    private boolean popupFlag = false;

    public HotSectorSection() {
        super();
    }

    /**
     * Unselected headers always get normalArrow; selected ones get ascArrow only for ascValue and
     * descArrow for anything else, including null.
     */
    private Drawable sortArrow(String sort, boolean isSelected) {
        if (ascValue.equals(sort))
            return isSelected ? ascArrow : normalArrow;

        return isSelected ? descArrow : normalArrow;
    }

    /**
     * Clears the old group before painting the new one, so a header present in both lists ends up
     * selected. Ids without a registered view are skipped.
     */
    public void changeArrow(List<Integer> fields, List<Integer> preFields) {
        if (preFields != null) {
            for (int field : preFields) {
                TitleArrowTextView titleInfo = viewsById.get(field);
                if (titleInfo != null) {
                    titleInfo.setArrow(normalArrow, "right");
                    titleInfo.setTextColor(normalColor);
                }
            }
        }
        if (fields != null) {
            for (int field : fields) {
                TitleArrowTextView titleInfo = viewsById.get(field);
                if (titleInfo != null) {
                    titleInfo.setArrow(sortArrow(sortOrder, true), "right");
                    titleInfo.setTextColor(selectedColor);
                }
            }
        }
    }

    /**
     * Builds titles[1] as the localized sort label, a colon and the popup's current field name,
     * and picks the matching icon. With no header group active the icon is the descending one
     * whatever sortOrder holds. sortPopup must already exist, so this only works after
     * findTitleAndSetClick.
     */
    public void changeIconAndTitle() {
        if (titles != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(LibUiUtils.getString(StringIds.com_talrotia_more_sort));
            sb.append(":").append(sortPopup.getNameString());
            titles[1] = sb.toString();
            if (currentFieldIds == null) {
                titleIcons[1] = DrawableIds.com_talrotia_desc;
            } else {
                if (sortOrder.equals(ascValue)) titleIcons[1] = DrawableIds.com_talrotia_asc;
                else if (sortOrder.equals(descValue))
                    titleIcons[1] = DrawableIds.com_talrotia_desc;
            }
        }
    }

    /**
     * Falls back to "37" as the sort field when no header group was active before.
     */
    public void findTitleAndSetClick(View view) {
        findTitleAndSetClick(view, "37");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes an open popup so it does not outlive the fragment's views.
        if (sortPopup != null && sortPopup.isShowing()) sortPopup.dismiss();
    }

    /**
     * Called after every header click and popup choice, once sortField and sortOrder already hold
     * the new values.
     */
    protected void onTitleSortClick() {
        cancelTimer();
        performRequest(false);
    }

    /**
     * Paints every header as unselected without touching sortField, sortOrder or the current
     * group.
     */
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

    /**
     * Only stores the values; headers and popup pick them up on the next findTitleAndSetClick or
     * click.
     */
    public void setFieldAndOrder(String field, String order) {
        sortField = field;
        sortOrder = order;
    }

    /**
     * Stores the popup flag first because the popup is built inside the two-argument overload; the
     * other overloads reuse whatever flag was last stored.
     */
    public void findTitleAndSetClick(View view, final String defaultSortField, final boolean flag) {
        popupFlag = flag;
        findTitleAndSetClick(view, defaultSortField);
    }

    /**
     * Needs fieldIds set beforehand, with every id resolving to a TitleArrowTextView inside view.
     */
    public void findTitleAndSetClick(View view, final String defaultfield) {
        int[] attrsArray = new int[]{AttrIds.com_talrotia_asc, AttrIds.com_talrotia_desc, AttrIds.com_talrotia_sorting_normal, AttrIds.com_talrotia_field_header_txt, AttrIds.com_talrotia_sort_selected_color};
        TypedArray ta = LibUiUtils.currentActivity.obtainStyledAttributes(attrsArray);
        ascArrow = ta.getDrawable(0);
        descArrow = ta.getDrawable(1);
        normalArrow = ta.getDrawable(2);
        // A missing colour falls back to -1, which as ARGB is opaque white.
        normalColor = ta.getColor(3, -1);
        selectedColor = ta.getColor(4, -1);
        ta.recycle();
        // LightingColorFilter with an add of 0 multiplies each RGB channel of the unselected arrow
        // by normalColor, tinting it to the header text colour.
        normalArrow.setColorFilter(new LightingColorFilter(normalColor, 0));

        final int fieldsLength = fieldIds.length;
        // Only a second entry still equal to "2" is rewritten, to "2", "3" or "4" depending on
        // which SettingLibHelper.checkLan test passes first; once it holds "3" or "4", later calls
        // leave it alone.
        if (defaultSortFields.length > 1 && "2".equals(defaultSortFields[1]))
            defaultSortFields[1] = SettingLibHelper.checkLan(SettingLibHelper.TC) ? "2" : SettingLibHelper.checkLan(SettingLibHelper.SC) ? "3" : "4";

        // Keeps the popup's second field in step with the header's rewritten name.
        if (sortFields.length > 1 && sortFields[1].equals("2")) sortFields[1] = defaultSortFields[1];
        for (int i = 0; i < fieldsLength; i++) {
            int id = fieldIds[i];
            TitleArrowTextView titleInfo = (TitleArrowTextView) view.findViewById(id);
            titleInfo.setOnClickListener(new SortClickListener(id));
            viewsById.put(id, titleInfo);
            // Builds the groups: with defaultSortFields {"1", "1", "34"} the first two header ids
            // land in one list, and clicking either one later highlights both.
            if (fieldIdsByName.get(defaultSortFields[i]) == null) {
                fieldIdsByName.put(defaultSortFields[i], new ArrayList<Integer>());
            }
            ArrayList<Integer> fields = fieldIdsByName.get(defaultSortFields[i]);
            fields.add(id);

            // A group restored from an earlier call keeps the current field and order; every other
            // header starts descending with its default field.
            if (currentFieldIds != null && currentFieldIds.contains(id)) {
                sortOrders.put(id, sortOrder);
                fieldNames.put(id, sortField);
                titleInfo.setArrow(sortArrow(sortOrder, true), "right");
                titleInfo.setTextColor(selectedColor);
            } else {
                sortOrders.put(id, descValue);
                fieldNames.put(id, defaultSortFields[i]);
                titleInfo.setArrow(normalArrow, "right");
                titleInfo.setTextColor(normalColor);
            }
        }
        sortPopup = new SortByFieldPopupWindow(sortFields, true, popupFlag);
        // With no active group, defaultfield becomes the sort field and its group becomes current;
        // the group stays null if no header uses that name.
        if (currentFieldIds == null) {
            sortField = defaultfield;
            currentFieldIds = fieldIdsByName.get(sortField);
        }
        sortPopup.setSortFieldOrder(sortField, sortOrder);
        sortPopup.setmCallback(new SortByFieldPopupWindow.OnSortFieldChangeListener() {
            @Override
            public void changeSortField(String sortByField, String sortByOrder) {
                // An empty choice is ignored. "myOrder" drops the header highlight but leaves
                // sortField and sortOrder as they were; a field no header uses gets an empty list,
                // so the old headers are cleared and none is lit.
                if (TextUtils.isEmpty(sortByField)) {
                    return;
                }
                previousFieldIds = currentFieldIds;
                if (sortByField.equals("myOrder")) {
                    currentFieldIds = null;
                } else {
                    if (fieldIdsByName.containsKey(sortByField)) {
                        currentFieldIds = fieldIdsByName.get(sortByField);
                    } else {
                        currentFieldIds = new ArrayList<Integer>();
                    }
                    prevSortField = sortField;
                    sortField = sortByField;
                    sortOrder = sortByOrder;
                }
                changeArrow(currentFieldIds, previousFieldIds);
                changeIconAndTitle();
                onTitleSortClick();
            }
        });
        changeIconAndTitle();
    }

    class SortClickListener implements View.OnClickListener {
        private int columnId;

        public SortClickListener(int id) {
            this.columnId = id;
        }

        @Override
        public void onClick(View v) {
            // Looks up the clicked header's group through its field name. Any header of the active
            // group returns that same list object, so only the order flips (D to A or A to D) and
            // is remembered for this header. A different group adopts the header's field and its
            // last stored order.
            previousFieldIds = currentFieldIds;
            currentFieldIds = fieldIdsByName.get(fieldNames.get(columnId));
            prevSortField = sortField;
            if (currentFieldIds != previousFieldIds) {
                sortField = fieldNames.get(columnId);
                sortOrder = sortOrders.get(columnId);
            } else {
                sortOrder = sortOrder.equals(ascValue) ? descValue : ascValue;
                sortOrders.put(columnId, sortOrder);
            }
            changeArrow(currentFieldIds, previousFieldIds);
            if (sortPopup != null) sortPopup.setSortFieldOrder(sortField, sortOrder);
            onTitleSortClick();
            changeIconAndTitle();
        }
    }

}
