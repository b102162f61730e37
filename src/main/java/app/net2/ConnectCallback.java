/*
 * Called when a connection attempt completes, with an exception and an AsyncHttpResponse.
 */
package app.net2;

import com.koushikdutta.async.http.AsyncHttpResponse;

public interface ConnectCallback {
    public void onConnectCompleted(Exception ex, AsyncHttpResponse response);
}
