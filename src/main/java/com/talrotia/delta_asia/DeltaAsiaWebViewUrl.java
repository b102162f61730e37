/*
 * Holds the fixed URLs of the brokerage web features, grouped by area, and builds the final
 * address for each. Advertisement picks one of two production pages by a UI flag, Content gives
 * production URLs plus a flag read by the WebView client for session injection, and
 * WealthManagement appends the current SSO token. The static helpers return language-specific or
 * fixed pages chosen from the global language setting.
 */
package com.talrotia.delta_asia;

import com.talrotia.library.external.utils.SettingLibHelper;

import account.AccountHolder;

public abstract class DeltaAsiaWebViewUrl {

    /**
     * Each entry holds four page URLs, and getUrl chooses between the two production ones only.
     */
    public enum Advertisement {

        FULL_PAGE(
                "https://www.brokerage-site.example/wp-content/uploads/app-home.html",
                "https://www.brokerage-site.example/wp-content/uploads/uatual-app-home.html",
                "https://www.brokerage-site.example/wp-content/uploads/PRBLI-app-home.html",
                "https://www.brokerage-site.example/wp-content/uploads/PRALI-app-home.html"
        ),
        QUOTES_WATCHLIST(
                "https://www.brokerage-site.example/wp-content/uploads/uat-app-quotes-watchlist.html",
                "https://www.brokerage-site.example/wp-content/uploads/uatal-app-quotes-watchlist.html",
                "https://www.brokerage-site.example/wp-content/uploads/PRBLI-app-quotes-watchlist.html",
                "https://www.brokerage-site.example/wp-content/uploads/PRALI-app-quotes-watchlist.html"
        ),
        QUOTES_MARKET(
                "https://www.brokerage-site.example/wp-content/uploads/uat-app-quotes-mkt.html",
                "https://www.brokerage-site.example/wp-content/uploads/uatal-app-quotes-mkt.html",
                "https://www.brokerage-site.example/wp-content/uploads/PRBLI-app-quotes-mkt.html",
                "https://www.brokerage-site.example/wp-content/uploads/PRALI-app-quotes-mkt.html"
        ),
        INFO(
                "https://www.brokerage-site.example/wp-content/uploads/uat-app-info.html",
                "https://www.brokerage-site.example/wp-content/uploads/uatal-app-info.html",
                "https://www.brokerage-site.example/wp-content/uploads/PRBLI-app-info.html",
                "https://www.brokerage-site.example/wp-content/uploads/PRALI-app-info.html"
        ),
        IPO(
                "https://www.brokerage-site.example/wp-content/uploads/uat-app-ipo.html",
                "https://www.brokerage-site.example/wp-content/uploads/uatal-app-ipo.html",
                "https://www.brokerage-site.example/wp-content/uploads/PRBLI-app-ipo.html",
                "https://www.brokerage-site.example/wp-content/uploads/PRALI-app-ipo.html"
        ),
        MORE(
                "https://www.brokerage-site.example/wp-content/uploads/uat-app-setting.html",
                "https://www.brokerage-site.example/wp-content/uploads/uatal-app-setting.html",
                "https://www.brokerage-site.example/wp-content/uploads/PRBLI-app-setting.html",
                "https://www.brokerage-site.example/wp-content/uploads/PRALI-app-setting.html"
        ),;

        String uatUrl;
        String uatAlUrl;
        String prdBliUrl;
        String prdAliUrl;

        Advertisement(String uatUrl, String uatAlUrl, String prdBliUrl, String prdAliUrl) {
            this.uatUrl = uatUrl;
            this.uatAlUrl = uatAlUrl;
            this.prdBliUrl = prdBliUrl;
            this.prdAliUrl = prdAliUrl;
        }

        public String getUrl() {
            // When LibUiUtils.useDynamicToken is true, getUrl returns the ALI production page, and
            // otherwise the BLI one.
            final boolean isAl = com.talrotia.library.android.util.LibUiUtils.useDynamicToken;

            return isAl ? prdAliUrl : prdBliUrl;
        }
    }

    /**
     * Each entry holds a production URL and a UAT URL, plus needsBridge, which tells
     * DeltaAsiaWebViewClient whether to inject the session script after the page loads.
     */
    public enum Content {
        OPEN_ACCOUNT(
                "https://accopen.brokerage-portal.example/accopen/i/home",
                "https://accopen.brokerage-portal.example/accopen/i/home",
                false
        ),
        FUND_IN_EDDA(
                "https://hktrade.brokerage-portal.example/i/acctransV2/main#/nav/fundDepositMethod",
                "https://ift9.trade-uat.example/i/acctransV2/main#/nav/fundDepositMethod",
                false
        ),
        FUND_IN_OUT_OVERVIEW(
                "https://hktrade.brokerage-portal.example/i/acctransV2/main#/nav/overview",
                "https://ift9.trade-uat.example/i/acctransV2/main#/nav/overview",
                true
        ),
        FUND_OUT(
                "https://hktrade.brokerage-portal.example/i/acctransV2/main#/nav/fundwithdrawal",
                "https://ift9.trade-uat.example/i/acctransV2/main#/nav/fundwithdrawal",
                false
        ),
        EIPO_OVERVIEW("https://hktrade.brokerage-portal.example/i/ipo/main#/nav/overview", "https://ift9.trade-uat.example/i/ipo/main#/nav/overview", true),
        EIPO_SUBRECORD("https://hktrade.brokerage-portal.example/i/ipo/main#/nav/subrecord", "https://ift9.trade-uat.example/i/ipo/main#/nav/subrecord", true),
        STATEMENT("https://hktrade.brokerage-portal.example/i/estmt/main#/nav/estmtBook", "https://ift9.trade-uat.example/i/estmt/main#/nav/estmtBook", true),

        FORGET_PASSWORD(
                "https://hktrade.brokerage-portal.example/i/forgetPassword",
                "https://ift9.trade-uat.example/i/forgetPassword",
                false
        );

        /**
         * Sent to the pages as baseURL in the injected session JSON, and it matches the host of
         * the production trade URLs.
         */
        public static final String DOMAIN = "https://hktrade.brokerage-portal.example";

        private final String prdUrl;
        private final String uatUrl;
        final boolean needsBridge;

        Content(String prdUrl, String uatUrl, boolean needsBridge) {
            this.prdUrl = prdUrl;
            this.uatUrl = uatUrl;
            this.needsBridge = needsBridge;
        }

        /**
         * Returns the first entry, in declaration order, whose production or UAT URL is a prefix
         * of the given URL. For example, "…/i/ipo/main#/nav/subrecord?x=1" maps to EIPO_SUBRECORD.
         * A URL with an appended "?lang=" still matches its base entry.
         */
        public static Content fromUrlString(String url) {
            if (url == null) return null;

            for (Content value : values()) {
                if (url.startsWith(value.prdUrl) || url.startsWith(value.uatUrl)) {
                    return value;
                }
            }

            return null;
        }

        /**
         * Always returns the production URL. Only OPEN_ACCOUNT gets a lang query: SC gives zh-cn,
         * ENG gives en, and any other value, TC included, gives zh-tw.
         */
        public String getUrl() {
            final String url = prdUrl;

            // Check for language parameter of open account url
            if (equals(OPEN_ACCOUNT)) {
                int globalLan = SettingLibHelper.globalLan;
                if (globalLan == SettingLibHelper.SC) {
                    return url + "?lang=zh-cn";
                } else if (globalLan == SettingLibHelper.ENG) {
                    return url + "?lang=en";
                } else {
                    return url + "?lang=zh-tw";
                }
            } else {
                return url;
            }
        }

    }

    /**
     * Each URL ends in "token=", so appending the SSO token fills in that query value.
     */
    public enum WealthManagement {

        INTEGRATED_PORTFOLIO(
                "https://wealth.fund-platform.example/mobile/index.html?portfolioSummary=1&token=",
                "https://wealth-uat.fund-platform.example/mobile/index.html?portfolioSummary=1&token="
        ),
        FUND_TRADE(
                "https://wealth.fund-platform.example/mobile/index.html?token=",
                "https://wealth-uat.fund-platform.example/mobile/index.html?token="
        );

        private final String prdUrl;
        private final String uatUrl;

        WealthManagement(String prdUrl, String uatUrl) {
            this.prdUrl = prdUrl;
            this.uatUrl = uatUrl;
        }

        public String getUrl() {
            final String url = prdUrl;
            final AccountHolder holder = AccountHolder.getCurrent();
            // With no current account holder, the URL is returned with an empty token value.
            return (holder == null) ? url : (url + holder.getOftpSsoToken());
        }

    }

    /**
     * TC and any unknown language value both return the traditional Chinese page, whose path
     * contains non-ASCII characters.
     */
    public static String getDeleteAccountUrl() {
        int globalLan = SettingLibHelper.globalLan;
        if (globalLan == SettingLibHelper.TC) {
            return "https://www.brokerage-site.example/投資服務/其他服務/";
        } else if (globalLan == SettingLibHelper.SC) {
            return "https://www.brokerage-site.example/zh-cn/投资服务/其他服务/";
        } else if (globalLan == SettingLibHelper.ENG) {
            return "https://www.brokerage-site.example/en/other-services/";
        } else {
            return "https://www.brokerage-site.example/投資服務/其他服務/";
        }
    }

    /**
     * The same fixed page is returned whatever the language setting.
     */
    public static String getTradeOrderTipsUrl() {
        return "https://www.brokerage-site.example/?page_id=5236";
    }

}
