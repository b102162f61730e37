package net.melsatia;

import net.async.AsyncSocket;

/**
 * Gets the failure and the socket when a connect attempt ends.
 */
public interface ConnectCompletionListener {
    public void onConnectCompleted(Exception ex, AsyncSocket socket);
}
