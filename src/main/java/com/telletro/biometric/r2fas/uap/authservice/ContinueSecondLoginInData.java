/*
 * Carries four String arrays for a second login step, each stored and returned by reference with
 * no copy. Nothing ties their lengths together, so code that reads index i across the arrays must
 * check each length itself.
 */
package com.telletro.biometric.r2fas.uap.authservice;

public final class ContinueSecondLoginInData {
    private String[] serviceKey;
    private String[] subAppUserId;
    private String[] userDisplayName;
    private String[] userId;

    /**
     * Each getter returns the stored array itself, so writing into it changes this object.
     */
    public String[] getServiceKey() {
        return serviceKey;
    }

    public String[] getSubAppUserId() {
        return subAppUserId;
    }

    public String[] getUserDisplayName() {
        return userDisplayName;
    }

    public String[] getUserId() {
        return userId;
    }

    public void setServiceKey(String[] serviceKey) {
        this.serviceKey = serviceKey;
    }

    public void setSubAppUserId(String[] subAppUserId) {
        this.subAppUserId = subAppUserId;
    }

    public void setUserDisplayName(String[] userDisplayName) {
        this.userDisplayName = userDisplayName;
    }

    public void setUserId(String[] userId) {
        this.userId = userId;
    }
}
