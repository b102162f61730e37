/*
 * Connects a WebView page with native code much like EipoJsBridge: builders return javascript:
 * URLs that fill window.jsonFromMobile and the sessionStorage clientInfo from prompt results or
 * rewire the upload element, and setters gather the fields that getInitData turns into a JSON
 * string. Page script can call mobileDisplayFile to have a PDF saved through FileSaver, which
 * reports to the listener passed to the constructor.
 */
package com.talrotia.delta_asia.ett_components.javascript_bridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import java.io.File;

import app.talrotia.request.Logger;

import app.files.FileSaver;

public class FundIoJsBridge {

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
        // Assigns window.jsonFromMobile only while it is undefined, so running the script again
        // leaves the first prompt answer in place.
        String js = "javascript:(function " + "initJsonFromMobile" + "(){" + "" +
                "if(typeof(jsonFromMobile) == \"undefined\"){" +
                "window." + "jsonFromMobile" + " = " +
                "prompt(\"" + keywords_Data + "\");" + "}" +
                "})()";
        return js;
    }

    /**
     * Declares no methods, so an implementation carries nothing the bridge can call.
     */
    public interface FundIoCallback {
    }

    private FundIoCallback callback;

    public FundIoJsBridge(Context context, FileSaver.OnFileSavedListener mobileDisplayFileCallback, FundIoCallback callback) {
        this.context = context;
        this.fileSaverCallback = mobileDisplayFileCallback;
    }

    /**
     * Override the onClick event JavaScript method and call the JavaScript Interface method:
     * {@link FundIoJsBridge#uploadFile()}
     */
    String createUploadFileMethodForKitkat() {
        // Rewires the element with id uploadCaptureInputFile: an href of 'javascript:' plus an
        // onclick that returns false keep the click from navigating and send it to
        // AndroidFund.uploadFile().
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
        Logger.e("FundInOrOut", "mobileDisplayFile");
        // The type argument plays no part; the name is cut to its last segment, so x/y.pdf is
        // saved as y.pdf.
        FileSaver.savePdfFile(context, baseFileName(fileName), fileData, fileSaverCallback);
    }

    private static String baseFileName(String fileName) {
        // Checks for null first because the File constructor throws on a null path.
        return fileName == null ? null : new File(fileName).getName();
    }

    @JavascriptInterface
    public void uploadFile() {
        Logger.e("FundInOrOut", "AOS 4.4 " + "openUploadFileChooser");
        // No upload chooser is held by this bridge, so the call fails with a NullPointerException
        throw null;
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
     * Package-private here, so only code in this package can read it; an unset field appears as
     * the text null, e.g. "sessionId":"null" before setSessionId is called.
     */
    String getInitData() {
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

    /**
     * Returns JavaScript that stores the prompt result as clientInfo in sessionStorage.
     */
    String createClientInfoFromMobile() {
        // Writes clientInfo through the page's own getSessionStorage helper, and only when no
        // value is stored yet.
        String js = "javascript:(function " + "initClientInfoFromMobile" + "(){" + "" +
                "if(getSessionStorage().getItem('clientInfo') == null){" +
                "getSessionStorage().setItem('clientInfo',prompt(\"" + keywords_clientInfo + "\"));" + "}" +
                "})()";
        return js;
    }

    /**
     * Stored only for getClientInfo; it does not feed the injected script, which takes its value
     * from the prompt.
     */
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
