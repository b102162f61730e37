/*
 * Collects the values sent to continue a registration as mutable string properties, filled one at
 * a time through setters and read back through matching getters. Nothing is checked or derived.
 * Each field starts null and keeps whatever was last stored, so a caller must set every needed
 * value before the object is read. Fields with a Sil suffix sit beside their plain counterparts.
 */
package com.telletro.biometric.r2fas.uap.authservice;

public final class ContinueRegistrationDataSend {
    private String brand;
    /**
     * Two separate token fields. The class sets no rule on which must be filled, and either may
     * stay null.
     */
    private String deviceToken1;
    private String deviceToken2;
    private String fidoRegRespMsg;
    private String fidoRegRespMsgSil;
    private String model;
    private String operatingSystem;
    private String operatingSystemVersion;
    /**
     * Same names as the regChalHref and regChalHrefSil fields of StartRegistrationDataReceive.
     * This class does not copy them from there, so moving the values across is up to the caller.
     */
    private String regChalHref;
    private String regChalHrefSil;
    private String srvUserId;

    public String getBrand() {
        return brand;
    }

    public String getDeviceToken1() {
        return deviceToken1;
    }

    public String getDeviceToken2() {
        return deviceToken2;
    }

    public String getFidoRegRespMsg() {
        return fidoRegRespMsg;
    }

    public String getFidoRegRespMsgSil() {
        return fidoRegRespMsgSil;
    }

    public String getModel() {
        return model;
    }

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public String getOperatingSystemVersion() {
        return operatingSystemVersion;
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

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDeviceToken1(String deviceToken1) {
        this.deviceToken1 = deviceToken1;
    }

    public void setDeviceToken2(String deviceToken2) {
        this.deviceToken2 = deviceToken2;
    }

    public void setFidoRegRespMsg(String fidoRegRespMsg) {
        this.fidoRegRespMsg = fidoRegRespMsg;
    }

    public void setFidoRegRespMsgSil(String fidoRegRespMsgSil) {
        this.fidoRegRespMsgSil = fidoRegRespMsgSil;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public void setOperatingSystemVersion(String operatingSystemVersion) {
        this.operatingSystemVersion = operatingSystemVersion;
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
