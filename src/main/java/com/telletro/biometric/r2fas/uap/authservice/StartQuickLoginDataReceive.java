/*
 * Same shape as StartLoginDataReceive, except that the request href and message fields carry no
 * Sil suffix. Each value is read and written through a plain accessor pair on top of
 * StandardDataReceive.
 */
package com.telletro.biometric.r2fas.uap.authservice;

public final class StartQuickLoginDataReceive extends StandardDataReceive {
    private String authReqHref;
    private String fidoAuthReqMsg;
    private String jwt;
    private String srvKey;
    /**
     * Null until set. The setter keeps the caller's array and the getter returns that same array,
     * so both sides share it.
     */
    private String[] srvUserIds;

    public String getAuthReqHref() {
        return authReqHref;
    }

    public String getFidoAuthReqMsg() {
        return fidoAuthReqMsg;
    }

    public String getJwt() {
        return jwt;
    }

    public String getSrvKey() {
        return srvKey;
    }

    public String[] getSrvUserIds() {
        return srvUserIds;
    }

    public void setAuthReqHref(String authReqHref) {
        this.authReqHref = authReqHref;
    }

    public void setFidoAuthReqMsg(String fidoAuthReqMsg) {
        this.fidoAuthReqMsg = fidoAuthReqMsg;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public void setSrvKey(String srvKey) {
        this.srvKey = srvKey;
    }

    public void setSrvUserIds(String[] srvUserIds) {
        this.srvUserIds = srvUserIds;
    }
}
