/*
 * Carries a jwt and an array of service user ids to send for a quick login start. The array is
 * kept and returned by reference, not copied.
 */
package com.telletro.biometric.r2fas.uap.authservice;

public final class StartQuickLoginDataSend {
    private String jwt;
    private String[] srvUserIds;

    public String getJwt() {
        return jwt;
    }

    public String[] getSrvUserIds() {
        return srvUserIds;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public void setSrvUserIds(String[] srvUserIds) {
        this.srvUserIds = srvUserIds;
    }
}
