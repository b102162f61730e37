/*
 * Callback for an operation's end that receives an exception; NoOpCompletionListener ignores every
 * call.
 */
package net.melsatia;

public interface CompletionListener {
    void onCompleted(Exception ex);
    public static class NoOpCompletionListener implements CompletionListener {
        @Override public void onCompleted(Exception ex) {
        }
    }
}
