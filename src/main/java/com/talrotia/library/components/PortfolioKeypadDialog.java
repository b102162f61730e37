/*
 * A full-screen dialog with its own numeric keypad that takes a stock code and, in add mode, the
 * shares held, average price, fee and trade date, then saves them to a portfolio or passes the
 * code to a watchlist listener. Edits to the code field feed a one-slot queue that a background
 * thread started by show() turns into a stock list, which reaches the adapter through the handler.
 * A save click validates the fields and then either overwrites directly or sends
 * MSG_ADD_PORTFOLIO; the sync-then-try result comes back to the same handler as 1, 2 or 3 to add,
 * report a full portfolio or ask whether to overwrite or accumulate. saveToPortfolio hands the
 * final strings to PortfolioSaveTask on a single-thread pool and dismisses. codeEdit is bound only
 * by setCodeEdit with withCodeEdit true, and dismiss stops the search thread and resets the inputs
 * for the next show.
 */
package com.talrotia.library.components;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrotia.library.android.interfaces.PortfolioCallback;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.component.TalrotiaCustomToast;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.volley.Response;

import app.watchlist2.WatchlistKeyboardAdapter;
import app.talrotia.model.StockInfo;
import app.news.BrokerAutoFormatter;
import app.resources3.AttrIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;
import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.RequestApi;
import app.watchlist.AddExistDialog;
import app.watchlist.WatchlistEditFragment;
import app.watchlist.WatchlistManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * The root layout reports soft keyboard changes through onSoftKeyboardShown. The dialog uses these
 * reports to swap its own keypad with the system keyboard, so only one of the two is visible at a
 * time.
 */
public class PortfolioKeypadDialog extends Dialog implements
        DetectsSoftKeypadLinearLayout.OnSoftKeypadListener {

    /**
     * This is the inflated layout. The constructor and setCodeEdit look up every view from it.
     */
    private View rootView;
    /**
     * btn00 has no fixed label. The focus listener and setCodeEdit switch it between "00" and ".",
     * and clickListener decides what to append by reading that label.
     */
    Button btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn0, btn00, searchButton;
    LinearLayout backspaceLayout, add2PorLayout, topLayout, keypadLayout;
    /**
     * currentEdit is the field that the digit, 00/. and backspace keys act on. It is null until a
     * field is bound, and every keypad handler checks for null before using it.
     */
    public EditText codeEdit, currentEdit;
    /**
     * These fields are bound only in initPortfolioFields, which runs only in add mode. In
     * watchlist mode they stay null.
     */
    private EditText holdingEdit, avgPriceEdit, feeEdit, dateEdit;
    private TransTextView titleText, porText, saveButton;
    /**
     * hintText is bound only in add mode, so setErrMsg does nothing in watchlist mode.
     * codeNameText and codeErrorText exist only after setCodeEdit(true, ...).
     */
    public TransTextView hintText, codeNameText, codeErrorText;
    public LinearLayout porSelectLayout;
    private LinearLayout listViewLayout;
    private ListView resultListView;
    private WatchlistKeyboardAdapter stockAdapter;
    private ImageView selectImage;
    /**
     * These fields are volatile because the save polling thread reads stockName, and the name
     * lookup callback and the UI thread write the other values.
     */
    public volatile String stockCode, stockName, shrHld, priceAvg, handlingFee, tradeDate;
    /**
     * The polling thread reads codeInvalid to decide whether to stop waiting and whether to send
     * the add message.
     */
    private volatile boolean porSelectable, codeInvalid, isModify;
    /**
     * checkValidCode sets codeType to 1 or 2 when it adds the SH. or SZ. prefix, and to -1 when
     * the code is rejected. checkValidUSCode sets it to 3.
     */
    public int codeType;
    private Button closePadButton;

    /**
     * This value is chosen so it cannot clash with the 1–3 save results or with MSG_STOCK_LIST
     * (11), because all of them go through the same handler switch.
     */
    private final int MSG_ADD_PORTFOLIO = 10003;
    /**
     * These constants work both as handler message codes (the results of tryToAddToPortfolio) and
     * as the action argument of saveToPortfolio.
     */
    private final int SAVE_ADD = 1, SAVE_OVERWRITE = 2, SAVE_ACCUMULATE = 3;
    /**
     * searchMarket is the market argument passed to BrokerAutoFormatter. It is 1 for US. Otherwise
     * it is 0 when WatchlistEditFragment.market is 0, and -1 in every other case.
     */
    private int searchMarket;
    private CloseListener closeListener;
    /**
     * portfolioIndex is read in three ranges. Indexes below 6 are labelled "portfolio N", indexes
     * above 6 are US portfolios (picker index plus 6), and index 6 gets its own label and is never
     * selectable.
     */
    private int portfolioIndex;
    /**
     * editType is the type given to setCodeEdit. The save click reuses it to validate a code field
     * that has been disabled.
     */
    private int editType;
    private boolean isAdd, isUS = false;
    private PortfolioPickerDialog portfolioPicker;
    private WatchlistManager.PortfolioSaveListener portfolioSaveListener;
    private AddExistDialog addExistDialog;
    InputMethodManager inputMethodManager;
    private WatchListListener watchListListener;
    private RefreshContentFragment mainFragment;
    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the dialog.
     * Messages sent from the polling thread and from the search callback are therefore handled on
     * that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 1, 2 and 3 are also the results reported by tryToAddToPortfolio
            switch (msg.what) {
                case MSG_ADD_PORTFOLIO:
                    mainFragment.setLoadingVisibility(true);
                    // The portfolio is synced first, and tryToAddToPortfolio runs only when the
                    // sync reports 0. If the sync result is anything else, the loading indicator
                    // is hidden and the dialog, still open, shows the save failure.
                    WatchlistManager.getSyncPorfolio(portfolioIndex, new PortfolioCallback(){
                        public void showMessage(int syncResult) {
                            if (syncResult == 0){
                                // addResult is sent back as a message code. A result of 1, 2 or 3
                                // reaches the SAVE_ADD, SAVE_OVERWRITE or SAVE_ACCUMULATE case,
                                // and a value that matches no case label only hides the loading
                                // indicator.
                                WatchlistManager.tryToAddToPortfolio(portfolioIndex, stockCode, new PortfolioCallback() {
                                    public void showMessage(int addResult) {
                                        // The indicator is hidden before the message is sent again
                                        // because SAVE_ADD runs saveToPortfolio, which shows the
                                        // indicator once more for the actual save.
                                        mainFragment.setLoadingVisibility(false);
                                        handler.sendEmptyMessage(addResult);
                                    }
                                });
                            } else {
                                mainFragment.setLoadingVisibility(false);
                                setErrMsg(LibUiUtils.getString(StringIds.com_talrotia_save_failed));
                            }

                        }
                    });
                    break;
                case SAVE_ADD:
                    // The literal 1 equals SAVE_ADD, so saveToPortfolio takes the add path with
                    // btnType 1001.
                    saveToPortfolio(1);
                    break;
                case SAVE_OVERWRITE:
                    // the portfolio is full
                    if (portfolioIndex < 6) {
                        // For index 3 the message reads "<portfolio> 3<full>". An index above 6
                        // uses the US label with no number, and exactly 6 falls to the third
                        // label.
                        setErrMsg(LibUiUtils.getString(StringIds.com_talrotia_portfolio) + " " + portfolioIndex + LibUiUtils.getString(StringIds.com_talrotia_portfolio_full));
                    } else if (portfolioIndex > 6) {
                        setErrMsg(LibUiUtils.getString(StringIds.com_talrotia_us_portfolio) + LibUiUtils.getString(StringIds.com_talrotia_portfolio_full));
                    } else {
                        setErrMsg(LibUiUtils.getString(StringIds.com_talrotia_ashare_portfolio) + LibUiUtils.getString(StringIds.com_talrotia_portfolio_full));
                    }
                    break;
                case SAVE_ACCUMULATE:
                    // the code already exists in the portfolio
                    if (addExistDialog == null) {
                        // The dialog is created once and reused. Its listener runs saveToPortfolio
                        // with whatever field values this dialog holds at the moment the user
                        // answers.
                        addExistDialog = new AddExistDialog();
                        addExistDialog.setOnPorDialogListener(new AddExistDialog.PortfolioDialogListener() {
                            @Override
                            public void Overwrite() {
                                saveToPortfolio(SAVE_OVERWRITE);
                            }

                            @Override
                            public void Accumulate() {
                                saveToPortfolio(SAVE_ACCUMULATE);
                            }

                            @Override
                            public void Cancel() {
                                // do nothing
                            }
                        });
                    }
                    // setData runs on every show because the portfolio, code and name can differ
                    // from the previous time this message arrived.
                    addExistDialog.setData(portfolioIndex, stockCode, stockName);
                    addExistDialog.show();
                    break;
                case MSG_STOCK_LIST:
                    // The search callback fills stockList on its own thread, and the list is
                    // handed to the adapter here on the handler thread.
                    stockAdapter.setStockList(stockList);
                    break;
            }
        }
    };
    /**
     * This one listener serves btn00, backspace, the search/next key, save, the date field and the
     * portfolio label and arrow. It branches on the view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            // When the label is "00" the key appends both zeros. When the label is "." it appends
            // a point only if the field has none yet, so a price or fee holds at most one decimal
            // point.
            if (id == ViewIds.keyboard_btn00) {
                if (btn00.getText().toString().equals("00")) {
                    if (currentEdit != null) {
                        currentEdit.append(btn00.getText().toString());
                        // When the code field is the target but has lost focus, a key press
                        // focuses it again. Through codeEdit's focus listener this marks it
                        // current and asks for the soft keyboard.
                        if (currentEdit == codeEdit && !currentEdit.hasFocus()) {
                            currentEdit.requestFocus();
                        }
                    }
                } else if (btn00.getText().toString().equals(".")) {
                    if (!currentEdit.getText().toString().contains(".") && currentEdit != null) {
                        currentEdit.append(btn00.getText().toString());
                        if (currentEdit == codeEdit && !currentEdit.hasFocus()) {
                            currentEdit.requestFocus();
                        }
                    }

                }
            } else if (id == ViewIds.keyboard_btn_backspace) {
                // Backspace removes the character before the cursor, or the selected range when
                // there is one. For "123" with the cursor at 3, delete(2, 3) leaves "12". With the
                // cursor at 0 and no selection nothing changes.
                int start, end;
                if (currentEdit == null) {
                    return;
                }
                start = currentEdit.getSelectionStart();
                end = currentEdit.getSelectionEnd();
                if (start == end) {
                    if (start > 0) {
                        currentEdit.getText().delete(start - 1, end);
                    }
                } else {
                    currentEdit.getText().delete(start, end);
                }
            } else if (id == ViewIds.keyboard_btn_search) {
                // In add mode this key works as "Next" and moves code → holding → price → fee. It
                // leaves the code field only when codeInvalid is false, and on the fee field it
                // just focuses fee again.
                if (isAdd) {
                    if (currentEdit != null) {
                        currentEdit.clearFocus();
                    }
                    if (currentEdit == codeEdit) {
                        if (!codeInvalid) {
                            currentEdit = holdingEdit;
                        }
                    } else if (currentEdit == holdingEdit) {
                        currentEdit = avgPriceEdit;
                    } else if (currentEdit == avgPriceEdit) {
                        currentEdit = feeEdit;
                    }
                    currentEdit.requestFocus();
                } else {
                    // In watchlist mode the key only notifies the listener. The dialog stays open
                    // here, unlike the Enter path of the code field.
                    if (watchListListener != null) {
                        watchListListener.add2WatchList();
                    }
                }
            } else if (id == ViewIds.save) {

                // If the code field is still editable, clearing its focus makes codeEdit's focus
                // listener validate it (for type 3). If the field is disabled, that listener never
                // validates it, so the check runs here instead and reports a general "cannot add"
                // message.
                if (codeEdit != null) {
                    if (codeEdit.isEnabled()) {
                        if (currentEdit == codeEdit) {
                            currentEdit.clearFocus();
                        }
                    } else {
                        String errMsg = checkValidCode(editType);
                        if (errMsg != null) {
                            codeInvalid = true;
                            setErrMsg(LibUiUtils.getString(StringIds.com_talrotia_invalid_cannot_add));
                        }
                    }
                }

                // An invalid code stops the save and puts focus back on the code field so the user
                // can correct it.
                if (codeInvalid) {
                    if (currentEdit != codeEdit) {
                        currentEdit.clearFocus();
                    }
                    codeEdit.requestFocus();
                    return;
                }

                // The trimmed values are stored in the shared fields because saveToPortfolio reads
                // them later, possibly after the polling thread has waited.
                shrHld = holdingEdit.getText().toString().trim();
                priceAvg = avgPriceEdit.getText().toString().trim();
                handlingFee = feeEdit.getText().toString().trim();
                tradeDate = dateEdit.getText().toString().trim();
                String validErrMsg = "";
                // Holding, price and fee are expected to be all empty or all filled. For holding
                // "100", price "" and fee "", the second branch requests focus on price with the
                // avg-empty message. Holding and price filled with an empty fee produce no message
                // and pass this block.
                if (!((shrHld.equals("") && priceAvg.equals("") && handlingFee
                        .equals("")) || ((!shrHld.equals(""))
                        && (!priceAvg.equals("")) && (!handlingFee
                        .equals(""))))) {
                    if (shrHld.equals("")
                            && (!priceAvg.equals("") || !handlingFee.equals(""))) {
                        holdingEdit.requestFocus();
                        validErrMsg = LibUiUtils.getString(StringIds.com_talrotia_hld_empty);
                    } else if (priceAvg.equals("")
                            && (!shrHld.equals("")
                            || !handlingFee.equals(""))) {
                        avgPriceEdit.requestFocus();
                        validErrMsg = LibUiUtils.getString(StringIds.com_talrotia_avg_empty);
                    } else if (feeEdit.equals("")
                            && shrHld.equals("")) {
                        if (priceAvg.equals("")) {
                        }
                    }

                    if (!validErrMsg.equals("")) {
                        setErrMsg(validErrMsg);
                        return;
                    }
                }

                // These range checks run only when both holding and price are given. A zero
                // holding is reported before a zero price. A price such as "10000000" exceeds
                // 9999999.999 and gets the avg-big message, and a fee is checked against
                // 99999999.99 only when it is not empty.
                if (!shrHld.equals("") && !priceAvg.equals("")) {
                    if (Double.valueOf(shrHld) == 0
                            || Double.valueOf(priceAvg) == 0) {
                        if (Double.valueOf(shrHld) == 0) {
                            holdingEdit.requestFocus();
                            validErrMsg = LibUiUtils.getString(StringIds.com_talrotia_hld_0);
                        } else if (Double.valueOf(priceAvg) == 0) {
                            avgPriceEdit.requestFocus();
                            validErrMsg = LibUiUtils.getString(StringIds.com_talrotia_avg_0);
                        }
                    } else if (Double.valueOf(priceAvg) > 9999999.999) {
                        avgPriceEdit.requestFocus();
                        validErrMsg = LibUiUtils.getString(StringIds.com_talrotia_avg_big);
                    } else if (!handlingFee.equals("")
                            && Double.valueOf(handlingFee) > 99999999.99) {
                        feeEdit.requestFocus();
                        validErrMsg = LibUiUtils.getString(StringIds.com_talrotia_fee_big);
                    }
                    if (!validErrMsg.equals("")) {
                        setErrMsg(validErrMsg);
                        return;
                    }
                }

                // A modify overwrites the entry at once without syncing. A US add sends the add
                // message straight away, and any other add first waits in a thread for the name
                // lookup.
                if (isModify) {
                    saveToPortfolio(SAVE_OVERWRITE);
                } else {
                    if (isUS) {
                        handler.sendEmptyMessage(MSG_ADD_PORTFOLIO);
                    } else {
                        // The save button stays disabled while the thread polls, so a second click
                        // cannot start another waiting thread. It is enabled again when the thread
                        // finishes.
                        saveButton.setEnabled(false);
                        new Thread() {
                            @Override
                            public void run() {
                                // oldText is the code at click time. The loop below stops early as
                                // soon as the field no longer matches it.
                                String oldText = null;
                                if (codeEdit != null) {
                                    oldText = codeEdit.getText().toString().trim();
                                }
                                // wait until the stock name is known, the code is invalid or the code changes,
                                // at most 10 polls (5 s): a name lookup that fails or finds no name never sets
                                // stockName, and the add then goes ahead without a name, as a US add does
                                int polls = 0;
                                while (!codeInvalid && TextUtils.isEmpty(stockName) && polls++ < 10
                                        && (oldText == null || oldText.equals(codeEdit.getText().toString().trim())))
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                // The button is enabled again through the handler because view
                                // changes belong on the thread the handler is bound to, not on
                                // this worker thread.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        saveButton.setEnabled(true);
                                    }
                                });
                                // If the focus-loss check marked the code invalid while the thread
                                // was waiting, no add message is sent and the dialog stays open.
                                if (!codeInvalid)
                                    handler.sendEmptyMessage(MSG_ADD_PORTFOLIO);
                            }
                        }.start();
                    }
                }
            } else if (id == ViewIds.date) {
                showDatePicker();
            } else if (id == ViewIds.por_text || id == ViewIds.img_select) {
                showPortfolioSelector();
            }
        }
    };

    /**
     * This listener is attached only to the holding, price and fee fields. The field that gains
     * focus becomes the keypad target, and the keypad is shown if it was hidden.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (keypadLayout.getVisibility() != View.VISIBLE) {
                    keypadLayout.setVisibility(View.VISIBLE);
                }
                EditText et = ((EditText) v);
                // The cursor moves to the end because backspace deletes at the cursor, so this
                // makes it remove the last character typed.
                et.setSelection(et.getText().length());
                // If the code field was current, clearing its focus runs codeEdit's focus
                // listener, which hides the soft keyboard and, for type 3, validates the code.
                if (codeEdit != null) {
                    if (currentEdit == codeEdit) {
                        currentEdit.clearFocus();
                    }
                }
                currentEdit = et;
                // Shares are whole numbers, so the holding field gets "00". Price and fee take
                // decimals, so they get ".".
                if (currentEdit == holdingEdit) {
                    btn00.setText("00");
                } else if (currentEdit == avgPriceEdit) {
                    btn00.setText(".");
                } else if (currentEdit == feeEdit) {
                    btn00.setText(".");
                }
            }
        }
    };
    /**
     * The date is shared by the date field and the picker. Only dateSetListener changes it, and
     * dismiss redraws it, so a picked date stays in effect for the next show.
     */
    private Calendar calendar = StringUtil.getCalendar(false);
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker picker, int year, int month, int day) {
            // DatePicker and Calendar both count months from 0, so the picked month can be stored
            // without conversion (March arrives as 2).
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            fillTodayDate();
        }

    };
    /**
     * The picker is created once with the calendar's date at that moment. Later opens reuse the
     * same instance instead of rebuilding it from the calendar.
     */
    private PortfolioDatePickerDialog datePickerDialog;

    /**
     * The queue has one slot, and the code watcher clears it before every add, so only the newest
     * keyword waits there. take() blocks the search thread until a keyword arrives.
     */
    private final BlockingQueue searchQueue = new ArrayBlockingQueue(1);
    private final int MSG_STOCK_LIST = 11;
    /**
     * lastKeyword holds the previous keyword so that a repeated keyword does not start a second
     * lookup.
     */
    private String searchKeyword = "", lastKeyword = "";
    /**
     * Each matching result replaces the whole contents of stockList, which is then announced with
     * MSG_STOCK_LIST.
     */
    private final Vector stockList = new Vector();
    private boolean searchStopped = false;
    private Thread searchThread;

    /**
     * Starts the worker thread that turns keywords from searchQueue into stock lists.
     * dismiss interrupts take(), so the thread ends once the dialog closes.
     */
    private void startStockSearch() {
        searchStopped = false;
        searchThread = new Thread() {
            @Override
            public void run() {
                while (!searchStopped) {
                    try {
                        // The previous keyword is saved before the blocking take. If "700" arrives
                        // twice in a row, the second one is skipped. An empty keyword is skipped
                        // too, because the code field's other watcher clears the list itself.
                        lastKeyword = searchKeyword;
                        searchKeyword = (String) searchQueue.take();
                        if (!"".equals(searchKeyword) && lastKeyword.equals(searchKeyword) == false) {
                            BrokerAutoFormatter.formatter(searchKeyword, searchMarket, new BrokerAutoFormatter.StockCallback() {
                                @Override
                                public void stockCallBack(Vector<StockInfo> list, String word) {
                                    // Results for an older keyword are dropped. If results for
                                    // "70" arrive after searchKeyword has become "700", they never
                                    // replace the list.
                                    if (word != null && word.equals(searchKeyword)) {
                                        stockList.clear();
                                        stockList.addAll(list);
                                        handler.sendEmptyMessage(MSG_STOCK_LIST);
                                    }
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        };
        searchThread.start();
    }

    /**
     * isadd chooses between the portfolio form (Next key, holding and price fields) and the
     * watchlist-only form (Add key, portfolio fields hidden). The code field is added later by
     * setCodeEdit.
     */
    public PortfolioKeypadDialog(RefreshContentFragment mainFragment, boolean isadd, boolean isUS, CloseListener closelistener) {
        super(LibUiUtils.currentActivity);
        this.isUS = isUS;
        // For example, isUS false with WatchlistEditFragment.market set to 2 gives a searchMarket
        // of -1.
        searchMarket = isUS ? 1 : (WatchlistEditFragment.market == 0 ? 0 : -1);
        inputMethodManager = (InputMethodManager) LibUiUtils.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        isAdd = isadd;
        this.mainFragment = mainFragment;
        closeListener = closelistener;
        rootView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_porfolio_keyboard, null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(rootView);
        DetectsSoftKeypadLinearLayout totalLinearLayout = (DetectsSoftKeypadLinearLayout) rootView.findViewById(ViewIds.main);
        totalLinearLayout.setListener(PortfolioKeypadDialog.this);
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        // The window fills the screen and dims what lies behind it by 0.6. It resizes for the soft
        // keyboard so the result list stays above the keyboard.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0.6f;

        dialogWindow.setAttributes(lp);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Touches outside the dialog do not close it. Only the back button, the close-pad button,
        // a save, a watchlist pick or the result area (without a code field) call dismiss.
        setCanceledOnTouchOutside(false);

        rootView.findViewById(ViewIds.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        titleText = (TransTextView) rootView.findViewById(ViewIds.title);
        // The title is read from AppUtil.pendingTitle once, when the dialog is built.
        titleText.setText(AppUtil.pendingTitle);
        add2PorLayout = (LinearLayout) rootView.findViewById(ViewIds.add2por);
        topLayout = (LinearLayout) rootView.findViewById(ViewIds.top_ll);
        keypadLayout = (LinearLayout) rootView.findViewById(ViewIds.keyboard_keypad);
        listViewLayout = (LinearLayout) rootView.findViewById(ViewIds.listview_layout);
        TransTextView no_result_tv = (TransTextView) rootView.findViewById(ViewIds.popup_search_no_result_stock_ttv);
        resultListView = (ListView) rootView.findViewById(ViewIds.popup_search_result_stock_listview);
        stockAdapter = new WatchlistKeyboardAdapter();
        resultListView.setEmptyView(no_result_tv);
        no_result_tv.setVisibility(View.GONE);
        resultListView.setAdapter(stockAdapter);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a row takes its real code and name and then checks the code with
                // WatchlistManager. In add mode the row is accepted even when checkCode returns a
                // message, while watchlist mode shows that message as a toast.
                StockInfo info = (StockInfo) stockAdapter.getStockList().get(position);
                stockCode = info.getCode();
                stockName = info.getName();
                codeType = LibUiUtils.checkCodevalid(stockCode);
                String msg = WatchlistManager.checkCode(stockCode, codeType);
                if (isAdd || msg == null) {
                    // setText triggers both code watchers. The formatted code is queued as a new
                    // keyword and the list stays visible until the delayed hide below.
                    codeEdit.setText(StringUtil.formatCodeByRealCode(info.getCode()));
                    codeNameText.setText("" + stockName);
                    if (isAdd){
                        hideSoftInput();
                        keypadLayout.setVisibility(LinearLayout.VISIBLE);
                        if (currentEdit != null) {
                            currentEdit.clearFocus();
                        }
                        currentEdit = holdingEdit;
                        currentEdit.requestFocus();
                        // The list is hidden 200 ms later, after focus has already moved to the
                        // holding field.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listViewLayout.setVisibility(View.INVISIBLE);
                            }
                        }, 200);
                    }else {
                        // In watchlist mode a valid pick is passed to the listener and the dialog
                        // closes at once.
                        if (watchListListener != null) {
                            watchListListener.add2WatchList();
                        }
                        dismiss();
                    }
                } else {
                    new TalrotiaCustomToast(LibUiUtils.currentActivity)
                            .setText(msg)
                            .setDrawable(LibUiUtils.getDrawable(DrawableIds.com_talrotia_error_sign))
                            .setTint(Color.WHITE)
                            .show();
                }
            }
        });
        resultListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView views, int scrollState) {
                // Any scroll movement hides the soft keyboard so more of the result list can be
                // seen.
                if(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    hideSoftInput();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });

        // The keypad height is one third of the display width. For example, a width of 1080 gives
        // 360.
        keypadLayout.getLayoutParams().height = (LibUiUtils.displayWidth / 3);

        btn1 = (Button) rootView.findViewById(ViewIds.keyboard_btn1);
        btn2 = (Button) rootView.findViewById(ViewIds.keyboard_btn2);
        btn3 = (Button) rootView.findViewById(ViewIds.keyboard_btn3);
        btn4 = (Button) rootView.findViewById(ViewIds.keyboard_btn4);
        btn5 = (Button) rootView.findViewById(ViewIds.keyboard_btn5);
        btn6 = (Button) rootView.findViewById(ViewIds.keyboard_btn6);
        btn7 = (Button) rootView.findViewById(ViewIds.keyboard_btn7);
        btn8 = (Button) rootView.findViewById(ViewIds.keyboard_btn8);
        btn9 = (Button) rootView.findViewById(ViewIds.keyboard_btn9);
        btn0 = (Button) rootView.findViewById(ViewIds.keyboard_btn0);

        btn00 = (Button) rootView.findViewById(ViewIds.keyboard_btn00);
        LibUiUtils.setTextSize(btn1, 18);
        LibUiUtils.setTextSize(btn2, 18);
        LibUiUtils.setTextSize(btn3, 18);
        LibUiUtils.setTextSize(btn4, 18);
        LibUiUtils.setTextSize(btn5, 18);
        LibUiUtils.setTextSize(btn6, 18);
        LibUiUtils.setTextSize(btn7, 18);
        LibUiUtils.setTextSize(btn8, 18);
        LibUiUtils.setTextSize(btn9, 18);
        LibUiUtils.setTextSize(btn0, 18);
        LibUiUtils.setTextSize(btn00, 18);

        backspaceLayout = (LinearLayout) rootView.findViewById(ViewIds.keyboard_btn_backspace);
        searchButton = (Button) rootView.findViewById(ViewIds.keyboard_btn_search);
        LibUiUtils.setTextSize(searchButton, 20);

        // The array position equals the digit, so each listener appends its own index.
        Button[] numberBtnArray = {btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9};
        for (int i = 0; i < 10; i++) {
            final int digit = i;
            numberBtnArray[i].setOnClickListener(
					new View.OnClickListener() {
                        public void onClick(View v) {
                            if (currentEdit != null) {
                                currentEdit.append(String.valueOf(digit));
                                if (currentEdit == codeEdit && !currentEdit.hasFocus()) {
                                    currentEdit.requestFocus();
                                }
                            }
                        }
                    });
        }
        btn00.setOnClickListener(clickListener);
        backspaceLayout.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);

        if (isadd) {
            searchButton.setText(LibUiUtils.getString(StringIds.com_talrotia_next));
            initPortfolioFields(rootView);
        } else {
            searchButton.setText(LibUiUtils.getString(StringIds.com_talrotia_add));
            add2PorLayout.setVisibility(View.GONE);
        }
        // The keypad starts hidden. A field gaining focus, the soft keyboard closing, or show()
        // makes it visible.
        keypadLayout.setVisibility(View.GONE);
    }

    /**
     * The keyboard is hidden through the code field's window token, so nothing happens when no
     * code field is bound.
     */
    private void hideSoftInput() {
        if (codeEdit != null) {
            inputMethodManager.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);
        }
    }

    /**
     * This binds the portfolio fields and their limits. Holding becomes the first keypad target,
     * and the date field shows the calendar's date.
     */
    private void initPortfolioFields(View v) {

        add2PorLayout.setVisibility(View.VISIBLE);

        porSelectLayout = (LinearLayout) v.findViewById(ViewIds.por_select_ll);
        porText = (TransTextView) v.findViewById(ViewIds.por_text);
        selectImage = (ImageView) v.findViewById(ViewIds.img_select);

        holdingEdit = (EditText) v.findViewById(ViewIds.holdingshares);
        avgPriceEdit = (EditText) v.findViewById(ViewIds.avgprice);
        feeEdit = (EditText) v.findViewById(ViewIds.fee);
        dateEdit = (EditText) v.findViewById(ViewIds.date);
        LibUiUtils.setTextSize(holdingEdit, 16);
        LibUiUtils.setTextSize(avgPriceEdit, 16);
        LibUiUtils.setTextSize(feeEdit, 16);
        LibUiUtils.setTextSize(dateEdit, 16);
        saveButton = (TransTextView) v.findViewById(ViewIds.save);
        saveButton.setOnClickListener(clickListener);
        dateEdit.setOnClickListener(clickListener);
        hintText = (TransTextView) v.findViewById(ViewIds.hint);
        fillTodayDate();

        LibUiUtils.hideSoftInput(holdingEdit);
        LibUiUtils.hideSoftInput(avgPriceEdit);
        LibUiUtils.hideSoftInput(feeEdit);

        holdingEdit.setOnFocusChangeListener(focusChangeListener);
        avgPriceEdit.setOnFocusChangeListener(focusChangeListener);
        feeEdit.setOnFocusChangeListener(focusChangeListener);
        currentEdit = holdingEdit;

        holdingEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shares are capped at 10 characters. "12345678901" becomes "1234567890" with the
                // cursor at 10, and the setText re-enters this watcher with 10 characters, which
                // returns at once.
                if (s.length() <= 10) {
                    return;
                }
                holdingEdit.setText(s.subSequence(0, 10));
                holdingEdit.setSelection(10);
            }
        });

        avgPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void afterTextChanged(Editable s) {
                // Each fix calls setText and returns. setText runs this watcher again on the new
                // text, so the rules apply until the text stops changing.
                String str = s.toString();
                // Examples: "00" becomes "0", "." becomes "0.", and "05" drops its leading zero to
                // "5". "0.5" is kept as it is.
                if (str.startsWith("00")) {
                    avgPriceEdit.setText("0");
                    avgPriceEdit.setSelection(1);
                    return;
                } else if (str.startsWith(".")) {
                    avgPriceEdit.setText("0.");
                    avgPriceEdit.setSelection(2);
                    return;
                } else if (str.startsWith("0") && str.length() >= 2 && !str.startsWith("0.")) {
                    str = str.substring(1, str.length());
                    avgPriceEdit.setText(str);
                    avgPriceEdit.setSelection(str.length());
                    return;
                }

                int index = str.indexOf(".");
                // The part from the point onward may be at most 4 characters, which allows three
                // decimals. "1.23456" has ".23456", so it is cut to "1.234".
                if (index != -1 && str.substring(index, str.length()).length() > 4) {
                    str = str.substring(0, index + 4);
                    avgPriceEdit.setText(str);
                    avgPriceEdit.setSelection(str.length());
                    return;
                }

                // These are length caps. "123456789." (10 characters ending in ".") drops the
                // point. An 11th character is removed when it is a point or when there is no
                // point. A 12-character value with a point is cut to 11, so "12345678.123" becomes
                // "12345678.12".
                switch (str.length()) {
                    case 10:
                        if (str.endsWith(".")) {
                            str = s.subSequence(0, 9).toString();
                            avgPriceEdit.setText(str);
                            avgPriceEdit.setSelection(str.length());
                            return;
                        }
                        break;
                    case 11:
                        if (str.endsWith(".") || index == -1) {
                            str = s.subSequence(0, 10).toString();
                            avgPriceEdit.setText(str);
                            avgPriceEdit.setSelection(str.length());
                            return;
                        }
                        break;
                    case 12:
                        if (index != -1) {
                            str = s.subSequence(0, 11).toString();
                            avgPriceEdit.setText(str);
                            avgPriceEdit.setSelection(str.length());
                            return;
                        }
                        break;
                }
            }
        });

        feeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String str = s.toString();
                // The fee uses the same leading-zero and leading-point rules as the price. Each
                // fix returns after setText, which runs this watcher again on the result.
                if (str.startsWith("00")) {
                    feeEdit.setText("0");
                    feeEdit.setSelection(1);
                    return;
                } else if (str.startsWith(".")) {
                    feeEdit.setText("0.");
                    feeEdit.setSelection(2);
                    return;
                } else if (str.startsWith("0") && str.length() >= 2 && !str.startsWith("0.")) {
                    str = str.substring(1, str.length());
                    feeEdit.setText(str);
                    feeEdit.setSelection(str.length());
                    return;
                }

                int index = str
                        .indexOf(".");
                // A fee keeps at most two decimals. "5.123" is cut to "5.12". When the first two
                // decimals are "00", as in "5.001", the text becomes "5.0" + "1", that is "5.01".
                if (index != -1) {
                    if (str
                            .substring(index,
                                    str.length()).length() > 3) {
                        if (str
                                .substring(index,
                                        index + 3).equals(".00")) {
                            str = str.substring(0, index + 2)
                                    + "1";
                        } else {
                            str = str
                                    .substring(0, index + 3);
                        }
                        feeEdit
                                .setText(str);
                        feeEdit.setSelection(str.length());
                        return;
                    }
                }

                // The fee has the same 10 and 11 character caps as the price but no 12-character
                // case. For example, "1234567890" followed by "." goes back to "1234567890".
                switch (str.length()) {
                    case 10:
                        if (str
                                .endsWith(".")) {
                            str = s.subSequence(0, 9)
                                    .toString();
                            feeEdit.setText(str);
                            feeEdit.setSelection(str.length());
                            return;
                        }
                        break;
                    case 11:
                        if (str
                                .endsWith(".") || index == -1) {
                            str = s.subSequence(0, 10)
                                    .toString();
                            feeEdit.setText(str);
                            feeEdit.setSelection(str.length());
                            return;
                        }
                        break;
                }

            }
        });

    }

    /**
     * btnType 1001 inserts a new entry, and 1002 replaces an existing one (for both overwrite and
     * accumulate). Add and overwrite only normalise the numbers, so shares "0100" become "100" and
     * price "5" becomes "5.0".
     */
    private void saveToPortfolio(int action) {
        int btnType = action == SAVE_ADD ? 1001 : 1002;
        if (action == SAVE_ADD || action == SAVE_OVERWRITE) {
            shrHld = shrHld.equals("") ? shrHld
                    : (Long.valueOf(shrHld) + "");
            priceAvg = priceAvg.equals("") ? priceAvg
                    : (Double.valueOf(priceAvg) + "");
            handlingFee = handlingFee.equals("") ? handlingFee
                    : (Double.valueOf(handlingFee) + "");
        } else if (action == SAVE_ACCUMULATE) {
            // Accumulate merges the new values with the stored entry. Holdings are added, the
            // price becomes the share-weighted average, and the fees are summed. Any part whose
            // result is 0 is stored as an empty string.
            PorDataStruct oriPortfolio = (PorDataStruct) WatchlistManager.getPorMap(portfolioIndex).get(
                    stockCode);
            long num = shrHld.equals("") ? 0 : Long
                    .valueOf(shrHld);
            double avgPrice = priceAvg.equals("") ? 0 : Double
                    .valueOf(priceAvg);
            double feePrice = handlingFee.equals("") ? 0 : Double
                    .valueOf(handlingFee);
            long pre_shrHld = (oriPortfolio.getShrHld()
                    .equals("") ? 0 : Long.valueOf(oriPortfolio
                    .getShrHld()));
            double pre_avgPrice = (oriPortfolio.getPriceAvg()
                    .equals("") ? 0 : Double
                    .valueOf(oriPortfolio.getPriceAvg()));
            double pre_feePrice = (oriPortfolio.getHandingfee()
                    .equals("") ? 0 : Double
                    .valueOf(oriPortfolio
                            .getHandingfee()));
            long finalshrHld = num + pre_shrHld;
            shrHld = (finalshrHld == 0) ? ""
                    : (finalshrHld + "");
            // Example: a stored entry of 100 @ 10.0 with fee 5 plus new input of 200 @ 13.0 with
            // fee 3 gives 300 shares. The cost is 1000 + 2600 = 3600, so the price is 12.0 and the
            // fee is 8.0.
            double cost = avgPrice * num + pre_avgPrice * pre_shrHld;
            priceAvg = (cost == 0) ? ""
                    : (cost / finalshrHld + "");
            double fee = feePrice + pre_feePrice;
            handlingFee = (fee == 0) ? "" : (fee + "");
        }

        // The task receives the current strings before dismiss clears the fields. stockName is
        // reset afterwards so the next save waits for a fresh name lookup.
        mainFragment.setLoadingVisibility(true);
        LibUiUtils.singleThreadPool.execute(new PortfolioSaveTask(portfolioSaveListener, portfolioIndex, stockCode, stockName,
                shrHld, priceAvg, handlingFee, tradeDate, btnType, mainFragment));
        dismiss();
        if(closeListener != null){
            closeListener.close();
        }
        stockName = null;
    }

    /**
     * The picker is created once. A US pick stores index + 6 but labels the picker index, so
     * picking 2 stores 8 and shows "<US portfolio> 2".
     */
    private void showPortfolioSelector() {
        if (portfolioPicker == null) {
            portfolioPicker = new PortfolioPickerDialog(LibUiUtils.currentActivity);
            portfolioPicker.setOnSelectListener(new PortfolioPickerDialog.OnPortfolioSelectListener() {
                @Override
                public void onSelect(int index) {
                    String s = "";
                    if (isUS) {
                        s = LibUiUtils.getString(StringIds.com_talrotia_us_portfolio);
                        portfolioIndex = index + 6;
                    } else {
                        s = LibUiUtils.getString(StringIds.com_talrotia_portfolio);
                        portfolioIndex = index;
                    }
                    porText.setText(s + " " + index);
                }
            });
        }
        if (!portfolioPicker.isShowing())
            portfolioPicker.show();
    }

    /**
     * This writes the calendar's date into the date field as yyyy-MM-dd. It also runs after a date
     * is picked and when the dialog is dismissed.
     */
    private void fillTodayDate() {
        Date date = calendar.getTime();
        DateFormat sdf = StringUtil.getSimpleDateFormat("yyyy-MM-dd");
        dateEdit.setText(sdf.format(date));
    }

    /**
     * The picker opens only if it is not already showing, so repeated taps on the date field do
     * not stack dialogs.
     */
    void showDatePicker() {
        if (datePickerDialog == null)
            datePickerDialog = new PortfolioDatePickerDialog(
                    LibUiUtils.currentActivity, dateSetListener, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (!datePickerDialog.isShowing())
            datePickerDialog.show();
    }

    /**
     * The method returns an error message, or null when the code is accepted. As side effects it
     * sets stockCode to the normalised code and sets codeType. The save click, the Enter and
     * search actions, and the focus-loss check all use those fields afterwards.
     */
    public String checkValidCode(int type) {
        stockCode = codeEdit.getText().toString().trim();
        if (stockCode == null || stockCode.length() == 0) {
            return LibUiUtils.getString(StringIds.com_talrotia_code_empty);
        } else {

            if (isUS) {
                return checkValidUSCode(stockCode);
            }

            // A numeric code is normalised by market. With market 0, "00700" becomes "700". In any
            // other market it is formatted to 6 characters, and when checkCodevalid gives 1 or 2
            // it gains the "SH." or "SZ." prefix. A code that does not parse to a positive number
            // gets codeType -1.
            int num = StringUtil.parseToInt(stockCode);
            if (num > 0) {
                if (WatchlistEditFragment.market == 0) {
                    stockCode = num + "";
                } else {
                    stockCode = StringUtil.formatCode(stockCode, 6);
                }
                codeType = LibUiUtils.checkCodevalid(stockCode);
            } else {
                codeType = -1;
            }
            int codeMarket = codeType;
            if (codeMarket == 1) {
                stockCode = "SH." + stockCode;
            } else if (codeMarket == 2) {
                stockCode = "SZ." + stockCode;
            }
            // Only type 3 checks the code against the quote configuration. Every other type
            // rejects a code only when codeType is -1.
            if (type == 3) {
                if (codeMarket == -1) {
                    // When market is not 0, the message depends on the two flags. With both set it
                    // is the A-share error, with only the SH flag the SH error, with only the SZ
                    // flag the SZ error, and with neither the A-share error. Market 0 gives the HK
                    // error.
                    return WatchlistEditFragment.market != 0 ? (ConfigurationUtils.isShQuoteTypeSs() && ConfigurationUtils.isSzQuoteTypeSs() ? LibUiUtils.getString(StringIds.com_talrotia_a_code_error)
                            : (ConfigurationUtils.isShQuoteTypeSs() ? LibUiUtils.getString(StringIds.com_talrotia_sh_code_error)
                            : (ConfigurationUtils.isSzQuoteTypeSs() ? LibUiUtils.getString(StringIds.com_talrotia_sz_code_error)
                            : LibUiUtils.getString(StringIds.com_talrotia_a_code_error))))
                            : LibUiUtils.getString(StringIds.com_talrotia_hk_code_error);
                } else {
                    if (codeMarket == 1) {
                        // An SH code is rejected when only the SZ flag is set, and the message
                        // shown is the SZ error. An SZ code is handled the same way the other way
                        // round.
                        if (!ConfigurationUtils.isShQuoteTypeSs() && ConfigurationUtils.isSzQuoteTypeSs()) {
                            return LibUiUtils.getString(StringIds.com_talrotia_sz_code_error);
                        }

                    } else if (codeMarket == 2) {
                        if (ConfigurationUtils.isShQuoteTypeSs() && !ConfigurationUtils.isSzQuoteTypeSs()) {
                            return LibUiUtils.getString(StringIds.com_talrotia_sh_code_error);
                        }
                    }
                }
            } else {
                if (codeMarket == -1) {
                    if (WatchlistEditFragment.market != 0) {
                        return LibUiUtils.getString(StringIds.com_talrotia_a_code_error);
                    } else {
                        return LibUiUtils.getString(StringIds.com_talrotia_hk_code_error);
                    }
                }
            }
        }
        return null;
    }

    /**
     * A code that already starts with "US." is kept as it is. Any other code is mapped through
     * StockCodeCache. codeType becomes 3 even when the cache does not contain the code and an
     * error is returned.
     */
    public String checkValidUSCode(String code) {
        if (code.startsWith("US.")) {
            stockCode = code;
        } else {
            stockCode = StockCodeCache.getUSMSCode(code);
        }
        codeType = 3;
        if (!StockCodeCache.isUSContainsCode(stockCode)) {
            return LibUiUtils.getString(StringIds.com_talrotia_us_code_error);
        }

        return null;
    }

    @Override
    public void dismiss() {
        // super.dismiss runs first, so isShowing() is already false when codeEdit loses focus
        // below. Because of that, the focus listener skips validation during the reset.
        super.dismiss();
        searchStopped = true;
        // Interrupting the search thread wakes it from take() so it ends. The empty keyword queued
        // by clearing the code field is later skipped as empty.
        if (searchThread != null) searchThread.interrupt();
        if (currentEdit != null) {
            currentEdit.clearFocus();
            currentEdit = codeEdit;
        }
        if (codeEdit != null) {
            codeEdit.setText("");
            setNameOrError(false, "");
        }
        // The portfolio form is reset for the next show: the fields are cleared, the dialog leaves
        // modify mode, the button label goes back to "add", and the picker, date and exist dialogs
        // are closed.
        if (isAdd) {
            fillTodayDate();
            holdingEdit.setText("");
            avgPriceEdit.setText("");
            feeEdit.setText("");
            isModify = false;
            codeInvalid = false;


            saveButton.setText(LibUiUtils.getString(StringIds.com_talrotia_add));
            setErrMsg("");
            if (portfolioPicker != null && portfolioPicker.isShowing()) {
                portfolioPicker.dismiss();
            }
            if (datePickerDialog != null && datePickerDialog.isShowing()) {
                datePickerDialog.dismiss();
            }
            if(addExistDialog != null && addExistDialog.isShowing()){
                addExistDialog.dismiss();
            }
        }
    }


    /**
     * stockName is cleared first, so the polling save thread waits until this reply arrives. A US
     * reply goes through RequestCommand.retrieveName before it is parsed.
     */
    public void getName(String code) {
        stockName = null;
        Response.Listener<List<String>> cb = new Response.Listener<List<String>>() {

            @Override
            public void onResponse(List<String> response) {

                if (response.size() > 0) {
                    String result = response.get(0);
                    if (isUS) {
                        response = RequestCommand.retrieveName(response);
                        result = response.get(0);
                    }

                    // The reply is read as "code|name". A name is taken only when there are
                    // exactly two parts and the code equals the current stockCode. For example,
                    // "700|ABC" sets the name only while stockCode is "700".
                    String[] strs = result.split("\\|");
                    if (strs.length == 2 && strs[0].equals(stockCode)) {
                        stockName = strs[1];
                        setNameOrError(false, stockName);
                    }
                }
            }
        };
        if (isUS) {
            RequestApi.requestUSStockName(cb, code);
        } else {
            RequestApi.requestStockName(cb, code);
        }
    }

    @Override
    public void onSoftKeyboardShown(boolean isShowing) {
        // While the soft keyboard is up the keypad is hidden. When the keyboard closes, the keypad
        // returns only if the code field is bound and does not have focus.
        if (isShowing){
            keypadLayout.setVisibility(View.GONE);
        }else if (!isShowing){
            if (codeEdit != null && !codeEdit.hasFocus())
                keypadLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * withCodeEdit true builds the code row. type is stored for the save click, and type 3 also
     * enables validation when the field loses focus. withCodeEdit false only makes a tap on the
     * result area close the dialog.
     */
    public void setCodeEdit(boolean withCodeEdit, final DragListView ls, final int type) {
        editType = type;
        if (withCodeEdit) {
            topLayout.setVisibility(View.VISIBLE);
            LibUiUtils.reSizeView(topLayout, ViewGroup.LayoutParams.MATCH_PARENT, 40);
            codeEdit = (EditText) rootView.findViewById(ViewIds.code_edittext);
            LibUiUtils.reSizeView(codeEdit, 120, ViewGroup.LayoutParams.WRAP_CONTENT);
            codeEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    // Enter key-down and the IME search action take the same steps. The first
                    // listed result replaces the text, the code is validated, and then either the
                    // watchlist listener runs and the dialog closes, or focus moves to holding in
                    // add mode.
                    if (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN){
                        if (listViewLayout.getVisibility() == View.VISIBLE && stockAdapter.getStockList() != null && stockAdapter.getStockList().size() > 0) {
                            StockInfo info = (StockInfo) stockAdapter.getStockList().get(0);
                            // setText makes the watchers queue the formatted code as a new search
                            // keyword and keep the list visible.
                            codeEdit.setText(StringUtil.formatCodeByRealCode(info.getCode()));
                            codeNameText.setText(info.getName());
                        }
                        String msg = checkValidCode(type);
                        if (msg != null) {
                            // On a bad code the error replaces the name line and true is returned,
                            // so the dialog stays open with the same text for correction.
                            codeInvalid = true;
                            setNameOrError(true, msg);
                            return true;
                        }
                        if (watchListListener != null) {
                            watchListListener.add2WatchList();
                            dismiss();
                        } else if (isAdd) {
                            if (currentEdit != null) {
                                currentEdit.clearFocus();
                            }
                            currentEdit = holdingEdit;
                            currentEdit.requestFocus();
                        }
                        return true;
                    }else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if (listViewLayout.getVisibility() == View.VISIBLE && stockAdapter.getStockList() != null && stockAdapter.getStockList().size() > 0) {
                            StockInfo info = (StockInfo) stockAdapter.getStockList().get(0);
                            codeEdit.setText(StringUtil.formatCodeByRealCode(info.getCode()));
                            codeNameText.setText(info.getName());
                        }
                        String msg = checkValidCode(type);
                        if (msg != null) {
                            codeInvalid = true;
                            setNameOrError(true, msg);
                            return true;
                        }
                        if (watchListListener != null) {
                            watchListListener.add2WatchList();
                            dismiss();
                        } else if (isAdd) {
                            if (currentEdit != null) {
                                currentEdit.clearFocus();
                            }
                            currentEdit = holdingEdit;
                            currentEdit.requestFocus();
                        }
                    }
                    // true is returned for every action, including Enter key-up, so the editor
                    // never passes an action on to its default handling.
                    return true;
                }
            });

            codeEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            codeEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text clears the list, hands the empty list to the adapter through
                    // MSG_STOCK_LIST and hides the list. Any other text shows it again.
                    if ("".equals(codeEdit.getText().toString())) {
                        stockList.clear();
                        handler.sendEmptyMessage(MSG_STOCK_LIST);
                        listViewLayout.setVisibility(View.INVISIBLE);
                    } else {
                        listViewLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            codeEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // only the latest keyword is kept for the search thread
                    searchQueue.clear();
                    // Only this watcher adds to the queue, and it has just cleared it, so there is
                    // always room in the single slot and add() cannot throw for a full queue.
                    searchQueue.add(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            LibUiUtils.setTextSize(codeEdit, 15);
            codeNameText = (TransTextView) rootView.findViewById(ViewIds.code_name);
            codeErrorText = (TransTextView) rootView.findViewById(ViewIds.code_error);
            closePadButton = (Button) rootView.findViewById(ViewIds.close_pad);
            LibUiUtils.reSizeView(closePadButton, 25, 25);
            // The code field is the first keypad target when a code row exists.
            currentEdit = codeEdit;
            codeEdit
                    .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            // Gaining focus makes the code field the target and forces the soft
                            // keyboard open. Losing focus hides the keyboard.
                            if (hasFocus) {
                                currentEdit = codeEdit;
                                inputMethodManager.showSoftInput(currentEdit, InputMethodManager.SHOW_FORCED);
                            } else {
                                inputMethodManager.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);

                                if (type == 3) {
                                    // 判斷輸入的代碼是否正確
                                    setErrMsg("");
                                    // The check runs only while the field is enabled and the
                                    // dialog is showing. Focus lost because the field was
                                    // disabled, or during dismiss, therefore does not mark the
                                    // code invalid.
                                    if (codeEdit.isEnabled() && isShowing()) {
                                        String str = checkValidCode(type);
                                        if (str == null) {
                                            // getName is given the normalised stockCode, so the
                                            // reply's code is compared with the same value.
                                            getName(stockCode);
                                            codeInvalid = false;
                                        } else {
                                            codeInvalid = true;
                                        }
                                        setNameOrError(codeInvalid, codeInvalid ? str : "");
                                    }
                                }
                            }
                        }
                    });
            closePadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing focus before dismiss hides the soft keyboard. The code field is
                    // enabled again and the list is unlocked so the next edit starts from a free
                    // state.
                    codeEdit.clearFocus();
                    dismiss();
                    codeEdit.setEnabled(true);
                    ls.setLock(false);
                }
            });
            // Codes are entered as digits, so the extra key starts as "00" while the code field is
            // the target.
            btn00.setText("00");

        } else {

            rootView.findViewById(ViewIds.result_rl).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }

            });

        }
    }

    /**
     * Presetting a name lets the polling save thread stop at once instead of waiting for a lookup.
     */
    public void setCodeName(String code, String name) {
        stockCode = code;
        stockName = name;
    }

    public void setEnableEditText(EditText et, boolean isEnable) {
        // The two theme drawables are for the editable box and the fixed box. They are read before
        // the TypedArray is recycled, because recycled arrays must not be read.
        TypedArray typedArray = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_pop_up_editbox, AttrIds.com_talrotia_pop_up_fix_editbox});
        Drawable editBg = typedArray.getDrawable(0);
        Drawable editFixBg = typedArray.getDrawable(1);
        typedArray.recycle();
        et.setEnabled(isEnable);
        LibUiUtils.setBackgroundDrawable(et, (isEnable) ? editBg : editFixBg);
    }


    public void setPorSelected(int index, boolean isSelect) {
        TypedArray typedArray = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_pop_up_editbox, AttrIds.com_talrotia_pop_up_fix_editbox});
        Drawable editBg = typedArray.getDrawable(0);
        Drawable editFixBg = typedArray.getDrawable(1);
        typedArray.recycle();
        portfolioIndex = index;
        porSelectable = isSelect;


        // Index 3 shows "<portfolio> 3", and index 8 shows "<US portfolio> 2". Index 6 leaves the
        // label unchanged.
        if (index < 6) {
            porText.setText(LibUiUtils.getString(StringIds.com_talrotia_portfolio) + " " + portfolioIndex);
        } else if (index > 6) {
            porText.setText(LibUiUtils.getString(StringIds.com_talrotia_us_portfolio) + " " + (portfolioIndex - 6));
        }


        // The picker opens only when the portfolio is selectable and not index 6. Otherwise the
        // label and arrow are disabled and drawn with the fixed background.
        if (porSelectable && portfolioIndex != 6) {
            porText.setEnabled(true);
            selectImage.setEnabled(true);
            selectImage.setVisibility(View.VISIBLE);
            LibUiUtils.setBackgroundDrawable(porSelectLayout, editBg);
            porText.setOnClickListener(clickListener);
            selectImage.setOnClickListener(clickListener);
        } else {
            porText.setEnabled(false);
            selectImage.setEnabled(false);
            selectImage.setVisibility(View.INVISIBLE);
            LibUiUtils.setBackgroundDrawable(porSelectLayout, editFixBg);
        }
    }

    public void setErrMsg(String msg) {
        if (hintText != null) {
            // A null or empty message hides the hint row. Any other text shows it.
            if (TextUtils.isEmpty(msg)) {
                hintText.setVisibility(View.GONE);
            } else {
                hintText.setVisibility(View.VISIBLE);
            }
            hintText.setText(msg);
        }
    }

    public void setPorfolioData(String str_hld, String str_price, String str_cost, String str_date) {
        holdingEdit.setText(TextUtils.isEmpty(str_hld) ? "" : str_hld);
        avgPriceEdit.setText(TextUtils.isEmpty(str_price) ? "" : str_price);
        feeEdit.setText(TextUtils.isEmpty(str_cost) ? "" : str_cost);
        if (!TextUtils.isEmpty(str_date)) {
            // Stored dates in dd/MM/yyyy are shown as yyyy-MM-dd to match fillTodayDate. A date
            // that fails to parse is shown as it was passed in.
            DateFormat sdf = StringUtil.getSimpleDateFormat("dd/MM/yyyy");
            try {
                Date date = sdf.parse(str_date);
                DateFormat sdf2 = StringUtil.getSimpleDateFormat("yyyy-MM-dd");
                str_date = sdf2.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        dateEdit.setText((StringUtil.isEmpty(str_date)) ? "" : str_date);
        // Modify mode makes the save overwrite the entry directly, and it makes show() move focus
        // from the code field to holding.
        isModify = true;
        codeInvalid = false;
        saveButton.setText(LibUiUtils.getString(StringIds.com_talrotia_modify));
    }

    public void setNameOrError(boolean isError, String content) {
        // An error hides the name and the form hint and shows the message in the code error line.
        // Otherwise the error line is cleared and content is shown as the name.
        if (isError) {
            codeErrorText.setVisibility(View.VISIBLE);
            codeErrorText.setText(content);
            setErrMsg("");
            codeNameText.setText("");
        } else {
            codeErrorText.setVisibility(View.GONE);
            codeErrorText.setText("");
            codeNameText.setText(content);
        }
    }

    /**
     * With a watchlist listener set, the search key, the Enter and search actions, and list picks
     * hand the code to it instead of moving on to the portfolio fields.
     */
    public void setOnAddListener(WatchListListener listener, WatchlistManager.PortfolioSaveListener listener2) {
        watchListListener = listener;
        portfolioSaveListener = listener2;
    }

    public void show(View mainLayout) {
        if (currentEdit != null) {
            currentEdit.requestFocus();
            // An editable code field gets focus and the soft keyboard. A disabled code field, or
            // no visible code row, keeps the soft input hidden and shows the keypad instead.
            if (topLayout.getVisibility() == View.VISIBLE) {
                if (codeEdit.isEnabled()) {
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    currentEdit = codeEdit;
                    currentEdit.requestFocus();
                } else {
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    keypadLayout.setVisibility(View.VISIBLE);
                }
            } else {
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                keypadLayout.setVisibility(View.VISIBLE);
            }
            // In modify mode the code is already fixed, so focus skips to holding and the result
            // list is hidden.
            if (currentEdit == codeEdit && isModify) {
                currentEdit = holdingEdit;
                if (keypadLayout.getVisibility() != View.VISIBLE) {
                    keypadLayout.setVisibility(View.VISIBLE);
                }
                currentEdit.requestFocus();
                listViewLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            // Without any target or code field, add mode starts on the holding field with the
            // keypad shown.
            if (codeEdit == null) {
                if (isAdd) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    currentEdit = holdingEdit;
                    keypadLayout.setVisibility(View.VISIBLE);
                    currentEdit.requestFocus();
                }
            }

        }
        searchStopped = false;
        codeInvalid = false;
        // Each show starts a new search thread, and dismiss interrupts it. codeInvalid is reset so
        // the previous show's verdict does not block a save.
        startStockSearch();
        show();
    }

    public void showNotitle(View mainLayout) {
        // The title and its divider are hidden before the normal show runs.
        if (rootView != null) {
            rootView.findViewById(ViewIds.keyboard_title).setVisibility(
                    View.GONE);
            rootView.findViewById(ViewIds.keyboard_title_line)
                    .setVisibility(View.GONE);
        }
        show(mainLayout);
    }

    class PortfolioDatePickerDialog extends DatePickerDialog {

        public PortfolioDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            super.onDateChanged(view, year, month, day);
        }

    }

    /**
     * This listener is called by saveToPortfolio right after the dialog is dismissed for a save.
     */
    public static interface CloseListener {
        public void close();
    }

    public interface WatchListListener {
        public void add2WatchList();
    }

    /**
     * The task holds an immutable copy of the values for one save. It updates the shared portfolio
     * map before the request is sent and undoes that change if the request reports a failure.
     */
    public static class PortfolioSaveTask implements Runnable {
        private final String code;
        private final String name;
        private final String shrHld;
        private final String priceAvg;
        private final String handingfee;
        private final String date;
        private final WatchlistManager.PortfolioSaveListener addListener;
        private final int btnType;
        private final int portfolioIndex;
        private final RefreshContentFragment mainFragment;

        public PortfolioSaveTask(WatchlistManager.PortfolioSaveListener addListener, int portfolioIndex, String code, String name, String shrHld, String priceAvg, String handingfee, String date, int btnType, RefreshContentFragment mainFragment) {
            this.addListener = addListener;
            this.code = code;
            this.name = name;
            this.shrHld = shrHld;
            this.priceAvg = priceAvg;
            this.handingfee = handingfee;
            this.date = date;
            this.btnType = btnType;
            this.portfolioIndex = portfolioIndex;
            this.mainFragment = mainFragment;
        }

        @Override
        public void run() {
            if (btnType == 1001) {
                PorDataStruct portfolio = new PorDataStruct();
                portfolio.setCode(code);
                portfolio.setName(name);
                portfolio.setShrHld(shrHld);
                portfolio.setPriceAvg(priceAvg);
                portfolio.setHandingfee(handingfee);
                portfolio.setDate(date);

                // The cost, profit, profit percentage and market value are worked out by
                // WatchlistManager from the new entry's own fields before it is stored.
                portfolio
                        .setCost(WatchlistManager
                                .getCost(
                                        portfolio
                                                .getShrHld(),
                                        portfolio
                                                .getPriceAvg()));
                portfolio
                        .setLpl(WatchlistManager.getPL(
                                portfolio
                                        .getNominal(),
                                portfolio.getCost(),
                                portfolio
                                        .getShrHld(),
                                portfolio
                                        .getHandingfee()));
                portfolio
                        .setLplPre(WatchlistManager.getPL_Per(
                                portfolio.getLpl(),
                                portfolio.getCost()));
                portfolio
                        .setMv(WatchlistManager
                                .getRealPresentValue(
                                        portfolio
                                                .getNominal(),
                                        portfolio
                                                .getShrHld()));
                // The entry is placed into the map, and its code at the front of the code list,
                // before the request. The pre-add listener can then show it at the top
                // immediately.
                WatchlistManager.getPorMap(portfolioIndex).put(code,
                        portfolio);
                WatchlistManager
                        .getPorCodes(portfolioIndex).add(0,
                        code);
                if (addListener != null)
                    addListener.preAddPortfolio(code, portfolioIndex);

                WatchlistManager
                        .add2Porfolio(
                                portfolioIndex,
                                code,
                                shrHld,
                                priceAvg,
                                handingfee,
                                date,
                                new PortfolioCallback() {
                                    public void showMessage(int result) {
                                        mainFragment.setLoadingVisibility(false);
                                        if (result == 0) {
                                            if (addListener != null)
                                                addListener.addPortfolio(code, portfolioIndex);
                                        } else {
                                            // A non-zero result removes the entry and its code
                                            // again, then reports the failure to the listener.
                                            WatchlistManager.getPorMap(portfolioIndex).remove(code);
                                            WatchlistManager.getPorCodes(portfolioIndex).remove(code);

                                            if (addListener != null)
                                                addListener.failedSave(code);
                                        }
                                    }
                                });
            } else if (btnType == 1002) {
                // The previous entry is kept so that a failed update can put it back in the map
                // after it has been replaced below.
                final PorDataStruct oriPortfolio = (PorDataStruct) WatchlistManager.getPorMap(portfolioIndex).get(code);
                PorDataStruct newPortfolio = new PorDataStruct(code);
                newPortfolio.setShrHld(shrHld);
                newPortfolio.setPriceAvg(priceAvg);
                newPortfolio.setHandingfee(handingfee);
                newPortfolio.setDate(date);

                newPortfolio.setCost(
                        WatchlistManager.getCost(
                                newPortfolio.getShrHld(),
                                newPortfolio.getPriceAvg()));
                newPortfolio.setLpl(
                        WatchlistManager.getPL(
                                newPortfolio.getNominal(),
                                newPortfolio.getCost(),
                                newPortfolio.getShrHld(),
                                newPortfolio.getHandingfee()));
                newPortfolio.setLplPre(
                        WatchlistManager.getPL_Per(
                                newPortfolio.getLpl(),
                                newPortfolio.getCost()));
                newPortfolio.setMv(
                        WatchlistManager.getRealPresentValue(
                                newPortfolio.getNominal(),
                                newPortfolio.getShrHld()));
                WatchlistManager.getPorMap(portfolioIndex).put(code, newPortfolio);
                if (addListener != null)
                    addListener.preUpdatePortfolio(code, portfolioIndex);
                WatchlistManager
                        .update2Porfolio(
                                portfolioIndex,
                                code,
                                shrHld,
                                priceAvg,
                                handingfee,
                                date,
                                new PortfolioCallback() {
                                    public void showMessage(int result) {
                                        mainFragment.setLoadingVisibility(false);
                                        if (result == 0) {
                                            if (addListener != null)
                                                addListener.updatePortfolio(code, portfolioIndex);
                                        } else {
                                            // restore the entry that was replaced before the request
                                            WatchlistManager.getPorMap(portfolioIndex).put(code, oriPortfolio);
                                            if (addListener != null)
                                                addListener.failedSave(code);
                                        }
                                    }
                                });

            }
        }
    }

}
