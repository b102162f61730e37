/*
 * Lets an operation be cancelled and report whether it was cancelled.
 */
package app.promise;

public interface Cancellable {
    boolean cancel();
    boolean isCancelled(); 
}
