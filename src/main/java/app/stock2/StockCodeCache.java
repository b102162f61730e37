/*
 * Holds the app's static lookup tables for symbols, code pairings, broker names, tick tables,
 * trading days and times, screen definitions and index lists, and fills them by parsing delimited
 * text or JSON payloads. An instance's active() builds one DataFormatter per payload kind and
 * registers it in screenFormatters under a string key. A caller fetches a formatter by key and
 * calls formatData, which writes straight into the static fields; most formatters return null. The
 * static lookup methods then read those shared fields, and clearForLoginOrLoginOut and
 * clearTradingList empty them before fresh payloads arrive. Warrant lookups can instead parse a
 * cached or bundled payload on demand through loadWarrantData, which does nothing until active()
 * has set warrantFormatter.
 */
package app.stock2;

import android.text.TextUtils;

import marketdata.BrokerName;
import com.talrotia.library.android.util.Bmp108Manager;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import app.formatter.DataFormatter;
import app.quote.IndexItem;
import app.resources.RawIds;
import app.talrotia.widget.StrokeCounter;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for loading and caching all the symbols & mapping of this APP
 *
 */
public class StockCodeCache {

    /**
     * Gates the StockInfo records built by the derivative, ETF and name formatters, and the future
     * suffix map; formatters read it through isEnabled(), and while it is false they fill only the
     * code lists and maps.
     */
    private static boolean enabled = false;

    /**
     * Replaced as a whole by AdrFormatter with the '|'-split payload. It is null before that and
     * again after clearForLoginOrLoginOut(false), a state that getADRList and hasADR both treat as
     * an empty list.
     */
    public static String[] adrList;

    /**
     * Static so that the static loadWarrantData can reach it. It is assigned in active(), so
     * on-demand warrant parsing is skipped until an instance has been activated.
     */
    private static WarrantFormatter warrantFormatter;

    public static List stockCodes= new ArrayList();

    public static List codeList= new ArrayList();

    /**
     * Per-code StockInfo records, created lazily by DerivativeFormatter and EtfFormatter only when
     * isEnabled() is true; when two formatters touch the same code, the later call's setType wins.
     */
    private static Map stockInfoMap = new HashMap();

    /**
     * Keyed by the full dotted code from StockNameFormatter, while the short form goes only into
     * the code list.
     */
    private static Map aShareInfoMap = new HashMap();

    /**
     * Maps the first field of each AhCodeFormatter record to the second; hAhCodeMap holds the same
     * pairs reversed, so getAHCode can resolve a code from either side.
     */
    public static Map ahCodeMap = new HashMap();

    public static Map hAhCodeMap = new HashMap();
    
    /**
     * Keyed by the second field of each pairing: 1 for an SSE record, 0 for SZSE, and no entry for
     * any other market value.
     */
    public static Map ahMarketMap = new HashMap();

    /**
     * Per type key, the price thresholds in the order SpreadFormatter read them. getSpreadKey
     * scans each list from the front and returns the first bound, so its answer depends on the
     * payload listing thresholds in ascending order.
     */
    public static Map spreadKeyMap = new HashMap();

    /**
     * Per type key, a map from threshold price to tick size; thresholds that come from the comma
     * form of a SpreadFormatter entry map to a tick of 0.
     */
    public static Map spreadPriceMap = new HashMap();

    /**
     * Derivative code to underlying code, filled by DerivativeFormatter and read by
     * getUnderlyingCode when LibUiUtils.codeSet contains "8".
     */
    private static Map underlyingMap = new HashMap();

    /**
     * DerivativeFormatter's classification: 0 for an underlying or an unrecognised entry, 1 for
     * inline warrants, calls and puts, 2 for bulls and bears. getSecType returns -1 for codes
     * absent here.
     */
    public static Map secTypeMap = new HashMap();

    /**
     * stockCodeList receives underlyings that have at least one derivative and are not all digits;
     * inlineWarrantList receives codes whose entry contains WAR_INL. Neither list is deduplicated.
     */
    private static List stockCodeList = new Vector();
    private static List inlineWarrantList = new Vector();
    /**
     * Replaced on each IndustryFormatter payload and read by getIndustryName with stockType 0 and
     * getIndustryCodes(0).
     */
    public static Map industryMap = new HashMap();
    public static List<String> industryCodes = new Vector<>();

    public static Map usIndustryMap = new HashMap();
    public static List<String> usIndustryCodes = new Vector<>();
    
    /**
     * US trading days as yyyyMMdd strings produced by the US date formatter; kept across
     * clearForLoginOrLoginOut and emptied by clearTradingList.
     */
    private static Vector usTradingDays = new Vector();
    private static Map usCodeMap = new HashMap();
    private static List usCodeList = new Vector();
    private static Map usIbCodeMap = new HashMap();
    private static Map usMsCodeMap = new HashMap();
    public static Long lastUpdateTime = 0L;

    /**
     * Future type keys in first-seen order; FutureMapFormatter adds a type once, before its months
     * are parsed, so a type appears here even while its months are still held back.
     */
    public static List indexCodes = new ArrayList<>();
    /**
     * Type key to sorted month list. A list is published here only after it reaches the minimum
     * size FutureMapFormatter checks; shorter lists wait in that formatter's overflow map.
     */
    private static Map futureMap = new HashMap();
    private static Map futureSuffixMap = new HashMap();

    /**
     * Each trading-day vector holds yyyyMMdd strings sorted as strings, which for that fixed-width
     * form is also date order.
     */
    private static Vector hkTradingDays = new Vector();
    /**
     * Market to a map of sub-type to TimeInfo, filled by TradingTimeFormatter and exposed typed
     * through getTRADING_TIME_MAP.
     */
    private static Map tradingTimeMap = new HashMap();
    /**
     * Reported by getStockDefCutoff until TradingTimeFormatter meets a record with a non-empty
     * cutoff; within one payload the last such record wins.
     */
    private static String stockDefCutoff = "1230";

    public static List etfList = new ArrayList();

    /**
     * A LinkedHashMap, so iteration follows the order in which active() first registered the keys.
     */
    public static Map screenFormatters = new LinkedHashMap();

    /**
     * Integer keys 0, 1 and 2, each holding one column of the IssueSetFormatter payload; read
     * through getIssueSet.
     */
    public static Map issueSetMap = new HashMap();

    /**
     * Screen model name to a sorted IndexInfo list; ScreenFormatter replaces a sub-type's list as
     * a whole, and getScreenList returns the live list.
     */
    public static final Map screenListMap = new HashMap();

    private static Map optionCodeMap = new HashMap();
    private static Map warrantCodeMap = new HashMap();
    private static Map warrantTypeMap = new HashMap();

    /**
     * ahftCodeMap maps the first field of each AHFT record to the second; ahftKeyMap maps the
     * second back to the first, which isAHFTIndex and getFutureUnderlying rely on.
     */
    public static Map ahftCodeMap = new HashMap();
    private static Map ahftKeyMap = new HashMap();

    /**
     * Bidirectional like the AHFT pair: DtdcFormatter maps field one to field three, and the key
     * map holds the reverse, so getDTDCCode accepts either side.
     */
    public static Map dtdcCodeMap = new HashMap();
    public static Map dtdcKeyMap = new HashMap();

    /**
     * Same bidirectional layout for DcmCodeFormatter, read by getDCMCode.
     */
    public static Map dcmCodeMap = new HashMap();
    public static Map dcmKeyMap = new HashMap();

    /**
     * Index item to the group type it was listed under in IndexGroupFormatter; an item listed
     * under two groups keeps the later one.
     */
    public static Map underlyingIndexMap = new HashMap();
    public static Map indexGroupMap = new HashMap();

    /**
     * Short code (the text after the first dot) to the full dotted code, filled only when
     * isEnabled() is true.
     */
    private static Map shortCodeMap = new HashMap();

    /**
     * Holds both the short and the full form of each A-share code, so isAShareCode matches either
     * spelling.
     */
    private static List aShareCodes = new ArrayList();
    private static List aShareInfoList = new ArrayList();

    public static List industryCodeList = new ArrayList();

    /**
     * Filled by IndustryCodeFormatter and read by getIndustryName with stockType 1; both are
     * replaced, not merged, on each payload.
     */
    private static List sectorList = new Vector();
    private static Map sectorMap = new HashMap();

    private static Vector shTradingDays = new Vector();
    private static List szShareCodes = new ArrayList();
    private static Map szShareInfoMap = new HashMap();
    private static List szShareInfoList = new ArrayList();
    
    private static Map legacyCodeMap = new HashMap();
    private static Map legacyNameMap = new HashMap();
    private static Map legacyInfoMap = new HashMap();
    private static Map industryLevel2Map = new HashMap();
    private static List industryLevel2List = new Vector();
    public static List industryLevel2Codes = new ArrayList();

    private static Vector szTradingDays = new Vector();

    /**
     * HotSector entries in payload order, replaced as soon as a non-null payload arrives.
     */
    private static List hotSectorEntries = new ArrayList();

    /**
     * Fallback counterparts of underlyingMap, secTypeMap and inlineWarrantList, filled by
     * WarrantFormatter through loadWarrantData for lookups made while LibUiUtils.codeSet lacks
     * "8".
     */
    private static Map underlyingCodeMap = new HashMap();
    public static Map secTypeByCode = new HashMap();
    private static List inlineWarrantCodes = new Vector();

    /**
     * Broker group code to its BrokerName, filled by BrokerFormatter.
     */
    public static Map brokerMap  = new HashMap();

    /**
     * Each individual broker code to the group code it was listed under, letting getBrokerName
     * resolve a single broker code to its group.
     */
    public static Map brokerCodeMap = new HashMap();

    /**
     * Entries are String[]{code, display name} in three languages, sorted by StrokeComparator
     * after each broker payload; BrokerFormatter appends to them without clearing.
     */
    public static ArrayList brokerTcSort = new ArrayList();
    public static ArrayList brokerScSort = new ArrayList();
    public static ArrayList brokerEngSort = new ArrayList();
    /**
     * Two-way pairing between the "Chart" and "ProsticksChart" screen entries, rebuilt by
     * linkProsticksAndTalrotia and read by getProsticByTalrotiaCode and getTalrotiaByProstickCode.
     */
    private static Map prosticByTalrotia = new HashMap();
    private static Map talrotiaByProstic = new HashMap();


    /**
     * Language key ("tc", "sc", "eng") to a map of market key ("local", "china", "global") to its
     * IndexItem list.
     */
    public static Map indexJsonMap = new HashMap();
    /**
     * Language key to a map of index code to {name, longName}; getIndexName returns element 0.
     */
    public static Map indexNameMap = new HashMap();

    /**
     * Must run on an instance before payloads are parsed: most formatters are inner classes bound
     * to that instance, the trading-day formatters call its getLongtoTime, and warrantFormatter is
     * set here. Each call builds fresh formatters and re-puts them under the same keys, so the map
     * keeps its first insertion order and FutureMapFormatter's overflow map starts empty again.
     * WarrantFormatter is not registered in the map; it is reached only through loadWarrantData.
     */
    public void active(){
        warrantFormatter = new WarrantFormatter();
        AhCodeFormatter ahCodeFormatter = new AhCodeFormatter();
        BrokerFormatter brokerFormatter = new BrokerFormatter();
        SpreadFormatter spreadFormatter = new SpreadFormatter();
        DerivativeFormatter derivativeFormatter = new DerivativeFormatter();
        AdrFormatter adrFormatter = new AdrFormatter();
        HkTradingDayFormatter hkTradingDayFormatter = new HkTradingDayFormatter();
        TradingTimeFormatter tradingTimeFormatter = new TradingTimeFormatter();
        EtfFormatter etfFormatter = new EtfFormatter();
        IssueSetFormatter issueSetFormatter = new IssueSetFormatter();
        IndexGroupFormatter indexGroupFormatter = new IndexGroupFormatter();
        ScreenFormatter screenFormatter = new ScreenFormatter();
        FutureMapFormatter futureMapFormatter = new FutureMapFormatter();
        AhftFormatter ahftFormatter = new AhftFormatter();
        DtdcFormatter dtdcFormatter = new DtdcFormatter();
        ShTradingDayFormatter shTradingDayFormatter = new ShTradingDayFormatter();
        StockNameFormatter stockNameFormatter = new StockNameFormatter();
        ScreenNameFormatter screenNameFormatter =  new ScreenNameFormatter();
        SzTradingDayFormatter szTradingDayFormatter = new SzTradingDayFormatter();
        IndustryFormatter industryFormatter = new IndustryFormatter();
        IndustryCodeFormatter industryCodeFormatter = new IndustryCodeFormatter();
        IndustryLevel2Formatter industryLevel2Formatter = new IndustryLevel2Formatter();
        HotSectorFormatter hotSectorFormatter = new HotSectorFormatter();
        UsIndustryFormatter usIndustryFormatter = new UsIndustryFormatter();


        // Keys are what callers use to look a formatter up; the numeric keys match the numbers in
        // the formatters' Javadocs, while indexJson, MS_IB and the _US keys are plain names.
        screenFormatters.put("4",ahCodeFormatter);
        screenFormatters.put("5",brokerFormatter);
        screenFormatters.put("7",spreadFormatter);
        screenFormatters.put("8",derivativeFormatter);
        screenFormatters.put("9",adrFormatter);
        screenFormatters.put("17",hkTradingDayFormatter);
        screenFormatters.put("18", tradingTimeFormatter);
        screenFormatters.put("19",etfFormatter);
        screenFormatters.put("29",issueSetFormatter);
        screenFormatters.put("41",indexGroupFormatter);
        screenFormatters.put("43",screenFormatter);
        screenFormatters.put("37",futureMapFormatter);
        screenFormatters.put("39",ahftFormatter);
        screenFormatters.put("40",dtdcFormatter);
        screenFormatters.put("60",stockNameFormatter);
        screenFormatters.put("65", shTradingDayFormatter);
        screenFormatters.put("70", screenNameFormatter);
        screenFormatters.put("75", szTradingDayFormatter);
        screenFormatters.put("77", industryFormatter);
        screenFormatters.put("78", industryCodeFormatter);
        screenFormatters.put("79", industryLevel2Formatter);
        screenFormatters.put("81", hotSectorFormatter);
        screenFormatters.put("indexJson", new IndexJsonFormatter());
        screenFormatters.put("104", new DcmCodeFormatter());
        screenFormatters.put("90_US", usIndustryFormatter);
        screenFormatters.put("87_US", new UsTradingDayFormatter());
        screenFormatters.put("89_US", new UsSectorFormatter());
        screenFormatters.put("MS_IB", new UsMsIbFormatter());
    }

    // Accessors used by the formatters below

    static Map getUsIbCodeMap() {
        return usIbCodeMap;
    }

    /**
     * Forgets the trading days of every market, before the quote lists that carry them are asked
     * for again.
     */
    public static void clearTradingList() {
        // Only the four trading-day vectors are emptied; trading times and every other table keep
        // their contents.
        hkTradingDays.clear();
        usTradingDays.clear();
        shTradingDays.clear();
        szTradingDays.clear();
    }

    static Vector getUsTradingDays() {
        return usTradingDays;
    }

    static boolean isEnabled() {
        return enabled;
    }

    static List getInlineWarrantCodes() {
        return inlineWarrantCodes;
    }

    static Map getUnderlyingCodeMap() {
        return underlyingCodeMap;
    }

    static void setStockDefCutoff(String stockDefCutoff) {
        StockCodeCache.stockDefCutoff = stockDefCutoff;
    }

    /**
     * ScreenFormatter calls this after each screen payload, so the cross-screen maps follow the
     * newest "Chart" and "ProsticksChart" lists.
     */
    static void refreshScreenLinks() {
        linkProsticksAndTalrotia();

    }

    static Map getAhftKeyMap() {
        return ahftKeyMap;
    }

    static List getAShareInfoList() {
        return aShareInfoList;
    }

    static List getAShareCodesList() {
        return aShareCodes;
    }

    static Map getAShareInfoMap() {
        return aShareInfoMap;
    }

    static Vector getSzTradingDays() {
        return szTradingDays;
    }

    static Vector getShTradingDays() {
        return shTradingDays;
    }

    static Map getShortCodeMap() {
        return shortCodeMap;
    }

    static Map getFutureSuffixMap() {
        return futureSuffixMap;
    }

    static Map getFutureMap() {
        return futureMap;
    }

    static List getUsCodeList() {
        return usCodeList;
    }

    static Map getUsCodeMap() {
        return usCodeMap;
    }

    static List getInlineWarrantList() {
        return inlineWarrantList;
    }

    static List getHotSectorEntries() {
        return hotSectorEntries;
    }

    static List getStockCodeList() {
        return stockCodeList;
    }

    static Map getStockInfoMap() {
        return stockInfoMap;
    }

    static Map getIndustryLevel2Map() {
        return industryLevel2Map;
    }

    static List getIndustryLevel2List() {
        return industryLevel2List;
    }

    static List getSzShareInfoList() {
        return szShareInfoList;
    }

    static List getSzShareCodeStore() {
        return szShareCodes;
    }

    static Map getSzShareInfoMap() {
        return szShareInfoMap;
    }

    static Vector getHkTradingDays() {
        return hkTradingDays;
    }

    static Map getTradingTimes() {
        return tradingTimeMap;
    }

    static Map getUnderlyingMap() {
        return underlyingMap;
    }

    static Map getUsMsCodeMap() {
        return usMsCodeMap;
    }

    /**
     * Pairs entries of the "Chart" and "ProsticksChart" screen lists that share both level and
     * position, and records each pair in both directions. Nothing happens until both lists exist.
     * The two maps are added to and not cleared, so pairs from an earlier payload remain unless a
     * new pair reuses the same code. For example, Chart level 1 position 3 code X and
     * ProsticksChart level 1 position 3 code Y give X -> Y's IndexInfo and Y -> X's IndexInfo.
     */
    private static void linkProsticksAndTalrotia() {
        List<IndexInfo> screen = getScreenList("Chart");
        List<IndexInfo> prosticsScreen = getScreenList("ProsticksChart");
        if (screen == null || prosticsScreen == null)
            return;
        else {
            // Index the Chart list by position, one map per level; only levels "1" and "2" take
            // part, and a later entry at the same position replaces an earlier one.
            Map talrotiaLevel1pPositionMap = new HashMap();
            Map talrotiaLevel2pPositionMap = new HashMap();
            int screenlistSize = screen.size();
            for (int i = 0; i < screenlistSize; i++) {
                IndexInfo indexInfo = screen.get(i);
                if (indexInfo.getLevel().equals("1"))
                    talrotiaLevel1pPositionMap.put(indexInfo.getPosition(), indexInfo);
                else if (indexInfo.getLevel().equals("2"))
                    talrotiaLevel2pPositionMap.put(indexInfo.getPosition(), indexInfo);
            }
            // Walk the other list and look each entry up in the map for its own level, so level 1
            // never pairs with level 2 even at the same position.
            int prosticsScreenlistSize = prosticsScreen.size();
            for (int i = 0; i < prosticsScreenlistSize; i++) {
                IndexInfo indexInfo = prosticsScreen.get(i);
                String position = indexInfo.getPosition();
                if (indexInfo.getLevel().equals("1")) {
                    IndexInfo indinfo = (IndexInfo) talrotiaLevel1pPositionMap.get(position);
                    if (indinfo != null) {
                        prosticByTalrotia.put(indinfo.getCode(), indexInfo);
                        talrotiaByProstic.put(indexInfo.getCode(), indinfo);
                    }
                } else if (indexInfo.getLevel().equals("2")) {
                    IndexInfo indinfo = (IndexInfo) talrotiaLevel2pPositionMap.get(position);
                    if (indinfo != null) {
                        prosticByTalrotia.put(indinfo.getCode(), indexInfo);
                        talrotiaByProstic.put(indexInfo.getCode(), indinfo);
                    }
                }
            }
        }
    }

    private static void clearUsCaches() {
        usIndustryCodes.clear();
        usIndustryMap.clear();

        usCodeMap.clear();
        usCodeList.clear();
        usIbCodeMap.clear();
        usMsCodeMap.clear();
    }

    private static void clearWarrantCaches() {
        underlyingCodeMap.clear();
        secTypeByCode.clear();
        inlineWarrantCodes.clear();
    }


    /**
     * With marketChanged true, only the US industry and MS/IB code tables are emptied. With false,
     * the general tables are emptied and adrList reset to null, while the US tables, the
     * trading-day vectors, the sector and level 2 industry tables and the warrant fallback maps
     * are kept, as is screenFormatters.
     */
    public static void clearForLoginOrLoginOut(boolean marketChanged) {
        if (marketChanged) {
            clearUsCaches();
        } else {
            stockCodes.clear();
            codeList.clear();
            stockCodeList.clear();
            industryCodes.clear();
            indexCodes.clear();
            etfList.clear();
            aShareCodes.clear();
            aShareInfoList.clear();
            szShareCodes.clear();
            szShareInfoList.clear();
            hotSectorEntries.clear();
            brokerTcSort.clear();
            brokerScSort.clear();
            brokerEngSort.clear();
            adrList=null;
            stockInfoMap.clear();
            aShareInfoMap.clear();
            ahCodeMap.clear();
            hAhCodeMap.clear();
            ahMarketMap.clear();
            spreadKeyMap.clear();
            spreadPriceMap.clear();
            underlyingMap.clear();
            secTypeMap.clear();
            inlineWarrantList.clear();
            industryMap.clear();
            futureMap.clear();
            futureSuffixMap.clear();
            tradingTimeMap.clear();
            screenListMap.clear();
            optionCodeMap.clear();
            warrantCodeMap.clear();
            warrantTypeMap.clear();
            ahftCodeMap.clear();
            ahftKeyMap.clear();
            dtdcCodeMap.clear();
            dtdcKeyMap.clear();
            dcmCodeMap.clear();
            dcmKeyMap.clear();
            underlyingIndexMap.clear();
            indexGroupMap.clear();
            shortCodeMap.clear();
            szShareInfoMap.clear();
            legacyCodeMap.clear();
            legacyNameMap.clear();
            legacyInfoMap.clear();
            brokerMap.clear();
            brokerCodeMap.clear();
            prosticByTalrotia.clear();
            talrotiaByProstic.clear();
            indexJsonMap.clear();
            indexNameMap.clear();
            issueSetMap.clear();
            // Also empties the library-side future and trading time tables; getTradingTimeMap can
            // return null, hence the check before clearing.
            LibUiUtils.clearFutureMap();
            if(LibUiUtils.getTradingTimeMap()!= null){
                LibUiUtils.getTradingTimeMap().clear();
            }
        }

    }

    /**
     * Returns an empty array instead of null before AdrFormatter has run; otherwise it returns the
     * stored array itself.
     */
    public static String getADRList()[] {
        if(adrList==null){
            return new String[]{};
        }else{
            return adrList;
        }
    }

    /**
     * Tries the forward map first, then the reversed one, so either member of a pair returns the
     * other: after record "X,Y,SSE", getAHCode("X") gives "Y" and getAHCode("Y") gives "X". Null
     * for null or empty input, for an unpaired code, or while ahCodeMap is empty.
     */
    public static String getAHCode(String code) {
        if((code!=null)&&!(code.equals(""))&&(ahCodeMap.size()>0)&&(ahCodeMap.containsKey(code)||hAhCodeMap.containsKey(code))) {
            if(ahCodeMap.containsKey(code)) {
                return (String)ahCodeMap.get(code);
            } else if(hAhCodeMap.containsKey(code)) {
                return (String)hAhCodeMap.get(code);
            } else {
                return null;
            }

        }
        return null;
    }

    public static String getAHFTCode(String key) {
        return (String) ahftCodeMap.get(key);
    }

    public static String getAHFTKeyByValue(String value) {
        return (String) ahftKeyMap.get(value);
    }


    /**
     * Forward direction only, unlike getAHCode: a code from the second field of a record returns
     * null here.
     */
    public static String getAShareCode(String code) {
        if(ahCodeMap.size()==0) {
            return null;
        }
        return (String)ahCodeMap.get(code);
    }

    public static List<String> getAShareCodeList() {
        return aShareCodes;
    }

    /**
     * With isTC true, the code may be a group code (a direct brokerMap hit) or an individual
     * broker code resolved through brokerCodeMap. With isTC false, only the individual-code path
     * is tried. A record for group G listing broker codes 1 and 2 makes getBrokerName("1", false)
     * and getBrokerName("G", true) return G's BrokerName, while getBrokerName("G", false) is null
     * unless G is also listed as a broker code.
     */
    public static BrokerName getBrokerName(String code, boolean isTC) {
        if(code==null||code.equals("")){
            return null;
        }else if(isTC){
            if(brokerMap!=null && brokerMap.containsKey(code)){
                return (BrokerName) brokerMap.get(code);
            }else if(brokerCodeMap!=null && brokerCodeMap.containsKey(code)){
                return (BrokerName) brokerMap.get(brokerCodeMap.get(code));
            }else{
                return null;
            }
        }else{
            if(brokerCodeMap!=null && brokerCodeMap.containsKey(code)){
                return (BrokerName) brokerMap.get(brokerCodeMap.get(code));
            }else{
                return null;
            }
        }

    }

    public static List<IndexItem> getChinaIndexJsonList() {
       return getIndexJsonByMarket("china");
    }

    /**
     * Either side of a DCM pair resolves to the other; after group "M|x|C|y", both "M" -> "C" and
     * "C" -> "M". Null for empty input or an unknown code.
     */
    public static String getDCMCode(String code) {
        if((code!=null)&&!(code.equals(""))&&(dcmCodeMap.size()>0)&&(dcmCodeMap.containsKey(code)||dcmKeyMap.containsKey(code))) {
            if(dcmCodeMap.containsKey(code)) {
                return (String)dcmCodeMap.get(code);
            } else if(dcmKeyMap.containsKey(code)) {
                return (String)dcmKeyMap.get(code);
            }
        }
        return null;
    }

    /**
     * Same two-sided lookup over the DTDC maps.
     */
    public static String getDTDCCode(String code) {
        if((code!=null)&&!(code.equals(""))&&(dtdcCodeMap.size()>0)&&(dtdcCodeMap.containsKey(code)||dtdcKeyMap.containsKey(code))) {
            if(dtdcCodeMap.containsKey(code)) {
                return (String)dtdcCodeMap.get(code);
            } else if(dtdcKeyMap.containsKey(code)) {
                return (String)dtdcKeyMap.get(code);
            }
        }
        return null;
    }

    /**
     * Rounds to three decimals by scaling by 1000 and rounding to a long: 10.2 + 0.02, held as
     * 10.219999..., becomes 10220 / 1000.0 = 10.22. This keeps the prices stepped in
     * getSpreadPrice from drifting.
     */
    public static double getDoubleValue(double value) {
        return  Math.round(value*1000)/1000.0;
    }

    public static IndexInfo getTalrotiaByProstickCode(String code) {
        if (talrotiaByProstic == null) return null;
        return (IndexInfo) talrotiaByProstic.get(code);
    }

    public static Map<String, List<String>> getFUTURE_MAP(){
        return futureMap;
    }

    public static List<IndexInfo> getFutureDepthIndexList(){
        return getScreenList("FuturesPriceDepth");
    }

    public static List<IndexInfo> getFutureIndexList(){
        return getScreenList("FuturesQuote");
    }

    /**
     * A code found as a value of the AHFT mapping is swapped for its key and looked up again; the
     * recursion continues until the key is no longer itself an AHFT value. Otherwise the group
     * type recorded by IndexGroupFormatter is returned, or null.
     */
    public static String getFutureUnderlying(String code) {
        if(isAHFTIndex(code)){
            return getFutureUnderlying(getAHFTKeyByValue(code));
        }
        return (String) underlyingIndexMap.get(code);
    }

    public static List<IndexItem> getGlobalIndexJsonList() {
       return getIndexJsonByMarket("global");
    }

    public static List<HotSector> getHotSectorList() {
        return hotSectorEntries;
    }

    /**
     * Concatenates the local, china and global lists, in that order, for the current
     * SettingLibHelper language; returns null when no index JSON has been stored for that
     * language.
     */
    public static List<IndexItem> getIndexJsonList() {
            Map map = (Map) indexJsonMap.get(SettingLibHelper.getLang());
            if(map==null)return null;
            List<IndexItem> indexItems = new ArrayList<>();
            indexItems.addAll((Collection<? extends IndexItem>) map.get("local"));
            indexItems.addAll((Collection<? extends IndexItem>) map.get("china"));
            indexItems.addAll((Collection<? extends IndexItem>) map.get("global"));
       return indexItems;
    }

    /**
     * Uses the current language's name table and returns the short name, element 0 of the {name,
     * longName} pair; null for an empty code or an unknown code.
     */
    public static String getIndexName(String code)
    {
        if(!TextUtils.isEmpty(code) && indexNameMap!=null){
            Map indexMap = (Map) indexNameMap.get(SettingLibHelper.getLang());
           if(indexMap!=null && indexMap.get(code)!=null && ((String[])indexMap.get(code)).length >=1){
              return   ((String[])indexMap.get(code))[0];
           }
        }
        return null;
    }

    /**
     * 0 returns IndustryFormatter's codes in payload order, 1 returns IndustryCodeFormatter's
     * codes sorted, 2 returns the level 2 codes sorted; any other type returns null. The live
     * lists are returned.
     */
    public static List<String> getIndustryCodes(int type)
    {
        if(type==0){
            return industryCodes;
        }else if(type==1){
            return industryCodeList;
        } else if(type==2){
            return industryLevel2Codes;
        }
        return null;
    }

    /**
     * stockType selects the same three sources as getIndustryCodes. lang 0 returns getTraName, 1
     * getSimName, 2 getEngName; any other stockType, lang or unknown code gives null.
     */
    public static String getIndustryName(int stockType,String code,int lang) {
        IndustryInfo industryInfo=null;
        if(stockType==0){
            industryInfo=(IndustryInfo)industryMap.get(code);
        }else if(stockType==1){
            industryInfo=(IndustryInfo)sectorMap.get(code);
        }else if(stockType==2){
            industryInfo=(IndustryInfo)industryLevel2Map.get(code);
        }
        if(industryInfo==null){
            return null;
        }
        String name = null;
        switch (lang) {
            case 0:
                name = industryInfo.getTraName();
                break;

            case 1:
                name = industryInfo.getSimName();
                break;

            case 2:
                name = industryInfo.getEngName();
                break;

            default:
                break;
        }
        return name;
    }

    public static String getIndustryNameUS(String key) {
        IndustryInfo industryInfo = (IndustryInfo)usIndustryMap.get(key);
        if(industryInfo!=null){
            return industryInfo.getEngName();
        }else{
            return null;
        }
    }

    /**
     * The keys follow IssueSetFormatter's column mapping: 2 holds the first column, 1 the second,
     * 0 the third. Null before any issue-set payload and for any other key.
     */
    public static Vector<String> getIssueSet(int key) {
        return (Vector<String>) issueSetMap.get(key);
    }

    public static List<IndexItem> getLocalIndexJsonList() {
        return getIndexJsonByMarket("local");
    }

    public static IndexInfo getProsticByTalrotiaCode(String code) {
        if (prosticByTalrotia == null)
            return null;
        else {
            return (IndexInfo) prosticByTalrotia.get(code);
        }
    }

    public static List<String> getSZShareCodeList() {
        return szShareCodes;
    }

    public static List<IndexInfo> getScreenList(String screenModel) {
        return (List<IndexInfo>) screenListMap.get(screenModel);
    }

    /**
     * When LibUiUtils.codeSet contains "8", DerivativeFormatter's secTypeMap is the source and the
     * fallback warrant maps are emptied on each call; otherwise getSecTypeTemp parses the warrant
     * payload on demand. Unclassified codes give -1.
     */
    public static int getSecType(String code) {
        if(LibUiUtils.codeSet.contains("8")){
            clearWarrantCaches();
            if(secTypeMap.size()==0||secTypeMap.get(code)==null) {
                return -1;
            }
            return (Integer)secTypeMap.get(code);
        }else{
            return getSecTypeTemp(code);
        }
    }

    /**
     * The payload is parsed only while secTypeByCode is empty, so the first lookup pays for
     * parsing and later ones read the map; if loading yields nothing, each call tries again.
     * Values: 0 for an underlying or other entry, 1 for inline warrant, call or put, 2 for bull or
     * bear, -1 for unknown.
     */
    public static int getSecTypeTemp (String code) {
        if (secTypeByCode == null || secTypeByCode.size() == 0) {
            loadWarrantData();
        }
        if (secTypeByCode.size() == 0 || secTypeByCode.get(code) == null) {
            return -1;
        }
        return (Integer) secTypeByCode.get(code);

    }

    /**
     * Uses the tick table under type "0"; NaN when that table is missing, otherwise the smallest
     * tick after sorting the values. getSpreadByPrice uses it as the fallback when a price does
     * not parse.
     */
    public static Double getSmallestSpread(){
        Map priceMap = (Map)spreadPriceMap.get("0");
        Double smallest = Double.NaN;
        if (priceMap == null)
            return smallest;

        List<Double> spreadList = new ArrayList<Double>(priceMap.values());
        Collections.sort(spreadList);
        return spreadList.get(0);
    }

    /**
     * Codes starting with SH., A. or SZ. get a fixed 0.01 without consulting the table. Otherwise
     * the price's tick is the one stored for the first type "0" threshold at or above it: with
     * thresholds 0.25 -> 0.001 and 0.5 -> 0.005, a price of 0.3 gives 0.005 and 0.25 gives 0.001.
     * A price above every threshold leaves extreme null, and the method returns null.
     */
    public static Double getSpreadByPrice(String code,String lastPrice){

        Double spread = null;
        Map priceMap = (Map)spreadPriceMap.get("0");
        if(!TextUtils.isEmpty(code) && (code.startsWith("SH.")||code.startsWith("A.")||code.startsWith("SZ."))){
            return 0.01;
        }
        if(TextUtils.isEmpty(lastPrice)){
            return null;
        }
        // An unparsable price falls back to the smallest tick value and is banded like any other
        // price.
        Double lp = StringUtil.parseDouble(lastPrice, getSmallestSpread().doubleValue());

        if (priceMap == null)
            return spread;
        List<Double> extremeList = new ArrayList<Double>(priceMap.keySet());
        Collections.sort(extremeList);
        Double extreme = null;
        for (int i = 0; i<extremeList.size() ; i++) {
            if (lp <= extremeList.get(i)) {
                extreme = extremeList.get(i);
                break;
            }
        }
        if(priceMap.containsKey(extreme)){
            spread = (Double) priceMap.get(extreme);
        }
        return spread;

    }

    /**
     * Returns the first threshold in list order that bounds lastPrice: at or above it when
     * stepping down (steps < 0), strictly above it otherwise, so a price sitting exactly on a
     * threshold uses the next band when stepping up. With [0.25, 0.5] and price 0.25, up gives 0.5
     * and down gives 0.25. Past the last threshold it returns the last one; null only when the
     * list is missing.
     */
    public static Double getSpreadKey(List<Double> spreadList,Double lastPrice,int steps){
        if(spreadList==null){
            return null;
        }
        for (int i = 0; i<spreadList.size() ; i++) {
            if(steps<0){
                if(lastPrice<=spreadList.get(i)){
                    return spreadList.get(i);
                }
            }else{
                if(lastPrice<spreadList.get(i)){
                    return spreadList.get(i);
                }
            }
        }
        return spreadList.get(spreadList.size()-1);
    }

    /**
     * Moves lastPrice by |steps| ticks and re-reads the band before each tick, so a move across a
     * threshold switches tick size; each step is rounded to three decimals. The code argument is
     * the type key SpreadFormatter stored under. With 0.25 -> 0.001 and 0.5 -> 0.005, price 0.249
     * and steps 2 go 0.25 then 0.255, and steps -2 from 0.255 go back 0.25 then 0.249. Null when
     * no thresholds exist for the key; steps 0 returns the price unchanged.
     */
    public static Double getSpreadPrice(String code,Double lastPrice,int steps){
        List<Double> spreadList = (List<Double>) spreadKeyMap.get(code);
        Double spreadKey = getSpreadKey(spreadList, lastPrice,steps);
        if(spreadKey==null){
            return null;
        }else{
            if(steps>0){
                for (int i = 0;i<steps;i++){
                    spreadKey = getSpreadKey(spreadList, lastPrice,steps);
                    Map priceMap = (Map) spreadPriceMap.get(code);
                    Double spread = (Double) priceMap.get(spreadKey);
                    lastPrice = getDoubleValue(lastPrice + spread);
                }
            }else{
                for (int i = 0;i>steps;i--){
                    spreadKey = getSpreadKey(spreadList, lastPrice,steps);
                    Map priceMap = (Map) spreadPriceMap.get(code);
                    Double spread = (Double) priceMap.get(spreadKey);
                    // A threshold with no tick entry leaves the price unchanged for that step.
                    if(spread!=null){
                        lastPrice = getDoubleValue(lastPrice - spread);
                    }
                }
            }
            return lastPrice;
        }
    }


    public static String getStockDefCutoff() {
        return stockDefCutoff;
    }

    /**
     * get trading time map
     */
    public static Map<String, Map<String, TimeInfo>> getTRADING_TIME_MAP() {
        return (Map<String, Map<String, TimeInfo>>)tradingTimeMap;
    }

    public static Vector<String> getTradingDay_HK() {
        return (Vector<String>)hkTradingDays;
    }

    public static Vector<String> getTradingDay_SH() {
        return (Vector<String>)shTradingDays;
    }

    public static Vector<String> getTradingDay_SZ() {
        return (Vector<String>)szTradingDays;
    }

    public static Vector<String> getTradingDay_US() {
        return (Vector<String>)usTradingDays;
    }

    /**
     * The mapped IB code when present; otherwise the first "US." is removed and the remaining dots
     * become spaces, so an unmapped "US.BRK.B" becomes "BRK B". Empty input gives an empty string.
     */
    public static String getUSIBCode(String key){
       if(TextUtils.isEmpty(key)){
           return "";
       }
        String ibCode = null;
        if(usIbCodeMap!=null){
            ibCode =(String) usIbCodeMap.get(key);
        }
        if(ibCode==null){
           return key.replaceFirst("US.","").replace(".", " ");
        }else{
            return ibCode;
        }
    }


    /**
     * Reverse of getUSIBCode: the mapped key when present, otherwise "US." plus the code with
     * spaces turned into dots, so "BRK B" becomes "US.BRK.B".
     */
    public static String getUSMSCode(String key){
        if(TextUtils.isEmpty(key)){
            return "";
        }
        String msCode = "";
        if(usMsCodeMap!=null){
            msCode=(String)usMsCodeMap.get(key);
        }
        if(msCode==null){
            return "US."+key.replace(" ", ".");
        }else{
            return msCode;
        }
    }

    /**
     * Same source switch as getSecType: the primary underlying map when LibUiUtils.codeSet
     * contains "8", with the fallback maps emptied on each call; otherwise the on-demand warrant
     * data.
     */
    public static String getUnderlyingCode(String code) {
        if(LibUiUtils.codeSet.contains("8")){
            clearWarrantCaches();
            if(underlyingMap.size()==0) {
                return null;
            }
            return (String)underlyingMap.get(code);
        }else{
            return getUnderlyingCodeTemp(code);
        }
    }

    /**
     * Parses the warrant payload only while the fallback map is empty; returns null when parsing
     * yields nothing or the code is unknown.
     */
    public static String getUnderlyingCodeTemp (String code) {
        if (underlyingCodeMap == null || underlyingCodeMap.size() == 0) {
            loadWarrantData();
        }
        if (underlyingCodeMap.size() == 0) {
            return null;
        }
        return (String) underlyingCodeMap.get(code);


    }

    public static Map<String, String> getUsMsIbMap() {
        return usIbCodeMap;
    }

    /**
     * Linear scan for an exact match; false before any ADR payload.
     */
    public static boolean hasADR(String code) {
        if(adrList==null)
            return false;
        for(int i=0;i<adrList.length;i++) {
            if(adrList[i].equals(code))
                return true;
        }
        return false;
    }

    public static boolean isAHCode(String code) {
        if(ahCodeMap==null)
            return false;
        return ahCodeMap.containsKey(code);
    }

    /**
     * True when the code appears as the second field of an AHFT record, which is what
     * getFutureUnderlying swaps back to the first field.
     */
    public static boolean isAHFTIndex(String key){
        return getAHFTKeyByValue(key)!=null;
    }


    public static boolean isAShareCode(String code) {
        return aShareCodes.contains(code);
    }

    /**
     * Membership test against the accumulated ETF list; etfList is cleared only by
     * clearForLoginOrLoginOut(false).
     */
    public static boolean isETF(String code) {
        if(etfList==null){
            return false;
        }else{
            return etfList.contains(code);
        }
    }

    /**
     * Same source switch as getSecType: the primary inline list when LibUiUtils.codeSet contains
     * "8", otherwise the on-demand list from WarrantFormatter.
     */
    public static boolean isInlineWarrant(String code) {
        if(LibUiUtils.codeSet.contains("8")){
            clearWarrantCaches();
            if(inlineWarrantList==null) {
                return false;
            }
            return inlineWarrantList.contains(code);
        } else {
            return isListedInlineWarrant(code);

        }

    }
    /**
     * Prefers the cached payload from Bmp108Manager and falls back to the bundled raw resource
     * when the cache is empty; if the raw read fails, the empty string is passed on and
     * WarrantFormatter treats it as no data. Results land in the fallback maps, not in a return
     * value.
     */
    private static void loadWarrantData(){
        String cacheData108=Bmp108Manager.read108DataTemp("8");
        if(TextUtils.isEmpty(cacheData108)) {
            cacheData108="";
            try {
                cacheData108 = LibUiUtils.readRawData(RawIds.data_8_108);
            }catch (Exception e){
                // keep the empty data
            }
        }
        if(warrantFormatter!=null){
            warrantFormatter.formatData("8","108",cacheData108);
        }
    }
    /**
     * Loads only while the inline list is empty; a payload without inline warrants therefore
     * triggers a fresh parse on each call.
     */
    private static boolean isListedInlineWarrant(String code){
        if(inlineWarrantCodes==null||inlineWarrantCodes.size()==0){
            loadWarrantData();
        }
        if(inlineWarrantCodes==null) {
            return false;
        }
        return inlineWarrantCodes.contains(code);
    }

    /**
     * Adds the SZ. prefix when it is missing, so "000001" and "SZ.000001" both test the full form,
     * which ScreenNameFormatter stores alongside the short one.
     */
    public static boolean isSZShareCode(String code) {
        return szShareCodes.contains(prefixIfMissing(code,"SZ."));
    }

    /**
     * Once the MS/IB map holds entries, only its keys count as US codes; before that, any code
     * starting with "US." does.
     */
    public static boolean isUSCode(String code){
        if(usIbCodeMap!=null && !usIbCodeMap.isEmpty()){
            return usIbCodeMap.containsKey(code);
        }
        if(!TextUtils.isEmpty(code)){
            return code.startsWith("US.");
        }
        return false;
    }

    /**
     * Unlike isUSCode, there is no prefix fallback: false whenever the MS/IB map is empty.
     */
    public static boolean isUSContainsCode(final String code){
        if(usIbCodeMap != null && !usIbCodeMap.isEmpty()){
            return usIbCodeMap.containsKey(code);
        }else{
            return false;
        }
    }

    /**
     * A null target is returned as null; a target that already starts with the prefix is returned
     * unchanged.
     */
    private static String prefixIfMissing(String target,String prefix){
        if(target!=null && !target.startsWith(prefix)){
            target = prefix+target;
        }
        return target;
    }

    /**
     * Reads the text as epoch milliseconds, retrying through BigDecimal so an exponent form such
     * as "1.7E12" becomes "1700000000000" and parses. The result is formatted as yyyyMMdd. A true
     * first flag selects StringUtil's US date formatter; no flag, or false, selects the default
     * one.
     */
    public String getLongtoTime(String s,boolean... isFunction){
        Long time;
        try{
            time =  Long.parseLong(s);
        }catch (Exception e){
            time = Long.parseLong(new BigDecimal(s).toPlainString());
        }
        boolean isUS = isFunction!=null && isFunction.length>0 && isFunction[0];
        Date d = new Date(time);
        SimpleDateFormat sdf;
        if(isUS){
            sdf = StringUtil.getSimpleDateFormatUS("yyyyMMdd");
        }else{
            sdf = StringUtil.getSimpleDateFormat("yyyyMMdd");
        }
        return sdf.format(d);
    }
    /**
     * Returns the live list stored for the current language and market, or null when the map or
     * the language entry is missing.
     */
    private static List getIndexJsonByMarket(String market) {
        if(indexJsonMap==null)return null;
        Map map = (Map) indexJsonMap.get(SettingLibHelper.getLang());
        if(map==null)return null;
        return (List) map.get(market);
    }
    /**
     * Formatter For .108 of warrant
     *
     */
    class WarrantFormatter implements DataFormatter{
        /**
         * Each '|' record is an underlying followed by comma-separated derivative entries; the
         * first space-separated token of an entry is its code, and the rest carries a type word.
         * Only the fallback tables are filled: secTypeByCode, underlyingCodeMap and
         * inlineWarrantCodes. For example "X,Y CALL,Z BULL" maps Y and Z to underlying X with
         * types 1 and 2, and X to 0.
         */
        @Override
        public Object formatData(String symbol, String cmd, Object data) {
            List list;
            List callList;
            List putList;
            List bullList;
            List bearList;
            if(data == null) {
                return null;
            }
            String str = data.toString();
            if(str.trim().equals("")) {
                return null;
            }
            String[] sa1 = str.split("\\|");
            for(int m=0;m<sa1.length;m++) {
                String[] sa2 = sa1[m].split(",");
                Map map = new HashMap();
                // The underlying is the first space-separated token of the record's first field;
                // it is typed 0 even when the record lists no derivatives.
                String und = sa2[0].split(" ")[0];
                secTypeByCode.put(und,0);
                Pattern pattern = Pattern.compile("[0-9]+");
                if(sa2.length!=1) {
                    list = new ArrayList();
                    callList = new ArrayList();
                    putList = new ArrayList();
                    bullList = new ArrayList();
                    bearList = new ArrayList();
                    for(int j=1;j<sa2.length;j++) {
                        String entry = sa2[j];
                        String[] sa3 = entry.split(" ");
                        getUnderlyingCodeMap().put(sa3[0],und);
                        list.add(sa3[0]);
                        // An entry is classified by the first type word it contains, in the order
                        // WAR_INL, CALL, PUT, BULL, BEAR, so an entry containing WAR_INL counts as
                        // an inline warrant whatever else it contains.
                        if(entry.contains("WAR_INL")) {
                            secTypeByCode.put(sa3[0],1);
                            getInlineWarrantCodes().add(sa3[0]);
                        } else if(entry.contains("CALL")) {
                            callList.add(sa3[0]);
                            secTypeByCode.put(sa3[0],1);
                        } else if(entry.contains("PUT")) {
                            putList.add(sa3[0]);
                            secTypeByCode.put(sa3[0],1);
                        } else if(entry.contains("BULL")) {
                            bullList.add(sa3[0]);
                            secTypeByCode.put(sa3[0],2);
                        } else if(entry.contains("BEAR")) {
                            bearList.add(sa3[0]);
                            secTypeByCode.put(sa3[0],2);
                        } else {
                            secTypeByCode.put(sa3[0],0);
                        }
                    }
                    if(list.size()!=0)
                        map.put("ALL", list);
                    if(callList.size()!=0)
                        map.put("CALL", callList);
                    if(putList.size()!=0)
                        map.put("PUT", putList);
                    if(bullList.size()!=0)
                        map.put("BULL", bullList);
                    if(bearList.size()!=0)
                        map.put("BEAR", bearList);
                }
            }
            return null;
        }
    }
    /**
     * Formatter For .4 of AHcode
     *
     */
    class AhCodeFormatter implements DataFormatter{
        /**
         * Each '|' record is ahCode,aCode,market; both directions are stored so either code
         * resolves to the other. For example "X,Y,SSE" gives ahCodeMap X -> Y, hAhCodeMap Y -> X
         * and ahMarketMap Y -> 1.
         */
        @Override
        public Object formatData(String symbol, String cmd, Object data) {
            if(data == null) {
                return null;
            }
            String str = data.toString();
            if(str.trim().equals("")) {
                return null;
            }
            String[] sa1 = str.split("\\|");
            for(int m = 0;m < sa1.length; m ++){
                String ahCode = sa1[m].split(",")[0];
                String aCode = sa1[m].split(",")[1];
                String market = sa1[m].split(",")[2];
                ahCodeMap.put(ahCode, aCode);
                hAhCodeMap.put(aCode, ahCode);
                if(market.equals("SSE")){
                	ahMarketMap.put(aCode, 1);
                }else if(market.equals("SZSE")){
                	ahMarketMap.put(aCode, 0);
                }
            }
            return null;
        }
    }
    /**
     * Formatter For .5 of the broker code
     *
     */
    class BrokerFormatter implements DataFormatter{
        /**
         * Each '|' record is code, English name, tc name, sc name, region and a space-separated
         * list of broker codes. It fills brokerMap, brokerCodeMap and the three sort lists, then
         * sorts those lists with StrokeComparator. The return value is a map created in this call;
         * callers read the static tables.
         */
        @Override
        public Object formatData(String symbol, String cmd, Object data) {
            if(data == null)
                return null;
            String str = data.toString();
            if(str.trim().equals(""))
                return null;
            Map<String,BrokerName> broker=new HashMap<String,BrokerName>();
            String[] sa1 = str.split("\\|");
            for(String sa2 : sa1){
                String[] sa3 = sa2.split(",");
                String code = sa3[0];
                String engName = sa3[1];
                String tcName = sa3[2];
                String scName = sa3[3];
                String region = sa3[4];
                String[] brokerCodes = sa3[5].split(" ");
                BrokerName brokerName = new BrokerName();
                brokerName.setCode(code);
                brokerName.setScName(scName);
                brokerName.setTcName(tcName);
                brokerName.setEngName(engName);
                brokerName.setRegion(region);
                brokerName.setBrokersStrings(brokerCodes);
                brokerMap.put(code, brokerName);

                // A sort entry falls back to the English name when the tc or sc name is empty, so
                // each entry has a label for StrokeComparator.
                String[] tsi = {code,(tcName==null||tcName.equals(""))?engName:tcName};
                String[] csi = {code,(scName==null||scName.equals(""))?engName:scName};
                String[] esi = {code,engName};
                brokerTcSort.add(tsi);
                brokerScSort.add(csi);
                brokerEngSort.add(esi);

                // A broker code listed under two groups ends up mapped to whichever group comes
                // later in the payload.
                for(String string : brokerCodes){
                    brokerCodeMap.put(string,code);
                }
            }
            StrokeComparator strokeComparator = new StrokeComparator();
            Collections.sort(brokerTcSort,strokeComparator);
            Collections.sort(brokerScSort,strokeComparator);
            Collections.sort(brokerEngSort,strokeComparator);
            return broker;
        }
    }
    /**
     * Formatter For .7 of the spread code
     *
     */
    class SpreadFormatter implements DataFormatter{
        /**
         * Sections are split on '$', each "type:entries", with entries separated by '|' and '&'. A
         * plain entry is "price tick", split on a space. For a type already present, thresholds
         * and ticks are appended to the existing list and map. For example "0:0.25 0.001|0.5
         * 0.005" gives spreadKeyMap "0" -> [0.25, 0.5] and spreadPriceMap "0" -> {0.25: 0.001,
         * 0.5: 0.005}.
         */
        @Override
        public Object formatData(String symbol, String cmd, Object data) {
            if(data == null)
                return null;
            String str = null;
            List<Double> priceList;
            Map<Double,Double> tmpMap;
            str = data.toString();
            if(str.trim().equals(""))
                return null;
            String[] sa1 = str.split("\\$");
            for(int m=0;m<sa1.length;m++) {
                String type = sa1[m].split(":")[0];
                priceList = (List<Double>) spreadKeyMap.get(type);
                if(priceList == null){
                    priceList = new ArrayList<Double>();
                    spreadKeyMap.put(type, priceList);
                }
                tmpMap = (Map<Double,Double>) spreadPriceMap.get(type);
                if(tmpMap==null){
                    tmpMap = new HashMap<Double,Double>();
                    spreadPriceMap.put(type,tmpMap);
                }
                String[] sa2 = sa1[m].split(":")[1].split("\\|");
                for(int n=0;n<sa2.length;n++) {
                    Double priceDouble;
                    Double spreadDouble;
                    String[] sa3 = sa2[n].split("&");
                    for(int j=0;j<sa3.length;j++) {
                        String entry = sa3[j];
                        // In the comma form, the second field is a threshold with tick 0 and the
                        // third field is a normal "price tick" pair handled below: "x,0.01,0.25
                        // 0.001" adds 0.01 -> 0 and then 0.25 -> 0.001.
                        if(entry.contains(",")) {
                            String rest = entry.split(",")[2];
                            priceDouble = Double.valueOf(entry.split(",")[1]);
                            spreadDouble = Double.valueOf(0);
                            priceList.add(priceDouble);
                            tmpMap.put(priceDouble, spreadDouble);
                            entry = rest;
                        }
                        try{
                            priceDouble = Double.valueOf(entry.split(" ")[0]);
                            spreadDouble = Double.valueOf(entry.split(" ")[1]);
                            priceList.add(priceDouble);
                            tmpMap.put(priceDouble, spreadDouble);
                        }catch(NumberFormatException e){
                            System.err.println("formatter7: "+ str);
                        }
                    }
                }
            }
            return null;
        }

    }

    /**
     * Formatter For .8 of derivative
     *
     */
    class DerivativeFormatter implements DataFormatter{
        /**
         * Same record layout as WarrantFormatter, but it fills the primary tables: secTypeMap,
         * underlyingMap and inlineWarrantList. When isEnabled() is true it also keeps a StockInfo
         * per code, with setType 0 for the underlying, 1 for WAR_INL, 4 for CALL, 3 for PUT, 5 for
         * BULL and 6 for BEAR; other entries get no StockInfo.
         */
        @Override
        public Object formatData(String symbol, String cmd, Object data) {
            List list;
            List callList;
            List putList;
            List bullList;
            List bearList;
            if(data == null) {
                return null;
            }
            String str = data.toString();
            if(str.trim().equals("")) {
                return null;
            }
            String[] sa1 = str.split("\\|");
            for(int m=0;m<sa1.length;m++) {
                String[] sa2 = sa1[m].split(",");
                Map map = new HashMap();
                String und = sa2[0].split(" ")[0];
                secTypeMap.put(und,0);
                if(isEnabled()){
                    StockInfo stockInfo = (StockInfo) getStockInfoMap().get(und);
                    if(stockInfo==null){
                        stockInfo = new StockInfo();
                        getStockInfoMap().put(und,stockInfo );
                    }
                    stockInfo.setType(0);
                }

                Pattern pattern = Pattern.compile("[0-9]+");
                if(sa2.length!=1) {
                    // An underlying with at least one derivative is added to stockCodeList unless
                    // it is all digits: "700" is skipped, while "ABC" is added, once per record.
                    if(!pattern.matcher(und).matches()){
                        getStockCodeList().add(und);
                    }
                    list = new ArrayList();
                    callList = new ArrayList();
                    putList = new ArrayList();
                    bullList = new ArrayList();
                    bearList = new ArrayList();
                    for(int j=1;j<sa2.length;j++) {
                        String entry = sa2[j];
                        String[] sa3 = entry.split(" ");
                        getUnderlyingMap().put(sa3[0],und);
                        list.add(sa3[0]);
                        if(entry.contains("WAR_INL")) {
                            secTypeMap.put(sa3[0],1);
                            getInlineWarrantList().add(sa3[0]);
                            if(isEnabled()){
                                StockInfo stockInfo = (StockInfo) getStockInfoMap().get(sa3[0]);
                                if(stockInfo==null){
                                    stockInfo = new StockInfo();
                                    getStockInfoMap().put(sa3[0],stockInfo );
                                }
                                stockInfo.setType(1);
                            }
                        } else if(entry.contains("CALL")) {
                            callList.add(sa3[0]);
                            secTypeMap.put(sa3[0],1);
                            if(isEnabled()){
                                StockInfo stockInfo = (StockInfo) getStockInfoMap().get(sa3[0]);
                                if(stockInfo==null){
                                    stockInfo = new StockInfo();
                                    getStockInfoMap().put(sa3[0],stockInfo );
                                }
                                stockInfo.setType(4);
                            }
                        } else if(entry.contains("PUT")) {
                            putList.add(sa3[0]);
                            secTypeMap.put(sa3[0],1);
                            if(isEnabled()){
                                StockInfo stockInfo = (StockInfo) getStockInfoMap().get(sa3[0]);
                                if(stockInfo==null){
                                    stockInfo = new StockInfo();
                                    getStockInfoMap().put(sa3[0],stockInfo );
                                }
                                stockInfo.setType(3);
                            }
                        } else if(entry.contains("BULL")) {
                            bullList.add(sa3[0]);
                            secTypeMap.put(sa3[0],2);
                            if(isEnabled()){
                                StockInfo stockInfo = (StockInfo) getStockInfoMap().get(sa3[0]);
                                if(stockInfo==null){
                                    stockInfo = new StockInfo();
                                    getStockInfoMap().put(sa3[0],stockInfo );
                                }
                                stockInfo.setType(5);
                            }
                        } else if(entry.contains("BEAR")) {
                            bearList.add(sa3[0]);
                            secTypeMap.put(sa3[0],2);
                            if(isEnabled()){
                                StockInfo stockInfo = (StockInfo) getStockInfoMap().get(sa3[0]);
                                if(stockInfo==null){
                                    stockInfo = new StockInfo();
                                    getStockInfoMap().put(sa3[0],stockInfo );
                                }
                                stockInfo.setType(6);
                            }
                        } else {
                            secTypeMap.put(sa3[0],0);
                        }
                    }
                    if(list.size()!=0)
                        map.put("ALL", list);
                    if(callList.size()!=0)
                        map.put("CALL", callList);
                    if(putList.size()!=0)
                        map.put("PUT", putList);
                    if(bullList.size()!=0)
                        map.put("BULL", bullList);
                    if(bearList.size()!=0)
                        map.put("BEAR", bearList);
                }
            }
            return null;
        }

    }

    /**
     * Formatter For .9 of ADR
     *
     */
    class AdrFormatter implements DataFormatter{

        /**
         * Replaces the whole array on each payload; a null or blank payload keeps the previous
         * array.
         */
        @Override
        public Object formatData(String symbol, String cmd, Object data) {
            if(data == null) {
                return null;
            }
            String str = data.toString();
            if(str.trim().equals("")) {
                return null;
            }
            adrList=str.split("\\|");
            return null;
        }
    }
    /**
     * Formatter For .17 hk trading day
     *
     */
    class HkTradingDayFormatter implements DataFormatter{

        /**
         * A non-null payload clears the HK list first, so a blank one leaves it empty. Each '|'
         * timestamp is then converted to yyyyMMdd and the list sorted; the SH, SZ and US
         * trading-day formatters follow the same steps for their own lists.
         */
        @Override
        public Object formatData(String symbol, String cmd, Object data) {
            if(data == null) {
                return null;
            }
            getHkTradingDays().clear();
            String str = data.toString();
            if(str.trim().equals("")) {
                return null;
            }
            String[]  sa1 = str.split("\\|");
            for(int m=0;m<sa1.length;m++) {
                String hkTradingTime = getLongtoTime(sa1[m]);
                hkTradingDays.add(hkTradingTime);
            }
            Collections.sort(hkTradingDays);
            return null;
        }
    }

    /**
     * Formatter For .18 trading time
     *
     */
    public static class TradingTimeFormatter implements DataFormatter{

        /**
         * Each '|' record is market,subType followed either by exactly five fields (am open, am
         * close, cutoff, pm open, pm close) or by anything else, in which case all five are stored
         * empty. Existing TimeInfo objects are updated in place, so anyone holding a reference
         * sees the new times. The class is static and touches only the static tables.
         */
        @Override
        public Object formatData(String symbol, String cmd, Object data) {
            String amp;
            String amc;
            String pmp;
            String pmc;
            String cutOff;

            String market;

            Map map108;
            String subType;
            TimeInfo timeInfo;
            if(data == null) {
                return null;
            }
            String str = data.toString();
            if(str.trim().equals("")) {
                return null;
            }
            String[] sa1 = str.split("\\|");
            for(int m=0;m<sa1.length;m++) {
                String[] sa2 = sa1[m].split(",");
                market = sa2[0];
                subType = sa2[1];
                if(sa2.length==7) {
                    amp = sa2[2];
                    amc = sa2[3];
                    cutOff = sa2[4];
                    pmp = sa2[5];
                    pmc = sa2[6];
                } else {
                    amp = "";
                    amc = "";
                    cutOff = "";
                    pmp = "";
                    pmc = "";
                }

                map108 = (Map) getTradingTimes().get(market);
                if(map108==null){
                    map108 = new HashMap();
                    getTradingTimes().put(market, map108);
                }
                timeInfo = (TimeInfo) map108.get(subType);
                if(timeInfo==null){
                    timeInfo = new TimeInfo();
                    map108.put(subType, timeInfo);
                }
                // Any non-empty cutoff becomes the global default, so the last record in the
                // payload with one decides getStockDefCutoff.
                if(!cutOff.equals(""))
                    setStockDefCutoff(cutOff);
                timeInfo.setAmOpen(amp);
                timeInfo.setAmClose(amc);
                timeInfo.setCutOff(cutOff);
                timeInfo.setPmOpen(pmp);
                timeInfo.setPmClose(pmc);
            }
            return null;
        }
    }

    /**
     * Formatter For .19 ETF
     *
     */
    class EtfFormatter implements DataFormatter{

        /**
         * Appends each '|' code to etfList without clearing or deduplicating; when isEnabled() is
         * true, each code's StockInfo type is set to 0.
         */
        @Override
        public Object formatData(String symbol, String cmd, Object data) {
            if(data == null) {
                return null;
            }
            String str = data.toString();
            if(str.trim().equals("")) {
                return null;
            }
            String[] sa1 = str.split("\\|");
            for(int m=0;m<sa1.length;m++) {
                etfList.add(sa1[m]);
                if(isEnabled()){
                    StockInfo stockInfo = (StockInfo) getStockInfoMap().get(sa1[m]);
                    if(stockInfo==null){
                        stockInfo = new StockInfo();
                        getStockInfoMap().put(sa1[m],stockInfo );
                    }
                    stockInfo.setType(0);
                }
            }
            return null;
        }
    }
    /**
     * Formatter For issue set
     *
     */
    class IssueSetFormatter implements DataFormatter{

        public IssueSetFormatter(){

        }

        /**
         * Groups are split on "&&", and only groups with exactly three comma fields are used. The
         * first column goes to key 2, the second to key 1 and the third to key 0, and the three
         * vectors replace the previous ones before any group is read. For example "a,b,c&&d,e,f"
         * gives 2 -> [a, d], 1 -> [b, e] and 0 -> [c, f].
         */
        @Override
        public Object formatData(String type, String cmd, Object data) {
            String reXing ="";
            String reYang ="";
            String reSanJiao ="";
            if(data == null)
                return null;
            String str = null;
            String[] groups;
            str = data.toString();
            if(str.trim().equals(""))
                return null;
            groups = str.split("&&");

            Vector<String> xing= new Vector<String>();
            Vector<String> yang = new Vector<String>();
            Vector<String> sanJiao = new Vector<String>();

            issueSetMap.put(2, xing);
            issueSetMap.put(0, sanJiao);
            issueSetMap.put(1, yang);

            for(int i = 0;i< groups.length;i++){
                String[] items = groups[i].split(",");
                if(items!=null){
                    if(items.length==3){
                        reXing = items[0];
                        reYang = items[1];
                        reSanJiao = items[2];

                        xing.add(reXing);
                        yang.add(reYang);
                        sanJiao.add(reSanJiao);
                    }
                }

            }
            return null;
        }
    }
    /**
     * Formatter For .41 of the hkex index group
     *
     */
    class IndexGroupFormatter implements DataFormatter{
        /**
         * Sections are split on '$', each "type:items" with '|'-separated items. The item array is
         * stored per type, and each item is mapped back to its type for getFutureUnderlying. For
         * example "T1:A|B$T2:C" gives T1 -> [A, B], A -> T1, B -> T1 and C -> T2.
         */
        @Override
        public Object formatData(String symbol, String cmd, Object data) {
            if(data == null)
                return null;
            String[] groups;
            String str = null;
            str = data.toString();
            if(str.trim().equals(""))
                return null;
            groups = str.split("\\$");
            String[] items;
            for(int i=0;i<groups.length;i++) {
                String type = groups[i].split(":")[0];
                items = groups[i].split(":")[1].split("\\|");
                indexGroupMap.put(type, items);
                for(int j=0;j<items.length;j++) {
                    underlyingIndexMap.put(items[j],type);
                }
            }
            return null;
        }

    }

    /**
     * Formatter For .43 of the screen definitions
     *
     */
    static class  ScreenFormatter implements DataFormatter{
        /**
         * The payload is a name, ':', then '#'-separated sections of the form subType@levels.
         * Levels are '$'-separated "level=entries", entries are comma-separated, and each entry is
         * position|code|tcName|scName|enName. For example "N:Chart@1=1|A|a|b|c$2=1|C|g|h|i" yields
         * a Chart list with A at level 1 and C at level 2. Each sub-type's list replaces the old
         * one, then the cross-screen links are rebuilt.
         */
        @Override
        public Object formatData(String type, String cmd, Object data) {
            String[] items;
            String[] items_cut;
            String[] items_cut_level;
            String[] items_cut_item;
            String level;
            String position;
            String code;
            String fullTcName;
            String fullScName;
            String fullEnName;

            if(data == null)
                return null;
            String str = null;
            str = data.toString();
            if(str.trim().equals(""))
                return null;
            items_cut = str.split(":");
            String type_name = items_cut[0];
            String items_cut_str  = items_cut[1];
            items = items_cut_str.split("#");

            for(int i=0;i<items.length;i++) {
                List list = new ArrayList();
                items_cut = items[i].split("@");
                String subType = items_cut[0];
                items_cut_level = items_cut[1].split("\\$");
                for(int j=0;j<items_cut_level.length;j++) {
                    items_cut_item = items_cut_level[j].split("=");
                    level = items_cut_item[0];
                    items_cut_item = items_cut_item[1].split(",");
                    for(int k=0;k<items_cut_item.length;k++) {
                        IndexInfo info = new IndexInfo();
                        items_cut = items_cut_item[k].split("\\|");
                        position = items_cut[0];
                        code = items_cut[1];
                        fullTcName = items_cut[2];
                        fullScName = items_cut[3];
                        fullEnName = items_cut[4];
                        info.setLevel(level);
                        info.setPosition(position);
                        info.setCode(code);
                        info.setFullTcName(fullTcName);
                        info.setFullScName(fullScName);
                        info.setFullEnName(fullEnName);
                        list.add(info);
                    }
                }
                // Sorting a raw list this way requires IndexInfo to implement Comparable, and its
                // order decides how entries appear on each screen.
                Collections.sort(list);
                List pastList = (List) screenListMap.get(subType);
                screenListMap.put(subType, list);
            }
            refreshScreenLinks();
            return null;
        }
    }

    /**
     * Formatter For .37 of future codes
     *
     */
    class FutureMapFormatter implements DataFormatter{
        /**
         * Holds month lists that have not yet reached the minimum size. The map belongs to this
         * formatter instance, so it lasts across payloads until active() builds a new formatter.
         */
        private Map futureCodesOverFlowMap = new HashMap();

        /**
         * Sections are split on '$', each "type:items"; each item's text between its first and
         * second '.' is a month, optionally followed by ",suffix". Months merge into the published
         * list if there is one, otherwise into the pending overflow list, with no duplicates. For
         * example "T:T.M1,S|T.M2" adds M1 and M2 to T's list and, when enabled, records suffix S
         * for T.
         */
        @Override
        public Object formatData(String symbol, String cmd, Object data) {
            if(data == null)
                return null;
            String str = null;
            String[] groups;
            str = data.toString();
            if(str.trim().equals(""))
                return null;
            groups = str.split("\\$");
            String[] items;
            for(int i=0;i<groups.length;i++) {
                String type = groups[i].split(":")[0];
                // The type is listed in indexCodes before its months are checked, so it appears
                // there even when its list stays in overflow.
                if(!indexCodes.contains(type)){
                    indexCodes.add(type);
                }
                items = groups[i].split(":")[1].split("\\|");
                List list = (List) getFutureMap().get(type);
                if(list==null){
                    list= (List) futureCodesOverFlowMap.get(type);
                    if(list==null) {
                        list = new ArrayList();
                    } else{
                        futureCodesOverFlowMap.remove(type);
                    }
                }
                for(int j=0;j<items.length;j++) {
                    // Only the segment after the first dot is used; for an item with more dots,
                    // anything after the second dot is dropped.
                    String s = items[j].split("\\.")[1];
                    if(s.split("\\,").length==2){
                        String month = s.split("\\,")[0];
                        String suffix = s.split("\\,")[1];
                        if(isEnabled()){
                            getFutureSuffixMap().put(type, suffix);
                        }
                        if(!list.contains(month)){
                            list.add(month);
                        }
                    } else{
                        if(!list.contains(s)){
                            list.add(s);
                        }
                    }
                }
                // Sorted after merging, then checked against a minimum size: three months for the
                // seven types named below, four for any other. A type with three months stays
                // pending until a later payload adds a fourth, and is then moved to futureMap.
                Collections.sort(list);
                // Lists below the minimum size wait in the overflow map for further data
                if(!(type.equals("GLD")||type.equals("HKA")||type.equals("HLA")||type.equals("SWB")||type.equals("BCA")||type.equals("VHS")||type.equals("CUS"))){
                    if(list.size()<4){
                        futureCodesOverFlowMap.put(type, list);
                    } else{
                        getFutureMap().put(type, list);
                    }
                } else{
                    if(list.size()<3){
                        futureCodesOverFlowMap.put(type, list);
                    } else{
                        getFutureMap().put(type, list);
                    }
                }
            }
            return null;
        }
    }
    /**
     * Formatter For .39 of AHFT code
     *
     */
    class AhftFormatter implements DataFormatter{

        /**
         * Groups are split on '#' and need at least three '|' fields; the first field maps to the
         * second in ahftCodeMap and back in ahftKeyMap. Groups with fewer fields are skipped.
         */
        @Override
        public Object formatData(String symbol, String cmd, Object data) {
            if(data == null) {
                return null;
            }
            String str = data.toString();
            if(str.trim().equals("")) {
                return null;
            }
            String[] groups = str.split("#");
            for(int m = 0;m < groups.length; m ++){
                String[] items = groups[m].split("\\|");
                if(items.length<3){
                    continue;
                }
                String earlyAm = items[0];
                String beforeOpening = items[1];

                ahftCodeMap.put(earlyAm, beforeOpening);
                getAhftKeyMap().put(beforeOpening, earlyAm);
            }
            return null;
        }
    }

    /**
     *        Formatter for .104 of dcm code
     */
    class DcmCodeFormatter implements DataFormatter {

        /**
         * Groups are split on '#' and need at least four '|' fields; field one maps to field three
         * in dcmCodeMap and back in dcmKeyMap. For example "M|x|C|y" gives M -> C and C -> M.
         */
        @Override
        public Object formatData(String symbol, String cmd, Object data) {
            if (data == null) {
                return null;
            }
            String str = data.toString();
            if (str.trim().equals("")) {
                return null;
            }
            String[] groups = str.split("#");
            for (int m = 0; m < groups.length; m++) {
                String[] items = groups[m].split("\\|");
                if (items.length < 4) {
                    continue;
                }
                String man = items[0];
                String code = items[2];
                dcmCodeMap.put(man, code);
                dcmKeyMap.put(code, man);
            }
            return null;
        }
    }

    /**
     *        Formatter for .40 of dtdc code
     */
    class DtdcFormatter implements DataFormatter {

        @Override
        public Object formatData(String symbol, String cmd, Object data) {
            if (data == null) {
                return null;
            }
            String str = data.toString();
            if (str.trim().equals("")) {
                return null;
            }
            String[] groups = str.split("#");
            for (int m = 0; m < groups.length; m++) {
                String[] items = groups[m].split("\\|");
                if (items.length < 4) {
                    continue;
                }
                String man = items[0];
                String code = items[2];
                dtdcCodeMap.put(man, code);
                dtdcKeyMap.put(code, man);
            }
            return null;
        }
    }
    /**
     * Formatter For .65 sh trading day
     *
     */
    class ShTradingDayFormatter implements DataFormatter{

        /**
         * Same steps as the HK formatter, applied to the SH trading-day list.
         */
        @Override
        public Object formatData(String symbol, String cmd, Object data) {
            if(data == null) {
                return null;
            }
            getShTradingDays().clear();
            String str = data.toString();
            if(str.trim().equals("")) {
                return null;
            }
            String[] sa1 = str.split("\\|");
            for(int m=0;m<sa1.length;m++) {
                String shTradingTime = getLongtoTime(sa1[m]);
                shTradingDays.add(shTradingTime);
            }
            Collections.sort(shTradingDays);
            return null;
        }
    }
    /**
     * Formatter For .60 of A share names
     *
     */
    class StockNameFormatter implements DataFormatter{

        /**
         * Each '|' record is code, tag, tc name, sc name, en name and an optional py name. Both
         * the short code after the dot and the full code go into the A-share list, so isAShareCode
         * matches either. Names and StockInfo records are kept only when isEnabled() is true, and
         * the py name only when the record has exactly six fields.
         */
        @Override
        public Object formatData(String symbol, String cmd, Object data) {
            String code;
            String name_Tc;
            String name_En;
            String name;
            String tag;
            String str ;
            if(data == null)
                return null;
            str = data.toString();
            if(str.trim().equals(""))
                return null;
            String[] sa1 = str.split("\\|");
            for(String s:sa1) {
                String[] sa2 = s.split(",");
                code = sa2[0];
                // Codes without a dot are skipped entirely; for "X.123" the short code is "123".
                if (code.contains(".")) {
                    String[] sa3 = code.split("\\.");
                    String shortCode = sa3[1];
                    if (isEnabled()) {
                        getShortCodeMap().put(shortCode, code);
                    }

                    tag = sa2[1];
                    getAShareCodesList().add(shortCode);
                    getAShareCodesList().add(code);
                    if (isEnabled()) {
                        name_Tc = sa2[2];
                        name = sa2[3];
                        name_En = sa2[4];
                        StockInfo stockInfo = (StockInfo) getAShareInfoMap().get(code);
                        if (stockInfo == null) {
                            stockInfo = new StockInfo();
                            getAShareInfoMap().put(code, stockInfo);
                        }
                        stockInfo.setTcName(name_Tc);
                        stockInfo.setScName(name);
                        stockInfo.setEnName(name_En);
                        stockInfo.setType(0);
                        if (sa2.length == 6) {
                            stockInfo.setPyName(sa2[5]);
                        }
                        getAShareInfoList().add(stockInfo);
                    }
                }
            }
            return null;
        }
    }
    /**
     * Formatter For .70 of SZ share names
     *
     */
    class ScreenNameFormatter implements DataFormatter{

        /**
         * Fills the SZ code store with the full and the short code of each dotted record. When
         * isEnabled() is true, a StockInfo is also kept per full code: three fields set only the
         * tc name, four add the sc name, five or more add the en name, and six or more also set
         * the py name.
         */
        @Override
        public Object formatData(String symbol, String cmd, Object data) {
            if(data == null)
                return null;
            String str = data.toString();
            if(str.trim().equals(""))
                return null;
            String[] sa1 = str.split("\\|");
            for(String s:sa1) {
                // The -1 limit keeps trailing empty fields, so "X.1,A,n,," still counts five
                // fields with empty sc and en names.
                String[] sa2 = s.split(",",-1);
                if(sa2.length>0) {
                    String code = sa2[0];
                    if(code.contains(".")) {
                        String[] sa3 = code.split("\\.");
                        String shortCode = sa3[1];
                        String tag = sa2[1];
                        getSzShareCodeStore().add(code);
                        getSzShareCodeStore().add(shortCode);
                        // Tags other than CHA, A and SMA are logged, but the record is still
                        // stored.
                        if((!tag.equals("CHA"))&&(!tag.equals("A"))&&(!tag.equals("SMA"))) {
                            System.err.println("Format70 : "+code+"/"+tag);
                        }
                        if(isEnabled()) {
                            StockInfo stockInfo = (StockInfo) getSzShareInfoMap().get(code);
                            if(stockInfo==null) {
                                stockInfo = new StockInfo();
                                getSzShareInfoMap().put(code,stockInfo);
                            }

                            String name_Tc;
                            String name;
                            String name_En;
                            if(sa2.length==3) {
                                name_Tc = sa2[2];
                                name = "";
                                name_En = "";
                            } else if(sa2.length==4){
                                name_Tc = sa2[2];
                                name = sa2[3];
                                name_En = "";
                            } else if(sa2.length>=5){
                                name_Tc = sa2[2];
                                name = sa2[3];
                                name_En = sa2[4];
                            } else {
                                System.err.println("get name have some errors in DataLoadScreen's Formatter60. data = "+s);
                                name_Tc = "";
                                name = "";
                                name_En = "";
                            }
                            stockInfo.setTcName(name_Tc);
                            stockInfo.setScName(name);
                            stockInfo.setEnName(name_En);
                            stockInfo.setType(0);
                            if(sa2.length>=6) {
                                stockInfo.setPyName(sa2[5]);
                            }
                            getSzShareInfoList().add(stockInfo);
                        }
                    }
                }
            }
            return null;
        }
    }
    /**
     * Formatter For .75 sz trading day
     *
     */
    class SzTradingDayFormatter implements DataFormatter{

        /**
         * Same steps as the HK formatter, applied to the SZ trading-day list.
         */
        @Override
        public Object formatData(String symbol, String cmd, Object data) {
            if(data == null) {
                return null;
            }
            getSzTradingDays().clear();
            String str = data.toString();
            if(str.trim().equals("")) {
                return null;
            }
            String[] sa1= str.split("\\|");
            for(int m=0;m<sa1.length;m++) {
                String szTradingTime = getLongtoTime(sa1[m]);
                szTradingDays.add(szTradingTime);
            }
            Collections.sort(szTradingDays);
            return null;
        }
    }
    class IndustryFormatter implements DataFormatter{

        int count = 0;
        public IndustryFormatter(){

        }
        /**
         * Replaces industryCodes and industryMap from '|' records of code, tc, sc and en names.
         * Codes exactly two characters long are skipped, so "AB,..." is dropped while "ABC,..." is
         * kept.
         */
        @Override
        public Object formatData(String symbol, String cmd, Object data) {
            String industryCode;
            String name_E;
            String name_S;
            String name_T;
            String[] groups;
            String str;
            String[] items;
            if(data == null)
                return null;
            str = data.toString();
            if(str.trim().equals(""))
                return null;
            industryCodes.clear();
            industryMap.clear();
            groups = str.split("\\|");
            for(int i=0;i<groups.length;i++) {
                IndustryInfo industryInfo = new IndustryInfo();
                items = groups[i].split(",");
                industryCode = items[0];
                name_T=items[1];
                name_S=items[2];
                name_E=items[3];

                if(industryCode.length()!=2){
                    industryCodes.add(industryCode);
                    industryInfo.setSimName(name_S);
                    industryInfo.setTraName(name_T);
                    industryInfo.setEngName(name_E);
                    industryInfo.setIndustryCode(industryCode);
                    industryMap.put(industryCode, industryInfo);
                }
            }
            return null;
        }
    }
    class IndustryCodeFormatter implements DataFormatter{

        /**
         * Replaces sectorMap, sectorList and industryCodeList from records of code, tc, sc and en
         * names, with no length filter; the code list is sorted. These tables back stockType 1 in
         * getIndustryName and type 1 in getIndustryCodes.
         */
        @Override
        public Object formatData(String symbol, String cmd, Object data) {
            String industryCode;
            String name_E;
            String name_S;
            String name_T;
            String[] groups;
            String str;
            String[] items;
            IndustryInfo industryInfo;
            if(data == null)
                return null;
            str = data.toString();
            if(str.trim().equals(""))
                return null;
            industryCodeList.clear();
            sectorList.clear();
            sectorMap.clear();
            groups = str.split("\\|");
            for(String group : groups) {
                items = group.split(",");
                industryCode = items[0];
                name_T=items[1];
                name_S=items[2];
                name_E=items[3];
                industryInfo = new IndustryInfo();
                industryInfo.setIndustryCode(industryCode);
                industryInfo.setTraName(name_T);
                industryInfo.setEngName(name_E);
                industryInfo.setSimName(name_S);
                sectorMap.put(industryCode, industryInfo);
                sectorList.add(industryInfo);
                industryCodeList.add(industryCode);
            }
            Collections.sort(industryCodeList);
            return null;
        }
    }
    class IndustryLevel2Formatter implements DataFormatter{

        /**
         * Same record layout as IndustryCodeFormatter, replacing the level 2 tables and sorting
         * their codes; they back stockType and type 2 in the industry lookups.
         */
        @Override
        public Object formatData(String symbol, String cmd, Object data) {
            String industryCode;
            String name_E;
            String name_S;
            String name_T;
            String[] groups;
            String str;
            String[] items;
            IndustryInfo industryInfo;
            if(data == null){
                return null;
            }
            str = data.toString();
            if(str.trim().equals("")){
                return null;
            }
            industryLevel2Codes.clear();
            getIndustryLevel2List().clear();
            getIndustryLevel2Map().clear();
            groups = str.split("\\|");
            for(String group : groups) {
                items = group.split(",");
                industryCode = items[0];
                name_T=items[1];
                name_S=items[2];
                name_E=items[3];
                industryInfo = new IndustryInfo();
                industryInfo.setIndustryCode(industryCode);
                industryInfo.setTraName(name_T);
                industryInfo.setEngName(name_E);
                industryInfo.setSimName(name_S);
                getIndustryLevel2Map().put(industryCode, industryInfo);
                getIndustryLevel2List().add(industryInfo);
                industryLevel2Codes.add(industryCode);
            }
            Collections.sort(industryLevel2Codes);
            return null;
        }
    }
    class HotSectorFormatter implements DataFormatter{

        /**
         * A non-null payload clears the list first. Each '|' record with at least four fields
         * (level, en, tc and sc name) becomes a HotSector in payload order; records with fewer
         * fields are dropped.
         */
        @Override
        public Object formatData(String symbol, String cmd, Object data) {
            String level;
            String enName;
            String tcName;
            String scName;
            String codes;
            String[] groups;
            String str;
            String[] items;

            if(data == null)
                return null;
            getHotSectorEntries().clear();
            str = data.toString();
            if(str.trim().equals(""))
                return null;
            groups = str.split("\\|");
            for(String group : groups) {
                items = group.split(",");
                if(items.length>=4) {
                    level = items[0];
                    enName = items[1];
                    tcName = items[2];
                    scName = items[3];

                    codes = null;
                    // A four-field record makes items[4] throw; the catch leaves codes null, so
                    // the sector is stored without setS_Codes.
                    try{
                        codes = items[4];
                    }catch(ArrayIndexOutOfBoundsException e){
                        // no stock codes given
                    }
                    HotSector hotSector = new HotSector();

                    hotSector.setLevel(level);
                    hotSector.setTcName(tcName);
                    hotSector.setEnName(enName);
                    hotSector.setScName(scName);
                    if (codes != null)
                        hotSector.setS_Codes(codes.split(" "));
                    getHotSectorEntries().add(hotSector);
                }
            }
            return null;
        }

    }
    class UsSectorFormatter implements DataFormatter{


        /**
         * Replaces usCodeMap and usCodeList from '|' pairs of key,value, skipping two-character
         * keys the same way IndustryFormatter does.
         */
        @Override
        public Object formatData(String symbol, String cmd, Object data) {
            if(data == null)
                return null;
            String str = null;
            str = data.toString();
            if(str.trim().equals(""))
                return null;
            getUsCodeMap().clear();
            getUsCodeList().clear();
            String[] items = str.split("\\|");
            for(int i = 0;i < items.length;i ++){
                String[] mp = items[i].split(",");
                String key = mp[0];
                String value = mp[1];
                if(key.length()!=2){
                    getUsCodeList().add(key);
                    getUsCodeMap().put(key, value);
                }
            }
            return null;
        }
    }

    class UsIndustryFormatter implements DataFormatter{

        int count = 0;
        public UsIndustryFormatter(){

        }
        /**
         * Replaces the US industry tables from '|' records of code and English name; two-character
         * codes are skipped, and only the English name is set.
         */
        @Override
        public Object formatData(String symbol, String cmd, Object data) {
            String industryCode;
            String name_E;
            String[] groups;
            String str;
            String[] items;
            if(data == null)
                return null;
            str = data.toString();
            if(str.trim().equals(""))
                return null;
            usIndustryCodes.clear();
            usIndustryMap.clear();
            groups = str.split("\\|");
            for(int i=0;i<groups.length;i++) {
                IndustryInfo industryInfo = new IndustryInfo();
                items = groups[i].split(",");
                industryCode = items[0];
                name_E=items[1];

                if(industryCode.length()!=2){
                    usIndustryCodes.add(industryCode);
                    industryInfo.setEngName(name_E);
                    industryInfo.setIndustryCode(industryCode);
                    usIndustryMap.put(industryCode, industryInfo);
                }
            }
            return null;
        }
    }

    class IndexJsonFormatter implements DataFormatter {

        /**
         * Clears indexJsonMap first, so a null payload leaves it empty. The payload must be an
         * array whose first object has tc, sc and eng objects, each with local, china and global
         * objects holding an "items" array. A missing key throws JSONException, which is printed;
         * languages stored before the error remain.
         */
        @Override
        public Object formatData(String symbol, String cmd, Object data) {
            indexJsonMap.clear();
            if(data == null)return null;
            String jsData = data.toString();
            try {
                JSONArray ja = new JSONArray(jsData);
                if(ja.length()>0){
                    JSONObject tcObject = ja.getJSONObject(0);
                    String key[] = {"tc","sc","eng"};
                    for(int i = 0 ;i<key.length;i++){
                        JSONObject lang = tcObject.getJSONObject(key[i]);
                        Map indexMap = new HashMap();
                        Map indexNameMapLang = new HashMap();
                        if(lang!=null){
                            String marketKey[] = {"local","china","global"};
                            for(int j = 0; j<marketKey.length; j++){
                                JSONObject market = lang.getJSONObject(marketKey[j]);
                                JSONArray itemsArr = market.getJSONArray("items");
                                List itemsList = new ArrayList();
                                for(int k = 0 ;k < itemsArr.length(); k++){
                                    JSONObject item = itemsArr.getJSONObject(k);
                                    // Keep the item when its code is empty, or when DJI.DJI is
                                    // either allowed or not this code and GLOBAL.SPI is either
                                    // allowed or not this code; both comparisons ignore case.
                                    if(item!=null && (TextUtils.isEmpty(item.getString("code")) || (ConfigurationUtils.isNeedShowGlobal_DJI() || !"DJI.DJI".equalsIgnoreCase(item.getString("code")))&& (ConfigurationUtils.isNeedShowGlobal_SPI() || !"GLOBAL.SPI".equalsIgnoreCase(item.getString("code"))))){
                                        IndexItem indexItem = new IndexItem(item.getString("code"),item.getString("name"),item.getString("longName"),item.getString("header"),item.getString("hasDetail"),item.getString("realtime"));
                                        itemsList.add(indexItem);
                                        // Per-language names keyed by code, replaced as a whole
                                        // for each language; getIndexName reads element 0, the
                                        // short name.
                                        indexNameMapLang.put(indexItem.getCode(),new String[]{indexItem.getName(),indexItem.getLongName()});
                                    }
                                }
                                indexMap.put(marketKey[j],itemsList);
                            }
                        }
                        indexJsonMap.put(key[i],indexMap);
                        indexNameMap.put(key[i], indexNameMapLang );
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    class UsTradingDayFormatter implements DataFormatter{

        /**
         * Same steps as the HK formatter, but the dates go through the US formatter by passing
         * true to getLongtoTime.
         */
        @Override
        public Object formatData(String symbol, String cmd, Object data) {
            if(data == null) {
                return null;
            }
            getUsTradingDays().clear();
            String str = data.toString();
            if(str.trim().equals("")) {
                return null;
            }
            String[]  sa1 = str.split("\\|");
            for(int m=0;m<sa1.length;m++) {
                String usTradingTime = getLongtoTime(sa1[m],true);
                usTradingDays.add(usTradingTime);
            }
            Collections.sort(usTradingDays);
            return null;

        }
    }

    /**
     * Formatter For the MS/IB code mapping (JSON object of MS code to IB code)
     *
     */
    class UsMsIbFormatter implements DataFormatter{

        /**
         * Rebuilds both maps from a flat JSON object: each key maps to its string value in
         * usIbCodeMap, and the reverse goes into usMsCodeMap. The maps are cleared before parsing,
         * so a payload that is not valid JSON leaves both empty. Returns the live usIbCodeMap.
         */
        @Override
        public Object formatData(String symbol, String cmd, Object data) {
            if(data == null)
                return null;
            String str = null;
            str = data.toString();
            if(str.trim().equals(""))
                return null;
            try {
                getUsIbCodeMap().clear();
                getUsMsCodeMap().clear();
                JSONObject object = new JSONObject(str);
                Iterator<String> iterator = object.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = (String) object.get(key);
                    getUsIbCodeMap().put(key, value);
                    getUsMsCodeMap().put(value, key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return getUsIbCodeMap();
        }
    }
    /**
     * Orders String[]{code, name} entries by their second element, one code point at a time; the
     * first position where the names differ decides.
     */
    public class StrokeComparator implements Comparator{

        /**
         * Raw Comparator entry point used by Collections.sort; each element must be a String[]
         * with at least two entries.
         */
        @Override
        public int compare(Object o1, Object o2){
            return this.compare((String[])o1, (String[])o2);
        }

        public int compare(String[] one, String[] two) {
            String oneString = one[1];
            String twoString = two[1];
            int otherPos = 0;
            int oneChar, twoChar;
            while (true) {
                if(otherPos < oneString.length() && otherPos < twoString.length()){
                    oneChar = oneString.codePointAt(otherPos);
                    twoChar = twoString.codePointAt(otherPos);
                    if(oneChar != twoChar){
                        // characters without a stroke count compare by code point
                        if ((StrokeCounter.stroke(oneChar) < 0) || (StrokeCounter.stroke(twoChar) < 0)){
                            return (oneChar - twoChar);
                        }
                        // Both characters have stroke counts, so fewer strokes sort first; equal
                        // counts return 0 even though the characters differ.
                        oneChar = StrokeCounter.stroke(oneChar);
                        twoChar = StrokeCounter.stroke(twoChar);
                        break;
                    }
                    otherPos++;
                }else{
                    // No difference within the shorter name, so the shorter name sorts first;
                    // equal lengths give 0.
                    oneChar = oneString.length();
                    twoChar = twoString.length();
                    break;
                }
            }
            return (oneChar - twoChar);
        }
    }
}
