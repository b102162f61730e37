/*
 * Names the string ids of data fields, plus getBidAsk, which picks one of two bid/ask ids from the
 * current HK quote type. Most ids are decimal strings, some carry an "S1" suffix or an "I" prefix,
 * and a few are plain words. Every value in the class is distinct, so no two names share an id,
 * and names that look alike still point to different fields. @Keep on the class keeps its members
 * through code shrinking.
 */
package com.talrotia.library.android.util;

import androidx.annotation.Keep;

@Keep
public final class F {

    /**
     * Values are compared as text, so they must match exactly; "1" here and "I1" below are
     * different ids.
     */
    public static final String CODE = "1";
    public static final String NAME_TC = "2";
    public static final String NAME_SC = "3";
    public static final String NAME_EN = "4";
    public static final String MTH_HIGH = "9";
    public static final String MTH_LOW = "10";
    /**
     * WK_HIGH_52 "11", W_52_HIGH "95" and WHI_STOCK_52 "411" are three separate ids despite the
     * similar names; the same holds for the matching lows "12", "96" and "412".
     */
    public static final String WK_HIGH_52 = "11";
    public static final String WK_LOW_52 = "12";
    public static final String AVAILABLE_TR_DAYS = "80";
    public static final String DELTA = "66";
    public static final String EXPIRY_DAY = "21";
    public static final String LAST_TRADE_DATE = "70";
    public static final String EX_PRICE = "20";
    public static final String CALL_PRICE = "28";
    public static final String E_R = "22";
    public static final String GEARING_R = "68";
    public static final String GEARING_R_PER = "67";
    public static final String IV = "64";
    public static final String CURRENCY = "85";
    public static final String BOARD_LOT = "84";
    public static final String MARKET_CAP = "18";
    public static final String NOMINAL = "34";
    public static final String SEC_TYPE = "16";
    public static final String YIELD = "55";
    public static final String EST_YIELD = "56";
    public static final String EST_PERATIO = "57";
    public static final String VOLUME_RATIO = "59";
    public static final String PERATIO = "43";
    public static final String ESP = "44";
    public static final String O_QTY = "75";
    public static final String O_QTY_PRE = "76";
    public static final String SHORT_SELL = "78";
    public static final String SHORT_SELL_DATE = "227";
    public static final String PREMIUM = "79";

    public static final String A_EVENT = "315";
    public static final String H_EVENT = "223";

    public static final String EXCHANGE_RATE = "106";
    public static final String ADR_CLOSE = "90";
    public static final String ADR_CHG_PER = "91";
    public static final String ADR_PREM = "107";

    public static final String CLOSE = "49";
    public static final String CHG = "40";
    public static final String CHG_PER = "36";
    public static final String BID = "53";//bid
    public static final String ASK = "52";//ask
    public static final String OPEN = "54";
    public static final String HIGH = "41";
    public static final String LOW = "42";
    public static final String TURNOVER = "37";
    public static final String VCM_TRIGGER = "422";
    public static final String VOLUME = "38";

    public static final String DPS = "436";
    public static final String VWAP = "284";
    public static final String MARKET_STATE = "292";
    public static final String CODE_TYPE = "319";
    public static final String CODE_INDUSTRY = "320";

    /**
     * This id carries an "S1" suffix, and no plain "324" entry exists in this class.
     */
    public static final String TURNOVER_RATE = "324S1";

    public static final String LIMIT_UP_STOCK = "413";
    public static final String LIMIT_DOWN_STOCK = "414";

    public static final String RSI_9 = "417";
    public static final String RSI_14 = "418";
    public static final String SHORT_SELL_RATIO = "419";
    public static final String SHORT_SELL_SMA5 = "420";
    public static final String ETF_PREM = "421";

    public static final String SORT_TURNOVER = "235";
    public static final String NOL = "126";
    public static final String GOL = "125";
    public static final String CURRENCY_FINSTMT = "210";

    //others
    public static final String NO_TRANS = "39";

    public static final String ONE_MONTH_CHG = "237";
    public static final String THREE_MONTH_CHG = "323";
    public static final String SIX_MONTH_CHG = "238";
    public static final String ONE_YEAR_CHG = "239";

    //transaction queue
    public static final String TRANS_QUEUE = "82";
    /**
     * Built from TRANS_QUEUE's "82" with an "S1" suffix, yet it is a separate string from
     * TRANS_QUEUE.
     */
    public static final String SPCL_LAST_TRANS = "82S1";
    public static final String FUTURE_QUEUE = "120";
    public static final String BROKERQUEUE = "83";
    public static final String BID_ASK_QTY = "119";

    /**
     * The only id whose value equals its own name.
     */
    public static final String PL = "PL";

    //for bar
    public static final String BUYSELLTURNOVERRATIOBAR = "88";
    public static final String BIDASKFORCEBAR = "87";
    public static final String BIDASKFORCEBARNORMAL = "158";
    public static final String UPDOWN_BAR = "92";
    public static final String SPREAD = "86";
    public static final String TURNOVER_CBBC = "93";
    public static final String TURNOVER_WARR = "94";
    //For bid/ask without level

    public static final String BIDASK_ASHARE = "318";
    /**
     * getBidAsk chooses only between the two HK ids, so BIDASK_ASHARE is never returned by it.
     */
    public static final String BIDASK_HK = "241";
    public static final String BIDASK_HK_1row = "535";

    /**
     * Reads the HK quote type on each call: code 4 gives "535", and any other code, including the
     * default 0, gives "241". A result kept from an earlier call goes stale if the type changes.
     */
    public static final String getBidAsk() {
        return ConfigurationUtils.isHkQuoteTypeMobileSs()  ? BIDASK_HK_1row : BIDASK_HK;
    }


    public static final String WHI_STOCK_52 = "411";
    public static final String WLO_STOCK_52 = "412";

    // spcl fields
    public static final String SPCL_FLUCTUATION = "Fluctuation";
    public static final String SPCL_ORDER = "OrderRatio";
    public static final String SPCL_ORDER_A = "OrderRatioAH";

    public static final String FLUCTUATION = "142";

    /**
     * Index chart ids run I103 day, I104 week, I105 month and I107 year, offset from the plain
     * chart ids I100, I101, I102 and I106 below.
     */
    public static final String SPCL_MTH_CHART_INDEX = "I105";
    public static final String SPCL_WEEK_CHART_INDEX = "I104";
    public static final String SPCL_DAY_CHART_INDEX = "I103";
    public static final String SPCL_YEAR_CHART_INDEX = "I107";

    /**
     * For minute charts the number after "I" equals the minutes in the name, e.g. 15M is "I15".
     */
    public static final String SPCL_1M_CHART = "I1";
    public static final String SPCL_3M_CHART = "I3";
    public static final String SPCL_5M_CHART = "I5";
    public static final String SPCL_15M_CHART = "I15";
    public static final String SPCL_30M_CHART = "I30";
    public static final String SPCL_60M_CHART = "I60";
    public static final String SPCL_DAY_CHART = "I100";
    public static final String SPCL_WEEK_CHART = "I101";
    public static final String SPCL_MTH_CHART = "I102";
    public static final String SPCL_YEAR_CHART = "I106";
    public static final String PRV_VOL = "123";

    //A-share chart

    public static final String SPCL_1M_CHART_ASHARE = "I1A";
    /**
     * The A-share variants append "A" to the matching minute chart id, so 3M becomes "I3A"; no
     * A-share day or longer chart ids are defined here.
     */
    public static final String SPCL_3M_CHART_ASHARE = "I3A";
    public static final String SPCL_5M_CHART_ASHARE = "I5A";
    public static final String SPCL_15M_CHART_ASHARE = "I15A";
    public static final String SPCL_30M_CHART_ASHARE = "I30A";
    public static final String SPCL_60M_CHART_ASHARE = "I60A";

    public static final String INDUSTRY_AVG_CHG = "153";
    /**
     * These two are the highest numeric ids in the class, outside the run that otherwise tops out
     * at 559.
     */
    public static final String INDUSTRY_UP_STOCK = "901";
    public static final String INDUSTRY_DOWN_STOCK = "902";

    public static final String MONEYNESS = "200";
    public static final String S_CATEGORYTCHI = "248";
    public static final String S_CATEGORYSCHI = "249";
    public static final String S_CATEGORYENG = "250";
    public static final String NAV = "289";

    public static final String STOCKSPREADTYPE = "201";
    public static final String TO_CALL = "202";
    public static final String TO_CALL_PRE = "203";
    public static final String FUTURE_PREM = "409";
    public static final String IS_CALLED = "234";
    public static final String HK_IPO_DATE = "217";

    public static final String SUSPEND = "286";

    /**
     * The SMA ids take the low numbers 5 to 8, next to the name ids 1 to 4.
     */
    public static final String SMA_10 = "5";
    public static final String SMA_20 = "6";
    public static final String SMA_50 = "7";
    public static final String SMA_250 = "8";
    public static final String S_OUTSTANDING_DISTRIBUTION = "482";

    public static final String ADUI = "160";

    public static final String NBV = "209";
    public static final String EXCHANGE = "451";
    public static final String SZ_CONNECT = "437";
    public static final String SZ_PROFESSOR = "438";
    public static final String TRADE_STATUS = "302";
    public static final String LIMIT_UP = "325";
    public static final String LIMIT_DOWN = "326";
    public static final String LIMIT_TAG = "327";


    /**
     * The CAS ids run 424 to 428, and CAS_STATUS further down is 435.
     */
    public final static String S_OUTSTANDING_DISTRIBUTION_INDEX = "483";
    public final static String CAS_REFPRICE = "424";
    public final static String CAS_UP_LIMIT = "425";
    public final static String CAS_DOWN_LIMIT = "426";
    public final static String CAS_DIRECTION = "427";
    public final static String CAS_BALANCEQTY = "428";

    /**
     * These run 494 to 505 with 496 absent here; that value is D_INTHERANGEPAYMENT, declared later
     * under daily.
     */
    public static final String D_LOWERSTRIKEPRICE = "494";
    public static final String D_UPPERSTRIKEPRICE = "495";
    public static final String D_OUTOFTHERANGEPAYMENT = "497";
    public static final String D_POTENTIALRETURN = "498";
    public static final String D_UPPERSTRIKEDISTANCE = "499";
    public static final String D_UPPERSTRIKEDISTANCERATE = "500";
    public static final String D_LOWERSTRIKEDISTANCE = "501";
    public static final String D_LOWERSTRIKEDISTANCERATE = "502";
    public static final String D_STRIKEDISTANCERATE = "503";
    public static final String D_ISINTHERANGE = "504";
    public static final String D_STRIKEWIDTH = "505";

    /**
     * The POS ids span 525 to 531, with D_POSStatus at 525 ahead of the reference price at 526.
     */
    public static final String D_POSRefPrc = "526";
    public static final String D_POSStatus = "525";
    public static final String D_POSBidPriceUpperLimit = "527";
    public static final String D_POSBidPriceLowerLimit = "528";
    public static final String D_POSAskPriceUpperLimit = "529";
    public static final String D_POSAskPriceLowerLimit = "530";
    public static final String D_POSIndicator = "531";

    public static final String CAS_STATUS = "435";

    /**
     * BLOCK_BUYSELL_BAR "400" differs from MARKETBLOCK_BUYSELL_BAR "456", just as
     * BUYSELLTURNOVERRATIOBAR "88" differs from the market one "455".
     */
    public static final String BLOCK_BUYSELL_BAR = "400";
    public static final String BROCK_TURNOVER = "401";
    public static final String BROCK_VOLUME = "402";

    public static final String MARKETBUYSELLTURNOVERRATIOBAR = "455";
    public static final String MARKETBLOCK_BUYSELL_BAR = "456";

    //daily
    public static final String D_CHANGEWITHIN5MIN = "461";
    /**
     * The change-within ids are consecutive, from 461 for five minutes up to 464 for one hour.
     */
    public static final String D_CHANGEWITHIN15MIN = "462";
    public static final String D_CHANGEWITHIN30MIN = "463";
    public static final String D_CHANGEWITHIN1HR = "464";
    public static final String D_INTHERANGEPAYMENT = "496";

    public static final String W_52_HIGH = "95";
    public static final String W_52_LOW = "96";

    /**
     * S_PREMIUM "559" is separate from PREMIUM "79" and ETF_PREM "421".
     */
    public static final String S_PREMIUM = "559";

}
