package com.qualevik.sdk.crypto.cert;

import android.os.Bundle;

import java.security.cert.PKIXBuilderParameters;

/**
 * Sets the revocation checking of a certificate path validation, from the caller's extras.
 */
public interface ICertValidationParamsSetter {
    void setCertValidationParameters(PKIXBuilderParameters parameters, Bundle extras) throws Exception;
}
