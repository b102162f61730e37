/*
 * Shows the logged-in client's holdings with live valuation, the account balance rows and a set of
 * menu grids. A load first requests account info, which stores the exchange rate and fills the
 * balance rows, and only on success requests the portfolio. Each position becomes a
 * ClientPortfolioStruct row, and its code is filed into the HK/other, China, US or global lists.
 * Those lists drive quote subscriptions or batched delayed-quote requests plus one security-info
 * request, and each reply rewrites row prices and values and recomputes the HKD total. The UI
 * thread, quote threads and a repeating sort timer all touch the rows, so the mutating methods are
 * synchronized, and each sort posts message 100003 to redraw the list.
 */
package com.talrotia.android.iq.trade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.trade.ui.AccountTabFragment;
import app.trade.ui.PortfolioAccountDialog;
import app.trade.ui.ResponseMessages;
import app.trade.ui.TradeUtil;

import app.resources3.ArrayIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import app.session.AccountInfoParams;
import app.session.AccountInfoRequest;
import app.session.ExchangeRates;
import app.session.PortfolioParams;
import app.session.PortfolioPosition;
import app.session.PortfolioRequest;
import app.session.TradeAccount;

import app.stock.StockListFormatter;
import app.stock.StockSymbol;

import app.talrotia.storage.PorDataStruct;
import app.talrotia.request.LibraryFacade;
import app.talrotia.request.Logger;
import app.talrotia.request.StatusBarUtil;
import app.talrotia.url.QuoteRequestCodes;
import app.talrotia.url.RequestApi;

import app.dividend.IpoTabFragment;
import app.trade.sec.SecInfoApi;
import app.trade.sec.SecInfoRequestArgs;
import app.core.OrderComparator;
import app.core.TradeLoginManager;

import account.HotlineDialogs;
import gateway.ApiRequestCallbacks;
import account.AccountHolder;
import app.auth.DeviceInfo;

import com.talrotia.android.iq.trade.account.GlobalExchangeOption;
import com.talrotia.android.iq.trade.api.ett_direct.sec.EttSecInfoResponse;
import com.talrotia.android.iq.trade.api.general.AccountInfoResponse;
import com.talrotia.android.iq.trade.api.general.PortfolioResponse;
import com.talrotia.android.iq.trade.api.securities.SecurityInfo;
import com.talrotia.library.android.ModuleManager;
import com.talrotia.library.android.adapter.RecyclerViewLinearLayoutManager;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.CensorableTextView;
import com.talrotia.library.components.MyGridView;
import com.talrotia.library.components.TradeMsgDialog;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.struct.ClientPortfolioStruct;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Uses inherited state from SortableTradeFrag: codes, swipe, sortTitleId, sortField/sortOrder,
 * defaultField/fallbackOrder, isRefreshing, isNeedRefresh and mHandler. The per-portfolio
 * collections declared here hold one loaded portfolio at a time, and reloadPortfolio clears and
 * rebuilds them on each successful load.
 */
public class PortfolioPage extends SortableTradeFrag {

    private static final int portfolioLayoutRes = LayoutIds.com_talrotia_trade_portfolio_page;

    /**
     * Kept so that showAccountDialog can refuse to open a second dialog while this one is still
     * showing.
     */
    PortfolioAccountDialog accountDialog;
    /**
     * Set from the account-info reply in onAccountInfo. While it is null, every HKD market value
     * is left equal to the unconverted market value.
     */
    private ExchangeRates exchangeRate;
    /**
     * Holds the latest portfolio reply, or null after a network or bad-server failure; refreshList
     * treats null or an empty position list as an empty portfolio.
     */
    private PortfolioResponse portfolioResponse;
    private View rootView;
    private AccountBarView accountBarView;
    private View headerView;
    private AppBarLayout appBarLayout;
    private RecyclerView stockRecyclerView;
    private TextView quoteRemarksText;
    private TextView currentBalanceText;
    private TextView currentBalanceAdjText;
    private TextView depositAmountText;
    private TextView tradingLimitText;
    private TextView purchasePowerText;
    private TextView marginValueText;
    private TextView ledgerBalanceText;
    LinearLayout bottomSummaryRow;
    TextView stockCountText;
    CensorableTextView totalValueText;
    TextView remarksBar;

    ImageView showAllButton;
    protected PortfolioListAdapter stockAdapter;
    private SortScheduler sortScheduler;

    /**
     * Read from the fragment arguments in onCreate and mapped to an exchange filter in
     * requestAccountInfo: 1 is HKG, 2 is US, 3 is Fund, and anything else, including the default
     * 0, asks for all three.
     */
    private int pageType = 0;
    /**
     * Overwritten by updateAccountBalances with the ALL-currency account's type; "m"
     * (case-insensitive) shows the margin row, and any other value shows the cash row.
     */
    private String accountType = "c";
    /**
     * One row per position, in reply order until sortData reorders it. Quote threads, the sort
     * timer and the UI thread all read or change it, which is why the methods that iterate or
     * rebuild it are synchronized on the page.
     */
    private ArrayList portfolioStructs = new ArrayList();
    /**
     * Empty after a successful load. Otherwise it holds an error code or a localized message,
     * which refreshList hands to the adapter via setMsg.
     */
    private String errorMessage = "";
    private LinkedHashMap accountTypeMapping;
    private List accountTypeKeys;
    private List accountTypeDisplays;
    /**
     * Trimmed codes starting with "SZ." or "SH.", each added once. They are checked in
     * updateStockQuote, and together with codes and usStockCodes they decide whether the total is
     * computed straight away.
     */
    public List chinaStockCodes = new ArrayList();

    /**
     * Codes of positions on the "US" exchange, each added once. They are subscribed as US streams
     * when US quotes are streamed, and they join the security-info request when the US market
     * counts as a global exchange.
     */
    public List usStockCodes = new ArrayList();

    /**
     * Exchange-plus-code pairs for positions on global exchanges other than US. They are only used
     * to build the security-info request.
     */
    public Set globalStockKeys = new HashSet();

    private MyGridView menuGridView;
    private MenuGridAdapter menuAdapter;
    private Dialog moreDialog;

    /**
     * Titles double as action keys: handleMenuAction compares the clicked title with the same
     * localized strings, so the entry at each index must stay paired with the icon at the same
     * index in portfolioMenuIcons.
     */
    String[] portfolioMenuTitles = {
        LibUiUtils.getString(StringIds.com_talrotia_trade_place_order), LibUiUtils.getString(StringIds.com_talrotia_trade_history_record), LibUiUtils.getString(StringIds.trade_portfolio_eIPO), LibUiUtils.getString(StringIds.trade_portfolio_order_eIPO_Hist), LibUiUtils.getString(StringIds.trade_portfolio_cashinout), LibUiUtils.getString(StringIds.trade_portfolio_statement)
    };

    /**
     * Parallel to portfolioMenuTitles. MenuGridAdapter reads icons[position] for every title
     * position, so this array must be at least as long as the titles.
     */
    Drawable[] portfolioMenuIcons = {
        LibUiUtils.getDrawable(DrawableIds.porfoil_trade), LibUiUtils.getDrawable(DrawableIds.porfoil_traderecord), LibUiUtils.getDrawable(DrawableIds.porfoil_ipo), LibUiUtils.getDrawable(DrawableIds.porfoil_ipohistory), LibUiUtils.getDrawable(DrawableIds.transfer), LibUiUtils.getDrawable(DrawableIds.porfoil_statement)
    };

    /**
     * Titles for the trade grid in the more dialog. Each click is resolved through
     * handleMenuAction by title, and tradeMenuIcons must list icons in the same order.
     */
    String[] tradeMenuTitles = {
        LibUiUtils.getString(StringIds.com_talrotia_trade_place_order), LibUiUtils.getString(StringIds.com_talrotia_trade_history_record), LibUiUtils.getString(StringIds.trade_portfolio_marginable), LibUiUtils.getString(StringIds.trade_portfolio_eIPO), LibUiUtils.getString(StringIds.trade_portfolio_order_eIPO_Hist), LibUiUtils.getString(StringIds.trade_fragmented_stock), LibUiUtils.getString(StringIds.trade_portfolio_winloss)
    };

    Drawable[] tradeMenuIcons = {
        LibUiUtils.getDrawable(DrawableIds.porfoil_trade), LibUiUtils.getDrawable(DrawableIds.porfoil_traderecord), LibUiUtils.getDrawable(DrawableIds.porfoil_financingstock), LibUiUtils.getDrawable(DrawableIds.porfoil_ipo), LibUiUtils.getDrawable(DrawableIds.porfoil_ipohistory), LibUiUtils.getDrawable(DrawableIds.fragmented_stock), LibUiUtils.getDrawable(DrawableIds.portfolio_winloss)
    };

    /**
     * Titles for the cash grid in the more dialog. cashMenuIcons below has the same seven entries
     * in the same order.
     */
    String[] cashMenuTitles = {
        LibUiUtils.getString(StringIds.cash_in),
        LibUiUtils.getString(StringIds.edda_title_short), LibUiUtils.getString(StringIds.trade_portfolio_deposit), LibUiUtils.getString(StringIds.trade_portfolio_withdraw), LibUiUtils.getString(StringIds.transfer), LibUiUtils.getString(StringIds.trade_portfolio_order_pps), LibUiUtils.getString(StringIds.trade_portfolio_cash_hist)
    };

    Drawable[] cashMenuIcons = {
            LibUiUtils.getDrawable(DrawableIds.menu_depositmoney),
        LibUiUtils.getDrawable(DrawableIds.edda_transfer), LibUiUtils.getDrawable(DrawableIds.porfoil_deposit), LibUiUtils.getDrawable(DrawableIds.porfoil_withdrawmoney), LibUiUtils.getDrawable(DrawableIds.transfer), LibUiUtils.getDrawable(DrawableIds.porfoil_pps), LibUiUtils.getDrawable(DrawableIds.porfoil_moneyhistory)
    };

    /**
     * Titles for the stock-transfer grid. Each one matches a handleMenuAction branch that sets
     * pendingTitle and starts its common activity.
     */
    String[] stockMenuTitles = {
        LibUiUtils.getString(StringIds.trade_portfolio_order_Stock_In), LibUiUtils.getString(StringIds.trade_portfolio_order_Stock_Out), LibUiUtils.getString(StringIds.trade_portfolio_order_Stock_History), LibUiUtils.getString(StringIds.trade_portfolio_order_Stock_Opt_change)
    };

    Drawable[] stockMenuIcons = {
        LibUiUtils.getDrawable(DrawableIds.porfoil_isiin), LibUiUtils.getDrawable(DrawableIds.porfoil_isiout), LibUiUtils.getDrawable(DrawableIds.porfoil_stockrecord), LibUiUtils.getDrawable(DrawableIds.porfoil_stock_transfer)
    };

    /**
     * Titles for the charges grid. The statement title also appears in portfolioMenuTitles, and
     * both paths run the same handleMenuAction branch.
     */
    String[] chargeMenuTitles = {
        LibUiUtils.getString(StringIds.trade_portfolio_promotion), LibUiUtils.getString(StringIds.trade_portfolio_othercommission), LibUiUtils.getString(StringIds.trade_portfolio_comm_cal), LibUiUtils.getString(StringIds.trade_portfolio_statement)
    };

    Drawable[] chargeMenuIcons = {
        LibUiUtils.getDrawable(DrawableIds.discount_charge), LibUiUtils.getDrawable(DrawableIds.porfoil_commissioncharges), LibUiUtils.getDrawable(DrawableIds.porfoil_commisioncalc), LibUiUtils.getDrawable(DrawableIds.porfoil_statement)
    };

    /**
     * Loaded from a resource array rather than listed inline. The adapter indexes accountMenuIcons
     * by the same position, so the resource may hold at most four entries.
     */
    String[] accountMenuTitles = AuxiliaryUtil.getArray(ArrayIds.trade_portfolio_my_account);

    Drawable[] accountMenuIcons = {
        LibUiUtils.getDrawable(DrawableIds.icon_more_bsacc), LibUiUtils.getDrawable(DrawableIds.icon_openacc), LibUiUtils.getDrawable(DrawableIds.porfoil_accedit), LibUiUtils.getDrawable(DrawableIds.porfoil_dividend)
    };

    /**
     * Formats the portfolio total with grouping and two decimals; for example, 1234567.891 becomes
     * "1,234,567.89" and 0 becomes "0.00".
     */
    protected NumberFormat numberFormat = new DecimalFormat("#,###,##0.00");
    /**
     * Maps a trimmed stock code to the PorDataStruct that updateStockQuote fills through
     * TradeUtil. A later position with the same trimmed code replaces the earlier entry.
     */
    public Map stockInfoMap = new HashMap();
    /**
     * Builds one symbol list from the US codes and the global keys and sends a single
     * security-info request; applySecurityInfo uses the reply to fill names, currencies and
     * previous-close values.
     */
    private void requestStockInfo() {
        ArrayList stockSymbols = new ArrayList();
        for (String stockCode : (List<String>) usStockCodes) {
            // US codes are only included when the US market is configured as a global exchange.
            // Each one is paired with the US market code to form a StockSymbol.
            if (GlobalExchangeOption.isGlobalExchange(GlobalExchangeOption.US_MARKET.code)) {
                stockSymbols.add(new StockSymbol(GlobalExchangeOption.US_MARKET.code, stockCode));
            }
        }
        // Global keys are checked again against isGlobalExchange and copied into new symbols
        // carrying the same exchange and code.
        for (StockSymbol stockSymbol : (Set<StockSymbol>) globalStockKeys) {
            if (GlobalExchangeOption.isGlobalExchange(stockSymbol.getExchangeCode())) {
                stockSymbols.add(new StockSymbol(stockSymbol.getExchangeCode(), stockSymbol.getStockCode()));
            }
        }

        // A successful reply is cast to EttSecInfoResponse and applied to the rows. The request
        // carries the current account's ETT authentication code and the formatted symbol list.
        SecInfoApi.getInstance().request(response -> applySecurityInfo((EttSecInfoResponse) response),
                error -> handleSecurityError(error),
                new SecInfoRequestArgs(
                AccountHolder.getCurrent().getEttAuthenticationCode(),
                StockListFormatter.createdFormattedStockList(stockSymbols),
                null, null
        ));
    }

    /**
     * Sums every row's HKD market value and shows it. A row without a parsable value counts as 0,
     * so with rows of 2500 and 1200.5 HKD the label reads "HKD 3,700.50".
     */
    private synchronized void updateTotalValue() {
        double totalValue = 0;
        for (ClientPortfolioStruct struct : (ArrayList<ClientPortfolioStruct>)portfolioStructs) {
            totalValue += TradeUtil.parseDouble(struct.getMktValueInHkd(), 0);
        }
        final String formatted = "HKD " + numberFormat.format(totalValue);
        // Callers include quote threads and the sort timer, so the text update is posted to the
        // main looper rather than touching the view directly.
        new Handler(Looper.getMainLooper()).post(() -> showTotalValue(formatted));
    }

    /**
     * Turns the stored portfolioResponse into rows and code lists, then starts quote and
     * security-info requests for them. Callers must set portfolioResponse first, as
     * onPortfolioLoaded does.
     */
    private synchronized void reloadPortfolio(boolean needInitQuote) {
        // Old streaming subscriptions are removed before the lists are cleared. After the clear,
        // the previous codes are gone and could no longer be unsubscribed. This only happens when
        // needInitQuote is set and HK quotes are streamed.
        if (needInitQuote && codes.size() > 0) {
            if (ConfigurationUtils.isHkQuoteTypeSs()) {
                QuoteRequestCodes.removeSSMultiquote(codes);
            }
        }
        // Same for US streams: the old US codes are unsubscribed while usStockCodes still holds
        // them.
        if (needInitQuote && usStockCodes.size() > 0) {
            if (ConfigurationUtils.isUSQuoteTypeSs()) {
                QuoteRequestCodes.removeSSUSMultiquote(usStockCodes);
            }
        }

        // Every derived collection is reset so that holdings from the previous load cannot linger.
        // portfolioStructs is then refilled from the reply in reply order.
        codes.clear();
        chinaStockCodes.clear();
        usStockCodes.clear();
        globalStockKeys.clear();
        stockInfoMap.clear();
        portfolioStructs.clear();

        // Any exception in the loop or in the following requests is printed and ends the reload;
        // rows already added stay in the list.
        try {
            for (PortfolioPosition position : portfolioResponse.getPortfolios()) {
                // The trimmed code is the key for stockInfoMap and the code lists, while the row
                // keeps the untrimmed secId. updateStockQuote trims it again to match quotes.
                String stockCode = TradeUtil.trimStockCode(position.getSecId());
                String exchangeCode = position.getExchangeId();

                PorDataStruct porDataStruct = new PorDataStruct(stockCode);

                ClientPortfolioStruct portfolioStruct = new ClientPortfolioStruct();
                portfolioStruct.setStockCode(position.getSecId());
                portfolioStruct.setCurrency(position.getCcy());
                portfolioStruct.setExchangeCode(position.getExchangeId());
                // Quantities go through intValue before formatting, so any fractional part is
                // dropped. Cost is kept as a double and formatted as money.
                portfolioStruct.setStockOnHand(TradeUtil.getFormattedQty(position.getOnHandQty().intValue()));
                portfolioStruct.setSellableQty(TradeUtil.getFormattedQty(position.getSellableQty().intValue()));
                portfolioStruct.setAvgCost(TradeUtil.getFormattedAmountMoney(position.getCost().doubleValue()));
                portfolioStructs.add(portfolioStruct);

                stockInfoMap.put(stockCode, porDataStruct);
                // Classification is by prefix first: a trimmed code starting with "SZ." or "SH."
                // goes to chinaStockCodes whatever its exchange id. Only other codes are filed by
                // exchange.
                if (stockCode.startsWith("SZ.")) {
                    if (!chinaStockCodes.contains(stockCode))
                        chinaStockCodes.add(stockCode);
                } else if (stockCode.startsWith("SH.")) {
                    if (!chinaStockCodes.contains(stockCode))
                        chinaStockCodes.add(stockCode);
                } else {
                    // The "US" exchange is checked before the global-exchange test, so US
                    // positions always land in usStockCodes and never in globalStockKeys.
                    if ("US".equals(exchangeCode)) {
                        if (!usStockCodes.contains(stockCode)) {
                            usStockCodes.add(stockCode);
                        }
                    } else if (GlobalExchangeOption.isGlobalExchange(exchangeCode)) {
                        globalStockKeys.add(new StockSymbol(exchangeCode, stockCode));
                    } else {
                        // HKG and every other remaining exchange both add to codes, which is the
                        // list requestQuotes asks prices for.
                        if ("HKG".equals(exchangeCode)) {
                            if (!codes.contains(stockCode))
                                codes.add(stockCode);
                        } else {
                            if (!codes.contains(stockCode))
                                codes.add(stockCode);
                        }
                    }
                }
            }

            // Receives delayed-quote batches. A non-empty queue is processed on a new thread: each
            // quote updates its rows, and then the list is sorted once. Time and error callbacks
            // do nothing.
            RefreshContentLibFragment.DataCallback callback = new RefreshContentLibFragment.DataCallback() {
                @Override
                public void handleQuoteData(final QuoteQueue quoteStructs) {
                    if (quoteStructs.size() > 0) {
                        new Thread() {
                            @Override
                            public void run() {
                                for (QuoteStruct quoteStruct : quoteStructs.getQueue()) {
                                    updateStockQuote(quoteStruct);
                                }
                                sortData();
                            }
                        }.start();
                    }
                }

                @Override
                public void handleTime(String[] quoteTimes) {

                }

                @Override
                public void errorResponse() {

                }
            };

            // Prices are requested for codes only. US codes are subscribed only when US quotes are
            // streamed, and requestStockInfo covers US and global symbols through the
            // security-info service.
            requestQuotes(codes, callback);
            if (ConfigurationUtils.isUSQuoteTypeSs()) {
                QuoteRequestCodes.requestSSUSMultiquote(usStockCodes);
            }
            requestStockInfo();

            // With no HK, China or US codes, no quote will arrive to trigger a total, so it is
            // computed now. Holdings only on global exchanges get their total later from
            // applySecurityInfo.
            if (codes.size() == 0 && chinaStockCodes.size() == 0 && usStockCodes.size() == 0) {
                updateTotalValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the field as a string via String.valueOf, or null when the key is absent or maps to
     * null.
     */
    private String getMapString(Map quote, String key) {
        Object value = quote.get(key);
        if (value == null) return null;
        try {
            return String.valueOf(value);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Fills name, currency, nominal, market values and profit/loss for a non-"US." quote. With
     * nominal "12.5", 200 on hand and avg cost 10, market value is 2500 and profit/loss is (12.5 -
     * 10) × 200 = 500, each formatted by formatStockNominal with 3.
     */
    private void fillChinaStockFromMap(Map map, ClientPortfolioStruct portfolioStruct) {
        // The name is rebuilt from fields 2, 3 and 4 whenever any of them is present; the missing
        // ones are passed as null.
        if (map.containsKey("2") || map.containsKey("3") || map.containsKey("4")) {
            portfolioStruct.setStockName(LibUiUtils.processCodeName(
                map.get("2"), map.get("3"), map.get("4")
            ));
        }
        // Currency is only replaced when field 85 is present, and it must be set before the HKD
        // conversion below, which reads it.
        if (map.containsKey("85")) {
            portfolioStruct.setCurrency(LibUiUtils.getCurrencyFromMap(map, "85"));
        }
        // Field 34 is used as the nominal, with field 49 as the fallback. When both are empty, the
        // row keeps its previous values.
        String nominal = getMapString(map, "34");
        String nominal49 = getMapString(map, "49");
        if (!StringUtil.isEmpty(nominal) || !StringUtil.isEmpty(nominal49)) {
            Logger.debug("cal_mkt", portfolioStruct.getStockCode() + " , nominal : " + nominal + ", onHold : " + portfolioStruct.getStockOnHand());
            double marketValue;

            if (StringUtil.isEmpty(nominal)) {
                if (!StringUtil.isEmpty(nominal49)) {
                    nominal = nominal49;
                } else {
                    nominal = "";
                }
            }

            if (StringUtil.isEmpty(nominal)) return;

            // The nominal is formatted once and then reused, so the stored nominal and the values
            // computed from it agree.
            nominal = StringUtil.formatStockNominal(nominal, 3);
            marketValue = TradeUtil.parseDouble(nominal, 0) * TradeUtil.parseDouble(portfolioStruct.getStockOnHand(), 0);
            portfolioStruct.setNominal(nominal);

            Logger.debug("cal_mkt", portfolioStruct.getStockCode() + " , marketValue : " + marketValue);
            portfolioStruct.setMktValue(StringUtil.formatStockNominal(marketValue, 3));
            // The HKD value starts equal to the raw market value and is only converted when an
            // exchange rate and a row currency are both known; for 2500 at a currency rate of 2 it
            // becomes 5000.
            portfolioStruct.setMktValueInHkd(StringUtil.formatStockNominal(marketValue, 3));
            if (exchangeRate != null && !TextUtils.isEmpty(portfolioStruct.getCurrency())) {
                portfolioStruct.setMktValueInHkd(StringUtil.formatStockNominal(
                    marketValue * TradeUtil.getValueInHkd(exchangeRate, portfolioStruct.getCurrency()), 3));
            }
            portfolioStruct.setProfitLoss(StringUtil.formatStockNominal(
                (TradeUtil.parseDouble(nominal, 0) - TradeUtil.parseDouble(portfolioStruct.getAvgCost(), 0)) *
                    TradeUtil.parseDouble(portfolioStruct.getStockOnHand(), 0), 3));
        }
    }

    /**
     * US counterpart of fillChinaStockFromMap. The name comes from field 4 alone (null gives ""),
     * the currency is left unchanged, and margin values are added.
     */
    private void fillUsStockFromMap(Map map, ClientPortfolioStruct portfolioStruct) {
        if (map.containsKey("4")) {
            portfolioStruct.setStockName(map.get("4") == null ? "" : map.get("4").toString());
        }
        String nominal = getMapString(map, "34");
        String nominal49 = getMapString(map, "49");
        if (!StringUtil.isEmpty(nominal) || !StringUtil.isEmpty(nominal49)) {
            if (!StringUtil.isEmpty(nominal)) {
                nominal = nominal;
            } else if (!StringUtil.isEmpty(nominal49)) {
                nominal = nominal49;
            } else {
                nominal = "";
            }

            if (StringUtil.isEmpty(nominal)) return;

            nominal = StringUtil.formatStockNominal(nominal, 3);
            double marketValue = TradeUtil.parseDouble(nominal, 0) * TradeUtil.parseDouble(portfolioStruct.getStockOnHand(), 0);
            // Margin value is the loan percent of market value: a loan percent of 60 on a market
            // value of 2500 gives 1500. A missing or unparsable percent gives 0.
            double marginValue = TradeUtil.parseDouble(portfolioStruct.getLoanPercent(), 0) * marketValue / 100;
            double marginValueWithCCY = TradeUtil.parseDouble(portfolioStruct.getLoanPercent(), 0) * marketValue / 100;

            portfolioStruct.setNominal(nominal);
            portfolioStruct.setMktValue(StringUtil.formatStockNominal(marketValue, 3));
            portfolioStruct.setMktValueInHkd(StringUtil.formatStockNominal(marketValue, 3));

            if (exchangeRate != null && !TextUtils.isEmpty(portfolioStruct.getCurrency())) {
                portfolioStruct.setMktValueInHkd(StringUtil.formatStockNominal(
                    marketValue * TradeUtil.getValueInHkd(exchangeRate, portfolioStruct.getCurrency()), 3));
            }
            portfolioStruct.setMarginValue(StringUtil.formatStockNominal(marginValue, 3));
            portfolioStruct.setMarginValueWithCCY(StringUtil.formatStockNominal(marginValueWithCCY, 3));

            portfolioStruct.setProfitLoss(StringUtil.formatStockNominal(
                (TradeUtil.parseDouble(nominal, 0) - TradeUtil.parseDouble(portfolioStruct.getAvgCost(), 0)) *
                    TradeUtil.parseDouble(portfolioStruct.getStockOnHand(), 0), 3));
        }
    }

    /**
     * Hides the loading view and, if a pull-to-refresh started the load, ends the refresh
     * animation.
     */
    private void hideLoading() {
        setLoadingVisibility(false);
        if (isRefreshing) {
            compeleteRefresh();
        }
    }

    /**
     * Looks up every view the page uses. It must run before setupViews, which attaches listeners
     * and adapters to swipe, appBarLayout, the recycler and the grid found here.
     */
    private void bindViews() {
        if (rootView == null) return;
        swipe = rootView.findViewById(ViewIds.refresh_layout);
        headerView = rootView.findViewById(ViewIds.header);
        appBarLayout = rootView.findViewById(ViewIds.appBarLayout);
        stockRecyclerView = rootView.findViewById(ViewIds.stock_on_hand_recycler_view);
        quoteRemarksText = rootView.findViewById(ViewIds.portfolio_quote_remarks_tv);
        accountBarView = rootView.findViewById(ViewIds.account_view);
        bottomSummaryRow = rootView.findViewById(ViewIds.bottom_summary_row_ll);
        stockCountText = rootView.findViewById(ViewIds.bottom_summary_stock_count_tv);
        totalValueText = rootView.findViewById(ViewIds.bottom_summary_total_value_tv);
        remarksBar = rootView.findViewById(ViewIds.portfolio_remarks_bar);
        // The remark line depends on whether HK quotes are streamed, and it is set once when the
        // view is created.
        remarksBar.setText(ConfigurationUtils.isHkQuoteTypeSs()
                ? getString(StringIds.com_talrotia_remark_portfolio)
                : getString(StringIds.com_talrotia_remark_portfolio_DL));
        currentBalanceText = rootView.findViewById(ViewIds.tv_portfolio_current_bal);
        currentBalanceAdjText = rootView.findViewById(ViewIds.tv_portfolio_current_bal_adj);
        depositAmountText = rootView.findViewById(ViewIds.tv_portfolio_deposit_amt);
        tradingLimitText = rootView.findViewById(ViewIds.tv_portfolio_trading_limit);
        purchasePowerText = rootView.findViewById(ViewIds.tv_portfolio_purchase_power);
        marginValueText = rootView.findViewById(ViewIds.tv_portfolio_margin_value);
        ledgerBalanceText = rootView.findViewById(ViewIds.tv_portfolio_ledger_bal);
    }

    /**
     * Wires the recycler, sort headers, menu grid and listeners. It also loads the account-type
     * mapping from DeviceInfo into the three account-type fields.
     */
    private void setupViews(LayoutInflater inflater) {
        if (rootView == null) return;
        accountTypeMapping = DeviceInfo.accountListTypeMapping();
        accountTypeKeys = new ArrayList(accountTypeMapping.keySet());
        accountTypeDisplays = DeviceInfo.accountListDisplayMapping(accountTypeKeys);
        // Restores the sort column and order that onDestroyView saved into defaultField and
        // fallbackOrder, so a recreated view keeps the user's sort.
        findTitleAndSetClick(2, rootView, defaultField, fallbackOrder);
        swipe.setOnRefreshListener(this::onRefreshRequested);
        // Pull-to-refresh is only allowed while the app bar is fully expanded; see onAppBarOffset.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, offset) -> onAppBarOffset(layout, offset));
        stockAdapter = new PortfolioListAdapter(stockRecyclerView, inflater);
        // Stable ids must be set before the adapter is attached to the recycler, since
        // RecyclerView does not allow the change once observers are registered.
        stockAdapter.setHasStableIds(true);
        stockAdapter.setupHeader(headerView);
        stockRecyclerView.setLayoutManager(new RecyclerViewLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        stockRecyclerView.setAdapter(stockAdapter);
        accountBarView.setAccountText(AccountHolder.getCurrent().getSelectedAccount().toDisplayedString());
        menuGridView = rootView.findViewById(ViewIds.gridview);
        menuAdapter = new MenuGridAdapter(LibUiUtils.appContext, portfolioMenuTitles, portfolioMenuIcons);
        menuGridView.setAdapter(menuAdapter);
        menuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each click is resolved by the title at the clicked position, so the grid's order
                // is defined only by portfolioMenuTitles.
                handleMenuAction(portfolioMenuTitles[position]);
            }
        });
        // Opens the dialog that lists all accounts.
        showAllButton = rootView.findViewById(ViewIds.show_all_info);
        showAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountDialog();
            }
        });
    }

    /**
     * Runs the action whose localized title equals the clicked one. The checks are separate ifs
     * rather than else-ifs, so every branch whose string matches runs. Most branches store the
     * title in AppUtil.pendingTitle and start the common activity for their code.
     */
    private void handleMenuAction(String title) {
        if (title.equals(LibUiUtils.getString(StringIds.cash_in))) {
            AppUtil.pendingTitle = title;
        }
        // This branch stores a different title from the clicked one as the pending title before
        // starting its activity.
        if (title.equals(LibUiUtils.getString(StringIds.edda_title_short))) {
            AppUtil.pendingTitle = LibUiUtils.getString(StringIds.edda_cashin);
            AppUtil.startCommonAct(21002);
        }
            if (title.equals(LibUiUtils.getString(StringIds.trade_portfolio_withdraw))) {
                AppUtil.pendingTitle = title;
                AppUtil.startCommonAct(10062);
            }
            if (title.equals(LibUiUtils.getString(StringIds.trade_portfolio_int_transfer))) {
                AppUtil.pendingTitle = title;
                AppUtil.startCommonAct(10063);
            }
            if (title.equals(LibUiUtils.getString(StringIds.trade_portfolio_curr_convert))) {
                AppUtil.pendingTitle = title;
                AppUtil.startCommonAct(10064);
            }
            if (title.equals(LibUiUtils.getString(StringIds.transfer))) {
                AppUtil.pendingTitle = title;
            }
            if (title.equals(LibUiUtils.getString(StringIds.trade_portfolio_curr_convert))) {
                AppUtil.pendingTitle = title;
                AppUtil.startCommonAct(10064);
            }
            if (title.equals(LibUiUtils.getString(StringIds.trade_portfolio_cash_hist))) {
                AppUtil.pendingTitle = title;
                AppUtil.startCommonAct(10065);
            }

        if (title.equals(LibUiUtils.getString(StringIds.trade_portfolio_order_Stock_In))) {
            AppUtil.pendingTitle = title;
            AppUtil.startCommonAct(10081);
        }
        if (title.equals(LibUiUtils.getString(StringIds.trade_portfolio_order_Stock_Out))) {
            AppUtil.pendingTitle = title;
            AppUtil.startCommonAct(10082);
        }
        if (title.equals(LibUiUtils.getString(StringIds.trade_portfolio_order_Stock_History))) {
            AppUtil.pendingTitle = title;
            AppUtil.startCommonAct(10083);
        }
        if (title.equals(LibUiUtils.getString(StringIds.trade_portfolio_order_Stock_Opt_change))) {
            AppUtil.pendingTitle = title;
            AppUtil.startCommonAct(10084);
        }

        if (title.equals(LibUiUtils.getString(StringIds.trade_portfolio_openacc))) {
            AppUtil.pendingTitle = title;
        }
        if (title.equals(LibUiUtils.getString(StringIds.trade_portfolio_marginable))) {
            AppUtil.pendingTitle = title;
            AppUtil.startCommonAct(1005);
        }
        if(title.equals(LibUiUtils.getString(StringIds.trade_portfolio_comm_cal))){
            AppUtil.pendingTitle = title;
            AppUtil.startCommonAct(1014);
        }
        if(title.equals(LibUiUtils.getString(StringIds.trade_portfolio_Commission))){
            AppUtil.pendingTitle = title;
            AppUtil.startCommonAct(1015);
        }
        if(title.equals(LibUiUtils.getString(StringIds.trade_portfolio_promotion))){
            AppUtil.pendingTitle = title;
            AppUtil.startCommonAct(100240);
        }
        if(title.equals(LibUiUtils.getString(StringIds.trade_portfolio_othercommission))){
            AppUtil.pendingTitle = title;
            AppUtil.startCommonAct(100241);
        }
        if(title.equals(LibUiUtils.getString(StringIds.trade_portfolio_cashinout))){
            AppUtil.pendingTitle = title;
            AppUtil.startCommonAct(10125);
        }
        if(title.equals(LibUiUtils.getString(StringIds.trade_portfolio_statement))){
            AppUtil.pendingTitle = title;
            AppUtil.startCommonAct(10121);
        }
        if (title.equals(LibUiUtils.getString(StringIds.trade_portfolio_all))) {
            showMoreDialog();
        }
        // Closes the more dialog first, since place order and history switch the primary
        // fragment's menu (0 and 3) behind it.
        if (title.equals(LibUiUtils.getString(StringIds.com_talrotia_trade_place_order))) {
            if (moreDialog != null && moreDialog.isShowing()) moreDialog.dismiss();
            LibUiUtils.primaryFragment.changeMenu(0);
        }
        if (title.equals(LibUiUtils.getString(StringIds.com_talrotia_trade_history_record))) {
            if (moreDialog != null && moreDialog.isShowing()) moreDialog.dismiss();
            LibUiUtils.primaryFragment.changeMenu(3);
        }
        // When the primary fragment is already IpoTabFragment, it jumps straight to sub-menu 2.
        // Otherwise it stores jump position 2 and switches the main menu to 5, so that tab opens
        // on that page. The eIPO history branch below does the same with 3.
        if (title.equals(LibUiUtils.getString(StringIds.trade_portfolio_eIPO))) {
            if (moreDialog != null && moreDialog.isShowing()) moreDialog.dismiss();
            LibUiUtils.selectedMenuIndex = 0;
            if (LibUiUtils.primaryFragment instanceof IpoTabFragment) {
                ((IpoTabFragment) LibUiUtils.primaryFragment).changeSubMenu(2);
            } else {
                LibraryFacade.setmJumpPosition(2);
                ModuleManager.changeMainMenu(5);
            }
        }
        if (title.equals(LibUiUtils.getString(StringIds.trade_portfolio_order_eIPO_Hist))) {
            if (moreDialog != null && moreDialog.isShowing()) moreDialog.dismiss();
            LibUiUtils.selectedMenuIndex = 0;
            if (LibUiUtils.primaryFragment instanceof IpoTabFragment) {
                ((IpoTabFragment) LibUiUtils.primaryFragment).changeSubMenu(3);
            } else {
                LibraryFacade.setmJumpPosition(3);
                ModuleManager.changeMainMenu(5);
            }
        }
        if (title.equals(LibUiUtils.getString(StringIds.trade_portfolio_order_pps))) {
            AppUtil.pendingTitle = title;
            AppUtil.startCommonAct(1016);
        }
        if (title.equals(LibUiUtils.getString(StringIds.trade_fragmented_stock))) {
            AppUtil.pendingTitle = title;
            AppUtil.startCommonAct(2008);
        }
        if (title.equals(LibUiUtils.getString(StringIds.trade_portfolio_winloss))) {
            AppUtil.pendingTitle = title;
            AppUtil.startCommonAct(2009);
        }
    }

    /**
     * Applies security-info results to rows matched by exchange and code, then redraws and
     * recomputes the total. A reply without a securities list changes nothing.
     */
    private void applySecurityInfo(EttSecInfoResponse respObj) {
        List<SecurityInfo> securities = respObj.getSecurities();
        if (securities == null) {
            return;
        }

        // Keys join exchange and security id with a dot, so exchange "US" and id "XYZ" give
        // "US.XYZ". Rows build their key from their exchange code and untrimmed stock code, and a
        // duplicate security key keeps the last one.
        Map<String, SecurityInfo> map = new HashMap<>();
        for (SecurityInfo security : securities) {
            map.put(security.getExchangeId() + "." + security.getSecId(), security);
        }

        for (ClientPortfolioStruct struct : (ArrayList<ClientPortfolioStruct>)portfolioStructs) {
            if (struct == null) continue;
            SecurityInfo info = map.get(struct.getExchangeCode() + "." + struct.getStockCode());
            if (info == null) continue;
            // Name and currency are replaced for every matched row, even one without a previous
            // close. The new currency is then used for the HKD conversion below.
            struct.setStockName(info.getNameBasedOnCurrentLanguage());
            struct.setCurrency(info.getCurrency());
            Double prevClose = info.getPrevClose();
            if (prevClose == null) continue;
            struct.setNominal(TradeUtil.getFormattedPrice(prevClose));
            // Previous close stands in for the nominal price when computing market value. A
            // holding with no previous close keeps its current values.
            double mktValue = prevClose * TradeUtil.parseDouble(struct.getStockOnHand(), 0);
            struct.setMktValue(StringUtil.formatStockNominal(mktValue, 3));
            struct.setMktValueInHkd(StringUtil.formatStockNominal(mktValue, 3));
            if (exchangeRate != null && !TextUtils.isEmpty(struct.getCurrency())) {
                struct.setMktValueInHkd(StringUtil.formatStockNominal(
                    mktValue * TradeUtil.getValueInHkd(exchangeRate, struct.getCurrency()), 3));
            }
        }
        // Rows were changed in place, so the list is redrawn and the total rebuilt from the new
        // HKD values.
        refreshList();
        updateTotalValue();
    }

    private static void handleSecurityError(VolleyError error) {
    }

    /**
     * Runs on the main thread via updateTotalValue. It sets the text, applies the censor state and
     * redraws the list.
     */
    private void showTotalValue(String formatted) {
        totalValueText.setContentString(formatted);
        censorTotalValue();
        handleUI(null);
    }

    /**
     * Marks a user refresh so that hideLoading and _refreshUI end the spinner. Quotes are
     * re-initialised only when the update type is SS.
     */
    private void onRefreshRequested() {
        isRefreshing = true;
        boolean needInitQuote = SettingLibHelper.updateType == SettingLibHelper.SS;
        performRequest(needInitQuote);
    }

    /**
     * An offset of 0 means the app bar is fully expanded. Any negative offset, with the bar partly
     * collapsed, disables the swipe so scrolling does not trigger a refresh.
     */
    private void onAppBarOffset(AppBarLayout layout, int offset) {
        if (offset >= 0) {
            swipe.setEnabled(true);
            return;
        }
        swipe.setEnabled(false);
    }

    private static void showHotlineDialog(View view) {
        HotlineDialogs.showDialogBox_CSHotlineInfo();
    }

    /**
     * Shows balances from the first account whose currency is "ALL". When there is none, the empty
     * sentinel remains and the rows keep their old text.
     */
    private void updateAccountBalances() {
        TradeAccount selectedAccount = TradeAccount.getEmptyAccount();
        for (TradeAccount account : AccountHolder.getCurrent().getAccountList()) {
            if ("ALL".equalsIgnoreCase(account.getCcy())) {
                selectedAccount = account;
                break;
            }
        }

        // The sentinel is compared by identity, which relies on getEmptyAccount returning the same
        // instance each time.
        if (selectedAccount != TradeAccount.getEmptyAccount()) {
            accountType = selectedAccount.getAccType();
            currentBalanceText.setText(TradeUtil.getPriceValue(selectedAccount.getCurrentBal()));
            currentBalanceAdjText.setText(TradeUtil.getPriceValue(selectedAccount.getCurrentBalAdj()));
            depositAmountText.setText(TradeUtil.getPriceValue(selectedAccount.getDepositAmt()));
            tradingLimitText.setText(TradeUtil.getPriceValue(selectedAccount.getTradingLimit()));
            purchasePowerText.setText(TradeUtil.getPriceValue(selectedAccount.getPurchasePower()));
            // Margin value is capped by the credit limit: a credit limit of 50000 and a margin
            // value of 32000 show 32000.
            marginValueText.setText(TradeUtil.getPriceValue(Math.min(selectedAccount.getCreditLimit(), selectedAccount.getMarginValue())));
            ledgerBalanceText.setText(TradeUtil.getPriceValue(selectedAccount.getLedgerBal()));
            if ("m".equalsIgnoreCase(accountType)) {
                rootView.findViewById(ViewIds.row_margin).setVisibility(View.VISIBLE);
                rootView.findViewById(ViewIds.row_cash).setVisibility(View.GONE);
            } else {
                rootView.findViewById(ViewIds.row_margin).setVisibility(View.GONE);
                rootView.findViewById(ViewIds.row_cash).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Masks or reveals the total according to TradeLoginManager.bound. It is reapplied on every
     * _refreshUI so the state follows login changes.
     */
    private void censorTotalValue() {
        totalValueText.censorContent(TradeLoginManager.bound);
    }

    /**
     * Requests prices for the given list. When HK quotes are streamed, it subscribes the page's
     * codes field, which is the same list reloadPortfolio passes in; otherwise it sends
     * delayed-quote requests. An empty or null list sends nothing.
     */
    private void requestQuotes(List codes , RefreshContentLibFragment.DataCallback callback) {
        if (codes == null || codes.size() == 0) return;
        if (ConfigurationUtils.isHkQuoteTypeSs()) {
            QuoteRequestCodes.requestSSMultiquote(this.codes);
            // With a price-based sort active, rows change whenever quotes stream in, so sorting
            // repeats every 15 s after a first delay of 1 s.
            if (sortTitleId == ViewIds.nominal || sortTitleId == ViewIds.marketvalue || sortTitleId == ViewIds.marketvalue_hkd) {
                sortScheduler.scheduleTask(true);
            }
        } else {
            // request delayed quotes in batches of 50 codes
            for (int i = 0; i <= (codes.size() - 1) / 50; i++) {
                // With 120 codes, (120 - 1) / 50 is 2, so batches cover [0,50), [50,100) and
                // [100,120); the last batch ends at size and not at (i + 1) × 50. With exactly 50
                // codes there is a single batch [0,50).
                int markCode = i == (codes.size() - 1) / 50 ? codes.size() : (i + 1) * 50;
                RequestApi.requestMultiquoteDL(callback, QuoteUtils.convertToCsvString(codes.subList(i * 50, markCode)));
            }
        }
    }

    /**
     * First step of a load: page type becomes an exchange filter, and account info for the
     * selected client across all currencies is requested.
     */
    private void requestAccountInfo(final boolean needInitQuote) {
        String exchangeFilter;
        switch (pageType) {
            case 1:
                exchangeFilter = "HKG";
                break;
            case 2:
                exchangeFilter = "US";
                break;
            case 3:
                exchangeFilter = "Fund";
                break;
            default:
                exchangeFilter = "HK,US,Fund";
        }

        AccountInfoRequest.getInstance().request(
                new ApiRequestCallbacks.GatewayCallback<AccountInfoResponse>() {
                    @Override
                    public boolean onResponseBeforeHandling(AccountInfoResponse respObj) {
                        // A reply with error code RTN00228 skips the superclass pre-handling and
                        // returns true; every other reply goes through super's check.
                        if (respObj != null && respObj.getErrorCode() != null && respObj.getErrorCode().equals("RTN00228")) {
                            return true;
                        }
                        return super.onResponseBeforeHandling(respObj);
                    }

                    @Override
                    public void onSuccess(AccountInfoResponse respObj) {
                        // Account info must come first: it stores the exchange rate and account
                        // list that the portfolio valuation and balance rows rely on. The
                        // portfolio request is only sent after this succeeds.
                        onAccountInfo(respObj);
                        requestPortfolioData(needInitQuote, AccountHolder.getCurrent().getSelectedAccount().getAccId(),
                                "ALL", exchangeFilter);
                    }

                    @Override
                    public void onError(AccountInfoResponse respObj, String message) {
                        // On an error the chain stops here, with no portfolio request, so loading
                        // is hidden and the message shown.
                        hideLoading();
                        showErrorMessage(message);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtil.newRequestErrorListener(true);
                    }

                    @Override
                    public void onBadServerResponse() {
                        Logger.debug("onBadServerResponse", "AccountInfo onBadServerResponse");
                        hideLoading();
                        Resources res = AuxiliaryUtil.getGlobalResources();
                        showErrorMessage(ResponseMessages.getRespString("RTN00001", res));
                    }
                },
                new AccountInfoParams(
                        AccountHolder.getCurrent().getSessionId(),
                        AccountHolder.getCurrent().getSelectedAccount().getClientId(),
                        "ALL"));
    }

    private void requestPortfolioData(final boolean needInitQuote, String accountId, String currency, String onholdInd) {
        PortfolioRequest.getInstance().request(new ApiRequestCallbacks.GatewayCallback<PortfolioResponse>() {
                                                   @Override
                                                   public boolean onResponseBeforeHandling(PortfolioResponse respObj) {
                                                       // Loading is hidden for every portfolio reply that
                                                       // reaches pre-handling, before any success or error
                                                       // branch runs.
                                                       hideLoading();
                                                       return super.onResponseBeforeHandling(respObj);
                                                   }

                                                   @Override
                                                   public void onSuccess(PortfolioResponse respObj) {
                                                       onPortfolioLoaded(respObj, needInitQuote);
                                                   }

                                                   @Override
                                                   public void onError(PortfolioResponse respObj, String message) {
                                                       // The reply is kept and its error code becomes the
                                                       // adapter message. RTN00003 shows the
                                                       // session-expired message instead of the generic
                                                       // error dialog.
                                                       portfolioResponse = respObj;
                                                       errorMessage = respObj.getErrorCode();
                                                       if ("RTN00003".equals(respObj.getErrorCode())) {
                                                           TradeUtil.showSessionExpiredMsg();
                                                       } else {
                                                           showErrorMessage(message);
                                                       }
                                                       refreshList();
                                                       handleUI(null);
                                                   }

                                                   @Override
                                                   public void onErrorResponse(VolleyError error) {
                                                       AppUtil.newRequestErrorListener(true);
                                                       // Clearing the reply makes refreshList replace the
                                                       // rows with empty collections, so the list shows its
                                                       // empty state.
                                                       portfolioResponse = null;
                                                       refreshList();
                                                       handleUI(null);
                                                   }

                                                   @Override
                                                   public void onBadServerResponse() {
                                                       Resources res = AuxiliaryUtil.getGlobalResources();
                                                       errorMessage = ResponseMessages.getRespString("RTN00001", res);
                                                       showErrorMessage(errorMessage);
                                                       portfolioResponse = null;
                                                       refreshList();
                                                       handleUI(null);
                                                   }
                                               },
                new PortfolioParams(
                        TradeLoginManager.getValue("sessionId"),
                        "",
                        "",
                        "Y"));
    }

    /**
     * Applies one quote to the cached PorDataStruct and to every matching row, then recomputes the
     * total. Synchronized on the page so that it cannot interleave with reloadPortfolio or
     * sortData on another thread.
     */
    private synchronized void updateStockQuote(QuoteStruct quoteStruct) {
        String quotedStockCode = quoteStruct.getCode();
        Map map = quoteStruct.getFieldValueMap();
        Logger.debug("update_", "quotedStockCode : " + quotedStockCode);
        // Only codes in the HK, China or US lists update their PorDataStruct. Rows are matched in
        // the loop below regardless of list.
        if (!TextUtils.isEmpty(quotedStockCode) && (
                codes.contains(quotedStockCode) ||
                        chinaStockCodes.contains(quotedStockCode) ||
                        usStockCodes.contains(quotedStockCode))) {

            PorDataStruct porData = (PorDataStruct) stockInfoMap.get(quotedStockCode);
            if (porData != null) {
                // A "US." prefix selects the US parsers for both the cache and the row. Every
                // other code, HK or China, uses the HK parser and fillChinaStockFromMap.
                if (quotedStockCode.startsWith("US.")) {
                    TradeUtil.setReturnDataForUS(quotedStockCode, porData, map);
                } else {
                    Logger.debug("update_", "hk quotedStockCode : " + porData);
                    TradeUtil.setReturnDataForHK(quotedStockCode, porData, map);
                }
            }
        }

        try {
            // All rows whose trimmed code equals the quoted code are updated, so duplicate
            // positions receive the same price.
            for (ClientPortfolioStruct portfolioStruct : (ArrayList<ClientPortfolioStruct>)portfolioStructs) {
                if (portfolioStruct != null &&
                        TradeUtil.trimStockCode(portfolioStruct.getStockCode()).equals(quotedStockCode)) {
                    if (quotedStockCode.startsWith("US.")) {
                        fillUsStockFromMap(map, portfolioStruct);
                    } else {
                        fillChinaStockFromMap(map, portfolioStruct);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The refresh flag is set even when no row matched, and the total is recomputed, which
        // also redraws the list through showTotalValue.
        isNeedRefresh = true;
        updateTotalValue();
    }

    /**
     * The dialog is only filled and shown while the fragment is attached, since getString needs a
     * context.
     */
    private void showErrorMessage(String msg) {
        TradeMsgDialog alert = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
        if (getContext() != null){
            alert.setTitle(getString(StringIds.modify_pwd_title_error));
            alert.showMsg(msg);
        }
    }

    /**
     * Builds a new full-screen dialog each time and stores it in moreDialog, which navigation
     * branches of handleMenuAction dismiss. Each grid maps a clicked position back to its own
     * title array.
     */
    private void showMoreDialog() {
        moreDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(LayoutIds.com_talrotia_trade_morepop, null);
        View back = view.findViewById(ViewIds.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreDialog.dismiss();
            }
        });
        LibUiUtils.reSizeView(back, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
        MyGridView tradeGridView = view.findViewById(ViewIds.trade_gridview);
        tradeGridView.setAdapter(new MenuGridAdapter(LibUiUtils.appContext, tradeMenuTitles, tradeMenuIcons));
        tradeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleMenuAction(tradeMenuTitles[position]);
            }
        });
        MyGridView cashGridView = view.findViewById(ViewIds.cash_gridview);
        cashGridView.setAdapter(new MenuGridAdapter(LibUiUtils.appContext, cashMenuTitles, cashMenuIcons));
        cashGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleMenuAction(cashMenuTitles[position]);
            }
        });
        MyGridView stockGridView = view.findViewById(ViewIds.stock_gridview);
        stockGridView.setAdapter(new MenuGridAdapter(LibUiUtils.appContext, stockMenuTitles, stockMenuIcons));
        stockGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleMenuAction(stockMenuTitles[position]);
            }
        });
        MyGridView chargeGridView = view.findViewById(ViewIds.charge_gridview);
        chargeGridView.setAdapter(new MenuGridAdapter(LibUiUtils.appContext, chargeMenuTitles, chargeMenuIcons));
        chargeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleMenuAction(chargeMenuTitles[position]);
            }
        });
        MyGridView accountGridView = view.findViewById(ViewIds.acc_gridview);
        accountGridView.setAdapter(new MenuGridAdapter(LibUiUtils.appContext, accountMenuTitles, accountMenuIcons));
        accountGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Account grid clicks only store the title as pendingTitle and start no activity.
                AppUtil.pendingTitle = accountMenuTitles[position];
            }
        });
        view.findViewById(ViewIds.phone_call_ll).setOnClickListener(view1 -> showHotlineDialog(view1));
        view.findViewById(ViewIds.live_chat_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.pendingTitle = AuxiliaryUtil.getString(StringIds.com_talrotia_chatlive);
                AppUtil.startCommonAct(1020);
            }
        });
        // The window is stretched to MATCH_PARENT in both directions so the translucent theme
        // covers the whole screen.
        moreDialog.setContentView(view);
        Window window = moreDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        StatusBarUtil.setDialogColor(moreDialog);
        moreDialog.show();
    }

    /**
     * Stores the account list and exchange rate from the reply, then updates the balance rows on
     * the UI thread. A null reply changes nothing, and a detached fragment skips only the view
     * update.
     */
    private void onAccountInfo(AccountInfoResponse respObj) {
        if (respObj == null) return;
        AccountHolder.getCurrent().updateAccounts(respObj.getAccounts());
        exchangeRate = respObj.getExRate();

        Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(() -> updateAccountBalances());
    }

    /**
     * Handles a successful portfolio reply: it updates the holdings count, stores the reply and
     * either shows the empty state or rebuilds rows and quotes.
     */
    private void onPortfolioLoaded(PortfolioResponse respObj, boolean needInitQuote) {
        int count = 0;
        if (respObj != null) {
            if (respObj.getPortfolios() != null) {
                count = respObj.getPortfolios().size();
            }
        }
        // The count label is the on-hand title plus the position count, so three positions give
        // "<on-hand label> (3)"; a null reply or list gives 0.
        String onhandLabel = AuxiliaryUtil.getString(StringIds.trade_portfolio_onhand) + " (" + count + ")";
        stockCountText.setText(onhandLabel);
        portfolioStructs.clear();
        portfolioResponse = respObj;
        // A missing or empty position list uses the RTN00004 message as errorMessage and redraws
        // the list without starting any quote request.
        if (respObj == null || portfolioResponse == null || portfolioResponse.getPortfolios() == null || portfolioResponse.getPortfolios().size() <= 0) {
            errorMessage = AuxiliaryUtil.getString(StringIds.RTN00004);
            refreshList();
            handleUI(null);
            return;
        }
        errorMessage = "";
        // Sorting first posts message 100003, which ends loading and redraws. reloadPortfolio then
        // fills the rows and requests prices.
        sortData();
        reloadPortfolio(needInitQuote);
    }

    /**
     * Every message reapplies the total's censor state. Message 100003, posted by sortData, also
     * hides loading, ends a user refresh and redraws the list.
     */
    @Override
    public void _refreshUI(Message msg) {
        censorTotalValue();
        super._refreshUI(msg);
        if (msg.what == 100003) {
            setLoadingVisibility(false);
            if (isRefreshing) {
                compeleteRefresh();
            }
            handleUI(null);
        }
    }
    /**
     * Reuses nothing: a fresh dialog is built with the current account list unless one is already
     * showing.
     */
    void showAccountDialog(){
        if (accountDialog != null && accountDialog.isShowing())
            return;
        accountDialog = new PortfolioAccountDialog(getContext());
        accountDialog.loadDataToView(getContext(), AccountHolder.getCurrent().getAccountList());
        accountDialog.show();
    }
    /**
     * Entry point for streamed quotes; delayed quotes reach updateStockQuote through the
     * DataCallback in reloadPortfolio.
     */
    @Override
    public void handleQuoteStruct(QuoteStruct quoteStruct, HashMap<String, Object> chartFields) {
        updateStockQuote(quoteStruct);
    }

    /**
     * Chart fields are ignored; every UI update is a full list redraw.
     */
    @Override
    public void handleUI(HashMap<String, Object> chartFields) {
        refreshList();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The arguments key supplies pageType. Without arguments it stays 0, which requests
            // all exchanges.
            pageType = args.getInt(AccountTabFragment.accountTypeKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The sort scheduler is created before setupViews and before any request, since
        // requestQuotes and sendSortRequest call it without a null check.
        rootView = inflater.inflate(portfolioLayoutRes, null);
        sortScheduler = new SortScheduler();
        bindViews();
        setupViews(inflater);
        return createView(rootView);
    }



    @Override
    public void onDestroyView() {
        // Clears quote state and drops the adapter, so later asynchronous callbacks reaching
        // refreshList do nothing. The current sort field and order are saved for setupViews to
        // restore.
        super.onDestroyView();
        codes.clear();
        stockInfoMap.clear();
        stockRecyclerView = null;
        stockAdapter = null;
        clearListenerForTitle(rootView);
        defaultField = sortField;
        fallbackOrder = sortOrder;
    }

    /**
     * Pushes errorMessage and the current rows to the adapter; it does nothing while the view is
     * destroyed.
     */
    protected void refreshList() {
        if (stockAdapter != null) {
            stockAdapter.setMsg(errorMessage);
            if (portfolioResponse == null || portfolioResponse.getPortfolios() == null ||
                    portfolioResponse.getPortfolios().size() == 0) {
                // When there is no usable reply, the rows and quote cache are replaced with new
                // empty collections, so stale holdings are not redrawn.
                portfolioStructs = new ArrayList();
                stockInfoMap = new HashMap();
            }
            stockAdapter.setList(this.portfolioStructs, stockInfoMap);
            if (quoteRemarksText != null) {
                // The quote remark is only shown while there is at least one row.
                quoteRemarksText.setVisibility(portfolioStructs != null && portfolioStructs.size() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Unsubscribes the HK and US streams with the current lists. The periodic sort is stopped only
     * in the HK streaming branch, since only that branch schedules it from requestQuotes.
     */
    @Override
    public void removeRequest() {
        super.removeRequest();
        if (ConfigurationUtils.isHkQuoteTypeSs()) {
            QuoteRequestCodes.removeSSMultiquote(codes);
            if (sortScheduler != null) {
                sortScheduler.cancelTask();
            }
        }
        if (ConfigurationUtils.isUSQuoteTypeSs()) {
            QuoteRequestCodes.removeSSUSMultiquote(usStockCodes);
        }
    }

    /**
     * Starts a load by showing the loading view and requesting account info, which chains to the
     * portfolio request.
     */
    @Override
    public void sendRequest(boolean needInitQuote) {
        setLoadingVisibility(true);
        requestAccountInfo(needInitQuote);
        setRefreshCanClick();
    }

    /**
     * Columns fixed by the reply (code, name, exchange, quantities, currency, break-even) are
     * sorted once, and any periodic sort is stopped. Price columns get an immediate sort that
     * repeats every 15 s, because streaming quotes keep changing their order.
     */
    @Override
    public void sendSortRequest() {
        if (sortTitleId == ViewIds.code || 
            sortTitleId == ViewIds.name || 
            sortTitleId == ViewIds.market_code || 
            sortTitleId == ViewIds.onhand || 
            sortTitleId == ViewIds.sellable_qty || 
            sortTitleId == ViewIds.currency || 
            sortTitleId == ViewIds.breakeven_price) {
            sortScheduler.cancelTask();
            sortData();
        } else if (sortTitleId == ViewIds.nominal || 
            sortTitleId == ViewIds.marketvalue || 
            sortTitleId == ViewIds.marketvalue_hkd) {
            sortScheduler.scheduleTask(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible changes anything: the refresh control is shown, and hiding the
        // page leaves it as is.
        if (isVisibleToUser) {
            setRefreshVisibility(true);
        }
    }

    /**
     * Runs sortData on a background Timer, keeping at most one pending task. It is used for price
     * columns, whose order drifts as quotes arrive.
     */
    private class SortScheduler {
        private final Timer timer;
        private TimerTask scheduledTask;

        public SortScheduler() {
            // The Timer runs on a daemon thread, and sortData runs on that thread, which is why
            // sortData is synchronized.
            this.timer = new Timer(true);
        }

        private void cancelTask() {
            if (scheduledTask != null) {
                scheduledTask.cancel();
                scheduledTask = null;
            }
        }

        /**
         * Replaces any pending task. With delayed set, the first sort runs after 1000 ms,
         * otherwise at once, and then every 15000 ms until cancelTask.
         */
        private void scheduleTask(boolean delayed) {
            cancelTask();
            scheduledTask = new TimerTask() {
                @Override
                public void run() {
                    sortData();
                }
            };
            timer.schedule(scheduledTask, delayed ? 1000 : 0, 15000);
        }
    }

    /**
     * Serves a fixed menu from parallel title and icon arrays. Item and id are both the position,
     * and clicks are resolved by the owner through the titles array.
     */
    public class MenuGridAdapter extends BaseAdapter {

        String[] titles;
        private Context context;
        private Drawable[] icons;

        public MenuGridAdapter(Context context, String[] titles, Drawable[] icons) {
            this.context = context;
            this.titles = titles;
            this.icons = icons;
        }

        class MenuViewHolder {
            TransTextView title;
            ImageView icon;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuViewHolder holder;
            if (convertView == null) {
                // A view holder caches the title and icon views. The icon is set and resized to 30
                // by 30 when the cell is inflated, and the title is set on every bind.
                convertView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.com_talrotia_market_hk_menu, parent, false);
                holder = new MenuViewHolder();
                holder.title = convertView.findViewById(ViewIds.menu_title);
                holder.icon = convertView.findViewById(ViewIds.menu_icon);
                holder.icon.setImageDrawable(icons[position]);
                LibUiUtils.reSizeView(holder.icon,30,30);
                convertView.setTag(holder);
            } else {
                holder = (MenuViewHolder) convertView.getTag();
            }
            holder.title.setText(titles[position]);
            return convertView;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Reorders the rows by the active sort column, using a comparator key per column. An unknown
     * column leaves the order unchanged, and a sort failure is printed and ignored.
     */
    public synchronized void sortData() {
        try {
            if (sortTitleId == ViewIds.code) {
                PortfolioComparator comparor = new PortfolioComparator(0, sortOrder);
                Collections.sort(portfolioStructs, comparor);
            } else if (sortTitleId == ViewIds.name) {
                PortfolioComparator comparor = new PortfolioComparator(1, sortOrder);
                Collections.sort(portfolioStructs, comparor);
            } else if (sortTitleId == ViewIds.nominal) {
                PortfolioComparator comparor = new PortfolioComparator(14, sortOrder);
                Collections.sort(portfolioStructs, comparor);
            } else if (sortTitleId == ViewIds.market_code) {
                PortfolioComparator comparor = new PortfolioComparator(15, sortOrder);
                Collections.sort(portfolioStructs, comparor);
            } else if (sortTitleId == ViewIds.onhand) {
                PortfolioComparator comparor = new PortfolioComparator(5, sortOrder);
                Collections.sort(portfolioStructs, comparor);
            } else if (sortTitleId == ViewIds.sellable_qty) {
                PortfolioComparator comparor = new PortfolioComparator(16, sortOrder);
                Collections.sort(portfolioStructs, comparor);
            } else if (sortTitleId == ViewIds.currency) {
                PortfolioComparator comparor = new PortfolioComparator(20, sortOrder);
                Collections.sort(portfolioStructs, comparor);
            } else if (sortTitleId == ViewIds.breakeven_price) {
                PortfolioComparator comparor = new PortfolioComparator(18, sortOrder);
                Collections.sort(portfolioStructs, comparor);
            } else if (sortTitleId == ViewIds.marketvalue) {
                PortfolioComparator comparor = new PortfolioComparator(6, sortOrder);
                Collections.sort(portfolioStructs, comparor);
            } else if (sortTitleId == ViewIds.marketvalue_hkd) {
                PortfolioComparator comparor = new PortfolioComparator(21, sortOrder);
                Collections.sort(portfolioStructs, comparor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always sent, even when nothing was sorted, so every call leads to one list redraw on the
        // handler's thread.
        mHandler.sendEmptyMessage(100003);
    }

    /**
     * Compares two rows by one numbered field through the OrderComparator helpers. The direction
     * is fixed in the constructor.
     */
    class PortfolioComparator extends OrderComparator implements Comparator {

        int sortKey;

        public PortfolioComparator(int sortKey, String order) {
            this.sortKey = sortKey;
            // Only "A" sorts ascending; any other order value, including null, sorts descending.
            if ("A".equals(order))
                setAsc(true);
            else
                setAsc(false);
        }

        @Override
        public int compare(Object first, Object second) {
            return compare((ClientPortfolioStruct) first, (ClientPortfolioStruct) second);
        }

        public int compare(ClientPortfolioStruct first, ClientPortfolioStruct second) {
            // A null row compares equal to anything, so nulls stay where the sort leaves them
            // rather than throwing.
            if (first == null || second == null) {
                return 0;
            }
            switch (sortKey) {
                case 0:
                    return compareCode(first.getStockCode(), second.getStockCode());
                case 1:
                    return compareName(first.getStockName(), second.getStockName());
                case 4:
                    return compareDoubleAndCode(TradeUtil.parseDouble(first.getAvgPrice(), 0), TradeUtil.parseDouble(second.getAvgPrice(), 0), first.getStockCode(), second.getStockCode());
                case 5:
                    // The arguments are in reverse order (second before first), which cancels
                    // compareIntAndCode's reversed signs, so this column sorts like the others.
                    return compareIntAndCode(TradeUtil.parseToInt(second.getStockOnHand().replace(",", ""), 0),
                        TradeUtil.parseToInt(first.getStockOnHand().replace(",", ""), 0), first.getStockCode(), second.getStockCode());
                case 6:
                    return compareMKT(first.getMktValue(), second.getMktValue(), first.getStockCode(), second.getStockCode());
                case 11:
                    return compareMKT(first.getMarginValue(), second.getMarginValue(), first.getStockCode(), second.getStockCode());
                case 14:
                    return compareMKT(first.getNominal(), second.getNominal(), first.getStockCode(), second.getStockCode());
                case 15:
                    return compareStringAndRef(first.getExchangeCode(), second.getExchangeCode(), first.getStockCode(), second.getStockCode());
                case 16:
                    // Commas are stripped before parsing, so "1,200" compares as 1200. An
                    // unparsable value counts as 0, and ties fall back to the stock code.
                    return compareDoubleAndCode(TradeUtil.parseDouble(first.getSellableQty().replace(",", ""), 0), TradeUtil.parseDouble(second.getSellableQty().replace(",", ""), 0), first.getStockCode(), second.getStockCode());
                case 18:
                    return compareDoubleAndCode(TradeUtil.parseDouble(first.getAvgCost().replace(",", ""), 0), TradeUtil.parseDouble(second.getAvgCost().replace(",", ""), 0), first.getStockCode(), second.getStockCode());
                case 19:
                    return compareMKT(first.getProfitLoss(), second.getProfitLoss(), first.getStockCode(), second.getStockCode());
                case 20:
                    return compareStringAndRef(first.getCurrency(), second.getCurrency(), first.getStockCode(), second.getStockCode());
                case 21:
                    return compareMKT(first.getMktValueInHkd(), second.getMktValueInHkd(), first.getStockCode(), second.getStockCode());
                // Keys no column maps to compare as equal, leaving the order unchanged.
                default:
                    return 0;
            }
        }
    }
}
