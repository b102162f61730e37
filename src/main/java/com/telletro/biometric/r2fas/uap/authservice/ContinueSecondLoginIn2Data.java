/*
 * Wraps one operation id as a Long that stays null until setOperationId is called, so readers must
 * allow for an unset value.
 */
package com.telletro.biometric.r2fas.uap.authservice;

public final class ContinueSecondLoginIn2Data {
    private Long operationId;

    public Long getOperationId() {
        return operationId;
    }

    public void setOperationId(Long operationId) {
        this.operationId = operationId;
    }
}
