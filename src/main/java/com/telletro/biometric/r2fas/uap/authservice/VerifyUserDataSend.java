/*
 * Carries the usr, pwd and srvKey strings to send for user verification, as plain properties that
 * stay null until set.
 */
package com.telletro.biometric.r2fas.uap.authservice;

public final class VerifyUserDataSend {
    /**
     * Stored exactly as given. getPwd returns the same string with no transformation.
     */
    private String pwd;
    private String srvKey;
    private String usr;

    public String getPwd() {
        return pwd;
    }

    public String getSrvKey() {
        return srvKey;
    }

    public String getUsr() {
        return usr;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setSrvKey(String srvKey) {
        this.srvKey = srvKey;
    }

    public void setUsr(String usr) {
        this.usr = usr;
    }
}
