/*
 * VolleyError subtype whose constructors each pass their argument to VolleyError.
 */
package com.talrotia.library.volley;

public class ParseError extends VolleyError {
    public ParseError() {
    }

    public ParseError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}
