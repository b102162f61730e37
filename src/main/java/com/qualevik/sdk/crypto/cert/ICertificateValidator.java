package com.qualevik.sdk.crypto.cert;

import android.os.Bundle;

/**
 * Validates a DER certificate chain against a set of DER root certificates; throws when invalid.
 */
public interface ICertificateValidator {
    void validateCertificateChain(byte[][] certificateChain, byte[][] rootCertificates, Bundle extras) throws Exception;
}
