/*
 * Runs a bottom-anchored popup that either builds new price alerts for one stock code (mode 0) or
 * changes the value of one existing alert (mode 1). A custom numeric keypad writes into whichever
 * field `focusedEdit` points at. Focus listeners and the search/next key move that pointer from
 * the code field through bid, ask, change, change percent, volume and to-call. Text typed in the
 * code field goes through a one-slot queue to a background thread, which asks
 * `BrokerAutoFormatter` for matching stocks and posts results to a handler that refreshes the
 * suggestion list. The add key joins the filled fields into attribute and value strings for
 * `AlertManager.addAlert`, while save in mode 1 calls `AlertManager.modifyAlert`. Callers set the
 * alert with `setEditPas` before showing mode 1, and `dismiss` stops the search thread.
 */
package app.pricealert;

import app.alerts.AlertItem;
import app.talrotia.model.StockInfo;
import app.talrotia.request.Logger;
import app.talrotia.url.RequestApi;
import app.news.BrokerAutoFormatter;
import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.watchlist2.WatchlistKeyboardAdapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.DetectsSoftKeypadLinearLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.volley.Response;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Keeps all view references, the keypad target and the search state as instance fields, so every
 * listener below reads and changes the same shared state.
 */
public class PriceEditPopup extends PopupWindow {
    /**
     * The code the alert will be created for. `checkValidCode` rewrites it from the code field,
     * and may add an "SH." or "SZ." prefix. `dismiss` resets it to null.
     */
    private String code;
    private String stockName;
    /**
     * The alert being edited in mode 1, supplied through `setEditPas`. While it is null, the value
     * field is not reformatted and mode 1 shows nothing from an alert.
     */
    private AlertItem editAlert;
    private View titleLayout, acLayout, addPriceLayout, editPriceLayout, topLayout, keypadLayout;
    private EditText bidEdit, askEdit, chgEdit, chgPerEdit, volumeEdit, toCallEdit, valueEdit;
    private TextView addRemarkText;
    private TransTextView toCallNameText, addButton, editNameText, editRemarkText;
    Button keyboardButton1, keyboardButton2, keyboardButton3, keyboardButton4, keyboardButton5, keyboardButton6, keyboardButton7, keyboardButton8, keyboardButton9, keyboardButton0, doubleZeroButton, searchButton;
    LinearLayout backspaceButton;
    private EditText codeInput;
    private TransTextView nameText;
    private ImageView closeButton;
    /**
     * Passed through unchanged to `AlertManager.addAlert` and `modifyAlert`, which receive it with
     * each request.
     */
    AlertEditListener host;
    InputMethodManager inputMethodManager;
    /**
     * 0 selects the add layout, where the search key means "next field". 1 selects the edit
     * layout, where it means "save". `updateMode` does nothing for any other value.
     */
    public int mode = 0;
    private LinearLayout listViewLayout;
    private ListView stockListView;
    private WatchlistKeyboardAdapter stockAdapter;
    private View noResultView, rootView;
    /**
     * Capacity one: `onTextChanged` clears the queue before adding, so only the newest code-field
     * text waits for the search thread. Because the slot is emptied first, `add` does not hit a
     * full queue and throw.
     */
    private final BlockingQueue stockQueue = new ArrayBlockingQueue(1);
    /**
     * Message id the search callback sends so that the list is refreshed on the handler's thread
     * instead of the callback's thread.
     */
    private final int refreshWhat = 11;
    /**
     * Filled by the search callback and read by the handler and the adapter; a Vector is used
     * because both threads touch it.
     */
    private final Vector<StockInfo> stockList = new Vector();
    /**
     * Loop condition for the search thread. `updateMode(0)` sets it to false and `dismiss` sets it
     * to true.
     */
    private boolean stopped = false;
    /**
     * The keyword most recently taken from the queue. Together with `pendingKeyword`, the previous
     * one, it lets the thread skip a search that repeats the last text.
     */
    private String keyword = "";
    private String pendingKeyword = "";
    private Thread keywordThread;
    /**
     * `focusedEdit` receives keypad input. `lastCodeEdit` is the code field when codes are typed,
     * or null when `show` was given a fixed code.
     */
    public EditText focusedEdit, lastCodeEdit;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructed the popup. It swaps the suggestion list with the no-result view depending on
     * whether `stockList` has entries.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == refreshWhat) {
                stockAdapter.setStockList(stockList);
                if (stockList == null || stockList.isEmpty()) {
                    noResultView.setVisibility(View.VISIBLE);
                    stockListView.setVisibility(View.GONE);
                } else {
                    noResultView.setVisibility(View.GONE);
                    stockListView.setVisibility(View.VISIBLE);

                }
            }
        }
    };
    /**
     * Result of the last check made by the next key on the code field. The check uses
     * `LibUiUtils.checkCodevalid`, where -1 counts as invalid.
     */
    private boolean checkValid = true;
    HashMap<String, String> typeNames;
    /**
     * Theme drawables for an editable box and a fixed, read-only box, loaded in `initViews`.
     */
    private Drawable editBackground = null, editFixBackground = null;

    /**
     * Inflates the keypad layout from `LibUiUtils.currentActivity`, so an activity must be current
     * when the popup is built. The popup fills the screen width and wraps its height.
     */
    public PriceEditPopup(AlertEditListener host) {// 構造方法
        rootView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_price_edit_keyboard, null);
        this.setContentView(rootView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // A non-null background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        this.host = host;
        // Lets the system keyboard appear over the popup and resize its content, because the code
        // field uses the system keyboard instead of the custom keypad.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        inputMethodManager = (InputMethodManager) LibUiUtils.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        DetectsSoftKeypadLinearLayout detectsSoftKeypadLinearLayout = (DetectsSoftKeypadLinearLayout) rootView.findViewById(ViewIds.main);
        // The custom keypad is hidden while the system keyboard shows. It reappears only when the
        // code field has lost focus, since the code field keeps using the system keyboard.
        detectsSoftKeypadLinearLayout.setListener(new DetectsSoftKeypadLinearLayout.OnSoftKeypadListener() {
            @Override
            public void onSoftKeyboardShown(boolean isShowing) {
                if (isShowing) {
                    keypadLayout.setVisibility(View.GONE);
                } else if (!isShowing && codeInput != null && !codeInput.hasFocus()) {
                    keypadLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Runs after the listener is attached; the listener only reads `keypadLayout` later, when
        // the keyboard state changes.
        initViews();
    }

    private void initViews() {
        if (rootView != null) {
            // Index 0 holds the normal edit-box drawable and index 1 the fixed one. The array is
            // recycled right after both are read.
            TypedArray ta = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_pop_up_editbox,
                    AttrIds.com_talrotia_pop_up_fix_editbox});
            editBackground = ta.getDrawable(0);
            editFixBackground = ta.getDrawable(1);
            ta.recycle();
            addPriceLayout = rootView.findViewById(ViewIds.add_price);
            editPriceLayout = rootView.findViewById(ViewIds.edit_price);
            titleLayout = rootView.findViewById(ViewIds.title_ly);
            acLayout = rootView.findViewById(ViewIds.ac_ly);
            bidEdit = (EditText) addPriceLayout.findViewById(ViewIds.bid);
            askEdit = (EditText) addPriceLayout.findViewById(ViewIds.ask);
            chgEdit = (EditText) addPriceLayout.findViewById(ViewIds.chg);
            chgPerEdit = (EditText) addPriceLayout.findViewById(ViewIds.chg_per);
            volumeEdit = (EditText) addPriceLayout.findViewById(ViewIds.volume);
            toCallEdit = (EditText) addPriceLayout.findViewById(ViewIds.to_call);
            toCallNameText = (TransTextView) addPriceLayout.findViewById(ViewIds.to_call_name);

            // The shared focus listener makes each price field the keypad target as soon as it
            // gains focus.
            bidEdit.setOnFocusChangeListener(focusListener);
            askEdit.setOnFocusChangeListener(focusListener);
            chgEdit.setOnFocusChangeListener(focusListener);
            chgPerEdit.setOnFocusChangeListener(focusListener);
            volumeEdit.setOnFocusChangeListener(focusListener);
            toCallEdit.setOnFocusChangeListener(focusListener);

            // 设置监听
            bidEdit.addTextChangedListener(new PriceTextWatcher(LibUiUtils.appContext, bidEdit));
            askEdit.addTextChangedListener(new PriceTextWatcher(LibUiUtils.appContext, askEdit));
            chgEdit.addTextChangedListener(new PriceTextWatcher(LibUiUtils.appContext, chgEdit));
            chgPerEdit.addTextChangedListener(new PriceTextWatcher(LibUiUtils.appContext, chgPerEdit));
            volumeEdit.addTextChangedListener(new PriceTextWatcher(LibUiUtils.appContext, volumeEdit));
            toCallEdit.addTextChangedListener(new PriceTextWatcher(LibUiUtils.appContext, toCallEdit));
            addRemarkText = (TextView) addPriceLayout.findViewById(ViewIds.remark1);
            LibUiUtils.setTextSize(addRemarkText, 14);

            addButton = (TransTextView) addPriceLayout.findViewById(ViewIds.add);
            addButton.setOnClickListener(clickListener);
            valueEdit = (EditText) editPriceLayout.findViewById(ViewIds.value);
            valueEdit.setOnFocusChangeListener(focusListener);
            editNameText = (TransTextView) editPriceLayout.findViewById(ViewIds.name);
            editRemarkText = (TransTextView) editPriceLayout.findViewById(ViewIds.remark2);
            // The value field formats as a volume when the edited alert's type is "38", the same
            // id the add key uses for volume, and as a price for every other type.
            valueEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (editAlert == null) return;
                    // Volume
                    if ("38".equals(editAlert.getAlerttype())) {
                        //<editor-fold desc="vol format">
                       formatVolumeText(s, valueEdit);
                        //</editor-fold>
                    } else {
                        formatPriceText(s, valueEdit);
                    }

                }
            });

            // The back control dismisses the popup, which also stops the search thread.
            View backButton = rootView.findViewById(ViewIds.back);
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            TransTextView titleText = (TransTextView) rootView.findViewById(ViewIds.title);
            LibUiUtils.reSizeView(backButton, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
            titleText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_menu_price_edit));

            listViewLayout = (LinearLayout) rootView.findViewById(ViewIds.listview_layout);
            noResultView = rootView.findViewById(ViewIds.popup_search_no_result_stock_ttv);
            stockListView = (ListView) rootView.findViewById(ViewIds.popup_search_result_stock_listview);
            stockAdapter = new WatchlistKeyboardAdapter();
            stockListView.setAdapter(stockAdapter);
            // Picking a suggestion stores its code and name and writes the display form of the
            // code into the code field. It then hides the system keyboard, shows the keypad and
            // moves focus to bid. If the code field was the target, clearing its focus runs its
            // focus-loss check, which re-reads the field and replaces `code` again.
            stockListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    StockInfo stock = (StockInfo) stockAdapter.getStockList().get(position);
                    code = stock.getCode();
                    stockName = stock.getName();
                    codeInput.setText(StringUtil.formatCodeByRealCode(stock.getCode()));
                    nameText.setText(stockName + "");
                    hideSoftKeyboard();
                    keypadLayout.setVisibility(View.VISIBLE);
                    if (focusedEdit != null) {
                        focusedEdit.clearFocus();
                    }
                    focusedEdit = bidEdit;
                    focusedEdit.requestFocus();
                }
            });

            // Hides the system keyboard as soon as the user scrolls the suggestion list, so more
            // results come into view.
            AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState != SCROLL_STATE_IDLE) {
                        hideSoftKeyboard();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            };
            stockListView.setOnScrollListener(onScrollListener);

            keypadLayout = (LinearLayout) rootView.findViewById(ViewIds.keyboard_keypad);
            keyboardButton1 = (Button) rootView.findViewById(ViewIds.keyboard_btn1);
            keyboardButton2 = (Button) rootView.findViewById(ViewIds.keyboard_btn2);
            keyboardButton3 = (Button) rootView.findViewById(ViewIds.keyboard_btn3);
            keyboardButton4 = (Button) rootView.findViewById(ViewIds.keyboard_btn4);
            keyboardButton5 = (Button) rootView.findViewById(ViewIds.keyboard_btn5);
            keyboardButton6 = (Button) rootView.findViewById(ViewIds.keyboard_btn6);
            keyboardButton7 = (Button) rootView.findViewById(ViewIds.keyboard_btn7);
            keyboardButton8 = (Button) rootView.findViewById(ViewIds.keyboard_btn8);
            keyboardButton9 = (Button) rootView.findViewById(ViewIds.keyboard_btn9);
            keyboardButton0 = (Button) rootView.findViewById(ViewIds.keyboard_btn0);
            doubleZeroButton = (Button) rootView.findViewById(ViewIds.keyboard_btn00);
            backspaceButton = (LinearLayout) rootView.findViewById(ViewIds.keyboard_btn_backspace);
            searchButton = (Button) rootView.findViewById(ViewIds.keyboard_btn_search);
            // The array index equals the digit, so each button appends its own index, for example
            // index 7 appends "7".
            Button[] btnArray = {keyboardButton0, keyboardButton1,
                    keyboardButton2, keyboardButton3, keyboardButton4,
                    keyboardButton5, keyboardButton6, keyboardButton7,
                    keyboardButton8, keyboardButton9};
            for (int index = 0, size = btnArray.length; index < size; index++) {
                final int i = index;
                btnArray[index].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (focusedEdit != null) {
                            focusedEdit.append(String.valueOf(i));
                        }
                    }
                });
            }
            // The double-zero/point key, backspace and search/next key share `clickListener`,
            // which branches on the view id.
            doubleZeroButton.setOnClickListener(clickListener);
            backspaceButton.setOnClickListener(clickListener);
            searchButton.setOnClickListener(clickListener);

            topLayout = rootView.findViewById(ViewIds.top_ll);
            codeInput = (EditText) rootView.findViewById(ViewIds.code_edittext);

            nameText = (TransTextView) rootView.findViewById(ViewIds.name_edittext);
            closeButton = (ImageView) rootView.findViewById(ViewIds.close_pad);
            closeButton.setOnClickListener(clickListener);

            LibUiUtils.hideSoftInput(bidEdit);
            LibUiUtils.hideSoftInput(askEdit);
            LibUiUtils.hideSoftInput(chgEdit);
            LibUiUtils.hideSoftInput(chgPerEdit);
            LibUiUtils.hideSoftInput(volumeEdit);
            LibUiUtils.hideSoftInput(toCallEdit);
            LibUiUtils.hideSoftInput(valueEdit);
            // set editition search
            codeInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if (listViewLayout.getVisibility() == View.VISIBLE) {
                            if (stockAdapter.getStockList() != null && stockAdapter.getStockList().size() > 0) {
                                // Only the field text and the name are set here; `code` is set
                                // later, when the code field loses focus and `checkValidCode`
                                // runs.
                                StockInfo stock = (StockInfo) stockAdapter.getStockList().get(0);
                                codeInput.setText(StringUtil.formatCodeByRealCode(stock.getCode()));
                                Logger.info("chart", "onEditorAction  " + codeInput.getText());
                                nameText.setText(stock.getName());

                            }
                        }
                        if (focusedEdit != null) {
                            focusedEdit.clearFocus();
                        }
                        focusedEdit = bidEdit;
                        focusedEdit.requestFocus();

                    }
                    return true;
                }
            });
            codeInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            // The suggestion panel shows only while the code field is focused and not empty.
            // Otherwise the list is cleared and refreshed through the handler so old results
            // disappear, and INVISIBLE keeps the panel's space in the layout.
            codeInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    if (codeInput.isFocused() && !"".equals(codeInput.getText().toString())) {
                        listViewLayout.setVisibility(View.VISIBLE);
                    } else {
                        stockList.clear();
                        handler.sendEmptyMessage(refreshWhat);
                        listViewLayout.setVisibility(View.INVISIBLE);
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Replaces any keyword the search thread has not yet taken with the current
                    // text, including an empty one, which the thread then ignores.
                    stockQueue.clear();
                    stockQueue.add(s.toString());
                }
            });
            // Gaining focus makes the code field the keypad target and forces the system keyboard
            // open. Losing focus hides the keyboard and validates the text.
            codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Logger.info("chart", "onFocusChange:" + codeInput.getText() + "  " + hasFocus);
                    if (hasFocus) {
                        setCodeEdit(codeInput);
                        inputMethodManager.showSoftInput(codeInput, InputMethodManager.SHOW_FORCED);
                    } else {

                        inputMethodManager.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
                        // A null message means valid. The name is then looked up for the
                        // normalized `code`, which may carry a prefix, the field shows its display
                        // form and any error remark is cleared. Otherwise the name is blanked and
                        // the error is shown.
                        String msg = checkValidCode();
                        if (msg == null) {
                            lookupStockName(code);
                            codeInput.setText(QuoteUtils.formatCodeByRealCode(code));
                            setAddRemark(null);
                        } else {
                            nameText.setText("");
                            setAddRemark(msg);
                        }
                    }
                }
            });
        }
    }

    /**
     * Maps an alert type id to its display name for mode 1. If a map is set but lacks the type,
     * the name label receives null; with no map, the raw id is shown.
     */
    public void setTypenames(HashMap<String, String> typenames) {
        typeNames = typenames;
    }

    /**
     * Mode 0 starts focus on the code field when one is in use, otherwise on bid. The keyboard
     * request is posted so it runs after the view is attached. Mode 0 also clears the inputs and
     * restarts the search thread.
     */
    private void updateMode(int mode) {
        if (mode == 0) {
            addPriceLayout.setVisibility(View.VISIBLE);
            editPriceLayout.setVisibility(View.GONE);
            searchButton.setText(LibUiUtils.getString(StringIds.com_talrotia_next));
            if (lastCodeEdit != null) {
                focusedEdit = lastCodeEdit;
                lastCodeEdit.post(new Runnable() {
                    @Override
                    public void run() {
                        inputMethodManager.showSoftInput(codeInput, InputMethodManager.SHOW_FORCED);
                    }
                });
            } else {
                focusedEdit = bidEdit;
            }
            LibUiUtils.setBackgroundDrawable(codeInput, editBackground);
            focusedEdit.requestFocus();

            // Runs after focus is set, so emptying the focused code field goes through its
            // watcher's empty branch and clears any old suggestions.
            clearInputs();

            stopped = false;
            startKeywordThread();

        } else if (mode == 1) {
            addPriceLayout.setVisibility(View.GONE);
            editPriceLayout.setVisibility(View.VISIBLE);
            searchButton.setText(LibUiUtils.getString(StringIds.com_talrotia_price_save));
            searchButton.setEnabled(true);
            codeInput.setEnabled(false);
            LibUiUtils.setBackgroundDrawable(codeInput, editFixBackground);

            if (editAlert != null) {
                String code = editAlert.getCode();
                codeInput.setText(QuoteUtils.formatCodeByRealCode(code));
                nameText.setText((String) AlertManager.nameCache.get(code));

                String type = editAlert.getAlerttype();
                String valueText = editAlert.getValue();
                // For volume alerts the stored value is first turned into a plain number. For
                // example, if `formatKMBToDouble` yields 1500, `DecimalFormat` gives "1,500" and
                // removing the commas leaves "1500".
                if (type.equals("38")) {
                    valueText = new DecimalFormat().format(StringUtil.formatKMBToDouble(valueText)).replace(",", "");
                }
                valueEdit.setText(valueText);

                // The caret is placed at the end so keypad digits and backspace act on the end of
                // the value.
                focusedEdit = valueEdit;
                focusedEdit.requestFocus();
                focusedEdit.setSelection(focusedEdit.getText().length());

                String typeStr = type;
                if (typeNames != null) {
                    typeStr = typeNames.get(type);
                }
                editNameText.setText(typeStr);
            }
            setEditRemark(null);
        }
    }

    /**
     * When a price or value field gains focus, its caret moves to the end and it becomes the
     * keypad target. A code field that was the target has its focus cleared, which fires its
     * validation. The "00" key turns into "." so decimals can be typed.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                EditText focusedEditText = (EditText) v;
                focusedEditText.setSelection(focusedEditText.getText().length());
                if (lastCodeEdit != null && focusedEdit == lastCodeEdit) {
                    focusedEdit.clearFocus();
                }
                focusedEdit = focusedEditText;
                doubleZeroButton.setText(".");
            }

        }
    };

    /**
     * Uses price formatting for bid, ask, change, change percent and to-call, and volume
     * formatting for the volume field. Any other field is left as typed.
     */
    class PriceTextWatcher implements TextWatcher {

        Context mContext;
        EditText mEditText;

        public PriceTextWatcher(Context mContext, EditText mEditText) {

            this.mContext = mContext;
            this.mEditText = mEditText;

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            if (mEditText.getId() == ViewIds.bid || mEditText.getId() == ViewIds.ask || mEditText.getId() == ViewIds.chg
                    || mEditText.getId() == ViewIds.chg_per || mEditText.getId() == ViewIds.to_call) {
                //<editor-fold desc="price format">
                formatPriceText(s, mEditText);
                //</editor-fold>
            } else if (mEditText.getId() == ViewIds.volume) {
                //<editor-fold desc="vol format">
                formatVolumeText(s, mEditText);
                //</editor-fold>
            }
        }

    }

    /**
     * Price format
     *
     * @param s        the edited text
     * @param editText editText
     */
    private void formatPriceText(Editable s, EditText editText) {
        // Each `setText` here runs the field's watchers again with the new text. The new text no
        // longer matches the branch that produced it, so the recursion stops after one extra pass.
        String lengText = s.toString();
        // A leading "00" collapses to "0", and a leading "." becomes "0." with the caret after the
        // point. Anything typed after the point is dropped in that step.
        if (lengText.startsWith("00")) {
            // 输入00 自动转为0
            editText.setText("0");
            editText.setSelection(1);
        } else if (lengText.startsWith(".")) {
            editText.setText("0.");
            editText.setSelection(2);
        } else if (s.toString().startsWith("0") && s.toString().length() >= 2 && !s.toString().startsWith("0.")) {
            lengText = s.toString();
            String modStr = lengText.substring(1, lengText.length());
            editText.setText(modStr);
            editText.setSelection(modStr.length());
        } else {

            if (s.toString().split(".").length > 2) {
                AppUtil.showMessage(StringIds.com_talrotia_price_valid_value, false);
                editText.setText("");
            }
            // At most three digits after the point are kept. For example "1.2345" has i = 1, and
            // the tail ".2345" is longer than 4, so the text becomes "1.234".
            int i = s.toString().indexOf(".");

            if (i != -1) {
                String str = lengText;
                String modStr = str.substring(i, str.length());
                if (modStr.length() > 4) {
                    String newStr = s.toString().substring(0, i + 4);
                    editText.setText(newStr);
                    editText.setSelection(newStr.length());
                    return;
                }
            }
            // Caps the length: 12 characters with a point are cut to 11. 11 characters without a
            // point, or ending in one, are cut to 10, so "12345678901" becomes "1234567890". 10
            // characters ending in a point are cut to 9.
            switch (s.toString().length()) {
                case 12:

                    if (i != -1) {
                        String newStr = s.subSequence(0,
                                11).toString();
                        editText.setText(newStr);
                        editText.setSelection(newStr.length());
                    }
                    break;

                case 11:

                    if (s.toString().endsWith(".") || i == -1) {

                        String newStr = s.subSequence(0,
                                10).toString();
                        editText.setText(newStr);
                        editText.setSelection(newStr.length());
                    }
                    break;

                case 10:

                    if (s.toString().endsWith(".")) {
                        String newStr = s.subSequence(0,
                                9).toString();
                        editText.setText(newStr);
                        editText.setSelection(newStr.length());
                    }
                    break;
            }
        }
    }

    /**
     * Volume format, at most 10 digits
     *
     * @param s        the edited text
     * @param editText editText
     */
    private void formatVolumeText(Editable s, EditText editText) {
        // Volumes starting with "00" are rejected with a message and the field is cleared.
        // Otherwise only the length is capped at 10 digits.
        String str = s.toString();
        int size = str.length();
        if (s.toString().startsWith("00")) {
            AppUtil.showMessage(StringIds.com_talrotia_price_valid_value, false);
            editText.setText("");
        } else {
            // Grouped input has its commas removed first. If more than 10 digits remain, the first
            // 10 are parsed and regrouped with `DecimalFormat`, and the caret moves to the end.
            if (s.toString().contains(",")) {
                str = s.toString().replace(",", "");
                if (str.length() > 10) {//11 to 10
                    String newStr = new DecimalFormat().format(Long.parseLong(str.substring(0, 10)));
                    editText.setText(newStr);
                    editText.setSelection(editText.getText().length());
                }
            } else {

                // Plain digits are cut to 10 characters, so "12345678901" becomes "1234567890".
                if (size > 10) {//11 to 10
                    String newStr = str.substring(0, 10);
                    editText.setText(newStr);
                    editText.setSelection(editText.getText().length());
                }
            }
        }
    }

    /**
     * Empties the code, name and all six price fields and clears the add remark. It also disables
     * to-call and removes its background, so only `setCodeAndName` with a stock code turns that
     * field back on.
     */
    private void clearInputs() {
        codeInput.setText("");
        nameText.setText("");

        bidEdit.setText("");
        askEdit.setText("");
        chgEdit.setText("");
        chgPerEdit.setText("");
        volumeEdit.setText("");
        toCallEdit.setText("");
        toCallEdit.setEnabled(false);
        LibUiUtils.setBackgroundDrawable(toCallEdit, null);
        setAddRemark(null);
    }

    /**
     * Shows the popup with the code row visible and the code field as `lastCodeEdit`, so mode 0
     * starts on code entry. The popup is kept in `LibUiUtils.openPopups` until it is dismissed.
     */
    public void show(View parent, int mode) {
        LibUiUtils.openPopups.add(this);
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                LibUiUtils.openPopups.remove(PriceEditPopup.this);
            }
        });
        this.mode = mode;
        topLayout.setVisibility(View.VISIBLE);
        codeInput.setEnabled(true);
        lastCodeEdit = codeInput;
        updateMode(mode);
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shows the popup for a fixed code: the code row is hidden and `lastCodeEdit` is null, so mode
     * 0 starts on bid.
     */
    public void show(View parent, int mode, String code) {
        LibUiUtils.openPopups.add(this);
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                LibUiUtils.openPopups.remove(PriceEditPopup.this);
            }
        });
        this.lastCodeEdit = null;
        this.mode = mode;
        topLayout.setVisibility(View.GONE);
        updateMode(mode);
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // Runs after `updateMode`, whose `clearInputs` disables to-call. Setting the code
        // afterwards re-enables that field when the code is a stock code.
        setCodeAndName(code, null);
    }

    /**
     * Handles close, the double-zero/point key, backspace, search/next/save and add, choosing the
     * action from the clicked view's id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == ViewIds.close_pad) {
                dismiss();
                return;

            } else if (i == ViewIds.keyboard_btn00) {
                // Shows "00" while a code field is the target and "." while a price field is. A
                // point is only appended when the text does not already contain one.
                String buttonText = doubleZeroButton.getText().toString();
                if (buttonText.equals("00")) {
                    if (focusedEdit != null) {
                        focusedEdit.append(buttonText);
                    }
                } else if (buttonText.equals(".")) {
                    if (!focusedEdit.getText().toString().contains(".")) {
                        if (focusedEdit != null) {
                            focusedEdit.append(buttonText);
                        }
                    }
                }
            } else if (i == ViewIds.keyboard_btn_backspace) {
                if (focusedEdit == null) {
                    return;
                }
                // With no selection, backspace deletes the character before the caret and does
                // nothing at position 0. A selection is deleted as a whole.
                int start = focusedEdit.getSelectionStart();
                int end = focusedEdit.getSelectionEnd();
                if (start == end) {
                    if (start > 0) {

                        focusedEdit.getText().delete(start - 1, end);
                    }
                } else {

                    focusedEdit.getText().delete(start, end);
                }

            } else if (i == ViewIds.keyboard_btn_search) {
                if (mode == 0) {
                    if (focusedEdit != null) {
                        focusedEdit.clearFocus();
                    }
                    // On the code field, next normalizes the typed code and keeps focus there if
                    // `checkCodevalid` returns -1. If the code is valid, focusing and then
                    // clearing the code field fires its focus-loss validation and name lookup
                    // before focus moves to bid.
                    if (focusedEdit == lastCodeEdit) {
                        String inputCode = lastCodeEdit == null ? code : lastCodeEdit.getText().toString();
                        code = normalizeCode(inputCode);
                        checkValid = LibUiUtils.checkCodevalid(code) != -1;
                        if (!checkValid) {
                            focusedEdit.requestFocus();
                            return;
                        }
                        if (lastCodeEdit != null) {
                            lastCodeEdit.requestFocus();
                            lastCodeEdit.clearFocus();
                        }
                        focusedEdit = bidEdit;
                        focusedEdit.requestFocus();
                    } else {
                        // Otherwise next steps bid → ask → change → change percent → volume, and
                        // on to to-call only when to-call is enabled. On the last field it simply
                        // requests focus on that field again.
                        if (focusedEdit == bidEdit) {
                            focusedEdit = askEdit;
                        } else if (focusedEdit == askEdit) {
                            focusedEdit = chgEdit;
                        } else if (focusedEdit == chgEdit) {
                            focusedEdit = chgPerEdit;
                        } else if (focusedEdit == chgPerEdit) {
                            focusedEdit = volumeEdit;
                        } else if (focusedEdit == volumeEdit && toCallEdit.isEnabled()) {
                            focusedEdit = toCallEdit;
                        }
                        focusedEdit.requestFocus();
                    }
                } else {
                    // In mode 1 an empty value shows an error and nothing is saved. A non-empty
                    // value is rounded to three decimals through `formatRoundNumber`, stored on
                    // the alert, sent with `modifyAlert`, and the popup closes.
                    if (TextUtils.isEmpty(valueEdit.getText().toString())) {
                        setEditRemark(LibUiUtils.getString(StringIds.com_talrotia_price_valid_value));
                        return;
                    }
                    String value = StringUtil.formatRoundNumber(valueEdit.getText().toString(), 3);

                    editAlert.setValue(value);
                    AlertManager.modifyAlert(editAlert.getCode(), editAlert.getId(), editAlert.getAlerttype(), value, host);
                    dismiss();
                }

            } else if (i == ViewIds.add) {
                // When the code row is visible, the code is validated again before adding. A
                // non-empty message blanks the name, shows the message and stops the add.
                if (topLayout.getVisibility() == View.VISIBLE) {
                    String msg = checkValidCode();
                    if (!TextUtils.isEmpty(msg)) {
                        nameText.setText("");
                        setAddRemark(msg);
                        return;
                    }
                }

                String bid = bidEdit.getText().toString();
                String ask = askEdit.getText().toString();
                String chg = chgEdit.getText().toString();
                String chgPer = chgPerEdit.getText().toString();
                String volume = volumeEdit.getText().toString();
                String toCall = toCallEdit.getText().toString();
                // Builds parallel lists that each end with a comma, one entry per filled field.
                // For example, bid "10.5" and volume "2000" give attrs "53,38,", values
                // "10.5,2000," and count 2.
                String attrs = "";
                String values = "";
                int count = 0;
                if (!TextUtils.isEmpty(bid)) {
                    attrs = attrs + "53" + ",";
                    values = values + bid + ",";
                    count++;
                }
                if (!TextUtils.isEmpty(ask)) {
                    attrs = attrs + "52" + ",";
                    values = values + ask + ",";
                    count++;
                }
                if (!TextUtils.isEmpty(chg)) {
                    attrs = attrs + "40" + ",";
                    values = values + chg + ",";
                    count++;
                }
                if (!TextUtils.isEmpty(chgPer)) {
                    attrs = attrs + "36" + ",";
                    values = values + chgPer + ",";
                    count++;
                }
                if (!TextUtils.isEmpty(volume)) {
                    attrs = attrs + "38" + ",";
                    values = values + volume + ",";
                    count++;
                }
                if (!TextUtils.isEmpty(toCall)) {
                    attrs = attrs + "202" + ",";
                    values = values + toCall + ",";
                    count++;
                }
                if (!TextUtils.isEmpty(values)) {
                    // The new alerts are added only if they keep the monitored total at 20 or
                    // fewer. For example, 19 existing plus 2 new is refused with a remark that
                    // shows the current count and the limit.
                    if (AlertManager.getCurMonitorCount() + count <= 20) {
                        AlertManager.addAlert(code, attrs, values, host);

                        dismiss();
                    } else {
                        setAddRemark(LibUiUtils.getString(StringIds.com_talrotia_alert_msg_limitnum, AlertManager.getCurMonitorCount(), 20));
                    }
                } else {
                    // No field was filled, so the invalid-value remark is shown instead.
                    setAddRemark(LibUiUtils.getString(StringIds.com_talrotia_price_valid_value));

                }
            }

        }
    };

    /**
     * Reads the trimmed code field into `code` and returns null when it is valid, or an error
     * message otherwise. A code that is not 6 characters long is first passed through
     * `StringUtil.parseToInt` and turned back into text.
     */
    public String checkValidCode() {
        String returnStr = null;
        code = codeInput.getText().toString().trim();
        if (code != null && code.length() != 0) {
            if (code.length() != 6) {
                code = "" + StringUtil.parseToInt(code);
            }
            // Which code types count as valid depends on which quote sources the configuration
            // enables. With both SH and SZ, only -1 is rejected. With SZ alone, -1 and 1 are
            // rejected. With SH alone, -1 and 2 are rejected. With neither, any type other than 0
            // is rejected.
            int type = LibUiUtils.checkCodevalid(code);
            if (ConfigurationUtils.isShQuoteTypeSs() && ConfigurationUtils.isSzQuoteTypeSs()) {//沪深个股
                returnStr = type == -1 ? LibUiUtils.getString(StringIds.com_talrotia_price_volid_hk_ashare) : null;
            } else if (ConfigurationUtils.isSzQuoteTypeSs()) {//深股个股
                returnStr = type == -1 || type == 1 ? LibUiUtils.getString(StringIds.com_talrotia_price_valid_hk_sz) : null;
            } else if (ConfigurationUtils.isShQuoteTypeSs()) {//沪股个股
                returnStr = type == -1 || type == 2 ? LibUiUtils.getString(StringIds.com_talrotia_price_valid_hk_sh) : null;
            } else {//港股
                returnStr = type != 0 ? LibUiUtils.getString(StringIds.com_talrotia_price_valid) : null;
            }
            // Type 1 gets the "SH." prefix and type 2 the "SZ." prefix. This happens even when an
            // error message is returned.
            if (type == 1) {
                code = "SH." + code;
            } else if (type == 2) {
                code = "SZ." + code;
            }
        } else {
            // An empty field always gives the empty-code message.
            returnStr = LibUiUtils.getString(StringIds.com_talrotia_code_empty);
        }
        return returnStr;
    }

    /**
     * Besides closing the window, clears the code, name and edited alert and ends the search loop.
     * The interrupt wakes the thread out of its blocking `take`, so it exits.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        this.code = null;
        this.stockName = null;
        this.editAlert = null;
        stopped = true;
        if (keywordThread != null) {
            keywordThread.interrupt();
        }
    }

    /**
     * Hides the title bar and makes a tap on the `acLayout` view dismiss the popup.
     */
    public void hideACTitle() {
        titleLayout.setVisibility(View.GONE);
        acLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * An empty or null remark hides the add-layout remark; any other text shows it.
     */
    public void setAddRemark(String remark) {
        if (addRemarkText != null) {
            if (TextUtils.isEmpty(remark)) {
                addRemarkText.setVisibility(View.GONE);
            } else {
                addRemarkText.setVisibility(View.VISIBLE);
            }
            addRemarkText.setText(remark);
        }
    }

    /**
     * Same rule as `setAddRemark`, for the remark in the edit layout.
     */
    public void setEditRemark(String remark) {
        if (editRemarkText != null) {
            if (TextUtils.isEmpty(remark)) {
                editRemarkText.setVisibility(View.GONE);
            } else {
                editRemarkText.setVisibility(View.VISIBLE);
            }
            editRemarkText.setText(remark);
        }
    }

    /**
     * Must be called before `show` with mode 1, since `updateMode` reads this alert to fill the
     * code, name, value and type label.
     */
    public void setEditPas(AlertItem alert) {
        editAlert = alert;
    }

    /**
     * Stores the code and name, and turns on the to-call field and its background only when
     * `AlertManager.isStockCode` accepts the code. Otherwise to-call is disabled and the edit
     * remark is cleared.
     */
    public void setCodeAndName(String code, String name) {
        this.code = code;
        stockName = name;
        if (AlertManager.isStockCode(code)) {
            toCallEdit.setEnabled(true);
            LibUiUtils.setBackgroundDrawable(toCallEdit, editBackground);
        } else {
            toCallEdit.setEnabled(false);
            LibUiUtils.setBackgroundDrawable(toCallEdit, null);
            setEditRemark(null);
        }
    }

    /**
     * Makes the given field the code field and the keypad target, clearing focus from any previous
     * target first. The double-zero key goes back to "00", since codes have no decimal point.
     */
    public void setCodeEdit(EditText codeEdit) {
        if (codeEdit != null) {
            lastCodeEdit = codeEdit;
            if (focusedEdit != null && focusedEdit != codeEdit) {
                focusedEdit.clearFocus();
            }
            focusedEdit = codeEdit;
            doubleZeroButton.setText("00");
        }
    }

    /**
     * Interrupts any earlier search thread before starting a new one. The loop blocks on the
     * queue, so it uses no CPU while no text arrives, and it searches only when the taken keyword
     * is non-empty and differs from the previous one.
     */
    private void startKeywordThread() {
        stopped = false;
        if (keywordThread != null) {
            keywordThread.interrupt();
        }
        keywordThread = new Thread() {
            public void run() {
                while (!stopped) {
                    try {
                        pendingKeyword = keyword;
                        keyword = (String) stockQueue.take();
                        if (!pendingKeyword.equals(keyword) && !keyword.equals("")) {
                            BrokerAutoFormatter.formatter(keyword, 0, new BrokerAutoFormatter.StockCallback() {
                                @Override
                                public void stockCallBack(Vector<StockInfo> _stockList, String _keyword) {
                                    // The callback ignores results unless their keyword matches
                                    // the one most recently taken. For example, results for "70"
                                    // that arrive after "700" was taken are dropped.
                                    if (_keyword != null && _keyword.equals(keyword)) {
                                        stockList.clear();
                                        stockList.addAll(_stockList);
                                        handler.sendEmptyMessage(refreshWhat);
                                    }
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        // An interrupt, whether from `dismiss` or from a restart, ends this
                        // thread's loop.
                        e.printStackTrace();
                        break;
                    }
                }
            }
        };
        keywordThread.start();
    }

    private void hideSoftKeyboard() {
        if (codeInput != null) {
            inputMethodManager.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
        }
    }

    /**
     * Uses the cached name when `AlertManager.nameCache` has one. Otherwise it requests the name
     * and expects a first entry of the form "code|name".
     */
    private void lookupStockName(final String codeKey) {
        if (AlertManager.nameCache != null && !TextUtils.isEmpty((String) AlertManager.nameCache.get(codeKey))) {
            String nameStr = (String) AlertManager.nameCache.get(codeKey);
            nameText.setText(nameStr);
            setCodeAndName(codeKey, nameStr);
        } else {
            RequestApi.requestStockName(new Response.Listener<List<String>>() {

                @Override
                public void onResponse(List<String> response) {
                    if (response.size() > 0) {
                        String[] nameArr = response.get(0).split("\\|");
                        if (nameArr.length == 2) {
                            nameText.setText(nameArr[1]);
                            // The name is always displayed, but `setCodeAndName` runs only if the
                            // answer's code still equals the current `code`. This keeps a late
                            // reply from enabling to-call for a code the user has since replaced.
                            if (nameArr[0].equals(code)) {
                                setCodeAndName(nameArr[0], nameArr[1]);
                            }
                        }
                    }
                }
            }, codeKey);
        }
    }

    /**
     * Empty input is returned unchanged. Codes shorter than 6 characters go through `parseToInt`.
     * Longer codes starting with "0" or "3" get "SZ.", and those starting with "6" get "SH.":
     * "600000" becomes "SH.600000" and "000001" becomes "SZ.000001". Any other code is left as is.
     */
    private String normalizeCode(String rawCode) {
        if (TextUtils.isEmpty(rawCode)) {
            return rawCode;
        }
        String normalized = rawCode;
        if (rawCode.length() < 6) {
            normalized = "" + StringUtil.parseToInt(rawCode);
        } else if (rawCode.startsWith("0") || rawCode.startsWith("3")) {
            normalized = "SZ." + rawCode;
        } else if (rawCode.startsWith("6")) {
            normalized = "SH." + rawCode;
        }
        return normalized;
    }
}
