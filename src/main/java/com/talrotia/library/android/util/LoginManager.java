/*
 * Holds the process-wide login state and runs the quote-server login sequence. loginQuoteServer
 * posts the login request and parses the result map. It rebuilds the HK and US quote entitlements
 * from the product list, then picks a streaming-address path: a fixed address from the map, a
 * lookup request, or none. Each path opens TCP connections and ends in finishLogin or
 * handleLoginFailure, often on a background thread. finishLogin records the login timestamp,
 * notifies loginViewsCallback and starts a repeating timer that renews the trade and quote
 * sessions. Every field is static and shared by callbacks and threads, and credentials persist in
 * the "userInfo" SharedPreferences.
 */
package com.talrotia.library.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.resources.StringIds;

import com.talrotia.library.android.interfaces.LoginOrLogoutViewsInterface;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.debug.options.QuotePackageOverridingOption;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import account.ConnectionUtils;
import app.config2.DebugSettings;
import app.talrotia.request.LoginResultParser;
import app.talrotia.request.Logger;
import app.cache.QuoteMapCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so one set of login state is shared by every caller in the process.
 */
public abstract class LoginManager {
    /**
     * Set to true in loginQuoteServer when the login result's "China" entry is "N"; nothing in
     * this class sets it back to false.
     */
    public static boolean chinaNonCnFlag;
    /**
     * Must be assigned before a login completes: handleLoginFailure and finishLogin call it
     * without a null check, while notifyLoginSuccess and goToLogout skip it when null.
     */
    public static LoginOrLogoutViewsInterface loginViewsCallback;
    private static String userName;
    private static String userPwd;
    private static boolean autoLogin;
    /**
     * Three states shared with the waiting thread in loginQuoteServer: -1 while the HK/CN address
     * is being resolved, 1 once host and port are stored, 0 when resolution failed.
     */
    private static int hkIpFlag = -1;
    /**
     * Same three states as hkIpFlag, for the US address lookup.
     */
    private static int usIpFlag = -1;
    /**
     * Cleared when requestVerifyCompany starts and set back to true only when its response
     * triggers the termination dialog.
     */
    public static boolean companyVerified = true;
    public static boolean serverFlag;
    public static String loginRegion;
    private static String ssip;
    private static String ssipUs;
    private static String ssport;
    private static String ssportUs;
    /**
     * Minutes; used as the renew timer's delay and period and sent as sessionTimeout when renewing
     * the quote session.
     */
    private static int quoteTimeOut = 15; //default 15 minutes
    /**
     * Login timestamp taken from the result map in finishLogin; empty after a fallback login and
     * null before any login finishes.
     */
    private static String dlTimestamp;
    /**
     * Saved by loginQuoteServer; it becomes the suffix of LibUiUtils.uid and the Userid sent by
     * renewQuoteServer.
     */
    private static String iqLogin = "";
    private static String versionName;
    public static boolean quoteFlag;
    public static boolean quoteLoggedIn;

    /**
     * Set by product code 7100 and cleared only by goToLogout, so it stays set across repeated
     * logins until logout.
     */
    private static boolean futureSsRight;
    /**
     * Set by product code 7150 and cleared with futureSsRight on logout.
     */
    private static boolean futureDepthRight;

    /**
     * init user info
     */
    static void loadUserInfo() {
        // Reads the same preference keys that saveUserInfo writes.
        String KEY_LOGIN_REGION = "loginServer";
        SharedPreferences prefs = LibUiUtils.currentActivity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        if (prefs != null) {
            userName = prefs.getString("loginId", "");
            userPwd = prefs.getString("loginPassword", "");
            autoLogin = prefs.getBoolean("autoLogin", false);
            // When no region is stored, the default "HK" is used.
            loginRegion = prefs.getString(KEY_LOGIN_REGION, "HK");
            // Any value other than exactly "HK", including an empty string, marks the session as a
            // CN server.
            LibUiUtils.setIsCnServer(!"HK".equals(loginRegion));
        }
    }

    public static String getVersionName() {
        // The name is looked up once and then cached; because the fallback is not empty, a failed
        // lookup is not retried on later calls.
        if (StringUtil.isEmpty(versionName)) {
            try {
                versionName = LibUiUtils.appContext.getPackageManager().getPackageInfo(LibUiUtils.appContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                versionName = "3.0.1";
            }
        }
        return versionName;
    }

    /**
     * Notifies the UI that the login failed
     */
    static void handleLoginFailure() {
        // Message 15 dismisses the progress bar, as finishLogin notes; 16 is sent with it. Both
        // messages go to the UI handler, but the callback on the next lines runs on the calling
        // thread, which is often a background thread.
        LibUiUtils.uiHandler.sendEmptyMessage(15);
        LibUiUtils.uiHandler.sendEmptyMessage(16);
        loginViewsCallback.enableWhenLoginFailed(1);
    }

    /**
     * Applies one product code to the quote-type fields. A code that cannot be parsed leaves type
     * at 0, which matches no case, so that entry is ignored unless the debug override below
     * replaces it.
     */
    private static void applyProductEntry(String moduleStr, JsonObject quoteJObj) {
        int type = 0;
        try {
            type = Integer.parseInt(moduleStr);
        } catch (Exception e) {
            Logger.error("AuthenticationUtils", e.getMessage());
        }
        /**[[----------- CONFIGURABLE OVERRIDING AMONG VARIOUS STEPS -----------]]**/
        final QuotePackageOverridingOption opt = DebugSettings.quotePackageOverride;
        // When the debug option applies, the configured account type replaces the parsed code
        // before the switch, so entitlement comes from the debug setting and not from the server.
        if (opt.isApplicable()) {
            Logger.debug(opt.logTag, "----> Overriding quoting package type, original ID: " + type);
            type = opt.getAccountType().getCode();
            Logger.debug(opt.logTag, "--> Overriding ID: " + type);
        }
        /**[[----------- END OF OVERRIDING AMONG VARIOUS STEPS -----------]]**/
        switch (type) {
            case 7081://HK Mobile Streaming
                if (ConfigurationUtils.hkQuoteType == 3 || ConfigurationUtils.hkQuoteType == 1)
                    break;
                ConfigurationUtils.hkQuoteType = 4;
                break;
            case 7092://HK Real Time
                if (ConfigurationUtils.hkQuoteType != 3) {
                    ConfigurationUtils.hkQuoteType = 1;
                }
                break;
            case 7091://HK Delayed
                if (ConfigurationUtils.hkQuoteType == 1 || ConfigurationUtils.hkQuoteType == 3) {
                    break;
                }
                ConfigurationUtils.hkQuoteType = 0;
                break;
            case 7093://HK Streaming
                ConfigurationUtils.hkQuoteType = 3;
                break;
            case 7100://Futures
                futureSsRight = true;
                break;
            case 7150://Futures Depth
                futureDepthRight = true;
                break;
            case 11093://US Streaming
                ConfigurationUtils.usQuoteType = 2;
                break;
            case 11092://US Real Time
                if (ConfigurationUtils.usQuoteType != 2) {
                    ConfigurationUtils.usQuoteType = 1;
                }
                break;
            case 11091://US Delayed
                if (ConfigurationUtils.usQuoteType == 1 || ConfigurationUtils.usQuoteType == 2) {
                    break;
                }
                ConfigurationUtils.usQuoteType = 0;
                break;
        }
        // Logging runs after the switch, so the guards in logUmsCode see the updated type and skip
        // codes that a higher value outranked.
        logUmsCode(type);
    }

    private static void logUmsCode(final int ummCode) {
        // The guards mirror those in applyProductEntry. The HK 3 and US 2 assignments repeat
        // values that the switch already wrote, so they change nothing.
        switch (ummCode) {
            case 7081:
                //7081 HK Mobile Streaming
                if (ConfigurationUtils.hkQuoteType != 3 && ConfigurationUtils.hkQuoteType != 1)
                    Logger.debug("Avery", "-----> UMS code (" + ummCode + "): HK Mobile Streaming");
                break;
            case 7092:
                //7092 HK Real Time
                if (ConfigurationUtils.hkQuoteType != 3)
                    Logger.debug("Avery", "-----> UMS code (" + ummCode + "): HK Real Time");
                break;
            case 7091:
                //7091 HK Delayed
                if (ConfigurationUtils.hkQuoteType != 1 && ConfigurationUtils.hkQuoteType != 3)
                    Logger.debug("Avery", "-----> UMS code (" + ummCode + "): HK Delayed");
                break;
            case 7093:
                //7093 HK Streaming
                ConfigurationUtils.hkQuoteType = 3;
                Logger.debug("Avery", "-----> UMS code (" + ummCode + "): HK Streaming");
                break;
            case 7100:
                //7100 Futures
                Logger.debug("Avery", "-----> UMS code (" + ummCode + "): Futures");
                break;
            case 7150:
                //7150 Futures Depth
                Logger.debug("Avery", "-----> UMS code (" + ummCode + "): Futures depth");
                break;
            case 11093:
                //US Streaming
                ConfigurationUtils.usQuoteType = 2;
                Logger.debug("Avery", "-----> UMS code (" + ummCode + "): US Streaming");
                break;
            case 11092:
                //US Real Time
                if (ConfigurationUtils.usQuoteType != 2)
                    Logger.debug("Avery", "-----> UMS code (" + ummCode + "): US Real Time");
                break;
            case 11091:
                //US Delayed
                if (ConfigurationUtils.usQuoteType != 1 && ConfigurationUtils.usQuoteType != 2)
                    Logger.debug("Avery", "-----> UMS code (" + ummCode + "): US Delayed");
                break;
        }
    }

    /**
     * Writes the current loginRegion, not a parameter, so loginRegion must already hold the chosen
     * region. The in-memory fields get the passed values even when the password is not persisted.
     */
    public static void saveUserInfo(String userName, String userPwd, boolean isRemer, boolean autoLogin, boolean isRemPwd) {
        String KEY_LOGIN_REGION = "loginServer";
        String PREF_LOGIN_ID = "loginId";
        String PREF_LOGIN_PASSWORD = "loginPassword";
        String PREF_REMEMBER_ME = "rememberMe";
        String PREF_AUTO_LOGIN = "autoLogin";
        SharedPreferences prefs = LibUiUtils.appContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(KEY_LOGIN_REGION, loginRegion);
            // The password is kept only when both remember flags are true; otherwise null is
            // written, which SharedPreferences treats as removing the key.
            if (isRemer && isRemPwd) {
                editor.putString(PREF_LOGIN_PASSWORD, userPwd);
            } else {
                editor.putString(PREF_LOGIN_PASSWORD, null);
            }
            editor.putString(PREF_LOGIN_ID, userName);
            editor.putBoolean(PREF_REMEMBER_ME, isRemer);
            editor.putBoolean(PREF_AUTO_LOGIN, autoLogin);

            LoginManager.autoLogin = autoLogin;
            LoginManager.userName = userName;
            LoginManager.userPwd = userPwd;

            // apply commits asynchronously, but the static fields above are already updated for
            // immediate readers.
            editor.apply();
        }

    }

    public static boolean isAutoLogin() {
        return autoLogin;
    }

    /**
     * Posts params to the UMS login API. The result decides the quote entitlements and which
     * streaming-address path runs. sessionKey is passed through unchanged to finishLogin, which
     * uses it as the user id for the session renew timer.
     */
    public static void loginQuoteServer(String params, final String iqLoginParams, final String sessionKey) {
        iqLogin = iqLoginParams;
        final long startTime = System.currentTimeMillis();
        Logger.debug("UMS_LOG", "request loginQuoteServer");

        RequestCommand.send4StringCommon(new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Set as soon as any response arrives; the fallback branches below reset it to
                // false when the result lacks the needed keys.
                quoteLoggedIn = true;

                Logger.debug("BS_CN_Login", (System.currentTimeMillis() - startTime) + " ms,  VerifyUser");
                final HashMap map = LoginResultParser.formatLoginResult2(response);

                // A result counts as a quote login only when it has both "token" and "productid".
                // Otherwise the else branches switch to the guest identity and still finish the
                // login with a null map.
                if (map != null && !map.isEmpty()) {
                    if (map.containsKey("token") && map.containsKey("productid")) {
                        // Example: company string "ACME" and iqLoginParams "123" give uid
                        // "ACME_123".
                        LibUiUtils.uid = LibUiUtils.getString(StringIds.com_talrotia_company_trade) + "_" + iqLoginParams;
                        LibUiUtils.token = map.get("token") == null ? "" : (String) map.get("token");
                        if (map.containsKey("China") && ((String) map.get("China")).equals("N")) {
                            chinaNonCnFlag = true;
                        }

                        if (map.containsKey("userid")) {
                            LibUiUtils.sessionKey = (String) map.get("userid");
                        }

                        // Resets every quote type before re-deriving it, so entitlements from an
                        // earlier login do not carry over; SZ and SH are always fixed at 3 here.
                        ConfigurationUtils.usQuoteType = 0;
                        ConfigurationUtils.hkQuoteType = 0;
                        ConfigurationUtils.szQuoteType = 3;
                        ConfigurationUtils.shQuoteType = 3;
                        if (map.containsKey("productid")) {
                            if (map.get("productid") != null && ((String) map.get("productid")).length() != 0) {
                                try {
                                    LibUiUtils.spareString = (String) map.get("productid");
                                    // "productid" holds JSON text for an array of objects, each
                                    // with a "module" entry; a lenient parser accepts loosely
                                    // formatted text. The raw string and the parsed tree are both
                                    // kept in LibUiUtils.
                                    Gson gson = new GsonBuilder().setLenient().create();
                                    JsonElement jsonElement = gson.fromJson(LibUiUtils.spareString, JsonElement.class);
                                    LibUiUtils.jsonQuoteData = jsonElement;

                                    if (jsonElement instanceof JsonArray) {
                                        JsonArray quoteJArr = jsonElement.getAsJsonArray();
                                        for (JsonElement quoteJE : quoteJArr) {
                                            JsonObject quoteJObj = quoteJE.getAsJsonObject();
                                            if (quoteJObj.has("module")) {
                                                JsonElement moduleJE = quoteJObj.get("module");


                                                // "module" may be an array of codes or a single
                                                // code; each is applied in order, and that order
                                                // matters for the ranking in applyProductEntry.
                                                if (moduleJE instanceof JsonArray) {
                                                    JsonArray moduleJArr = moduleJE.getAsJsonArray();
                                                    for (int i = 0; i < moduleJArr.size(); i++) {
                                                        applyProductEntry(moduleJArr.get(i).getAsString(), quoteJObj);
                                                    }
                                                } else {
                                                    applyProductEntry(moduleJE.getAsString(), quoteJObj);
                                                }
                                            }

                                        }
                                    }

                                } catch (Exception e) {
                                    // A parse failure keeps the quote types applied so far, and
                                    // login goes on with them.
                                    Logger.error("AuthenticationUtils", e.getMessage());
                                }
                            }
                        }

                        // An HK type that ConfigurationUtils counts as real-time or delayed needs
                        // only the optional US streaming address. Any other HK type needs an HK/CN
                        // streaming connection: through connectSsip when US is not streaming, or
                        // with both addresses resolved in parallel below.
                        if (ConfigurationUtils.isHkQuoteTypeRT()) {
                            startSsipConnection(map, sessionKey);
                        } else if (ConfigurationUtils.isHkQuoteTypeDL()) {
                            startSsipConnection(map, sessionKey);
                        } else {
                            // These query parameters are used only when the HK/CN address has to
                            // be requested from the lookup URL.
                            String ssipParams = "uid=" + LibUiUtils.uid + "&region=" + loginRegion + "&token=" + LibUiUtils.token;
                            if (!ConfigurationUtils.isUSQuoteTypeSs()) {
                                connectSsip(map, sessionKey, ssipParams);
                            } else {
                                /**set hk IP flag = -1 while the HK SSIP is loading**/
                                hkIpFlag = -1;
                                final long currentTimeMillis = System.currentTimeMillis();
                                //use HK SSIP when login region is HK, otherwise use CN SSIP
                                //if neither is usable, request it from the SSIP URL
                                String cnSsip = (String) map.get("cn.ssip");
                                String hkSsip = (String) map.get("hk.ssip");
                                // The address must split into exactly two parts on ':'; for
                                // example, "host:9000" gives host "host" and port "9000". A value
                                // with a second colon, or an empty one, falls through to the
                                // lookup request.
                                if ("HK".equals(loginRegion) && !TextUtils.isEmpty(hkSsip) && hkSsip.split(":").length == 2) {
                                    Logger.debug("BS_CN_Login", "hkSSIP = " + hkSsip);
                                    setSsipHost(hkSsip.split(":")[0]);
                                    setSsportHost(hkSsip.split(":")[1]);
                                    hkIpFlag = 1;
                                } else if (!"HK".equals(loginRegion) && !TextUtils.isEmpty(cnSsip) && cnSsip.split(":").length == 2) {
                                    Logger.debug("BS_CN_Login", "cnSSIP = " + cnSsip);
                                    setSsipHost(cnSsip.split(":")[0]);
                                    setSsportHost(cnSsip.split(":")[1]);
                                    hkIpFlag = 1;
                                } else {
                                    Logger.debug("BS_CN_Login", "request SSIP " );
                                    RequestCommand.send4StringCommon(new Response.Listener<String>() {

                                        @Override
                                        public void onResponse(String response) {
                                            // The lookup response is accepted only when it is
                                            // shorter than 100 characters and contains a colon. It
                                            // is split at the first colon, so "h:1:2" stores port
                                            // "1:2". Anything else marks the HK address as failed.
                                            if (response.length() < 100 && response.contains(":")) {
                                                setSsipHost(response.substring(0, response.indexOf(":")));
                                                setSsportHost(response.substring(response.indexOf(":") + 1));
                                                Logger.debug("BS_CN_Login", (System.currentTimeMillis() - currentTimeMillis) + " ms,  HK SSIP:" + getSsip() + ":" + getSsport());
                                                hkIpFlag = 1;
                                            } else {
                                                hkIpFlag = 0;
                                            }
                                        }
                                    }, new Response.ErrorListener() {

                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            hkIpFlag = 0;
                                        }
                                    }, LibUiUtils.getString(StringIds.com_talrotia_ssip_url), ssipParams);
                                }

                                // The US address is always requested in parallel with the HK one.
                                // Its response is stored whole as the host, with a fixed port
                                // string.
                                usIpFlag = -1;
                                final long usStartTime = System.currentTimeMillis();
                                RequestCommand.send4StringCommon(new Response.Listener<String>() {

                                    @Override
                                    public void onResponse(String response) {
                                        setSsipUsHost(response);
                                        setSsportUsHost("443");
                                        Logger.debug("BS_CN_Login", (System.currentTimeMillis() - usStartTime) + " ms,  US SSIP:" + getSsipUS() + ":" + getSsportUS());
                                        usIpFlag = 1;
                                    }
                                }, new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        usIpFlag = 0;
                                    }
                                }, LibUiUtils.getString(StringIds.com_talrotia_ssip_us_url), "");

                                // Polls every 100 ms until both lookups have settled. HK 1 with US
                                // 1 or 0 proceeds, and US 1 or 0 with HK 0 fails the login.
                                // Example: HK 1 with US -1 keeps waiting.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        boolean usConnected = false;
                                        // wait until both SSIP requests have finished
                                        while (true) {
                                            if (hkIpFlag == 1 && (usIpFlag == 1 || usIpFlag == 0)) {
                                                break;
                                            } else if (hkIpFlag != -1 && usIpFlag != -1) {
                                                Logger.debug("fail", "hk/us ss fail, hkIPFlag = " + hkIpFlag + ", usIPFlag = " + usIpFlag);
                                                handleLoginFailure();
                                                return;
                                            }
                                            try {
                                                Thread.sleep(100);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Connection 0 is built after the HK/CN host and port are
                                        // stored. Failing it aborts the login.
                                        ConnectionUtils.initController();
                                        if (!ConnectionUtils.buildTcpConnection(0)) {
                                            ConnectionUtils.closeTcpConnection();
                                            Logger.debug("fail", "hk ss fail");
                                            handleLoginFailure();
                                            return;
                                        } else {
                                            // Connection 1 is attempted only when the US address
                                            // resolved.
                                            if (usIpFlag == 1) {
                                                usConnected = ConnectionUtils.buildTcpConnection(1);
                                            }
                                            // A US address or connection failure does not fail the
                                            // login; it downgrades usQuoteType to 1.
                                            if (usIpFlag == 0 || !usConnected) {
                                                ConfigurationUtils.usQuoteType = 1;
                                            }
                                            try {
                                                // Errors while seeding the Bmp108 data are only
                                                // printed, so login still finishes.
                                                Bmp108Manager.initSs108DataInThread(Bmp108Manager.getBmpBrokerSender());
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            finishLogin(map, sessionKey);
                                        }

                                    }

                                }.start();
                            }
                        }
                    } else {
                        // Guest fallback: a default identity with no session key, quote types
                        // reset to 0, and finishLogin on a separate thread with a null map, which
                        // leaves dlTimestamp empty.
                        quoteLoggedIn = false;
                        LibUiUtils.uid = "BMPuser";
                        LibUiUtils.token = LibUiUtils.defaultToken;
                        LibUiUtils.sessionKey = "";
                        ConfigurationUtils.hkQuoteType = 0;
                        new Thread() {
                            @Override
                            public void run() {
                                finishLogin(null, sessionKey);
                            }
                        }.start();
                    }
                } else {
                    // Same guest fallback for an empty or unparseable result map.
                    quoteLoggedIn = false;
                    LibUiUtils.uid = "BMPuser";
                    LibUiUtils.token = LibUiUtils.defaultToken;
                    LibUiUtils.sessionKey = "";
                    ConfigurationUtils.hkQuoteType = 0;
                    new Thread() {
                        @Override
                        public void run() {
                            finishLogin(null, sessionKey);
                        }
                    }.start();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed login request also ends in the guest fallback and not in
                // handleLoginFailure, so the UI still reaches the success path.
                Logger.debug("UMS_LOG", "error loginQuoteServer =" + (error != null ? error.getMessage() : ""));
                quoteLoggedIn = false;
                LibUiUtils.uid = "BMPuser";
                LibUiUtils.token = LibUiUtils.defaultToken;
                LibUiUtils.sessionKey = "";
                ConfigurationUtils.hkQuoteType = 0;
                new Thread() {
                    @Override
                    public void run() {
                        finishLogin(null, sessionKey);
                    }
                }.start();
            }
        }, LibUiUtils.getUmsLoginApi(), params);
    }

    public static String getUserName() {
        return userName;
    }

    public static String getUserPwd() {
        return userPwd;
    }

    public static String getSsip() {
        return ssip;
    }

    public static void setSsip(String ssip) {
        LoginManager.ssip = ssip;
    }

    /**
     * These package-level setters write the same fields as the public ones; the connect threads in
     * this package use them.
     */
    static void setSsipHost(String ssip) {
        LoginManager.ssip = ssip;
    }

    public static String getSsipUS() {
        return ssipUs;
    }

    public static void setSsipUS(String ssip) {
        LoginManager.ssipUs = ssip;
    }

    static void setSsipUsHost(String ssip) {
        LoginManager.ssipUs = ssip;
    }

    public static String getSsport() {
        return ssport;
    }

    public static void setSsport(String ssport) {
        LoginManager.ssport = ssport;
    }

    static void setSsportHost(String ssport) {
        LoginManager.ssport = ssport;
    }

    public static String getSsportUS() {
        return ssportUs;
    }

    /**
     * Only this package-level setter writes the US port.
     */
    static void setSsportUsHost(String ssport) {
        LoginManager.ssportUs = ssport;
    }

    public static String getDl_timestamp() {
        return dlTimestamp;
    }

    public static int getQuoteTimeOut() {
        return quoteTimeOut;
    }

    public static void setQuoteTimeOut(int argQuoteTimeOut) {
        quoteTimeOut = argQuoteTimeOut;
    }

    /**
     * Renew quote server
     */
    public static void renewQuoteServer() {
        // The parameters are built on every call, but the request is sent only after a quote
        // login; before any login, the timestamp part renders as "null". The response and any
        // error are only logged.
        String params = "Company=" + AuxiliaryUtil.getString(StringIds.com_talrotia_company_trade) + "&Userid=" + getIqLogin() + "&LOGIN_TIMESTAMP=" + getDl_timestamp() + "&sessionTimeout=" + getQuoteTimeOut();
        Logger.debug("UMS_LOG", "request renewQuoteServer (VerifySession), params = " + params);
        if (quoteLoggedIn) {
            RequestCommand.send4StringCommon(new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Logger.debug("UMS_LOG", "result renewQuoteServer = " + response);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.debug("UMS_LOG", "error renewQuoteServer =" + (error != null ? error.getMessage() : ""));
                }
            }, LibUiUtils.getUMSVerifySessionApi(), params);
        }
    }

    public static String getIqLogin() {
        // Maps a null or empty value to "".
        return TextUtils.isEmpty(iqLogin) ? "" : iqLogin;
    }

    /**
     * The timer and its task are created and cancelled together by the two methods below.
     */
    private static Timer sessionTimer;
    private static TimerTask sessionTimerTask;

    /**
     * Cancels and purges any existing schedule and nulls both fields; it is harmless to call when
     * nothing is scheduled.
     */
    public static void cancelTimerforSessionExpired() {
        if (sessionTimerTask != null) {
            sessionTimerTask.cancel();
            sessionTimerTask = null;
        }
        if (sessionTimer != null) {
            sessionTimer.cancel();
            sessionTimer.purge();
            sessionTimer = null;
        }
    }

    /**
     * Cancelling first keeps at most one renew schedule alive. The daemon timer does not keep the
     * process running.
     */
    public static void initTimerforSessionExpired(final String userId) {
        cancelTimerforSessionExpired();
        sessionTimer = new Timer(true);
        sessionTimerTask = new TimerTask() {

            @Override
            public void run() {
                // Runs on the timer thread: the trade session is renewed first, then the quote
                // session.
                LibUiUtils.tradeAPIInterface.renewSession(userId);
                renewQuoteServer();
            }
        };
        // Example: a 15-minute timeout gives 900000 ms for both the first delay and the period.
        // The value is read only here, so later setQuoteTimeOut calls affect only the next
        // schedule. A timeout of 0 gives a zero period, and above 35791 minutes the int product
        // overflows to a negative value; Timer rejects both with IllegalArgumentException.
        sessionTimer.scheduleAtFixedRate(sessionTimerTask, getQuoteTimeOut() * 60 * 1000, getQuoteTimeOut() * 60 * 1000);
    }

    public static boolean isFutureSsRight() {
        return futureSsRight;
    }

    public static boolean isFutureDepthRight() {
        return futureDepthRight;
    }

    /**
     * The cache and security state are cleared before the callback check, so they reset even when
     * no callback is registered.
     */
    private static synchronized void notifyLoginSuccess() {
        if (ConfigurationUtils.isHkQuoteTypeSs()) {
            Bmp108Manager.cancelBmp108Timer();
        }
        QuoteMapCache.resetMap();
        LibUiUtils.setSecBase(null);
        LibUiUtils.setShowSec(false);
        if (loginViewsCallback == null) return;
        loginViewsCallback.onLogOnSuccess();
    }

    /**
     * Returns at once; all logout work runs on a background thread, and the lock covers only
     * starting it. The TCP close runs on a further thread, so the state reset below does not wait
     * for it.
     */
    public static synchronized void goToLogout() {

        new Thread(){
            public void run(){
                new Thread() {
                    public void run() {
                        ConnectionUtils.closeTcpConnection();
                    }

                }.start();
                futureSsRight = false;
                futureDepthRight = false;

                // Resets the configuration, the quote cache and the futures rights, logs in to
                // Bmp108 again and restarts its timer with no delay, then notifies the callback.
                ConfigurationUtils.initConfig();
                QuoteMapCache.resetMap();
                Bmp108Manager.loginBmp();
                LibUiUtils.setSecBase(null);
                LibUiUtils.setShowSec(false);

                Bmp108Manager.start108Timer(0L);
                if(loginViewsCallback==null)
                    return;
                loginViewsCallback.onLogout();
            }
        }.start();

	}

    /**
     * Checks the company with the UMS verify-company API. companyVerified stays false until a
     * response turns on the termination dialog; an error leaves it false and is only logged.
     */
    public static void requestVerifyCompany() {
        companyVerified = false;
        Logger.debug("UMS_LOG", "requestVerifyCompany");

        RequestCommand.send4StringCommon(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response is examined only when dynamic tokens are off.
                if (!LibUiUtils.useDynamicToken) {
                    Logger.debug("UMS_LOG", "response VerifyCompany= " + response);
                    HashMap map = parseJsonToMap(response);
                    // parseJsonToMap stores every value as a String, so these casts hold. A "T" in
                    // either "status" or "mobile", in any case, triggers termination; malformed
                    // JSON gives an empty map and no dialog.
                    if ((map.containsKey("status") && ((String) map.get("status")).toUpperCase().equals("T"))
                            || (map.containsKey("mobile") && ((String) map.get("mobile")).toUpperCase().equals("T"))) {

                        // The dialog cannot be cancelled; its only button finishes the main
                        // activity when one exists and then exits the process.
                        AlertDialog.Builder builder = new AlertDialog.Builder(AuxiliaryUtil.getCurActivity());
                        builder.setTitle(AuxiliaryUtil.getString(StringIds.com_talrotia_checkversion_title))
                                .setMessage(AuxiliaryUtil.getString(StringIds.com_talrotia_checkversion_termination))
                                .setCancelable(false)
                                .setPositiveButton(AuxiliaryUtil.getString(StringIds.com_talrotia_checkversion_close), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (AuxiliaryUtil.getMainActivity() != null) {
                                            AuxiliaryUtil.getMainActivity().finish();
                                        }
                                        System.exit(0);
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                        companyVerified = true;
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.debug("UMS_LOG", "requestVerifyCompany error" + (error != null ? error.getMessage() : ""));
            }
        }, LibUiUtils.getUMSVerifyCompanyApi() + "?company=" + LibUiUtils.getString(StringIds.com_talrotia_company_trade), "");

    }

    /**
     * Requests the real-time user count (initRTUserCount)
     */
    private static void initRtUserCount() {
        // Runs the request on a new thread. It sends dlTimestamp as the sessionId, so it must run
        // after finishLogin has set that field, as it does there.
        new Thread() {
            public void run() {
                String para = "sessionId=" + dlTimestamp + "&code=0&userId=" + LibUiUtils.sessionKey + "&company=" + LibUiUtils.getString(StringIds.com_talrotia_company_trade) + "&level=1";
                RequestCommand.send4ListCommon(new Response.Listener<List<String>>() {
                    @Override
                    public void onResponse(List<String> list) {
                        HashMap<String, Object> map = LibUiUtils.formatQuoteAPI(list);
                        // userCount keeps its previous value when the reply has no "quotecount".
                        // No error listener is given, so failures are not reported here.
                        if (map.containsKey("quotecount")) {
                            LibUiUtils.userCount = (String) map.get("quotecount");
                        }
                        Logger.debug("Morgan", "initRTUserCount\uff1a" + LibUiUtils.userCount);
                    }
                }, null, LibUiUtils.getUMSQuoteApi(), para);
            }

        }.start();
    }

    /**
     * Final step of every successful path, usually on a background thread. It sets the hourly
     * index mode and the timestamp, starts the RT user count, saves user info through the
     * callback, resets state through notifyLoginSuccess, dismisses the progress views and starts
     * the renew timer.
     */
    static void finishLogin(final HashMap map, final String sessionKey) {

        if (ConfigurationUtils.isHkQuoteTypeSs()) {
            // An HK type counted as streaming forces mode 3; otherwise the mode is 0 when the
            // hourly delay index is shown and 1 when it is not.
            ConfigurationUtils.hourlyDelayIndexMode = 3;
        } else {
            ConfigurationUtils.hourlyDelayIndexMode = ConfigurationUtils
                    .isShowingHourlyDelayIndex() ? 0 : 1;
        }
        if (map == null) {
            // A null map comes from the guest fallback; a map without "timestamp" leaves the field
            // null.
            dlTimestamp = "";
        } else {
            dlTimestamp = (String) map.get("timestamp");
        }
        if (ConfigurationUtils.isHkQuoteTypeRT()) {
            initRtUserCount();
        }
        loginViewsCallback.saveUserInfo(LibUiUtils.appContext);

        notifyLoginSuccess();
        LibUiUtils.uiHandler.sendEmptyMessage(15);//dismiss progressBar
        loginViewsCallback.dismiss();
        initTimerforSessionExpired(sessionKey);
    }

    /**
     * Uses the region's fixed address when it splits into exactly two parts on ':', and connects
     * on a new thread. Otherwise it requests the address and continues in SsipResponseListener and
     * SsipConnectThread. A failed request or connection calls handleLoginFailure.
     */
    private static void connectSsip(final HashMap map, final String sessionKey, final String params) {
        final String cnSsip = (String) map.get("cn.ssip");
        final String hkSsip = (String) map.get("hk.ssip");
        if (("HK".equals(loginRegion) && !TextUtils.isEmpty(hkSsip) && hkSsip.split(":").length == 2) ||
                (!"HK".equals(loginRegion) && !TextUtils.isEmpty(cnSsip) && cnSsip.split(":").length == 2)) {
            new Thread() {
                public void run() {
                    // loginRegion is read again on this thread, so it must not change between the
                    // check above and this point.
                    if ("HK".equals(loginRegion)) {
                        Logger.debug("BS_CN_Login", "hkSSIP = " + hkSsip);
                        setSsipHost(hkSsip.split(":")[0]);
                        setSsportHost(hkSsip.split(":")[1]);
                    } else {
                        Logger.debug("BS_CN_Login", "cnSSIP = " + cnSsip);
                        setSsipHost(cnSsip.split(":")[0]);
                        setSsportHost(cnSsip.split(":")[1]);
                    }
                    ConnectionUtils.initController();
                    if (!ConnectionUtils.buildTcpConnection(0)) {
                        ConnectionUtils.closeTcpConnection();
                        Logger.debug("fail", "us ss fail");
                        handleLoginFailure();
                        return;
                    } else {
                        try {
                            Bmp108Manager.initSs108DataInThread(Bmp108Manager.getBmpBrokerSender());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        finishLogin(map, sessionKey);
                    }

                }

            }.start();
        } else {
            RequestCommand.send4StringCommon(new SsipResponseListener(map, sessionKey), new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.debug("fail", "request ssip fail");
                    handleLoginFailure();
                }
            }, LibUiUtils.getString(StringIds.com_talrotia_ssip_url), params);
        }
    }

    /**
     * Path for HK types counted as real-time or delayed, so no HK/CN connection is built. With US
     * streaming, the US address is requested and handled by UsSsipResponseListener. A failed
     * request downgrades US to 1 and finishes the login directly on the error callback's thread.
     */
    private static void startSsipConnection(final HashMap map, final String sessionKey) {
        if (ConfigurationUtils.isUSQuoteTypeSs()) {
            RequestCommand.send4StringCommon(new UsSsipResponseListener(map, sessionKey), new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    ConfigurationUtils.usQuoteType = 1;
                    finishLogin(map, sessionKey);
                }
            }, LibUiUtils.getString(StringIds.com_talrotia_ssip_us_url), "");
        } else {
            // Without US streaming, the login finishes at once on a new thread.
            new Thread() {
                public void run() {
                    finishLogin(map, sessionKey);
                }
            }.start();
        }
    }

    /**
     * Copies only top-level keys, each stored as its getString text. A constructor failure is
     * printed and returns an empty map, so callers never receive null.
     */
    private static HashMap parseJsonToMap(String json) {
        HashMap map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                map.put(key, jsonObject.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
