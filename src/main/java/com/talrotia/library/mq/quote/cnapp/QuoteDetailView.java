/*
 * Drives the stock quote detail panel: it looks up views from several ViewStubs and inflated
 * layouts, chooses a label set for each market and security type, and turns raw field maps into
 * display strings before writing them into those views. updateCode runs first. It calls initViews
 * once, derives codeType and the ETF, AH, DTDC, DCM, ADR and inline-warrant flags, and rebuilds
 * the labels. Raw maps are then formatted into a clone map by setReturnData, setDTDCData,
 * setDCMData, setUnderlyData and setAShareData, and that clone map is written into views by
 * setValue or setValueUS. setReturnDataCCOG builds its own map and writes through
 * updateQuoteFields. Cached strings such as the month and year high/low texts, the previous close,
 * the CAS/POS values and the inline limit prices carry state from one map to the next. clearAll
 * resets that state between codes.
 */
package com.talrotia.library.mq.quote.cnapp;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.chart.QuoteDataFiller;
import app.chart3.WarrantInlineChart;
import app.talrotia.model.BidAskData;
import app.talrotia.model.IndicatorHistory;
import app.talrotia.model.PercentQuote;
import app.talrotia.model.TradingIndicator;
import app.talrotia.model.TurnoverStats;
import app.talrotia.request.Logger;
import app.talrotia.url.RequestApi;
import app.news.DividendFormatter;
import app.resources3.AttrIds;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;
import app.trade.ui.TradeUtil;
import app.watchlist.WatchlistManager;
import app.watchlist2.FiveTopTurnoverAdapter;
import account.HotlineDialogs;
import app.marginable.MarginableStock;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListView;
import com.talrotia.library.components.PieChatView;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.struct.ClientPortfolioStruct;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.library.mq.bs.codelist.BSStockListUtil;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.volley.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no Android lifecycle of its own. The owning fragment supplies the root view that contains
 * the ViewStubs and a Handler for posting network results, and it must call updateCode (or
 * initViews) before any setter touches a view field.
 */
public class QuoteDetailView {
    private BaseFragment fragment;
    private View rootView;
    /**
     * Network callbacks in getDataForTrans post their view updates through this handler rather
     * than touching views from the callback.
     */
    private Handler handler;
    /**
     * Inflated in the constructor with no parent. getNominalView hands it to the caller, and its
     * nominal, change, percent and arrow views mirror the main ones on every update.
     */
    private View nominalHintView;
    /**
     * Set once at the end of the stub lookups in initViews. initViews returns early when it is
     * true, because each ViewStub can be inflated only once. clearAll and setExpand return early
     * while it is false.
     */
    private boolean initialized;
    /**
     * Per-instance toggle flipped on every expand tap. setExpand XORs it with the shared
     * QuoteUtils.isFieldExpanded flag to choose the expand or collapse icon.
     */
    private boolean expanded;

    /**
     * Shared by the five shortcut rows that initViews finds in the third stub. The loan and
     * marginable rows open a market-specific screen chosen from codeType: SH/SZ, US, or every
     * other type (treated as HK). The calculator, hotline and chat rows each open their own fixed
     * target. The title is put into AppUtil.pendingTitle before the screen is started.
     */
    private View.OnClickListener quoteActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Any id other than loan or marginable falls into the utility branch. An id that
            // matches none of the three utility ids does nothing.
            if (id != ViewIds.loan_ll && id != ViewIds.marginable_ll) {
                if (id == ViewIds.calculator_ll) {
                    AppUtil.pendingTitle = LibUiUtils.getString(StringIds.trade_portfolio_comm_cal);
                    AppUtil.startCommonAct(1014);
                } else if (id == ViewIds.hotline_ll) {
                    HotlineDialogs.showDialogBox_CSHotlineInfo();
                } else if (id == ViewIds.chatlive_ll) {
                    AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_chatlive);
                    AppUtil.startCommonAct(1020);
                }
            } else if (codeType != shCodeType && codeType != szCodeType) {
                if (codeType == usCodeType) {
                    AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_place_order_us);
                    AppUtil.startCommonAct(10052);
                } else {
                    AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_market_hk);
                    AppUtil.startCommonAct(10051);
                }
            } else {
                AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_market_sh_sz);
                AppUtil.startCommonAct(10053);
            }
        }
    };

    /**
     * Full code as passed to updateCode, for example "SH.123456". It is also the key for every
     * request and order window opened from this panel.
     */
    private String code;
    /**
     * -1 matches none of the values updateCode can assign (0, 1, 2, 102, 103, 104). The first
     * updateCode call therefore always counts as a type change and rebuilds the field labels.
     */
    private int codeType = -1;
    /**
     * Market codes for SH, SZ and US prefixes. updateCode assigns 0 to a plain HK stock, and 1 or
     * 2 when StockCodeCache.getSecType returns that number. The secType override applies even
     * after a prefix has matched.
     */
    public final int shCodeType = 102;
    public final int szCodeType = 103;
    public final int usCodeType = 104;
    /**
     * Refreshed in updateCode from LibUiUtils.isStreaming. When true, setReturnData adds VWAP and
     * cash-flow keys, setValue forwards the map to setCashFlow, getDataForTrans skips the
     * cash-flow request, and several labels drop their " #" suffix.
     */
    private boolean isStreaming;

    /**
     * Public codes of related securities, filled by updateCode. underlyingCode also sets the
     * decimal count in setUnderlyData: 3 when it is numeric, 2 otherwise.
     */
    public String underlyingCode;
    public String aShareCode;
    public String dtdcCode;
    public String dcmCode;

    /**
     * Name of the underlying. setValue adds " #" to it when the quote type is not SS, and the
     * underlying click handler stores it in AppUtil.codeNameMap.
     */
    private String underlyName = "";
    /**
     * The three short-sell values are cached across maps. QuoteUtils.checkHighShortSellTrigger
     * then sees the latest value of each, even when a map carries only one of them.
     */
    private String shortSellTurnover;
    private String shortSellValue;
    private String shortSellPercent;
    /**
     * Currency text from key "85". setValue prefixes the ETF dividend value with it.
     */
    private String currencyText = "";
    /**
     * Currency prefix from key "210", used for the non-ETF value3 and extraR3 fields.
     */
    private String prefixText = "";
    private String eventDate;
    /**
     * Month and year high/low texts are kept outside the views. AppUtil.handleHighLow and
     * checkMth52HighLow compare each new high or low against them. Those updates read these
     * fields, so a map must set them before its high/low keys are applied; setValue does this at
     * its start.
     */
    private String monthHighText;
    private String monthLowText;
    private String yearHighText;
    private String yearLowText;
    /**
     * Previous-close text. QuoteUtils.getNominalText uses it to format the nominal, so
     * updateQuoteFields sets it from key "49" before it reads key "34".
     */
    private String prevCloseText;
    private String dtdcClose;
    private String underlyClose;
    private String upLimitPct;
    private String lowerLimitPct;
    /**
     * -1.0 means no limit price has arrived. The inline-warrant highlight in setValue acts only
     * when both limits are at least 0, and clearAll restores -1.0 for each new code.
     */
    private double upLimitPrice = -1.0;
    private double lowerLimitPrice = -1.0;
    /**
     * Parsed CCOG prices for the displayed code (nominalPrice, closePrice) and for its A share
     * (aNominalPrice, aClosePrice). They persist between setReturnDataCCOG calls, so a map with
     * only a new close can still be paired with an earlier nominal to compute the change.
     */
    private double nominalPrice;
    private double closePrice;
    private double aNominalPrice;
    private double aClosePrice;
    /**
     * Board lot from key "84". updateQuoteFields multiplies it by the nominal to fill the
     * admission field, and it stays 0 until a lot arrives.
     */
    private long lotSize;

    // CAS / POS state
    private String casFlag = "";
    /**
     * posFlag "1" turns the POS line on in setValue. A non-empty casFlag turns the CAS line on.
     * Both sections share the direction, quantity and status strings below.
     */
    private String posFlag = "";
    private String imbalanceDirection = "";
    private String imbalanceQty = "";
    private String casLowerPrice = "";
    private String casUpperPrice = "";
    private String statusText = "";
    private String posBidLow = "";
    private String posBidHigh = "";
    private String posAskLow = "";
    private String posAskHigh = "";

    /**
     * Set only by handleDividend. The dividend tab opens the dividend record screen only while it
     * is true.
     */
    private boolean hasDividend = false;
    private boolean isEtf = false;
    private boolean isAh = false;
    private boolean isDtdc = false;
    private boolean isAdr = false;
    private boolean isDcm = false;
    private boolean hasUnderlying = false;
    private boolean isInlineWarr = false;
    private boolean isCcog = false;

    /**
     * Theme colours read in initViews, with black as the fallback. textColor is used for labels
     * and dataColor for values, and both are restored when a highlight is cleared.
     */
    private int textColor;
    private int dataColor;

    private PieChatView pieChart;
    /**
     * Four pie legend labels in order block sell, private sell, private buy, block buy. Each takes
     * the value at the same index of the array that setCashFlow builds.
     */
    private TransTextView[] blockLabels;

    private TransTextView suspendView;
    private TransTextView vcmView;
    private TransTextView reminderView;
    private TransTextView finStatusView;
    private TransTextView markView;

    private TransTextView nominal;
    private TransTextView change;
    private TransTextView changepre;
    private TransTextView high;
    private TransTextView low;
    private TransTextView open;
    private TransTextView close;
    private TransTextView bid;
    private TransTextView ask;
    private TransTextView turnover;
    private TransTextView volume;
    private TransTextView boardlot;
    private TransTextView spread;
    private TransTextView admission;

    private TransTextView holdingLabel;
    private TransTextView holdingValueView;

    private TransTextView nominalAlt;
    private TransTextView changeAlt;
    private TransTextView changepreAlt;
    private ImageView arrowAlt;

    private TransTextView turnoverLabel;
    private TransTextView openLabel;
    private TransTextView closeLabel;
    private TransTextView bidLabel;
    private TransTextView askLabel;
    private TransTextView highLabel;
    private TransTextView lowLabel;
    private TransTextView volumeLabel;
    private TransTextView boardlotLabel;
    private TransTextView admissionLabel;
    private TransTextView spreadLabel;

    private TransTextView field0Label;
    private TransTextView field1Label;
    private TransTextView field2Label;
    private TransTextView field3Label;
    private TransTextView value0;
    private TransTextView value1;
    private TransTextView value2;
    private TransTextView value3;

    private TransTextView extraL1;
    private TransTextView extraR1;
    private TransTextView extraL2;
    private TransTextView extraR2;
    private TransTextView extraL3;
    private TransTextView extraR3;
    private TransTextView extraL4;
    private TransTextView extraR4;
    private TransTextView extraL5;
    private TransTextView extraR5;
    private TransTextView extraL6;
    private TransTextView extraR6;
    private TransTextView extraL7;
    private TransTextView extraR7;
    private TransTextView extraL8;
    private TransTextView extraR8;
    private TransTextView extraL9;
    private TransTextView extraR9;
    private TransTextView extraL10;
    private TransTextView extraR10;
    private TransTextView extraL11;
    private TransTextView extraR11;
    private TransTextView extraL12;
    private TransTextView extraR12;
    private TransTextView extraL13;
    private TransTextView extraR13;
    private TransTextView extraL14;
    private TransTextView extraR14;
    private TransTextView extraL15;
    private TransTextView extraR15;

    // label of the short sell field, only set for plain HK stocks
    private TransTextView shortSellView;
    // value currently highlighted in red for inline warrants
    private TransTextView highlightView;

    private LinearLayout bidLayout;
    private LinearLayout askLayout;
    private LinearLayout onHandLayout;
    private LinearLayout monthHighLayout;
    private ImageView arrowView;
    /**
     * Its rotation is animated by 180 degrees on each expand tap, while setExpand only swaps its
     * drawable.
     */
    private ImageView expandIcon;
    private View expandLayout;
    /**
     * The collapsible block of extra fields. It is hidden by giving it a top padding of minus its
     * own measured height.
     */
    private View otherFieldView;
    /**
     * Measured once after the first layout pass. 0 means not measured yet, and setExpand then
     * hides the block.
     */
    private int otherFieldHeight;

    private LinearLayout loanLayout;
    private LinearLayout marginableLayout;
    private LinearLayout calculatorLayout;
    private LinearLayout hotlineLayout;
    private LinearLayout chatLiveLayout;
    private ImageView iconMarginable;
    private ImageView iconCalculator;
    private ImageView iconHotline;
    private ImageView iconChatLive;
    private TransTextView loanLabel;

    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    private View line4;
    private View line5;
    private View line6;
    private View line7;

    private View extraDivider;
    private View dtdcSeparator;
    private LinearLayout dtdcLayout;
    private LinearLayout adrLayout;
    private LinearLayout underlyLayout;
    private ImageView ahImg;
    private TransTextView ahChgView;
    private TransTextView adrCodeView;
    private TransTextView adrNominalView;
    private ImageView adrImg;
    private TransTextView adrChgView;
    private DcmViewHolder dcmViews;
    private TransTextView dtdcCodeView;
    private TransTextView dtdcCurrencyView;
    private TransTextView dtdcDlMarkView;
    private TransTextView dtdcNominalView;
    private ImageView dtdcImg;
    private TransTextView dtdcChgView;
    private TransTextView underlyCodeView;
    private TransTextView underlyNameView;
    private TransTextView underlyDlMarkView;
    private TransTextView underlyNominalView;
    private TransTextView underlyChgView;
    private ImageView underlyImg;

    /**
     * Inflated on its own in initViews and shared by the CAS and POS sections of setValue. It is
     * added to topLayout only when it has no parent, and clearAll removes it along with the rest
     * of topLayout's children.
     */
    private View posLineView;
    private TextView cashRefPrice;
    private TextView bidPriceRange;
    private TextView askPriceRange;
    private TextView curStatus;
    TransTextView bidDownTitle;
    TransTextView askUpTitle;
    ImageView posCloseIcon;

    /**
     * Trade tab: warrant chart, VWAP, cash flow, pie chart, top-five list and VCM history.
     * getTab_TransView may also add transTabView to it.
     */
    private ViewGroup transTabLayout;
    private View inlineWarrLayout;
    private View warrantChartView;
    /**
     * Also set as the background drawable of warrantChartView, so setValue calls invalidate on
     * that view after it changes chart inputs.
     */
    private WarrantInlineChart warrantChart;
    private TransTextView warrantTitleView;
    private TransTextView wholeVwap;
    private TransTextView brockVwap;
    private TransTextView privateVwap;
    private TransTextView capitalAnalysis;
    private TransTextView fiveTopLabel;

    private ViewGroup transTabView;
    private ImageView dividendArrow;
    private TransTextView dividendNoData;
    private LinearLayout dividendLayout;
    private TransTextView dividendEvent;
    private TransTextView publicationDate;
    private TransTextView exDate;
    private TransTextView payDate;

    /**
     * Backs the trade-tab list. fiveTopRows holds split CSV rows, and fiveTopMax is the largest
     * sum of the third and fourth columns over those rows.
     */
    private FiveTopTurnoverAdapter fiveTopAdapter;
    private List<String[]> fiveTopRows = new ArrayList<>();
    private double fiveTopMax;
    private ArrayList<HashMap<String, Object>> dividendList = new ArrayList<>();

    private TransTextView netFlow;
    private TransTextView inFlow;
    private TransTextView outFlow;
    /**
     * Stored by putVwap from keys "88" and "400". setCashFlow reads these fields, not the map
     * values, so the latest stored quotes are used even when a map carries only one key.
     */
    private PercentQuote cashBuyQuote;
    private PercentQuote cashSellQuote;

    private View vcmHistLayout;
    private ViewGroup vcmHistAll;

    /**
     * Created and reused by QuoteUtils.showHighShortSellPopup, and closed by dismiss.
     */
    private PopupWindow popupWindow;

    /**
     * Groups the DCM row views so updateCode, setValue and clearAll can handle them together.
     * dcmPrevClose is kept here rather than in a view, because setValue uses it to format the DCM
     * nominal.
     */
    private static class DcmViewHolder {
        String dcmPrevClose;
        LinearLayout dcmLayout;
        TransTextView dcmCode;
        TransTextView dcmNominal;
        TransTextView dcmChg;
        TransTextView dcmDlMark;
        TransTextView dcmCurrency;
        ImageView dcmImg;

        public DcmViewHolder(View parent) {
            dcmLayout = parent.findViewById(ViewIds.dcm_ll);
            dcmCode = parent.findViewById(ViewIds.dcm_code);
            dcmNominal = parent.findViewById(ViewIds.dcm_nominal);
            dcmChg = parent.findViewById(ViewIds.dcm_chg);
            dcmDlMark = parent.findViewById(ViewIds.dcm_dl_mark);
            dcmCurrency = parent.findViewById(ViewIds.dcm_currency);
            dcmImg = parent.findViewById(ViewIds.dcm_img);
        }

        /**
         * Empties the texts and hides the arrow but leaves dcmLayout and dcmDlMark visible as they
         * are. updateCode sets dcmLayout from isDcm on its HK path.
         */
        public void clearAll() {
            if (null != dcmImg) { dcmImg.setVisibility(View.GONE); }
            if (null != dcmCode) { dcmCode.setText(""); }
            if (null != dcmNominal) { dcmNominal.setText(""); }
            if (null != dcmChg) { dcmChg.setText(""); }
            if (null != dcmCurrency) { dcmCurrency.setText(""); }
        }
    }

    /**
     * Only stores collaborators and inflates the nominal hint. Stub views are not looked up here,
     * so initViews must run before any setter; updateCode calls it when needed.
     */
    QuoteDetailView(BaseFragment fragment, View rootView, Handler handler) {
        this.fragment = fragment;
        this.rootView = rootView;
        this.handler = handler;
        nominalHintView = LayoutInflater.from(LibUiUtils.currentActivity)
                .inflate(LayoutIds.com_talrotia_nominal_hint_layout, null);
        initialized = false;
    }

    /**
     * Switches the third extra row between the ETF and regular layouts. For an ETF, extraR3 gets
     * an 8dp left margin, weight 3 and left alignment, and the row that holds extraL2 is hidden.
     * Otherwise the margin is 0, the weight 1, the alignment right, and the row is shown. Both
     * directions are written every time, so switching code types restores the layout.
     */
    private void applyLayoutMode(boolean isEtf) {
        LinearLayout.LayoutParams r3LP = (LinearLayout.LayoutParams) extraR3.getLayoutParams();

        r3LP.leftMargin = isEtf ? (int) LibUiUtils.dip2px(LibUiUtils.appContext, 8.0f) : 0;
        r3LP.weight = isEtf ? 3.0f : 1.0f;
        extraR3.setLocation(isEtf ? "left" : "right");

        View parent = (View) extraL2.getParent();
        parent.setVisibility(isEtf ? View.GONE : View.VISIBLE);
    }

    /**
     * Rebuilds the close, high, low, turnover, volume, bid and ask captions. updateCode calls it
     * after updateFieldLabels, so the suffixes written here override the plain turnover and volume
     * captions that updateFieldLabels sets for SH/SZ.
     */
    private void updateLabels(int codeType) {
        // The short suffix is added only for CCOG codes. A regular code gets "" and so plain
        // captions.
        String txt_RT = isCcog ? AuxiliaryUtil.getString(StringIds.com_talrotia_fid_rt_suffix_short) : "";
        closeLabel.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_fid_close_short) + txt_RT);
        highLabel.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_fid_high_short) + txt_RT);
        lowLabel.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_fid_low_short) + txt_RT);
        turnoverLabel.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_fid_turnover) + txt_RT);
        volumeLabel.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_fid_volume) + txt_RT);

        // Bid and ask values and caption styles are first reset to the visible left-aligned 14sp
        // form. Without this, a code that hid them would leave them hidden for the next code.
        bid.setVisibility(View.VISIBLE);
        ask.setVisibility(View.VISIBLE);
        bidLabel.setLocation("left");
        bidLabel.setTextSize(14.0f);
        askLabel.setLocation("left");
        askLabel.setTextSize(14.0f);

        String txt = "";
        // A-shares never take the hidden-value branch. For a non-A-share that is not streaming and
        // not on the RT quote type, US codes or the DL quote type get the DL suffix. All others
        // hide the bid/ask values and show only centred 20sp captions.
        if (codeType == shCodeType || codeType == szCodeType) {
            if (isCcog) {
                txt = AuxiliaryUtil.getString(StringIds.com_talrotia_fid_rt_suffix);
            }
        } else if (!isStreaming && !ConfigurationUtils.isHkQuoteTypeRT()) {
            if (codeType == usCodeType || ConfigurationUtils.isHkQuoteTypeDL()) {
                txt = AuxiliaryUtil.getString(StringIds.com_talrotia_fid_dl_suffix);
            } else {
                bid.setVisibility(View.GONE);
                ask.setVisibility(View.GONE);
                bidLabel.setLocation("center");
                bidLabel.setTextSize(20.0f);
                askLabel.setLocation("center");
                askLabel.setTextSize(20.0f);
            }
        }
        bidLabel.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_fid_bid) + txt);
        askLabel.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_fid_ask) + txt);
    }

    /**
     * Writes the captions of the fixed field slots for the current market. setValue and setValueUS
     * must write values into the same slots, so changing a caption here means changing the
     * matching setter too.
     */
    private void updateFieldLabels(int codeType) {
        applyLayoutMode(isEtf);
        // Cleared first so only the plain HK branch can set a short-sell label. clearAll and the
        // key "227" handling in setValue then touch it only for that type.
        shortSellView = null;

        if (codeType == shCodeType || codeType == szCodeType) {
            line4.setVisibility(View.VISIBLE);
            line5.setVisibility(View.VISIBLE);
            line6.setVisibility(View.VISIBLE);
            line7.setVisibility(View.VISIBLE);
            turnoverLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_turnover));
            volumeLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_volume));
            boardlotLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_boardlot));
            admissionLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_admission));
            spreadLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_spread));
            field0Label.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_mkt_flow));
            field1Label.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_peratio));
            field2Label.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_tnvr));
            field3Label.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_volume_ratio));
            extraL1.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_limit_up));
            extraL2.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_limit_down));
            extraL3.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_order));
            extraL4.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_onemthhigh));
            extraL5.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_52high));
            extraL6.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_10day_sma));
            extraL7.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_onemthlow));
            extraL8.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_52low));
            extraL9.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_20day_sma));
            extraL10.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_1month_chg));
            extraL11.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_6month_chg));
            extraL12.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_50day_sma));
            extraL13.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_3month_chg));
            extraL14.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_1year_chg));
            extraL15.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_250day_sma));
        } else if (codeType == usCodeType) {
            // US hides the four separator lines and reuses slots for other fields: the turnover
            // slot holds volume, the volume slot market cap, and the board lot, admission and
            // spread slots hold P/E, month high and 52-week high. setValueUS writes keys "38",
            // "18", "43", "9" and "11" into those slots.
            line4.setVisibility(View.GONE);
            line5.setVisibility(View.GONE);
            line6.setVisibility(View.GONE);
            line7.setVisibility(View.GONE);

            turnoverLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_volume));
            volumeLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_mkt_cap));
            field0Label.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_exchange));
            boardlotLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_peratio));
            admissionLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_onemthhigh));
            spreadLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_52high));
            field1Label.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_yield));
            field2Label.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_onemthlow));
            field3Label.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_52low));
            extraL1.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_10day_sma));
            extraL2.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_20day_sma));
            extraL3.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_50day_sma));
        } else {
            line4.setVisibility(View.VISIBLE);
            line5.setVisibility(View.VISIBLE);
            line6.setVisibility(View.VISIBLE);
            line7.setVisibility(View.VISIBLE);

            turnoverLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_turnover));
            volumeLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_volume));
            field0Label.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_no_of_tr));
            boardlotLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_boardlot));
            admissionLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_admission));
            spreadLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_spread));
            // The " #" suffix marks these two captions when the code is not streaming.
            if (!isStreaming) {
                capitalAnalysis.setText(LibUiUtils.getString(StringIds.com_talrotia_quote_trans_capflow_hint) + " #");
                fiveTopLabel.setText(LibUiUtils.getString(StringIds.com_talrotia_top5_trans) + " #");
            }

            // Plain HK stock. The short-sell caption goes into extraL4, and the ETF and non-ETF
            // variants differ only in the first four slots and the first three extra rows.
            if (codeType == 0) {
                extraL4.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_shortsell));
                extraL5.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_short_sell_ratio));
                extraL6.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_10day_sma));
                extraL7.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_mkt_cap));
                extraL8.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_14days_rsi));
                extraL9.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_20day_sma));
                extraL10.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_onemthhigh));
                extraL11.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_52high));
                extraL12.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_50day_sma));
                extraL13.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_onemthlow));
                extraL14.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_52low));
                extraL15.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_250day_sma));
                // setValue rewrites this caption when key "227" arrives, and clearAll resets its
                // text and colour.
                shortSellView = extraL4;
                if (isEtf) {
                    field1Label.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_nav));
                    field2Label.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_yield));
                    field3Label.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_dps_y));
                    extraL1.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_etf_prem));
                    // Blank for ETFs because applyLayoutMode hides the row that holds extraL2.
                    extraL2.setText("");
                    extraL3.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_catagory));
                } else {
                    field1Label.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_peratio));
                    field2Label.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_yield));
                    field3Label.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_dps));
                    extraL1.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_est_peratio));
                    extraL2.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_est_yield));
                    extraL3.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_nbv));
                }
            } else {
                // Warrants and the other security type share extra rows 4 to 15. Rows 12 and 15
                // stay blank except for inline warrants, which fill them below.
                shortSellView = null;
                extraL4.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_outqty));
                extraL5.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_outqty2));
                extraL6.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_entitle));
                extraL7.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_tr_days));
                extraL8.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_10day_sma));
                extraL9.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_9days_rsi));
                extraL10.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_last_tr));
                extraL11.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_20day_sma));
                extraL12.setText("");
                extraL13.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_expiry_day));
                extraL14.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_50day_sma));
                extraL15.setText("");
                // codeType 1 comes from StockCodeCache.getSecType returning 1. Inline warrants
                // label the first slots with strike-range fields, and the other warrants with IV,
                // premium and gearing style fields.
                if (codeType == 1) {
                    if (isInlineWarr) {
                        field1Label.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_upstrike));
                        field2Label.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_toup));
                        field3Label.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_tostrike));
                        extraL1.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_lostrike));
                        extraL2.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_tolo));
                        extraL3.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_potentialreturn));
                        extraL12.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_inoutstrike));
                        extraL15.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_range));
                    } else {
                        field1Label.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_periv));
                        field2Label.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_prem));
                        field3Label.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_egear));
                        extraL1.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_money));
                        extraL2.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_exercseprice));
                        extraL3.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_delta));
                    }
                } else {
                    field1Label.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_callprice));
                    field2Label.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_tocallprice));
                    field3Label.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_tocallprice2));
                    extraL1.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_periv));
                    extraL2.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_prem));
                    extraL3.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_gear));
                }
            }
        }
    }

    /**
     * Switches the fragment to the DCM code when the DCM code view is tapped.
     */
    private void onDcmClick(View v) {
        fragment.onChange(dcmCode);
    }

    /**
     * Adds two VWAP strings, each a ratio of two keys rounded to 3 places: "wholevwap" = "37" /
     * "38" and "brockvwap" = "401" / "402". For example 1000 / 8 = 125 is formatted with 3
     * decimals. Both keys of a pair must be present and non-empty. A zero divisor gives Infinity
     * or NaN under double division instead of throwing. The PercentQuote values under "88" and
     * "400" are stored in fields as well as copied.
     */
    private void putVwap(Map<String, Object> resultMap, Map<String, Object> cloneedMap) {
        if (resultMap.containsKey("38") && resultMap.containsKey("37")
                && (resultMap.get("38") != null && !resultMap.get("38").equals(""))
                && (resultMap.get("37") != null && !resultMap.get("37").equals(""))) {
            cloneedMap.put("wholevwap", StringUtil.formatRoundNumber(Double.valueOf(
                    Double.valueOf(resultMap.get("37").toString()).doubleValue()
                            / Double.valueOf(resultMap.get("38").toString()).doubleValue()), 3));
        }
        if (resultMap.containsKey("401") && resultMap.containsKey("402")
                && (resultMap.get("402") != null && !resultMap.get("402").equals(""))
                && (resultMap.get("401") != null && !resultMap.get("401").equals(""))) {
            cloneedMap.put("brockvwap", StringUtil.formatRoundNumber(Double.valueOf(
                    Double.valueOf(resultMap.get("401").toString()).doubleValue()
                            / Double.valueOf(resultMap.get("402").toString()).doubleValue()), 3));
        }
        if (resultMap.containsKey("88")) {
            cashBuyQuote = (PercentQuote) resultMap.get("88");
            cloneedMap.put("88", cashBuyQuote);
        }
        if (resultMap.containsKey("400")) {
            cashSellQuote = (PercentQuote) resultMap.get("400");
            cloneedMap.put("400", cashSellQuote);
        }
    }

    /**
     * Holding value = nominal × quantity, formatted as money. The quantity has its commas removed
     * and falls back to 0 if unparsable. A price that cannot be parsed yields -1.0 and leaves the
     * view unchanged. For example "12.50" and "2,000" give 25000.
     */
    private void updateHoldingValue(String price, String volume) {
        double nominalPrice = StringUtil.parseDouble(price, -1.0);
        double volumeValue = StringUtil.parseToInt(volume.replace(",", ""), 0);
        if (nominalPrice != -1.0) {
            holdingValueView.setText(TradeUtil.getFormattedAmountMoney(nominalPrice * volumeValue));
        }
    }

    // A-share (SH / SZ) fields
    private void formatStockFields(Map<String, Object> resultMap, Map<String, Object> cloneMap) {
        // Formats an SH/SZ raw map into display strings with 2 decimals; only the CAS prices use
        // 3. High, low, close, volume, turnover, bid, ask, nominal and change are skipped for CCOG
        // codes, because setReturnDataCCOG supplies those keys for them. A null value becomes ""
        // so that setValue can call toString on every stored value.
        if (resultMap.containsKey("438")) {
            cloneMap.put("438", QuoteUtils.getStringFromMap(resultMap, "438"));
        }
        if (resultMap.containsKey("315")) {
            cloneMap.put("315", QuoteUtils.getAEventFromMap(resultMap));
        }
        if (resultMap.containsKey("286")) {
            cloneMap.put("286", QuoteUtils.getStringFromMap(resultMap, "286"));
        }
        if (resultMap.containsKey("9")) {
            // The month and year extremes are also cached in fields, so later high/low updates in
            // the same session compare against them even when a map lacks these keys.
            monthHighText = resultMap.get("9") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("9"), 2);
            cloneMap.put("9", monthHighText);
        }
        if (resultMap.containsKey("10")) {
            monthLowText = resultMap.get("10") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("10"), 2);
            cloneMap.put("10", monthLowText);
        }
        if (resultMap.containsKey("11")) {
            yearHighText = resultMap.get("11") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("11"), 2);
            cloneMap.put("11", yearHighText);
        }
        if (resultMap.containsKey("12")) {
            yearLowText = resultMap.get("12") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("12"), 2);
            cloneMap.put("12", yearLowText);
        }
        if (!isCcog) {
            if (resultMap.containsKey("41")) {
                cloneMap.put("41", resultMap.get("41") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("41"), 2));
            }
            if (resultMap.containsKey("42")) {
                cloneMap.put("42", resultMap.get("42") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("42"), 2));
            }
            if (resultMap.containsKey("49")) {
                cloneMap.put("49", resultMap.get("49") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("49"), 2));
            }
            if (resultMap.containsKey("38")) {
                cloneMap.put("38", StringUtil.formatToKBMVolume((Long) resultMap.get("38"), 2));
            }
            if (resultMap.containsKey("37")) {
                cloneMap.put("37", resultMap.get("37") == null ? "" : StringUtil.formatNumberToStringWithSuffix((Long) resultMap.get("37"), 2));
            }
            if (resultMap.containsKey("53")) {
                cloneMap.put("53", resultMap.get("53") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("53"), 2));
            }
            if (resultMap.containsKey("52")) {
                cloneMap.put("52", resultMap.get("52") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("52"), 2));
            }
            if (resultMap.containsKey("34")) {
                cloneMap.put("34", resultMap.get("34") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("34"), 2));
            }
            if (resultMap.containsKey("40")) {
                cloneMap.put("40", StringUtil.formateChg(resultMap.get("40"), 2, true));
            }
            if (resultMap.containsKey("36")) {
                cloneMap.put("36", StringUtil.formatChgPer(resultMap.get("36"), 2, true));
            }
        }
        if (resultMap.containsKey("54")) {
            cloneMap.put("54", resultMap.get("54") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("54"), 2));
        }
        if (resultMap.containsKey("327")) {
            cloneMap.put("327", resultMap.get("327") == null ? "" : resultMap.get("327").toString());
        }
        if (resultMap.containsKey("43")) {
            cloneMap.put("43", resultMap.get("43") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("43"), 2));
        }
        if (resultMap.containsKey("84")) {
            cloneMap.put("84", resultMap.get("84") == null ? "" : resultMap.get("84").toString());
        }
        // The spread string has "|" turned into "/" and its two parts swapped. "a|b" becomes "b/a"
        // with each part rounded, a single part "a" becomes "/a", and three or more parts are kept
        // unformatted.
        if (resultMap.containsKey("86")) {
            String temp;
            if (resultMap.get("86") != null) {
                temp = ((String) resultMap.get("86")).replace("|", "/");
                String[] ss = temp.split("/");
                if (ss.length == 2) {
                    temp = StringUtil.formatRoundNumber(ss[1], 2) + "/" + StringUtil.formatRoundNumber(ss[0], 2);
                } else if (ss.length == 1) {
                    temp = "/" + StringUtil.formatRoundNumber(ss[0], 2);
                }
            } else {
                temp = "";
            }
            cloneMap.put("86", temp);
        }
        if (resultMap.containsKey("5")) {
            cloneMap.put("5", resultMap.get("5") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("5"), 2));
        }
        if (resultMap.containsKey("6")) {
            cloneMap.put("6", resultMap.get("6") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("6"), 2));
        }
        if (resultMap.containsKey("7")) {
            cloneMap.put("7", resultMap.get("7") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("7"), 2));
        }
        if (resultMap.containsKey("8")) {
            cloneMap.put("8", resultMap.get("8") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("8"), 2));
        }
        if (resultMap.containsKey("237")) {
            cloneMap.put("237", resultMap.get("237") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("237"), 2) + "%");
        }
        if (resultMap.containsKey("323")) {
            cloneMap.put("323", resultMap.get("323") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("323"), 2) + "%");
        }
        if (resultMap.containsKey("238")) {
            cloneMap.put("238", resultMap.get("238") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("238"), 2) + "%");
        }
        if (resultMap.containsKey("239")) {
            cloneMap.put("239", resultMap.get("239") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("239"), 2) + "%");
        }
        if (resultMap.containsKey("325")) {
            cloneMap.put("325", resultMap.get("325") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("325"), 2));
        }
        if (resultMap.containsKey("326")) {
            cloneMap.put("326", resultMap.get("326") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("326"), 2));
        }
        if (resultMap.containsKey("59")) {
            cloneMap.put("59", resultMap.get("59") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("59"), 2));
        }
        if (resultMap.containsKey("OrderRatioAH") && resultMap.get("OrderRatioAH") != null) {
            cloneMap.put("OrderRatioAH",
                    StringUtil.formatRoundNumber(((BidAskData) resultMap.get("OrderRatioAH")).getOrderRatio(), 2, true));
        }
        // TurnoverStats holds a fraction that is shown as a percentage with 3 decimals. For
        // example 0.01234 × 100 gives "1.234%".
        if (resultMap.containsKey("324S1")) {
            TurnoverStats turnoverStats = (TurnoverStats) resultMap.get("324S1");
            if (turnoverStats != null) {
                cloneMap.put("324S1", StringUtil.formatRoundNumber(
                        Double.valueOf(turnoverStats.getTurnOverRate().doubleValue() * 100.0), 3) + "%");
            }
        }
        if (resultMap.containsKey("18")) {
            cloneMap.put("18", resultMap.get("18") == null ? "" : StringUtil.formatNumberToStringWithSuffix((Double) resultMap.get("18"), 2));
        }
        if (resultMap.containsKey("422")) {
            cloneMap.put("422", (IndicatorHistory) resultMap.get("422"));
        }
        if (resultMap.containsKey("435")) {
            casFlag = QuoteUtils.getStringFromMap(resultMap, "435");
            cloneMap.put("435", casFlag);
        }
        // casFlag may come from this map or from an earlier one. The CAS price and quantity keys
        // are formatted only while it is non-empty, and otherwise they are left out of the clone
        // map.
        if (!StringUtil.isEmpty(casFlag)) {
            if (resultMap.containsKey("424")) {
                cloneMap.put("424", resultMap.get("424") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("424"), 3));
            }
            if (resultMap.containsKey("425")) {
                casUpperPrice = resultMap.get("425") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("425"), 3);
                cloneMap.put("425", casUpperPrice);
            }
            if (resultMap.containsKey("426")) {
                casLowerPrice = resultMap.get("426") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("426"), 3);
                cloneMap.put("426", casLowerPrice);
            }
            if (resultMap.containsKey("427")) {
                cloneMap.put("427", QuoteUtils.getStringFromMap(resultMap, "427"));
            }
            // A null or negative quantity becomes "". Any other value goes through formatToKBM. A
            // value that cannot be parsed throws inside the try, and the key is then left out of
            // the clone map.
            if (resultMap.containsKey("428")) {
                try {
                    cloneMap.put("428",
                            (resultMap.get("428") == null ? -1.0 : Double.valueOf(resultMap.get("428").toString()).doubleValue()) < 0.0
                                    ? "" : StringUtil.formatToKBM(String.valueOf(resultMap.get("428")), 2));
                } catch (Exception e) {
                }
            }
        }
    }

    // HK stock / warrant fields
    private void formatSecFields(Map<String, Object> resultMap, Map<String, Object> cloneMap) {
        // Formats a map for HK stocks, ETFs, warrants and the other security type: prices with 3
        // decimals via formatStockNominal, and percentages with 2 decimals plus "%". The first
        // block is common. codeType 0 adds stock or ETF fields. Types 1 and 2 add warrant or
        // callable fields. The CAS and POS keys at the end apply to every type.
        if (resultMap.containsKey("217")) {
            cloneMap.put("217", QuoteUtils.getStringFromMap(resultMap, "217"));
        }
        if (resultMap.containsKey("223")) {
            cloneMap.put("223", QuoteUtils.getStringFromMap(resultMap, "223"));
        }
        if (resultMap.containsKey("286")) {
            cloneMap.put("286", QuoteUtils.getStringFromMap(resultMap, "286"));
        }
        // A non-empty currency gets a trailing space so it can be used directly as a prefix. An
        // empty one stays empty.
        if (resultMap.containsKey("85")) {
            String currency = QuoteUtils.getCurrencyFromMap(resultMap, "85");
            cloneMap.put("85", !TextUtils.isEmpty(currency) ? currency + " " : currency);
        }
        if (resultMap.containsKey("34")) {
            cloneMap.put("34", StringUtil.formatStockNominal(resultMap.get("34"), 3));
        }
        if (resultMap.containsKey("40")) {
            cloneMap.put("40", StringUtil.formateChg(resultMap.get("40"), 3, true));
        }
        if (resultMap.containsKey("36")) {
            cloneMap.put("36", StringUtil.formatChgPer(resultMap.get("36"), 2, true));
        }
        if (resultMap.containsKey("41")) {
            cloneMap.put("41", StringUtil.formatStockNominal(resultMap.get("41"), 3));
        }
        if (resultMap.containsKey("42")) {
            cloneMap.put("42", StringUtil.formatStockNominal(resultMap.get("42"), 3));
        }
        if (resultMap.containsKey("54")) {
            cloneMap.put("54", StringUtil.formatStockNominal(resultMap.get("54"), 3));
        }
        if (resultMap.containsKey("49")) {
            cloneMap.put("49", StringUtil.formatStockNominal(resultMap.get("49"), 3));
        }
        if (resultMap.containsKey("9")) {
            cloneMap.put("9", StringUtil.formatStockNominal(resultMap.get("9"), 3));
        }
        if (resultMap.containsKey("10")) {
            cloneMap.put("10", StringUtil.formatStockNominal(resultMap.get("10"), 3));
        }
        if (resultMap.containsKey("11")) {
            cloneMap.put("11", StringUtil.formatStockNominal(resultMap.get("11"), 3));
        }
        if (resultMap.containsKey("12")) {
            cloneMap.put("12", StringUtil.formatStockNominal(resultMap.get("12"), 3));
        }
        if (resultMap.containsKey("53")) {
            cloneMap.put("53", StringUtil.formatStockNominal(resultMap.get("53"), 3));
        }
        if (resultMap.containsKey("52")) {
            cloneMap.put("52", StringUtil.formatStockNominal(resultMap.get("52"), 3));
        }
        if (resultMap.containsKey("37")) {
            cloneMap.put("37", resultMap.get("37") == null ? "" : StringUtil.formatNumberToStringWithSuffix((Long) resultMap.get("37"), 2));
        }
        if (resultMap.containsKey("38")) {
            cloneMap.put("38", StringUtil.formatToKBMVolume((Long) resultMap.get("38"), 2));
        }
        if (resultMap.containsKey("39")) {
            cloneMap.put("39", resultMap.get("39") == null ? "" : resultMap.get("39").toString());
        }
        if (resultMap.containsKey("84")) {
            cloneMap.put("84", resultMap.get("84") == null ? "" : resultMap.get("84").toString());
        }
        if (resultMap.containsKey("86")) {
            String temp;
            if (resultMap.get("86") != null) {
                temp = ((String) resultMap.get("86")).replace("|", "/");
                String[] ss = temp.split("/");
                if (ss.length == 2) {
                    temp = StringUtil.formatRoundNumber(ss[1], 3) + "/" + StringUtil.formatRoundNumber(ss[0], 3);
                } else if (ss.length == 1) {
                    temp = "/" + StringUtil.formatRoundNumber(ss[0], 3);
                }
            } else {
                temp = "";
            }
            cloneMap.put("86", temp);
        }

        if (codeType == 0) {
            if (resultMap.containsKey("227")) {
                cloneMap.put("227", QuoteUtils.getStringFromMap(resultMap, "227"));
            }
            if (resultMap.containsKey("78")) {
                cloneMap.put("78", QuoteUtils.getStringFromMap(resultMap, "78"));
            }
            if (resultMap.containsKey("420")) {
                cloneMap.put("420", QuoteUtils.getStringFromMap(resultMap, "420"));
            }
            if (resultMap.containsKey("18")) {
                cloneMap.put("18", resultMap.get("18") == null ? "" : StringUtil.formatNumberToStringWithSuffix((Double) resultMap.get("18"), 2));
            }
            if (resultMap.containsKey("418")) {
                cloneMap.put("418", resultMap.get("418") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("418"), 3));
            }
            if (resultMap.containsKey("419")) {
                cloneMap.put("419", QuoteUtils.getStringFromMap(resultMap, "419"));
            }
            if (resultMap.containsKey("5")) {
                cloneMap.put("5", resultMap.get("5") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("5"), 3));
            }
            if (resultMap.containsKey("6")) {
                cloneMap.put("6", resultMap.get("6") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("6"), 3));
            }
            if (resultMap.containsKey("7")) {
                cloneMap.put("7", resultMap.get("7") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("7"), 3));
            }
            if (resultMap.containsKey("8")) {
                cloneMap.put("8", resultMap.get("8") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("8"), 3));
            }
            if (resultMap.containsKey("55")) {
                cloneMap.put("55", resultMap.get("55") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("55"), 2) + "%");
            }
            if (resultMap.containsKey("56")) {
                cloneMap.put("56", resultMap.get("56") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("56"), 2) + "%");
            }
            if (resultMap.containsKey("210")) {
                String currency = QuoteUtils.getStringFromMap(resultMap, "210");
                cloneMap.put("210", !TextUtils.isEmpty(currency) ? currency + " " : currency);
            }
            if (isEtf) {
                if (resultMap.containsKey("289")) {
                    cloneMap.put("289", StringUtil.formatStockNominal(resultMap.get("289"), 3));
                }
                if (resultMap.containsKey("421")) {
                    cloneMap.put("421", resultMap.get("421") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("421"), 2, true) + "%");
                }
                if (resultMap.containsKey("436")) {
                    cloneMap.put("436", resultMap.get("436") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("436"), 2));
                }
                if (resultMap.containsKey("248")) {
                    cloneMap.put("248", resultMap.get("248"));
                }
                if (resultMap.containsKey("249")) {
                    cloneMap.put("249", resultMap.get("249"));
                }
                if (resultMap.containsKey("250")) {
                    cloneMap.put("250", resultMap.get("250"));
                }
            } else {
                if (resultMap.containsKey("43")) {
                    cloneMap.put("43", resultMap.get("43") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("43"), 2));
                }
                if (resultMap.containsKey("57")) {
                    cloneMap.put("57", resultMap.get("57") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("57"), 2));
                }
                if (resultMap.containsKey("209")) {
                    cloneMap.put("209", StringUtil.formatStockNominal(resultMap.get("209"), 3));
                }
                if (resultMap.containsKey("44")) {
                    cloneMap.put("44", resultMap.get("44") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("44"), 3));
                }
                // The ADR change is wrapped as "(" + percent + "%)" for the ADR row in setValue.
                if (resultMap.containsKey("91")) {
                    cloneMap.put("91", resultMap.get("91") == null ? "" : "(" + StringUtil.formatRoundNumber(resultMap.get("91"), 2, true) + "%)");
                }
                if (resultMap.containsKey("90")) {
                    cloneMap.put("90", StringUtil.formatStockNominal(resultMap.get("90"), 3));
                }
            }
        } else {
            if (resultMap.containsKey("20")) {
                cloneMap.put("20", resultMap.get("20") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("20"), 3));
            }
            if (resultMap.containsKey("79")) {
                cloneMap.put("79", resultMap.get("79") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("79"), 2, true) + "%");
            }
            if (resultMap.containsKey("75")) {
                cloneMap.put("75", resultMap.get("75") == null ? "" : StringUtil.formatNumberToStringWithSuffix((Long) resultMap.get("75"), 2));
            }
            if (resultMap.containsKey("76")) {
                cloneMap.put("76", resultMap.get("76") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("76"), 2) + "%");
            }
            if (resultMap.containsKey("22")) {
                cloneMap.put("22", resultMap.get("22") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("22"), 0));
            }
            if (resultMap.containsKey("80")) {
                cloneMap.put("80", resultMap.get("80") == null ? "" : resultMap.get("80").toString());
            }
            if (resultMap.containsKey("70")) {
                cloneMap.put("70", resultMap.get("70") == null ? "" : resultMap.get("70").toString());
            }
            if (resultMap.containsKey("21")) {
                cloneMap.put("21", resultMap.get("21") == null ? "" : resultMap.get("21").toString());
            }
            if (resultMap.containsKey("417")) {
                cloneMap.put("417", resultMap.get("417") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("417"), 3));
            }
            if (resultMap.containsKey("5")) {
                cloneMap.put("5", resultMap.get("5") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("5"), 3));
            }
            if (resultMap.containsKey("6")) {
                cloneMap.put("6", resultMap.get("6") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("6"), 3));
            }
            if (resultMap.containsKey("7")) {
                cloneMap.put("7", resultMap.get("7") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("7"), 3));
            }
            if (codeType == 1) {
                if (isInlineWarr) {
                    if (resultMap.containsKey("495")) {
                        cloneMap.put("495", StringUtil.formatRoundNumber(resultMap.get("495"), 3));
                    }
                    if (resultMap.containsKey("494")) {
                        cloneMap.put("494", StringUtil.formatRoundNumber(resultMap.get("494"), 3));
                    }
                    // A null limit leaves the previous cached price in place, and that cached
                    // value, possibly -1.0, is still put into the clone map. setValue then formats
                    // whatever the field holds.
                    if (resultMap.containsKey("499")) {
                        if (resultMap.get("499") != null) {
                            upLimitPrice = (Double) resultMap.get("499");
                        }
                        cloneMap.put("499", upLimitPrice);
                    }
                    if (resultMap.containsKey("500")) {
                        upLimitPct = StringUtil.formatChgPer(resultMap.get("500"), 2, false);
                        cloneMap.put("500", upLimitPct);
                    }
                    if (resultMap.containsKey("501")) {
                        if (resultMap.get("501") != null) {
                            lowerLimitPrice = (Double) resultMap.get("501");
                        }
                        cloneMap.put("501", lowerLimitPrice);
                    }
                    if (resultMap.containsKey("502")) {
                        lowerLimitPct = StringUtil.formatChgPer(resultMap.get("502"), 2, false);
                        cloneMap.put("502", lowerLimitPct);
                    }
                    // An exact 0.0 shows as "0". A non-Double value is treated as -1.0 in the
                    // test, so it is passed through formatChgPer.
                    if (resultMap.containsKey("503")) {
                        cloneMap.put("503",
                                (resultMap.get("503") instanceof Double ? ((Double) resultMap.get("503")).doubleValue() : -1.0) == 0.0
                                        ? "0" : StringUtil.formatChgPer(resultMap.get("503"), 2, false, false));
                    }
                    if (resultMap.containsKey("498")) {
                        cloneMap.put("498", StringUtil.formatChgPer(resultMap.get("498"), 2, false, false));
                    }
                    if (resultMap.containsKey("504")) {
                        cloneMap.put("504", QuoteUtils.getStringFromMap(resultMap, "504"));
                    }
                    if (resultMap.containsKey("505")) {
                        cloneMap.put("505", StringUtil.formatRoundNumber(resultMap.get("505"), 3));
                    }
                } else {
                    if (resultMap.containsKey("64")) {
                        cloneMap.put("64", resultMap.get("64") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("64"), 2) + "%");
                    }
                    if (resultMap.containsKey("200")) {
                        cloneMap.put("200", resultMap.get("200") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("200"), 2, true) + "%");
                    }
                    if (resultMap.containsKey("66")) {
                        cloneMap.put("66", resultMap.get("66") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("66"), 3, true));
                    }
                    if (resultMap.containsKey("68")) {
                        cloneMap.put("68", resultMap.get("68") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("68"), 3));
                    }
                }
            } else {
                if (resultMap.containsKey("28")) {
                    cloneMap.put("28", resultMap.get("28") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("28"), 3));
                }
                if (resultMap.containsKey("203")) {
                    cloneMap.put("203", resultMap.get("203") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("203"), 3));
                }
                if (resultMap.containsKey("202")) {
                    cloneMap.put("202", resultMap.get("202") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("202"), 2, true) + "%");
                }
                if (resultMap.containsKey("67")) {
                    cloneMap.put("67", resultMap.get("67") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("67"), 3));
                }
                if (resultMap.containsKey("234")) {
                    cloneMap.put("234", QuoteUtils.getStringFromMap(resultMap, "234"));
                }
            }
        }

        if (resultMap.containsKey("422")) {
            cloneMap.put("422", (IndicatorHistory) resultMap.get("422"));
        }
        if (resultMap.containsKey("435")) {
            casFlag = QuoteUtils.getStringFromMap(resultMap, "435");
            cloneMap.put("435", casFlag);
        }
        // Unlike the A-share path, only the three CAS prices depend on casFlag here. Direction
        // "427" and quantity "428" are formatted on every HK map.
        if (!StringUtil.isEmpty(casFlag)) {
            if (resultMap.containsKey("424")) {
                cloneMap.put("424", StringUtil.formatStockNominal(resultMap.get("424"), 3));
            }
            if (resultMap.containsKey("425")) {
                cloneMap.put("425", StringUtil.formatStockNominal(resultMap.get("425"), 3));
            }
            if (resultMap.containsKey("426")) {
                cloneMap.put("426", StringUtil.formatStockNominal(resultMap.get("426"), 3));
            }
        }
        if (resultMap.containsKey("427")) {
            cloneMap.put("427", QuoteUtils.getStringFromMap(resultMap, "427"));
        }
        if (resultMap.containsKey("428")) {
            try {
                cloneMap.put("428",
                        (resultMap.get("428") == null ? -1.0 : Double.valueOf(resultMap.get("428").toString()).doubleValue()) < 0.0
                                ? "" : StringUtil.formatToKBM(String.valueOf(resultMap.get("428")), 2));
            } catch (Exception e) {
            }
        }
        if (resultMap.containsKey("525")) {
            cloneMap.put("525", resultMap.get("525"));
        }
        if (resultMap.containsKey("526")) {
            cloneMap.put("526", resultMap.get("526") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("526"), 3));
        }
        // POS bid/ask bounds are also cached in fields, because setValue builds the price ranges
        // from all four even when a map updates only one of them.
        if (resultMap.containsKey("527")) {
            posBidHigh = resultMap.get("527") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("527"), 3);
            cloneMap.put("527", posBidHigh);
        }
        if (resultMap.containsKey("528")) {
            posBidLow = resultMap.get("528") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("528"), 3);
            cloneMap.put("528", posBidLow);
        }
        if (resultMap.containsKey("529")) {
            posAskHigh = resultMap.get("529") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("529"), 3);
            cloneMap.put("529", posAskHigh);
        }
        if (resultMap.containsKey("530")) {
            posAskLow = resultMap.get("530") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("530"), 3);
            cloneMap.put("530", posAskLow);
        }
        if (resultMap.containsKey("201")) {
            cloneMap.put("201", resultMap.get("201") != null ? resultMap.get("201").toString() : "");
        }
    }

    /**
     * Formats a US map: prices through QuoteUtils.formatUsQuotePrice, volume through
     * formatToKBMVolume, market cap with a suffix, and P/E and yield with 2 decimals. There are no
     * CAS, POS or turnover keys. The month and year extremes are cached in fields for the high/low
     * checks in setValueUS.
     */
    private void formatUsFields(Map<String, Object> resultMap, Map<String, Object> cloneMap) {
        if (resultMap.containsKey("451")) {
            cloneMap.put("451", QuoteUtils.getStringFromMap(resultMap, "451"));
        }
        if (resultMap.containsKey("470")) {
            cloneMap.put("470", QuoteUtils.getStringFromMap(resultMap, "470"));
        }
        if (resultMap.containsKey("471")) {
            cloneMap.put("471", QuoteUtils.getStringFromMap(resultMap, "471"));
        }
        if (resultMap.containsKey("223")) {
            cloneMap.put("223", QuoteUtils.getStringFromMap(resultMap, "223"));
        }
        if (resultMap.containsKey("286")) {
            cloneMap.put("286", QuoteUtils.getStringFromMap(resultMap, "286"));
        }
        if (resultMap.containsKey("85")) {
            cloneMap.put("85", QuoteUtils.getCurrencyFromMap(resultMap, "85"));
        }
        if (resultMap.containsKey("34")) {
            cloneMap.put("34", QuoteUtils.formatUsQuotePrice(resultMap.get("34")));
        }
        if (resultMap.containsKey("40")) {
            cloneMap.put("40", QuoteUtils.formatUsQuoteChg(resultMap.get("40")));
        }
        if (resultMap.containsKey("36")) {
            cloneMap.put("36", StringUtil.formatChgPer(resultMap.get("36"), 2, true));
        }
        if (resultMap.containsKey("41")) {
            cloneMap.put("41", QuoteUtils.formatUsQuotePrice(resultMap.get("41")));
        }
        if (resultMap.containsKey("42")) {
            cloneMap.put("42", QuoteUtils.formatUsQuotePrice(resultMap.get("42")));
        }
        if (resultMap.containsKey("54")) {
            cloneMap.put("54", QuoteUtils.formatUsQuotePrice(resultMap.get("54")));
        }
        if (resultMap.containsKey("49")) {
            cloneMap.put("49", QuoteUtils.formatUsQuotePrice(resultMap.get("49")));
        }
        if (resultMap.containsKey("9")) {
            monthHighText = QuoteUtils.formatUsQuotePrice(resultMap.get("9"));
            cloneMap.put("9", monthHighText);
        }
        if (resultMap.containsKey("10")) {
            monthLowText = QuoteUtils.formatUsQuotePrice(resultMap.get("10"));
            cloneMap.put("10", monthLowText);
        }
        if (resultMap.containsKey("11")) {
            yearHighText = QuoteUtils.formatUsQuotePrice(resultMap.get("11"));
            cloneMap.put("11", yearHighText);
        }
        if (resultMap.containsKey("12")) {
            yearLowText = QuoteUtils.formatUsQuotePrice(resultMap.get("12"));
            cloneMap.put("12", yearLowText);
        }
        if (resultMap.containsKey("53")) {
            cloneMap.put("53", QuoteUtils.formatUsQuotePrice(resultMap.get("53")));
        }
        if (resultMap.containsKey("52")) {
            cloneMap.put("52", QuoteUtils.formatUsQuotePrice(resultMap.get("52")));
        }
        if (resultMap.containsKey("38")) {
            cloneMap.put("38", StringUtil.formatToKBMVolume((Long) resultMap.get("38"), 2));
        }
        if (resultMap.containsKey("43")) {
            cloneMap.put("43", resultMap.get("43") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("43"), 2));
        }
        if (resultMap.containsKey("55")) {
            cloneMap.put("55", resultMap.get("55") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("55"), 2) + "%");
        }
        if (resultMap.containsKey("5")) {
            cloneMap.put("5", QuoteUtils.formatUsQuotePrice(resultMap.get("5")));
        }
        if (resultMap.containsKey("6")) {
            cloneMap.put("6", QuoteUtils.formatUsQuotePrice(resultMap.get("6")));
        }
        if (resultMap.containsKey("7")) {
            cloneMap.put("7", QuoteUtils.formatUsQuotePrice(resultMap.get("7")));
        }
        if (resultMap.containsKey("18")) {
            cloneMap.put("18", resultMap.get("18") == null ? "" : StringUtil.formatNumberToStringWithSuffix((Double) resultMap.get("18"), 2));
        }
    }

    private void onCcogUpdate(HashMap<String, Object> valueMap) {
    }

    /**
     * Writes the price block from an already formatted map and is shared by setValue and
     * setReturnDataCCOG. Every value present must be non-null, since each is read with toString;
     * the formatters put "" in place of null. Key "49" is applied first so the previous close is
     * ready when the same map's nominal goes through getNominalText.
     */
    private void updateQuoteFields(HashMap<String, Object> resultMap) {
        if (resultMap.containsKey("49")) {
            prevCloseText = resultMap.get("49").toString();
            close.setText(prevCloseText);
        }

        if (resultMap.containsKey("34")) {
            String newNominal = resultMap.get("34").toString();
            String oldNominal = nominal.getText();
            // The FIFO flash runs only when a previous nominal was shown and the text actually
            // changed, so the first price after clearAll does not flash.
            if (!"".equals(oldNominal) && !oldNominal.equals(newNominal)) {
                WatchlistManager.startAniFIFO(nominal);
            }

            String priceText = QuoteUtils.getNominalText(newNominal, prevCloseText);
            // Non-A-share nominals go through QuoteUtils.getNominalText with the previous close,
            // while SH/SZ nominals are shown as formatted.
            if (codeType != shCodeType && codeType != szCodeType) {
                nominal.setText(priceText);
                nominalAlt.setText(priceText);
            } else {
                nominal.setText(newNominal);
                nominalAlt.setText(newNominal);
            }

            // Admission = lot size × nominal, rounded to 0 places. For example a lot of 500 at
            // 12.34 gives 6170. An unparsable nominal is caught and the previous admission text
            // stays.
            if (!TextUtils.isEmpty(newNominal)) {
                try {
                    double nominalValue = Double.valueOf(newNominal);
                    admission.setText(StringUtil.formatRoundNumber(Double.valueOf(lotSize * nominalValue), 0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The holding value is recomputed only while the holdings row is visible. handleOnHand
            // shows that row and clearAll hides it.
            if (onHandLayout.getVisibility() == View.VISIBLE) {
                updateHoldingValue(priceText, holdingLabel.getText());
            }
        }

        if (resultMap.containsKey("40")) {
            String chg = resultMap.get("40").toString();
            change.setText(chg);
            changeAlt.setText(chg);
            // The returned array holds the colour at index 0, the arrow drawable at 1 and the
            // arrow visibility at 2. They are applied to both the main and the hint views.
            Object[] data = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, chg);
            nominal.setTextColor((int) data[0]);
            change.setTextColor((int) data[0]);
            changepre.setTextColor((int) data[0]);

            nominalAlt.setTextColor((int) data[0]);
            changeAlt.setTextColor((int) data[0]);
            changepreAlt.setTextColor((int) data[0]);

            LibUiUtils.reSizeView(arrowView, -2, 13);
            arrowView.setImageDrawable((Drawable) data[1]);
            arrowView.setVisibility((int) data[2]);
            arrowAlt.setImageDrawable((Drawable) data[1]);
            arrowAlt.setVisibility((int) data[2]);
        }

        if (resultMap.containsKey("36")) {
            changepre.setText(resultMap.get("36").toString());
            changepreAlt.setText(resultMap.get("36").toString());
        }

        if (resultMap.containsKey("41")) {
            String highText = resultMap.get("41").toString();
            high.setText(highText);
            AppUtil.handleHighLow(true, highLabel, high, highText, yearHighText, monthHighText, textColor, dataColor);
        }

        if (resultMap.containsKey("42")) {
            String lowText = resultMap.get("42").toString();
            low.setText(lowText);
            AppUtil.handleHighLow(false, lowLabel, low, lowText, yearLowText, monthLowText, textColor, dataColor);
        }

        // Either key triggers the 52-week/month check. The key that is missing passes null for
        // that side.
        if (resultMap.containsKey("41") || resultMap.containsKey("42")) {
            AppUtil.checkMth52HighLow(resultMap.get("41"), resultMap.get("42"), yearHighText, yearLowText, monthHighText, monthLowText, monthHighLayout);
        }

        if (resultMap.containsKey("38")) {
            volume.setText(resultMap.get("38").toString());
        }
        if (resultMap.containsKey("37")) {
            turnover.setText(resultMap.get("37").toString());
        }
        if (resultMap.containsKey("53")) {
            bid.setText(resultMap.get("53").toString());
        }
        if (resultMap.containsKey("52")) {
            ask.setText(resultMap.get("52").toString());
        }
    }

    /**
     * Turns an app code into the key of the marginable-stock maps. "A.6xxxxx" becomes SH and other
     * "A." codes become SZ. An SH, SZ or US prefix is replaced with that exchange's code and ":".
     * Any other code becomes "HKG:" plus this.code formatted by StringUtil.formatCode with 5. That
     * last branch reads the field, not the argument. Empty or null input is returned unchanged.
     */
    private String toExchangeCode(String code) {
        if (TextUtils.isEmpty(code))
            return code;
        String temp = code;
        if (temp.startsWith("A.")) {
            temp = temp.replace("A.", "");
            if (temp.startsWith("6")) {
                temp = "SH." + temp;
            } else {
                temp = "SZ." + temp;
            }
        }
        if (temp.startsWith("SH")) {
            temp = temp.replace("SH.", BSStockListUtil.exchangeCode.SH.exchange_code + ":");
        } else if (temp.startsWith("SZ")) {
            temp = temp.replace("SZ.", BSStockListUtil.exchangeCode.SZ.exchange_code + ":");
        } else if (temp.startsWith("US")) {
            temp = temp.replace("US.", BSStockListUtil.exchangeCode.US.exchange_code + ":");
        } else {
            temp = "HKG:" + StringUtil.formatCode("" + this.code, 5);
        }
        return temp;
    }

    /**
     * Parses the dividend reply and shows its first row. The rows are the third element of the
     * parsed list, and a reply with fewer than three elements leaves the list empty so
     * handleDividend shows the no-data state. On the RT or DL quote type the list is also stored
     * in QuoteUtils.getRtData.
     */
    private void requestDividend() {
        RequestApi.requestDividendPersonal(new Response.Listener<String>() {
            @Override
            public void onResponse(String responseText) {
                ArrayList<Object> values = new DividendFormatter().formatDividendPersonal(responseText);
                dividendList.clear();
                if (values.size() >= 3) {
                    dividendList = (ArrayList<HashMap<String, Object>>) values.get(2);
                    if (ConfigurationUtils.isHkQuoteTypeRT() || ConfigurationUtils.isHkQuoteTypeDL()) {
                        QuoteUtils.getRtData().setDividendData(dividendList);
                    }
                }
                handleDividend(dividendList);
            }
        }, new LibUiUtils.VolleyErrorListener(), code);
    }

    /**
     * Parses the top-five reply: one row per line, columns split on commas. fiveTopMax is the
     * largest sum of the third and fourth columns among rows with more than three columns. For
     * rows "a,b,100,50" and "c,d,30,200" it is 230. Shorter rows are still kept. An empty reply
     * empties the rows but leaves fiveTopMax at its previous value.
     */
    private void requestFiveTop() {
        RequestApi.requestFiveTopTurnover(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                fiveTopRows.clear();
                if (response != null && response.length() > 0) {
                    fiveTopMax = 0.0;
                    String[] array = response.split("\\n");
                    if (array.length > 0) {
                        for (int i = 0; i < array.length; i++) {
                            String[] rowArr = array[i].split("\\,");
                            try {
                                if (rowArr.length > 3 && StringUtil.parseDouble(rowArr[2]) + StringUtil.parseDouble(rowArr[3]) > fiveTopMax) {
                                    fiveTopMax = StringUtil.parseDouble(rowArr[2]) + StringUtil.parseDouble(rowArr[3]);
                                }
                                fiveTopRows.add(rowArr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if (ConfigurationUtils.isHkQuoteTypeRT() || ConfigurationUtils.isHkQuoteTypeDL()) {
                    QuoteUtils.getRtData().setFiveTopTurnoverData(fiveTopRows, fiveTopMax);
                }
                handleFiveTop(fiveTopRows, fiveTopMax);
            }
        }, code);
    }

    /**
     * Resets the panel before another code is shown. Cached strings go to "", limit and CCOG
     * prices to -1.0, and the AH/ADR/DTDC/dividend flags to false. Listed views are hidden or
     * emptied, the CAS/POS state is cleared, and topLayout, bottomLayout and monthHighLayout lose
     * their children, which also detaches posLineView. codeType, isEtf, isInlineWarr, isDcm and
     * isCcog keep their values for updateCode to recompute.
     */
    public void clearAll() {
        if (!initialized) {
            return;
        }
        if (warrantChart != null) {
            warrantChart.clearData();
        }
        yearLowText = "";
        yearHighText = "";
        monthLowText = "";
        monthHighText = "";
        dcmViews.dcmPrevClose = "";
        underlyName = "";
        underlyingCode = "";
        eventDate = "";
        underlyClose = "";
        dtdcClose = "";
        prevCloseText = "";
        dcmViews.clearAll();
        lowerLimitPct = "";
        upLimitPct = "";
        lowerLimitPrice = -1.0;
        upLimitPrice = -1.0;
        isAdr = false;
        isDtdc = false;
        isAh = false;
        aClosePrice = -1.0;
        aNominalPrice = -1.0;
        closePrice = -1.0;
        nominalPrice = -1.0;
        hasDividend = false;

        View[] views = new View[]{arrowView, underlyImg, ahImg, dtdcImg, adrImg, suspendView, vcmView, reminderView,
                monthHighLayout, dtdcLayout, adrLayout, underlyLayout, onHandLayout, arrowAlt};
        for (int i = 0; i < views.length; i++) {
            if (views[i] != null) {
                views[i].setVisibility(View.GONE);
            }
        }

        TransTextView[] txts = new TransTextView[]{suspendView, reminderView, finStatusView, nominal, change, changepre,
                high, low, open, close, bid, ask, holdingLabel, holdingValueView, turnover, volume, value0, boardlot,
                spread, admission, markView, value1, value2, value3, extraR1, extraR2, extraR3, extraR4, extraR5,
                extraR6, extraR7, extraR8, extraR9, extraR10, extraR11, extraR12, extraR13, extraR14, extraR15,
                dtdcCodeView, dtdcNominalView, adrNominalView, ahChgView, dtdcChgView, adrChgView, dtdcCurrencyView,
                dividendEvent, publicationDate, exDate, payDate, wholeVwap, brockVwap, privateVwap, underlyNameView,
                nominalAlt, changeAlt, changepreAlt, netFlow, inFlow, outFlow};
        for (int i = 0; i < txts.length; i++) {
            if (txts[i] != null) {
                txts[i].setText("");
            }
        }

        TextView[] texts = new TextView[]{cashRefPrice, bidPriceRange, askPriceRange, curStatus};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                texts[i].setText("");
            }
        }

        casFlag = "";
        posFlag = "";
        imbalanceDirection = "";
        imbalanceQty = "";
        casLowerPrice = "";
        casUpperPrice = "";
        statusText = "";
        posBidLow = "";
        posBidHigh = "";
        posAskLow = "";
        posAskHigh = "";

        // The short-sell caption goes back to its plain text and colour, undoing a high-short-sell
        // label set in setValue.
        if (shortSellView != null) {
            shortSellView.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_shortsell));
            shortSellView.setTextColor(textColor);
        }

        // The red inline-limit highlight is undone and forgotten. setValue then treats the next
        // target as new and colours it again.
        if (null != highlightView) {
            highlightView.setTextColor(dataColor);
            highlightView = null;
        }

        LinearLayout[] layouts = new LinearLayout[]{monthHighLayout, topLayout, bottomLayout};
        for (int i = 0; i < layouts.length; i++) {
            if (layouts[i] != null) {
                layouts[i].removeAllViews();
            }
        }
        casFlag = null;

        AppUtil.changeSpecifiedFieldColor(highLabel, StringIds.com_talrotia_fid_high_short, textColor);
        AppUtil.changeSpecifiedFieldColor(lowLabel, StringIds.com_talrotia_fid_low_short, textColor);

        // The top-five list and the pie chart are emptied. The pie chart receives null values.
        fiveTopRows.clear();
        fiveTopAdapter.setFiveTopTurnoverData(fiveTopRows, 0.0);
        QuoteUtils.updateBuySellPieChart(pieChart, null, blockLabels);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * These getters return the shown text. The order-window click handlers parse it back into a
     * price.
     */
    public String getAsk() {
        return ask.getText();
    }

    public String getBid() {
        return bid.getText();
    }

    public int getCodeType() {
        return codeType;
    }

    /**
     * Starts the trade-tab requests for the current code. US codes get only the dividend request.
     * Other codes also request the top-five turnover, and when not streaming, today's cash flow. A
     * streaming code's cash flow arrives through setValue instead.
     */
    public void getDataForTrans() {
        if (codeType != usCodeType) {
            if (!isStreaming) {
                RequestApi.requestTransCashFlowToday(new RefreshContentLibFragment.DataCallback() {
                    @Override
                    public void handleQuoteData(QuoteQueue quoteQue) {
                        if (quoteQue.size() > 0) {
                            // putVwap folds every queued struct into one map, so a later struct
                            // overwrites an earlier one's keys. A copy is posted so the handler
                            // works on a map that this callback no longer changes.
                            HashMap<String, Object> cloneedMap = new HashMap<>();
                            for (QuoteStruct quoteStruct : quoteQue.getQueue()) {
                                putVwap(quoteStruct.getFieldValueMap(), cloneedMap);
                            }
                            final HashMap<String, Object> nowValues = new HashMap<>(cloneedMap);
                            if (cloneedMap.size() > 0) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setCashFlow(nowValues);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void errorResponse() {
                    }

                    @Override
                    public void handleTime(String[] responseTimes) {
                    }
                }, code);
            }
            requestFiveTop();
        }
        requestDividend();
    }

    public String getNominal() {
        return nominal.getText();
    }

    public View getNominalView() {
        return nominalHintView;
    }

    /**
     * US codes show only the dividend view. It is removed from transTabLayout first, because a
     * view with a parent cannot be placed elsewhere. Other codes get the full trade tab, with the
     * dividend view added at its end if it is not already there.
     */
    public View getTab_TransView() {
        boolean attached = transTabView.getParent() != null;
        if (codeType == usCodeType) {
            if (attached) {
                transTabLayout.removeView(transTabView);
            }
            return transTabView;
        }
        if (!attached) {
            transTabLayout.addView(transTabView);
        }
        return transTabLayout;
    }

    /**
     * Only the first entry is shown, with each date passed through QuoteUtils.formatTime2. An
     * empty list makes the layout INVISIBLE rather than GONE, so the tab keeps its height, and
     * hides the arrow so the record screen cannot be opened.
     */
    public void handleDividend(ArrayList<HashMap<String, Object>> values) {
        if (values != null && values.size() != 0) {
            hasDividend = true;
            dividendNoData.setVisibility(View.GONE);
            dividendLayout.setVisibility(View.VISIBLE);
            dividendArrow.setVisibility(View.VISIBLE);
            HashMap<String, Object> value = values.get(0);
            dividendEvent.setText(QuoteUtils.formatTime2((String) value.get("particulars")));
            publicationDate.setText(QuoteUtils.formatTime2((String) value.get("releasedate")));
            exDate.setText(QuoteUtils.formatTime2((String) value.get("exdate")));
            payDate.setText(QuoteUtils.formatTime2((String) value.get("payabledate")));
        } else {
            hasDividend = false;
            dividendNoData.setVisibility(View.VISIBLE);
            dividendArrow.setVisibility(View.GONE);
            dividendLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void handleFiveTop(List<String[]> fivetopList, double fiveTopMax) {
        if (fivetopList != null) {
            fiveTopAdapter.setFiveTopTurnoverData(fivetopList, fiveTopMax);
        }
    }

    /**
     * Shows the holdings row when the holding parses to a non-zero number after commas are
     * removed, then computes its value from the nominal now shown. A zero or null holding leaves
     * the row as it was, and clearAll is what hides it.
     */
    public void handleOnHand(ClientPortfolioStruct struct) {
        if (struct != null && StringUtil.parseToInt(struct.getStockOnHand().replace(",", ""), 0) != 0) {
            onHandLayout.setVisibility(View.VISIBLE);
            holdingLabel.setText(struct.getStockOnHand());
            updateHoldingValue(nominal.getText(), struct.getStockOnHand());
        }
    }

    /**
     * Runs once per instance. Every ViewStub inflate replaces the stub in the hierarchy, so a
     * second pass would no longer find the stubs. Colours are read first because later helpers
     * rely on textColor and dataColor.
     */
    public void initViews() {
        if (initialized) return;
        TypedArray array = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_quote_data_text, AttrIds.com_talrotia_quote_data});
        textColor = array.getColor(0, Color.BLACK);
        dataColor = array.getColor(1, Color.BLACK);
        array.recycle();

        nominalAlt = nominalHintView.findViewById(ViewIds.nominal);
        changeAlt = nominalHintView.findViewById(ViewIds.change);
        changepreAlt = nominalHintView.findViewById(ViewIds.changepre);
        arrowAlt = nominalHintView.findViewById(ViewIds.arrow);
        LibUiUtils.reSizeView(arrowAlt, 13, 11);

        View stub1 = ((ViewStub) rootView.findViewById(ViewIds.stock1_stub)).inflate();
        suspendView = stub1.findViewById(ViewIds.suspend);
        vcmView = stub1.findViewById(ViewIds.vcm);
        reminderView = stub1.findViewById(ViewIds.reminder);
        finStatusView = stub1.findViewById(ViewIds.fin_status);
        markView = stub1.findViewById(ViewIds.mark_t);
        monthHighLayout = stub1.findViewById(ViewIds.month_high);

        nominal = stub1.findViewById(ViewIds.nominal);
        // Tapping the nominal opens a buy order window at the shown nominal. The bid row also
        // opens a buy ("B") window at the bid, and the ask row a sell ("S") window at the ask.
        nominal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuoteUtils.openNewOrderWindow("B", StringUtil.parseDouble(getNominal()), code);
            }
        });

        change = stub1.findViewById(ViewIds.change);
        changepre = stub1.findViewById(ViewIds.changepre);
        arrowView = stub1.findViewById(ViewIds.arrow);

        high = stub1.findViewById(ViewIds.high);
        low = stub1.findViewById(ViewIds.low);

        open = stub1.findViewById(ViewIds.open);
        close = stub1.findViewById(ViewIds.close);

        openLabel = stub1.findViewById(ViewIds.open_text);
        closeLabel = stub1.findViewById(ViewIds.close_text);

        bid = stub1.findViewById(ViewIds.bid);
        ask = stub1.findViewById(ViewIds.ask);

        bidLabel = stub1.findViewById(ViewIds.bid_text);
        askLabel = stub1.findViewById(ViewIds.ask_text);
        askLayout = stub1.findViewById(ViewIds.ask_ll);
        bidLayout = stub1.findViewById(ViewIds.bid_ll);
        bidLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuoteUtils.openNewOrderWindow("B", StringUtil.parseDouble(getBid()), code);
            }
        });
        askLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuoteUtils.openNewOrderWindow("S", StringUtil.parseDouble(getAsk()), code);
            }
        });

        highLabel = stub1.findViewById(ViewIds.high_text);
        lowLabel = stub1.findViewById(ViewIds.low_text);

        View stub2 = ((ViewStub) rootView.findViewById(ViewIds.onhand_stub)).inflate();
        onHandLayout = stub2.findViewById(ViewIds.onHand_ll);
        holdingLabel = stub2.findViewById(ViewIds.holding);
        holdingValueView = stub2.findViewById(ViewIds.holding_value);

        View stub3 = ((ViewStub) rootView.findViewById(ViewIds.stock3_stub)).inflate();
        // The shortcut rows are wired up but this stub stays hidden.
        stub3.setVisibility(View.GONE);
        loanLayout = stub3.findViewById(ViewIds.loan_ll);
        marginableLayout = stub3.findViewById(ViewIds.marginable_ll);
        calculatorLayout = stub3.findViewById(ViewIds.calculator_ll);
        hotlineLayout = stub3.findViewById(ViewIds.hotline_ll);
        chatLiveLayout = stub3.findViewById(ViewIds.chatlive_ll);
        iconMarginable = stub3.findViewById(ViewIds.icon_marginable);
        iconCalculator = stub3.findViewById(ViewIds.icon_calculator);
        iconHotline = stub3.findViewById(ViewIds.icon_hotline);
        iconChatLive = stub3.findViewById(ViewIds.icon_chatlive);
        loanLabel = stub3.findViewById(ViewIds.loan);

        LibUiUtils.reSizeView(iconMarginable, 30, 30);
        LibUiUtils.reSizeView(iconCalculator, 30, 30);
        LibUiUtils.reSizeView(iconHotline, 30, 30);
        LibUiUtils.reSizeView(iconChatLive, 30, 30);
        LibUiUtils.reSizeView(loanLabel, ViewGroup.LayoutParams.WRAP_CONTENT, 30);
        loanLayout.setOnClickListener(quoteActionListener);
        marginableLayout.setOnClickListener(quoteActionListener);
        calculatorLayout.setOnClickListener(quoteActionListener);
        hotlineLayout.setOnClickListener(quoteActionListener);
        chatLiveLayout.setOnClickListener(quoteActionListener);

        View stub2_0 = ((ViewStub) rootView.findViewById(ViewIds.stock2_stub)).inflate();
        turnoverLabel = stub2_0.findViewById(ViewIds.turnover_text);
        turnover = stub2_0.findViewById(ViewIds.turnover);
        volumeLabel = stub2_0.findViewById(ViewIds.volume_text);
        volume = stub2_0.findViewById(ViewIds.volume);

        boardlotLabel = stub2_0.findViewById(ViewIds.boardlot_text);
        boardlot = stub2_0.findViewById(ViewIds.boardlot);
        spreadLabel = stub2_0.findViewById(ViewIds.spread_text);
        spread = stub2_0.findViewById(ViewIds.spread);
        admissionLabel = stub2_0.findViewById(ViewIds.admission_text);
        admission = stub2_0.findViewById(ViewIds.admission);

        expandIcon = stub2_0.findViewById(ViewIds.expand);
        LibUiUtils.reSizeView(expandIcon, 14, 12);
        // Icon padding = scaleFactor × 3 × LibUiUtils.getResize(), in pixels, applied on all four
        // sides.
        int p = (int) (LibUiUtils.scaleFactor * 3.0f * LibUiUtils.getResize());
        expandIcon.setPadding(p, p, p, p);

        expandLayout = stub2_0.findViewById(ViewIds.expand_ll);
        otherFieldView = stub2_0.findViewById(ViewIds.other_field);

        // Set before setExpand can run, because setExpand returns at once while initialized is
        // false.
        initialized = true;
        // The extra-field block is measured after its first layout with unconstrained measure
        // specs. The listener removes itself after one call, so the height is taken only once.
        if (otherFieldHeight == 0) {
            otherFieldView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    otherFieldView.measure(0, 0);
                    otherFieldHeight = otherFieldView.getMeasuredHeight();
                    setExpand();
                    otherFieldView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            setExpand();
        }

        // Animates the block's top padding over 400 ms: from 0 to minus its height when it is
        // expanded, and back to 0 when it is collapsed. With a height of 240 a collapse runs 0 to
        // -240. expandLayout stops taking clicks until the animation ends, so overlapping taps
        // cannot start a second one.
        View.OnClickListener expandListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ValueAnimator va = new ValueAnimator();
                if (QuoteUtils.isFieldExpanded) {
                    va.setIntValues(0, -otherFieldHeight);
                } else {
                    va.setIntValues(-otherFieldHeight, 0);
                }

                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();
                        otherFieldView.setPadding(0, value, 0, 0);
                    }
                });

                va.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator a) {
                        expandLayout.setClickable(true);
                    }

                    @Override
                    public void onAnimationStart(Animator a) {
                        expandLayout.setClickable(false);
                    }

                    @Override
                    public void onAnimationCancel(Animator a) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator a) {
                    }
                });
                va.setDuration(400L).start();

                ViewCompat.animate(expandIcon).rotationBy(180.0f).setDuration(400L).start();

                expanded = !expanded;
                // The shared flag is flipped together with the instance flag. Another panel
                // instance reads QuoteUtils.isFieldExpanded in setExpand and opens in the same
                // state.
                QuoteUtils.isFieldExpanded ^= true;
            }
        };
        expandLayout.setOnClickListener(expandListener);
        // Tapping the price block also expands or collapses the extra fields.
        stub1.setOnClickListener(expandListener);

        topLayout = rootView.findViewById(ViewIds.top_ll);
        bottomLayout = rootView.findViewById(ViewIds.bottom_ll);
        line4 = rootView.findViewById(ViewIds.line4);
        line5 = rootView.findViewById(ViewIds.line5);
        line6 = rootView.findViewById(ViewIds.line6);
        line7 = rootView.findViewById(ViewIds.line7);

        field0Label = stub2_0.findViewById(ViewIds.field0);
        value0 = stub2_0.findViewById(ViewIds.value0);
        field1Label = stub2_0.findViewById(ViewIds.field1);
        value1 = stub2_0.findViewById(ViewIds.value1);
        field2Label = stub2_0.findViewById(ViewIds.field2);
        value2 = stub2_0.findViewById(ViewIds.value2);
        field3Label = stub2_0.findViewById(ViewIds.field3);
        value3 = stub2_0.findViewById(ViewIds.value3);

        extraL1 = stub2_0.findViewById(ViewIds.extra_l1);
        extraR1 = stub2_0.findViewById(ViewIds.extra_r1);
        extraL2 = stub2_0.findViewById(ViewIds.extra_l2);
        extraR2 = stub2_0.findViewById(ViewIds.extra_r2);
        extraL3 = stub2_0.findViewById(ViewIds.extra_l3);
        extraR3 = stub2_0.findViewById(ViewIds.extra_r3);
        extraL4 = stub2_0.findViewById(ViewIds.extra_l4);
        extraR4 = stub2_0.findViewById(ViewIds.extra_r4);
        extraL5 = stub2_0.findViewById(ViewIds.extra_l5);
        extraR5 = stub2_0.findViewById(ViewIds.extra_r5);
        extraL6 = stub2_0.findViewById(ViewIds.extra_l6);
        extraR6 = stub2_0.findViewById(ViewIds.extra_r6);
        extraL7 = stub2_0.findViewById(ViewIds.extra_l7);
        extraR7 = stub2_0.findViewById(ViewIds.extra_r7);
        extraL8 = stub2_0.findViewById(ViewIds.extra_l8);
        extraR8 = stub2_0.findViewById(ViewIds.extra_r8);
        extraL9 = stub2_0.findViewById(ViewIds.extra_l9);
        extraR9 = stub2_0.findViewById(ViewIds.extra_r9);
        extraL10 = stub2_0.findViewById(ViewIds.extra_l10);
        extraR10 = stub2_0.findViewById(ViewIds.extra_r10);
        extraL11 = stub2_0.findViewById(ViewIds.extra_l11);
        extraR11 = stub2_0.findViewById(ViewIds.extra_r11);
        extraL12 = stub2_0.findViewById(ViewIds.extra_l12);
        extraR12 = stub2_0.findViewById(ViewIds.extra_r12);
        extraL13 = stub2_0.findViewById(ViewIds.extra_l13);
        extraR13 = stub2_0.findViewById(ViewIds.extra_r13);
        extraL14 = stub2_0.findViewById(ViewIds.extra_l14);
        extraR14 = stub2_0.findViewById(ViewIds.extra_r14);
        extraL15 = stub2_0.findViewById(ViewIds.extra_l15);
        extraR15 = stub2_0.findViewById(ViewIds.extra_r15);

        View stub5 = ((ViewStub) rootView.findViewById(ViewIds.related_stub)).inflate();
        extraDivider = stub5.findViewById(ViewIds.extra_divider);
        dtdcSeparator = stub5.findViewById(ViewIds.dtdc_separator);
        dtdcLayout = stub5.findViewById(ViewIds.dtdc_ll);
        adrLayout = stub5.findViewById(ViewIds.adr_ll);
        underlyLayout = stub5.findViewById(ViewIds.underly_ll);
        ahImg = stub5.findViewById(ViewIds.ah_img);
        ahChgView = stub5.findViewById(ViewIds.ah_chg);

        adrCodeView = stub5.findViewById(ViewIds.adr_code);
        adrNominalView = stub5.findViewById(ViewIds.adr_nominal);
        adrImg = stub5.findViewById(ViewIds.adr_img);
        adrChgView = stub5.findViewById(ViewIds.adr_chg);

        dcmViews = new DcmViewHolder(stub5);
        dcmViews.dcmCode.setOnClickListener((View v) -> onDcmClick(v));

        dtdcCodeView = stub5.findViewById(ViewIds.dtdc_code);
        dtdcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment != null) {
                    fragment.onChange(dtdcCode);
                }
            }
        });
        dtdcCurrencyView = stub5.findViewById(ViewIds.dtdc_currency);

        dtdcDlMarkView = stub5.findViewById(ViewIds.dtdc_dl_mark);
        dtdcNominalView = stub5.findViewById(ViewIds.dtdc_nominal);
        dtdcImg = stub5.findViewById(ViewIds.dtdc_img);
        dtdcChgView = stub5.findViewById(ViewIds.dtdc_chg);

        underlyCodeView = stub5.findViewById(ViewIds.underly_code);
        underlyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A numeric underlying is a security: the fragment switches to it. Any other code
                // is opened in the screen selected by code 7, with the code and cached name stored
                // in AppUtil first.
                if (!TextUtils.isEmpty(underlyingCode)) {
                    if (underlyingCode.matches("[0-9]+")) {
                        AppUtil.setGAevent("Quote", "Quote_Quote_ClickUnderlying");
                        if (fragment != null) {
                            fragment.onChange(underlyingCode);
                        }
                    } else {
                        AppUtil.defaultIndexCode = underlyingCode;
                        AppUtil.codeNameMap.put(AppUtil.defaultIndexCode, underlyName);
                        AppUtil.startCommonAct(7);
                    }
                }
            }
        });
        underlyNameView = stub5.findViewById(ViewIds.underly_name);
        underlyDlMarkView = stub5.findViewById(ViewIds.underly_dl_mark);
        underlyNominalView = stub5.findViewById(ViewIds.underly_nominal);
        underlyChgView = stub5.findViewById(ViewIds.underly_chg);
        underlyImg = stub5.findViewById(ViewIds.underly_img);

        // Inflated without a parent. setValue adds it to topLayout only when a CAS or POS line
        // must be shown.
        posLineView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.cas_pos_line_item, null);
        cashRefPrice = posLineView.findViewById(ViewIds.pos_cas_refprice);
        bidPriceRange = posLineView.findViewById(ViewIds.bid_price_range);
        askPriceRange = posLineView.findViewById(ViewIds.ask_price_range);
        curStatus = posLineView.findViewById(ViewIds.cur_status);
        bidDownTitle = posLineView.findViewById(ViewIds.bid_down_title);
        askUpTitle = posLineView.findViewById(ViewIds.ask_up_title);
        posCloseIcon = posLineView.findViewById(ViewIds.pos_cas_close);

        posCloseIcon.setVisibility(View.GONE);

        transTabLayout = (ViewGroup) LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_a_stock_tab_trans, null);
        inlineWarrLayout = transTabLayout.findViewById(ViewIds.warrant_inline_ly);
        warrantChartView = transTabLayout.findViewById(ViewIds.warrant_inline_chart);
        LibUiUtils.reSizeView(warrantChartView, 0, WarrantInlineChart.defaultWidth);
        warrantChart = new WarrantInlineChart();
        // Under the SS quote type the chart does not calculate its rate. setValue then passes the
        // rate from key "503" instead.
        if (ConfigurationUtils.isHkQuoteTypeSs()) {
            warrantChart.setNeedCaculate(false);
        }
        LibUiUtils.setBackgroundDrawable(warrantChartView, warrantChart);

        transTabLayout.findViewById(ViewIds.warrant_title_ly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_etnte_warrant_edu);
                AppUtil.startCommonAct(1021);
            }
        });
        LibUiUtils.reSizeView(transTabLayout.findViewById(ViewIds.guide_icon), 15, 15);
        warrantTitleView = transTabLayout.findViewById(ViewIds.warrant_inline_title);
        LibUiUtils.reSizeView(transTabLayout.findViewById(ViewIds.ll_1), 0, 170);

        wholeVwap = transTabLayout.findViewById(ViewIds.whole_vwap);
        brockVwap = transTabLayout.findViewById(ViewIds.brock_vwap);
        privateVwap = transTabLayout.findViewById(ViewIds.private_vwap);
        capitalAnalysis = transTabLayout.findViewById(ViewIds.capital_analysis);
        fiveTopLabel = transTabLayout.findViewById(ViewIds.fiveTop);
        LibUiUtils.reSizeView(transTabLayout.findViewById(ViewIds.cap_more), 18, 18);
        LibUiUtils.reSizeView(transTabLayout.findViewById(ViewIds.trans_more), 18, 18);

        transTabView = (ViewGroup) LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_quote_content6, null);
        dividendArrow = transTabView.findViewById(ViewIds.dividend_arrow);
        LibUiUtils.reSizeView(dividendArrow, 18, 18);
        // The dividend record opens only after handleDividend has found data.
        transTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasDividend) {
                    AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_quote_dividen_record);
                    AppUtil.pendingCode = code;
                    AppUtil.startCommonAct(3);
                }
            }
        });
        dividendNoData = transTabView.findViewById(ViewIds.dividend_nodata);
        dividendLayout = transTabView.findViewById(ViewIds.dividend_ll);
        dividendEvent = transTabView.findViewById(ViewIds.event);
        publicationDate = transTabView.findViewById(ViewIds.publication_data);
        exDate = transTabView.findViewById(ViewIds.ex_date);
        payDate = transTabView.findViewById(ViewIds.pay_date);

        MyListView transListView = transTabLayout.findViewById(ViewIds.trans_listview);

        LibUiUtils.reSizeView(transTabLayout.findViewById(ViewIds.view5), 13, 13);
        LibUiUtils.reSizeView(transTabLayout.findViewById(ViewIds.view6), 13, 13);

        fiveTopAdapter = new FiveTopTurnoverAdapter();
        transListView.setAdapter(fiveTopAdapter);
        transListView.setFocusable(false);

        // Both rows open the same screen for the current code, the pie on tab 0 and the trade list
        // on tab 2.
        transTabLayout.findViewById(ViewIds.pie_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LibUiUtils.pendingTabIndex = 0;
                AppUtil.pendingCode = code;
                AppUtil.startCommonAct(38);
            }
        });
        transTabLayout.findViewById(ViewIds.trans_list_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LibUiUtils.pendingTabIndex = 2;
                AppUtil.pendingCode = code;
                AppUtil.startCommonAct(38);
            }
        });

        netFlow = transTabLayout.findViewById(ViewIds.net_flow);
        inFlow = transTabLayout.findViewById(ViewIds.in_flow);
        outFlow = transTabLayout.findViewById(ViewIds.out_flow);

        pieChart = transTabLayout.findViewById(ViewIds.pieChart);
        TransTextView[] txts = new TransTextView[]{(TransTextView) transTabLayout.findViewById(ViewIds.blk_s_txt),
                (TransTextView) transTabLayout.findViewById(ViewIds.pri_s_txt),
                (TransTextView) transTabLayout.findViewById(ViewIds.pri_b_txt),
                (TransTextView) transTabLayout.findViewById(ViewIds.blk_b_txt)};
        // Legend backgrounds use the pie colours by index, in the same block/private order as
        // blockLabels.
        int[] colors = QuoteUtils.getPieChartColors();
        for (int i = 0; i < txts.length; i++) {
            txts[i].setBackgroundColor(colors[i]);
        }

        blockLabels = new TransTextView[]{
                (TransTextView) transTabLayout.findViewById(ViewIds.block_sell),
                (TransTextView) transTabLayout.findViewById(ViewIds.private_sell),
                (TransTextView) transTabLayout.findViewById(ViewIds.private_buy),
                (TransTextView) transTabLayout.findViewById(ViewIds.block_buy)};

        vcmHistLayout = transTabLayout.findViewById(ViewIds.vcm_hist_ll);
        vcmHistAll = transTabLayout.findViewById(ViewIds.vcm_hist_ll_all_hist);
        // Hidden until setValue finds a VCM history record that is not an indicator.
        vcmHistLayout.setVisibility(View.GONE);
    }

    public boolean isAH() {
        return isAh;
    }

    public boolean isDCM() {
        return isDcm;
    }

    public boolean isDTDC() {
        return isDtdc;
    }

    public boolean isETF() {
        return isEtf;
    }

    public boolean isInlineWarr() {
        return isInlineWarr;
    }

    /**
     * Formats the A-share companion of the displayed code. The nominal gets 2 decimals when the
     * displayed code is not SH/SZ and 3 when it is. The decimal count follows the displayed code's
     * type, not the A share's.
     */
    public void setAShareData(Map<String, Object> resultMap, Map<String, Object> cloneMap) {
        if (resultMap.containsKey("34")) {
            Object value = resultMap.get("34");
            cloneMap.put("a_nominal", StringUtil.formatStockNominal(value, codeType != shCodeType && codeType != szCodeType ? 2 : 3));
        }
        if (resultMap.containsKey("40")) {
            cloneMap.put("a_chg", StringUtil.formateChg(resultMap.get("40"), 2, true));
        }
        if (resultMap.containsKey("36")) {
            cloneMap.put("a_chgpre", StringUtil.formatChgPer(resultMap.get("36"), 2, true));
        }
    }

    /**
     * Net flow = buy bid − buy ask, shown only when their sum is positive. The in-flow field shows
     * sell bid − sell ask, and the out-flow field shows the difference of the two. With buy
     * 500/300 and sell 120/80, that gives 200, 40 and 160. Keys "88" and "400" only trigger the
     * update, and the values come from the fields that putVwap stored.
     */
    public void setCashFlow(HashMap<String, Object> data) {
        if (data.containsKey("88") || data.containsKey("400")) {
            if (data.containsKey("88")) {
                if (null != cashBuyQuote && cashBuyQuote.getBid() + cashBuyQuote.getAsk() > 0.0) {
                    double netValue = cashBuyQuote.getBid() - cashBuyQuote.getAsk();
                    netFlow.setText(StringUtil.formatNumberToStringWithSuffix(Double.valueOf(netValue), 2, true));
                    netFlow.setTextColor(QuoteUtils.getColorByUpDown(netValue));
                }
            }
            if (data.containsKey("400")) {
                if (null != cashSellQuote) {
                    double inValue = cashSellQuote.getBid() - cashSellQuote.getAsk();
                    inFlow.setText(StringUtil.formatNumberToStringWithSuffix(Double.valueOf(inValue), 2, true));
                    inFlow.setTextColor(QuoteUtils.getColorByUpDown(inValue));
                }
            }

            if (null != cashBuyQuote && null != cashSellQuote) {
                double outValue = cashBuyQuote.getBid() - cashBuyQuote.getAsk() - (cashSellQuote.getBid() - cashSellQuote.getAsk());
                outFlow.setText(StringUtil.formatNumberToStringWithSuffix(Double.valueOf(outValue), 2, true));
                outFlow.setTextColor(QuoteUtils.getColorByUpDown(outValue));

                // Pie slices in legend order: sell ask, buy ask − sell ask, buy bid − sell bid,
                // sell bid. The example above gives 80, 220, 380 and 120.
                QuoteUtils.updateBuySellPieChart(pieChart, new double[]{cashSellQuote.getAsk(), cashBuyQuote.getAsk() - cashSellQuote.getAsk(),
                                cashBuyQuote.getBid() - cashSellQuote.getBid(), cashSellQuote.getBid()},
                        blockLabels);
            }
        }
        if (data.containsKey("wholevwap")) {
            wholeVwap.setText(data.get("wholevwap").toString());
        }
        if (data.containsKey("brockvwap")) {
            brockVwap.setText(data.get("brockvwap").toString());
        }
    }

    /**
     * Formats the DCM companion under "dcm_" keys. Its previous close goes into the holder, not
     * the clone map, because setValue needs it each time it formats a new DCM nominal.
     */
    public void setDCMData(Map<String, Object> resultMap, Map<String, Object> cloneMap) {
        if (resultMap.containsKey("85")) {
            cloneMap.put("dcm_currency", QuoteUtils.getCurrencyFromMap(resultMap, "85"));
        }
        if (resultMap.containsKey("34")) {
            cloneMap.put("dcm_nominal", StringUtil.formatStockNominal(resultMap.get("34"), 3));
        }
        if (resultMap.containsKey("49")) {
            dcmViews.dcmPrevClose = StringUtil.formatStockNominal(resultMap.get("49"), 3);
        }
        if (resultMap.containsKey("40")) {
            cloneMap.put("dcm_chg", StringUtil.formateChg(resultMap.get("40"), 3, true));
        }
        if (resultMap.containsKey("36")) {
            cloneMap.put("dcm_chgpre", StringUtil.formatChgPer(resultMap.get("36"), 2, true));
        }
    }

    /**
     * Same as setDCMData for the DTDC companion, with its previous close kept in dtdcClose.
     */
    public void setDTDCData(Map<String, Object> resultMap, Map<String, Object> cloneMap) {
        if (resultMap.containsKey("85")) {
            cloneMap.put("dtdc_currency", QuoteUtils.getCurrencyFromMap(resultMap, "85"));
        }
        if (resultMap.containsKey("34")) {
            cloneMap.put("dtdc_nominal", StringUtil.formatStockNominal(resultMap.get("34"), 3));
        }
        if (resultMap.containsKey("49")) {
            dtdcClose = StringUtil.formatStockNominal(resultMap.get("49"), 3);
        }
        if (resultMap.containsKey("40")) {
            cloneMap.put("dtdc_chg", StringUtil.formateChg(resultMap.get("40"), 3, true));
        }
        if (resultMap.containsKey("36")) {
            cloneMap.put("dtdc_chgpre", StringUtil.formatChgPer(resultMap.get("36"), 2, true));
        }
    }

    /**
     * Applies the shared expanded state without animation: padding 0 when expanded and minus the
     * height when collapsed. The icon XOR allows for the animation's rotation. A fresh instance
     * (expanded false) with the shared flag true shows the collapse drawable unrotated, while an
     * instance whose own taps have rotated the icon keeps the expand drawable. An unmeasured block
     * is hidden.
     */
    public void setExpand() {
        if (!initialized) {
            return;
        }
        if (otherFieldHeight > 0) {
            otherFieldView.setVisibility(View.VISIBLE);
            otherFieldView.setPadding(0, QuoteUtils.isFieldExpanded ? 0 : -otherFieldHeight, 0, 0);
            expandIcon.setImageResource(QuoteUtils.isFieldExpanded ^ expanded ? DrawableIds.com_talrotia_nav_collapse : DrawableIds.com_talrotia_nav_expand);
        } else {
            otherFieldView.setVisibility(View.GONE);
            expandIcon.setImageResource(DrawableIds.com_talrotia_nav_expand);
        }
    }

    /**
     * Routes a raw map to the market's formatter. VWAP and cash-flow keys are added only for
     * streaming non-A-share, non-US codes.
     */
    public void setReturnData(Map<String, Object> resultMap, Map<String, Object> cloneMap) {
        if (codeType == shCodeType || codeType == szCodeType) {
            formatStockFields(resultMap, cloneMap);
        } else if (codeType == usCodeType) {
            formatUsFields(resultMap, cloneMap);
        } else {
            formatSecFields(resultMap, cloneMap);
            if (isStreaming) {
                putVwap(resultMap, cloneMap);
            }
        }
    }

    /**
     * Converts a string map from the CCOG feed into the standard keys and writes it through
     * updateQuoteFields. Values that are not positive are dropped. The change is derived from the
     * cached prices: nominal 10.50 and close 10.00 give 0.50 and 5.00%. When the displayed code is
     * not CCOG but its A share is, the A-share prices go under "a_" keys to onCcogUpdate instead.
     */
    public void setReturnDataCCOG(HashMap<String, String> resultMap) {
        HashMap<String, Object> temp = new HashMap<>();
        if (isCcog) {
            if (resultMap.containsKey("1")) {
                nominalPrice = QuoteUtils.checkData(resultMap.get("1"));
                if (nominalPrice > 0.0) {
                    temp.put("34", StringUtil.formatRoundNumber(Double.valueOf(nominalPrice), 2));
                }
            }
            if (resultMap.containsKey("3")) {
                closePrice = QuoteUtils.checkData(resultMap.get("3"));
                if (closePrice > 0.0) {
                    temp.put("49", StringUtil.formatRoundNumber(Double.valueOf(closePrice), 2));
                }
            }
            if (resultMap.containsKey("5")) {
                double val = QuoteUtils.checkData(resultMap.get("5"));
                if (val > 0.0) temp.put("41", StringUtil.formatRoundNumber(Double.valueOf(val), 2));
            }
            if (resultMap.containsKey("6")) {
                double val = QuoteUtils.checkData(resultMap.get("6"));
                if (val > 0.0) temp.put("42", StringUtil.formatRoundNumber(Double.valueOf(val), 2));
            }
            if (resultMap.containsKey("7")) {
                temp.put("38", resultMap.get("7") == null ? "" : StringUtil.formatToKBMVolume(StringUtil.formatKMBToDouble(resultMap.get("7")), 2));
            }
            if (resultMap.containsKey("8")) {
                temp.put("37", resultMap.get("8") == null ? "" : StringUtil.formatNumberToStringWithSuffix(StringUtil.formatKMBToDouble(resultMap.get("8")), 2));
            }
            if (resultMap.containsKey("11")) {
                double val = QuoteUtils.checkData(resultMap.get("11"));
                if (val > 0.0) temp.put("53", StringUtil.formatRoundNumber(Double.valueOf(val), 2));
            }
            if (resultMap.containsKey("12")) {
                double val = QuoteUtils.checkData(resultMap.get("12"));
                if (val > 0.0) temp.put("52", StringUtil.formatRoundNumber(Double.valueOf(val), 2));
            }
            // The change is computed only when this map brought a nominal or close and both cached
            // prices are positive. A nominal without any close received so far shows no change.
            if (temp.containsKey("34") || temp.containsKey("49")) {
                if (nominalPrice > 0.0 && closePrice > 0.0) {
                    temp.put("40", StringUtil.formateChg(nominalPrice - closePrice, 2, true));
                    temp.put("36", StringUtil.formatChgPer(Double.valueOf((nominalPrice - closePrice) * 100.0 / closePrice), 2, true));
                }
            }

            // The views exist only after initViews, so before that only the cached prices are
            // updated.
            if (initialized) {
                updateQuoteFields(temp);
            }
        } else if (BSStockListUtil.isCCOG(aShareCode)) {
            if (resultMap.containsKey("1")) {
                aNominalPrice = QuoteUtils.checkData(resultMap.get("1"));
                if (aNominalPrice > 0.0) temp.put("a_nominal", StringUtil.formatRoundNumber(Double.valueOf(aNominalPrice), 2));
            }
            if (resultMap.containsKey("3")) {
                aClosePrice = QuoteUtils.checkData(resultMap.get("3"));
                if (aClosePrice > 0.0) temp.put("a_close", StringUtil.formatRoundNumber(Double.valueOf(aClosePrice), 2));
            }
            if (temp.containsKey("a_nominal") || temp.containsKey("a_close")) {
                if (aNominalPrice > 0.0 && aClosePrice > 0.0) {
                    temp.put("a_chg", StringUtil.formateChg(aNominalPrice - aClosePrice, 2, true));
                    temp.put("a_chgpre", StringUtil.formatChgPer(Double.valueOf((aNominalPrice - aClosePrice) * 100.0 / aClosePrice), 2, true));
                }
            }
            onCcogUpdate(temp);
        }
    }

    /**
     * Formats the underlying's fields under "un" keys, using 3 decimals for a numeric underlying
     * and 2 otherwise. The display name comes from keys "2" to "4" through
     * LibUiUtils.processCodeName and is added only when non-empty. The close is cached in
     * underlyClose for the nominal formatting in setValue.
     */
    public void setUnderlyData(Map<String, Object> resultMap, Map<String, Object> cloneMap) {
        int digits = StringUtil.isNumeric(underlyingCode) ? 3 : 2;
        if (resultMap.containsKey("2") || resultMap.containsKey("3") || resultMap.containsKey("4")) {
            String name = LibUiUtils.processCodeName(resultMap.get("2"), resultMap.get("3"), resultMap.get("4"));
            if (!TextUtils.isEmpty(name)) {
                cloneMap.put("unname", name);
            }
        }
        if (resultMap.containsKey("34")) {
            cloneMap.put("unnominal", resultMap.get("34") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("34"), digits));
        }
        if (resultMap.containsKey("49")) {
            underlyClose = resultMap.get("49") != null ? StringUtil.formatRoundNumber(resultMap.get("49"), digits) : "";
        }
        if (resultMap.containsKey("40")) {
            cloneMap.put("unchg", StringUtil.formateChg(resultMap.get("40"), digits, true));
        }
        if (resultMap.containsKey("36")) {
            cloneMap.put("unchgpre", StringUtil.formatChgPer(resultMap.get("36"), 2, true));
        }
    }

    /**
     * Writes a formatted clone map into the views. It goes through the common fields, then the
     * non-A-share branch (HK stock/ETF companions, or warrant fields) or the A-share slots, then
     * the VCM history, the CAS and POS lines, and last the price block. The early return covers
     * only an uninitialized view with an empty map; all other paths write into views that
     * initViews looked up.
     */
    public void setValue(HashMap<String, Object> valueMap) {
        if (!initialized && valueMap.size() == 0) return;
        if (valueMap.containsKey("286")) {
            AppUtil.checkSuspend(valueMap.get("286").toString(), suspendView);
        }
        if (valueMap.containsKey("85")) {
            currencyText = valueMap.get("85").toString();
            markView.setText(currencyText);
        }
        if (valueMap.containsKey("84")) {
            lotSize = StringUtil.parseToLong(valueMap.get("84").toString());
            boardlot.setText(valueMap.get("84").toString());
        }
        if (valueMap.containsKey("54")) { open.setText(valueMap.get("54").toString()); }
        if (valueMap.containsKey("86")) { spread.setText(valueMap.get("86").toString()); }
        // Month and year extremes are cached before any slot or high/low check in this call reads
        // them.
        if (valueMap.containsKey("9")) { monthHighText = valueMap.get("9").toString(); }
        if (valueMap.containsKey("11")) { yearHighText = valueMap.get("11").toString(); }
        if (valueMap.containsKey("10")) { monthLowText = valueMap.get("10").toString(); }
        if (valueMap.containsKey("12")) { yearLowText = valueMap.get("12").toString(); }

        if (codeType != shCodeType && codeType != szCodeType) {
            if (valueMap.containsKey("39")) {
                value0.setText(valueMap.get("39").toString());
            }
            if (valueMap.containsKey("217")) {
                eventDate = valueMap.get("217").toString();
            }
            // checkReminder fills the reminder view. When it reports false, the reminder's click
            // listener is removed so a stale one cannot open.
            if (valueMap.containsKey("223") && !AppUtil.checkReminder(true,
                    QuoteUtils.getEventHK(valueMap.get("223").toString(), eventDate), reminderView, false)) {
                reminderView.setOnClickListener(null);
            }
            if (codeType == 0) {
                if (valueMap.containsKey("420")) {
                    shortSellValue = valueMap.get("420").toString();
                }
                if (valueMap.containsKey("55")) {
                    value2.setText(valueMap.get("55").toString());
                }
                if (valueMap.containsKey("9")) {
                    extraR10.setText(monthHighText);
                }
                if (valueMap.containsKey("11")) {
                    extraR11.setText(yearHighText);
                }
                if (valueMap.containsKey("10")) {
                    extraR13.setText(monthLowText);
                }
                if (valueMap.containsKey("12")) {
                    extraR14.setText(yearLowText);
                }
                // ETF slot mapping: value1 is NAV, value3 is the DPS with the currency prefix,
                // extraR1 the premium, and extraR3 the category name built from keys "248" to
                // "250". Rows 4 to 15 follow the shared stock layout.
                if (isEtf) {
                    if (valueMap.containsKey("289")) {
                        value1.setText(valueMap.get("289").toString());
                    }
                    if (valueMap.containsKey("436")) {
                        String txt = valueMap.get("436").toString();
                        if (!TextUtils.isEmpty(txt)) {
                            value3.setText(currencyText + txt);
                        }
                    }
                    if (valueMap.containsKey("421")) {
                        extraR1.setText(valueMap.get("421").toString());
                    }
                    if (valueMap.containsKey("248") || valueMap.containsKey("249") || valueMap.containsKey("250")) {
                        extraR3.setText(LibUiUtils.processCodeName(valueMap.get("248"), valueMap.get("249"), valueMap.get("250")));
                    }
                    if (valueMap.containsKey("78")) {
                        shortSellTurnover = valueMap.get("78").toString();
                        // The short-sell turnover is parsed as a long and shown with a suffix, and
                        // an empty value clears the field.
                        extraR4.setText(TextUtils.isEmpty(shortSellTurnover) ? ""
                                : StringUtil.formatNumberToStringWithSuffix(Long.valueOf(StringUtil.parseToLong(shortSellTurnover)), 2));
                    }
                    if (valueMap.containsKey("419")) {
                        shortSellPercent = valueMap.get("419").toString();
                        extraR5.setText(TextUtils.isEmpty(shortSellPercent) ? "" : StringUtil.formatRoundNumber(shortSellPercent, 2) + "%");
                    }
                    if (valueMap.containsKey("5")) {
                        extraR6.setText(valueMap.get("5").toString());
                    }
                    if (valueMap.containsKey("18")) {
                        extraR7.setText(valueMap.get("18").toString());
                    }
                    if (valueMap.containsKey("418")) {
                        extraR8.setText(valueMap.get("418").toString());
                    }
                    if (valueMap.containsKey("6")) {
                        extraR9.setText(valueMap.get("6").toString());
                    }
                    if (valueMap.containsKey("7")) {
                        extraR12.setText(valueMap.get("7").toString());
                    }
                    if (valueMap.containsKey("8")) {
                        extraR15.setText(valueMap.get("8").toString());
                    }
                } else {
                    if (valueMap.containsKey("210")) {
                        prefixText = valueMap.get("210").toString();
                    }
                    if (valueMap.containsKey("43")) {
                        value1.setText(valueMap.get("43").toString());
                    }
                    if (valueMap.containsKey("44")) {
                        String txt = valueMap.get("44").toString();
                        if (!TextUtils.isEmpty(txt)) {
                            value3.setText(prefixText + txt);
                        }
                    }
                    if (valueMap.containsKey("57")) {
                        extraR1.setText(valueMap.get("57").toString());
                    }
                    if (valueMap.containsKey("56")) {
                        extraR2.setText(valueMap.get("56").toString());
                    }
                    if (valueMap.containsKey("209")) {
                        String txt = valueMap.get("209").toString();
                        if (!TextUtils.isEmpty(txt)) {
                            extraR3.setText(prefixText + txt);
                        }
                    }
                    if (valueMap.containsKey("78")) {
                        shortSellTurnover = valueMap.get("78").toString();
                        extraR4.setText(TextUtils.isEmpty(shortSellTurnover) ? ""
                                : StringUtil.formatNumberToStringWithSuffix(Long.valueOf(StringUtil.parseToLong(shortSellTurnover)), 2));
                    }
                    if (valueMap.containsKey("419")) {
                        shortSellPercent = valueMap.get("419").toString();
                        extraR5.setText(TextUtils.isEmpty(shortSellPercent) ? "" : StringUtil.formatRoundNumber(shortSellPercent, 2) + "%");
                    }
                    if (valueMap.containsKey("5")) {
                        extraR6.setText(valueMap.get("5").toString());
                    }
                    if (valueMap.containsKey("18")) {
                        extraR7.setText(valueMap.get("18").toString());
                    }
                    if (valueMap.containsKey("418")) {
                        extraR8.setText(valueMap.get("418").toString());
                    }
                    if (valueMap.containsKey("6")) {
                        extraR9.setText(valueMap.get("6").toString());
                    }
                    if (valueMap.containsKey("7")) {
                        extraR12.setText(valueMap.get("7").toString());
                    }
                    if (valueMap.containsKey("8")) {
                        extraR15.setText(valueMap.get("8").toString());
                    }
                    // The ADR caption gets " #" unless the quote type is SS. The change text both
                    // fills and colours the ADR row.
                    if (isAdr) {
                        adrCodeView.setText(new StringBuilder()
                                .append(LibUiUtils.getString(StringIds.com_talrotia_fid_adr_close))
                                .append(ConfigurationUtils.isHkQuoteTypeSs() ? "" : " #").toString());
                        if (valueMap.containsKey("90")) {
                            adrNominalView.setText(valueMap.get("90").toString());
                        }
                        if (valueMap.containsKey("91")) {
                            String adrChg = valueMap.get("91").toString();
                            adrChgView.setText("" + adrChg);
                            if (!TextUtils.isEmpty(adrChg)) {
                                Object[] color = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, adrChg);
                                adrNominalView.setTextColor((int) color[0]);
                                adrChgView.setTextColor((int) color[0]);
                                LibUiUtils.reSizeView(adrImg, 13, 11);
                                adrImg.setImageDrawable((Drawable) color[1]);
                                adrImg.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                // The caption switches to the high-short-sell form, with a popup on tap, when
                // checkHighShortSellTrigger reports a trigger from the cached turnover, value and
                // percent. Otherwise the plain caption is used and the listener is removed.
                // shortSellView is set for codeType 0 by updateFieldLabels.
                if (valueMap.containsKey("227")) {
                    boolean highShortSell = QuoteUtils.checkHighShortSellTrigger(shortSellView, shortSellTurnover, shortSellValue, shortSellPercent);
                    String shortSellDate = QuoteUtils.getShortSellDate(valueMap.get("227").toString());
                    String label;
                    if (highShortSell) {
                        label = LibUiUtils.getString(StringIds.com_talrotia_high_shortsell) + shortSellDate;
                        shortSellView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow = QuoteUtils.showHighShortSellPopup(rootView, popupWindow);
                            }
                        });
                    } else {
                        label = LibUiUtils.getString(StringIds.com_talrotia_fid_shortsell_short) + shortSellDate;
                        shortSellView.setOnClickListener(null);
                    }
                    shortSellView.setText(label);
                }
                // The DTDC row shows its code formatted to width 5. The DL mark is hidden under
                // the SS quote type, and the nominal is formatted against the cached DTDC close.
                if (isDtdc) {
                    dtdcDlMarkView.setVisibility(ConfigurationUtils.isHkQuoteTypeSs() ? View.GONE : View.VISIBLE);
                    dtdcCodeView.setText(StringUtil.formatCode(dtdcCode, 5));
                    if (valueMap.containsKey("dtdc_currency")) {
                        dtdcCurrencyView.setText(valueMap.get("dtdc_currency").toString());
                    }
                    if (valueMap.containsKey("dtdc_close")) {
                        dtdcClose = valueMap.get("dtdc_close").toString();
                    }
                    if (valueMap.containsKey("dtdc_nominal")) {
                        dtdcNominalView.setText(QuoteUtils.getNominalText(valueMap.get("dtdc_nominal").toString(), dtdcClose));
                    }
                    if (valueMap.containsKey("dtdc_chg")) {
                        String dtdcChg = valueMap.get("dtdc_chg").toString();
                        // The key "dtdc_chgpre" is read whenever "dtdc_chg" is present. A missing
                        // "dtdc_chgpre" key is shown as empty.
                        String dtdcChgPre = valueMap.containsKey("dtdc_chgpre") ? valueMap.get("dtdc_chgpre").toString() : "";
                        dtdcChgView.setText(dtdcChg + dtdcChgPre);
                        Object[] color = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, dtdcChg);
                        dtdcNominalView.setTextColor((int) color[0]);
                        dtdcChgView.setTextColor((int) color[0]);
                        LibUiUtils.reSizeView(dtdcImg, 13, 11);
                        dtdcImg.setImageDrawable((Drawable) color[1]);
                        dtdcImg.setVisibility(View.GONE);
                    }
                }
                // The DCM row hides its DL mark as INVISIBLE, keeping its space, and uses the
                // returned arrow visibility instead of hiding the arrow.
                if (isDcm) {
                    dcmViews.dcmDlMark.setVisibility(ConfigurationUtils.isHkQuoteTypeSs() ? View.INVISIBLE : View.VISIBLE);
                    dcmViews.dcmCode.setText(StringUtil.formatCode(dcmCode, 5));
                    if (valueMap.containsKey("dcm_currency")) {
                        dcmViews.dcmCurrency.setText(QuoteUtils.getStringFromMap(valueMap, "dcm_currency"));
                    }
                    if (valueMap.containsKey("dcm_nominal")) {
                        dcmViews.dcmNominal.setText(QuoteUtils.getNominalText(QuoteUtils.getStringFromMap(valueMap, "dcm_nominal"), dcmViews.dcmPrevClose));
                    }
                    if (valueMap.containsKey("dcm_chg")) {
                        String dcmChg = QuoteUtils.getStringFromMap(valueMap, "dcm_chg");
                        String dcmChgPre = QuoteUtils.getStringFromMap(valueMap, "dcm_chgpre");
                        dcmViews.dcmChg.setText(dcmChg + dcmChgPre);
                        Object[] color = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, dcmChg);
                        dcmViews.dcmNominal.setTextColor((int) color[0]);
                        dcmViews.dcmChg.setTextColor((int) color[0]);
                        LibUiUtils.reSizeView(dcmViews.dcmImg, 13, 11);
                        dcmViews.dcmImg.setImageDrawable((Drawable) color[1]);
                        dcmViews.dcmImg.setVisibility((int) color[2]);
                    }
                }
            } else {
                // Warrants and the other security type: outstanding quantity and ratio, then the
                // underlying row, then dates and SMAs in the slots labelled by updateFieldLabels.
                if (valueMap.containsKey("75")) {
                    extraR4.setText(valueMap.get("75").toString());
                }
                if (valueMap.containsKey("76")) {
                    extraR5.setText(valueMap.get("76").toString());
                }
                if (!TextUtils.isEmpty(underlyingCode)) {
                    String underlying = underlyingCode;
                    boolean numeric = underlying.matches("[0-9]+");
                    String codeText;
                    // A non-numeric underlying shows the text after its first ".", so "X.ABC"
                    // shows "ABC". A numeric one is formatted to width 5.
                    if (!numeric) {
                        underlyDlMarkView.setVisibility(ConfigurationUtils.isHkQuoteTypeSs() ? View.GONE : View.VISIBLE);
                        codeText = underlying.substring(underlying.indexOf(".") + 1);
                    } else {
                        underlyDlMarkView.setVisibility(ConfigurationUtils.isHkQuoteTypeSs() ? View.GONE : View.VISIBLE);
                        codeText = StringUtil.formatCode(underlying, 5);
                    }
                    underlyCodeView.setText(codeText);
                    // The view shows the plain name, while the cached underlyName gets " #" unless
                    // the quote type is SS. That cached name is what the underlying click handler
                    // registers.
                    if (valueMap.containsKey("unname")) {
                        underlyName = valueMap.get("unname").toString();
                        if (!ConfigurationUtils.isHkQuoteTypeSs()) {
                            underlyName = underlyName + " #";
                        }
                        underlyNameView.setText(valueMap.get("unname").toString());
                    }
                    if (valueMap.containsKey("unclose")) {
                        underlyClose = valueMap.get("unclose").toString();
                    }
                    if (valueMap.containsKey("unnominal")) {
                        String underlyNominal = valueMap.get("unnominal").toString();
                        // Only a numeric underlying's nominal is formatted against the underlying
                        // close; other underlyings show the value as given.
                        underlyNominalView.setText(numeric ? QuoteUtils.getNominalText(underlyNominal, underlyClose) : underlyNominal);
                    }
                    if (valueMap.containsKey("unchg")) {
                        // The presence check is on "unchg". A missing "unchgpre" key is shown as
                        // empty.
                        String underlyChg = valueMap.get("unchg").toString();
                        String underlyChgPre = valueMap.containsKey("unchgpre") ? valueMap.get("unchgpre").toString() : "";
                        underlyChgView.setText(underlyChg + underlyChgPre);
                        Object[] color = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, underlyChg);
                        underlyNominalView.setTextColor((int) color[0]);
                        underlyChgView.setTextColor((int) color[0]);
                        LibUiUtils.reSizeView(underlyImg, 13, 11);
                        underlyImg.setImageDrawable((Drawable) color[1]);
                        underlyImg.setVisibility(View.GONE);
                    }
                }
                if (valueMap.containsKey("22")) {
                    extraR6.setText(valueMap.get("22").toString());
                }
                if (valueMap.containsKey("80")) {
                    String days = valueMap.get("80").toString();
                    // A non-empty day count gets a space and the localised word for day, and an
                    // empty one stays empty.
                    extraR7.setText(!TextUtils.isEmpty(days) ? days + " " + LibUiUtils.getString(StringIds.com_talrotia_day) : days);
                }
                if (valueMap.containsKey("5")) {
                    extraR8.setText(valueMap.get("5").toString());
                }
                if (valueMap.containsKey("417")) {
                    extraR9.setText(valueMap.get("417").toString());
                }
                if (valueMap.containsKey("70")) {
                    // Reformats a dd/MM/yy date to yyyy-MM-dd. A date that does not parse leaves
                    // the previous text in place.
                    SimpleDateFormat simpleDateFormat = StringUtil.getSimpleDateFormat("dd/MM/yy");
                    try {
                        Date date = simpleDateFormat.parse(valueMap.get("70").toString());
                        simpleDateFormat.applyPattern("yyyy-MM-dd");
                        extraR10.setText(simpleDateFormat.format(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                if (valueMap.containsKey("6")) {
                    extraR11.setText(valueMap.get("6").toString());
                }
                if (valueMap.containsKey("21")) {
                    // Same reformatting from MM/dd/yyyy. This key has a different input pattern
                    // from the one before it.
                    SimpleDateFormat simpleDateFormat = StringUtil.getSimpleDateFormat("MM/dd/yyyy");
                    try {
                        Date date = simpleDateFormat.parse(valueMap.get("21").toString());
                        simpleDateFormat.applyPattern("yyyy-MM-dd");
                        extraR13.setText(simpleDateFormat.format(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                if (valueMap.containsKey("7")) {
                    extraR14.setText(valueMap.get("7").toString());
                }
                if (codeType == 1) {
                    if (isInlineWarr) {
                        // highlight whichever limit is nearer
                        if (upLimitPrice >= 0.0 && lowerLimitPrice >= 0.0 && upLimitPrice != lowerLimitPrice) {
                            // Uses the cached limits, so it runs on every map once both are at
                            // least 0 and differ. With an upper limit of 0.5 and a lower of 0.8,
                            // value2 turns red. Recolouring happens only when the target changes,
                            // and the previous one returns to dataColor.
                            TransTextView previous = highlightView;
                            TransTextView target = upLimitPrice < lowerLimitPrice ? value2 : extraR2;
                            highlightView = target;
                            if (target != previous) {
                                target.setTextColor(LibUiUtils.getColor(ColorIds.com_talrotia_red));
                                if (previous != null) {
                                    previous.setTextColor(dataColor);
                                }
                            }
                        }
                        if (valueMap.containsKey("495")) {
                            value1.setText(valueMap.get("495").toString());
                        }
                        // value2 shows the formatted upper limit followed by its percentage.
                        // Either key triggers a rebuild from the cached price and percentage.
                        if (valueMap.containsKey("499") || valueMap.containsKey("500")) {
                            value2.setText(new StringBuilder().append(QuoteUtils.formatInlineWarrPrice(upLimitPrice))
                                    .append(TextUtils.isEmpty(upLimitPct) ? "" : upLimitPct).toString());
                        }
                        if (valueMap.containsKey("503")) {
                            value3.setText(valueMap.get("503").toString());
                        }
                        if (valueMap.containsKey("494")) {
                            extraR1.setText(valueMap.get("494").toString());
                        }
                        if (valueMap.containsKey("501") || valueMap.containsKey("502")) {
                            extraR2.setText(new StringBuilder().append(QuoteUtils.formatInlineWarrPrice(lowerLimitPrice))
                                    .append(TextUtils.isEmpty(lowerLimitPct) ? "" : lowerLimitPct).toString());
                        }
                        if (valueMap.containsKey("498")) {
                            extraR3.setText(valueMap.get("498").toString());
                        }
                        if (valueMap.containsKey("504")) {
                            // "Y" maps to the in-strike caption and "N" to the out-strike caption.
                            // Any other value clears the field.
                            String inOut = "Y".equals(valueMap.get("504"))
                                    ? LibUiUtils.getString(StringIds.com_talrotia_fid_instrike)
                                    : "N".equals(valueMap.get("504"))
                                    ? LibUiUtils.getString(StringIds.com_talrotia_fid_outstrike) : "";
                            extraR12.setText(inOut);
                        }
                        if (valueMap.containsKey("505")) {
                            extraR15.setText(valueMap.get("505").toString());
                        }
                        // Feeds parsed values to the chart, using NaN when a value does not parse.
                        // The rate from "503" is used only when the chart does not calculate its
                        // own. The chart view is invalidated only when an input changed.
                        if (warrantChart != null) {
                            boolean changed = false;
                            if (valueMap.containsKey("unnominal")) {
                                warrantChart.setUnderlyNominal(StringUtil.parseDouble(valueMap.get("unnominal").toString(), Double.NaN));
                                warrantChart.setDigit(StringUtil.isNumeric(underlyingCode) ? 3 : 2);
                                changed = true;
                            }
                            if (valueMap.containsKey("495")) {
                                warrantChart.setUpLimitPrice(StringUtil.parseDouble(valueMap.get("495").toString(), Double.NaN));
                                changed = true;
                            }
                            if (valueMap.containsKey("494")) {
                                warrantChart.setLowerLimtPrice(StringUtil.parseDouble(valueMap.get("494").toString(), Double.NaN));
                                changed = true;
                            }
                            if (!warrantChart.isNeedCaculate() && valueMap.containsKey("503")) {
                                warrantChart.setRate(StringUtil.parseDouble(valueMap.get("503").toString().replace("%", ""), Double.NaN));
                                changed = true;
                            }
                            if (changed) {
                                warrantChartView.invalidate();
                            }
                        }
                    } else {
                        if (valueMap.containsKey("20")) {
                            value1.setText(valueMap.get("20").toString());
                        }
                        if (valueMap.containsKey("79")) {
                            value2.setText(valueMap.get("79").toString());
                        }
                        if (valueMap.containsKey("68")) {
                            value3.setText(valueMap.get("68").toString());
                        }
                        if (valueMap.containsKey("200")) {
                            extraR1.setText(valueMap.get("200").toString());
                        }
                        if (valueMap.containsKey("64")) {
                            extraR2.setText(valueMap.get("64").toString());
                        }
                        if (valueMap.containsKey("66")) {
                            extraR3.setText(valueMap.get("66").toString());
                        }
                    }
                } else {
                    if (valueMap.containsKey("28")) {
                        value1.setText(valueMap.get("28").toString());
                    }
                    if (valueMap.containsKey("203")) {
                        // When key "234" is "1", a called caption replaces the value of "203". The
                        // check runs only in a map that also carries "203".
                        if (valueMap.containsKey("234") && "1".equals(valueMap.get("234"))) {
                            value2.setText(LibUiUtils.getString(StringIds.com_talrotia_fid_iscalled));
                        } else {
                            value2.setText(valueMap.get("203").toString());
                        }
                    }
                    if (valueMap.containsKey("202")) {
                        value3.setText(valueMap.get("202").toString());
                    }
                    if (valueMap.containsKey("20")) {
                        extraR1.setText(valueMap.get("20").toString());
                    }
                    if (valueMap.containsKey("79")) {
                        extraR2.setText(valueMap.get("79").toString());
                    }
                    if (valueMap.containsKey("67")) {
                        extraR3.setText(valueMap.get("67").toString());
                    }
                }
            }
            // For streaming codes the same map carries the cash-flow keys that setReturnData added
            // through putVwap.
            if (isStreaming) {
                setCashFlow(valueMap);
            }
        } else {
            // A-share slot mapping matching the SH/SZ captions from updateFieldLabels: market
            // flow, P/E, turnover rate and volume ratio, then limit up/down, order ratio, month
            // and 52-week extremes, period changes and SMAs.
            if (valueMap.containsKey("315")) {
                AppUtil.checkReminder(false, valueMap.get("315").toString(), reminderView, false);
            }
            if (valueMap.containsKey("18")) { value0.setText(valueMap.get("18").toString()); }
            if (valueMap.containsKey("43")) { value1.setText(valueMap.get("43").toString()); }
            if (valueMap.containsKey("324S1")) { value2.setText(valueMap.get("324S1").toString()); }
            if (valueMap.containsKey("59")) { value3.setText(valueMap.get("59").toString()); }
            if (valueMap.containsKey("325")) { extraR1.setText(valueMap.get("325").toString()); }
            if (valueMap.containsKey("326")) { extraR2.setText(valueMap.get("326").toString()); }
            if (valueMap.containsKey("OrderRatioAH")) { extraR3.setText(valueMap.get("OrderRatioAH").toString()); }
            if (valueMap.containsKey("237")) { extraR10.setText(valueMap.get("237").toString()); }
            if (valueMap.containsKey("323")) { extraR13.setText(valueMap.get("323").toString()); }
            if (valueMap.containsKey("238")) { extraR11.setText(valueMap.get("238").toString()); }
            if (valueMap.containsKey("239")) { extraR14.setText(valueMap.get("239").toString()); }
            if (valueMap.containsKey("9")) { extraR4.setText(valueMap.get("9").toString()); }
            if (valueMap.containsKey("10")) { extraR7.setText(valueMap.get("10").toString()); }
            if (valueMap.containsKey("11")) { extraR5.setText(valueMap.get("11").toString()); }
            if (valueMap.containsKey("12")) { extraR8.setText(valueMap.get("12").toString()); }
            if (valueMap.containsKey("5")) { extraR6.setText(valueMap.get("5").toString()); }
            if (valueMap.containsKey("6")) { extraR9.setText(valueMap.get("6").toString()); }
            if (valueMap.containsKey("7")) { extraR12.setText(valueMap.get("7").toString()); }
            if (valueMap.containsKey("8")) { extraR15.setText(valueMap.get("8").toString()); }
        }
        // AH codes whose A share is not CCOG send this map to onCcogUpdate as well.
        if (isAh && !BSStockListUtil.isCCOG(aShareCode)) {
            onCcogUpdate(valueMap);
        }
        // QuoteUtils.updateVcmStruct receives the history and both layouts. The record list is
        // reversed in place, and each record that is not an indicator adds a row with its time
        // span, reference price and price range. The history area becomes visible at the first
        // such row and is cleared only when records exist.
        if (valueMap.containsKey("422")) {
            IndicatorHistory indicatorHistory = (IndicatorHistory) valueMap.get("422");
            QuoteUtils.updateVcmStruct(indicatorHistory, topLayout, bottomLayout);
            if (indicatorHistory != null) {
                List<TradingIndicator> lists = indicatorHistory.getAllRecord();
                if (lists != null && lists.size() > 0) {
                    vcmHistAll.removeAllViews();
                    Collections.reverse(lists);
                    for (TradingIndicator ti : lists) {
                        if (!ti.isIndicator()) {
                            vcmHistLayout.setVisibility(View.VISIBLE);
                            View vcmHistItem = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.vcm_hist_item, null);
                            TextView timeRange = vcmHistItem.findViewById(ViewIds.vcm_time);
                            TextView refPrice = vcmHistItem.findViewById(ViewIds.vcm_ref_price);
                            TextView priceRange = vcmHistItem.findViewById(ViewIds.bid_ask_range);
                            timeRange.setText(LibUiUtils.getLow_High(ti.getStartTime(), ti.getEndTime()));
                            refPrice.setText(ti.getRefPrice());
                            priceRange.setText(LibUiUtils.getLow_HighCASPOS(ti.getLowPrice(), ti.getUpperPrice()));
                            vcmHistAll.addView(vcmHistItem);
                        }
                    }
                }
            }
        }

        // CAS line
        if (valueMap.containsKey("435")) {
            // A "435" key in the map replaces the cached flag. Otherwise the flag from an earlier
            // map still applies.
            casFlag = valueMap.get("435").toString();
        }
        // While the flag is non-empty, the CAS line shows the reference price and the lower/upper
        // prices, with "--" for an empty bound. The direction is N, B or S with matching colours,
        // and any other non-empty value gives "- -". Only flag "1" shows the status with the
        // quantity on a second line. Other flags show "- -".
        if (!StringUtil.isEmpty(casFlag)) {
            bidDownTitle.setText(AuxiliaryUtil.getString(app.resources.StringIds.com_talrotia_fid_down));
            askUpTitle.setText(AuxiliaryUtil.getString(app.resources.StringIds.com_talrotia_fid_up));
            if (valueMap.containsKey("424")) {
                cashRefPrice.setText(valueMap.get("424").toString());
            }
            if (valueMap.containsKey("426") || valueMap.containsKey("425")) {
                if (valueMap.containsKey("425")) {
                    casUpperPrice = StringUtil.formatStockNominal(valueMap.get("425"), 3);
                }
                if (valueMap.containsKey("426")) {
                    casLowerPrice = StringUtil.formatStockNominal(valueMap.get("426"), 3);
                }
                bidPriceRange.setText(TextUtils.isEmpty(casLowerPrice) ? "--" : casLowerPrice);
                askPriceRange.setText(TextUtils.isEmpty(casUpperPrice) ? "--" : casUpperPrice);
            }
            if (valueMap.containsKey("427")) {
                Logger.debug("test_casvcm", "valueMap.get(F.CAS_DIRECTION) = " + valueMap.get("427"));
                imbalanceDirection = valueMap.get("427") != null ? valueMap.get("427").toString() : "";
            }
            if (!TextUtils.isEmpty(imbalanceDirection)) {
                if ("N".equals(imbalanceDirection)) {
                    statusText = LibUiUtils.getString(app.resources.StringIds.com_talrotia_fid_imbal_n2);
                    curStatus.setTextColor(AuxiliaryUtil.getColor(ColorIds.black));
                } else if ("B".equals(imbalanceDirection)) {
                    statusText = LibUiUtils.getString(app.resources.StringIds.com_talrotia_fid_imbal_b2);
                    curStatus.setTextColor(AuxiliaryUtil.getColor(ColorIds.com_talrotia_bid));
                } else if ("S".equals(imbalanceDirection)) {
                    statusText = LibUiUtils.getString(app.resources.StringIds.com_talrotia_fid_imbal_s2);
                    curStatus.setTextColor(AuxiliaryUtil.getColor(ColorIds.com_talrotia_ask));
                } else {
                    statusText = "- -";
                    curStatus.setTextColor(AuxiliaryUtil.getColor(ColorIds.black));
                }
            }
            if ("1".equals(casFlag)) {
                if (valueMap.containsKey("428")) {
                    imbalanceQty = valueMap.get("428") != null ? valueMap.get("428").toString() : "";
                }
                if (!TextUtils.isEmpty(imbalanceQty)) {
                    statusText = statusText + "\n" + imbalanceQty;
                }
                if (TextUtils.isEmpty(statusText)) {
                    statusText = "- -";
                    curStatus.setTextColor(AuxiliaryUtil.getColor(ColorIds.black));
                }
                curStatus.setText(statusText);
            } else {
                curStatus.setText("- -");
                curStatus.setTextColor(AuxiliaryUtil.getColor(ColorIds.black));
            }
            // Attaching the line first clears topLayout, so the CAS/POS line replaces any VCM
            // content there. A present but empty flag detaches the line.
            if (posLineView.getParent() == null) {
                topLayout.removeAllViews();
                topLayout.addView(posLineView);
            }
        } else if (valueMap.containsKey("435") && posLineView.getParent() != null) {
            topLayout.removeView(posLineView);
        }

        // POS line
        if (valueMap.containsKey("525")) {
            try {
                posFlag = valueMap.get("525").toString();
            } catch (Exception e) {
                Logger.debug("test_vcm", "error D_POSStatus = " + valueMap.get("525"));
            }
        }
        // The POS line is shown only for flag "1". When neither the bid high nor the ask low is
        // known, the ranges show the bid low and the ask high alone. Otherwise the captions become
        // buy/sell and each range is low–high. For example a bid of 9.8 to 10.0 and an ask of 10.1
        // to 10.3 show both ranges.
        if ("1".equals(posFlag)) {
            bidDownTitle.setText(AuxiliaryUtil.getString(app.resources.StringIds.com_talrotia_fid_down));
            askUpTitle.setText(AuxiliaryUtil.getString(app.resources.StringIds.com_talrotia_fid_up));
            if (valueMap.containsKey("526") && valueMap.get("526") != null) {
                cashRefPrice.setText(StringUtil.formatStockNominal(valueMap.get("526").toString(), 3));
            }
            if (valueMap.containsKey("527")) {
                posBidHigh = StringUtil.formatStockNominal(valueMap.get("527"), 3);
            }
            if (valueMap.containsKey("528")) {
                posBidLow = StringUtil.formatStockNominal(valueMap.get("528"), 3);
            }
            if (valueMap.containsKey("529")) {
                posAskHigh = StringUtil.formatStockNominal(valueMap.get("529"), 3);
            }
            if (valueMap.containsKey("530")) {
                posAskLow = StringUtil.formatStockNominal(valueMap.get("530"), 3);
            }

            if (TextUtils.isEmpty(posBidHigh) && TextUtils.isEmpty(posAskLow)) {
                bidPriceRange.setText(TextUtils.isEmpty(posBidLow) ? "--" : posBidLow);
                askPriceRange.setText(TextUtils.isEmpty(posAskHigh) ? "--" : posAskHigh);
            } else {
                bidDownTitle.setText(AuxiliaryUtil.getString(app.resources.StringIds.com_talrotia_chart_summary_buy));
                askUpTitle.setText(AuxiliaryUtil.getString(app.resources.StringIds.com_talrotia_chart_summary_sell));
                bidPriceRange.setText(LibUiUtils.getLow_HighCASPOS(posBidLow, posBidHigh));
                askPriceRange.setText(LibUiUtils.getLow_HighCASPOS(posAskLow, posAskHigh));
            }

            if (valueMap.containsKey("427")) {
                imbalanceDirection = valueMap.get("427") != null ? valueMap.get("427").toString() : "";
            }
            // The direction may be the one cached by the CAS section of this same call. The status
            // text is rebuilt from it, and the quantity goes on a second line when present.
            if (!TextUtils.isEmpty(imbalanceDirection)) {
                if ("N".equals(imbalanceDirection)) {
                    statusText = LibUiUtils.getString(app.resources.StringIds.com_talrotia_fid_imbal_n2);
                    curStatus.setTextColor(AuxiliaryUtil.getColor(ColorIds.black));
                } else if ("B".equals(imbalanceDirection)) {
                    statusText = LibUiUtils.getString(app.resources.StringIds.com_talrotia_fid_imbal_b2);
                    curStatus.setTextColor(AuxiliaryUtil.getColor(ColorIds.com_talrotia_bid));
                } else if ("S".equals(imbalanceDirection)) {
                    statusText = LibUiUtils.getString(app.resources.StringIds.com_talrotia_fid_imbal_s2);
                    curStatus.setTextColor(AuxiliaryUtil.getColor(ColorIds.com_talrotia_ask));
                } else {
                    statusText = "- -";
                    curStatus.setTextColor(AuxiliaryUtil.getColor(ColorIds.black));
                }
            }
            if (valueMap.containsKey("428")) {
                imbalanceQty = valueMap.get("428") != null ? valueMap.get("428").toString() : "";
            }

            if (!TextUtils.isEmpty(imbalanceQty)) {
                statusText = statusText + "\n" + imbalanceQty;
            }

            if (TextUtils.isEmpty(statusText)) {
                statusText = "- -";
                curStatus.setTextColor(AuxiliaryUtil.getColor(ColorIds.black));
            }
            curStatus.setText(statusText);
            if (posLineView.getParent() == null) {
                topLayout.removeAllViews();
                topLayout.addView(posLineView);
            }
        }

        // Non-CCOG maps update the price block here, and SH/SZ codes also mark limit-up or
        // limit-down on the arrow from key "327". CCOG prices come through setReturnDataCCOG, so
        // here only the high/low colours are rechecked from the shown text against the month and
        // year values this map may have changed.
        if (!isCcog) {
            updateQuoteFields(valueMap);
            if ((codeType == shCodeType || codeType == szCodeType) && valueMap.containsKey("327")) {
                QuoteDataFiller.checkLimitUpAndDown(valueMap.get("327").toString(), arrowView);
            }
        } else if (!TextUtils.isEmpty(high.getText()) || !TextUtils.isEmpty(low.getText())) {
            if (!TextUtils.isEmpty(high.getText())) {
                AppUtil.handleHighLow(true, highLabel, high, high.getText(), yearHighText, monthHighText, textColor, dataColor);
            }
            if (!TextUtils.isEmpty(low.getText())) {
                AppUtil.handleHighLow(false, lowLabel, low, low.getText(), yearLowText, monthLowText, textColor, dataColor);
            }
            AppUtil.checkMth52HighLow(high.getText(), low.getText(), yearHighText, yearLowText, monthHighText, monthLowText, monthHighLayout);
        }
    }

    /**
     * US counterpart of setValue. It fills the slots captioned in the US branch of
     * updateFieldLabels: volume in the turnover view, market cap in volume, P/E in board lot,
     * month and 52-week highs in admission and spread, then yield, lows and SMAs. It has no CAS,
     * POS or companion rows.
     */
    public void setValueUS(HashMap<String, Object> valueMap) {
        if (!initialized && valueMap.size() == 0) return;
        if (valueMap.containsKey("286")) {
            AppUtil.checkSuspend(valueMap.get("286").toString(), suspendView);
        }
        if (valueMap.containsKey("223")) {
            AppUtil.checkReminder(true, valueMap.get("223").toString(), reminderView, false);
        }
        if (valueMap.containsKey("451")) {
            String exchange = valueMap.get("451").toString();
            value0.setText(exchange);
            // The financial-status value is read from "470" for NASDAQ and from "471" for any
            // other exchange.
            AppUtil.checkFinStatus(finStatusView, valueMap.get("NASDAQ".equals(exchange) ? "470" : "471"), true);
        }
        if (valueMap.containsKey("85")) {
            currencyText = valueMap.get("85").toString();
            markView.setText(currencyText);
        }
        if (valueMap.containsKey("54")) { open.setText(valueMap.get("54").toString()); }
        if (valueMap.containsKey("9")) { monthHighText = valueMap.get("9").toString(); }
        if (valueMap.containsKey("11")) { yearHighText = valueMap.get("11").toString(); }
        if (valueMap.containsKey("10")) { monthLowText = valueMap.get("10").toString(); }
        if (valueMap.containsKey("12")) { yearLowText = valueMap.get("12").toString(); }
        if (valueMap.containsKey("38")) { turnover.setText(valueMap.get("38").toString()); }
        if (valueMap.containsKey("18")) { volume.setText(valueMap.get("18").toString()); }
        if (valueMap.containsKey("43")) { boardlot.setText(valueMap.get("43").toString()); }
        if (valueMap.containsKey("9")) { admission.setText(valueMap.get("9").toString()); }
        if (valueMap.containsKey("11")) { spread.setText(valueMap.get("11").toString()); }
        if (valueMap.containsKey("55")) { value1.setText(valueMap.get("55").toString()); }
        if (valueMap.containsKey("10")) { value2.setText(valueMap.get("10").toString()); }
        if (valueMap.containsKey("12")) { value3.setText(valueMap.get("12").toString()); }
        if (valueMap.containsKey("5")) { extraR1.setText(valueMap.get("5").toString()); }
        if (valueMap.containsKey("6")) { extraR2.setText(valueMap.get("6").toString()); }
        if (valueMap.containsKey("7")) { extraR3.setText(valueMap.get("7").toString()); }
        if (valueMap.containsKey("49")) {
            prevCloseText = valueMap.get("49").toString();
            close.setText(prevCloseText);
        }
        if (valueMap.containsKey("34")) {
            String newNominal = valueMap.get("34").toString();
            String oldNominal = nominal.getText();
            if (!"".equals(oldNominal) && !oldNominal.equals(newNominal)) {
                WatchlistManager.startAniFIFO(nominal);
            }
            String priceText = QuoteUtils.getNominalText(newNominal, prevCloseText);
            nominal.setText(priceText);
            nominalAlt.setText(priceText);
            if (onHandLayout.getVisibility() == View.VISIBLE) {
                updateHoldingValue(priceText, holdingLabel.getText());
            }
            // An empty nominal also empties the close text.
            if (TextUtils.isEmpty(newNominal) && !TextUtils.isEmpty(close.getText())) {
                close.setText("");
            }
        }
        if (valueMap.containsKey("40")) {
            String chg = valueMap.get("40").toString();
            change.setText(chg);
            changeAlt.setText(chg);
            Object[] data = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, chg);
            nominal.setTextColor((int) data[0]);
            change.setTextColor((int) data[0]);
            changepre.setTextColor((int) data[0]);
            nominalAlt.setTextColor((int) data[0]);
            changeAlt.setTextColor((int) data[0]);
            changepreAlt.setTextColor((int) data[0]);
            LibUiUtils.reSizeView(arrowView, -2, 13);
            arrowView.setImageDrawable((Drawable) data[1]);
            arrowView.setVisibility((int) data[2]);
            arrowAlt.setImageDrawable((Drawable) data[1]);
            arrowAlt.setVisibility((int) data[2]);
        }
        if (valueMap.containsKey("36")) {
            changepre.setText(valueMap.get("36").toString());
            changepreAlt.setText(valueMap.get("36").toString());
        }
        if (valueMap.containsKey("41")) {
            String highText = valueMap.get("41").toString();
            high.setText(highText);
            AppUtil.handleHighLow(true, highLabel, high, highText, yearHighText, monthHighText, textColor, dataColor);
        }
        if (valueMap.containsKey("42")) {
            String lowText = valueMap.get("42").toString();
            low.setText(lowText);
            AppUtil.handleHighLow(false, lowLabel, low, lowText, yearLowText, monthLowText, textColor, dataColor);
        }
        if (valueMap.containsKey("41") || valueMap.containsKey("42")) {
            AppUtil.checkMth52HighLow(valueMap.get("41"), valueMap.get("42"), yearHighText, yearLowText, monthHighText, monthLowText, monthHighLayout);
        }
        if (valueMap.containsKey("53")) {
            bid.setText(valueMap.get("53").toString());
        }
        if (valueMap.containsKey("52")) {
            ask.setText(valueMap.get("52").toString());
        }
        // The high/low colours are rechecked from the shown text on every call, because month or
        // year extremes can arrive in a map that has no high or low.
        if (!TextUtils.isEmpty(high.getText()) || !TextUtils.isEmpty(low.getText())) {
            if (!TextUtils.isEmpty(high.getText())) {
                AppUtil.handleHighLow(true, highLabel, high, high.getText(), yearHighText, monthHighText, textColor, dataColor);
            }
            if (!TextUtils.isEmpty(low.getText())) {
                AppUtil.handleHighLow(false, lowLabel, low, low.getText(), yearLowText, monthLowText, textColor, dataColor);
            }
            AppUtil.checkMth52HighLow(high.getText(), low.getText(), yearHighText, yearLowText, monthHighText, monthLowText, monthHighLayout);
        }
    }

    /**
     * Switches the panel to a new code. An empty code is ignored, and the views are created on
     * first use. The market type comes from the prefix (SH., SZ., US., else 0), and
     * StockCodeCache's security type 1 or 2 overrides it. Companion flags are derived per type.
     * The field labels are rebuilt only when the type, or the ETF or inline-warrant flag within
     * the same type, changes. updateLabels runs for every non-US code.
     */
    public void updateCode(String code) {
        if (TextUtils.isEmpty(code)) return;
        if (!initialized) {
            initViews();
        }

        this.code = code;

        int codeType = 0;
        if (code.startsWith("SH.")) {
            codeType = shCodeType;
        } else if (code.startsWith("SZ.")) {
            codeType = szCodeType;
        } else if (code.startsWith("US.")) {
            codeType = usCodeType;
        }

        boolean oldIsEtf = isEtf;
        isEtf = StockCodeCache.isETF(this.code);
        boolean oldIsInline = isInlineWarr;
        isInlineWarr = false;
        if (StockCodeCache.getSecType(this.code) == 1) {
            isInlineWarr = StockCodeCache.isInlineWarrant(this.code);
            codeType = 1;
        } else if (StockCodeCache.getSecType(this.code) == 2) {
            codeType = 2;
        }
        isCcog = BSStockListUtil.isCCOG(this.code);
        if (codeType == shCodeType || codeType == szCodeType) {
            // The A-share lookup key is "A." plus everything after the first ".", so "SH.123456"
            // is looked up as "A.123456". isAh holds when a code comes back.
            aShareCode = StockCodeCache.getAHCode("A." + code.substring(code.indexOf(".") + 1));
            isAh = !StringUtil.isEmpty(aShareCode);
        } else if (codeType == 0) {
            // ADR and AH are looked up only for non-ETF HK codes, while DTDC and DCM are looked up
            // for every HK code.
            if (!isEtf) {
                isAh = StockCodeCache.isAHCode(this.code);
                if (isAh) {
                    aShareCode = StockCodeCache.getAShareCode(this.code);
                }
                isAdr = StockCodeCache.hasADR(this.code);
                adrLayout.setVisibility(isAdr ? View.VISIBLE : View.GONE);
            }
            dtdcCode = StockCodeCache.getDTDCCode(this.code);
            isDtdc = dtdcCode != null;
            dtdcLayout.setVisibility(isDtdc ? View.VISIBLE : View.GONE);
            markView.setText("");

            dcmCode = StockCodeCache.getDCMCode(this.code);
            isDcm = null != dcmCode;
            dcmViews.dcmLayout.setVisibility(isDcm ? View.VISIBLE : View.GONE);
        } else {
            // Warrants and the other security type take an underlying code, and its row is shown
            // when one exists.
            underlyingCode = StockCodeCache.getUnderlyingCode(this.code);
            underlyLayout.setVisibility(TextUtils.isEmpty(underlyingCode) ? View.GONE : View.VISIBLE);
        }

        // isStreaming is refreshed for every code, before the labels are rebuilt.
        this.isStreaming = LibUiUtils.isStreaming(this.code);
        // A type change stores the new type and rebuilds captions. Within the same type, captions
        // are rebuilt only when an HK code flips ETF status or a warrant flips inline status.
        if (codeType != this.codeType) {
            this.codeType = codeType;
            updateFieldLabels(codeType);
        } else if (codeType == 0) {
            if (oldIsEtf != isEtf) {
                updateFieldLabels(codeType);
            }
        } else if (codeType == 1 && oldIsInline != isInlineWarr) {
            updateFieldLabels(codeType);
        }
        if (codeType != usCodeType) {
            updateLabels(codeType);
        }

        if (isInlineWarr) {
            String inlineTitle = LibUiUtils.getString(StringIds.com_talrotia_warrant_chart_title);
            // The " #" suffix is added only for a numeric underlying when the code is not
            // streaming.
            if (StringUtil.isNumeric(underlyingCode) && !isStreaming) {
                inlineTitle = inlineTitle + " #";
            }
            warrantTitleView.setText(inlineTitle);
        }

        inlineWarrLayout.setVisibility(isInlineWarr ? View.VISIBLE : View.GONE);

        // The code counts as having an underlying when it is AH or DTDC or has an underlying code.
        hasUnderlying = true;
        if (!isAh && !isDtdc && TextUtils.isEmpty(underlyingCode)) {
            hasUnderlying = false;
        }
        // The related-row divider shows when any of ADR, DCM or an underlying applies. The DTDC
        // separator shows only for DTDC codes that also have an ADR or an underlying code.
        if (!isAdr && !isDcm && !hasUnderlying) {
            extraDivider.setVisibility(View.GONE);
            dtdcSeparator.setVisibility(View.GONE);
        } else {
            extraDivider.setVisibility(View.VISIBLE);
            dtdcSeparator.setVisibility(!isDtdc || !isAdr && TextUtils.isEmpty(underlyingCode) ? View.GONE : View.VISIBLE);
        }

        // Marginable codes look up their margin ratio in the map for their market, keyed by
        // toExchangeCode. Every other type falls back to the HK map. The ratio defaults to "--"
        // when the code is not marginable or no entry is found.
        boolean isMarginable = BSStockListUtil.isMarginable("" + this.code);
        String loanMsg = "--";
        if (isMarginable) {
            MarginableStock marginableStock;
            if (this.codeType == shCodeType) {
                marginableStock = (MarginableStock) BSStockListUtil.getMarginableStockMap_sh().get(toExchangeCode("" + this.code));
                if (marginableStock != null)
                    loanMsg = marginableStock.getMargin_ratio();
            } else if (this.codeType == szCodeType) {
                marginableStock = (MarginableStock) BSStockListUtil.getMarginableStockMap_sz().get(toExchangeCode("" + this.code));
                if (marginableStock != null)
                    loanMsg = marginableStock.getMargin_ratio();
            } else if (this.codeType == usCodeType) {
                marginableStock = (MarginableStock) BSStockListUtil.getMarginableStockMap_us().get(toExchangeCode("" + this.code));
                if (marginableStock != null)
                    loanMsg = marginableStock.getMargin_ratio();
            } else {
                marginableStock = (MarginableStock) BSStockListUtil.getMarginableStockMap_hk().get(toExchangeCode("" + this.code));
                if (marginableStock != null)
                    loanMsg = marginableStock.getMargin_ratio();
            }
            loanLabel.setText(loanMsg);
        } else {
            loanLabel.setText("--");
        }
    }
}
