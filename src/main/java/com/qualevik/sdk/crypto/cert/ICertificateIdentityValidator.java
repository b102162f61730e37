package com.qualevik.sdk.crypto.cert;

import java.security.cert.X509Certificate;

/**
 * Checks that an end-entity certificate belongs to the expected identity.
 */
public interface ICertificateIdentityValidator {
    boolean validateCertificateIdentity(X509Certificate certificate, String certId);
}
