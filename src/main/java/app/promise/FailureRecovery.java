package app.promise;

/**
 * Handles a failure by returning a new Promise to continue with.
 */
public interface FailureRecovery {
    /**
     * @param error the error
     */
    Promise fail(Exception error) throws Exception;
}
