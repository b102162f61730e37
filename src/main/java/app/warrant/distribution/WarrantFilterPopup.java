/*
 * Builds a filter query string for a warrant and CBBC list from a drop-down popup, then hands it
 * to a FilterCallback. Four header tabs each open one panel: type labels, issuer labels,
 * last-trading-day labels, or a "more" panel that shows whichever FilterGroup (warrant, inline
 * warrant or CBBC) the selected type picked. Confirm joins each panel's label filters and min/max
 * ranges with the separator, checks the ranges, stores the selections in view tags and calls
 * doFilter; reset does the same from the defaults. restoreAllStatus puts the stored selections
 * back before the popup is shown again. A numeric keypad inside the popup writes into whichever
 * edit text last took focus, and formatInput normalizes every edit.
 */
package app.warrant.distribution;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;

import app.talrotia.request.Logger;
import app.resources3.ArrayIds;
import app.resources3.AttrIds;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;

import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.Quote108Helper;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.component.TalrotiaCustomToast;
import com.talrotia.library.components.LabelsView;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * popup class for warrant filter
 */
public class WarrantFilterPopup extends PopupWindow {

    /**
     * Root of the inflated layout; every view lookup in setupViews goes through it, so it must be
     * set before setupViews runs.
     */
    private View contentView;

    // first level tabs
    private TextView[] tabs;
    /**
     * Confirm builds and applies the filter; the popup stays open if any range is invalid.
     */
    private TransTextView confirmView;
    /**
     * Reset restores every panel to its default, applies the result at once and dismisses.
     */
    private TransTextView resetView;

    // filter content containers
    private LabelsView typeLabels;
    /**
     * Multi-select list; its labels are filled only when dataChangedListener fires, not in
     * setupViews.
     */
    private LabelsView issuerLabels;
    private LabelsView lastLabels;
    /**
     * One group per product kind; each wraps its own container inside the "more" layout.
     */
    private FilterGroup warrantGroup;
    private FilterGroup cbbcGroup;
    private FilterGroup inlineGroup;
    /**
     * The group whose labels and ranges go into the filter on confirm and reset, and whose
     * editTextById the keypad's next button searches; it is swapped by the type selection.
     */
    private FilterGroup currentGroup;

    // keypad
    private View keypad;
    /**
     * Null until an edit text gains focus, and set back to null by clearSelections; the keypad
     * listeners dereference it directly, so they rely on the keypad being visible only after some
     * edit got focus.
     */
    private EditText focusedEdit;
    /**
     * Shown only while a premium min/max field has focus, so a minus sign can be typed only there.
     */
    private Button negativeButton;

    // more filter layout
    private View moreLayout;

    /**
     * Arrow drawables for the tab headers; bounds are set in loadStyles because
     * setCompoundDrawables draws with the bounds as given.
     */
    private Drawable upArrow;
    private Drawable downArrow;
    private Drawable selectedUpArrow;
    private Drawable selectedDownArrow;
    /**
     * Background for the call price fields when the embedded entry locks them.
     */
    private Drawable disabledEditBg;

    /**
     * Text colors for open or filtered tabs and for plain tabs, read from the theme.
     */
    private int selectedColor;
    private int unselectedColor;

    // 当前筛选项
    private int currentFilter = -1;
    // 当前使用哪组更多筛选：0 窝轮，1 界内证，2 牛熊证
    private int tabIndex = 0;
    /**
     * Cleared by editFilterOf on a bad range. getFilterString stops its loop once it is false, and
     * confirm applies only while it is still true, so it must be set to true before each build.
     */
    private boolean valid = true;
    // true 选牛证，false 选熊证
    private boolean callMode = false;
    // 是否需要重置callprice
    private boolean callPriceFixed = false;
    // 嵌入式入口传入的callprice范围
    private String callPriceMin;
    /**
     * Both bounds are passed by the embedded entry; resetSelections picks bull or bear as the
     * default type only when both are non-empty.
     */
    private String callPriceMax;

    // 监听器
    private FilterCallback callback;
    // 数据更新时刷新发行商列表
    private Quote108Helper.BmpObserver dataChangedListener = new Quote108Helper.BmpObserver() {
        // Rebuilds the issuer labels whenever the subscribed data changes and selects index 0
        // ("all"), so any issuer choice made before the update is dropped.
        @SuppressWarnings("unchecked")
        @Override
        public void onChanged(Object object) {
            issuerLabels.setLabels(tabLabelsOf(TAB_ISSUER), labelTextProvider);
            issuerLabels.setSelects(new int[]{0});
        }
    };


    /**
     * The first three values index both tabs and tabLabelsOf. tabIndex reuses 0, 1 and 2 as group
     * numbers (warrant, inline, CBBC), so tabIndex == TAB_LAST_DAY means the CBBC group is active.
     */
    private final int TAB_TYPE = 0, TAB_ISSUER = 1, TAB_LAST_DAY = 2, TAB_MORE_WARRANT = 3, TAB_MORE_CBBC = 4, TAB_MORE_INLINE = 5;
    /**
     * View tag key under which saveEditText stores an edit's text for restoreEditText.
     */
    private final int tagKeyEditData = ViewIds.tag_key_edit_data;
    /**
     * Joins every condition in the built query, including the two bounds of a range; it is one
     * character long, which trimFilterSeparators depends on.
     */
    private String separator = ConfigurationUtils.isHkQuoteTypeSs() ? "&" : ",";
    /**
     * Row i holds the label names for setupLabels index i and lines up with row i of labelFilters;
     * rows 1 and 5 both use the g_ratio names.
     */
    private String[][] labelNames = new String[][]{
            LibUiUtils.getArray(ArrayIds.com_talrotia_warrant_moneyness), LibUiUtils.getArray(ArrayIds.com_talrotia_warrant_g_ratio),
            LibUiUtils.getArray(ArrayIds.com_talrotia_warrant_qty), LibUiUtils.getArray(ArrayIds.com_talrotia_warrant_range),
            LibUiUtils.getArray(ArrayIds.com_talrotia_warrant_to_strike), LibUiUtils.getArray(ArrayIds.com_talrotia_warrant_g_ratio)
    };
    /**
     * Each row must have at least as many entries as the matching labelNames row, or setupLabels
     * throws. Entry 0 is empty so the first ("all") label adds no condition. A range entry already
     * holds the separator: with "," row 1 entry 2 is "68>=30,68<=70".
     */
    private String[][] labelFilters = new String[][]{
            {"", "200>=0", "200<0"},
            {"", "68<30", "68>=30" + separator + "68<=70", "68>70"},
            {"", "76<30", "76>=30" + separator + "76<=50", "76>50" + separator + "76<=70", "76>70"},
            {"", "504=Y", "504=N"},
            {"", "503<1", "503>=1" + separator + "503<=3", "503>3" + separator + "503<=5", "503>5"},
            {"", "67<30", "67>=30" + separator + "67<=70", "67>70"}
    };
    /**
     * Lifecycle owner under which the issuer data subscription in setupViews is registered.
     */
    private LifecycleOwner owner;
    /**
     * Every label list here is built from FutureDepthFormatter items, so the cast below holds and
     * each label shows the item's name.
     */
    private LabelsView.LabelTextProvider labelTextProvider = new LabelsView.LabelTextProvider() {
        @Override
        public CharSequence getLabelText(TextView label, int position, Object data) {
            return getLabelText(label, position, (FutureDepthFormatter) data);
        }

        public CharSequence getLabelText(TextView label, int position, FutureDepthFormatter data) {
            return data.getName();
        }
    };

    /**
     * Plain entry: focusable and outside-touchable with a transparent background, input method
     * allowed and resize-on-keyboard set, no animation, then all views built with no fixed call
     * price.
     */
    public WarrantFilterPopup(LifecycleOwner owner) {
        // Inflated without a parent; width and height are set on the window right after.
        contentView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_warrant_filetr_pop, null);
        setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setAnimationStyle(0);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(dw);
        this.owner = owner;
        setupViews(false, null, null);
    }

    /**
     * Embedded entry with a fixed call price range. The fields and callPriceFixed must be set
     * before setupViews, because the CbbcFilterGroup constructor and the type preselection read
     * them.
     */
    public WarrantFilterPopup(LifecycleOwner owner, String callPriceMin, String callPriceMax, boolean callMode) {
        contentView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_warrant_filetr_pop, null);
        setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setAnimationStyle(0);
        this.callPriceMax = callPriceMax;
        this.callPriceMin = callPriceMin;
        this.callMode = callMode;
        this.owner = owner;
        callPriceFixed = true;
        setupViews(true, callPriceMin, callPriceMax);
    }

    /**
     * doFilter gets the trimmed query and tabIndex (0 warrant, 1 inline, 2 CBBC);
     * markFilterChanged gets four flags in tab order; changeFilterPos gets the tab just opened.
     */
    interface FilterCallback {

        /**
         * 执行筛选
         *
         * @param queryFilter - 筛选条件
         * @param tab         - 当前使用的筛选分组
         */
        void doFilter(String queryFilter, int tab);

        /**
         * 设置标记状态，是否需要显示阴影
         *
         * @param status - 各tab是否有筛选
         */
        void markFilterChanged(boolean[] status);

        /**
         * 更改 选择label pos 选择了不同 tab
         *
         * @param pos
         */
        void changeFilterPos(int pos);
    }

    /**
     * 加载主题样式
     */
    private void loadStyles() {
        // Indexes 0 to 4 of attrs follow this array's order; the array must be recycled after
        // reading.
        TypedArray attrs = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_title_txt,
                AttrIds.com_talrotia_warrant_filter_header_selected_txt_color,
                AttrIds.com_talrotia_warrant_filter_header_unselected_up_arrow,
                AttrIds.com_talrotia_warrant_filter_header_unselected_down_arrow,
                AttrIds.com_talrotia_warrant_filter_disable_edit_bg,
        });

        // Index 0 falls back to white and index 1 falls back to the theme red color when the theme
        // lacks the attribute.
        unselectedColor = attrs.getColor(0, Color.WHITE);
        selectedColor = attrs.getColor(1, LibUiUtils.getColor(ColorIds.themeRed));
        upArrow = attrs.getDrawable(2);
        downArrow = attrs.getDrawable(3);
        disabledEditBg = attrs.getDrawable(4);

        attrs.recycle();

        // The selected arrows come from fixed drawables rather than the theme, so they look the
        // same under every theme.
        selectedUpArrow = LibUiUtils.getDrawable(DrawableIds.com_talrotia_icon_submenu_arrow_up_selected);
        selectedUpArrow.setBounds(0, 0, selectedUpArrow.getMinimumWidth(), selectedUpArrow.getMinimumHeight());
        selectedDownArrow = LibUiUtils.getDrawable(DrawableIds.com_talrotia_icon_submenu_arrow_selected);
        selectedDownArrow.setBounds(0, 0, selectedDownArrow.getMinimumWidth(), selectedDownArrow.getMinimumHeight());

        upArrow.setBounds(0, 0, upArrow.getMinimumWidth(), upArrow.getMinimumHeight());
        downArrow.setBounds(0, 0, downArrow.getMinimumWidth(), downArrow.getMinimumHeight());
    }

    /**
     * 初始化视图
     *
     * @param callPriceVisibility      - 是否嵌入式入口进入
     * @param callPriceMin
     * @param callPriceMax
     */
    private void setupViews(boolean callPriceVisibility, String callPriceMin, String callPriceMax) {
        // Must run first: changeFilterState and changeCallPriceBGLevel2 below use the colors and
        // drawables it loads.
        loadStyles();

        // get views
        tabs = new TextView[]{
                (TextView) contentView.findViewById(ViewIds.type),
                (TextView) contentView.findViewById(ViewIds.issuer),
                (TextView) contentView.findViewById(ViewIds.last_tr_day),
                (TextView) contentView.findViewById(ViewIds.more)};

        // Tap targets for the four tabs, in the same order as tabs; each forwards its index to
        // onFilterBtnClick.
        View[] lys = new View[]{
                contentView.findViewById(ViewIds.type_ly),
                contentView.findViewById(ViewIds.issuer_ly),
                contentView.findViewById(ViewIds.last_tr_day_ly),
                contentView.findViewById(ViewIds.more_ly)};

        // Position 3 equals TAB_MORE_WARRANT, which changeFilterState treats as the "more" panel
        // for every group.
        int[] filters = new int[]{0, 1, 2, 3};
        for (int i = 0; i < tabs.length; i++) {
            // set text size
            AuxiliaryUtil.setTextSize(tabs[i], 14);
            // bind click listeners
            lys[i].setOnClickListener(new PositionClickListener(filters[i]));
        }

        // Type labels allow exactly one choice; their seven entries come from
        // tabLabelsOf(TAB_TYPE).
        typeLabels = (LabelsView) contentView.findViewById(ViewIds.type_labels);
        typeLabels.setSelectType(LabelsView.SelectType.SINGLE_IRREVOCABLY);
        typeLabels.setLabels(tabLabelsOf(TAB_TYPE), labelTextProvider);
        // Maps the type position to a group: 0 to 2 (all, call, put) use the warrant group, 3 uses
        // the inline group, and 4 to 6 (all CBBC, bull, bear) use the CBBC group. This decides
        // which container the "more" tab shows and which ranges confirm reads.
        typeLabels.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                switch (position) {
                    case 0:
                    case 1:
                    case 2:
                        tabIndex = TAB_TYPE;

                        currentGroup = warrantGroup;
                        break;
                    case 3:
                        tabIndex = 1;
                        currentGroup = inlineGroup;
                        break;
                    default:
                        tabIndex = 2;
                        currentGroup = cbbcGroup;
                        break;
                }
            }
        });
        // Default type is position 0, whose filter is "16=CALL|16=PUT".
        typeLabels.setSelects(new int[]{0});

        issuerLabels = (LabelsView) contentView.findViewById(ViewIds.issuer_labels);
        issuerLabels.setSelectType(LabelsView.SelectType.MULTI);
        // Keeps "all" (position 0) exclusive with specific issuers and keeps at least one label
        // selected. Tapping the only selected issuer reselects it; tapping "all" clears the rest;
        // choosing any issuer drops "all".
        issuerLabels.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                // 当前没有选中项，并且点击后未选中，重新选中当前项
                if (issuerLabels.getSelectLabels().isEmpty() && !label.isSelected()) {
                    issuerLabels.setSelects(new int[]{position});
                }
                if (position == 0) {
                    if (label.isSelected()) {
                        issuerLabels.clearAllSelect();
                        issuerLabels.setSelects(new int[]{0});
                    }
                } else {
                    if (label.isSelected()) {
                        issuerLabels.setUnselected(0);
                    }
                }
            }
        });

        // Subscribes to data key "29" for as long as owner lives; dataChangedListener fills the
        // issuer labels from StockCodeCache when it arrives.
        Quote108Helper.usage108Data(owner, new String[]{"29"}, dataChangedListener);

        // Last-trading-day labels allow exactly one choice; position 0 is "all" with an empty
        // filter.
        lastLabels = (LabelsView) contentView.findViewById(ViewIds.last_labels);
        lastLabels.setLabels(tabLabelsOf(TAB_LAST_DAY), labelTextProvider);
        lastLabels.setSelectType(LabelsView.SelectType.SINGLE_IRREVOCABLY);
        lastLabels.setSelects(new int[]{0});

        // 如果嵌入式入口进来
        if (callPriceVisibility) {
            // The embedded entry hides the type tab and the view "a", so the user cannot change
            // the product type.
            lys[TAB_TYPE].setVisibility(View.GONE);
            contentView.findViewById(ViewIds.a).setVisibility(View.GONE);
            // Bull is position 5 and bear is 6; tabIndex 2 then selects the CBBC group below.
            typeLabels.setSelects(new int[]{callMode ? 5 : 6});
            tabIndex = TAB_LAST_DAY;
        }

        // keypad
        View keypadStub = contentView.findViewById(ViewIds.keyboard_keypad);
        // The keypad starts hidden and appears only when an edit text gets focus or a click.
        keypad = ((ViewStub) keypadStub).inflate();
        keypad.setVisibility(View.GONE);

        //moreLayout
        View layout = contentView.findViewById(ViewIds.more_layout);
        // Touching the more layout or the button row hides the keypad; the listener returns false,
        // so the touch still reaches the child views.
        moreLayout = ((ViewStub) layout).inflate();
        moreLayout.setOnTouchListener(touchListener);

        contentView.findViewById(ViewIds.btn_ly).setOnTouchListener(touchListener);

        // 依赖于 keypad，moreLayout
        warrantGroup = new WarrantFilterGroup(contentView.findViewById(ViewIds.more_warrant_ly));
        cbbcGroup = new CbbcFilterGroup(contentView.findViewById(ViewIds.more_cbbc_ly));
        inlineGroup = new InlineWarrantFilterGroup(contentView.findViewById(ViewIds.more_inline_warrant_ly));
        // Picks the starting group from tabIndex; in the embedded case it also writes the passed
        // range into the CBBC call price fields.
        if (tabIndex == TAB_LAST_DAY) {
            currentGroup = cbbcGroup;
            if (callPriceVisibility) {
                ((CbbcFilterGroup) currentGroup).callPriceMin.setText(callPriceMin);
                ((CbbcFilterGroup) currentGroup).callPriceMax.setText(callPriceMax);
            }
        } else if (tabIndex == 1) {
            currentGroup = inlineGroup;
        } else {
            currentGroup = warrantGroup;
        }

        // Stores the starting selections as the baseline that restoreAllStatus brings back.
        saveStatus();
        // currentFilter is still -1 here, so this call returns early after hiding the keypad, and
        // no panel is opened yet.
        changeFilterState(currentFilter);

        Button keyboard_btn1 = (Button) contentView.findViewById(ViewIds.keyboard_btn1);
        Button keyboard_btn2 = (Button) contentView.findViewById(ViewIds.keyboard_btn2);
        Button keyboard_btn3 = (Button) contentView.findViewById(ViewIds.keyboard_btn3);
        Button keyboard_btn4 = (Button) contentView.findViewById(ViewIds.keyboard_btn4);
        Button keyboard_btn5 = (Button) contentView.findViewById(ViewIds.keyboard_btn5);
        Button keyboard_btn6 = (Button) contentView.findViewById(ViewIds.keyboard_btn6);
        Button keyboard_btn7 = (Button) contentView.findViewById(ViewIds.keyboard_btn7);
        Button keyboard_btn8 = (Button) contentView.findViewById(ViewIds.keyboard_btn8);
        Button keyboard_btn9 = (Button) contentView.findViewById(ViewIds.keyboard_btn9);
        Button keyboard_btn0 = (Button) contentView.findViewById(ViewIds.keyboard_btn0);
        Button keyboard_btn00 = (Button) contentView.findViewById(ViewIds.keyboard_btn00);
        negativeButton = (Button) contentView.findViewById(ViewIds.keyboard_negative);

        LinearLayout keyboard_btn_backspace = (LinearLayout) contentView.findViewById(ViewIds.keyboard_btn_backspace);
        ImageView keyboard_btn_backspace_iv = (ImageView) contentView.findViewById(ViewIds.keyboard_btn_backspace_iv);
        Button keyboard_btn_search = (Button) contentView.findViewById(ViewIds.keyboard_btn_search);

        LibUiUtils.reSizeView(keyboard_btn_backspace_iv, 31, 21);
        LibUiUtils.setTextSize(keyboard_btn_search, 14);
        LibUiUtils.setTextSize(keyboard_btn00, 14);
        // The "00" key is relabelled to type a decimal point.
        keyboard_btn00.setText(".");
        // The search key is relabelled "next" and moves focus between range fields.
        keyboard_btn_search.setText(LibUiUtils.getString(StringIds.com_talrotia_next));

        // Array index equals digit, so button i appends String.valueOf(i).
        Button[] keyboardIds = new Button[]{keyboard_btn0, keyboard_btn1, keyboard_btn2, keyboard_btn3,
                keyboard_btn4, keyboard_btn5, keyboard_btn6, keyboard_btn7, keyboard_btn8, keyboard_btn9};

        for (int i = 0; i < keyboardIds.length; i++) {
            final int number = i;
            keyboardIds[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Appending fires the field's EditTextWatcher, which may rewrite the text, for
                    // example "05" becomes "5".
                    focusedEdit.append(String.valueOf(number));
                }
            });
            LibUiUtils.setTextSize(keyboardIds[i], 14);
        }

        keyboard_btn00.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focusedEdit.append(".");
            }
        });

        // With no selection it deletes the character before the cursor (cursor 4 in "12.5" gives
        // "12."); at cursor 0 it does nothing; with a selection it deletes the selected range.
        keyboard_btn_backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectionStart = focusedEdit.getSelectionStart();
                int selectionEnd = focusedEdit.getSelectionEnd();
                if (selectionStart == selectionEnd) {
                    if (selectionStart > 0) {
                        focusedEdit.getText().delete(selectionStart - 1, selectionEnd);
                    }
                } else {
                    focusedEdit.getText().delete(selectionStart, selectionEnd);
                }
            }

        });

        keyboard_btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the focused field's nextFocusDownId from the layout; if that id is not a
                // field of currentGroup, focus stays where it is.
                EditText editText = currentGroup.editTextById.get(focusedEdit.getNextFocusDownId());
                if (editText != null) {
                    focusedEdit = editText;
                    focusedEdit.requestFocus();
                }
            }

        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A minus sign can only start an empty field; formatInput cuts off any later "-".
                if (TextUtils.isEmpty(focusedEdit.getText().toString())) {
                    focusedEdit.append("-");
                }
            }
        });

        // confirm & reset
        resetView = (TransTextView) contentView.findViewById(ViewIds.reset);
        confirmView = (TransTextView) contentView.findViewById(ViewIds.confirm);

        // Reset writes the default selections into the tags at once, so a later restoreAllStatus
        // reproduces the defaults and not the last confirmed filter.
        resetView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // reset selections
                resetSelections();

                // save status manually
                typeLabels.setTag(LabelsView.SELECT_TAG_KEY, new ArrayList<>(typeLabels.getSelectLabels()));
                issuerLabels.setTag(LabelsView.SELECT_TAG_KEY, new ArrayList<>(issuerLabels.getSelectLabels()));
                lastLabels.setTag(LabelsView.SELECT_TAG_KEY, new ArrayList<>(lastLabels.getSelectLabels()));
                // Unlike confirm, reset stores all three groups, since clearSelections changed
                // every one of them.
                warrantGroup.saveStatus();
                cbbcGroup.saveStatus();
                inlineGroup.saveStatus();
                // The embedded entry stays on the CBBC group (2); otherwise the warrant group (0)
                // becomes active.
                if (callPriceVisibility) {
                    tabIndex = TAB_LAST_DAY;
                } else {

                    tabIndex = TAB_TYPE;
                }

                valid = true;
                // Issuer and last-day panels are at "all" after reset and add nothing, so only the
                // type and the current group count. In normal mode the type gives
                // "(16=CALL|16=PUT)".
                String filter = selectFilterOf(typeLabels);
                // In the embedded mode this still holds the fixed call price range, since
                // changeCallPriceBGLevel2 refilled it.
                String temp = currentGroup.getFilterString();
                filter += TextUtils.isEmpty(temp) ? "" : separator + temp;

                if (callback != null) {
                    // Only the fourth ("more") flag can be set, and only in the embedded mode,
                    // where the locked call price stays in effect.
                    boolean[] status = new boolean[]{false, false, false, callPriceVisibility};
                    // 进行筛选才标记状态
                    callback.markFilterChanged(status);
                    markFilterGroups(status);
                    // Trimmed because an empty type filter would leave a leading separator, e.g.
                    // ",x" becomes "x".
                    callback.doFilter(trimFilterSeparators(filter), tabIndex);
                }
                dismiss();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be reset before getFilterString, which may clear it and show a toast for a
                // bad range.
                valid = true;
                String labelOne = selectFilterOf(typeLabels);
                String labelTwo = selectFilterOf(issuerLabels);
                String labelThree = selectFilterOf(lastLabels);
                String temp = currentGroup.getFilterString();
                if (valid) {
                    // Only the current group is stored, so the other groups keep their last stored
                    // state.
                    saveStatus();
                    String filter = "";
                    // Empty parts are skipped, but a later part still starts with the separator;
                    // with "," and only an issuer chosen, filter is ",231=X" before trimming.
                    filter += TextUtils.isEmpty(labelOne) ? "" : labelOne;
                    filter += TextUtils.isEmpty(labelTwo) ? "" : separator + labelTwo;
                    filter += TextUtils.isEmpty(labelThree) ? "" : separator + labelThree;
                    filter += TextUtils.isEmpty(temp) ? "" : separator + temp;

                    if (callback != null) {

                        // The type flag is false only for the default "all warrants" filter, so
                        // "all CBBC" (empty filter) still marks the type tab. The other flags are
                        // true when their part is non-empty.
                        boolean[] updatedStatus = new boolean[]{
                                !labelOne.equals("(16=CALL|16=PUT)"), !TextUtils.isEmpty(labelTwo),
                                !TextUtils.isEmpty(labelThree), !TextUtils.isEmpty(temp)};
                        callback.markFilterChanged(updatedStatus);
                        markFilterGroups(updatedStatus);
                        // Clears the open tab so that the next changeFilterState call always
                        // redraws and a tab tap does not dismiss.
                        currentFilter = -1;
                        callback.doFilter(trimFilterSeparators(filter), tabIndex);
                    }
                    dismiss();
                }
            }
        });
    }

    /**
     * On focus it shows the keypad, shows the minus key only for premium fields, and records the
     * field for the keypad. On focus loss a trailing "." is dropped, e.g. "12." becomes "12".
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                int id = v.getId();
                keypad.setVisibility(View.VISIBLE);
                if (id == ViewIds.prem_min || id == ViewIds.prem_max) {
                    negativeButton.setVisibility(View.VISIBLE);
                } else {
                    negativeButton.setVisibility(View.GONE);
                }
                focusedEdit = (EditText) v;
            } else {
                EditText editText = (EditText) v;
                String text = editText.getText().toString();
                if (text.endsWith(".")) {
                    editText.setText(text.substring(0, text.length() - 1));
                }
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Disabled fields, such as the locked call price, get neither focus nor the keypad
            // from a tap.
            if (v.isEnabled()) {
                v.requestFocus();
                int id = v.getId();
                keypad.setVisibility(View.VISIBLE);
                if (id == ViewIds.prem_min || id == ViewIds.prem_max) {
                    negativeButton.setVisibility(View.VISIBLE);
                } else {
                    negativeButton.setVisibility(View.GONE);
                }
                focusedEdit = (EditText) v;
            }
        }
    };

    private void onFilterBtnClick(int position) {
        Logger.info("chart", "onFilterBtnClick  " + position + "   " + currentFilter);

        // Tapping the tab that is already open dismisses the popup; any other tab opens its panel
        // and is reported to the callback.
        if (currentFilter == position) {
            dismiss();
        } else {
            changeFilterState(position);
            if (callback != null) {
                callback.changeFilterPos(position);
            }
        }
    }


    /**
     * 点击其他区域时隐藏键盘
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (keypad != null) {
                keypad.setVisibility(View.GONE);
            }
            // Returns false so the touch still reaches the view under it after the keypad is
            // hidden.
            return false;
        }
    };


    /**
     * A tab's tag holds the flag set by markFilterGroups and is null before the first call, which
     * counts as false. A closed plain tab gets the plain color with a down arrow, the open tab
     * gets the selected color with an up arrow, and a closed tab with an active filter keeps the
     * selected color with a selected down arrow.
     */
    private void updateTabColors() {
        if (tabs != null) {
            for (int i = 0; i < tabs.length; i++) {
                TextView tab = tabs[i];
                boolean applyChanged = tab.getTag() != null ? ((boolean) tab.getTag()) : false;
                boolean hasChanged = applyChanged;
                int color;
                Drawable arrow;
                if (!hasChanged) {
                    if (currentFilter == i) {
                        color = selectedColor;
                        arrow = selectedUpArrow;
                    } else {
                        color = unselectedColor;
                        arrow = downArrow;
                    }
                } else {
                    color = selectedColor;
                    arrow = currentFilter == i ? selectedUpArrow : selectedDownArrow;
                }

                tab.setTextColor(color);
                tab.setCompoundDrawables(null, null, arrow, null);
            }
        }
    }

    /**
     * 重新调整输入EditText内容
     *
     * @param editable
     * @param editText
     */
    private void formatInput(Editable editable, EditText editText) {
        // Runs after every change; each setText fires the watcher again until no rule matches.
        // Traces: "00" gives "0", "." gives "0.", "-." gives "-0.", "05" gives "5", "5-" gives
        // "5", "1.2.3" gives a toast and an empty field, "1.234" gives "1.2" (one decimal), and
        // "123456" gives "12345". The cursor is moved to the end after each rewrite.
        String strAll = editable.toString();
        int maxNumLength = 5;

        if (strAll.startsWith("00")) {
            editText.setText("0");
            editText.setSelection(1);
        } else if (strAll.startsWith(".")) {
            editText.setText("0.");
            editText.setSelection(2);
        } else if (strAll.startsWith("-.")) {
            editText.setText("-0.");
            editText.setSelection(3);
        } else if (strAll.startsWith("0") && (strAll.length() >= 2 && !strAll.startsWith("0."))) {
            String startStr = strAll.substring(1, strAll.length());
            editText.setText(startStr);
            editText.setSelection(startStr.length());
        } else if (strAll.lastIndexOf("-") > 0) {
            String endStr = strAll.substring(0, strAll.lastIndexOf("-"));
            editText.setText(endStr);
            editText.setSelection(endStr.length());
        } else if (strAll.indexOf(".") != strAll.lastIndexOf(".")) {
            Toast.makeText(LibUiUtils.appContext, StringIds.com_talrotia_price_valid_value, Toast.LENGTH_SHORT).show();
            editText.setText("");
        } else {
            int index = strAll.indexOf(".");
            // Decimals are cut only in enabled fields. Text with a point is never cut by the
            // five-character rule, because that rule is in the else branch.
            if (index != -1 && editText.isEnabled()) {
                String afterStr = strAll.substring(index, strAll.length());
                if (afterStr.length() > 2) {
                    String newNum = strAll.substring(0, index + 2);
                    editText.setText(newNum);
                    editText.setSelection(newNum.length());
                }
            } else if (strAll.length() > maxNumLength) {
                String newNum = strAll.substring(0, maxNumLength);
                editText.setText(newNum);
                editText.setSelection(newNum.length());
            }
        }
    }

    /**
     * 删除开头和结尾的分隔符
     *
     * @param result
     * @return
     */
    private String trimFilterSeparators(String result) {

        // Strips at most one separator at each end, e.g. ",16=CALL," gives "16=CALL". Null or
        // empty input is returned as is, and doubled separators in the middle stay.
        Logger.info("chart", "checkFilterResult:" + result);

        if (TextUtils.isEmpty(result)) {
            return result;
        }

        if (result.startsWith(separator)) {
            result = result.substring(1);
        }
        if (result.endsWith(separator)) {
            result = result.substring(0, result.length() - 1);
        }
        Logger.error("chart", "checkFilterResult:" + result);

        return result;
    }

    /**
     * get labelview's select filter
     *
     * @param labelsView
     * @return
     */
    @SuppressWarnings("unchecked")
    private String selectFilterOf(LabelsView labelsView) {
        // Joins the filters of the selected items with "|" and wraps the result in parentheses
        // when it holds a "|". For example, issuers A and B give "(231=A|231=B)". "All" alone
        // gives "|", which is trimmed to "". A range entry such as "80>30,80<=90" is returned
        // without parentheses.
        if (labelsView == null) {
            return "";
        }

        String str = "";
        List<FutureDepthFormatter> items = labelsView.getSelectLabelDatas();
        for (FutureDepthFormatter item : items) {
            str += item.getFilter() + "|";
        }

        if (str.endsWith("|")) {
            str = str.substring(0, str.length() - 1);
        }

        if (str.contains("|")) {
            str = "(" + str + ")";
        }


        return str;
    }


    @SuppressWarnings("unchecked")
    private void restoreLabels(LabelsView labelsView) {
        // Reads the list that saveStatus stored under SELECT_TAG_KEY. With no list, or an empty
        // one, the current selection is left alone.
        List<Integer> selectedPos = (List<Integer>) labelsView.getTag(LabelsView.SELECT_TAG_KEY);
        Logger.error("chart", "restoreStatus selectedPos：" + selectedPos);
        if (selectedPos != null && selectedPos.size() > 0) {
            labelsView.clearAllSelect();
            labelsView.setSelects(selectedPos);
        }
    }


    private void restoreEditText(EditText editText) {
        // Any stored string is written back, including an empty one, so a field cleared before the
        // last save comes back empty.
        if (editText != null && editText.getTag(tagKeyEditData) != null) {
            editText.setText((String) editText.getTag(tagKeyEditData));
        }
    }

    /**
     * get edittext's filter
     *
     * @param minEditText - 范围最小值
     * @param maxEditText - 范围最大值
     * @param filterKey   - 过滤字段
     * @return
     */
    private String editFilterOf(EditText minEditText, EditText maxEditText, String filterKey) {
        // With both fields empty it returns "". With only max "5" it returns "key<5.0", and with
        // only min it returns "key>=min". With both, key "20", min "1.5" and max "3", it returns
        // "20>=1.5,20<=3.0" (doubles print with ".0"). An unparsable bound or min > max shows a
        // toast, sets valid to false and returns "".
        if (minEditText == null || maxEditText == null) {
            return "";
        }

        if (TextUtils.isEmpty(minEditText.getText()) && TextUtils.isEmpty(maxEditText.getText())) {
            return "";
        }

        if (TextUtils.isEmpty(minEditText.getText())) {
            double max = StringUtil.parseDouble(maxEditText.getText().toString(), Double.NaN);
            if (Double.isNaN(max)) {
                new TalrotiaCustomToast(LibUiUtils.appContext).setText(LibUiUtils.getString(StringIds.com_talrotia_warrant_toast_max)).show();
                valid = false;
                return "";
            } else {
                return filterKey + "<" + max;
            }
        } else {
            if (TextUtils.isEmpty(maxEditText.getText())) {
                double min = StringUtil.parseDouble(minEditText.getText().toString(), Double.NaN);
                if (Double.isNaN(min)) {
                    new TalrotiaCustomToast(LibUiUtils.appContext).setText(LibUiUtils.getString(StringIds.com_talrotia_warrant_toast_max)).show();
                    valid = false;
                    return "";
                } else {
                    return filterKey + ">=" + min;
                }
            } else {
                double min = StringUtil.parseDouble(minEditText.getText().toString(), Double.NaN);
                double max = StringUtil.parseDouble(maxEditText.getText().toString(), Double.NaN);
                if (Double.isNaN(min) || Double.isNaN(max) || min > max) {
                    new TalrotiaCustomToast(LibUiUtils.appContext).setText(LibUiUtils.getString(StringIds.com_talrotia_warrant_toast_max)).setDuration(Toast.LENGTH_LONG).show();
                    valid = false;
                } else {
                    String filter = "";
                    filter += filterKey + ">=" + min;
                    filter += separator;
                    filter += filterKey + "<=" + max;
                    Logger.info("chart", "getEditFilter:" + filter);
                    return filter;
                }
            }
        }
        return "";
    }


    private void resetSelections() {
        // If either bound is missing the type goes back to "all warrants" (0); otherwise it goes
        // back to bull (5) or bear (6), matching the embedded entry.
        if (TextUtils.isEmpty(callPriceMax) || TextUtils.isEmpty(callPriceMin)) {
            typeLabels.setSelects(new int[]{0});
        } else {
            typeLabels.setSelects(new int[]{callMode ? 5 : 6});
        }
        issuerLabels.setSelects(new int[]{0});
        lastLabels.setSelects(new int[]{0});
        warrantGroup.clearSelections();
        cbbcGroup.clearSelections();
        inlineGroup.clearSelections();
        // clearSelections emptied the locked call price fields, so they are refilled and disabled
        // again.
        if (callPriceFixed) {
            ((CbbcFilterGroup) cbbcGroup).changeCallPriceBGLevel2();
        }
    }


    /**
     * 保存当前筛选条件
     */
    private void saveStatus() {
        // Snapshots copy the selection lists, so later taps do not change the stored state.
        Logger.info("chart", "saveStatus:" + typeLabels.getSelectLabels());
        typeLabels.setTag(LabelsView.SELECT_TAG_KEY, new ArrayList<>(typeLabels.getSelectLabels()));
        issuerLabels.setTag(LabelsView.SELECT_TAG_KEY, new ArrayList<>(issuerLabels.getSelectLabels()));
        lastLabels.setTag(LabelsView.SELECT_TAG_KEY, new ArrayList<>(lastLabels.getSelectLabels()));
        // Only the group matching tabIndex is stored, so unconfirmed changes in the others are
        // dropped by the next restore.
        if (tabIndex == TAB_TYPE) {
            warrantGroup.saveStatus();
        } else if (tabIndex == 1) {
            inlineGroup.saveStatus();
        } else {
            cbbcGroup.saveStatus();
        }
    }

    private void saveEditText(EditText editText) {
        if (editText == null) {
            return;
        }
        // Stores the text as a String under tagKeyEditData for restoreEditText.
        editText.setTag(tagKeyEditData, editText.getText().toString());
    }

    /**
     * 给tab加标记，是否需要显示阴影
     *
     * @param status
     */
    private void markFilterGroups(boolean[] status) {
        // Copies status[i] into tab i's tag, and missing entries count as false. Colors change
        // only on the next updateTabColors, run from changeFilterState or restoreAllStatus. The
        // local valid here does not touch the field.
        if (tabs == null || status == null) {
            return;
        }
        for (int i = 0; i < tabs.length; i++) {
            boolean valid = false;
            if (status.length > i) {
                valid = status[i];
            }
            tabs[i].setTag(valid);
        }
    }


    /**
     * 展示当前选中项的item
     *
     * @param position
     */
    public void changeFilterState(int position) {
        // Same position: no panel change, and the keypad is hidden unless this is the "more" tab,
        // so tapping inside "more" keeps it up. Any position outside 0 to 3, such as -1, only
        // updates currentFilter and the tab colors and leaves the panels as they are.
        Logger.error("index", "这里changeFilterState " + position + "  " + currentFilter);

        if (position == currentFilter) {
            // 关闭 KeyBoard
            if (position != TAB_MORE_WARRANT) {
                keypad.setVisibility(View.GONE);
            }
            // 不操作，直接return
            return;
        }
        currentFilter = position;
        updateTabColors();
        switch (currentFilter) {
            case TAB_TYPE:
                typeLabels.setVisibility(View.VISIBLE);
                issuerLabels.setVisibility(View.GONE);
                lastLabels.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                keypad.setVisibility(View.GONE);
                break;

            case TAB_ISSUER:
                typeLabels.setVisibility(View.GONE);
                issuerLabels.setVisibility(View.VISIBLE);
                lastLabels.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                keypad.setVisibility(View.GONE);
                break;

            case TAB_LAST_DAY:
                typeLabels.setVisibility(View.GONE);
                issuerLabels.setVisibility(View.GONE);
                lastLabels.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.GONE);
                keypad.setVisibility(View.GONE);
                break;

            case TAB_MORE_WARRANT:
                typeLabels.setVisibility(View.GONE);
                issuerLabels.setVisibility(View.GONE);
                lastLabels.setVisibility(View.GONE);
                moreLayout.setVisibility(View.VISIBLE);
                keypad.setVisibility(View.GONE);

                // Shows only the container of the active group, chosen by tabIndex (0 warrant, 1
                // inline, else CBBC).
                if (tabIndex == TAB_TYPE) {
                    warrantGroup.setContainerVisibility(View.VISIBLE);
                    inlineGroup.setContainerVisibility(View.GONE);
                    cbbcGroup.setContainerVisibility(View.GONE);
                } else if (tabIndex == 1) {
                    warrantGroup.setContainerVisibility(View.GONE);
                    inlineGroup.setContainerVisibility(View.VISIBLE);
                    cbbcGroup.setContainerVisibility(View.GONE);
                } else {
                    warrantGroup.setContainerVisibility(View.GONE);
                    inlineGroup.setContainerVisibility(View.GONE);
                    cbbcGroup.setContainerVisibility(View.VISIBLE);
                }

                break;

            default:
                break;
        }
    }

    /**
     * 重置相关参数，重新进入筛选页面
     */
    public void restoreAllStatus() {
        // Call before showing the popup again; it puts back the last stored state, discarding
        // edits made since the last confirm or reset.
        restoreLabels(typeLabels);
        restoreLabels(issuerLabels);
        restoreLabels(lastLabels);
        warrantGroup.restoreStatus();
        cbbcGroup.restoreStatus();
        inlineGroup.restoreStatus();

        // No tab is open after a restore, so the first tab tap opens a panel rather than
        // dismissing.
        currentFilter = -1;
        updateTabColors();
    }

    /**
     * With no callback set, confirm and reset just dismiss the popup without filtering.
     */
    public void setmCall(FilterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // After showing, the activity window is set to alpha 0.2 with FLAG_DIM_BEHIND to darken
        // what lies behind the popup.
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        // 设置背景颜色变暗
        WindowManager.LayoutParams lp = LibUiUtils.currentActivity.getWindow().getAttributes();
        lp.alpha = 0.2f;
        LibUiUtils.currentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        LibUiUtils.currentActivity.getWindow().setAttributes(lp);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Same dimming as showAsDropDown, applied to the activity window after showing at a fixed
        // location.
        super.showAtLocation(parent, gravity, x, y);
        WindowManager.LayoutParams lp = LibUiUtils.currentActivity.getWindow().getAttributes();
        lp.alpha = 0.2f;
        LibUiUtils.currentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        LibUiUtils.currentActivity.getWindow().setAttributes(lp);
    }

    /**
     * Each field gets its own watcher, so formatInput always rewrites the field that changed.
     */
    class EditTextWatcher implements TextWatcher {

        private EditText editText;

        public EditTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            formatInput(editable, editText);
        }
    }

    /**
     * Carries the tab index set in setupViews into onFilterBtnClick.
     */
    private class PositionClickListener implements View.OnClickListener {
        int position;

        public PositionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Logger.info("chart", "v:" + v.getId() + "  " + currentFilter);

            onFilterBtnClick(position);

        }
    }

    /**
     * 控件容器分组
     */
    private abstract class FilterGroup {

        /**
         * Subclass constructors fill these fields. editTexts come in min/max pairs, and
         * filterKeys[i / 2] is the key for the pair starting at i, so editTexts must have even
         * length and filterKeys at least one key per pair.
         */
        LabelsView[] labelViews;
        EditText[] editTexts;
        String[] filterKeys;
        View container;
        /**
         * Row of labelNames and labelFilters used by setupLabels for the label view at the same
         * index.
         */
        int[] selectIndexes;
        /**
         * Maps view id to field so the keypad's next button can find the field named by
         * nextFocusDownId.
         */
        SparseArray<EditText> editTextById = new SparseArray<>();

        /**
         * 设置容器可见性
         *
         * @param visibility -可见性
         */
        void setContainerVisibility(int visibility) {
            // Visibility is changed by changeFilterState only while the "more" tab is shown.
            if (container != null) {
                container.setVisibility(visibility);
            }
        }

        /**
         * 保存所有控件的状态
         */
        void saveStatus() {
            // Label selections are copied into tags and field texts go through saveEditText, the
            // same keys the restore reads.
            if (labelViews != null) {
                for (LabelsView labelsView : labelViews) {
                    labelsView.setTag(LabelsView.SELECT_TAG_KEY, new ArrayList<>(labelsView.getSelectLabels()));
                }
            }

            if (editTexts != null) {
                for (EditText editText : editTexts) {
                    saveEditText(editText);
                }
            }
        }

        /**
         * 恢复所有控件状态
         */
        void restoreStatus() {
            if (labelViews != null) {
                for (LabelsView labelsView : labelViews) {
                    restoreLabels(labelsView);
                }
            }

            if (editTexts != null) {
                for (EditText editText : editTexts) {
                    restoreEditText(editText);
                }
            }
            // The last focused field, which may belong to another group, asks for focus again
            // after the restore.
            if (focusedEdit != null) {
                focusedEdit.requestFocus();
            }
        }

        /**
         * 清空所有选择的状态，系统恢复默认
         */
        void clearSelections(boolean... editTextOnly) {
            // Each label view goes back to index 0, whose filter is empty. All fields are emptied,
            // locked ones included. Focus is cleared and focusedEdit set to null, so the keypad
            // cannot be used until a field is focused again.
            if (labelViews != null) {
                for (LabelsView labelsView : labelViews) {
                    labelsView.setSelects(new int[]{0});
                }
            }
            if (editTexts != null) {
                for (EditText editText : editTexts) {
                    editText.setText("");
                }
            }
            if (focusedEdit != null) {
                focusedEdit.clearFocus();
                focusedEdit = null;
            }
        }

        /**
         * 把所有的label和输入框的选项合并起来，中间用分隔符隔开
         *
         * @return
         */
        String getFilterString() {
            // Label filters come first, then ranges, each piece followed by a separator that is
            // trimmed at the end. For example, with ",", moneyness index 1 and an exercise price
            // min of "1" give "200>=0,20>=1.0".
            String filterStr = "";
            if (labelViews != null) {
                String labelFilterStr = "";
                for (LabelsView labelsView : labelViews) {
                    labelFilterStr = selectFilterOf(labelsView);
                    if (!TextUtils.isEmpty(labelFilterStr)) {
                        filterStr += labelFilterStr + separator;
                    }
                }
            }

            Logger.info("chart", "lables  filterStr:" + filterStr);

            if (editTexts != null) {
                String editFilterStr = "";
                // The loop stops at the first invalid pair, so later pairs are not checked and
                // only one toast appears; a partial string is still returned but confirm ignores
                // it.
                for (int i = 0; i < editTexts.length && valid; i += 2) {
                    editFilterStr = editFilterOf(editTexts[i], editTexts[i + 1], filterKeys[i / 2]);
                    if (!TextUtils.isEmpty(editFilterStr)) {
                        filterStr += editFilterStr + separator;
                    }

                    Logger.info("chart", "i:" + i + "   filterStr:" + filterStr);
                }
            }

            Logger.info("chart", "getMoreFilterString:" + filterStr);
            return trimFilterSeparators(filterStr);
        }
    }

    /**
     * Warrant panel: moneyness, ratio and quantity labels plus four ranges.
     */
    private class WarrantFilterGroup extends FilterGroup {

        LabelsView moneynessLabels;
        LabelsView gRatioLabels;
        LabelsView qtyLabels;

        EditText exePriceMin, exePriceMax;
        EditText ivMin, ivMax;
        EditText premMin, premMax;
        EditText entileMin, entileMax;

        /**
         * 窝轮TAB的容器分组
         */
        public WarrantFilterGroup(View container) {
            this.container = container;
            moneynessLabels = (LabelsView) container.findViewById(ViewIds.moneyness_lables);
            gRatioLabels = (LabelsView) container.findViewById(ViewIds.g_ratiolables);
            qtyLabels = (LabelsView) container.findViewById(ViewIds.qty_lables);

            // selectIndexes {0, 1, 2} take rows 0 to 2 of labelNames and labelFilters.
            labelViews = new LabelsView[]{moneynessLabels, gRatioLabels, qtyLabels};
            selectIndexes = new int[]{0, 1, 2};
            for (int i = 0; i < labelViews.length; i++) {
                setupLabels(labelViews[i], selectIndexes[i]);
            }

            // In pair order, exercise price uses "20", iv "64", premium "79" and entile "22".
            filterKeys = new String[]{"20", "64", "79", "22"};
            exePriceMin = (EditText) container.findViewById(ViewIds.exe_price_min);
            exePriceMax = (EditText) container.findViewById(ViewIds.exe_price_max);
            ivMin = (EditText) container.findViewById(ViewIds.iv_min);
            ivMax = (EditText) container.findViewById(ViewIds.iv_max);
            premMin = (EditText) container.findViewById(ViewIds.prem_min);
            premMax = (EditText) container.findViewById(ViewIds.prem_max);
            entileMin = (EditText) container.findViewById(ViewIds.entile_min);
            entileMax = (EditText) container.findViewById(ViewIds.entile_max);

            editTexts = new EditText[]{exePriceMin, exePriceMax, ivMin, ivMax, premMin, premMax, entileMin, entileMax};
            for (EditText editText : editTexts) {
                AuxiliaryUtil.setTextSize(editText, 14);
                // The system keyboard is suppressed; these fields are typed through the keypad
                // inside the popup.
                LibUiUtils.hideSoftInput(editText);
                editText.setOnFocusChangeListener(focusListener);
                editText.addTextChangedListener(new EditTextWatcher(editText));
                editText.setOnClickListener(clickListener);
                editTextById.put(editText.getId(), editText);
            }
        }
    }

    /**
     * Inline warrant panel: range, strike and quantity labels plus three ranges.
     */
    private class InlineWarrantFilterGroup extends FilterGroup {

        LabelsView rangeLabels;
        LabelsView strikeLabels;
        LabelsView qtyLabels;

        EditText upStrikeMin, upStrikeMax;
        EditText lowStrikeMin, lowStrikeMax;

        EditText entileMin, entileMax;

        /**
         * 界内证TAB的容器分组
         */
        public InlineWarrantFilterGroup(View container) {
            this.container = container;
            rangeLabels = (LabelsView) container.findViewById(ViewIds.range_lables);
            strikeLabels = (LabelsView) container.findViewById(ViewIds.strike_lables);
            // Each group looks its ids up inside its own container, so the same qty_lables id
            // gives this group its own view.
            qtyLabels = (LabelsView) container.findViewById(ViewIds.qty_lables);

            labelViews = new LabelsView[]{rangeLabels, strikeLabels, qtyLabels};
            // Rows 3 and 4 are the range and strike label sets; row 2 (quantity) is shared with
            // the other groups.
            selectIndexes = new int[]{3, 4, 2};
            for (int i = 0; i < labelViews.length; i++) {
                setupLabels(labelViews[i], selectIndexes[i]);
            }

            // In pair order, upper strike uses "495", lower strike "494" and entile "22".
            filterKeys = new String[]{"495", "494", "22"};
            upStrikeMin = (EditText) container.findViewById(ViewIds.up_strike_min);
            upStrikeMax = (EditText) container.findViewById(ViewIds.up_strike_max);
            lowStrikeMin = (EditText) container.findViewById(ViewIds.low_strike_min);
            lowStrikeMax = (EditText) container.findViewById(ViewIds.low_strike_max);
            entileMin = (EditText) container.findViewById(ViewIds.entile_min);
            entileMax = (EditText) container.findViewById(ViewIds.entile_max);

            editTexts = new EditText[]{upStrikeMin, upStrikeMax, lowStrikeMin, lowStrikeMax, entileMin, entileMax};
            for (EditText editText : editTexts) {
                AuxiliaryUtil.setTextSize(editText, 14);
                LibUiUtils.hideSoftInput(editText);
                editText.setOnFocusChangeListener(focusListener);
                editText.setOnClickListener(clickListener);
                editText.addTextChangedListener(new EditTextWatcher(editText));
                editTextById.put(editText.getId(), editText);
            }
        }
    }


    /**
     * CBBC panel: ratio and quantity labels plus call price, exercise price, premium and entile
     * ranges.
     */
    private class CbbcFilterGroup extends FilterGroup {
        LabelsView gRatioLabels;
        LabelsView qtyLabels;

        EditText callPriceMin, callPriceMax;
        EditText exePriceMin, exePriceMax;
        EditText premMin, premMax;
        EditText entileMin, entileMax;

        /**
         * CBBC TAB的容器分组
         */
        public CbbcFilterGroup(View container) {
            this.container = container;
            gRatioLabels = (LabelsView) container.findViewById(ViewIds.g_ratiolables);
            qtyLabels = (LabelsView) container.findViewById(ViewIds.qty_lables);

            labelViews = new LabelsView[]{gRatioLabels, qtyLabels};
            // Row 5 gives ratio labels with their own filter row; row 2 is the shared quantity
            // set.
            selectIndexes = new int[]{5, 2};
            for (int i = 0; i < labelViews.length; i++) {
                setupLabels(labelViews[i], selectIndexes[i]);
            }

            // The call price pair comes first and uses "28"; the rest are "20", "79" and "22".
            filterKeys = new String[]{"28", "20", "79", "22"};
            callPriceMin = (EditText) container.findViewById(ViewIds.call_price_min);
            callPriceMax = (EditText) container.findViewById(ViewIds.call_price_max);
            exePriceMin = (EditText) container.findViewById(ViewIds.exe_price_min);
            exePriceMax = (EditText) container.findViewById(ViewIds.exe_price_max);
            premMin = (EditText) container.findViewById(ViewIds.prem_min);
            premMax = (EditText) container.findViewById(ViewIds.prem_max);
            entileMin = (EditText) container.findViewById(ViewIds.entile_min);
            entileMax = (EditText) container.findViewById(ViewIds.entile_max);

            editTexts = new EditText[]{callPriceMin, callPriceMax, exePriceMin, exePriceMax, premMin, premMax, entileMin, entileMax};
            for (EditText editText : editTexts) {
                AuxiliaryUtil.setTextSize(editText, 14);
                LibUiUtils.hideSoftInput(editText);
                editText.setOnFocusChangeListener(focusListener);
                // In the embedded mode the locked call price fields get no watcher, so formatInput
                // never shortens or rewrites the passed range.
                if (!callPriceFixed || (editText.getId() != ViewIds.call_price_min && editText.getId() != ViewIds.call_price_max)) {
                    editText.addTextChangedListener(new EditTextWatcher(editText));
                }
                editText.setOnClickListener(clickListener);
                editTextById.put(editText.getId(), editText);
            }
            // Locks the call price fields at once, so the embedded range is in place before the
            // first save.
            if (callPriceFixed) {
                changeCallPriceBGLevel2();
            }
        }

        public void changeCallPriceBGLevel2() {
            // The popup's own bounds are written through WarrantFilterPopup.this, since this
            // group's fields use the same names.
            callPriceMin.setText(WarrantFilterPopup.this.callPriceMin);
            callPriceMin.setEnabled(false);
            LibUiUtils.setBackgroundDrawable(callPriceMin, disabledEditBg);
            callPriceMax.setText(WarrantFilterPopup.this.callPriceMax);
            callPriceMax.setEnabled(false);
            LibUiUtils.setBackgroundDrawable(callPriceMax, disabledEditBg);
        }

    }


    /**
     * Makes the list single-choice and pairs each name with its position and the filter at the
     * same index; a filter row shorter than the names row throws.
     */
    private void setupLabels(LabelsView labelsView, int index) {
        labelsView.setSelectType(LabelsView.SelectType.SINGLE_IRREVOCABLY);
        List<FutureDepthFormatter> labels = new ArrayList<>();
        String[] names = labelNames[index];
        String[] filters = labelFilters[index];
        for (int i = 0; i < names.length; i++) {
            labels.add(new FutureDepthFormatter(names[i], i, filters[i]));
        }
        labelsView.setLabels(labels, labelTextProvider);
    }

    /**
     * 设置label项内容
     *
     * @param position - 四个tab的位置
     */
    private List<FutureDepthFormatter> tabLabelsOf(int position) {
        // Builds the fixed label lists for the type, issuer and last-day panels; any other
        // position gives an empty list.
        List<FutureDepthFormatter> labels = new ArrayList<>();
        switch (position) {
            case TAB_TYPE:
                labels.add(new FutureDepthFormatter(AuxiliaryUtil.getString(StringIds.com_talrotia_warrant_filter_all_warrant), 0, "16=CALL|16=PUT"));
                labels.add(new FutureDepthFormatter(AuxiliaryUtil.getString(StringIds.com_talrotia_warrant_filter_call), 1, "16=CALL"));
                labels.add(new FutureDepthFormatter(AuxiliaryUtil.getString(StringIds.com_talrotia_warrant_filter_put), 2, "16=PUT"));
                labels.add(new FutureDepthFormatter(AuxiliaryUtil.getString(StringIds.com_talrotia_warrant_filter_inline_warrant), 3, "16=WAR_INL"));
                // "All CBBC" has an empty filter, so the type adds nothing to the query when it is
                // chosen.
                labels.add(new FutureDepthFormatter(AuxiliaryUtil.getString(StringIds.com_talrotia_warrant_filter_all_cbbc), 4, ""));
                labels.add(new FutureDepthFormatter(AuxiliaryUtil.getString(StringIds.com_talrotia_warrant_filter_bull), 5, "16=BULL"));
                labels.add(new FutureDepthFormatter(AuxiliaryUtil.getString(StringIds.com_talrotia_warrant_filter_bear), 6, "16=BEAR"));
                break;

            case TAB_ISSUER:
                // Issuer index 0 is "all" with no filter, so the real issuers start at index 1.
                labels.add(new FutureDepthFormatter(AuxiliaryUtil.getString(StringIds.com_talrotia_warrant_filter_all), 0, ""));
                List<String> issueCodes = new ArrayList<>();
                List<String> issuerNames = new ArrayList<>();
                // Names come from the set for the current language and codes from set 2, paired by
                // position. Names beyond the number of codes get no label, and a missing language
                // set leaves only "all".
                if (StockCodeCache.getIssueSet(SettingLibHelper.globalLan) != null) {
                    issuerNames.addAll(StockCodeCache.getIssueSet(SettingLibHelper.globalLan));
                    issueCodes.addAll(StockCodeCache.getIssueSet(2));
                }
                for (int i = 0; i < issuerNames.size(); i++) {
                    if (i < issueCodes.size()) {
                        String name = issuerNames.get(i);
                        labels.add(new FutureDepthFormatter(name, i + 1, "231=" + issueCodes.get(i)));
                    }
                }
                break;

            case TAB_LAST_DAY:
                labels.add(new FutureDepthFormatter(AuxiliaryUtil.getString(StringIds.com_talrotia_warrant_filter_all), 0, ""));
                // Each option is a condition on key "80"; two-sided ranges join their bounds with
                // the separator.
                labels.add(new FutureDepthFormatter(AuxiliaryUtil.getString(StringIds.com_talrotia_warrant_filter_1mth), 0, "80<=30"));
                labels.add(new FutureDepthFormatter(AuxiliaryUtil.getString(StringIds.com_talrotia_warrant_filter_3mth), 0, "80>30" + separator + "80<=90"));
                labels.add(new FutureDepthFormatter(AuxiliaryUtil.getString(StringIds.com_talrotia_warrant_filter_3_6mth), 2, "80>90" + separator + "80<=180"));
                labels.add(new FutureDepthFormatter(AuxiliaryUtil.getString(StringIds.com_talrotia_warrant_filter_6_12mth), 3, "80>180" + separator + "80<=365"));
                labels.add(new FutureDepthFormatter(AuxiliaryUtil.getString(StringIds.com_talrotia_warrant_filter_12mth), 4, "80>366"));
                break;

            default:
                break;
        }
        return labels;
    }
}
