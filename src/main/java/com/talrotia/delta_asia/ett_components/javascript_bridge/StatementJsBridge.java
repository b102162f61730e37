/*
 * Connects a WebView page with native code in two directions. Native code sets language, client
 * ids, base URL and session id, and getInitData turns them into a JSON string, while the public
 * builders return javascript: URLs that fill window.jsonFromMobile and the sessionStorage
 * clientInfo from prompt answers. Page script can call three @JavascriptInterface methods:
 * mobileDisplayFile saves a PDF through FileSaver, getSessionId reads the session id, and
 * feedbackJSParams leaves a string in params for native code to fetch with getParams.
 */
package com.talrotia.delta_asia.ett_components.javascript_bridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import java.io.File;

import app.api.trace.CountedApiLogger;

import app.config2.DebugSettings;

import app.talrotia.request.Logger;

import app.files.FileSaver;

public class StatementJsBridge {

    /**
     * Replaced on every feedbackJSParams call, which arrives on the WebView's bridge thread rather
     * than the UI thread; null until the page first calls it.
     */
    private String params;
    private Context context;

    public String keywords_Data = "initData";
    public String keywords_clientInfo = "initClientInfo";

    /**
     *	初始資料JSON的範例格式
     */
    private String JSON = "{\"language\":\"zh-TW\", \"clientId\":\"USER01\", \"clientIds\":\"TESTUSER,USER01\", \"baseURL\":\"https://trade-test.example\"}";

    /**
     * Returns JavaScript that fills jsonFromMobile with the prompt result.
     */
    public String createJsonFromMobile() {
        String js = "javascript:(function " + "initJsonFromMobile" + "(){" + "" +
                "if(typeof(jsonFromMobile) == \"undefined\"){" +
                "window." + "jsonFromMobile" + " = " +
                "prompt(\"" + keywords_Data + "\");" + "}" +
                "})()";
        return js;
    }

    /**
     * Returns JavaScript that stores the prompt result as clientInfo in sessionStorage.
     */
    public String createClientInfoFromMobile() {
        String js = "javascript:(function " + "initClientInfoFromMobile" + "(){" + "" +
                "if(getSessionStorage().getItem('clientInfo') == null){" +
                "getSessionStorage().setItem('clientInfo',prompt(\"" + keywords_clientInfo + "\"));" + "}" +
                "})()";
        return js;
    }

    public StatementJsBridge(Context context, FileSaver.OnFileSavedListener mobileDisplayFileCallback) {
        this.fileSaverCallback = mobileDisplayFileCallback;
        this.context = context;
    }

    private FileSaver.OnFileSavedListener fileSaverCallback;

    /**
     * 	取得對帳單PDF檔案並儲存。
     * 	參數：PDF檔名fileName，PDF的byte流fileData，以及檔案類型fileType
     */
    @JavascriptInterface
    public void mobileDisplayFile(byte[] fileData, String fileType, String fileName) {
        // The type and name lines are written only when DebugSettings.mockConfigE reports itself
        // applicable; the error-level line below is always written.
        CountedApiLogger logger = DebugSettings.mockConfigE;
        if (logger.isApplicable()) {
            Logger.d(logger.getLogTag(), "-----> StatementJsBridge mobileDisplayFile: ");
            Logger.d(logger.getLogTag(), "fileType: " + fileType);
            Logger.d(logger.getLogTag(), "fileName: " + fileName);
        }
        Logger.e("eStatement", "mobileDisplayFile");
        // Only the last path segment of fileName reaches FileSaver, so a/b.pdf is saved as b.pdf;
        // fileType is only logged.
        FileSaver.savePdfFile(context, baseFileName(fileName), fileData, fileSaverCallback);
    }

    private static String baseFileName(String fileName) {
        return fileName == null ? null : new File(fileName).getName();
    }

    /**
     * 	供JavaScript取得sessionId
     */
    @JavascriptInterface
    public String getSessionId() {
        // Annotated here, so page script can read the session id directly; it returns null until
        // setSessionId has been called.
        return sessionId;
    }

    /**
     * 	接收網頁透過JavaScript回傳的參數
     */
    @JavascriptInterface
    public void feedbackJSParams(String paramsJS) {
        this.params = paramsJS;
    }

    /**
     * 	取得網頁回傳的參數
     */
    public String getParams() {
        // Returns the latest string from feedbackJSParams, or null if none has arrived; reading
        // does not clear it.
        return params;
    }

    void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    private String baseURL;

    void setClientIds(String clientIds) {
        this.clientIds = clientIds;
    }

    private String clientIds;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    private String clientId;

    public void setLanguage(String language) {
        this.language = language;
    }

    private String language;

    /**
     * Any field not set yet is written as the text null inside quotes, since string concatenation
     * turns a null reference into null.
     */
    public String getInitData() {
        return "{\"language\":\"" + language
                + "\", \"clientId\":\"" + clientId
                + "\", \"clientIds\":\"" + clientIds
                + "\", \"baseURL\":\"" + baseURL
                + "\", \"sessionId\":\"" + sessionId
                + "\"}";
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    private String sessionId;

    void setClientInfo(String clientInfo) {
        this.clientInfo = clientInfo;
    }

    public String getClientInfo() {
        return clientInfo;
    }

    private String clientInfo;
}
