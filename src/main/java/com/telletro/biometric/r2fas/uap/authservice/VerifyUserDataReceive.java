package com.telletro.biometric.r2fas.uap.authservice;

/**
 * Reply to verifyUser: the JWT that the next step of the registration sends back.
 */
public final class VerifyUserDataReceive extends StandardDataReceive {
    private String jwt;

    public String getJwt() {
        return jwt;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }
}
