/*
 * VolleyError subtype whose constructors each pass their argument to VolleyError.
 */
package com.talrotia.library.volley;

public class NetworkError extends VolleyError {
    public NetworkError() {
    }

    public NetworkError(NetworkResponse response) {
        super(response);
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
