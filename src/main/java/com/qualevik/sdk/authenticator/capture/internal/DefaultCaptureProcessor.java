package com.qualevik.sdk.authenticator.capture.internal;

import android.os.Bundle;
import android.util.Base64;

import com.qualevik.sdk.authenticator.CommonExtensions;
import com.qualevik.sdk.crypto.ados.EncryptionResult;
import com.qualevik.sdk.crypto.ados.Encryptor;
import com.qualevik.sdk.crypto.ados.EncryptorFactory;
import com.qualevik.sdk.crypto.ados.PkEncryptionParams;
import com.qualevik.sdk.crypto.ados.SessionKeyEncryptionResult;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * Encrypts the captured data for the ADoS server: under the capture scheme (CDEM1 unless the
 * extensions name another) for the server's data encryption key, and puts the encrypted data, IV
 * and wrapped capture key into the result extensions.
 */
public class DefaultCaptureProcessor implements CaptureProcessor {

    private static final String DEFAULT_SCHEME = "CDEM1";

    @Override
    public void process(byte[] captureData, Bundle extensions, Bundle infoExtensions) throws Exception {
        if (captureData == null) {
            throw new IllegalStateException("No capture data.");
        }
        String dek = extensions != null ? extensions.getString(CommonExtensions.ADOS_DEK) : null;
        if (dek == null) {
            throw new IllegalStateException("No data encryption key for the captured data.");
        }
        String schemeId = extensions.getString(CommonExtensions.CAPTURE_SCHEME_ID, DEFAULT_SCHEME);

        PublicKey publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(dek, Base64.DEFAULT)));
        Encryptor encryptor = EncryptorFactory.getEncryptor(schemeId);
        encryptor.init(new PkEncryptionParams(publicKey));
        EncryptionResult result = encryptor.encrypt(captureData);

        infoExtensions.putString(CommonExtensions.CAPTURE_SCHEME_ID, encryptor.getId());
        infoExtensions.putString(CommonExtensions.CAPTURE_DATA,
                Base64.encodeToString(result.getEncryptedData(), Base64.NO_WRAP));
        if (result instanceof SessionKeyEncryptionResult) {
            SessionKeyEncryptionResult sessionResult = (SessionKeyEncryptionResult) result;
            infoExtensions.putString(CommonExtensions.CAPTURE_IV,
                    Base64.encodeToString(sessionResult.getIv(), Base64.NO_WRAP));
            infoExtensions.putString(CommonExtensions.CAPTURE_CDEK,
                    Base64.encodeToString(sessionResult.getWrappedSessionKey(), Base64.NO_WRAP));
        }
    }
}
