/*
 * Runs a US stock order ticket on Android. It shows a live quote for one code, lets the user set
 * the side, price, quantity and an order criterion through a custom on-screen keyboard, and
 * submits a new or a modified limit order. onCreate reads the arguments and any static saved
 * state. onCreateView then inflates the layout and calls initTradeTicket, bindViews and
 * applyPresetValues in that order, because each later step uses views and spinners that the
 * earlier ones create. Quote data comes in through streaming in _refresh or through a one-shot
 * request in sendRequest; setReturnData formats it into a map keyed by field id, and applyQuoteMap
 * paints it. Tapping Bid or Ask validates the inputs and opens a confirmation dialog, whose
 * confirm button sends a new-order or a modify-order request depending on sourceType.
 */
package app.trade.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrotia.android.iq.trade.api.general.ModifyOrderResponse;
import com.talrotia.android.iq.trade.api.general.NewOrderResponse;
import com.talrotia.android.iq.trade.order_ticket.OrderType;
import com.talrotia.library.android.request.ChartCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyScrollView;
import com.talrotia.library.components.TradeMsgDialog;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.BaseLibFragment;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.QuoteIntegrate;
import com.talrotia.library.mq.quote.cnapp.QuoteSmallChartFrag;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;
import com.talrotia.mq.setting.SettingHelper;

import account.AccountHolder;

import app.core.TradeLoginManager;

import app.trade.model.StockQuote;

import gateway.ApiRequestCallbacks.GatewayCallback;
import gateway.MaxQtyRequester;
import gateway.OrderCriteriaHelper;

import app.market.UsQuoteHelper;

import app.talrotia.url.QuoteRequestCodes;
import app.talrotia.url.RequestApi;

import app.resources3.ArrayIds;
import app.resources3.AttrIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import app.quote.search.SearchLauncher;

import app.session.ModifyOrderParams;
import app.session.ModifyOrderRequest;
import app.session.NewOrderParams;
import app.session.NewOrderRequest;

import app.talrotia.storage.QuoteItem;

import app.talrotia.request.LibraryFacade;
import app.talrotia.request.Logger;

import app.watchlist.WatchlistManager;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BidAskTicket extends QuoteIntegrate {
    /**
     * Created in bindViews, but attached to small_chart_ly only once a stock code exists;
     * smallChartShown records whether that has happened.
     */
    public QuoteSmallChartFrag smallChart;
    /**
     * Parsed from the login value "goodTillDates"; initTradeTicket makes goodTillValues point at
     * this same array.
     */
    protected String[] goodTillDates;
    /**
     * Custom input keyboard, created only once in bindInputListeners and reused after that. Most
     * keyboard code checks it for null first.
     */
    PlaceOrderKeyboard keyboard = null;
    boolean initialized = false;
    /**
     * Market sent with the max-quantity and modify requests; the new-order request passes "US"
     * directly.
     */
    String market = "US";
    /**
     * Lot picker popup. requestMaxQty fills it with separate buy and sell maximum quantities.
     */
    LotSizePopup lotSelector;
    LinearLayout contentLayout;
    protected String sessionId = null;
    protected String quoteKey = "";
    /**
     * Order side: "B" for the bid (buy) button or "A" for the ask button. Any value other than "B"
     * is sent as sell, "S".
     */
    protected String bidAskSide = "B";
    int fieldColor;
    /**
     * Press-and-hold repeat flags. A long click sets one, and touch up, cancel or a click clears
     * it; the matching runnable reposts itself only while its flag is true.
     */
    protected boolean priceDownActive = false;
    protected boolean priceUpActive = false;
    protected boolean qtyDownActive = false;
    protected boolean qtyUpActive = false;
    protected StockQuote stockInfo = new StockQuote();
    /**
     * Prices below 1 are shown with three decimals and others with two, e.g. 0.25 shows as "0.250"
     * and 1234.5 as "1,234.50". smallPriceFormat is also used to parse every price field back into
     * a number.
     */
    protected NumberFormat smallPriceFormat = new DecimalFormat("#,###,##0.000");
    protected NumberFormat priceFormat = new DecimalFormat("#,###,##0.00");
    protected NumberFormat qtyFormat = new DecimalFormat("#,###,###");
    /**
     * Main-thread handler that schedules the hold-to-repeat runnables.
     */
    protected Handler uiHandler = new Handler();
    String defaultValue = "0";
    private String usStatus;
    /**
     * Reset to "0" just before each new or modify submission.
     */
    private String lastOrderId = "0";
    /**
     * presetPrice and presetQty come from the arguments. While presetPrice is 0, nominal updates
     * may overwrite the price field; while presetQty is 0, the quantity is auto-filled with the
     * lot size.
     */
    private double presetPrice = 0.0f;
    private int presetQty = 0;
    TradeMainFragment tradeFragment;
    private OrderConfirmDialog orderDialog;
    /**
     * Carried through the arguments and written back when the theme changes.
     */
    private String queueType = "L";
    /**
     * Besides 2003, the values 0 and 2001 choose which trade screen is shown after a successful
     * new order. Value 0 also changes the keyboard padding in showKeyboardAt.
     */
    private int sourceType = 0; // 2003: modify order
    /**
     * Identifies the order that sendAPIModifyOrderRequest changes.
     */
    private String refNo = "";
    /**
     * Stays true until the first quote that has a nonzero lot size fills the quantity. It is set
     * back to true by resetInputs and after a successful order.
     */
    boolean autoFillLot = true;
    /**
     * conditionType holds the API code of the chosen criterion and is set from criteriaSpinner.
     * The argument values "UT" and "DT" preselect positions 1 and 2. conditionPrice is the
     * matching limit price text.
     */
    private String conditionType = "";
    private String conditionPrice = "";
    private LinearLayout remarkLayout;
    /**
     * Holds the code that was loaded before changeCode ran, so a real switch can be told apart
     * from reloading the same code.
     */
    String previousCode = "";
    LinearLayout noOfLayout;
    private View rootView;

    /**
     * Picks which goodTillValues entry is sent as the good-till date; it starts at 0.
     */
    protected int goodTillIndex = 0;
    private String[] goodTillValues = null;
    EditText stockCodeEdit;
    TextView codeNameText;
    TransTextView currencyText;
    protected TextView bidButton;
    protected TextView askButton;
    TransTextView orderPriceText;
    protected SpinnerPopup priceSpinner;
    TransTextView gtdText;
    protected SpinnerPopup criteriaSpinner;
    private MyScrollView scrollView;
    private View tickerLayout;
    private View noTradeView;
    FrameLayout smallChartLayout;
    TransTextView remarkTime;
    TransTextView timeText;
    TransTextView orderTypeText;
    TransTextView chartRemark;
    TransTextView nominalText;
    TransTextView changeText;
    TransTextView changePreText;
    TransTextView highText;
    TransTextView lowText;
    TransTextView openText;
    TransTextView closeText;
    TransTextView volumeText;
    TransTextView turnoverText;
    TransTextView noOfText;
    TransTextView highLabel;
    TransTextView lowLabel;
    TransTextView closeLabel;
    TransTextView volumeLabel;
    TransTextView turnoverLabel;
    TransTextView bidLabel;
    TransTextView askLabel;
    TransTextView bidPriceText;
    TransTextView bidVolumeText;
    TransTextView askPriceText;
    TransTextView askVolumeText;
    /**
     * Latest formatted close text. Nominal display and bid/ask colouring compare against it.
     */
    String closePrice;
    protected TransTextView qtyPlusButton;
    protected TransTextView qtyMinusButton;
    protected TransTextView pricePlusButton;
    protected TransTextView priceMinusButton;
    protected EditText priceEdit;
    protected EditText qtyEdit;
    protected EditText limitPriceEdit;
    ImageView arrowImage;
    protected TransTextView totalMoneyText;
    protected TransTextView lotWithMoney;
    int highlightColor;

    /**
     * Repeat step for a held price-plus button. The long click schedules it 300 ms later, and it
     * then reposts itself every 80 ms while priceUpActive stays true. When no code is loaded it
     * returns without reposting, which ends the repeat. Going through setFieldText also refreshes
     * the total.
     */
    protected Runnable priceUpRunnable = new Runnable() {
        @Override
        public void run() {
            if (StringUtil.isEmpty(stockCode)) return;
            double currentPrice = getPrice(priceEdit);
            currentPrice = TradeUtil.getUSPriceUp(currentPrice);
            setFieldText(priceEdit, formatPrice(currentPrice));
            if (priceUpActive) uiHandler.postDelayed(this, 80);
        }
    };
    /**
     * Mirror of priceUpRunnable that steps down with TradeUtil.getUSPriceDown, gated by
     * priceDownActive.
     */
    protected Runnable priceDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (StringUtil.isEmpty(stockCode)) return;
            double currentPrice = getPrice(priceEdit);
            currentPrice = TradeUtil.getUSPriceDown(currentPrice);
            setFieldText(priceEdit, formatPrice(currentPrice));
            if (priceDownActive) uiHandler.postDelayed(this, 80);
        }
    };
    /**
     * Quantity repeat step. It passes the current lot size to TradeUtil.getQtyUp; updateStockInfo
     * sets that lot size to 1 for every quote.
     */
    protected Runnable qtyUpRunnable = new Runnable() {
        @Override
        public void run() {
            if (StringUtil.isEmpty(stockCode)) return;
            int qty = getQty();
            qty = TradeUtil.getQtyUp(qty, stockInfo.getLotSize());
            setFieldText(qtyEdit, qtyFormat.format(qty));
            if (qtyUpActive) uiHandler.postDelayed(this, 80);
        }
    };
    /**
     * Mirror of qtyUpRunnable that steps down with TradeUtil.getQtyDown while qtyDownActive stays
     * true.
     */
    protected Runnable qtyDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (StringUtil.isEmpty(stockCode)) return;
            int qty = getQty();
            qty = TradeUtil.getQtyDown(qty, stockInfo.getLotSize());
            setFieldText(qtyEdit, qtyFormat.format(qty));
            if (qtyDownActive) uiHandler.postDelayed(this, 80);
        }
    };
    /**
     * Current code, always stored with the "US." prefix. While it is empty, most actions return
     * early.
     */
    protected String stockCode = "";
    /**
     * Static so it survives the fragment being recreated on a theme change.
     * configChangeByThemeSavaData writes it, and onCreate reads it once and clears it. Being
     * static, it is shared by every instance of this class.
     */
    private static Bundle savedArgs;
    private boolean smallChartShown = false;
    /**
     * Quote time string received through handleTime. When it has a third space-separated token,
     * _refreshUI appends that token to the status line.
     */
    private String usTime = "";

    /**
     * 初始化設定
     */
    private void resetInputs() {
        // Clears state that belongs to the previous stock when changeCode switches codes.
        // Restoring autoFillLot and zeroing the presets lets the next quote refill price and
        // quantity. stockInfo.clear() runs before updateStockInfo sets a lot size again. The total
        // is cleared explicitly because setText does not recompute it.
        autoFillLot = true;
        presetPrice = 0.0f;
        presetQty = 0;
        stockInfo.clear();
        priceEdit.setText("");
        limitPriceEdit.setText("");
        qtyEdit.setText("");
        totalMoneyText.setText("");
        criteriaSpinner.setSelect(0);
    }

    /**
     * Precision depends on the value itself, e.g. 0.5 gives "0.500" and 12 gives "12.00".
     */
    private String formatPrice(double price) {
        if (price < 1) {
            return smallPriceFormat.format(price);
        } else {
            return priceFormat.format(price);
        }
    }

    /**
     * Precision follows the price field, not the amount. With a price of 0.5 and a quantity of
     * 200, the amount 100 is shown as "100.000".
     */
    private String formatAmount(double amount) {
        double price = TradeUtil.parseDouble(priceEdit.getText().toString(), 0);
        if (price < 1) {
            return smallPriceFormat.format(amount);
        } else {
            return priceFormat.format(amount);
        }
    }

    /**
     * Clears the lot popup, then sends two max-quantity requests, buy "B" and sell "S", with
     * grouping commas removed from the price, e.g. "1,234.50" becomes "1234.50". Each response's
     * "max_qty" fills the popup, flagged true for buy and false for sell, but only when it is
     * positive and a lot size is known. Malformed JSON leaves maxQty at 0, so nothing is set.
     */
    private void requestMaxQty(String stockCode) {
        lotSelector.clearData();
        String price = priceEdit.getText().toString().replace(",", "");
        MaxQtyRequester.sendMaxQtyRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                double maxQty = 0;
                try {
                    JSONObject maxQtyJsonObj = new JSONObject(response);
                    maxQty = TradeUtil.parseDouble(maxQtyJsonObj.optString("max_qty"), 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (maxQty > 0 && stockInfo != null && stockInfo.getLotSize() != 0) {
                    lotSelector.setData(maxQty, stockInfo.getLotSize(), true);
                }
            }
        }, null, TradeLoginManager.getValue("sessionId"), "B", market, TradeUtil.getUSIBCode(stockCode), price, "");
        MaxQtyRequester.sendMaxQtyRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                double maxQty = 0;
                try {
                    JSONObject maxQtyJsonObj = new JSONObject(response);
                    maxQty = TradeUtil.parseDouble(maxQtyJsonObj.optString("max_qty"), 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (maxQty > 0 && stockInfo != null && stockInfo.getLotSize() != 0) {
                    lotSelector.setData(maxQty, stockInfo.getLotSize(), false);
                }
            }
        }, null, TradeLoginManager.getValue("sessionId"), "S", market, TradeUtil.getUSIBCode(stockCode), price, "");
    }

    /**
     * 跟據 field value 與昨收比較大小來返回顏色值
     *
     * @param value      field value,
     * @param comparison 昨收或昨結
     */
    private static int priceColor(String value, double comparison) {
        // Returns the up colour when value is above comparison and the down colour when it is
        // below. It returns -1 when the two are equal, when value is empty, or when comparison is
        // -1. Example: with a close of 10.00, a bid of "9.95" gets the down colour.
        if (!TextUtils.isEmpty(value)) {
            if (comparison != -1) {
                double price = StringUtil.parseDouble(value);
                if (price > comparison) {
                    return LibUiUtils.getColorByUpDown(true);
                } else if (price < comparison) {
                    return LibUiUtils.getColorByUpDown(false);
                }
            }
        }
        return -1;
    }

    /**
     * URL-decodes the string as UTF-8, splits it on commas and sorts the pieces in plain string
     * order, e.g. "b,a" becomes ["a","b"]. If decoding throws, the raw string is split instead.
     */
    private String[] parseGoodTillDates(String result) {
        String[] goodTillDks;
        try {
            result = URLDecoder.decode(result, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        goodTillDks = result.split(",");
        Arrays.sort(goodTillDks, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        return goodTillDks;
    }

    /**
     * Wires the custom keyboard, the focus handling of the three input fields, and the two side
     * buttons. initTradeTicket calls it after every view it touches has been looked up.
     */
    private void bindInputListeners() {
        AuxiliaryUtil.hideSoftInput(priceEdit);
        AuxiliaryUtil.hideSoftInput(qtyEdit);
        // Price and limit price use keyboard kind 1 and quantity uses kind 2, the same kinds
        // showKeyboardAt passes on.
        priceEdit.setOnTouchListener(new KeyboardTouchListener(1));
        qtyEdit.setOnTouchListener(new KeyboardTouchListener(2));
        limitPriceEdit.setOnTouchListener(new KeyboardTouchListener(1));
        if (keyboard == null) {
            keyboard = new PlaceOrderKeyboard(getActivity(), false, tradeFragment, false);
            keyboard.setUS(true);
            keyboard.setShowQtySpinner(false);
        }
        // With action true, the content padding is reset only when the popup is no longer showing.
        // With action false, the keyboard asks to move focus: position 3 goes to the price field
        // and position 1 to the quantity field. calTotalMoNey lets keyboard edits refresh the
        // total.
        keyboard.setMyKeyboardCallBack(new PlaceOrderKeyboard.KeyboardListener() {
            @Override
            public void keyboardCallback(int positon, boolean action) {
                if (action) {
                    if (keyboard == null || contentLayout == null || keyboard.popupWindow == null || keyboard.popupWindow.isShowing())
                        return;
                    contentLayout.setPadding(0, 0, 0, 0);
                } else {
                    if (positon == 3)
                        priceEdit.requestFocus();
                    else if (positon == 1)
                        qtyEdit.requestFocus();
                }
            }

            @Override
            public void calTotalMoNey() {
                updateTotalMoney();
            }
        });
        // When the field loses focus, a non-empty price is parsed and reformatted, e.g. "1234.5"
        // becomes "1,234.50". When it gains focus, the price spinner returns to manual (position
        // 0), so quote updates no longer replace the typed price with nominal, bid or ask.
        priceEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if ("".equals(priceEdit.getText().toString())) {
                        priceEdit.setText("");
                    } else {
                        double price = getPrice(priceEdit);
                        setFieldText(priceEdit, formatPrice(price));
                    }
                } else {
                    priceSpinner.setSelect(0);
                    showKeyboardAt((EditText) v, 1);
                    selectInputText();
                }
            }
        });
        // On losing focus, an empty limit price becomes "0"; an empty order price, by contrast,
        // stays empty.
        limitPriceEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if ("".equals(limitPriceEdit.getText().toString())) {
                        limitPriceEdit.setText("0");
                    } else {
                        double price = getlimitPrice();
                        limitPriceEdit.setText(formatPrice(price));
                    }
                } else {
                    showKeyboardAt((EditText) v, 1);
                    selectInputText();
                }
            }
        });
        // Quantity reacts only to gaining focus; it is not reformatted when focus leaves.
        qtyEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboardAt((EditText) v, 2);
                    selectInputText();
                }
            }
        });
        // When modifying an order, only the button for the order's existing side stays visible, so
        // the side cannot change.
        if (sourceType == 2003) {
            if ("B".equals(bidAskSide)) {
                bidButton.setVisibility(View.VISIBLE);
                askButton.setVisibility(View.GONE);
            } else {
                bidButton.setVisibility(View.GONE);
                askButton.setVisibility(View.VISIBLE);
            }
        }

        bidButton.setOnClickListener(new SideClickListener("B"));
        askButton.setOnClickListener(new SideClickListener("A"));

        // The IME action only hides the system keyboard. Returning false lets the default action
        // handling continue.
        qtyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                InputMethodManager imm;
                imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(qtyEdit.getWindowToken(), 0);
                return false;
            }
        });
    }

    /**
     * bidAskSide is set before validation runs, so it changes even when validation fails. The
     * keyboard is closed first so it does not sit over the dialog, and an already open
     * confirmation blocks a second one.
     */
    class SideClickListener implements View.OnClickListener {

        private String side;

        public SideClickListener(String side) {
            this.side = side;
        }

        @Override
        public void onClick(View view) {
            bidAskSide = side;
            closeKeyBoard();
            if (!validation()) return;
            if (orderDialog != null && orderDialog.isShowing()) return;
            // 顯示confrmation dialog
            showOrderConfirm(null);
        }
    }

    private void bindViews() {
        // highlightColor is fixed at yellow. fieldColor comes from a theme attribute, with white
        // as the fallback; the TypedArray is recycled once the colour is read.
        highlightColor = Color.rgb(255, 255, 0);
        TypedArray a = AuxiliaryUtil.getCurActivity().obtainStyledAttributes(new int[]{AttrIds.trade_quote_filed});
        fieldColor = a.getColor(0, Color.WHITE);
        a.recycle();

        stockCodeEdit = (EditText) rootView.findViewById(ViewIds.serch_code);
        AuxiliaryUtil.setTextSize(stockCodeEdit, 16);
        AuxiliaryUtil.setTextSize((TextView) rootView.findViewById(ViewIds.remark_us), 14);
        // TYPE_NULL keeps the system keyboard away. Outside modify mode, touching the field opens
        // the trade search screen built against the parent fragment. Returning false leaves the
        // touch for normal handling.
        stockCodeEdit.setInputType(InputType.TYPE_NULL);
        if (!StringUtil.isEmpty(stockCode))
            stockCodeEdit.setText(TradeUtil.getUSIBCode(stockCode));
        // In modify mode the field gets the disabled background and no touch listener, so the code
        // cannot be changed.
        if (sourceType == 2003)
            AuxiliaryUtil.setBackgroundDrawable(stockCodeEdit, AuxiliaryUtil.getDrawable(DrawableIds.com_talrotia_trade_disable_edittext));
        else {
            stockCodeEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        SearchLauncher.SearchIntentBuilder searchButtonBuilder = new SearchLauncher.SearchIntentBuilder(getActivity())
                                .isTrade(true)
                                .setType(1)
                                .isFromQuoteOrRefresh(true)
                                .setTitleText(AuxiliaryUtil.getString(StringIds.com_talrotia_trade_place_order));
                        searchButtonBuilder.build(getParentFragment());

                    }
                    return false;
                }
            });
        }
        codeNameText = (TextView) rootView.findViewById(ViewIds.code_name);
        AuxiliaryUtil.setTextSize(codeNameText, 14);

        remarkTime = (TransTextView) rootView.findViewById(ViewIds.remark_time);
        timeText = (TransTextView) rootView.findViewById(ViewIds.time);
        remarkLayout = (LinearLayout) rootView.findViewById(ViewIds.remark);
        chartRemark = (TransTextView) rootView.findViewById(ViewIds.chart_remark);
        currencyText = (TransTextView) rootView.findViewById(ViewIds.currency);

        nominalText = (TransTextView) rootView.findViewById(ViewIds.nominal);
        // Tapping the nominal price copies it into the price field and, through setPriceWithLot,
        // fills an empty or zero quantity with the lot size. The spinner then returns to manual.
        nominalText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TradeUtil.isEmpty(nominalText.getText())) return;
                setPriceWithLot(nominalText.getText());
                priceSpinner.setSelect(0);
            }
        });
        arrowImage = (ImageView) rootView.findViewById(ViewIds.arrow);
        changeText = (TransTextView) rootView.findViewById(ViewIds.change);
        changePreText = (TransTextView) rootView.findViewById(ViewIds.changepre);

        highText = (TransTextView) rootView.findViewById(ViewIds.high);
        lowText = (TransTextView) rootView.findViewById(ViewIds.low);

        openText = (TransTextView) rootView.findViewById(ViewIds.open);
        closeText = (TransTextView) rootView.findViewById(ViewIds.close);

        volumeText = (TransTextView) rootView.findViewById(ViewIds.volume);

        turnoverText = (TransTextView) rootView.findViewById(ViewIds.turnover);
        noOfText = (TransTextView) rootView.findViewById(ViewIds.no_of);
        noOfLayout = (LinearLayout) rootView.findViewById(ViewIds.no_of_ll);
        // The number-of row and the turnover row are hidden on this ticket.
        noOfLayout.setVisibility(View.GONE);

        highLabel = (TransTextView) rootView.findViewById(ViewIds.high_text);
        lowLabel = (TransTextView) rootView.findViewById(ViewIds.low_text);

        closeLabel = (TransTextView) rootView.findViewById(ViewIds.close_text);
        volumeLabel = (TransTextView) rootView.findViewById(ViewIds.volume_text);
        rootView.findViewById(ViewIds.turnover_ll).setVisibility(View.GONE);
        turnoverLabel = (TransTextView) rootView.findViewById(ViewIds.turnover_text);

        bidLabel = (TransTextView) rootView.findViewById(ViewIds.bid_text);
        askLabel = (TransTextView) rootView.findViewById(ViewIds.ask_text);

        bidPriceText = (TransTextView) rootView.findViewById(ViewIds.bid_price);
        bidPriceText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TradeUtil.isEmpty(bidPriceText.getText())) return;
                setPriceWithLot(bidPriceText.getText());
                priceSpinner.setSelect(0);
            }
        });
        bidVolumeText = (TransTextView) rootView.findViewById(ViewIds.bid_volume);

        askPriceText = (TransTextView) rootView.findViewById(ViewIds.ask_price);
        askPriceText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TradeUtil.isEmpty(askPriceText.getText())) return;
                setPriceWithLot(askPriceText.getText());
                priceSpinner.setSelect(0);
            }
        });
        askVolumeText = (TransTextView) rootView.findViewById(ViewIds.ask_volume);

        //----------------- small chart -----------------

        smallChartLayout = (FrameLayout) rootView.findViewById(ViewIds.small_chart_ly);
        smallChartLayout.setVisibility(View.VISIBLE);
        // Posted so it runs after layout, when getHeight returns the real size. The pixel height
        // is divided by density and then by the resize factor, e.g. 300 px at density 2 and resize
        // 1 gives 150.
        smallChartLayout.post(new Runnable() {
            @Override
            public void run() {
                int chartHeight = (int) ((smallChartLayout.getHeight()
                        / AuxiliaryUtil.getDensity()) / AuxiliaryUtil.getResize());
                if (smallChart != null) {
                    smallChart.updateChartHeight(chartHeight);
                }
            }
        });
        // Configured as a stock chart from trade, without pull-to-refresh. It is attached here
        // only when a code is already known; otherwise changeCode attaches it the first time a
        // code arrives.
        smallChart = new QuoteSmallChartFrag();
        Bundle arguments = new Bundle();
        arguments.putString("type", "stock");
        arguments.putBoolean("isFromTrade", true);
        smallChart.setArguments(arguments);
        smallChart.setNeedPullToRefresh(false, null);
        if (!StringUtil.isEmpty(stockCode)) {
            smallChartShown = true;
            AuxiliaryUtil.switchFragment(this, ViewIds.small_chart_ly, smallChart);
        }
    }

    /**
     * When SettingHelper.buttonType is not 0, the roles swap: the Btn_PriceMinus view acts as
     * plus, and so on. The labels are set after the lookup so each button shows its actual role.
     * onResume calls this again.
     */
    private void bindButtons() {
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
        pricePlusButton.setText("+");
        priceMinusButton.setText("—");
        qtyPlusButton.setText("+");
        qtyMinusButton.setText("—");
        // A long click starts the repeat: the flag is set and the first step runs 300 ms later.
        // Returning false still lets a click fire on release.
        qtyPlusButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                qtyUpActive = true;
                uiHandler.postDelayed(qtyUpRunnable, 300);
                return false;
            }
        });
        qtyMinusButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                qtyDownActive = true;
                uiHandler.postDelayed(qtyDownRunnable, 300);
                return false;
            }
        });
        // Ends the repeat when the finger lifts or the touch is cancelled. Returning false lets
        // long-click and click detection go on.
        pricePlusButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction() || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (priceUpActive) {
                        priceUpActive = false;
                        uiHandler.removeCallbacks(priceUpRunnable);
                    }
                }
                return false;
            }
        });
        pricePlusButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                priceUpActive = true;
                uiHandler.postDelayed(priceUpRunnable, 300);
                return false;
            }
        });
        // A click either ends an active repeat or takes a single step. It also resets the spinner
        // to manual, so quote updates do not overwrite the stepped price.
        pricePlusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isEmpty(stockCode)) return;
                if (priceUpActive) {
                    priceUpActive = false;
                    uiHandler.removeCallbacks(priceUpRunnable);
                } else {
                    priceSpinner.setSelect(0);
                    double currentPrice = getPrice(priceEdit);
                    currentPrice = TradeUtil.getUSPriceUp(currentPrice);
                    setFieldText(priceEdit, formatPrice(currentPrice));
                }
            }
        });
        priceMinusButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction() || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (priceDownActive) {
                        priceDownActive = false;
                        uiHandler.removeCallbacks(priceDownRunnable);
                    }
                }
                return false;
            }
        });
        priceMinusButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                priceDownActive = true;
                uiHandler.postDelayed(priceDownRunnable, 300);
                return false;
            }
        });
        // Same as the plus click, stepping down with TradeUtil.getUSPriceDown.
        priceMinusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isEmpty(stockCode)) return;
                if (priceDownActive) {
                    priceDownActive = false;
                    uiHandler.removeCallbacks(priceDownRunnable);
                } else {
                    priceSpinner.setSelect(0);
                    double currentPrice = getPrice(priceEdit);
                    currentPrice = TradeUtil.getUSPriceDown(currentPrice);
                    setFieldText(priceEdit, formatPrice(currentPrice));
                }
            }
        });
        qtyPlusButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction() || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (qtyUpActive) {
                        qtyUpActive = false;
                        uiHandler.removeCallbacks(qtyUpRunnable);
                    }
                }
                return false;
            }
        });
        // One quantity step through TradeUtil.getQtyUp with the current lot size. Unlike the price
        // buttons, the price spinner is left untouched.
        qtyPlusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isEmpty(stockCode)) return;
                if (qtyUpActive) {
                    qtyUpActive = false;
                    uiHandler.removeCallbacks(qtyUpRunnable);
                } else {
                    int qty = getQty();
                    qty = TradeUtil.getQtyUp(qty, stockInfo.getLotSize());
                    setFieldText(qtyEdit, qtyFormat.format(qty));
                }
            }
        });
        qtyMinusButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction() || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (qtyDownActive) {
                        qtyDownActive = false;
                        uiHandler.removeCallbacks(qtyDownRunnable);
                    }
                }
                return false;
            }
        });
        // Mirror of the plus click, stepping down through TradeUtil.getQtyDown.
        qtyMinusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isEmpty(stockCode)) return;
                if (qtyDownActive) {
                    qtyDownActive = false;
                    uiHandler.removeCallbacks(qtyDownRunnable);
                } else {
                    int qty = getQty();
                    qty = TradeUtil.getQtyDown(qty, stockInfo.getLotSize());
                    setFieldText(qtyEdit, qtyFormat.format(qty));
                }
            }
        });
    }

    /**
     * Shows progress, resets lastOrderId, sends the modify request and closes the dialog. The
     * callbacks hide the progress again through showTradeMsg.
     */
    private void onModifyConfirm(View v) {
        TradeUtil.clickNewOrderButtonHandle();
        TradeUtil.showProgressDiog();
        lastOrderId = "0";
        sendAPIModifyOrderRequest();
        orderDialog.dismiss();
    }

    /**
     * Same sequence for a new order. sendAPINewOrderRequest returns without sending anything when
     * the code field is empty.
     */
    private void onNewOrderConfirm(View v) {
        TradeUtil.clickNewOrderButtonHandle();
        TradeUtil.showProgressDiog();
        lastOrderId = "0";
        sendAPINewOrderRequest();
        orderDialog.dismiss();
    }

    /**
     * Only keys that are present overwrite fields, so onCreate can apply the arguments first and
     * the saved state on top. A code "XYZ" becomes "US.XYZ", a negative QTY becomes 0, and a PRICE
     * of 0 or less becomes 0.
     */
    private void readArguments(Bundle bundle) {
        if (bundle.containsKey("BID_ASK"))
            bidAskSide = bundle.getString("BID_ASK");
        if (bundle.containsKey("STOCK_CODE")) {
            String stockCode = bundle.getString("STOCK_CODE");
            if (!StringUtil.isEmpty(stockCode)) {
                this.stockCode = stockCode;
                if (!this.stockCode.startsWith("US.")) {
                    this.stockCode = "US." + this.stockCode;
                }
            }
        }
        if (bundle.containsKey("QTY"))
            presetQty = Math.max(bundle.getInt("QTY"), 0);
        if (bundle.containsKey("PRICE")) {
            presetPrice = bundle.getDouble("PRICE") > 0 ? bundle.getDouble("PRICE") : 0f;
        }
        if (bundle.containsKey("QUEUE_TYPE"))
            queueType = bundle.getString("QUEUE_TYPE");
        if (bundle.containsKey("REF_NO"))
            refNo = bundle.getString("REF_NO");
        if (bundle.containsKey("SRC"))
            sourceType = bundle.getInt("SRC");
        if (bundle.containsKey("Condition"))
            conditionType = bundle.getString("Condition");
        if (bundle.containsKey("ConditionPrice"))
            conditionPrice = bundle.getString("ConditionPrice");
    }

    /**
     * Presets go through setFieldText, so the total follows them. Focus is cleared so no keyboard
     * opens. A condition of "UT" selects criterion 1 and "DT" selects 2, each copying
     * conditionPrice into the limit field. When either value is missing, criterion 0 is selected.
     */
    private void applyPresetValues() {
        if (presetPrice != 0) {
            setFieldText(priceEdit, formatPrice(presetPrice));
        }
        if (presetQty != 0) {
            setFieldText(qtyEdit, qtyFormat.format(presetQty));
        }
        priceEdit.clearFocus();
        qtyEdit.clearFocus();
        if (!TradeUtil.isEmpty(conditionType) && !TradeUtil.isEmpty(conditionPrice)) {//轉如當Condition不為空時，改變spinner值
            if ("UT".equals(conditionType)) {
                criteriaSpinner.setSelect(1);
                limitPriceEdit.setText(conditionPrice);
            }
            if ("DT".equals(conditionType)) {
                criteriaSpinner.setSelect(2);
                limitPriceEdit.setText(conditionPrice);
            }
        } else {
            criteriaSpinner.setSelect(0);
        }
    }

    /**
     * Keys are quote field ids as produced by setReturnData. Only the keys present are painted, so
     * a partial streaming update leaves every other view as it was.
     */
    private void applyQuoteMap(Map map) {
        setLoadingVisibility(false);
        if (map.containsKey("4"))
            codeNameText.setText(map.get("4") == null ? "" : "" + map.get("4"));
        if (map.containsKey("85"))
            currencyText.setText("" + map.get("85"));
        if (map.containsKey("54"))
            openText.setText("" + map.get("54"));
        if (map.containsKey("39")) {
            noOfText.setText("" + map.get("39"));
        }

        String close;
        String newValue;
        // Close is read before nominal so that closePrice is already current when getNominalText
        // and the bid/ask colouring use it.
        if (map.containsKey("49")) {
            close = ("" + map.get("49"));
            closePrice = close;
            closeText.setText(map.get("49") == null ? "" : map.get("49").toString());
        }
        if (map.containsKey("34")) {
            newValue = "" + map.get("34");
            String shownNominal = nominalText.getText();
            // The flash runs only when a previous value was shown and it differs, so the first
            // paint does not animate.
            if (!"".equals(shownNominal) && !shownNominal.equals(newValue)) {
                WatchlistManager.startAniFIFO(nominalText);
            }
            nominalText.setText(QuoteUtils.getNominalText(newValue, closePrice));
            // The price is filled from nominal only while there is no preset price and autoFillLot
            // is still true. The keyboard also receives the nominal as a number.
            if (priceEdit != null && !TextUtils.isEmpty(QuoteUtils.getNominalText(newValue, closePrice)) && presetPrice == 0 && autoFillLot) {
                if (keyboard != null)
                    keyboard.setNominal(TradeUtil.parseDouble(nominalText.getText(), 0));
                setFieldText(priceEdit, QuoteUtils.getNominalText(newValue, closePrice));
            }
            if (TextUtils.isEmpty(newValue) && !TextUtils.isEmpty(closeText.getText()))
                closeText.setText("");
            // The quantity fill happens once, because autoFillLot turns false here, which also
            // stops the price auto-fill. Because updateStockInfo sets the lot size to 1, the first
            // fill writes "1".
            if (stockInfo != null && stockInfo.getLotSize() != 0) {

                if (presetQty == 0 && autoFillLot) {
                    autoFillLot = false;// 懶價自動拉入qtyafter一次後就不拉入qty
                    setFieldText(qtyEdit, "" + stockInfo.getLotSize());
                }
                updateTotalMoney();
            }
            if (map.containsKey("40")) {
                String comparison = "" + map.get("40");
                changeText.setText(comparison);
                // AppUtil returns an array of colour, arrow drawable and visibility. That one
                // colour is applied to the nominal, the change and the percentage change.
                Object[] currentColorInfo = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, comparison);
                nominalText.setTextColor((Integer) currentColorInfo[0]);
                changeText.setTextColor((Integer) currentColorInfo[0]);
                changePreText.setTextColor((Integer) currentColorInfo[0]);

                LibUiUtils.reSizeView(arrowImage, LinearLayout.LayoutParams.WRAP_CONTENT, 8);
                arrowImage.setImageDrawable((Drawable) currentColorInfo[1]);
                arrowImage.setVisibility((Integer) currentColorInfo[2]);

            }

            // Spinner position 1 keeps the price tracking nominal; positions 2 and 3 below do the
            // same for bid and ask.
            if (priceSpinner.getSelectedItemPosition() == 1)
                setPriceWithLot(nominalText.getText());
        }
        if (map.containsKey("41"))
            highText.setText("" + (map.get("41")));
        if (map.containsKey("42"))
            lowText.setText("" + (map.get("42")));
        if (map.containsKey("36"))
            changePreText.setText("" + (map.get("36")));

        if (map.containsKey("49")) {
            close = ("" + map.get("49"));
            closePrice = close;
            closeText.setText("" + map.get("49"));
        }
        if (map.containsKey("38"))
            volumeText.setText("" + (map.get("38")));

        // 有新的 bid ask
        double closeValue;
        // Bid is coloured against the close, e.g. a close of "10.00" with a bid of "10.05" gives
        // the up colour.
        if (map.containsKey("53")) {
            newValue = ("" + map.get("53"));

            bidPriceText.setText("" + newValue);
            if (priceSpinner.getSelectedItemPosition() == 2)
                setPriceWithLot(bidPriceText.getText());

            closeValue = StringUtil.parseDouble(closePrice);
            bidPriceText.setTextColor(priceColor(newValue, closeValue));

        }
        if (map.containsKey("52")) {
            newValue = ("" + map.get("52"));
            askPriceText.setText("" + newValue);
            if (priceSpinner.getSelectedItemPosition() == 3)
                setPriceWithLot(askPriceText.getText());
            closeValue = StringUtil.parseDouble(closePrice);
            askPriceText.setTextColor(priceColor(newValue, closeValue));
        }

    }

    /**
     * With select-all-on-focus enabled, the whole text of the focused field is selected; otherwise
     * the cursor moves to its end. Only the first focused field, checked as quantity, price, then
     * limit price, is affected.
     */
    private void selectInputText() {
        if (InputSettings.selectAllOnFocus) {
            if (qtyEdit != null && qtyEdit.isFocused()) {
                qtyEdit.selectAll();
            } else if (priceEdit != null && priceEdit.isFocused()) {
                priceEdit.selectAll();
            } else if (limitPriceEdit != null && limitPriceEdit.isFocused()) {
                limitPriceEdit.selectAll();
            }
        } else {
            if (qtyEdit != null && qtyEdit.isFocused()) {
                qtyEdit.setSelection(qtyEdit.getText().toString().length());
            } else if (priceEdit != null && priceEdit.isFocused()) {
                priceEdit.setSelection(priceEdit.getText().toString().length());
            } else if (limitPriceEdit != null && limitPriceEdit.isFocused()) {
                limitPriceEdit.setSelection(limitPriceEdit.getText().toString().length());
            }
        }
    }

    /**
     * Puts the cursor at the end. Every programmatic price or quantity change made through here
     * also refreshes the total; direct setText calls elsewhere refresh it separately.
     */
    private void setFieldText(EditText tv, String text) {
        int position = text.length();
        tv.setText(text);
        tv.setSelection(position, position);
        updateTotalMoney();
    }

    /**
     * 更改購買資金
     */
    private void updateTotalMoney() {
        // Returns quietly before the views exist and clears the text when either input is empty.
        // Example: a quantity of "200" and a price of "12.50" give 2500, shown as "USD 2,500.00".
        if (priceEdit == null || qtyEdit == null || totalMoneyText == null)
            return;
        if (TextUtils.isEmpty(priceEdit.getText()) || TextUtils.isEmpty(qtyEdit.getText())) {
            totalMoneyText.setText("");
            return;
        }
        double total = getQty() * getPrice(priceEdit);
        totalMoneyText.setText("USD " + formatAmount(total));
    }

    /**
     * Hides the progress spinner before showing a single-button message. The listener is attached
     * only when one is given.
     */
    private static void showTradeMsg(String title, String msg, TradeMsgDialog.ConfirmListener listener) {
        TradeMsgDialog tradeMsgDialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
        tradeMsgDialog.setTitle(title);
        TradeUtil.dissmissProgressDiog();
        tradeMsgDialog.showMsg(msg);
        if (listener != null) {
            tradeMsgDialog.setConfirmListener(listener);
        }
    }

    /**
     * Same shape, used for the results of a new order.
     */
    private static void showTradeMsgDialog(String title, String msg, TradeMsgDialog.ConfirmListener listener) {
        TradeMsgDialog tradeMsgDialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
        tradeMsgDialog.setTitle(title);
        TradeUtil.dissmissProgressDiog();
        tradeMsgDialog.showMsg(msg);
        if (listener != null) {
            tradeMsgDialog.setConfirmListener(listener);
        }
    }

    /**
     * Shows the custom keyboard for a field. While it is open, pull-to-refresh and price-spinner
     * clicks are blocked; closeKeyBoard undoes both.
     */
    private void showKeyboardAt(EditText editText, int keyboardType) {
        if (keyboard == null) return;
        if (swipe != null)
            swipe.setPullable(false);
        if (priceSpinner != null)
            priceSpinner.setBlockClick(true);
        int contentLength = contentLayout.getHeight();
        int scrollViewHeight = scrollView.getHeight();
        int scrollposition = scrollView.getScrollY();
        // Space left below the visible area, e.g. content 2000 minus scroll view 1500 minus scroll
        // 200 gives 300.
        final int height = contentLength - scrollViewHeight - scrollposition;
        keyboard.showKeyboard(editText, keyboardType, 1, stockInfo.getLotSize());
        // Waits 300 ms so the popup has been measured. The content is then shifted up by negative
        // top padding and extended by the same bottom padding. Example: a keyboard of 600 with 300
        // left gives 900 outside source 0, where LibUiUtils.menuUnit is subtracted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (keyboard != null && keyboard.popupWindow != null) {
                    if (keyboard.popupWindow.isShowing() && keyboard.popupWindow.getContentView() != null) {
                        int keyboardHeight = keyboard.popupWindow.getContentView().getMeasuredHeight();
                        int paddingToBottom = (int) ((sourceType == 0) ? (keyboardHeight + height - LibUiUtils.menuUnit) : keyboardHeight + height);
                        contentLayout.setPadding(0, paddingToBottom * (-1), 0, paddingToBottom);
                    }
                }
            }
        }, 300);

    }

    /**
     * Streaming entry point. The "US" pseudo code carries the market status under key 302 and
     * posts message 103. Other codes are handled only if they are in codes: the data updates
     * stockInfo, is merged into one fieldsMap for the whole batch, is forwarded to the chart, and
     * is painted.
     */
    @Override
    public void _refresh(List<QuoteItem> quoteStructs) {
        HashMap<String, Object> fieldsMap = new HashMap<>();
        for (QuoteItem qs : quoteStructs) {
            if (qs instanceof QuoteQueue) {
                for (QuoteStruct quote : ((QuoteQueue) qs).getQueue()) {
                    if ("US".equals(quote.getCode())) {
                        if (quote.getFieldValueMap().containsKey("302")) {
                            this.usStatus = QuoteUtils.getStringFromMap(quote.getFieldValueMap(), "302");
                            mHandler.sendEmptyMessage(103);
                        }
                    } else {
                        Map<String, Object> quoteMap = quote.getFieldValueMap();
                        String stockCode = quote.getCode();
                        if (codes.contains(stockCode)) {
                            updateStockInfo(stockCode, quoteMap);
                            setReturnData(quoteMap, fieldsMap);
                            if (smallChart != null && smallChartShown) {
                                smallChart._refresh(quoteStructs);
                            }
                            if (smallChart != null && smallChartShown && quoteMap.containsKey("49")) {
                                smallChart.handleClose(quote.getCode(), quoteMap);
                            }
                            applyQuoteMap(fieldsMap);
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新啟動 bottom remark
     */
    @Override
    public void _refreshUI(Message msg) {
        // Message 103 rebuilds the bottom status line, choosing delayed or real-time text from the
        // quote type and hiding the remark for other types. Message 5555 carries the one-shot
        // snapshot from sendRequest. It is painted, and an empty quantity is filled with the lot
        // size unless a preset quantity exists.
        switch (msg.what) {
            case 103:
                remarkTime.setVisibility(View.VISIBLE);
                if (ConfigurationUtils.isUSQuoteTypeDL()) {
                    remarkTime.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_tip_dl15));
                } else if (ConfigurationUtils.isUSQuoteTypeRT()) {
                    remarkTime.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_tip_realtime));
                } else {
                    remarkTime.setVisibility(View.GONE);
                }
                String[] parts = usTime.split(" ");
                timeText.setVisibility(View.VISIBLE);
                String sdf = "";
                // Only when usTime has at least three space-separated tokens is the third one
                // appended; otherwise an empty string is appended.
                if (parts.length > 2) {
                    sdf = usTime.split(" ")[2];
                }
                timeText.setText(UsQuoteHelper.getUsStatus(usStatus) + " " + QuoteUtils.formatTime4(usTime) + " " + sdf);
                remarkLayout.setVisibility(View.VISIBLE);
                break;
            case 5555:
                compeleteRefresh();
                setLoadingVisibility(false);
                applyQuoteMap((HashMap) msg.obj);
                if (stockInfo != null && stockInfo.getLotSize() != 0 && qtyEdit != null) {
                    if (presetQty == 0 && TradeUtil.isEmpty(qtyEdit.getText().toString()))
                        qtyEdit.setText(qtyFormat.format(stockInfo.getLotSize()));
                    updateTotalMoney();
                }
                break;
        }
    }

    /**
     * Ignores an empty code and normalizes it to the "US." prefix. Inputs are reset only when the
     * code actually changes, so choosing the same stock again keeps what was typed. The field then
     * shows the code through TradeUtil.getUSIBCode.
     */
    public void changeCode(String stockCode) {
        if (StringUtil.isEmpty(stockCode))
            return;
        if (!stockCode.startsWith("US."))
            stockCode = "US." + stockCode;
        previousCode = this.stockCode;
        this.stockCode = stockCode;
        if (!previousCode.equals(this.stockCode)) {
            resetInputs();
        }
        stockCodeEdit.setText(TradeUtil.getUSIBCode(this.stockCode));

        // The static saved state is refreshed only when it already exists.
        if (savedArgs != null) {
            savedArgs = new Bundle();
            savedArgs.putString("STOCK_CODE", this.stockCode);
            savedArgs.putInt("SRC", sourceType);
        }
        // Attaches the chart the first time a code arrives, when bindViews could not.
        if (!smallChartShown) {
            smallChartShown = true;
            AuxiliaryUtil.switchFragment(this, ViewIds.small_chart_ly, smallChart);
        }
    }

    /**
     * Undoes everything showKeyboardAt changed: pull-to-refresh is re-enabled, the popup is
     * closed, the padding is removed and spinner clicks are allowed again.
     */
    public void closeKeyBoard() {
        if (swipe != null)
            swipe.setPullable(true);
        if (keyboard != null) {
            keyboard.closeKeyBoard();
        }
        if (contentLayout != null)
            contentLayout.setPadding(0, 0, 0, 0);
        if (priceSpinner != null)
            priceSpinner.setBlockClick(false);
    }

    /**
     * Captures the ticket into static savedArgs before a theme change recreates the fragment;
     * onCreate reads it back. Price and quantity are stored as parsed numbers, and the limit price
     * as text.
     */
    @Override
    public void configChangeByThemeSavaData() {
        savedArgs = new Bundle();
        savedArgs.putString("STOCK_CODE", stockCode);
        savedArgs.putString("BID_ASK", bidAskSide);
        savedArgs.putInt("QTY", getQty());
        savedArgs.putDouble("PRICE", getPrice(priceEdit));
        savedArgs.putInt("SRC", sourceType);
        savedArgs.putString("REF_NO", refNo);
        savedArgs.putString("QUEUE_TYPE", queueType);
        savedArgs.putString("Condition", conditionType);
        savedArgs.putString("ConditionPrice", getPrice(limitPriceEdit) + "");
    }

    /**
     * 取得價格
     */
    protected double getPrice(EditText priceEdit) {
        // Parses with smallPriceFormat, which accepts grouping commas, e.g. "1,234.50" gives
        // 1234.5. An empty field is read as "0.000", giving 0, and unparseable text also gives 0.
        if (priceEdit == null) return 0;
        String price = priceEdit.getText().toString();
        if (TradeUtil.isEmpty(price)) {
            price = "0.000";
        }
        double amount;
        try {
            amount = smallPriceFormat.parse(price).doubleValue();
        } catch (ParseException e) {
            e.printStackTrace();
            amount = 0;
        }
        return amount;
    }

    /**
     * Strips commas and parses an int, e.g. "1,000" gives 1000. An empty field is written back as
     * "0". Text such as "1.5", or a value too large for an int, makes Integer.valueOf throw and
     * yields 0.
     */
    protected int getQty() {
        String qtyStr = qtyEdit.getText().toString().replaceAll(",", "");
        int qty = 0;
        if (qtyStr.equals("")) {
            qtyEdit.setText("" + 0);
            qtyStr = "0";
        }
        try {
            qty = Integer.valueOf(qtyStr);
        } catch (Exception e) {
            if (Log.isLoggable("BidAskTicket", Log.ERROR)) {
                Logger.e("BidAskTicket", e.toString());
            }
            qty = 0;
        }
        return qty;
    }

    /**
     * Reads the limit-price field like getPrice reads the price field; a parse failure leaves the
     * result at 0.
     */
    protected double getlimitPrice() {
        String price = limitPriceEdit.getText().toString();
        double amount = 0.0f;
        if (price.equals("")) {
            price = "0.000";
        }
        try {
            amount = smallPriceFormat.parse(price).doubleValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return amount;
    }

    /**
     * Looks up the ticket views, builds both spinners and the lot popup, then binds the inputs and
     * buttons. onCreateView runs it before bindViews and applyPresetValues.
     */
    protected void initTradeTicket() {
        rootView.findViewById(ViewIds.calculator).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.pendingTitle = LibUiUtils.getString(StringIds.trade_portfolio_comm_cal);
                AppUtil.startCommonAct(1014);
            }
        });

        scrollView = (MyScrollView) rootView.findViewById(ViewIds.scrollview);
        // Scrolling while the keyboard is open closes it, so the padding shift never stays out of
        // step with the scroll position.
        scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int score) {
                if (keyboard != null && keyboard.popupWindow != null && keyboard.popupWindow.isShowing()) {
                    closeKeyBoard();
                }
            }
        });
        initPullToRefresh(rootView);
        scrollView.setSwipe(swipe);

        rootView.findViewById(ViewIds.layout_ll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyboard != null && keyboard.popupWindow != null && keyboard.popupWindow.isShowing()) {
                    closeKeyBoard();
                }
            }
        });

        // The new-order request uses this value captured once here; modify and max-quantity
        // requests read the session id afresh each time.
        sessionId = TradeLoginManager.getValue("sessionId");

        priceEdit = (EditText) rootView.findViewById(ViewIds.EditTextPrice);
        qtyEdit = (EditText) rootView.findViewById(ViewIds.EditTextQty);
        totalMoneyText = (TransTextView) rootView.findViewById(ViewIds.total_money);
        lotWithMoney = (TransTextView) rootView.findViewById(ViewIds.lot_with_money);
        lotSelector = new LotSizePopup(lotWithMoney);
        // A lot picked in the popup is written as the quantity and the total is recomputed.
        lotSelector.setmCallback(new LotSizePopup.SelectListener() {
            @Override
            public void changeSelect(int position, String mSelectString) {
                qtyEdit.setText(mSelectString);
                selectInputText();
                updateTotalMoney();
            }
        });
        lotWithMoney.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!StringUtil.isEmpty(stockCode)) {
                    requestMaxQty(stockCode);
                    lotSelector.show();
                }
            }
        });

        limitPriceEdit = (EditText) rootView.findViewById(ViewIds.EditText_limitPrice);
        // The limit price stays disabled until a criterion other than position 0 is chosen.
        limitPriceEdit.setEnabled(false);
        priceEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        limitPriceEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        qtyEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        // ordertype
        orderTypeText = (TransTextView) rootView.findViewById(ViewIds.tv_ordertype);
        // The order type is fixed at limit, shown on a disabled-looking background.
        orderTypeText.setText(AuxiliaryUtil.getString(StringIds.order_type_L));
        AuxiliaryUtil.setBackgroundDrawable(rootView.findViewById(ViewIds.ordtype_LinearLayout), AuxiliaryUtil.getDrawable(DrawableIds.com_talrotia_trade_disable_edittext));

        String goodTillDates = TradeLoginManager.getValue("goodTillDates");
        this.goodTillDates = parseGoodTillDates(goodTillDates);
        if (this.goodTillDates == null) {
            this.goodTillDates = new String[1];
            this.goodTillDates[0] = "";
            goodTillValues = this.goodTillDates;
        } else {
            goodTillValues = this.goodTillDates;
        }

        bidButton = (TextView) rootView.findViewById(ViewIds.bidButton);
        askButton = (TextView) rootView.findViewById(ViewIds.askButton);

        orderPriceText = (TransTextView) rootView.findViewById(ViewIds.sp_orderprice);
        // Positions are 0 for manual, 1 for nominal, 2 for bid and 3 for ask. When the chosen
        // quote is empty, price, quantity and total are cleared rather than left stale.
        priceSpinner = new SpinnerPopup(this.getResources().getStringArray(ArrayIds.order_price_array), orderPriceText, true);
        priceSpinner.setmCallback(new SpinnerPopup.SpinnerSelectListener() {
            @Override
            public void changeSelect(int position, String mSelectString) {
                orderPriceText.setText(mSelectString);
                switch (position) {
                    case 0:
                        break;
                    case 1:// nominal
                        if (nominalText == null || TradeUtil.isEmpty(nominalText.getText())) {
                            priceEdit.setText("");
                            qtyEdit.setText("");
                            totalMoneyText.setText("");
                        } else
                            setPriceWithLot(nominalText.getText());
                        break;
                    case 2:// bid1
                        if (bidPriceText == null || TradeUtil.isEmpty(bidPriceText.getText())) {
                            priceEdit.setText("");
                            qtyEdit.setText("");
                            totalMoneyText.setText("");
                        } else
                            setPriceWithLot(bidPriceText.getText());
                        break;
                    case 3:// ask1
                        if (askPriceText == null || TradeUtil.isEmpty(askPriceText.getText())) {
                            priceEdit.setText("");
                            qtyEdit.setText("");
                            totalMoneyText.setText("");
                        } else
                            setPriceWithLot(askPriceText.getText());
                        break;
                }
            }
        });
        priceSpinner.setSelect(0);
        gtdText = (TransTextView) rootView.findViewById(ViewIds.sp_ordergtd);
        // In modify mode the criteria spinner is built with false and its drop-down arrow is
        // hidden.
        criteriaSpinner = new SpinnerPopup(this.getResources().getStringArray(ArrayIds.OrdCriteriaArray), gtdText, sourceType == 2003 ? false : true);
        if (sourceType == 2003) {
            rootView.findViewById(ViewIds.OrdGtdSpinner_img).setVisibility(View.GONE);
        } else {
            rootView.findViewById(ViewIds.OrdGtdSpinner_img).setVisibility(View.VISIBLE);
        }
        criteriaSpinner.setmCallback(new SpinnerPopup.SpinnerSelectListener() {
            @Override
            public void changeSelect(int position, String mSelectString) {
                // Maps the chosen position to its API code. Position 0 clears and hides the limit
                // field. Other positions show it, pass the nominal to the keyboard, and enable
                // editing only outside modify mode.
                conditionType = OrderCriteriaHelper.getOrderCriteriaApiArgumentArray()[position];
                gtdText.setText(mSelectString);
                if (position == 0) {// spinner == OrdCriteria, default
                    limitPriceEdit.setText("");
                    limitPriceEdit.setEnabled(false);
                    limitPriceEdit.setVisibility(View.INVISIBLE);
                } else {
                    if (keyboard != null)
                        keyboard.setNominal(TradeUtil.parseDouble(nominalText.getText(), 0));
                    limitPriceEdit.setEnabled(sourceType != 2003);
                    limitPriceEdit.setVisibility(View.VISIBLE);
                }
            }
        });
        rootView.findViewById(ViewIds.img_question_mark).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TradeUtil.showMarkWeb(getContext(), 1);

            }
        });

        AuxiliaryUtil.setTextSize(priceEdit, 16);
        AuxiliaryUtil.setTextSize(qtyEdit, 16);
        AuxiliaryUtil.setTextSize(bidButton, 16);
        AuxiliaryUtil.setTextSize(askButton, 16);
        // Bound only after every view these methods reference has been assigned.
        bindInputListeners();
        bindButtons();
        noTradeView = rootView.findViewById(ViewIds.no_trade);
        tickerLayout = rootView.findViewById(ViewIds.ticket_ll);
        // After layout, the no_trade view is sized to the ticket's height.
        tickerLayout.post(new Runnable() {
            @Override
            public void run() {
                noTradeView.getLayoutParams().height = tickerLayout.getHeight();
            }
        });
    }

    @Override
    public boolean isAllStreaming() {
        // True when the US quote type is streaming, matching the check used for subscriptions and
        // removal.
        return ConfigurationUtils.isUSQuoteTypeSs();
    }

    @Override
    public boolean onBackPressed() {

        // Back first closes an open custom keyboard and consumes the press; only otherwise is it
        // passed to the parent class.
        if (keyboard != null && keyboard.popupWindow != null && keyboard.popupWindow.isShowing()) {    //有鍵盤先關鍵盤
            closeKeyBoard();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are applied before the saved state so the state from a theme change wins. The
        // saved state is then cleared so it is used only once.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            readArguments(bundle);
        }
        if (savedArgs != null) {
            readArguments(savedArgs);
            savedArgs = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. contentLayout must be set before initTradeTicket, because the
        // keyboard callbacks pad it.
        rootView = inflater.inflate(LayoutIds.com_talrotia_trade_placeorder_newus, null);

        contentLayout = (LinearLayout) rootView.findViewById(ViewIds.layout_ll);

        initTradeTicket();


        bindViews();
        applyPresetValues();

        initialized = true;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Closes the keyboard popup and the confirmation dialog so neither outlives the view.
        super.onDestroyView();
        if (keyboard != null && keyboard.popupWindow != null && keyboard.popupWindow.isShowing()) {
            keyboard.popupWindow.dismiss();
        }
        if (orderDialog != null && orderDialog.isShowing()) {
            orderDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Rebinds the buttons so a changed buttonType applies, and restores the selection in the
     * focused field.
     */
    @Override
    public void onResume() {
        super.onResume();
        bindButtons();
        selectInputText();
    }

    //移除報價的請求
    @Override
    public void removeRequest() {
        // Unsubscribes the current codes from streaming when streaming is active, then empties
        // codes and fieldList either way.
        super.removeRequest();
        if (ConfigurationUtils.isUSQuoteTypeSs()) {
            QuoteRequestCodes.removeUSTradeQuote(codes);
        }
        codes.clear();
        fieldList.clear();
    }

    /**
     * Modifies order refNo with the current price and quantity. A bad server response or an error
     * shows a failure message, except that RTN00003 means the session expired. Success shows the
     * order reference and finishes the host activity on confirm.
     */
    protected void sendAPIModifyOrderRequest() {
        ModifyOrderRequest modifyOrderRequest = ModifyOrderRequest.getInstance();
        modifyOrderRequest.request(new GatewayCallback<ModifyOrderResponse>() {
            @Override
            public void onBadServerResponse() {
                Resources res = rootView.getResources();
                showTradeMsg(res.getText(StringIds.modOrd_change_fail).toString(),
                        ResponseMessages.getRespString("RTN00002", res), null);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                TradeUtil.showNetErrorMsg();
            }

            @Override
            public void onError(ModifyOrderResponse response, String errorMessage) {
                if ("RTN00003".equals(response.getErrorCode())) {
                    TradeUtil.showSessionExpiredMsg();
                } else {
                    showTradeMsg(rootView.getResources().getText(StringIds.modOrd_change_fail).toString(), errorMessage, null);
                }
            }

            @Override
            public void onSuccess(ModifyOrderResponse response) {
                Resources res = rootView.getResources();
                String title = res.getText(StringIds.modOrd_change_success).toString();
                String orderId = "";
                if (!TextUtils.isEmpty(response.getOrigOrderId())) {
                    orderId = res.getText(StringIds.OrdTicket_RefNo) + ": " + response.getOrigOrderId();
                }
                showTradeMsg(title, orderId, () -> closeActivity());
            }

            private void closeActivity() {
                if (getActivity() != null)
                    getActivity().finish();
            }

            // RTN00228 is rewritten before the base handling sees it.
            @Override
            public boolean onResponseBeforeHandling(ModifyOrderResponse response) {
                // RTN00228 is handled as RTN00001
                if (response != null && response.getErrorCode() != null && response.getErrorCode().equals("RTN00228")) {
                    response.setErrorCode("RTN00001");

                }
                return super.onResponseBeforeHandling(response);
            }

        }, new ModifyOrderParams(TradeLoginManager.getValue("sessionId"), market, refNo, String.valueOf(getPrice(priceEdit)), String.valueOf(getQty()), null, null, null));
    }

    /**
     * Builds a limit order in USD from the selected account, the side, the price, the quantity and
     * the chosen good-till value. The stock code is read from the visible field, in its
     * TradeUtil.getUSIBCode form, rather than from stockCode.
     */
    protected void sendAPINewOrderRequest() {
        // For example, bidAskSide "A" is sent as "S".
        String sideOrder = bidAskSide.equals("B") ? "B" : "S";
        String ordGTD = goodTillValues[goodTillIndex];
        String ordGTD2 = "";
        if (criteriaSpinner != null && limitPriceEdit != null && criteriaSpinner.getSelectedItemPosition() != 0) {
            try {
                ordGTD2 = OrderCriteriaHelper.getOrderCriteriaApiArgumentArray()[criteriaSpinner.getSelectedItemPosition()];
                getPrice(limitPriceEdit);
            } catch (Exception e) {
                Logger.e("BS_CN_error", e.getMessage());
            }
        }
        String stockCode = stockCodeEdit.getText().toString();
        // With an empty code field, no request is sent.
        if (TextUtils.isEmpty(stockCode)) return;
        NewOrderRequest request = NewOrderRequest.getInstance();
        request.request(new GatewayCallback<NewOrderResponse>() {
            @Override
            public void onBadServerResponse() {
                Resources res = AuxiliaryUtil.getGlobalResources();
                showTradeMsgDialog(res.getText(StringIds.new_order_fail).toString(),
                        ResponseMessages.getRespString("RTN00002", res), null);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                TradeUtil.showNetErrorMsg();
            }

            @Override
            public void onError(NewOrderResponse response, String errorMessage) {
                Resources res = AuxiliaryUtil.getGlobalResources();
                String msg = errorMessage;
                // Appends the order reference to the error text when the server returns one.
                if (!TextUtils.isEmpty(response.getOrigOrderId())) {
                    msg += res.getText(StringIds.OrdTicket_RefNo) + " : " + response.getOrigOrderId();
                }
                TradeMsgDialog.ConfirmListener confirmListener = null;
                // For RTN00003, confirming the message logs the user out.
                if ("RTN00003".equals(response.getErrorCode())) {
                    confirmListener = () -> logout();
                }
                showTradeMsgDialog(res.getText(StringIds.new_order_fail).toString(), msg, confirmListener);
            }

            @Override
            public boolean onResponseBeforeHandling(NewOrderResponse response) {
                // RTN00228 is handled as RTN00001
                if (response != null && response.getErrorCode() != null && response.getErrorCode().equals("RTN00228")) {
                    response.setErrorCode("RTN00001");

                }
                return super.onResponseBeforeHandling(response);
            }

            private void logout() {
                LibraryFacade.goToLogout();
            }

            @Override
            public void onSuccess(NewOrderResponse response) {
                Resources res = AuxiliaryUtil.getGlobalResources();
                String title = res.getText(StringIds.new_order_success).toString();
                String message = "";
                if (!TextUtils.isEmpty(response.getOrigOrderId())) {
                    message = res.getText(StringIds.OrdTicket_RefNo) + " : " + response.getOrigOrderId();
                }
                showTradeMsgDialog(title, message, () -> resetAfterSuccess());
            }

            // Clears the ticket for another order. Then source 0 switches TradeMainFragment to
            // menu 2, source 2001 does the same for TradeMainFragment2, and source 2003 finishes
            // the activity.
            private void resetAfterSuccess() {
                priceEdit.setText("");
                qtyEdit.setText("");
                totalMoneyText.setText("");
                autoFillLot = true;
                presetPrice = 0.0f;
                presetQty = 0;
                priceSpinner.setSelect(0);
                criteriaSpinner.setSelect(0);
                selectInputText();
                if (sourceType == 0) {
                    BaseLibFragment lastFragment = LibUiUtils.primaryFragment;
                    if (lastFragment instanceof TradeMainFragment) {
                        lastFragment.changeMenu(2);
                        ((TradeMainFragment) LibUiUtils.primaryFragment).statusFragment.setTitleBG(0, true);

                    }
                }
                if (sourceType == 2003) {
                    getActivity().finish();
                }
                if (sourceType == 2001) {
                    BaseLibFragment lastFragment = LibUiUtils.primaryFragment;
                    if (lastFragment instanceof TradeMainFragment2) {
                        lastFragment.changeMenu(2);
                        ((TradeMainFragment2) LibUiUtils.primaryFragment).todayOrderFragment.setTitleBG(0, true);
                    }
                }
            }
        }, new NewOrderParams(sessionId,
                AccountHolder.getCurrent().getSelectedAccount().getClientId(),
                AccountHolder.getCurrent().getSelectedAccount().getAccId(),
                AccountHolder.getCurrent().getSelectedAccount().getAccountType(),
                "US",
                stockCode,
                sideOrder,
                OrderType.LIMIT.getApiArgument(),
                String.valueOf(getPrice(priceEdit)),
                String.valueOf(getQty()),
                "brokerComment",
                "N",
                "N", ordGTD,
                "USD"));
    }

    /**
     * Requests quotes for the current code; with no code, it only hides the loading indicator.
     */
    @Override
    public void sendRequest(boolean emptyCode) {
        if (StringUtil.isEmpty(stockCode)) {
            setLoadingVisibility(false);
            return;
        }
        // codes is reset to just this code before the "US" pseudo code is added, so earlier stocks
        // are no longer requested.
        codes.clear();
        codes.add(stockCode);
        if (smallChart != null && smallChartShown)
            smallChart.requestChartData(stockCode + "", ChartCommand.ReqTypeOfChart.Stock);
        // Streaming subscribes to the code plus "US" for market status; emptyCode skips the
        // subscription after codes has been reset.
        if (ConfigurationUtils.isUSQuoteTypeSs()) {
            if (emptyCode) return;
            codes.add("US");
            QuoteRequestCodes.requestUSTradeQuote(codes);
        } else {
            // One-shot request for the code plus "US". Each returned item is checked for market
            // status and, when its code is in codes, merged into one fieldsMap.
            RequestApi.requestUSTradeQuote(new RefreshContentLibFragment.DataCallback() {
                @Override
                public void handleQuoteData(QuoteQueue quoteStructs) {
                    if (quoteStructs.size() > 0) {
                        HashMap<String, Object> fieldsMap = new HashMap<>();
                        for (QuoteStruct quoteStruct : quoteStructs.getQueue()) {
                            if ("US".equals(quoteStruct.getCode())) {
                                if (quoteStruct.getFieldValueMap().containsKey("302")) {
                                    usStatus = QuoteUtils.getStringFromMap(quoteStruct.getFieldValueMap(), "302");
                                    mHandler.sendEmptyMessage(103);
                                }
                            }
                            if (codes.contains(quoteStruct.getCode())) {
                                updateStockInfo(quoteStruct.getCode(), quoteStruct.getFieldValueMap());
                                setReturnData(quoteStruct.getFieldValueMap(), fieldsMap);
                                if (smallChart != null && smallChartShown && quoteStruct.getFieldValueMap().containsKey("49")) {
                                    smallChart.handleClose(quoteStruct.getCode(), quoteStruct.getFieldValueMap());
                                }
                            }
                        }
                        // Painting is handed to the main handler as message 5555, and only when
                        // some field was found.
                        if (fieldsMap.size() > 0) {
                            Message message = Message.obtain();
                            message.what = 5555;
                            message.obj = fieldsMap;
                            mHandler.sendMessage(message);
                        }
                    }
                }

                @Override
                public void handleTime(String[] times) {
                    // Keeps the second entry of the time array for the status line.
                    usTime = times[1];
                }

                @Override
                public void errorResponse() {
                    setLoadingVisibility(false);
                }
            }, QuoteUtils.convertToCsvString(codes) + "," + "US");
        }
    }

    // 設置從哪個頁面跳出來
    public void setBundleFromSrc(int src) {
        sourceType = src;
    }

    /**
     * Copies a non-empty price and fills a zero quantity with the lot size. Example: a quantity of
     * "" parses to 0, so it becomes the lot size, 1 after updateStockInfo.
     */
    protected void setPriceWithLot(String value) {
        if (priceEdit != null && !TextUtils.isEmpty(value))
            setFieldText(priceEdit, value);
        if (qtyEdit != null) {
            double qty = TradeUtil.parseDouble(qtyEdit.getText().toString().replace(",", ""), 0);
            if (0 == qty) {
                qtyEdit.setText(qtyFormat.format(stockInfo.getLotSize()));
                updateTotalMoney();
            }
        }
    }

    /**
     * Copies only the keys present, formatting prices, change and percentage change for display. A
     * non-empty currency gets a trailing space, e.g. "USD " with the space included.
     */
    public void setReturnData(Map<String, Object> quoteMap, Map<String, Object> returnMap) {
        if (quoteMap.containsKey("4")) {
            returnMap.put("4", quoteMap.get("4"));
        }
        if (quoteMap.containsKey("85")) {
            String convert = QuoteUtils.getCurrencyFromMap(quoteMap, "85");
            returnMap.put("85", !TextUtils.isEmpty(convert) ? convert + " " : convert);
        }
        if (quoteMap.containsKey("34")) {
            returnMap.put("34", QuoteUtils.formatUsQuotePrice(quoteMap.get("34")));
        }
        if (quoteMap.containsKey("40")) {
            returnMap.put("40", QuoteUtils.formatUsQuoteChg(quoteMap.get("40")));
        }
        if (quoteMap.containsKey("36")) {
            returnMap.put("36", StringUtil.formatChgPer(quoteMap.get("36"), 2, true));
        }
        if (quoteMap.containsKey("41")) {
            returnMap.put("41", QuoteUtils.formatUsQuotePrice(quoteMap.get("41")));
        }
        if (quoteMap.containsKey("42")) {
            returnMap.put("42", QuoteUtils.formatUsQuotePrice(quoteMap.get("42")));
        }
        if (quoteMap.containsKey("54")) {
            returnMap.put("54", QuoteUtils.formatUsQuotePrice(quoteMap.get("54")));
        }
        if (quoteMap.containsKey("49")) {
            returnMap.put("49", QuoteUtils.formatUsQuotePrice(quoteMap.get("49")));
        }
        if (quoteMap.containsKey("38")) {
            // Volume is expected as a Long and shortened with a suffix at two decimals.
            returnMap.put("38", quoteMap.get("38") == null ? "" : StringUtil.formatNumberToStringWithSuffix((Long) quoteMap.get("38"), 2));
        }
        if (quoteMap.containsKey("53")) {
            returnMap.put("53", QuoteUtils.formatUsQuotePrice(quoteMap.get("53")));
        }
        if (quoteMap.containsKey("52")) {
            returnMap.put("52", QuoteUtils.formatUsQuotePrice(quoteMap.get("52")));
        }
    }

    /**
     * Hiding the ticket closes the keyboard. Showing it enables the refresh control only when the
     * parent is also visible and quotes do not stream, and publishes the code as the chart code.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (!isVisibleToUser)
            closeKeyBoard();
        if (isVisibleToUser) {
            if (getParentFragment() != null && getParentFragment().getUserVisibleHint()) {
                setRefreshVisibility(!ConfigurationUtils.isUSQuoteTypeSs());
            }
            LibUiUtils.chartCode = stockCode;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 更新基本资料
     *
     * @param values    quote 返回的 Hash Map <field id, field value>
     */
    protected void updateStockInfo(String stockCode, Map<String, Object> values) {
        // Stores the code and currency. The lot size is always 1 here, which sets the step used by
        // quantity buttons and auto-fill.
        if (stockInfo == null) return;
        stockInfo.setStockCode(stockCode);
        stockInfo.setLotSize(1);
        if (values.containsKey("85")) {
            String currency = QuoteUtils.getCurrencyFromMap(values, "85");
            currency = !TextUtils.isEmpty(currency) ? currency + " " : currency;
            stockInfo.setCurrency(currency);
        }
    }

    /**
     * An empty code fails silently. A price of 0 or less, or a quantity of 0 or less, shows a
     * toast and fails.
     */
    protected boolean validation() {
        if (stockCode.equals("")) {
            return false;
        }
        double price = getPrice(priceEdit);
        if (price <= 0) {
            TradeUtil.showToast(AuxiliaryUtil.getString(StringIds.OrdTicket_invalid_price));
            return false;
        }
        int qty = getQty();
        if (qty <= 0) {
            TradeUtil.showToast(AuxiliaryUtil.getString(StringIds.OrdTicket_invalid_qty));
            return false;
        }
        return true;
    }

    /**
     * Touch handler that lets the field move its cursor without the system keyboard, then opens
     * the custom keyboard.
     */
    class KeyboardTouchListener implements OnTouchListener {
        // 避免彈出 soft keybord 將鍵盤換為不可存取狀態

        // 1: price/Limit Price  2: Qty
        int fieldKind;

        public KeyboardTouchListener(int fieldKind) {
            this.fieldKind = fieldKind;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            EditText edittext = (EditText) v;
            // The input type is switched to TYPE_NULL only while the field handles the touch, then
            // restored. Returning true consumes the touch.
            int inType = edittext.getInputType();
            edittext.setInputType(InputType.TYPE_NULL);
            edittext.onTouchEvent(event);
            edittext.setInputType(inType);
            v.requestFocus();
            if (this.fieldKind == 1)
                priceSpinner.setSelect(0);
            showKeyboardAt((EditText) v, fieldKind);
            return true;
        }
    }

    /**
     * Builds the confirmation text from the current inputs. Example: a price of 0.5 and a quantity
     * of 200 give "USD 0.500" and an amount of "USD 100.000". Modify mode wires confirm to
     * onModifyConfirm, and every other source wires it to onNewOrderConfirm.
     */
    void showOrderConfirm(String[] msg) {
        TradeUtil.dissmissProgressDiog();
        if (orderDialog != null && orderDialog.isShowing()) {
            return;
        }

        String buySide = bidAskSide.equals("B") ? "B" : "S";
        double orderPrice = getPrice(priceEdit);
        int orderQty = getQty();
        String orderStockString = stockCodeEdit.getText() + " " + codeNameText.getText();
        String orderPriceString = "USD " + formatPrice(orderPrice);
        String orderQtyString = qtyFormat.format(orderQty);
        String orderAmountString = "USD " + formatAmount(orderQty * orderPrice);
        orderDialog = new OrderConfirmDialog(getContext());
        if (sourceType == 2003) {
            orderDialog.initContentModifyUsOrder(getContext(), AccountHolder.getCurrent().getSelectedAccount().getAccId(), "US",
                    OrderType.LIMIT, buySide, orderStockString, orderPriceString, orderQtyString, orderAmountString,
                    v -> onModifyConfirm(v));
        } else {
            orderDialog.initContentNewUsOrder(getContext(), AccountHolder.getCurrent().getSelectedAccount().getAccId(), "US",
                    OrderType.LIMIT, buySide, orderStockString, orderPriceString, orderQtyString, orderAmountString,
                    v -> onNewOrderConfirm(v));
        }

        orderDialog.show();
    }
}
