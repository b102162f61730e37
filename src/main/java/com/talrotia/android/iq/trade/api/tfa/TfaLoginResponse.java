/*
 * Models a login reply as Gson reads it: session identifiers, quote-related strings, two password
 * values, and lists of module codes, exchanges and order types, each mapped from the JSON key of
 * the same name. Unlike the read-only responses beside it, every field also has a public setter,
 * so an instance can be built or changed in code after parsing, and TotpLoginResponse inherits
 * this whole shape. ettSessionId is the only field with a derived read: besides its raw getter, it
 * is passed to ApiDecryptor on request. Getters and setters pass references straight through, so
 * list fields are shared with callers.
 */
package com.talrotia.android.iq.trade.api.tfa;

import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import account.ApiDecryptor;

public class TfaLoginResponse extends GatewayResponse {

    /**
     * Boxed Integer: it is null when the key is absent, and unboxing it to int in that case throws
     * NullPointerException.
     */
    public Integer getAuthTimeoutDuration() {
        return authTimeoutDuration;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getAuthType() {
        return authType;
    }

    public String getCcds() {
        return ccds;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * On every call, passes the stored ettSessionId as it is to the ApiDecryptor singleton and
     * returns that call's result unchanged. Nothing is cached, so each call decrypts again. Use
     * getEttSessionId for the raw value.
     */
    public String getDecryptedEttSessionIdOrEmpty() {
        return ApiDecryptor.INSTANCE.getDecryptedResultWithException(ettSessionId);
    }

    public String getEttSessionId() {
        return ettSessionId;
    }

    /**
     * firstLogin and isRegDevice are Strings, not Booleans, so callers compare their text.
     */
    public String getFirstLogin() {
        return firstLogin;
    }

    public String getIsRegDevice() {
        return isRegDevice;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it also modifies this response. It
     * is null when the key is missing.
     */
    public List<Integer> getModules() {
        return modules;
    }

    public String getPasswordExt() {
        return passwordExt;
    }

    /**
     * pwdExpDays is a String while pwdRemindDays is an Integer, so this one must be parsed and the
     * other null-checked before unboxing.
     */
    public String getPwdExpDays() {
        return pwdExpDays;
    }

    public Integer getPwdRemindDays() {
        return pwdRemindDays;
    }

    public String getQuoteBrowserTrigger() {
        return quoteBrowserTrigger;
    }

    public String getQuoteComp() {
        return quoteComp;
    }

    public String getQuoteId() {
        return quoteId;
    }

    public String getQuoteLoginToken() {
        return quoteLoginToken;
    }

    public String getQuoteMultiUrl() {
        return quoteMultiUrl;
    }

    public String getQuotePwd() {
        return quotePwd;
    }

    public String getQuoteToken() {
        return quoteToken;
    }

    public String getQuoteUrl() {
        return quoteUrl;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSettleCcyMode() {
        return settleCcyMode;
    }

    /**
     * Shares the stored reference like getModules, and is null when the JSON lacked the key.
     */
    public List<String> getSupportedExch() {
        return supportedExch;
    }

    public List<String> getSupportedOrderType() {
        return supportedOrderType;
    }

    public String getTfAuthStatus() {
        return tfAuthStatus;
    }

    public String getTotpPrefix() {
        return totpPrefix;
    }

    public String getTradeDate() {
        return tradeDate;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserPackage() {
        return userPackage;
    }

    @SerializedName("authTimeoutDuration")
    @Expose
    private Integer authTimeoutDuration;

    @SerializedName("authToken")
    @Expose
    private String authToken;

    @SerializedName("authType")
    @Expose
    private String authType;

    @SerializedName("ccds")
    @Expose
    private String ccds;

    @SerializedName("clientId")
    @Expose
    private String clientId;

    @SerializedName("ettSessionId")
    @Expose
    private String ettSessionId;

    @SerializedName("firstLogin")
    @Expose
    private String firstLogin;

    @SerializedName("isRegDevice")
    @Expose
    private String isRegDevice;

    /**
     * The explicit null initializers match the default, and Gson replaces them only when the key
     * is present.
     */
    @SerializedName("modules")
    @Expose
    private List<Integer> modules = null;

    @SerializedName("passwordExt")
    @Expose
    private String passwordExt;

    @SerializedName("pwdExpDays")
    @Expose
    private String pwdExpDays;

    @SerializedName("pwdRemindDays")
    @Expose
    private Integer pwdRemindDays;

    @SerializedName("quoteBrowserTrigger")
    @Expose
    private String quoteBrowserTrigger;

    @SerializedName("quoteComp")
    @Expose
    private String quoteComp;


    @SerializedName("quoteId")
    @Expose
    private String quoteId;
    @SerializedName("quoteLoginToken")
    @Expose
    private String quoteLoginToken;
    @SerializedName("quoteMultiUrl")
    @Expose
    private String quoteMultiUrl;
    @SerializedName("quotePwd")
    @Expose
    private String quotePwd;
    @SerializedName("quoteToken")
    @Expose
    private String quoteToken;
    @SerializedName("quoteUrl")
    @Expose
    private String quoteUrl;
    @SerializedName("sessionId")
    @Expose
    private String sessionId;
    @SerializedName("settleCcyMode")
    @Expose
    private String settleCcyMode;
    @SerializedName("supportedExch")
    @Expose
    private List<String> supportedExch = null;
    @SerializedName("supportedOrderType")
    @Expose
    private List<String> supportedOrderType = null;
    @SerializedName("tfAuthStatus")
    @Expose
    private String tfAuthStatus;
    @SerializedName("totpPrefix")
    @Expose
    private String totpPrefix;
    @SerializedName("tradeDate")
    @Expose
    private String tradeDate;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("userPackage")
    @Expose
    private String userPackage;

    /**
     * The setters below assign their fields directly with no checks, so null or empty values are
     * accepted and overwrite whatever Gson parsed.
     */
    public void setAuthTimeoutDuration(Integer authTimeoutDuration) {
        this.authTimeoutDuration = authTimeoutDuration;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setCcds(String ccds) {
        this.ccds = ccds;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Replaces the value that getDecryptedEttSessionIdOrEmpty decrypts, so the next call to it
     * works on the new value.
     */
    public void setEttSessionId(String ettSessionId) {
        this.ettSessionId = ettSessionId;
    }

    public void setFirstLogin(String firstLogin) {
        this.firstLogin = firstLogin;
    }

    public void setIsRegDevice(String isRegDevice) {
        this.isRegDevice = isRegDevice;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getModules.
     */
    public void setModules(List<Integer> modules) {
        this.modules = modules;
    }

    public void setPasswordExt(String passwordExt) {
        this.passwordExt = passwordExt;
    }

    public void setPwdExpDays(String pwdExpDays) {
        this.pwdExpDays = pwdExpDays;
    }

    public void setPwdRemindDays(Integer pwdRemindDays) {
        this.pwdRemindDays = pwdRemindDays;
    }

    public void setQuoteBrowserTrigger(String quoteBrowserTrigger) {
        this.quoteBrowserTrigger = quoteBrowserTrigger;
    }

    public void setQuoteComp(String quoteComp) {
        this.quoteComp = quoteComp;
    }

    public void setQuoteId(String quoteId) {
        this.quoteId = quoteId;
    }

    public void setQuoteLoginToken(String quoteLoginToken) {
        this.quoteLoginToken = quoteLoginToken;
    }

    public void setQuoteMultiUrl(String quoteMultiUrl) {
        this.quoteMultiUrl = quoteMultiUrl;
    }

    public void setQuotePwd(String quotePwd) {
        this.quotePwd = quotePwd;
    }

    public void setQuoteToken(String quoteToken) {
        this.quoteToken = quoteToken;
    }

    public void setQuoteUrl(String quoteUrl) {
        this.quoteUrl = quoteUrl;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSettleCcyMode(String settleCcyMode) {
        this.settleCcyMode = settleCcyMode;
    }

    /**
     * Like setModules, keeps the given reference, and a null argument makes getSupportedExch
     * return null.
     */
    public void setSupportedExch(List<String> supportedExch) {
        this.supportedExch = supportedExch;
    }

    /**
     * Keeps the given reference, and the list is neither copied nor checked.
     */
    public void setSupportedOrderType(List<String> supportedOrderType) {
        this.supportedOrderType = supportedOrderType;
    }

    public void setTfAuthStatus(String tfAuthStatus) {
        this.tfAuthStatus = tfAuthStatus;
    }

    public void setTotpPrefix(String totpPrefix) {
        this.totpPrefix = totpPrefix;
    }

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserPackage(String userPackage) {
        this.userPackage = userPackage;
    }

}
