package com.talrotia.library.mq.basefragments;

import android.content.res.TypedArray;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import app.resources3.AttrIds;

import com.talrotia.library.components.TitleArrowTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;

/**
 * Base for list pages whose column titles (the TitleArrowTextViews of the page) sort the list.
 * Tapping a title selects it with its last order ("D" at first); tapping it again flips "A"/"D".
 * A start field that is no title leaves sortTitleId at -1, the page's own order. Subclasses sort
 * in sendSortRequest from sortTitleId and sortOrder (and myOrderSortOrder for their own order).
 */
public abstract class SortableTitleFragment extends QuoteListBaseFragment {
    /**
     * Start field and order shared by every sortable page; a page may reset them, and the next
     * page built starts from them.
     */
    public static String DEFAULT_SORT_FIELD = "good_til";
    public static String ORDER_DESC = "D";
    public static String ORDER_ASC = "A";

    protected int sortTitleId = -1;
    protected int previousTitleId = -1;
    /** Order of the selected title. */
    public String sortOrder = ORDER_DESC;
    /** Order of the page's own order, used while no title is selected. */
    public String myOrderSortOrder = ORDER_DESC;
    public String sortField;

    private int selectedColor;
    private int headerColor;
    private Drawable ascIcon;
    private Drawable descIcon;
    private Drawable normalIcon;
    private SparseArray titleViews = new SparseArray();
    private SparseArray orderByTitle = new SparseArray();

    class TitleClickListener implements View.OnClickListener {
        private final int titleId;

        TitleClickListener(int titleId) {
            this.titleId = titleId;
        }

        @Override
        public void onClick(View view) {
            previousTitleId = sortTitleId;
            sortTitleId = titleId;
            if (sortTitleId != previousTitleId) {
                sortOrder = (String) orderByTitle.get(sortTitleId);
            } else {
                sortOrder = "A".equals(sortOrder) ? "D" : "A";
                orderByTitle.put(sortTitleId, sortOrder);
            }
            changeArrow(sortTitleId, previousTitleId);
            sendSortRequest();
        }
    }

    /**
     * Loads the theme's arrows and colours, sets a sort listener on each title of the layout and
     * marks the start field: a title's view id given as the field selects that title, any other
     * field leaves no title selected with order as the page's own order.
     */
    public void findTitleAndSetClick(View layout, String field, String order) {
        TypedArray ays = AuxiliaryUtil.getCurActivity().obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_asc,
                AttrIds.com_talrotia_desc,
                AttrIds.com_talrotia_sorting_normal,
                AttrIds.com_talrotia_field_header_txt,
                AttrIds.com_talrotia_sort_selected_color});
        ascIcon = ays.getDrawable(0);
        descIcon = ays.getDrawable(1);
        normalIcon = ays.getDrawable(2);
        headerColor = ays.getColor(3, -1);
        selectedColor = ays.getColor(4, -1);
        ays.recycle();
        if (normalIcon != null) {
            normalIcon.setColorFilter(new LightingColorFilter(headerColor, 0x000000));
        }

        titleViews.clear();
        collectTitles(layout);
        sortField = field;
        previousTitleId = sortTitleId;
        sortTitleId = -1;
        for (int i = 0; i < titleViews.size(); i++) {
            int titleId = titleViews.keyAt(i);
            TitleArrowTextView titleView = (TitleArrowTextView) titleViews.valueAt(i);
            titleView.setOnClickListener(new TitleClickListener(titleId));
            orderByTitle.put(titleId, ORDER_DESC);
            if (String.valueOf(titleId).equals(field)) {
                sortTitleId = titleId;
            }
        }
        if (sortTitleId == -1) {
            myOrderSortOrder = order;
        } else {
            orderByTitle.put(sortTitleId, order);
        }
        sortOrder = order;
        for (int i = 0; i < titleViews.size(); i++) {
            TitleArrowTextView titleView = (TitleArrowTextView) titleViews.valueAt(i);
            titleView.setArrow(normalIcon, "right");
            titleView.setTextColor(headerColor);
        }
        changeArrow(sortTitleId, previousTitleId);
    }

    private void collectTitles(View v) {
        if (v instanceof TitleArrowTextView) {
            if (v.getId() != View.NO_ID) {
                titleViews.put(v.getId(), v);
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTitles(group.getChildAt(i));
            }
        }
    }

    /**
     * Puts the previous title back to the neutral arrow and header colour and marks the new one
     * with the arrow of sortOrder; ids with no title view (such as -1) are skipped.
     */
    public void changeArrow(int changeTitleId, int prevTitleId) {
        TitleArrowTextView prevV = (TitleArrowTextView) titleViews.get(prevTitleId);
        TitleArrowTextView addV = (TitleArrowTextView) titleViews.get(changeTitleId);
        if (prevV != null) {
            prevV.setArrow(normalIcon, "right");
            prevV.setTextColor(headerColor);
        }
        if (addV != null) {
            addV.setArrow("A".equals(sortOrder) ? ascIcon : descIcon, "right");
            addV.setTextColor(selectedColor);
        }
    }

    public void clearListenerForTitle(View view) {
        for (int i = 0; i < titleViews.size(); i++) {
            ((View) titleViews.valueAt(i)).setOnClickListener(null);
        }
    }

    public abstract void sendSortRequest();
}
