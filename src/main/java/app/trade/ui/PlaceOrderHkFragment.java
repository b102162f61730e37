/*
 * Hosts an order-entry screen for one stock on the "HKG" exchange. It shows live quote fields
 * beside an order ticket, confirms the order in a dialog and sends a new, algo or modify-order
 * request through the gateway request singletons. Quotes come by one of three routes chosen by
 * ConfigurationUtils: streaming subscription, a quote API plus name lookup, or a snapshot request.
 * Each route hands raw field maps keyed by numeric strings to updateStockInfo (into the shared
 * stockInfo model), then setReturnData (formatted strings), then updateQuoteFields (views).
 * Arguments are read in onCreate before onCreateView builds the ticket, keyboard and views. The
 * static savedBundle and queueMode outlive a single fragment instance.
 */
package app.trade.ui;

import account.AccountHolder;
import app.chart2.TransactionListAdapter;
import app.talrotia.request.LibraryFacade;
import app.talrotia.request.Logger;
import app.thread.AppExecutors;
import app.core.TradeLoginManager;
import gateway.ApiRequestCallbacks;
import gateway.OrderCriteriaHelper;
import app.orientation.OrientationListener;
import app.talrotia.model.AskBidPercent;
import app.talrotia.model.IndicatorHistory;
import app.talrotia.model.SpreadQuote;
import app.talrotia.model.SpreadStructCache;
import app.talrotia.model.Trade;
import app.talrotia.model.TradingIndicator;
import app.talrotia.model.TransactionQueue;
import app.talrotia.url.QuoteRequestCodes;
import app.talrotia.url.RequestApi;
import app.resources3.AttrIds;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import app.resources.StringIds;
import app.quote.search.SearchLauncher;
import app.session.ModifyOrderParams;
import app.session.ModifyOrderRequest;
import app.session.NewAlgoOrderParams;
import app.session.NewAlgoOrderRequest;
import app.session.NewOrderParams;
import app.session.NewOrderRequest;
import app.session.PortfolioParams;
import app.session.PortfolioPosition;
import app.session.PortfolioRequest;
import app.trade.model.StockQuote;
import app.talrotia.storage.QuoteItem;
import app.watchlist2.BidAskAdapter2;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrotia.android.iq.trade.api.general.ModifyOrderResponse;
import com.talrotia.android.iq.trade.api.general.NewAlgoOrderResponse;
import com.talrotia.android.iq.trade.api.general.NewOrderResponse;
import com.talrotia.android.iq.trade.api.general.PortfolioResponse;
import com.talrotia.android.iq.trade.order_ticket.AlgoOrderSummary;
import com.talrotia.android.iq.trade.order_ticket.DynamicOrderTicketView;
import com.talrotia.android.iq.trade.order_ticket.OrderInfo;
import com.talrotia.android.iq.trade.order_ticket.OrderTicketController;
import com.talrotia.android.iq.trade.order_ticket.OrderTicketData;
import com.talrotia.android.iq.trade.order_ticket.OrderTicketValidator;
import com.talrotia.android.iq.trade.order_ticket.OrderType;
import com.talrotia.android.iq.trade.order_ticket.row.GoodTillDateRow;
import com.talrotia.library.android.request.ChartCommand;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AePushUtil;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.F;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.LoginManager;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MessageDialog;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.MyListViewItemNoMove2;
import com.talrotia.library.components.MyScrollView;
import com.talrotia.library.components.TradeAlertDialog;
import com.talrotia.library.components.TradeMsgDialog;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.BaseLibFragment;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.QuoteIntegrate;
import com.talrotia.library.mq.quote.cnapp.QuoteSmallChartFrag;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.volley.VolleyError;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Fields and methods such as codes, fieldList, swipe, mHandler, isVisible, compeleteRefresh and
 * initPullToRefresh are not declared here, so they come from QuoteIntegrate or its ancestors;
 * removeRequest, sendRequest and _refresh override its quote lifecycle.
 */
public class PlaceOrderHkFragment extends QuoteIntegrate {
    private LinearLayout remarkLayout;

    private TransTextView remarkText;

    protected String quoteCode = "";
    /**
     * Shared trade-side view of the current stock (lot size, spread type, currency, bid, ask,
     * nominal). It is filled by updateStockInfo and setReturnData, pushed into orderTicket after
     * each update, read by the keyboard and validator, and cleared by resetQuoteState when the
     * code changes.
     */
    protected StockQuote stockInfo = new StockQuote();
    /**
     * Example: 1.5 formats as "1.500" and 12345.6 as "12,345.600".
     */
    protected NumberFormat priceFormat = new DecimalFormat("#,###,##0.000"); // order price in the confirm dialog
    /**
     * Example: 12000 formats as "12,000"; fractions are rounded away because the pattern has no
     * decimal part.
     */
    protected NumberFormat quantityFormat = new DecimalFormat("#,###,###");
    protected Handler handler = new Handler();

    /**
     * Static, so it survives the fragment being rebuilt after a theme change.
     * configChangeByThemeSavaData writes it, changeCode rewrites it only while one is pending, and
     * onCreate reads it after the arguments and then sets it back to null so it is applied once.
     */
    private static Bundle savedBundle;
    /**
     * Static toggle shared by every instance: true shows the small chart and hides the quoteRight
     * panel, false does the reverse. It is flipped by the quoteRightType button and also decides
     * whether the orientation listener is enabled.
     */
    private static boolean queueMode;
    private Drawable queueIcon, graphIcon;
    /**
     * The one confirm dialog. Its isShowing state blocks a second confirm while one is open, and
     * closeTradePage, submitModifyOrder, the success callbacks and onDestroyView dismiss it.
     */
    private OrderConfirmDialog dialog;

    /**
     * Called by changeCode only when the numeric code differs from the previous one. It clears
     * per-stock state so values from the old stock cannot leak into the new one. firstLoad is set
     * back to true so the next nominal price seeds the keyboard again.
     */
    private void resetQuoteState() {
        firstLoad = true;
        this.initialPrice = 0;
        this.initialQuantity = 0;
        stockInfo.clear();

        // The depth and trade adapters and the percent bar views are created only on the streaming
        // branch of findViewById; outside that mode they are null, so this block must stay behind
        // the same check.
        if (ConfigurationUtils.isHkQuoteTypeSs()) {
            transList.clear();
            detailAdapter.setList(transList);
            bidAskMap.clear();
            buyAdapter.setBidAskMap(bidAskMap);
            sellAdapter.setBidAskMap(bidAskMap);
            updatePercentBar(null);
        }

        // The CAS/POS strings persist across partial updates, and updateQuoteFields reads them
        // even when a map lacks their keys. Without this reset the old stock's ranges and status
        // would still be shown.
        casStatus = "";
        posStatus = "";
        casDirection = "";
        casBalanceQty = "";
        casBidPriceText = "";
        casAskPriceText = "";
        casImbalanceText = "";
        posBidText = "";
        posBidHigh = "";
        posAskHigh = "";
        posAskLow = "";
    }

    /**
     * Snapshot route, used when the quote type is neither streaming nor RT. It fires two requests:
     * a full quote for every code in codes, which updates both views and stockInfo, and a bid/ask
     * request for this code, which only updates stockInfo and the ticket.
     */
    private void requestHkTradeQuotes(String code) {
        RequestApi.requestHKTradeStock(new RefreshContentLibFragment.DataCallback() {
            @Override
            public void handleQuoteData(QuoteQueue q) {
                // An empty queue produces no update at all, so the views keep their previous
                // values.
                if (q.size() > 0) {
                    final Map<String, Object> map = new HashMap<String, Object>();
                    final List<QuoteStruct> queue = q.getQueue();
                    // The loop runs on the main thread because it touches the chart fragment,
                    // stockInfo and the order ticket. Values from every struct in the queue are
                    // merged into one map before the views are refreshed.
                    AppExecutors.onMainThread().execute(() -> {
                        for (QuoteStruct quoteStruct : queue) {
                            if (smallChartFrag != null && isChartShown &&
                                    quoteStruct.getFieldValueMap().containsKey("49")) {
                                smallChartFrag.handleClose(quoteStruct.getCode(), quoteStruct.getFieldValueMap());
                            }
                            updateStockInfo(code, quoteStruct.getFieldValueMap());
                            setReturnData(quoteStruct.getFieldValueMap(), map);
                            orderTicket.setStockInfoStruct(stockInfo);
                        }

                        // A copy is taken so the posted runnable works on a fixed map. If no
                        // struct produced any display field, no view update is posted.
                        final Map data = new HashMap(map);
                        if (map.size() > 0) {
                            mHandler.post(() -> {
                                updateQuoteFields(data);
                            });
                        }
                    });
                }
            }

            @Override
            public void errorResponse() {
                // On failure only the pull-to-refresh and loading indicators are stopped; all
                // previously shown quote values stay on screen.
                mHandler.post(() -> {
                    compeleteRefresh();
                    setLoadingVisibility(false);
                });
            }

            @Override
            public void handleTime(String[] t) {
                // The snapshot route shows the remark row with its tip text and hides the
                // remaining-quote counter. The time label takes the refresh times formatted for
                // "HK".
                remarkLayout.setVisibility(View.VISIBLE);
                remainingQuoteCount.setVisibility(View.GONE);
                remarkText.setText(LibUiUtils.getString(app.resources3.StringIds.com_talrotia_tip_dl15));
                timeText.setText(QuoteUtils.getAllRefreshTime(t, "HK"));
            }
        }, QuoteUtils.convertToCsvString(codes));

        // Only stockInfo and the ticket change here, so bid and ask prices reach order validation
        // and the keyboard without touching any quote view.
        RequestApi.requestQuoteBidAsk(new RefreshContentLibFragment.DataCallback() {
            @Override
            public void handleQuoteData(QuoteQueue q) {
                for (QuoteStruct quoteStruct : q.getQueue()) {
                    updateStockInfo(code, quoteStruct.getFieldValueMap());
                    orderTicket.setStockInfoStruct(stockInfo);
                }
            }

            // A failed bid/ask request is ignored, and stockInfo keeps whatever prices it had.
            @Override
            public void errorResponse() {

            }

            @Override
            public void handleTime(String[] t) {


            }
        }, code);
    }

    /**
     * RT route: the quote API call carries quote fields and the user's quote count, and a separate
     * name request fills codeNameText through applyStockNames. Both use the same comma-separated
     * code list.
     */
    private void requestRtQuote() {
        String allCodes = QuoteUtils.convertToCsvString(codes);
        requestQuoteApi(allCodes);
        RequestApi.requestStockName(codeNames -> applyStockNames(codeNames), allCodes);
    }

    /**
     * URL-decodes the stored list, splits it on commas and sorts the parts in natural String
     * order. Example: "b%2Ca" decodes to "b,a" and returns {"a", "b"}. If decoding throws, the raw
     * string is still split and sorted.
     */
    private String[] decodeGoodTillDates(String value) {
        try {
            value = URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] values = value.split(",");
        // Natural String order is character by character, so it matches numeric order only when
        // the entries have the same length and layout.
        Arrays.sort(values, new Comparator<String>() {

            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        return values;
    }

    /**
     * Codes are kept as ints, so leading zeros do not count: "00005" and "5" both parse to 5. A
     * value of 0 or less means no stock is selected, and sendRequest then skips all quote
     * requests.
     */
    private int prevStockCode = 0;
    private int stockCode = 0;
    /**
     * Seeds from the launching bundle, forced to be non-negative by readArguments and passed to
     * the ticket's initial data. A zero price also lets the first nominal quote seed the keyboard.
     */
    private double initialPrice = 0.0;
    private int initialQuantity = 0;
    /**
     * API argument of the order type. initOrderTicket falls back to enhanced limit when
     * OrderType.fromApiArgument does not recognise the value.
     */
    private String queueType = OrderType.ENHANCED_LIMIT.getApiArgument();
    /**
     * Side passed to OrderInfo; "B" is used unless the bundle supplies "BID_ASK".
     */
    private String bidAskSide = "B";
    String exchangeCode = "HKG";
    /**
     * Launch source. Value 2002 disables the code field, sets the OrderInfo flag and switches to
     * the modify dialog and modify request, and closing finishes the activity. Values 0 and 2001
     * instead switch tabs on the hosting main fragment in closeTradePage.
     */
    private int source = 0;
    private String refNo = "";
    private String condition = "";
    private Double conditionPrice = null;
    /**
     * Good-till-date value from the bundle, passed unchanged into the initial ticket data.
     */
    private String gtdValue = null;
    /**
     * Kept across updates because a streaming map carries only the keys that changed. An empty
     * casStatus together with a posStatus other than "1" hides the CAS/POS button and row.
     */
    String casStatus = "";
    String posStatus = "";
    String casDirection = "";
    String casBalanceQty = "";
    /**
     * Last formatted CAS and POS prices. They are written by setReturnData and by
     * updateQuoteFields and combined into the range texts whenever any one of them changes.
     */
    private String casBidPriceText = "";
    private String casAskPriceText = "";
    private String casImbalanceText = "";
    private String posBidText = "";
    private String posBidHigh = "";
    private String posAskHigh = "";
    private String posAskLow = "";
    /**
     * Read in findViewById. True gives one depth row and eight trade rows (layout weights 1 and
     * 7); false gives five depth rows and three trade rows (weights 5 and 3).
     */
    private boolean mobileSsQuote = true;

    /*ui*/
    private boolean isChartShown = false;
    protected View rootView;
    private MyScrollView scrollView;

    EditText stockCodeEdit;
    TransTextView codeNameText;
    TransTextView timeText;
    TransTextView currencyText;
    TransTextView nominalText;
    TransTextView bidText;
    TransTextView askText;
    ImageView arrowImage;
    TransTextView changeText;
    TransTextView changePreText;
    TransTextView highText;
    TransTextView lowText;
    TransTextView openText;
    TransTextView closeText;
    TransTextView volumeText;
    TransTextView turnoverText;
    TransTextView noOfText;

    private TransTextView remainingQuoteCount;
    /**
     * Root linear layout whose padding is shifted while the custom keyboard is open and set back
     * to zero when it closes.
     */
    LinearLayout layoutContainer;

    View quoteRight;
    View posCasLineItem; // CAS && POS
    ImageView posCasClose;//CAS && POS
    ImageView quoteRightType;
    FrameLayout smallChartLayout;
    //cas pos
    TextView posCasRefPrice;
    TextView bidPriceRange;
    TextView askPriceRange;
    TextView curStatusText; // Imbalance
    TextView vcmButton;
    TextView posCasButton;
    TransTextView bidDownTitle;
    TransTextView askUpTitle;
    TransTextView holdingTitle;
    TransTextView holdingValue;
    //VCM
    View vcmLineItem;
    ImageView vcmClose;
    TextView vcmTime, vcmRefPrice, bidAskRange;
    //ss:
    private RelativeLayout percentLayout;
    private View bidPercentBar, askPercentBar;
    private TransTextView bidPercentText, askPercentText;
    MyListViewItemNoMove buyListView, sellListView;
    private View bidAskBar;
    MyListViewItemNoMove2 detailListView;

    private BidAskAdapter2 buyAdapter, sellAdapter;
    private TransactionListAdapter detailAdapter;
    OrderTicketController orderTicket;
    TradeMainFragment tradeMainFragment;
    /*Variables*/
    private Map bidAskMap = new HashMap(); //for ss
    /**
     * Trades in ascending transaction-number order, grown by setReturnData and handed to
     * detailAdapter whenever the trade key arrives.
     */
    private List transList = new ArrayList();//for ss
    /**
     * -1 until the previous-close key arrives; NaN when that key's value is null. It is passed to
     * the trade and depth adapters.
     */
    private double prvClose = -1; //for ss
    /**
     * Last close string, used by QuoteUtils.getNominalText to build the nominal label, so it must
     * be set before the nominal key is processed.
     */
    String closeValue;
    /*Others*/
    public QuoteSmallChartFrag smallChartFrag;
    private OrientationEventListener orientationListener;
    /**
     * Sorted good-till-date entries from the login store; a one-element array holding "" is used
     * when no list is available.
     */
    protected String[] goodTillDateList;
    private String[] goodTillDateValues = null;
    String pendingCode = "";
    private String lastOrderStatus = "0";
    String quoteCountValue = "0";
    /**
     * Created once in initKeyboard; callbacks and lifecycle methods check it for null because they
     * can run before it exists.
     */
    PlaceOrderKeyboard customKeyboard = null;
    boolean viewCreated = false;

    protected int pageType = 0;

    /**
     * True from creation or a code change until a nominal update arrives while the lot size is
     * known and there was no initial quantity. While it is true, nominal prices are pushed into
     * the keyboard.
     */
    boolean firstLoad = true;

    /**
     * Saves the screen into the static savedBundle before a theme change rebuilds the fragment.
     * Keys match readArguments so onCreate can restore them. With no ticket snapshot, only code,
     * source, reference number and order type are kept.
     */
    @Override
    public void configChangeByThemeSavaData() {
        savedBundle = new Bundle();
        savedBundle.putString("STOCK_CODE", stockCodeEdit.getText().toString());
        savedBundle.putInt("SRC", source);
        savedBundle.putString("REF_NO", refNo);
        savedBundle.putString("QUEUE_TYPE", queueType);

        Pair<OrderInfo, OrderTicketData> snapshot = this.orderTicket.createTicketSnapshot();
        if (snapshot != null) {
            OrderInfo orderInfo = snapshot.first;
            OrderTicketData ticketData = snapshot.second;
            savedBundle.putString("BID_ASK", orderInfo.getBuyOrSell());
            savedBundle.putInt("QTY", ticketData.getQuantity());
            savedBundle.putDouble("PRICE", ticketData.getPrice());
            savedBundle.putString("Condition", this.condition);
            // Stored as a String because readArguments restores it with Double.valueOf and checks
            // it for emptiness, not for key presence.
            if (ticketData.getOrderCriteriaPrice() != null) {
                savedBundle.putString("ConditionPrice", String.valueOf(ticketData.getOrderCriteriaPrice()));
            }
        }
    }

    /**
     * Overwrites a field only when its key is present, so applying the arguments first and
     * savedBundle second lets saved values win key by key. Example: QTY -5 becomes 0, and PRICE
     * -1.2 becomes 0.
     */
    private void readArguments(Bundle bundle) {
        if (bundle.containsKey("BID_ASK")) {
            this.bidAskSide = bundle.getString("BID_ASK");
        }
        if (bundle.containsKey("STOCK_CODE")) {
            stockCode = TradeUtil.parseToInt(bundle.getString("STOCK_CODE"));
        }
        if (bundle.containsKey("QTY")) {
            initialQuantity = Math.max(bundle.getInt("QTY"), 0);
        }
        if (bundle.containsKey("PRICE")) {
            initialPrice = bundle.getDouble("PRICE") > 0 ? bundle.getDouble("PRICE") : 0;
        }
        if (bundle.containsKey("QUEUE_TYPE")) {
            queueType = bundle.getString("QUEUE_TYPE");
        }
        if (bundle.containsKey("REF_NO")) {
            refNo = bundle.getString("REF_NO");
        }
        if (bundle.containsKey("SRC")) {
            this.source = bundle.getInt("SRC");
        }
        if (bundle.containsKey("Condition")) {
            this.condition = bundle.getString("Condition");
        }
        // Checked by emptiness rather than by key, so a missing or blank value leaves
        // conditionPrice null. A non-blank value must be a number or Double.valueOf throws
        // NumberFormatException.
        if (!TradeUtil.isEmpty(bundle.getString("ConditionPrice"))) {
            this.conditionPrice = Double.valueOf(bundle.getString("ConditionPrice"));
        }
        if (bundle.containsKey("GTD")) {
            this.gtdValue = bundle.getString("GTD");
        }

    }

    /**
     * Switches the screen to a new code from search or a push. An empty code is ignored. Quote
     * state is reset only when the numeric value changes, but the ticket's stock data is always
     * reset and holdings are requested again. Quotes themselves are not requested here; callers
     * follow up with sendRequest.
     */
    public void changeCode(String code) {
        if (StringUtil.isEmpty(code)) {
            return;
        }

        this.prevStockCode = stockCode;
        this.stockCode = TradeUtil.parseToInt(code);

        if (prevStockCode != stockCode) {
            resetQuoteState();

        }
        // The formatted text is what the order params, portfolio matching and confirm dialog read
        // back, so it must be set before requestPortfolio runs.
        stockCodeEdit.setText(StringUtil.formatCode(code, 5));
        // Update savedBundle
        if (savedBundle != null) {
            // A pending theme bundle is replaced with only code and source, so ticket values saved
            // for the old stock are not restored onto the new one.
            savedBundle = new Bundle();
            savedBundle.putString("STOCK_CODE", stockCodeEdit.getText().toString());
            savedBundle.putInt("SRC", source);
        }
        // The chart is attached once, on the first code; later code changes reuse the attached
        // fragment.
        if (!isChartShown) {
            AuxiliaryUtil.switchFragment(this, ViewIds.small_chart_ly, smallChartFrag);
            isChartShown = true;
        }
        orderTicket.resetStockData();
        requestPortfolio();
    }

    /**
     * Binds the quote views and their listeners. It runs last in onCreateView because its click
     * handlers call orderTicket and customKeyboard. In streaming mode it builds the depth and
     * trade lists; otherwise it leaves them null and shows only the chart.
     */
    private void findViewById() {
        mobileSsQuote = ConfigurationUtils.isHkQuoteTypeMobileSs();
        stockCodeEdit = (EditText) rootView.findViewById(ViewIds.serch_code);
        // With TYPE_NULL no soft keyboard opens; the field acts as a button that opens stock
        // search.
        stockCodeEdit.setInputType(InputType.TYPE_NULL);
        AuxiliaryUtil.setTextSize(stockCodeEdit, 16);
        if (stockCode > 0) {
            stockCodeEdit.setText(StringUtil.formatCode("" + stockCode, 5));
        }

        // For the 2002 source the code cannot be changed, so the field is drawn as disabled and
        // gets no touch listener.
        if (source == 2002) {
            AuxiliaryUtil.setBackgroundDrawable(stockCodeEdit, AuxiliaryUtil.getDrawable(DrawableIds.com_talrotia_trade_disable_edittext));
        } else {
            stockCodeEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Only ACTION_DOWN opens search, so one touch gesture launches one search
                    // screen. Returning false lets the view go on handling the event.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        new SearchLauncher.SearchIntentBuilder(getActivity())
                                .isTrade(true)
                                .setType(0).isFromQuoteOrRefresh(true)
                                .setTitleText(AuxiliaryUtil.getString(app.resources3.StringIds.com_talrotia_trade_place_order))
                                .build(getParentFragment());
                    }

                    return false;
                }
            });
        }
        codeNameText = (TransTextView) rootView.findViewById(ViewIds.code_name);
        remarkLayout = (LinearLayout) rootView.findViewById(ViewIds.remark);
        // The remark row is for the snapshot and RT routes; streaming mode hides it.
        if (ConfigurationUtils.isHkQuoteTypeSs()) {
            remarkLayout.setVisibility(View.GONE);
        }
        remarkText = (TransTextView) remarkLayout.findViewById(ViewIds.remark_text);
        remainingQuoteCount = (TransTextView) remarkLayout.findViewById(ViewIds.remaining_quote_count);
        timeText = (TransTextView) rootView.findViewById(ViewIds.time);
        currencyText = (TransTextView) rootView.findViewById(ViewIds.currency);
        nominalText = (TransTextView) rootView.findViewById(ViewIds.nominal);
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

        // Tapping the nominal, bid or ask price copies it into the ticket's price field.
        nominalText.setOnClickListener(this::fillPriceFromNominal);

        quoteRight = rootView.findViewById(ViewIds.quote_right);
        smallChartLayout = (FrameLayout) rootView.findViewById(ViewIds.small_chart_ly);

        //cas pos
        posCasRefPrice = (TextView) rootView.findViewById(ViewIds.pos_cas_refprice);
        bidPriceRange = (TextView) rootView.findViewById(ViewIds.bid_price_range);
        askPriceRange = (TextView) rootView.findViewById(ViewIds.ask_price_range);
        curStatusText = (TextView) rootView.findViewById(ViewIds.cur_status);
        vcmButton = (TextView) rootView.findViewById(ViewIds.vcm_btn);
        posCasButton = (TextView) rootView.findViewById(ViewIds.pos_cas_btn);
        bidDownTitle = (TransTextView) rootView.findViewById(ViewIds.bid_down_title);
        askUpTitle = (TransTextView) rootView.findViewById(ViewIds.ask_up_title);

        //portfolio
        holdingTitle = (TransTextView) rootView.findViewById(ViewIds.holding_tv);
        holdingValue = (TransTextView) rootView.findViewById(ViewIds.holding_tv_value);

        posCasLineItem = rootView.findViewById(ViewIds.cas_pos_line_item_ll);

        // The VCM and CAS/POS rows and buttons start hidden; updateQuoteFields shows them only
        // when the matching status fields arrive.
        posCasLineItem.setVisibility(View.GONE);

        posCasClose = (ImageView) rootView.findViewById(ViewIds.pos_cas_close);
        vcmClose = (ImageView) rootView.findViewById(ViewIds.vcm_close);


        vcmTime = (TextView) rootView.findViewById(ViewIds.vcm_time);
        vcmRefPrice = (TextView) rootView.findViewById(ViewIds.vcm_ref_price);
        bidAskRange = (TextView) rootView.findViewById(ViewIds.bid_ask_range);

        vcmLineItem = rootView.findViewById(ViewIds.vcm_line_item_ll);

        vcmLineItem.setVisibility(View.GONE);
        vcmButton.setVisibility(View.GONE);
        posCasButton.setVisibility(View.GONE);
        // Each status button toggles its detail row, and the close icons hide it. The isAdded
        // check skips clicks that arrive after the fragment is detached.
        vcmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vcmLineItem != null && isAdded()) {
                    vcmLineItem.setVisibility(vcmLineItem.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            }
        });
        vcmClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vcmLineItem != null && isAdded()) {
                    vcmLineItem.setVisibility(View.GONE);
                }
            }
        });
        posCasButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (posCasLineItem != null && isAdded()) {
                    posCasLineItem.setVisibility(posCasLineItem.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            }
        });
        posCasClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (posCasLineItem != null && isAdded()) {
                    posCasLineItem.setVisibility(View.GONE);
                }
            }
        });

        // Both icons come from the current theme's attributes, so they follow the active theme;
        // the TypedArray must be recycled after use.
        TypedArray typedArray = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_icon_trade_queue,
                AttrIds.com_talrotia_icon_trade_graph
        });
        this.queueIcon = typedArray.getDrawable(0);
        this.graphIcon = typedArray.getDrawable(1);
        typedArray.recycle();

        // Streaming-only views. Outside streaming mode bidText, askText and the adapters stay
        // null, and updateQuoteFields and setReturnData touch them only behind the same check.
        if (ConfigurationUtils.isHkQuoteTypeSs()) {
            quoteRightType = (ImageView) rootView.findViewById(ViewIds.quote_right_type);
            quoteRightType.setImageDrawable(!queueMode ? graphIcon : queueIcon);
            quoteRightType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    queueMode = !queueMode;
                    if (queueMode) {
                        quoteRight.setVisibility(View.GONE);
                        smallChartLayout.setVisibility(View.VISIBLE);
                        // The orientation listener is enabled only while the chart is shown and
                        // the fragment is visible.
                        if (isVisible && orientationListener != null) {
                            orientationListener.enable();
                        }
                    } else {
                        quoteRight.setVisibility(View.VISIBLE);
                        smallChartLayout.setVisibility(View.GONE);
                        if (isVisible && orientationListener != null) {
                            orientationListener.disable();
                        }
                    }

                    quoteRightType.setImageDrawable(!queueMode ? graphIcon : queueIcon);
                }
            });
            quoteRightType.setVisibility(View.VISIBLE);

            // Restores the panel matching the static queueMode, so a rebuilt fragment shows the
            // same panel as before.
            if (queueMode) {
                quoteRight.setVisibility(View.GONE);
                smallChartLayout.setVisibility(View.VISIBLE);
            } else {
                quoteRight.setVisibility(View.VISIBLE);
                smallChartLayout.setVisibility(View.GONE);
            }

            AuxiliaryUtil.reSizeView(quoteRightType, 24, 24);

            bidText = (TransTextView) rootView.findViewById(ViewIds.bid);
            askText = (TransTextView) rootView.findViewById(ViewIds.ask);
            bidText.setOnClickListener(this::fillPriceFromBid);
            askText.setOnClickListener(this::fillPriceFromAsk);

            percentLayout = (RelativeLayout) rootView.findViewById(ViewIds.ln_percent);
            askPercentBar = rootView.findViewById(ViewIds.ask_percent_bar);
            bidPercentBar = rootView.findViewById(ViewIds.bid_percent_bar);
            bidPercentText = (TransTextView) rootView.findViewById(ViewIds.bid_percent_txt);
            askPercentText = (TransTextView) rootView.findViewById(ViewIds.ask_percent_txt);
            buyListView = (MyListViewItemNoMove) rootView.findViewById(ViewIds.buy_listview);
            sellListView = (MyListViewItemNoMove) rootView.findViewById(ViewIds.sell_listview);

            bidAskBar = rootView.findViewById(ViewIds.bidask_bar);
            detailListView = (MyListViewItemNoMove2) rootView.findViewById(ViewIds.detail_listview);

            // Layout weights split the height between depth rows and trade rows to match the row
            // counts given to the adapters: 1 to 7 on mobile streaming, 5 to 3 otherwise.
            LinearLayout.LayoutParams bidAskParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0,
                    mobileSsQuote ? 1 : 5);
            bidAskBar.setLayoutParams(bidAskParams);
            LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0,
                    mobileSsQuote ? 7 : 3);
            detailListView.setLayoutParams(detailParams);
            //ss quote:
            buyAdapter = new BidAskAdapter2(true, mobileSsQuote ? 1 : 5, buyListView, 11);
            buyAdapter.setOnItemClick(s -> onBuyItemSelected(s));
            buyAdapter.setAShare(false);
            buyListView.setAdapter(buyAdapter);
            sellAdapter = new BidAskAdapter2(false, mobileSsQuote ? 1 : 5, sellListView, 11);
            sellAdapter.setOnItemClick(s -> onSellItemSelected(s));
            sellAdapter.setAShare(false);
            sellListView.setAdapter(sellAdapter);
            //transition:
            int itemHeight = (int) (LibUiUtils.getResize() * 14 * LibUiUtils.scaleFactor);
            LayoutInflater inflater = LayoutInflater.from(LibUiUtils.currentActivity);
            detailAdapter = new TransactionListAdapter(inflater, itemHeight, false, 11);
            detailAdapter.setmListView(detailListView);
            detailAdapter.setDefaultNum(mobileSsQuote ? 8 : 3);
            detailListView.setAdapter(detailAdapter);
            detailListView.setSwipe(swipe);
        } else {
            quoteRight.setVisibility(View.GONE);
            smallChartLayout.setVisibility(View.VISIBLE);

        }

        // Posted so it runs after layout, when getHeight is no longer 0. Pixels are converted to
        // chart units: with a height of 600, density 2.0 and resize 1.0, the chart gets 300.
        View myLayout = rootView.findViewById(ViewIds.my_ly);
        myLayout.post(new Runnable() {
            @Override
            public void run() {
                int chartHeight = (int) (myLayout.getHeight() / AuxiliaryUtil.getDensity() / AuxiliaryUtil.getResize());
                if (smallChartFrag != null) {
                    smallChartFrag.updateChartHeight(chartHeight);
                }
            }
        });

        // A new chart fragment is built each time the views are created. It is attached only if a
        // code is already known; otherwise changeCode attaches it later.
        smallChartFrag = new QuoteSmallChartFrag();
        Bundle bundle = new Bundle();
        bundle.putString("type", "stock");
        bundle.putBoolean("isFromTrade",true);
        smallChartFrag.setArguments(bundle);
        smallChartFrag.setNeedPullToRefresh(false, null);
        if (stockCode > 0) {
            AuxiliaryUtil.switchFragment(this, ViewIds.small_chart_ly, smallChartFrag);
            isChartShown = true;
        }
    }

    /**
     * Leaves the order screen after a failed or interrupted order, depending on source. Source 0
     * switches the main fragment to tab 0, 2002 finishes the activity, and 2001 switches the
     * second main fragment to tab 2. It then dismisses the confirm dialog, so it must only run
     * after showOrderConfirmDialog has created one.
     */
    private void closeTradePage() {
        if (source == 0) {
            if (LibUiUtils.primaryFragment instanceof TradeMainFragment) {
                ((TradeMainFragment) LibUiUtils.primaryFragment).changeMenu(0);
                ((TradeMainFragment) LibUiUtils.primaryFragment).statusFragment.setTitleBG(0, true);
            }
        }
        if (source == 2002) {
            getActivity().finish();
        }

        if (source == 2001) {
            if (LibUiUtils.primaryFragment instanceof TradeMainFragment2) {
                ((TradeMainFragment2) LibUiUtils.primaryFragment).changeMenu(2);
                ((TradeMainFragment2) LibUiUtils.primaryFragment).todayOrderFragment.setTitleBG(0, true);
            }
        }

        dialog.dismiss();
    }


    /**
     * Each entry is "code|name". Example: "00005|ABC" splits into two parts and sets the label to
     * "ABC". Entries without exactly one '|' are skipped, and with several codes the last valid
     * entry wins.
     */
    private void applyStockNames(List codeNames) {
        for (String codeName : (List<String>) codeNames) {
            String[] split = codeName.split("\\|");
            if (split.length == 2) {
                String stockName = split[1];
                codeNameText.setText(stockName);
            }
        }
    }


    /**
     * An empty label, as before the first quote, is ignored. Otherwise the price is copied, and
     * the ticket fills the quantity with the lot size if the quantity is still empty.
     */
    private void fillPriceFromNominal(View v) {
        CharSequence s = nominalText.getText();
        if (!TextUtils.isEmpty(s)) {
            orderTicket.setPriceEditTextString(nominalText.getText());
            orderTicket.setQuantityToLotSizeIfEmpty();
        }
    }

    private void fillPriceFromBid(View v) {
        CharSequence s = bidText.getText();
        if (!TextUtils.isEmpty(s)) {
            orderTicket.setPriceEditTextString(bidText.getText());
            orderTicket.setQuantityToLotSizeIfEmpty();
        }
    }

    private void fillPriceFromAsk(View v) {
        CharSequence s = askText.getText();
        if (!TextUtils.isEmpty(s)) {
            orderTicket.setPriceEditTextString(askText.getText());
            orderTicket.setQuantityToLotSizeIfEmpty();
        }
    }

    /**
     * Called when a depth row is tapped; the row's price string goes into the ticket just like a
     * tapped bid or ask.
     */
    private void onBuyItemSelected(String price) {
        if (!StringUtil.isEmpty(price)) {
            orderTicket.setPriceEditTextString(price);
            orderTicket.setQuantityToLotSizeIfEmpty();
        }
    }

    private void onSellItemSelected(String price) {
        if (!StringUtil.isEmpty(price)) {
            orderTicket.setPriceEditTextString(price);
            orderTicket.setQuantityToLotSizeIfEmpty();
        }
    }


    /**
     * Tells the base class whether all quotes on this screen arrive by streaming; this matches the
     * streaming checks used elsewhere in the fragment.
     */
    @Override
    public boolean isAllStreaming() {
        return ConfigurationUtils.isHkQuoteTypeSs();
    }


    /**
     * Builds the order ticket controller from values already read in onCreate, so readArguments
     * must run first. Without a Context it returns and leaves orderTicket unset. The callbacks
     * send keyboard, validation and submit events from the ticket back to this fragment.
     */
    private void initOrderTicket() {

        Context context = getContext();
        if (context == null) {
            return;
        }
        // An order type that cannot be parsed falls back to enhanced limit instead of leaving the
        // ticket without a type.
        OrderType orderType = OrderType.fromApiArgument(queueType);
        if (orderType == null) {
            orderType = OrderType.ENHANCED_LIMIT;
        }
        OrderInfo orderInfo = new OrderInfo(orderType, bidAskSide, "HKG", source == 2002, refNo);
        OrderTicketData initialData = new OrderTicketData(initialPrice, initialQuantity, condition, conditionPrice, gtdValue, null);
        orderTicket = new OrderTicketController(context, ((DynamicOrderTicketView) rootView.findViewById(ViewIds.trade_order_ticket_view)), new OrderTicketController.TicketCallbacks() {
            @Override
            public void setCustomKeyboardNominal(double value) {
                PlaceOrderKeyboard keyboard = customKeyboard;
                if (keyboard != null) {
                    keyboard.setNominal(value);
                }
            }

            @Override
            public void showCustomKeyboard(final EditText editText, int spreadType) {
                showKeyboardFor(editText, spreadType);
            }

            @Override
            public void hideCustomKeyboard() {
                if (customKeyboard != null) {
                    closeKeyBoard();
                }
            }

            @Override
            public void sendApiRequest(OrderInfo orderInfo, OrderTicketData orderData) {
                closeKeyBoard();

                // Submission goes on to the confirm dialog only if the input passes validation
                // against the current lot size, no confirm dialog is already showing, and a stock
                // code is present.
                if (!OrderTicketValidator.checkIfInputIsValid(orderInfo, orderData, stockInfo.getLotSize())) return;
                if (PlaceOrderHkFragment.this.dialog != null && PlaceOrderHkFragment.this.dialog.isShowing())
                    return;
                if (TextUtils.isEmpty(stockCodeEdit.getText().toString())) return;
                showOrderConfirmDialog(orderInfo, orderData, null);
            }

            @Override
            public View.OnTouchListener getShowCustomKeyboardOnTouchListener(int spreadType) {
                return new KeyboardTouchListener(spreadType);
            }

            @Override
            public String getCurrentAccountId() {
                return AccountHolder.getCurrent().getSelectedAccount().getAccId();
            }
        }, orderInfo, initialData);
    }


    /**
     * Wires scrolling and background taps to close the custom keyboard, sets up pull-to-refresh,
     * and loads the good-till-date list from the login store.
     */
    protected void initTicket() {

        scrollView = (MyScrollView) rootView.findViewById(ViewIds.scrollview);
        scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {

            @Override
            public void onScroll(int y) {
                if (customKeyboard != null && customKeyboard.popupWindow != null && customKeyboard.popupWindow.isShowing()) {
                    closeKeyBoard();
                }
            }
        });

        initPullToRefresh(rootView);
        scrollView.setSwipe(swipe);
        rootView.findViewById(ViewIds.layout_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customKeyboard != null && customKeyboard.popupWindow != null && customKeyboard.popupWindow.isShowing()) {
                    closeKeyBoard();
                }
            }
        });

        String[] goodTillDateValues = decodeGoodTillDates(TradeLoginManager.getValue("goodTillDates"));
        this.goodTillDateList = goodTillDateValues;

        // A null list becomes a single empty entry, so both GTD fields always hold at least one
        // element.
        if (goodTillDateValues == null) {
            this.goodTillDateList = new String[] { "" };
            this.goodTillDateValues = this.goodTillDateList;
        } else {
            this.goodTillDateValues = goodTillDateValues;
        }
    }

    /**
     * Shows "--" placeholders, then fetches holdings for this code. On success it finds the
     * position whose secId equals the code text and shows its on-hand quantity and market value.
     */
    private void requestPortfolio() {
        holdingTitle.setText("--");
        holdingValue.setText("--");
        PortfolioRequest.getInstance().request(new ApiRequestCallbacks.GatewayCallback<PortfolioResponse>() {


            @Override
            public void onSuccess(PortfolioResponse result) {
                if (result != null && result.getPortfolios() != null && result.getPortfolios().size() > 0) {
                    try {
                        for (PortfolioPosition pos : result.getPortfolios()) {
                            if (stockCodeEdit.getText().toString().equals(pos.getSecId())) {
                                holdingTitle.setText(TradeUtil.getFormattedQty((double) pos.getOnHandQty().intValue()));

                                // Value is quantity times the shown nominal with commas removed.
                                // Example: 2000 × "1,234.500" gives 2000 × 1234.5 = 2,469,000. If
                                // no nominal is shown yet the value stays "--", and any parse
                                // error leaves both placeholders in place.
                                if (nominalText != null && !TextUtils.isEmpty(nominalText.getText())) {
                                    holdingValue.setText(TradeUtil.getPriceValue(Double.valueOf(pos.getOnHandQty().intValue()
                                            * Double.valueOf(nominalText.getText().replace(",", "")).doubleValue())));
                                }
                                break;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onError(PortfolioResponse result, String errMsg) {
                // "RTN00003" shows the session-expired message; other errors leave the
                // placeholders unchanged.
                if ("RTN00003".equals(result.getErrorCode())) {
                    TradeUtil.showSessionExpiredMsg();
                }
            }

            @Override
            public boolean onResponseBeforeHandling(PortfolioResponse result) {
                return super.onResponseBeforeHandling(result);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.newRequestErrorListener(true);
            }

            @Override
            public void onBadServerResponse() {
            }
        }, new PortfolioParams(TradeLoginManager.getValue("sessionId"), "HKG", StringUtil.formatCode("" + stockCode, 5), "Y"));
    }

    /**
     * Builds the quote API query from the timestamp, codes, session key and company string at
     * level 1, and hands the result list to handleQuoteResponse.
     */
    private void requestQuoteApi(final String allCodes) {
        String params = "sessionId=" + LoginManager.getDl_timestamp() + "&code=" + allCodes +
                "&userId=" + LibUiUtils.sessionKey +
                "&company=" + LibUiUtils.getString(StringIds.com_talrotia_company_trade) +
                "&level=" + 1;

        RequestCommand.send4ListCommon(list -> handleQuoteResponse(allCodes, list), null,
                LibUiUtils.getUMSQuoteApi(), params);
    }

    /**
     * Handles quote-count bookkeeping before the quotes. A change from "1" to "0" shows an alert.
     * The RT flag follows whether the previous count was "0", the new count becomes the global
     * userCount, and the whole map is merged into the shared RT cache before the quote list is
     * parsed.
     */
    private void handleQuoteResponse(String allCodes, List list) {
        final HashMap<String, Object> map = LibUiUtils.formatQuoteAPI(list);

        if (map.containsKey("quotecount")) {
            String nowVal = (String) map.get("quotecount");
            String prevVal = LibUiUtils.userCount;

            if ("1".equals(prevVal) && "0".equals(nowVal)) {
                TradeAlertDialog alertDialog = new TradeAlertDialog(getContext());
                alertDialog.show();
            }
            QuoteUtils.getRtData().setIsRT(!"0".equals(prevVal));
            LibUiUtils.userCount = nowVal;
        }
        QuoteUtils.getRtData().getMap().putAll(map);

        // QuoteDataListener uses the static accessors below to reach this fragment's remark, count
        // and quote views.
        RequestCommand.handleQuoteResult(false, list, new QuoteDataListener(this, allCodes, map));
    }

    /**
     * Splits the bar by layout weights equal to the two ratios. Null input gives weights of 0 and
     * blank labels. Example: 0.151 and 0.849 give weights 0.151 and 0.849 and the labels " 15%"
     * and "85% ".
     */
    private void updatePercentBar(AskBidPercent askBidPercent) {
        float bid = 0.0f;
        float ask = 0.0f;

        if (askBidPercent != null) {
            bid = askBidPercent.getBidPer().floatValue();
            ask = askBidPercent.getAskPer().floatValue();
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, bid);
        bidPercentBar.setLayoutParams(lp);

        lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, ask);
        askPercentBar.setLayoutParams(lp);

        // The labels are a single space rather than empty, so the text views keep their height
        // when there is no data.
        if (!(bid > 0 || ask > 0)) {
            askPercentText.setText(" ");
            bidPercentText.setText(" ");
        } else {
            DecimalFormat decimalPercent = new DecimalFormat("0%");
            String bidPer = decimalPercent.format(bid); //  0.151 --> 15%
            String askPer = decimalPercent.format(ask);
            bidPercentText.setText(" " + bidPer);
            askPercentText.setText(askPer + " ");
        }

    }

    /**
     * Shows a message dialog with only a confirm button after closing the progress dialog. A null
     * listener leaves the default confirm behaviour.
     */
    private static void showMsgDialog(final String title, final String msg, final TradeMsgDialog.ConfirmListener listener) {

        final TradeMsgDialog tradeMsgDialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
        tradeMsgDialog.setTitle(title);
        TradeUtil.dissmissProgressDiog();
        tradeMsgDialog.showMsg(msg);
        if (listener != null) {
            tradeMsgDialog.setConfirmListener(listener);
        }
    }

    /**
     * One-button dialog; the button closes the dialog and then runs the given action.
     */
    private static void showButtonDialog(String title, String msg, Runnable action) {
        TradeUtil.dissmissProgressDiog();
        // Button layout depends on the global language setting: a list for language 2, side by
        // side for others.
        MessageDialog dialog = new MessageDialog(LibUiUtils.currentActivity, SettingLibHelper.globalLan == SettingLibHelper.ENG ? MessageDialog.Type.LIST : MessageDialog.Type.ALERT);
        List<MessageDialog.Button> items = new ArrayList<>();
        items.add(new MessageDialog.Button(LibUiUtils.getString(app.resources3.StringIds.confirm), () -> dismissAndRun(dialog, action)));
        dialog.setButtons(items);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.show();
    }

    /**
     * The dialog is dismissed before the action runs, so an action that opens or closes other
     * windows does so with this dialog already gone.
     */
    private static void dismissAndRun(MessageDialog dialog, Runnable action) {
        dialog.dismiss();
        action.run();
    }

    /**
     * Touch handler for ticket fields that use the custom keyboard. It lets the EditText take the
     * touch (focus and cursor) while the system keyboard is suppressed, then opens the custom
     * keyboard for the field's spread type.
     */
    class KeyboardTouchListener implements View.OnTouchListener {
        int spreadType;

        public KeyboardTouchListener(int spreadType) {
            this.spreadType = spreadType;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            EditText editV = ((EditText) v);
            int inputType = editV.getInputType(); // backup the input type
            // The input type is cleared only for this one event and then restored, so the field
            // still accepts text typed from the custom keyboard.
            editV.setInputType(InputType.TYPE_NULL); // disable soft input
            editV.onTouchEvent(event); // call native handler
            editV.setInputType(inputType); // restore input type
            v.requestFocus();
            showKeyboardFor((EditText) v, spreadType);
            return true; // consume touch event
        }
    }

    /**
     * Opens the custom keyboard and lifts the layout so the edited field stays visible.
     * Pull-to-refresh and the price-condition spinner are blocked until closeKeyBoard undoes both.
     */
    private void showKeyboardFor(EditText editV, int spreadType) {
        if (customKeyboard != null) {
            if (swipe != null) {
                swipe.setPullable(false);
            }

            orderTicket.setPriceConditionSpinnerBlockClick(true);
            // The space below the visible scroll area is measured before the keyboard opens,
            // because opening it can change the layout.
            int scrollViewBottomHeight = layoutContainer.getHeight() - scrollView.getHeight() - scrollView.getScrollY();
            customKeyboard.showKeyboard(editV, spreadType, stockInfo.getSpreadType(), stockInfo.getLotSize());

            // The 300 ms delay gives the popup time to measure itself. Example: keyboard 500,
            // space below 100, menuUnit 120 gives padding 480 for source 0 and 600 otherwise. The
            // negative top padding with equal bottom padding shifts the content up by that amount.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (customKeyboard != null && customKeyboard.popupWindow != null && customKeyboard.popupWindow.isShowing() &&
                            customKeyboard.popupWindow.getContentView() != null) {
                        int keyboardHeight = customKeyboard.popupWindow.getContentView().getMeasuredHeight();
                        int bottompadding = (int) (source == 0 ?
                                keyboardHeight + scrollViewBottomHeight - LibUiUtils.menuUnit : keyboardHeight + scrollViewBottomHeight);
                        layoutContainer.setPadding(0, -1 * bottompadding, 0, bottompadding);
                    }
                }
            }, 300);
        }
    }


    /**
     * Applies formatted quote fields to the views. Only keys present are touched, so partial
     * streaming updates leave other fields as they are.
     */
    // Access for QuoteDataListener, which feeds the quote updates of this screen.
    static View getStatusView(PlaceOrderHkFragment fragment) {
        // Remark row used by QuoteDataListener for the status text.
        return fragment.remarkLayout;
    }

    static TransTextView getStatusText(PlaceOrderHkFragment fragment) {
        return fragment.remarkText;
    }

    static TransTextView getQuoteCountView(PlaceOrderHkFragment fragment) {
        return fragment.remainingQuoteCount;
    }

    /**
     * Gives QuoteDataListener the chart-attached flag, which also gates this fragment's chart
     * close handling.
     */
    static boolean isCloseNoticeEnabled(PlaceOrderHkFragment fragment) {
        return fragment.isChartShown;
    }

    /**
     * Unlike the instance setReturnData, this forwards straight to updateQuoteFields, so the map
     * must already hold formatted display values.
     */
    static void setReturnData(PlaceOrderHkFragment fragment, Map data) {
        fragment.updateQuoteFields(data);
    }

    /**
     * Writes a formatted map to the views, then derives the VCM, CAS and POS panels from the map
     * and from the state strings kept between updates. It first ends refresh and loading, so every
     * update, even an empty map, stops the spinners.
     */
    private void updateQuoteFields(Map map) {
        compeleteRefresh();
        setLoadingVisibility(false);
        // Any of the three name keys triggers a rebuild; processCodeName receives null for the
        // ones absent.
        if (map.containsKey("2") || map.containsKey("3") || map.containsKey("4")) {
            String name = LibUiUtils.processCodeName(map.get("2"),
                    map.get("3"),
                    map.get("4"));
            codeNameText.setText(name);
        }

        if (map.containsKey("85")) {
            String currencyVal = map.get("85").toString();
            if (stockInfo != null) {
                stockInfo.setCurrency(currencyVal);
            }
            currencyText.setText(currencyVal);
        }

        // Read before the nominal key so getNominalText below uses the close from the same update.
        if (map.containsKey("49")) {
            closeValue = map.get("49").toString();
            closeText.setText(map.get("49") == null ? "" : map.get("49").toString());
        }

        if (map.containsKey("34")) {
            String val = map.get("34").toString();
            String oldNominal = nominalText.getText();
            // The flash runs only when a previous nominal existed and the value changed, so the
            // first fill does not animate.
            if (!"".equals(oldNominal) && !oldNominal.equals(val))
                AppUtil.startAniFIFO(nominalText);
            String nominalTextVal = QuoteUtils.getNominalText(val, closeValue);
            nominalText.setText(nominalTextVal);
            // The keyboard gets the nominal only on the first load of a stock opened without a
            // preset price, so later ticks do not overwrite a price the user is typing.
            if (!TextUtils.isEmpty(nominalTextVal) && initialPrice == 0 && firstLoad && customKeyboard != null) {
                customKeyboard.setNominal(TradeUtil.parseDouble(nominalText.getText(), 0));
            }

            // the first load ends once the lot size is known
            if (stockInfo != null && stockInfo.getLotSize() != 0 && initialQuantity == 0 && firstLoad) {
                firstLoad = false;
            }

            // Change text and colours are applied only when a nominal arrives in the same map. The
            // result array holds a colour, an arrow drawable and a visibility, in that order.
            if (map.containsKey("40")) {
                val = map.get("40").toString();
                changeText.setText(val);
                Object[] ret = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, val);
                nominalText.setTextColor((int) ret[0]);
                changeText.setTextColor((int) ret[0]);
                changePreText.setTextColor((int) ret[0]);
                LibUiUtils.reSizeView(arrowImage, ViewGroup.LayoutParams.WRAP_CONTENT, 8);
                arrowImage.setImageDrawable((Drawable) ret[1]);
                arrowImage.setVisibility((int) ret[2]);
            }
        }

        if (map.containsKey("41")) {
            highText.setText(map.get("41").toString());
        }
        if (map.containsKey("42")) {
            lowText.setText(map.get("42").toString());
        }
        if (map.containsKey("36")) {
            changePreText.setText(map.get("36").toString());
        }
        if (map.containsKey("54")) {
            openText.setText(map.get("54").toString());
        }
        if (map.containsKey("37")) {
            turnoverText.setText(map.get("37").toString());
        }
        if (map.containsKey("38")) {
            volumeText.setText(map.get("38").toString());
        }
        if (map.containsKey("39")) {
            noOfText.setText(map.get("39").toString());
        }

        if (ConfigurationUtils.isHkQuoteTypeSs()) {
            if (map.containsKey("87")) {
                if (map.get("87") != null && map.get("87") instanceof AskBidPercent) {
                    updatePercentBar((AskBidPercent) map.get("87"));
                }
            }
            if (map.containsKey("53")) {
                bidText.setText(map.get("53").toString());
            }
            if (map.containsKey("52")) {
                askText.setText(map.get("52").toString());
            }

            // Streaming mode also pushes prvClose, which setReturnData set from the same key, into
            // both depth adapters.
            if (map.containsKey("49")) {
                closeValue = map.get("49").toString();
                closeText.setText(map.get("49") == null ? "" : map.get("49").toString());
                if (buyAdapter != null) {
                    buyAdapter.setPrvClose(prvClose);
                }
                if (sellAdapter != null) {
                    sellAdapter.setPrvClose(prvClose);
                }
            }
            // setReturnData stores "" under the bid/ask key after merging into bidAskMap, so the
            // key's presence alone tells the adapters to redraw.
            if (map.containsKey(F.getBidAsk())) {
                buyAdapter.setBidAskMap(bidAskMap);
                sellAdapter.setBidAskMap(bidAskMap);
            }
            if (map.containsKey("82S1")) {
                detailAdapter.setList(transList);
            }
        }

        // The VCM button shows only when the newest record reports an active indicator, with its
        // time window, reference price and price band. Otherwise both button and row are hidden. A
        // map without this key leaves them as they were.
        if(map.containsKey("422")){
            IndicatorHistory vcmHis = (IndicatorHistory) map.get("422");
            if(vcmHis!=null){
                Logger.debug("test_vcm", vcmHis.getAllRecord().size()+ ", " + vcmHis.getAllRecord());
                if(vcmHis.getAllRecord() != null && vcmHis.getAllRecord().size() > 0 && ((TradingIndicator) vcmHis.getAllRecord().get(vcmHis.getAllRecord().size() - 1)).isIndicator()){
                    vcmButton.setVisibility(View.VISIBLE);
                    TradingIndicator vcmItem = (TradingIndicator) vcmHis.getAllRecord().get(vcmHis.getAllRecord().size() - 1);
                    Logger.debug("test_vcm", "cur VCM item = "+vcmItem);
                    vcmTime.setText(LibUiUtils.getLow_High(vcmItem.getStartTime(),vcmItem.getEndTime()));
                    vcmRefPrice.setText(vcmItem.getRefPrice());
                    bidAskRange.setText(LibUiUtils.getLow_HighCASPOS(vcmItem.getLowPrice(),vcmItem.getUpperPrice()));
                }else {
                    vcmButton.setVisibility(View.GONE);
                    vcmLineItem.setVisibility(View.GONE);
                }
            }else {
                vcmButton.setVisibility(View.GONE);
                vcmLineItem.setVisibility(View.GONE);
            }
        }else {
            Logger.debug("test_vcm", "no 422");
        }

        // casStatus is updated only when its key arrives; otherwise the value from an earlier
        // update drives the panel.
        if (map.containsKey("435")){
           try {
               casStatus = map.get("435").toString();
           }catch (Exception e){
               Logger.debug("test_vcm", "error CAS_STATUS = "+map.get("435"));
           }

        }

        // A non-empty CAS status switches the titles to down/up and updates reference price and
        // bid/ask prices. Each range shows "--" when its stored text is empty.
        if(!StringUtil.isEmpty(casStatus)){
            bidDownTitle.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_fid_down));
            askUpTitle.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_fid_up));
            if(map.containsKey("424") && map.get("424")!=null){
                posCasRefPrice.setText(StringUtil.formatStockNominal(map.get("424").toString(), 3));
            }
            if(map.containsKey("426")||map.containsKey("425")){
                if (map.containsKey("425")) {
                    casAskPriceText = StringUtil.formatStockNominal(map.get("425"), 3);
                }
                if (map.containsKey("426")) {
                    casBidPriceText = StringUtil.formatStockNominal(map.get("426"), 3);
                }
                bidPriceRange.setText(TextUtils.isEmpty(casBidPriceText)?"--":casBidPriceText);
                askPriceRange.setText(TextUtils.isEmpty(casAskPriceText)?"--":casAskPriceText);
            }

            if(map.containsKey("427")) {
                Logger.debug("test_casvcm", "valueMap.get(F.CAS_DIRECTION) = "+map.get("427"));
                casDirection = map.get("427")!=null? map.get("427").toString():"";
            }
            // Direction maps to label and colour: "N" black, "B" bid colour, "S" ask colour. Any
            // other non-empty value gives "- -" in black. An empty direction keeps the previous
            // label.
            if(!TextUtils.isEmpty(casDirection)) {
                if("N".equals(casDirection)){
                    casImbalanceText = LibUiUtils.getString(StringIds.com_talrotia_fid_imbal_n2);
                    curStatusText.setTextColor(AuxiliaryUtil.getColor(ColorIds.black));
                }else if("B".equals(casDirection)){
                    casImbalanceText = LibUiUtils.getString(StringIds.com_talrotia_fid_imbal_b2);
                    curStatusText.setTextColor(AuxiliaryUtil.getColor(ColorIds.com_talrotia_bid));
                }else if("S".equals(casDirection)){
                    casImbalanceText = LibUiUtils.getString(StringIds.com_talrotia_fid_imbal_s2);
                    curStatusText.setTextColor(AuxiliaryUtil.getColor(ColorIds.com_talrotia_ask));
                }else {
                    casImbalanceText = "- -";
                    curStatusText.setTextColor(AuxiliaryUtil.getColor(ColorIds.black));
                }
            }
            // Status "1" shows the CAS button and hides VCM. The balance quantity goes on a second
            // line; example: label "Buy" and "1.2K" give "Buy\n1.2K". Any other non-empty status
            // still shows the button but resets the text to "- -".
            if("1".equals(casStatus)){// 1: cas
                posCasButton.setVisibility(View.VISIBLE);
                vcmButton.setVisibility(View.GONE);
                vcmLineItem.setVisibility(View.GONE);
                if(map.containsKey("428")){
                    casBalanceQty = map.get("428")!=null? map.get("428").toString():"";
                }
                if(!TextUtils.isEmpty(casBalanceQty)){
                    Logger.debug("test_casvcm", "valueMap.get(F.CAS_BALANCEQTY) = "+map.get("428"));
                    casImbalanceText+="\n"+casBalanceQty;
                }
                if(TextUtils.isEmpty(casImbalanceText)){
                    casImbalanceText = "- -";
                    curStatusText.setTextColor(AuxiliaryUtil.getColor(ColorIds.black));
                }
                curStatusText.setText(casImbalanceText);

            }else {
                posCasButton.setVisibility(View.VISIBLE);
                curStatusText.setText("- -");
                curStatusText.setTextColor(AuxiliaryUtil.getColor(ColorIds.black));
            }

        }

        if (map.containsKey("525")){
            try {
                posStatus = map.get("525").toString();
            }catch (Exception e){
                Logger.debug("test_vcm", "error D_POSStatus = "+map.get("525"));
            }

        }

        // The POS panel is drawn only for status "1". With no high bounds it shows single prices
        // under down/up titles; otherwise it shows low–high ranges under buy/sell titles.
        if("1".equals(posStatus)){
            bidDownTitle.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_fid_down));
            askUpTitle.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_fid_up));
            if(map.containsKey("526")&& map.get("526")!=null){
                posCasRefPrice.setText(StringUtil.formatStockNominal(map.get("526").toString(), 3));
            }
            if(map.containsKey("527")){
                posBidHigh = StringUtil.formatStockNominal(map.get("527"), 3);
            }
            if(map.containsKey("528")){
                posBidText = StringUtil.formatStockNominal(map.get("528"), 3);
            }
            if(map.containsKey("529")){
                posAskLow = StringUtil.formatStockNominal(map.get("529"), 3);
            }
            if(map.containsKey("530")){
                posAskHigh = StringUtil.formatStockNominal(map.get("530"), 3);
            }
            if(TextUtils.isEmpty(posBidHigh) && TextUtils.isEmpty(posAskHigh)) {
                bidPriceRange.setText(TextUtils.isEmpty(posBidText) ? "--" : posBidText);
                askPriceRange.setText(TextUtils.isEmpty(posAskLow) ? "--" : posAskLow);
            }else {
                bidDownTitle.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_chart_summary_buy));
                askUpTitle.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_chart_summary_sell));
                bidPriceRange.setText(LibUiUtils.getLow_HighCASPOS(posBidText,posBidHigh));
                askPriceRange.setText(LibUiUtils.getLow_HighCASPOS(posAskHigh,posAskLow));
            }

            if(map.containsKey("427")) {
                casDirection = map.get("427")!=null? map.get("427").toString():"";
            }
            if(!TextUtils.isEmpty(casDirection)) {
                if("N".equals(casDirection)){
                    casImbalanceText = LibUiUtils.getString(StringIds.com_talrotia_fid_imbal_n2);
                    curStatusText.setTextColor(AuxiliaryUtil.getColor(ColorIds.black));
                }else if("B".equals(casDirection)){
                    casImbalanceText = LibUiUtils.getString(StringIds.com_talrotia_fid_imbal_b2);
                    curStatusText.setTextColor(AuxiliaryUtil.getColor(ColorIds.com_talrotia_bid));
                }else if("S".equals(casDirection)){
                    casImbalanceText = LibUiUtils.getString(StringIds.com_talrotia_fid_imbal_s2);
                    curStatusText.setTextColor(AuxiliaryUtil.getColor(ColorIds.com_talrotia_ask));
                }else {
                    casImbalanceText = "- -";
                    curStatusText.setTextColor(AuxiliaryUtil.getColor(ColorIds.black));
                }
            }
            // The balance line and direction are handled as in the CAS branch, but here VCM is
            // hidden whenever POS is active.
            if(map.containsKey("428")){
                casBalanceQty = map.get("428")!=null? map.get("428").toString():"";
            }
            posCasButton.setVisibility(View.VISIBLE);
            vcmButton.setVisibility(View.GONE);
            vcmLineItem.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(casBalanceQty)){
                casImbalanceText+="\n"+casBalanceQty;
            }
            if(TextUtils.isEmpty(casImbalanceText)){
                casImbalanceText = "- -";
                curStatusText.setTextColor(AuxiliaryUtil.getColor(ColorIds.black));
            }
            curStatusText.setText(casImbalanceText);

        }

        // With no CAS status and POS not active, the CAS/POS button and its row are hidden.
        if(StringUtil.isEmpty(casStatus) && !"1".equals(posStatus)){
            posCasLineItem.setVisibility(View.GONE);
            posCasButton.setVisibility(View.GONE);
        }



    }

    /**
     * Confirm action for modifying an order. Unlike the new-order path, the dialog is dismissed
     * right after the request is sent instead of in the result callback.
     */
    private void submitModifyOrder(OrderInfo orderInfo, OrderTicketData ticketData, View view) {
        TradeUtil.clickNewOrderButtonHandle();
        TradeUtil.showProgressDiog();
        lastOrderStatus = "0";
        sendAPIModifyOrderRequest(orderInfo, ticketData);
        dialog.dismiss();
    }

    private void submitNewOrder(OrderTicketData orderData, OrderInfo orderInfo, View view) {
        TradeUtil.clickNewOrderButtonHandle();
        TradeUtil.showProgressDiog();
        lastOrderStatus = "0";
        // A ticket with algo data goes to the algo endpoint; otherwise a plain new order is sent.
        if (orderData.getAlgoOrderData() == null) {
            sendAPINewOrderRequest(orderInfo, orderData);
        } else {
            fireNewAlgoOrderRequest(orderInfo, orderData);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            readArguments(bundle);
            // Once read, the launch arguments no longer need the global notification bundle, so it
            // is set to null.
            AppUtil.notificationBundle = null;
        }
        // Applied after the arguments so theme-change state overrides them. It is then set to null
        // so a later normal start does not reuse it.
        if (savedBundle != null) {
            readArguments(savedBundle);
            savedBundle = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initOrderTicket needs rootView and initTicket needs layoutContainer, and findViewById
        // comes last because its listeners use orderTicket and customKeyboard.
        rootView = inflater.inflate(LayoutIds.com_talrotia_trade_placeorder_hk, null);
        layoutContainer = (LinearLayout) rootView.findViewById(ViewIds.layout_ll);

        initOrderTicket();
        initTicket();
        initKeyboard();
        findViewById();


        viewCreated = true;
        return rootView;
    }


    /**
     * Creates the keyboard once and re-registers its callback on every view build. The callback
     * resets the padding when the keyboard shows, and otherwise moves the ticket to its next
     * input.
     */
    private void initKeyboard() {
        if (customKeyboard == null) {
            customKeyboard = new PlaceOrderKeyboard(getActivity(), false, tradeMainFragment);
        }
        customKeyboard.setMyKeyboardCallBack(new PlaceOrderKeyboard.KeyboardListener() {

            @Override
            public void keyboardCallback(int spreadType, boolean isShow) {
                if (isShow) {
                    if (customKeyboard != null && layoutContainer != null) {
                        layoutContainer.setPadding(0, 0, 0, 0);
                    }
                } else {
                    orderTicket.onKeyboardPressedNextItem();
                }
            }

            @Override
            public void calTotalMoNey() {

            }


        });
    }


    /**
     * Leaving view closes the keyboard. While both this fragment and its parent are visible, the
     * refresh control is shown only outside streaming mode. The global chart code is set to this
     * stock, or "" when none, and orientation tracking follows queueMode.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            closeKeyBoard();
        }

        if (getParentFragment() != null && getParentFragment().getUserVisibleHint() && isVisibleToUser) {
            setRefreshVisibility(!ConfigurationUtils.isHkQuoteTypeSs());
        }

        if (orientationListener == null)
            orientationListener = new OrientationListener(AuxiliaryUtil.getGlobalContext());
        if (isVisibleToUser) {
            LibUiUtils.chartCode = stockCode > 0 ? "" + stockCode : "";
            if (queueMode) {
                orientationListener.enable();
            }
        } else {
            orientationListener.disable();
        }
    }

    /**
     * Undoes showKeyboardFor: pull-to-refresh is allowed again, the popup closes, the padding
     * returns to zero and the spinner is unblocked. Each step is null-checked so it can run before
     * or after the views exist.
     */
    public void closeKeyBoard() {
        if (swipe != null) {
            swipe.setPullable(true);
        }

        if (customKeyboard != null) {
            customKeyboard.closeKeyBoard();
        }

        if (layoutContainer != null) {
            layoutContainer.setPadding(0, 0, 0, 0);
        }
        if (orderTicket != null) {
            orderTicket.setPriceConditionSpinnerBlockClick(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The popup and dialog are closed with the view, because Android windows still showing
        // when their view is destroyed are reported as leaked.
        if (customKeyboard != null && customKeyboard.popupWindow != null && customKeyboard.popupWindow.isShowing()) {
            customKeyboard.popupWindow.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Re-enables orientation tracking for the chart panel and handles a pending push aimed at this
     * screen. The push code must parse as an int before the screen switches to it and requests
     * quotes. The push flags are cleared whether or not a switch happened.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (orientationListener == null)
            orientationListener = new OrientationListener(AuxiliaryUtil.getGlobalContext());
        if (isVisible && queueMode) {
            orientationListener.enable();
        }

        if (AePushUtil.isCurrentTarget(AePushUtil.Target.TRADE_PLACE_ORDER)) {
            if (AePushUtil.getAePushStockCode() != null) {
                int stkCode = -1;
                try {
                    stkCode = Integer.parseInt(AePushUtil.getAePushStockCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // -1 marks a failed parse, so a push whose code is "-1" is also skipped.
                if (stkCode != -1) {
                    changeCode(AePushUtil.getAePushStockCode());
                    this.sendRequest(false);
                }
            }
            AePushUtil.clearFlags();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isVisible && orientationListener != null) {
            orientationListener.disable();
        }

    }

    /**
     * In streaming mode the trade subscription for the current codes is removed before the code
     * list is cleared; the list is needed to know what to remove.
     */
    @Override
    public void removeRequest() {
        super.removeRequest();
        if (ConfigurationUtils.isHkQuoteTypeSs()) {
            QuoteRequestCodes.removeTradeQuote(codes);
        }
        codes.clear();
        fieldList.clear();
    }

    /**
     * Builds and shows the confirmation for a new or modified order. It returns early if a dialog
     * is already showing, there is no Context or the ticket has no order type. The dialog's
     * confirm action runs submitModifyOrder for source 2002 and submitNewOrder otherwise.
     */
    void showOrderConfirmDialog(OrderInfo orderInfo, OrderTicketData orderData, final String[] newOrdList) {
        TradeUtil.dissmissProgressDiog();
        if (dialog != null && dialog.isShowing()) return;
        Context context = getContext();
        if (context == null || orderTicket.getCurrentOrderType() == null) {
            return;
        }
        // An empty good-till-date is shown as today's date in the same format.
        String gtdText = null;
        String gtdValue = orderData.getGoodTillDate();
        if (gtdValue != null && !gtdValue.isEmpty()) {
            gtdText = GoodTillDateRow.formatGtdString(gtdValue);
        } else {
            gtdText = GoodTillDateRow.getFormattedTodayGtdString();
        }

        // A null price counts as 0. Example: price 1.5 × quantity 2000 gives 3000, shown as the
        // currency followed by the formatted amount. A product of 0 is shown as "--".
        Double price = orderData.getPrice();
        if (price == null) {
            price = 0d;
        }
        Integer quantity = orderData.getQuantity();
        String currency = stockInfo.getCurrency();
        double v = price * quantity;
        String orderValueText = (v != 0) ? (currency + " " + TradeUtil.getFormattedAmountMoney(v)) : "--";

        if ("UT".equals(orderData.getOrderCriteria()) && orderData.getOrderCriteriaPrice() != null) {
            OrderCriteriaHelper.getOrderCriteriaString(context, "UT");
            OrderTicketController.formatPrice(orderData.getOrderCriteriaPrice());
        } else if ("DT".equals(orderData.getOrderCriteria()) && orderData.getOrderCriteriaPrice() != null) {
            OrderCriteriaHelper.getOrderCriteriaString(context, "DT");
            OrderTicketController.formatPrice(orderData.getOrderCriteriaPrice());
        } else {
            OrderCriteriaHelper.getOrderCriteriaString(context, "");
        }
        AlgoOrderSummary algoOrderData = orderData.getAlgoOrderData();
        String algoSummary = algoOrderData != null ? algoOrderData.getSummaryText(context) : null;
        dialog = new OrderConfirmDialog(context);
        if (source == 2002) {
            dialog.initContentModifyHkOrder(context, AccountHolder.getCurrent().getSelectedAccount().getClientId(), "HKG",
                    orderInfo.getOrderType(), orderInfo.getBuyOrSell(),
                    stockCodeEdit.getText().toString() + " " + codeNameText.getText(),
                    currency + " " + priceFormat.format(price), quantityFormat.format(quantity), gtdText,
                    algoSummary, orderValueText,
                    (view) -> submitModifyOrder(orderInfo, orderData, view));
        } else {
            dialog.initContentNewHkOrder(context, AccountHolder.getCurrent().getSelectedAccount().getClientId(), "HKG",
                    orderInfo.getOrderType(), orderInfo.getBuyOrSell(),
                    stockCodeEdit.getText().toString() + " " + codeNameText.getText(),
                    currency + " " + priceFormat.format(price), quantityFormat.format(quantity), gtdText,
                    algoSummary, orderValueText,
                    (view) -> submitNewOrder(orderData, orderInfo, view));
        }

        dialog.show();
    }

    /**
     * Requests quotes for the single current code. removeRequest empties codes first, so only this
     * code is tracked. Without a code it just stops the spinners. The route is chosen by quote
     * type, and the chart is refreshed when attached.
     */
    @Override
    public void sendRequest(boolean isPreformRefresh) {
        if (stockCode <= 0) {
            compeleteRefresh();
            setLoadingVisibility(false);
            return;
        }
        String code = String.valueOf(stockCode);
        removeRequest();
        codes.add(code);

        // streaming quotes are only requested when not refreshing
        if (ConfigurationUtils.isHkQuoteTypeSs()) {
            if (!isPreformRefresh) {
                QuoteRequestCodes.requestTradeQuote(codes);
            }
        } else if (ConfigurationUtils.isHkQuoteTypeRT()) {
            requestRtQuote();
        } else {
            requestHkTradeQuotes(code);
        }

        if (smallChartFrag != null && isChartShown) {
            smallChartFrag.requestChartData("" + stockCode, ChartCommand.ReqTypeOfChart.Stock);
        }

    }

    /**
     * Converts raw quote values into display strings in objData, which updateQuoteFields then
     * reads. It also has side effects: stockInfo prices, prvClose, the CAS/POS state strings, the
     * depth map, the trade list and adapter settings are updated here. Keys absent from doneData
     * are left out of objData.
     */
    public void setReturnData(Map<String, Object> doneData, Map<String, Object> objData) {
        if (doneData.containsKey("2") || doneData.containsKey("3") || doneData.containsKey("4")) {
            if (doneData.containsKey("2")) {
                objData.put("2", doneData.get("2"));
            }
            if (doneData.containsKey("3")) {
                objData.put("3", doneData.get("3"));
            }
            if (doneData.containsKey("4")) {
                objData.put("4", doneData.get("4"));
            }
        }
        if (doneData.containsKey("84")) {
            objData.put("84", doneData.get("84"));
        }
        if (doneData.containsKey("85")) {
            objData.put("85", QuoteUtils.getCurrencyFromMap(doneData, "85"));
        }
        if (doneData.containsKey("34")) {
            // The nominal is written only when it arrives as a Double, which also sets stockInfo's
            // nominal price; other types are dropped.
            if (doneData.get("34") instanceof Double) {
                objData.put("34", StringUtil.formatStockNominal(doneData.get("34"), 3));

                stockInfo.setNominalPrice((Double) doneData.get("34"));
            }
        }

        if (doneData.containsKey("40")) {
            objData.put("40", StringUtil.formateChg(doneData.get("40"), 3, true));
        }
        if (doneData.containsKey("36")) {
            objData.put("36", StringUtil.formatChgPer(doneData.get("36"), 2, true));
        }
        if (doneData.containsKey("41")) {
            objData.put("41", StringUtil.formatStockNominal(doneData.get("41"), 3));
        }
        if (doneData.containsKey("42")) {
            objData.put("42", StringUtil.formatStockNominal(doneData.get("42"), 3));
        }
        if (doneData.containsKey("54")) {
            objData.put("54", StringUtil.formatStockNominal(doneData.get("54"), 3));
        }
        if (doneData.containsKey("49")) {
            // A null previous close becomes NaN, not -1, so adapters can tell "not received" (-1)
            // from "received but empty".
            this.prvClose = doneData.get("49") == null ? Double.NaN : StringUtil.parseDouble(doneData.get("49").toString());

            objData.put("49", StringUtil.formatStockNominal(doneData.get("49"), 3));

            if (detailAdapter != null)
                detailAdapter.setPrvClose(prvClose);
        }
        if (doneData.containsKey("37")) {
            // Turnover and volume must be Long when not null; formatNumberToStringWithSuffix
            // shortens them to two decimals with a suffix.
            objData.put("37", doneData.get("37") == null ? ""
                    : StringUtil.formatNumberToStringWithSuffix((Long) doneData.get("37"), 2));
        }
        if (doneData.containsKey("38")) {
            objData.put("38", doneData.get("38") == null ? ""
                    : StringUtil.formatNumberToStringWithSuffix((Long) doneData.get("38"), 2));
        }
        if (doneData.containsKey("39")) {
            objData.put("39", doneData.get("39") == null ? "" : doneData.get("39").toString());
        }

        if (doneData.containsKey("286")) {
            objData.put("286", doneData.get("286") == null ? "" : doneData.get("286").toString());
        }

        // cas pos
        if (doneData.containsKey("422")) {
            objData.put("422", doneData.get("422"));
        }
        if (doneData.containsKey("424")) {
            objData.put("424", doneData.get("424")==null ? "" : StringUtil.formatRoundNumber(doneData.get("424"),3));
        }
        if (doneData.containsKey("426")) {
            casBidPriceText = doneData.get("426")==null ? "" : StringUtil.formatRoundNumber(doneData.get("426"),3);
            objData.put("426", casBidPriceText);
        }
        if (doneData.containsKey("425")) {
            casAskPriceText = doneData.get("425")==null ? "" : StringUtil.formatRoundNumber(doneData.get("425"),3);
            objData.put("425", casAskPriceText);
        }
        if (doneData.containsKey("427")) {
            objData.put("427", doneData.get("427"));
        }
        if (doneData.containsKey("435")) {
            casStatus = QuoteUtils.getStringFromMap(doneData,"435");
            objData.put("435", casStatus);
        }
        if (doneData.containsKey("428")) {
            try {
                // A negative or null balance quantity becomes "". A value that does not parse is
                // dropped, and the key is left out of objData.
                double val = doneData.get("428")==null ? -1 : Double.valueOf(doneData.get("428").toString());
                objData.put("428", val<0?"":StringUtil.formatToKBM(String.valueOf(doneData.get("428")),2));
            }catch (Exception e){

            }
        }
        if (doneData.containsKey("525")) {
            objData.put("525", doneData.get("525"));
        }
        if (doneData.containsKey("526")) {
            objData.put("526", doneData.get("526")==null ? "" : StringUtil.formatRoundNumber(doneData.get("526"),3));
        }
        if (doneData.containsKey("527")) {
            posBidHigh = doneData.get("527")==null ? "" : StringUtil.formatRoundNumber(doneData.get("527"),3);
            objData.put("527", posBidHigh);
        }
        if (doneData.containsKey("528")) {
            posBidText = doneData.get("528")==null ? "" : StringUtil.formatRoundNumber(doneData.get("528"),3);
            objData.put("528", posBidText);
        }
        if (doneData.containsKey("529")) {
            posAskLow = doneData.get("529")==null ? "" : StringUtil.formatRoundNumber(doneData.get("529"),3);
            objData.put("529", posAskLow);
        }
        if (doneData.containsKey("530")) {
            posAskHigh = doneData.get("530")==null ? "" : StringUtil.formatRoundNumber(doneData.get("530"),3);
            objData.put("530", posAskHigh);
        }

        /** ss*/
        if (ConfigurationUtils.isHkQuoteTypeSs()) {

            if (doneData.containsKey("87")) {
                if (doneData.get("87") != null && doneData.get("87") instanceof AskBidPercent) {
                    objData.put("87", doneData.get("87"));
                }
            }
            // A null spread type is treated as "0"; it sets the price steps of both depth
            // adapters.
            if (doneData.containsKey("201")) {
                String spreadType = "0";
                if (doneData.get("201") == null) {
                    spreadType = "0";
                } else {
                    spreadType = (String) doneData.get("201");
                }
                buyAdapter.setStockSpreadType(spreadType);
                sellAdapter.setStockSpreadType(spreadType);
            }
            //transition
            if (doneData.containsKey("82S1")) {
                if (doneData.get("82S1") != null && doneData.get("82S1") instanceof TransactionQueue) {
                    TransactionQueue queues = (TransactionQueue) doneData.get("82S1");
                    if (queues != null && queues.getTransQueueStruct() != null) {
                        Vector<Trade> queue = queues.getTransQueueStruct();
                        if (queue != null && !queue.isEmpty()) {
                            Trade lastData = null;
                            if (transList != null && transList.size() > 0) {
                                lastData = (Trade) transList.get(transList.size() - 1);
                            }
                            if (lastData == null || StringUtil.parseToInt(lastData.getTransNo()) < StringUtil.parseToInt(queue.get(0).getTransNo())) {
                                transList.addAll(queue);
                            } else {
                                int index = queue.size() - 1;
                                List<Trade> itemList = new ArrayList<>();
                                while (index >= 0 && StringUtil.parseToInt(queue.get(index).getTransNo()) > StringUtil.parseToInt(lastData.getTransNo())) {
                                    itemList.add(queue.get(index));
                                    index--;
                                }

                                for (int i = itemList.size() - 1; i >= 0; i--) {
                                    transList.add(itemList.get(i));
                                }
                            }
                            if (lastData != null) {
                                if (transList != null && transList.size() > 0) {
                                    ((Trade) transList.get(transList.size() - 1)).setLasted(true);
                                }
                            }
                        }
                    }
                }
                objData.put("82S1", this.transList);
            }

            // A null bid or ask is passed to the adapter as -1, and stockInfo keeps its previous
            // price.
            if (doneData.containsKey("53")) {
                objData.put("53", StringUtil.formatStockNominal(doneData.get("53"), 3));
                Double d_price = (Double) doneData.get("53");
                double price = d_price != null ? d_price : -1;
                buyAdapter.setOriginalPrice(price);
                if (d_price != null) {
                    stockInfo.setBidPrice(d_price);
                }
            }
            if (doneData.containsKey("52")) {
                objData.put("52", StringUtil.formatStockNominal(doneData.get("52"), 3));
                Double d_price = (Double) doneData.get("52");
                double price = d_price != null ? d_price : -1;
                sellAdapter.setOriginalPrice(price);
                if (d_price != null) {
                    stockInfo.setAskPrice(d_price);
                }
            }

            // Depth levels 0 to 4 in the incoming cache are merged into bidAskMap. Only the key is
            // kept in objData, with "" as its value.
            if (doneData.containsKey(F.getBidAsk()) && doneData.get(F.getBidAsk()) != null && doneData.get(F.getBidAsk()) instanceof SpreadStructCache) {
                SpreadStructCache data = (SpreadStructCache) doneData.get(F.getBidAsk());
                for (int i = 0; i < 5; i++) {
                    if (data.containKey(i)) {
                        update(i, data.getStruct(i), bidAskMap);
                    }
                }
                objData.put(F.getBidAsk(), "");
            }

            if (doneData.containsKey("84")) {
                objData.put("84", doneData.get("84"));
            }
            if (doneData.containsKey("1")) {
                objData.put("1", doneData.get("1"));

            }
        }

    }

    /**
     * Merges one depth level into the shared map. For an existing slot only non-null fields
     * overwrite, so a partial tick keeps the other prices and volumes. A new slot stores the
     * incoming quote object itself, or an empty one when null.
     */
    private void update(int slot, SpreadQuote q, Map bidAskMap) {
        SpreadQuote oldData = (SpreadQuote) bidAskMap.get(slot);
        if (oldData != null) {
            if (q.getAskNumber() != null) {
                oldData.setAskNumber(q.getAskNumber());
            }
            if (q.getBidNumber() != null) {
                oldData.setBidNumber(q.getBidNumber());
            }
            if (q.getAskPrice() != null) {
                oldData.setAskPrice(q.getAskPrice());
            }
            if (q.getBidPrice() != null) {
                oldData.setBidPrice(q.getBidPrice());
            }
            if (q.getAskVolume() != null) {
                oldData.setAskVolume(q.getAskVolume());
            }
            if (q.getBidVolume() != null) {
                oldData.setBidVolume(q.getBidVolume());
            }
        } else {
            if (q == null) {
                q = new SpreadQuote();
            }

            bidAskMap.put(slot, q);
        }
    }


    /**
     * Streaming callback. Only structs for tracked codes are used. returnData grows across the
     * structs, and after each one the views are redrawn from the whole map so far, while the chart
     * gets the full list.
     */
    @Override
    public void _refresh(List<QuoteItem> list) {
        Map<String, Object> returnData = new HashMap<>();

        for (QuoteItem item : list) {
            if (item instanceof QuoteQueue) {
                for (QuoteStruct quoteStruct : ((QuoteQueue) item).getQueue()) {
                    final Map<String, Object> valueMap = quoteStruct.getFieldValueMap();
                    String origCode = quoteStruct.getCode();

                    if (this.codes.contains(origCode)) {
                        updateStockInfo(origCode, valueMap);

                        setReturnData(valueMap, returnData);
                        if (smallChartFrag != null && isChartShown) {
                            smallChartFrag._refresh(list);
                        }
                        if (smallChartFrag != null && isChartShown &&
                                valueMap.containsKey("49")) {
                            smallChartFrag.handleClose(quoteStruct.getCode(), valueMap);
                        }
                        updateQuoteFields(returnData);
                        orderTicket.setStockInfoStruct(stockInfo);
                    }
                }
            }
        }
    }


    /**
     * Copies the trade-relevant fields into stockInfo. Lot size and spread type default to 0 when
     * unparseable. A non-empty currency gets a trailing space, e.g. "HKD" becomes "HKD ". Null bid
     * or ask values leave the previous prices.
     */
    protected void updateStockInfo(final String stockCode, final Map<String, Object> valueMap) {

        if (stockInfo == null) return;
        stockInfo.setStockCode(stockCode);
        if (valueMap.containsKey("84")) {
            stockInfo.setLotSize(StringUtil.parseToInt("" + valueMap.get("84"), 0));
        }
        if (valueMap.containsKey("201")) {
            stockInfo.setSpreadType(StringUtil.parseToInt("" + valueMap.get("201"), 0));
        }
        if (valueMap.containsKey("85")) {
            String currencyStr = QuoteUtils.getCurrencyFromMap(valueMap, "85");
            if (!TextUtils.isEmpty(currencyStr)) {
                currencyStr += " ";
            }
            stockInfo.setCurrency(currencyStr);
        }
        if (valueMap.containsKey("53")) {
            Double bidPrice = (Double) valueMap.get("53");
            if (bidPrice != null) {
                stockInfo.setBidPrice(bidPrice);
            }
        }
        if (valueMap.containsKey("52")) {
            Double askPrice = (Double) valueMap.get("52");
            if (askPrice != null) {
                stockInfo.setAskPrice(askPrice);
            }
        }

    }

    /**
     * Back first closes an open custom keyboard and counts as handled; otherwise the base class
     * decides.
     */
    @Override
    public boolean onBackPressed() {
        boolean consumed = false;
        if (customKeyboard != null) {
            if (customKeyboard.popupWindow != null && customKeyboard.popupWindow.isShowing()) {
                consumed = true;
                closeKeyBoard();
            }
        }
        return consumed || super.onBackPressed();
    }

    /**
     * Sends a plain new order with the selected account's ids, exchange "HKG" and currency "HKD".
     * A null price or quantity is sent as "0"; otherwise String.valueOf gives e.g. "1.5" or
     * "2000".
     */
    protected void sendAPINewOrderRequest(OrderInfo orderInfo, OrderTicketData orderData) {
        String price = orderData.getPrice() != null ? String.valueOf(orderData.getPrice()) : "0";
        String quantity = orderData.getQuantity() != null ? String.valueOf(orderData.getQuantity()) : "0";
        NewOrderRequest.getInstance().request(new ApiRequestCallbacks.GatewayCallback<NewOrderResponse>() {
            @Override
            public void onSuccess(NewOrderResponse result) {

                Resources res = AuxiliaryUtil.getGlobalResources();


                String text = res.getText(app.resources3.StringIds.new_order_success).toString();
                String detail = "";
                if (!TextUtils.isEmpty(result.getOrigOrderId())) {
                    detail = res.getText(app.resources3.StringIds.OrdTicket_RefNo) + " : " + result.getOrigOrderId();
                }

                // On success the reference number, if any, is shown. Confirming switches the main
                // fragment to tab 2 and dismisses the order confirm dialog.
                showButtonDialog(text, detail, () -> {
                    BaseLibFragment fragment = LibUiUtils.primaryFragment;
                    if (fragment instanceof TradeMainFragment) {
                        fragment.changeMenu(2);
                        ((TradeMainFragment) LibUiUtils.primaryFragment).statusFragment.setTitleBG(0, true);
                    }
                    PlaceOrderHkFragment.this.dialog.dismiss();
                });
            }

            @Override
            public void onError(NewOrderResponse result, String errMsg) {
                Resources res = AuxiliaryUtil.getGlobalResources();


                String title = res.getText(app.resources3.StringIds.new_order_fail).toString();

                // The reference number is appended straight onto the error text. "RTN00003" sends
                // confirm to logout; any other error closes the trade page.
                String msg = errMsg;
                if (!TextUtils.isEmpty(result.getOrigOrderId())) {

                    msg += res.getText(app.resources3.StringIds.OrdTicket_RefNo) + " : " + result.getOrigOrderId();
                }
                TradeMsgDialog.ConfirmListener listener = null;
                if ("RTN00003".equals(result.getErrorCode())) {
                    listener = () -> {
                        LibraryFacade.goToLogout();
                    };
                } else {
                    listener = () -> {
                        closeTradePage();
                    };
                }
                TradeUtil.dissmissProgressDiog();
                TradeMsgDialog tradeMsgDialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
                tradeMsgDialog.setTitle(title);
                tradeMsgDialog.setConfirmListener(listener);
                tradeMsgDialog.showMsg(msg);
            }

            @Override
            public boolean onResponseBeforeHandling(NewOrderResponse result) {
                // "RTN00228" is rewritten to "RTN00001" before the base class decides how to
                // handle the response.
                if (result != null && result.getErrorCode() != null && result.getErrorCode().equals("RTN00228")) {
                    result.setErrorCode("RTN00001");
                }
                return super.onResponseBeforeHandling(result);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure shows the network message and leaves the order screen through
                // closeTradePage.
                TradeUtil.showNetErrorMsg();
                closeTradePage();
            }

            @Override
            public void onBadServerResponse() {
                TradeUtil.dissmissProgressDiog();
                TradeMsgDialog tradeMsgDialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
                tradeMsgDialog.setTitle(LibUiUtils.getString(app.resources3.StringIds.new_order_fail));
                tradeMsgDialog.setConfirmListener(() -> {
                    closeTradePage();
                });
                // A response that cannot be handled shows the "RTN00002" text; confirming closes
                // the trade page.
                tradeMsgDialog.showMsg(ResponseMessages.getRespString("RTN00002", AuxiliaryUtil.getGlobalResources()));
            }
        },
                new NewOrderParams(AccountHolder.getCurrent().getSessionId(),
                        AccountHolder.getCurrent().getSelectedAccount().getClientId(),
                        AccountHolder.getCurrent().getSelectedAccount().getAccId(),
                        AccountHolder.getCurrent().getSelectedAccount().getAccountType(),
                        "HKG", stockCodeEdit.getText().toString(), orderInfo.getBuyOrSell(), orderInfo.getOrderType().getApiArgument(),
                        price, quantity,
                        "brokerComment",
                        "N",
                        "N",
                        orderData.getGoodTillDate(),
                        "HKD"
                ));
    }

    /**
     * Sends an algo order built from the ticket's algo summary; without one nothing is sent. The
     * stop price stays null when unset, and the stop-loss flag is sent in yes/no form. Success and
     * error handling follow the plain new order, except no reference number is shown.
     */
    protected void fireNewAlgoOrderRequest(OrderInfo orderInfo, OrderTicketData orderData) {

        String price = orderData.getPrice() != null ? String.valueOf(orderData.getPrice()) : "0";
        String quantity = orderData.getQuantity() != null ? String.valueOf(orderData.getQuantity()) : "0";
        AlgoOrderSummary ao = orderData.getAlgoOrderData();
        if (ao == null)
            return;
        Double stopPriceVal = ao.getStopPrice();
        String stopPrice = stopPriceVal != null ? String.valueOf(stopPriceVal) : null;
        NewAlgoOrderRequest.getInstance().request(new ApiRequestCallbacks.GatewayCallback<NewAlgoOrderResponse>() {
                                                      @Override
                                                      public void onSuccess(NewAlgoOrderResponse result) {

                                                          showButtonDialog(AuxiliaryUtil.getGlobalResources().getText(app.resources3.StringIds.new_order_success).toString(), "", () -> {
                                                              BaseLibFragment fragment = LibUiUtils.primaryFragment;
                                                              if (fragment instanceof TradeMainFragment) {
                                                                  fragment.changeMenu(2);
                                                                  ((TradeMainFragment) LibUiUtils.primaryFragment).statusFragment.setTitleBG(0, true);
                                                              }
                                                              PlaceOrderHkFragment.this.dialog.dismiss();
                                                          });
                                                      }

                                                      @Override
                                                      public void onError(NewAlgoOrderResponse result, String errMsg) {
                                                          Resources res = AuxiliaryUtil.getGlobalResources();


                                                          String title = res.getText(app.resources3.StringIds.new_order_fail).toString();

                                                          TradeMsgDialog.ConfirmListener listener = "RTN00003".equals(
                                                                  result.getErrorCode())
                                                                  ? () -> LibraryFacade.goToLogout()
                                                                  : () -> closeTradePage();
                                                          TradeUtil.dissmissProgressDiog();
                                                          TradeMsgDialog tradeMsgDialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
                                                          tradeMsgDialog.setTitle(title);
                                                          tradeMsgDialog.setConfirmListener(listener);
                                                          tradeMsgDialog.showMsg(errMsg);
                                                      }

                                                      @Override
                                                      public boolean onResponseBeforeHandling(NewAlgoOrderResponse result) {
                                                          if (result != null && result.getErrorCode() != null && result.getErrorCode().equals("RTN00228")) {
                                                              result.setErrorCode("RTN00001");
                                                          }
                                                          return super.onResponseBeforeHandling(result);
                                                      }

                                                      @Override
                                                      public void onErrorResponse(VolleyError error) {
                                                          TradeUtil.showNetErrorMsg();
                                                          closeTradePage();
                                                      }

                                                      @Override
                                                      public void onBadServerResponse() {
                                                          TradeUtil.dissmissProgressDiog();
                                                          TradeMsgDialog tradeMsgDialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
                                                          tradeMsgDialog.setTitle(LibUiUtils.getString(app.resources3.StringIds.new_order_fail));
                                                          tradeMsgDialog.setConfirmListener(() -> {
                                                              closeTradePage();
                                                          });
                                                          tradeMsgDialog.showMsg(ResponseMessages.getRespString("RTN00002", AuxiliaryUtil.getGlobalResources()));
                                                      }
                                                  },
                new NewAlgoOrderParams(AccountHolder.getCurrent().getSessionId(),
                        AccountHolder.getCurrent().getSelectedAccount().getClientId(),
                        AccountHolder.getCurrent().getSelectedAccount().getAccId(),
                        AccountHolder.getCurrent().getSelectedAccount().getAccountType(),
                        "HKG", stockCodeEdit.getText().toString(), price, quantity,
                        ao.getAlgoOrderType(),
                        orderInfo.getBuyOrSell(),
                        orderInfo.getOrderType().getApiArgument(),
                        stopPrice,
                        OrderCriteriaHelper.getYesNoFromBoolean(ao.isStopLoss()),
                        ao.getTimeToSend(),
                        ao.getTakeProfitOrderPrice(),
                        ao.getTakeProfitTriggerPrice(),
                        ao.getStopLossTriggerPrice(),
                        ao.getStopLossOrderPrice()
                ));

    }

    /**
     * Sends a change to an existing order. Nothing is sent without an order id. Unlike new orders,
     * a missing price or quantity is sent as null, not "0". Success and network failure both
     * finish the activity, while a rejected change only shows a message and keeps the screen.
     */
    protected void sendAPIModifyOrderRequest(OrderInfo orderInfo, OrderTicketData orderData) {
        String orderId = orderInfo.getOrderId();
        if (orderId == null) return;
        String price = orderData.getPrice() != null ? String.valueOf(orderData.getPrice()) : null;
        String quantity = orderData.getQuantity() != null ? String.valueOf(orderData.getQuantity()) : null;
        ModifyOrderRequest.getInstance().request(new ApiRequestCallbacks.GatewayCallback<ModifyOrderResponse>() {
                                                     @Override
                                                     public void onSuccess(ModifyOrderResponse result) {
                                                         Resources res = rootView.getResources();

                                                         String title = res.getText(app.resources3.StringIds.modOrd_change_success).toString();
                                                         String detail = "";
                                                         if (!TextUtils.isEmpty(result.getOrigOrderId())) {
                                                             detail = res.getText(app.resources3.StringIds.OrdTicket_RefNo) + ": " + result.getOrigOrderId();
                                                         }

                                                         showMsgDialog(title, detail, () -> {
                                                             if (getActivity() != null) {
                                                                 getActivity().finish();
                                                             }
                                                         });
                                                     }

                                                     @Override
                                                     public void onError(ModifyOrderResponse result, String errMsg) {
                                                         // "RTN00003" shows the session-expired message;
                                                         // other errors show the failure title with the
                                                         // server text.
                                                         if ("RTN00003".equals(result.getErrorCode())) {
                                                             TradeUtil.showSessionExpiredMsg();
                                                         } else {
                                                             Resources res = rootView.getResources();
                                                             String title = res.getText(app.resources3.StringIds.modOrd_change_fail).toString();
                                                             showMsgDialog(title, errMsg, null);
                                                         }
                                                     }

                                                     @Override
                                                     public boolean onResponseBeforeHandling(ModifyOrderResponse result) {
                                                         if (result != null && result.getErrorCode() != null && result.getErrorCode().equals("RTN00228")) {
                                                             result.setErrorCode("RTN00001");
                                                         }
                                                         return super.onResponseBeforeHandling(result);
                                                     }

                                                     @Override
                                                     public void onErrorResponse(VolleyError error) {
                                                         TradeUtil.showNetErrorMsg();
                                                         if (getActivity() != null) {
                                                             getActivity().finish();
                                                         }
                                                     }

                                                     @Override
                                                     public void onBadServerResponse() {
                                                         Resources res = rootView.getResources();
                                                         String title = res.getText(app.resources3.StringIds.modOrd_change_fail).toString();
                                                         String msg = ResponseMessages.getRespString("RTN00002", res);
                                                         showMsgDialog(title, msg, null);
                                                     }
                                                 },

                new ModifyOrderParams(TradeLoginManager.getValue("sessionId"),
                        orderInfo.getExchangeCode(),
                        orderId,
                        price,
                        quantity,
                        null,
                        null,
                        null
                ));
    }

}
