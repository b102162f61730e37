/*
 * Asynchronous result sink: success data, or a FidoOperationException.
 */
package com.telletro.biometric.r2fas.uap;

public interface FidoOperationCallback<T> {
    void operationDone(T data);
    void operationException(FidoOperationException exception);
}
