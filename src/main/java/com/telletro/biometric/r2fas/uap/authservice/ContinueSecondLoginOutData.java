/*
 * Holds three arrays of service keys, Long ids and subscriber application user ids, stored and
 * handed back by reference with no copy and no length check between them. Its toString prints the
 * array contents rather than array identities.
 */
package com.telletro.biometric.r2fas.uap.authservice;

import java.util.Arrays;

public final class ContinueSecondLoginOutData {
    private String[] serviceKey;
    private Long[] id;
    private String[] subscriberApplicationUserId;

    public Long[] getId() {
        return id;
    }

    public String[] getServiceKey() {
        return serviceKey;
    }

    public String[] getSubscriberApplicationUserId() {
        return subscriberApplicationUserId;
    }

    public void setId(Long[] id) {
        this.id = id;
    }

    public void setServiceKey(String[] serviceKey) {
        this.serviceKey = serviceKey;
    }

    public void setSubscriberApplicationUserId(String[] subscriberApplicationUserId) {
        this.subscriberApplicationUserId = subscriberApplicationUserId;
    }

    @Override
    public String toString() {
        // Arrays.toString lists the elements and prints null for an unset array. A fresh object
        // therefore renders as ContinueSecondLoginOutData{serviceKey=null, id=null,
        // subscriberApplicationUserId=null}, and setting id to {7L} shows id=[7].
        return "ContinueSecondLoginOutData{" +
                "serviceKey=" + Arrays.toString(serviceKey) +
                ", id=" + Arrays.toString(id) +
                ", subscriberApplicationUserId=" + Arrays.toString(subscriberApplicationUserId) +
                '}';
    }
}
