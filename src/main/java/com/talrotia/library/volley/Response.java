package com.talrotia.library.volley;

import androidx.annotation.Keep;

/**
 * Holds either a parsed result with its cache entry or an error, never both. The constructors are
 * private so only success and error can build one.
 */
public class Response {


    /** Callback interface for delivering parsed responses. */
    @Keep
    public interface Listener<T> {
        /** Called when a response is received. */
        void onResponse(T response);
    }

    /** Callback interface for delivering error responses. */
    @Keep
    public interface ErrorListener {
        /**
         * Called when the request failed with the given error.
         */
        void onErrorResponse(VolleyError error);
    }

    /** Returns a successful response containing the parsed result. */
    public static <T> Response success(T result, Cache.CacheEntry cacheEntry) {
        return new Response(result, cacheEntry);
    }

    /**
     * Returns a failed response containing the given error.
     */
    public static <T> Response error(VolleyError error) {
        return new Response(error);
    }

    /** Parsed response, or null in the case of error. */
    public final Object result;

    /** Cache metadata for this response, or null in the case of error. */
    public final Cache.CacheEntry cacheEntry;

    /** Detailed error information, or null for a successful response. */
    public final VolleyError error;

    /**
     * Marks a result that will be followed by another delivery for the same request. Defaults to
     * false.
     */
    public boolean intermediate = false;

    /**
     * Returns whether this response is considered successful.
     */
    public boolean isSuccess() {
        // Decided by error alone, so a success built with a null result still counts as
        // successful.
        return error == null;
    }


    private Response(Object result, Cache.CacheEntry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }
}
