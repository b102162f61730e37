package com.talrotia.library.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One HTTP request of the queue. Method 1 is a POST of the form parameters that getParams gives;
 * any other method is a GET. The queue runs it on a worker thread, parses the reply there with
 * parseNetworkResponse and hands the result to deliverResponse, or the failure to deliverError,
 * on the main thread.
 *
 * @param <T> the type of the parsed response the listener gets
 */
public abstract class Request<T> {

    private static final int METHOD_GET = 0;
    static final int METHOD_POST = 1;

    private static final String PARAMS_ENCODING = "UTF-8";

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;

    /** A GET of the given URL. */
    public Request(String url, Response.ErrorListener listener) {
        this(METHOD_GET, url, listener);
    }

    public Request(int method, String url, Response.ErrorListener listener) {
        this.method = method;
        this.url = url;
        this.errorListener = listener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /** The form parameters of a POST; null for none. */
    protected Map<String, String> getParams() {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + PARAMS_ENCODING;
    }

    /** The POST body: getParams form-urlencoded, or null when there are no parameters. */
    public byte[] getBody() {
        Map<String, String> params = getParams();
        if (params == null || params.size() == 0) {
            return null;
        }
        StringBuilder encoded = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (encoded.length() > 0) {
                    encoded.append('&');
                }
                encoded.append(URLEncoder.encode(entry.getKey(), PARAMS_ENCODING));
                encoded.append('=');
                encoded.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), PARAMS_ENCODING));
            }
            return encoded.toString().getBytes(PARAMS_ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + PARAMS_ENCODING, e);
        }
    }

    /** Parses the raw reply on the worker thread; a failure is returned as Response.error. */
    protected abstract Response parseNetworkResponse(NetworkResponse response);

    /** Hands a parsed result to the listener, on the main thread. */
    protected abstract void deliverResponse(T response);

    /** Hands a failure to the error listener, if there is one, on the main thread. */
    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    @Override
    public String toString() {
        return (method == METHOD_POST ? "POST " : "GET ") + url;
    }
}
