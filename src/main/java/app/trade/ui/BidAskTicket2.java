/*
 * Drives a stock order ticket for codes prefixed "SH." or "SZ.", placing limit orders or, when
 * sourceType is 2004, amending the order named by refNo. Price and quantity are entered through a
 * PlaceOrderKeyboard popup, plus/minus buttons with auto-repeat, or taps on the quoted nominal,
 * bid and ask prices. Quote data comes from an HTTP request (sendRequest → setReturnData → message
 * 5555 → _refreshUI) and, for codes BSStockListUtil reports as CCOG, from a TCP feed (setTCPData).
 * Both routes feed updateQuoteFields, which shares stockInfo, bidAskMap, prevCloseText and
 * autoFillPending with the input logic. A side button runs validation, then showConfirmDialog,
 * whose confirm button sends the new-order or modify request.
 */
package app.trade.ui;

import android.app.Dialog;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrotia.android.iq.trade.api.general.ModifyOrderResponse;
import com.talrotia.android.iq.trade.api.general.NewOrderResponse;
import com.talrotia.android.iq.trade.order_ticket.OrderType;
import com.talrotia.library.android.request.ChartCommand;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyScrollView;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TradeMsgDialog;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.BaseLibFragment;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.mq.bs.codelist.BSStockListUtil;
import com.talrotia.library.mq.quote.cnapp.QuoteSmallChartFrag;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;
import com.talrotia.mq.setting.SettingHelper;

import account.AccountHolder;
import app.core.TradeLoginManager;
import app.talrotia.model.AskBidPercent;
import app.talrotia.model.SpreadQuote;
import app.talrotia.model.SpreadStructCache;
import app.talrotia.request.LibraryFacade;
import app.talrotia.request.Logger;
import app.talrotia.request.StatusBarUtil;
import app.talrotia.url.RequestApi;
import app.talrotia.widget.NumberDisplay;
import gateway.ApiRequestCallbacks;
import gateway.MaxQtyRequester;
import gateway.OrderCriteriaHelper;
import app.orientation.OrientationListener;
import app.quote.search.SearchLauncher;
import app.resources3.ArrayIds;
import app.resources3.AttrIds;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.session.ModifyOrderParams;
import app.session.ModifyOrderRequest;
import app.session.NewOrderParams;
import app.session.NewOrderRequest;
import app.tcp.TcpSessionManager;
import app.trade.model.StockQuote;
import app.watchlist.WatchlistManager;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment holding the ticket and quote panel. The swipe, codes, mHandler, isVisible and
 * isRefreshing members it uses are inherited, because none of them is declared here. Views are
 * looked up in onCreateView, so methods that touch views must not run before it.
 */
public class BidAskTicket2 extends RefreshContentFragment {
    /**
     * Static, so it is shared by every instance. configChangeByThemeSavaData fills it, and the
     * next onCreate reads it after the fragment arguments, so its values win, then sets it back to
     * null so it is read only once.
     */
    private static Bundle pendingArgs;
    TransTextView remarkTimeText;
    TransTextView timeText;
    TransTextView chartRemarkText;
    LinearLayout noOfLayout;
    ImageView arrowImage;
    ImageView connectIcon;
    public QuoteSmallChartFrag smallChartFrag;
    TradeMainFragment menuFragment;
    int highlightColor;
    int labelColor;
    TransTextView orderTypeText;
    int textColor;
    TransTextView orderPriceText;
    TransTextView gtdText;
    /**
     * Price-source selector. In changeSelect, position 1 copies the nominal price, 2 the bid and 3
     * the ask. updateQuoteFields re-applies positions 1 to 3 on each quote update. Any manual
     * price action resets it to 0, so later quotes stop overwriting the typed price.
     */
    protected SpinnerPopup orderPriceSpinner;
    /**
     * Condition selector. Position 0 means no condition and hides the limit field.
     * applyInitialValues maps condition "UT" to position 1 and "DT" to 2, and the confirm dialog
     * shows 1 as ">=" and 2 as "<=".
     */
    protected SpinnerPopup gtdSpinner;
    /**
     * Sorted good-till dates from the login values. Entry goodTillIndex is shown in the confirm
     * dialog and sent as the good-until date of a new order.
     */
    protected String[] goodTillDates;
    private MyScrollView scrollView;
    LotSizePopup lotSelector;
    String prevCloseText;
    private OrientationEventListener orientationListener;
    private TcpSessionManager tcpClient;
    /**
     * Latest price from the TCP feed, kept between messages. A message that carries only the
     * previous close can still produce change and change percent with it.
     */
    double lastPrice;
    private View rootView;
    /**
     * Latest previous close from the TCP feed. It pairs with lastPrice in setTCPData when change
     * is derived.
     */
    double prevCloseValue;
    FrameLayout smallChartLayout;
    LinearLayout ticketLayout;
    private View ticketView;
    EditText searchCodeEdit;
    private View noTradeView;
    TransTextView codeNameText;
    protected TextView bidButton;
    TransTextView currencyText;
    protected TextView askButton;
    TransTextView nominalText;
    private LinearLayout remarkLayout;
    TransTextView changeText;
    protected TransTextView qtyUpButton;
    TransTextView changePercentText;
    protected TransTextView qtyDownButton;
    TransTextView highValueText;
    protected TransTextView priceUpButton;
    TransTextView highLabelText;
    protected TransTextView priceDownButton;
    TransTextView lowValueText;
    protected EditText priceEdit;
    TransTextView lowLabelText;
    protected EditText qtyEdit;
    TransTextView openValueText;
    protected EditText limitPriceEdit;
    TransTextView closeValueText;
    protected TransTextView totalMoneyText;
    TransTextView closeLabelText;
    protected TransTextView lotWithMoneyText;
    TransTextView volumeValueText;
    TransTextView volumeLabel;
    private Dialog confirmDialog;
    TransTextView turnoverText;
    TransTextView turnoverLabel;
    TransTextView noOfText;
    TransTextView bidLabel;
    TransTextView askLabel;
    TransTextView bidPriceText;
    TransTextView bidVolumeText;
    TransTextView askPriceText;
    TransTextView askVolumeText;
    protected String sessionId = null;
    protected String accountNo = "";
    /**
     * "B" for buy, anything else for sell. SideClickListener sets "B" or "A", and
     * sendAPINewOrderRequest turns any value but "B" into "S".
     */
    protected String bidAsk = "B";
    /**
     * The four repeating flags are set by a long click on the matching button. They are cleared by
     * ACTION_UP or ACTION_CANCEL in the touch listener, or by the click that follows, and each
     * runnable reposts itself only while its flag is true.
     */
    protected boolean priceDownRepeating = false;
    protected boolean priceUpRepeating = false;
    protected boolean qtyDownRepeating = false;
    protected boolean qtyUpRepeating = false;
    protected StockQuote stockInfo = new StockQuote();
    /**
     * Grouped with two decimals, so 1234.5 shows as "1,234.50". getPrice and getlimitPrice parse
     * with the same format, so the grouping commas it writes read back correctly.
     */
    protected NumberFormat priceFormat = new DecimalFormat("#,###,##0.00");
    /**
     * Whole numbers with grouping, so 1000 shows as "1,000". getQty strips the commas before
     * parsing.
     */
    protected NumberFormat qtyFormat = new DecimalFormat("#,###,###");
    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the fragment. The repeat runnables are posted and removed through it.
     */
    protected Handler handler = new Handler();
    String defaultPrice = "0";
    private String requestFlag = "0";
    PlaceOrderKeyboard keyboard = null;
    boolean viewReady = false;
    /**
     * Starts as "ASHG" and is replaced by "SHA" or "SZ-A" from the code prefix. A code with
     * neither prefix keeps the previous value. Max-quantity and modify requests send this field,
     * while new orders always send "ASHG".
     */
    String marketCode = "ASHG";
    protected int goodTillIndex = 0;
    private String[] goodTillValues = null;
    /**
     * Auto-repeat step for raising the price. A long click posts it after 300 ms, and each run
     * moves the price up one tick from TradeUtil.minTick and reposts itself after 80 ms while
     * priceUpRepeating holds, about twelve steps a second.
     */
    protected Runnable priceUpRunnable = new Runnable() {
        @Override
        public void run() {
            // Without a code there is no tick or lot context, so the step does nothing and does
            // not repost, which also ends the repetition.
            if (StringUtil.isEmpty(BidAskTicket2.this.stockCode)) {
                return;
            }
            BidAskTicket2 ticketCN = BidAskTicket2.this;
            double price = ticketCN.getPrice(ticketCN.priceEdit);
            double priceUp = TradeUtil.getASharePriceUp(TradeUtil.minTick, price);
            ticketCN.setFieldText(ticketCN.priceEdit, ticketCN.priceFormat.format(priceUp));
            if (ticketCN.priceUpRepeating) {
                ticketCN.handler.postDelayed(this, 80L);
            }
        }
    };
    /**
     * Mirror of priceUpRunnable that steps the price down through TradeUtil.getASharePriceDown on
     * the same 300 ms start and 80 ms repeat.
     */
    protected Runnable priceDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (StringUtil.isEmpty(BidAskTicket2.this.stockCode)) {
                return;
            }
            BidAskTicket2 ticketCN = BidAskTicket2.this;
            double price = ticketCN.getPrice(ticketCN.priceEdit);
            double priceDown = TradeUtil.getASharePriceDown(TradeUtil.minTick, price);
            ticketCN.setFieldText(ticketCN.priceEdit, ticketCN.priceFormat.format(priceDown));
            if (ticketCN.priceDownRepeating) {
                ticketCN.handler.postDelayed(this, 80L);
            }
        }
    };
    /**
     * Auto-repeat step for raising the quantity by the lot size in stockInfo. updateStockInfo sets
     * that to 100, so holding the button takes "100" to "200", "300" and so on every 80 ms.
     */
    protected Runnable qtyUpRunnable = new Runnable() {
        @Override
        public void run() {
            if (!StringUtil.isEmpty(BidAskTicket2.this.stockCode)) {
                BidAskTicket2 ticketCN = BidAskTicket2.this;
                int val = TradeUtil.getQtyUp(ticketCN.getQty(), BidAskTicket2.this.stockInfo.getLotSize());
                ticketCN.setFieldText(ticketCN.qtyEdit, ticketCN.qtyFormat.format(val));
                if (ticketCN.qtyUpRepeating) {
                    ticketCN.handler.postDelayed(this, 80L);
                }
            }
        }
    };
    /**
     * Mirror of qtyUpRunnable that lowers the quantity by one lot through TradeUtil.getQtyDown on
     * each 80 ms repeat.
     */
    protected Runnable qtyDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (!StringUtil.isEmpty(BidAskTicket2.this.stockCode)) {
                BidAskTicket2 ticketCN = BidAskTicket2.this;
                int val = TradeUtil.getQtyDown(ticketCN.getQty(), BidAskTicket2.this.stockInfo.getLotSize());
                ticketCN.setFieldText(ticketCN.qtyEdit, ticketCN.qtyFormat.format(val));
                if (ticketCN.qtyDownRepeating) {
                    ticketCN.handler.postDelayed(this, 80L);
                }
            }
        }
    };
    /**
     * Full code with its "SH." or "SZ." prefix. Order and max-quantity requests strip the prefix,
     * so "SH.600000" is sent as "600000".
     */
    protected String stockCode = "";
    /**
     * True once the small chart fragment has been switched into its container. The chart is
     * attached only after a code is known, and the flag keeps initQuoteViews and changeCode from
     * attaching it twice.
     */
    private boolean chartAttached = false;
    /**
     * Raw map from an Integer level index to SpreadQuote. Only index 0 is written and read.
     * updateQuoteFields reads it whenever key "318" is present, and both producers store the entry
     * before adding that key.
     */
    private Map bidAskMap = new HashMap<>();
    /**
     * Price and quantity passed in by the caller, with negatives clamped to 0. A non-zero
     * initialPrice stops the first nominal quote from overwriting the price field.
     */
    private double initialPrice = 0.0d;
    private int initialQty = 0;
    private String queueType = "L";
    private int sourceType = 0;
    private String refNo = "";
    /**
     * True until the first nominal quote has been copied into the price field. clearTicket and a
     * successful new order set it back, so the next quote fills the price again.
     */
    boolean autoFillPending = true;
    private String condition = "";
    private String conditionPrice = "";
    String previousCode = "";
    /**
     * Code registered on the TCP session by sendRequest. removeRequestsAndTimer unregisters it and
     * empties the field so it is unregistered only once.
     */
    private String bsCode = "";

    /**
     * Resets every input and the cached quote before a different code is shown. autoFillPending is
     * set so the new code's nominal fills the price. The condition spinner goes back to 0 but the
     * price-source spinner keeps its position.
     */
    private void clearTicket() {
        this.autoFillPending = true;
        this.initialPrice = 0.0d;
        this.initialQty = 0;
        this.stockInfo.clear();
        this.bidPriceText.setText("");
        this.bidVolumeText.setText("");
        this.askPriceText.setText("");
        this.askVolumeText.setText("");
        this.priceEdit.setText("");
        this.limitPriceEdit.setText("");
        this.qtyEdit.setText("");
        this.totalMoneyText.setText("");
        this.gtdSpinner.setSelect(0);
    }

    /**
     * Sends two max-quantity requests for the stripped code at the current price, one with side
     * "B" and one with "S". Each reply fills lotSelector with its own flag (true for buy, false
     * for sell). The selector is cleared first, so a reply with no positive max_qty leaves that
     * side empty.
     */
    private void requestMaxQty(String code) {
        this.lotSelector.clearData();
        // The price is sent without grouping commas, so "1,234.50" goes out as "1234.50".
        String price = this.priceEdit.getText().toString().replace(",", "");
        MaxQtyRequester.sendMaxQtyRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                double maxQty;
                try {
                    // optString gives an empty string when "max_qty" is missing, and parseDouble
                    // then returns the 0 default, so a missing key and a malformed reply both end
                    // up at the 0 check below.
                    maxQty = TradeUtil.parseDouble(new JSONObject(response).optString("max_qty"), 0.0d);
                } catch (JSONException e) {
                    e.printStackTrace();
                    maxQty = 0.0d;
                }
                // Data is only set when a positive maximum and a known lot size exist. The lot
                // size is the step the selector is built from.
                if (maxQty > 0.0d) {
                    StockQuote quote = BidAskTicket2.this.stockInfo;
                    if (quote != null && quote.getLotSize() != 0) {
                        BidAskTicket2.this.lotSelector.setData(maxQty, BidAskTicket2.this.stockInfo.getLotSize(), true);
                    }
                }
            }
        }, null, TradeLoginManager.getValue("sessionId"), "B", this.marketCode,
                code.replace("SH.", "").replace("SZ.", ""), price, "");
        MaxQtyRequester.sendMaxQtyRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                double maxQty;
                try {
                    maxQty = TradeUtil.parseDouble(new JSONObject(response).optString("max_qty"), 0.0d);
                } catch (JSONException e) {
                    e.printStackTrace();
                    maxQty = 0.0d;
                }
                if (maxQty > 0.0d) {
                    StockQuote quote = BidAskTicket2.this.stockInfo;
                    if (quote != null && quote.getLotSize() != 0) {
                        BidAskTicket2.this.lotSelector.setData(maxQty, BidAskTicket2.this.stockInfo.getLotSize(), false);
                    }
                }
            }
        }, null, TradeLoginManager.getValue("sessionId"), "S", this.marketCode,
                code.replace("SH.", "").replace("SZ.", ""), price, "");
    }

    /**
     * Colours a bid or ask price against the previous close. An empty price or a prevClose of -1
     * keeps the default text colour. A higher price gets getColorByUpDown(true), a lower one
     * getColorByUpDown(false), and an equal price the default. For example, "10.50" against 10.20
     * takes the up colour.
     */
    private int updatePriceColor(String price, double prevClose) {
        boolean flag;
        int color = this.textColor;
        if (TextUtils.isEmpty(price) || prevClose == -1.0d) {
            return color;
        }
        double doublePrice = StringUtil.parseDouble(price);
        if (doublePrice > prevClose) {
            flag = true;
        } else {
            flag = false;
        }
        if (doublePrice > prevClose) {
            return LibUiUtils.getColorByUpDown(flag);
        }
        if (doublePrice < prevClose) {
            return LibUiUtils.getColorByUpDown(flag);
        }
        return color;
    }

    /**
     * Creates a TCP session only when the CCOG list is loaded and non-empty. Each call builds a
     * fresh manager, which is why the other callers first check that tcpClient is null.
     */
    private void initTcpClient() {
        if (BSStockListUtil.getCCOGMap() != null && BSStockListUtil.getCCOGMap().size() > 0) {
            this.tcpClient = new TcpSessionManager(new TcpSessionManager.DataListener() {
                @Override
                public void dataReceived(String data) {
                    HashMap<String, String> cashDataMap = new HashMap<>();
                    if (!TextUtils.isEmpty(data)) {
                        // Each payload line of the form key=value becomes one map entry, so
                        // "1=10.52\n3=10.40" gives {1:"10.52", 3:"10.40"}. A line with no "=" or
                        // with more than one is dropped, and a repeated key keeps its last value.
                        for (String line : Arrays.asList(data.split("\n"))) {
                            if (line.split("=").length == 2) {
                                cashDataMap.put(line.split("=")[0], line.split("=")[1]);
                            }
                        }
                        BidAskTicket2.this.setTCPData(cashDataMap);
                    }
                }
            });
        }
    }

    /**
     * URL-decodes the comma-separated list (a decoding failure keeps the raw text), splits it on
     * commas and sorts the parts by String.compareTo, so "b,a" becomes ["a","b"]. An empty string
     * yields a single empty element.
     */
    private String[] parseGoodTillDates(String dates) {
        try {
            dates = URLDecoder.decode(dates, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] dateArray = dates.split(",");
        Arrays.sort(dateArray, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        return dateArray;
    }

    /**
     * Wires the price, limit and quantity fields to the custom keyboard instead of the system one.
     * Touches go through FieldTouchListener, with type 1 for prices and 2 for quantity. The
     * keyboard is created once and reused, and its callback recalculates the total or moves focus.
     */
    private void initInputFields() {
        AuxiliaryUtil.hideSoftInput(this.priceEdit);
        AuxiliaryUtil.hideSoftInput(this.qtyEdit);
        this.priceEdit.setOnTouchListener(new FieldTouchListener(1));
        this.qtyEdit.setOnTouchListener(new FieldTouchListener(2));
        this.limitPriceEdit.setOnTouchListener(new FieldTouchListener(1));
        if (this.keyboard == null) {
            this.keyboard = new PlaceOrderKeyboard(getActivity(), false, this.menuFragment, true);
        }
        // Type 3 moves focus to the price field and type 1 to the quantity field. On close, the
        // layout shift applied by showKeyboard is undone only if the popup is really gone, so a
        // close event while it still shows leaves the shift in place.
        this.keyboard.setMyKeyboardCallBack(new PlaceOrderKeyboard.KeyboardListener() {
            @Override
            public void calTotalMoNey() {
                BidAskTicket2.this.updateTotalMoney();
            }

            @Override
            public void keyboardCallback(int type, boolean closed) {
                if (closed) {
                    BidAskTicket2 ticketCN = BidAskTicket2.this;
                    if (ticketCN.keyboard != null && ticketCN.ticketLayout != null) {
                        PopupWindow popupWindow = ticketCN.keyboard.popupWindow;
                        if (popupWindow != null && !popupWindow.isShowing()) {
                            BidAskTicket2.this.ticketLayout.setPadding(0, 0, 0, 0);
                        }
                    }
                } else if (type == 3) {
                    BidAskTicket2.this.priceEdit.requestFocus();
                } else if (type == 1) {
                    BidAskTicket2.this.qtyEdit.requestFocus();
                }
            }
        });
        this.priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                BidAskTicket2 ticketCN = BidAskTicket2.this;
                // Leaving the field normalises the text through priceFormat, so "10.5" becomes
                // "10.50". An empty field stays empty so the total stays blank.
                if (!hasFocus) {
                    if ("".equals(ticketCN.priceEdit.getText().toString())) {
                        ticketCN.setFieldText(ticketCN.priceEdit, "");
                    } else {
                        ticketCN.setFieldText(ticketCN.priceEdit, ticketCN.priceFormat.format(ticketCN.getPrice(ticketCN.priceEdit)));
                    }
                } else {
                    // Gaining focus means the user is typing a price, so the price-source spinner
                    // goes back to 0 to stop quotes from replacing it.
                    ticketCN.orderPriceSpinner.setSelect(0);
                    ticketCN.showKeyboard((EditText) view, 1);
                    ticketCN.selectFocusedText();
                }
            }
        });
        this.limitPriceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                BidAskTicket2 ticketCN = BidAskTicket2.this;
                // An emptied limit field becomes "0" rather than staying blank. Otherwise it is
                // rewritten in two-decimal form.
                if (!hasFocus) {
                    if ("".equals(ticketCN.limitPriceEdit.getText().toString())) {
                        ticketCN.limitPriceEdit.setText("0");
                    } else {
                        ticketCN.limitPriceEdit.setText(ticketCN.priceFormat.format(ticketCN.getlimitPrice()));
                    }
                } else {
                    ticketCN.showKeyboard((EditText) view, 1);
                    ticketCN.selectFocusedText();
                }
            }
        });
        this.qtyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    BidAskTicket2.this.showKeyboard((EditText) view, 2);
                    BidAskTicket2.this.selectFocusedText();
                }
            }
        });
        // With sourceType 2004 only the button for the current side is visible, so the side cannot
        // be switched while amending.
        if (this.sourceType == 2004) {
            if ("B".equals(this.bidAsk)) {
                this.bidButton.setVisibility(View.VISIBLE);
                this.askButton.setVisibility(View.GONE);
            } else {
                this.bidButton.setVisibility(View.GONE);
                this.askButton.setVisibility(View.VISIBLE);
            }
        }
        this.bidButton.setOnClickListener(new SideClickListener("B"));
        this.askButton.setOnClickListener(new SideClickListener("A"));
        // Returning false lets the default editor action run after the system keyboard is hidden.
        this.qtyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                ((InputMethodManager) BidAskTicket2.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(BidAskTicket2.this.qtyEdit.getWindowToken(), 0);
                return false;
            }
        });
    }

    /**
     * Looks up the quote-panel views and fills labelColor and textColor from the theme. A missing
     * attribute falls back to -1, which is opaque white. It then creates the small chart fragment
     * and attaches it when a code is already known.
     */
    private void initQuoteViews() {
        this.highlightColor = Color.rgb(255, 255, 0);
        TypedArray array = AuxiliaryUtil.getCurActivity()
                .obtainStyledAttributes(new int[]{AttrIds.trade_quote_filed, AttrIds.com_talrotia_txt01});
        this.labelColor = array.getColor(0, -1);
        this.textColor = array.getColor(1, -1);
        array.recycle();
        this.searchCodeEdit = (EditText) this.rootView.findViewById(ViewIds.serch_code);
        AuxiliaryUtil.setTextSize(this.searchCodeEdit, 16.0f);
        // TYPE_NULL keeps any keyboard from opening. The field acts as a button that opens the
        // search screen, or is shown disabled when amending (sourceType 2004).
        this.searchCodeEdit.setInputType(InputType.TYPE_NULL);
        if (!StringUtil.isEmpty(this.stockCode)) {
            this.searchCodeEdit.setText(StringUtil.formatAShareAndHkCode(this.stockCode, 6));
        }
        if (this.sourceType == 2004) {
            AuxiliaryUtil.setBackgroundDrawable(this.searchCodeEdit, AuxiliaryUtil.getDrawable(DrawableIds.com_talrotia_trade_disable_edittext));
        } else {
            this.searchCodeEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Only ACTION_DOWN opens search, so one tap opens it once. Returning false
                    // leaves the event to the view as well.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        new SearchLauncher.SearchIntentBuilder(BidAskTicket2.this.getActivity()).isTrade(true).setType(-1)
                                .isFromQuoteOrRefresh(true)
                                .setTitleText(AuxiliaryUtil.getString(StringIds.com_talrotia_trade_place_order))
                                .build(BidAskTicket2.this.getParentFragment());
                    }
                    return false;
                }
            });
        }
        this.codeNameText = (TransTextView) this.rootView.findViewById(ViewIds.code_name);
        this.connectIcon = (ImageView) this.rootView.findViewById(ViewIds.connect_icon);
        // Opens a screen picked by marketCode for the two market codes. Any other market code
        // makes the tap do nothing.
        this.connectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BidAskTicket2.this.marketCode.equals("SHA")) {
                    AppUtil.commonActTitle = LibUiUtils.getString(StringIds.com_talrotia_ashare_sh);
                    AppUtil.startCommonAct(42);
                }
                if (BidAskTicket2.this.marketCode.equals("SZ-A")) {
                    AppUtil.commonActTitle = LibUiUtils.getString(StringIds.com_talrotia_ashare_sz);
                    AppUtil.startCommonAct(43);
                }
            }
        });
        this.remarkTimeText = (TransTextView) this.rootView.findViewById(ViewIds.remark_time);
        this.timeText = (TransTextView) this.rootView.findViewById(ViewIds.time);
        this.remarkLayout = (LinearLayout) this.rootView.findViewById(ViewIds.remark);
        this.chartRemarkText = (TransTextView) this.rootView.findViewById(ViewIds.chart_remark);
        this.currencyText = (TransTextView) this.rootView.findViewById(ViewIds.currency);
        this.nominalText = (TransTextView) this.rootView.findViewById(ViewIds.nominal);
        // Tapping a quoted price copies it into the price field (and one lot into an empty
        // quantity) and resets the price source to 0, so the choice is not replaced by the next
        // quote.
        this.nominalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BidAskTicket2.this.setPriceWithLot(BidAskTicket2.this.nominalText.getText());
                BidAskTicket2.this.orderPriceSpinner.setSelect(0);
            }
        });
        this.arrowImage = (ImageView) this.rootView.findViewById(ViewIds.arrow);
        this.changeText = (TransTextView) this.rootView.findViewById(ViewIds.change);
        this.changePercentText = (TransTextView) this.rootView.findViewById(ViewIds.changepre);
        this.highValueText = (TransTextView) this.rootView.findViewById(ViewIds.high);
        this.lowValueText = (TransTextView) this.rootView.findViewById(ViewIds.low);
        this.openValueText = (TransTextView) this.rootView.findViewById(ViewIds.open);
        this.closeValueText = (TransTextView) this.rootView.findViewById(ViewIds.close);
        this.volumeValueText = (TransTextView) this.rootView.findViewById(ViewIds.volume);
        this.turnoverText = (TransTextView) this.rootView.findViewById(ViewIds.turnover);
        this.noOfText = (TransTextView) this.rootView.findViewById(ViewIds.no_of);
        this.noOfLayout = (LinearLayout) this.rootView.findViewById(ViewIds.no_of_ll);
        this.noOfLayout.setVisibility(View.GONE);
        this.highLabelText = (TransTextView) this.rootView.findViewById(ViewIds.high_text);
        this.lowLabelText = (TransTextView) this.rootView.findViewById(ViewIds.low_text);
        this.closeLabelText = (TransTextView) this.rootView.findViewById(ViewIds.close_text);
        this.volumeLabel = (TransTextView) this.rootView.findViewById(ViewIds.volume_text);
        this.turnoverLabel = (TransTextView) this.rootView.findViewById(ViewIds.turnover_text);
        this.bidLabel = (TransTextView) this.rootView.findViewById(ViewIds.bid_text);
        this.askLabel = (TransTextView) this.rootView.findViewById(ViewIds.ask_text);
        this.bidPriceText = (TransTextView) this.rootView.findViewById(ViewIds.bid_price);
        this.bidPriceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BidAskTicket2.this.setPriceWithLot(BidAskTicket2.this.bidPriceText.getText());
                BidAskTicket2.this.orderPriceSpinner.setSelect(0);
            }
        });
        this.bidVolumeText = (TransTextView) this.rootView.findViewById(ViewIds.bid_volume);
        this.askPriceText = (TransTextView) this.rootView.findViewById(ViewIds.ask_price);
        this.askPriceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BidAskTicket2.this.setPriceWithLot(BidAskTicket2.this.askPriceText.getText());
                BidAskTicket2.this.orderPriceSpinner.setSelect(0);
            }
        });
        this.askVolumeText = (TransTextView) this.rootView.findViewById(ViewIds.ask_volume);
        this.smallChartLayout = (FrameLayout) this.rootView.findViewById(ViewIds.small_chart_ly);
        this.smallChartLayout.setVisibility(View.VISIBLE);
        // Runs after layout so getHeight is real. The pixel height is divided by density and
        // resize factor before it goes to the chart, so 300 px at density 2.0 and resize 1.0 gives
        // 150.
        this.smallChartLayout.post(new Runnable() {
            @Override
            public void run() {
                int SmallChartHeight = (int) (((float) BidAskTicket2.this.smallChartLayout.getHeight()) / AuxiliaryUtil.getDensity() / AuxiliaryUtil.getResize());
                if (BidAskTicket2.this.smallChartFrag != null) {
                    BidAskTicket2.this.smallChartFrag.updateChartHeight(SmallChartHeight);
                }
            }
        });
        this.smallChartFrag = new QuoteSmallChartFrag();
        Bundle bundle = new Bundle();
        bundle.putString("type", "stock");
        bundle.putBoolean("isFromTrade", true);
        this.smallChartFrag.setArguments(bundle);
        this.smallChartFrag.setNeedPullToRefresh(false, null);
        // Without a code the chart stays detached, and changeCode attaches it when the first code
        // arrives.
        if (!StringUtil.isEmpty(this.stockCode)) {
            this.chartAttached = true;
            AuxiliaryUtil.switchFragment(this, ViewIds.small_chart_ly, this.smallChartFrag);
        }
    }

    /**
     * Binds the price and quantity plus/minus buttons. When SettingHelper.buttonType is non-zero
     * the plus and minus view ids are swapped, so the controls trade places on screen while the
     * labels set below still match their action. onResume calls it again so a changed setting
     * takes effect.
     */
    private void initAdjustButtons() {
        if (SettingHelper.buttonType == 0) {
            this.priceUpButton = (TransTextView) this.rootView.findViewById(ViewIds.Btn_PricePlus);
            this.priceDownButton = (TransTextView) this.rootView.findViewById(ViewIds.Btn_PriceMinus);
            this.qtyUpButton = (TransTextView) this.rootView.findViewById(ViewIds.Btn_QtyPlus);
            this.qtyDownButton = (TransTextView) this.rootView.findViewById(ViewIds.Btn_QtyMinus);
        } else {
            this.priceUpButton = (TransTextView) this.rootView.findViewById(ViewIds.Btn_PriceMinus);
            this.priceDownButton = (TransTextView) this.rootView.findViewById(ViewIds.Btn_PricePlus);
            this.qtyUpButton = (TransTextView) this.rootView.findViewById(ViewIds.Btn_QtyMinus);
            this.qtyDownButton = (TransTextView) this.rootView.findViewById(ViewIds.Btn_QtyPlus);
        }
        this.priceUpButton.setText("+");
        this.priceDownButton.setText("—");
        this.qtyUpButton.setText("+");
        this.qtyDownButton.setText("—");
        // A long press turns on repetition and starts the step after 300 ms. Returning false means
        // the press is not consumed, so a click can still follow it.
        this.qtyUpButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                BidAskTicket2.this.qtyUpRepeating = true;
                BidAskTicket2 ticketCN = BidAskTicket2.this;
                ticketCN.handler.postDelayed(ticketCN.qtyUpRunnable, 300);
                return false;
            }
        });
        this.qtyDownButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                BidAskTicket2.this.qtyDownRepeating = true;
                BidAskTicket2 ticketCN = BidAskTicket2.this;
                ticketCN.handler.postDelayed(ticketCN.qtyDownRunnable, 300);
                return false;
            }
        });
        // Ends repetition when the finger lifts or the gesture is cancelled, and removes the
        // pending post so no step runs afterwards.
        this.priceUpButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && BidAskTicket2.this.priceUpRepeating) {
                    BidAskTicket2.this.priceUpRepeating = false;
                    BidAskTicket2 ticketCN = BidAskTicket2.this;
                    ticketCN.handler.removeCallbacks(ticketCN.priceUpRunnable);
                }
                return false;
            }
        });
        this.priceUpButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                BidAskTicket2.this.priceUpRepeating = true;
                BidAskTicket2 ticketCN = BidAskTicket2.this;
                ticketCN.handler.postDelayed(ticketCN.priceUpRunnable, 300);
                return false;
            }
        });
        this.priceUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isEmpty(BidAskTicket2.this.stockCode)) {
                    BidAskTicket2 ticketCN = BidAskTicket2.this;
                    // If a repetition is still active when the click arrives, the click only stops
                    // it instead of adding one more step.
                    if (ticketCN.priceUpRepeating) {
                        ticketCN.priceUpRepeating = false;
                        ticketCN.handler.removeCallbacks(ticketCN.priceUpRunnable);
                        return;
                    }
                    // A manual price step switches the price source back to 0, so the stepped
                    // price is not replaced by the next quote.
                    ticketCN.orderPriceSpinner.setSelect(0);
                    double newPrice = TradeUtil.getASharePriceUp(TradeUtil.minTick, ticketCN.getPrice(ticketCN.priceEdit));
                    ticketCN.setFieldText(ticketCN.priceEdit, ticketCN.priceFormat.format(newPrice));
                }
            }
        });
        this.priceDownButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && BidAskTicket2.this.priceDownRepeating) {
                    BidAskTicket2.this.priceDownRepeating = false;
                    BidAskTicket2 ticketCN = BidAskTicket2.this;
                    ticketCN.handler.removeCallbacks(ticketCN.priceDownRunnable);
                }
                return false;
            }
        });
        this.priceDownButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                BidAskTicket2.this.priceDownRepeating = true;
                BidAskTicket2 ticketCN = BidAskTicket2.this;
                ticketCN.handler.postDelayed(ticketCN.priceDownRunnable, 300);
                return false;
            }
        });
        this.priceDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isEmpty(BidAskTicket2.this.stockCode)) {
                    BidAskTicket2 ticketCN = BidAskTicket2.this;
                    if (ticketCN.priceDownRepeating) {
                        ticketCN.priceDownRepeating = false;
                        ticketCN.handler.removeCallbacks(ticketCN.priceDownRunnable);
                        return;
                    }
                    ticketCN.orderPriceSpinner.setSelect(0);
                    double newPrice = TradeUtil.getASharePriceDown(TradeUtil.minTick, ticketCN.getPrice(ticketCN.priceEdit));
                    ticketCN.setFieldText(ticketCN.priceEdit, ticketCN.priceFormat.format(newPrice));
                }
            }
        });
        this.qtyUpButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && BidAskTicket2.this.qtyUpRepeating) {
                    BidAskTicket2.this.qtyUpRepeating = false;
                    BidAskTicket2 ticketCN = BidAskTicket2.this;
                    ticketCN.handler.removeCallbacks(ticketCN.qtyUpRunnable);
                }
                return false;
            }
        });
        this.qtyUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isEmpty(BidAskTicket2.this.stockCode)) {
                    BidAskTicket2 ticketCN = BidAskTicket2.this;
                    if (ticketCN.qtyUpRepeating) {
                        ticketCN.qtyUpRepeating = false;
                        ticketCN.handler.removeCallbacks(ticketCN.qtyUpRunnable);
                        return;
                    }
                    // One lot is added to the current quantity. getQty turns an empty field into
                    // "0" first, so the first tap shows one lot, for example "100".
                    int val = TradeUtil.getQtyUp(ticketCN.getQty(), BidAskTicket2.this.stockInfo.getLotSize());
                    ticketCN.setFieldText(ticketCN.qtyEdit, ticketCN.qtyFormat.format(val));
                }
            }
        });
        this.qtyDownButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && BidAskTicket2.this.qtyDownRepeating) {
                    BidAskTicket2.this.qtyDownRepeating = false;
                    BidAskTicket2 ticketCN = BidAskTicket2.this;
                    ticketCN.handler.removeCallbacks(ticketCN.qtyDownRunnable);
                }
                return false;
            }
        });
        this.qtyDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isEmpty(BidAskTicket2.this.stockCode)) {
                    BidAskTicket2 ticketCN = BidAskTicket2.this;
                    if (ticketCN.qtyDownRepeating) {
                        ticketCN.qtyDownRepeating = false;
                        ticketCN.handler.removeCallbacks(ticketCN.qtyDownRunnable);
                        return;
                    }
                    int val = TradeUtil.getQtyDown(ticketCN.getQty(), BidAskTicket2.this.stockInfo.getLotSize());
                    ticketCN.setFieldText(ticketCN.qtyEdit, ticketCN.qtyFormat.format(val));
                }
            }
        });
    }

    /**
     * Copies caller options into fields, each only if its key is present. QTY is clamped to at
     * least 0 and PRICE to 0 when not positive. The market code is taken from the "SH." or "SZ."
     * prefix of STOCK_CODE.
     */
    private void readArguments(Bundle arguments) {
        if (arguments.containsKey("BID_ASK")) {
            this.bidAsk = arguments.getString("BID_ASK");
        }
        if (arguments.containsKey("STOCK_CODE")) {
            this.stockCode = arguments.getString("STOCK_CODE");
            if (this.stockCode.startsWith("SH.")) {
                this.marketCode = "SHA";
            }
            if (this.stockCode.startsWith("SZ.")) {
                this.marketCode = "SZ-A";
            }
        }
        if (arguments.containsKey("QTY")) {
            this.initialQty = Math.max(arguments.getInt("QTY"), 0);
        }
        if (arguments.containsKey("PRICE")) {
            this.initialPrice = arguments.getDouble("PRICE") > 0.0d ? arguments.getDouble("PRICE") : 0.0d;
        }
        if (arguments.containsKey("QUEUE_TYPE")) {
            this.queueType = arguments.getString("QUEUE_TYPE");
        }
        if (arguments.containsKey("REF_NO")) {
            this.refNo = arguments.getString("REF_NO");
        }
        if (arguments.containsKey("SRC")) {
            this.sourceType = arguments.getInt("SRC");
        }
        if (arguments.containsKey("Condition")) {
            this.condition = arguments.getString("Condition");
        }
        if (arguments.containsKey("ConditionPrice")) {
            this.conditionPrice = arguments.getString("ConditionPrice");
        }
    }

    private void registerCode(String code) {
        TcpSessionManager tcpSessionManager = this.tcpClient;
        if (tcpSessionManager != null) {
            tcpSessionManager.regCode(code);
        }
    }

    /**
     * Fills price and quantity only when non-zero and clears focus so no keyboard opens on start.
     * A missing condition or condition price selects position 0. "UT" selects 1 and "DT" selects
     * 2, both with the limit text. Any other non-empty condition leaves the spinner as it is.
     */
    private void applyInitialValues() {
        double price = this.initialPrice;
        if (price != 0.0d) {
            setFieldText(this.priceEdit, this.priceFormat.format(price));
        }
        int qty = this.initialQty;
        if (qty != 0) {
            setFieldText(this.qtyEdit, this.qtyFormat.format(qty));
        }
        this.priceEdit.clearFocus();
        this.qtyEdit.clearFocus();
        if (TradeUtil.isEmpty(this.condition) || TradeUtil.isEmpty(this.conditionPrice)) {
            this.gtdSpinner.setSelect(0);
            return;
        }
        if ("UT".equals(this.condition)) {
            this.gtdSpinner.setSelect(1);
            this.limitPriceEdit.setText(this.conditionPrice);
        }
        if ("DT".equals(this.condition)) {
            this.gtdSpinner.setSelect(2);
            this.limitPriceEdit.setText(this.conditionPrice);
        }
    }

    /**
     * Shows the values that _refreshUI passes for every code. The name is built by processCodeName
     * from keys "2", "3" and "4", the open from "54" and the count from "39".
     */
    private void updateCodeInfo(Map params) {
        if (params.containsKey("2") || params.containsKey("3") || params.containsKey("4")) {
            this.codeNameText.setText(LibUiUtils.processCodeName(params.get("2"), params.get("3"), params.get("4")));
        }
        if (params.containsKey("54")) {
            this.openValueText.setText(params.get("54").toString());
        }
        if (params.containsKey("39")) {
            this.noOfText.setText(params.get("39").toString());
        }
    }

    /**
     * With InputSettings.selectAllOnFocus the focused field's whole text is selected; otherwise
     * the caret goes to its end. Fields are checked in the order quantity, price, limit, and the
     * first focused one is used.
     */
    private void selectFocusedText() {
        if (InputSettings.selectAllOnFocus) {
            if (this.qtyEdit != null && this.qtyEdit.isFocused()) {
                this.qtyEdit.selectAll();
            } else if (this.priceEdit != null && this.priceEdit.isFocused()) {
                this.priceEdit.selectAll();
            } else if (this.limitPriceEdit != null && this.limitPriceEdit.isFocused()) {
                this.limitPriceEdit.selectAll();
            }
        } else if (this.qtyEdit != null && this.qtyEdit.isFocused()) {
            this.qtyEdit.setSelection(this.qtyEdit.getText().toString().length());
        } else if (this.priceEdit != null && this.priceEdit.isFocused()) {
            this.priceEdit.setSelection(this.priceEdit.getText().toString().length());
        } else if (this.limitPriceEdit != null && this.limitPriceEdit.isFocused()) {
            this.limitPriceEdit.setSelection(this.limitPriceEdit.getText().toString().length());
        }
    }

    /**
     * Path for programmatic edits of price or quantity: it sets the text, puts the caret after the
     * last character and recalculates the total. Code that calls setText directly must call
     * updateTotalMoney itself, as the lot selector callback does.
     */
    private void setFieldText(EditText field, String text) {
        int currentPosition = text.length();
        field.setText(text);
        field.setSelection(currentPosition, currentPosition);
        updateTotalMoney();
    }

    /**
     * Shows "CNY " and price times quantity after stripping commas, for example "10.50" and
     * "1,000" give 10500. Either field empty blanks the total, and text that does not parse counts
     * as 0.
     */
    private void updateTotalMoney() {
        if (this.priceEdit != null && this.qtyEdit != null && this.totalMoneyText != null) {
            if (TextUtils.isEmpty(this.priceEdit.getText()) || TextUtils.isEmpty(this.qtyEdit.getText())) {
                this.totalMoneyText.setText("");
                return;
            }
            this.totalMoneyText.setText("CNY " + TradeUtil.getFormattedAmountMoney(TradeUtil.parseDouble(this.priceEdit.getText().toString().replace(",", ""), 0.0d) * TradeUtil.parseDouble(this.qtyEdit.getText().toString().replace(",", ""), 0.0d)));
        }
    }

    /**
     * Applies one batch of display-ready quote values keyed as setReturnData and setTCPData
     * produce them. Key "49" is handled first so prevCloseText is current before the nominal text
     * and the price colours are computed from it.
     */
    private void updateQuoteFields(HashMap map) {
        if (map.containsKey("49")) {
            this.prevCloseText = map.get("49").toString();
            this.closeValueText.setText(map.get("49") == null ? "" : map.get("49").toString());
        }
        if (map.containsKey("34")) {
            String newNominal = map.get("34").toString();
            String oldNominal = this.nominalText.getText();
            // The nominal text flashes only when it changes from a non-empty value, so the first
            // fill does not animate.
            if (!"".equals(oldNominal) && !oldNominal.equals(newNominal)) {
                WatchlistManager.startAniFIFO(this.nominalText);
            }
            this.nominalText.setText(QuoteUtils.getNominalText(newNominal, this.prevCloseText));
            // The first nominal quote fills the price field only when no initial price was given
            // and autoFillPending is still true. Clearing the flag makes later quotes leave the
            // price alone. The keyboard also gets the nominal price through setNominal.
            if (this.priceEdit != null && !TextUtils.isEmpty(QuoteUtils.getNominalText(newNominal, this.prevCloseText)) && this.initialPrice == 0.0d && this.autoFillPending) {
                this.autoFillPending = false;
                if (this.keyboard != null) {
                    this.keyboard.setNominal(TradeUtil.parseDouble(this.nominalText.getText(), 0.0d));
                }
                setFieldText(this.priceEdit, QuoteUtils.getNominalText(newNominal, this.prevCloseText));
                updateTotalMoney();
            }
            // Change and its colours are applied only inside the "34" branch. The colour, arrow
            // drawable and arrow visibility come from getCurrentColorArrowInt as elements 0, 1 and
            // 2.
            if (map.containsKey("40")) {
                String newChange = map.get("40").toString();
                this.changeText.setText(newChange);
                Object[] colorArrow = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, newChange);
                this.nominalText.setTextColor((Integer) colorArrow[0]);
                this.changeText.setTextColor((Integer) colorArrow[0]);
                this.changePercentText.setTextColor((Integer) colorArrow[0]);
                LibUiUtils.reSizeView(this.arrowImage, -2, 8);
                this.arrowImage.setImageDrawable((Drawable) colorArrow[1]);
                this.arrowImage.setVisibility((Integer) colorArrow[2]);
            }
            // In follow-nominal mode (position 1) each new nominal is copied into the price field.
            if (this.orderPriceSpinner.getSelectedItemPosition() == 1) {
                setPriceWithLot(this.nominalText.getText());
            }
        }
        if (map.containsKey("41")) {
            this.highValueText.setText(map.get("41").toString());
        }
        if (map.containsKey("42")) {
            this.lowValueText.setText(map.get("42").toString());
        }
        if (map.containsKey("36")) {
            this.changePercentText.setText(map.get("36").toString());
        }
        if (map.containsKey("49")) {
            this.prevCloseText = map.get("49").toString();
            this.closeValueText.setText(map.get("49") != null ? map.get("49").toString() : "");
        }
        if (map.containsKey("37")) {
            this.turnoverText.setText(map.get("37").toString());
        }
        if (map.containsKey("38")) {
            this.volumeValueText.setText(map.get("38").toString());
        }
        if (map.containsKey("318")) {
            // Key "318" is added only after entry 0 has been stored in bidAskMap, so the lookup
            // finds it. Positions 2 and 3 of the price source then follow the bid and ask.
            SpreadQuote spreadQuote = (SpreadQuote) this.bidAskMap.get(0);
            String bidPrice = StringUtil.formatStockNominal(spreadQuote.getBidPrice(), 2);
            this.bidPriceText.setText(bidPrice);
            if (this.orderPriceSpinner.getSelectedItemPosition() == 2) {
                setPriceWithLot(this.bidPriceText.getText());
            }
            this.bidPriceText.setTextColor(updatePriceColor(bidPrice, StringUtil.parseDouble(this.prevCloseText)));
            this.bidVolumeText.setText(NumberDisplay.getNumberOfShareDisplay(spreadQuote.getBidVolume()));
            String askPrice = StringUtil.formatStockNominal(spreadQuote.getAskPrice(), 2);
            this.askPriceText.setText(askPrice);
            if (this.orderPriceSpinner.getSelectedItemPosition() == 3) {
                setPriceWithLot(this.askPriceText.getText());
            }
            this.askPriceText.setTextColor(updatePriceColor(askPrice, StringUtil.parseDouble(this.prevCloseText)));
            this.askVolumeText.setText(NumberDisplay.getNumberOfShareDisplay(spreadQuote.getAskVolume()));
        }
    }

    /**
     * Shows a message dialog with a single confirm button after dismissing the progress dialog. A
     * listener is attached only when one is given. Identical to showNewOrderMsg.
     */
    private static void showModifyOrderMsg(String title, String msg, TradeMsgDialog.ConfirmListener listener) {
        TradeMsgDialog dialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
        dialog.setTitle(title);
        TradeUtil.dissmissProgressDiog();
        dialog.showMsg(msg);
        if (listener != null) {
            dialog.setConfirmListener(listener);
        }
    }

    private static void showNewOrderMsg(String title, String msg, TradeMsgDialog.ConfirmListener listener) {
        TradeMsgDialog dialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
        dialog.setTitle(title);
        TradeUtil.dissmissProgressDiog();
        dialog.showMsg(msg);
        if (listener != null) {
            dialog.setConfirmListener(listener);
        }
    }

    /**
     * Opens the custom keyboard for a field and shifts the ticket up so the field stays visible.
     * Pull-to-refresh and price-source clicks are blocked while it is open, and closeKeyBoard
     * undoes both.
     */
    private void showKeyboard(EditText tv, int type) {
        if (this.keyboard != null) {
            if (this.swipe != null) {
                this.swipe.setPullable(false);
            }
            if (this.orderPriceSpinner != null) {
                this.orderPriceSpinner.setBlockClick(true);
            }
            // Content below the visible area of the scroll view: layout height minus viewport
            // height minus scroll offset. For example 1200 − 800 − 100 = 300 px.
            final int extra = (this.ticketLayout.getHeight() - this.scrollView.getHeight()) - this.scrollView.getScrollY();
            this.keyboard.showKeyboard(tv, type, 1, this.stockInfo.getLotSize());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Shift the ticket up so the focused field stays above the keyboard popup.
                    if (BidAskTicket2.this.keyboard != null && BidAskTicket2.this.keyboard.popupWindow != null && BidAskTicket2.this.keyboard.popupWindow.isShowing() && BidAskTicket2.this.keyboard.popupWindow.getContentView() != null) {
                        int measuredHeight = BidAskTicket2.this.keyboard.popupWindow.getContentView().getMeasuredHeight();
                        // The shift is keyboard height plus hidden content, less
                        // LibUiUtils.menuUnit when sourceType is 0. A 500 px keyboard with 300 px
                        // hidden gives 800, applied as a negative top and a positive bottom
                        // padding. The 300 ms delay lets the popup measure itself first.
                        int padding = (int) (BidAskTicket2.this.sourceType == 0
                                ? measuredHeight + extra - LibUiUtils.menuUnit : measuredHeight + extra);
                        BidAskTicket2.this.ticketLayout.setPadding(0, padding * -1, 0, padding);
                    }
                }
            }, 300);
        }
    }

    private void unregisterCode(String code) {
        TcpSessionManager tcpSessionManager = this.tcpClient;
        if (tcpSessionManager != null) {
            tcpSessionManager.unRegCode(code);
        }
    }

    /**
     * Merges a spread level into bidAskMap. Only non-null fields overwrite the stored entry, so a
     * TCP message with just a bid price keeps the previous ask values. The first update for an
     * index stores the object itself, or an empty SpreadQuote when it is null.
     */
    private void updateBidAsk(int index, SpreadQuote spreadQuote) {
        SpreadQuote bas = (SpreadQuote) this.bidAskMap.get(index);
        if (bas != null) {
            if (spreadQuote.getAskNumber() != null) {
                bas.setAskNumber(spreadQuote.getAskNumber());
            }
            if (spreadQuote.getBidNumber() != null) {
                bas.setBidNumber(spreadQuote.getBidNumber());
            }
            if (spreadQuote.getAskPrice() != null) {
                bas.setAskPrice(spreadQuote.getAskPrice());
            }
            if (spreadQuote.getBidPrice() != null) {
                bas.setBidPrice(spreadQuote.getBidPrice());
            }
            if (spreadQuote.getAskVolume() != null) {
                bas.setAskVolume(spreadQuote.getAskVolume());
            }
            if (spreadQuote.getBidVolume() != null) {
                bas.setBidVolume(spreadQuote.getBidVolume());
            }
        } else {
            this.bidAskMap.put(index, spreadQuote == null ? new SpreadQuote() : spreadQuote);
        }
    }

    /**
     * Builds and shows a full-screen confirmation unless one is already showing. The dialog shows
     * account, side, code and name, price, quantity, good-till date, amount, market code and
     * condition. Its confirm button sends a modify request when sourceType is 2004 and a new order
     * otherwise, then dismisses the dialog.
     */
    void showConfirmDialog(String[] args) {
        TradeUtil.dissmissProgressDiog();
        if (this.confirmDialog == null || !this.confirmDialog.isShowing()) {
            LayoutInflater inflater = AuxiliaryUtil.getCurActivity().getLayoutInflater();
            double price = getPrice(this.priceEdit);
            int qty = getQty();
            this.stockInfo.getCurrency();
            // The amount is quantity times the parsed price, so 200 × 10.50 = 2100, shown as "CNY
            // " plus the formatted amount.
            double amount = ((double) qty) * price;
            View view = inflater.inflate(LayoutIds.com_talrotia_trade_order_confirm, null);
            view.findViewById(ViewIds.tr_refval).setVisibility(View.GONE);
            this.confirmDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            StatusBarUtil.setDialogColor(this.confirmDialog);
            this.confirmDialog.setContentView(view);
            this.confirmDialog.setCancelable(true);
            Window window = this.confirmDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            TransTextView confirm = (TransTextView) view.findViewById(ViewIds.confirm);
            if (this.sourceType == 2004) {
                confirm.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_confirm_modify));
            }
            TransTextView cancel = (TransTextView) view.findViewById(ViewIds.cancel);
            AuxiliaryUtil.reSizeView(confirm, 140, 35);
            AuxiliaryUtil.reSizeView(cancel, 70, 35);
            ImageView back = (ImageView) view.findViewById(ViewIds.back);
            AuxiliaryUtil.reSizeView(back, 24, 24);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BidAskTicket2.this.confirmDialog.dismiss();
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order request goes out only from here, after the user confirms, with a
                    // progress dialog shown until a result dialog replaces it.
                    TradeUtil.clickNewOrderButtonHandle();
                    TradeUtil.showProgressDiog();
                    BidAskTicket2.this.requestFlag = "0";
                    if (BidAskTicket2.this.sourceType == 2004) {
                        BidAskTicket2.this.sendAPIModifyOrderRequest();
                    } else {
                        BidAskTicket2.this.sendAPINewOrderRequest();
                    }
                    BidAskTicket2.this.confirmDialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BidAskTicket2.this.confirmDialog.dismiss();
                }
            });
            String priceText = new DecimalFormat("#,###,##0.000").format(price);
            TransTextView accNoVal = (TransTextView) view.findViewById(ViewIds.AccNo_Val);
            AuxiliaryUtil.setTextSize(accNoVal, 18.0f);
            accNoVal.setText(TradeLoginManager.getValue("accountId"));
            ((TransTextView) view.findViewById(ViewIds.Action_Val)).setText(AuxiliaryUtil.getString(StringIds.order_type_L));
            TransTextView acVar = (TransTextView) view.findViewById(ViewIds.BidAsk_Val);
            if (this.bidAsk.equals("B")) {
                acVar.setText(AuxiliaryUtil.getString(StringIds.OrdTicket_Bid));
                acVar.setTextColor(AuxiliaryUtil.getColor(ColorIds.com_talrotia_trade_bid));
            } else {
                acVar.setText(AuxiliaryUtil.getString(StringIds.OrdTicket_Ask));
                acVar.setTextColor(AuxiliaryUtil.getColor(ColorIds.com_talrotia_trade_ask));
            }
            TextView stockCodeVal = (TextView) view.findViewById(ViewIds.StockCode_Val);
            AuxiliaryUtil.setTextSize(stockCodeVal, 16.0f);
            stockCodeVal.setText(this.searchCodeEdit.getText() + " " + this.codeNameText.getText());
            ((TransTextView) view.findViewById(ViewIds.StockName_Val)).setVisibility(View.GONE);
            ((TransTextView) view.findViewById(ViewIds.Price_Val)).setText(this.stockInfo.getCurrency() + " " + priceText);
            ((TransTextView) view.findViewById(ViewIds.Price_Val)).setText("CNY " + this.priceFormat.format(price));
            ((TransTextView) view.findViewById(ViewIds.Qty_Val)).setText(this.qtyFormat.format(qty));
            ((TransTextView) view.findViewById(ViewIds.Goodtilldate)).setText(this.goodTillDates[this.goodTillIndex]);
            ((TransTextView) view.findViewById(ViewIds.Amount_Val)).setText("CNY " + TradeUtil.getFormattedAmountMoney(amount));
            ((TransTextView) view.findViewById(ViewIds.market_code)).setText(this.marketCode);
            TransTextView conditionsVal = (TransTextView) view.findViewById(ViewIds.Conditions);
            // Position 0 shows only the condition label. Other positions append ">=" for 1 or "<="
            // for 2 and the limit price, so position 1 with 10.5 ends in ">=10.50".
            if (this.gtdSpinner.getSelectedItemPosition() == 0) {
                conditionsVal.setText(this.gtdSpinner.getSelectedItem());
            } else {
                conditionsVal.setText(new StringBuilder().append(this.gtdSpinner.getSelectedItem())
                        .append(this.gtdSpinner.getSelectedItemPosition() == 1 ? ">=" : "<=")
                        .append(this.priceFormat.format(getPrice(this.limitPriceEdit))).toString());
            }
            this.confirmDialog.show();
        }
    }

    @Override
    public void _refreshUI(Message msg) {
        // Only message 5555, sent by handleQuoteData, is handled. The code name is always updated,
        // but for CCOG codes the quote fields are left to the TCP path in setTCPData.
        if (msg.what == 5555) {
            compeleteRefresh();
            setLoadingVisibility(false);
            updateCodeInfo((HashMap) msg.obj);
            if (!BSStockListUtil.isCCOG(this.stockCode)) {
                updateQuoteFields((HashMap) msg.obj);
            }
            // Once a lot size is known, an empty quantity with no caller-supplied quantity is
            // filled with one lot, for example "100", and the total is recalculated.
            if (!(this.stockInfo == null || this.stockInfo.getLotSize() == 0 || this.qtyEdit == null)) {
                if (this.initialQty == 0 && TradeUtil.isEmpty(this.qtyEdit.getText().toString())) {
                    setFieldText(this.qtyEdit, this.qtyFormat.format(this.stockInfo.getLotSize()));
                }
                updateTotalMoney();
            }
        }
    }

    /**
     * Switches the ticket to a new code, for example one returned by search. An empty code is
     * ignored, and re-entering the current code keeps the inputs. The chart is attached on first
     * use, and a TCP session is started for a CCOG code if none exists.
     */
    public void changeCode(String code) {
        if (!StringUtil.isEmpty(code)) {
            this.previousCode = this.stockCode;
            this.stockCode = code;
            if (!this.previousCode.equals(code)) {
                clearTicket();
            }
            if (this.stockCode.startsWith("SH.")) {
                this.marketCode = "SHA";
            } else if (this.stockCode.startsWith("SZ.")) {
                this.marketCode = "SZ-A";
            }
            this.searchCodeEdit.setText(StringUtil.formatAShareAndHkCode(code, 6));
            // A pending bundle that already exists is replaced with one holding only code and
            // source type, so the other saved values are dropped.
            if (pendingArgs != null) {
                pendingArgs = new Bundle();
                pendingArgs.putString("STOCK_CODE", this.stockCode);
                pendingArgs.putInt("SRC", this.sourceType);
            }
            if (!this.chartAttached) {
                this.chartAttached = true;
                AuxiliaryUtil.switchFragment(this, ViewIds.small_chart_ly, this.smallChartFrag);
            }
            if (this.tcpClient == null && BSStockListUtil.isCCOG(this.stockCode)) {
                initTcpClient();
            }
        }
    }

    /**
     * Reverses showKeyboard: pull-to-refresh is enabled again, the popup is closed, the layout
     * shift is removed and price-source clicks are unblocked. Every step checks for null, so it
     * can run before the views exist.
     */
    public void closeKeyBoard() {
        if (this.swipe != null) {
            this.swipe.setPullable(true);
        }
        PlaceOrderKeyboard keyboard = this.keyboard;
        if (keyboard != null) {
            keyboard.closeKeyBoard();
        }
        LinearLayout linearLayout = this.ticketLayout;
        if (linearLayout != null) {
            linearLayout.setPadding(0, 0, 0, 0);
        }
        if (this.orderPriceSpinner != null) {
            this.orderPriceSpinner.setBlockClick(false);
        }
    }

    /**
     * Saves the ticket into the static pendingArgs so the next onCreate can restore it. The
     * condition price is stored as the string of a double, so 10.5 becomes "10.5". getQty writes
     * "0" into an empty quantity field as a side effect.
     */
    @Override
    public void configChangeByThemeSavaData() {
        pendingArgs = new Bundle();
        pendingArgs.putString("STOCK_CODE", this.stockCode);
        pendingArgs.putString("BID_ASK", this.bidAsk);
        pendingArgs.putInt("QTY", getQty());
        pendingArgs.putDouble("PRICE", getPrice(this.priceEdit));
        pendingArgs.putInt("SRC", this.sourceType);
        pendingArgs.putString("REF_NO", this.refNo);
        pendingArgs.putString("QUEUE_TYPE", this.queueType);
        pendingArgs.putString("Condition", this.condition);
        pendingArgs.putString("ConditionPrice", "" + getPrice(this.limitPriceEdit));
    }

    /**
     * Parses a price field with priceFormat, so "1,234.50" gives 1234.5. A null field or empty
     * text gives 0. DecimalFormat.parse reads the longest valid prefix, so "10.5x" gives 10.5,
     * while text that does not start with a number is logged when error logging is enabled and
     * gives 0.
     */
    protected double getPrice(EditText priceEt) {
        if (priceEt == null) {
            return 0.0d;
        }
        String priceStr = priceEt.getText().toString();
        if (priceStr.equals("")) {
            priceStr = "0.0";
        }
        try {
            return this.priceFormat.parse(priceStr).doubleValue();
        } catch (ParseException e) {
            if (Log.isLoggable("BidAskTicket", Log.ERROR)) {
                Logger.e("BidAskTicket", e.toString());
            }
            return 0.0d;
        }
    }

    /**
     * Strips commas and parses the quantity, with 0 for text that does not parse. An empty field
     * is also rewritten to "0" through setFieldText, which updates the total.
     */
    protected int getQty() {
        String qtyStr = this.qtyEdit.getText().toString().replaceAll(",", "");
        if (qtyStr.equals("")) {
            setFieldText(this.qtyEdit, "0");
        }
        return TradeUtil.parseToInt(qtyStr, 0);
    }

    /**
     * Same parsing as getPrice, applied to the limit price field only.
     */
    protected double getlimitPrice() {
        String priceStr = this.limitPriceEdit.getText().toString();
        if (priceStr.equals("")) {
            priceStr = "0.0";
        }
        try {
            return this.priceFormat.parse(priceStr).doubleValue();
        } catch (ParseException e) {
            if (Log.isLoggable("BidAskTicket", Log.ERROR)) {
                Logger.e("BidAskTicket", e.toString());
            }
            return 0.0d;
        }
    }

    /**
     * Finds the ticket views and wires the calculator, scroll, refresh, lot selector, spinners and
     * help icon. It runs before initInputFields and initAdjustButtons because both use the fields
     * and spinners found here.
     */
    protected void initTradeTicket() {
        this.rootView.findViewById(ViewIds.calculator).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.commonActTitle = LibUiUtils.getString(StringIds.trade_portfolio_comm_cal);
                AppUtil.startCommonAct(1014);
            }
        });
        this.scrollView = (MyScrollView) this.rootView.findViewById(ViewIds.scrollview);
        this.scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                if (BidAskTicket2.this.keyboard != null && BidAskTicket2.this.keyboard.popupWindow != null && BidAskTicket2.this.keyboard.popupWindow.isShowing()) {
                    BidAskTicket2.this.closeKeyBoard();
                }
            }
        });
        this.swipe = (PullToRefreshLayout) this.rootView.findViewById(ViewIds.refresh_layout);
        this.swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                BidAskTicket2.this.isRefreshing = true;
                if (BidAskTicket2.this.codes.size() == 0) {
                    BidAskTicket2.this.compeleteRefresh();
                } else {
                    BidAskTicket2.this.performRequest(false);
                }
            }
        });
        this.scrollView.setSwipe(this.swipe);
        this.rootView.findViewById(ViewIds.layout_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BidAskTicket2.this.keyboard != null && BidAskTicket2.this.keyboard.popupWindow != null && BidAskTicket2.this.keyboard.popupWindow.isShowing()) {
                    BidAskTicket2.this.closeKeyBoard();
                }
            }
        });
        this.sessionId = TradeLoginManager.getValue("sessionId");
        this.priceEdit = (EditText) this.rootView.findViewById(ViewIds.EditTextPrice);
        this.qtyEdit = (EditText) this.rootView.findViewById(ViewIds.EditTextQty);
        this.totalMoneyText = (TransTextView) this.rootView.findViewById(ViewIds.total_money);
        this.lotWithMoneyText = (TransTextView) this.rootView.findViewById(ViewIds.lot_with_money);
        this.lotWithMoneyText.setVisibility(View.GONE);
        this.lotSelector = new LotSizePopup(this.lotWithMoneyText);
        // A chosen lot size is written into the quantity field as text and the total is
        // recalculated by hand, because plain setText does not trigger it.
        this.lotSelector.setmCallback(new LotSizePopup.SelectListener() {
            @Override
            public void changeSelect(int selectedItemPosition, String selectedItem) {
                BidAskTicket2.this.qtyEdit.setText(selectedItem);
                BidAskTicket2.this.selectFocusedText();
                BidAskTicket2.this.updateTotalMoney();
            }
        });
        this.lotWithMoneyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isEmpty(BidAskTicket2.this.stockCode)) {
                    BidAskTicket2.this.requestMaxQty(BidAskTicket2.this.stockCode);
                    BidAskTicket2.this.lotSelector.show();
                }
            }
        });
        this.limitPriceEdit = (EditText) this.rootView.findViewById(ViewIds.EditText_limitPrice);
        // Disabled until a condition other than position 0 is chosen in the condition spinner.
        this.limitPriceEdit.setEnabled(false);
        // Text input types are restored after each touch by FieldTouchListener, which switches to
        // TYPE_NULL for the duration of the touch.
        this.priceEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        this.limitPriceEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        this.qtyEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        this.orderTypeText = (TransTextView) this.rootView.findViewById(ViewIds.tv_ordertype);
        this.orderTypeText.setText("L - " + AuxiliaryUtil.getString(StringIds.order_type_L));
        AuxiliaryUtil.setBackgroundDrawable(this.rootView.findViewById(ViewIds.ordtype_LinearLayout), AuxiliaryUtil.getDrawable(DrawableIds.com_talrotia_trade_disable_edittext));
        String goodTillDatesValue = TradeLoginManager.getValue("goodTillDates");
        this.goodTillDates = parseGoodTillDates(goodTillDatesValue);
        if (this.goodTillDates == null) {
            this.goodTillDates = new String[1];
            this.goodTillDates[0] = "";
            this.goodTillValues = this.goodTillDates;
        } else {
            this.goodTillValues = this.goodTillDates;
        }
        this.bidButton = (TextView) this.rootView.findViewById(ViewIds.bidButton);
        this.askButton = (TextView) this.rootView.findViewById(ViewIds.askButton);
        this.orderPriceText = (TransTextView) this.rootView.findViewById(ViewIds.sp_orderprice);
        // Created with position 0 selected. The callback copies the matching quoted price and also
        // fills one lot into an empty quantity. A selected source with no quote yet changes only
        // the label.
        this.orderPriceSpinner = new SpinnerPopup(getResources().getStringArray(ArrayIds.order_price_array), this.orderPriceText, true);
        this.orderPriceSpinner.setmCallback(new SpinnerPopup.SpinnerSelectListener() {
            @Override
            public void changeSelect(int selectedItemPosition, String selectedItem) {
                BidAskTicket2.this.orderPriceText.setText(selectedItem);
                switch (selectedItemPosition) {
                    case 1:
                        if (BidAskTicket2.this.nominalText != null && !TradeUtil.isEmpty(BidAskTicket2.this.nominalText.getText())) {
                            BidAskTicket2.this.setPriceWithLot(BidAskTicket2.this.nominalText.getText());
                            return;
                        }
                        return;
                    case 2:
                        if (BidAskTicket2.this.bidPriceText != null && !TradeUtil.isEmpty(BidAskTicket2.this.bidPriceText.getText())) {
                            BidAskTicket2.this.setPriceWithLot(BidAskTicket2.this.bidPriceText.getText());
                            return;
                        }
                        return;
                    case 3:
                        if (BidAskTicket2.this.askPriceText != null && !TradeUtil.isEmpty(BidAskTicket2.this.askPriceText.getText())) {
                            BidAskTicket2.this.setPriceWithLot(BidAskTicket2.this.askPriceText.getText());
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        });
        this.orderPriceSpinner.setSelect(0);
        this.gtdText = (TransTextView) this.rootView.findViewById(ViewIds.sp_ordergtd);
        // The third argument makes the condition spinner clickable only when not amending, and the
        // arrow image is hidden to match.
        this.gtdSpinner = new SpinnerPopup(getResources().getStringArray(ArrayIds.OrdCriteriaArray), this.gtdText, this.sourceType != 2004);
        if (this.sourceType == 2004) {
            this.rootView.findViewById(ViewIds.OrdGtdSpinner_img).setVisibility(View.GONE);
        } else {
            this.rootView.findViewById(ViewIds.OrdGtdSpinner_img).setVisibility(View.VISIBLE);
        }
        this.gtdSpinner.setmCallback(new SpinnerPopup.SpinnerSelectListener() {
            @Override
            public void changeSelect(int selectedItemPosition, String selectedItem) {
                // The condition code comes from OrderCriteriaHelper at the same index as the
                // spinner. Position 0 also clears and hides the limit field. Other positions show
                // it, enabled unless amending, and seed the keyboard with the nominal price.
                BidAskTicket2.this.condition = OrderCriteriaHelper.getOrderCriteriaApiArgumentArray()[selectedItemPosition];
                BidAskTicket2.this.gtdText.setText(selectedItem);
                if (selectedItemPosition == 0) {
                    BidAskTicket2.this.limitPriceEdit.setText("");
                    BidAskTicket2.this.limitPriceEdit.setEnabled(false);
                    BidAskTicket2.this.limitPriceEdit.setVisibility(View.INVISIBLE);
                    return;
                }
                if (BidAskTicket2.this.keyboard != null) {
                    BidAskTicket2.this.keyboard.setNominal(TradeUtil.parseDouble(BidAskTicket2.this.nominalText.getText(), 0.0d));
                }
                BidAskTicket2.this.limitPriceEdit.setEnabled(BidAskTicket2.this.sourceType != 2004);
                BidAskTicket2.this.limitPriceEdit.setVisibility(View.VISIBLE);
            }
        });
        this.rootView.findViewById(ViewIds.img_question_mark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TradeUtil.showMarkWeb(BidAskTicket2.this.getContext(), 3);
            }
        });
        AuxiliaryUtil.setTextSize(this.priceEdit, 16.0f);
        AuxiliaryUtil.setTextSize(this.qtyEdit, 16.0f);
        AuxiliaryUtil.setTextSize(this.bidButton, 16.0f);
        AuxiliaryUtil.setTextSize(this.askButton, 16.0f);
        initInputFields();
        initAdjustButtons();
        this.noTradeView = this.rootView.findViewById(ViewIds.no_trade);
        this.ticketView = this.rootView.findViewById(ViewIds.ticket_ll);
        // After layout the no-trade view takes the ticket's height so either can replace the other
        // without changing the layout height.
        this.ticketView.post(new Runnable() {
            @Override
            public void run() {
                BidAskTicket2.this.noTradeView.getLayoutParams().height = BidAskTicket2.this.ticketView.getHeight();
            }
        });
    }

    /**
     * Back first closes an open custom keyboard and consumes the event. Otherwise it goes to the
     * parent.
     */
    @Override
    public boolean onBackPressed() {
        if (this.keyboard == null || this.keyboard.popupWindow == null || !this.keyboard.popupWindow.isShowing()) {
            return super.onBackPressed();
        }
        closeKeyBoard();
        return true;
    }

    /**
     * Fragment arguments are read first and pendingArgs second, so values saved by
     * configChangeByThemeSavaData override the original arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            readArguments(arguments);
        }
        if (pendingArgs != null) {
            readArguments(pendingArgs);
            pendingArgs = null;
        }
    }

    /**
     * Order matters: initTradeTicket creates the fields and spinners that initQuoteViews' click
     * listeners and applyInitialValues use. viewReady becomes true only after all three have run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(LayoutIds.com_talrotia_trade_placeorder_ashare, null);
        this.ticketLayout = (LinearLayout) this.rootView.findViewById(ViewIds.layout_ll);
        initTradeTicket();
        initQuoteViews();
        applyInitialValues();
        this.viewReady = true;
        return this.rootView;
    }

    /**
     * Shuts down the TCP session and drops it, so a later resume or visibility change creates a
     * new one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.tcpClient != null) {
            this.tcpClient.onDestroy();
            this.tcpClient = null;
        }
    }

    /**
     * A keyboard popup or confirm dialog still showing would otherwise outlive the view it belongs
     * to.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.keyboard != null && this.keyboard.popupWindow != null && this.keyboard.popupWindow.isShowing()) {
            this.keyboard.popupWindow.dismiss();
        }
        if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
            this.confirmDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disables the orientation listener only when visible, matching onResume, which enables it
        // only in that case.
        if (this.isVisible) {
            this.orientationListener.disable();
        }
    }

    @Override
    public void onResume() {
        // A visible CCOG code without a session gets one again, since onDestroy or a visibility
        // change may have removed it.
        if (this.isVisible && this.tcpClient == null && BSStockListUtil.isCCOG(this.stockCode)) {
            initTcpClient();
        }
        if (this.orientationListener == null) {
            this.orientationListener = new OrientationListener(AuxiliaryUtil.getGlobalContext());
        }
        if (this.isVisible) {
            this.orientationListener.enable();
        }
        super.onResume();
        // Rebinding the adjust buttons on each resume applies a changed SettingHelper.buttonType.
        initAdjustButtons();
    }

    @Override
    protected void removeRequestsAndTimer() {
        // Along with the inherited cleanup, the code registered on the TCP session is
        // unregistered, and bsCode is emptied so this happens only once.
        super.removeRequestsAndTimer();
        if (!TextUtils.isEmpty(this.bsCode)) {
            unregisterCode(this.bsCode);
            this.bsCode = "";
        }
    }

    /**
     * Sends an amendment for the order refNo in marketCode with the current price and quantity.
     * Both are sent as String.valueOf text, so 10.5 and 200 go as "10.5" and "200". On success a
     * message with the returned reference is shown, and confirming it finishes the activity.
     */
    protected void sendAPIModifyOrderRequest() {
        ModifyOrderRequest.getInstance().request(new ApiRequestCallbacks.GatewayCallback<ModifyOrderResponse>() {
            // The fragment may be detached when the dialog is confirmed, so a missing activity is
            // skipped.
            private void finishActivity() {
                if (BidAskTicket2.this.getActivity() != null) {
                    BidAskTicket2.this.getActivity().finish();
                }
            }

            @Override
            public void onBadServerResponse() {
                Resources res = BidAskTicket2.this.rootView.getResources();
                showModifyOrderMsg(res.getText(StringIds.modOrd_change_fail).toString(),
                        ResponseMessages.getRespString("RTN00002", res), null);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                TradeUtil.showNetErrorMsg();
            }

            @Override
            public void onError(ModifyOrderResponse response, String errorMessage) {
                // Error "RTN00003" shows the session-expired message. Any other error shows the
                // returned text under the change-failed title.
                if ("RTN00003".equals(response.getErrorCode())) {
                    TradeUtil.showSessionExpiredMsg();
                } else {
                    showModifyOrderMsg(BidAskTicket2.this.rootView.getResources().getText(StringIds.modOrd_change_fail).toString(), errorMessage, null);
                }
            }

            @Override
            public boolean onResponseBeforeHandling(ModifyOrderResponse response) {
                // Error code "RTN00228" is rewritten to "RTN00001" before the base callback
                // handles the response, so the base callback treats it the same as that code.
                if (response != null && response.getErrorCode() != null && response.getErrorCode().equals("RTN00228")) {
                    response.setErrorCode("RTN00001");
                }
                return super.onResponseBeforeHandling(response);
            }

            @Override
            public void onSuccess(ModifyOrderResponse response) {
                Resources res = BidAskTicket2.this.rootView.getResources();
                String successMsg = res.getText(StringIds.modOrd_change_success).toString();
                String refNoText = !TextUtils.isEmpty(response.getOrigOrderId())
                        ? res.getText(StringIds.OrdTicket_RefNo) + ": " + response.getOrigOrderId() : "";
                showModifyOrderMsg(successMsg, refNoText, () -> finishActivity());
            }
        }, new ModifyOrderParams(TradeLoginManager.getValue("sessionId"), this.marketCode, this.refNo, String.valueOf(getPrice(this.priceEdit)), String.valueOf(getQty()), null, null, null));
    }

    /**
     * Sends a limit order for the stripped code with the side, price, quantity and selected
     * good-until date. On success it shows the reference number, and confirming resets the ticket
     * and goes to a screen chosen by sourceType. On failure it shows the error, with the reference
     * number appended when one is returned.
     */
    protected void sendAPINewOrderRequest() {
        // Only "B" stays a buy. "A", or any other value, is sent as "S".
        String side = !this.bidAsk.equals("B") ? "S" : "B";
        String goodUntilDate = this.goodTillValues[this.goodTillIndex];
        if (this.gtdSpinner != null && this.limitPriceEdit != null && this.gtdSpinner.getSelectedItemPosition() != 0) {
            try {
                String condition2 = OrderCriteriaHelper.getOrderCriteriaApiArgumentArray()[this.gtdSpinner.getSelectedItemPosition()];
                getPrice(this.limitPriceEdit);
            } catch (Exception e) {
                Logger.e("BS_CN_error", e.getMessage());
            }
        }
        NewOrderRequest.getInstance().request(new ApiRequestCallbacks.GatewayCallback<NewOrderResponse>() {
            // Clears price, quantity and total and re-arms the price auto-fill. With sourceType 0
            // or 2001 it moves the main fragment's menu to item 2 if that fragment is of the
            // expected type. With 2004 it finishes the activity.
            private void resetAfterOrder() {
                BidAskTicket2.this.priceEdit.setText("");
                BidAskTicket2.this.qtyEdit.setText("");
                BidAskTicket2.this.totalMoneyText.setText("");
                BidAskTicket2.this.autoFillPending = true;
                BidAskTicket2.this.initialPrice = 0.0d;
                BidAskTicket2.this.initialQty = 0;
                BidAskTicket2.this.orderPriceSpinner.setSelect(0);
                BidAskTicket2.this.gtdSpinner.setSelect(0);
                BidAskTicket2.this.selectFocusedText();
                if (BidAskTicket2.this.sourceType == 0) {
                    BaseLibFragment baseFragment = LibUiUtils.primaryFragment;
                    if (baseFragment instanceof TradeMainFragment) {
                        baseFragment.changeMenu(2);
                        ((TradeMainFragment) LibUiUtils.primaryFragment).statusFragment.setTitleBG(0, true);
                    }
                }
                if (BidAskTicket2.this.sourceType == 2004) {
                    BidAskTicket2.this.getActivity().finish();
                }
                if (BidAskTicket2.this.sourceType == 2001) {
                    BaseLibFragment primaryFragment = LibUiUtils.primaryFragment;
                    if (primaryFragment instanceof TradeMainFragment2) {
                        primaryFragment.changeMenu(2);
                        ((TradeMainFragment2) LibUiUtils.primaryFragment).todayOrderFragment.setTitleBG(0, true);
                    }
                }
            }

            @Override
            public void onBadServerResponse() {
                Resources res = AuxiliaryUtil.getGlobalResources();
                showNewOrderMsg(res.getText(StringIds.new_order_fail).toString(),
                        ResponseMessages.getRespString("RTN00002", res), null);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                TradeUtil.showNetErrorMsg();
            }

            @Override
            public void onError(NewOrderResponse response, String errorMessage) {
                Resources res = AuxiliaryUtil.getGlobalResources();
                // When the failed response still has a reference number, it is appended to the
                // error text. Error "RTN00003" gives the confirm button a logout action.
                showNewOrderMsg(res.getText(StringIds.new_order_fail).toString(),
                        !TextUtils.isEmpty(response.getOrigOrderId())
                                ? errorMessage + res.getText(StringIds.OrdTicket_RefNo) + " : " + response.getOrigOrderId() : errorMessage,
                        "RTN00003".equals(response.getErrorCode()) ? (() -> LibraryFacade.goToLogout()) : null);
            }

            @Override
            public boolean onResponseBeforeHandling(NewOrderResponse response) {
                if (response != null && response.getErrorCode() != null && response.getErrorCode().equals("RTN00228")) {
                    response.setErrorCode("RTN00001");
                }
                return super.onResponseBeforeHandling(response);
            }

            @Override
            public void onSuccess(NewOrderResponse response) {
                Resources res = AuxiliaryUtil.getGlobalResources();
                String successMsg = res.getText(StringIds.new_order_success).toString();
                String refNoText = !TextUtils.isEmpty(response.getOrigOrderId())
                        ? res.getText(StringIds.OrdTicket_RefNo) + " : " + response.getOrigOrderId() : "";
                showNewOrderMsg(successMsg, refNoText, () -> resetAfterOrder());
            }
        }, new NewOrderParams(this.sessionId, AccountHolder.getCurrent().getSelectedAccount().getClientId(),
                AccountHolder.getCurrent().getSelectedAccount().getAccId(),
                AccountHolder.getCurrent().getSelectedAccount().getAccountType(), "ASHG",
                this.stockCode.replace("SH.", "").replace("SZ.", ""), side, OrderType.LIMIT.getApiArgument(),
                String.valueOf(getPrice(this.priceEdit)), String.valueOf(getQty()), "brokerComment", "N", "N", goodUntilDate, "HKD"));
    }

    /**
     * Loads quote data for the current code. Without a code it only hides the loading view. CCOG
     * codes also get a TCP registration and real-time labels, while others get delayed labels and
     * the time remark. Replies are merged into one map and sent to _refreshUI as message 5555.
     */
    @Override
    public void sendRequest(boolean refresh) {
        if (StringUtil.isEmpty(this.stockCode)) {
            setLoadingVisibility(false);
            return;
        }
        // A refresh keeps the existing TCP registration, so only a full request registers the code
        // again.
        if (!refresh && BSStockListUtil.isCCOG(this.stockCode)) {
            this.bsCode = BSStockListUtil.getBSCCOGCode(this.stockCode);
            new Thread() {
                @Override
                public void run() {
                    // Wait for the TCP connection before registering the code.
                    while (BidAskTicket2.this.isVisible && BidAskTicket2.this.tcpClient != null) {
                        try {
                            // Polls every 200 ms until the session reports a connection, then
                            // registers bsCode once. The break ends the loop after that
                            // registration, or after any exception. The loop also stops when the
                            // fragment is hidden or the client is dropped.
                            if (BidAskTicket2.this.tcpClient == null || !BidAskTicket2.this.tcpClient.isConnect()) {
                                Thread.sleep(200L);
                                continue;
                            }
                            BidAskTicket2.this.registerCode(BidAskTicket2.this.bsCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }.start();
        }
        // Label and icon changes are posted through mHandler. The icon image depends on
        // marketCode, so an unrecognised market shows the icon without changing its image.
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (BSStockListUtil.isCCOG(BidAskTicket2.this.stockCode)) {
                    BidAskTicket2.this.connectIcon.setVisibility(View.VISIBLE);
                    if (BidAskTicket2.this.marketCode.equals("SHA")) {
                        BidAskTicket2.this.connectIcon.setImageResource(DrawableIds.com_talrotia_hk_sh);
                    }
                    if (BidAskTicket2.this.marketCode.equals("SZ-A")) {
                        BidAskTicket2.this.connectIcon.setImageResource(DrawableIds.com_talrotia_hk_sz);
                    }
                    BidAskTicket2.this.setRTText();
                    return;
                }
                BidAskTicket2.this.connectIcon.setVisibility(View.GONE);
                BidAskTicket2.this.setDLText();
            }
        });
        // The request always covers exactly the current code, and the refresh handler checks this
        // list to decide whether to reload.
        this.codes.clear();
        this.codes.add(this.stockCode);
        if (this.smallChartFrag != null && this.chartAttached) {
            this.smallChartFrag.requestChartData("" + this.stockCode, ChartCommand.ReqTypeOfChart.Stock);
        }
        RequestApi.requestAShareTradeStock(new RefreshContentLibFragment.DataCallback() {
            @Override
            public void errorResponse() {
                BidAskTicket2.this.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BidAskTicket2.this.compeleteRefresh();
                        BidAskTicket2.this.setLoadingVisibility(false);
                    }
                });
            }

            @Override
            public void handleQuoteData(QuoteQueue queue) {
                // Each quote struct updates stockInfo and adds its formatted fields to one map, so
                // with several structs later values overwrite earlier ones. A message is sent only
                // when at least one field was collected.
                if (queue.size() > 0) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    for (QuoteStruct qs : queue.getQueue()) {
                        BidAskTicket2.this.updateStockInfo(qs.getCode(), qs.getFieldValueMap());
                        BidAskTicket2.this.setReturnData(qs.getFieldValueMap(), hashMap);
                        if (BidAskTicket2.this.smallChartFrag != null && BidAskTicket2.this.chartAttached && qs.getFieldValueMap().containsKey("49")) {
                            BidAskTicket2.this.smallChartFrag.handleClose(qs.getCode(), qs.getFieldValueMap());
                        }
                    }
                    if (hashMap.size() > 0) {
                        Message msg = Message.obtain();
                        msg.what = 5555;
                        msg.obj = hashMap;
                        BidAskTicket2.this.mHandler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void handleTime(String[] time) {
                if (!BSStockListUtil.isCCOG(BidAskTicket2.this.stockCode)) {
                    BidAskTicket2.this.remarkTimeText.setVisibility(View.VISIBLE);
                    BidAskTicket2.this.remarkTimeText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_tip_dashboard_hk_stock));
                    BidAskTicket2.this.timeText.setVisibility(View.VISIBLE);
                    // Any code not starting with "SH" is treated as the "SZ" market for the
                    // refresh time text.
                    String market = !BidAskTicket2.this.stockCode.startsWith("SH") ? "SZ" : "SH";
                    BidAskTicket2.this.timeText.setText(QuoteUtils.getAllRefreshTime(time, market));
                    BidAskTicket2.this.remarkLayout.setVisibility(View.VISIBLE);
                }
            }
        }, QuoteUtils.convertToCsvString(this.codes));
    }

    /**
     * Switches the panel to the delayed-quote wording. The chart height is re-measured after
     * layout because the hidden remark changes the space left for the chart. Labels take
     * labelColor, and the bid and ask labels are white.
     */
    public void setDLText() {
        this.chartRemarkText.setVisibility(View.GONE);
        this.currencyText.setText(AuxiliaryUtil.getString(app.resources.StringIds.com_talrotia_DL));
        this.smallChartLayout.post(new Runnable() {
            @Override
            public void run() {
                int SmallChartHeight = (int) (((float) BidAskTicket2.this.smallChartLayout.getHeight()) / AuxiliaryUtil.getDensity() / AuxiliaryUtil.getResize());
                if (BidAskTicket2.this.smallChartFrag != null) {
                    BidAskTicket2.this.smallChartFrag.updateChartHeight(SmallChartHeight);
                }
            }
        });
        this.highLabelText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_fid_high_short));
        this.lowLabelText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_fid_low_short));
        this.closeLabelText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_fid_close_short));
        this.volumeLabel.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_fid_volume_short));
        this.turnoverLabel.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_fid_turnover_short));
        this.bidLabel.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_bid));
        this.askLabel.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_ask));
        this.currencyText.setTextColor(this.labelColor);
        this.highLabelText.setTextColor(this.labelColor);
        this.lowLabelText.setTextColor(this.labelColor);
        this.closeLabelText.setTextColor(this.labelColor);
        this.volumeLabel.setTextColor(this.labelColor);
        this.turnoverLabel.setTextColor(this.labelColor);
        this.bidLabel.setTextColor(Color.WHITE);
        this.askLabel.setTextColor(Color.WHITE);
    }

    /**
     * Puts a non-empty price into the price field. When the lot size is known and the quantity
     * parses to 0 (an empty field counts as 0), the quantity becomes one lot, so "" turns into
     * "100".
     */
    protected void setPriceWithLot(String nominal) {
        if (this.priceEdit != null && !TextUtils.isEmpty(nominal)) {
            setFieldText(this.priceEdit, nominal);
        }
        if (this.stockInfo != null && this.stockInfo.getLotSize() != 0 && this.qtyEdit != null && 0.0d == TradeUtil.parseDouble(this.qtyEdit.getText().toString().replace(",", ""), 0.0d)) {
            setFieldText(this.qtyEdit, this.qtyFormat.format(this.stockInfo.getLotSize()));
            updateTotalMoney();
        }
    }

    /**
     * Switches the panel to the real-time wording and shows the remark row. The chart height is
     * re-measured after layout for the same reason as in setDLText.
     */
    public void setRTText() {
        this.chartRemarkText.setVisibility(View.VISIBLE);
        this.remarkTimeText.setVisibility(View.VISIBLE);
        this.timeText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_tip_ccog));
        this.remarkLayout.setVisibility(View.VISIBLE);
        this.currencyText.setText(AuxiliaryUtil.getString(app.resources.StringIds.com_talrotia_RT));
        this.smallChartLayout.post(new Runnable() {
            @Override
            public void run() {
                int SmallChartHeight = (int) (((float) BidAskTicket2.this.smallChartLayout.getHeight()) / AuxiliaryUtil.getDensity() / AuxiliaryUtil.getResize());
                if (BidAskTicket2.this.smallChartFrag != null) {
                    BidAskTicket2.this.smallChartFrag.updateChartHeight(SmallChartHeight);
                }
            }
        });
        this.highLabelText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_fid_high_shortRT));
        this.lowLabelText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_fid_low_shortRT));
        this.closeLabelText.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_fid_close_shortRT));
        this.volumeLabel.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_fid_volume_shortRT));
        this.turnoverLabel.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_fid_turnover_shortRT));
        this.bidLabel.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_bidRT));
        this.askLabel.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_askRT));
    }

    /**
     * Turns a raw quote field map into display strings under the same keys and adds them to
     * reData, which collects several structs. Prices are formatted to two decimals, change and
     * percent with a sign flag. Values under "37" and "38" must be Long or null, because they are
     * cast before suffix formatting.
     */
    public void setReturnData(Map<String, Object> map, Map<String, Object> reData) {
        if (map.containsKey("2") || map.containsKey("3") || map.containsKey("4")) {
            if (map.containsKey("2")) {
                reData.put("2", map.get("2"));
            }
            if (map.containsKey("3")) {
                reData.put("3", map.get("3"));
            }
            if (map.containsKey("4")) {
                reData.put("4", map.get("4"));
            }
        }
        // A non-empty currency gets a trailing space so it can be put directly in front of a
        // number.
        if (map.containsKey("85")) {
            String currency = QuoteUtils.getCurrencyFromMap(map, "85");
            if (!TextUtils.isEmpty(currency)) {
                currency = currency + " ";
            }
            reData.put("85", currency);
        }
        if (map.containsKey("34")) {
            reData.put("34", StringUtil.formatStockNominal(map.get("34"), 2));
        }
        if (map.containsKey("40")) {
            reData.put("40", StringUtil.formateChg(map.get("40"), 2, true));
        }
        if (map.containsKey("36")) {
            reData.put("36", StringUtil.formatChgPer(map.get("36"), 2, true));
        }
        if (map.containsKey("41")) {
            reData.put("41", StringUtil.formatStockNominal(map.get("41"), 2));
        }
        if (map.containsKey("42")) {
            reData.put("42", StringUtil.formatStockNominal(map.get("42"), 2));
        }
        if (map.containsKey("54")) {
            reData.put("54", StringUtil.formatStockNominal(map.get("54"), 2));
        }
        if (map.containsKey("49")) {
            reData.put("49", StringUtil.formatStockNominal(map.get("49"), 2));
        }
        if (map.containsKey("37")) {
            reData.put("37", map.get("37") == null ? "" : StringUtil.formatNumberToStringWithSuffix((Long) map.get("37"), 2));
        }
        if (map.containsKey("38")) {
            reData.put("38", map.get("38") == null ? "" : StringUtil.formatNumberToStringWithSuffix((Long) map.get("38"), 2));
        }
        if (map.containsKey("39")) {
            reData.put("39", map.get("39") == null ? "" : map.get("39").toString());
        }
        if (map.containsKey("87") && map.get("87") != null && (map.get("87") instanceof AskBidPercent)) {
            reData.put("87", (AskBidPercent) map.get("87"));
        }
        // The bid/ask cache is merged into bidAskMap at level 0, and "318" is added only as a
        // marker telling updateQuoteFields to read that entry.
        if (map.containsKey("318") && map.get("318") != null && (map.get("318") instanceof SpreadStructCache)) {
            SpreadStructCache spreadStructCache = (SpreadStructCache) map.get("318");
            if (spreadStructCache.containKey(0)) {
                updateBidAsk(0, spreadStructCache.getStruct(0));
                reData.put("318", "");
            }
        }
    }

    /**
     * Converts one TCP message into the keys updateQuoteFields expects: 1→34, 3→49, 5→41, 6→42,
     * 7→38, 8→37, 11→53 and 12→52. Prices that are not positive are skipped, so they do not blank
     * what is shown. Bid and ask levels are merged into bidAskMap.
     */
    public void setTCPData(HashMap<String, String> cashDataMap) {
        HashMap reData = new HashMap<>();
        if (cashDataMap.containsKey("1")) {
            double value = QuoteUtils.checkData(cashDataMap.get("1"));
            this.lastPrice = value;
            if (value > 0.0d) {
                reData.put("34", StringUtil.formatRoundNumber(Double.valueOf(value), 2));
            }
        }
        if (cashDataMap.containsKey("3")) {
            double prevClose = QuoteUtils.checkData(cashDataMap.get("3"));
            this.prevCloseValue = prevClose;
            if (prevClose > 0.0d) {
                reData.put("49", StringUtil.formatRoundNumber(Double.valueOf(prevClose), 2));
            }
        }
        if (cashDataMap.containsKey("5")) {
            double high = QuoteUtils.checkData(cashDataMap.get("5"));
            if (high > 0.0d) {
                reData.put("41", StringUtil.formatRoundNumber(Double.valueOf(high), 2));
            }
        }
        if (cashDataMap.containsKey("6")) {
            double low = QuoteUtils.checkData(cashDataMap.get("6"));
            if (low > 0.0d) {
                reData.put("42", StringUtil.formatRoundNumber(Double.valueOf(low), 2));
            }
        }
        if (cashDataMap.containsKey("7")) {
            reData.put("38", cashDataMap.get("7") == null ? "" : StringUtil.formatNumberToStringWithSuffix(StringUtil.formatKMBToDouble(cashDataMap.get("7")), 2));
        }
        if (cashDataMap.containsKey("8")) {
            reData.put("37", cashDataMap.get("8") == null ? "" : StringUtil.formatNumberToStringWithSuffix(StringUtil.formatKMBToDouble(cashDataMap.get("8")), 2));
        }
        if (cashDataMap.containsKey("11")) {
            double bidPrice = QuoteUtils.checkData(cashDataMap.get("11"));
            if (bidPrice > 0.0d) {
                reData.put("53", StringUtil.formatRoundNumber(Double.valueOf(bidPrice), 2));
            }
        }
        if (cashDataMap.containsKey("12")) {
            double askPrice = QuoteUtils.checkData(cashDataMap.get("12"));
            if (askPrice > 0.0d) {
                reData.put("52", StringUtil.formatRoundNumber(Double.valueOf(askPrice), 2));
            }
        }
        // Change is derived only when this message has a price or previous close and both stored
        // values are positive. 10.52 against 10.40 gives 0.12, and 0.12 × 100 / 10.40 ≈ 1.15
        // percent. The positive-close check also keeps the division away from zero.
        if ((reData.containsKey("34") || reData.containsKey("49")) && this.lastPrice > 0.0d && this.prevCloseValue > 0.0d) {
            reData.put("40", StringUtil.formateChg(this.lastPrice - this.prevCloseValue, 2, true));
            reData.put("36", StringUtil.formatChgPer(Double.valueOf(((this.lastPrice - this.prevCloseValue) * 100.0d) / this.prevCloseValue), 2, true));
        }
        // Any bid, ask or size key builds a level-0 SpreadQuote with only valid fields set, and
        // updateBidAsk merges it. Sizes are truncated to whole numbers by longValue, so 1234.7
        // gives "1234".
        if (cashDataMap.containsKey("11") || cashDataMap.containsKey("12") || cashDataMap.containsKey("24") || cashDataMap.containsKey("25")) {
            SpreadQuote bas = new SpreadQuote();
            bas.setSpreadNo(0);
            double bidPrice = QuoteUtils.checkData(cashDataMap.get("11"));
            if (bidPrice > 0.0d) {
                bas.setBidPrice(StringUtil.formatStockNominal(bidPrice, 2));
            }
            double askPrice = QuoteUtils.checkData(cashDataMap.get("12"));
            if (askPrice > 0.0d) {
                bas.setAskPrice(StringUtil.formatStockNominal(askPrice, 2));
            }
            Double bidVol = StringUtil.formatKMBToDouble(cashDataMap.get("24"));
            if (bidVol != null) {
                bas.setBidVolume("" + bidVol.longValue());
            }
            Double askVol = StringUtil.formatKMBToDouble(cashDataMap.get("25"));
            if (askVol != null) {
                bas.setAskVolume("" + askVol.longValue());
            }
            updateBidAsk(0, bas);
            reData.put("318", "");
        }
        updateQuoteFields(reData);
    }

    /**
     * On hide, the keyboard closes, orientation tracking stops and any TCP session is destroyed.
     * On show, refresh is enabled, LibUiUtils.chartCode is set to this code and a TCP session is
     * started for a CCOG code. The orientation listener is created lazily because this may run
     * before onResume.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (!isVisibleToUser) {
            closeKeyBoard();
        }
        if (this.orientationListener == null) {
            this.orientationListener = new OrientationListener(AuxiliaryUtil.getGlobalContext());
        }
        if (isVisibleToUser) {
            setRefreshVisibility(true);
            LibUiUtils.chartCode = this.stockCode;
            this.orientationListener.enable();
        } else {
            this.orientationListener.disable();
        }
        if (isVisibleToUser && BSStockListUtil.isCCOG(this.stockCode)) {
            initTcpClient();
        } else if (this.tcpClient != null) {
            this.tcpClient.onDestroy();
            this.tcpClient = null;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Sets the code and a lot size of 100 for every code, and the currency with a trailing space
     * when key "85" is present. The lot size feeds the default quantity, the plus/minus steps and
     * the max-quantity selector.
     */
    protected void updateStockInfo(String stockCode, Map<String, Object> fieldValueMap) {
        if (this.stockInfo != null) {
            this.stockInfo.setStockCode(stockCode);
            this.stockInfo.setLotSize(100);
            if (fieldValueMap.containsKey("85")) {
                String currency = QuoteUtils.getCurrencyFromMap(fieldValueMap, "85");
                if (!TextUtils.isEmpty(currency)) {
                    currency = currency + " ";
                }
                this.stockInfo.setCurrency(currency);
            }
        }
    }

    /**
     * An empty code fails without a message. A price of 0 or less, or a quantity of 0 or less,
     * shows a toast and fails. getQty writes "0" into an empty quantity field along the way.
     */
    protected boolean validation() {
        if (this.stockCode.equals("")) {
            return false;
        }
        if (getPrice(this.priceEdit) <= 0.0d) {
            TradeUtil.showToast(AuxiliaryUtil.getString(StringIds.OrdTicket_invalid_price));
            return false;
        } else if (getQty() > 0) {
            return true;
        } else {
            TradeUtil.showToast(AuxiliaryUtil.getString(StringIds.OrdTicket_invalid_qty));
            return false;
        }
    }

    /**
     * Touch handler for the price, limit and quantity fields. The field's input type is set to
     * TYPE_NULL while the touch is handled, so the caret moves without the system keyboard
     * opening, and then restored. Price fields (type 1) also reset the price source to 0. The
     * event is consumed and the custom keyboard is shown.
     */
    class FieldTouchListener implements View.OnTouchListener {
        int targetType;

        public FieldTouchListener(int type) {
            this.targetType = type;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            EditText field = (EditText) view;
            int inputType = field.getInputType();
            field.setInputType(InputType.TYPE_NULL);
            field.onTouchEvent(event);
            field.setInputType(inputType);
            view.requestFocus();
            if (this.targetType == 1) {
                BidAskTicket2.this.orderPriceSpinner.setSelect(0);
            }
            BidAskTicket2.this.showKeyboard((EditText) view, this.targetType);
            return true;
        }
    }

    /**
     * Records the tapped side before validation, so the confirmation shows that side. The keyboard
     * is closed first, and a dialog is opened only when the ticket is valid and none is already
     * showing.
     */
    class SideClickListener implements View.OnClickListener {
        private String side;

        public SideClickListener(String side) {
            this.side = side;
        }

        @Override
        public void onClick(View view) {
            BidAskTicket2.this.bidAsk = this.side;
            BidAskTicket2.this.closeKeyBoard();
            if (BidAskTicket2.this.validation() && (BidAskTicket2.this.confirmDialog == null || !BidAskTicket2.this.confirmDialog.isShowing())) {
                BidAskTicket2.this.showConfirmDialog(null);
            }
        }
    }
}
