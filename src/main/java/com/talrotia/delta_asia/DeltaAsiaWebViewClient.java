/*
 * A WebViewClient for the brokerage web pages. It tracks the first, latest and failed URLs so that
 * page-finish and error events turn into one success or failure callback for the page the host
 * asked for. It injects a session JSON script into pages marked as needing the bridge. It also
 * intercepts custom URL schemes, such as order tickets, calendar events, external browser links,
 * mail and PDFs, and hands them to TradeCallback or to other apps. The host must call onLoadNewUrl
 * before each load, because onPageFinished and handleError compare incoming URLs against
 * latestUrl.
 */
package com.talrotia.delta_asia;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talrotia.library.components.TradeMsgDialog;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.mq.setting.SettingHelper;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import account.AccountHolder;
import app.config2.DebugSettings;
import app.core.TradeLoginManager;
import app.talrotia.request.Logger;
import app.resources3.StringIds;
import app.session.TradeAccount;

import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DeltaAsiaWebViewClient extends WebViewClient {

    private Context context;
    private LoadCallback loadCallback;
    private TradeCallback tradeCallback;

    /**
     * Set only once, by the first onLoadNewUrl call. The refresh and declaration routes reload
     * this URL.
     */
    private String initialUrl = null;
    /**
     * The URL most recently passed to onLoadNewUrl. Only events for this URL drive loadCallback.
     */
    private String latestUrl = null;
    /**
     * The last URL reported by any error callback. onPageFinished checks it so a failed page does
     * not also report success, and a new onLoadNewUrl for the same URL clears it.
     */
    private String failedUrl = null;
    /**
     * Kept so that a second addCalendar message is ignored while the previous dialog is still
     * showing.
     */
    private TradeMsgDialog calendarDialog;

    public DeltaAsiaWebViewClient(Context context, LoadCallback loadCallback, TradeCallback tradeCallback) {
        this.context = context;
        this.loadCallback = loadCallback;
        this.tradeCallback = tradeCallback;
    }

    /**
     * A bridge from trade application to mobile application:
     * passes the current user's basic information to the loaded page.
     */
    private static void injectSessionScript(WebView webView) {
        // Builds a JSON object of baseURL, sessionId, clientId, clientIds and language. Each
        // missing value becomes an empty string, so the page always receives all five keys.
        final String sessionJson;
        {
            // Init for session JSON object.
            JsonObject sessionObject = new JsonObject();

            {
                // Handling client ID.
                String clientId = "";

                {
                    // Walks holder, then selected account, then client ID, and stops at the first
                    // null. clientId then stays empty.
                    AccountHolder holder = AccountHolder.getCurrent();

                    if (holder != null) {
                        TradeAccount account = holder.getSelectedAccount();

                        if (account != null) {
                            String rawId = account.getClientId();

                            if (rawId != null) {
                                clientId = rawId;
                            }
                        }
                    }
                }

                {
                    sessionObject.add("baseURL", new JsonPrimitive(DeltaAsiaWebViewUrl.Content.DOMAIN));
                    sessionObject.add("sessionId", new JsonPrimitive(TextUtils.isEmpty(TradeLoginManager.ettSessionId) ? "" : TradeLoginManager.ettSessionId));
                    sessionObject.add("clientId", new JsonPrimitive(clientId));
                    // clientIds carries the same single ID as clientId, not a list.
                    sessionObject.add("clientIds", new JsonPrimitive(clientId));
                    sessionObject.add("language", new JsonPrimitive(SettingHelper.getLanguageForWebview()));
                }
            }

            sessionJson = new GsonBuilder().create().toJson(sessionObject);
        }

        // The JSON text is placed inside single quotes, so the page receives jsonFromMobile as a
        // string that it must parse itself.
        final String script = "var jsonFromMobile = '" + sessionJson + "';";
        logDebug("DeltaAsiaWebViewClient evaluating: " + script);
        // The script's return value is only logged. The load flow does not wait for it or use it.
        webView.evaluateJavascript(script, DeltaAsiaWebViewClient::logJsResult);
    }

    private static void logDebug(final String text) {
        // Logs only when the mockConfigE debug setting is applicable. Otherwise every logDebug
        // call does nothing.
        if (DebugSettings.mockConfigE.isApplicable()) {
            Logger.debug(DebugSettings.mockConfigE.getLogTag(), text);
        }
    }

    private static void logJsResult(final String jsReturnValue) {
        logDebug("DeltaAsiaWebViewClient evaluateJavaScript result: " + jsReturnValue);
    }

    private void handleError(final String url, final String code, final String description) {
        logDebug("-----> DeltaAsiaWebViewClient # (!) onReceivedError handleError");
        if (!TextUtils.isEmpty(url)) logDebug("arg-> url: " + url);
        if (!TextUtils.isEmpty(code)) logDebug("arg-> errorCode: " + code);
        if (!TextUtils.isEmpty(description)) logDebug("arg-> description: " + description);

        // A null URL is still logged, but it leaves failedUrl and the callbacks unchanged.
        if (url == null) return;

        failedUrl = url;

        // Any failing resource overwrites failedUrl, but onFailure fires only when the failing URL
        // is the latest requested page. An error on an image inside that page therefore records
        // failedUrl without reporting failure.
        if (url.equals(latestUrl) && (loadCallback != null)) {
            logDebug("sta-> Error");
            loadCallback.onFailure();
        }
    }

    /**
     * For handling url with scheme "ett:itrade:"
     */
    private void handleItradeMessage(String url) {
        if (url.contains("openTicket")) {
            try {

                if (tradeCallback != null) {
                    // Strips the scheme prefix and parses the rest as a JSON object, for example
                    // "ett:itrade:{"params":{...}}". A missing key or a non-integer qty throws
                    // JSONException, which is printed, and no ticket opens.
                    JSONObject jsonParam = new JSONObject(url.replace("ett:itrade:", ""));

                    JSONObject params = jsonParam.getJSONObject("params");
                    String orderSide = params.getString("orderSide");
                    String stockCode = params.getString("stockCode");
                    int qty = params.getInt("qty");
                    String exchangeId = params.getString("exchangeId");

                    tradeCallback.openOrderTicket(orderSide, stockCode, qty, exchangeId);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (url.contains("addCalendar")) {
            DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            try {
                // Parsing and showing happen only when no calendar dialog is currently visible.
                if ((calendarDialog == null) || !calendarDialog.isShowing()) {

                    JSONObject jsonParam = new JSONObject(url.replace("ett:itrade:", ""));

                    //from parameter for addCalendar
                    JSONObject params = jsonParam.getJSONObject("params");
                    String title = AuxiliaryUtil.getString(StringIds.app_name);
                    String stockCode = params.getString("stockCode");
                    // The event description is percent-decoded before it is shown and stored, so
                    // "%20" becomes a space.
                    String desc = URLDecoder.decode(params.getString("eventDesc"));
                    // eventDatetime must be 14 digits in yyyyMMddHHmmss form. A parse failure is
                    // caught by the outer catch, and no dialog appears.
                    Date eventDate = df.parse(params.getString("eventDatetime"));

                    long eventTime = eventDate.getTime();

                    Calendar calAlarm = Calendar.getInstance();
                    long alarmTime = calAlarm.getTimeInMillis();

                    // Events whose start time has already passed are dropped silently, without a
                    // dialog.
                    if (alarmTime > eventTime) return;

                    calAlarm.setTime(eventDate);
                    // The reminder is set one hour before the event, so remindTime equals
                    // eventTime minus 3,600,000 ms.
                    calAlarm.add(Calendar.HOUR, -1);
                    long remindTime = calAlarm.getTimeInMillis();

                    calendarDialog = new TradeMsgDialog(1);
                    calendarDialog.setTitle(AuxiliaryUtil.getString(StringIds.eipo_addCalendar_title));
                    calendarDialog.setBothBtnText(AuxiliaryUtil.getString(StringIds.eipo_addCalendar_positive), AuxiliaryUtil.getString(StringIds.eipo_addCalendar_negative));
                    calendarDialog.showMsg(AuxiliaryUtil.getString(StringIds.eipo_addCalendar_msg, stockCode, desc));
                    // Nothing reaches the calendar until the user confirms. The arguments go by
                    // position, so the stock code lands in addToCalendar's second parameter and
                    // the description in its third.
                    calendarDialog.setConfirmListener(() -> addCalendarEvent(title, stockCode, desc, remindTime, eventTime));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * open url in a normal browser
     */
    private void handleOpenUrl(String url) {
        if (tradeCallback == null) return;
        if (url == null || url.equals("")) return;
        tradeCallback.openInBrowser(url.replace("url:", ""));
    }

    /**
     * The checks run in order and the first match wins, so a ".pdf" link that starts with "url:"
     * or "ett:itrade:" goes to those handlers, not to the PDF one. Returning true stops the
     * WebView from loading the URL itself. The declaration branch starts loading initialUrl but
     * returns false, so the WebView then goes on to load the declaration URL.
     */
    private boolean routeUrl(WebView view, String url) {
        if (url.contains("dasinvest://")) {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } else if (url.startsWith("mailto:")) {
            try {
                // Only the mailto branch catches ActivityNotFoundException, so a device with no
                // mail app just prints the stack trace.
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        } else if (url.contains("mobile://refresh")) {
            // Return back to the first page loaded
            view.loadUrl(initialUrl);
            return true;
        } else if (url.contains("/i/declaration")) {
            view.loadUrl(initialUrl);
            return false;
        } else if (url.startsWith("url:")) {
            handleOpenUrl(url);
            return true;
        } else if (url.startsWith("ett:itrade:")) {
            handleItradeMessage(url);
            return true;
        } else if (url.contains(".pdf")) {
            Logger.debug("Robin", "PDF: " + url);
            openPdfInBrowser(view.getContext(), url);
            return true;
        } else {
            return false;
        }
    }

    private void addCalendarEvent(final String title, final String stock, final String desc, final long remindTime, final long eventTime) {
        if (tradeCallback != null) tradeCallback.addToCalendar(title, stock, desc, remindTime, eventTime);
    }

    private void openPdfInBrowser(Context context, String url) {
        // Builds a selector Intent, so the PDF URL opens in the device's default browser app
        // rather than in this WebView.
        Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * Must be called before every load so that onPageFinished and handleError know which URL
     * counts. Loading a URL that failed earlier clears failedUrl, so a retry can report success.
     */
    public void onLoadNewUrl(String url) {
        logDebug("-----> DeltaAsiaWebViewClient # (>) onLoadNewUrl");
        logDebug("arg-> url: " + url);
        if (url == null) return;

        if (initialUrl == null) {
            initialUrl = url;
        }

        latestUrl = url;

        if (url.equals(failedUrl)) {
            failedUrl = null;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        logDebug("-----> DeltaAsiaWebViewClient # (-) onPageFinished");
        logDebug("arg-> url: " + url);

        // Other URLs, such as redirects or frames, still call onSuccess, but they skip the failure
        // check and bridge injection. When this path runs, loadCallback must be non-null.
        if (url == null) return;

        // With `onLoadNewUrl`, what happens here is just the update for loading page.
        if (!url.equals(latestUrl)) {
            logDebug("sta-> Skip: URL is not the latest one requested.");
            loadCallback.onSuccess();
            return;
        }

        // The latest URL already failed in handleError, so this finish event reports neither
        // success nor a second failure.
        if (url.equals(failedUrl)) {
            logDebug("sta-> Skip: already handled during `handleError`.");
            return;
        }

        // Pages are matched to Content entries by URL prefix, and only entries with needsBridge
        // get the session script.
        final DeltaAsiaWebViewUrl.Content content = DeltaAsiaWebViewUrl.Content.fromUrlString(url);

        if ((content != null) && content.needsBridge) {
            injectSessionScript(view);
        }

        if (loadCallback != null) {
            logDebug("sta-> Success");
            loadCallback.onSuccess();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        logDebug("-----> DeltaAsiaWebViewClient # (-) onPageStarted");
        logDebug("arg-> url: " + url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The older error callback passes the failing URL directly, and the numeric code is turned
        // into text for the log.
        handleError(failingUrl, String.valueOf(errorCode), description);
    }

    @Override
    public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
        // Fallback texts are used when error is null. The request's URL is compared with latestUrl
        // like any other, so subresource errors are recorded but do not fail the page.
        handleError(
                request.getUrl().toString(),
                (error == null) ? "Unknown Error Code" : String.valueOf(error.getErrorCode()),
                (error == null) ? null : String.valueOf(error.getDescription())
        );

        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // HTTP status errors such as 404 count the same as network errors, so a 404 on the latest
        // URL calls onFailure.
        handleError(
                request.getUrl().toString(),
                (errorResponse == null) ? "Unknown Error Code" : String.valueOf(errorResponse.getStatusCode()),
                (errorResponse == null) ? null : errorResponse.getReasonPhrase()
        );

        super.onReceivedHttpError(view, request, errorResponse);
    }

    // Newer override.
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // A null request becomes an empty URL, which matches no route, so loading goes on as
        // normal.
        final String newUrl = (request != null) ? request.getUrl().toString() : "";
        return routeUrl(view, newUrl);
    }

    // Previous override which should have been deprecated.
    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
        // The older String-based overload gets the same routing as the request-based one.
        return routeUrl(view, newUrl);
    }

    /**
     * Receives the result for the latest URL. onSuccess can also fire for non-latest page
     * finishes.
     */
    public interface LoadCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Actions the web pages ask for through custom URLs. The host app performs them.
     */
    public interface TradeCallback {

        void addToCalendar(String title, String description, String location, long beginningTime, long endTime);

        void openInBrowser(String url);

        void openOrderTicket(String orderSide, String stockCode, Integer qty, String exchangeId);

    }

    public enum LoadStatus {
        LOADING, ABORTED, ERROR,
    }

}
