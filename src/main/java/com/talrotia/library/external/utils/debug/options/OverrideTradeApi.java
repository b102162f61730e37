/*
 * Answers outgoing trade API requests with fixed JSON text instead of a server reply, switched on
 * and off as a debug option. The constructor compiles each chosen OverridingOption's URL regex
 * once and stores it, paired with that option's body, in an ordered list. For each request, the
 * caller passes the URL and a success listener to overrideResponseIfApplicable. When the inherited
 * enabled flag is on, it tries the patterns in order, hands the first match's body to the listener
 * and returns true. Otherwise it returns false and leaves the listener untouched.
 */
package com.talrotia.library.external.utils.debug.options;

import android.support.annotation.NonNull;
import android.util.Log;
import android.util.Pair;

import com.talrotia.library.volley.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the compiled matching rules for one configuration. The enabled flag and the log tag come
 * from DebugOption, and only isEnabled() and tag are used here. The set of options is fixed at
 * construction, since nothing adds to or clears the pattern list later.
 */
public class OverrideTradeApi extends DebugOption {
    /**
     * Ordered list of (compiled regex, canned body) pairs, one per option passed to the
     * constructor and in the same order. Order matters: several options share a regex, and the
     * lookup stops at the first match, so an earlier option hides a later one with an equal
     * pattern. Duplicates are not removed, so passing the same option twice adds two identical
     * pairs.
     */
    private final List<Pair<Pattern, String>> patterns = new ArrayList<>();

    /**
     * Takes the option constants as varargs. A call with none yields an empty array, an empty list
     * and a lookup that always returns false. Example: new OverrideTradeApi(true,
     * TFA_LOGIN_FIRST_LOGIN, DASHBOARD) answers TfaLogin and DashBoard URLs and lets every other
     * URL through.
     */
    public OverrideTradeApi(boolean enabled, @NonNull OverridingOption... overridingOptions) {
        super(enabled);
        // Compiles here rather than on each request, so each later lookup only runs matchers
        // against Pattern objects that are already built.
        compilePatterns(overridingOptions);
    }

    /**
     * Appends one pair per option, in argument order, to the list, which is empty when the
     * constructor calls this. Calling it again would append a second copy of every pair.
     * Pattern.compile throws PatternSyntaxException for an invalid regex, which would abort
     * construction; here the regexes come only from the enum constants below.
     */
    private void compilePatterns(@NonNull OverridingOption[] overridingOptions) {
        for (OverridingOption option : overridingOptions) {
            patterns.add(new Pair<>((Pattern.compile(option.urlRegex)), option.overridingResponse));
        }
    }

    /**
     * Returns true after delivering a canned body through successListener. It returns false when
     * the option is disabled or no pattern matches, and in that case the listener is not called.
     * The listener runs on the caller's thread before this method returns, so a caller that sees
     * true already has its response. Example: with DASHBOARD configured and enabled,
     * "/api/DashBoard?acc=1" matches, the listener receives the DashBoard JSON and the result is
     * true, while "/api/Portfolio" returns false.
     */
    public boolean overrideResponseIfApplicable(@NonNull String urlRequest, @NonNull Response.Listener<String> successListener) {
        // The enabled check runs on every call, so the flag held by DebugOption decides each
        // request. When it is off, the pattern list is not consulted at all.
        if (isEnabled()) {
            // Walks the pairs in constructor order and stops at the first match. Of the five
            // TfaLogin constants, only the one passed earliest can ever answer.
            for (Pair<Pattern, String> pair : patterns) {

                // Creates a new Matcher for each pair on each call; no Matcher is kept between
                // requests.
                Matcher matcher = pair.first.matcher(urlRequest);
                if (matcher.matches()) {
                    String cmd;
                    try {
                        // Group 1 is the parenthesised endpoint name, used only for the log line
                        // below. For "/api/OrderBook?page=2", the greedy ^.* backtracks to the
                        // last slash followed by OrderBook, and group(1) is "OrderBook".
                        cmd = matcher.group(1);
                    } catch (Exception ignored) {
                        cmd = urlRequest; // no capture group in the pattern: keep the whole url
                    }

                    // Both lines go to Log.d under the inherited tag. The second prints the full
                    // body, which for the larger constants is several kilobytes on a single log
                    // entry.
                    Log.d(tag, "----> Trade API Overriding: " + cmd);
                    Log.d(tag, "--> Overriding String: " + pair.second);
                    // The stored String is passed on as it is. Nothing parses or validates it
                    // here, so a malformed body reaches the listener unchanged, and any parse
                    // failure surfaces in the listener's own code.
                    successListener.onResponse(pair.second);
                    // Returning right after the first delivery means the listener is called at
                    // most once per request, even when several patterns would match.
                    return true;
                }
            }
        }
        // Reached when the option is disabled, when the list is empty, or when no pattern matched
        // the whole URL.
        return false;
    }

    public enum OverridingOption {

        /**
         * Matches any URL containing /VersionAdapt. The body is a two-field object with returnCode
         * and loginIdToken.
         */
        VERSION_ADAPT("^.*/(VersionAdapt).*",
                "{\"returnCode\":\"RTN00000\",\"loginIdToken\":\"<LOGIN_ID_TOKEN>\"}"),

        /**
         * The body reports boundDevice Y and sysEnableTouchId Y, with enabledAppOTP and
         * enabledTouchId both N, and empty error and message strings.
         */
        CHECK_DEVICE_BIND("^.*/(CheckDeviceBind).*",
                "{\"boundDevice\":\"Y\",\"enabledAppOTP\":\"N\",\"enabledTouchId\":\"N\",\"errorCode\":\"\",\"errorMessage\":\"\",\"returnCode\":\"RTN00000\",\"returnMessage\":\"\",\"sysEnableTouchId\":\"Y\"}"),

        /**
         * Baseline TfaLogin body: firstLogin N, pwdExpDays "-1", pwdRemindDays 0 and tfAuthStatus
         * ND, with four supportedExch entries and two modules. The four constants that follow
         * reuse the same regex and change only a few of these fields. Passing more than one of
         * them to a single instance leaves all but the earliest unreachable.
         */
        TFA_LOGIN("^.*/(TfaLogin).*",
                "{\"returnCode\":\"RTN00000\",\"sessionId\":\"<SESSION_ID>\",\"ettSessionId\":\"<ETT_SESSION_ID>\",\"clientId\":\"TESTUSER1\",\"tradeDate\":\"20220112000000\",\"firstLogin\":\"N\",\"pwdExpDays\":\"-1\",\"supportedExch\":[\"ASHG\",\"CN\",\"HKG\",\"US\"],\"supportedOrderType\":[\"A\",\"I\",\"L\",\"E\",\"S\"],\"quoteId\":\"TESTUSER1\",\"quotePwd\":\"<QUOTE_PASSWORD>\",\"url\":\"\",\"authToken\":\"<AUTH_TOKEN>\",\"ccds\":\"quote-server.example\",\"modules\":[10007,10006],\"settleCcyMode\":\"U\",\"tfAuthStatus\":\"ND\",\"authTimeoutDuration\":300,\"totpPrefix\":\"\",\"authType\":\"T\",\"isRegDevice\":\"N\",\"pwdRemindDays\":0,\"userId\":\"TESTUSER1\",\"userPackage\":\"IT\",\"quoteComp\":\"\",\"quoteUrl\":\"\",\"quoteMultiUrl\":\"\",\"quoteToken\":\"\",\"quoteLoginToken\":\"\",\"quoteBrowserTrigger\":\"N\"}"),

        /**
         * Same regex as TFA_LOGIN. This body has tfAuthStatus R, only HKG and US in supportedExch,
         * an extra M in supportedOrderType and four modules, along with a different clientId.
         */
        TFA_LOGIN_FROM_ANOTHER_DEVICE("^.*/(TfaLogin).*",
                "{\"returnCode\":\"RTN00000\",\"sessionId\":\"<SESSION_ID>\",\"ettSessionId\":\"<ETT_SESSION_ID>\",\"clientId\":\"TESTUSER2\",\"tradeDate\":\"20220214000000\",\"firstLogin\":\"N\",\"pwdExpDays\":\"-1\",\"supportedExch\":[\"HKG\",\"US\"],\"supportedOrderType\":[\"A\",\"I\",\"L\",\"E\",\"S\",\"M\"],\"quoteId\":\"TESTUSER2\",\"quotePwd\":\"<QUOTE_PASSWORD>\",\"url\":\"\",\"authToken\":\"<AUTH_TOKEN>\",\"ccds\":\"quote-server.example\",\"modules\":[10004,10007,10001,10003],\"settleCcyMode\":\"U\",\"tfAuthStatus\":\"R\",\"authTimeoutDuration\":300,\"totpPrefix\":\"\",\"authType\":\"T\",\"isRegDevice\":\"N\",\"pwdRemindDays\":0,\"userId\":\"TESTUSER2\",\"userPackage\":\"IT\",\"quoteComp\":\"\",\"quoteUrl\":\"\",\"quoteMultiUrl\":\"\",\"quoteToken\":\"\",\"quoteLoginToken\":\"\",\"quoteBrowserTrigger\":\"N\"}"),

        /**
         * Differs from the baseline mainly in firstLogin Y. It also lists five modules and uses a
         * different clientId.
         */
        TFA_LOGIN_FIRST_LOGIN("^.*/(TfaLogin).*",
                "{\"returnCode\":\"RTN00000\",\"sessionId\":\"<SESSION_ID>\",\"ettSessionId\":\"<ETT_SESSION_ID>\",\"clientId\":\"TESTUSER3\",\"tradeDate\":\"20220124000000\",\"firstLogin\":\"Y\",\"pwdExpDays\":\"-1\",\"supportedExch\":[\"ASHG\",\"CN\",\"HKG\",\"US\"],\"supportedOrderType\":[\"A\",\"I\",\"L\",\"E\",\"S\"],\"quoteId\":\"TESTUSER3\",\"quotePwd\":\"<QUOTE_PASSWORD>\",\"url\":\"\",\"authToken\":\"<AUTH_TOKEN>\",\"ccds\":\"quote-server.example\",\"modules\":[10004,10007,10006,10001,10003],\"settleCcyMode\":\"U\",\"tfAuthStatus\":\"ND\",\"authTimeoutDuration\":300,\"totpPrefix\":\"\",\"authType\":\"T\",\"isRegDevice\":\"N\",\"pwdRemindDays\":0,\"userId\":\"TESTUSER3\",\"userPackage\":\"IT\",\"quoteComp\":\"\",\"quoteUrl\":\"\",\"quoteMultiUrl\":\"\",\"quoteToken\":\"\",\"quoteLoginToken\":\"\",\"quoteBrowserTrigger\":\"N\"}"),

        /**
         * Same as TFA_LOGIN_FIRST_LOGIN except for firstLogin N and pwdExpDays "5". In every
         * TfaLogin body pwdExpDays is a quoted string, while pwdRemindDays is a bare number.
         */
        TFA_LOGIN_PWDEXPDAYS_5("^.*/(TfaLogin).*",
                "{\"returnCode\":\"RTN00000\",\"sessionId\":\"<SESSION_ID>\",\"ettSessionId\":\"<ETT_SESSION_ID>\",\"clientId\":\"TESTUSER3\",\"tradeDate\":\"20220124000000\",\"firstLogin\":\"N\",\"pwdExpDays\":\"5\",\"supportedExch\":[\"ASHG\",\"CN\",\"HKG\",\"US\"],\"supportedOrderType\":[\"A\",\"I\",\"L\",\"E\",\"S\"],\"quoteId\":\"TESTUSER3\",\"quotePwd\":\"<QUOTE_PASSWORD>\",\"url\":\"\",\"authToken\":\"<AUTH_TOKEN>\",\"ccds\":\"quote-server.example\",\"modules\":[10004,10007,10006,10001,10003],\"settleCcyMode\":\"U\",\"tfAuthStatus\":\"ND\",\"authTimeoutDuration\":300,\"totpPrefix\":\"\",\"authType\":\"T\",\"isRegDevice\":\"N\",\"pwdRemindDays\":0,\"userId\":\"TESTUSER3\",\"userPackage\":\"IT\",\"quoteComp\":\"\",\"quoteUrl\":\"\",\"quoteMultiUrl\":\"\",\"quoteToken\":\"\",\"quoteLoginToken\":\"\",\"quoteBrowserTrigger\":\"N\"}"),

        /**
         * Like TFA_LOGIN_PWDEXPDAYS_5, but pwdExpDays is back at "-1" and pwdRemindDays is the
         * number 6.
         */
        TFA_LOGIN_PWDREMINDDAYS_5("^.*/(TfaLogin).*",
                "{\"returnCode\":\"RTN00000\",\"sessionId\":\"<SESSION_ID>\",\"ettSessionId\":\"<ETT_SESSION_ID>\",\"clientId\":\"TESTUSER3\",\"tradeDate\":\"20220124000000\",\"firstLogin\":\"N\",\"pwdExpDays\":\"-1\",\"supportedExch\":[\"ASHG\",\"CN\",\"HKG\",\"US\"],\"supportedOrderType\":[\"A\",\"I\",\"L\",\"E\",\"S\"],\"quoteId\":\"TESTUSER3\",\"quotePwd\":\"<QUOTE_PASSWORD>\",\"url\":\"\",\"authToken\":\"<AUTH_TOKEN>\",\"ccds\":\"quote-server.example\",\"modules\":[10004,10007,10006,10001,10003],\"settleCcyMode\":\"U\",\"tfAuthStatus\":\"ND\",\"authTimeoutDuration\":300,\"totpPrefix\":\"\",\"authType\":\"T\",\"isRegDevice\":\"N\",\"pwdRemindDays\":6,\"userId\":\"TESTUSER3\",\"userPackage\":\"IT\",\"quoteComp\":\"\",\"quoteUrl\":\"\",\"quoteMultiUrl\":\"\",\"quoteToken\":\"\",\"quoteLoginToken\":\"\",\"quoteBrowserTrigger\":\"N\"}"),

        /**
         * The body holds three ledger cash balances (HKD, USD, CNY), one stock market value for
         * HK, and three combineList entries for HK, US and Fund. Every amount is a quoted decimal
         * string with six fractional digits.
         */
        DASHBOARD("^.*/(DashBoard).*",
                "{\"ccyOnlyList\":{\"ledgerCashBalList\":[{\"ledgerCashBalCcy\":\"HKD\",\"ledgerCashBalValue\":\"94055956.970000\"},{\"ledgerCashBalCcy\":\"USD\",\"ledgerCashBalValue\":\"1000000000.000000\"},{\"ledgerCashBalCcy\":\"CNY\",\"ledgerCashBalValue\":\"100000000.000000\"}],\"stockMarketValueList\":[{\"stockMarketValueMarket\":\"HK\",\"stockMarketValueValue\":\"10283680.000000\"}]},\"combineList\":[{\"combineNetAsset\":\"7946949636.970000\",\"combineStockMarketValueAmount\":\"10283680.000000\",\"combineTodayProfitAndLoss\":\"0.000000\",\"combineType\":\"DELAY\",\"market\":\"HK\"},{\"combineNetAsset\":\"7936665956.970000\",\"combineStockMarketValueAmount\":\"0.000000\",\"combineTodayProfitAndLoss\":\"0.000000\",\"combineType\":\"DELAY\",\"market\":\"US\"},{\"combineNetAsset\":\"7936665956.970000\",\"combineStockMarketValueAmount\":\"0.000000\",\"combineTodayProfitAndLoss\":\"0.000000\",\"combineType\":\"DELAY\",\"market\":\"Fund\"}],\"errorCode\":\"\",\"errorMessage\":\"\",\"netAssetValue\":\"7946949636.970000\",\"netAssetccy\":\"HKD\",\"returnCode\":\"RTN00000\",\"returnMessage\":\"\"}"),

        /**
         * One account whose balance fields are all the JSON number 0.0, plus an exRate object with
         * fifteen currency pairs quoted against HKD. Unlike in DASHBOARD, the numbers here are
         * unquoted, so code reading this body meets JSON numbers rather than strings.
         */
        ACCOUNT_INFO("^.*/(AccountInfo).*",
                "{\"returnCode\":\"RTN00000\",\"accounts\":[{\"clientId\":\"TESTUSER4\",\"accId\":\"TESTUSER4\",\"accType\":\"C\",\"ccy\":\"HKD\",\"depositAmt\":0.0,\"currentBal\":0.0,\"currentBalAdj\":0.0,\"purchasePower\":0.0,\"tradingLimit\":0.0,\"marketValue\":0.0,\"marginValue\":0.0,\"usedMargin\":0.0,\"creditLimit\":0.0,\"cashT0\":0.0,\"cashT1\":0.0,\"cashT2\":0.0,\"holdFund\":0.0,\"ipoHoldFund\":0.0,\"canSettle\":\"Y\",\"availBal\":0.0,\"ledgerBal\":0.0,\"withdrawalAmt\":0.0,\"maxWithdrawalAmt\":0.0,\"cashBal\":0.0,\"cashBalHKD\":0.0,\"cashBalCNY\":0.0,\"cashBalUSD\":0.0}],\"exRate\":{\"USD:HKD\":7.7968,\"GBP:HKD\":10.527,\"JPY:HKD\":0.0677,\"CNY:HKD\":1.2231,\"AUD:HKD\":5.6589,\"THB:HKD\":0.2344,\"EUR:HKD\":8.8158,\"KRW:HKD\":0.0066,\"SGD:HKD\":5.7728,\"IDR:HKD\":5.0E-4,\"TWD:HKD\":0.2,\"MYR:HKD\":0.2,\"IEP:HKD\":12345.075265,\"CHF:HKD\":0.9721,\"HKD:HKD\":0.12876}}"),

        /**
         * The portfolios array lists the same eleven HKG holdings twice in the same order, 22
         * entries in all. Each has onHandQty equal to sellableQty and every outstanding quantity
         * at 0. Code that keys holdings by secId therefore sees each secId twice.
         */
        PORTFOLIO("^.*/(Portfolio).*",
                "{\"returnCode\":\"RTN00000\",\"portfolios\":[{\"clientId\":\"TESTUSER6\",\"accId\":\"TESTUSER6\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"01928\",\"onHandQty\":2000,\"sellableQty\":2000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":35.35},{\"clientId\":\"TESTUSER6\",\"accId\":\"TESTUSER6\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"01024\",\"onHandQty\":1500,\"sellableQty\":1500,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":79.44114666666667},{\"clientId\":\"TESTUSER6\",\"accId\":\"TESTUSER6\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"00700\",\"onHandQty\":1000,\"sellableQty\":1000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":479.38309000000004},{\"clientId\":\"TESTUSER6\",\"accId\":\"TESTUSER6\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"03690\",\"onHandQty\":1000,\"sellableQty\":1000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":281.8},{\"clientId\":\"TESTUSER6\",\"accId\":\"TESTUSER6\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"01727\",\"onHandQty\":4000,\"sellableQty\":4000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":2.477225},{\"clientId\":\"TESTUSER6\",\"accId\":\"TESTUSER6\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"00981\",\"onHandQty\":10000,\"sellableQty\":10000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":22.6},{\"clientId\":\"TESTUSER6\",\"accId\":\"TESTUSER6\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"09923\",\"onHandQty\":2000,\"sellableQty\":2000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":50.35},{\"clientId\":\"TESTUSER6\",\"accId\":\"TESTUSER6\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"00136\",\"onHandQty\":8000,\"sellableQty\":8000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":3.6666675},{\"clientId\":\"TESTUSER6\",\"accId\":\"TESTUSER6\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"02878\",\"onHandQty\":28000,\"sellableQty\":28000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":0.77},{\"clientId\":\"TESTUSER6\",\"accId\":\"TESTUSER6\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"00027\",\"onHandQty\":2000,\"sellableQty\":2000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":46.5},{\"clientId\":\"TESTUSER6\",\"accId\":\"TESTUSER6\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"00788\",\"onHandQty\":100000,\"sellableQty\":100000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":1.095799},{\"clientId\":\"TESTUSER6\",\"accId\":\"TESTUSER6\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"01928\",\"onHandQty\":2000,\"sellableQty\":2000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":35.35},{\"clientId\":\"TESTUSER6\",\"accId\":\"TESTUSER6\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"01024\",\"onHandQty\":1500,\"sellableQty\":1500,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":79.44114666666667},{\"clientId\":\"TESTUSER6\",\"accId\":\"TESTUSER6\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"00700\",\"onHandQty\":1000,\"sellableQty\":1000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":479.38309000000004},{\"clientId\":\"TESTUSER6\",\"accId\":\"TESTUSER6\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"03690\",\"onHandQty\":1000,\"sellableQty\":1000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":281.8},{\"clientId\":\"TESTUSER6\",\"accId\":\"TESTUSER6\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"01727\",\"onHandQty\":4000,\"sellableQty\":4000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":2.477225},{\"clientId\":\"TESTUSER6\",\"accId\":\"TESTUSER6\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"00981\",\"onHandQty\":10000,\"sellableQty\":10000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":22.6},{\"clientId\":\"TESTUSER6\",\"accId\":\"TESTUSER6\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"09923\",\"onHandQty\":2000,\"sellableQty\":2000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":50.35},{\"clientId\":\"TESTUSER6\",\"accId\":\"TESTUSER6\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"00136\",\"onHandQty\":8000,\"sellableQty\":8000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":3.6666675},{\"clientId\":\"TESTUSER6\",\"accId\":\"TESTUSER6\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"02878\",\"onHandQty\":28000,\"sellableQty\":28000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":0.77},{\"clientId\":\"TESTUSER6\",\"accId\":\"TESTUSER6\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"00027\",\"onHandQty\":2000,\"sellableQty\":2000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":46.5},{\"clientId\":\"TESTUSER6\",\"accId\":\"TESTUSER6\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"00788\",\"onHandQty\":100000,\"sellableQty\":100000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":1.095799}]}"),

        /**
         * Seven orders, six on HKG and one on US, all with price "50.0", qty 400, fillQty 0 and
         * osQty 400. They differ mainly in status (P, Q, Rej, F, CN, W, W), so each listed status
         * value appears at least once. goodtillDate is JSON null in every order.
         */
        ORDER_BOOK("^.*/(OrderBook).*",
                "{\"returnCode\":\"RTN00000\",\"orders\":[{\"exchangeId\":\"HKG\",\"origOrderId\":\"2021113001000001\",\"secId\":\"00001\",\"orderSide\":\"B\",\"orderType\":\"A\",\"origOrderType\":\"M\",\"ccy\":\"HKD\",\"price\":\"50.0\",\"qty\":400,\"fillQty\":0,\"osQty\":400,\"orderTime\":20211130125453,\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"P\",\"lastUpdateTime\":20211130125453,\"clientId\":\"TESTUSER5\",\"accId\":\"TESTUSER5\",\"accType\":\"C\",\"requestType\":\"A_OM_NEW\",\"requestStatus\":\"W\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"N\",\"settleCcy\":\"ALL\",\"instructionSeq\":0},{\"exchangeId\":\"HKG\",\"origOrderId\":\"2021113001000002\",\"secId\":\"00002\",\"orderSide\":\"S\",\"orderType\":\"I\",\"origOrderType\":\"I\",\"ccy\":\"HKD\",\"price\":\"50.0\",\"qty\":400,\"fillQty\":0,\"osQty\":400,\"orderTime\":20211130125453,\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"Q\",\"lastUpdateTime\":20211130125453,\"clientId\":\"TESTUSER5\",\"accId\":\"TESTUSER5\",\"accType\":\"C\",\"requestType\":\"A_OM_NEW\",\"requestStatus\":\"W\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"N\",\"settleCcy\":\"ALL\",\"instructionSeq\":0},{\"exchangeId\":\"HKG\",\"origOrderId\":\"2021113001000003\",\"secId\":\"00003\",\"orderSide\":\"B\",\"orderType\":\"I\",\"origOrderType\":\"I\",\"ccy\":\"HKD\",\"price\":\"50.0\",\"qty\":400,\"fillQty\":0,\"osQty\":400,\"orderTime\":20211130125453,\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"Rej\",\"lastUpdateTime\":20211130125453,\"clientId\":\"TESTUSER5\",\"accId\":\"TESTUSER5\",\"accType\":\"C\",\"requestType\":\"A_OM_NEW\",\"requestStatus\":\"W\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"N\",\"settleCcy\":\"ALL\",\"instructionSeq\":0},{\"exchangeId\":\"HKG\",\"origOrderId\":\"2021113001000004\",\"secId\":\"00004\",\"orderSide\":\"B\",\"orderType\":\"I\",\"origOrderType\":\"I\",\"ccy\":\"HKD\",\"price\":\"50.0\",\"qty\":400,\"fillQty\":0,\"osQty\":400,\"orderTime\":20211130125453,\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"F\",\"lastUpdateTime\":20211130125453,\"clientId\":\"TESTUSER5\",\"accId\":\"TESTUSER5\",\"accType\":\"C\",\"requestType\":\"A_OM_NEW\",\"requestStatus\":\"W\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"N\",\"settleCcy\":\"ALL\",\"instructionSeq\":0},{\"exchangeId\":\"HKG\",\"origOrderId\":\"2021113001000005\",\"secId\":\"00005\",\"orderSide\":\"B\",\"orderType\":\"I\",\"origOrderType\":\"I\",\"ccy\":\"HKD\",\"price\":\"50.0\",\"qty\":400,\"fillQty\":0,\"osQty\":400,\"orderTime\":20211130125453,\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"CN\",\"lastUpdateTime\":20211130125453,\"clientId\":\"TESTUSER5\",\"accId\":\"TESTUSER5\",\"accType\":\"C\",\"requestType\":\"A_OM_NEW\",\"requestStatus\":\"W\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"N\",\"settleCcy\":\"ALL\",\"instructionSeq\":0},{\"exchangeId\":\"HKG\",\"origOrderId\":\"2021113001000006\",\"secId\":\"00006\",\"orderSide\":\"B\",\"orderType\":\"I\",\"origOrderType\":\"I\",\"ccy\":\"HKD\",\"price\":\"50.0\",\"qty\":400,\"fillQty\":0,\"osQty\":400,\"orderTime\":20211130125453,\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"W\",\"lastUpdateTime\":20211130125453,\"clientId\":\"TESTUSER5\",\"accId\":\"TESTUSER5\",\"accType\":\"C\",\"requestType\":\"A_OM_NEW\",\"requestStatus\":\"W\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"N\",\"settleCcy\":\"ALL\",\"instructionSeq\":0},{\"exchangeId\":\"US\",\"origOrderId\":\"2021113001000007\",\"secId\":\"AAPL\",\"orderSide\":\"B\",\"orderType\":\"I\",\"origOrderType\":\"I\",\"ccy\":\"USD\",\"price\":\"50.0\",\"qty\":400,\"fillQty\":0,\"osQty\":400,\"orderTime\":20211130125453,\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"W\",\"lastUpdateTime\":20211130125453,\"clientId\":\"TESTUSER5\",\"accId\":\"TESTUSER5\",\"accType\":\"C\",\"requestType\":\"A_OM_NEW\",\"requestStatus\":\"W\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"N\",\"settleCcy\":\"ALL\",\"instructionSeq\":0}]}"),

        /**
         * The body has only errorCode and an empty errorMessage, with no returnCode field, unlike
         * most other constants.
         */
        TRADE_HISTORY("^.*/(TradeHistory).*",
                "{\"errorCode\":\"RTN00004\",\"errorMessage\":\"\"}"),

        /**
         * closeIPO, currentIPO and futureIPO each hold three entries built on the same three ipoId
         * values (1543, 1253 and 1282). Entries with the same ipoId differ across the three lists
         * only in stockCode.
         */
        IPO_ENQUIRY("^.*/(IPOEnquiry).*",
                "{\"closeIPO\":[{\"allotResultEn\":\"\",\"allotResultTw\":\"\",\"allowSubscribe\":\"Y\",\"announceDate\":\"20220103000000\",\"boardLot\":\"0.000000\",\"cashCutoffTime\":\"20211231000000\",\"closeTime\":\"20211231000000\",\"denomination\":\"0.000000\",\"estRefundDate\":\"20220103000000\",\"handlingFee\":\"0.000000\",\"handlingFeeCcy\":\"HKD\",\"ipoId\":\"1543\",\"isMarginUse\":\"\",\"isPostponed\":\"\",\"listingDate\":\"20220104000000\",\"marginCutoffTime\":\"20211231000000\",\"offerPriceFinal\":\"\",\"offerPriceHigher\":\"100000.000000\",\"offerPriceLower\":\"\",\"priceFixDate\":\"\",\"prospectusCn\":\"\",\"prospectusEn\":\"\",\"prospectusTw\":\"\",\"publicShare\":\"1000000.000000\",\"researchRpt\":\"\",\"startTime\":\"20210927000000\",\"stockCcy\":\"HKD\",\"stockCode\":\"c1\",\"stockNameCn\":\"IPO+testing+stock\",\"stockNameEn\":\"IPO+testing+stock\",\"stockNameTw\":\"IPO+testing+stock\",\"stockPrice\":\"0.000000\",\"totalShare\":\"100000.000000\",\"url\":\"\"},{\"allotResultEn\":\"\",\"allotResultTw\":\"\",\"allowSubscribe\":\"Y\",\"announceDate\":\"20211210000000\",\"boardLot\":\"0.000000\",\"cashCutoffTime\":\"20211209000000\",\"closeTime\":\"20211209000000\",\"denomination\":\"0.000000\",\"estRefundDate\":\"20211210000000\",\"handlingFee\":\"0.000000\",\"handlingFeeCcy\":\"HKD\",\"ipoId\":\"1253\",\"isMarginUse\":\"\",\"isPostponed\":\"\",\"listingDate\":\"20211210000000\",\"marginCutoffTime\":\"20211209000000\",\"offerPriceFinal\":\"10.000000\",\"offerPriceHigher\":\"100.000000\",\"offerPriceLower\":\"10.000000\",\"priceFixDate\":\"\",\"prospectusCn\":\"\",\"prospectusEn\":\"\",\"prospectusTw\":\"\",\"publicShare\":\"10.000000\",\"researchRpt\":\"\",\"startTime\":\"20210312000000\",\"stockCcy\":\"HKD\",\"stockCode\":\"c2\",\"stockNameCn\":\"99107\",\"stockNameEn\":\"99107\",\"stockNameTw\":\"99107\",\"stockPrice\":\"0.000000\",\"totalShare\":\"10.000000\",\"url\":\"\"},{\"allotResultEn\":\"\",\"allotResultTw\":\"\",\"allowSubscribe\":\"Y\",\"announceDate\":\"20211210000000\",\"boardLot\":\"0.000000\",\"cashCutoffTime\":\"20211209000000\",\"closeTime\":\"20211209000000\",\"denomination\":\"0.000000\",\"estRefundDate\":\"20211210000000\",\"handlingFee\":\"0.000000\",\"handlingFeeCcy\":\"HKD\",\"ipoId\":\"1282\",\"isMarginUse\":\"\",\"isPostponed\":\"\",\"listingDate\":\"20211210000000\",\"marginCutoffTime\":\"20211209000000\",\"offerPriceFinal\":\"10.000000\",\"offerPriceHigher\":\"100.000000\",\"offerPriceLower\":\"10.000000\",\"priceFixDate\":\"\",\"prospectusCn\":\"\",\"prospectusEn\":\"\",\"prospectusTw\":\"\",\"publicShare\":\"10.000000\",\"researchRpt\":\"\",\"startTime\":\"20210312000000\",\"stockCcy\":\"HKD\",\"stockCode\":\"c3\",\"stockNameCn\":\"99108\",\"stockNameEn\":\"99108\",\"stockNameTw\":\"99108\",\"stockPrice\":\"0.000000\",\"totalShare\":\"10.000000\",\"url\":\"\"}],\"currentIPO\":[{\"allotResultEn\":\"\",\"allotResultTw\":\"\",\"allowSubscribe\":\"Y\",\"announceDate\":\"20220103000000\",\"boardLot\":\"0.000000\",\"cashCutoffTime\":\"20211231000000\",\"closeTime\":\"20211231000000\",\"denomination\":\"0.000000\",\"estRefundDate\":\"20220103000000\",\"handlingFee\":\"0.000000\",\"handlingFeeCcy\":\"HKD\",\"ipoId\":\"1543\",\"isMarginUse\":\"\",\"isPostponed\":\"\",\"listingDate\":\"20220104000000\",\"marginCutoffTime\":\"20211231000000\",\"offerPriceFinal\":\"\",\"offerPriceHigher\":\"100000.000000\",\"offerPriceLower\":\"\",\"priceFixDate\":\"\",\"prospectusCn\":\"\",\"prospectusEn\":\"\",\"prospectusTw\":\"\",\"publicShare\":\"1000000.000000\",\"researchRpt\":\"\",\"startTime\":\"20210927000000\",\"stockCcy\":\"HKD\",\"stockCode\":\"1234\",\"stockNameCn\":\"IPO+testing+stock\",\"stockNameEn\":\"IPO+testing+stock\",\"stockNameTw\":\"IPO+testing+stock\",\"stockPrice\":\"0.000000\",\"totalShare\":\"100000.000000\",\"url\":\"\"},{\"allotResultEn\":\"\",\"allotResultTw\":\"\",\"allowSubscribe\":\"Y\",\"announceDate\":\"20211210000000\",\"boardLot\":\"0.000000\",\"cashCutoffTime\":\"20211209000000\",\"closeTime\":\"20211209000000\",\"denomination\":\"0.000000\",\"estRefundDate\":\"20211210000000\",\"handlingFee\":\"0.000000\",\"handlingFeeCcy\":\"HKD\",\"ipoId\":\"1253\",\"isMarginUse\":\"\",\"isPostponed\":\"\",\"listingDate\":\"20211210000000\",\"marginCutoffTime\":\"20211209000000\",\"offerPriceFinal\":\"10.000000\",\"offerPriceHigher\":\"100.000000\",\"offerPriceLower\":\"10.000000\",\"priceFixDate\":\"\",\"prospectusCn\":\"\",\"prospectusEn\":\"\",\"prospectusTw\":\"\",\"publicShare\":\"10.000000\",\"researchRpt\":\"\",\"startTime\":\"20210312000000\",\"stockCcy\":\"HKD\",\"stockCode\":\"99107\",\"stockNameCn\":\"99107\",\"stockNameEn\":\"99107\",\"stockNameTw\":\"99107\",\"stockPrice\":\"0.000000\",\"totalShare\":\"10.000000\",\"url\":\"\"},{\"allotResultEn\":\"\",\"allotResultTw\":\"\",\"allowSubscribe\":\"Y\",\"announceDate\":\"20211210000000\",\"boardLot\":\"0.000000\",\"cashCutoffTime\":\"20211209000000\",\"closeTime\":\"20211209000000\",\"denomination\":\"0.000000\",\"estRefundDate\":\"20211210000000\",\"handlingFee\":\"0.000000\",\"handlingFeeCcy\":\"HKD\",\"ipoId\":\"1282\",\"isMarginUse\":\"\",\"isPostponed\":\"\",\"listingDate\":\"20211210000000\",\"marginCutoffTime\":\"20211209000000\",\"offerPriceFinal\":\"10.000000\",\"offerPriceHigher\":\"100.000000\",\"offerPriceLower\":\"10.000000\",\"priceFixDate\":\"\",\"prospectusCn\":\"\",\"prospectusEn\":\"\",\"prospectusTw\":\"\",\"publicShare\":\"10.000000\",\"researchRpt\":\"\",\"startTime\":\"20210312000000\",\"stockCcy\":\"HKD\",\"stockCode\":\"99108\",\"stockNameCn\":\"99108\",\"stockNameEn\":\"99108\",\"stockNameTw\":\"99108\",\"stockPrice\":\"0.000000\",\"totalShare\":\"10.000000\",\"url\":\"\"}],\"errorCode\":\"\",\"errorMessage\":\"\",\"futureIPO\":[{\"allotResultEn\":\"\",\"allotResultTw\":\"\",\"allowSubscribe\":\"Y\",\"announceDate\":\"20220103000000\",\"boardLot\":\"0.000000\",\"cashCutoffTime\":\"20211231000000\",\"closeTime\":\"20211231000000\",\"denomination\":\"0.000000\",\"estRefundDate\":\"20220103000000\",\"handlingFee\":\"0.000000\",\"handlingFeeCcy\":\"HKD\",\"ipoId\":\"1543\",\"isMarginUse\":\"\",\"isPostponed\":\"\",\"listingDate\":\"20220104000000\",\"marginCutoffTime\":\"20211231000000\",\"offerPriceFinal\":\"\",\"offerPriceHigher\":\"100000.000000\",\"offerPriceLower\":\"\",\"priceFixDate\":\"\",\"prospectusCn\":\"\",\"prospectusEn\":\"\",\"prospectusTw\":\"\",\"publicShare\":\"1000000.000000\",\"researchRpt\":\"\",\"startTime\":\"20210927000000\",\"stockCcy\":\"HKD\",\"stockCode\":\"f1\",\"stockNameCn\":\"IPO+testing+stock\",\"stockNameEn\":\"IPO+testing+stock\",\"stockNameTw\":\"IPO+testing+stock\",\"stockPrice\":\"0.000000\",\"totalShare\":\"100000.000000\",\"url\":\"\"},{\"allotResultEn\":\"\",\"allotResultTw\":\"\",\"allowSubscribe\":\"Y\",\"announceDate\":\"20211210000000\",\"boardLot\":\"0.000000\",\"cashCutoffTime\":\"20211209000000\",\"closeTime\":\"20211209000000\",\"denomination\":\"0.000000\",\"estRefundDate\":\"20211210000000\",\"handlingFee\":\"0.000000\",\"handlingFeeCcy\":\"HKD\",\"ipoId\":\"1253\",\"isMarginUse\":\"\",\"isPostponed\":\"\",\"listingDate\":\"20211210000000\",\"marginCutoffTime\":\"20211209000000\",\"offerPriceFinal\":\"10.000000\",\"offerPriceHigher\":\"100.000000\",\"offerPriceLower\":\"10.000000\",\"priceFixDate\":\"\",\"prospectusCn\":\"\",\"prospectusEn\":\"\",\"prospectusTw\":\"\",\"publicShare\":\"10.000000\",\"researchRpt\":\"\",\"startTime\":\"20210312000000\",\"stockCcy\":\"HKD\",\"stockCode\":\"f2\",\"stockNameCn\":\"99107\",\"stockNameEn\":\"99107\",\"stockNameTw\":\"99107\",\"stockPrice\":\"0.000000\",\"totalShare\":\"10.000000\",\"url\":\"\"},{\"allotResultEn\":\"\",\"allotResultTw\":\"\",\"allowSubscribe\":\"Y\",\"announceDate\":\"20211210000000\",\"boardLot\":\"0.000000\",\"cashCutoffTime\":\"20211209000000\",\"closeTime\":\"20211209000000\",\"denomination\":\"0.000000\",\"estRefundDate\":\"20211210000000\",\"handlingFee\":\"0.000000\",\"handlingFeeCcy\":\"HKD\",\"ipoId\":\"1282\",\"isMarginUse\":\"\",\"isPostponed\":\"\",\"listingDate\":\"20211210000000\",\"marginCutoffTime\":\"20211209000000\",\"offerPriceFinal\":\"10.000000\",\"offerPriceHigher\":\"100.000000\",\"offerPriceLower\":\"10.000000\",\"priceFixDate\":\"\",\"prospectusCn\":\"\",\"prospectusEn\":\"\",\"prospectusTw\":\"\",\"publicShare\":\"10.000000\",\"researchRpt\":\"\",\"startTime\":\"20210312000000\",\"stockCcy\":\"HKD\",\"stockCode\":\"f3\",\"stockNameCn\":\"99108\",\"stockNameEn\":\"99108\",\"stockNameTw\":\"99108\",\"stockPrice\":\"0.000000\",\"totalShare\":\"10.000000\",\"url\":\"\"}],\"returnCode\":\"RTN00000\",\"returnMessage\":\"\"}"),

        /**
         * A single IPO detail body for ipoId 1543. appAmtList and quantityList each have 32
         * entries and match by index at a ratio of 3 to 1. Entry 1 pairs 1000 with 3000, and entry
         * 32 pairs 32000 with 96000. marginRatioObjList has three loanRatio and transLimit pairs,
         * and the single loanDataList row runs from fromLoanAmt "1" to toLoanAmt "-1".
         */
        IPO_DETAILS("^.*/(IPODetails).*",
                "{\"allotmentDate\":\"20220103000000\",\"allowSubscription\":\"Y\",\"appAmtList\":[\"3000.000000\",\"6000.000000\",\"9000.000000\",\"12000.000000\",\"15000.000000\",\"18000.000000\",\"21000.000000\",\"24000.000000\",\"27000.000000\",\"30000.000000\",\"33000.000000\",\"36000.000000\",\"39000.000000\",\"42000.000000\",\"45000.000000\",\"48000.000000\",\"51000.000000\",\"54000.000000\",\"57000.000000\",\"60000.000000\",\"63000.000000\",\"66000.000000\",\"69000.000000\",\"72000.000000\",\"75000.000000\",\"78000.000000\",\"81000.000000\",\"84000.000000\",\"87000.000000\",\"90000.000000\",\"93000.000000\",\"96000.000000\"],\"basicIntRate\":\"0.000000\",\"cashCutoffDate\":\"20211231000000\",\"clientIntDay\":\"0.000000\",\"clientRebateRate\":\"0.000000\",\"closeTime\":\"20211231000000\",\"errorCode\":\"\",\"errorMessage\":\"\",\"fundRaised\":\"110000000000.000000\",\"handlingFee\":\"0.000000\",\"handlingFeeCcy\":\"HKD\",\"intAmtList\":[],\"intRateList\":[],\"ipoId\":\"1543\",\"isAllowCashApp\":\"Y\",\"isAllowMarginApp\":\"Y\",\"isEnableCashApp\":\"Y\",\"isEnableMarginApp\":\"Y\",\"isMarginUse\":\"Y\",\"isOtherCostCharge\":\"\",\"isPostponed\":\"\",\"lastUpdateTime\":\"20211028121526\",\"listingDate\":\"20220104000000\",\"loanDataList\":[{\"clientInterestRate\":\"0.000000\",\"fromLoanAmt\":\"1\",\"fundingCost\":\"0.010000\",\"interestSpread\":\"0.000000\",\"toLoanAmt\":\"-1\"}],\"loanPeriod\":\"4.000000\",\"loanRatioMax\":\"0.000000\",\"loanSizeMax\":\"0.000000\",\"loanSizeMin\":\"0.000000\",\"lotSize\":\"1.000000\",\"marginCutoffDate\":\"20211231000000\",\"marginRatioList\":[],\"marginRatioObjList\":[{\"loanRatio\":\"1.000000\",\"transLimit\":\"98000.000000\"},{\"loanRatio\":\"0.950000\",\"transLimit\":\"47000.000000\"},{\"loanRatio\":\"0.900000\",\"transLimit\":\"100000.000000\"}],\"maxLoanAmt\":\"0.000000\",\"nominalValue\":\"\",\"numOfOfferShares\":\"1100000.000000\",\"offerPriceHigher\":\"100000.000000\",\"offerPriceLower\":\"\",\"otherCost\":\"0.000000\",\"paymentDate\":\"20211231000000\",\"placingShares\":\"100000.000000\",\"publicOfferShares\":\"1000000.000000\",\"quantityList\":[\"1000.000000\",\"2000.000000\",\"3000.000000\",\"4000.000000\",\"5000.000000\",\"6000.000000\",\"7000.000000\",\"8000.000000\",\"9000.000000\",\"10000.000000\",\"11000.000000\",\"12000.000000\",\"13000.000000\",\"14000.000000\",\"15000.000000\",\"16000.000000\",\"17000.000000\",\"18000.000000\",\"19000.000000\",\"20000.000000\",\"21000.000000\",\"22000.000000\",\"23000.000000\",\"24000.000000\",\"25000.000000\",\"26000.000000\",\"27000.000000\",\"28000.000000\",\"29000.000000\",\"30000.000000\",\"31000.000000\",\"32000.000000\"],\"refundDate\":\"20220103000000\",\"returnCode\":\"RTN00000\",\"returnMessage\":\"\",\"startTime\":\"20210927000000\",\"stockCcy\":\"HKD\",\"stockCode\":\"1234\",\"stockNameCn\":\"IPO+testing+stock\",\"stockNameEn\":\"IPO+testing+stock\",\"stockNameTw\":\"IPO+testing+stock\"}"),

        /**
         * Every field except returnCode is an empty string. A URL containing /IPOChargesDetails
         * does not match IPO_DETAILS, whose regex needs /IPODetails with nothing between IPO and
         * Details.
         */
        IPO_CHARGES_DETAILS("^.*/(IPOChargesDetails).*",
                "{\"errorCode\":\"\",\"errorMessage\":\"\",\"handlingFee\":\"\",\"isOtherCostCharge\":\"\",\"loanRatioMax\":\"\",\"loanSizeMax\":\"\",\"loanSizeMin\":\"\",\"otherCost\":\"\",\"otherCostName\":\"\",\"returnCode\":\"RTN00000\",\"returnMessage\":\"\"}"),

        /**
         * appList holds a single application with appQty 3000, appCost 30000, isMargin Y and
         * allowAppCancel N.
         */
        IPO_APPLICATIONS("^.*/(IPOApplications).*",
                "{\"appList\":[{\"allotResultEn\":\"\",\"allotResultTw\":\"\",\"allowAppCancel\":\"N\",\"appAttribute\":\"X\",\"appCost\":\"30000.000000\",\"appDetailRefID\":\"26135\",\"appQty\":\"3000.000000\",\"appRefID\":\"F000000013189\",\"appStatus\":\"BOE\",\"appStatusName\":\"%E5%B7%B2%E6%92%A4%E5%96%AE\",\"cancelDate\":\"\",\"clientName\":\"\",\"depositAmt\":\"0.000000\",\"ipoId\":\"1222\",\"isMargin\":\"Y\",\"listingDate\":\"20210222000000\",\"qtyAlloted\":\"\",\"refundAmt\":\"\",\"status\":\"\",\"stockCcy\":\"HKD\",\"stockCode\":\"99001\",\"stockNameCn\":\"Test99001+SC\",\"stockNameEn\":\"Test99001+EN\",\"stockNameTw\":\"Test99001+TC\",\"submissionDate\":\"20210125141157\"}],\"errorCode\":\"\",\"errorMessage\":\"\",\"returnCode\":\"RTN00000\",\"returnMessage\":\"\"}"),

        /**
         * A URL ending in /IPOApplicationDetails does not match IPO_APPLICATIONS, because that
         * regex needs an s right after /IPOApplication. The two constants can therefore be passed
         * together without one hiding the other.
         */
        IPO_APPLICATION_DETAILS("^.*/(IPOApplicationDetails).*",
                "");

        /**
         * Read only by compilePatterns. The field is public and not final, so reassigning it
         * affects only instances built afterwards.
         */
        public String urlRegex;
        /**
         * Delivered exactly as stored to the success listener. It follows the same public,
         * non-final rule as urlRegex, and its value is captured per instance at construction.
         */
        public String overridingResponse;

        OverridingOption(@NonNull String urlRegex, @NonNull String overridingResponse) {
            this.urlRegex = urlRegex;
            this.overridingResponse = overridingResponse;
        }
    }

}
