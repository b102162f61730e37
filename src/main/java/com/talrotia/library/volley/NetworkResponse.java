package com.talrotia.library.volley;

import java.util.Collections;
import java.util.Map;

/**
 * What came back from the server for one request: the status code, the raw body and the headers.
 */
public class NetworkResponse {

    /** The HTTP status code. */
    public final int statusCode;

    /** Raw data from this response; never null (an empty body is an empty array). */
    public final byte[] data;

    /** Response headers, one value a name (the last one wins). */
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data != null ? data : new byte[0];
        this.headers = headers != null ? headers : Collections.<String, String>emptyMap();
    }
}
