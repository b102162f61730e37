/*
 * Callback receiving a connect attempt's outcome: an exception and an AsyncSocket.
 */
package net.melsatia;

import com.koushikdutta.async.AsyncSocket;

public interface ConnectCompletionListener {
    public void onConnectCompleted(Exception ex, AsyncSocket socket);
}
