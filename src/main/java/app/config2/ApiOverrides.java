package app.config2;

import com.talrotia.debug.runtime_data_transfer_tools.actions.api_override.ApiOverridingInstruction;

/**
 * Abstract and made up of static members only, so it cannot be instantiated directly and works
 * purely as a holder of constants. Every field is initialised once, in declaration order, when the
 * class is first used. The fields are independent string literals wrapped in instructions, so no
 * field's initialiser depends on another one, and reordering them changes nothing. Each body is
 * one Java string built by compile-time concatenation, so every inner quote must stay escaped as
 * \" for the JSON to stay well formed.
 */
public abstract class ApiOverrides {

    public static final ApiOverridingInstruction renewSessionOverride = 
            new ApiOverridingInstruction(
                    "^.*/(RenewSession).*", null
                    , "{" +
                            "\"errorCode\":\"\"," +
                            "\"errorMessage\":\"\"," +
                            "\"returnCode\":\"RTN00000\"," +
                            "\"returnMessage\":\"\"" +
                            "}");

    /**
     * Success reply for /VersionAdapt that carries a fixed loginIdToken next to returnCode
     * RTN00000 and no error fields at all. versionFlowOverrides builds its own VersionAdapt reply
     * through createResponseOverride with a different token. Any check that compares this token
     * with a later request therefore sees a value that depends on which of the two instructions
     * was supplied. mainApiOverrides uses this one.
     */
    public static final ApiOverridingInstruction versionAdaptOverride = 
            new ApiOverridingInstruction(
                    "^.*/(VersionAdapt).*", null
                    , "{" +
                            "\"returnCode\":\"RTN00000\"," +
                            "\"loginIdToken\":\"7c55de189afb4f8a938e622ad30b3050\"" +
                            "}");

    /**
     * Reports the device as bound (boundDevice Y), while both per-user switches, enabledAppOTP and
     * enabledTouchId, are N and the system-wide sysEnableTouchId is Y. A consumer thus sees the
     * feature enabled globally but off for this user, a mixed case rather than all flags agreeing.
     * Every value is a quoted string, including the Y/N flags. The blank errorCode and
     * errorMessage sit beside returnCode RTN00000.
     */
    public static final ApiOverridingInstruction checkDeviceBindOverride = 
            new ApiOverridingInstruction(
                    "^.*/(CheckDeviceBind).*", null
                    , "{" +
                            "\"boundDevice\":\"Y\"," +
                            "\"enabledAppOTP\":\"N\"," +
                            "\"enabledTouchId\":\"N\"," +
                            "\"errorCode\":\"\"," +
                            "\"errorMessage\":\"\"," +
                            "\"returnCode\":\"RTN00000\"," +
                            "\"returnMessage\":\"\"," +
                            "\"sysEnableTouchId\":\"Y\"" +
                            "}");

    /**
     * First of five TfaLogin bodies that share one pattern, and the one mainApiOverrides selects.
     * Its state is tfAuthStatus ND, firstLogin N, pwdExpDays "-1" and pwdRemindDays 0. pwdExpDays
     * is a quoted string, while pwdRemindDays and authTimeoutDuration are bare numbers and modules
     * holds bare numbers. The TotpLogin bodies in OverrideGroups send pwdExpDays as a number and
     * modules as strings, so a parser fed both kinds must accept either form. clientId, quoteId
     * and userId hold the same value, as in every TfaLogin body here.
     */
    public static final ApiOverridingInstruction tfaLoginPendingOverride = 
                    new ApiOverridingInstruction(
                            "^.*/(TfaLogin).*", null
                            , "{\"returnCode\":\"RTN00000\"" +
                                    ",\"sessionId\":\"d2bdbdca28894cd9887610accf43256f\"" +
                                    ",\"ettSessionId\":\"81aba1099013096b554943a73e257ec16afcb0b29d43a00ccce80191ce6d0851\"" +
                                    ",\"clientId\":\"LT1035\"" +
                                    ",\"tradeDate\":\"20220112000000\"" +
                                    ",\"firstLogin\":\"N\"" +
                                    ",\"pwdExpDays\":\"-1\"" +
                                    ",\"supportedExch\":[\"ASHG\",\"CN\",\"HKG\",\"US\"]" +
                                    ",\"supportedOrderType\":[\"A\",\"I\",\"L\",\"E\",\"S\"]" +
                                    ",\"quoteId\":\"LT1035\"" +
                                    ",\"quotePwd\":\"QUOTE_PWD_PLACEHOLDER\"" +
                                    ",\"url\":\"\"" +
                                    ",\"authToken\":\"gn3ulrDQ2HahZy8XwzTfWfHiUctO4a-501-389663094-1680668220502-66\"" +
                                    ",\"ccds\":\"quotehost.example\"" +
                                    ",\"modules\":[10007,10006]" +
                                    ",\"settleCcyMode\":\"U\"" +
                                    ",\"tfAuthStatus\":\"ND\"" +
                                    ",\"authTimeoutDuration\":300" +
                                    ",\"totpPrefix\":\"\"" +
                                    ",\"authType\":\"T\"" +
                                    ",\"isRegDevice\":\"N\"" +
                                    ",\"pwdRemindDays\":0" +
                                    ",\"userId\":\"LT1035\"" +
                                    ",\"userPackage\":\"IT\"" +
                                    ",\"quoteComp\":\"\"" +
                                    ",\"quoteUrl\":\"\"" +
                                    ",\"quoteMultiUrl\":\"\"" +
                                    ",\"quoteToken\":\"\"" +
                                    ",\"quoteLoginToken\":\"\"" +
                                    ",\"quoteBrowserTrigger\":\"N\"}");

    /**
     * Same field set as tfaLoginPendingOverride but for another client and session. clientId,
     * quoteId and userId change together, tfAuthStatus is R instead of ND, supportedExch narrows
     * to HKG and US, supportedOrderType adds M, and modules lists four codes instead of two.
     * firstLogin, pwdExpDays and pwdRemindDays keep their baseline values, so only the status and
     * the market and module lists separate this body from the pending one. When editing, keep the
     * three id fields equal to each other.
     */
    public static final ApiOverridingInstruction tfaLoginOtherUserOverride = 
            new ApiOverridingInstruction(
                    "^.*/(TfaLogin).*", null
                    , "{\"returnCode\":\"RTN00000\"" +
                            ",\"sessionId\":\"10b732371676425683905d6a8b8a13ee\"" +
                            ",\"ettSessionId\":\"8952a72bd660178fe683fb15848b8859ac237de9d93792d51680dae1bd66629f\"" +
                            ",\"clientId\":\"LT1033\"" +
                            ",\"tradeDate\":\"20220214000000\"" +
                            ",\"firstLogin\":\"N\"" +
                            ",\"pwdExpDays\":\"-1\"" +
                            ",\"supportedExch\":[\"HKG\",\"US\"]" +
                            ",\"supportedOrderType\":[\"A\",\"I\",\"L\",\"E\",\"S\",\"M\"]" +
                            ",\"quoteId\":\"LT1033\"" +
                            ",\"quotePwd\":\"QUOTE_PWD_PLACEHOLDER\"" +
                            ",\"url\":\"\"" +
                            ",\"authToken\":\"4Q6rbVUvcOn1Iy9MZMW8ylU9K0ZDR5-182-371541103-8734784780286-78\"" +
                            ",\"ccds\":\"quotehost.example\"" +
                            ",\"modules\":[10004,10007,10001,10003]" +
                            ",\"settleCcyMode\":\"U\"" +
                            ",\"tfAuthStatus\":\"R\"" +
                            ",\"authTimeoutDuration\":300" +
                            ",\"totpPrefix\":\"\"" +
                            ",\"authType\":\"T\"" +
                            ",\"isRegDevice\":\"N\"" +
                            ",\"pwdRemindDays\":0" +
                            ",\"userId\":\"LT1033\"" +
                            ",\"userPackage\":\"IT\"" +
                            ",\"quoteComp\":\"\"" +
                            ",\"quoteUrl\":\"\"" +
                            ",\"quoteMultiUrl\":\"\"" +
                            ",\"quoteToken\":\"\"" +
                            ",\"quoteLoginToken\":\"\"" +
                            ",\"quoteBrowserTrigger\":\"N\"}");

    /**
     * Login reply with firstLogin Y and otherwise baseline values: pwdExpDays "-1", pwdRemindDays
     * 0, tfAuthStatus ND. It shares sessionId, ettSessionId, authToken, clientId and module list
     * with tfaLoginPwdExpiring5Override and tfaLoginPwdRemind6Override. That makes the three a
     * controlled set: starting from this body, each of the other two sets firstLogin to N and then
     * changes exactly one password field. An edit to a shared field here has to be repeated in
     * both siblings to keep that property.
     */
    public static final ApiOverridingInstruction tfaLoginFirstTimeOverride = 
            new ApiOverridingInstruction(
                    "^.*/(TfaLogin).*", null
                    , "{\"returnCode\":\"RTN00000\"" +
                            ",\"sessionId\":\"4d30268e3fbb47d096dd361ddeabf0ac\"" +
                            ",\"ettSessionId\":\"1b4601bdc9c636794319652487ec367d2cdae2a649e5b998fc29f1afb6efdbc7\"" +
                            ",\"clientId\":\"LT1025\"" +
                            ",\"tradeDate\":\"20220124000000\"" +
                            ",\"firstLogin\":\"Y\"" +
                            ",\"pwdExpDays\":\"-1\"" +
                            ",\"supportedExch\":[\"ASHG\",\"CN\",\"HKG\",\"US\"]" +
                            ",\"supportedOrderType\":[\"A\",\"I\",\"L\",\"E\",\"S\"]" +
                            ",\"quoteId\":\"LT1025\"" +
                            ",\"quotePwd\":\"QUOTE_PWD_PLACEHOLDER\"" +
                            ",\"url\":\"\"" +
                            ",\"authToken\":\"4Q6vdGLfvTa2Fj1DFAL1xxF6U3HCD7-357-279637956-3497220863724-24\"" +
                            ",\"ccds\":\"quotehost.example\"" +
                            ",\"modules\":[10004,10007,10006,10001,10003]" +
                            ",\"settleCcyMode\":\"U\"" +
                            ",\"tfAuthStatus\":\"ND\"" +
                            ",\"authTimeoutDuration\":300" +
                            ",\"totpPrefix\":\"\"" +
                            ",\"authType\":\"T\"" +
                            ",\"isRegDevice\":\"N\"" +
                            ",\"pwdRemindDays\":0" +
                            ",\"userId\":\"LT1025\"" +
                            ",\"userPackage\":\"IT\"" +
                            ",\"quoteComp\":\"\"" +
                            ",\"quoteUrl\":\"\"" +
                            ",\"quoteMultiUrl\":\"\"" +
                            ",\"quoteToken\":\"\"" +
                            ",\"quoteLoginToken\":\"\"" +
                            ",\"quoteBrowserTrigger\":\"N\"}");

    /**
     * Identical to tfaLoginFirstTimeOverride except that firstLogin is N and pwdExpDays is "5"
     * (still a quoted string) instead of "-1". pwdRemindDays stays 0, so of the two password
     * counters only the expiry one holds a positive value. A client that branches on these fields
     * takes the expiry path without the reminder path also firing. A parser that reads pwdExpDays
     * as a number must convert the string first, as it must for "-1".
     */
    public static final ApiOverridingInstruction tfaLoginPwdExpiring5Override = 
            new ApiOverridingInstruction(
                    "^.*/(TfaLogin).*", null
                    , "{\"returnCode\":\"RTN00000\"" +
                            ",\"sessionId\":\"4d30268e3fbb47d096dd361ddeabf0ac\"" +
                            ",\"ettSessionId\":\"1b4601bdc9c636794319652487ec367d2cdae2a649e5b998fc29f1afb6efdbc7\"" +
                            ",\"clientId\":\"LT1025\"" +
                            ",\"tradeDate\":\"20220124000000\"" +
                            ",\"firstLogin\":\"N\"" +
                            ",\"pwdExpDays\":\"5\"" +
                            ",\"supportedExch\":[\"ASHG\",\"CN\",\"HKG\",\"US\"]" +
                            ",\"supportedOrderType\":[\"A\",\"I\",\"L\",\"E\",\"S\"]" +
                            ",\"quoteId\":\"LT1025\"" +
                            ",\"quotePwd\":\"QUOTE_PWD_PLACEHOLDER\"" +
                            ",\"url\":\"\"" +
                            ",\"authToken\":\"4Q6vdGLfvTa2Fj1DFAL1xxF6U3HCD7-357-279637956-3497220863724-24\"" +
                            ",\"ccds\":\"quotehost.example\"" +
                            ",\"modules\":[10004,10007,10006,10001,10003]" +
                            ",\"settleCcyMode\":\"U\"" +
                            ",\"tfAuthStatus\":\"ND\"" +
                            ",\"authTimeoutDuration\":300" +
                            ",\"totpPrefix\":\"\"" +
                            ",\"authType\":\"T\"" +
                            ",\"isRegDevice\":\"N\"" +
                            ",\"pwdRemindDays\":0" +
                            ",\"userId\":\"LT1025\"" +
                            ",\"userPackage\":\"IT\"" +
                            ",\"quoteComp\":\"\"" +
                            ",\"quoteUrl\":\"\"" +
                            ",\"quoteMultiUrl\":\"\"" +
                            ",\"quoteToken\":\"\"" +
                            ",\"quoteLoginToken\":\"\"" +
                            ",\"quoteBrowserTrigger\":\"N\"}");

    /**
     * Identical to tfaLoginPwdExpiring5Override except that pwdExpDays goes back to "-1" and
     * pwdRemindDays becomes 6, a bare number. Taken side by side, the two bodies isolate the
     * expiry and reminder fields, since in each exactly one of them differs from its baseline (-1
     * and 0). The values differ in JSON type: the remind count is numeric and the expiry count is
     * a string, matching the other TfaLogin bodies.
     */
    public static final ApiOverridingInstruction tfaLoginPwdRemind6Override = 
            new ApiOverridingInstruction(
                    "^.*/(TfaLogin).*", null
                    , "{\"returnCode\":\"RTN00000\"" +
                            ",\"sessionId\":\"4d30268e3fbb47d096dd361ddeabf0ac\"" +
                            ",\"ettSessionId\":\"1b4601bdc9c636794319652487ec367d2cdae2a649e5b998fc29f1afb6efdbc7\"" +
                            ",\"clientId\":\"LT1025\"" +
                            ",\"tradeDate\":\"20220124000000\"" +
                            ",\"firstLogin\":\"N\"" +
                            ",\"pwdExpDays\":\"-1\"" +
                            ",\"supportedExch\":[\"ASHG\",\"CN\",\"HKG\",\"US\"]" +
                            ",\"supportedOrderType\":[\"A\",\"I\",\"L\",\"E\",\"S\"]" +
                            ",\"quoteId\":\"LT1025\"" +
                            ",\"quotePwd\":\"QUOTE_PWD_PLACEHOLDER\"" +
                            ",\"url\":\"\"" +
                            ",\"authToken\":\"4Q6vdGLfvTa2Fj1DFAL1xxF6U3HCD7-357-279637956-3497220863724-24\"" +
                            ",\"ccds\":\"quotehost.example\"" +
                            ",\"modules\":[10004,10007,10006,10001,10003]" +
                            ",\"settleCcyMode\":\"U\"" +
                            ",\"tfAuthStatus\":\"ND\"" +
                            ",\"authTimeoutDuration\":300" +
                            ",\"totpPrefix\":\"\"" +
                            ",\"authType\":\"T\"" +
                            ",\"isRegDevice\":\"N\"" +
                            ",\"pwdRemindDays\":6" +
                            ",\"userId\":\"LT1025\"" +
                            ",\"userPackage\":\"IT\"" +
                            ",\"quoteComp\":\"\"" +
                            ",\"quoteUrl\":\"\"" +
                            ",\"quoteMultiUrl\":\"\"" +
                            ",\"quoteToken\":\"\"" +
                            ",\"quoteLoginToken\":\"\"" +
                            ",\"quoteBrowserTrigger\":\"N\"}");

    /**
     * Dashboard reply with ledger cash per currency, one HK stock market value, and combined
     * figures for the HK, US and Fund markets. The numbers agree with one another: the HK
     * combineNetAsset 7946949636.97 equals the US and Fund net asset 7936665956.97 plus the HK
     * combineStockMarketValueAmount 10283680.00, and the top-level netAssetValue repeats the HK
     * figure. All amounts are quoted decimals with six fraction digits. The pattern is spelled
     * DashBoard, so under case-sensitive matching a path spelled /Dashboard would not match.
     */
    public static final ApiOverridingInstruction dashboardOverride = 
            new ApiOverridingInstruction(
                    "^.*/(DashBoard).*", null
                    , "{" +
                            "\"ccyOnlyList\":{" +
                            "\"ledgerCashBalList\":[" +
                            "{\"ledgerCashBalCcy\":\"HKD\",\"ledgerCashBalValue\":\"94055956.970000\"}," +
                            "{\"ledgerCashBalCcy\":\"USD\",\"ledgerCashBalValue\":\"1000000000.000000\"}" +
                            ",{\"ledgerCashBalCcy\":\"CNY\",\"ledgerCashBalValue\":\"100000000.000000\"}" +
                            "]," +
                            "\"stockMarketValueList\":[" +
                            "{\"stockMarketValueMarket\":\"HK\",\"stockMarketValueValue\":\"10283680.000000\"}" +
                            "]" +
                            "}," +
                            "\"combineList\":[" +
                            "{\"combineNetAsset\":\"7946949636.970000\",\"combineStockMarketValueAmount\":\"10283680.000000\",\"combineTodayProfitAndLoss\":\"0.000000\",\"combineType\":\"DELAY\",\"market\":\"HK\"}" +
                            ",{\"combineNetAsset\":\"7936665956.970000\",\"combineStockMarketValueAmount\":\"0.000000\",\"combineTodayProfitAndLoss\":\"0.000000\",\"combineType\":\"DELAY\",\"market\":\"US\"}" +
                            ",{\"combineNetAsset\":\"7936665956.970000\",\"combineStockMarketValueAmount\":\"0.000000\",\"combineTodayProfitAndLoss\":\"0.000000\",\"combineType\":\"DELAY\",\"market\":\"Fund\"}" +
                            "]," +
                            "\"errorCode\":\"\",\"errorMessage\":\"\"," +
                            "\"netAssetValue\":\"7946949636.970000\",\"netAssetccy\":\"HKD\",\"returnCode\":\"RTN00000\",\"returnMessage\":\"\"" +
                            "}");

    /**
     * One ALL-currency account with accType M, whose figures are consistent with one another.
     * ledgerBal 26459.91 equals currentBal 11983.5 plus cashT1 14476.41. marginValue 24752 is 70%
     * of marketValue 35360. purchasePower 51211.91 equals ledgerBal plus marginValue. availBal,
     * withdrawalAmt, maxWithdrawalAmt, cashBal and ipoAvailBal all equal currentBal. If one input
     * changes, recompute the dependent numbers so the totals on screen still agree. exRate keys
     * take the form CCY:HKD, and mainApiOverrides uses this body for AccountInfo.
     */
    public static final ApiOverridingInstruction accountInfoOverride = 
            new ApiOverridingInstruction(
                    "^.*/(AccountInfo).*", null
                    , "{" +
                            "\"returnCode\":\"RTN00000\"" +
                            ",\"accounts\":[" +
                            "{\"accId\":\"0020112\",\"ccy\":\"ALL\",\"accType\":\"M\",\"clientId\":\"0020112\",\"depositAmt\":0,\"currentBal\":11983.5,\"currentBalAdj\":0,\"purchasePower\":51211.91,\"tradingLimit\":0,\"marketValue\":35360,\"marginValue\":24752,\"usedMargin\":0,\"creditLimit\":500000,\"cashT0\":0,\"cashT1\":14476.41,\"cashT2\":0,\"holdFund\":0,\"ipoHoldFund\":0,\"aggHoldFund\":0,\"canSettle\":\"N\",\"availBal\":11983.5,\"ledgerBal\":26459.91,\"withdrawalAmt\":11983.5,\"maxWithdrawalAmt\":11983.5,\"cashBal\":11983.5,\"ipoAvailBal\":11983.5}" +
                            "]" +
                            ",\"exRate\":{\"USD:HKD\":7.7968,\"GBP:HKD\":10.527,\"JPY:HKD\":0.0677,\"CNY:HKD\":1.2231,\"AUD:HKD\":5.6589,\"THB:HKD\":0.2344,\"EUR:HKD\":8.8158,\"KRW:HKD\":0.0066,\"SGD:HKD\":5.7728,\"IDR:HKD\":0.0005,\"TWD:HKD\":0.2,\"MYR:HKD\":0.2,\"IEP:HKD\":12345.075265,\"CHF:HKD\":0.9721,\"HKD:HKD\":0.12876}}");

    /**
     * Four accounts, one per ccy (ALL, HKD, USD, CNY), whose numeric fields hold distinct marker
     * values instead of realistic balances. The ALL row counts 1 to 23 in field order. The HKD,
     * USD and CNY rows put 9, 8 and 7 before the same counts, for example 91 to 99 and then 910 to
     * 923 for HKD. A value shown on screen thus leads back to one row and field: 916 is availBal
     * of the HKD row, and 716 is the same field in the CNY row. clientId and accId spell out the
     * row's currency.
     */
    public static final ApiOverridingInstruction accountInfoTestOverride = 
            new ApiOverridingInstruction(
                    "^.*/(AccountInfo).*", null
                    , "{\"accounts\":[" +
                            "{\"clientId\":\"clientId:ALL\",\"accId\":\"accId:ALL\",\"accType\":\"C\",\"ccy\":\"ALL\",\"depositAmt\":1,\"currentBal\":2,\"currentBalAdj\":3,\"purchasePower\":4,\"tradingLimit\":5,\"marketValue\":6,\"marginValue\":7,\"usedMargin\":8,\"creditLimit\":9,\"cashT0\":10,\"cashT1\":11,\"cashT2\":12,\"holdFund\":13,\"ipoHoldFund\":14,\"aggHoldFund\":15,\"canSettle\":\"Y\",\"availBal\":16,\"ledgerBal\":17,\"withdrawalAmt\":18,\"maxWithdrawalAmt\":19,\"cashBal\":20,\"cashBalHKD\":21,\"cashBalCNY\":22,\"cashBalUSD\":23}" +
                            ",{\"clientId\":\"clientId:HKD\",\"accId\":\"accId:HKD\",\"accType\":\"C\",\"ccy\":\"HKD\",\"depositAmt\":91,\"currentBal\":92,\"currentBalAdj\":93,\"purchasePower\":94,\"tradingLimit\":95,\"marketValue\":96,\"marginValue\":97,\"usedMargin\":98,\"creditLimit\":99,\"cashT0\":910,\"cashT1\":911,\"cashT2\":912,\"holdFund\":913,\"ipoHoldFund\":914,\"aggHoldFund\":915,\"canSettle\":\"Y\",\"availBal\":916,\"ledgerBal\":917,\"withdrawalAmt\":918,\"maxWithdrawalAmt\":919,\"cashBal\":920,\"cashBalHKD\":921,\"cashBalCNY\":922,\"cashBalUSD\":923}" +
                            ",{\"clientId\":\"clientId:USD\",\"accId\":\"accId:USD\",\"accType\":\"C\",\"ccy\":\"USD\",\"depositAmt\":81,\"currentBal\":82,\"currentBalAdj\":83,\"purchasePower\":84,\"tradingLimit\":85,\"marketValue\":86,\"marginValue\":87,\"usedMargin\":88,\"creditLimit\":89,\"cashT0\":810,\"cashT1\":811,\"cashT2\":812,\"holdFund\":813,\"ipoHoldFund\":814,\"aggHoldFund\":815,\"canSettle\":\"Y\",\"availBal\":816,\"ledgerBal\":817,\"withdrawalAmt\":818,\"maxWithdrawalAmt\":819,\"cashBal\":820,\"cashBalHKD\":821,\"cashBalCNY\":822,\"cashBalUSD\":823}" +
                            ",{\"clientId\":\"clientId:CNY\",\"accId\":\"accId:CNY\",\"accType\":\"C\",\"ccy\":\"CNY\",\"depositAmt\":71,\"currentBal\":72,\"currentBalAdj\":73,\"purchasePower\":74,\"tradingLimit\":75,\"marketValue\":76,\"marginValue\":77,\"usedMargin\":78,\"creditLimit\":79,\"cashT0\":710,\"cashT1\":711,\"cashT2\":712,\"holdFund\":713,\"ipoHoldFund\":714,\"aggHoldFund\":715,\"canSettle\":\"Y\",\"availBal\":716,\"ledgerBal\":717,\"withdrawalAmt\":718,\"maxWithdrawalAmt\":719,\"cashBal\":720,\"cashBalHKD\":721,\"cashBalCNY\":722,\"cashBalUSD\":723}" +
                            "]," +
                            "\"exRate\":{\"USD:HKD\":7.8472,\"GBP:HKD\":9.165,\"JPY:HKD\":0.0567,\"CNY:HKD\":1.1378,\"CAD:HKD\":6.0031,\"NZD:HKD\":4.8276,\"AUD:HKD\":5.4114,\"THB:HKD\":0.2151,\"EUR:HKD\":7.8613,\"KRW:HKD\":0.0059,\"SGD:HKD\":5.6192,\"IDR:HKD\":0.0005,\"TWD:HKD\":0.2,\"MYR:HKD\":1.88,\"IEP:HKD\":12345.075265,\"CHF:HKD\":0.9721,\"HKD:HKD\":0.12876},\"returnCode\":\"RTN00000\"}");

    /**
     * Holdings for one client, all on HKG. In every row onHandQty equals sellableQty and the four
     * outstanding buy and sell quantities are zero, so no quantity is tied up in open orders. The
     * list has 22 rows: eleven securities, then the same eleven again in the same order with
     * identical values, so each secId appears twice. Anything that adds rows up or keys them by
     * secId sees every holding twice; 00788, for example, contributes 200000 instead of 100000 to
     * a plain sum of onHandQty.
     */
    public static final ApiOverridingInstruction portfolioOverride = 
            new ApiOverridingInstruction(
                    "^.*/(Portfolio).*", null
                    , "{" +
                            "\"returnCode\":\"RTN00000\",\"portfolios\":[" +
                            "{\"clientId\":\"0099256\",\"accId\":\"0099256\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"01928\",\"onHandQty\":2000,\"sellableQty\":2000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":35.35}" +
                            ",{\"clientId\":\"0099256\",\"accId\":\"0099256\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"01024\",\"onHandQty\":1500,\"sellableQty\":1500,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":79.44114666666667}" +
                            ",{\"clientId\":\"0099256\",\"accId\":\"0099256\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"00700\",\"onHandQty\":1000,\"sellableQty\":1000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":479.38309000000004}" +
                            ",{\"clientId\":\"0099256\",\"accId\":\"0099256\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"03690\",\"onHandQty\":1000,\"sellableQty\":1000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":281.8}" +
                            ",{\"clientId\":\"0099256\",\"accId\":\"0099256\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"01727\",\"onHandQty\":4000,\"sellableQty\":4000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":2.477225}" +
                            ",{\"clientId\":\"0099256\",\"accId\":\"0099256\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"00981\",\"onHandQty\":10000,\"sellableQty\":10000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":22.6}" +
                            ",{\"clientId\":\"0099256\",\"accId\":\"0099256\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"09923\",\"onHandQty\":2000,\"sellableQty\":2000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":50.35}" +
                            ",{\"clientId\":\"0099256\",\"accId\":\"0099256\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"00136\",\"onHandQty\":8000,\"sellableQty\":8000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":3.6666675}" +
                            ",{\"clientId\":\"0099256\",\"accId\":\"0099256\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"02878\",\"onHandQty\":28000,\"sellableQty\":28000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":0.77}" +
                            ",{\"clientId\":\"0099256\",\"accId\":\"0099256\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"00027\",\"onHandQty\":2000,\"sellableQty\":2000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":46.5}" +
                            ",{\"clientId\":\"0099256\",\"accId\":\"0099256\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"00788\",\"onHandQty\":100000,\"sellableQty\":100000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":1.095799}" +
                            ",{\"clientId\":\"0099256\",\"accId\":\"0099256\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"01928\",\"onHandQty\":2000,\"sellableQty\":2000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":35.35}" +
                            ",{\"clientId\":\"0099256\",\"accId\":\"0099256\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"01024\",\"onHandQty\":1500,\"sellableQty\":1500,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":79.44114666666667}" +
                            ",{\"clientId\":\"0099256\",\"accId\":\"0099256\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"00700\",\"onHandQty\":1000,\"sellableQty\":1000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":479.38309000000004}" +
                            ",{\"clientId\":\"0099256\",\"accId\":\"0099256\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"03690\",\"onHandQty\":1000,\"sellableQty\":1000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":281.8}" +
                            ",{\"clientId\":\"0099256\",\"accId\":\"0099256\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"01727\",\"onHandQty\":4000,\"sellableQty\":4000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":2.477225}" +
                            ",{\"clientId\":\"0099256\",\"accId\":\"0099256\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"00981\",\"onHandQty\":10000,\"sellableQty\":10000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":22.6}" +
                            ",{\"clientId\":\"0099256\",\"accId\":\"0099256\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"09923\",\"onHandQty\":2000,\"sellableQty\":2000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":50.35}" +
                            ",{\"clientId\":\"0099256\",\"accId\":\"0099256\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"00136\",\"onHandQty\":8000,\"sellableQty\":8000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":3.6666675}" +
                            ",{\"clientId\":\"0099256\",\"accId\":\"0099256\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"02878\",\"onHandQty\":28000,\"sellableQty\":28000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":0.77}" +
                            ",{\"clientId\":\"0099256\",\"accId\":\"0099256\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"00027\",\"onHandQty\":2000,\"sellableQty\":2000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":46.5}" +
                            ",{\"clientId\":\"0099256\",\"accId\":\"0099256\",\"accType\":\"C\",\"exchangeId\":\"HKG\",\"secId\":\"00788\",\"onHandQty\":100000,\"sellableQty\":100000,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":1.095799}" +
                            "]" +
                            "}");

    /**
     * Two one-share holdings for one client, one on JP and one on SG, each with quantity 1 and
     * cost 1. Neither exchange appears in the HKG-only portfolioOverride, so this body covers
     * those markets with the smallest possible numbers, where any conversion or lot rounding shows
     * up plainly. It shares the Portfolio pattern with portfolioOverride and with the empty
     * Portfolio bodies in OverrideGroups, so only one of them should be supplied at a time.
     */
    public static final ApiOverridingInstruction portfolioJpSgOverride = 
            new ApiOverridingInstruction(
                    "^.*/(Portfolio).*", null
                    , "{" +
                            "\"returnCode\":\"RTN00000\",\"portfolios\":[" +
                            "{\"clientId\":\"LT1022\",\"accId\":\"LT1022\",\"accType\":\"C\",\"exchangeId\":\"JP\",\"secId\":\"1313\",\"onHandQty\":1,\"sellableQty\":1,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":1}" +
                            ",{\"clientId\":\"LT1022\",\"accId\":\"LT1022\",\"accType\":\"C\",\"exchangeId\":\"SG\",\"secId\":\"AJAW\",\"onHandQty\":1,\"sellableQty\":1,\"osBuyExchQty\":0,\"osBuyPendQty\":0,\"osSellExchQty\":0,\"osSellPendQty\":0,\"cost\":1}" +
                            "]" +
                            "}");

    /**
     * Minimal success reply for /NewOrder: only returnCode RTN00000, with no order id and no echo
     * of the request. Anything that runs after submission and reads more fields from this reply
     * finds them absent. mainApiOverrides pairs it with orderBookCancelledOverride, so a submitted
     * order does not appear as a new row in the order book that follows.
     */
    public static final ApiOverridingInstruction newOrderOverride = 
            new ApiOverridingInstruction(
                    "^.*/(NewOrder).*", null
                    , "{\"returnCode\":\"RTN00000\"}"
            );

    /**
     * Order book with the six status codes used across these bodies (P, Q, Rej, F, CN, W) and
     * orders on HKG, US, TW, SG, JP, AU, UK, GY and TH. The first seven rows send price as a
     * quoted string and orderTime and lastUpdateTime as bare numbers; the later rows reverse both,
     * so a parser must accept either form. The same origOrderId value recurs under different
     * exchangeId values, so only exchange and id together tell rows apart. orderBookOverrides
     * wraps this instance.
     */
    public static final ApiOverridingInstruction orderBookOverride = 
            new ApiOverridingInstruction(
                    "^.*/(OrderBook).*", null
                    , "{\"returnCode\":\"RTN00000\"" +
                        ",\"orders\":[" +
                        "{\"exchangeId\":\"HKG\",\"origOrderId\":\"2021113001000001\",\"secId\":\"00001\",\"orderSide\":\"B\",\"orderType\":\"A\",\"origOrderType\":\"M\",\"ccy\":\"HKD\",\"price\":\"50.0\",\"qty\":400,\"fillQty\":0,\"osQty\":400,\"orderTime\":20211130125453,\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"P\",\"lastUpdateTime\":20211130125453,\"clientId\":\"LT01\",\"accId\":\"LT01\",\"accType\":\"C\",\"requestType\":\"A_OM_NEW\",\"requestStatus\":\"W\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"N\",\"settleCcy\":\"ALL\",\"instructionSeq\":0}" +
                        ",{\"exchangeId\":\"HKG\",\"origOrderId\":\"2021113001000002\",\"secId\":\"00002\",\"orderSide\":\"S\",\"orderType\":\"I\",\"origOrderType\":\"I\",\"ccy\":\"HKD\",\"price\":\"50.0\",\"qty\":400,\"fillQty\":0,\"osQty\":400,\"orderTime\":20211130125453,\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"Q\",\"lastUpdateTime\":20211130125453,\"clientId\":\"LT01\",\"accId\":\"LT01\",\"accType\":\"C\",\"requestType\":\"A_OM_NEW\",\"requestStatus\":\"W\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"N\",\"settleCcy\":\"ALL\",\"instructionSeq\":0}" +
                        ",{\"exchangeId\":\"HKG\",\"origOrderId\":\"2021113001000003\",\"secId\":\"00003\",\"orderSide\":\"B\",\"orderType\":\"I\",\"origOrderType\":\"I\",\"ccy\":\"HKD\",\"price\":\"50.0\",\"qty\":400,\"fillQty\":0,\"osQty\":400,\"orderTime\":20211130125453,\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"Rej\",\"lastUpdateTime\":20211130125453,\"clientId\":\"LT01\",\"accId\":\"LT01\",\"accType\":\"C\",\"requestType\":\"A_OM_NEW\",\"requestStatus\":\"W\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"N\",\"settleCcy\":\"ALL\",\"instructionSeq\":0}" +
                        ",{\"exchangeId\":\"HKG\",\"origOrderId\":\"2021113001000004\",\"secId\":\"00004\",\"orderSide\":\"B\",\"orderType\":\"I\",\"origOrderType\":\"I\",\"ccy\":\"HKD\",\"price\":\"50.0\",\"qty\":400,\"fillQty\":0,\"osQty\":400,\"orderTime\":20211130125453,\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"F\",\"lastUpdateTime\":20211130125453,\"clientId\":\"LT01\",\"accId\":\"LT01\",\"accType\":\"C\",\"requestType\":\"A_OM_NEW\",\"requestStatus\":\"W\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"N\",\"settleCcy\":\"ALL\",\"instructionSeq\":0}" +
                        ",{\"exchangeId\":\"HKG\",\"origOrderId\":\"2021113001000005\",\"secId\":\"00005\",\"orderSide\":\"B\",\"orderType\":\"I\",\"origOrderType\":\"I\",\"ccy\":\"HKD\",\"price\":\"50.0\",\"qty\":400,\"fillQty\":0,\"osQty\":400,\"orderTime\":20211130125453,\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"CN\",\"lastUpdateTime\":20211130125453,\"clientId\":\"LT01\",\"accId\":\"LT01\",\"accType\":\"C\",\"requestType\":\"A_OM_NEW\",\"requestStatus\":\"W\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"N\",\"settleCcy\":\"ALL\",\"instructionSeq\":0}" +
                        ",{\"exchangeId\":\"HKG\",\"origOrderId\":\"2021113001000006\",\"secId\":\"00006\",\"orderSide\":\"B\",\"orderType\":\"I\",\"origOrderType\":\"I\",\"ccy\":\"HKD\",\"price\":\"50.0\",\"qty\":400,\"fillQty\":0,\"osQty\":400,\"orderTime\":20211130125453,\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"W\",\"lastUpdateTime\":20211130125453,\"clientId\":\"LT01\",\"accId\":\"LT01\",\"accType\":\"C\",\"requestType\":\"A_OM_NEW\",\"requestStatus\":\"W\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"N\",\"settleCcy\":\"ALL\",\"instructionSeq\":0}" +
                        ",{\"exchangeId\":\"US\",\"origOrderId\":\"2021113001000007\",\"secId\":\"AAPL\",\"orderSide\":\"B\",\"orderType\":\"I\",\"origOrderType\":\"I\",\"ccy\":\"USD\",\"price\":\"50.0\",\"qty\":400,\"fillQty\":0,\"osQty\":400,\"orderTime\":20211130125453,\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"W\",\"lastUpdateTime\":20211130125453,\"clientId\":\"LT01\",\"accId\":\"LT01\",\"accType\":\"C\",\"requestType\":\"A_OM_NEW\",\"requestStatus\":\"W\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"N\",\"settleCcy\":\"ALL\",\"instructionSeq\":0}" +
                        ",{\"exchangeId\":\"HKG\",\"origOrderId\":\"2023103101000008\",\"secId\":\"00001\",\"orderSide\":\"S\",\"orderType\":\"E\",\"origOrderType\":\"E\",\"ccy\":\"HKD\",\"price\":39.9,\"qty\":500,\"fillQty\":0,\"osQty\":0,\"orderTime\":\"20231031125749\",\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"Q\",\"lastUpdateTime\":\"20231031160207\",\"clientId\":\"LT1025\",\"accId\":\"LT1025\",\"accType\":\"C\",\"requestType\":\"A_CNL\",\"requestStatus\":\"Acpt\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"Y\",\"settleCcy\":\"HKD\",\"instructionSeq\":0}" +
                        ",{\"exchangeId\":\"HKG\",\"origOrderId\":\"2023103101000012\",\"secId\":\"00941\",\"orderSide\":\"B\",\"orderType\":\"E\",\"origOrderType\":\"E\",\"ccy\":\"HKD\",\"price\":61.5,\"qty\":500,\"fillQty\":0,\"osQty\":0,\"orderTime\":\"20231031134728\",\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"Q\",\"lastUpdateTime\":\"20231031160207\",\"clientId\":\"LT1025\",\"accId\":\"LT1025\",\"accType\":\"C\",\"requestType\":\"A_CNL\",\"requestStatus\":\"Acpt\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"Y\",\"settleCcy\":\"HKD\",\"instructionSeq\":0}" +
                        ",{\"exchangeId\":\"HKG\",\"origOrderId\":\"2023103101000010\",\"secId\":\"00005\",\"orderSide\":\"B\",\"orderType\":\"E\",\"origOrderType\":\"E\",\"ccy\":\"HKD\",\"price\":55.75,\"qty\":400,\"fillQty\":0,\"osQty\":0,\"orderTime\":\"20231031125749\",\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"Q\",\"lastUpdateTime\":\"20231031160207\",\"clientId\":\"LT1025\",\"accId\":\"LT1025\",\"accType\":\"C\",\"requestType\":\"A_CNL\",\"requestStatus\":\"Acpt\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"Y\",\"settleCcy\":\"HKD\",\"instructionSeq\":0}" +
                        ",{\"exchangeId\":\"TW\",\"origOrderId\":\"2023103101000005\",\"secId\":\"2436\",\"orderSide\":\"B\",\"orderType\":\"L\",\"origOrderType\":\"L\",\"ccy\":\"TWD\",\"price\":1,\"qty\":1000,\"fillQty\":0,\"osQty\":0,\"orderTime\":\"20231031102725\",\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"Q\",\"lastUpdateTime\":\"20231031161510\",\"clientId\":\"LT1025\",\"accId\":\"LT1025\",\"accType\":\"C\",\"requestType\":\"A_CNL\",\"requestStatus\":\"Acpt\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"Y\",\"settleCcy\":\"TWD\",\"instructionSeq\":0}" +
                        ",{\"exchangeId\":\"US\",\"origOrderId\":\"2023103101000006\",\"secId\":\"JD\",\"orderSide\":\"B\",\"orderType\":\"L\",\"origOrderType\":\"L\",\"ccy\":\"USD\",\"price\":25.94,\"qty\":1,\"fillQty\":0,\"osQty\":1,\"orderTime\":\"20231031102054\",\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"Q\",\"lastUpdateTime\":\"20231031102120\",\"clientId\":\"LT1025\",\"accId\":\"LT1025\",\"accType\":\"C\",\"requestType\":\"A_NEW\",\"requestStatus\":\"Acpt\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"N\",\"settleCcy\":\"USD\",\"instructionSeq\":0}" +
                        ",{\"exchangeId\":\"US\",\"origOrderId\":\"2023103101000007\",\"secId\":\"AAPL\",\"orderSide\":\"S\",\"orderType\":\"L\",\"origOrderType\":\"L\",\"ccy\":\"USD\",\"price\":170.29,\"qty\":1,\"fillQty\":0,\"osQty\":1,\"orderTime\":\"20231031103536\",\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"Q\",\"lastUpdateTime\":\"20231031103602\",\"clientId\":\"LT1025\",\"accId\":\"LT1025\",\"accType\":\"C\",\"requestType\":\"A_NEW\",\"requestStatus\":\"Acpt\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"N\",\"settleCcy\":\"USD\",\"instructionSeq\":0}" +
                        ",{\"exchangeId\":\"SG\",\"origOrderId\":\"2023103101000005\",\"secId\":\"AAG\",\"orderSide\":\"B\",\"orderType\":\"L\",\"origOrderType\":\"L\",\"ccy\":\"SGD\",\"price\":1,\"qty\":100,\"fillQty\":0,\"osQty\":0,\"orderTime\":\"20231031102518\",\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"Q\",\"lastUpdateTime\":\"20231031171010\",\"clientId\":\"LT1025\",\"accId\":\"LT1025\",\"accType\":\"C\",\"requestType\":\"A_CNL\",\"requestStatus\":\"Acpt\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"Y\",\"settleCcy\":\"SGD\",\"instructionSeq\":0}" +
                        ",{\"exchangeId\":\"HKG\",\"origOrderId\":\"2023103101000005\",\"secId\":\"00005\",\"orderSide\":\"S\",\"orderType\":\"E\",\"origOrderType\":\"E\",\"ccy\":\"HKD\",\"price\":56.15,\"qty\":400,\"fillQty\":0,\"osQty\":0,\"orderTime\":\"20231031125748\",\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"Q\",\"lastUpdateTime\":\"20231031160207\",\"clientId\":\"LT1025\",\"accId\":\"LT1025\",\"accType\":\"C\",\"requestType\":\"A_CNL\",\"requestStatus\":\"Acpt\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"Y\",\"settleCcy\":\"HKD\",\"instructionSeq\":0}" +
                        ",{\"exchangeId\":\"JP\",\"origOrderId\":\"2023103101000007\",\"secId\":\"1319\",\"orderSide\":\"B\",\"orderType\":\"L\",\"origOrderType\":\"L\",\"ccy\":\"JPY\",\"price\":1000,\"qty\":1000,\"fillQty\":0,\"osQty\":0,\"orderTime\":\"20231031102438\",\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"Q\",\"lastUpdateTime\":\"20231031140510\",\"clientId\":\"LT1025\",\"accId\":\"LT1025\",\"accType\":\"C\",\"requestType\":\"A_CNL\",\"requestStatus\":\"Acpt\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"Y\",\"settleCcy\":\"JPY\",\"instructionSeq\":0}" +
                        ",{\"exchangeId\":\"HKG\",\"origOrderId\":\"2023103101000009\",\"secId\":\"00001\",\"orderSide\":\"S\",\"orderType\":\"E\",\"origOrderType\":\"E\",\"ccy\":\"HKD\",\"price\":39.9,\"qty\":500,\"fillQty\":0,\"osQty\":0,\"orderTime\":\"20231031125749\",\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"Q\",\"lastUpdateTime\":\"20231031160207\",\"clientId\":\"LT1025\",\"accId\":\"LT1025\",\"accType\":\"C\",\"requestType\":\"A_CNL\",\"requestStatus\":\"Acpt\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"Y\",\"settleCcy\":\"HKD\",\"instructionSeq\":0}" +
                        ",{\"exchangeId\":\"AU\",\"origOrderId\":\"2023103101000007\",\"secId\":\"PCL\",\"orderSide\":\"B\",\"orderType\":\"L\",\"origOrderType\":\"L\",\"ccy\":\"AUD\",\"price\":1,\"qty\":1,\"fillQty\":0,\"osQty\":0,\"orderTime\":\"20231031102332\",\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"Q\",\"lastUpdateTime\":\"20231031141010\",\"clientId\":\"LT1025\",\"accId\":\"LT1025\",\"accType\":\"C\",\"requestType\":\"A_CNL\",\"requestStatus\":\"Acpt\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"Y\",\"settleCcy\":\"AUD\",\"instructionSeq\":0}" +
                        ",{\"exchangeId\":\"UK\",\"origOrderId\":\"2023103101000005\",\"secId\":\"AEWU\",\"orderSide\":\"B\",\"orderType\":\"L\",\"origOrderType\":\"L\",\"ccy\":\"GBP\",\"price\":1,\"qty\":1,\"fillQty\":0,\"osQty\":0,\"orderTime\":\"20231031102315\",\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"Q\",\"lastUpdateTime\":\"20231031155247\",\"clientId\":\"LT1025\",\"accId\":\"LT1025\",\"accType\":\"C\",\"requestType\":\"A_CNL\",\"requestStatus\":\"Acpt\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"N\",\"settleCcy\":\"GBP\",\"instructionSeq\":0}" +
                        ",{\"exchangeId\":\"GY\",\"origOrderId\":\"2023103101000004\",\"secId\":\"XTP\",\"orderSide\":\"B\",\"orderType\":\"L\",\"origOrderType\":\"L\",\"ccy\":\"EUR\",\"price\":1,\"qty\":1,\"fillQty\":0,\"osQty\":1,\"orderTime\":\"20231031102402\",\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"Q\",\"lastUpdateTime\":\"20231031102427\",\"clientId\":\"LT1025\",\"accId\":\"LT1025\",\"accType\":\"C\",\"requestType\":\"A_NEW\",\"requestStatus\":\"Acpt\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"N\",\"settleCcy\":\"EUR\",\"instructionSeq\":0}" +
                        ",{\"exchangeId\":\"TH\",\"origOrderId\":\"2023103101000003\",\"secId\":\"AAV/F\",\"orderSide\":\"B\",\"orderType\":\"L\",\"origOrderType\":\"L\",\"ccy\":\"THB\",\"price\":1,\"qty\":100,\"fillQty\":0,\"osQty\":100,\"orderTime\":\"20231031102648\",\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"Q\",\"lastUpdateTime\":\"20231031102713\",\"clientId\":\"LT1025\",\"accId\":\"LT1025\",\"accType\":\"C\",\"requestType\":\"A_NEW\",\"requestStatus\":\"Acpt\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"N\",\"settleCcy\":\"THB\",\"instructionSeq\":0}" +
                        ",{\"exchangeId\":\"UK\",\"origOrderId\":\"2023103101000008\",\"secId\":\"BT/A\",\"orderSide\":\"B\",\"orderType\":\"L\",\"origOrderType\":\"L\",\"ccy\":\"GBP\",\"price\":100,\"qty\":1,\"fillQty\":0,\"osQty\":0,\"orderTime\":\"20231031131214\",\"brokerComment\":\"\",\"rejectReason\":\"\",\"status\":\"Rej\",\"lastUpdateTime\":\"20231031131242\",\"clientId\":\"LT1022\",\"accId\":\"LT1022\",\"accType\":\"C\",\"requestType\":\"A_NEW\",\"requestStatus\":\"Acpt\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"N\",\"settleCcy\":\"GBP\",\"instructionSeq\":0}" +
                        ",{\"exchangeId\":\"JP\",\"origOrderId\":\"2023103101000010\",\"secId\":\"3656\",\"orderSide\":\"B\",\"orderType\":\"L\",\"origOrderType\":\"L\",\"ccy\":\"JPY\",\"price\":100,\"qty\":100,\"fillQty\":0,\"osQty\":0,\"orderTime\":\"20231031131121\",\"brokerComment\":\"\",\"rejectReason\":\"\",\"status\":\"Q\",\"lastUpdateTime\":\"20231031140510\",\"clientId\":\"LT1022\",\"accId\":\"LT1022\",\"accType\":\"C\",\"requestType\":\"A_CNL\",\"requestStatus\":\"Acpt\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"Y\",\"settleCcy\":\"JPY\",\"instructionSeq\":0}" +
                        "]}");

    /**
     * Error variant for /TradeHistory: errorCode RTN00004 and an empty errorMessage, with no
     * returnCode field at all. totpAuthErrorOverride, by contrast, sends returnCode as an empty
     * string. Error handling therefore has to cope with returnCode both missing and blank.
     * mainApiOverrides picks this body for TradeHistory, while tradeOverrides uses the success
     * body tradeHistoryOverride for the same pattern.
     */
    public static final ApiOverridingInstruction tradeHistoryErrorOverride = 
            new ApiOverridingInstruction(
                    "^.*/(TradeHistory).*", null
                    , "{\"errorCode\":\"RTN00004\",\"errorMessage\":\"\"}");

    /**
     * closeIPO, currentIPO and futureIPO each hold the same three ipoId values, 1543, 1253 and
     * 1282, with matching dates and prices. Only stockCode and the names differ: c1 to c3 in
     * closeIPO, 1234, 99107 and 99108 in currentIPO, and f1 to f3 in futureIPO. The code shown on
     * screen thus reveals which list a row came from. The first currentIPO row (ipoId 1543,
     * stockCode 1234) is the one ipoDetailsOverride describes. Names use + in place of spaces and
     * are sent exactly as written here.
     */
    public static final ApiOverridingInstruction ipoEnquiryOverride = 
            new ApiOverridingInstruction(
                    "^.*/(IPOEnquiry).*", null
                    , "{" +
                        "\"closeIPO\":[" +
                            "{\"allotResultEn\":\"\",\"allotResultTw\":\"\",\"allowSubscribe\":\"Y\",\"announceDate\":\"20220103000000\",\"boardLot\":\"0.000000\",\"cashCutoffTime\":\"20211231000000\",\"closeTime\":\"20211231000000\",\"denomination\":\"0.000000\",\"estRefundDate\":\"20220103000000\",\"handlingFee\":\"0.000000\",\"handlingFeeCcy\":\"HKD\",\"ipoId\":\"1543\",\"isMarginUse\":\"\",\"isPostponed\":\"\",\"listingDate\":\"20220104000000\",\"marginCutoffTime\":\"20211231000000\",\"offerPriceFinal\":\"\",\"offerPriceHigher\":\"100000.000000\",\"offerPriceLower\":\"\",\"priceFixDate\":\"\",\"prospectusCn\":\"\",\"prospectusEn\":\"\",\"prospectusTw\":\"\",\"publicShare\":\"1000000.000000\",\"researchRpt\":\"\",\"startTime\":\"20210927000000\",\"stockCcy\":\"HKD\",\"stockCode\":\"c1\",\"stockNameCn\":\"IPO+testing+stock\",\"stockNameEn\":\"IPO+testing+stock\",\"stockNameTw\":\"IPO+testing+stock\",\"stockPrice\":\"0.000000\",\"totalShare\":\"100000.000000\",\"url\":\"\"}" +
                            ",{\"allotResultEn\":\"\",\"allotResultTw\":\"\",\"allowSubscribe\":\"Y\",\"announceDate\":\"20211210000000\",\"boardLot\":\"0.000000\",\"cashCutoffTime\":\"20211209000000\",\"closeTime\":\"20211209000000\",\"denomination\":\"0.000000\",\"estRefundDate\":\"20211210000000\",\"handlingFee\":\"0.000000\",\"handlingFeeCcy\":\"HKD\",\"ipoId\":\"1253\",\"isMarginUse\":\"\",\"isPostponed\":\"\",\"listingDate\":\"20211210000000\",\"marginCutoffTime\":\"20211209000000\",\"offerPriceFinal\":\"10.000000\",\"offerPriceHigher\":\"100.000000\",\"offerPriceLower\":\"10.000000\",\"priceFixDate\":\"\",\"prospectusCn\":\"\",\"prospectusEn\":\"\",\"prospectusTw\":\"\",\"publicShare\":\"10.000000\",\"researchRpt\":\"\",\"startTime\":\"20210312000000\",\"stockCcy\":\"HKD\",\"stockCode\":\"c2\",\"stockNameCn\":\"99107\",\"stockNameEn\":\"99107\",\"stockNameTw\":\"99107\",\"stockPrice\":\"0.000000\",\"totalShare\":\"10.000000\",\"url\":\"\"}" +
                            ",{\"allotResultEn\":\"\",\"allotResultTw\":\"\",\"allowSubscribe\":\"Y\",\"announceDate\":\"20211210000000\",\"boardLot\":\"0.000000\",\"cashCutoffTime\":\"20211209000000\",\"closeTime\":\"20211209000000\",\"denomination\":\"0.000000\",\"estRefundDate\":\"20211210000000\",\"handlingFee\":\"0.000000\",\"handlingFeeCcy\":\"HKD\",\"ipoId\":\"1282\",\"isMarginUse\":\"\",\"isPostponed\":\"\",\"listingDate\":\"20211210000000\",\"marginCutoffTime\":\"20211209000000\",\"offerPriceFinal\":\"10.000000\",\"offerPriceHigher\":\"100.000000\",\"offerPriceLower\":\"10.000000\",\"priceFixDate\":\"\",\"prospectusCn\":\"\",\"prospectusEn\":\"\",\"prospectusTw\":\"\",\"publicShare\":\"10.000000\",\"researchRpt\":\"\",\"startTime\":\"20210312000000\",\"stockCcy\":\"HKD\",\"stockCode\":\"c3\",\"stockNameCn\":\"99108\",\"stockNameEn\":\"99108\",\"stockNameTw\":\"99108\",\"stockPrice\":\"0.000000\",\"totalShare\":\"10.000000\",\"url\":\"\"}" +
                        "]," +
                        "\"currentIPO\":[" +
                            "{\"allotResultEn\":\"\",\"allotResultTw\":\"\",\"allowSubscribe\":\"Y\",\"announceDate\":\"20220103000000\",\"boardLot\":\"0.000000\",\"cashCutoffTime\":\"20211231000000\",\"closeTime\":\"20211231000000\",\"denomination\":\"0.000000\",\"estRefundDate\":\"20220103000000\",\"handlingFee\":\"0.000000\",\"handlingFeeCcy\":\"HKD\",\"ipoId\":\"1543\",\"isMarginUse\":\"\",\"isPostponed\":\"\",\"listingDate\":\"20220104000000\",\"marginCutoffTime\":\"20211231000000\",\"offerPriceFinal\":\"\",\"offerPriceHigher\":\"100000.000000\",\"offerPriceLower\":\"\",\"priceFixDate\":\"\",\"prospectusCn\":\"\",\"prospectusEn\":\"\",\"prospectusTw\":\"\",\"publicShare\":\"1000000.000000\",\"researchRpt\":\"\",\"startTime\":\"20210927000000\",\"stockCcy\":\"HKD\",\"stockCode\":\"1234\",\"stockNameCn\":\"IPO+testing+stock\",\"stockNameEn\":\"IPO+testing+stock\",\"stockNameTw\":\"IPO+testing+stock\",\"stockPrice\":\"0.000000\",\"totalShare\":\"100000.000000\",\"url\":\"\"}" +
                            ",{\"allotResultEn\":\"\",\"allotResultTw\":\"\",\"allowSubscribe\":\"Y\",\"announceDate\":\"20211210000000\",\"boardLot\":\"0.000000\",\"cashCutoffTime\":\"20211209000000\",\"closeTime\":\"20211209000000\",\"denomination\":\"0.000000\",\"estRefundDate\":\"20211210000000\",\"handlingFee\":\"0.000000\",\"handlingFeeCcy\":\"HKD\",\"ipoId\":\"1253\",\"isMarginUse\":\"\",\"isPostponed\":\"\",\"listingDate\":\"20211210000000\",\"marginCutoffTime\":\"20211209000000\",\"offerPriceFinal\":\"10.000000\",\"offerPriceHigher\":\"100.000000\",\"offerPriceLower\":\"10.000000\",\"priceFixDate\":\"\",\"prospectusCn\":\"\",\"prospectusEn\":\"\",\"prospectusTw\":\"\",\"publicShare\":\"10.000000\",\"researchRpt\":\"\",\"startTime\":\"20210312000000\",\"stockCcy\":\"HKD\",\"stockCode\":\"99107\",\"stockNameCn\":\"99107\",\"stockNameEn\":\"99107\",\"stockNameTw\":\"99107\",\"stockPrice\":\"0.000000\",\"totalShare\":\"10.000000\",\"url\":\"\"}" +
                            ",{\"allotResultEn\":\"\",\"allotResultTw\":\"\",\"allowSubscribe\":\"Y\",\"announceDate\":\"20211210000000\",\"boardLot\":\"0.000000\",\"cashCutoffTime\":\"20211209000000\",\"closeTime\":\"20211209000000\",\"denomination\":\"0.000000\",\"estRefundDate\":\"20211210000000\",\"handlingFee\":\"0.000000\",\"handlingFeeCcy\":\"HKD\",\"ipoId\":\"1282\",\"isMarginUse\":\"\",\"isPostponed\":\"\",\"listingDate\":\"20211210000000\",\"marginCutoffTime\":\"20211209000000\",\"offerPriceFinal\":\"10.000000\",\"offerPriceHigher\":\"100.000000\",\"offerPriceLower\":\"10.000000\",\"priceFixDate\":\"\",\"prospectusCn\":\"\",\"prospectusEn\":\"\",\"prospectusTw\":\"\",\"publicShare\":\"10.000000\",\"researchRpt\":\"\",\"startTime\":\"20210312000000\",\"stockCcy\":\"HKD\",\"stockCode\":\"99108\",\"stockNameCn\":\"99108\",\"stockNameEn\":\"99108\",\"stockNameTw\":\"99108\",\"stockPrice\":\"0.000000\",\"totalShare\":\"10.000000\",\"url\":\"\"}" +
                        "]," +
                        "\"errorCode\":\"\",\"errorMessage\":\"\"" +
                        ",\"futureIPO\":[" +
                            "{\"allotResultEn\":\"\",\"allotResultTw\":\"\",\"allowSubscribe\":\"Y\",\"announceDate\":\"20220103000000\",\"boardLot\":\"0.000000\",\"cashCutoffTime\":\"20211231000000\",\"closeTime\":\"20211231000000\",\"denomination\":\"0.000000\",\"estRefundDate\":\"20220103000000\",\"handlingFee\":\"0.000000\",\"handlingFeeCcy\":\"HKD\",\"ipoId\":\"1543\",\"isMarginUse\":\"\",\"isPostponed\":\"\",\"listingDate\":\"20220104000000\",\"marginCutoffTime\":\"20211231000000\",\"offerPriceFinal\":\"\",\"offerPriceHigher\":\"100000.000000\",\"offerPriceLower\":\"\",\"priceFixDate\":\"\",\"prospectusCn\":\"\",\"prospectusEn\":\"\",\"prospectusTw\":\"\",\"publicShare\":\"1000000.000000\",\"researchRpt\":\"\",\"startTime\":\"20210927000000\",\"stockCcy\":\"HKD\",\"stockCode\":\"f1\",\"stockNameCn\":\"IPO+testing+stock\",\"stockNameEn\":\"IPO+testing+stock\",\"stockNameTw\":\"IPO+testing+stock\",\"stockPrice\":\"0.000000\",\"totalShare\":\"100000.000000\",\"url\":\"\"}" +
                            ",{\"allotResultEn\":\"\",\"allotResultTw\":\"\",\"allowSubscribe\":\"Y\",\"announceDate\":\"20211210000000\",\"boardLot\":\"0.000000\",\"cashCutoffTime\":\"20211209000000\",\"closeTime\":\"20211209000000\",\"denomination\":\"0.000000\",\"estRefundDate\":\"20211210000000\",\"handlingFee\":\"0.000000\",\"handlingFeeCcy\":\"HKD\",\"ipoId\":\"1253\",\"isMarginUse\":\"\",\"isPostponed\":\"\",\"listingDate\":\"20211210000000\",\"marginCutoffTime\":\"20211209000000\",\"offerPriceFinal\":\"10.000000\",\"offerPriceHigher\":\"100.000000\",\"offerPriceLower\":\"10.000000\",\"priceFixDate\":\"\",\"prospectusCn\":\"\",\"prospectusEn\":\"\",\"prospectusTw\":\"\",\"publicShare\":\"10.000000\",\"researchRpt\":\"\",\"startTime\":\"20210312000000\",\"stockCcy\":\"HKD\",\"stockCode\":\"f2\",\"stockNameCn\":\"99107\",\"stockNameEn\":\"99107\",\"stockNameTw\":\"99107\",\"stockPrice\":\"0.000000\",\"totalShare\":\"10.000000\",\"url\":\"\"}" +
                            ",{\"allotResultEn\":\"\",\"allotResultTw\":\"\",\"allowSubscribe\":\"Y\",\"announceDate\":\"20211210000000\",\"boardLot\":\"0.000000\",\"cashCutoffTime\":\"20211209000000\",\"closeTime\":\"20211209000000\",\"denomination\":\"0.000000\",\"estRefundDate\":\"20211210000000\",\"handlingFee\":\"0.000000\",\"handlingFeeCcy\":\"HKD\",\"ipoId\":\"1282\",\"isMarginUse\":\"\",\"isPostponed\":\"\",\"listingDate\":\"20211210000000\",\"marginCutoffTime\":\"20211209000000\",\"offerPriceFinal\":\"10.000000\",\"offerPriceHigher\":\"100.000000\",\"offerPriceLower\":\"10.000000\",\"priceFixDate\":\"\",\"prospectusCn\":\"\",\"prospectusEn\":\"\",\"prospectusTw\":\"\",\"publicShare\":\"10.000000\",\"researchRpt\":\"\",\"startTime\":\"20210312000000\",\"stockCcy\":\"HKD\",\"stockCode\":\"f3\",\"stockNameCn\":\"99108\",\"stockNameEn\":\"99108\",\"stockNameTw\":\"99108\",\"stockPrice\":\"0.000000\",\"totalShare\":\"10.000000\",\"url\":\"\"}" +
                        "]," +
                        "\"returnCode\":\"RTN00000\",\"returnMessage\":\"\"}");

    /**
     * Detail record for ipoId 1543, stockCode 1234, matching the first currentIPO row of
     * ipoEnquiryOverride. quantityList and appAmtList each hold 32 entries and pair by index, with
     * every amount three times its quantity; index 4, for example, pairs 5000 shares with 15000.
     * numOfOfferShares 1100000 equals publicOfferShares 1000000 plus placingShares 100000.
     * marginRatioObjList steps loanRatio down from 1.0 to 0.9 over three tiers. The single
     * loanDataList band starts at 1 with toLoanAmt "-1". intAmtList, intRateList and
     * marginRatioList are empty arrays.
     */
    public static final ApiOverridingInstruction ipoDetailsOverride = 
            new ApiOverridingInstruction(
                    "^.*/(IPODetails).*", null
                    , "{" +
                        "\"allotmentDate\":\"20220103000000\"" +
                        ",\"allowSubscription\":\"Y\"" +
                        ",\"appAmtList\":[\"3000.000000\",\"6000.000000\",\"9000.000000\",\"12000.000000\",\"15000.000000\",\"18000.000000\",\"21000.000000\",\"24000.000000\",\"27000.000000\",\"30000.000000\",\"33000.000000\",\"36000.000000\",\"39000.000000\",\"42000.000000\",\"45000.000000\",\"48000.000000\",\"51000.000000\",\"54000.000000\",\"57000.000000\",\"60000.000000\",\"63000.000000\",\"66000.000000\",\"69000.000000\",\"72000.000000\",\"75000.000000\",\"78000.000000\",\"81000.000000\",\"84000.000000\",\"87000.000000\",\"90000.000000\",\"93000.000000\",\"96000.000000\"]" +
                        ",\"basicIntRate\":\"0.000000\"" +
                        ",\"cashCutoffDate\":\"20211231000000\"" +
                        ",\"clientIntDay\":\"0.000000\"" +
                        ",\"clientRebateRate\":\"0.000000\"" +
                        ",\"closeTime\":\"20211231000000\"" +
                        ",\"errorCode\":\"\",\"errorMessage\":\"\"" +
                        ",\"fundRaised\":\"110000000000.000000\"" +
                        ",\"handlingFee\":\"0.000000\"" +
                        ",\"handlingFeeCcy\":\"HKD\"" +
                        ",\"intAmtList\":[]" +
                        ",\"intRateList\":[]" +
                        ",\"ipoId\":\"1543\"" +
                        ",\"isAllowCashApp\":\"Y\"" +
                        ",\"isAllowMarginApp\":\"Y\"" +
                        ",\"isEnableCashApp\":\"Y\"" +
                        ",\"isEnableMarginApp\":\"Y\"" +
                        ",\"isMarginUse\":\"Y\"" +
                        ",\"isOtherCostCharge\":\"\"" +
                        ",\"isPostponed\":\"\"" +
                        ",\"lastUpdateTime\":\"20211028121526\"" +
                        ",\"listingDate\":\"20220104000000\"" +
                        ",\"loanDataList\":[" +
                                "{\"clientInterestRate\":\"0.000000\",\"fromLoanAmt\":\"1\",\"fundingCost\":\"0.010000\",\"interestSpread\":\"0.000000\",\"toLoanAmt\":\"-1\"}" +
                        "]" +
                        ",\"loanPeriod\":\"4.000000\"" +
                        ",\"loanRatioMax\":\"0.000000\"" +
                        ",\"loanSizeMax\":\"0.000000\"" +
                        ",\"loanSizeMin\":\"0.000000\"" +
                        ",\"lotSize\":\"1.000000\"" +
                        ",\"marginCutoffDate\":\"20211231000000\"" +
                        ",\"marginRatioList\":[]" +
                        ",\"marginRatioObjList\":[" +
                            "{\"loanRatio\":\"1.000000\",\"transLimit\":\"98000.000000\"}" +
                            ",{\"loanRatio\":\"0.950000\",\"transLimit\":\"47000.000000\"}" +
                            ",{\"loanRatio\":\"0.900000\",\"transLimit\":\"100000.000000\"}" +
                        "]" +
                        ",\"maxLoanAmt\":\"0.000000\"" +
                        ",\"nominalValue\":\"\"" +
                        ",\"numOfOfferShares\":\"1100000.000000\"" +
                        ",\"offerPriceHigher\":\"100000.000000\"" +
                        ",\"offerPriceLower\":\"\"" +
                        ",\"otherCost\":\"0.000000\"" +
                        ",\"paymentDate\":\"20211231000000\"" +
                        ",\"placingShares\":\"100000.000000\"" +
                        ",\"publicOfferShares\":\"1000000.000000\"" +
                        ",\"quantityList\":[\"1000.000000\",\"2000.000000\",\"3000.000000\",\"4000.000000\",\"5000.000000\",\"6000.000000\",\"7000.000000\",\"8000.000000\",\"9000.000000\",\"10000.000000\",\"11000.000000\",\"12000.000000\",\"13000.000000\",\"14000.000000\",\"15000.000000\",\"16000.000000\",\"17000.000000\",\"18000.000000\",\"19000.000000\",\"20000.000000\",\"21000.000000\",\"22000.000000\",\"23000.000000\",\"24000.000000\",\"25000.000000\",\"26000.000000\",\"27000.000000\",\"28000.000000\",\"29000.000000\",\"30000.000000\",\"31000.000000\",\"32000.000000\"]" +
                        ",\"refundDate\":\"20220103000000\"" +
                        ",\"returnCode\":\"RTN00000\",\"returnMessage\":\"\"" +
                        ",\"startTime\":\"20210927000000\"" +
                        ",\"stockCcy\":\"HKD\"" +
                        ",\"stockCode\":\"1234\"" +
                        ",\"stockNameCn\":\"IPO+testing+stock\",\"stockNameEn\":\"IPO+testing+stock\",\"stockNameTw\":\"IPO+testing+stock\"" +
                        "}");

    /**
     * Charges reply with returnCode RTN00000 in which every charge field is an empty string rather
     * than a number. That includes handlingFee, otherCost, otherCostName, loanSizeMin, loanSizeMax
     * and loanRatioMax. Code that parses these amounts meets the blank-string case, not 0, and
     * must handle it without throwing.
     */
    public static final ApiOverridingInstruction ipoChargesDetailsOverride = 
            new ApiOverridingInstruction(
                    "^.*/(IPOChargesDetails).*", null
                    , "{" +
                            "\"errorCode\":\"\",\"errorMessage\":\"\",\"handlingFee\":\"\",\"isOtherCostCharge\":\"\"," +
                            "\"loanRatioMax\":\"\",\"loanSizeMax\":\"\",\"loanSizeMin\":\"\",\"otherCost\":\"\",\"otherCostName\":\"\"," +
                            "\"returnCode\":\"RTN00000\",\"returnMessage\":\"\"" +
                            "}"
                    );

    /**
     * One margin application (isMargin Y) for ipoId 1222. That id appears in none of the
     * ipoEnquiryOverride lists, so the application list works without matching enquiry data.
     * appCost is 30000 for appQty 3000. qtyAlloted, refundAmt and cancelDate are empty, and
     * allowAppCancel is N, so no cancel action should be offered. appStatusName is percent-encoded
     * and the stock names use + for spaces; both travel unchanged.
     */
    public static final ApiOverridingInstruction ipoApplicationsOverride = 
            new ApiOverridingInstruction(
                    "^.*/(IPOApplications).*", null
                    , "{" +
                            "\"appList\":[{\"allotResultEn\":\"\",\"allotResultTw\":\"\",\"allowAppCancel\":\"N\",\"appAttribute\":\"X\",\"appCost\":\"30000.000000\",\"appDetailRefID\":\"26135\",\"appQty\":\"3000.000000\",\"appRefID\":\"F000000013189\",\"appStatus\":\"BOE\",\"appStatusName\":\"%E5%B7%B2%E6%92%A4%E5%96%AE\",\"cancelDate\":\"\",\"clientName\":\"\",\"depositAmt\":\"0.000000\",\"ipoId\":\"1222\",\"isMargin\":\"Y\",\"listingDate\":\"20210222000000\",\"qtyAlloted\":\"\",\"refundAmt\":\"\",\"status\":\"\",\"stockCcy\":\"HKD\",\"stockCode\":\"99001\",\"stockNameCn\":\"Test99001+SC\",\"stockNameEn\":\"Test99001+EN\",\"stockNameTw\":\"Test99001+TC\",\"submissionDate\":\"20210125141157\"}]," +
                            "\"errorCode\":\"\",\"errorMessage\":\"\"," +
                            "\"returnCode\":\"RTN00000\",\"returnMessage\":\"\"" +
                            "}");

    /**
     * The same sixteen later rows as orderBookOverride, without its first seven, after
     * cancellation. Every row with requestType A_CNL has status CN here, where orderBookOverride
     * shows Q; that includes the UK AEWU row, whose systemCancelFlag is N. Rows with requestType
     * A_NEW keep Q, and the UK BT/A row stays Rej. mainApiOverrides uses this body for OrderBook.
     * Comparing it with orderBookOverride row by row shows only the status change that accepted
     * cancels produce.
     */
    public static final ApiOverridingInstruction orderBookCancelledOverride =
            new ApiOverridingInstruction(
                    "^.*/(OrderBook).*", null
                    ,"{\"returnCode\":\"RTN00000\",\"orders\":[" +
                            "{" +
                            "\"exchangeId\":\"HKG\"" +
                            ",\"origOrderId\":\"2023103101000008\"" +
                            ",\"secId\":\"00001\",\"orderSide\":\"S\",\"orderType\":\"E\",\"origOrderType\":\"E\",\"ccy\":\"HKD\",\"price\":39.9,\"qty\":500,\"fillQty\":0,\"osQty\":0,\"orderTime\":\"20231031125749\",\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"CN\",\"lastUpdateTime\":\"20231031160207\"" +
                            ",\"clientId\":\"LT1025\",\"accId\":\"LT1025\",\"accType\":\"C\",\"requestType\":\"A_CNL\",\"requestStatus\":\"Acpt\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"Y\",\"settleCcy\":\"HKD\",\"instructionSeq\":0" +
                            "},{\"exchangeId\":\"HKG\",\"origOrderId\":\"2023103101000012\",\"secId\":\"00941\",\"orderSide\":\"B\",\"orderType\":\"E\",\"origOrderType\":\"E\",\"ccy\":\"HKD\",\"price\":61.5,\"qty\":500,\"fillQty\":0,\"osQty\":0,\"orderTime\":\"20231031134728\",\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"CN\",\"lastUpdateTime\":\"20231031160207\",\"clientId\":\"LT1025\",\"accId\":\"LT1025\",\"accType\":\"C\",\"requestType\":\"A_CNL\",\"requestStatus\":\"Acpt\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"Y\",\"settleCcy\":\"HKD\",\"instructionSeq\":0},{\"exchangeId\":\"HKG\",\"origOrderId\":\"2023103101000010\",\"secId\":\"00005\",\"orderSide\":\"B\",\"orderType\":\"E\",\"origOrderType\":\"E\",\"ccy\":\"HKD\",\"price\":55.75,\"qty\":400,\"fillQty\":0,\"osQty\":0,\"orderTime\":\"20231031125749\",\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"CN\",\"lastUpdateTime\":\"20231031160207\",\"clientId\":\"LT1025\",\"accId\":\"LT1025\",\"accType\":\"C\",\"requestType\":\"A_CNL\",\"requestStatus\":\"Acpt\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"Y\",\"settleCcy\":\"HKD\",\"instructionSeq\":0},{\"exchangeId\":\"TW\",\"origOrderId\":\"2023103101000005\",\"secId\":\"2436\",\"orderSide\":\"B\",\"orderType\":\"L\",\"origOrderType\":\"L\",\"ccy\":\"TWD\",\"price\":1,\"qty\":1000,\"fillQty\":0,\"osQty\":0,\"orderTime\":\"20231031102725\",\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"CN\",\"lastUpdateTime\":\"20231031161510\",\"clientId\":\"LT1025\",\"accId\":\"LT1025\",\"accType\":\"C\",\"requestType\":\"A_CNL\",\"requestStatus\":\"Acpt\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"Y\",\"settleCcy\":\"TWD\",\"instructionSeq\":0},{\"exchangeId\":\"US\",\"origOrderId\":\"2023103101000006\",\"secId\":\"JD\",\"orderSide\":\"B\",\"orderType\":\"L\",\"origOrderType\":\"L\",\"ccy\":\"USD\",\"price\":25.94,\"qty\":1,\"fillQty\":0,\"osQty\":1,\"orderTime\":\"20231031102054\",\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"Q\",\"lastUpdateTime\":\"20231031102120\",\"clientId\":\"LT1025\",\"accId\":\"LT1025\",\"accType\":\"C\",\"requestType\":\"A_NEW\",\"requestStatus\":\"Acpt\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"N\",\"settleCcy\":\"USD\",\"instructionSeq\":0},{\"exchangeId\":\"US\",\"origOrderId\":\"2023103101000007\",\"secId\":\"AAPL\",\"orderSide\":\"S\",\"orderType\":\"L\",\"origOrderType\":\"L\",\"ccy\":\"USD\",\"price\":170.29,\"qty\":1,\"fillQty\":0,\"osQty\":1,\"orderTime\":\"20231031103536\",\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"Q\",\"lastUpdateTime\":\"20231031103602\",\"clientId\":\"LT1025\",\"accId\":\"LT1025\",\"accType\":\"C\",\"requestType\":\"A_NEW\",\"requestStatus\":\"Acpt\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"N\",\"settleCcy\":\"USD\",\"instructionSeq\":0},{\"exchangeId\":\"SG\",\"origOrderId\":\"2023103101000005\",\"secId\":\"AAG\",\"orderSide\":\"B\",\"orderType\":\"L\",\"origOrderType\":\"L\",\"ccy\":\"SGD\",\"price\":1,\"qty\":100,\"fillQty\":0,\"osQty\":0,\"orderTime\":\"20231031102518\",\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"CN\",\"lastUpdateTime\":\"20231031171010\",\"clientId\":\"LT1025\",\"accId\":\"LT1025\",\"accType\":\"C\",\"requestType\":\"A_CNL\",\"requestStatus\":\"Acpt\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"Y\",\"settleCcy\":\"SGD\",\"instructionSeq\":0},{\"exchangeId\":\"HKG\",\"origOrderId\":\"2023103101000005\",\"secId\":\"00005\",\"orderSide\":\"S\",\"orderType\":\"E\",\"origOrderType\":\"E\",\"ccy\":\"HKD\",\"price\":56.15,\"qty\":400,\"fillQty\":0,\"osQty\":0,\"orderTime\":\"20231031125748\",\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"CN\",\"lastUpdateTime\":\"20231031160207\",\"clientId\":\"LT1025\",\"accId\":\"LT1025\",\"accType\":\"C\",\"requestType\":\"A_CNL\",\"requestStatus\":\"Acpt\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"Y\",\"settleCcy\":\"HKD\",\"instructionSeq\":0},{\"exchangeId\":\"JP\",\"origOrderId\":\"2023103101000007\",\"secId\":\"1319\",\"orderSide\":\"B\",\"orderType\":\"L\",\"origOrderType\":\"L\",\"ccy\":\"JPY\",\"price\":1000,\"qty\":1000,\"fillQty\":0,\"osQty\":0,\"orderTime\":\"20231031102438\",\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"CN\",\"lastUpdateTime\":\"20231031140510\",\"clientId\":\"LT1025\",\"accId\":\"LT1025\",\"accType\":\"C\",\"requestType\":\"A_CNL\",\"requestStatus\":\"Acpt\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"Y\",\"settleCcy\":\"JPY\",\"instructionSeq\":0},{\"exchangeId\":\"HKG\",\"origOrderId\":\"2023103101000009\",\"secId\":\"00001\",\"orderSide\":\"S\",\"orderType\":\"E\",\"origOrderType\":\"E\",\"ccy\":\"HKD\",\"price\":39.9,\"qty\":500,\"fillQty\":0,\"osQty\":0,\"orderTime\":\"20231031125749\",\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"CN\",\"lastUpdateTime\":\"20231031160207\",\"clientId\":\"LT1025\",\"accId\":\"LT1025\",\"accType\":\"C\",\"requestType\":\"A_CNL\",\"requestStatus\":\"Acpt\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"Y\",\"settleCcy\":\"HKD\",\"instructionSeq\":0},{\"exchangeId\":\"AU\",\"origOrderId\":\"2023103101000007\",\"secId\":\"PCL\",\"orderSide\":\"B\",\"orderType\":\"L\",\"origOrderType\":\"L\",\"ccy\":\"AUD\",\"price\":1,\"qty\":1,\"fillQty\":0,\"osQty\":0,\"orderTime\":\"20231031102332\",\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"CN\",\"lastUpdateTime\":\"20231031141010\",\"clientId\":\"LT1025\",\"accId\":\"LT1025\",\"accType\":\"C\",\"requestType\":\"A_CNL\",\"requestStatus\":\"Acpt\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"Y\",\"settleCcy\":\"AUD\",\"instructionSeq\":0},{\"exchangeId\":\"UK\",\"origOrderId\":\"2023103101000005\",\"secId\":\"AEWU\",\"orderSide\":\"B\",\"orderType\":\"L\",\"origOrderType\":\"L\",\"ccy\":\"GBP\",\"price\":1,\"qty\":1,\"fillQty\":0,\"osQty\":0,\"orderTime\":\"20231031102315\",\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"CN\",\"lastUpdateTime\":\"20231031155247\",\"clientId\":\"LT1025\",\"accId\":\"LT1025\",\"accType\":\"C\",\"requestType\":\"A_CNL\",\"requestStatus\":\"Acpt\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"N\",\"settleCcy\":\"GBP\",\"instructionSeq\":0},{\"exchangeId\":\"GY\",\"origOrderId\":\"2023103101000004\",\"secId\":\"XTP\",\"orderSide\":\"B\",\"orderType\":\"L\",\"origOrderType\":\"L\",\"ccy\":\"EUR\",\"price\":1,\"qty\":1,\"fillQty\":0,\"osQty\":1,\"orderTime\":\"20231031102402\",\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"Q\",\"lastUpdateTime\":\"20231031102427\",\"clientId\":\"LT1025\",\"accId\":\"LT1025\",\"accType\":\"C\",\"requestType\":\"A_NEW\",\"requestStatus\":\"Acpt\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"N\",\"settleCcy\":\"EUR\",\"instructionSeq\":0},{\"exchangeId\":\"TH\",\"origOrderId\":\"2023103101000003\",\"secId\":\"AAV/F\",\"orderSide\":\"B\",\"orderType\":\"L\",\"origOrderType\":\"L\",\"ccy\":\"THB\",\"price\":1,\"qty\":100,\"fillQty\":0,\"osQty\":100,\"orderTime\":\"20231031102648\",\"brokerComment\":\"brokerComme\",\"rejectReason\":\"\",\"status\":\"Q\",\"lastUpdateTime\":\"20231031102713\",\"clientId\":\"LT1025\",\"accId\":\"LT1025\",\"accType\":\"C\",\"requestType\":\"A_NEW\",\"requestStatus\":\"Acpt\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"N\",\"settleCcy\":\"THB\",\"instructionSeq\":0},{\"exchangeId\":\"UK\",\"origOrderId\":\"2023103101000008\",\"secId\":\"BT/A\",\"orderSide\":\"B\",\"orderType\":\"L\",\"origOrderType\":\"L\",\"ccy\":\"GBP\",\"price\":100,\"qty\":1,\"fillQty\":0,\"osQty\":0,\"orderTime\":\"20231031131214\",\"brokerComment\":\"\",\"rejectReason\":\"\",\"status\":\"Rej\",\"lastUpdateTime\":\"20231031131242\",\"clientId\":\"LT1022\",\"accId\":\"LT1022\",\"accType\":\"C\",\"requestType\":\"A_NEW\",\"requestStatus\":\"Acpt\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"N\",\"settleCcy\":\"GBP\",\"instructionSeq\":0},{\"exchangeId\":\"JP\",\"origOrderId\":\"2023103101000010\",\"secId\":\"3656\",\"orderSide\":\"B\",\"orderType\":\"L\",\"origOrderType\":\"L\",\"ccy\":\"JPY\",\"price\":100,\"qty\":100,\"fillQty\":0,\"osQty\":0,\"orderTime\":\"20231031131121\",\"brokerComment\":\"\",\"rejectReason\":\"\",\"status\":\"CN\",\"lastUpdateTime\":\"20231031140510\",\"clientId\":\"LT1022\",\"accId\":\"LT1022\",\"accType\":\"C\",\"requestType\":\"A_CNL\",\"requestStatus\":\"Acpt\",\"goodtillDate\":null,\"gtdFlag\":\"N\",\"systemCancelFlag\":\"Y\",\"settleCcy\":\"JPY\",\"instructionSeq\":0}" +
                    "]}");

    /**
     * Reference data for eleven instruments: exactly the non-HKG securities in
     * orderBookCancelledOverride (2436, JD, AAPL, AAG, 1319, PCL, AEWU, XTP, AAV/F, BT/A, 3656).
     * The HKG codes in that order book have no entry here. lotSize varies by market, for example
     * 1000 for TW 2436 and JP 1319 and 100 for SG AAG. prevClose is 0.0 for every row except AAPL,
     * and nominal and lastUpdateTime are null in every row. Both bodies sit in mainApiOverrides,
     * so an order row added for another non-HKG security needs a row here as well.
     */
    public static final ApiOverridingInstruction secInfoOverride =
            new ApiOverridingInstruction(
                "^.*/(SecInfo).*", null
                ,"{\"returnCode\":\"RTN00000\",\"securities\":[" +
                    "{\"exchangeId\":\"TW\",\"secId\":\"2436\",\"currency\":\"TWD\",\"name\":\"WELTREND SEMICONDUCTOR\",\"tcName\":\"WELTREND SEMICONDUCTOR\",\"scName\":\"WELTREND SEMICONDUCTOR\",\"lotSize\":1000,\"spreadType\":0,\"prevClose\":0.0,\"nominal\":null,\"ccyUnit\":0,\"lastUpdateTime\":null}" +
                    ",{\"exchangeId\":\"US\",\"secId\":\"JD\",\"currency\":\"USD\",\"name\":\"JD.COM INC\",\"tcName\":\"JD.COM INC\",\"scName\":\"JD.COM INC\",\"lotSize\":1,\"spreadType\":0,\"prevClose\":0.0,\"nominal\":null,\"ccyUnit\":0,\"lastUpdateTime\":null}" +
                    ",{\"exchangeId\":\"US\",\"secId\":\"AAPL\",\"currency\":\"USD\",\"name\":\"APPLE INC\",\"tcName\":\"APPLE INC\",\"scName\":\"APPLE INC\",\"lotSize\":1,\"spreadType\":0,\"prevClose\":286.69,\"nominal\":null,\"ccyUnit\":0,\"lastUpdateTime\":null}" +
                    ",{\"exchangeId\":\"SG\",\"secId\":\"AAG\",\"currency\":\"SGD\",\"name\":\"AA GROUP HOLDINGS LTD\",\"tcName\":\"AA GROUP HOLDINGS LTD\",\"scName\":\"AA GROUP HOLDINGS LTD\",\"lotSize\":100,\"spreadType\":0,\"prevClose\":0.0,\"nominal\":null,\"ccyUnit\":0,\"lastUpdateTime\":null}" +
                    ",{\"exchangeId\":\"JP\",\"secId\":\"1319\",\"currency\":\"JPY\",\"name\":\"NEXT FUNDS NIKKEI 300 INDEX\",\"tcName\":\"NEXT FUNDS NIKKEI 300 INDEX\",\"scName\":\"NEXT FUNDS NIKKEI 300 INDEX\",\"lotSize\":1000,\"spreadType\":0,\"prevClose\":0.0,\"nominal\":null,\"ccyUnit\":0,\"lastUpdateTime\":null}" +
                    ",{\"exchangeId\":\"AU\",\"secId\":\"PCL\",\"currency\":\"AUD\",\"name\":\"PANCONTINENTAL OIL & GAS NL\",\"tcName\":\"PANCONTINENTAL OIL & GAS NL\",\"scName\":\"PANCONTINENTAL OIL & GAS NL\",\"lotSize\":1,\"spreadType\":0,\"prevClose\":0.0,\"nominal\":null,\"ccyUnit\":0,\"lastUpdateTime\":null}" +
                    ",{\"exchangeId\":\"UK\",\"secId\":\"AEWU\",\"currency\":\"GBP\",\"name\":\"AEW UK REIT PLC\",\"tcName\":\"AEW UK REIT PLC\",\"scName\":\"AEW UK REIT PLC\",\"lotSize\":1,\"spreadType\":0,\"prevClose\":0.0,\"nominal\":null,\"ccyUnit\":0,\"lastUpdateTime\":null}" +
                    ",{\"exchangeId\":\"GY\",\"secId\":\"XTP\",\"currency\":\"EUR\",\"name\":\"SINO AG\",\"tcName\":\"SINO AG\",\"scName\":\"SINO AG\",\"lotSize\":1,\"spreadType\":0,\"prevClose\":0.0,\"nominal\":null,\"ccyUnit\":0,\"lastUpdateTime\":null}" +
                    ",{\"exchangeId\":\"TH\",\"secId\":\"AAV/F\",\"currency\":\"THB\",\"name\":\"ASIA AVIATION PCL\",\"tcName\":\"ASIA AVIATION PCL\",\"scName\":\"ASIA AVIATION PCL\",\"lotSize\":100,\"spreadType\":0,\"prevClose\":0.0,\"nominal\":null,\"ccyUnit\":0,\"lastUpdateTime\":null}" +
                    ",{\"exchangeId\":\"UK\",\"secId\":\"BT/A\",\"currency\":\"GBP\",\"name\":\"BT GROUP PLC\",\"tcName\":\"BT GROUP PLC\",\"scName\":\"BT GROUP PLC\",\"lotSize\":1,\"spreadType\":0,\"prevClose\":0.0,\"nominal\":null,\"ccyUnit\":0,\"lastUpdateTime\":null}" +
                    ",{\"exchangeId\":\"JP\",\"secId\":\"3656\",\"currency\":\"JPY\",\"name\":\"KLAB INC\",\"tcName\":\"KLAB INC\",\"scName\":\"KLAB INC\",\"lotSize\":100,\"spreadType\":0,\"prevClose\":0.0,\"nominal\":null,\"ccyUnit\":0,\"lastUpdateTime\":null}" +
                    "]}"
            );

    /**
     * Four fills for one client, on AU, JP, HKG and US, with one buy and one sell per pair. In
     * each row exchFillTime is 61 seconds after fillTime. fillPrice and fillQty are quoted
     * strings, not numbers, and each origOrderId is a numbered marker that matches no order in the
     * order-book bodies. tradeOverrides serves this body with tradeBookOverride, so the history
     * and book views show the same four trades.
     */
    public static final ApiOverridingInstruction tradeHistoryOverride = 
            new ApiOverridingInstruction(
                    "^.*/(TradeHistory).*", null
                    , "{\"returnCode\":\"RTN00000\",\"trades\":[" +
                            "{\"clientId\":\"LT1022\",\"accId\":\"LT1022\",\"exchangeId\":\"AU\",\"secId\":\"ABG\",\"orderSide\":\"B\",\"fillPrice\":\"0.98\",\"fillQty\":\"1000\",\"fillTime\":\"20230405060101\",\"exchFillTime\":\"20230405060202\",\"origOrderId\":\"1_origOrderId\",\"ccy\":\"AUD\"}" +
                            ",{\"clientId\":\"LT1022\",\"accId\":\"LT1022\",\"exchangeId\":\"JP\",\"secId\":\"6758\",\"orderSide\":\"S\",\"fillPrice\":\"12970\",\"fillQty\":\"200\",\"fillTime\":\"20230405060303\",\"exchFillTime\":\"20230405060404\",\"origOrderId\":\"2_origOrderId\",\"ccy\":\"JPY\"}" +
                            ",{\"clientId\":\"LT1022\",\"accId\":\"LT1022\",\"exchangeId\":\"HKG\",\"secId\":\"00700\",\"orderSide\":\"B\",\"fillPrice\":\"302.6\",\"fillQty\":\"3000\",\"fillTime\":\"20230405060505\",\"exchFillTime\":\"20230405060606\",\"origOrderId\":\"3_origOrderId\",\"ccy\":\"HKD\"}" +
                            ",{\"clientId\":\"LT1022\",\"accId\":\"LT1022\",\"exchangeId\":\"US\",\"secId\":\"AAPL\",\"orderSide\":\"S\",\"fillPrice\":\"177.57\",\"fillQty\":\"400\",\"fillTime\":\"20230405060707\",\"exchFillTime\":\"20230405060808\",\"origOrderId\":\"4_origOrderId\",\"ccy\":\"USD\"}" +
                            "]}");

    /**
     * Same text as tradeHistoryOverride under the TradeBook pattern. The two are separate string
     * literals, so an edit to one leaves the other unchanged, and any difference between the
     * history and book views then comes only from these bodies.
     */
    public static final ApiOverridingInstruction tradeBookOverride = 
            new ApiOverridingInstruction(
                    "^.*/(TradeBook).*", null
                    , "{\"returnCode\":\"RTN00000\",\"trades\":[" +
                            "{\"clientId\":\"LT1022\",\"accId\":\"LT1022\",\"exchangeId\":\"AU\",\"secId\":\"ABG\",\"orderSide\":\"B\",\"fillPrice\":\"0.98\",\"fillQty\":\"1000\",\"fillTime\":\"20230405060101\",\"exchFillTime\":\"20230405060202\",\"origOrderId\":\"1_origOrderId\",\"ccy\":\"AUD\"}" +
                            ",{\"clientId\":\"LT1022\",\"accId\":\"LT1022\",\"exchangeId\":\"JP\",\"secId\":\"6758\",\"orderSide\":\"S\",\"fillPrice\":\"12970\",\"fillQty\":\"200\",\"fillTime\":\"20230405060303\",\"exchFillTime\":\"20230405060404\",\"origOrderId\":\"2_origOrderId\",\"ccy\":\"JPY\"}" +
                            ",{\"clientId\":\"LT1022\",\"accId\":\"LT1022\",\"exchangeId\":\"HKG\",\"secId\":\"00700\",\"orderSide\":\"B\",\"fillPrice\":\"302.6\",\"fillQty\":\"3000\",\"fillTime\":\"20230405060505\",\"exchFillTime\":\"20230405060606\",\"origOrderId\":\"3_origOrderId\",\"ccy\":\"HKD\"}" +
                            ",{\"clientId\":\"LT1022\",\"accId\":\"LT1022\",\"exchangeId\":\"US\",\"secId\":\"AAPL\",\"orderSide\":\"S\",\"fillPrice\":\"177.57\",\"fillQty\":\"400\",\"fillTime\":\"20230405060707\",\"exchFillTime\":\"20230405060808\",\"origOrderId\":\"4_origOrderId\",\"ccy\":\"USD\"}" +
                            "]}");

    /**
     * Failure reply for /TotpAuthByTokenDevice: errorCode RTN00001 with an empty errorMessage, and
     * returnCode and returnMessage present but empty. Error handling that displays errorMessage
     * receives a blank string here and must fall back to its own text. No group in OverrideGroups
     * includes this instance.
     */
    public static final ApiOverridingInstruction totpAuthErrorOverride =
            new ApiOverridingInstruction(
                    "^.*/(TotpAuthByTokenDevice).*", null,
                    "{\"errorCode\":\"RTN00001\",\"errorMessage\":\"\",\"returnCode\":\"\",\"returnMessage\":\"\"}"
            );


    /**
     * Same shape as totpAuthErrorOverride, but with errorCode RTN00002 and a non-empty
     * errorMessage. The pair covers an error with a server-supplied message and one without. Both
     * share a pattern, so they should be supplied one at a time.
     */
    public static final ApiOverridingInstruction totpAuthServerErrorOverride =
            new ApiOverridingInstruction(
                    "^.*/(TotpAuthByTokenDevice).*", null,
                    "{\"errorCode\":\"RTN00002\",\"errorMessage\":\"TESTING ERROR MESSAGE\",\"returnCode\":\"\",\"returnMessage\":\"\"}"
            );

    /**
     * Failure reply for /CheckClientVersion in the same shape as totpAuthErrorOverride: errorCode
     * RTN00001, an empty errorMessage, and returnCode and returnMessage present but blank.
     */
    public static final ApiOverridingInstruction checkClientVersionErrorOverride =
            new ApiOverridingInstruction(
                    "^.*/(CheckClientVersion).*", null,
                    "{\"errorCode\":\"RTN00001\",\"errorMessage\":\"\",\"returnCode\":\"\",\"returnMessage\":\"\"}"
            );


    /**
     * CheckClientVersion counterpart of totpAuthServerErrorOverride: errorCode RTN00002 with a
     * non-empty errorMessage. It shares its pattern with checkClientVersionErrorOverride, so the
     * two are alternatives.
     */
    public static final ApiOverridingInstruction checkClientVersionServerErrorOverride =
            new ApiOverridingInstruction(
                    "^.*/(CheckClientVersion).*", null,
                    "{\"errorCode\":\"RTN00002\",\"errorMessage\":\"TESTING ERROR MESSAGE\",\"returnCode\":\"\",\"returnMessage\":\"\"}"
            );
    
    //Helper to create Contents From the list of Endpoints
    public static ApiOverridingInstruction createResponseOverride(String endpoint, String response) {
        return new ApiOverridingInstruction("^.*/(" + endpoint + ").*", null, response);
    }


    /**
     * Abstract holder of scenario arrays, each meant to be passed as one set. Arrays filled
     * through createResponseOverride create instances separate from the outer named fields, even
     * for the same endpoint. accountInfoTestOverrides, tradeOverrides, mainApiOverrides and
     * orderBookOverrides reuse the outer instances instead. Reading those outer fields while this
     * class initialises triggers initialisation of ApiOverrides first, and ApiOverrides never
     * refers back to this class, so the reused fields are already set when they are read.
     */
    public static abstract class OverrideGroups {

        public static final ApiOverridingInstruction[] loginFlowOverrides = new ApiOverridingInstruction[] {
                //TFA LOGIN
                createResponseOverride("TfaLogin",
                        "{\"returnCode\":\"RTN00000\",\"sessionId\":\"2f54e4d4b87d437b9a42d23210230ad9\",\"ettSessionId\":\"228c68449459208e1e57776d301fd82f9413c3125b386d188602d096c4f2d12a\",\"clientId\":\"0012345\",\"tradeDate\":\"20250624000000\",\"firstLogin\":\"N\",\"pwdExpDays\":\"-1\",\"supportedExch\":[\"AU\",\"HKG\",\"JP\",\"KS\",\"SG\",\"TH\",\"TW\",\"US\"],\"supportedOrderType\":[\"A\",\"I\",\"L\",\"E\",\"S\",\"M\"],\"quoteId\":\"0012345\",\"quotePwd\":\"QUOTE_PWD_PLACEHOLDER\",\"url\":\"\",\"authToken\":\"Dz3SeNtbmSknCBLUxlimAtbPuZJUR7-175-733977607-1750733977608-263\",\"ccds\":\"\",\"modules\":[10001,10003,10004,10006,10007],\"settleCcyMode\":\"S\",\"tfAuthStatus\":\"M\",\"authTimeoutDuration\":300,\"totpPrefix\":\"\",\"authType\":\"T\",\"isRegDevice\":\"N\",\"pwdRemindDays\":0,\"userId\":\"0012345\",\"userPackage\":\"IT\",\"quoteComp\":\"\",\"quoteUrl\":\"\",\"quoteMultiUrl\":\"\",\"quoteToken\":\"\",\"quoteLoginToken\":\"\",\"quoteBrowserTrigger\":\"N\",\"passwordExt\":\"N\"}"),
                //USER INFO
                createResponseOverride("UserInfo",
                        "{\"returnCode\":\"RTN00000\",\"username\":\"SAMPLE USER\",\"email\":\"USER@MAIL.EXAMPLE\",\"phone\":\"85200000000\",\"maskedEmail\":\"U****@MAIL.EXAMPLE\",\"maskedPhone\":\"8520******0\",\"sendOtpType\":\"E\"}"),
                //TOTP START REGISTRATION
                createResponseOverride("TotpStartRegistration",
                        "{\"returnCode\":\"RTN00000\",\"sendOtpType\":\"E\",\"otRegCodePrefix\":\"BaG\",\"otRegCodeExpiryTime\":\"20250624110455\"}"),
                //TOTP REGISTER
                createResponseOverride("TotpRegister",
                    "{\"returnCode\":\"RTN00000\",\"mobileSecurityKey\":\"MOBILE_SECURITY_KEY_PLACEHOLDER\"}"),
                // TOTP AUTH
                createResponseOverride("TotpAuthAfterLogin",
                    "{\"returnCode\":\"RTN00000\"}"),
                //AccountInfo
                createResponseOverride("AccountInfo",
                        "{\"returnCode\":\"RTN00000\",\"accounts\":[{\"clientId\":\"0012345\",\"accId\":\"0012345\",\"accType\":\"C\",\"ccy\":\"USD\",\"depositAmt\":0.0,\"currentBal\":0.0,\"currentBalAdj\":0.0,\"purchasePower\":0.0,\"tradingLimit\":0.0,\"marketValue\":0.0,\"marginValue\":0.0,\"usedMargin\":0.0,\"creditLimit\":0.0,\"cashT0\":0.0,\"cashT1\":0.0,\"cashT2\":0.0,\"holdFund\":0.0,\"ipoHoldFund\":0.0,\"aggHoldFund\":0.0,\"canSettle\":\"Y\",\"availBal\":0.0,\"ledgerBal\":0.0,\"withdrawalAmt\":0.0,\"maxWithdrawalAmt\":0.0,\"cashBal\":0.0,\"cashBalHKD\":0.0,\"cashBalCNY\":0.0,\"cashBalUSD\":0.0},{\"clientId\":\"0012345\",\"accId\":\"0012345\",\"accType\":\"C\",\"ccy\":\"CNY\",\"depositAmt\":0.0,\"currentBal\":0.0,\"currentBalAdj\":0.0,\"purchasePower\":0.0,\"tradingLimit\":0.0,\"marketValue\":0.0,\"marginValue\":0.0,\"usedMargin\":0.0,\"creditLimit\":0.0,\"cashT0\":0.0,\"cashT1\":0.0,\"cashT2\":0.0,\"holdFund\":0.0,\"ipoHoldFund\":0.0,\"aggHoldFund\":0.0,\"canSettle\":\"Y\",\"availBal\":0.0,\"ledgerBal\":0.0,\"withdrawalAmt\":0.0,\"maxWithdrawalAmt\":0.0,\"cashBal\":0.0,\"cashBalHKD\":0.0,\"cashBalCNY\":0.0,\"cashBalUSD\":0.0},{\"clientId\":\"0012345\",\"accId\":\"0012345\",\"accType\":\"C\",\"ccy\":\"ALL\",\"depositAmt\":0.0,\"currentBal\":0.0,\"currentBalAdj\":0.0,\"purchasePower\":0.0,\"tradingLimit\":0.0,\"marketValue\":0.0,\"marginValue\":0.0,\"usedMargin\":0.0,\"creditLimit\":0.0,\"cashT0\":0.0,\"cashT1\":0.0,\"cashT2\":0.0,\"holdFund\":0.0,\"ipoHoldFund\":0.0,\"aggHoldFund\":0.0,\"canSettle\":\"N\",\"availBal\":0.0,\"ledgerBal\":0.0,\"withdrawalAmt\":0.0,\"maxWithdrawalAmt\":0.0,\"cashBal\":0.0,\"cashBalHKD\":0.0,\"cashBalCNY\":0.0,\"cashBalUSD\":0.0},{\"clientId\":\"0012345\",\"accId\":\"0012345\",\"accType\":\"C\",\"ccy\":\"HKD\",\"depositAmt\":0.0,\"currentBal\":0.0,\"currentBalAdj\":0.0,\"purchasePower\":0.0,\"tradingLimit\":0.0,\"marketValue\":0.0,\"marginValue\":0.0,\"usedMargin\":0.0,\"creditLimit\":0.0,\"cashT0\":0.0,\"cashT1\":0.0,\"cashT2\":0.0,\"holdFund\":0.0,\"ipoHoldFund\":0.0,\"aggHoldFund\":0.0,\"canSettle\":\"Y\",\"availBal\":0.0,\"ledgerBal\":0.0,\"withdrawalAmt\":0.0,\"maxWithdrawalAmt\":0.0,\"cashBal\":0.0,\"cashBalHKD\":0.0,\"cashBalCNY\":0.0,\"cashBalUSD\":0.0}],\"exRate\":{\"GBP:HKD\":10.582,\"MOP:HKD\":1.0,\"SDR:HKD\":1.0,\"QAR:HKD\":1.0,\"NZD:HKD\":4.6866,\"BRC:HKD\":1.0,\"TWD:HKD\":0.2434,\"DKK:HKD\":1.0,\"SLL:HKD\":1.0,\"CNY:HKD\":1.0912,\"INR:HKD\":1.0,\"DEM:HKD\":1.0,\"PHP:HKD\":1.0,\"SGD:HKD\":6.0929,\"SCR:HKD\":1.0,\"KRW:HKD\":0.0057,\"FJD:HKD\":1.0,\"IEP:HKD\":1.0,\"ECU:HKD\":1.0,\"ESP:HKD\":1.0,\"MUR:HKD\":1.0,\"CHF:HKD\":1.0,\"KWD:HKD\":1.0,\"LBP:HKD\":1.0,\"KES:HKD\":1.0,\"SAR:HKD\":1.0,\"ZAR:HKD\":1.0,\"AED:HKD\":1.0,\"CAD:HKD\":5.6782,\"FIM:HKD\":1.0,\"THB:HKD\":0.241,\"BND:HKD\":1.0,\"PKR:HKD\":1.0,\"PTE:HKD\":1.0,\"BUK:HKD\":1.0,\"ATS:HKD\":1.0,\"ITL:HKD\":1.0,\"USD:HKD\":7.841,\"BEC:HKD\":1.0,\"CYP:HKD\":1.0,\"BDT:HKD\":1.0,\"JPY:HKD\":0.0544,\"AUD:HKD\":5.0527,\"EUR:HKD\":8.9168,\"IDR:HKD\":5.0E-4,\"MYR:HKD\":1.0,\"BHD:HKD\":1.0,\"BEL:HKD\":1.0,\"FRF:HKD\":1.0,\"VND:HKD\":1.0,\"SEK:HKD\":1.0}}"),
                //OFTPSSO
                createResponseOverride("OftpSSO",
                        "{\"returnCode\":\"RTN00000\",\"accessToken\":\"Rlq5tAs2deavCE9R_ulu68Pga5Ez1RCo4kgqjFrSeBrXn8nPd35O9famhqAyS-ZuSYW2OWRz4XnPxiZheQ-7afX5vqRkvMxPecT0HVebv2KjM1w3Diu-JBgKedK5D0Z_MsoVkNiinSuXCoJhwzEUFiC1Di-Ks59hmEY4Ab8fsLZ0E_xewyY_9UnNqExY55fT\"}"),
                //Portfolio (Empty)
                createResponseOverride("Portfolio","{\"returnCode\":\"RTN00000\",\"portfolios\":[]}"),
                //TOTP LOGIN
                createResponseOverride("TotpLogin",
                        "{\"returnCode\":\"RTN00000\",\"sessionId\":\"236e02528f504c4392a4be93bd50eb8e\",\"ettSessionId\":\"f16c98b1396169295e1d4de33963c4d2c91de62e93de1bb27ce0da3cd26d01ee\",\"clientId\":\"0012345\",\"tradeDate\":\"20250624000000\",\"firstLogin\":\"N\",\"supportedExch\":[\"AU\",\"HKG\",\"JP\",\"KS\",\"SG\",\"TH\",\"TW\",\"US\"],\"quoteId\":\"0012345\",\"quotePwd\":\"QUOTE_PWD_PLACEHOLDER\",\"pwdExpDays\":-1,\"pwdRemindDays\":0,\"url\":\"\",\"authToken\":\"Dz3SeNtbmSknCBLUxlimAtbPuZJUR7-175-746248539-1750746248539-410\",\"ccds\":\"\",\"modules\":[\"10001\",\"10003\",\"10004\",\"10006\",\"10007\"],\"supportedOrderType\":[\"A\",\"I\",\"L\",\"E\",\"S\",\"M\"],\"userPackage\":\"IT\",\"settleCcyMode\":\"S\",\"passwordExt\":\"N\",\"userId\":\"0012345\"}")
        };

        /**
         * Three replies for a returning login: TotpLogin, AccountInfo and an empty Portfolio. Here
         * the accounts carry a small HKD balance, and the per-currency figures are derived from it
         * with the exRate entries. cashBalUSD 23.8669 is 187.14 / 7.841 (USD:HKD), and cashBalCNY
         * 171.499 is 187.14 / 1.0912 (CNY:HKD). purchasePower 187.23 converts the same way, to
         * 23.878 and 171.58. Change an HKD amount or a rate only together with the values derived
         * from it.
         */
        public static final ApiOverridingInstruction[] totpLoginFlowOverrides = new ApiOverridingInstruction[] {
                //TOTP LOGIN
                createResponseOverride("TotpLogin",
                        "{\"returnCode\":\"RTN00000\",\"sessionId\":\"ecdc621e15ff420c910b927cdf921820\",\"ettSessionId\":\"f9b9604d27fabfac1b258e4708f657ebc876087497ee160ea3de99d1b20c2889\",\"clientId\":\"0012345\",\"tradeDate\":\"20250630000000\",\"firstLogin\":\"N\",\"supportedExch\":[\"AU\",\"HKG\",\"JP\",\"KS\",\"SG\",\"TH\",\"TW\",\"US\"],\"quoteId\":\"0012345\",\"quotePwd\":\"QUOTE_PWD_PLACEHOLDER\",\"pwdExpDays\":-1,\"pwdRemindDays\":0,\"url\":\"\",\"authToken\":\"643cYwtwDSVACdXU2liaztz7ubLSev-175-247641274-1751247641274-102\",\"ccds\":\"\",\"modules\":[\"10001\",\"10003\",\"10004\",\"10006\",\"10007\"],\"supportedOrderType\":[\"A\",\"I\",\"L\",\"E\",\"S\",\"M\"],\"userPackage\":\"IT\",\"settleCcyMode\":\"S\",\"passwordExt\":\"N\",\"userId\":\"0012345\"}"),
                //AccountInfo
                createResponseOverride("AccountInfo",
                        "{\"returnCode\":\"RTN00000\",\"accounts\":[{\"clientId\":\"0012345\",\"accId\":\"0012345\",\"accType\":\"C\",\"ccy\":\"USD\",\"depositAmt\":0.0,\"currentBal\":0.0,\"currentBalAdj\":0.0,\"purchasePower\":23.878331845427876,\"tradingLimit\":0.0,\"marketValue\":0.0,\"marginValue\":0.0,\"usedMargin\":0.0,\"creditLimit\":0.0,\"cashT0\":0.0,\"cashT1\":0.0,\"cashT2\":0.0,\"holdFund\":0.0,\"ipoHoldFund\":0.0,\"aggHoldFund\":0.0,\"canSettle\":\"Y\",\"availBal\":0.0,\"ledgerBal\":0.0,\"withdrawalAmt\":0.0,\"maxWithdrawalAmt\":0.0,\"cashBal\":0.0,\"cashBalHKD\":0.0,\"cashBalCNY\":0.0,\"cashBalUSD\":0.0},{\"clientId\":\"0012345\",\"accId\":\"0012345\",\"accType\":\"C\",\"ccy\":\"CNY\",\"depositAmt\":0.0,\"currentBal\":0.0,\"currentBalAdj\":0.0,\"purchasePower\":171.5817448680352,\"tradingLimit\":0.0,\"marketValue\":0.0,\"marginValue\":0.0,\"usedMargin\":0.0,\"creditLimit\":0.0,\"cashT0\":0.0,\"cashT1\":0.0,\"cashT2\":0.0,\"holdFund\":0.0,\"ipoHoldFund\":0.0,\"aggHoldFund\":0.0,\"canSettle\":\"Y\",\"availBal\":0.0,\"ledgerBal\":0.0,\"withdrawalAmt\":0.0,\"maxWithdrawalAmt\":0.0,\"cashBal\":0.0,\"cashBalHKD\":0.0,\"cashBalCNY\":0.0,\"cashBalUSD\":0.0},{\"clientId\":\"0012345\",\"accId\":\"0012345\",\"accType\":\"C\",\"ccy\":\"ALL\",\"depositAmt\":0.0,\"currentBal\":187.14,\"currentBalAdj\":0.0,\"purchasePower\":187.23,\"tradingLimit\":0.0,\"marketValue\":0.0,\"marginValue\":0.0,\"usedMargin\":0.0,\"creditLimit\":0.0,\"cashT0\":0.0,\"cashT1\":0.0,\"cashT2\":0.0,\"holdFund\":0.0,\"ipoHoldFund\":0.0,\"aggHoldFund\":0.0,\"canSettle\":\"N\",\"availBal\":187.14,\"ledgerBal\":187.14,\"withdrawalAmt\":187.14,\"maxWithdrawalAmt\":187.14,\"cashBal\":187.14,\"cashBalHKD\":187.14,\"cashBalCNY\":171.4992668621701,\"cashBalUSD\":23.866853717638055},{\"clientId\":\"0012345\",\"accId\":\"0012345\",\"accType\":\"C\",\"ccy\":\"HKD\",\"depositAmt\":0.0,\"currentBal\":187.14,\"currentBalAdj\":0.0,\"purchasePower\":187.23,\"tradingLimit\":0.0,\"marketValue\":0.0,\"marginValue\":0.0,\"usedMargin\":0.0,\"creditLimit\":0.0,\"cashT0\":0.0,\"cashT1\":0.0,\"cashT2\":0.0,\"holdFund\":0.0,\"ipoHoldFund\":0.0,\"aggHoldFund\":0.0,\"canSettle\":\"Y\",\"availBal\":187.14,\"ledgerBal\":187.14,\"withdrawalAmt\":187.14,\"maxWithdrawalAmt\":187.14,\"cashBal\":187.14,\"cashBalHKD\":187.14,\"cashBalCNY\":171.4992668621701,\"cashBalUSD\":23.866853717638055}],\"exRate\":{\"GBP:HKD\":10.582,\"MOP:HKD\":1.0,\"SDR:HKD\":1.0,\"QAR:HKD\":1.0,\"NZD:HKD\":4.6866,\"BRC:HKD\":1.0,\"TWD:HKD\":0.2434,\"DKK:HKD\":1.0,\"SLL:HKD\":1.0,\"CNY:HKD\":1.0912,\"INR:HKD\":1.0,\"DEM:HKD\":1.0,\"PHP:HKD\":1.0,\"SGD:HKD\":6.0929,\"SCR:HKD\":1.0,\"KRW:HKD\":0.0057,\"FJD:HKD\":1.0,\"IEP:HKD\":1.0,\"ECU:HKD\":1.0,\"ESP:HKD\":1.0,\"MUR:HKD\":1.0,\"CHF:HKD\":1.0,\"KWD:HKD\":1.0,\"LBP:HKD\":1.0,\"KES:HKD\":1.0,\"SAR:HKD\":1.0,\"ZAR:HKD\":1.0,\"AED:HKD\":1.0,\"CAD:HKD\":5.6782,\"FIM:HKD\":1.0,\"THB:HKD\":0.241,\"BND:HKD\":1.0,\"PKR:HKD\":1.0,\"PTE:HKD\":1.0,\"BUK:HKD\":1.0,\"ATS:HKD\":1.0,\"ITL:HKD\":1.0,\"USD:HKD\":7.841,\"BEC:HKD\":1.0,\"CYP:HKD\":1.0,\"BDT:HKD\":1.0,\"JPY:HKD\":0.0544,\"AUD:HKD\":5.0527,\"EUR:HKD\":8.9168,\"IDR:HKD\":5.0E-4,\"MYR:HKD\":1.0,\"BHD:HKD\":1.0,\"BEL:HKD\":1.0,\"FRF:HKD\":1.0,\"VND:HKD\":1.0,\"SEK:HKD\":1.0}}"),
                //Portfolio (Empty)
                createResponseOverride("Portfolio","{\"returnCode\":\"RTN00000\",\"portfolios\":[]}")
        };

        /**
         * VersionAdapt succeeds with its own loginIdToken, then TotpLogin fails. The TotpLogin
         * body carries errorCode RTN00001, a message and an errorDetails text, but no returnCode.
         * The login step after a successful version check therefore takes the error path. The two
         * entries cover different endpoints, so neither hides the other.
         */
        public static final ApiOverridingInstruction[] versionFlowOverrides = new ApiOverridingInstruction[] {
                createResponseOverride("VersionAdapt",
                        "{\"returnCode\":\"RTN00000\",\"loginIdToken\":\"c6f6877bc9f7479194322ae1b21d8133\"}"),
                createResponseOverride("TotpLogin", "{\"errorCode\":\"RTN00001\",\"errorMessage\":\"Unknown Error: 1751078142012\",\"errorDetails\":\"404 Not Found from POST https://trade.example/d/totpLogin\"}")
        };
        /**
         * AccountInfo reply with an empty accounts array but a full exRate map. Account lists come
         * out empty while rate lookups still find values. Unlike the exRate maps in
         * loginFlowOverrides and totpLoginFlowOverrides, this one includes HKD:HKD at 1.0, so a
         * lookup of HKD against itself succeeds here and finds no entry in those two.
         */
        public static final ApiOverridingInstruction[] accountInfoOverrides = new ApiOverridingInstruction[] {createResponseOverride("AccountInfo", "{\"returnCode\":\"RTN00000\",\"accounts\":[],\"exRate\":{\"GBP:HKD\":10.59,\"MOP:HKD\":1.0,\"SDR:HKD\":1.0,\"QAR:HKD\":1.0,\"NZD:HKD\":4.6562,\"BRC:HKD\":1.0,\"TWD:HKD\":0.2434,\"DKK:HKD\":1.0,\"SLL:HKD\":1.0,\"CNY:HKD\":1.15,\"INR:HKD\":1.0,\"PHP:HKD\":1.0,\"DEM:HKD\":1.0,\"SCR:HKD\":1.0,\"KRW:HKD\":0.006626,\"SGD:HKD\":5.7887,\"IEP:HKD\":1.0,\"FJD:HKD\":1.0,\"ECU:HKD\":1.0,\"ESP:HKD\":1.0,\"MUR:HKD\":1.0,\"CHF:HKD\":1.0,\"KWD:HKD\":1.0,\"LBP:HKD\":1.0,\"KES:HKD\":1.0,\"SAR:HKD\":1.0,\"ZAR:HKD\":1.0,\"AED:HKD\":1.0,\"CAD:HKD\":5.7191,\"FIM:HKD\":1.0,\"THB:HKD\":0.237723,\"BND:HKD\":1.0,\"PKR:HKD\":1.0,\"PTE:HKD\":1.0,\"BUK:HKD\":1.0,\"HKD:HKD\":1.0,\"ATS:HKD\":1.0,\"USD:HKD\":7.79,\"ITL:HKD\":1.0,\"BEC:HKD\":1.0,\"CYP:HKD\":1.0,\"BDT:HKD\":1.0,\"JPY:HKD\":0.069026,\"AUD:HKD\":5.7839,\"IDR:HKD\":5.46E-4,\"EUR:HKD\":9.0306,\"MYR:HKD\":1.0,\"BEL:HKD\":1.0,\"BHD:HKD\":1.0,\"FRF:HKD\":1.0,\"VND:HKD\":1.0,\"SEK:HKD\":1.0}}")}; 
        /**
         * Wraps the marker-valued accountInfoTestOverride in a one-element array, so a caller that
         * accepts only arrays can use it like the other groups.
         */
        public static final ApiOverridingInstruction[] accountInfoTestOverrides = new ApiOverridingInstruction[] {ApiOverrides.accountInfoTestOverride};
        /**
         * Both trade endpoints with the same four-fill body, and TradeHistory succeeds here. In
         * mainApiOverrides, tradeHistoryErrorOverride answers the same pattern, so combining the
         * two groups puts two TradeHistory instructions with different bodies side by side.
         */
        public static final ApiOverridingInstruction[] tradeOverrides = new ApiOverridingInstruction[] {ApiOverrides.tradeHistoryOverride,ApiOverrides.tradeBookOverride};
        /**
         * Fourteen instructions, one per endpoint name: session renewal, version check, TfaLogin
         * (the ND pending body), dashboard, account, portfolio, order submission, the cancelled
         * order book with its matching SecInfo, the TradeHistory error, and four IPO replies. No
         * two entries share a pattern. Success bodies sit alongside the single TradeHistory error,
         * so trade history shows its error path under this set while every other endpoint
         * succeeds.
         */
        public static final ApiOverridingInstruction[] mainApiOverrides = new ApiOverridingInstruction[] {
                ApiOverrides.renewSessionOverride,
                ApiOverrides.versionAdaptOverride,
                ApiOverrides.tfaLoginPendingOverride,
                ApiOverrides.dashboardOverride,
                ApiOverrides.accountInfoOverride,
                ApiOverrides.portfolioOverride,
                ApiOverrides.newOrderOverride,
                ApiOverrides.orderBookCancelledOverride,
                ApiOverrides.secInfoOverride,
                ApiOverrides.tradeHistoryErrorOverride,
                ApiOverrides.ipoEnquiryOverride,
                ApiOverrides.ipoDetailsOverride,
                ApiOverrides.ipoChargesDetailsOverride,
                ApiOverrides.ipoApplicationsOverride
        };
        /**
         * Single-element array holding the mixed-status orderBookOverride, as opposed to the
         * cancelled view in mainApiOverrides. Both use the OrderBook pattern, so combining this
         * array with mainApiOverrides yields two OrderBook bodies for one endpoint.
         */
        public static final ApiOverridingInstruction[] orderBookOverrides = new ApiOverridingInstruction[] {ApiOverrides.orderBookOverride};
        
    }
    
}
