package com.qualevik.sdk.crypto.cert;

import android.os.Bundle;

import java.security.cert.PKIXBuilderParameters;

/**
 * The default: certificate paths are validated without any revocation check.
 */
public class CertValidationParamsSetterNeverRevoke implements ICertValidationParamsSetter {
    @Override
    public void setCertValidationParameters(PKIXBuilderParameters parameters, Bundle extras) {
        parameters.setRevocationEnabled(false);
    }
}
