package com.qualevik.sdk.authenticator.authenticator;

import android.os.Bundle;

/**
 * The outcome of an authentication handed from the capture screen to the authenticator's handler:
 * the keys authenticated and the capture's extensions.
 */
class AuthenticationResponse {

    private final String[] keys;
    private final Bundle extensions;

    AuthenticationResponse(String[] keys, Bundle extensions) {
        this.keys = keys;
        this.extensions = extensions;
    }

    String[] getKeys() {
        return keys;
    }

    Bundle getExtensions() {
        return extensions;
    }
}
