/*
 * Builds a numeric search keypad with three selectable tabs from an inflated layout and passes
 * each tap to two listeners supplied by the caller. Construction inflates the layout, looks up the
 * child views, sizes the keypad, index panel and key text, and reads four theme colors. Taps do
 * nothing until initOnClickCallback installs the listeners and registers this view as the click
 * handler. The show methods switch panels between VISIBLE and GONE. switchType restyles the tabs
 * through an inner highlighter that remembers the last selected type and uses the colors read at
 * construction.
 */
package com.talrotia.library.android.search.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;

import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

public class CustomKeyboardView extends LinearLayout implements View.OnClickListener {
    /**
     * Layout resource inflated into this view; its children must carry the ViewIds looked up in
     * findViews.
     */
    private static final int C = LayoutIds.com_talrotia_keyboard;

    /**
     * Receives tab taps; set only by initOnClickCallback and called in onClick without a null
     * check.
     */
    private TabListener tabListener;
    private KeyListener keyListener;

    // Types
    public enum KeyboardType {KEYWORD, CODE, INDEX}

    // Tabs
    LinearLayout tabsLayout;
    TransTextView keywordTab, codeTab, indexTab;

    // Keypad
    LinearLayout keypadLayout;
    /**
     * Eleven keypad keys; the 00 key inserts two characters in one tap.
     */
    Button digitButton1, digitButton2, digitButton3, digitButton4, digitButton5, digitButton6, digitButton7,
            digitButton8, digitButton9, digitButton0, digitButton00;
    /**
     * The backspace key is a layout that wraps an icon, so the click listener sits on the layout
     * while the icon is only resized.
     */
    LinearLayout backspaceLayout;
    ImageView backspaceIcon;
    Button searchButton;

    // Index layout
    LinearLayout indexLayout;

    // Colors
    private int activeBgColor, activeTextColor, inactiveBgColor, inactiveTextColor;

    // Highlight the selected tab
    private TabHighlighter typeHighlighter;

    /**
     * The keypad and index panels share this height: a third of LibUiUtils.displayWidth with
     * integer division, so a width of 1080 gives 360 and 1000 gives 333.
     */
    private int getSoftKeyboardHeight() {
        return LibUiUtils.displayWidth / 3;
    }

    public CustomKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Order matters: findViews needs the inflated children, setupSizes needs the found views, and
     * the highlighter's styling needs the colors loaded here, before any outside call can reach
     * switchType.
     */
    private void init(Context context) {
        // Inflates with this view as the root, so the layout's children are attached directly
        // under this LinearLayout.
        inflate(context, C, this);

        findViews();
        setupSizes();
        loadColors(context);
        typeHighlighter = new TabHighlighter(KeyboardType.KEYWORD);
    }

    private void setupSizes() {
        // Writes the height into the existing layout params during construction, before the view
        // is first laid out.
        keypadLayout.getLayoutParams().height = getSoftKeyboardHeight();
        indexLayout.getLayoutParams().height = getSoftKeyboardHeight();

        // Ratio from the helpers' conversion of one dip, scaled by LibUiUtils.getResize().
        // setTextSize(float) takes sp, so if the ratio works out to 1.0 the digit keys get 18sp
        // and the search key 20sp.
        float px2sp = LibUiUtils.px2sp(LibUiUtils.appContext, LibUiUtils.dip2px(LibUiUtils.appContext, 1.0F));
        float tempratio = px2sp * LibUiUtils.getResize();
        digitButton1.setTextSize(18 * tempratio);
        digitButton2.setTextSize(18 * tempratio);
        digitButton3.setTextSize(18 * tempratio);
        digitButton4.setTextSize(18 * tempratio);
        digitButton5.setTextSize(18 * tempratio);
        digitButton6.setTextSize(18 * tempratio);
        digitButton7.setTextSize(18 * tempratio);
        digitButton8.setTextSize(18 * tempratio);
        digitButton9.setTextSize(18 * tempratio);
        digitButton0.setTextSize(18 * tempratio);
        digitButton00.setTextSize(18 * tempratio);
        searchButton.setTextSize(20 * tempratio);

        LibUiUtils.reSizeView(backspaceIcon, 31, 21);
    }

    private void loadColors(Context context) {
        int[] attrs = new int[]{
                AttrIds.com_talrotia_keypad_active_bg, AttrIds.com_talrotia_keypad_active_txt, AttrIds.com_talrotia_keypad_inactive_bg, AttrIds.com_talrotia_keypad_inactive_txt
        };
        // Resolves the four attributes against the context's theme. Result index i matches
        // attrs[i], so reordering the array changes which field gets which color.
        TypedArray ta = context.obtainStyledAttributes(attrs);

        // Any attribute the theme leaves undefined falls back to white, including both text
        // colors.
        activeBgColor = ta.getColor(0, Color.WHITE);
        activeTextColor = ta.getColor(1, Color.WHITE);
        inactiveBgColor = ta.getColor(2, Color.WHITE);
        inactiveTextColor = ta.getColor(3, Color.WHITE);

        // TypedArray instances are pooled and must be recycled after use; no read may follow this
        // call.
        ta.recycle();
    }

    /**
     * The digit, backspace and search keys are looked up inside keypadLayout, so their ids must
     * sit under that panel in the layout.
     */
    private void findViews() {
        tabsLayout = findViewById(ViewIds.keyboard_tabs_ll);
        keywordTab = findViewById(ViewIds.keyboard_tab_keyword);
        codeTab = findViewById(ViewIds.keyboard_tab_code);
        indexTab = findViewById(ViewIds.keyboard_tab_index);

        keypadLayout = findViewById(ViewIds.keyboard_keypad_ll);
        digitButton1 = keypadLayout.findViewById(ViewIds.keyboard_btn1);
        digitButton2 = keypadLayout.findViewById(ViewIds.keyboard_btn2);
        digitButton3 = keypadLayout.findViewById(ViewIds.keyboard_btn3);
        digitButton4 = keypadLayout.findViewById(ViewIds.keyboard_btn4);
        digitButton5 = keypadLayout.findViewById(ViewIds.keyboard_btn5);
        digitButton6 = keypadLayout.findViewById(ViewIds.keyboard_btn6);
        digitButton7 = keypadLayout.findViewById(ViewIds.keyboard_btn7);
        digitButton8 = keypadLayout.findViewById(ViewIds.keyboard_btn8);
        digitButton9 = keypadLayout.findViewById(ViewIds.keyboard_btn9);
        digitButton0 = keypadLayout.findViewById(ViewIds.keyboard_btn0);
        digitButton00 = keypadLayout.findViewById(ViewIds.keyboard_btn00);
        backspaceLayout = keypadLayout.findViewById(ViewIds.keyboard_btn_backspace);
        backspaceIcon = keypadLayout.findViewById(ViewIds.keyboard_btn_backspace_iv);
        searchButton = keypadLayout.findViewById(ViewIds.keyboard_btn_search);

        indexLayout = findViewById(ViewIds.keyboard_index_ll);
    }

    /**
     * Must be called before any tap is expected, because until then no view has a click listener.
     * Calling it again replaces both listeners. Both must be non-null, because onClick calls them
     * unguarded.
     */
    public void initOnClickCallback(TabListener tabListener, KeyListener keyListener) {
        this.tabListener = tabListener;
        this.keyListener = keyListener;
        keywordTab.setOnClickListener(this);
        codeTab.setOnClickListener(this);
        indexTab.setOnClickListener(this);
        digitButton1.setOnClickListener(this);
        digitButton2.setOnClickListener(this);
        digitButton3.setOnClickListener(this);
        digitButton4.setOnClickListener(this);
        digitButton5.setOnClickListener(this);
        digitButton6.setOnClickListener(this);
        digitButton7.setOnClickListener(this);
        digitButton8.setOnClickListener(this);
        digitButton9.setOnClickListener(this);
        digitButton0.setOnClickListener(this);
        digitButton00.setOnClickListener(this);
        backspaceLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id rather than on the object itself; an id that matches
        // no branch is ignored.
        int id = view.getId();
        if (id == ViewIds.keyboard_tab_keyword) {
            tabListener.onClickKeyword();
        } else if (id == ViewIds.keyboard_tab_code) {
            tabListener.onClickCode();
        } else if (id == ViewIds.keyboard_tab_index) {
            tabListener.onClickIndex();
        } else if (id == ViewIds.keyboard_btn1) {
            keyListener.onClickNumber("1");
        } else if (id == ViewIds.keyboard_btn2) {
            keyListener.onClickNumber("2");
        } else if (id == ViewIds.keyboard_btn3) {
            keyListener.onClickNumber("3");
        } else if (id == ViewIds.keyboard_btn4) {
            keyListener.onClickNumber("4");
        } else if (id == ViewIds.keyboard_btn5) {
            keyListener.onClickNumber("5");
        } else if (id == ViewIds.keyboard_btn6) {
            keyListener.onClickNumber("6");
        } else if (id == ViewIds.keyboard_btn7) {
            keyListener.onClickNumber("7");
        } else if (id == ViewIds.keyboard_btn8) {
            keyListener.onClickNumber("8");
        } else if (id == ViewIds.keyboard_btn9) {
            keyListener.onClickNumber("9");
        } else if (id == ViewIds.keyboard_btn0) {
            keyListener.onClickNumber("0");
        } else if (id == ViewIds.keyboard_btn00) {
            // Sends the two-character string as a single key, so the receiver sees a length of 2
            // for this press.
            keyListener.onClickNumber("00");
        } else if (id == ViewIds.keyboard_btn_backspace) {
            keyListener.onClickBackspace();
        } else if (id == ViewIds.keyboard_btn_search) {
            keyListener.onClickSearch();
        }
    }

    /**
     * GONE removes the panel from layout entirely, so the other panels reflow instead of leaving a
     * blank gap; the other show methods behave the same way.
     */
    public void showIndexView(boolean visible) {
        if (visible) {
            indexLayout.setVisibility(View.VISIBLE);
        } else {
            indexLayout.setVisibility(View.GONE);
        }
    }

    public void showKeypad(boolean visible) {
        if (visible) {
            keypadLayout.setVisibility(View.VISIBLE);
        } else {
            keypadLayout.setVisibility(View.GONE);
        }
    }

    public void showTabs(boolean visible) {
        if (visible) {
            tabsLayout.setVisibility(View.VISIBLE);
        } else {
            tabsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides or shows only the index tab; the other tabs stay as showTabs left them.
     */
    public void showTabsIndexTab(boolean visible) {
        if (visible) {
            indexTab.setVisibility(View.VISIBLE);
        } else {
            indexTab.setVisibility(View.GONE);
        }
    }

    /**
     * Delegates to the highlighter, which ignores a request for the type that is already current.
     */
    public void switchType(KeyboardType newType) {
        typeHighlighter.switchType(newType);
    }

    /**
     * Inner, non-static class: styleTab reads the outer view's color fields and tab views
     * directly. It tracks one selected type and restyles only the two tabs involved in a change.
     */
    private class TabHighlighter {
        private KeyboardType currentType;

        private TabHighlighter(KeyboardType currentType) {
            this.currentType = currentType;
        }

        /**
         * Selected tabs get the active colors plus fake bold. Unselected tabs reset all three
         * properties, so a tab never keeps bold after losing selection.
         */
        private void styleTab(TransTextView tab, boolean selected) {
            if (selected) {
                tab.setBackgroundColor(activeBgColor);
                tab.setTextColor(activeTextColor);
                tab.setFakeBoldText(true);
            } else {
                tab.setBackgroundColor(inactiveBgColor);
                tab.setTextColor(inactiveTextColor);
                tab.setFakeBoldText(false);
            }
        }

        /**
         * Maps a type to its tab; a null type throws NullPointerException from the enum switch.
         */
        private void updateTab(KeyboardType type, boolean active) {
            switch (type) {
                case KEYWORD:
                    styleTab(keywordTab, active);
                    break;

                case CODE:
                    styleTab(codeTab, active);
                    break;

                case INDEX:
                    styleTab(indexTab, active);
                    break;
            }
        }

        /**
         * Unstyles the old tab before styling the new one. Starting from KEYWORD, a switch to CODE
         * styles keywordTab inactive and codeTab active. A KEYWORD request made before any other
         * type is a no-op, so the keyword tab keeps its layout styling.
         */
        public void switchType(KeyboardType newType) {
            if (newType.equals(currentType)) {
                return;
            }
            updateTab(currentType, false);
            currentType = newType;
            updateTab(newType, true);
        }
    }

    /**
     * Implemented by the caller of initOnClickCallback; each method fires once per tap on the
     * matching tab.
     */
    public interface TabListener {
        void onClickKeyword();

        void onClickCode();

        void onClickIndex();
    }

    /**
     * Receives keypad taps: digits arrive as strings of one or two characters, and backspace and
     * search arrive as separate events.
     */
    public interface KeyListener {
        void onClickNumber(String number);

        void onClickBackspace();

        void onClickSearch();
    }
}
