/*
 * Bridges an Android WebView page and native code in both directions. Package-private builders
 * return javascript: URLs that seed the page through prompt calls keyed by keywords_Data and
 * keywords_clientInfo, call the page's sendIPODataToWeb, or rewire the upload element so a click
 * reaches uploadFile. Setters collect the fields that getInitData joins into one JSON string. Page
 * script calls the @JavascriptInterface methods to save a PDF through FileSaver or to open the
 * chooser through the constructor's callback.
 */
package com.talrotia.delta_asia.ett_components.javascript_bridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import java.io.File;

import app.talrotia.request.Logger;

import app.files.FileSaver;

public class EipoJsBridge {

    private Context context;

    /**
     *	傳入JSON的索引key
     */
    public String keywords_Data = "initData";
    public String keywords_clientInfo = "initClientInfo";

    /**
     * 	初始資料JSON的範例格式
     */
    private String JSON = "{\"language\":\"zh-TW\", \"clientId\":\"USER01\", \"clientIds\":\"TESTUSER,USER01\", \"baseURL\":\"https://trade-test.example\"}";

    /**
     * Returns JavaScript that fills jsonFromMobile with the prompt result.
     */
    String createJsonFromMobile() {
        // The typeof guard makes the script do nothing once window.jsonFromMobile exists, so
        // loading it twice keeps the first value, which is whatever the prompt call for initData
        // returned.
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
    String createClientInfoFromMobile() {
        // Calls a getSessionStorage function that the page must define; clientInfo is written only
        // when getItem returns null, so an existing value is kept.
        String js = "javascript:(function " + "initClientInfoFromMobile" + "(){" + "" +
                "if(getSessionStorage().getItem('clientInfo') == null){" +
                "getSessionStorage().setItem('clientInfo',prompt(\"" + keywords_clientInfo + "\"));" + "}" +
                "})()";
        return js;
    }

    //camera select
    public interface UploadFileChooserCallback {
        void openUploadFileChooser();
    }

    /**
     * Set only in the constructor and called directly by uploadFile, so it must be non-null before
     * the page can trigger an upload.
     */
    private UploadFileChooserCallback callback;

    public EipoJsBridge(Context context, UploadFileChooserCallback openFileChooserCallback,
                        FileSaver.OnFileSavedListener mobileDisplayFileCallback) {
        this.context = context;
        this.callback = openFileChooserCallback;
        this.fileSaverCallback = mobileDisplayFileCallback;
    }

    /**
     * Java 面上呼叫JS，並帶入參數（JSON）
     */
    String sendIPODataToWeb(String ipoId) {
        // The page function receives a JSON string, not an object: for ipoId A1 the result is
        // javascript:(function () {sendIPODataToWeb('{"ipoId":"A1"}');}());
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:(");
        sb.append("function () {");
        sb.append("sendIPODataToWeb('");
        sb.append("{\"ipoId\":\"");
        sb.append(ipoId);
        sb.append("\"}");
        sb.append("')");
        sb.append(";");
        sb.append("}());");
        Logger.e("eIPO", sb.toString());
        return sb.toString();
    }


    /**
     * Override the onClick event JavaScript method and call the JavaScript Interface method:
     * {@link EipoJsBridge#uploadFile()}
     */
    String createUploadFileMethodForKitkat() {
        // Setting href to 'javascript:' stops the element from navigating, and return false in the
        // new onclick cancels the default click action, so a tap only calls
        // AndroidFund.uploadFile(); that reaches uploadFile only if this bridge is exposed to the
        // page under the name AndroidFund.
        return "javascript:(function()" + "{"
                + "document.getElementById('" + "uploadCaptureInputFile" + "').href"
                + "=" + "'" + "javascript:" + "'" + ";"
                + "document.getElementById('" + "uploadCaptureInputFile" + "').setAttribute('"
                + "onclick" + "','" + "AndroidFund.uploadFile();return false;" + "');"
                + "})()";
    }

    private FileSaver.OnFileSavedListener fileSaverCallback;

    /**
     * 	取得網頁傳來的PDF檔案並儲存。
     * 	參數：fileData = 檔案內容、fileType = 檔案類型、fileName = 檔名
     */
    @JavascriptInterface
    public void mobileDisplayFile(byte[] fileData, String fileType, String fileName) {
        Logger.e("eIPO", "mobileDisplayFile");
        // fileType is ignored; only the last path segment of fileName is passed on, so
        // a/b/report.pdf is saved as report.pdf.
        FileSaver.savePdfFile(context, baseFileName(fileName), fileData, fileSaverCallback);
    }

    private static String baseFileName(String fileName) {
        // new File(null) would throw a NullPointerException, so a null name is handed to FileSaver
        // as null.
        return fileName == null ? null : new File(fileName).getName();
    }

    @JavascriptInterface
    public void uploadFile() {
        Logger.e("eIPO", "AOS 4.4 " + "openUploadFileChooser");
        callback.openUploadFileChooser();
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
     * Joins the fields by plain string concatenation; a field never set comes out as the text null
     * in quotes, so with only language zh-TW set the result begins {"language":"zh-TW",
     * "clientId":"null".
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

    public String getSessionId() {
        return sessionId;
    }

    private String clientInfo;
}
