/*
 * Groups the entries of the app's navigation menu into five enums (quote, info, trade, IPO and
 * personal pages), each holding the string resource for its label. Titles are resolved through
 * ChartFragment.getMenuTitle. Each enum's getStringArray lists the titles in declaration order, so
 * index i of the array is values()[i]; MenuPopupWindow relies on this to turn a clicked grid
 * position back into an entry. TradePage also carries an icon resource and an activity type used
 * when opening its screen. InfoPage and QuotePage carry a sub-tab position equal to their ordinal.
 */
package com.talrotia.library.mq.bs.more;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.more.ChartFragment;

public interface Menu {
    /**
     * Each enum returns the resource id passed to its constructor.
     */
    int getStringRes();

    enum MyPage implements Menu {
        SETTINGS(app.resources3.StringIds.com_talrotia_setting),
        NOTIFICATION_CENTER(app.resources3.StringIds.com_talrotia_notification_center),
        MY_ACCOUNT(app.resources3.StringIds.com_talrotia_my_account),
        ABOUT_CENTALINE(app.resources3.StringIds.com_talrotia_about_centaline),
        ;

        private final int stringRes;

        MyPage(int stringRes) {
            this.stringRes = stringRes;
        }
        /**
         * The result is ordered like values(), so a grid position maps straight back to the
         * constant.
         */
        public static String[] getStringArray(Context context) {
            String[] stringArray = new String[MyPage.values().length];
            for(int i=0; i<MyPage.values().length; i++) {
                stringArray[i] = MyPage.values()[i].getTitleString(context);
            }
            return stringArray;
        }

        @Override
        public int getStringRes() {
            return stringRes;
        }

        public String getTitleString(Context context) {
            // The label comes from ChartFragment.getMenuTitle with this constant, not by reading
            // stringRes here.
            return ChartFragment.getMenuTitle(this, context);
        }
    }

    enum IpoPage implements Menu {
        NEW_IPO(app.resources3.StringIds.trade_portfolio_eIPO),
        SUBSCRIBE_HISTORY(app.resources3.StringIds.com_talrotia_trade_subscribe_hist),
        LISTED_IPO(app.resources3.StringIds.com_talrotia_trade_listed_ipo),
        IPO_NEWS(app.resources3.StringIds.com_talrotia_trade_ipo_news),
        ;

        private final int stringRes;

        IpoPage(int stringRes) {
            this.stringRes = stringRes;
        }
        public static String[] getStringArray(Context context) {
            String[] stringArray = new String[IpoPage.values().length];
            for(int i=0; i<IpoPage.values().length; i++) {
                stringArray[i] = IpoPage.values()[i].getTitleString(context);
            }
            return stringArray;
        }

        @Override
        public int getStringRes() {
            return stringRes;
        }

        public String getTitleString(Context context) {
            return ChartFragment.getMenuTitle(this, context);
        }
    }

    enum TradePage implements Menu {
        /**
         * The -1 values mean this entry has no icon and no activity type. jumpToTradePage never
         * starts an activity for it: it either returns early or clears selectedTradePage.
         */
        ACCOUNT_SUMMARY(app.resources3.StringIds.com_talrotia_trade_account_summary, -1, -1),
        PORTFOLIO(app.resources3.StringIds.trade_main_portfolio, app.resources3.DrawableIds.ic_menu_stock_on_hand, 2010),
        PLACE_ORDER(app.resources3.StringIds.trade_main_placeorder, app.resources3.DrawableIds.ic_menu_place_order, 2011),
        ORDER_BOOK_HISTORY(app.resources3.StringIds.com_talrotia_trade_order_history, app.resources3.DrawableIds.ic_menu_order_history, 2013),
        CASH_IO(app.resources3.StringIds.trade_main_cashinout, app.resources3.DrawableIds.ic_menu_cash_transaction, 1006),
        STOCK_IO(app.resources3.StringIds.trade_main_stockinout, app.resources3.DrawableIds.ic_menu_stock_transaction, 1008),
        COMMISSION(app.resources3.StringIds.trade_main_fee, app.resources3.DrawableIds.ic_menu_commissons, 10025),
        ACCOUNT(app.resources3.StringIds.trade_main_acc, app.resources3.DrawableIds.ic_menu_account, 10026),
        ;

        private final int stringRes;
        /**
         * Drawable resource id, loaded by getIconDrawable.
         */
        final int iconRes;
        /**
         * Passed to AppUtil.startCommonAct by jumpToTradePage when the trade screen is already the
         * primary fragment, e.g. PORTFOLIO passes 2010.
         */
        public int actType;

        TradePage(int stringRes, int iconRes, int actType) {
            this.stringRes = stringRes;
            this.iconRes = iconRes;
            this.actType = actType;
        }

        /**
         * Returns null rather than throwing for a position outside 0..7, e.g. -1 or 8.
         */
        public static TradePage fromPosition(int position) {
            if (position >= 0 && position < TradePage.values().length) {
                return TradePage.values()[position];
            } else {
                return null;
            }
        }
        public static String[] getStringArray(Context context) {
            String[] stringArray = new String[TradePage.values().length];
            for(int i=0; i<TradePage.values().length; i++) {
                stringArray[i] = TradePage.values()[i].getTitleString(context);
            }
            return stringArray;
        }

        /**
         * Any failure to load the drawable, such as ACCOUNT_SUMMARY's -1 id, is swallowed and
         * yields null.
         */
        public Drawable getIconDrawable(Context context) {
            try {
                return context.getDrawable(iconRes);
            } catch (Exception ignored) {
            }
            return null;
        }

        /**
         * A linear search over values(). Because this constant is always among them, the result
         * equals ordinal() and -1 is never returned.
         */
        public int getPosition() {
            for (int i = 0; i < TradePage.values().length; i++) {
                if (equals(TradePage.values()[i])) {
                    return i;
                }
            }
            return -1;
        }
        @Override
        public int getStringRes() {
            return stringRes;
        }

        public String getTitleString(Context context) {
            return ChartFragment.getMenuTitle(this, context);
        }
    }

    enum InfoPage implements Menu {
        TALROTIA_NEWS(app.resources3.StringIds.com_talrotia_menu_news_talrotia_news, 0),
        BROKER_REPORT(app.resources3.StringIds.com_talrotia_menu_news_broker_report, 1),
        COMMENTARY(app.resources3.StringIds.com_talrotia_menu_news_commentary, 2),
        RUMOUR(app.resources3.StringIds.com_talrotia_menu_news_rumor, 3),
        FEATURED(app.resources3.StringIds.com_talrotia_menu_news_feature, 4),
        BOOKMARK(app.resources3.StringIds.com_talrotia_menu_news_bookmark, 5),
        ;
        private final int stringRes;
        /**
         * Sub-tab index given to NewsTabFragment.changeMenu or parked as a pending index. The
         * values 0..5 match the declaration order.
         */
        private final int position;

        InfoPage(int stringRes, int position) {
            this.stringRes = stringRes;
            this.position = position;
        }

        /**
         * Out-of-range indexes fall back to TALROTIA_NEWS instead of throwing.
         */
        public static InfoPage getPageFromPosition(int i) {
            InfoPage[] pages = InfoPage.values();
            if (i < 0 || i >= pages.length) {
                return TALROTIA_NEWS;
            } else {
                return pages[i];
            }
        }

        public static String[] getStringArray(Context context) {
            String[] stringArray = new String[InfoPage.values().length];
            for(int i=0; i<InfoPage.values().length; i++) {
                stringArray[i] = InfoPage.values()[i].getTitleString(context);
            }
            return stringArray;
        }

        public int getPosition() {
            return position;
        }

        @Override
        public int getStringRes() {
            return stringRes;
        }

        public String getTitleString(Context context) {
            return ChartFragment.getMenuTitle(this, context);
        }
    }

    enum QuotePage implements Menu {
        WATCH_LIST(app.resources3.StringIds.com_talrotia_menu_news_watchlist, 0),
        MARKET(app.resources3.StringIds.com_talrotia_menu_market, 1),
        ;
        private final int stringRes;
        /**
         * Sub-tab index for QuoteHomeFragment.changeMenu: WATCH_LIST is 0 and MARKET is 1.
         */
        private final int position;

        QuotePage(int stringRes, int position) {
            this.stringRes = stringRes;
            this.position = position;
        }

        /**
         * Out-of-range indexes fall back to MARKET, the last entry, whereas InfoPage falls back to
         * its first. For example, -1 or 5 gives MARKET.
         */
        public static QuotePage getPageFromPosition(int i) {
            QuotePage[] pages = QuotePage.values();
            if (i < 0 || i >= pages.length) {
                return MARKET;
            } else {
                return pages[i];
            }
        }

        public static String[] getStringArray(Context context) {
            String[] stringArray = new String[QuotePage.values().length];
            for(int i=0; i<QuotePage.values().length; i++) {
                stringArray[i] = QuotePage.values()[i].getTitleString(context);
            }
            return stringArray;
        }

        public int getPosition() {
            return position;
        }

        @Override
        public int getStringRes() {
            return stringRes;
        }

        public String getTitleString(Context context) {
            return ChartFragment.getMenuTitle(this, context);
        }
    }
}
