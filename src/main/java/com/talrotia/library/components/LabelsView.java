package com.talrotia.library.components;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.resources3.StyleableAttrs;
import app.resources3.ViewIds;

/**
 * A set of text labels laid out in lines (or in fixed columns), which can be selected one at a
 * time or several at once. The labels are given as data objects with a provider of their text.
 */
public class LabelsView extends ViewGroup implements View.OnClickListener {

    /** The key under which a screen keeps a copy of getSelectLabels() on the view. */
    public static final int SELECT_TAG_KEY = ViewIds.tag_key_last_selected_pos;
    private static final int KEY_DATA = ViewIds.tag_key_data;
    private static final int KEY_POSITION = ViewIds.tag_key_position;

    /**
     * NONE: labels can't be selected; SINGLE: one at most; SINGLE_IRREVOCABLY: one, and a tap on
     * it doesn't deselect it; MULTI: several, up to maxSelect when that is above 0.
     */
    public enum SelectType {
        NONE(1), SINGLE(2), SINGLE_IRREVOCABLY(3), MULTI(4);

        final int value;

        SelectType(int value) {
            this.value = value;
        }

        static SelectType get(int value) {
            for (SelectType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return NONE;
        }
    }

    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
    }

    private ColorStateList textColor;
    private float textSize;
    private int backgroundResId;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private int wordMargin;
    private int lineMargin;
    private int maxLines;
    private int maxSelect;
    private int columnCount;
    private boolean fixColumnType;
    private SelectType selectType = SelectType.NONE;

    private final ArrayList<Object> labels = new ArrayList<>();
    private final ArrayList<Integer> selectLabels = new ArrayList<>();

    private OnLabelClickListener labelClickListener;
    private OnLabelSelectChangeListener labelSelectChangeListener;

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.labels_view);
        columnCount = a.getInt(StyleableAttrs.labels_view_columnCount, 0);
        fixColumnType = a.getBoolean(StyleableAttrs.labels_view_fixColumnType, false);
        backgroundResId = a.getResourceId(StyleableAttrs.labels_view_labelBackground, 0);
        textColor = a.getColorStateList(StyleableAttrs.labels_view_labelTextColor);
        if (textColor == null) {
            textColor = ColorStateList.valueOf(0xff000000);
        }
        paddingBottom = a.getDimensionPixelOffset(StyleableAttrs.labels_view_labelTextPaddingBottom, (int) (5 * density));
        paddingLeft = a.getDimensionPixelOffset(StyleableAttrs.labels_view_labelTextPaddingLeft, (int) (10 * density));
        paddingRight = a.getDimensionPixelOffset(StyleableAttrs.labels_view_labelTextPaddingRight, (int) (10 * density));
        paddingTop = a.getDimensionPixelOffset(StyleableAttrs.labels_view_labelTextPaddingTop, (int) (5 * density));
        textSize = a.getDimension(StyleableAttrs.labels_view_labelTextSize, 14 * context.getResources().getDisplayMetrics().scaledDensity);
        lineMargin = a.getDimensionPixelOffset(StyleableAttrs.labels_view_lineMargin, (int) (5 * density));
        maxLines = a.getInt(StyleableAttrs.labels_view_maxLines, 0);
        maxSelect = a.getInt(StyleableAttrs.labels_view_maxSelect, 0);
        selectType = SelectType.get(a.getInt(StyleableAttrs.labels_view_selectType, SelectType.NONE.value));
        wordMargin = a.getDimensionPixelOffset(StyleableAttrs.labels_view_wordMargin, (int) (5 * density));
        a.recycle();
    }

    private boolean columnLayout() {
        return fixColumnType && columnCount > 0;
    }

    private int columnWidth(int width) {
        int inner = width - getPaddingLeft() - getPaddingRight();
        return Math.max(0, (inner - (columnCount - 1) * wordMargin) / columnCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize;
        int inner = maxWidth == Integer.MAX_VALUE ? Integer.MAX_VALUE : maxWidth - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        int lines = 1;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (columnLayout()) {
                child.measure(MeasureSpec.makeMeasureSpec(columnWidth(widthSize), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
            boolean newLine = columnLayout() ? i > 0 && i % columnCount == 0
                    : lineWidth > 0 && lineWidth + wordMargin + child.getMeasuredWidth() > inner;
            if (newLine) {
                if (maxLines > 0 && lines >= maxLines) {
                    break;
                }
                height += lineHeight + lineMargin;
                usedWidth = Math.max(usedWidth, lineWidth);
                lineWidth = 0;
                lineHeight = 0;
                lines++;
            }
            lineWidth += (lineWidth > 0 ? wordMargin : 0) + child.getMeasuredWidth();
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        height += lineHeight;
        usedWidth = Math.max(usedWidth, lineWidth);
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY || columnLayout()
                ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int inner = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int lines = 1;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            boolean newLine = columnLayout() ? i > 0 && i % columnCount == 0
                    : x > getPaddingLeft() && x + child.getMeasuredWidth() > inner;
            if (newLine) {
                if (maxLines > 0 && lines >= maxLines) {
                    // Labels past the last line are not shown.
                    for (int j = i; j < count; j++) {
                        getChildAt(j).layout(0, 0, 0, 0);
                    }
                    break;
                }
                x = getPaddingLeft();
                y += lineHeight + lineMargin;
                lineHeight = 0;
                lines++;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + wordMargin;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }

    /**
     * Replaces the labels; each shows the text that the provider gives for its data. The
     * selection is cleared.
     */
    public <T> void setLabels(List<T> list, LabelTextProvider<T> provider) {
        clearAllSelect();
        removeAllViews();
        labels.clear();
        if (list == null) {
            return;
        }
        labels.addAll(list);
        for (int i = 0; i < list.size(); i++) {
            TextView label = new TextView(getContext());
            label.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            label.setTextColor(textColor);
            label.setGravity(Gravity.CENTER);
            if (backgroundResId != 0) {
                label.setBackgroundResource(backgroundResId);
            }
            label.setTag(KEY_DATA, list.get(i));
            label.setTag(KEY_POSITION, i);
            label.setOnClickListener(this);
            label.setText(provider != null ? provider.getLabelText(label, i, list.get(i)) : String.valueOf(list.get(i)));
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onClick(View v) {
        TextView label = (TextView) v;
        if (selectType != SelectType.NONE) {
            if (label.isSelected()) {
                if (selectType != SelectType.SINGLE_IRREVOCABLY) {
                    setLabelSelect(label, false);
                }
            } else if (selectType == SelectType.MULTI) {
                if (maxSelect <= 0 || selectLabels.size() < maxSelect) {
                    setLabelSelect(label, true);
                }
            } else {
                clearAllSelect();
                setLabelSelect(label, true);
            }
        }
        if (labelClickListener != null) {
            labelClickListener.onLabelClick(label, label.getTag(KEY_DATA), (Integer) label.getTag(KEY_POSITION));
        }
    }

    private void setLabelSelect(TextView label, boolean select) {
        if (label.isSelected() == select) {
            return;
        }
        label.setSelected(select);
        Integer position = (Integer) label.getTag(KEY_POSITION);
        if (select) {
            selectLabels.add(position);
        } else {
            selectLabels.remove(position);
        }
        if (labelSelectChangeListener != null) {
            labelSelectChangeListener.onLabelSelectChange(label, label.getTag(KEY_DATA), select, position);
        }
    }

    public void setSelectType(SelectType type) {
        if (selectType != type) {
            selectType = type;
            clearAllSelect();
        }
    }

    /**
     * Selects the labels at these positions, as the select type allows: the first only in a
     * single mode, up to maxSelect in MULTI.
     */
    public void setSelects(int[] positions) {
        List<Integer> list = new ArrayList<>();
        for (int position : positions) {
            list.add(position);
        }
        setSelects(list);
    }

    public void setSelects(List<Integer> positions) {
        if (selectType == SelectType.NONE || positions == null) {
            return;
        }
        int count = getChildCount();
        for (Integer position : positions) {
            if (position == null || position < 0 || position >= count) {
                continue;
            }
            TextView label = (TextView) getChildAt(position);
            if (selectType != SelectType.MULTI) {
                clearAllSelect();
                setLabelSelect(label, true);
                return;
            }
            if (maxSelect > 0 && selectLabels.size() >= maxSelect) {
                return;
            }
            setLabelSelect(label, true);
        }
    }

    public void setUnselected(int position) {
        if (position >= 0 && position < getChildCount()) {
            setLabelSelect((TextView) getChildAt(position), false);
        }
    }

    public void clearAllSelect() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            setLabelSelect((TextView) getChildAt(i), false);
        }
        selectLabels.clear();
    }

    /**
     * The positions of the selected labels, in the order they were selected.
     */
    public List<Integer> getSelectLabels() {
        return new ArrayList<>(selectLabels);
    }

    /**
     * The data of the selected labels, in the order they were selected.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getSelectLabelDatas() {
        List<T> list = new ArrayList<>();
        for (Integer position : selectLabels) {
            list.add((T) labels.get(position));
        }
        return list;
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        labelClickListener = listener;
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        labelSelectChangeListener = listener;
    }
}
