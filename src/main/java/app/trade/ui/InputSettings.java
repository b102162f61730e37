/*
 * Holds process-wide trading input settings as public static mutable flags and lookup tables,
 * filled once by the static initializer when the class is first loaded. The lists hold order
 * status codes, market codes and queue or exchange codes that callers test for membership. The
 * maps translate market and currency codes. Every field is static and can be changed, so a value
 * set by one caller is shared by every other caller for the rest of the process.
 */
package app.trade.ui;

import com.talrotia.android.iq.trade.account.GlobalExchangeOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class InputSettings {

    /**
     * Other code reads these switches at run time. By default fee and order handling are on and
     * cancel and reject handling are off, and any caller may reassign them.
     */
    public static boolean feeAllowed = true;

    public static boolean cancelAllowed = false;

    public static boolean rejectAllowed = false;

    public static boolean orderAllowed = true;

    /**
     * These lists and maps are raw types, so entries come back as Object and anything can be
     * added. Membership tests use equals, so codes are case-sensitive.
     */
    public static final List feeStatuses = new ArrayList<>();

    public static final List cancelStatuses = new ArrayList<>();

    public static final List rejectStatuses = new ArrayList<>();

    /**
     * Market code mapping
     */
    public static final Map marketCodeMap = new HashMap<String, String>();

    public static final List<String> shanghaiMarkets = new ArrayList<>();

    /**
     * Currency code mapping
     */
    public static final Map currencyMap = new HashMap<String, String>();

    public static final List<String> szMarkets = new ArrayList<>();

    public static final List fullStatuses = new ArrayList<String>();

    public static final List shortStatuses = new ArrayList<String>();

    public static final List<String> globalMarkets = new ArrayList<String>();

    /**
     * A focused ticket input selects its whole text, so the next key replaces it.
     */
    public static boolean selectAllOnFocus = true;

    /**
     * Asks for the second (trading) password before the gateway login.
     */
    public static boolean requireSecondPassword = false;

    /**
     * Shows the trading disclaimer once after login, with a box to stop showing it.
     */
    public static boolean disclaimerEnabled = true;

    public static boolean disclaimerOptOutEnabled = true;

    /**
     * Keeps the login password for the next login.
     */
    public static boolean rememberPassword = false;

    /**
     * Queue types whose orders can be neither cancelled nor modified, and the exchanges whose
     * orders can be modified.
     */
    public static final List<String> nonCancellableQueueTypes = new ArrayList<String>();

    /**
     * The static block adds no entries to this list or to nonCancellableQueueTypes, while
     * modifiableExchangeCodes below gets only HKG.
     */
    public static final List<String> nonModifiableQueueTypes = new ArrayList<String>();

    public static final List<String> modifiableExchangeCodes = new ArrayList<String>();

    static {
        // order status codes
        feeStatuses.add("FEX");
        // Each of these three lists gets a single code. CAN and REJ also appear in fullStatuses
        // and shortStatuses below, while FEX does not.
        cancelStatuses.add("CAN");
        rejectStatuses.add("REJ");

        // Each map takes one entry here, so get on any other code returns null.
        marketCodeMap.put("HKG", "");
        marketCodeMap.put("SHA", "SH.");
        shanghaiMarkets.add("SHA");
        currencyMap.put("RMB", "CNY");
        // szMarkets also lists SHA, the one code in shanghaiMarkets, together with SZ-A and HKG.
        szMarkets.add("SHA");
        szMarkets.add("SZ-A");
        szMarkets.add("HKG");
        modifiableExchangeCodes.add("HKG");

        // HKG comes first, then the code of each of nine GlobalExchangeOption constants read while
        // this class initializes, for ten entries in all.
        globalMarkets.add("HKG");
        globalMarkets.add(GlobalExchangeOption.US_MARKET.code);
        globalMarkets.add(GlobalExchangeOption.UK_MARKET.code);
        globalMarkets.add(GlobalExchangeOption.AUSTRALIA_MARKET.code);
        globalMarkets.add(GlobalExchangeOption.GERMANY_MARKET.code);
        globalMarkets.add(GlobalExchangeOption.JAPAN_MARKET.code);
        globalMarkets.add(GlobalExchangeOption.KOREAN_MARKET.code);
        globalMarkets.add(GlobalExchangeOption.SINGAPORE_MARKET.code);
        globalMarkets.add(GlobalExchangeOption.TAIWAN_MARKET.code);
        globalMarkets.add(GlobalExchangeOption.THAILAND_MARKET.code);

        // Thirteen codes. REJ and Rej are separate entries, and contains compares exact strings,
        // so only a listed spelling matches.
        fullStatuses.add("REJ");
        fullStatuses.add("PTR");
        fullStatuses.add("PTC");
        fullStatuses.add("PTA");
        fullStatuses.add("DIS");
        fullStatuses.add("CAN");
        fullStatuses.add("FFL");
        fullStatuses.add("HLD");
        fullStatuses.add("Rej");
        fullStatuses.add("F");
        fullStatuses.add("CN");
        fullStatuses.add("Exp");
        fullStatuses.add("SRej");


        // The same codes as fullStatuses without PTA and HLD, eleven in all, in the same order.
        shortStatuses.add("REJ");
        shortStatuses.add("PTR");
        shortStatuses.add("PTC");
        shortStatuses.add("DIS");
        shortStatuses.add("CAN");
        shortStatuses.add("FFL");
        shortStatuses.add("Rej");
        shortStatuses.add("F");
        shortStatuses.add("CN");
        shortStatuses.add("Exp");
        shortStatuses.add("SRej");
    }
}
