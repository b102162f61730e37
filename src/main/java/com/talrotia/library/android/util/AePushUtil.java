/*
 * Keeps the target of a pending push in static fields and later turns it into navigation. Callers
 * store the values through the setters, then handleAePush looks the target id up in Target. It
 * either opens the website screen or jumps to the page held by the target's menu, setting the
 * trade tab first where needed. The isCurrentTarget checks read the same stored id, and clearFlags
 * resets all four fields to null.
 */
package com.talrotia.library.android.util;

import app.trade.ui.TradeStatusPagerFragment;

import com.talrotia.library.mq.bs.more.Menu;
import com.talrotia.library.mq.bs.more.PageJumpHandler;

import java.util.HashMap;
import java.util.Map;

public abstract class AePushUtil {

    /**
     * Each value stays for the life of the process until a setter or clearFlags replaces it.
     */
    private static String targetId;
    private static String stockCode;
    private static String marketCode;
    private static String redirectUrl;

    public static void clearFlags() {
        targetId = null;
        stockCode = null;
        marketCode = null;
        redirectUrl = null;
    }

    public static String getAePushRedirectUrl() {
        return redirectUrl;
    }

    public static String getAePushStockCode() {
        return stockCode;
    }

    /**
     * A null or unknown id finds no Target and does nothing. QUOTE has no menu, so it also ends
     * without a jump.
     */
    public static void handleAePush() {
        Target relayMessage = Target.lookup(targetId);
        if (relayMessage == null) {
            return;
        }

        if (relayMessage.equals(Target.WEBSITE)) {
            AppUtil.pendingTitle = "";
            AppUtil.startCommonAct(5001);
            return;
        }

        if (relayMessage.equals(Target.TRADE_ORDER_BOOK)) {
            // Both order-book targets share ORDER_BOOK_HISTORY, so the pending tab, 0 or 1, is
            // what tells the two apart once the page opens.
            TradeStatusPagerFragment.pendingTab = 0;
        } else if (relayMessage.equals(Target.TRADE_HISTORY)) {
            TradeStatusPagerFragment.pendingTab = 1;
        }

        Menu menu = relayMessage.menu;
        if (menu == null) {
            return;
        }

        PageJumpHandler.jumpToPage(menu);
    }

    /**
     * A null stored id never matches, since equals is called on the target's own id string.
     */
    public static boolean isCurrentTarget(Target target) {
        return target.idString.equals(targetId);
    }

    public static boolean isCurrentTargetRequireLogin() {
        return isCurrentTargetTradeRelated() || isCurrentTarget(Target.LOGIN);
    }

    /**
     * Targets with a null menu, WEBSITE and QUOTE, give false because instanceof is false for
     * null.
     */
    public static boolean isCurrentTargetTradeRelated() {
        Target relayMessage = Target.lookup(targetId);
        if (relayMessage == null) {
            return false;
        }
        return relayMessage.menu instanceof Menu.TradePage;
    }

    public static void setAePushMarketCode(String marketCode) {
        AePushUtil.marketCode = marketCode;
    }

    public static void setAePushRedirectUrl(String redirectUrl) {
        AePushUtil.redirectUrl = redirectUrl;
    }

    public static void setAePushStockCode(String stockCode) {
        AePushUtil.stockCode = stockCode;
    }

    public static void setAePushTargetId(String targetId) {
        AePushUtil.targetId = targetId;
    }

    /**
     * HOMEPAGE and OVERVIEW_HOMEPAGE lead to the same menu under different ids,
     * "Overview_Homepage" and "Overview_Home".
     */
    public enum Target {
        HOMEPAGE("Overview_Homepage", Menu.QuotePage.MARKET),
        WEBSITE("Website", null),
        TRADE_PLACE_ORDER("Trade_PlaceOrder", Menu.TradePage.PLACE_ORDER),
        TRADE_ORDER_BOOK("Trade_OrderBook", Menu.TradePage.ORDER_BOOK_HISTORY),
        TRADE_PORTFOLIO("Trade_Portfolio", Menu.TradePage.PORTFOLIO),
        TRADE_HISTORY("Trade_History", Menu.TradePage.ORDER_BOOK_HISTORY),
        TRADE_EIPO("Trade_eIPO", Menu.IpoPage.NEW_IPO),
        TRADE_FUND_IN_OUT("Trade_FundInOut", Menu.TradePage.CASH_IO),
        QUOTE("Quote_Quote", null),
        LOGIN("Login", Menu.TradePage.ACCOUNT_SUMMARY),
        OVERVIEW_HOMEPAGE("Overview_Home", Menu.QuotePage.MARKET);


        /**
         * Filled once when the enum loads. All eleven ids differ, so no entry is overwritten and
         * lookup is an exact, case-sensitive match.
         */
        private static final Map<String, Target> LOOKUP_MAP = new HashMap<>();

        static {
            for (Target target : Target.values()) {
                LOOKUP_MAP.put(target.idString, target);
            }
        }

        public String idString;
        public Menu menu;
        Target(String idString, Menu menu) {
            this.idString = idString;
            this.menu = menu;
        }

        public static Target lookup(String idString) {
            return LOOKUP_MAP.get(idString);
        }
    }
}
