/*
 * VolleyError subtype that holds an optional NetworkResponse; the no-argument form leaves it null.
 */
package com.talrotia.library.volley;

public class ServerError extends VolleyError {

    public ServerError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public ServerError() {
    }
}
