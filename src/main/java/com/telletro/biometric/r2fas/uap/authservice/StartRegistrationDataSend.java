/*
 * Carries the jwt and otp strings to send when starting a registration. Both stay null until set
 * and are stored with no format check.
 */
package com.telletro.biometric.r2fas.uap.authservice;

public final class StartRegistrationDataSend {
    private String jwt;
    private String otp;

    public String getJwt() {
        return jwt;
    }

    public String getOtp() {
        return otp;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }
}
