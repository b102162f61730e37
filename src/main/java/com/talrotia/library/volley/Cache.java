package com.talrotia.library.volley;

import java.util.Collections;
import java.util.Map;

/**
 * Key-to-entry store for responses; initialize must run before get and put are used.
 */
public interface Cache {

    public CacheEntry get(String key);
    public void put(String key, CacheEntry entry);
    public void initialize();

    /**
     * Data and metadata for an entry returned by the cache.
     */
    public static class CacheEntry {

        /** The data returned from cache. */
        public byte[] data;

        /** ETag for cache coherence. */
        public String etag;

        /** Date of this response as reported by the server. */
        public long serverDate;

        /** TTL for this record. */
        public long ttl;

        /** Soft TTL for this record. */
        public long softTtl;

        /** Response headers as received from server. */
        public Map responseHeaders = Collections.emptyMap();

        /** True if the entry is expired. */
        public boolean isExpired() {
            // ttl is an absolute time in milliseconds compared with the wall clock, not a
            // duration. For example, ttl 1000 at current time 2000 means expired.
            return this.ttl < System.currentTimeMillis();
        }

        /** True if a refresh is needed from the original data source. */
        public boolean refreshNeeded() {
            // Same comparison as isExpired but on softTtl, so an entry can need a refresh while
            // still usable.
            return this.softTtl < System.currentTimeMillis();
        }

        @Override
        public String toString() {
            // data.toString() prints the array identity, not its bytes.
            return "entry={ttl=" + ttl + ",softTtl=" + softTtl +
                    ",curTime=" + System.currentTimeMillis() +
                    ",serverDate=" + serverDate +
                    ",etag=" + etag + ",data=" + data.toString() + "}";
        }
    }
}
