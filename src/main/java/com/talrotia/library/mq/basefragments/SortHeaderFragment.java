package com.talrotia.library.mq.basefragments;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;

import app.resources3.AttrIds;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.SortByFieldPopupWindow;
import com.talrotia.library.components.TitleArrowTextView;
import com.talrotia.library.external.utils.SettingLibHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Streaming quote list whose column headers sort the list. fieldIds and defaultSortFields line up
 * by index: header fieldIds[i] sorts by field defaultSortFields[i]. Several headers may share a
 * field, so the arrow is drawn on every header id listed for the current field. sortFields, when
 * set, lists the fields offered by the sort popup.
 */
public abstract class SortHeaderFragment extends StreamingListFragment {
    public String sortField = "1";
    public String sortOrder = "D";
    public String prevSortField = "1";
    public int[] fieldIds;
    public String[] defaultSortFields;
    public String[] sortFields;
    public SortByFieldPopupWindow sortPopup;
    /**
     * Field code to the header ids that sort by it.
     */
    protected Map<String, ArrayList<Integer>> fieldIdsByName = new HashMap<String, ArrayList<Integer>>();
    /**
     * Header id to the field code it sorts by.
     */
    protected SparseArray fieldNames = new SparseArray();
    protected ArrayList<Integer> currentFieldIds = new ArrayList<Integer>();
    protected ArrayList<Integer> previousFieldIds = new ArrayList<Integer>();
    protected Drawable titleArrowDrawable;
    protected int titleTextColor;

    private Drawable ascDrawable;
    private Drawable descDrawable;
    private int selectedTextColor;
    private SparseArray headerViews = new SparseArray();
    private boolean fieldPreset;
    private boolean started;

    /**
     * Sets the sort before findTitleAndSetClick runs; the field is kept there even when no header
     * sorts by it.
     */
    public void setFieldAndOrder(String field, String order) {
        sortField = field;
        prevSortField = field;
        sortOrder = order;
        fieldPreset = true;
    }

    public void findTitleAndSetClick(View header) {
        findTitleAndSetClick(header, sortField);
    }

    public void findTitleAndSetClick(View header, String defaultField) {
        findTitleAndSetClick(header, defaultField, false);
    }

    /**
     * Must run after fieldIds and defaultSortFields are set. The first call starts on defaultField;
     * later calls replace only a sort field that no header sorts by. Outside the US market the name
     * field "2" is replaced by the name field of the current language ("2", "3" or "4").
     */
    public void findTitleAndSetClick(View header, String defaultField, boolean isUsMarket) {
        TypedArray typedArray = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_asc,
                AttrIds.com_talrotia_desc, AttrIds.com_talrotia_sorting_normal, AttrIds.com_talrotia_field_header_txt,
                AttrIds.com_talrotia_sort_selected_color});
        ascDrawable = typedArray.getDrawable(0);
        descDrawable = typedArray.getDrawable(1);
        titleArrowDrawable = typedArray.getDrawable(2);
        titleTextColor = typedArray.getColor(3, Color.WHITE);
        selectedTextColor = typedArray.getColor(4, Color.WHITE);
        typedArray.recycle();
        titleArrowDrawable.setColorFilter(new LightingColorFilter(titleTextColor, 0));

        if (!isUsMarket) {
            String nameField = SettingLibHelper.checkLan(SettingLibHelper.TC) ? "2" : SettingLibHelper.checkLan(SettingLibHelper.SC) ? "3" : "4";
            for (String[] fields : new String[][]{defaultSortFields, sortFields}) {
                for (int i = 0; fields != null && i < fields.length; i++) {
                    if ("2".equals(fields[i])) fields[i] = nameField;
                }
            }
        }
        fieldIdsByName.clear();
        fieldNames.clear();
        headerViews.clear();
        // Screens that set only sortFields (the index and Stock Connect lists) sort their headers
        // by its first entries.
        String[] headerFields = defaultSortFields != null ? defaultSortFields : sortFields;
        for (int i = 0; i < fieldIds.length && i < headerFields.length; i++) {
            int id = fieldIds[i];
            String field = headerFields[i];
            fieldNames.put(id, field);
            ArrayList<Integer> ids = fieldIdsByName.get(field);
            if (ids == null) {
                ids = new ArrayList<Integer>();
                fieldIdsByName.put(field, ids);
            }
            ids.add(id);
            TitleArrowTextView title = (TitleArrowTextView) header.findViewById(id);
            if (title != null) {
                headerViews.put(id, title);
                title.setOnClickListener(new TitleClickListener(id));
            }
        }
        if (!fieldPreset && (!started || !fieldIdsByName.containsKey(sortField))) {
            sortField = defaultField;
            prevSortField = defaultField;
        }
        started = true;
        previousFieldIds = new ArrayList<Integer>();
        currentFieldIds = fieldIdsByName.containsKey(sortField)
                ? new ArrayList<Integer>(fieldIdsByName.get(sortField)) : new ArrayList<Integer>();
        resetArrow();
        changeArrow(currentFieldIds, previousFieldIds);
        if (sortFields != null) {
            sortPopup = new SortByFieldPopupWindow(sortFields, true);
            sortPopup.setSortFieldOrder(sortField, sortOrder);
            sortPopup.setmCallback(new SortByFieldPopupWindow.OnSortFieldChangeListener() {
                @Override
                public void changeSortField(String field, String order) {
                    if (field == null || field.length() == 0) {
                        return;
                    }
                    changeSort(field, order);
                }
            });
        }
    }

    /**
     * Moves the arrow from the previous field's headers to the new field's (none when no header
     * sorts by it), then runs onTitleSortClick.
     */
    private void changeSort(String field, String order) {
        prevSortField = sortField;
        previousFieldIds = currentFieldIds;
        sortField = field;
        sortOrder = order;
        currentFieldIds = fieldIdsByName.containsKey(field)
                ? new ArrayList<Integer>(fieldIdsByName.get(field)) : new ArrayList<Integer>();
        changeArrow(currentFieldIds, previousFieldIds);
        changeIconAndTitle();
        if (sortPopup != null) {
            sortPopup.setSortFieldOrder(sortField, sortOrder);
        }
        onTitleSortClick();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
        }
    }

    /**
     * The previous headers go back to the neutral arrow first, so a header in both lists ends up
     * marked.
     */
    public void changeArrow(ArrayList<Integer> currentIds, ArrayList<Integer> previousIds) {
        if (previousIds != null) {
            for (Integer id : previousIds) {
                TitleArrowTextView title = (TitleArrowTextView) headerViews.get(id);
                if (title != null) {
                    title.setArrow(titleArrowDrawable, "right");
                    title.setTextColor(titleTextColor);
                }
            }
        }
        if (currentIds != null) {
            for (Integer id : currentIds) {
                TitleArrowTextView title = (TitleArrowTextView) headerViews.get(id);
                if (title != null) {
                    title.setArrow("A".equals(sortOrder) ? ascDrawable : descDrawable, "right");
                    title.setTextColor(selectedTextColor);
                }
            }
        }
    }

    /**
     * Redraws the arrow of the current headers for the current order.
     */
    public void changeIconAndTitle() {
        changeArrow(currentFieldIds, null);
    }

    public void resetArrow() {
        for (int i = 0; i < headerViews.size(); i++) {
            TitleArrowTextView title = (TitleArrowTextView) headerViews.valueAt(i);
            title.setArrow(titleArrowDrawable, "right");
            title.setTextColor(titleTextColor);
        }
    }

    /**
     * Runs after a header click has changed the sort; reloads the list by default.
     */
    protected void onTitleSortClick() {
        performRequest(false);
    }

    /**
     * Subscribes to the server-side sort of the list under code (an underlying or index), by field
     * sort in order dir. The returned sequence number is kept in sortSeqNo so the subscription can
     * be removed later; if the send fails, the previous number is kept.
     */
    public int sendSortRequest(String mainType, String code, String sort, String dir, int start, int limit,
                               String extraData1, String extraData3, String extraData5, boolean isUsMarket) {
        try {
            sortSeqNo = RequestCommand.sendSortRequestTcp(mainType, sortSeqNo, commandType, code, sort, dir, start, limit,
                    extraData1, extraData3, extraData5, isUsMarket);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sortSeqNo;
    }

    private class TitleClickListener implements View.OnClickListener {
        private final int titleId;

        TitleClickListener(int titleId) {
            this.titleId = titleId;
        }

        @Override
        public void onClick(View v) {
            String field = (String) fieldNames.get(titleId);
            if (field == null) {
                return;
            }
            // The same field again flips the order; a new field starts descending.
            changeSort(field, field.equals(sortField) && !"A".equals(sortOrder) ? "A" : "D");
        }
    }
}
