/*
 * Hosts one WebView page whose full URL arrives in the "url" argument, or shows a tappable login
 * prompt when that argument is null or empty. initWebView compares the URL with the Content URLs.
 * It then installs a statement bridge, an EIPO bridge or a plain client, and each setup gives the
 * WebView a fresh DeltaAsiaWebViewClient whose load callbacks hide the loading indicator. File
 * input takes two routes: page file inputs go through fileChooserLauncher and the pending
 * filePathCallback, while EIPO bridge upload requests go through contentPickerLauncher, and the
 * picked file is pushed back into the page as base64 by a javascript: call. Files saved by either
 * bridge are opened as PDFs in an external viewer, and swipe-to-refresh or sendRequest reloads the
 * stored URL on the main thread.
 */
package com.talrotia.delta_asia;

import static com.talrotia.delta_asia.DeltaAsiaWebViewUrl.Content.EIPO_OVERVIEW;
import static com.talrotia.delta_asia.DeltaAsiaWebViewUrl.Content.EIPO_SUBRECORD;
import static com.talrotia.delta_asia.DeltaAsiaWebViewUrl.Content.FUND_IN_EDDA;
import static com.talrotia.delta_asia.DeltaAsiaWebViewUrl.Content.FUND_IN_OUT_OVERVIEW;
import static com.talrotia.delta_asia.DeltaAsiaWebViewUrl.Content.FUND_OUT;
import static com.talrotia.delta_asia.DeltaAsiaWebViewUrl.Content.STATEMENT;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import app.core.CalendarHelper;
import app.config2.DebugSettings;
import app.files.FileSaver;
import app.files.UriFileUtils;
import app.talrotia.request.LibraryFacade;
import app.talrotia.request.Logger;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.thread.AppExecutors;
import app.trade.ui.TradeUtil;
import app.ui.WeakActivityChromeClient;

import com.talrotia.android.iq.LoginDialog;
import com.talrotia.android.iq.PermissionHelper;
import com.talrotia.delta_asia.ett_components.javascript_bridge.EipoJsBridge;
import com.talrotia.delta_asia.ett_components.javascript_bridge.StatementJsBridge;
import com.talrotia.library.android.ModuleManager;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TradeMsgDialog;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;

import java.io.File;

/**
 * WebView Content Page
 */
public class DeltaAsiaWebViewFragment extends RefreshContentFragment {

    /**
     * Layout inflated by onCreateView; it must contain the pull_to_refresh, webview and
     * please_login_first_tv views looked up below.
     */
    public static final int layoutResId = LayoutIds.com_talrotia_webview_content;
    /**
     * Assigned only in initWebView, so it stays null on the login-prompt path; loadPendingUrl and
     * uploadFileAsBase64 check for that.
     */
    public WebView webView;
    /**
     * Read from the "url" argument; the same value is compared whole against the Content URLs and
     * passed to loadUrl unchanged.
     */
    private String url;

    /**
     * Replaced by whichever setup method runs, and told about each URL through onLoadNewUrl before
     * every loadUrl.
     */
    public DeltaAsiaWebViewClient webViewClient;

    private View rootView;

    /**
     * The WebView's answer slot for the one file chooser currently open; it is set in
     * startFileChooser and cleared once onFileChooserResult has delivered a value.
     */
    private ValueCallback filePathCallback;
    /**
     * Runs the intent built by WebChromeClient.FileChooserParams for page file inputs.
     */
    private ActivityResultLauncher fileChooserLauncher;
    /**
     * Runs an OpenDocument picker for upload requests from the EIPO bridge.
     */
    private ActivityResultLauncher contentPickerLauncher;

    /**
     * Shared by both JS bridges; the path is handed to the main thread because opening the viewer
     * and showing a toast are UI work.
     */
    private final FileSaver.OnFileSavedListener bridgeListener = new FileSaver.OnFileSavedListener() {
        @Override
        public void onFileSaved(String absolutePath) {
            AppExecutors.onMainThread().execute(() -> openSavedFile(absolutePath));
        }

        // Any exception from opening the viewer ends in the no_reader_found toast. This includes a
        // missing PDF app and a detached fragment, where requireContext throws.
        private void openSavedFile(String absolutePath) {
            try {
                openPdfFile(absolutePath);
            } catch (Exception e) {
                e.printStackTrace();
                TradeUtil.showToast(getContext(), StringIds.no_reader_found);
            }
        }
    };

    /**
     * Upload requests from the EIPO page only post a picker launch; the result comes back through
     * onFilePicked.
     */
    private final EipoJsBridge.UploadFileChooserCallback eipoListener = () -> launchFilePickerOnMain();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The Activity Result API needs launchers registered while the fragment is being created,
        // so both are registered here before any page can ask for a file.
        super.onCreate(savedInstanceState);
        contentPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.OpenDocument(),
                uri -> onFilePicked((Uri) uri));
        fileChooserLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onFileChooserResult((ActivityResult) result));
    }

    /**
     * Intentionally empty: this page does not react to refresh messages from the base class.
     */
    @Override
    public void _refreshUI(Message msg) {

    }

    /**
     * Shows the login dialog over the activity returned by AuxiliaryUtil.getCurActivity rather
     * than this fragment's host.
     */
    private static void showLoginPopup(View view) {
        LoginDialog.show(AuxiliaryUtil.getCurActivity());
    }

    /**
     * Swipe-to-refresh handler; it goes through the base class's performRequest.
     */
    private void refreshContent() {
        performRequest(true);
    }

    private void launchFilePicker() {
        contentPickerLauncher.launch(new String[]{"*/*"});
    }

    private void launchFilePickerOnMain() {
        // Guards against a bridge call arriving before onCreate has registered the launcher.
        if (contentPickerLauncher == null) {
            return;
        }
        AppExecutors.onMainThread().execute(() -> launchFilePicker());
    }

    private void onFilePicked(Uri uri) {
        // OpenDocument yields null when the user cancels, and then nothing is sent to the page.
        if (uri != null) {
            uploadFileAsBase64(uri);
        }
    }

    private void onFileChooserResult(ActivityResult activityResult) {
        // A result with no pending callback, for example after the fragment was recreated, is
        // ignored.
        if (filePathCallback == null) {
            return;
        }
        // parseResult gives null for a cancelled or failed chooser; passing that null still ends
        // the page's request.
        Uri[] results = WebChromeClient.FileChooserParams.parseResult(
                activityResult.getResultCode(), activityResult.getData());
        filePathCallback.onReceiveValue(results);
        // Clearing the callback lets the next file input open a chooser without closing this one
        // again.
        filePathCallback = null;
    }

    private void setupDefaultWebView() {
        // The plain setup adds no JavaScript bridge, only the client and the file-chooser support.
        webViewClient = createWebViewClient();
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(createFileChooserClient());
    }

    private WeakActivityChromeClient createFileChooserClient() {
        // The chrome client receives the host activity; requireActivity throws if the fragment is
        // not attached.
        return new WeakActivityChromeClient(requireActivity()) {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                return DeltaAsiaWebViewFragment.this.startFileChooser(filePathCallback, fileChooserParams);
            }
        };
    }

    private void loadPendingUrl() {
        // Skips the reload when there is no URL, when the view was never built (login-prompt path)
        // or when the fragment is no longer attached.
        if (TextUtils.isEmpty(url) || webView == null || webViewClient == null || !isAdded()) {
            return;
        }
        webViewClient.onLoadNewUrl(url);
        webView.loadUrl(url);
    }

    private void readUrlArgument() {
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
    }

    /**
     * The argument is loaded exactly as given and compared whole with the Content URLs, so callers
     * must pass the complete page URL, not a fragment of it.
     */
    public static DeltaAsiaWebViewFragment newInstance(String urlSuffix) {
        Bundle args = new Bundle();
        args.putString("url", urlSuffix);

        DeltaAsiaWebViewFragment fragment = new DeltaAsiaWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void openPdfFile(String absolutePath) {
        // Hides the loading indicator before handing off to the viewer, because the page itself is
        // not reloading.
        setLoadingVisibility(false);
        File pdfFile = new File(absolutePath);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setFlags replaces all existing flags; the read grant below is added afterwards with
        // addFlags so it is not lost.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(
                    requireContext(),
                    requireContext().getPackageName() + ".fileprovider",
                    pdfFile
            );
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(pdfFile);
        }

        intent.setDataAndType(uri, "application/pdf");
        requireContext().startActivity(intent);
    }

    private DeltaAsiaWebViewClient createWebViewClient() {
        // Both the success and the failure callback only hide the loading indicator, so a failed
        // load leaves the page as the WebView drew it.
        return new DeltaAsiaWebViewClient(requireContext(), new DeltaAsiaWebViewClient.LoadCallback() {
            @Override
            public void onFailure() {
                setLoadingVisibility(false);
            }

            @Override
            public void onSuccess() {
                setLoadingVisibility(false);
            }
        }, new DeltaAsiaWebViewClient.TradeCallback() {
            @Override
            public void addToCalendar(String eventTitle, String stockCode, String stockName, long startTime, long endTime) {
                // Without calendar permission, this call only asks for READ_CALENDAR and
                // WRITE_CALENDAR and adds no event; the page must call addToCalendar again after
                // the user grants them.
                if (PermissionHelper.selfPermissionGranted(getActivity(), PermissionHelper.CALENDAR_PERMISSION_GROUP)) {
                    CalendarHelper pushCalender = new CalendarHelper();
                    pushCalender.setCalendarCallBack(new CalendarHelper.CalendarCallback() {

                        @Override
                        public void addCalendarSuccess() {
                            TradeMsgDialog d = new TradeMsgDialog(0);
                            d.setTitle(AuxiliaryUtil.getString(StringIds.eipo_addCalendar_success_title));
                            d.showMsg(AuxiliaryUtil.getString(StringIds.eipo_addCalendar_success_msg, stockCode, stockName));
                        }

                        @Override
                        public void addCalendarFailed() {
                            TradeMsgDialog d = new TradeMsgDialog(0);
                            d.setTitle(AuxiliaryUtil.getString(StringIds.eipo_addCalendar_failed_title));
                            d.showMsg(AuxiliaryUtil.getString(StringIds.eipo_addCalendar_failed_error_2, stockCode, stockName));
                        }

                        @Override
                        public void notFoundCalendarAccount() {
                            TradeMsgDialog d = new TradeMsgDialog(0);
                            d.setTitle(AuxiliaryUtil.getString(StringIds.eipo_addCalendar_failed_title));
                            d.showMsg(AuxiliaryUtil.getString(StringIds.eipo_addCalendar_failed_error_1));
                        }
                    });

                    String appName = LibUiUtils.getString(StringIds.app_name);
                    // The event title is "code name", for example "00700 Tencent", and the note is
                    // built from the eipo_addCalendar_note resource using the app name, code and
                    // name.
                    pushCalender.pushEventToCalender(
                            stockCode + " " + stockName,
                            AuxiliaryUtil.getString(StringIds.eipo_addCalendar_note, appName, stockCode, stockName),
                            appName, startTime, endTime, true);

                } else {
                    DeltaAsiaWebViewFragment.this.requestPermissions(new String[]{
                            Manifest.permission.READ_CALENDAR,
                            Manifest.permission.WRITE_CALENDAR
                    }, PermissionHelper.REQUEST_CODE_PERMISSIONS);
                }
            }

            @Override
            public void openInBrowser(String url) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }

            @Override
            public void openOrderTicket(String bidAsk, String stockCode, Integer qty, String exchangeCode) {
                boolean isLoginOn = LibraryFacade.isLoginOn();
                if (isLoginOn) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
//                bid_ask : "
//                B: buy
//                S: sell"
                    bundle.putString("BID_ASK", "S".equals(bidAsk) ? "S" : "B");
                    bundle.putString("STOCK_CODE", stockCode);
                    // putInt unboxes qty, so a null quantity from the page throws
                    // NullPointerException here.
                    bundle.putInt("QTY", qty);
                    bundle.putString("EXCHANGE_CODE", exchangeCode);
                    intent.putExtras(bundle);
                    // When logged in, the bundle and title are passed through AppUtil statics and
                    // the screen opens at once through startCommonAct.
                    AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_trade);
                    AppUtil.notificationBundle = bundle;
                    AppUtil.startCommonAct(2001);
                } else {
                    // When logged out, the same bundle is stored in AppUtil together with the
                    // pending-login flag, title and activity code. The stock code is set for
                    // search and the login/logout popup is shown; this branch does not open the
                    // order screen.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("BID_ASK", "S".equals(bidAsk) ? "S" : "B");
                    bundle.putString("STOCK_CODE", stockCode);
                    bundle.putInt("QTY", qty);
                    bundle.putString("EXCHANGE_CODE", exchangeCode);
                    intent.putExtras(bundle);
                    AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_trade);
                    AppUtil.notificationExtras = bundle;
                    AppUtil.pendingLoginJump = true;
                    AppUtil.placeOrderTitle = AuxiliaryUtil.getString(StringIds.com_talrotia_trade);
                    AppUtil.pendingLoginActivityCode = 2001;
                    LibUiUtils.setSearchCode(stockCode);
                    LibraryFacade.getWindowHandleInterface().showLoginOrLogoutPop(AuxiliaryUtil.getCurActivity());
                }
            }
        });
    }

    private boolean startFileChooser(ValueCallback filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // An earlier chooser that is still open is answered with null first, so the page's
        // previous request is closed before the new one takes the slot.
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = filePathCallback;
        // Returning true tells the WebView the callback will be answered; if the launch throws, a
        // toast is shown and false is returned.
        Intent intent = fileChooserParams.createIntent();
        try {
            fileChooserLauncher.launch(intent);
            return true;
        } catch (Exception e) {
            Toast.makeText(getContext(), "Cannot open file chooser", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    private void uploadFileAsBase64(Uri uri) {
        // The MIME type, base64 content and display name are sent to the page's
        // readBase64ToFileFromMobile function as three single-quoted arguments of a javascript:
        // URL, which runs in the page already loaded.
        String fileType = UriFileUtils.getMimeType(getContext(), uri);
        String fileBase64 = UriFileUtils.convertFileToBase64(getContext(), uri);
        String fileName = UriFileUtils.getFileName(getContext(), uri);
        Logger.error("DeltaAsiaWebViewFragment", "fileType : " + fileType + " fileName : " + fileName);
        if (webView != null) {
            webView.loadUrl("javascript:readBase64ToFileFromMobile('" + fileBase64 + "','" + escapeJsString(fileType) + "','" + escapeJsString(fileName) + "')");
        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJsString(String value) {
        // A null value stays null, and the string concatenation then places the text null inside
        // the quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so that the backslashes added by the later replacements
        // are not doubled again; for example O'Neil.pdf becomes O\'Neil.pdf.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    private void setupStatementWebView() {
        // The bridge is exposed to the page as "AndroidFund". It is added before initWebView calls
        // loadUrl because an added interface only appears on the next page load.
        StatementJsBridge statementJsBridge = new StatementJsBridge(requireContext(), bridgeListener);
        webViewClient = createWebViewClient();
        webView.addJavascriptInterface(statementJsBridge, "AndroidFund");
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WeakActivityChromeClient(requireActivity()) {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Context context = DeltaAsiaWebViewFragment.this.getContext();
                if (context == null) {
                    return true;
                }
                // An alert equal to returncode_n3 is dismissed silently. Any other alert is shown
                // in a titled dialog only while the fragment is user-visible, and every alert is
                // confirmed. Returning true stops the WebView from showing its own dialog.
                if (message.equals(context.getString(StringIds.returncode_n3))) {
                    result.confirm();
                } else {
                    if (DeltaAsiaWebViewFragment.this.getUserVisibleHint()) {
                        TradeMsgDialog d = new TradeMsgDialog(0);
                        d.setTitle(AuxiliaryUtil.getString(StringIds.login_error_title));
                        d.showMsg(message);
                    }
                    result.confirm();
                }
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // The page asks for bridge data through prompt(); "initData" and "initClientInfo"
                // are answered with the bridge's strings as the prompt's return value.
                if (message.equals("initData")) {
                    String initData = statementJsBridge.getInitData();
                    result.confirm(initData);
                }
                if (message.equals("initClientInfo")) {
                    String clientInfo = statementJsBridge.getClientInfo();
                    result.confirm(clientInfo);
                }
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                return DeltaAsiaWebViewFragment.this.startFileChooser(filePathCallback, fileChooserParams);
            }
        });
    }

    private void setupEipoWebView() {
        // The EIPO bridge gets both listeners, eipoListener for upload picking and bridgeListener
        // for saved files, under the same "AndroidFund" name the statement bridge uses.
        EipoJsBridge statementJsBridge = new EipoJsBridge(requireContext(), eipoListener, bridgeListener);
        webViewClient = createWebViewClient();
        webView.addJavascriptInterface(statementJsBridge, "AndroidFund");
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WeakActivityChromeClient(requireActivity()) {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Context context = DeltaAsiaWebViewFragment.this.getContext();
                if (context == null) {
                    return true;
                }
                if (message.equals(context.getString(StringIds.returncode_n3))) {
                    result.confirm();
                } else if (message.equals(DeltaAsiaWebViewFragment.this.getResources().getString(StringIds.fundinout_msg))) {
                    TradeMsgDialog d = new TradeMsgDialog(0);
                    d.showMsg(AuxiliaryUtil.getString(StringIds.fundinout_msg));
                    result.confirm();
                } else {
                    if (DeltaAsiaWebViewFragment.this.getUserVisibleHint()) {
                        TradeMsgDialog d = new TradeMsgDialog(0);
                        d.setTitle(AuxiliaryUtil.getString(StringIds.login_error_title));
                        d.showMsg(message);
                    }
                    result.confirm();
                }
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // The prompt protocol here is the same as on the statement page, answered from the
                // EIPO bridge.
                if (message.equals("initData")) {
                    String initData = statementJsBridge.getInitData();
                    result.confirm(initData);
                }
                if (message.equals("initClientInfo")) {
                    String clientInfo = statementJsBridge.getClientInfo();
                    result.confirm(clientInfo);
                }
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                return DeltaAsiaWebViewFragment.this.startFileChooser(filePathCallback, fileChooserParams);
            }
        });
    }

    private void showLoginPrompt() {
        // Shown instead of the WebView when there is no URL; tapping it opens the login dialog.
        View loginPrompt = rootView.findViewById(ViewIds.please_login_first_tv);
        loginPrompt.setVisibility(View.VISIBLE);
        loginPrompt.setOnClickListener(view -> showLoginPopup(view));
    }

    private void initWebView() {
        // swipe is the base-class field set in onCreateView, which must happen before this runs.
        swipe.setVisibility(View.VISIBLE);

        swipe.setOnRefreshListener(() -> refreshContent());

        webView = rootView.findViewById(ViewIds.webview);
        // An initial scale of 1 together with a wide viewport and overview mode lets the page
        // start zoomed out to the screen width.
        webView.setInitialScale(1);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);

        webSettings.setUseWideViewPort(true);
        // The three fund-transfer pages cannot be zoomed. All other pages allow pinch zoom with
        // the on-screen zoom buttons hidden.
        if (FUND_OUT.getUrl().equals(url) || FUND_IN_EDDA.getUrl().equals(url) || FUND_IN_OUT_OVERVIEW.getUrl().equals(url)) {
            webSettings.setSupportZoom(false);
        } else {
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
        }

        if (DebugSettings.WEB_VIEW.isApplicable()) {
            // setWebContentsDebuggingEnabled is static, so when the debug setting applies it turns
            // on remote debugging for every WebView in the process.
            WebView.setWebContentsDebuggingEnabled(true);
            Logger.debug(DebugSettings.WEB_VIEW.getLogTag(), "-----> Delta Asia WebView initiating");
            Logger.debug(DebugSettings.WEB_VIEW.getLogTag(), "User Agent: " + webView.getSettings().getUserAgentString());
            Logger.debug(DebugSettings.WEB_VIEW.getLogTag(), "URL: " + url);
        }

        // The exact URL decides the setup: the statement page gets StatementJsBridge, the two EIPO
        // pages get EipoJsBridge, and any other URL gets the plain setup.
        if (STATEMENT.getUrl().equals(url)) {
            setupStatementWebView();
        } else if (EIPO_SUBRECORD.getUrl().equals(url) || EIPO_OVERVIEW.getUrl().equals(url)) {
            setupEipoWebView();
        } else {
            setupDefaultWebView();
        }

        // The loading indicator shown here is hidden again by the client's LoadCallback or by
        // sendRequest.
        setLoadingVisibility(true);
        webViewClient.onLoadNewUrl(url);
        webView.loadUrl(url);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, and createView from the base class builds the
        // returned view around it.
        rootView = inflater.inflate(layoutResId, null);
        swipe = rootView.findViewById(ViewIds.pull_to_refresh);
        setRefreshVisibility(false);
        readUrlArgument();
        // A null or empty URL leaves webView and webViewClient null, so later reloads are skipped
        // by loadPendingUrl.
        if (url == null || url.equals("")) {
            showLoginPrompt();
        } else {
            initWebView();
        }
        return createView(rootView);
    }

    @Override
    public void sendRequest(boolean hasPort) {
        // The refresh spinner and loading indicator are always cleared. The page reloads only when
        // hasPort is true, and loadPendingUrl reloads the stored URL on the main thread rather
        // than calling WebView.reload.
        compeleteRefresh();
        setLoadingVisibility(false);
        if (!hasPort) {
            return;
        }
        AppExecutors.onMainThread().execute(() -> loadPendingUrl());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time this page becomes visible while the user is logged out, the main menu is
        // switched with ModuleManager.changeMainMenu(6).
        if (isVisibleToUser && !LibraryFacade.isLoginOn()) {
            ModuleManager.changeMainMenu(6);
        }
    }
}
