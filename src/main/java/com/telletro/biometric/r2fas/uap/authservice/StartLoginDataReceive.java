/*
 * Holds a login-start reply on top of StandardDataReceive: a jwt, a service key, an array of user
 * ids, and two Sil-suffixed request values. Each is read and written through a plain accessor pair
 * with no checks.
 */
package com.telletro.biometric.r2fas.uap.authservice;

public final class StartLoginDataReceive extends StandardDataReceive {
    private String authReqHrefSil;
    private String fidoAuthReqMsgSil;
    private String jwt;
    private String srvKey;
    /**
     * Null until set. getSrvUserIds hands out the stored array, so changes made to it show in this
     * object.
     */
    private String[] srvUserIds;

    public String getAuthReqHrefSil() {
        return authReqHrefSil;
    }

    public String getFidoAuthReqMsgSil() {
        return fidoAuthReqMsgSil;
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

    public void setAuthReqHrefSil(String authReqHrefSil) {
        this.authReqHrefSil = authReqHrefSil;
    }

    public void setFidoAuthReqMsgSil(String fidoAuthReqMsgSil) {
        this.fidoAuthReqMsgSil = fidoAuthReqMsgSil;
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
