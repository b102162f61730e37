package com.qualevik.sdk.authenticator.capture.internal;

import android.os.Bundle;

/**
 * Turns captured data into the extensions an ADoS server checks.
 */
public interface CaptureProcessor {
    void process(byte[] captureData, Bundle extensions, Bundle infoExtensions) throws Exception;
}
