package app.talrotia.url;

import java.util.List;

/**
 * Streaming subscriptions of the quote screens: each request/remove pair subscribes or drops the
 * codes of one screen with the fields that the screen reads from the quote it gets back. The
 * subscriptions are reference-counted per code and field by the quote link, so every request is
 * to be matched by the remove of the same pair with the same codes.
 */
public abstract class QuoteRequestCodes {

    /** HK stocks as the list screens show them (QuoteUtils.setReturnCodeData and its HK part) */
    private static final String[] HK_STOCK_FIELDS = {"2", "3", "4", "9", "10", "11", "12", "34", "36", "37", "38", "40",
            "41", "42", "43", "49", "54", "55", "217", "223", "286", "422"};
    /** A shares in the watchlists and the northbound lists */
    private static final String[] ASHARE_STOCK_FIELDS = {"2", "3", "4", "9", "10", "11", "12", "18", "34", "36", "37",
            "38", "40", "41", "42", "43", "49", "286", "315", "327", "422"};
    /** US stocks (UsQuoteHelper.setReturnCodeData) */
    private static final String[] US_STOCK_FIELDS = {"4", "9", "10", "11", "12", "34", "36", "40", "41", "42", "49",
            "223", "286", "451"};
    /** the US market status, carried by the code "US" */
    private static final String[] US_TRADE_STATUS_FIELDS = {"302"};
    private static final String US_STATUS_CODE = "US";
    /** the market status of the futures market, carried by the HSI */
    private static final String[] MARKET_STATE_FIELDS = {"292"};

    private static final String[] FUTURE_FIELDS = {"34", "36", "38", "39", "40", "41", "42", "49", "52", "53", "54",
            "119", "120", "123", "125", "126", "409", "422"};
    private static final String[] FUTURE_UNDERLY_FIELDS = {"34", "36", "40", "49"};

    private static final String[] WARRANT_FIELDS = {"2", "3", "4", "16", "20", "22", "28", "34", "36", "38", "40", "49",
            "64", "66", "67", "68", "70", "75", "76", "79", "80", "200", "202", "203", "494", "495", "498", "503", "504"};
    private static final String[] WARRANT_UNDERLY_FIELDS = {"2", "3", "4", "34", "36", "40", "49"};

    private static final String[] INDEX_FIELDS = {"34", "36", "37", "40", "41", "42", "49", "92"};
    private static final String[] COMMODITY_FOREX_FIELDS = {"34", "36", "40", "41", "42", "49", "52", "53"};
    private static final String[] HK_RANK_STOCK_FIELDS = HK_STOCK_FIELDS;
    private static final String[] HK_RANK_SHORT_SELL_FIELDS = {"2", "3", "4", "9", "10", "11", "12", "34", "36", "37",
            "38", "40", "41", "42", "43", "49", "54", "78", "217", "223", "286", "422"};
    private static final String[] HK_RANK_WARRANT_FIELDS = {"2", "3", "4", "9", "10", "11", "12", "20", "34", "36", "37",
            "38", "40", "41", "42", "49", "54", "64", "217", "223", "286", "422"};
    private static final String[] HK_RANK_CBBC_FIELDS = {"2", "3", "4", "9", "10", "11", "12", "20", "34", "36", "37",
            "38", "40", "41", "42", "49", "54", "202", "217", "223", "286", "422"};
    private static final String[] INTERVAL_GAINER_FIELDS = {"2", "3", "4", "18", "34", "36", "37", "38", "40", "43", "59",
            "142", "284", "461", "462", "463", "464", "OrderRatio"};
    private static final String[] MARGINABLE_FIELDS = {"4", "9", "10", "11", "12", "18", "34", "36", "38", "40", "41",
            "42", "43", "49", "59", "223", "284", "286", "400", "324S1", "OrderRatio", "OrderRatioAH", "Fluctuation"};
    private static final String[] MARGINABLE_US_FIELDS = {"4", "9", "10", "11", "12", "34", "36", "38", "40", "41", "42",
            "49", "223", "284", "286", "451"};
    private static final String[] ETF_FIELDS = {"2", "3", "4", "9", "10", "11", "12", "34", "36", "37", "38", "40", "41",
            "42", "43", "49", "54", "55", "217", "223", "286", "289", "422"};
    private static final String[] INDUSTRY_FIELDS = {"2", "3", "4", "34", "36", "40", "153", "901", "902"};
    private static final String[] INDUSTRY_STOCK_FIELDS = {"2", "3", "4", "34", "36", "40"};
    private static final String[] US_INDUSTRY_FIELDS = {"4", "34", "36", "40", "153", "901", "902"};
    private static final String[] US_INDUSTRY_STOCK_FIELDS = {"4", "34", "36", "40"};
    private static final String[] ADUI_FIELDS = {"160"};
    private static final String[] ADUI_BAR_FIELDS = {"78", "160", "227", "419", "455"};
    private static final String[] CONNECT_FIELDS = {"2", "3", "4", "34", "36", "37", "40", "49", "90", "91", "106", "107"};
    private static final String[] CONNECT_QUOTA_FIELDS = {"37"};
    private static final String[] SECTOR_FIELDS = {"2", "3", "4", "34", "36", "40", "49", "90", "91", "106", "107", "559"};
    private static final String[] IPO_FIELDS = {"34", "36"};
    private static final String[] WARR_CBBC_MT_FIELDS = {"37", "93", "94", "482", "483"};
    private static final String[] MARKET_TRANS_PIE_FIELDS = {"455", "456"};
    private static final String[] QUOTE_TRANS_PIE_FIELDS = {"88", "400"};
    private static final String[] QUOTE_NOMINAL_FIELDS = {"34"};
    private static final String[] QUOTE_TRANS_RECORD_FIELDS = {"49", "82S1"};
    private static final String[] QUOTE_TRANS_TURNOVER_FIELDS = {"37", "88"};
    private static final String[] CAP_FLOW_NAME_BAR_FIELDS = {"2", "3", "4", "34", "36", "40", "49", "315"};
    private static final String[] SS_MULTIQUOTE_FIELDS = {"2", "3", "4", "9", "10", "11", "12", "34", "41", "42", "85",
            "217", "223", "286", "315"};
    private static final String[] SS_US_MULTIQUOTE_FIELDS = {"4", "9", "10", "11", "12", "34", "41", "42", "49", "85",
            "223", "286", "451"};
    /** the HK order ticket; 241 and 535 are the two forms of the bid/ask queue (F.getBidAsk) */
    private static final String[] TRADE_QUOTE_FIELDS = {"1", "2", "3", "4", "34", "36", "37", "38", "39", "40", "41", "42",
            "49", "52", "53", "54", "82S1", "84", "85", "87", "201", "241", "286", "422", "424", "425", "426", "427", "428",
            "435", "525", "526", "527", "528", "529", "530", "535"};
    private static final String[] US_TRADE_QUOTE_FIELDS = {"4", "34", "36", "38", "39", "40", "41", "42", "49", "52", "53",
            "54", "85"};

    // watchlists: the HK, A-share or US set, by the list's market

    private static String[] watchListFields(boolean isHK, boolean isUS) {
        return isUS ? US_STOCK_FIELDS : (isHK ? HK_STOCK_FIELDS : ASHARE_STOCK_FIELDS);
    }

    public static void requestWatchList(List<String> codes, boolean isHK, boolean isUS) {
        QuoteRequestHelper.sendQuoteRequest(codes, watchListFields(isHK, isUS), isUS);
    }

    public static void removeWatchList(List<String> codes, boolean isHK, boolean isUS) {
        QuoteRequestHelper.removeQuoteRequest(codes, watchListFields(isHK, isUS), isUS);
    }

    public static void requestUSTradeStatus() {
        QuoteRequestHelper.sendQuoteRequest(US_STATUS_CODE, US_TRADE_STATUS_FIELDS, true);
    }

    public static void removeUSTradeStatus() {
        QuoteRequestHelper.removeQuoteRequest(US_STATUS_CODE, US_TRADE_STATUS_FIELDS, true);
    }

    // futures

    public static void requestMarketState(String code) {
        QuoteRequestHelper.sendQuoteRequest(code, MARKET_STATE_FIELDS);
    }

    public static void removeMarketState(String code) {
        QuoteRequestHelper.removeQuoteRequest(code, MARKET_STATE_FIELDS);
    }

    public static void requestFutureWatchlist(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, FUTURE_FIELDS);
    }

    public static void removeFutureWatchlist(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, FUTURE_FIELDS);
    }

    public static void requestFutureWatchlistUnderly(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, FUTURE_UNDERLY_FIELDS);
    }

    public static void removeFutureWatchlistUnderly(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, FUTURE_UNDERLY_FIELDS);
    }

    public static void requestFutureQuote(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, FUTURE_FIELDS);
    }

    public static void removeFutureQuote(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, FUTURE_FIELDS);
    }

    public static void requestFutureQuoteUnderly(String code) {
        QuoteRequestHelper.sendQuoteRequest(code, FUTURE_UNDERLY_FIELDS);
    }

    public static void removeFutureQuoteUnderly(String code) {
        QuoteRequestHelper.removeQuoteRequest(code, FUTURE_UNDERLY_FIELDS);
    }

    public static void requestFutureDepth(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, FUTURE_FIELDS);
    }

    public static void removeFutureDepth(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, FUTURE_FIELDS);
    }

    public static void requestFutureDepthUnderly(String code) {
        QuoteRequestHelper.sendQuoteRequest(code, FUTURE_UNDERLY_FIELDS);
    }

    public static void removeFutureDepthUnderly(String code) {
        QuoteRequestHelper.removeQuoteRequest(code, FUTURE_UNDERLY_FIELDS);
    }

    // warrants and CBBCs

    public static void requestWarrantQuote(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, WARRANT_FIELDS);
    }

    public static void removeWarrantQuote(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, WARRANT_FIELDS);
    }

    public static void requestWarrantUnderly(String code) {
        QuoteRequestHelper.sendQuoteRequest(code, WARRANT_UNDERLY_FIELDS);
    }

    public static void removeWarrantUnderly(String code) {
        QuoteRequestHelper.removeQuoteRequest(code, WARRANT_UNDERLY_FIELDS);
    }

    public static void requestWarrCBBCMT(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, WARR_CBBC_MT_FIELDS);
    }

    public static void removeWarrCBBCMT(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, WARR_CBBC_MT_FIELDS);
    }

    // indexes

    public static void requestMarketIndex(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, INDEX_FIELDS);
    }

    public static void removeMarketIndex(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, INDEX_FIELDS);
    }

    public static void requestMarketQuoteIndex(String code) {
        QuoteRequestHelper.sendQuoteRequest(code, INDEX_FIELDS);
    }

    public static void removeMarketQuoteIndex(String code) {
        QuoteRequestHelper.removeQuoteRequest(code, INDEX_FIELDS);
    }

    /** the constituents of the index screen */
    public static void requestMarketQuoteIndexCurlist(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, HK_STOCK_FIELDS);
    }

    public static void removeMarketQuoteIndexCurlist(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, HK_STOCK_FIELDS);
    }

    public static void requestMarketCommodityForex(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, COMMODITY_FOREX_FIELDS);
    }

    public static void removeMarketCommodityForex(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, COMMODITY_FOREX_FIELDS);
    }

    public static void requestMarketADUIBar(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, ADUI_BAR_FIELDS);
    }

    public static void removeMarketADUIBar(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, ADUI_BAR_FIELDS);
    }

    // HK ranks

    public static void requestMarketHKRankStock(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, HK_RANK_STOCK_FIELDS);
    }

    public static void removeMarketHKRankStock(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, HK_RANK_STOCK_FIELDS);
    }

    public static void requestMarketHKRankShortSell(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, HK_RANK_SHORT_SELL_FIELDS);
    }

    public static void removeMarketHKRankShortSell(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, HK_RANK_SHORT_SELL_FIELDS);
    }

    public static void requestMarketHKRankWar(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, HK_RANK_WARRANT_FIELDS);
    }

    public static void removeMarketHKRankShortWar(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, HK_RANK_WARRANT_FIELDS);
    }

    public static void requestMarketHKRankCbbc(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, HK_RANK_CBBC_FIELDS);
    }

    public static void removeMarketHKRankShortCbbc(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, HK_RANK_CBBC_FIELDS);
    }

    public static void requestIntervalGainer(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, INTERVAL_GAINER_FIELDS);
    }

    public static void removeIntervalGainer(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, INTERVAL_GAINER_FIELDS);
    }

    // marginable lists

    public static void requestMarginableHK(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, MARGINABLE_FIELDS);
    }

    public static void removeMarginableHK(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, MARGINABLE_FIELDS);
    }

    public static void requestMarginableAshare(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, MARGINABLE_FIELDS);
    }

    public static void removeMarginableAshare(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, MARGINABLE_FIELDS);
    }

    public static void requestMarginableUS(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, MARGINABLE_US_FIELDS, true);
    }

    public static void removeMarginableUS(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, MARGINABLE_US_FIELDS, true);
    }

    // sectors and industries

    public static void requestMarketETF(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, ETF_FIELDS);
    }

    public static void removeMarketETF(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, ETF_FIELDS);
    }

    public static void requestMarketHotSector(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, HK_STOCK_FIELDS);
    }

    public static void removeMarketHotSector(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, HK_STOCK_FIELDS);
    }

    public static void requestMarketHKHotSector(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, HK_STOCK_FIELDS);
    }

    public static void removeMarketHKHotSector(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, HK_STOCK_FIELDS);
    }

    /**
     * The sectors' stocks with the given update type ("1" snapshot, "2" streaming), so that they
     * can be sorted by turnover.
     */
    public static void requestMarketHKHotSectorSort(List<String> codes, String updateType) {
        QuoteRequestHelper.sendQuoteRequest(codes, HK_STOCK_FIELDS, updateType);
    }

    /** ADR sectors hold US codes, so they go to the US link */
    public static void requestMarketSector(List<String> codes, String sectorType) {
        QuoteRequestHelper.sendQuoteRequest(codes, SECTOR_FIELDS, "ADR".equals(sectorType));
    }

    public static void removeMarketSector(List<String> codes, String sectorType) {
        QuoteRequestHelper.removeQuoteRequest(codes, SECTOR_FIELDS, "ADR".equals(sectorType));
    }

    public static void requestMarketIndustryCodes(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, INDUSTRY_FIELDS);
    }

    public static void removeMarketIndustryCodes(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, INDUSTRY_FIELDS);
    }

    public static void requestMarketIndustryStockListCodes(String code) {
        QuoteRequestHelper.sendQuoteRequest(code, INDUSTRY_STOCK_FIELDS);
    }

    public static void removeMarketIndustryStockListCodes(String code) {
        QuoteRequestHelper.removeQuoteRequest(code, INDUSTRY_STOCK_FIELDS);
    }

    public static void removeMarketIndustryStockListCodes(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, INDUSTRY_STOCK_FIELDS);
    }

    public static void requestMarketUSIndustryCodes(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, US_INDUSTRY_FIELDS, true);
    }

    public static void removeMarketUSIndustryCodes(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, US_INDUSTRY_FIELDS, true);
    }

    public static void requestMarketUSIndustryStockListCodes(String code) {
        QuoteRequestHelper.sendQuoteRequest(code, US_INDUSTRY_STOCK_FIELDS, true);
    }

    public static void removeMarketUSIndustryStockListCodes(String code) {
        QuoteRequestHelper.removeQuoteRequest(code, US_INDUSTRY_STOCK_FIELDS, true);
    }

    public static void removeMarketUSIndustryStockListCodes(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, US_INDUSTRY_STOCK_FIELDS, true);
    }

    public static void requestIndustryOverviewListCodes(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, HK_STOCK_FIELDS);
    }

    public static void removeIndustryOverviewListCodes(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, HK_STOCK_FIELDS);
    }

    public static void requestADUI(String code) {
        QuoteRequestHelper.sendQuoteRequest(code, ADUI_FIELDS);
    }

    public static void removeADUI(String code) {
        QuoteRequestHelper.removeQuoteRequest(code, ADUI_FIELDS);
    }

    public static void requestADUIUS(String code) {
        QuoteRequestHelper.sendQuoteRequest(code, ADUI_FIELDS, true);
    }

    public static void removeADUIUS(String code) {
        QuoteRequestHelper.removeQuoteRequest(code, ADUI_FIELDS, true);
    }

    public static void requestUSListStockCodeData(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, US_STOCK_FIELDS, true);
    }

    public static void removeUSListStockCodeData(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, US_STOCK_FIELDS, true);
    }

    // stock connect

    public static void requestMarketConnect(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, CONNECT_FIELDS);
    }

    public static void removeMarketConnect(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, CONNECT_FIELDS);
    }

    public static void requestMarketConnectQuota(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, CONNECT_QUOTA_FIELDS);
    }

    public static void removeMarketConnectQuota(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, CONNECT_QUOTA_FIELDS);
    }

    public static void requestMarketConnectExpandHK(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, HK_STOCK_FIELDS);
    }

    public static void removeMarketConnectExpandHK(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, HK_STOCK_FIELDS);
    }

    public static void requestMarketConnectExpandA(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, ASHARE_STOCK_FIELDS);
    }

    public static void removeMarketConnectExpandA(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, ASHARE_STOCK_FIELDS);
    }

    // IPOs

    public static void requestMarketIPO(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, IPO_FIELDS);
    }

    public static void removeMarketIPO(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, IPO_FIELDS);
    }

    // one stock's pages

    public static void requestMarketTransPie(String code) {
        QuoteRequestHelper.sendQuoteRequest(code, MARKET_TRANS_PIE_FIELDS);
    }

    public static void removeMarketTransPie(String code) {
        QuoteRequestHelper.removeQuoteRequest(code, MARKET_TRANS_PIE_FIELDS);
    }

    public static void requestQuoteTransPie(String code) {
        QuoteRequestHelper.sendQuoteRequest(code, QUOTE_TRANS_PIE_FIELDS);
    }

    public static void removeQuoteTransPie(String code) {
        QuoteRequestHelper.removeQuoteRequest(code, QUOTE_TRANS_PIE_FIELDS);
    }

    public static void requestQuoteNominal(String code) {
        QuoteRequestHelper.sendQuoteRequest(code, QUOTE_NOMINAL_FIELDS);
    }

    public static void removeQuoteNominal(String code) {
        QuoteRequestHelper.removeQuoteRequest(code, QUOTE_NOMINAL_FIELDS);
    }

    public static void requestQuoteTransRecord(String code) {
        QuoteRequestHelper.sendQuoteRequest(code, QUOTE_TRANS_RECORD_FIELDS);
    }

    public static void removeQuoteTransRecord(String code) {
        QuoteRequestHelper.removeQuoteRequest(code, QUOTE_TRANS_RECORD_FIELDS);
    }

    public static void requestQuoteTransTurnover(String code) {
        QuoteRequestHelper.sendQuoteRequest(code, QUOTE_TRANS_TURNOVER_FIELDS);
    }

    public static void removeQuoteTransTurnover(String code) {
        QuoteRequestHelper.removeQuoteRequest(code, QUOTE_TRANS_TURNOVER_FIELDS);
    }

    public static void requestCapFlowNameBar(String code) {
        QuoteRequestHelper.sendQuoteRequest(code, CAP_FLOW_NAME_BAR_FIELDS);
    }

    public static void removeCapFlowNameBar(String code) {
        QuoteRequestHelper.removeQuoteRequest(code, CAP_FLOW_NAME_BAR_FIELDS);
    }

    // trading: the portfolio and the order tickets

    public static void requestSSMultiquote(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, SS_MULTIQUOTE_FIELDS);
    }

    public static void removeSSMultiquote(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, SS_MULTIQUOTE_FIELDS);
    }

    public static void requestSSUSMultiquote(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, SS_US_MULTIQUOTE_FIELDS, true);
    }

    public static void removeSSUSMultiquote(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, SS_US_MULTIQUOTE_FIELDS, true);
    }

    public static void requestTradeQuote(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, TRADE_QUOTE_FIELDS);
    }

    public static void removeTradeQuote(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, TRADE_QUOTE_FIELDS);
    }

    public static void requestUSTradeQuote(List<String> codes) {
        QuoteRequestHelper.sendQuoteRequest(codes, US_TRADE_QUOTE_FIELDS, true);
    }

    public static void removeUSTradeQuote(List<String> codes) {
        QuoteRequestHelper.removeQuoteRequest(codes, US_TRADE_QUOTE_FIELDS, true);
    }
}
