/*
 * Holds a registration-start reply on top of StandardDataReceive: a request message and a
 * challenge href, each once plain and once with a Sil suffix, plus a service user id. Every value
 * is a plain property with no checks.
 */
package com.telletro.biometric.r2fas.uap.authservice;

public final class StartRegistrationDataReceive extends StandardDataReceive {
    private String fidoRegReqMsg;
    private String fidoRegReqMsgSil;
    /**
     * The href pair uses the same names as fields of ContinueRegistrationDataSend, but no code
     * here copies them over.
     */
    private String regChalHref;
    private String regChalHrefSil;
    private String srvUserId;

    public String getFidoRegReqMsg() {
        return fidoRegReqMsg;
    }

    public String getFidoRegReqMsgSil() {
        return fidoRegReqMsgSil;
    }

    public String getRegChalHref() {
        return regChalHref;
    }

    public String getRegChalHrefSil() {
        return regChalHrefSil;
    }

    public String getSrvUserId() {
        return srvUserId;
    }

    public void setFidoRegReqMsg(String fidoRegReqMsg) {
        this.fidoRegReqMsg = fidoRegReqMsg;
    }

    public void setFidoRegReqMsgSil(String fidoRegReqMsgSil) {
        this.fidoRegReqMsgSil = fidoRegReqMsgSil;
    }

    public void setRegChalHref(String regChalHref) {
        this.regChalHref = regChalHref;
    }

    public void setRegChalHrefSil(String regChalHrefSil) {
        this.regChalHrefSil = regChalHrefSil;
    }

    public void setSrvUserId(String srvUserId) {
        this.srvUserId = srvUserId;
    }
}
