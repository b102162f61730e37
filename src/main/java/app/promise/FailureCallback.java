package app.promise;

/**
 * Callback for a failed result; it may throw in turn.
 */
public interface FailureCallback {
    /**
     * @param error the error
     */
    void fail(Exception error) throws Exception;
}
