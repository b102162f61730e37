/*
 * Hosts the stock screener as a web page in a WebView and links it to native features. The page
 * URL is ApiUrls.mobileIndexUrl plus a query carrying the token, language, user type and up/down
 * colour. The page calls methods exposed as "App" to save, rename, delete and list strategies,
 * which are kept as one JSON array string in SharedPreferences. The same bridge adds stock codes
 * to the HK watchlist or to a portfolio. Native code answers by evaluating page functions through
 * mHandler. Portfolio additions run on a single-thread pool and report each response as message 1
 * to _refreshUI, which counts them.
 */
package com.talrotia.library.mq.market;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.annotation.Keep;

import com.talrotia.library.android.interfaces.PortfolioCallback;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.LoginManager;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.component.TalrotiaCustomToast;
import com.talrotia.library.components.ConfirmPopup;
import com.talrotia.library.components.PortfolioPickerDialog;
import com.talrotia.library.components.TradeMsgDialog;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.talrotia.request.LibraryFacade;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.talrotia.storage.PorDataStruct;
import app.talrotia.storage.QuoteItem;
import app.talrotia.url.ApiUrls;
import app.watchlist.WatchlistManager;

/**
 * 选股器(屏幕筛选)
 */
public class StockScreenerFrag extends RefreshContentFragment {
    /**
     * Snapshot of the HK watchlist, cleared and refilled on every addCodesToWatchList call and
     * used only for the 50-code limit and the duplicate check.
     */
    private ArrayList hkWatchCodes = new ArrayList();  //自选股
    /**
     * Codes from the page's latest addToWatchList call, normalised by parseCodes; the portfolio
     * path removes codes already in the chosen portfolio from this same list before handing it to
     * AddToPortfolioTask.
     */
    private List watchCodes = new ArrayList();  //待添加自选股
    private WebView webView;
    /**
     * Opened lazily by whichever strategy method runs first; every strategy read and write uses
     * file "pref_strategy_json" and key "pref_strategy_list".
     */
    private SharedPreferences prefs;
    private View rootView;
    /**
     * Created anew on each addToWatchList call that needs the user to choose between the watchlist
     * and a portfolio.
     */
    private ConfirmPopup watchListDialog;
    /**
     * Created once and reused; its listener reads selectedPortfolio and watchCodes only when a
     * portfolio is picked, so it always works on the latest codes.
     */
    private PortfolioPickerDialog portfolioPopup;
    /**
     * True while the page has not finished loading yet; onPageFinished sets it to false, and
     * refreshes and token updates are only sent once it is false.
     */
    private boolean pageLoading = true;  //为true表示页面尚未加载完成
    /**
     * AddToPortfolioTask sets refreshCount to 0 and totalCount to the number of codes; _refreshUI
     * adds one per callback and shows the toast when they match. Example: 3 codes, so the toast
     * appears after the third response.
     */
    private int refreshCount = 0, totalCount = 0;
    /**
     * Set by the portfolio picker; it is also formatted into the completion toast's title.
     */
    private int selectedPortfolio;  //选中的投资组合编号

    /**
     * Sends {"opr": operation, "strategy_name": name} to the page's notice(); the name key is left
     * out when null. Example: ("saveNotice", "A") runs
     * notice({"opr":"saveNotice","strategy_name":"A"}).
     */
    private void sendOprNotice(String operation, String strategyName) {
        JsonObject value = new JsonObject();
        value.add("opr", new JsonPrimitive(operation));
        if (strategyName != null) {
            value.add("strategy_name", new JsonPrimitive(strategyName));
        }
        Gson gson = new GsonBuilder().create();
        sendNotice(gson.toJson(value));
    }

    /**
     * Splits on commas and drops entries for which StringUtil.parseToInt returns -1. Kept entries
     * are stored as the int's decimal text, so leading zeros in the input do not survive.
     */
    private List parseCodes(String codes) {
        String[] arr = codes.split(",");
        List<String> strings = new ArrayList<>();
        if (arr == null && arr.length <= 0) {
            if (StringUtil.parseToInt(codes) != -1) {
                strings.add(codes);
            }
        } else {
            for (String code : arr) {
                int codeInt = StringUtil.parseToInt(code);
                if (codeInt != -1) {
                    strings.add(codeInt + "");
                }
            }
        }
        return strings;
    }

    /**
     * Re-reads the stored array on each call and returns the first index whose strategy_name
     * equals name, or -1. An empty or null name always gives -1. Every stored object must have a
     * strategy_name.
     */
    private int indexOfStrategy(String name) {
        JsonArray jsonArr = loadStrategyArray();
        for (int i = 0; i < jsonArr.size(); i++) {
            JsonObject strategy = jsonArr.get(i).getAsJsonObject();
            if (!TextUtils.isEmpty(name) && name.equals(strategy.get("strategy_name").getAsString())) {
                return i;
            }
        }
        return -1;
    }

    private String buildPageQuery() {
        // checkLan(SC) selects sc and checkLan(ENG) selects en; any other setting falls back to tc.
        String lang = SettingLibHelper.checkLan(SettingLibHelper.SC) ? "sc" : SettingLibHelper.checkLan(SettingLibHelper.ENG) ? "en" : "tc";
        // "SS" is sent only when the user is logged in and the HK quote type is SS; every other
        // case sends "BMP".
        String userType = LibraryFacade.isLoginOn() ? (ConfigurationUtils.isHkQuoteTypeSs() ? "SS" : "BMP") : "BMP";
        // 0 when the red-up colour setting is active, otherwise 1.
        int updownColor = SettingLibHelper.upDownColor == SettingLibHelper.RED_UP ? 0 : 1;
        // Example result: "?token=<token>&lang=en&userType=BMP&updownColor=1"; values are appended
        // as they are, without URL encoding.
        return "?token=" + LibUiUtils.getTokenDynamic() + "&lang=" + lang + "&userType=" + userType + "&updownColor=" + updownColor;
    }

    /**
     * True only for http or https URLs whose host equals the host of mobileIndexUrl, ignoring
     * case; path and port are not compared. A null URL, any other scheme, or a base URL with no
     * host gives false.
     */
    private boolean isScreenerPageUrl(String url) {
        if (url == null) return false;
        Uri target = Uri.parse(url);
        String scheme = target.getScheme();
        if (!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme)) return false;
        String baseHost = Uri.parse(ApiUrls.mobileIndexUrl).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(target.getHost());
    }

    /**
     * Parses a fresh JsonArray from preferences on each call, or returns an empty one when nothing
     * is stored. Changes to the result last only once a caller writes the array back.
     */
    private JsonArray loadStrategyArray() {
        if (prefs == null)
            prefs = LibUiUtils.appContext.getSharedPreferences("pref_strategy_json", Context.MODE_PRIVATE);
        String strategyArray = prefs.getString("pref_strategy_list", null);
        return strategyArray == null ? new JsonArray() : new JsonParser().parse(strategyArray).getAsJsonArray();
    }

    /**
     * Replaces the entry's name but keeps its strategy_info and its position in the list. When
     * oldName is not found, nothing is written and no notice is sent.
     */
    private void renameStoredStrategy(String oldName, String newName) {
        if (prefs == null)
            prefs = LibUiUtils.appContext.getSharedPreferences("pref_strategy_json", Context.MODE_PRIVATE);

        JsonArray jsonArr = loadStrategyArray();
        int index = indexOfStrategy(oldName);
        if (index >= 0) {
            JsonObject newStrategy;
            JsonObject oldStrategy = jsonArr.get(index).getAsJsonObject();
            newStrategy = buildStrategyObject(newName, oldStrategy.get("strategy_info").getAsString());
            jsonArr.set(index, newStrategy);
            // commit() writes synchronously before the notice is queued, so a page that reloads
            // its list through getStrategyList on renameNotice sees the new name.
            prefs.edit().putString("pref_strategy_list", new GsonBuilder().create().toJson(jsonArr)).commit();

            sendOprNotice("renameNotice", null);
        }
    }

    /**
     * value must already be JSON text, because it is pasted directly into the call as a JavaScript
     * literal argument.
     */
    private void sendNotice(String value) {
        runJavascript("notice(" + value + ")");
    }

    private JsonObject buildStrategyObject(String name, String info) {
        JsonObject jsonObj = new JsonObject();
        jsonObj.add("strategy_name", new JsonPrimitive(name));
        jsonObj.add("strategy_info", new JsonPrimitive(info));
        return jsonObj;
    }

    /**
     * Passes the watchCodes list itself to the task. The loading indicator shown here is hidden by
     * _refreshUI once every code has had a response.
     */
    private void startAddToPortfolio() {
        //添加进投资组合
        setLoadingVisibility(true);
        LibUiUtils.singleThreadPool.execute(new AddToPortfolioTask(selectedPortfolio, watchCodes));
    }

    /**
     * After a portfolio is picked, it syncs that portfolio before checking the limit and
     * duplicates, then starts the add.
     */
    private void showPortfolioPicker() {
        if (portfolioPopup == null) {
            portfolioPopup = new PortfolioPickerDialog(LibUiUtils.currentActivity);
            portfolioPopup.setOnSelectListener(new PortfolioPickerDialog.OnPortfolioSelectListener() {
                @Override
                public void onSelect(int select) {
                    selectedPortfolio = select;
                    // Only result 0 continues; any other result from the sync ends the selection
                    // silently.
                    WatchlistManager.getSyncPorfolio(selectedPortfolio, new PortfolioCallback() {
                        @Override
                        public void showMessage(int message) {
                            if (message == 0) {
                                //判断指定的股票数量是否超过上限
                                List porCodes = WatchlistManager.getPorCodes(selectedPortfolio);
                                // The limit counts the portfolio plus all selected codes before
                                // duplicates are removed. Example: 45 held and 6 selected gives
                                // 51, which is rejected even if some of the 6 are already held.
                                if (porCodes.size() + watchCodes.size() > 50) {
                                    new TalrotiaCustomToast(LibUiUtils.currentActivity)
                                            .setText(AuxiliaryUtil.getString(StringIds.com_talrotia_stock_screener_porfolio_limit_50, porCodes.size() + ""))
                                            .setDrawable(LibUiUtils.getDrawable(DrawableIds.com_talrotia_error_sign)).setTint(Color.WHITE).show();

                                } else {
                                    // When every selected code is already in the portfolio, a
                                    // success toast is shown and nothing is sent.
                                    if (porCodes.containsAll(watchCodes)) {
                                        new TalrotiaCustomToast(LibUiUtils.currentActivity).setText("    " + AuxiliaryUtil.getString(StringIds.com_talrotia_stock_screener_porfolio_add_already) + "    ")
                                                .setDrawable(LibUiUtils.getDrawable(DrawableIds.com_talrotia_success_sign)).setTint(Color.WHITE).show();
                                    } else {
                                        // Removing the held codes from watchCodes means only new
                                        // codes reach AddToPortfolioTask.
                                        watchCodes.removeAll(porCodes);
                                        startAddToPortfolio();
                                    }
                                }
                            }
                        }
                    });
                }
            });
        }
        // The dialog is reused, so it is shown only when not already on screen.
        if (!portfolioPopup.isShowing()) {
            portfolioPopup.show();
        }
    }

    /**
     * The payload is encoded twice: {"token": ...} is serialised to a string and stored as the
     * string field "message" of {"opr":"update", ...}, so the page must parse message again.
     */
    private void sendTokenUpdate() {
        JsonObject value = new JsonObject();
        value.add("token", new JsonPrimitive(LibUiUtils.getTokenDynamic()));

        Gson gson = new GsonBuilder().create();

        String jsonValue = gson.toJson(value);

        JsonObject jsonObj = new JsonObject();
        jsonObj.add("opr", new JsonPrimitive("update"));
        jsonObj.add("message", new JsonPrimitive(jsonValue));

        runJavascript("receiveMessage(" + gson.toJson(jsonObj) + ")");
    }

    /**
     * Hands back navigation to the page's own back() function.
     */
    private void goBack() {
        runJavascript("back()");
    }

    /**
     * Asks the page to reload its data through its refresh() function instead of reloading the
     * WebView.
     */
    private void refreshPage() {
        runJavascript("refresh()");
    }

    private void initViews() {
        //加载web页面相关控件及配置相关属性
        webView = rootView.findViewById(ViewIds.webview);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBlockNetworkImage(false);// 不阻塞网络图片加载
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setBuiltInZoomControls(false);// 不启动缩放控件
        webSettings.setJavaScriptEnabled(true);// 启动javascript支持
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Example agent: "BS/<version name> (Android <release>) <manufacturer> <model>".
        webSettings.setUserAgentString(new StringBuilder().append("BS/").append(LoginManager.getVersionName()).append(" (Android ").append(Build.VERSION.RELEASE).append(") ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).toString());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The flag is cleared only if the WebView reports progress 100 at this moment;
                // otherwise pageLoading stays true and performRequest and prepareForReWait108 keep
                // skipping the page.
                if (webView.getProgress() == 100) {
                    setLoadingVisibility(false);
                    pageLoading = false;  //表示页面已加载完成
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs outside the screener host are opened with ACTION_VIEW by another app and
                // never loaded here. If no app can handle one, the exception is printed and the
                // link is still consumed.
                if (!isScreenerPageUrl(url)) {
                    try {
                        LibUiUtils.currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // Below Android O the URL is loaded explicitly and true is returned; from O on,
                // returning false lets the WebView load it itself.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    view.loadUrl(url);
                    return true;
                } else return false;
            }
        });

        //通过Handler执行loadUrl方法
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The query is built when the posted runnable runs, so the token is read at load
                // time.
                String url = ApiUrls.mobileIndexUrl + buildPageQuery();
                setLoadingVisibility(true);
                webView.loadUrl(url);
            }
        });

        //参数：一个暴露给JavaScript的java对象,使应用程序内嵌的JS有能力调用本地化java对象内的方法,一个root名称组成了Javascript代码中可调用的对象名称
        //调用该方法可将本地应用程序内的java对象映射到JS对象中，允许JS通过这个对象访问java方法
        webView.addJavascriptInterface(this, "App");
    }

    /**
     * Adds watchCodes to the HK watchlist when the total stays within 50 and at least one code is
     * new, and shows a toast for each outcome.
     */
    private void addCodesToWatchList() {
        String watchList = LibUiUtils.getString(StringIds.com_talrotia_title_edit_watchlsit);  //自选股

        //在自选股中加入选股器(港股)
        hkWatchCodes.clear();
        hkWatchCodes.addAll(WatchlistManager.getHKWatchListCode());

        //判断指定的股票数量是否超过上限
        int watchCount = hkWatchCodes.size();
        // Example: 48 watched plus 3 selected gives 51, so the error toast shows 48 and nothing is
        // added; 47 plus 3 gives 50 and is allowed.
        if (watchCount + watchCodes.size() > 50) {
            new TalrotiaCustomToast(LibUiUtils.currentActivity)
                    .setText(AuxiliaryUtil.getString(StringIds.com_talrotia_stock_screener_watchlist_limit_50, watchCount + ""))
                    .setDrawable(LibUiUtils.getDrawable(DrawableIds.com_talrotia_error_sign)).setTint(Color.WHITE).show();
        } else {
            // When every code is already watched, nothing is added. With a partial overlap, the
            // whole list, including codes already present, goes to addHKWatchLists.
            if (hkWatchCodes.containsAll(watchCodes)) {
                new TalrotiaCustomToast(LibUiUtils.currentActivity).setText("    " + AuxiliaryUtil.getString(StringIds.com_talrotia_stock_screener_porfolio_add_already) + "    ")
                        .setDrawable(LibUiUtils.getDrawable(DrawableIds.com_talrotia_success_sign)).setTint(Color.WHITE).show();
            } else {
                WatchlistManager.addHKWatchLists(watchCodes);
                new TalrotiaCustomToast(LibUiUtils.currentActivity).setText(LibUiUtils.getString(StringIds.com_talrotia_suc2, watchList))
                        .setDrawable(LibUiUtils.getDrawable(DrawableIds.com_talrotia_success_sign)).setTint(Color.WHITE).show();
            }
        }
    }

    /**
     * A null strategy is ignored. The new entry is put at index 0, so the newest comes first:
     * stored [B, C] plus A gives [A, B, C]. Nothing here checks for duplicate names;
     * StrategyDialog does that before calling.
     */
    private void saveStrategy(String name, String strategy) {
        if (strategy == null) return;

        if (prefs == null)
            prefs = LibUiUtils.appContext.getSharedPreferences("pref_strategy_json", Context.MODE_PRIVATE);

        JsonArray jsonArr = loadStrategyArray();
        JsonObject newObj = buildStrategyObject(name, strategy);
        JsonArray newArr = new JsonArray();
        newArr.add(newObj);
        if (jsonArr.size() > 0) {
            newArr.addAll(jsonArr);
        }

        //SharedPreferences存储选中策略
        prefs.edit().putString("pref_strategy_list", new GsonBuilder().create().toJson(newArr)).commit();

        //向WEB页面发送通知
        sendOprNotice("saveNotice", name);
    }

    /**
     * Every call to the page goes through mHandler, because the JavascriptInterface methods that
     * trigger most calls run on a WebView background thread. The script's return value is ignored.
     */
    private void runJavascript(String script) {
        //通过Handler执行js方法(javascript:方法名())
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("javascript:" + script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
    }

    /**
     * Quote items are not used; all screener data comes from the web page.
     */
    @Override
    public void _refresh(List<QuoteItem> quoteItems) {

    }

    /**
     * Message 1 is posted once per portfolio add response by AddToPortfolioTask, whether the add
     * succeeded or failed.
     */
    @Override
    public void _refreshUI(Message msg) {
        if (msg.what == 1) {
            refreshCount++;
            if (refreshCount == totalCount) {//所有股票均已处理完毕
                setLoadingVisibility(false);
                // The title is formatted with the chosen portfolio number.
                String title = LibUiUtils.getString(StringIds.com_talrotia_por_hk, selectedPortfolio);
                new TalrotiaCustomToast(LibUiUtils.currentActivity).setText(LibUiUtils.getString(StringIds.com_talrotia_suc2, title))
                        .setDrawable(LibUiUtils.getDrawable(DrawableIds.com_talrotia_success_sign)).setTint(Color.WHITE).show();
            }
        }
    }

    /**
     * Nothing to request natively; the page fetches its own data.
     */
    @Override
    public void sendRequest(boolean refresh) {

    }

    /**
     * Before the page finishes loading, refresh requests are dropped instead of queued.
     */
    @Override
    public void performRequest(boolean refresh) {
        //刷新页面方法
        if (!pageLoading) {
            refreshPage();
        }
    }

    /**
     * Always consumes the event. With WebView history it lets the page handle back; otherwise it
     * finishes the activity.
     */
    @Override
    public boolean onBackPressed() {
        //左上方返回按钮或手机后退按钮
        if (webView != null && webView.canGoBack()) {
            goBack();
        } else {
            LibUiUtils.currentActivity.finish();
        }

        return true;
    }

    /**
     * initViews must run after rootView is inflated, because it looks up the WebView inside it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载选股器根布局(web控件)
        rootView = inflater.inflate(LayoutIds.com_talrotia_stock_screener_layout, null);
        //分层类型(LAYER_TYPE_SOFTWARE为软件呈现)
        rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        initViews();
        return createView(rootView);
    }

    /**
     * Puts the window back to a hidden keyboard with resize when the screener leaves the screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (AuxiliaryUtil.getCurActivity() != null && AuxiliaryUtil.getCurActivity().getWindow() != null)
            //setSoftInputMode:设置软键盘模式	SOFT_INPUT_STATE_ALWAYS_HIDDEN:当窗口获得焦点时软键盘将隐藏	SOFT_INPUT_ADJUST_RESIZE:窗口会调整大小，为软键盘留出空间
            AuxiliaryUtil.getCurActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * While the screener is visible, the keyboard covers the page instead of resizing it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AuxiliaryUtil.getCurActivity() != null && AuxiliaryUtil.getCurActivity().getWindow() != null)
            //SOFT_INPUT_ADJUST_NOTHING:窗口不调整大小，软键盘覆盖在页面上
            AuxiliaryUtil.getCurActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * When the base class refreshes the token, the new token is pushed only to a loaded page; a
     * page still loading already has the token built into its URL.
     */
    @Override
    public void prepareForReWait108() {
        super.prepareForReWait108();
        if (!pageLoading) {
            sendTokenUpdate();
        }
    }

    /**
     * Called from the page; it finishes the activity directly, without checking WebView history as
     * onBackPressed does.
     */
    @Keep
    @JavascriptInterface
    public void back() {
        // 通过JS来调用Java代码
        LibUiUtils.currentActivity.finish();
    }

    /**
     * Codes that fail to parse are ignored. A valid code becomes both the one-item list and the
     * current code passed to QuoteUtils.InitQuoteData, which runs before the activity is started.
     */
    @Keep
    @JavascriptInterface
    public void jumpToQuote(String code) {
        List<String> list = new ArrayList<>();
        int codeInt = StringUtil.parseToInt(code);
        if (codeInt != -1) {
            list.add(codeInt + "");
            QuoteUtils.InitQuoteData(list, codeInt + "");
            AppUtil.startCommonAct(1);
        }
    }

    /**
     * 保存策略
     */
    @Keep
    @JavascriptInterface
    public void addOrUpdateStInfo(String name, String info) {
        // A null name opens StrategyDialog to ask for a new name for info. An existing name has
        // its info replaced in place and gets a toast and saveNotice. An unknown name changes
        // nothing and shows nothing.
        if (prefs == null)
            prefs = LibUiUtils.appContext.getSharedPreferences("pref_strategy_json", Context.MODE_PRIVATE);

        JsonArray jsonArr = loadStrategyArray();
        if (name == null) {
            new StrategyDialog(null, info).show();
        } else {
            int index = indexOfStrategy(name);
            if (index >= 0) {
                JsonObject newObj;
                newObj = buildStrategyObject(name, info);
                int nowIndex = indexOfStrategy(name);
                if (nowIndex >= 0) {
                    jsonArr.set(nowIndex, newObj);
                }
                prefs.edit().putString("pref_strategy_list", new GsonBuilder().create().toJson(jsonArr)).commit();
                new TalrotiaCustomToast(LibUiUtils.currentActivity).setText("    " + AuxiliaryUtil.getString(StringIds.com_talrotia_stock_screener_add_success) + "    ")
                        .setDrawable(LibUiUtils.getDrawable(DrawableIds.com_talrotia_success_sign)).setTint(Color.WHITE).show();
                sendOprNotice("saveNotice", name);
            }
        }
    }

    /**
     * Returns the stored JSON array text as it is, or null when nothing has been saved yet, so the
     * page must handle null.
     */
    @Keep
    @JavascriptInterface
    public String getStrategyList() {
        if (prefs == null)
            prefs = LibUiUtils.appContext.getSharedPreferences("pref_strategy_json", Context.MODE_PRIVATE);

        return prefs.getString("pref_strategy_list", null);
    }

    /**
     * Removes the first entry with that name. The array is written back, and the success toast and
     * deleteNotice follow even when no entry matched.
     */
    @Keep
    @JavascriptInterface
    public void deleteStrategy(String name) {
        if (prefs == null)
            prefs = LibUiUtils.appContext.getSharedPreferences("pref_strategy_json", Context.MODE_PRIVATE);

        JsonArray jsonArr = loadStrategyArray();
        JsonObject match = null;
        for (JsonElement element : jsonArr) {
            JsonObject current = element.getAsJsonObject();
            if (!TextUtils.isEmpty(name) && name.equals(current.get("strategy_name").getAsString())) {
                match = current;
                break;
            }
        }
        if (match != null)
            jsonArr.remove(match);

        prefs.edit().putString("pref_strategy_list", new GsonBuilder().create().toJson(jsonArr)).commit();

        new TalrotiaCustomToast(LibUiUtils.currentActivity).setText(AuxiliaryUtil.getString(StringIds.com_talrotia_stock_screener_delete_success))
                .setDrawable(LibUiUtils.getDrawable(DrawableIds.com_talrotia_success_sign)).setTint(Color.WHITE).show();
        sendOprNotice("deleteNotice", null);
    }

    /**
     * Opens the dialog filled with the current name; info is null because renaming keeps the
     * stored info.
     */
    @Keep
    @JavascriptInterface
    public void renameStrategy(String name) {
        new StrategyDialog(name, null).show();
    }

    /**
     * codes is a comma-separated list; empty input or no valid codes returns silently. Users not
     * logged in or without SS quotes go straight to the watchlist; the others choose between the
     * watchlist (button 1) and a portfolio (button 2).
     */
    @Keep
    @JavascriptInterface
    public void addToWatchList(String codes) {
        if (TextUtils.isEmpty(codes)) return;
        watchCodes.clear();
        watchCodes.addAll(parseCodes(codes));

        if (watchCodes.size() == 0) return;

        if (!LibraryFacade.isLoginOn() || !ConfigurationUtils.isHkQuoteTypeSs()) {
            addCodesToWatchList();
            return;
        }

        watchListDialog = new ConfirmPopup(LibUiUtils.currentActivity,
                LibUiUtils.getString(StringIds.com_talrotia_add_to),
                LibUiUtils.getString(StringIds.com_talrotia_title_edit_watchlsit),
                LibUiUtils.getString(StringIds.com_talrotia_portfolio));
        watchListDialog.setOnBtnPopListener(new ConfirmPopup.OnButtonClickListener() {
            @Override
            public void Btn1Click() {
                addCodesToWatchList();
            }

            @Override
            public void Btn2Click() {
                showPortfolioPicker();
            }
        });
        watchListDialog.show(getView());
    }

    /**
     * Asks for a strategy name. A null strategyName means save strategyInfo under the new name; a
     * non-null one means rename that strategy. Errors appear in hintView through messageHandler:
     * message 3 shows red text and sets hasError, and message 4 restores the hint in the theme
     * colour.
     */
    private class StrategyDialog extends Dialog {
        private View contentView;
        private TransTextView hintView;
        private EditText nameInput;
        private String strategyName;
        private String strategyInfo;
        private boolean hasError = false;
        private View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == ViewIds.sure) {
                    // This local variable hides the field; the original name is reached as
                    // StrategyDialog.this.strategyName.
                    String strategyName = nameInput.getText().toString();
                    // Blank input or input made only of spaces is rejected; only the space
                    // character is stripped for this check.
                    if (TextUtils.isEmpty(strategyName) || TextUtils.isEmpty(strategyName.replaceAll(" ", ""))) {
                        Message msg = messageHandler.obtainMessage(3);
                        msg.obj = AuxiliaryUtil.getString(StringIds.com_talrotia_stock_screener_hint);
                        msg.sendToTarget();
                        return;
                    }

                    // Names longer than 15 characters close the dialog and show a message.
                    // Confirming it opens a new dialog with the original name and info, and the
                    // typed text is lost.
                    if (nameInput.getText().toString().length() > 15) {
                        dismiss();
                        TradeMsgDialog tradeMessageDialog = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
                        tradeMessageDialog.setBothBtnText(AuxiliaryUtil.getString(StringIds.com_talrotia_confirm), AuxiliaryUtil.getString(StringIds.com_talrotia_cancel));
                        tradeMessageDialog.setConfirmListener(new TradeMsgDialog.ConfirmListener() {
                            @Override
                            public void doConfirm() {
                                new StrategyDialog(StrategyDialog.this.strategyName, strategyInfo).show();
                            }
                        });
                        tradeMessageDialog.showMsg(AuxiliaryUtil.getString(StringIds.com_talrotia_stock_screener_limit_15));
                        return;
                    }

                    // Any name already stored is rejected, including renaming a strategy to its
                    // own current name.
                    if (indexOfStrategy(strategyName) >= 0) {
                        Message msg = messageHandler.obtainMessage(3);
                        msg.obj = AuxiliaryUtil.getString(StringIds.com_talrotia_stock_screener_add_already);
                        msg.sendToTarget();
                    } else {
                        if (StrategyDialog.this.strategyName == null) {
                            saveStrategy(strategyName, strategyInfo);
                            new TalrotiaCustomToast(LibUiUtils.currentActivity).setText("    " + AuxiliaryUtil.getString(StringIds.com_talrotia_stock_screener_add_success) + "    ")
                                    .setDrawable(LibUiUtils.getDrawable(DrawableIds.com_talrotia_success_sign)).setTint(Color.WHITE).show();
                        } else {
                            renameStoredStrategy(StrategyDialog.this.strategyName, strategyName);
                            new TalrotiaCustomToast(LibUiUtils.currentActivity).setText("    " + AuxiliaryUtil.getString(StringIds.com_talrotia_stock_screener_edit_success) + "    ")
                                    .setDrawable(LibUiUtils.getDrawable(DrawableIds.com_talrotia_success_sign)).setTint(Color.WHITE).show();
                        }
                        dismiss();
                    }
                } else if (v.getId() == ViewIds.cancel) {
                    dismiss();
                }
            }
        };
        /**
         * Validation results are delivered as messages, which update the hint text and colour on
         * the thread that created the dialog.
         */
        private Handler messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String text = (String) msg.obj;
                hintView.setText(text);

                if (msg.what == 3) {
                    hasError = true;
                    hintView.setTextColor(StockScreenerFrag.this.getResources().getColor(ColorIds.com_talrotia_red));
                } else if (msg.what == 4) {
                    hasError = false;
                    hintView.setTextColor(StockScreenerFrag.this.getResources().getColor(ColorIds.theme_color));
                }
            }
        };

        /**
         * name, when not null, is pre-filled and fully selected on focus so it can be typed over.
         */
        public StrategyDialog(String name, String info) {
            super(StockScreenerFrag.this.getContext());
            this.strategyName = name;
            this.strategyInfo = info;
            contentView = LayoutInflater.from(StockScreenerFrag.this.getContext()).inflate(LayoutIds.com_talrotia_strategy_save_pop, null);
            ((TransTextView) contentView.findViewById(ViewIds.sure)).setOnClickListener(clickListener);
            ((TransTextView) contentView.findViewById(ViewIds.cancel)).setOnClickListener(clickListener);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(contentView);
            hintView = (TransTextView) contentView.findViewById(ViewIds.tv_hint);
            nameInput = (EditText) contentView.findViewById(ViewIds.strategy_name);
            if (name != null) {
                nameInput.setText(name);
                nameInput.setSelectAllOnFocus(true);
            }
            //设置窗口位置和宽高
            int width = LibUiUtils.displayHeight / 5 * 3;
            int height = (int) (LibUiUtils.displayWidth / 4.0f);
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams params;
            if (dialogWindow != null) {
                //设置窗口背景色色值
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
                //获取窗口参数
                params = dialogWindow.getAttributes();
                //设置窗口宽高
                params.width = width;
                params.height = height;
                //设置窗口暗度(0时没有暗度)
                params.dimAmount = 0.6f;
                //设置参数
                dialogWindow.setAttributes(params);
            }

            nameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {

                    if (nameInput == null && TextUtils.isEmpty(nameInput.getText().toString())) {
                        return;
                    }
                    // After an error, the first edit posts message 4, which clears hasError, so
                    // later keystrokes post nothing.
                    if (hasError) {
                        Message msg = messageHandler.obtainMessage(4);
                        msg.obj = AuxiliaryUtil.getString(StringIds.com_talrotia_stock_screener_hint);
                        msg.sendToTarget();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

            });
            // The keyboard toggle is posted so it runs after the focused input has been laid out.
            nameInput.requestFocus();
            nameInput.post(new Runnable() {
                @Override
                public void run() {
                    //切换软键盘的显示状态
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });
        }
    }

    /**
     * count is the portfolio number that every code is added to.
     */
    public class AddToPortfolioTask implements Runnable {
        private final int count;
        private final List codes;

        public AddToPortfolioTask(int count, List<String> hkCodes) {
            this.codes = hkCodes;
            this.count = count;
        }

        @Override
        public void run() {
            // Each added code is stamped with today's date as yyyy-MM-dd.
            Date date = StringUtil.getCalendar(false).getTime();
            SimpleDateFormat format = StringUtil.getSimpleDateFormat("yyyy-MM-dd");
            String dateStr = format.format(date);
            // The counters are shared with _refreshUI and reset before the loop; tasks run one at
            // a time on the single-thread pool.
            refreshCount = 0;
            totalCount = codes.size();
            for (int i = 0; i < totalCount; i++) {
                final String code = (String) codes.get(i);
                PorDataStruct pojo = new PorDataStruct();
                pojo.setCode(code);
                pojo.setDate(dateStr);
                // The code is inserted locally before the server call; a non-zero result removes
                // it again from both the map and the code list.
                WatchlistManager.getPorMap(count).put(code, pojo);
                // Inserted at index 0, so the newest codes come first in the portfolio list.
                WatchlistManager.getPorCodes(count).add(0, code);
                WatchlistManager.add2Porfolio(count, code, "", "", "", dateStr, new PortfolioCallback() {
                    @Override
                    public void showMessage(int message) {
                        if (message != 0) {
                            WatchlistManager.getPorMap(count).remove(code);
                            WatchlistManager.getPorCodes(count).remove(code);
                        }
                        // Posted for every response, success or failure, so _refreshUI reaches
                        // totalCount after the last one.
                        mHandler.obtainMessage(1).sendToTarget();
                    }
                });
            }
        }
    }
}
