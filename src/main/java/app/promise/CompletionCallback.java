/*
 * Delivers an outcome in one call, carrying either an error or a value.
 */
package app.promise;

public interface CompletionCallback {
    void onCompleted(Exception error, Object value);
}
