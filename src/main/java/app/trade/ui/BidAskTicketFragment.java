/*
 * Drives an order ticket screen for buying or selling one security at a limit price on a
 * selectable global exchange, either as a new order or as a modification of an existing one.
 * onCreate copies launch arguments, then any static snapshot left by a theme change, into fields.
 * onCreateView inflates the layout and runs initTicket, which wires the views, loads and sorts the
 * exchanges, attaches a custom number keyboard, fills the fields and starts a security lookup for
 * the name and currency. A bid or ask tap validates the inputs and opens a confirmation dialog,
 * whose confirm button sends a new-order or modify-order request chosen by the source code.
 */
package app.trade.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrotia.android.iq.trade.account.GlobalExchangeOption;
import com.talrotia.android.iq.trade.api.ett_direct.sec.EttSecInfoResponse;
import com.talrotia.android.iq.trade.api.general.ModifyOrderResponse;
import com.talrotia.android.iq.trade.api.general.NewOrderResponse;
import com.talrotia.android.iq.trade.api.securities.SecurityInfo;
import com.talrotia.android.iq.trade.order_ticket.OrderType;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyScrollView;
import com.talrotia.library.components.TradeMsgDialog;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.volley.VolleyError;
import com.talrotia.mq.setting.SettingHelper;

import account.AccountHolder;
import gateway.ApiRequestCallbacks;
import app.talrotia.request.LibraryFacade;
import app.talrotia.request.Logger;
import app.core.TradeLoginManager;
import app.trade.model.StockQuote;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.quote.search.SearchLauncher;
import app.trade.sec.SecInfoApi;
import app.trade.sec.SecInfoRequestArgs;
import app.session.ModifyOrderParams;
import app.session.ModifyOrderRequest;
import app.session.NewOrderParams;
import app.session.NewOrderRequest;
import app.stock.StockSymbol;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BidAskTicketFragment extends RefreshContentFragment {
    /**
     * Static, so it outlives the instance: configChangeByThemeSavaData fills it, and the next
     * onCreate reads it after the arguments, so its values win, then clears it so it is used only
     * once.
     */
    private static Bundle savedArgs;
    /**
     * Parallel to exchangeNames: both are built in loadExchangeOptions in the same sorted order,
     * so one index addresses the same exchange in each.
     */
    private List exchangeOptions;
    private List exchangeNames;
    /**
     * Set from the exchange-code argument in readArguments, or else from the first sorted option
     * in loadExchangeOptions; its code goes into the lookup symbol and into every order request.
     */
    private GlobalExchangeOption selectedExchange;
    /**
     * Handed to the PlaceOrderKeyboard constructor when the keyboard is first built.
     */
    TradeMainFragment tradeFragment;
    /**
     * component *
     */
    protected EditText priceEdit;
    protected EditText qtyEdit;
    protected EditText limitPriceEdit;
    protected TransTextView totalMoneyText;
    protected EditText stockCodeEdit;
    protected TransTextView qtyPlusButton;
    protected TransTextView qtyMinusButton;
    protected TransTextView pricePlusButton;
    protected TransTextView priceMinusButton;
    protected TransTextView quoteLink;
    TransTextView orderTypeText;
    LinearLayout marketLayout;
    protected TextView bidButton;
    protected TextView askButton;
    protected String sessionId = null;
    protected SpinnerPopup marketDialog;
    private MyScrollView scrollView;
    private LinearLayout contentLayout;
    /**
     * internal state *
     */
    protected String lastValue = "";
    /**
     * Order side chosen by the bid or ask button; when a request or confirmation is built, "B"
     * stays "B" and any other value is sent as "S".
     */
    protected String side = "B"; //"A" or "B"
    /**
     * Filled by onStockInfoLoaded with the name and currency; its lot size is what validation
     * checks the quantity against.
     */
    protected StockQuote stockInfo = new StockQuote();
    /**
     * Used both to show and to parse prices, so displayed text round-trips: 1234.5 formats as
     * "1,234.500", and "1,234.500" parses back to 1234.5.
     */
    protected NumberFormat priceFormat = new DecimalFormat("#,###,##0.000");
    /**
     * Whole-number format with grouping, for example 12000 shows as "12,000".
     */
    protected NumberFormat qtyFormat = new DecimalFormat("#,###,###");
    protected Handler handler = new Handler();
    /**
     * Sorted list built from the login value; goodTillDateList points at the same array.
     */
    protected String[] goodTillDates;
    String orderId = "0";
    private String origOrderId = "0";
    protected TransTextView marketText;
    /**
     * Custom keyboard popup built lazily in bindInputListeners and kept for the fragment's life;
     * its open popup window is what the scroll, tap and back handlers check.
     */
    PlaceOrderKeyboard keyboard = null;
    boolean viewCreated = false;
    private OrderConfirmDialog confirmDialog;
    private String[] goodTillDateList = null;
    private View rootView;
    private int selectedExchangeIndex = 0; // index in exchangeOptions and exchangeNames
    protected String stockCode = "";
    /**
     * Price passed in the arguments; readArguments keeps only positive values, and populateFields
     * writes it into the price field only when nonzero.
     */
    private double initialPrice = 0.0f;
    private int qty = 0;
    /**
     * Screen that opened the ticket, compared with the SRC_ constants; SRC_GLOBAL_PORTFOLIO turns
     * the ticket into a modify ticket with a locked market and code and a single side button.
     */
    private int source = 0;
    /**
     * Reference of the existing order; sent as the order identifier by sendAPIModifyOrderRequest.
     */
    private String refNo = "";
    private String condition = "";
    private String conditionPrice = "";

    protected LinearLayout stockNameLayout;
    protected TextView stockNameText;

    /**
     * readArguments in onCreate overwrites this value whenever the arguments or the saved snapshot
     * carry an SRC key.
     */
    public void setBundleFromSrc(int src) {
        this.source = src;
    }

    @Override
    public void _refreshUI(Message msg) {

    }

    /**
     * Hides the system soft keyboard through the globally tracked current activity rather than
     * this fragment's own activity.
     */
    public void closeSystemKeyBoard() {
        InputMethodManager imm = (InputMethodManager) LibUiUtils.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The call needs a focused view with a window token; with nothing focused it does nothing.
        if (LibUiUtils.currentActivity.getCurrentFocus() != null && LibUiUtils.currentActivity.getCurrentFocus().getWindowToken() != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(LibUiUtils.currentActivity.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context=getContext();
        // Inflated without a parent, so the root element's layout parameters from the XML are not
        // applied by the inflater.
        rootView = inflater.inflate(LayoutIds.com_talrotia_trade_placeorder_globel, null);
        Bundle bundle = getArguments();
        // The argument is read only while stockCode is still empty, so a code already set by
        // readArguments or by changeCode is kept; the market prefix is stripped to leave the bare
        // code.
        if (bundle != null && TextUtils.isEmpty(stockCode)) {
            stockCode = bundle.getString("STOCK_CODE");
            stockCode = StockSymbol.fromMarketWithStockCodeString(stockCode).getStockCode();
        }
        // Must run before createView, since it looks up every view and attaches the listeners that
        // the returned view relies on.
        initTicket();

        viewCreated = true;

        return createView(rootView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read first and the static snapshot second, so values saved before a theme
        // change override the launch arguments.
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            readArguments(arg);
        }
        if (savedArgs != null) {
            readArguments(savedArgs);
            savedArgs = null;
        }
    }

    protected void initTicket() {
        rootView.findViewById(ViewIds.condition_ll).setVisibility(View.GONE);

        // Title is stored in AppUtil before the common screen is started, so that screen can read
        // it when it opens.
        rootView.findViewById(ViewIds.calculator).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.pendingTitle = LibUiUtils.getString(StringIds.trade_portfolio_comm_cal);
                AppUtil.startCommonAct(1014);
            }

        });
        scrollView = (MyScrollView) rootView.findViewById(ViewIds.scrollview);
        // Any scroll closes the custom keyboard, and closeKeyBoard also resets the padding shift
        // that showKeyboardFor applied to the root view.
        scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int pos) {
                if (keyboard != null && keyboard.popupWindow != null && keyboard.popupWindow.isShowing()) {
                    closeKeyBoard();
                }
            }
        });

        contentLayout = (LinearLayout) rootView.findViewById(ViewIds.layout_ll);
        // A tap on blank space in the content closes both the custom and the system keyboard.
        contentLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (keyboard!=null&&keyboard.popupWindow!=null&&keyboard.popupWindow.isShowing()) {
                    closeKeyBoard();
                }
                closeSystemKeyBoard();
            }
        });

        quoteLink = (TransTextView) rootView.findViewById(ViewIds.quote_link);

        quoteLink.setVisibility(View.GONE);

        initCodeField();

        marketLayout = (LinearLayout) rootView.findViewById(ViewIds.market_LinearLayout);
        marketText = (TransTextView) rootView.findViewById(ViewIds.tv_market);

        stockNameLayout = (LinearLayout) rootView.findViewById(ViewIds.stock_name_ll);

        stockNameText = (TextView) rootView.findViewById(ViewIds.stock_name);
        stockNameText.setText("--");

        loadExchangeOptions();
        // From the portfolio the market is fixed: its name is only displayed, the backgrounds show
        // a disabled look, the arrow is hidden, and no popup is created, so marketDialog stays
        // null.
        if (source == SRC_GLOBAL_PORTFOLIO) {
            marketText.setText(exchangeNames.get(selectedExchangeIndex).toString());
            AuxiliaryUtil.setBackgroundDrawable(rootView.findViewById(ViewIds.market_LinearLayout), AuxiliaryUtil.getDrawable(DrawableIds.com_talrotia_trade_disable_edittext));
            AuxiliaryUtil.setBackgroundDrawable(stockNameText, AuxiliaryUtil.getDrawable(DrawableIds.com_talrotia_trade_disable_edittext));
            rootView.findViewById(ViewIds.img_mkt).setVisibility(View.GONE);
        } else {
            // Otherwise the market text opens a popup listing exchangeNames, and a pick selects
            // that exchange.
            marketDialog = new SpinnerPopup(exchangeNames, marketText);
            marketText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeSystemKeyBoard();
                    marketDialog.show();
                }
            });
            marketDialog.setmCallback(new SpinnerPopup.SpinnerSelectListener() {
                @Override
                public void changeSelect(int pos, String text) {
                    selectExchange(pos);
                    // Clears the code, price, quantity and totals, since they belong to the
                    // previously chosen exchange.
                    clearFields();
                }
            });

            // Shows the exchange chosen by loadExchangeOptions in the market text.
            selectExchange(selectedExchangeIndex);
        }

        // Read once here for new orders; the modify request reads the session value again when it
        // is sent.
        sessionId = TradeLoginManager.getValue("sessionId");

        priceEdit = (EditText) rootView.findViewById(ViewIds.EditTextPrice);
        qtyEdit = (EditText) rootView.findViewById(ViewIds.EditTextQty);
        totalMoneyText = (TransTextView) rootView.findViewById(ViewIds.total_money);
        rootView.findViewById(ViewIds.lot_with_money).setVisibility(View.GONE);
        limitPriceEdit = (EditText) rootView.findViewById(ViewIds.EditText_limitPrice);
        limitPriceEdit.setEnabled(false);
        // Text input types are stored here so that the touch listener can swap them for TYPE_NULL
        // during a touch and restore them afterwards.
        priceEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        limitPriceEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        qtyEdit.setInputType(InputType.TYPE_CLASS_TEXT);

        orderTypeText = (TransTextView) rootView.findViewById(ViewIds.tv_ordertype);
        // Only a limit order is offered: the label is fixed, its row is styled as disabled, and
        // both request paths send OrderType.LIMIT.
        orderTypeText.setText(AuxiliaryUtil.getString(StringIds.order_type_L));

        AuxiliaryUtil.setBackgroundDrawable(rootView.findViewById(ViewIds.ordtype_LinearLayout), AuxiliaryUtil.getDrawable(DrawableIds.com_talrotia_trade_disable_edittext));

        // Sorted dates from the login session; the fallback below makes a single empty entry, so
        // index 0 can always be read.
        goodTillDates = parseGoodTillDates(TradeLoginManager.getValue("goodTillDates"));

        if (goodTillDates == null) {
            goodTillDates = new String[1];
            goodTillDates[0] = "";
            goodTillDateList = goodTillDates;
        } else {
            goodTillDateList = goodTillDates;
        }
        bidButton =  rootView.findViewById(ViewIds.bidButton);
        askButton =  rootView.findViewById(ViewIds.askButton);
        // The date picker is hidden and the price row is made INVISIBLE, which keeps its space in
        // the layout, unlike GONE.
        rootView.findViewById(ViewIds.sp_ordergtd).setVisibility(View.GONE);
        rootView.findViewById(ViewIds.orderprice_ll).setVisibility(View.INVISIBLE);

        // The question-mark icon opens a help web page through TradeUtil.
        rootView.findViewById(ViewIds.img_question_mark).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                TradeUtil.showMarkWeb(getContext(), 2);
            }
        });

        // stockCodeEdit is assigned in initCodeField, which ran earlier, so it exists by this
        // point.
        AuxiliaryUtil.setTextSize(stockCodeEdit, 16);
        AuxiliaryUtil.setTextSize(priceEdit, 16);
        AuxiliaryUtil.setTextSize(qtyEdit, 16);
        AuxiliaryUtil.setTextSize(bidButton, 16);
        AuxiliaryUtil.setTextSize(askButton, 16);

        // Must follow the view lookups above, because the listeners and the keyboard callback
        // reference priceEdit, qtyEdit and limitPriceEdit directly.
        bindInputListeners();
        initQuickButtons();
        // Runs after the listeners are attached, so clearing focus there triggers the focus-loss
        // handler, which reformats the price.
        populateFields();
    }

    class SideClickListener implements View.OnClickListener {
        private String side;

        public SideClickListener(String side) {
            this.side = side;
        }

        @Override
        public void onClick(View view) {
            // The side is stored before validation, so a tap that fails validation still switches
            // the outer fragment's side.
            BidAskTicketFragment.this.side = side;
            closeSystemKeyBoard();
            closeKeyBoard();
            closeSystemKeyBoard();
            if (!validation()) return;
            // A second tap while a confirmation is open does nothing, which prevents two dialogs
            // for one order.
            if (confirmDialog != null && confirmDialog.isShowing()) return;
            showOrderConfirm(null);

        }
    }

    private void bindInputListeners() {
        // Both fields are prepared here, before the custom keyboard and its listeners are
        // attached.
        AuxiliaryUtil.hideSoftInput(priceEdit);
        AuxiliaryUtil.hideSoftInput(qtyEdit);
        // keyboard target: 1 = price, 2 = quantity
        priceEdit.setOnTouchListener(new EditTextTouchListener(1));
        qtyEdit.setOnTouchListener(new EditTextTouchListener(2));
        limitPriceEdit.setOnTouchListener(new EditTextTouchListener(1));
        // The keyboard is built only once, but the callback below is set again on every call, so
        // the latest listeners always apply.
        if (keyboard == null) {
            keyboard = new PlaceOrderKeyboard(getActivity(), false, tradeFragment, true);
            keyboard.setShowPriceSpinner(false);
            keyboard.setShowQtySpinner(false);
        }
        keyboard.setMyKeyboardCallBack(new PlaceOrderKeyboard.KeyboardListener() {

            @Override
            public void keyboardCallback(int keyCode, boolean isDisableView) {

                // When the keyboard reports its view disabled and its popup has closed, the root
                // padding is reset, undoing the upward shift from showKeyboardFor.
                if (isDisableView) {
                    if (keyboard != null && keyboard.popupWindow != null && !keyboard.popupWindow.isShowing() && rootView != null) {
                        rootView.setPadding(0, 0, 0, 0);
                    }
                } else {
                    // 3 moves focus to the price field, 1 to the quantity field
                    if (keyCode == 3) {
                        priceEdit.requestFocus();
                    } else if (keyCode == 1) {
                        qtyEdit.requestFocus();
                    }
                }
            }

            @Override
            public void calTotalMoNey() {
                // The keyboard calls this after it changes a field, so the total tracks each
                // keystroke.
                refreshTotalMoney();
            }
        });
        priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus, an empty price stays empty; any other text is parsed and
                // reformatted, so "12.5" becomes "12.500" and text that cannot be parsed becomes
                // "0.000".
                if (!hasFocus) {
                    if ("".equals(priceEdit.getText().toString())) {
                        priceEdit.setText("");
                    } else {
                        priceEdit.setText(priceFormat.format(getPrice(priceEdit)));
                    }
                    closeKeyBoard();
                } else {
                    showKeyboardFor((EditText) v, 1, stockCode);
                    selectEditText();

                }
            }
        });

        limitPriceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Unlike the price field, an empty limit price becomes "0" when the field loses
                // focus.
                if (!hasFocus) {
                    if ("".equals(limitPriceEdit.getText().toString())) {
                        limitPriceEdit.setText("0");
                    } else {
                        limitPriceEdit.setText(priceFormat.format(getlimitPrice()));
                    }
                    closeKeyBoard();
                } else {
                    showKeyboardFor((EditText) v, 1, stockCode);
                    selectEditText();

                }
            }
        });

        qtyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Quantity text is not reformatted on focus loss; getQty strips commas when it
                // reads it.
                if (!hasFocus) {
                    closeKeyBoard();

                } else {
                    showKeyboardFor((EditText) v, 2, stockCode);
                    selectEditText();

                }
            }
        });
        // Opened from the portfolio, only the button for the side passed in the arguments is
        // shown; onCreate has already read that side by now.
        if (source == SRC_GLOBAL_PORTFOLIO) {
            if ("B".equals(side)) {
                bidButton.setVisibility(View.VISIBLE);
                askButton.setVisibility(View.GONE);
            } else {
                bidButton.setVisibility(View.GONE);
                askButton.setVisibility(View.VISIBLE);
            }
        }
        bidButton.setOnClickListener(new SideClickListener("B"));
        askButton.setOnClickListener(new SideClickListener("A"));
        qtyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hides the system keyboard when the editor action fires; returning false leaves
                // the default action handling in place.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(qtyEdit.getWindowToken(), 0);
                return false;
            }
        });

    }

    /**
     * Sends the target code to the custom keyboard: 1 for price and limit-price fields, 2 for
     * quantity.
     */
    class EditTextTouchListener implements View.OnTouchListener {
        int target;

        public EditTextTouchListener(int target) {
            this.target = target;
        }

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            closeSystemKeyBoard();
            EditText editText = (EditText) v;
            // Switching to TYPE_NULL for the duration of the touch lets the field place its cursor
            // without opening the system keyboard; the original type is then restored.
            int inType = editText.getInputType();
            editText.setInputType(InputType.TYPE_NULL);
            editText.onTouchEvent(e);
            editText.setInputType(inType);
            v.requestFocus();

            showKeyboardFor((EditText) v, target, stockCode);
            // Returning true consumes the touch, so the field's normal touch handling does not run
            // a second time.
            return true;
        }
    }

    private void initCodeField() {
        stockCodeEdit = (EditText) rootView.findViewById(ViewIds.et_code);
        // The code field never takes typed input; touching it opens a search screen instead.
        stockCodeEdit.setInputType(InputType.TYPE_NULL);

        stockCodeEdit.setOnTouchListener((View v, MotionEvent event) -> {

            return onCodeTouch(v, event);

        });

        // Portfolio tickets also give the code field a disabled look; the touch handler is still
        // attached.
        if (source == SRC_GLOBAL_PORTFOLIO) {
            AuxiliaryUtil.setBackgroundDrawable(stockCodeEdit, AuxiliaryUtil.getDrawable(DrawableIds.com_talrotia_trade_disable_edittext));

            stockCodeEdit.setInputType(InputType.TYPE_NULL);

        }
    }

    private boolean onCodeTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN starts a search, and the other actions are consumed too, so a single
        // tap opens one search.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }

        // A search needs a real exchange; with none selected, or EMPTY, a toast is shown instead.
        if (selectedExchange == null || selectedExchange.equals(GlobalExchangeOption.EMPTY)) {
            TradeUtil.showToast(AuxiliaryUtil.getString(StringIds.OrdTicket_invalid_exchange_code));
            return true;
        }

        // The search is bound to the selected exchange and is launched through the parent
        // fragment.
        SearchLauncher.SearchIntentBuilder builder = new SearchLauncher.SearchIntentBuilder(requireActivity());

        builder.isTrade(true)
                .setType(9)
                .setGlobalExchange(selectedExchange)
                .isFromQuoteOrRefresh(true)
                .setTitleText(requireContext().getString(StringIds.com_talrotia_trade_place_order))
                .build(getParentFragment());

        return true;
    }

    @Override
    public void configChangeByThemeSavaData() {
        // Snapshot taken before a theme change recreates the fragment; its keys are the same
        // strings readArguments looks for, so the next onCreate restores these values.
        savedArgs = new Bundle();
        savedArgs.putString("STOCK_CODE", stockCodeEdit.getText().toString());

        savedArgs.putString("BID_ASK", side);
        savedArgs.putInt("QTY", getQty());
        savedArgs.putDouble("PRICE", getPrice(priceEdit));

        savedArgs.putInt("SRC", source);
        savedArgs.putString("REF_NO", refNo);

        savedArgs.putString("EXChangeCode", selectedExchange.code);
        savedArgs.putString("Condition", condition);
        // Stored as a numeric string, for example "0.0" for an empty limit price, since getPrice
        // returns a double.
        savedArgs.putString("ConditionPrice", getPrice(limitPriceEdit) + "");

    }

    private static int compareExchangeOrder(GlobalExchangeOption lhs, GlobalExchangeOption rhs) {
        // Ascending by the order field: an exchange with order 1 sorts before one with order 3.
        return lhs.order - rhs.order;
    }

    private void loadExchangeOptions() {
        // Copied before sorting, so the list held by the account is left in its original order.
        List exchanges = AccountHolder.getCurrent().getGlobalTradeSupportedExchanges();
        exchangeOptions = new ArrayList(exchanges);

        Collections.sort(exchangeOptions, (lhs,rhs) -> {
            return compareExchangeOrder((GlobalExchangeOption) lhs, (GlobalExchangeOption) rhs);
        });

        exchangeNames = new ArrayList();
        for (GlobalExchangeOption opt : (List<GlobalExchangeOption>) exchangeOptions) {
            exchangeNames.add(this.getContext().getString(opt.stringRes));
        }

        // Keeps an exchange given in the arguments; otherwise takes the first sorted option, which
        // assumes the account offers at least one exchange.
        if (selectedExchange == null) {
            selectedExchange = (GlobalExchangeOption) exchangeOptions.get(0);
        }
        // indexOf relies on equals; an exchange from the arguments that is missing from the
        // supported list gives -1, and the ticket falls back to the first option.
        selectedExchangeIndex = exchangeOptions.indexOf(selectedExchange);
        if (selectedExchangeIndex == -1
                || selectedExchangeIndex >= exchangeOptions.size()) {
            selectedExchange = (GlobalExchangeOption) exchangeOptions.get(0);
            selectedExchangeIndex = 0;
        }
    }

    private void selectExchange(int pos) {

        selectedExchangeIndex = pos;

        // An out-of-range position such as -1 is turned into 0; the assignment below then takes
        // the exchange at the corrected index.
        if (selectedExchangeIndex == -1
                || selectedExchangeIndex >= exchangeOptions.size()) {
            selectedExchange = (GlobalExchangeOption) exchangeOptions.get(0);
            selectedExchangeIndex = 0;
        }

        // The exchange and its display name are read at the same index, which keeps the two
        // parallel lists matched.
        selectedExchange = (GlobalExchangeOption) exchangeOptions.get(selectedExchangeIndex);
        String ExchangeName = exchangeNames.get(selectedExchangeIndex).toString();
        marketText.setText(ExchangeName);
    }

    private void populateFields() {
        // Shows the code from the arguments and starts a name lookup only when a code is present.
        stockCodeEdit.setText(stockCode);
        if (!TextUtils.isEmpty(stockCode)) {
            requestStockInfo();
        }

        // Zero means that no usable value was passed, so the field is left blank.
        if (initialPrice != 0)
            priceEdit.setText(priceFormat.format(initialPrice));
        if (qty != 0)
            qtyEdit.setText(qtyFormat.format(qty));

        refreshTotalMoney();

        // Clearing focus triggers the focus-loss listeners, which reformat the price and close the
        // keyboard.
        priceEdit.clearFocus();
        qtyEdit.clearFocus();

    }

    /**
     * The parameter shadows the field of the same name, so this one method reads either the order
     * price or the limit price field.
     */
    protected double getPrice(EditText priceEdit) {

        // An empty field reads as 0.
        if (priceEdit == null) return 0.0f;

        double price = 0.0f;

        String value = priceEdit.getText().toString();
        if (value.equals("")) {
            value = "0.0";
        }

        try {
            // NumberFormat.parse reads from the start of the text and stops at the first character
            // it cannot use, so "12abc" gives 12; text with no leading number throws and the
            // result stays 0.
            price = priceFormat.parse(value).doubleValue();
        } catch (ParseException e) {
            if (Log.isLoggable("BidAskTicket", Log.ERROR)) {
                Logger.error("BidAskTicket", e.toString());
            }
        }
        return price;
    }

    protected int getQty() {
        int qty = 0;
        // Commas are removed first: "12,000" becomes 12000.
        String value = qtyEdit.getText().toString().replaceAll(",", "");
        if (value.equals("")) {
            value = "0";
            // Writes "0" back into the field, so reading the quantity can change what the user
            // sees.
            qtyEdit.setText(value);
        }

        try {
            // Decimal text such as "1.5", or values above the int range, throw here and the
            // quantity stays 0.
            qty = Integer.valueOf(value);

        } catch (Exception e) {
            if (Log.isLoggable("BidAskTicket", Log.ERROR)) {
                Logger.error("BidAskTicket", e.toString());
            }


        }

        return qty;
    }

    protected double getlimitPrice() {
        // Parses the limit price field the same way as getPrice(limitPriceEdit).
        double price = 0.0f;
        String value = limitPriceEdit.getText().toString();
        if (value.equals("")) {
            value = "0.0";
        }

        try {
            price = priceFormat.parse(value).doubleValue();
        } catch (ParseException e) {
            if (Log.isLoggable("BidAskTicket", Log.ERROR)) {
                Logger.error("BidAskTicket", e.toString());
            }
        }
        return price;
    }

    private String[] parseGoodTillDates(String goodTillDates) {

        // A date string that fails to decode is used as received.
        String dates = goodTillDates;
        try {
            dates = URLDecoder.decode(dates, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Split on commas and sorted by plain string order, so "c,a,b" gives a, b, c, and index 0
        // is the smallest entry.
        String[] dateArray = dates.split(",");
        Arrays.sort(dateArray, new Comparator<String>() {

            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        return dateArray;
    }

    public void changeCode(String code) {
        // Empty codes are ignored, leaving the current code and name unchanged.
        if (StringUtil.isEmpty(code)) return;
        previousCode = stockCode;

        stockCode = code;
        if (stockCodeEdit != null) stockCodeEdit.setText(stockCode);
        // A pending theme snapshot is replaced by one holding only the new code and the source,
        // dropping its saved side, price, quantity and exchange.
        if (savedArgs != null) {
            savedArgs = new Bundle();
            savedArgs.putString("STOCK_CODE", stockCode);
            savedArgs.putInt("SRC", source);
        }
        // Looked up even when the view is gone; the lookup itself exits early for an empty code or
        // EMPTY exchange.
        requestStockInfo();
    }

    @Override
    public void sendRequest(boolean isclearData) {

        // A refresh only hides the loading indicator and sends no network request.
        setLoadingVisibility(false);
    }

    private void clearFields() {
        // Only the views are reset; the stockCode field keeps its old value until changeCode sets
        // a new one.
        stockCodeEdit.setText("");
        priceEdit.setText("");
        qtyEdit.setText("");
        totalMoneyText.setText("");
        stockNameText.setText("--");
    }

    String previousCode = "";

    private void requestStockInfo() {
        // The code is captured when the request is made, so a late response is matched against the
        // code it was requested for.
        final String originCode = stockCode;

        if (TextUtils.isEmpty(stockCode) || GlobalExchangeOption.EMPTY.equals(selectedExchange))
            return;

        // The symbol combines the exchange code and the bare code using StockSymbol's
        // market-with-code form.
        SecInfoRequestArgs args = new SecInfoRequestArgs(AccountHolder.getCurrent().getEttAuthenticationCode(),
                new StockSymbol(selectedExchange.code, originCode).toMarketWithStockCodeString(), null, null);
        SecInfoApi.getInstance().request((response) -> {
            onStockInfoLoaded(originCode, (EttSecInfoResponse) response);
        }, (error) -> {
            ignoreStockInfoError(error);
        }, args);

    }

    private static void ignoreStockInfoError(VolleyError error) {

    }

    private void onStockInfoLoaded(String codeToLookup, EttSecInfoResponse ettSecInfoResponse) {
        // A null list leaves the name, currency and total unchanged.
        List<SecurityInfo> symbolList = ettSecInfoResponse.getSecurities();

        if (symbolList == null) return;

        for (SecurityInfo symbol : symbolList) {
            // Case-insensitive match on the security id; the first match wins and ends the loop.
            if (symbol.getSecId().equalsIgnoreCase(codeToLookup)) {
                String stockName = symbol.getNameBasedOnCurrentLanguage();
                stockInfo.setStockName(stockName);
                stockInfo.setCurrency(symbol.getCurrency());

                stockNameText.setText(stockName);
                refreshTotalMoney();
                return;
            }
        }
        // With no match, the name shows "--" and the currency is cleared, so the total is shown
        // without a currency prefix.
        stockNameText.setText("--");
        stockInfo.setStockName(null);
        stockInfo.setCurrency(null);
        refreshTotalMoney();
    }

    protected boolean validation() {
        // Checks run in this order and stop at the first failure, each showing its own toast: an
        // empty price field parses to 0 and fails the price check.
        if (TradeUtil.isEmpty(selectedExchange.code)) {
            TradeUtil.showToast(AuxiliaryUtil.getString(StringIds.OrdTicket_invalid_exchange_code));
            return false;

        } else if (stockCodeEdit.getText().toString().equals("")) {
            TradeUtil.showToast(AuxiliaryUtil.getString(StringIds.OrdTicket_invalid_code));
            return false;

        } else if (getPrice(priceEdit) <= 0) {
            TradeUtil.showToast(AuxiliaryUtil.getString(StringIds.OrdTicket_invalid_price));
            return false;
        } else if (!TradeUtil.isValidQty(getQty(), stockInfo.getLotSize())) {
            TradeUtil.showToast(AuxiliaryUtil.getString(StringIds.OrdTicket_invalid_qty));
            return false;
        }

        return true;
    }

    protected void sendAPINewOrderRequest() {
        // The code is read back from the field, so the request uses the code that was on screen
        // when confirm was pressed.
        stockCode = stockCodeEdit.getText().toString();

        // Side "A" is sent as "S".
        String side = (this.side.equals("B")) ? "B" : "S";

        String gtd = goodTillDateList[0];

        // The result is shown in a one-button dialog, and each dialog also dismisses the progress
        // dialog opened on confirm.
        NewOrderRequest orderRequest = NewOrderRequest.getInstance();
        orderRequest.request(new ApiRequestCallbacks.GatewayCallback<NewOrderResponse>() {
            @Override
            public void onBadServerResponse() {
                Resources resource = AuxiliaryUtil.getGlobalResources();
                showResultMessage(resource.getText(StringIds.new_order_fail).toString(),
                        ResponseMessages.getRespString("RTN00002", resource), null);

            }

            @Override
            public void onSuccess(NewOrderResponse response) {

                Resources resource = AuxiliaryUtil.getGlobalResources();

                String title = resource.getText(StringIds.new_order_success).toString();

                String message = "";

                // The returned order reference is appended to the success message only when
                // present.
                if (!TextUtils.isEmpty(response.getOrigOrderId())) {
                    message = resource.getText(StringIds.OrdTicket_RefNo) + " : " + response.getOrigOrderId();
                }
                // Runs when the success dialog is confirmed: the price, quantity and total fields
                // are cleared, then navigation depends on source.
                showResultMessage(title, message, () -> {
                    priceEdit.setText("");
                    qtyEdit.setText("");
                    totalMoneyText.setText("");
                    // From the trade screen, the host switches to menu 2 and resets its status tab
                    // header.
                    if (source == SRC_TRADE_FRAGMENT) {
                        if (LibUiUtils.primaryFragment instanceof TradeMainFragment) {
                            LibUiUtils.primaryFragment.changeMenu(2);
                            ((TradeMainFragment) LibUiUtils.primaryFragment).statusFragment.setTitleBG(0, true);
                        }
                    }
                    // From the portfolio, the whole activity closes.
                    if (source == SRC_GLOBAL_PORTFOLIO)
                        getActivity().finish();
                    // From the global order screen, the second host switches to menu 2 and resets
                    // its today's-orders tab header.
                    if (source == SRC_GLOBAL_ORDER) {
                        if (LibUiUtils.primaryFragment instanceof TradeMainFragment2) {
                            LibUiUtils.primaryFragment.changeMenu(2);
                            ((TradeMainFragment2) LibUiUtils.primaryFragment).todayOrderFragment.setTitleBG(0, true);
                        }
                    }
                });
            }

            @Override
            public void onError(NewOrderResponse response, String errorMessage) {
                Resources resource = AuxiliaryUtil.getGlobalResources();
                TradeMsgDialog.ConfirmListener confirmListener = null;
                // For error code RTN00003, confirming the dialog logs the user out.
                if ("RTN00003".equals(response.getErrorCode())) {
                    confirmListener = () -> {
                        LibraryFacade.goToLogout();
                    };
                }
                String message = errorMessage;
                // The order reference is appended directly to the error text when it is present.
                if (!TextUtils.isEmpty(response.getOrigOrderId())) {
                    message = errorMessage + resource.getText(StringIds.OrdTicket_RefNo) + " : " + response.getOrigOrderId();
                }
                showResultMessage(resource.getText(StringIds.new_order_fail).toString(), message, confirmListener);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                TradeUtil.showNetErrorMsg();

            }

            @Override
            public boolean onResponseBeforeHandling(NewOrderResponse response) {

                // RTN00228 is rewritten as RTN00001 before the base class handles the response, so
                // both codes follow the same path.
                if (response != null && response.getErrorCode() != null && response.getErrorCode().equals("RTN00228")) {
                    response.setErrorCode("RTN00001");
                }

                return super.onResponseBeforeHandling(response);
            }
        }, new NewOrderParams(sessionId,
                AccountHolder.getCurrent().getSelectedAccount().getClientId(),
                AccountHolder.getCurrent().getSelectedAccount().getAccId(),
                AccountHolder.getCurrent().getSelectedAccount().getAccountType(),
                selectedExchange.code,
                stockCode,
                side,
                OrderType.LIMIT.getApiArgument(),
                String.valueOf(getPrice(priceEdit)),
                String.valueOf(getQty()),
                "brokerComment",
                "N",
                "N",
                "",
                stockInfo.getCurrency()));
    }

    @Override
    public boolean onBackPressed() {
        // While the custom keyboard is open, back only closes it and does not leave the screen.
        if (keyboard != null && keyboard.popupWindow != null && keyboard.popupWindow.isShowing()) {
            closeKeyBoard();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    private static void showTradeDialog(String title, String msg, TradeMsgDialog.ConfirmListener listener) {
        // Same behaviour as showResultMessage; the listener runs when the single button is
        // confirmed.
        TradeMsgDialog dialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
        dialog.setTitle(title);
        // The progress dialog opened on confirm is closed before the result is shown.
        TradeUtil.dissmissProgressDiog();
        dialog.showMsg(msg);
        if (listener != null)
            dialog.setConfirmListener(listener);
    }

    private static void showResultMessage(String title, String message, TradeMsgDialog.ConfirmListener listener) {
        TradeMsgDialog dialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
        dialog.setTitle(title);
        TradeUtil.dissmissProgressDiog();
        dialog.showMsg(message);
        if (listener != null)
            dialog.setConfirmListener(listener);
    }

    protected void sendAPIModifyOrderRequest() {

        // Modification sends the reference number with the new price and quantity, for example
        // 12.5 as "12.5" and quantity 1000 as "1000".
        ModifyOrderParams args = new ModifyOrderParams(TradeLoginManager.getValue("sessionId"),
                selectedExchange.code,
                refNo,
                String.valueOf(getPrice(priceEdit)),
                String.valueOf(getQty()),
                null,
                null,
                null);

        ModifyOrderRequest orderRequest = ModifyOrderRequest.getInstance();

        ApiRequestCallbacks.GatewayCallback<ModifyOrderResponse> callback = new ApiRequestCallbacks.GatewayCallback<ModifyOrderResponse>() {

            @Override
            public void onSuccess(ModifyOrderResponse response) {
                Resources resource = BidAskTicketFragment.this.rootView.getResources();
                String title = resource.getText(StringIds.modOrd_change_success).toString();
                String message = "";
                if (!TextUtils.isEmpty(response.getOrigOrderId())) {
                    message = resource.getText(StringIds.OrdTicket_RefNo) + ": " + response.getOrigOrderId();
                }
                // Confirming a successful change closes the activity; finishActivity checks for a
                // null activity, since the fragment may already be detached.
                TradeMsgDialog.ConfirmListener listener = this::finishActivity;
                showTradeDialog(title, message, listener);
            }


            @Override
            public void onError(ModifyOrderResponse response, String errorMessage) {
                // An expired session shows TradeUtil's session message instead of the failure
                // dialog.
                if ("RTN00003".equals(response.getErrorCode())) {
                    TradeUtil.showSessionExpiredMsg();

                } else {
                    showTradeDialog(BidAskTicketFragment.this.rootView.getResources().getText(
                            StringIds.modOrd_change_fail)
                            .toString(), errorMessage, null);
                }
            }

            @Override
            public void onBadServerResponse() {
                Resources resource = BidAskTicketFragment.this.rootView.getResources();
                showTradeDialog(resource.getText(
                        StringIds.modOrd_change_fail).toString(),
                        ResponseMessages.getRespString("RTN00002", resource), null);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                TradeUtil.showNetErrorMsg();
            }

            private void finishActivity() {
                // getActivity is null once the fragment is detached, so the check avoids finishing
                // nothing.
                if (getActivity() != null)
                    getActivity().finish();
            }

            @Override
            public boolean onResponseBeforeHandling(ModifyOrderResponse response) {

                // Same RTN00228 to RTN00001 rewrite as for new orders.
                if (response != null && response.getErrorCode() != null && response.getErrorCode().equals("RTN00228")) {
                    response.setErrorCode("RTN00001");
                }

                return super.onResponseBeforeHandling(response);
            }
        };

        orderRequest.request(callback, args);

    }

    @Override
    public void onDestroyView() {
        // The keyboard popup and the confirmation dialog are dismissed, since they are not owned
        // by the view hierarchy being destroyed.
        super.onDestroyView();
        if (keyboard != null && keyboard.popupWindow != null && keyboard.popupWindow.isShowing())
            keyboard.popupWindow.dismiss();
        if (confirmDialog != null && confirmDialog.isShowing())
            confirmDialog.dismiss();
    }

    private String computeTotalMoney() {

        // Commas are stripped and unparseable parts count as 0: "1,234.500" times "2,000" gives
        // 2469000, shown as "2,469,000.000".
        double total = TradeUtil.parseDouble(priceEdit.getText().toString().replace(",", ""), 0.0000)
                * TradeUtil.parseDouble(qtyEdit.getText().toString().replace(",", ""), 0.0000);
        return priceFormat.format(total);
    }

    private void onNewOrderConfirmClick(View v) {
        TradeUtil.clickNewOrderButtonHandle();
        TradeUtil.showProgressDiog();
        // The progress dialog is shown before the request, and the confirmation is dismissed right
        // after it is sent.
        origOrderId = "0";
        sendAPINewOrderRequest();
        confirmDialog.dismiss();
    }

    private void onModifyConfirmClick(View v) {
        TradeUtil.clickNewOrderButtonHandle();
        TradeUtil.showProgressDiog();
        origOrderId = "0";
        sendAPIModifyOrderRequest();
        confirmDialog.dismiss();
    }

    private void readArguments(Bundle bundle) {
        // Each key is optional, and a missing key leaves the current field value in place.
        if (bundle.containsKey(BID_ASK)) {
            side = bundle.getString(BID_ASK);
        }

        if (bundle.containsKey(STOCK_CODE)) {
            stockCode = bundle.getString(STOCK_CODE);
            // A code with a market prefix is reduced to the bare code.
            stockCode = StockSymbol.fromMarketWithStockCodeString(stockCode).getStockCode();
        }
        if (bundle.containsKey(QTY)) {
            // Zero or negative values are stored as 0, which populateFields treats as no value.
            qty = bundle.getInt(QTY) > 0 ? bundle.getInt(QTY) : 0;
        }
        if (bundle.containsKey(PRICE)) {
            initialPrice = bundle.getDouble(PRICE) > 0 ? bundle.getDouble(PRICE) : 0;
        }
        if (bundle.containsKey(REF_NO)) {
            refNo = bundle.getString(REF_NO);
        }
        if (bundle.containsKey(SRC)) {
            source = bundle.getInt(SRC);
        }
        if (bundle.containsKey(EXCHANGE_CODE)) {
            // The exchange is resolved from its code; loadExchangeOptions later falls back to the
            // first option if it is not in the supported list.
            selectedExchange = GlobalExchangeOption.fromCode(bundle.getString(EXCHANGE_CODE));
        }

        if (bundle.containsKey(CONDITION)) {
            condition = bundle.getString(CONDITION);
        }
        if (bundle.containsKey(CONDITION_PRICE)) {
            conditionPrice = bundle.getString(CONDITION_PRICE);
        }
    }

    void showOrderConfirm(String[] orderCurrency) {

        // Any progress dialog is closed, and an already open confirmation blocks a second one.
        TradeUtil.dissmissProgressDiog();
        if (confirmDialog != null && confirmDialog.isShowing()) return;
        String side = this.side.equals("B") ? "B" : "S";
        double orderPrice = getPrice(priceEdit);
        int totalShares = getQty();

        String sellStock = stockCodeEdit.getText().toString();
        String orderPriceStr = priceFormat.format(orderPrice);
        String orderSharesStr = qtyFormat.format(totalShares);
        String currency = stockInfo.getCurrency();
        // The total is copied as displayed, including any currency prefix that refreshTotalMoney
        // added.
        String money = totalMoneyText.getText();
        String stockName = stockInfo.getStockName();

        confirmDialog = new OrderConfirmDialog(getContext());

        // Portfolio tickets build modify-order content whose confirm runs onModifyConfirmClick;
        // all other sources build new-order content that runs onNewOrderConfirmClick.
        if (source == SRC_GLOBAL_PORTFOLIO) {

            confirmDialog.initContentModifyGlobalOrder(
                    getContext(),
                    AccountHolder.getCurrent().getSelectedAccount().getAccId(),
                    selectedExchange.code,
                    OrderType.LIMIT,
                    (side.equals("B") ? "B" : "S"),
                    sellStock,
                    stockName,
                    orderPriceStr,
                    orderSharesStr,
                    stockInfo.getCurrency(),
                    money,
                    (v) -> {
                        onModifyConfirmClick(v);
                    }
            );

        } else {

            confirmDialog.initContentNewGlobalOrder(
                    getContext(),
                    AccountHolder.getCurrent().getSelectedAccount().getAccId(),
                    selectedExchange.code,
                    OrderType.LIMIT,
                    (side.equals("B") ? "B" : "S"),
                    sellStock,
                    stockName,
                    orderPriceStr,
                    orderSharesStr,
                    stockInfo.getCurrency(),
                    money,
                    (v) -> {
                        onNewOrderConfirmClick(v);
                    }
            );
        }
        confirmDialog.show();
    }

    /**
     * Argument keys read by readArguments; configChangeByThemeSavaData and changeCode write the
     * same strings as literals.
     */
    private static final String BID_ASK = "BID_ASK";
    private static final String STOCK_CODE = "STOCK_CODE";
    private static final String QTY = "QTY";
    private static final String PRICE = "PRICE";

    private static final String REF_NO = "REF_NO";
    private static final String SRC = "SRC";
    /**
     * Its value differs in letter case from the constant's name, and configChangeByThemeSavaData
     * spells it out the same way.
     */
    private static final String EXCHANGE_CODE = "EXChangeCode";
    private static final String CONDITION = "Condition";
    private static final String CONDITION_PRICE = "ConditionPrice";

    /**
     * Source codes compared with source to choose the layout, the request type and what happens
     * after a successful order.
     */
    private static final int SRC_TRADE_FRAGMENT = 0;
    private static final int SRC_GLOBAL_PORTFOLIO = 2006;
    private static final int SRC_GLOBAL_ORDER = 2001;

    public void closeKeyBoard() {
        // Besides closing the popup, the root padding is reset, undoing the shift made in
        // showKeyboardFor.
        if (keyboard != null) {
            keyboard.closeKeyBoard();
        }

        if (rootView != null) {
            rootView.setPadding(0, 0, 0, 0);
        }

    }

    @Override
    public void setUserVisibleHint(boolean menuvisibility) {
        super.setUserVisibleHint(menuvisibility);
        // When the page becomes hidden, both keyboards are closed so none stays open over another
        // page.
        if (!menuvisibility) {
            closeKeyBoard();
            closeSystemKeyBoard();
        }
        // When this page and its parent are both visible, the refresh control is hidden.
        if (getParentFragment() != null && getParentFragment().getUserVisibleHint()&&menuvisibility) {
            setRefreshVisibility(false);
        }
    }

    private void initQuickButtons() {
        // A nonzero button setting swaps which view serves as plus and which as minus; all four
        // are then hidden.
        if (SettingHelper.buttonType == 0) {
            pricePlusButton = (TransTextView) rootView.findViewById(ViewIds.Btn_PricePlus);
            priceMinusButton = (TransTextView) rootView.findViewById(ViewIds.Btn_PriceMinus);
            qtyPlusButton = (TransTextView) rootView.findViewById(ViewIds.Btn_QtyPlus);
            qtyMinusButton = (TransTextView) rootView.findViewById(ViewIds.Btn_QtyMinus);
        } else {
            pricePlusButton = (TransTextView) rootView.findViewById(ViewIds.Btn_PriceMinus);
            priceMinusButton = (TransTextView) rootView.findViewById(ViewIds.Btn_PricePlus);
            qtyPlusButton = (TransTextView) rootView.findViewById(ViewIds.Btn_QtyMinus);
            qtyMinusButton = (TransTextView) rootView.findViewById(ViewIds.Btn_QtyPlus);

        }

        pricePlusButton.setVisibility(View.GONE);
        priceMinusButton.setVisibility(View.GONE);
        qtyPlusButton.setVisibility(View.GONE);
        qtyMinusButton.setVisibility(View.GONE);
    }

    private void showKeyboardFor(EditText editText, int target, String code) {
        if (keyboard != null) {
            // Measured before the keyboard opens: the height of content below the visible area,
            // for example a 1500-pixel content, a 1000-pixel viewport and a 200-pixel scroll give
            // 300.
            int off = contentLayout.getHeight() - scrollView.getHeight() - scrollView.getScrollY();
            keyboard.showKeyboard(editText, target, 0, 0);
            // Delayed by 300 ms so the popup has been shown and measured before its height is
            // read.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (keyboard != null && keyboard.popupWindow != null && keyboard.popupWindow.isShowing() && keyboard.popupWindow.getContentView() != null)
                    {

                        int height = keyboard.popupWindow.getContentView().getMeasuredHeight();
                        // For example, a 600-pixel keyboard plus 300 gives 900; on the trade
                        // screen the menu unit is subtracted, so 100 gives 800.
                        int _off = (int) (source == SRC_TRADE_FRAGMENT ? height + off - LibUiUtils.menuUnit : height + off);

                        // Only a positive shift is applied: negative top padding with equal bottom
                        // padding moves the content up by that amount.
                        if (_off > 0)
                        {
                            rootView.setPadding(0, _off * -1, 0, _off);
                        }


                    }
                }
            }, 300);
        }
    }

    private void refreshTotalMoney() {
        // Returns early if called before the fields are looked up.
        if (priceEdit == null
                || qtyEdit == null
                || totalMoneyText == null)
            return;

        // An empty price or quantity shows a blank total rather than zero.
        if (TextUtils.isEmpty(priceEdit.getText())
                || TextUtils.isEmpty(qtyEdit.getText())) {
            totalMoneyText.setText("");
            return;
        }

        String currency = stockInfo.getCurrency();
        // A known currency is put in front of the amount, for example "USD 2,469,000.000".
        String totalAmount = TextUtils.isEmpty(currency) ?
                computeTotalMoney() : currency + " " + computeTotalMoney();
        totalMoneyText.setText(totalAmount);
    }

    /**
     * Util methods *
     */
    private void selectEditText() {
        // The setting picks between selecting all text in the focused field and putting the caret
        // at the end; the limit price field is not handled here.
        if (InputSettings.selectAllOnFocus) {

            if (qtyEdit != null && qtyEdit.isFocused()) {
                qtyEdit.selectAll();
            } else if (priceEdit != null && priceEdit.isFocused()) {
                priceEdit.selectAll();
            }
        } else {
            // The caret goes after the last character, for example position 5 for "1,000".
            if (qtyEdit != null && qtyEdit.isFocused()) {
                qtyEdit.setSelection(qtyEdit.getText().toString().length());
            } else if (priceEdit != null && priceEdit.isFocused()) {
                priceEdit.setSelection(priceEdit.getText().toString().length());
            }
        }
    }

}
