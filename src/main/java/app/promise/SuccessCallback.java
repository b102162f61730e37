package app.promise;

/**
 * Receives the value of a successful Promise.
 */
public interface SuccessCallback {
    /**
     * @param value the value to consume
     */
    void success(Object value) throws Exception;
}
