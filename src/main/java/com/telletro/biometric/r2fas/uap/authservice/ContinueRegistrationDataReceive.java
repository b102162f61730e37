/*
 * Holds the values of a continue-registration reply on top of StandardDataReceive, as mutable
 * properties each read and written through a plain getter and setter pair. Four values come twice,
 * once plain and once with a Sil suffix, in separate fields that nothing here links. The result
 * field is a free string, and three public constants name the values callers compare it with.
 */
package com.telletro.biometric.r2fas.uap.authservice;

public final class ContinueRegistrationDataReceive extends StandardDataReceive {
    private String fidoKeyId;
    private String fidoKeyIdSil;
    private String fidoRegRespMsg;
    private String fidoRegRespMsgSil;
    /**
     * Boxed Long rather than long, so it stays null until set. Unboxing a null from
     * getFidoRespCode into a long throws NullPointerException, and the same holds for
     * fidoRespCodeSil.
     */
    private Long fidoRespCode;
    private Long fidoRespCodeSil;
    private String fidoRespMsg;
    private String fidoRespMsgSil;
    /**
     * setResult stores any string, including null, without checking it against the constants
     * below.
     */
    private String result;
    private String srvKey;
    private String srvUserId;

    /**
     * Write RESULT_REGISTRATION_DONE.equals(getResult()) so the check stays null-safe when result
     * was never set.
     */
    public static final String RESULT_REGISTRATION_DONE = "REGISTRATION_DONE";
    public static final String RESULT_REGISTRATION_ERROR = "REGISTRATION_ERROR";
    public static final String RESULT_REGISTRATION_ERROR_FOR_SILENT = "REGISTRATION_ERROR_FOR_SILENT";
    public String getFidoKeyId() {
        return fidoKeyId;
    }

    public String getFidoKeyIdSil() {
        return fidoKeyIdSil;
    }

    public String getFidoRegRespMsg() {
        return fidoRegRespMsg;
    }

    public String getFidoRegRespMsgSil() {
        return fidoRegRespMsgSil;
    }

    public Long getFidoRespCode() {
        return fidoRespCode;
    }

    public Long getFidoRespCodeSil() {
        return fidoRespCodeSil;
    }

    public String getFidoRespMsg() {
        return fidoRespMsg;
    }

    public String getFidoRespMsgSil() {
        return fidoRespMsgSil;
    }

    public String getResult() {
        return result;
    }

    public String getSrvKey() {
        return srvKey;
    }

    public String getSrvUserId() {
        return srvUserId;
    }

    public void setFidoKeyId(String fidoKeyId) {
        this.fidoKeyId = fidoKeyId;
    }

    public void setFidoKeyIdSil(String fidoKeyIdSil) {
        this.fidoKeyIdSil = fidoKeyIdSil;
    }

    public void setFidoRegRespMsg(String fidoRegRespMsg) {
        this.fidoRegRespMsg = fidoRegRespMsg;
    }

    public void setFidoRegRespMsgSil(String fidoRegRespMsgSil) {
        this.fidoRegRespMsgSil = fidoRegRespMsgSil;
    }

    public void setFidoRespCode(Long fidoRespCode) {
        this.fidoRespCode = fidoRespCode;
    }

    public void setFidoRespCodeSil(Long fidoRespCodeSil) {
        this.fidoRespCodeSil = fidoRespCodeSil;
    }

    public void setFidoRespMsg(String fidoRespMsg) {
        this.fidoRespMsg = fidoRespMsg;
    }

    public void setFidoRespMsgSil(String fidoRespMsgSil) {
        this.fidoRespMsgSil = fidoRespMsgSil;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSrvKey(String srvKey) {
        this.srvKey = srvKey;
    }

    public void setSrvUserId(String srvUserId) {
        this.srvUserId = srvUserId;
    }
}
