/*
 * Shows company information for a stock as a row of tabs above a WebView that loads one web page
 * per tab. The constructor inflates the layout and builds either two tabs (mode 0) or six tabs
 * (any other mode). updateCode then sorts the code as numeric or not. When that sort changes, it
 * rebuilds the URL and analytics-key tables through setupTabs, then highlights a tab and loads its
 * page. Tab clicks change selectedIndex and reload the page. When a page finishes, injected
 * JavaScript calls resize through the "App" bridge, which sizes the WebView and the progress bar
 * to the page.
 */
package com.talrotia.library.mq.quote.cnapp;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;

import java.util.Arrays;
import java.util.List;

import app.resources.StringIds;
import app.resources3.ArrayIds;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

public class Quote_Part_Info {
    private View tabView;
    private LinearLayout infoLayout1, infoLayout2;
    private TransTextView cpTab, boTab;
    private TransTextView frTab, plTab, fpTab, peTab, ssTab, drTab;

    private String[] urls;
    private String[] tabKeys;
    /**
     * Index into urls and tabKeys, not into tabViews; in mode 1 the two differ by an offset of 2 -
     * codeType.
     */
    private int selectedIndex;
    private String code = "";
    private WebView webView;
    private View progressBar;
    private int loadingHeight;
    /**
     * Stays -1 until the first updateCode, so that call always runs setupTabs; after that it is 0
     * for numeric codes and 1 for all others.
     */
    private int codeType = -1;
    private List tabNames;
    /**
     * The tabs created for this mode, in on-screen order; highlightTab indexes this array.
     */
    private TransTextView[] tabViews;
    private Drawable activeBg;
    private Drawable inactiveBg;
    private int activeTextColor;
    private int inactiveTextColor;
    /**
     * 0 uses the two-tab row in infoLayout1; every other value uses the six-tab row in
     * infoLayout2.
     */
    private int mode;

    Quote_Part_Info(int mode) {
        this.mode = mode;
        inactiveTextColor = LibUiUtils.getColor(ColorIds.com_talrotia_sub_section_inactive_txt);
        activeTextColor = LibUiUtils.getColor(ColorIds.com_talrotia_sub_section_active_txt);
        activeBg = LibUiUtils.getDrawable(DrawableIds.com_talrotia_market_hk_select_bg);
        inactiveBg = LibUiUtils.getDrawable(DrawableIds.com_talrotia_market_hk_unselect_bg);
        initViews();
    }

    /**
     * Loads the tab names and the parallel urls and tabKeys arrays for the current codeType, then
     * labels the visible tabs. Because the arrays are sized from the string-array resource and
     * filled by fixed index, that resource must hold at least eight names for numeric codes and
     * six for others. In mode 1, numeric codes start on index 2 and label six tabs with names 2 to
     * 7. Other codes start on index 1, label five tabs with names 1 to 5 and make the last tab
     * invisible while keeping its space. In mode 0 a non-numeric code hides both rows.
     */
    private void setupTabs() {
        if (codeType <= 0) {
            tabNames = Arrays.asList(LibUiUtils.resources.getStringArray(ArrayIds.com_talrotia_companyinfo_hk));
            urls = new String[tabNames.size()];
            urls[0] = LibUiUtils.getString(StringIds.com_talrotia_company_profile_url);
            urls[1] = LibUiUtils.getString(StringIds.com_talrotia_business_review_url);
            urls[2] = LibUiUtils.getString(StringIds.com_talrotia_financial_ratio_url);
            urls[3] = LibUiUtils.getString(StringIds.com_talrotia_profit_loss_url);
            urls[4] = LibUiUtils.getString(StringIds.com_talrotia_financial_position_url);
            urls[5] = LibUiUtils.getString(StringIds.com_talrotia_profit_estimation_url);
            urls[6] = LibUiUtils.getString(StringIds.com_talrotia_short_sell_url);
            urls[7] = LibUiUtils.getString(StringIds.com_talrotia_dividend_url);

            tabKeys = new String[tabNames.size()];
            tabKeys[0] = "Quote_compInfo_compro";
            tabKeys[1] = "Quote_compInfo_busreview";
            tabKeys[2] = "Quote_compInfo_finratio";
            tabKeys[3] = "Quote_compInfo_profitloss";
            tabKeys[4] = "Quote_compInfo_finpo";
            tabKeys[5] = "Quote_compInfo_profitest";
            tabKeys[6] = "Quote_compInfo_shortsell";
            tabKeys[7] = "Quote_compInfo_dividend";

            selectedIndex = mode == 0 ? 0 : 2;
            infoLayout1.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
            infoLayout2.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
            if (mode == 0) {
                cpTab.setText((String) tabNames.get(0));
                boTab.setText((String) tabNames.get(1));
            } else {
                frTab.setText((String) tabNames.get(2));
                plTab.setText((String) tabNames.get(3));
                fpTab.setText((String) tabNames.get(4));
                peTab.setText((String) tabNames.get(5));
                ssTab.setText((String) tabNames.get(6));
                drTab.setText((String) tabNames.get(7));
                drTab.setVisibility(View.VISIBLE);
            }
        } else {
            tabNames = Arrays.asList(LibUiUtils.resources.getStringArray(ArrayIds.com_talrotia_companyinfo_ashare));
            urls = new String[tabNames.size()];
            urls[0] = LibUiUtils.getString(StringIds.com_talrotia_ashare_company_profile_url);
            urls[1] = LibUiUtils.getString(StringIds.com_talrotia_ashare_dividend_url);
            urls[2] = LibUiUtils.getString(StringIds.com_talrotia_ashare_profit_loss_url);
            urls[3] = LibUiUtils.getString(StringIds.com_talrotia_ashare_financial_position_url);
            urls[4] = LibUiUtils.getString(StringIds.com_talrotia_ashare_cashflow_url);
            urls[5] = LibUiUtils.getString(StringIds.com_talrotia_ashare_financial_ratio_url);

            tabKeys = new String[tabNames.size()];
            tabKeys[0] = "Quote_compInfo_compro";
            tabKeys[1] = "Quote_compInfo_dividend";
            tabKeys[2] = "Quote_compInfo_profitloss";
            tabKeys[3] = "Quote_compInfo_finpo";
            tabKeys[4] = "Quote_compInfo_cashflow";
            tabKeys[5] = "Quote_compInfo_finratio";
            selectedIndex = mode == 0 ? 0 : 1;
            infoLayout1.setVisibility(View.GONE);
            infoLayout2.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
            if (mode == 1) {
                frTab.setText((String) tabNames.get(1));
                plTab.setText((String) tabNames.get(2));
                fpTab.setText((String) tabNames.get(3));
                peTab.setText((String) tabNames.get(4));
                ssTab.setText((String) tabNames.get(5));
                drTab.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The argument is a position in tabViews, not a urls index; that tab gets the active
     * background and text colour and every other tab gets the inactive ones.
     */
    private void highlightTab(int selectedIndex) {
        for (int j = 0; j < tabViews.length; j++) {
            if (j == selectedIndex) {
                LibUiUtils.setBackgroundDrawable(tabViews[j], activeBg);
                tabViews[j].setTextColor(activeTextColor);
            } else {
                LibUiUtils.setBackgroundDrawable(tabViews[j], inactiveBg);
                tabViews[j].setTextColor(inactiveTextColor);
            }
        }
    }

    /**
     * Turns the clicked id into a urls index and a tabViews position. The six-tab ids subtract
     * codeType, so one button points to the right entry in either table. For a numeric code,
     * infope gives index 5 and position 3. For a non-numeric code, infofr gives index 1 and
     * position 0.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == ViewIds.infocp) {
                Quote_Part_Info.this.selectedIndex = 0;
                highlightTab(0);
            } else if (id == ViewIds.infobo) {
                Quote_Part_Info.this.selectedIndex = 1;
                highlightTab(1);
            } else if (id == ViewIds.infofr) {
                Quote_Part_Info.this.selectedIndex = 2 - codeType;
                highlightTab(0);
            } else if (id == ViewIds.infopl) {
                Quote_Part_Info.this.selectedIndex = 3 - codeType;
                highlightTab(1);
            } else if (id == ViewIds.infofp) {
                Quote_Part_Info.this.selectedIndex = 4 - codeType;
                highlightTab(2);
            } else if (id == ViewIds.infope) {
                Quote_Part_Info.this.selectedIndex = 5 - codeType;
                highlightTab(3);
            } else if (id == ViewIds.infoss) {
                Quote_Part_Info.this.selectedIndex = 6 - codeType;
                highlightTab(4);
            } else if (id == ViewIds.infodr) {
                Quote_Part_Info.this.selectedIndex = 7 - codeType;
                highlightTab(5);
            }
            // updateCode must have run before any click, because tabKeys and urls stay null until
            // setupTabs.
            AppUtil.setGAscreen(tabKeys[selectedIndex]);
            loadSelectedUrl();
        }
    };

    public View getTab_InfoView() {
        return tabView;
    }

    /**
     * Inflates the layout, finds the tab views for the mode, wires their clicks and configures the
     * WebView. A stored loadingHeight is applied to the new progress bar only if this public
     * method runs again after setLoadingHeight, because the constructor calls it while
     * loadingHeight is still 0.
     */
    public void initViews() {
        tabView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_a_stock_tab_info, null);
        infoLayout1 = (LinearLayout) tabView.findViewById(ViewIds.info1);
        infoLayout2 = (LinearLayout) tabView.findViewById(ViewIds.info2);

        if (mode == 0) {
            cpTab = (TransTextView) tabView.findViewById(ViewIds.infocp);
            boTab = (TransTextView) tabView.findViewById(ViewIds.infobo);
            tabViews = new TransTextView[]{cpTab, boTab};
        } else {
            frTab = (TransTextView) tabView.findViewById(ViewIds.infofr);
            plTab = (TransTextView) tabView.findViewById(ViewIds.infopl);
            fpTab = (TransTextView) tabView.findViewById(ViewIds.infofp);
            peTab = (TransTextView) tabView.findViewById(ViewIds.infope);
            ssTab = (TransTextView) tabView.findViewById(ViewIds.infoss);
            drTab = (TransTextView) tabView.findViewById(ViewIds.infodr);
            tabViews = new TransTextView[]{frTab, plTab, fpTab, peTab, ssTab, drTab};
        }

        for (TransTextView tab : tabViews) {
            tab.setOnClickListener(tabClickListener);
        }
        progressBar = tabView.findViewById(ViewIds.myprogressbar_id);
        if (loadingHeight != 0)
            progressBar.getLayoutParams().height = loadingHeight;
        webView = (WebView) tabView.findViewById(ViewIds.webview);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setBuiltInZoomControls(false); // zoom function
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            // The progress bar shown in onPageStarted stays visible until resize hides it.
            @Override
            public void onPageFinished(WebView view, String url) {
                // the page reports its height back through the "App" interface
                webView.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");
            }

        });
        // Exposes this object to page scripts as "App"; only methods marked JavascriptInterface,
        // here resize, can be called from them.
        webView.addJavascriptInterface(this, "App");
    }

    /**
     * WebView calls this on its own background thread, so the view changes are posted to tabView
     * and run on the UI thread after 50 ms; a height of 0 is ignored. The reported height times
     * scaleFactor replaces the WebView's content height times scale only when the two differ by at
     * least 15 × scaleFactor. For example, with scaleFactor 2 a report of 500 gives 1000, which
     * replaces a measured 600 (gap 400 ≥ 30), while a measured 1010 is kept (gap 10).
     */
    @JavascriptInterface
    @Keep
    public void resize(float height) {
        if (height == 0) {
            return;
        }
        tabView.postDelayed(new Runnable() {
            public void run() {
                int measuredHeight = (int) (webView.getContentHeight() * webView.getScale());
                int reportedHeight = (int) (height * LibUiUtils.scaleFactor);
                if (Math.abs(measuredHeight - reportedHeight) >= LibUiUtils.scaleFactor * 15) {
                    measuredHeight = reportedHeight;
                }
                ViewGroup.LayoutParams params = webView.getLayoutParams();
                params.width = LibUiUtils.displayHeight;
                params.height = measuredHeight;
                progressBar.setVisibility(View.GONE);
                // The progress bar keeps the last page height, so it fills that space during the
                // next load.
                progressBar.getLayoutParams().height = measuredHeight;
            }
        }, 50);
    }

    /**
     * Sets the progress bar height right away only while no non-zero height has been stored; later
     * calls only store the value, and resize overwrites the bar height anyway.
     */
    public void setLoadingHeight(int height) {
        if (loadingHeight == 0) {
            if (progressBar != null)
                progressBar.getLayoutParams().height = height;
        }
        loadingHeight = height;
    }

    /**
     * Null or empty codes are ignored. The tabs are rebuilt only when the code switches between
     * numeric and non-numeric. The selection resets only when the code itself changes, so passing
     * the same code again reloads the current tab.
     */
    public void updateCode(String code) {
        if (TextUtils.isEmpty(code)) return;
        int oldCodeType = codeType;
        codeType = StringUtil.isNumeric(code) ? 0 : 1;
        if (oldCodeType != codeType)
            setupTabs();
        if (!code.equals(this.code)) {
            this.code = code;
            if (mode == 0) selectedIndex = 0;
            else selectedIndex = 2 - codeType;
        }
        // in mode 1 the first tab maps to list index 2 - codeType
        int focusTab = mode == 0 ? selectedIndex : (selectedIndex - 2 + codeType);
        highlightTab(focusTab);
        loadSelectedUrl();
    }

    private void loadSelectedUrl() {
        // Adds the code and a style parameter to the tab's base URL; an index past the end of the
        // table loads nothing.
        if (urls.length > selectedIndex)
            webView.loadUrl(urls[selectedIndex] + code + "&style=big");
    }

}
